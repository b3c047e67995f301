/*
 * Serves the chat feature for topics, which are discussion threads attached to an object
 * identified by an object id and an object type id. Each public action method reads request
 * parameters and, in most cases, the "userDetails" session attribute, then passes the work to
 * ChatHelper static methods or ThreadSubscriptions. The result is either stored as a request
 * attribute ("threadList", "messageList", "userList" or "responseText") with a view name returned,
 * or written straight to the response with null returned. Actions that change topics or messages
 * then push notifications through ChatHelper, choosing a NOTIFICATION_TYPE for each event. Numeric
 * parameters go through Integer.parseInt, so a missing or non-numeric value throws
 * NumberFormatException before any data is touched.
 */
package com.ads.collaboration.chat;

import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;

import unnamed.ThreadSubscriptions;

/**
 * The request and response fields used throughout are inherited from ErwinAction. Each public
 * no-argument method returning a String is an action entry point, and its return value names the
 * result to render.
 */
public class ChatAction extends ErwinAction<Object>
{

    /*getTopics- get topics for a user for an object*/
    public String getTopics()
    {
        // Passing false means no session is created here. The method depends on an existing
        // session that already holds the userDetails attribute.
        HttpSession session=request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final String objectId = request.getParameter("objectId");
        final String objectTypeId = request.getParameter("objectTypeId");
        // Both ids are parsed, and the caller's user id scopes which threads come back. The list
        // is rendered by the "loadallthread" view.
        final List threadList = ChatHelper.getChatThreads(Integer.parseInt(objectId), Integer.parseInt(objectTypeId), userId);
        request.setAttribute("threadList", threadList);
        return "loadallthread";
    }

    /*getMessages- get the messages of a topic*/
    public String getMessages()
    {
        final ChatHelper chatHelper = new ChatHelper();
        final String TopicId=request.getParameter("TopicId");
        // The parameter name is "TopicId" with a capital T. Parameter names are case-sensitive and
        // differ between methods ("TopicId", "topicId", "topicid"), so clients must match each one
        // exactly.
        final List messageList = ChatHelper.getChatMessages(Integer.parseInt(TopicId));
        request.setAttribute("messageList", messageList);
        final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        return "loadallmessages";
    }

    /*getStatusOfTopicId- Get Topic MuteFlag*/
    public String getStatusOfTopicId(){
    	final String TopicId=request.getParameter("TopicId");
        final ChatHelper chatHelper = new ChatHelper();
		// The mute flag string from the helper is returned unchanged as the response text.
		String responseText = ChatHelper.getTopicMuteFlag(Integer.parseInt(TopicId));
        request.setAttribute("responseText",responseText);
    	return "responsepage";
    }

    /*getUsers - all users for a project/role permission*/
    public String getUsers()
    {
        final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final UserDetails ud = (UserDetails) session.getAttribute("userDetails");
        final String threadId  = request.getParameter("threadId");
        final String objectId = request.getParameter("objectId");
        final String ObjectTypeID = request.getParameter("ObjectTypeID");
        // This reads "ObjectTypeID", spelled differently from "objectTypeId" elsewhere. The object
        // type id comes first, then the object id and thread id, and the whole UserDetails object
        // is passed rather than only the id.
        final List userList = ChatHelper.getChatUsers(Integer.parseInt(ObjectTypeID), Integer.parseInt(objectId), Integer.parseInt(threadId),ud);
        request.setAttribute("userList", userList);
        return "loaduserlist";
    }

    /*getAssignedUsers - users assigned to a thread*/
    public String getAssignedUsers()
    {
        final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final String threadId  = request.getParameter("threadId");
        final String objectid  = request.getParameter("objectId");


        // The objectId parameter must still be numeric here, even though the lookup below uses
        // only the thread id. A non-numeric value stops the action with NumberFormatException.
        int ObjectId       = Integer.parseInt(objectid);
        final List userList = ChatHelper.getTopicUsers(Integer.parseInt(threadId));
        request.setAttribute("userList", userList);
        return "loaduserlist";
    }

