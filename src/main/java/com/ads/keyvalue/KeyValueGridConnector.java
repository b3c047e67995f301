/*
 * Serves the key/value grid for one object. It picks the dhtmlx SQL dialect from the pool's
 * database type and binds a GridConnector to a pooled connection and the current request. In
 * select mode it renders the KV_ID, KEY_NAME and KEY_VALUE rows whose OBJECT_ID and OBJECT_TYPE_ID
 * match the request's nodeid and objecttypeId, ordered by KV_ID.
 */
package com.ads.keyvalue;

import com.dhtmlx.connector.DBType;
import com.dhtmlx.connector.GridConnector;
import com.dhtmlx.connector.ThreadSafeConnectorServlet;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DBProperties;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class KeyValueGridConnector extends ThreadSafeConnectorServlet{
	
	/** Logger. */
	private static final Logger logger = Logger.getLogger(KeyValueGridConnector.class);
	
	@Override
	protected void configure(HttpServletRequest request, HttpServletResponse response) {
		Connection connection = null;
		String nodeId = request.getParameter("nodeid");
		String objecyTypeId = request.getParameter("objecttypeId");
		String columnsList="KV_ID,KEY_NAME,KEY_VALUE";
		try {
			DBType driver = null;
			// Only an Oracle pool maps to DBType.Oracle; every other pool type falls through to
			// MSSQL.
			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				driver=DBType.Oracle;
			} else {
				driver=DBType.MSSQL;
			}
			connection=ADSConnectionPool.getConnection();
			final GridConnector gridConnector = new GridConnector(connection,driver);
			gridConnector.servlet(request, response);
			final StringBuilder existKey =new StringBuilder();
			// Other connector modes render nothing here. Example: nodeid=42 and objecttypeId=7
			// build SELECT KV_ID,KEY_NAME,KEY_VALUE FROM ADS_KEY_VALUE where OBJECT_ID =42 and
			// OBJECT_TYPE_ID=7 ORDER by KV_ID.
			if(gridConnector.is_select_mode()){
				// The ids are numeric; parsing them keeps request text out of the SQL
				existKey.append("SELECT ").append(columnsList)
				.append(" FROM ADS_KEY_VALUE where OBJECT_ID =")
				.append(Long.parseLong(nodeId)).append(" and OBJECT_TYPE_ID=")
				.append(Long.parseLong(objecyTypeId)).append(" ORDER by KV_ID");
				
				gridConnector.render_sql(existKey.toString(), "KV_ID", columnsList);
			}
		} catch (Exception e) {
			// A missing or non-numeric id throws NumberFormatException above, and it is logged
			// here and reported to the client as a bad request.
			logger.log(Priority.ERROR,"Exception Occured in KeyValueGridConnector when rendering Codevalue Grid", e);
			// Every other exception is answered with 500.
			response.setStatus(e instanceof NumberFormatException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Runs on success and failure alike; connection is still null here if getConnection
			// threw.
			ADSConnectionPool.release(connection);
		}		
	}

}
