/*
 * Runs a WebSocket endpoint at /WebSocketServer that tracks each client connection and routes its
 * JSON messages. Opening a socket takes the HTTP session that the configurator placed in the user
 * properties, numbers the connection from a shared counter and stores it in a static map. Each
 * incoming message is parsed for ACTION_NAME: REGISTER and UNREGISTER go to ConnectionRegistry,
 * and every other name goes to the ActionProcessor registered under it. The static maps are shared
 * by all endpoint instances, while the instance fields hold only the connection opened on this
 * one.
 */
package com.ads.websocket;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpSession;
import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.json.JSONObject;

import unnamed.ActionProcessor;
import unnamed.ConnectionRegistry;
import unnamed.WebSocketConnection;
import unnamed.WebSocketEndpointConfigurator;

@ServerEndpoint(value = "/WebSocketServer", configurator = WebSocketEndpointConfigurator.class)
public class WebSocketServer {
	/**
	 * Last id handed out; ids start at 1 because the counter is pre-incremented before use.
	 */
	private static int connectionCounter = 0;
	private static HashMap<Integer, WebSocketConnection> connections = new HashMap<Integer, WebSocketConnection>();
	/**
	 * Maps an action or event name to its handler; a name with no entry, or whose entry was set to
	 * null, is silently skipped by executeAction and the two notification methods.
	 */
	private static HashMap<String, ActionProcessor> actionProcessors = new HashMap<String, ActionProcessor>();
	private HttpSession httpSession;
	private WebSocketConnection currentConnection;
	/**
	 * A Callback method that is called when the Server receive a New Socket
	 * connection request from the Client
	 * 
	 * @param session
	 */
	@OnOpen
	public void onNewConnectionFromClient(Session session, EndpointConfig config) {
		httpSession = (HttpSession) config.getUserProperties().get("httpSession");
		int connectionId;
		// Locks the class object, the same monitor the static synchronized methods use, so two
		// clients opening at once cannot get the same id.
		synchronized (WebSocketServer.class) {
			connectionId = ++connectionCounter;
		}
		WebSocketConnection connection = new WebSocketConnection(connectionId, httpSession);
		connection.httpSession = httpSession;
		connection.session = session;
		addWebSocketConnection(connectionId, connection);
		currentConnection = connection;
	}

	/**
	 * A call back method which is called when the Socket connection is closed
	 * 
	 * @param session
	 */
	@OnClose
	public void onConnectionClose(Session session) {
		// Falls back to the latest counter value only when this instance never recorded a
		// connection.
		removeWebSocketConnection(currentConnection != null ? currentConnection.connectionId : connectionCounter);
	}

	@OnMessage
	public void OnIncomingMessageFromClient(String messageFromClient, Session session) {
		JSONObject receivedJSVendor = null;
	    try {
	        receivedJSVendor = new JSONObject(messageFromClient.toString());
	        switch (receivedJSVendor.getString("ACTION_NAME")) {
	            case "REGISTER" : ConnectionRegistry.register(receivedJSVendor, currentConnection);
	                break;
	            case "UNREGISTER" : ConnectionRegistry.unregister(receivedJSVendor, currentConnection);
	                      break;
	            // Any other action name is dispatched by name; bad JSON, a missing ACTION_NAME or
	            // a handler exception lands in the catch below, which prints the stack trace and
	            // drops the message.
	            default: executeAction(receivedJSVendor.getString("ACTION_NAME"), receivedJSVendor, currentConnection);
	        }
	    }
	    catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}

	@OnError
	public void SocketErroHandler(Throwable e) {
		try {
			java.util.logging.Logger logger = java.util.logging.Logger.getLogger("Error happened in websocket broadcast ");
			logger.log(java.util.logging.Level.SEVERE, "Error happened in websocket broadcast", e);
		} catch (Exception e2) {

		}
	}

	public static synchronized void addWebSocketConnection(int connectionId, WebSocketConnection connection) {
		connections.put(connection.connectionId, connection);
	}

	public static synchronized void removeWebSocketConnection(int connectionId) {
		// Leaves the id in the map mapped to null rather than deleting it, so
		// getWebSocketConnection then returns null for a closed connection.
		connections.put(connectionId, null);
	}

	public static synchronized WebSocketConnection getWebSocketConnection(int connectionId) {
		return connections.get(connectionId);
	}
	
	public static void executeAction(String actionName, JSONObject actionDetails, WebSocketConnection currentConnection) {
		ActionProcessor actionProcessor = actionProcessors.get(actionName);
		if (actionProcessor != null) {
			actionProcessor.execute(actionName, actionDetails, currentConnection);
		}
	}

	public static void registrationNotification(String eventName, WebSocketConnection currentConnection) {
		ActionProcessor actionProcessor = actionProcessors.get(eventName);
		if (actionProcessor != null) {		 
			actionProcessor.onRegister(currentConnection);
		}	
	}
	
	public static void deregistrationNotification(String eventName, WebSocketConnection currentConnection) {
		ActionProcessor actionProcessor = actionProcessors.get(eventName);
		if (actionProcessor != null) {		 
			actionProcessor.onDeregister(currentConnection);
		}	
	}
	
	public static void registerActionProcessor(String actionName, ActionProcessor actionProcessor) {
		if (actionProcessor != null) {
			actionProcessors.put(actionName, actionProcessor);
		}
	}

	public static void deregisterActionProcessor(String actionName, ActionProcessor actionProcessor) {
		if (actionProcessor != null) {
			// Only a non-null processor argument clears the entry; the stored handler is replaced
			// by null without being compared with the argument, so any non-null value removes
			// whatever is registered under the name.
			actionProcessors.put(actionName, null);
		}
	}
	
	public static ArrayList<WebSocketConnection> getListeners(String eventName, String objectID) {
		return (ConnectionRegistry.getListeners(eventName, objectID));
	}

}
