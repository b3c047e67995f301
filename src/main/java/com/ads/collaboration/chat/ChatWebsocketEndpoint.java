/*
 * Accepts websocket connections and records each one in a static map, keyed by a ChatConnection
 * built from the Module, ConnectionType and UserID request parameters. ChatHelper iterates that
 * map to push JSON notifications through textDataSender, and incoming client text is ignored.
 * Closed sessions are pruned from the map whenever any connection opens or closes.
 */
package com.ads.collaboration.chat;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import unnamed.ChatConnection;

@ServerEndpoint(value = "/ChatWebsocketEndpoint")
public class ChatWebsocketEndpoint {

    /**
     * A concurrent map lets ChatHelper iterate it while sessions open and close on other threads,
     * without a ConcurrentModificationException.
     */
    public static final ConcurrentMap<ChatConnection, Session> connections = new ConcurrentHashMap<ChatConnection, Session>();

    @OnOpen
    public void onNewConnectionFromClient(Session incomingSession, EndpointConfig config) {
        try {
            connections.put(getUserDefinedConnectionObject(incomingSession), incomingSession);
            // The fixed Ping reply uses the same ResponseType and Data shape that
            // ChatHelper.buildJsonResponse produces, so clients parse it the same way.
            incomingSession.getBasicRemote().sendText("{\"ResponseType\":\"Ping\",\"Data\":\" Server Response Connection Opened\"}");
            // Each new connection also sweeps out any sessions in the map that are no longer open.
            ConnectionCleanUp(incomingSession);
        } catch (Exception ex) {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @OnMessage
    public void OnIncomingMessageFromClient(String strMessage, Session incomingSession) {
        //No Incoming Message from Client side, hence no handlers are added.
    }

    @OnError
    public void SocketErroHandler(Throwable throwable) {
        try {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, "Error in Websocket broadcast", throwable);
        } catch (Exception ex) {
        }
    }

    @OnClose
    public void onConnectionClose(Session incomingSession) {
        try {
            ConnectionCleanUp(incomingSession);
        } catch (Exception ex) {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Remove Closed/stale connections from Connections list
     */
    public static void ConnectionCleanUp(Session incomingSession) {
        try {
            for (Map.Entry<ChatConnection, Session> connetionEntry : connections.entrySet()) {
                // Removing entries during the loop is allowed because ConcurrentHashMap iterators
                // tolerate concurrent changes.
                if (!connetionEntry.getValue().isOpen()) {
                    connections.remove(connetionEntry.getKey());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void textDataSender(Session incomingSession, String strMessage) {
        try {
            // A session that closed after the map was read is skipped without error. A send
            // IOException is logged and not rethrown, so one failing client does not stop the
            // callers' loops.
            if (incomingSession.isOpen()) {
                incomingSession.getBasicRemote().sendText(strMessage);
            }
        } catch (IOException ex) {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns application specific connection Object populated with required
     * details for each session
     */
    public ChatConnection getUserDefinedConnectionObject(Session session) {
        ChatConnection uChat = new ChatConnection();
        try {
            Map<String, List<String>> reqParamMap = session.getRequestParameterMap();
            // A missing parameter throws a NullPointerException that is only logged. The fields
            // after it stay unset, yet the ChatConnection is still returned and stored in the map.
            String module_name = reqParamMap.get("Module").get(0);
            uChat.module = module_name;
            String connection_type = reqParamMap.get("ConnectionType").get(0);
            uChat.connectionType = connection_type;
            uChat.session = session;
            String UserName = reqParamMap.get("UserID").get(0);
            uChat.userId = UserName;
        } catch (Exception err) {
            Logger.getLogger(ChatWebsocketEndpoint.class.getName()).log(Level.SEVERE, null, err);
        }
        return uChat;
    }
}