    /*addtopic-adds a topic to an object*/
    public String addTopic()
    {
        final HttpSession session=request.getSession(false);
        final String topicName  = request.getParameter("TopicName");
        final String topicDescription = request.getParameter("TopicDescription");
        final String isArchieved = request.getParameter("isArchieved");
        final String objectTypeId = request.getParameter("objectTypeId");
        final String objectId = request.getParameter("objectId");
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String muteFlag = request.getParameter("muteFlag");
        final ChatHelper chatHelper = new ChatHelper();
        // The helper's argument order differs from the request order: object type id before the
        // user id, and object id last.
        final RequestStatus result =
            ChatHelper.createChatThread(topicName, topicDescription, isArchieved, Integer.parseInt(objectTypeId), userId, muteFlag,
                Integer.parseInt(objectId));
        // RequestStatus carries different payloads depending on the outcome. On success its user
        // object is the new Integer thread id, so thread 42 gives responseText "1-42"; on failure
        // it is a String description.
        if (true == result.isRequestSuccess())
        {
            final int threadId = (Integer) result.getUserObject();
            request.setAttribute("responseText", "1-" + threadId);
            // notify the members of the new topic.
            final ChatHelper.NOTIFICATION_TYPE associatedUser = ChatHelper.NOTIFICATION_TYPE.GENERAL_NOTIFICATION;
            final String userIdObj = userId;
            final String msg = "New thread topic - " + topicName + " created by " + userId;
            // The new topic's members receive a plain-text GENERAL_NOTIFICATION, not a JSON
            // message as in the other actions.
            ChatHelper.notifyTopicMembers(threadId, userIdObj, associatedUser, msg);
        }
        else
        {
            final String resultDescription = (String) result.getUserObject();
            request.setAttribute("responseText", resultDescription);
        }
        return "responsepage";
    }

    /**
     * Adds the users in a JSON array to a topic. Only a caller who is already a member of that
     * topic may do this.
     */
    public String assignUsersToThread(){
		final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final String threadId  = request.getParameter("threadId");
        final String shortCutLink = request.getParameter("shortCutLink");
        final String jsonUserList=request.getParameter("jsonUserList");
        // A caller who is not a member gets "0" and membership is left unchanged.
        if (!ChatHelper.isUserInTopic(Integer.parseInt(threadId), userId)) {
        	request.setAttribute("responseText","0");
        	return "responsepage";
        }
        // The JSONArray constructor throws JSONException if jsonUserList is not valid JSON array
        // text.
        final JSONArray userList=new JSONArray(jsonUserList);
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        // The previous assignment list is read before addUsersToTopic runs, so it reflects
        // membership before the change. updateTopicMembers then compares it with the new list.
        final List<String> previousList = ts.getAssignedUserIds(Integer.parseInt(threadId), userId);
        final RequestStatus result = ChatHelper.addUsersToTopic(Integer.parseInt(threadId), userList);
        if (true == result.isRequestSuccess()){
        	request.setAttribute("responseText","1");
        	// Member updates and notifications run only after the add succeeds, and they also
        	// receive the shortcut link.
        	chatHelper.updateTopicMembers(previousList, userList, userId, threadId, shortCutLink);
        }else{
        	request.setAttribute("responseText","0");
        }
    	return "responsepage";
    }
    /*addMessage-add a message to a topic*/
    public String addMessage()
    {
        final HttpSession session=request.getSession(false);
        final ChatHelper chatHelper = new ChatHelper();
        final String TopicId=request.getParameter("TopicId");
        final String chatMsgContent=request.getParameter("chatMsgContent");
        final String shortCutLink = request.getParameter("shortCutLink");
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final CommonDao commonDao = new CommonDao();
        final String currentDateTime = String.valueOf(CommonDao.getDateTime());
        // On success, RequestStatus packs three values: getId is the new message id, the user
        // object is a topic id String, and the status description is the associated user.
        final RequestStatus result = ChatHelper.updateChatThread(Integer.parseInt(TopicId),chatMsgContent,userId);
        if (true == result.isRequestSuccess())
        {
            final String messageId = result.getId();
            final CommonDao dao = new CommonDao();
            final String topicId = (String) result.getUserObject();
            final String associatedUser = result.getStatusDescription();
            // The response text is the topic id returned by the helper, not the request's TopicId
            // parameter.
            request.setAttribute("responseText", topicId);
            // One JSON payload is built and sent twice: as NEW_MESSAGE to the topic members and as
            // USER_SYNCHRONIZATION to the posting user id.
            final String msgJSON = chatHelper.buildMessageJson(TopicId, associatedUser, userId, chatMsgContent, shortCutLink, messageId);
            ChatHelper.notifyTopicMembers(Integer.parseInt(TopicId), userId, ChatHelper.NOTIFICATION_TYPE.NEW_MESSAGE, msgJSON);
            // Now Notify users.
            final int threadIdInt = Integer.parseInt(TopicId);
            ChatHelper.notifyUserSynchronization(userId,ChatHelper.NOTIFICATION_TYPE.USER_SYNCHRONIZATION,
                msgJSON);
        }
        else
        {
            // On failure the user object holds a String description, which becomes the response
            // text.
            final String resultDescription = (String) result.getUserObject();
            request.setAttribute("responseText", resultDescription);
        }
        return "responsepage";
    }

