package com.brivonix.codesetmanager.util;

import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;

import unnamed.ColumnIndexResolver;
import unnamed.RepositorySql;

/** Codesets (CSM_CODESET) of the codeset categories, with their codes (CSM_CODE_VALUE). */
public class CodesetHelper {

	private static final Logger logger = Logger.getLogger(CodesetHelper.class);

	/** The codesets (every version) of a category. */
	public List<CodesetVo> getCodesets(String categoryId) {
		return ColumnIndexResolver.beans(CodesetVo.class, "csm.codeset.byCategory", ColumnIndexResolver.toInt(categoryId));
	}

	/** The active codesets of every category. */
	public List<CodesetVo> getCodesets() {
		return ColumnIndexResolver.beans(CodesetVo.class, "csm.codeset.active");
	}

	public CodesetVo getCodesetById(String codesetId) {
		return ColumnIndexResolver.bean(CodesetVo.class, "csm.codeset.byId", ColumnIndexResolver.toInt(codesetId));
	}

	/** The codesets of the categories (ids as list text, "[1, 2]"), with their codes when withCodes; read on the connection when given. */
	public List<CodesetVo> getCodesetsByCategoryIds(String categoryIds, boolean withCodes, Connection connection, boolean allowCreateCodeValue) {
		Integer[] ids = ColumnIndexResolver.idArray(categoryIds);
		List<CodesetVo> codesets = new ArrayList<>();
		for (Map<String, String> row : ColumnIndexResolver.rows(connection, "csm.codeset.byCategories", (Object) ids)) {
			codesets.add(ColumnIndexResolver.fill(new CodesetVo(), row));
		}
		if (withCodes) {
			for (CodesetVo codeset : codesets) {
				for (Map<String, String> row : ColumnIndexResolver.rows(connection, "csm.code.byCodeset", ColumnIndexResolver.toInt(codeset.getCodesetId()))) {
					codeset.getCodeVos().add(ColumnIndexResolver.fill(new CodeVo(), row));
				}
			}
		}
		return codesets;
	}

	/** Creates the codesets (each gets its new id) on the connection when given. */
	public static RequestStatus addCodesets(List<CodesetVo> codesets, Connection connection, boolean allowCreateCodeValue) {
		try {
			for (CodesetVo codeset : codesets) {
				ColumnIndexResolver.update(connection, "csm.codeset.insert", ColumnIndexResolver.toInt(codeset.getCategoryId()),
						codeset.getCodesetName(), codeset.getDescription(), codeset.getCodesetversion(), codeset.getCreateBy(),
						codeset.getCreateBy());
				List<Map<String, String>> created = ColumnIndexResolver.rows(connection, "csm.codeset.idByName",
						ColumnIndexResolver.toInt(codeset.getCategoryId()), codeset.getCodesetName());
				codeset.setCodesetId(created.isEmpty() ? null : created.get(0).get("CODESET_ID"));
			}
			return new RequestStatus(true, "Codesets created");
		} catch (Exception e) {
			logger.error("Codesets not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** The rows of the code map whose id leads the text ("mapId-mapName"). */
	public static LinkedList<Map<String, String>> getCodesetMaps(String mapIdAndName) {
		String mapId = mapIdAndName == null ? "" : mapIdAndName.split("-")[0];
		return new LinkedList<>(RepositorySql.rows("csm.mapspec.byMap", ColumnIndexResolver.toInt(mapId)));
	}

	/**
	 * Deletes codesets named in the JSON arrays (names or ids): every version of those in the
	 * first, the active version of those in the second, with their codes and their links to columns. Codesets a code map uses are kept.
	 */
	public RequestStatus deleteCodesets(String allVersionsCodesets, String currentVersionCodesets) {
		Set<Integer> ids = new LinkedHashSet<>();
		collect(allVersionsCodesets, true, ids);
		collect(currentVersionCodesets, false, ids);
		List<String> kept = new ArrayList<>();
		int deleted = 0;
		for (Integer id : ids) {
			if (RepositorySql.value("csm.codeset.usedByMap", id) != null) {
				kept.add(RepositorySql.value("csm.codeset.nameById", id));
				continue;
			}
			RepositorySql.update("csm.codeset.unlinkColumnCodes", id);
			RepositorySql.update("csm.codeset.unlinkColumns", id);
			RepositorySql.update("csm.code.deleteByCodeset", id);
			RepositorySql.update("csm.codeset.unpublish", id);
			deleted += RepositorySql.update("csm.codeset.delete", id);
		}
		if (!kept.isEmpty()) {
			return new RequestStatus(false, "Codeset(s) used in code mappings are not deleted: " + String.join(", ", new LinkedHashSet<>(kept)));
		}
		return new RequestStatus(deleted > 0, deleted > 0 ? "Codeset(s) deleted successfully" : "No codeset deleted");
	}

	private static void collect(String json, boolean allVersions, Set<Integer> ids) {
		if (json == null || json.trim().isEmpty()) {
			return;
		}
		JSONArray names = new JSONArray(json);
		for (int i = 0; i < names.length(); i++) {
			String name = String.valueOf(names.get(i)).trim();
			String key = name.matches("\\d+") ? (allVersions ? "csm.codeset.allVersionsOfId" : "csm.codeset.idById")
					: (allVersions ? "csm.codeset.allVersionsOfName" : "csm.codeset.activeOfName");
			ids.addAll(ColumnIndexResolver.ints(key, name.matches("\\d+") ? (Object) Integer.valueOf(name) : name));
		}
	}
}
