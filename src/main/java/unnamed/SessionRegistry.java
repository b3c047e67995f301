package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpSession;

/**
 * The logged-in users' sessions, by user id (registered at login).
 */
public class SessionRegistry {

	/**
	 * One registry for the whole process; the map is concurrent and each user's list is
	 * copy-on-write, so sessions can be added, removed and iterated without locking, and no method
	 * here removes a user's entry.
	 */
	private static final SessionRegistry instance = new SessionRegistry();

	/** user id -> that user's sessions */
	public final Map<String, SessionEntry> sessions = new ConcurrentHashMap<>();

	/** The sessions of one user. */
	public static class SessionEntry {
		public final String userId;
		public final List<HttpSession> sessions = new CopyOnWriteArrayList<>();

		public SessionEntry(String userId) {
			this.userId = userId;
		}

		/** Ends every session of the given entry. */
		public void invalidate(SessionEntry entry) {
			for (HttpSession session : entry.sessions) {
				try {
					// A session already ended throws IllegalStateException, which is ignored so
					// the rest still get invalidated.
					session.invalidate();
				} catch (IllegalStateException alreadyInvalidated) {
					// nothing left to end
				}
			}
			entry.sessions.clear();
		}
	}

	public static SessionRegistry getInstance() {
		return instance;
	}

	public void register(String userId, HttpSession session) {
		SessionEntry entry = sessions.computeIfAbsent(userId, SessionEntry::new);
		// Registering the same session twice keeps one copy.
		if (!entry.sessions.contains(session)) {
			entry.sessions.add(session);
		}
	}

	public void unregister(String userId, HttpSession session) {
		SessionEntry entry = sessions.get(userId);
		if (entry != null) {
			entry.sessions.remove(session);
		}
	}

	public SessionEntry findSession(String userId) {
		return userId == null ? null : sessions.get(userId);
	}

	public List<HttpSession> getSessionsForUser(String userId) {
		SessionEntry entry = findSession(userId);
		// A copy is returned, so callers cannot change the registry; a null or unknown user gives
		// an empty list.
		return entry == null ? new ArrayList<>() : new ArrayList<>(entry.sessions);
	}
}