    /*deleteTopic- delete a topic*/
    public String deleteTopic()
    {
        final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        final String TopicId = request.getParameter("topicid");
        // Recipients are collected before archiving. The acting user is then removed so they are
        // not notified of their own delete; List.remove(Object) drops only the first matching
        // entry.
        List<String> userIdList = ts.getTopicUserIds(Integer.parseInt(TopicId), userId);
        userIdList.remove(userId);
        // The name is read while the topic is still active, so the notification can include it.
        final String topicName = ChatHelper.getTopicName(Integer.parseInt(TopicId));
        // Because && short-circuits, archiveTopic runs only when the thread exists. Either check
        // returning false leaves responseText unset.
        boolean topicDeleteFlag = ChatHelper.checkThreadExists(Integer.parseInt(TopicId)) && ts.archiveTopic(Integer.parseInt(TopicId));
        if (true == topicDeleteFlag)
        {
            // The attribute holds a Boolean true, not a String.
            request.setAttribute("responseText", topicDeleteFlag);
            final String msgJSON =
                chatHelper.buildMessageJson(TopicId, "", userId, "Topic :" + topicName + " - Deleted by " + userId,
                    "", "");
            final int threadIdInt = Integer.parseInt(TopicId);
            final ChatHelper.NOTIFICATION_TYPE associatedUser = ChatHelper.NOTIFICATION_TYPE.REMOVE_TOPIC;
            // Each remaining former member receives a REMOVE_TOPIC notification with the delete
            // message.
            ChatHelper.notifyRemovedUsers(userIdList,associatedUser,msgJSON);
        }
        return "responsepage";
    }


    /*deleteMessage- delete a message*/
    public String deleteMessage()
    {
        final ChatHelper chatHelper = new ChatHelper();
        final String chatMsgId=request.getParameter("chatMsgId");
        final boolean topicDeleteFlag = ChatHelper.isThreadArchived(Integer.parseInt(chatMsgId));
        // The response text is set only when the helper returns true; otherwise no responseText
        // attribute exists for the view.
        if(true == topicDeleteFlag) {
            request.setAttribute("responseText","Thread Deleted Successfully");
        }
        return "responsepage";
    }


    public String editMessage()
    {
        return null;
    }

