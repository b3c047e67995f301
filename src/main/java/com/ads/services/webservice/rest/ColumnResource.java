/*
 * Exposes create, update, delete and lookup of columns and column indexes over HTTP. Every method
 * first passes the request and its Authorization header to ApplicationUtil.authenticateAPI. On
 * success, the user object from that status, turned into a string, opens a SystemManagerUtil. The
 * one operation runs on it, and a finally block closes it again, so each request opens and closes
 * its own instance. A failed check throws a plain Exception, which @SneakyThrows lets escape
 * without a throws clause.
 */
package com.ads.services.webservice.rest;

import com.ads.api.beans.common.Node;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.util.SystemManagerUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.SneakyThrows;
import unnamed.ManagerOperations;

@Path("/columns")
public class ColumnResource {
	
	@POST
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@SneakyThrows
	public RequestStatus createColumn(@Context HttpServletRequest httpServletRequest,SMColumn smColumn,@HeaderParam("Authorization") String authorization) {
		new ManagerOperations();
		RequestStatus authobj = ApplicationUtil.authenticateAPI(httpServletRequest, authorization);
		if(authobj.isRequestSuccess()) {
			// String.valueOf turns a null user object into the text "null" rather than failing, so
			// the open call is still made in that case.
			SystemManagerUtil smu = ManagerOperations.openSystemManagerUtil(String.valueOf(authobj.getUserObject()));
			try {
			RequestStatus requestStatus = smu.createColumn(smColumn);
			requestStatus.setUserObject(smColumn);
			return requestStatus;
			} finally {
				ManagerOperations.closeSystemManagerUtil(smu);
			}
		}
		else throw new Exception("Login Failed Unauthorized User Access");
	}
	
	@PUT
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@SneakyThrows
	public RequestStatus updateColumn(@Context HttpServletRequest httpServletRequest,SMColumn smColumn,@HeaderParam("Authorization") String authorization,
			@QueryParam("useReferenceId") boolean useReferenceId) {
		new ManagerOperations();
		RequestStatus authobj = ApplicationUtil.authenticateAPI(httpServletRequest, authorization);
		if(authobj.isRequestSuccess()) {
			SystemManagerUtil smu = ManagerOperations.openSystemManagerUtil(String.valueOf(authobj.getUserObject()));
			try {
			RequestStatus requestStatus = smu.updateColumn(smColumn, useReferenceId);
			return requestStatus;
			} finally {
				ManagerOperations.closeSystemManagerUtil(smu);
			}
		}	
		else throw new Exception("Login Failed Unauthorized User Access");
	}
	
	@DELETE
	@Path("{columnId}")
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@SneakyThrows
	public RequestStatus deleteColumn(@Context HttpServletRequest httpServletRequest,@PathParam("columnId")Integer columnId,@HeaderParam("Authorization") String authorization) {
		new ManagerOperations();
		RequestStatus authobj = ApplicationUtil.authenticateAPI(httpServletRequest, authorization);
		if(authobj.isRequestSuccess()) {
			SystemManagerUtil smu = ManagerOperations.openSystemManagerUtil(String.valueOf(authobj.getUserObject()));
			try {
			RequestStatus requestStatus = smu.deleteColumn(columnId);
			return requestStatus;
			} finally {
				ManagerOperations.closeSystemManagerUtil(smu);
			}
		}
		else throw new Exception("Login Failed Unauthorized User Access");		
	}
	
	@GET
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@SneakyThrows
	public Response getColumns(@Context HttpServletRequest httpServletRequest,@HeaderParam("Authorization") String authorization,
			@QueryParam("columnId") Integer columnId,@QueryParam("tableId") Integer tableId,@QueryParam("columnName") String columnName) {
		new ManagerOperations();
		// response stays null when no branch below matches, for example with only columnName given
		// or with tableId 0, and that null is what the method returns.
		Response response = null;
		RequestStatus authobj = ApplicationUtil.authenticateAPI(httpServletRequest, authorization);
		if(authobj.isRequestSuccess()) {
			SystemManagerUtil smu = ManagerOperations.openSystemManagerUtil(String.valueOf(authobj.getUserObject()));
			try {
			// A positive columnId wins over everything else, so ?columnId=5&tableId=3 fetches
			// column 5 alone and ignores tableId and columnName.
			if(columnId != null && columnId > 0){
				SMColumn smColumn = smu.getColumn(columnId);
				response = Response.ok(smColumn).build();
			}
			else if(tableId != null && tableId > 0 && columnName != null){
				SMColumn smColumn = smu.getColumnByTableId(tableId, columnName);
				response = Response.ok(smColumn).build();
			}
			else if(tableId != null && tableId > 0){
				List<SMColumn> columnList = smu.getTableColumns(tableId);
				response = Response.ok(columnList).build();
			}
			} finally {
				ManagerOperations.closeSystemManagerUtil(smu);
			}
			return response;
		}	
		else throw new Exception("Login Failed Unauthorized User Access");
	}
	
	@GET
	@Path("/{columnId}/indexes")
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@SneakyThrows
	public Response getIndexes(@Context HttpServletRequest httpServletRequest,@PathParam("columnId") Integer columnId,
							 	@QueryParam("fillOptions") Integer fillOptions,SMIndex bean,@HeaderParam("Authorization") String authorization) {
		new ManagerOperations();
		Response response = null;
		RequestStatus authobj = ApplicationUtil.authenticateAPI(httpServletRequest, authorization);
		if(authobj.isRequestSuccess()) {
			SystemManagerUtil smu = ManagerOperations.openSystemManagerUtil(String.valueOf(authobj.getUserObject()));
			try {
			List<SMIndex> smIndexList = null;
			// fillOptions is optional. SystemManagerUtil has no overload taking fill options, so it is not passed on.
			// The SMIndex body parameter is not read.
			if(columnId != null && fillOptions !=null) {
				smIndexList = smu.getIndexes(Node.NodeType.SM_COLUMN, columnId);
				response = Response.ok(smIndexList).build();
			}
			else if(columnId != null){
				smIndexList = smu.getIndexes(Node.NodeType.SM_COLUMN, columnId);
				response = Response.ok(smIndexList).build();
			}
			} finally {
				ManagerOperations.closeSystemManagerUtil(smu);
			}
			return response;	
		}
		else throw new Exception("Login Failed Unauthorized User Access");
	}
}
