/*
 * A process-wide registry, kept in a static concurrent map, of websocket connections that
 * subscribe to an event for one object. Each subscription list is a copy-on-write list. Register
 * and unregister both notify WebSocketServer after changing the list. Both register and
 * getListeners drop connections whose session has closed, so stale entries are pruned lazily
 * rather than on disconnect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import com.ads.websocket.WebSocketServer;

/**
 * Which websocket connections listen to which event, per object: a REGISTER message
 * {ACTION_NAME, EVENT_NAME, OBJECT_ID} adds the connection, UNREGISTER removes it.
 */
public class ConnectionRegistry {
	private static final Map<String, List<WebSocketConnection>> listeners = new ConcurrentHashMap<String, List<WebSocketConnection>>();

	private static String key(String eventName, String objectId) {
		// optString returns "" for a missing OBJECT_ID, and a null id here becomes "" as well, so
		// "ORDER_SAVED" with no object maps to the key "ORDER_SAVED|" on both paths.
		return eventName + "|" + (objectId == null ? "" : objectId);
	}

	public static void register(JSONObject message, WebSocketConnection connection) {
		String eventName = message.optString("EVENT_NAME");
		List<WebSocketConnection> list = listeners.computeIfAbsent(key(eventName, message.optString("OBJECT_ID")),
				k -> new CopyOnWriteArrayList<WebSocketConnection>());
		// Entries with a null session are never pruned; only sessions known to be closed are
		// removed.
		list.removeIf(c -> c.session != null && !c.session.isOpen());
		// Registering the same connection twice leaves a single entry.
		if (!list.contains(connection)) {
			list.add(connection);
		}
		WebSocketServer.registrationNotification(eventName, connection);
	}

	public static void unregister(JSONObject message, WebSocketConnection connection) {
		String eventName = message.optString("EVENT_NAME");
		List<WebSocketConnection> list = listeners.get(key(eventName, message.optString("OBJECT_ID")));
		if (list != null) {
			// An emptied list stays in the map under its key.
			list.remove(connection);
		}
		WebSocketServer.deregistrationNotification(eventName, connection);
	}

	/** The open connections listening to the event for the object. */
	public static ArrayList<WebSocketConnection> getListeners(String eventName, String objectId) {
		ArrayList<WebSocketConnection> open = new ArrayList<WebSocketConnection>();
		List<WebSocketConnection> list = listeners.get(key(eventName, objectId));
		if (list != null) {
			for (WebSocketConnection connection : list) {
				if (connection.session != null && connection.session.isOpen()) {
					open.add(connection);
				} else if (connection.session != null) {
					// Removing during the loop is allowed because a CopyOnWriteArrayList iterator
					// walks a snapshot taken when the loop began.
					list.remove(connection);
				}
			}
		}
		return open;
	}
}
