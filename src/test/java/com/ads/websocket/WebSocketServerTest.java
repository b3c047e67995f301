/*
 * Exercises the websocket server end to end: a test processor is registered under ECHO, a client
 * connects to /WebSocketServer, and JSON frames keyed by ACTION_NAME drive register, echo and
 * unregister. Two queues carry results from server and client threads to the test thread: events
 * gets the processor's register and deregister callbacks, frames gets text the client receives.
 * Each step waits on a queue before checking listener state, so the checks run only after the
 * server has handled the frame.
 */
package com.ads.websocket;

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

import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

import unnamed.ActionProcessor;
import unnamed.WebSocketConnection;

/** The websocket event bus: listeners per event and object, and the action processors registered by name. */
public class WebSocketServerTest {

	/** A client registers for an event of an object, is listed as its listener, and an action it sends reaches the processor, which answers it. */
	@Test
	public void registersListenersAndRunsActions() throws Exception {
		// Thread-safe queue, since the callbacks run on the server's threads rather than the
		// test's.
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// ECHO is both the action name of the echo frame and the event name in the REGISTER and
		// UNREGISTER frames below.
		WebSocketServer.registerActionProcessor("ECHO", new ActionProcessor() {
			@Override
			public void execute(String actionName, JSONObject details, WebSocketConnection connection) {
				// Replies on the session that sent the action, so the answer reaches this client's
				// message handler.
				WebSocketConnection.send("echo:" + details.getString("TEXT"), connection.session);
			}

			@Override
			public void onRegister(WebSocketConnection connection) {
				events.add("registered");
			}

			@Override
			public void onDeregister(WebSocketConnection connection) {
				events.add("deregistered");
			}
		});
		BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
		// The handler is attached in onOpen, before any frame is sent, so no reply can arrive
		// unhandled; the URL swaps "http" for "ws" in the base address.
		Session client = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			@Override
			public void onOpen(Session session, EndpointConfig config) {
				session.addMessageHandler(new MessageHandler.Whole<String>() {
					@Override
					public void onMessage(String text) {
						frames.add(text);
					}
				});
			}
		}, ClientEndpointConfig.Builder.create().build(), URI.create(AppTestSupport.start().replace("http", "ws") + "/WebSocketServer"));
		try {
			client.getBasicRemote().sendText(new JSONObject().put("ACTION_NAME", "REGISTER").put("EVENT_NAME", "ECHO").put("OBJECT_ID", "77").toString());
			// poll returns null after 10 seconds, failing the assertion instead of hanging the
			// test.
			assertEquals("registered", events.poll(10, TimeUnit.SECONDS));
			assertEquals(1, WebSocketServer.getListeners("ECHO", "77").size());
			// Listeners are looked up by event and object id together; object 78 shares the event
			// but has none.
			assertTrue(WebSocketServer.getListeners("ECHO", "78").isEmpty());

			client.getBasicRemote().sendText(new JSONObject().put("ACTION_NAME", "ECHO").put("TEXT", "hello").toString());
			assertEquals("echo:hello", frames.poll(10, TimeUnit.SECONDS));

			// Unregister must name the same event and object as the register frame to remove that
			// listener.
			client.getBasicRemote().sendText(new JSONObject().put("ACTION_NAME", "UNREGISTER").put("EVENT_NAME", "ECHO").put("OBJECT_ID", "77").toString());
			assertEquals("deregistered", events.poll(10, TimeUnit.SECONDS));
			assertTrue(WebSocketServer.getListeners("ECHO", "77").isEmpty());
		} finally {
			// Closes the session even when an assertion fails.
			client.close();
		}
	}
}
