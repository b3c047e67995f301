package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The business terms of the glossary: reading (kept in memory by id until a change evicts them), listing for the
 * grids, saving, checks, statistics and the key values of terms.
 */
public class BusinessTermCache {

	private static final Logger logger = Logger.getLogger(BusinessTermCache.class);

	private static final int TERM = 30;

	/** The enable-status keys of the optional term properties (app preferences of the same names). */
	private static final String[] ENABLE_KEYS = { "BGM_DATA_CLASSIFICATION_TYPE", "BGM_DATA_COLLECTION_TYPE", "BGM_DATA_OBJECT_TYPE",
			"BGM_MEANING_CATEGORY_TYPE" };

	private static final Map<Integer, BusinessTerm> terms = new ConcurrentHashMap<Integer, BusinessTerm>();

	public UserDetails userDetails;

	public BusinessTermCache() {
	}

	public BusinessTermCache(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	static void evict(int businessTermId) {
		terms.remove(businessTermId);
	}

	/** Drops every term from memory: a catalog renamed or moved changes the paths of the terms below it. */
	static void evictAll() {
		terms.clear();
	}

	/** The term, or null when there is none with the id. */
	public static BusinessTerm getBusinessTerm(int businessTermId) {
		BusinessTerm term = terms.get(businessTermId);
		if (term == null) {
			term = new BusinessTermDao().getBusinessTerm(businessTermId);
			if (term != null) {
				terms.put(businessTermId, term);
			}
		}
		return term;
	}

	/** A page of the terms of the form's catalog matching the criteria (SelectedLetter, searchText, dgGroupId). */
	public List<BusinessTerm> getBusinessTerms(Connection connection, boolean isConnectionGiven, int pageSize, long rowCount,
			BusinessTermForm form, JSONObject criteria, JSONObject loadOptions) {
		return load(CriteriaVisitor.findObjectIds(TERM, form.getCatalogId(), null, criteria, pageSize, rowCount), loadOptions);
	}

	/** A page of all terms matching the criteria and the custom view (when viewId is given). */
	public List<BusinessTerm> getBusinessTermsByView(Connection connection, boolean isConnectionGiven, Integer viewId, int pageSize,
			long rowCount, JSONObject criteria, JSONObject loadOptions) {
		return load(CriteriaVisitor.findObjectIds(TERM, -1, viewId, criteria, pageSize, rowCount), loadOptions);
	}

	private List<BusinessTerm> load(List<Integer> ids, JSONObject loadOptions) {
		List<BusinessTerm> list = new ArrayList<BusinessTerm>();
		boolean keyValues = loadOptions != null && loadOptions.optBoolean("loadKeyValues");
		for (int id : ids) {
			BusinessTerm term = getBusinessTerm(id);
			if (keyValues) {
				term.setKeyValues(getKeyValues(String.valueOf(id), AMMObjectTypes.BGM_TERM_ID));
			}
			list.add(term);
		}
		return list;
	}

	/** The term's properties, the enable statuses of the optional properties and the form mode. */
	public JSONObject getBusinessTermDetails(int businessTermId, Map enableStatusMap, String formMode) {
		JSONObject details = new JSONObject(getBusinessTerm(businessTermId));
		details.put("enableStatus", new JSONObject(enableStatusMap));
		details.put("formMode", formMode);
		details.put("keyValues", new JSONArray(getKeyValues(String.valueOf(businessTermId), AMMObjectTypes.BGM_TERM_ID)));
		return details;
	}

	/** An empty term of the catalog with the values its lists offer. */
	public JSONObject getNewBusinessTerm(JSONObject enableStatus, String sdiStatus, int categoryId) {
		JSONObject term = new JSONObject();
		term.put("businessTermId", -1);
		term.put("catalogId", categoryId);
		term.put("parentHierarchy", BGMCategoryService.catalogPath(categoryId));
		term.put("enableStatus", new JSONObject(getEnableStatusMap(enableStatus)));
		term.put("SDIenabled", Boolean.parseBoolean(sdiStatus));
		term.put("statuses", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID"));
		term.put("dataStewards", MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID"));
		term.put("dataClassificationTypes", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, "ID"));
		term.put("dataObjectTypes", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, "ID"));
		term.put("dataCollectionTypes", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, "ID"));
		term.put("meaningCategoryTypes", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, "ID"));
		return term;
	}

	/**
	 * Saves a new term (the name must be given and not used in the catalog), records the audit row and starts the
	 * workflows of its catalog. The user object is the new id (-1 when nothing was saved).
	 */
	public RequestStatus saveBusinessTerm(BusinessTerm term) {
		if (StringUtils.isBlank(term.getBusinessTermName())) {
			return failure("Business term name is empty");
		}
		if (checkBusinessTermExists(String.valueOf(term.getCatalogId()), term.getBusinessTermName(), "-1").isRequestSuccess()) {
			return failure("Business term " + term.getBusinessTermName() + " exists already in the catalog");
		}
		String userId = userDetails == null ? null : userDetails.getUserId();
		RequestStatus status = BusinessTermDao.insertBusinessTerm(term, userId);
		int id = (Integer) status.getUserObject();
		AuditLogger.log(DatabaseUtil.ACTION_CREATE, term.toString().replaceAll("null", ""), id, TERM, userId);
		WorkflowLauncher.launch(id, TERM, com.zalnorex.mm.util.WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, userId);
		return status;
	}

	private static RequestStatus failure(String message) {
		RequestStatus status = new RequestStatus(false, message);
		status.setUserObject(-1);
		return status;
	}

	/** {STATUS: the term's status id (-1: none), COUNT: its share in percent}. */
	public JSONObject getStatusCount(int businessTermId) {
		BusinessTerm term = getBusinessTerm(businessTermId);
		JSONObject status = new JSONObject();
		status.put("STATUS", String.valueOf(term == null || term.getStatusId() <= 0 ? -1 : term.getStatusId()));
		status.put("COUNT", term == null ? "0" : "100");
		return status;
	}

	/** The values of a master definition (objectId) of master type objectTypeId (MT_DEFINITION). */
	public List<KeyValue> getMasterKeyValues(String objectId, String objectTypeId) {
		return getKeyValues(objectId, objectTypeId);
	}

	/** Per glossary status: its name, colour and the number of terms (of the catalog, or all for -1). */
	public List<Map<String, Object>> getCatalogStatuses(String catalogId, String type) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		List<Map<String, String>> rows = "-1".equals(catalogId) ? RepositorySql.rows("glossary.term.statuscounts")
				: RepositorySql.rows("glossary.term.statuscountsincategory", Integer.parseInt(catalogId));
		for (Map<String, String> row : rows) {
			counts.put(row.get("STATUS_ID"), Integer.parseInt(row.get("CNT")));
		}
		List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
		for (KeyValue kv : getMasterKeyValues(AMMObjectTypes.BGM_GLOSSARY_STATUS_ID, AMMObjectTypes.MT_DEFINITION_ID)) {
			statuses.add(status(kv.getKey(), kv.getValue(), counts.remove(String.valueOf(kv.getId()))));
		}
		int none = 0;
		for (Integer count : counts.values()) {
			none += count;
		}
		statuses.add(status("N/A", "#dbdbdb", none));
		return statuses;
	}

	private static Map<String, Object> status(String name, String color, Integer count) {
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("Status", name);
		status.put("color", color);
		status.put("Count", count == null ? 0 : count);
		return status;
	}

	/** The terms whose data steward is the named one. */
	public JSONArray getDataStewardTerms(String dataStewardName) {
		JSONArray list = new JSONArray();
		String stewardId = MastersBag.getId(MastersBag.MasterTypes.DATA_STEWARDS, dataStewardName);
		if (stewardId != null) {
			for (Map<String, String> row : RepositorySql.rows("glossary.term.bysteward", Integer.parseInt(stewardId))) {
				BusinessTerm term = BusinessTermDao.toTerm(row);
				list.put(new JSONObject().put("id", term.getBusinessTermId()).put("name", term.getBusinessTermName())
						.put("catalogId", term.getCatalogId()).put("path", term.getTermHierarchy()));
			}
		}
		return list;
	}

	/** The terms of the catalog of the term objectId, each telling whether it has the key of the key value kvId. */
	public JSONArray getKvAssignedObjects(String kvId, String objectId, String objectTypeId) {
		JSONArray objects = new JSONArray();
		Map<String, String> kv = RepositorySql.row("glossary.kv.byid", Integer.parseInt(kvId));
		BusinessTerm source = getBusinessTerm(Integer.parseInt(objectId));
		if (kv == null || source == null) {
			return objects;
		}
		for (Map<String, String> row : RepositorySql.rows("glossary.term.bycategory", source.getCatalogId())) {
			String id = row.get("BUSINESS_TERM_ID");
			boolean assigned = RepositorySql.row("glossary.kv.objectkey", Integer.parseInt(objectTypeId), Integer.parseInt(id),
					kv.get("KEY_NAME")) != null;
			objects.put(new JSONObject().put("objectId", id).put("name", row.get("BUS_TERM_NAME")).put("assigned", assigned));
		}
		return objects;
	}

	public JSONArray toKeysArray(List<String> keys) {
		return new JSONArray(keys);
	}

	public JSONArray toJsonArray(List<Map<String, Object>> rows) {
		return new JSONArray(rows);
	}

	/** Drops the terms from memory (they are read again when next asked for); reload reads them at once. */
	public void updateCache(List<Integer> businessTermIds, boolean reload) {
		for (Integer id : businessTermIds) {
			evict(id);
			if (reload) {
				getBusinessTerm(id);
			}
		}
	}

	/** A term of the form, its master ids taken from the names where only the names are given. */
	@SneakyThrows
	public static BusinessTerm toBusinessTerm(BusinessTermForm form) {
		BusinessTerm term = new BusinessTerm();
		BeanUtils.copyProperties(term, form);
		return prepareForUpdate(term);
	}

	/** Fills the master ids of the term that are not set from its master names. */
	public static BusinessTerm prepareForUpdate(BusinessTerm term) {
		if (term.getStatusId() <= 0) {
			term.setStatusId(BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_STATUS, term.getStatus()));
		}
		if (term.getDataClassificationTypeId() <= 0) {
			term.setDataClassificationTypeId(BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, term.getDataClassificationType()));
		}
		if (term.getDataObjectTypeId() <= 0) {
			term.setDataObjectTypeId(BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, term.getDataObjectType()));
		}
		if (term.getDataCollectionTypeId() <= 0) {
			term.setDataCollectionTypeId(BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, term.getDataCollectionType()));
		}
		if (term.getMeaningCategoryTypeId() <= 0) {
			term.setMeaningCategoryTypeId(BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, term.getMeaningCategoryType()));
		}
		if (term.getDataStewardId() <= 0) {
			term.setDataStewardId(BGMCategoryService.masterId(MastersBag.MasterTypes.DATA_STEWARDS, term.getDataStewardName()));
		}
		return term;
	}

	/** "true"/"false" for each optional term property: from the JSON when it says, else the app preference. */
	public static Map<String, String> getEnableStatusMap(JSONObject enableStatus) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : ENABLE_KEYS) {
			String value = enableStatus != null && enableStatus.has(key) ? String.valueOf(enableStatus.get(key))
					: DatabaseUtil.getAppPreferences(key);
			map.put(key, String.valueOf("true".equalsIgnoreCase(value)));
		}
		return map;
	}

	/** The key value names used by the terms of the catalog. */
	public static List<String> getKeys(String categoryId, String type) {
		List<String> keys = new ArrayList<String>();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.keys", Integer.parseInt(categoryId))) {
			keys.add(row.get("KEY_NAME"));
		}
		return keys;
	}

	/** The key value names used by the terms starting with the letter (all terms for none or "All"). */
	public static List<String> getKeysByLetter(String letter) {
		String pattern = letter == null || letter.isEmpty() || "All".equalsIgnoreCase(letter) ? "%" : letter.toUpperCase() + "%";
		List<String> keys = new ArrayList<String>();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.keysbyletter", pattern)) {
			keys.add(row.get("KEY_NAME"));
		}
		return keys;
	}

	/** The key values of an object. */
	public static List<KeyValue> getKeyValues(String objectId, String objectTypeId) {
		KeyValue filter = new KeyValue();
		filter.setObjectId(objectId);
		filter.setObjectTypeId(objectTypeId);
		return new KeyValueSaver().getKeyValues(filter);
	}

	/** The path of the term: its catalog path and its name. */
	public static String getHierarchyPath(String businessTermId) {
		BusinessTerm term = getBusinessTerm(Integer.parseInt(businessTermId));
		return term == null ? "" : term.getTermHierarchy();
	}

	public static String getTermImageName(int businessTermId) {
		BusinessTerm term = getBusinessTerm(businessTermId);
		return term == null ? null : term.getTermImage();
	}

	/** The additional details (user defined fields 1-10) of the term. */
	public static JSONObject getTermJson(int businessTermId) {
		BusinessTerm term = getBusinessTerm(businessTermId);
		JSONObject json = new JSONObject().put("businessTermId", businessTermId);
		if (term == null) {
			return json;
		}
		json.put("userDefinedField_1", term.getUserDefinedField_1()).put("userDefinedField_2", term.getUserDefinedField_2())
				.put("userDefinedField_3", term.getUserDefinedField_3()).put("userDefinedField_4", term.getUserDefinedField_4())
				.put("userDefinedField_5", term.getUserDefinedField_5()).put("userDefinedField_6", term.getUserDefinedField_6())
				.put("userDefinedField_7", term.getUserDefinedField_7()).put("userDefinedField_8", term.getUserDefinedField_8())
				.put("userDefinedField_9", term.getUserDefinedField_9()).put("userDefinedField_10", term.getUserDefinedField_10());
		return json;
	}

	/** [{id, name, catalogId}] of every term. */
	public static String getAllBusinessTerms() {
		JSONArray list = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.all")) {
			list.put(new JSONObject().put("id", row.get("BUSINESS_TERM_ID")).put("name", row.get("BUS_TERM_NAME")).put("catalogId",
					row.get("CATEGORY_ID")));
		}
		return list.toString();
	}

	/** The audit history of the term, newest first. */
	public static String getAuditDetails(String businessTermId) {
		return new JSONArray(AuditLogger.findTimeline(Integer.parseInt(businessTermId), TERM, null)).toString();
	}

	/** The terms at the other end of the associations, with the relationship titles. */
	public static List<Map<String, Object>> getAssociatedBusinessTerms(List<AssociationResult> associations) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (AssociationResult association : associations) {
			BusinessTerm term = getBusinessTerm(Integer.parseInt(association.targetObjectId));
			if (term == null) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("associationId", association.id);
			row.put("businessTermId", term.getBusinessTermId());
			row.put("businessTermName", term.getBusinessTermName());
			row.put("definition", term.getDefinition());
			row.put("path", term.getTermHierarchy());
			row.put("relationshipDetailId", association.relationshipDetailId);
			list.add(row);
		}
		return list;
	}

	/** Success when another term (not businessTermId) of the catalog has the name. */
	public static RequestStatus checkBusinessTermExists(String categoryId, String name, String businessTermId) {
		String count = RepositorySql.value("glossary.term.namecount", name, Integer.parseInt(categoryId),
				StringUtils.isNumeric(businessTermId) ? Integer.parseInt(businessTermId) : -1);
		return new RequestStatus(count != null && Integer.parseInt(count) > 0);
	}

	/** Deletes the terms with their associations, key values and workflow states. */
	public static RequestStatus deleteBusinessTerms(Connection connection, boolean isConnectionGiven, List<String> businessTermIds) {
		try {
			for (String id : businessTermIds) {
				ObjectMover.deleteObject(Integer.parseInt(id.trim()), TERM);
			}
			return new RequestStatus(true, "Business terms deleted");
		} catch (RuntimeException e) {
			logger.error("Exception Occured while deleting the business terms " + businessTermIds, e);
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Gives the key of the key value kvId (with its value) to the listed objects that lack it. */
	public static RequestStatus updateKvAssignedObjects(String kvId, String objectIds, String objectTypeId) {
		Map<String, String> kv = RepositorySql.row("glossary.kv.byid", Integer.parseInt(kvId));
		if (kv == null) {
			return new RequestStatus(false, "No key value " + kvId);
		}
		for (String id : objectIds.split(",")) {
			if (!id.trim().isEmpty() && RepositorySql.row("glossary.kv.objectkey", Integer.parseInt(objectTypeId), Integer.parseInt(id.trim()),
					kv.get("KEY_NAME")) == null) {
				RepositorySql.insert("glossary.kv.insert", kv.get("KEY_NAME"), kv.get("KEY_VALUE"), Integer.parseInt(objectTypeId),
						Integer.parseInt(id.trim()), kv.get("UI_TYPE"), Integer.parseInt(kv.get("PUBLISHED")), kv.get("CREATED_BY"),
						kv.get("CREATED_BY"));
			}
		}
		return new RequestStatus(true, "Key value assigned");
	}

	/** Term name (trimmed) -> id of every term (the first term of a name when several share it). */
	public Map<String, Integer> getAll() {
		Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.names")) {
			names.putIfAbsent(row.get("BUS_TERM_NAME").trim(), Integer.parseInt(row.get("BUSINESS_TERM_ID")));
		}
		return names;
	}

	/** Stores a supporting document of a glossary object (OBJECT_DOCUMENTS); "Create failed" on a repository failure. */
	public RequestStatus addBgmSupportFile(ObjectDocumentVO document) {
		try {
			int id = RepositorySql.insert("glossary.document.insert", Integer.parseInt(document.getObjectId()), document.getObjectTypeId(),
					document.getObjectDocName(), document.getObjectDocType(), document.getObjectDocOwner(), document.getObjecttDocStatus(),
					document.getObjecttDocIntendedUseDesc(), document.getObjectDocApprovalFlag(), document.getObjectDocObject(),
					document.getDocumentLink(), document.getCreatedBy(), document.getCreatedBy());
			RequestStatus status = new RequestStatus(true, "Document added");
			status.setUserObject(id);
			return status;
		} catch (RuntimeException e) {
			logger.error("Exception Occured while adding a document of object " + document.getObjectId(), e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** Saves the additional details (user defined fields 1-10) of the term. */
	public static RequestStatus updateTermUserDefinedFields(BusinessTermForm form) {
		int updated = RepositorySql.update("glossary.term.updateudf", form.getUserDefinedField_1(), form.getUserDefinedField_2(),
				form.getUserDefinedField_3(), form.getUserDefinedField_4(), form.getUserDefinedField_5(), form.getUserDefinedField_6(),
				form.getUserDefinedField_7(), form.getUserDefinedField_8(), form.getUserDefinedField_9(), form.getUserDefinedField_10(),
				form.getBusinessTermId());
		evict(form.getBusinessTermId());
		return new RequestStatus(updated > 0, updated > 0 ? "Additional details saved" : "No business term " + form.getBusinessTermId());
	}
}
