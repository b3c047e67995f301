package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.collaboration.chat.ChatMessage;
import com.ads.collaboration.chat.ChatThread;
import com.ads.collaboration.chat.ChatUser;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

/**
 * The chat repository (ChatHelper, ChatAction): topics on a project or mapping (CHAT_THREADS), their members with
 * their own mute flag (CHAT_THREAD_USERS), messages (CHAT_MESSAGES) and which user has read which message
 * (CHAT_MESSAGE_READS). Failures come out as the unchecked DaoException of RepositorySql's callers.
 */
public class ThreadSubscriptions {

	private static final String SQL = "unnamed.threadsubscriptions.";

	/** The topics of the object the user is a member of, with the user's unread message count. */
	public List<ChatThread> getChatThreads(int objectId, int objectTypeId, String userId) {
		return toThreads(RepositorySql.rows(SQL + "userThreads", userId, objectId, objectTypeId, userId));
	}

	/** True when the object already has a topic of that name. */
	public boolean topicExists(String topicName, int objectId, int objectTypeId) {
		return RepositorySql.row(SQL + "topicByName", topicName, objectId, objectTypeId, -1) != null;
	}

	/** Creates a topic on the object with its creator as first member; the user object is the new topic id. */
	public RequestStatus createChatThread(String topicName, String topicDescription, String archived, int objectTypeId,
			String userId, String muteFlag, int objectId) {
		int threadId = RepositorySql.insert(SQL + "insertThread", topicName, topicDescription, objectId, objectTypeId, userId,
				flag(archived), flag(muteFlag));
		addMember(threadId, userId);
		RequestStatus status = new RequestStatus(true, "Topic created");
		status.setUserObject(threadId);
		status.setId(String.valueOf(threadId));
		return status;
	}

