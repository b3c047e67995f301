package unnamed;

import javax.servlet.http.HttpSession;
import javax.websocket.Session;

import org.apache.log4j.Logger;

/** One open websocket of a logged-in user: its number, the user's HTTP session and the websocket session. */
public class WebSocketConnection {

	private static final Logger logger = Logger.getLogger(WebSocketConnection.class);

	public final int connectionId;
	public HttpSession httpSession;
	public Session session;

	public WebSocketConnection(int connectionId, HttpSession httpSession) {
		this.connectionId = connectionId;
		this.httpSession = httpSession;
	}

	/** Sends a text message on an open websocket session; failures are logged. */
	public static void send(String message, Session session) {
		try {
			if (session != null && session.isOpen()) {
				session.getBasicRemote().sendText(message);
			}
		} catch (Exception e) {
			logger.error("Could not send a websocket message", e);
		}
	}
}
