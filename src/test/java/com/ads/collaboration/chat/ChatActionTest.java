/*
 * Tests chat topics attached to one object: topics are created as admin, members are added, and
 * messages are posted. A second user listens on the chat websocket for the live notices these
 * actions send. Topic creation answers "1-<id>" on success and "2" when the name is already taken
 * on the object, and topic returns that answer unchanged. Archive state is read back from
 * getTopics through find. All tests attach topics to the same object, so names that must not clash
 * get a nanoTime suffix.
 */
package com.ads.collaboration.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** Chat topics on a project, their members, messages and live notices. */
public class ChatActionTest {

	/**
	 * Used for every call except the membership check, which runs as a separate user.
	 */
	private static AppTestSupport.Client admin;

	@BeforeClass
	public static void start() throws Exception {
		admin = AppTestSupport.login();
		try (java.sql.Connection c = AppTestSupport.db()) {
			// MERGE with KEY (USER_ID) inserts the user or updates the existing row, so the class
			// can run again on the same database.
			c.createStatement().executeUpdate("MERGE INTO USERS (USER_ID, USER_FULL_NAME, USER_EMAIL_ADDR, USER_ACTIVE) KEY (USER_ID) VALUES ('chatbob', 'Bob', 'bob@localhost', 1)");
		}
	}

	/**
	 * Returns the trimmed raw answer, so callers can test both the success form and the duplicate
	 * form.
	 */
	private static String topic(String name) {
		return admin.post("/ChatAction/addTopic.erwin", "TopicName", name, "TopicDescription", "about " + name, "isArchieved", "N", "objectTypeId", "6",
				"objectId", "41", "muteFlag", "N").body.trim();
	}

