/*
 * Wraps ThreadSubscriptions for the chat feature and pushes notifications over the websocket
 * connections that ChatWebsocketEndpoint keeps. The data-access methods each create a fresh
 * ThreadSubscriptions per call. Most of them catch failures, log them and answer null, false, an
 * empty string or a failed RequestStatus, so callers must check for those values. Creation methods
 * first ask whether a matching topic exists and return a failed status instead of creating a
 * second one. The notify methods walk the shared static connection map, filter connections by
 * userId, wrap each payload with buildJsonResponse and hand it to textDataSender.
 * updateTopicMembers compares the old and new member lists to decide who gets REMOVE_TOPIC or
 * ADD_TOPIC, and the email and transcript methods render a topic's messages as HTML or plain text.
 */
package com.ads.collaboration.chat;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatConnection;
import unnamed.ThreadSubscriptions;

/**
 * Has no fields of its own; the only state the notify methods share is
 * ChatWebsocketEndpoint.connections. The message builders, updateTopicMembers and sendThreadEmail
 * are instance methods, so callers need an instance for those, while everything else is static.
 */
public class ChatHelper {

    /**
     * Notification types used for broadcasting Messages over websocket.
     */
    enum NOTIFICATION_TYPE {

        /**
         * Only a constant's name() reaches clients, as the ResponseType field written by
         * buildJsonResponse, so renaming a constant changes what websocket clients receive.
         */
        GENERAL_NOTIFICATION, NEW_MESSAGE, REMOVE_TOPIC, ADD_TOPIC, USER_SYNCHRONIZATION, REFRESH_TOPIC
    }

    /**
     * Object Type ids.
     */
    public static enum OBJECT_TYPE_ID {

        /**
         * The value is what gets passed as the objectTypeId to ThreadSubscriptions queries, and
         * getPermittedUsers compares entity types against MAPPING_LEVEL's value to pick a
         * permission key.
         */
        MAPPING_LEVEL(8), PROJECT_LEVEL(6);
        private final int value;

