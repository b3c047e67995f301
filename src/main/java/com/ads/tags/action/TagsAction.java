/*
 * Request handlers for tag management, each reading request parameters, delegating to TagManager
 * or AssociationService2, and either setting request attributes and returning a view name or
 * writing JSON directly to the response. Status replies go in the "responseText" attribute as
 * "success" or "failure", followed by a backtick and a detail. Handlers that need the user read
 * "userDetails" from an existing session. @SneakyThrows lets checked exceptions from bean copying,
 * JSON writing and the services escape without being declared.
 */
package com.ads.tags.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.api.exceptions.ActionException;
import com.ads.api.exceptions.RelationshipDetailNotFoundException;
import com.ads.tags.form.TagForm;
import com.ads.tags.vo.Tag;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssociationResult;
import unnamed.AssociationService2;
import unnamed.BusinessTermCache;
import unnamed.TagManager;
import unnamed.WorkflowNotifier;

public class TagsAction extends ErwinAction<TagForm> {

	private static Logger logger = Logger.getLogger(TagsAction.class);

	/**
	 * In "edit" mode it loads the tag named by the numeric tagId parameter and lists every tag
	 * name except its own. Any other formMode, including none, lists all tag names under a
	 * different attribute. Both modes also expose the selectable tag types and echo formMode back.
	 */
	public String loadTagForm() {
		String formMode = request.getParameter("formMode");
		Tag tag = null;
		List<Tag> tagsList;
		List<String> tagsNamesList = new ArrayList<String>();
		List<String> scopeIds;
		TagManager tagManager = new TagManager();

		if ("edit".equalsIgnoreCase(formMode)) {

			// A missing or non-numeric tagId throws NumberFormatException here.
			int tagId = Integer.parseInt(request.getParameter("tagId"));
			tag = TagManager.getTag(tagId);
			scopeIds = tag.getScopeIds();
			if ((tagsList = tagManager.getAllTags()) != null && !tagsList.isEmpty()) {
				for (Tag t : tagsList) {
					tagsNamesList.add(t.getName());
				}
			}
			// Removes only the first entry equal to the edited tag's name.
			tagsNamesList.remove(tag.getName());
			request.setAttribute("allEditTagNames", tagsNamesList);
			request.setAttribute("editedscopeIds", scopeIds);
			request.setAttribute("tag", tag);

		} else {
			if ((tagsList = tagManager.getAllTags()) != null && !tagsList.isEmpty()) {
				for (Tag t : tagsList) {
					tagsNamesList.add(t.getName());
				}
			}
			request.setAttribute("allTagNames", tagsNamesList);
		}
		// LinkedHashMap keeps insertion order, so the types are offered as term, rule, policy.
		HashMap<String, String> tagtypes = new LinkedHashMap<>();
		tagtypes.put(AMMObjectTypes.BGM_TERM_ID, "Business Term");
		tagtypes.put(AMMObjectTypes.BGM_RULE_ID, "Business Rule");
		tagtypes.put(AMMObjectTypes.BGM_POLICY_ID, "Business Policy");
		request.setAttribute("tagtypeslist", tagtypes);
		request.setAttribute("formMode", formMode);
		return "TagsForm";
	}