	/** A topic is created, a member added and a message posted; the member hears both over the websocket, and the topic lists the message. */
	@Test
	public void postsMessagesToTopicMembersLive() throws Exception {
		String created = topic("Release plan");
		assertTrue(created, created.startsWith("1-"));
		// Drops the "1-" prefix: "1-57" gives "57".
		String topicId = created.substring(2);

		// The handler runs on the websocket container's thread, so frames pass through a
		// thread-safe queue that the test polls.
		BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
		Session bob = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			@Override
			public void onOpen(Session session, EndpointConfig config) {
				session.addMessageHandler(new MessageHandler.Whole<String>() {
					@Override
					public void onMessage(String text) {
						frames.add(text);
					}
				});
			}
		}, ClientEndpointConfig.Builder.create().build(),
				URI.create(AppTestSupport.start().replace("http", "ws") + "/ChatWebsocketEndpoint?Module=MM&ConnectionType=chat&UserID=chatbob"));
		try {
			// The first frame after connecting is a Ping. Each poll waits up to ten seconds and
			// takes the next frame in order, so the expected frames must be read in this sequence.
			assertEquals("Ping", new JSONObject(frames.poll(10, TimeUnit.SECONDS)).getString("ResponseType"));
			// Answers "1" when the user is added to the topic.
			assertEquals("1", admin.post("/ChatAction/assignUsersToThread.erwin", "threadId", topicId, "shortCutLink", "",
					"jsonUserList", new JSONArray().put(new JSONObject().put("username", "chatbob")).toString()).body.trim());
			// Being added to a topic notifies the new member with ADD_TOPIC.
			assertEquals("ADD_TOPIC", new JSONObject(frames.poll(10, TimeUnit.SECONDS)).getString("ResponseType"));

			assertEquals(topicId, admin.post("/ChatAction/addMessage.erwin", "TopicId", topicId, "chatMsgContent", "Freeze on Friday",
					"shortCutLink", "").body.trim());
			// The notice carries the message as JSON text in Data, which is parsed a second time.
			JSONObject notice = new JSONObject(frames.poll(10, TimeUnit.SECONDS));
			assertEquals("NEW_MESSAGE", notice.getString("ResponseType"));
			assertEquals("Freeze on Friday", new JSONObject(notice.getString("Data")).getString("MESSAGECONTENT"));
		} finally {
			// Closing in finally releases the socket even when an assertion above fails.
			bob.close();
		}
		// The stored message is also listed, with the admin user as its author.
		JSONArray messages = new JSONObject(admin.get("/ChatAction/getMessages.erwin?TopicId=" + topicId).body).getJSONArray("messageList");
		assertEquals("Freeze on Friday", messages.getJSONObject(0).getString("chatMessageContent"));
		assertEquals("admin", messages.getJSONObject(0).getString("createdBy"));
	}

	/** A second topic of the same name on the object is refused (answer 2); archiving and restoring a topic flips its state. */
	@Test
	public void refusesDuplicateTopicsAndArchivesAndRestores() {
		String topicId = topic("Cutover").substring(2);
		// The lower-case name is refused, so duplicate names are compared without regard to case.
		assertEquals("2", topic("cutover"));
		// The test expects this call to leave the topic archived, as the getTopics read that
		// follows shows.
		assertEquals("true", admin.post("/ChatAction/canUserdeleteTopic.erwin", "TopicId", topicId).body.trim());
		JSONArray threads = new JSONObject(admin.get("/ChatAction/getTopics.erwin?objectId=41&objectTypeId=6").body).getJSONArray("threadList");
		assertEquals("Y", find(threads, topicId).getString("archived"));
		// Restore takes the object id as well as the topic id.
		assertEquals("true", admin.post("/ChatAction/restoreTopic.erwin", "TopicId", topicId, "objectId", "41").body.trim());
		threads = new JSONObject(admin.get("/ChatAction/getTopics.erwin?objectId=41&objectTypeId=6").body).getJSONArray("threadList");
		assertEquals("N", find(threads, topicId).getString("archived"));
	}

	/** Deleting a topic archives it. */
	@Test
	public void deletesTopic() {
		String topicId = topic("Retired " + System.nanoTime()).substring(2);
		assertEquals("true", admin.post("/ChatAction/deleteTopic.erwin", "topicid", topicId).body.trim());
		JSONArray threads = new JSONObject(admin.get("/ChatAction/getTopics.erwin?objectId=41&objectTypeId=6").body).getJSONArray("threadList");
		assertEquals("Y", find(threads, topicId).getString("archived"));
	}

	/** Loading the menu options of an archived topic offers its restore and leaves it archived. */
	@Test
	public void menuOptionsLeaveAnArchivedTopicArchived() {
		String topicId = topic("Archived " + System.nanoTime()).substring(2);
		assertEquals("true", admin.post("/ChatAction/deleteTopic.erwin", "topicid", topicId).body.trim());
		// Answers "true" for the archived topic and must leave its archived state unchanged.
		assertEquals("true", admin.post("/ChatAction/LoadChatMenuOptions.erwin", "TopicId", topicId).body.trim());
		JSONArray threads = new JSONObject(admin.get("/ChatAction/getTopics.erwin?objectId=41&objectTypeId=6").body).getJSONArray("threadList");
		assertEquals("Y", find(threads, topicId).getString("archived"));
	}

	/** The downloaded transcript holds the messages as written. */
	@Test
	public void downloadsTranscriptAsWritten() {
		String topicId = topic("Notes " + System.nanoTime()).substring(2);
		admin.post("/ChatAction/addMessage.erwin", "TopicId", topicId, "chatMsgContent", "Tom's Q&A", "shortCutLink", "");
		String transcript = admin.get("/ChatAction/getMessagesAsFile.erwin?topicid=" + topicId).body;
		// Each transcript line holds a bracketed prefix, then " - " and the text, with the
		// apostrophe and ampersand kept unescaped.
		assertTrue(transcript, transcript.contains("] - Tom's Q&A"));
	}

	/** Only a member of a topic adds users to it. */
	@Test
	public void onlyMembersAssignUsers() throws Exception {
		String topicId = topic("Members " + System.nanoTime()).substring(2);
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// A role, a user holding it and one permission are inserted so that a second account
			// can log in without being a member of the topic.
			s.executeUpdate("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles.chatcarol', 'chatcarol', 0)");
			s.executeUpdate("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('chatcarol', 'Carol', '"
					+ new com.zalnorex.mm.util.CryptoLibrary().encrypt("carol-pw") + "', 'chatcarol', 'D', 'E')");
			s.executeUpdate("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES ('chatcarol', 'com.ads.roles.chatcarol')");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles.chatcarol', 'com.ads.mm.permission.mm', 1)");
		}
		AppTestSupport.Client carol = AppTestSupport.login("chatcarol", "carol-pw");
		// The caller is not a member of the admin's topic, so the assignment answers "0".
		assertEquals("0", carol.post("/ChatAction/assignUsersToThread.erwin", "threadId", topicId, "shortCutLink", "", "jsonUserList",
				new JSONArray().put(new JSONObject().put("username", "chatcarol")).toString()).body.trim());
		assertEquals("false", carol.post("/ChatAction/canUserAssignTopic.erwin", "TopicId", topicId).body.trim());
	}

	/**
	 * Searches the list in order by threadId, which arrives as a number and is compared as text; a
	 * missing topic fails with the whole list in the message.
	 */
	private static JSONObject find(JSONArray threads, String id) {
		for (int i = 0; i < threads.length(); i++) {
			if (String.valueOf(threads.getJSONObject(i).getInt("threadId")).equals(id)) {
				return threads.getJSONObject(i);
			}
		}
		throw new AssertionError("topic " + id + " not listed: " + threads);
	}
}
