/*
 * Runs name searches against the repository: each public method passes a statement key and a row
 * mapper to search, which turns the user's text into a pattern with % wildcards, binds it to the
 * stored statement and maps every result row into a value object. Each search takes a pooled
 * connection and releases it afterwards; a failure at any step is logged and rethrown as
 * IllegalStateException.
 */
package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds systems, environments, tables and columns of the system manager by name. The search
 * option says how the name is matched, ignoring case: "exact", "startswith", "endswith", or
 * anywhere in the name for any other option.
 */
public class GlobalSearchService {

	private static final Logger logger = Logger.getLogger(GlobalSearchService.class);

	/**
	 * Prefix of the statement keys; search appends systems, environments, tables or columns.
	 */
	private static final String KEY = "com.ads.sm.globalsearch.";

	public GlobalSearchService(UserDetails userDetails) {
	}

	private static String pattern(String searchString, String searchOption) {
		// Trims and upper-cases the text, then escapes the backslash first, so the backslashes
		// added before % and _ are not doubled; a null text becomes empty. For example " a_b "
		// with startswith gives A\_B%, and a null text with any unlisted option gives %%.
		String text = searchString == null ? "" : searchString.trim().toUpperCase().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		if ("exact".equalsIgnoreCase(searchOption))
			return text;
		if ("startswith".equalsIgnoreCase(searchOption))
			return text + "%";
		if ("endswith".equalsIgnoreCase(searchOption))
			return "%" + text;
		return "%" + text + "%";
	}

	private interface RowMapper<T> {
		T map(ResultSet rs) throws Exception;
	}

	/**
	 * Reads every row into the list before returning; an empty result gives an empty list, never
	 * null.
	 */
	private static <T> List<T> search(String key, String searchString, String searchOption, RowMapper<T> mapper) {
		List<T> result = new ArrayList<T>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			// The statement text is looked up under KEY plus the key and takes the pattern as its
			// first parameter.
			statement = connection.prepareStatement(SqlResourceLoader.getSql(KEY + key));
			statement.setString(1, pattern(searchString, searchOption));
			rs = statement.executeQuery();
			while (rs.next())
				result.add(mapper.map(rs));
		} catch (Exception e) {
			logger.error("Search of " + key + " failed", e);
			throw new IllegalStateException("Search of " + key + " failed", e);
		} finally {
			// Runs on success and failure alike, so rs, statement or connection may still be null
			// here when an earlier step threw.
			ADSConnectionPool.release(rs, statement, connection);
		}
		return result;
	}

	public List<SystemDetailsVO> searchSystems(String searchString, String searchOption) {
		return search("systems", searchString, searchOption, rs -> {
			SystemDetailsVO vo = new SystemDetailsVO();
			vo.setSystemId(rs.getString("SYSTEM_ID"));
			vo.setSystemName(rs.getString("SYSTEM_NAME"));
			vo.setSystemDescr(rs.getString("SYSTEM_DESCR"));
			return vo;
		});
	}

	public List<SystemEnvironmentVO> searchEnvironments(String searchString, String searchOption) {
		return search("environments", searchString, searchOption, rs -> {
			SystemEnvironmentVO vo = new SystemEnvironmentVO();
			vo.setSystemId(rs.getString("SYSTEM_ID"));
			vo.setSystemName(rs.getString("SYSTEM_NAME"));
			vo.setSysEnvironmentId(rs.getString("SCE_ID"));
			// The SCE_ID column fills both the environment id and the sceid property.
			vo.setSceid(rs.getString("SCE_ID"));
			vo.setSysEnvironmentName(rs.getString("SYSTEM_ENVIRONMENT_NAME"));
			vo.setDataBaseType(rs.getString("DATABASE_TYPE"));
			return vo;
		});
	}

	public List<TablesVo> searchTables(String searchString, String searchOption) {
		return search("tables", searchString, searchOption, rs -> {
			TablesVo vo = new TablesVo();
			vo.setSystemId(rs.getString("SYSTEM_ID"));
			vo.setSystemName(rs.getString("SYSTEM_NAME"));
			vo.setEnvName(rs.getString("SYSTEM_ENV_NAME"));
			vo.setSce_id(rs.getString("SCE_ID"));
			vo.setStmId(rs.getString("STM_ID"));
			vo.setTableName(rs.getString("TABLE_NAME"));
			vo.setType(rs.getString("TABLE_TYPE"));
			return vo;
		});
	}

	public List<TableColumnVo> searchColumns(String searchString, String searchOption) {
		return search("columns", searchString, searchOption, rs -> {
			TableColumnVo vo = new TableColumnVo();
			vo.setSystemId(rs.getString("SYSTEM_ID"));
			vo.setSystemName(rs.getString("SYSTEM_NAME"));
			vo.setSysEnvName(rs.getString("SYSTEM_ENV_NAME"));
			vo.setSceId(rs.getString("SCE_ID"));
			vo.setStm_id(rs.getString("STM_ID"));
			vo.setStcmid(rs.getString("STCM_ID"));
			vo.setTableName(rs.getString("TABLE_NAME"));
			vo.setColumnName(rs.getString("COLUMN_NAME"));
			vo.setColumnDataType(rs.getString("COLUMN_DATATYPE"));
			return vo;
		});
	}
}
