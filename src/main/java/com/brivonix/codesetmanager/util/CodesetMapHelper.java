package com.brivonix.codesetmanager.util;

import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.codesetmanager.vo.CodesetMapVO;
import com.brivonix.util.RequestStatus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import unnamed.ColumnIndexResolver;
import unnamed.RepositorySql;

/**
 * Code maps (CSM_CODESET_MAP): their versions, rows (CSM_MAP_SPEC; rows of archived versions are
 * kept in CSM_MAP_SPEC_READONLY), the codesets they join (CSM_MAP_CODESETS) and their publish state.
 */
public class CodesetMapHelper {

	private static final Logger logger = Logger.getLogger(CodesetMapHelper.class);

	private static int parseId(String id) {
		return ColumnIndexResolver.toInt(id);
	}

	/** The active code maps joining the codeset of the codes. */
	public List<CodesetMapVO> getCodesetMaps(String codesetId, List<CodeVo> codes) {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.map.byCodeset", parseId(codesetId));
	}

	/** Refreshes the code names and values held in the rows of the maps from their codes. */
	public static void updateCodesetMappingSpec(List maps, String userId) {
		for (Object map : maps) {
			RepositorySql.update("csm.mapspec.refresh", parseId(((CodesetMapVO) map).getMapId()));
			RepositorySql.update("csm.map.touch", userId, parseId(((CodesetMapVO) map).getMapId()));
		}
	}

	/** The active code maps of every category. */
	public List<CodesetMapVO> getAllMaps() {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.map.active");
	}

	public List<CodesetMapVO> getAllMapsByCategoryId(int categoryId) {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.map.activeByCategory", categoryId);
	}

	public CodesetMapVO getCodesetMapDetails(String mapId, int categoryId) {
		CodesetMapVO map = ColumnIndexResolver.bean(CodesetMapVO.class, "csm.map.byId", parseId(mapId));
		return map == null ? new CodesetMapVO() : map;
	}

	public CodesetMapVO getCodesetMapStatus(String mapId, int categoryId) {
		return getCodesetMapDetails(mapId, categoryId);
	}