	/** Every active user, selected when a member of the topic, read-only for the topic's creator and the caller. */
	public List<ChatUser> getChatUsers(int objectId, int objectTypeId, int threadId, UserDetails userDetails) {
		List<String> members = getTopicSubscriberIds(threadId);
		Map<String, String> thread = RepositorySql.row(SQL + "thread", threadId);
		List<ChatUser> users = new ArrayList<ChatUser>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "users")) {
			String id = row.get("USER_ID");
			boolean readonly = id.equals(userDetails.getUserId()) || (thread != null && id.equals(thread.get("CREATED_BY")));
			users.add(new ChatUser(id, members.contains(id), readonly));
		}
		return users;
	}

	/** The members of the topic; its creator read-only. */
	public List<ChatUser> getTopicUsers(int threadId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", threadId);
		List<ChatUser> users = new ArrayList<ChatUser>();
		for (String id : getTopicSubscriberIds(threadId)) {
			users.add(new ChatUser(id, true, thread != null && id.equals(thread.get("CREATED_BY"))));
		}
		return users;
	}

	/**
	 * Posts a message to the topic (read by its author): id = message id, user object = topic id, description = the
	 * time it was posted. Refused on an archived or unknown topic.
	 */
	public RequestStatus updateChatThread(int topicId, String message, String userId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		if (thread == null || "Y".equals(thread.get("ARCHIVED"))) {
			RequestStatus status = new RequestStatus(false, "Topic is not open");
			status.setUserObject("0");
			return status;
		}
		Timestamp now = CommonDao.getDateTime();
		int messageId = RepositorySql.insert(SQL + "insertMessage", topicId, message, userId, now);
		updateReadStatusByMessage(userId, messageId);
		RequestStatus status = new RequestStatus(true, "Message added", CommonDao.getDateString(now));
		status.setId(String.valueOf(messageId));
		status.setUserObject(String.valueOf(topicId));
		return status;
	}

	public List<ChatMessage> getChatMessages(int topicId) {
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "messages", topicId)) {
			messages.add(new ChatMessage(row.get("MESSAGE_ID"), row.get("MESSAGE_CONTENT"), row.get("CREATED_BY"),
					CommonDao.getFormatedDateSS(row.get("CREATED_DATETIME"))));
		}
		return messages;
	}

	/** Makes the users of the list ({"username": id}) the members of the topic; its creator stays a member. */
	public RequestStatus addUsersToTopic(int topicId, JSONArray users) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		if (thread == null) {
			return new RequestStatus(false, "Topic not found");
		}
		List<String> wanted = usernames(users);
		wanted.add(thread.get("CREATED_BY"));
		for (String member : getTopicSubscriberIds(topicId)) {
			if (!wanted.contains(member)) {
				RepositorySql.update(SQL + "removeMember", topicId, member);
			}
		}
		for (String user : wanted) {
			addMember(topicId, user);
		}
		return new RequestStatus(true, "Users assigned");
	}

	public boolean threadExists(int topicId) {
		return RepositorySql.row(SQL + "thread", topicId) != null;
	}

	public List<ChatThread> getObjectThreadList(int objectId, int objectTypeId) {
		return toThreads(RepositorySql.rows(SQL + "objectThreads", objectId, objectTypeId));
	}

	public List<ChatThread> getObjectsThreadList(List<String> objectIds, int objectTypeId) {
		List<ChatThread> threads = new ArrayList<ChatThread>();
		for (String objectId : objectIds) {
			threads.addAll(getObjectThreadList(Integer.parseInt(objectId), objectTypeId));
		}
		return threads;
	}

	/** Deletes the topics with their members, messages and read marks. */
	public void deleteThreads(List<ChatThread> threads) {
		for (ChatThread thread : threads) {
			for (String key : new String[] { "deleteReads", "deleteMessages", "deleteMembers", "deleteThread" }) {
				RepositorySql.update(SQL + key, thread.getThreadId());
			}
		}
	}

	public boolean isThreadArchived(int topicId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		return thread != null && "Y".equals(thread.get("ARCHIVED"));
	}

	/** True when another topic of the object has that name. */
	public boolean objectTopicExists(String topicId, String topicName, int objectId, int objectTypeId) {
		return RepositorySql.row(SQL + "topicByName", topicName, objectId, objectTypeId, Integer.parseInt(topicId)) != null;
	}

	/** Renames the topic and sets its description; the user object is the topic id. */
	public RequestStatus createObjectThread(int topicId, String topicName, String topicDescription, String userId) {
		if (RepositorySql.update(SQL + "updateThread", topicName, topicDescription, topicId) == 0) {
			RequestStatus status = new RequestStatus(false, "Topic not found");
			status.setUserObject("0");
			return status;
		}
		RequestStatus status = new RequestStatus(true, "Topic updated");
		status.setUserObject(topicId);
		return status;
	}

	public boolean isUserInTopic(int topicId, String userId) {
		return getTopicSubscriberIds(topicId).contains(userId);
	}

	public String getTopicName(int topicId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		return thread == null ? null : thread.get("THREAD_NAME");
	}

	/** The id of the project or mapping the topic is on. */
	public String getTopicObjectId(String topicId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", Integer.parseInt(topicId));
		return thread == null ? "" : thread.get("OBJECT_ID");
	}

	/** "Y" when the topic was created muted, else "N". */
	public String getTopicMuteFlag(int topicId) {
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		return thread == null ? "N" : flag(thread.get("MUTE_FLAG"));
	}

	/** The other members of the topic with their own mute flag ("N" = notified normally). */
	public Map<String, String> getNotificationFlags(int topicId, String userId) {
		Map<String, String> flags = new LinkedHashMap<String, String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "members", topicId)) {
			if (!row.get("USER_ID").equals(userId)) {
				flags.put(row.get("USER_ID"), flag(row.get("MUTE_FLAG")));
			}
		}
		return flags;
	}

	/** The other members that muted the topic for themselves. */
	public List<String> getTopicMuteUsers(int topicId, String userId) {
		List<String> users = new ArrayList<String>();
		for (Map.Entry<String, String> e : getNotificationFlags(topicId, userId).entrySet()) {
			if ("Y".equals(e.getValue())) {
				users.add(e.getKey());
			}
		}
		return users;
	}

	/** The e-mail addresses of the users of the list ({"username": id}) that have one. */
	public List<String> getUserEmails(int threadId, JSONArray users) {
		List<String> emails = new ArrayList<String>();
		for (String user : usernames(users)) {
			String email = RepositorySql.value(SQL + "userEmail", user);
			if (email != null && !email.trim().isEmpty()) {
				emails.add(email.trim());
			}
		}
		return emails;
	}

	/** The other active users whose roles hold the chat permission: [{"username", "fullname"}]. */
	public JSONArray getPermittedUsers(int entityId, int entityType, String userId, String roleId, String permissionKey) {
		JSONArray users = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "permittedUsers", permissionKey, userId)) {
			users.put(new JSONObject().put("username", row.get("USER_ID")).put("fullname", row.get("USER_FULL_NAME")));
		}
		return users;
	}

	/** The topic of the object with the given id, as the user sees it in the chat pane. */
	public JSONArray getObjectThreads(int topicId, int objectId, String userId) {
		JSONArray topics = new JSONArray();
		Map<String, String> thread = RepositorySql.row(SQL + "thread", topicId);
		if (thread != null && String.valueOf(objectId).equals(thread.get("OBJECT_ID"))) {
			topics.put(new JSONObject().put("THREADID", topicId).put("THREADNAME", thread.get("THREAD_NAME"))
					.put("THREADDESCRIPTION", thread.get("THREAD_DESCRIPTION")).put("OBJECTID", objectId)
					.put("OBJECTTYPEID", thread.get("OBJECT_TYPE_ID")).put("CREATEDBY", thread.get("CREATED_BY"))
					.put("ARCHIVED", flag(thread.get("ARCHIVED"))).put("MUTEFLAG", flag(thread.get("MUTE_FLAG")))
					.put("ISMEMBER", isUserInTopic(topicId, userId)));
		}
		return topics;
	}

	/** The messages of the topic as JSON. */
	public JSONArray getUserThreads(String topicId) {
		JSONArray messages = new JSONArray();
		for (ChatMessage message : getChatMessages(Integer.parseInt(topicId))) {
			messages.put(new JSONObject().put("MESSAGEID", message.getChatMessageId()).put("MESSAGECONTENT", message.getChatMessageContent())
					.put("USERID", message.getCreatedBy()).put("CREATEDDATETIME", message.getCreatedDateTime()));
		}
		return messages;
	}

	/** The members of the topic other than the user. */
	public List<String> getAssignedUserIds(int topicId, String userId) {
		List<String> users = getTopicSubscriberIds(topicId);
		users.remove(userId);
		return users;
	}

	public List<String> getAssociatedUserIds(int topicId, String userId) {
		return getAssignedUserIds(topicId, userId);
	}

	public List<String> getTopicUserIds(int topicId, String userId) {
		return getTopicSubscriberIds(topicId);
	}

	/** The members of the topic. */
	public List<String> getTopicSubscriberIds(int topicId) {
		List<String> users = new ArrayList<String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "members", topicId)) {
			users.add(row.get("USER_ID"));
		}
		return users;
	}

	public boolean archiveTopic(int topicId) {
		return RepositorySql.update(SQL + "archive", "Y", topicId) > 0;
	}

	public boolean restoreTopic(int topicId) {
		return RepositorySql.update(SQL + "archive", "N", topicId) > 0;
	}

	/** Switches the user's own mute flag of the topic; the new flag, or "" when the user is no member. */
	public String toggleMuteFlag(int topicId, String userId) {
		String current = getNotificationFlags(topicId, null).get(userId);
		if (current == null) {
			return "";
		}
		String next = "Y".equals(current) ? "N" : "Y";
		RepositorySql.update(SQL + "setMemberMute", next, topicId, userId);
		return next;
	}

	/** Marks every message of the topic read by the user. */
	public boolean updateReadStatusByTopic(String userId, int topicId) {
		RepositorySql.update(SQL + "readTopic", userId, topicId, userId);
		return true;
	}

	public boolean updateReadStatusByMessage(String userId, int messageId) {
		RepositorySql.update(SQL + "readMessage", userId, messageId, userId);
		return true;
	}

	private void addMember(int topicId, String userId) {
		RepositorySql.update(SQL + "addMember", topicId, userId, topicId, userId);
	}

	private static String flag(String value) {
		return "Y".equalsIgnoreCase(value) ? "Y" : "N";
	}

	private static List<String> usernames(JSONArray users) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < users.length(); i++) {
			String name = users.getJSONObject(i).optString("username");
			if (!name.isEmpty() && !names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	private static List<ChatThread> toThreads(List<Map<String, String>> rows) {
		List<ChatThread> threads = new ArrayList<ChatThread>();
		for (Map<String, String> row : rows) {
			ChatThread thread = new ChatThread();
			thread.setThreadId(Integer.parseInt(row.get("THREAD_ID")));
			thread.setThreadName(row.get("THREAD_NAME"));
			thread.setThreadDescription(row.get("THREAD_DESCRIPTION"));
			thread.setObjectId(Integer.parseInt(row.get("OBJECT_ID")));
			thread.setObjectTypeId(Integer.parseInt(row.get("OBJECT_TYPE_ID")));
			thread.setCreatedBy(row.get("CREATED_BY"));
			thread.setCreatedDateTime(CommonDao.getFormatedDateSS(row.get("CREATED_DATETIME")));
			thread.setArchived(flag(row.get("ARCHIVED")));
			thread.setMuteFlag(flag(row.get("MUTE_FLAG")));
			thread.setUnreadCount(Integer.parseInt(row.get("UNREAD_COUNT")));
			threads.add(thread);
		}
		return threads;
	}
}
