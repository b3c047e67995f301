/*
 * Maintains release object types. The list is read over plain JDBC using statement text from
 * SqlResourceLoader, while single rows and writes go through RepositorySql statements. Create and
 * update first run the name through SystemTableRules.checkName. Each write then calls
 * ApplicationUtil.initMigrationObjectTypes, so the application's cached types are refreshed after
 * every create, update or delete call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import java.util.Map;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.ApplicationUtil;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.MigrationObjectType;

/** The release manager's release object types (table RM_MIGRATION_OBJECT_TYPES). */
public class MigrationObjectTypeDao {
	private static final Logger logger = Logger.getLogger(MigrationObjectTypeDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public static ArrayList<MigrationObjectType> loadMigrationObjectTypes() {
		ArrayList<MigrationObjectType> list = new ArrayList<MigrationObjectType>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.migrationobjecttypedao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				MigrationObjectType vo = new MigrationObjectType();
				// Serial numbers follow the result order starting at 1; for example, the third row
				// read gets 3.
				vo.setSerialNo(list.size() + 1);
				vo.setMigrationObjectTypeId(rs.getInt("MIGRATION_OBJECT_TYPE_ID"));
				vo.setMigrationObjectTypeName(rs.getString("MIGRATION_OBJECT_TYPE_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				list.add(vo);
			}
		} catch (Exception e) {
			// The error is logged and then rethrown, so a caller never receives a partly filled
			// list.
			logger.log(Priority.ERROR, "Error in loadMigrationObjectTypes", e);
			throw new IllegalStateException("Could not load release object types", e);
		} finally {
			// Runs on success and failure alike and releases whatever was opened.
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}

	// ---- one type, create, update, delete (keys unnamed.migrationobjecttypedao.*)

	public static MigrationObjectType loadMigrationObjectType(int id) {
		Map<String, String> row = RepositorySql.row("unnamed.migrationobjecttypedao.byId", id);
		if (row == null) {
			return null;
		}
		MigrationObjectType vo = new MigrationObjectType();
		// The id is taken from the argument, not from the row.
		vo.setMigrationObjectTypeId(id);
		vo.setMigrationObjectTypeName(row.get("MIGRATION_OBJECT_TYPE_NAME"));
		vo.setDescription(row.get("DESCRIPTION"));
		return vo;
	}

	/** Refused when the name is empty or another type has it. */
	public static RequestStatus createMigrationObjectType(MigrationObjectType type, String userId) {
		// checkName returns null when the name is acceptable; 0 is passed as the id because a new
		// type has none yet.
		RequestStatus invalid = SystemTableRules.checkName(type.getMigrationObjectTypeName(), "unnamed.migrationobjecttypedao.byName", 0, "Release object type");
		if (invalid != null) {
			return invalid;
		}
		// The name is stored trimmed, and userId is passed twice.
		int id = RepositorySql.insert("unnamed.migrationobjecttypedao.insert", type.getMigrationObjectTypeName().trim(), type.getDescription(), userId, userId);
		ApplicationUtil.initMigrationObjectTypes();
		return SystemTableRules.done(id, "Release object type created");
	}

	public static RequestStatus updateMigrationObjectType(MigrationObjectType type, String userId) {
		RequestStatus invalid = SystemTableRules.checkName(type.getMigrationObjectTypeName(), "unnamed.migrationobjecttypedao.byName",
				type.getMigrationObjectTypeId(), "Release object type");
		if (invalid != null) {
			return invalid;
		}
		int n = RepositorySql.update("unnamed.migrationobjecttypedao.update", type.getMigrationObjectTypeName().trim(), type.getDescription(), userId,
				type.getMigrationObjectTypeId());
		// The cache is refreshed even when no row matched the id.
		ApplicationUtil.initMigrationObjectTypes();
		return n == 0 ? new RequestStatus(false, "Release object type not found") : SystemTableRules.done(type.getMigrationObjectTypeId(), "Release object type updated");
	}

	public static RequestStatus deleteMigrationObjectType(MigrationObjectType type, String userId) {
		// A count of 0 is reported as "not found", but the cache refresh below still runs.
		int n = RepositorySql.update("unnamed.migrationobjecttypedao.delete", type.getMigrationObjectTypeId());
		ApplicationUtil.initMigrationObjectTypes();
		return n == 0 ? new RequestStatus(false, "Release object type not found") : SystemTableRules.done(type.getMigrationObjectTypeId(), "Release object type deleted");
	}
}
