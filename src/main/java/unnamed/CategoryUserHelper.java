package unnamed;

import com.brivonix.codesetmanager.vo.CodeMappingCategory;
import com.brivonix.codesetmanager.vo.CodesetMapVO;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Code map categories and the code maps in them.
 */
public class CategoryUserHelper {

	private static final Logger logger = Logger.getLogger(CategoryUserHelper.class);

	private static String first(String key, String... params) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql(key));
			for (int i = 0; i < params.length; i++)
				statement.setString(i + 1, params[i]);
			rs = statement.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			logger.error("Code map lookup " + key + " failed", e);
			return null;
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	/** The id of the code map of that name and version in the category; null when there is none. */
	public static String findMapId(String categoryId, String mapName, String mapVersion) {
		return first("com.ads.sm.codesetmap.findmapid", categoryId, mapName, mapVersion);
	}

	/** "id`version" of the latest published version of the code map; null when none is published. */
	public static String findMaxPublishedVersionId(String categoryId, String mapNameId) {
		return first("com.ads.sm.codesetmap.maxpublishedversion", categoryId, mapNameId);
	}

	// ---- code-map categories, their users, archived and copied maps, legacy Excel import (CodeMappingsAction)

	private static RequestStatus done(boolean success) {
		return new RequestStatus(success, success ? "Operation Success" : "Operation Failed");
	}

	/** Creates the category; the status carries its id. */
	public RequestStatus addCategory(CodeMappingCategory category) {
		try {
			RequestStatus status = done(true);
			status.setId(String.valueOf(RepositorySql.insert("csm.mapcategory.insert", category.getCategoryName(), category.getDescription(),
					category.getParentCategoryId(), category.getCreatedBy(), category.getCreatedBy())));
			return status;
		} catch (Exception e) {
			logger.error("Code map category not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	public RequestStatus updateCategory(CodeMappingCategory category) {
		return done(RepositorySql.update("csm.mapcategory.update", category.getCategoryName(), category.getDescription(),
				category.getCreatedBy(), category.getCategoryId()) == 1);
	}

	public RequestStatus deleteCategory(CodeMappingCategory category) {
		RepositorySql.update("csm.mapcategory.deleteUsers", category.getCategoryId());
		return done(RepositorySql.update("csm.mapcategory.delete", category.getCategoryId()) == 1);
	}

	/** The root categories. */
	public List<CodeMappingCategory> getCategories() {
		return ColumnIndexResolver.beans(CodeMappingCategory.class, "csm.mapcategory.children", 0);
	}

	public List<CodeMappingCategory> getSubCategories(CodeMappingCategory category) {
		return ColumnIndexResolver.beans(CodeMappingCategory.class, "csm.mapcategory.children", category.getCategoryId());
	}

	/** Whether no other category under the same parent has the name (ignoring case). */
	public boolean validateCategoryName(CodeMappingCategory category) {
		return RepositorySql.value("csm.mapcategory.sameName", category.getParentCategoryId(), category.getCategoryName()) == null;
	}

	/** As validateCategoryName, where keeping the old name is valid. */
	public boolean validateCategoryName(CodeMappingCategory category, String oldName) {
		return category.getCategoryName() != null && category.getCategoryName().equalsIgnoreCase(oldName) || validateCategoryName(category);
	}

	public CodeMappingCategory getCategoryNameAndDesc(CodeMappingCategory category) {
		CodeMappingCategory found = ColumnIndexResolver.bean(CodeMappingCategory.class, "csm.mapcategory.byId", category.getCategoryId());
		return found == null ? category : found;
	}

	/** The archived versions of the map name in the category. */
	public List<CodesetMapVO> getArchivedMaps(CodesetMapVO map) {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.map.archived", map.getCategoryId(), map.getMapName(), map.getMapName());
	}

	/** Archived maps (of the name, when given) with no active version left. */
	public List<CodesetMapVO> getOrphanArchivedMaps(CodesetMapVO map) {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.map.orphans", map.getMapName(), map.getMapName());
	}

	/** Moves the orphan archived maps of the name into the category. */
	public RequestStatus moveOrphanMap(CodesetMapVO map) {
		return done(RepositorySql.update("csm.map.moveOrphans", map.getCategoryId(), map.getMapName()) > 0);
	}

	/**
	 * Whether the copied map can be pasted into the category as a new map: it can when no active
	 * map there has its name; otherwise the status carries the id of that map (for a new version).
	 */
	public RequestStatus copyMap(CodesetMapVO paste, CodesetMapVO copy) {
		String existing = RepositorySql.value("csm.map.activeIdByName", paste.getCategoryId(), copy.getMapName());
		RequestStatus status = done(existing == null);
		status.setId(existing);
		return status;
	}

	private static final List<String> LEGACY_COLUMNS = Arrays.asList("MAP_NAME", "SOURCE_SYSTEM", "SOURCE_ENVIRONMENT", "SOURCE_CATEGORY",
			"SOURCE_CODESET", "SOURCE_CODE_DESCRIPTION", "SOURCE_CODE_NAME", "SOURCE_CODE_VALUE", "TARGET_CODE_NAME", "TARGET_CODE_VALUE",
			"TARGET_CODE_DESCRIPTION", "TARGET_CODESET", "TARGET_CATEGORY", "TARGET_SYSTEM", "TARGET_ENVIRONMENT", "PUBLISH_FLAG");

	/**
	 * Imports legacy code-mapping rows into the category: each row becomes a row of the active map
	 * of its MAP_NAME there (created when missing), joined to the codes found by category, codeset
	 * and code value. Rows without a map name or without a source or target value are not imported;
	 * they come back by map name, with the reason as last value.
	 */
	public Map<String, List<List<String>>> importExcelMappings(ArrayList rows, String userName, int categoryId) {
		Map<String, List<List<String>>> errors = new LinkedHashMap<>();
		for (Object o : rows) {
			Map<String, String> row = (Map<String, String>) o;
			String mapName = row.get("MAP_NAME");
			String error = mapName == null || mapName.isEmpty() ? "MAP_NAME is empty"
					: row.get("SOURCE_CODE_VALUE").isEmpty() || row.get("TARGET_CODE_VALUE").isEmpty() ? "Source and target code values are required" : null;
			if (error != null) {
				List<String> values = new ArrayList<>(row.values());
				values.add(error);
				errors.computeIfAbsent(mapName == null ? "" : mapName, k -> new ArrayList<>()).add(values);
				continue;
			}
			String mapId = RepositorySql.value("csm.map.activeIdByName", categoryId, mapName);
			if (mapId == null) {
				mapId = String.valueOf(RepositorySql.insert("csm.map.insert", mapName, categoryId, null, null, "Active", null, null,
						row.get("SOURCE_CODESET"), row.get("TARGET_CODESET"), row.get("SOURCE_ENVIRONMENT"), row.get("TARGET_ENVIRONMENT"), userName, userName));
			}
			String[] sides = { "SOURCE", "TARGET" };
			Integer[] codeIds = new Integer[sides.length];
			for (int i = 0; i < sides.length; i++) {
				String codesetId = RepositorySql.value("csm.codeset.activeIdByNames", row.get(sides[i] + "_CATEGORY"), row.get(sides[i] + "_CODESET"));
				if (codesetId != null) {
					String code = RepositorySql.value("csm.code.idByValue", Integer.valueOf(codesetId), row.get(sides[i] + "_CODE_VALUE"));
					codeIds[i] = code == null ? null : Integer.valueOf(code);
					if (RepositorySql.value("csm.mapcodesets.has", Integer.valueOf(mapId), Integer.valueOf(codesetId), sides[i].substring(0, 1)) == null) {
						RepositorySql.update("csm.mapcodesets.insert", Integer.valueOf(mapId), Integer.valueOf(codesetId), sides[i].substring(0, 1),
								row.get(sides[i] + "_ENVIRONMENT"));
					}
				}
			}
			RepositorySql.update("csm.mapspec.insert", Integer.valueOf(mapId), codeIds[0], codeIds[1], row.get("SOURCE_CODE_NAME"),
					row.get("SOURCE_CODE_VALUE"), row.get("TARGET_CODE_NAME"), row.get("TARGET_CODE_VALUE"), userName);
			if ("Y".equalsIgnoreCase(row.get("PUBLISH_FLAG"))) {
				RepositorySql.update("csm.map.setPublished", "Y", userName, Integer.valueOf(mapId));
			}
		}
		return errors;
	}

	/** The rows not imported, with their reason, as a workbook. */
	public Workbook buildErrorWorkbook(Map<String, List<List<String>>> errors, boolean isLegacy) {
		List<String> header = new ArrayList<>(LEGACY_COLUMNS);
		header.add("ERROR");
		List<List<String>> rows = new ArrayList<>();
		if (errors != null) {
			errors.values().forEach(rows::addAll);
		}
		return ExcelReader.workbook("Import Result", header, rows);
	}

	/** The ids of every user. */
	public List<String> getAllUsers() {
		return ColumnIndexResolver.strings("csm.users.all");
	}

	public List<String> getAssignedUsers(int categoryId) {
		return ColumnIndexResolver.strings("csm.mapcategory.users", categoryId);
	}

	/** Makes the selected users (comma separated) the category's users. */
	public boolean addUsersToCategory(CodeMappingCategory category) {
		RepositorySql.update("csm.mapcategory.deleteUsers", category.getCategoryId());
		if (category.getSelectedUsers() != null) {
			for (String user : category.getSelectedUsers().split(",")) {
				if (!user.trim().isEmpty()) {
					RepositorySql.update("csm.mapcategory.addUser", category.getCategoryId(), user.trim(), category.getCreatedBy());
				}
			}
		}
		return true;
	}

	/** Whether the user (createdBy) is assigned to the category. */
	public boolean isUserAssignedToCategory(CodeMappingCategory category) {
		return getAssignedUsers(category.getCategoryId()).contains(category.getCreatedBy());
	}

	/** Removes every user from the category. */
	public boolean retractUsers(String categoryId) {
		RepositorySql.update("csm.mapcategory.deleteUsers", ColumnIndexResolver.toInt(categoryId));
		return true;
	}
}