    /*editTopic-edit a topic name*/
    public String editTopic()
    {
        final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String topicName  = request.getParameter("TopicName");
        final String TopicId    = request.getParameter("TopicId");
        final String objectTypeId = request.getParameter("objectTypeId");
        final String objectId = request.getParameter("objectId");
        final String topicDescription = request.getParameter("TopicDescription");
        final ChatHelper chatHelper = new ChatHelper();
        // The current name is captured before the update so the notification refers to the topic
        // by its previous title.
        final String previousTopicName = ChatHelper.getTopicName(Integer.parseInt(TopicId));

        // The existing TopicId string is passed to the helper along with the new name and
        // description. The object id comes before the object type id here, which is the reverse of
        // addTopic.
        final RequestStatus result =
            ChatHelper.createChatThreadForObject(TopicId, topicName, Integer.parseInt(objectId), Integer
                .parseInt(objectTypeId), topicDescription, userId);
        if (true == result.isRequestSuccess())
        {
            // As in addTopic, the user object is an Integer thread id on success and a String
            // description on failure.
            final int threadId = (Integer) result.getUserObject();
            request.setAttribute("responseText", "1-" + threadId);
            // create a JSON message and notify all the clients.
            final ChatHelper.NOTIFICATION_TYPE associatedUser = ChatHelper.NOTIFICATION_TYPE.REFRESH_TOPIC;
            final String userIdObj = userId;
            final String msgJSON =
                    chatHelper.buildMessageJson(TopicId, "", userId, "Topic :" + previousTopicName + " - Edited by " + userId,
                        "", "");
            // Members receive REFRESH_TOPIC so their clients reload the topic.
            ChatHelper.notifyTopicMembers(Integer.parseInt(TopicId), userId, associatedUser,msgJSON);
            request.setAttribute("responseText", "1-" + threadId);
        }
        else
        {
            final String resultDescription = (String) result.getUserObject();
            request.setAttribute("responseText", resultDescription);
        }
        return "responsepage";
    }

    /**
     * Sends the topic's messages by email to the users in the JSON list and returns the helper's
     * result string as the response text.
     */
    public String emailTopic()
    {
        final String topicId   = request.getParameter("topicid");
        final String jsonUserList = request.getParameter("jsonUserList");
        // Malformed jsonUserList text throws JSONException before any email is sent.
        final JSONArray usersList = new JSONArray(jsonUserList);
        final ChatHelper chatHelper = new ChatHelper();
        final String transcript = chatHelper.sendThreadEmail(Integer.parseInt(topicId), usersList);
        request.setAttribute("responseText",transcript);
        return "responsepage";
    }

