package unnamed;

import javax.websocket.Session;

/** One open chat websocket (ChatWebsocketEndpoint): the module, connection type and user it was opened for, and its session. */
public class ChatConnection {

	public String module;
	public String connectionType;
	public Session session;
	public String userId;
}
