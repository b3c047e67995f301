/*
 * Reads and writes the release environments and their links to System Manager system environments.
 * loadEnvironments runs its own pooled JDBC query, while the other methods go through
 * RepositorySql helpers that return each row as a map of column name to text. Create and update
 * first check the name, then write the row, write an audit entry and call
 * ApplicationUtil.initMigrationEnvironments. Delete removes the system links before the
 * environment row. loadPromoteEnvironmentMap builds on loadRmEnvironments and keeps only the
 * release environments that are linked to a system environment.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import java.util.Map;
import java.util.List;
import java.util.LinkedHashMap;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.Environment;

/** The release manager's release environments (table RM_ENVIRONMENTS). */
public class EnvironmentDao {
	private static final Logger logger = Logger.getLogger(EnvironmentDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public static ArrayList<Environment> loadEnvironments() {
		ArrayList<Environment> list = new ArrayList<Environment>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			// The statement text is looked up by key, so the query and its ordering live with the
			// SQL resources rather than in this class.
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.environmentdao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				Environment vo = new Environment();
				// serialNo is the 1-based position in the result, so the first row read gets 1
				// whatever its ENVIRONMENT_ID.
				vo.setSerialNo(list.size() + 1);
				vo.setEnvironmentId(rs.getInt("ENVIRONMENT_ID"));
				vo.setEnvironmentName(rs.getString("ENVIRONMENT_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				vo.setEnvironmentType(rs.getString("ENVIRONMENT_TYPE"));
				list.add(vo);
			}
		} catch (Exception e) {
			// Any failure, including one raised while looking up the SQL, is logged and rethrown
			// unchecked. The finally block releases the result set, statement and connection on
			// every path.
			logger.log(Priority.ERROR, "Error in loadEnvironments", e);
			throw new RuntimeException("Error in loadEnvironments", e);
		} finally {
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}

	// ---- one environment, create, update, delete, and the system environments each stands for

	public static Environment loadEnvironment(int id) {
		// Returns null when no row has the id. Unlike the list, this read includes the environment
		// colour, and it leaves serialNo unset.
		Map<String, String> row = RepositorySql.row("unnamed.environmentdao.byId", id);
		if (row == null) {
			return null;
		}
		Environment vo = new Environment();
		vo.setEnvironmentId(id);
		vo.setEnvironmentName(row.get("ENVIRONMENT_NAME"));
		vo.setDescription(row.get("DESCRIPTION"));
		vo.setEnvironmentColor(row.get("ENVIRONMENT_COLOR"));
		vo.setEnvironmentType(row.get("ENVIRONMENT_TYPE"));
		return vo;
	}

	/** Refused when the name is empty or another environment has it. */
	public static RequestStatus createEnvironment(Environment env, String userId) {
		// Id 0 is passed for a new row, so the name is checked against every existing environment.
		RequestStatus invalid = SystemTableRules.checkName(env.getEnvironmentName(), "unnamed.environmentdao.byName", 0, "Environment");
		if (invalid != null) {
			return invalid;
		}
		// The trimmed name is stored, and the user id is bound twice, as the insert expects.
		int id = RepositorySql.insert("unnamed.environmentdao.insert", env.getEnvironmentName().trim(), env.getDescription(), env.getEnvironmentColor(),
				env.getEnvironmentType(), userId, userId);
		AuditLogger.log(DatabaseUtil.INSERT, "Environment " + env.getEnvironmentName() + " created", id, env.getObjectTypeId(), userId);
		// Runs after every successful create, update and delete, and never after a refused or
		// missing one.
		ApplicationUtil.initMigrationEnvironments();
		return SystemTableRules.done(id, "Environment created");
	}

	public static RequestStatus updateEnvironment(Environment env, String userId) {
		// Passes the environment's own id, so keeping its current name does not count as a clash.
		RequestStatus invalid = SystemTableRules.checkName(env.getEnvironmentName(), "unnamed.environmentdao.byName", env.getEnvironmentId(), "Environment");
		if (invalid != null) {
			return invalid;
		}
		// The type is not among the updated values, so an update keeps the stored environment
		// type. Zero changed rows means the id is unknown.
		if (RepositorySql.update("unnamed.environmentdao.update", env.getEnvironmentName().trim(), env.getDescription(), env.getEnvironmentColor(),
				userId, env.getEnvironmentId()) == 0) {
			return new RequestStatus(false, "Environment not found");
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "Environment " + env.getEnvironmentName() + " updated", env.getEnvironmentId(), env.getObjectTypeId(), userId);
		ApplicationUtil.initMigrationEnvironments();
		return SystemTableRules.done(env.getEnvironmentId(), "Environment updated");
	}

	public static RequestStatus deleteEnvironment(Environment env, String userId) {
		// The system links go first and without a count check, so they are removed even when the
		// environment row then turns out to be missing.
		RepositorySql.update("unnamed.environmentdao.deleteSystems", env.getEnvironmentId());
		if (RepositorySql.update("unnamed.environmentdao.delete", env.getEnvironmentId()) == 0) {
			return new RequestStatus(false, "Environment not found");
		}
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "Environment deleted", env.getEnvironmentId(), env.getObjectTypeId(), userId);
		ApplicationUtil.initMigrationEnvironments();
		return SystemTableRules.done(env.getEnvironmentId(), "Environment deleted");
	}

	/** Each release environment with each system environment it stands for (one row per system; sysEnvId 0 when none). */
	public static List<Environment> loadRmEnvironments() {
		List<Environment> list = new ArrayList<Environment>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.environmentdao.rmSystems")) {
			Environment vo = new Environment();
			vo.setSerialNo(list.size() + 1);
			vo.setEnvironmentId(Integer.parseInt(row.get("ENVIRONMENT_ID")));
			vo.setEnvironmentName(row.get("ENVIRONMENT_NAME"));
			vo.setEnvironmentType(row.get("ENVIRONMENT_TYPE"));
			// When SCE_ID is null the system fields are left unset.
			if (row.get("SCE_ID") != null) {
				vo.setSysId(Integer.parseInt(row.get("SYSTEM_ID")));
				vo.setSysName(row.get("SYSTEM_NAME"));
				vo.setSysEnvId(Integer.parseInt(row.get("SCE_ID")));
				vo.setSysEnvName(row.get("SYSTEM_ENVIRONMENT_NAME"));
			}
			list.add(vo);
		}
		return list;
	}