	/** Creates the code map; the status carries its id. */
	public RequestStatus addMap(CodesetMapVO map) {
		try {
			int mapId = RepositorySql.insert("csm.map.insert", map.getMapName(), map.getCategoryId(), map.getDescription(),
					map.getMapVersion(), "Active", map.getVersionLabel(), map.getChangedDesc(), map.getCsmSourceCodeset(),
					map.getCsmTargetCodeset(), map.getCsmSourceSystemEnv(), map.getCsmTargetSystemEnv(), map.getCreateBy(), map.getCreateBy());
			RequestStatus status = new RequestStatus(true, "Code map created");
			status.setId(String.valueOf(mapId));
			return status;
		} catch (Exception e) {
			logger.error("Code map not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** Creates a new active version of the map; the version it replaces (mapId) is archived. The new id, or null. */
	public String addMapVersion(CodesetMapVO map) {
		RequestStatus status = addMap(map);
		if (!status.isRequestSuccess()) {
			return null;
		}
		RepositorySql.update("csm.map.archive", map.getCreateBy(), parseId(map.getMapId()));
		return status.getId();
	}

	/** The rows of the map. */
	public List<Map<String, String>> getAllMappings(String mapId) {
		return RepositorySql.rows("csm.mapspec.byMap", parseId(mapId));
	}

	/** Adds the rows (as getAllMappings reads them) to the map. */
	public void addMapSpecifications(List rows, String mapId, String userId) {
		for (Object o : rows) {
			Map<String, String> row = (Map<String, String>) o;
			RepositorySql.update("csm.mapspec.insert", parseId(mapId), nullableId(row.get("SRC_CODE_ID")), nullableId(row.get("TGT_CODE_ID")),
					row.get("SRC_CODE_NAME"), row.get("SRC_CODE_VALUE"), row.get("TGT_CODE_NAME"), row.get("TGT_CODE_VALUE"), userId);
		}
	}

	private static Integer nullableId(String id) {
		return id == null || id.isEmpty() ? null : parseId(id);
	}

	public void doSelectAndInsertCSMMappingSpec(String fromMapId, String toMapId, String userId) {
		addMapSpecifications(getAllMappings(fromMapId), toMapId, userId);
	}

	public void doSelectAndinsertCodesetsAndEnvs(String fromMapId, String toMapId) {
		RepositorySql.update("csm.mapcodesets.copy", parseId(toMapId), parseId(fromMapId));
	}

	public void insertCodesetsAndEnvsNewVersion(String fromMapId, String toMapId) {
		doSelectAndinsertCodesetsAndEnvs(fromMapId, toMapId);
	}

	/** Copies the kept rows of an archived (or published) map into the map's rows. */
	public void insertCSMMappingSpecFromReadOnly(String fromMapId, String toMapId) {
		RepositorySql.update("csm.mapspec.copyFromReadOnly", parseId(toMapId), parseId(fromMapId));
		if (getAllMappings(toMapId).isEmpty()) {
			doSelectAndInsertCSMMappingSpec(fromMapId, toMapId, null);
		}
	}

	/** Moves the rows of a map that is no longer the active version into the read-only rows. */
	public void insertMapSpecReadOnlyAndDeletefromMapSpec(String mapId) {
		RepositorySql.update("csm.mapspec.toReadOnly", parseId(mapId));
		RepositorySql.update("csm.mapspec.deleteByMap", parseId(mapId));
	}

	/** "true:user" when a user holds the map's lock, else "false". */
	public String getLockStatus(String mapId) {
		String lockedBy = RepositorySql.value("csm.map.lockedBy", parseId(mapId));
		return lockedBy == null || lockedBy.isEmpty() ? "false" : "true:" + lockedBy;
	}

	public String getMapName(String mapId) {
		return RepositorySql.value("csm.map.name", parseId(mapId));
	}

	public RequestStatus unPublishCodesetMapping(CodesetMapVO map) {
		RepositorySql.update("csm.map.unpublishedEverywhere", parseId(map.getMapId()));
		return new RequestStatus(RepositorySql.update("csm.map.setPublished", "N", map.getLastModifiedBy(), parseId(map.getMapId())) == 1);
	}

	public RequestStatus resetMapSpecPublishFlag(String mapId) {
		RepositorySql.update("csm.mapspec.resetPublished", parseId(mapId));
		return new RequestStatus(true);
	}

	/** A map can be deleted while it is neither published nor locked. */
	public Boolean isCodesetMapEligibleForDeletion(String mapId, int categoryId) {
		CodesetMapVO map = getCodesetMapDetails(mapId, categoryId);
		return map.getMapId() != null && !"Y".equalsIgnoreCase(map.getPublishFlag()) && (map.getLockedBy() == null || map.getLockedBy().isEmpty());
	}

	/** A map can be published when it is active, not yet published, and has rows. */
	public boolean isCodeMappingEligibleToPublish(String mapId) {
		CodesetMapVO map = getCodesetMapDetails(mapId, 0);
		return "Active".equalsIgnoreCase(map.getStatus()) && !"Y".equalsIgnoreCase(map.getPublishFlag()) && !getAllMappings(mapId).isEmpty();
	}

	/** The name of the active version of the map (given by id or name); "" when there is none. */
	public String GetActiveVersionCsmMapUsingMapName(String map) {
		String name = map != null && map.trim().matches("\\d+") ? getMapName(map.trim()) : map;
		String active = RepositorySql.value("csm.map.activeName", name);
		return active == null ? "" : active;
	}

	/** The code-map categories under the parent ("0": the roots) holding published maps: name to id. */
	public Map<String, String> getPublishedCategoryNames(String parentId) {
		Map<String, String> names = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("csm.mapcategory.withPublished", parseId(parentId))) {
			names.put(row.get("CATEGORY_NAME"), row.get("CATEGORY_ID"));
		}
		return names;
	}

	/** The published maps of the category: name to id. */
	public Map<String, String> getCategoryMapsList(String categoryId, String userName) {
		Map<String, String> maps = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("csm.map.publishedByCategory", parseId(categoryId))) {
			maps.put(row.get("MAP_NAME"), row.get("MAP_ID"));
		}
		return maps;
	}

	// ---- release manager (ReleaseAction): the codesets and code mappings a release can take

	/** Every codeset category (the top-level ones, then those below each in turn) with its codesets. */
	public List<com.brivonix.codesetmanager.vo.CategoryVo> getCodesetTreeList(int releaseId) {
		List<com.brivonix.codesetmanager.vo.CategoryVo> categories = new CategoryHelper().getAllCategories(true);
		for (int i = 0; i < categories.size(); i++)
			categories.addAll(new CategoryHelper().getSubCategories(categories.get(i).getCategoryId(), true));
		return categories;
	}

	/** Every active code mapping. */
	public List<CodesetMapVO> getCodeMappingsTreeList(int releaseId) {
		return getAllMaps();
	}
}
