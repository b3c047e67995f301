package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.util.dao.HistoryForm;

/**
 * The history (audit trail) of objects: each create, update, delete, login, ... is one row of
 * ADS_HISTORY with its history type (DatabaseUtil's audit codes, ApplicationUtil.historyType).
 * log, logAudit, logAction, record and logUpdate are the same recording under the names the
 * callers use.
 */
public class AuditLogger {

	private static final Logger logger = Logger.getLogger(AuditLogger.class);

	/**
	 * Records one history entry.
	 *
	 * @param historyTypeId the kind of entry (DatabaseUtil.AUDIT_INSERT/AUDIT_UPDATE/AUDIT_DELETE..., ApplicationUtil.historyType)
	 * @param description what was done (usually the object's text form)
	 * @param objectId the object
	 * @param objectTypeId the object's type (AMMObjectTypes)
	 * @param userId who did it
	 * @return success with the new history id as id and user object
	 */
	public static RequestStatus log(int historyTypeId, String description, int objectId, int objectTypeId, String userId) {
		return log(historyTypeId, description, objectId, objectTypeId, userId, null, false);
	}

	/** Same as the five-argument form, on the given connection when isConnectionGiven. */
	public static RequestStatus log(int historyTypeId, String description, int objectId, int objectTypeId, String userId,
			Connection connection, boolean isConnectionGiven) {
		RequestStatus status = new RequestStatus();
		PreparedStatement statement = null;
		ResultSet keys = null;
		try {
			if (!isConnectionGiven || connection == null) {
				connection = ADSConnectionPool.getConnection();
				isConnectionGiven = false;
			}
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.auditlogger.inserthistory"),
					Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, historyTypeId);
			statement.setString(2, description);
			statement.setInt(3, objectId);
			statement.setInt(4, objectTypeId);
			statement.setString(5, userId);
			statement.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
			keys = statement.getGeneratedKeys();
			if (keys.next()) {
				status.setId(String.valueOf(keys.getLong(1)));
				status.setUserObject(keys.getLong(1));
			}
			status.setRequestSuccess(true);
			status.setStatusMessage("History recorded successfully");
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured in log with objectId " + objectId + " objectTypeId " + objectTypeId, e);
			status.setRequestSuccess(false);
			status.setStatusMessage("Unable to record the history: " + e.getMessage());
		} finally {
			ADSConnectionPool.release(keys);
			ADSConnectionPool.release(statement);
			if (!isConnectionGiven) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	public static RequestStatus logAudit(int historyTypeId, String description, int objectId, int objectTypeId, String userId) {
		return log(historyTypeId, description, objectId, objectTypeId, userId);
	}

	public static RequestStatus logAction(int historyTypeId, String description, int objectId, int objectTypeId, String userId) {
		return log(historyTypeId, description, objectId, objectTypeId, userId);
	}

	public static RequestStatus record(int historyTypeId, String description, int objectId, int objectTypeId, String userId) {
		return log(historyTypeId, description, objectId, objectTypeId, userId);
	}

	public static RequestStatus logUpdate(int historyTypeId, String description, int objectId, int objectTypeId, String userId) {
		return log(historyTypeId, description, objectId, objectTypeId, userId);
	}

	/**
	 * The history of an object, newest first, numbered from 1.
	 *
	 * @param userId the user asking (the entries are the same for every user)
	 */
	public static ArrayList<HistoryForm> findHistory(int objectId, int objectTypeId, String userId) {
		ArrayList<HistoryForm> history = new ArrayList<HistoryForm>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		String objectType = objectTypeName(objectTypeId);
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.auditlogger.selecthistory"));
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			rs = statement.executeQuery();
			int serialNo = 0;
			while (rs.next()) {
				HistoryForm form = new HistoryForm();
				form.setSerialNo(++serialNo);
				form.setHistoryId(rs.getInt("HISTORYID"));
				form.setHistoryTypeId(rs.getInt("HISTORYTYPEID"));
				form.setHistoryTypeName(rs.getString("HISTORYTYPENAME"));
				form.setHistoryTypeDescription(rs.getString("HISTORYTYPEDESC"));
				form.setHistoryDescription(rs.getString("HISTORYDESC"));
				form.setUserId(rs.getString("HISTORY_BY"));
				String userName = rs.getString("USER_FULL_NAME");
				form.setUserName(userName == null ? rs.getString("HISTORY_BY") : userName);
				form.setObjectId(rs.getInt("OBJECTID"));
				form.setObjectTypeId(rs.getInt("OBJECTTYPEID"));
				form.setObjectType(objectType);
				Timestamp stamp = rs.getTimestamp("HISTORYDATESTAMP");
				if (stamp != null) {
					form.setHistoryDate(dateFormat.format(stamp));
					form.setHistoryTimestamp(timeFormat.format(stamp));
				}
				history.add(form);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured in findHistory with objectId " + objectId + " objectTypeId " + objectTypeId, e);
			throw new IllegalStateException("Unable to read the history of objectId " + objectId + " objectTypeId " + objectTypeId, e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return history;
	}

	/**
	 * The history of an object as a time line, oldest first: one entry per history row with its
	 * date, time, user, action and description.
	 */
	public static ArrayList<Map<String, Object>> findTimeline(int objectId, int objectTypeId, String userId) {
		ArrayList<HistoryForm> history = findHistory(objectId, objectTypeId, userId);
		ArrayList<Map<String, Object>> timeline = new ArrayList<Map<String, Object>>();
		for (int i = history.size() - 1; i >= 0; i--) {
			HistoryForm form = history.get(i);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("historyId", form.getHistoryId());
			entry.put("date", form.getHistoryDate());
			entry.put("timestamp", form.getHistoryTimestamp());
			entry.put("action", form.getHistoryTypeName());
			entry.put("userId", form.getUserId());
			entry.put("userName", form.getUserName());
			entry.put("objectType", form.getObjectType());
			entry.put("description", form.getHistoryDescription());
			timeline.add(entry);
		}
		return timeline;
	}

	/**
	 * Who created and last changed an object, and when, from its history (the oldest and the
	 * newest entry). Empty names and null dates when the object has no history.
	 */
	public static AuditHistory getAuditHistory(int objectId, int objectTypeId) {
		AuditHistory auditHistory = new AuditHistory();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.auditlogger.selecthistory"));
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			rs = statement.executeQuery();
			boolean first = true;
			while (rs.next()) {
				if (first) {
					auditHistory.setLastModifiedBy(rs.getString("HISTORY_BY"));
					auditHistory.setLastModifiedDate(rs.getTimestamp("HISTORYDATESTAMP"));
					first = false;
				}
				auditHistory.setCreatedBy(rs.getString("HISTORY_BY"));
				auditHistory.setCreatedDate(rs.getTimestamp("HISTORYDATESTAMP"));
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured in getAuditHistory with objectId " + objectId + " objectTypeId " + objectTypeId, e);
			throw new IllegalStateException("Unable to read the audit history of objectId " + objectId + " objectTypeId " + objectTypeId, e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return auditHistory;
	}

	private static String objectTypeName(int objectTypeId) {
		try {
			return MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, String.valueOf(objectTypeId));
		} catch (RuntimeException e) {
			return String.valueOf(objectTypeId);
		}
	}
}
