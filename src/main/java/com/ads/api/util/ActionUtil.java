package com.ads.api.util;

import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionChecker;
import unnamed.WorkflowNotifier;

/**
 * This class with using it can send notification for current WFM achieved Status
 *  
 *
 */
public class ActionUtil extends BaseUtil {

	public ActionUtil(String accessToken) {
		super(accessToken);
	}

	public ActionUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType,accessToken);
	}
	
	/**
	 * This method sends the notifications for the given workflow node
	 * @param wfNode
	 * @return request status
	 */
	public RequestStatus onAction(WorkflowNode wfNode) {
		// Wraps the single node in a list so both overloads share one notification path.
		List<WorkflowNode> wfNodes = new ArrayList<WorkflowNode>();
		wfNodes.add(wfNode);
		return onAction(wfNodes);
	}
	
	/**
	 * This method sends the notifications for the given workflow nodes
	 * @param wfNodes
	 * @return request status
	 */
	public RequestStatus onAction(List<WorkflowNode> wfNodes) {
		// The user is resolved straight from the token, whatever the token type, rather than
		// through getUserDetails.
		UserDetails userDetails = PermissionChecker.getUserDetails(getAccessToken());
		WorkflowNotifier wfNotifier = new WorkflowNotifier(userDetails);
		return wfNotifier.sendNotifications(wfNodes,null,false);
	}
}
