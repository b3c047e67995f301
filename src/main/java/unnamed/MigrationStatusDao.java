/*
 * Maintains release statuses together with their display colors and border. The list is read over
 * plain JDBC using statement text from SqlResourceLoader; single rows and writes go through
 * RepositorySql statements. A successful create, update or delete writes an audit entry and then
 * calls ApplicationUtil.initMigrationStatusTypes to refresh the cached statuses. When an update or
 * delete matches no row, it returns "not found" before either step.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import java.util.Map;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.MigrationStatus;

/** The release manager's release statuses (table RM_MIGRATION_STATUS). */
public class MigrationStatusDao {
	private static final Logger logger = Logger.getLogger(MigrationStatusDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public ArrayList<MigrationStatus> getMigrationStatusList() {
		ArrayList<MigrationStatus> list = new ArrayList<MigrationStatus>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.migrationstatusdao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				MigrationStatus vo = new MigrationStatus();
				// Serial numbers follow the result order starting at 1; for example, the second
				// row read gets 2.
				vo.setSerialNo(list.size() + 1);
				vo.setMigrationStatusId(rs.getInt("MIGRATION_STATUS_ID"));
				vo.setMigrationStatusName(rs.getString("MIGRATION_STATUS_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				list.add(vo);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in getMigrationStatusList", e);
			// The error is logged and then rethrown, so a caller never receives a partial list.
			throw new IllegalStateException("Error in getMigrationStatusList", e);
		} finally {
			// Runs on success and failure alike.
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}

	// ---- one status, create, update, delete (keys unnamed.migrationstatusdao.*)

	public MigrationStatus getMigrationStatus(int id) {
		Map<String, String> row = RepositorySql.row("unnamed.migrationstatusdao.byId", id);
		if (row == null) {
			return null;
		}
		MigrationStatus vo = new MigrationStatus();
		// The id comes from the argument. Unlike the list rows, this one also carries the font
		// color, fill color, border color and border type.
		vo.setMigrationStatusId(id);
		vo.setMigrationStatusName(row.get("MIGRATION_STATUS_NAME"));
		vo.setDescription(row.get("DESCRIPTION"));
		vo.setFontColor(row.get("FONT_COLOR"));
		vo.setColor(row.get("COLOR"));
		vo.setBorderColor(row.get("BORDER_COLOR"));
		vo.setBorderType(row.get("BORDER_TYPE"));
		return vo;
	}

	/** Refused when the name is empty or another status has it. */
	public RequestStatus create(MigrationStatus status, String userId) {
		// checkName returns null when the name is acceptable; the id 0 is passed because a new
		// status has none yet.
		RequestStatus invalid = SystemTableRules.checkName(status.getMigrationStatusName(), "unnamed.migrationstatusdao.byName", 0, "Release status");
		if (invalid != null) {
			return invalid;
		}
		// The name is stored trimmed, the colors and border as given, and userId is passed twice.
		int id = RepositorySql.insert("unnamed.migrationstatusdao.insert", status.getMigrationStatusName().trim(), status.getDescription(),
				status.getFontColor(), status.getColor(), status.getBorderColor(), status.getBorderType(), userId, userId);
		// The audit entry uses the new id and the object type id carried on the bean.
		AuditLogger.log(DatabaseUtil.INSERT, "Release status " + status.getMigrationStatusName() + " created", id, status.getObjectTypeId(), userId);
		ApplicationUtil.initMigrationStatusTypes();
		return SystemTableRules.done(id, "Release status created");
	}

	public RequestStatus update(MigrationStatus status, String userId) {
		RequestStatus invalid = SystemTableRules.checkName(status.getMigrationStatusName(), "unnamed.migrationstatusdao.byName",
				status.getMigrationStatusId(), "Release status");
		if (invalid != null) {
			return invalid;
		}
		int n = RepositorySql.update("unnamed.migrationstatusdao.update", status.getMigrationStatusName().trim(), status.getDescription(),
				status.getFontColor(), status.getColor(), status.getBorderColor(), status.getBorderType(), userId, status.getMigrationStatusId());
		// No matching row returns before the audit entry and the cache refresh, unlike the type
		// DAO, which refreshes in any case.
		if (n == 0) {
			return new RequestStatus(false, "Release status not found");
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "Release status " + status.getMigrationStatusName() + " updated", status.getMigrationStatusId(),
				status.getObjectTypeId(), userId);
		ApplicationUtil.initMigrationStatusTypes();
		return SystemTableRules.done(status.getMigrationStatusId(), "Release status updated");
	}

	public RequestStatus delete(MigrationStatus status, String userId) {
		if (RepositorySql.update("unnamed.migrationstatusdao.delete", status.getMigrationStatusId()) == 0) {
			return new RequestStatus(false, "Release status not found");
		}
		// The delete audit message carries no name, since the bean may hold only the id.
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "Release status deleted", status.getMigrationStatusId(), status.getObjectTypeId(), userId);
		ApplicationUtil.initMigrationStatusTypes();
		return SystemTableRules.done(status.getMigrationStatusId(), "Release status deleted");
	}
}