	/** Every system environment of the System Manager (sysId, sysName, sysEnvId, sysEnvName). */
	public static List<Environment> loadSmEnvironments() {
		List<Environment> list = new ArrayList<Environment>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.environmentdao.smEnvironments")) {
			Environment vo = new Environment();
			vo.setSerialNo(list.size() + 1);
			vo.setSysId(Integer.parseInt(row.get("SYSTEM_ID")));
			vo.setSysName(row.get("SYSTEM_NAME"));
			vo.setSysEnvId(Integer.parseInt(row.get("SCE_ID")));
			vo.setSysEnvName(row.get("SYSTEM_ENVIRONMENT_NAME"));
			list.add(vo);
		}
		return list;
	}

	/** "releaseEnvironmentId:systemId" -> "systemName.systemEnvironmentName" of each environment that stands for one. */
	public static Map<String, String> loadPromoteEnvironmentMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Environment env : loadRmEnvironments()) {
			// Example: release environment 3 linked to environment PROD of system 7, named SALES,
			// gives "3:7" -> "SALES.PROD". The LinkedHashMap keeps the load order, and a later row
			// with the same key replaces an earlier one.
			if (env.getSysEnvId() != 0) {
				map.put(env.getEnvironmentId() + ":" + env.getSysId(), env.getSysName() + "." + env.getSysEnvName());
			}
		}
		return map;
	}
}