	@SneakyThrows
	public String addTag() {

		HttpSession session = request.getSession(false);
		String tagTypeIds = request.getParameter("tagTypeIds");
		Tag tag = new Tag();
		BeanUtils.copyProperties(tag, model);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		TagManager tagManager = new TagManager();
		RequestStatus requestStatus = tagManager.addTag(tag, tagTypeIds, userDetails);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	@SneakyThrows
	public String updateTag() {
		HttpSession session = request.getSession(false);
		int tagId = Integer.parseInt(request.getParameter("tagId"));
		String tagTypeIds = request.getParameter("tagTypeIds");
		Tag tag = new Tag();
		BeanUtils.copyProperties(tag, model);
		// Set after the bean copy so the request's tagId overrides any id copied from the model.
		tag.setId(tagId);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		TagManager tagManager = new TagManager();
		// Both null and "" tagTypeIds reach the manager as null.
		RequestStatus requestStatus = tagManager.updateTag(tag, StringUtils.isEmpty(tagTypeIds) ? null : tagTypeIds, userDetails);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());
		}
		return "responsepage";
	}

	/**
	 * Passes whatever getAllTags returns straight to the grid view.
	 */
	public String loadAllTags() {
		TagManager tagManager = new TagManager();
		List<Tag> allTags = new ArrayList<Tag>();
		allTags = tagManager.getAllTags();
		request.setAttribute("tagsList", allTags);
		return "TagsGrid";
	}

	@SneakyThrows
	public String getObjectTypeBGMTags() {
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		TagManager tagmanager = new TagManager();
		JSONArray allData = tagmanager.getAllTags(objectTypeId);
		AssociationService2 as = new AssociationService2();
		List selectedData = as.getAssociatedIds(objectId, objectTypeId, AMMObjectTypes.TAG_ID);
		JSONObject obj = new JSONObject();
		obj.put("label", "Tags");
		obj.put("options", allData);
		obj.put("readonly", true);
		obj.put("noOptionValue", "No Tags Available");
		obj.put("value", selectedData);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(obj);
		out.flush();
		return null;
	}
	
	@SneakyThrows
	public String getObjectTypeTags() {
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		TagManager tagmanager = new TagManager();
		JSONArray allData = tagmanager.getAllTags(objectTypeId);
		AssociationService2 as = new AssociationService2();
		List selectedData = as.getAssociatedIds(objectId, objectTypeId, AMMObjectTypes.TAG_ID);
		JSONObject obj = new JSONObject();
		obj.put("data", allData);
		obj.put("selectedData", selectedData);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(obj);
		out.flush();
		return null;
	
	} 
	
	@SneakyThrows
	public String updateObjectAssociationTag() {
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String flag = request.getParameter("flag");
		String tagIds = request.getParameter("tagId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		AssociationService2 as = new AssociationService2();
		try {
			if (flag.equals("add")) {
				AssociationResult result;
				Connection connection = null;
				connection= ADSConnectionPool.getConnection();
				try {
				connection.setAutoCommit(false);
			   // prepareAssociation resolves the object/tag pair into the AssociationResult that
			   // the create or delete call consumes.
			   result = AssociationService2.prepareAssociation(connection, objectId, objectTypeId, tagIds, AMMObjectTypes.TAG_ID, null);
			   AssociationService2.createAssociations(connection, Arrays.asList(result));
				} finally {
				ADSConnectionPool.release(connection);
				}
			} else {
				AssociationResult result;
				Connection connection = null;
				connection= ADSConnectionPool.getConnection();
				try {
				connection.setAutoCommit(false);
			   result = AssociationService2.prepareAssociation(connection, objectId, objectTypeId, tagIds, AMMObjectTypes.TAG_ID, null);
			   as.deleteAssociations(connection, Arrays.asList(result),true);
				} finally {
				ADSConnectionPool.release(connection);
				}
			}
			String fromScreen = request.getParameter("from");
			if(!"pendingObjects".equalsIgnoreCase(fromScreen)){
	            WorkflowNotifier notifier =new WorkflowNotifier();
	            // A non-numeric objectId throws NumberFormatException here, after the association
	            // has already changed. Since that is an IllegalArgumentException, the catch below
	            // handles it.
	            notifier.notifyWorkflow(Integer.valueOf(Integer.parseInt(objectId)),Integer.parseInt(objectTypeId), WorkflowNode.ActionPerformed.UPDATED,null, true);
			}
			 if(objectTypeId.equals(AMMObjectTypes.BGM_TERM_ID))
			    {
			      List<Integer> termIds =new ArrayList<Integer>();
			      termIds.add(Integer.valueOf(Integer.parseInt(objectId)));
			      BusinessTermCache bc =new BusinessTermCache(userDetails);
			      bc.updateCache(termIds,false);
			    }
			request.setAttribute("responseText", "success");
		} catch (SQLException | IllegalArgumentException | RelationshipDetailNotFoundException e) {
			logger.log(Level.ERROR, "Exception occured at TagsAction: updateObjectAssociationTag method ", e);
			ActionException ae = new ActionException("An error has occurred while processing request.");
			request.setAttribute("responseText", "failure`" + ae.getMessage());
			throw ae;
		}
		return "responsepage";
	}
	
	/**
	 * Unlike add and update, both outcomes report the status message.
	 */
	public String deleteTag() {
		String tagId = request.getParameter("tagId");
		TagManager tm = new TagManager();
		RequestStatus rs;
		if ((rs = tm.deleteTag(tagId)).isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + rs.getStatusMessage());
		} else {
			request.setAttribute("responseText", "failure`" + rs.getStatusMessage());
		}
		return "responsepage";
	}

}