        private OBJECT_TYPE_ID(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * @param objectId
     * @param objectTypeId
     * @param userID
     * @return threads list
     * @DESC Return the chat threads of the given object for the user
     */
    public static List<ChatThread> getChatThreads(int objectId, int objectTypeId, String userID) {
        // Stays null if the lookup throws, so callers must handle a null list as well as an empty
        // one.
        List<ChatThread> threads = null;
        try {
            ThreadSubscriptions objThreadSubscriptions;
            objThreadSubscriptions = new ThreadSubscriptions();
            threads = objThreadSubscriptions.getChatThreads(objectId, objectTypeId, userID);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return threads;
    }

    /**
     * @param userID
     * @param topicName
     * @param topicDescription
     * @param objectId
     * @param userLoginAlias
     * @param fullUserName
     * @param objectTypeId
     * @return topic details
     * @Desc Check if any threads exists for the combination of parameters,if
     * not create new thread
     */
    public static RequestStatus createChatThread(String userID, String topicName, String topicDescription, int objectId, String userLoginAlias, String fullUserName, int objectTypeId) {
        ThreadSubscriptions objThreadSubscriptions;
        RequestStatus topicStatus = new RequestStatus();
        try {
            objThreadSubscriptions = new ThreadSubscriptions();
            // topicName is not part of this check, so a second topic for the same user, object
            // type and object id is refused whatever name it is given.
            boolean topicExist = objThreadSubscriptions.topicExists(userID, objectTypeId, objectId);
            if (topicExist) {
                topicStatus.setRequestSuccess(false);
                // No thread is created on this path; the caller gets a failed status carrying "2"
                // instead of the DAO's creation result.
                topicStatus.setUserObject("2");
                return topicStatus;
            }
            return objThreadSubscriptions.createChatThread(userID, topicName, topicDescription, objectId, userLoginAlias, fullUserName, objectTypeId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        // Reached only when the DAO throws, so callers get null here rather than a failed
        // RequestStatus, unlike updateChatThread.
        return null;
    }

    /**
     * @param chatThreadID
     * @param objectId
     * @param objectTypeId
     * @param userDetailsModel
     * @return users list
     * @desc Fetch Users for the Given Object ID to show on chat pane
     */
    public static List<ChatUser> getChatUsers(int chatThreadID, int objectId, int objectTypeId, UserDetails userDetailsModel) {
        ThreadSubscriptions objThreadSubscriptions;
        objThreadSubscriptions = new ThreadSubscriptions();
        try {
            // The DAO takes objectId before chatThreadID, the reverse of this method's parameter
            // order, so keep the swap when changing either signature.
            return objThreadSubscriptions.getChatUsers(objectId, chatThreadID, objectTypeId, userDetailsModel);
        } catch (DaoException ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * @param threadId
     * @return users list
     * @desc fetch topic members
     */
    public static List<ChatUser> getTopicUsers(int threadId) {
        ThreadSubscriptions objThreadSubscriptions;
        objThreadSubscriptions = new ThreadSubscriptions();
        try {
            return objThreadSubscriptions.getTopicUsers(threadId);
        } catch (DaoException ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * @param topicId
     * @param topicName
     * @param topicDescription
     * @return Result of the Update Operation
     * @DESC Update thread/topic for the given thread id
     */
    public static RequestStatus updateChatThread(int topicId, String topicName, String topicDescription) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        RequestStatus topicStatus = new RequestStatus();
        try {
            // On success the status created above is replaced by the DAO's own object; the local
            // one is only used when the update throws.
            topicStatus = objThreadSubscriptions.updateChatThread(topicId, topicName, topicDescription);
        } catch (DaoException daoException) {
            topicStatus.setRequestSuccess(false);
            // A failed update is reported as success false with "0", which differs from the "2"
            // that the create methods return when a topic already exists.
            topicStatus.setUserObject("0");
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return topicStatus;
    }

    /**
     * @param topicId
     * @return List of messages for the given topic
     * @Desc Get All the Messages for the given Thread ID
     */
    public static List<ChatMessage> getChatMessages(int topicId) {
        ThreadSubscriptions objThreadSubscriptions;
        objThreadSubscriptions = new ThreadSubscriptions();
        try {
            return objThreadSubscriptions.getChatMessages(topicId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return null;
    }

    /**
     * @param topicId
     * @param addUsers
     * @return Result of the request
     * @Desc Add Selected Users to the given thread Id
     */
    public static RequestStatus addUsersToTopic(int topicId, JSONArray addUsers) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        RequestStatus objRequestStatus = new RequestStatus();
        try {
            //Returns RequestStatus
            objRequestStatus = objThreadSubscriptions.addUsersToTopic(topicId, addUsers);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
            // Both kinds of failure yield a status that carries the exception message as
            // statusMessage, so callers can show the cause without reading the log.
            objRequestStatus.setRequestSuccess(false);
            objRequestStatus.setStatusMessage(daoException.getMessage());
        } catch (JSONException jsonException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, jsonException);
            objRequestStatus.setRequestSuccess(false);
            objRequestStatus.setStatusMessage(jsonException.getMessage());
        }
        return objRequestStatus;
    }

    /**
     * @param topicId
     * @return true if thread exists,else false
     * @DESC Checks if the given thread id exists in DB.
     */
    public static boolean checkThreadExists(int topicId) {
        ThreadSubscriptions objThreadSubscriptions;
        objThreadSubscriptions = new ThreadSubscriptions();
        try {
            //if topic exists return true
            return objThreadSubscriptions.threadExists(topicId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        // A DAO failure reads as "does not exist", so callers cannot tell a missing thread from a
        // database error.
        return false;
    }

    /**
     * @param objectId
     * @param objectType
     * @DESC Delete threads for the project/map level id
     */
    public static void deleteObjectThreads(int objectId, String objectType) {
        ThreadSubscriptions objThreadSubscriptions;
        objThreadSubscriptions = new ThreadSubscriptions();
        try {
            // The type string is matched ignoring case. Any value other than ProjectLevel or
            // MapLevel deletes nothing and raises no error.
            if (objectType.equalsIgnoreCase("ProjectLevel")) {
                List<ChatThread> chatThreadList = objThreadSubscriptions.getObjectThreadList(objectId, OBJECT_TYPE_ID.PROJECT_LEVEL.getValue());
                // if we have threads exist for project level, delete topics, messages
                if (!chatThreadList.isEmpty()) {
                    // The delete call is skipped when the object has no threads.
                    objThreadSubscriptions.deleteThreads(chatThreadList);
                }
            }
            if (objectType.equalsIgnoreCase("MapLevel")) {
                List<ChatThread> chatThreadList = objThreadSubscriptions.getObjectThreadList(objectId, OBJECT_TYPE_ID.MAPPING_LEVEL.getValue());
                // if we have threads exist for map level, delete topics, messages
                if (!chatThreadList.isEmpty()) {
                    objThreadSubscriptions.deleteThreads(chatThreadList);
                }
            }

        } catch (Exception e) {
            // Every exception is printed to standard error and swallowed rather than logged. That
            // includes the NullPointerException raised when objectType is null.
            e.printStackTrace();
        }
    }

    /*
    deletes the threads of the given map level ids
     */
    public static void deleteMapLevelThreads(List<Integer> mapLevelIds, String objectType) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            if (objectType.equalsIgnoreCase("MapLevel")) {
                // getObjectsThreadList takes strings, so the ids are converted first. For example,
                // [12, 40] becomes ["12", "40"], and both are looked up in a single call.
                List<String> maptLevelIdString = new ArrayList<String>(mapLevelIds.size());
                for (Integer mapId : mapLevelIds) {
                    maptLevelIdString.add(mapId.toString());
                }
                List<ChatThread> chatThreadList = objThreadSubscriptions.getObjectsThreadList(maptLevelIdString, OBJECT_TYPE_ID.MAPPING_LEVEL.getValue());
                // As in deleteObjectThreads, the delete runs only when at least one thread
                // matched.
                if (!chatThreadList.isEmpty()) {
                    objThreadSubscriptions.deleteThreads(chatThreadList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param topicId
     * @return archive flag
     * @Desc check for topic archive flag based on topic id
     */
    public static boolean isThreadArchived(int topicId) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            // A DAO failure reports the thread as not archived.
            return objThreadSubscriptions.isThreadArchived(topicId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return false;
    }

    /**
     * @param actorId
     * @param currentUser
     * @param objectType
     * @param actor
     * @param topicName
     * @param topicDesc
     * @return RequestStatus
     * @desc create Topic for Entity Id
     */
    public static RequestStatus createChatThreadForObject(String actorId, String currentUser, int objectType, int actor, String topicName, String topicDesc) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            RequestStatus topicStatus = new RequestStatus();
            // The existence check uses all four identifiers. The create call below receives only
            // the parsed actorId, the user and the topic text.
            boolean topicExist = objThreadSubscriptions.objectTopicExists(actorId, currentUser, objectType, actor);
            if (topicExist) {
                topicStatus.setRequestSuccess(false);
                topicStatus.setUserObject("2");
                return topicStatus;
            }
            // actorId must be a decimal integer string. Otherwise Integer.parseInt throws
            // NumberFormatException, which the DaoException catch does not take, so it reaches the
            // caller.
            return objThreadSubscriptions.createObjectThread(Integer.parseInt(actorId), currentUser, topicName, topicDesc);

        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return null;
    }

    /**
     * @param topicId
     * @param userName
     * @return true if user exists in the thread ,else false.
     * @desc Check whether Login user already exists in the given topic
     */
    static boolean isUserInTopic(int topicId, String userName) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            // The catch below takes every exception, not only DaoException, and answers false.
            return objThreadSubscriptions.isUserInTopic(topicId, userName);
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Returns null when the lookup fails. The message builders embed that null as THREADNAME, and
     * sendThreadEmail prints it as the text "null" through escapeHtml.
     */
    public static String getTopicName(int topicId) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            return objThreadSubscriptions.getTopicName(topicId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return null;
    }

    /**
     * @param oldTopicUsers
     * @param newTopicUsers
     * @param userId
     * @param topicId
     * @param userLoginAlias
     * @desc send notification to users added and removed from the topic
     */
    public final void updateTopicMembers(List<String> oldTopicUsers, JSONArray newTopicUsers, String userId, String topicId, String userLoginAlias) {
        try {
            // Adding the acting user to the old list keeps it out of addedUsersList. If it is
            // missing from the new list, it still lands in removedUsersList. This call changes the
            // caller's list, so that list must be modifiable.
            oldTopicUsers.add(userId);
            Collection<String> newTopicUsersCol = new ArrayList();
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            for (int i = 0; i < newTopicUsers.length(); i++) {
                JSONObject jsonObject = newTopicUsers.getJSONObject(i);
                // Each element must be an object with a string "username". A non-object element, a
                // missing key or a non-string value throws and ends the whole update in the catch
                // below, before any notification is sent.
                newTopicUsersCol.add((String) jsonObject.get("username"));
            }

            List<String> removedUsersList = new ArrayList<String>(oldTopicUsers);
            List<String> addedUsersList = new ArrayList<String>(newTopicUsersCol);
            // These are list differences by equals. Example: old [a, b] plus acting user x, and
            // new [b, c], gives removed [a, x] and added [c].
            removedUsersList.removeAll(newTopicUsersCol);
            addedUsersList.removeAll(oldTopicUsers);
            // Whatever getTopicObjectId returns is passed as fullName and ends up under OBJECTID
            // in the add message.
            String fullName = objThreadSubscriptions.getTopicObjectId(topicId);
            // topicId must parse as an integer here and in the getTopicName calls below; a parse
            // failure is caught below and nobody is notified.
            String muteFlag = objThreadSubscriptions.getTopicMuteFlag(Integer.parseInt(topicId));
            // Removal notices go out even when the topic is muted; only the add notices below are
            // held back by the mute flag.
            if (removedUsersList.size() > 0) {
                String msg = buildMessageJson(topicId, "", userId, "You have been removed from the Topic -" + getTopicName(Integer.parseInt(topicId)) + " by " + userId, "", "");
                notifyRemovedUsers(removedUsersList, NOTIFICATION_TYPE.REMOVE_TOPIC, msg);
            }

            // notify all newly added users of the topic, unless the topic is muted
            if (addedUsersList.size() > 0 && !muteFlag.equalsIgnoreCase("Y")) {
                // userLoginAlias is passed in the topicName position, which
                // buildMessageWithObjectJson stores as SHORTCUT.
                String msg = buildMessageWithObjectJson(topicId, "", userId, "You have been added to the Topic - " + getTopicName(Integer.parseInt(topicId)) + " by " + userId, userLoginAlias, "", fullName);
                notifyAddedUsers(addedUsersList, NOTIFICATION_TYPE.ADD_TOPIC, msg);
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param topicId
     * @param userId
     * @param type
     * @param data
     */
    public static void notifyTopicMembers(int topicId, String userId, NOTIFICATION_TYPE type, String data) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            // Connections whose user is not a key in this map receive nothing, whatever the
            // notification type.
            Map<String, String> setNotificationFlags = objThreadSubscriptions.getNotificationFlags(topicId, userId);
            // The comparison is case-sensitive here, unlike the equalsIgnoreCase mute check in
            // updateTopicMembers.
            boolean isChatMuted = objThreadSubscriptions.getTopicMuteFlag(topicId).equals("Y");
            List<String> muteUsers = objThreadSubscriptions.getTopicMuteUsers(topicId, userId);
            // The loop runs over connections, not users, so a user with several open connections
            // gets one copy on each of them.
            for (ChatConnection connection : ChatWebsocketEndpoint.connections.keySet()) {

                if (setNotificationFlags.containsKey(connection.userId)) {
                    //if topic is muted, notify only the users of the mute list
                    if (isChatMuted && (!isChatMuted || !muteUsers.contains(connection.userId))) {
                        // Reached when the topic is muted and the user is not in muteUsers.
                        // Example: muted topic and muteUsers [a]; user b is skipped, while a goes
                        // on to the flag check.
                        continue;
                    }
                    // Flag "N" (any case) sends the payload unchanged, and only for
                    // GENERAL_NOTIFICATION, NEW_MESSAGE and REFRESH_TOPIC; other types are dropped
                    // for these users.
                    if (setNotificationFlags.get(connection.userId).equalsIgnoreCase("N")) {

                        if (type.equals(NOTIFICATION_TYPE.GENERAL_NOTIFICATION)) {
                            ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.GENERAL_NOTIFICATION.name(), data));
                        }
                        if (type.equals(NOTIFICATION_TYPE.NEW_MESSAGE)) {
                            ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.NEW_MESSAGE.name(), data));
                        }
                        if (type.equals(NOTIFICATION_TYPE.REFRESH_TOPIC)) {
                            ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.REFRESH_TOPIC.name(), data));
                        }
                    } else {
                        // Any other flag value sends every type with the payload marked CHATMUTED
                        // "Y". Non-null data must then be JSON object text, otherwise the
                        // exception leaves the loop and the remaining connections get nothing.
                        String mutedMsg = data;
                        if (data != null) {
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject.put("CHATMUTED", "Y");
                            mutedMsg = jsonObject.toString();
                        }
                        ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(type.name(), mutedMsg));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param userId
     * @param type
     * @param data
     */
    public static void notifyUserSynchronization(String userId, NOTIFICATION_TYPE type, String data) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            List<String> userList = new ArrayList<String>();
            userList.add(userId);
            for (ChatConnection connection : ChatWebsocketEndpoint.connections.keySet()) {
                if (userList.contains(connection.userId)) {
                    // Only USER_SYNCHRONIZATION is sent; any other type passes through the loop
                    // without sending anything.
                    if (type.equals(NOTIFICATION_TYPE.USER_SYNCHRONIZATION)) {
                        ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.USER_SYNCHRONIZATION.name(), data));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param removedUsers
     * @param type
     * @param data
     */
    public static void notifyRemovedUsers(List<String> removedUsers, NOTIFICATION_TYPE type, String data) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            for (ChatConnection connection : ChatWebsocketEndpoint.connections.keySet()) {
                // Every open connection of a removed user gets the message. A type other than
                // REMOVE_TOPIC sends nothing.
                if (removedUsers.contains(connection.userId)) {
                    if (type.equals(NOTIFICATION_TYPE.REMOVE_TOPIC)) {
                        ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.REMOVE_TOPIC.name(), data));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param addedUsers
     * @param type
     * @param data
     */
    public static void notifyAddedUsers(List<String> addedUsers, NOTIFICATION_TYPE type, String data) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            for (ChatConnection connection : ChatWebsocketEndpoint.connections.keySet()) {
                // Matching is by connection userId, as in notifyRemovedUsers. Only ADD_TOPIC is
                // sent; other types send nothing.
                if (addedUsers.contains(connection.userId)) {
                    if (type.equals(NOTIFICATION_TYPE.ADD_TOPIC)) {
                        ChatWebsocketEndpoint.textDataSender(connection.session, buildJsonResponse(NOTIFICATION_TYPE.ADD_TOPIC.name(), data));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @desc wraps the response type and the data into a JSON string
     */
    private static String buildJsonResponse(String responseType, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ResponseType", responseType);
            // The payload is stored as a string value, so clients receive Data as a JSON string
            // that must be parsed again, not as a nested object.
            jsonObject.put("Data", message);
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jsonObject.toString();
    }

    /**
     * @param topicId
     * @param createdDate
     * @param userId
     * @param message
     * @param topicName
     * @param messageId
     * @param fullName
     * @return message JSON string
     */
    public final String buildMessageWithObjectJson(String topicId, String createdDate, String userId, String message, String topicName, String messageId, String fullName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // THREADNAME is read from storage at build time, while SHORTCUT and OBJECTID carry
            // whatever the caller passed. If topicId is not an integer, the parse throws before
            // any field is set and the method returns "{}".
            String curTopicName = getTopicName(Integer.parseInt(topicId));
            jsonObject.put("THREADID", topicId);
            jsonObject.put("CREATEDDATETIME", createdDate);
            jsonObject.put("USERID", userId);
            jsonObject.put("MESSAGECONTENT", message);
            jsonObject.put("THREADNAME", curTopicName);
            jsonObject.put("SHORTCUT", topicName);
            jsonObject.put("MESSAGEID", messageId);
            jsonObject.put("OBJECTID", fullName);
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jsonObject.toString();
    }

    /**
     * @desc builds the message JSON string for the given topic
     */
    public final String buildMessageJson(String topicId, String createdDate, String userId, String message, String topicName, String messageId) {
        // Produces the same fields as buildMessageWithObjectJson but without OBJECTID, and topicId
        // must likewise parse as an integer or the result is "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            String curTopicName = getTopicName(Integer.parseInt(topicId));
            jsonObject.put("THREADID", topicId);
            jsonObject.put("CREATEDDATETIME", createdDate);
            jsonObject.put("USERID", userId);
            jsonObject.put("MESSAGECONTENT", message);
            jsonObject.put("THREADNAME", curTopicName);
            jsonObject.put("SHORTCUT", topicName);
            jsonObject.put("MESSAGEID", messageId);
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jsonObject.toString();
    }

    /**
     * @desc send email to users for chat messages
     */
    public final String sendThreadEmail(int threadId, JSONArray emailUsers) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            StringBuilder emailBody = new StringBuilder();
            // Messages appear in the email in the order the DAO returns them.
            List<ChatMessage> messages = objThreadSubscriptions.getChatMessages(threadId);
            String topicName = getTopicName(threadId);
            // Every value taken from storage passes through escapeHtml before it enters the HTML
            // body.
            emailBody.append("<table>" + "<b><u>Topic Name : " + escapeHtml(topicName) + "</b></u>\n<br/>");
            for (ChatMessage message : messages) {
                emailBody.append("<b>" + escapeHtml(message.getCreatedBy()) + " [ " + escapeHtml(message.getCreatedDateTime()) + " ] - " + "</b>" + escapeHtml(message.getChatMessageContent()) + "\n<br/>");
            }
            emailBody.append("</table>" + "<br/>");
            // Only the addresses returned for the chosen users are added as recipients. With an
            // empty list, the email is still built and handed to EmailUtil.send with no
            // recipients.
            List<String> emailList = objThreadSubscriptions.getUserEmails(threadId, emailUsers);
            // send email to selected users
            EmailContext emails = new EmailContext();
            emails.setEmailContent(emailBody.toString());
            emails.setSubject("AMM Chat Messages for Topic " + topicName);
            for (String email : emailList) {
                emails.addToEmail(email);
            }
            EmailUtil.send(emails);
            // The success text includes the topic name. Any failure while loading, building or
            // sending ends in the fixed error text below.
            return topicName + " email send successfully";
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "Error sending Email";
    }

    /**
     * @desc escapes HTML special characters of the given value
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again. For example, <a&b> becomes &lt;a&amp;b&gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * @desc builds a plain text transcript of the topic messages
     */
    public static String getThreadTranscript(int threadId) {
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        try {
            StringBuilder transcriptBuilder = new StringBuilder();
            // Unlike sendThreadEmail, the name comes straight from the DAO, so a failed lookup
            // ends in the catch and the whole transcript becomes an empty string.
            transcriptBuilder.append("Topic Name : " + objThreadSubscriptions.getTopicName(threadId));
            transcriptBuilder.append(System.lineSeparator() + "-----------------------------------------------");
            List<ChatMessage> messages = objThreadSubscriptions.getChatMessages(threadId);
            for (ChatMessage message : messages) {
                transcriptBuilder.append(System.lineSeparator() + message.getCreatedBy() + " [" + message.getCreatedDateTime() + "] - " + message.getChatMessageContent());
            }
            // Strips anything shaped like a tag after the text is assembled. For example, "hi
            // <b>there</b>" becomes "hi there".
            return transcriptBuilder.toString().replaceAll("\\<[^>]*>", "");
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * @param entityId
     * @param entityType
     * @param userId
     * @param userRole
     * @return list of users to check permission
     */
    public static JSONArray getPermittedUsers(int entityId, int entityType, String userId, String userRole) {
        ThreadSubscriptions threadObj = new ThreadSubscriptions();
        try {
            // Map-level entities are checked against the map collaboration-tab permission key, and
            // every other entity type against the project chat permission key.
            if (entityType == OBJECT_TYPE_ID.MAPPING_LEVEL.getValue()) {
                return threadObj.getPermittedUsers(entityId, entityType, userId, userRole, "com.ads.mm.permission.mm.maptabs.collaboration");
            }
            return threadObj.getPermittedUsers(entityId, entityType, userId, userRole, "com.ads.mm.permission.mm.projects.chatcollaboration");
        } catch (DaoException e) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, e);
        }
        return null;
    }

    /**
     * @param objectId
     * @param objectTypeId
     * @param threadId
     * @param userId
     * @return chat object details
     */
    public static JSONArray getObjectThreads(int objectId, int objectTypeId, int threadId, String userId) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            return objThreadSubscriptions.getObjectThreads(objectId, objectTypeId, userId);
        } catch (DaoException daoException) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, daoException);
        }
        return null;
    }

    /**
     * @param userId
     * @return list of threads of the user
     */
    public static JSONArray getUserThreads(String userId) {
        try {
            ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
            return objThreadSubscriptions.getUserThreads(userId);
        } catch (Exception ex) {
            Logger.getLogger(ChatHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * @param threadId
     * @return y/n flag to mute or not
     */
    public static String getTopicMuteFlag(int threadId) {
        // There is no catch here, so any runtime failure from the DAO reaches the caller, unlike
        // the other lookups.
        ThreadSubscriptions objThreadSubscriptions = new ThreadSubscriptions();
        return objThreadSubscriptions.getTopicMuteFlag(threadId);
    }
}