    /**
     * SneakyThrows lets the IOException from getOutputStream and sendError propagate unchecked
     * without a throws clause.
     */
    @lombok.SneakyThrows
    public String getMessagesAsFile()
    {
        final String topicId = request.getParameter("topicid");
        final ChatHelper obj = new ChatHelper();
        ServletOutputStream os = null;
        // Once the binary stream is obtained, getWriter can no longer be used on this response.
        os = response.getOutputStream();
        response.setContentType("text/plain");
        // The download name is the HTML-encoded topic name plus ".txt". For example, a topic named
        // "Q&A" becomes "Q&amp;A.txt".
        response.setHeader("Content-Disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML(ChatHelper.getTopicName(Integer.parseInt(topicId))) + ".txt");
        try
        {
            // The whole transcript is built as one value by the helper and printed in a single
            // call.
            os.print(ChatHelper.getThreadTranscript(Integer.parseInt(topicId)));
            os.flush();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            // sendError throws IllegalStateException once the response is committed. Any partly
            // written body is therefore left as it is rather than replaced with a 500.
            if (!response.isCommitted())
            {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        finally
        {
            // The stream is closed in finally, so it is released on both the success and error
            // paths.
            os.close();
        }
        // Returns null because the body has already been written to the response.
        return null;
    }
    /**
     * Archives the topic when the caller is a member and notifies everyone involved; non-members
     * get no responseText at all.
     */
    public String canUserdeleteTopic(){
    	boolean topicdelflag=false;
    	final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final String TopicId=request.getParameter("TopicId");
    	// Membership is the only permission check before archiving.
    	topicdelflag= ChatHelper.isUserInTopic(Integer.parseInt(TopicId),userId);
        /*Delete topic and send notification start*/
        if(true == topicdelflag){
        	final ThreadSubscriptions ts = new ThreadSubscriptions();
            final String topicName = ChatHelper.getTopicName(Integer.parseInt(TopicId));
            // The response becomes the archive result. The notifications below run whenever the
            // caller was a member, even if archiving returned false.
            topicdelflag=ts.archiveTopic(Integer.parseInt(TopicId));
            request.setAttribute("responseText",topicdelflag);
            final String msgJSON =
                chatHelper.buildMessageJson(TopicId, "", userId, "Topic - " + topicName + " has been deleted by " + userId,
                    "", "");
            final int objectId = Integer.parseInt(TopicId);
            // The topic id is parsed into a variable named objectId and used to send
            // GENERAL_NOTIFICATION to the topic members.
            ChatHelper.notifyTopicMembers(objectId,userId,ChatHelper.NOTIFICATION_TYPE.GENERAL_NOTIFICATION,
                msgJSON);

            /*Notify all associated users that the topic has been deleted*/
            final List<String> userIdList=ts.getAssociatedUserIds(Integer.parseInt(TopicId),userId);
            // A second notice is sent as REMOVE_TOPIC to the associated users so their clients can
            // drop the topic.
            String msg="Topic - " + topicName + " has been deleted by " + userId;
            final String removeMsgJSON =chatHelper.buildMessageJson(TopicId, "", userId, msg, "", "");
            final ChatHelper.NOTIFICATION_TYPE associatedUser = ChatHelper.NOTIFICATION_TYPE.REMOVE_TOPIC;
            final String userIdObj = userId;
            ChatHelper.notifyRemovedUsers(userIdList,associatedUser,removeMsgJSON);
        }
        return "responsepage";
    }
    /**
     * Reports as the string "true" or "false" whether the caller is a topic member; callers use
     * this before offering assignment.
     */
    public String canUserAssignTopic(){
    	boolean assignflag=false;
    	final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ChatHelper chatHelper = new ChatHelper();
        final String TopicId=request.getParameter("TopicId");
        assignflag= ChatHelper.isUserInTopic(Integer.parseInt(TopicId),userId);
        if(true == assignflag){
        	request.setAttribute("responseText", "true");
        }else{
        	request.setAttribute("responseText", "false");
        }
        return "responsepage";
    }
    public String restoreTopic(){
    	boolean topicrestoreflag=false;
    	final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ThreadSubscriptions ts = new ThreadSubscriptions();
    	final String TopicId=request.getParameter("TopicId");
    	final String objectId=request.getParameter("objectId");
    	final ChatHelper chatHelper = new ChatHelper();

        // Subscribers are read before the restore and the acting user is removed, so only the
        // other subscribers are notified.
        List<String> userIdList=ts.getTopicSubscriberIds(Integer.parseInt(TopicId));
        userIdList.remove(userId);
    	topicrestoreflag=ts.restoreTopic(Integer.parseInt(TopicId));
        if(true == topicrestoreflag){
            // Unlike the buildMessageJson calls elsewhere, this message also carries the objectId
            // request parameter.
            final String msgJSON =
                chatHelper.buildMessageWithObjectJson(TopicId, "", userId, "Topic - "
                    + ChatHelper.getTopicName(Integer.parseInt(TopicId)) + " Restored by " + userId, "", "",
                    objectId);
            // Other subscribers receive ADD_TOPIC. responseText is set to Boolean true only when
            // the restore succeeds.
            ChatHelper.notifyAddedUsers(userIdList,ChatHelper.NOTIFICATION_TYPE.ADD_TOPIC,msgJSON);
            request.setAttribute("responseText",topicrestoreflag);
        }

    	return "responsepage";
    }
    public String LoadChatMenuOptions(){
    	boolean topicrestoreflag=false;
    	final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        final String TopicId=request.getParameter("TopicId");
        // The response text is set only when the topic is archived. For an active topic the
        // attribute is absent rather than false.
        topicrestoreflag=ts.isThreadArchived(Integer.parseInt(TopicId));
        if(true == topicrestoreflag){
        	request.setAttribute("responseText",topicrestoreflag);
        }
    	return "responsepage";
    }
    public String MuteandUnMuteTopic(){
    	String topicMuteflag="";
    	final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        final String TopicId=request.getParameter("TopicId");
        // The toggle returns the new flag for this user and topic.
        topicMuteflag=ts.toggleMuteFlag(Integer.parseInt(TopicId),userId);
        // "Y" and "N" are echoed in either case, so "y" is returned as "y". Any other value
        // produces a failure message instead.
        if(topicMuteflag.equalsIgnoreCase("Y")){
        	request.setAttribute("responseText",topicMuteflag);
        }else if(topicMuteflag.equalsIgnoreCase("N")){
        	request.setAttribute("responseText",topicMuteflag);
        }else{
        	request.setAttribute("responseText", "Enable or Disable Notification UnSuccessfull");
        }
    	return "responsepage";
    }
    /**
     * The JSON array is escaped with ESAPI's encodeForJavaScript before it is written. Quotes and
     * most punctuation therefore arrive as escape sequences, and the client must decode them
     * before parsing.
     */
    @lombok.SneakyThrows
    public String getTopicsJSON()
    {
        final HttpSession session=request.getSession(false);
        final String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        // The role id is taken from the same session object as the user id and is used with it to
        // filter the result.
        final String roleId =((UserDetails) session.getAttribute("userDetails")).getRoleId();
        JSONArray topicArrayJSON;
        final ChatHelper chatHelper = new ChatHelper();
        final String objectId = request.getParameter("objectId");
        final String objectTypeId = request.getParameter("objectTypeId");
        topicArrayJSON = ChatHelper.getPermittedUsers(Integer.parseInt(objectId), Integer.parseInt(objectTypeId), userId,roleId);
        response.getWriter().write(
                ESAPI.encoder().encodeForJavaScript(topicArrayJSON.toString()));
        return null;
    }
    @lombok.SneakyThrows
    public String getTopicsJSONByTopicID()
    {
        final HttpSession session=request.getSession(false);
        final String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        JSONArray topicArrayJSON;
        final ChatHelper chatHelper = new ChatHelper();
        final String topicId = request.getParameter("topicId");
        final String objectId = request.getParameter("objectId");
        final String objectTypeId = request.getParameter("objectTypeId");
        // The topic, object and object type ids are all parsed and passed in that order, followed
        // by the user id.
        topicArrayJSON = ChatHelper.getObjectThreads(Integer.parseInt(topicId), Integer.parseInt(objectId),
                Integer.parseInt(objectTypeId),userId);
        response.getWriter().write(
                ESAPI.encoder().encodeForJavaScript(topicArrayJSON.toString()));
        return null;
    }
    @lombok.SneakyThrows
    public String getMessagesJSON(){
        final ChatHelper chatHelper = new ChatHelper();
        final String TopicId=request.getParameter("topicId");
        final UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        final String userId = userDetails.getUserId();

        // The topicId parameter is passed as a raw String without parsing, so a non-numeric value
        // reaches the helper unchanged.
        JSONArray msgArrayJSON = ChatHelper.getUserThreads(TopicId);
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        response.getWriter().write(
                ESAPI.encoder().encodeForJavaScript(msgArrayJSON.toString()));
        return null;
    }
    public String updateMessageReadStatusByUserID(){
		final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String TopicId=request.getParameter("TopicId");
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        // Marks the caller's read status for the whole topic. The response text is set only when
        // the update reports true.
        final boolean delflag = ts.updateReadStatusByTopic(userId, Integer.parseInt(TopicId));
        if(delflag){
        	request.setAttribute("responseText","Topic Restore Successfully");
        }
    	return "responsepage";
    }
    public String updateMessageReadStatusByMessageID(){
		final HttpSession session=request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String messageId=request.getParameter("MessageID");
        final ThreadSubscriptions ts = new ThreadSubscriptions();
        // Marks the caller's read status for a single message. As above, the response text appears
        // only when the update returns true.
        final boolean delflag = ts.updateReadStatusByMessage(userId, Integer.parseInt(messageId));
        if(delflag){
        	request.setAttribute("responseText","Topic Restore Successfully");
        }
    	return "responsepage";
    }

}
