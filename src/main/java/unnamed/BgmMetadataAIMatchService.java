package unnamed;

import com.ads.businessglossary.form.CustomTypeForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.bgaimanager.vo.BgmMetadataAutoMResult;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * AI metadata match: the configurations (which catalog to match with which system or environment), the findings of
 * BgmMetaDataAIAutoMatchJob (BGM_AI_MATCH_RESULT) for the review pages, and turning accepted findings into
 * associations.
 */
public class BgmMetadataAIMatchService {

	private static final Logger logger = Logger.getLogger(BgmMetadataAIMatchService.class);

	private final UserDetails userDetails;

	public BgmMetadataAIMatchService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * Replaces the configurations of the catalogs named: [{sourceObjectId, sourceObjectTypeId (catalog type),
	 * targetObjectId, targetObjectTypeId (1 system, 2 environment), scopeType (T, C, B), matchType}].
	 */
	public String insertMatchConfig(JSONArray configs) {
		for (int i = 0; i < configs.length(); i++) {
			JSONObject config = configs.getJSONObject(i);
			RepositorySql.update("glossary.ai.config.delete", config.getInt("sourceObjectId"), config.getInt("sourceObjectTypeId"),
					config.optInt("matchType", 1));
		}
		for (int i = 0; i < configs.length(); i++) {
			JSONObject config = configs.getJSONObject(i);
			RepositorySql.insert("glossary.ai.config.insert", config.getInt("sourceObjectId"), config.getInt("sourceObjectTypeId"),
					config.getInt("targetObjectId"), config.getInt("targetObjectTypeId"), config.optString("scopeType", "B"),
					config.optInt("matchType", 1), userDetails == null ? null : userDetails.getUserId());
		}
		return "true`" + configs.length() + " configurations saved";
	}

	/** Associates the accepted findings: [{sourceObjectId, sourceObjectTypeId, targetObjectId, targetObjectTypeId, relationshipDetailId}]. */
	public String insertAssociationItems(JSONArray items) {
		int created = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			RequestStatus<Object> status = new RelationshipAssociationService().saveRelationships(item.get("sourceObjectId").toString(),
					item.get("sourceObjectTypeId").toString(), item.get("targetObjectTypeId").toString(),
					new String[] { item.get("targetObjectId").toString() }, item.has("relationshipDetailId") ? item.get("relationshipDetailId")
							.toString() : null, "U");
			created += ((String[]) status.getUserObject()).length;
		}
		return "true`" + created + " associations created";
	}

	/** A page of the table findings matching the searches (source name, definition, description; catalog). */
	public JSONObject getAllAssociationsOnTableType(BgmMetadataAutoMResult input) {
		return findings(RepositorySql.rows("glossary.ai.results.tables"), input);
	}

	/** A page of the column findings of business terms. */
	public JSONObject getTermAssociationsOnColumn(BgmMetadataAutoMResult input) {
		return findings(RepositorySql.rows("glossary.ai.results.columns", 30), input);
	}

	/** A page of the column findings of objects of the input's (custom) source type. */
	public JSONObject getColumnAssociationsOnColumn(BgmMetadataAutoMResult input) {
		return findings(RepositorySql.rows("glossary.ai.results.columns", input.getSourceObjectTypeId()), input);
	}

	private static JSONObject findings(List<Map<String, String>> rows, BgmMetadataAutoMResult input) {
		JSONArray page = new JSONArray();
		int total = 0;
		for (Map<String, String> row : rows) {
			if (!match(row.get("SOURCE_NAME"), input.getTermNameSearch(), input.getTermNameModel())
					|| !match(row.get("DESCRIPTION"), input.getDescriptionSearch(), input.getDescdefModel())
					|| !match(row.get("DEFINITION"), input.getDefintionSearch(), input.getDescdefModel())
					|| input.getCatalogModalFilterId() > 0 && !String.valueOf(input.getCatalogModalFilterId()).equals(row.get("CATEGORY_ID"))) {
				continue;
			}
			if (total >= input.getRowCount() && (input.getPageSize() <= 0 || page.length() < input.getPageSize())) {
				JSONObject finding = new JSONObject(row);
				finding.put("ranking", new JSONObject(row.get("MATCH_DETAILS")).opt("calculatedRanking"));
				finding.put("associated", input.getRelationshipDetailsId() > 0 && RepositorySql.row("glossary.association.pair",
						Integer.parseInt(row.get("SOURCE_OBJECT_ID")), Integer.parseInt(row.get("SOURCE_OBJECT_TYPE_ID")),
						Integer.parseInt(row.get("TARGET_OBJECT_ID")), Integer.parseInt(row.get("TARGET_OBJECT_TYPE_ID")),
						input.getRelationshipDetailsId()) != null);
				page.put(finding);
			}
			total++;
		}
		return new JSONObject().put("totalCount", total).put("rows", page);
	}

	/** Text condition: model "startsWith", "equals" or (any other) contains; no search text matches everything. */
	private static boolean match(String value, String search, String model) {
		if (search == null || search.trim().isEmpty()) {
			return true;
		}
		String text = value == null ? "" : value.toUpperCase();
		String wanted = search.trim().toUpperCase();
		if ("startsWith".equalsIgnoreCase(model)) {
			return text.startsWith(wanted);
		}
		return "equals".equalsIgnoreCase(model) ? text.equals(wanted) : text.contains(wanted);
	}

	/** Of the given terms and targets (ids separated by commas), the pairs associated through the relationship. */
	public JSONArray getColumnPreviousAssociations(int scopeTypeId, int relationshipDetailId, String termIds, String targetIds) {
		return previous(scopeTypeId, relationshipDetailId, termIds, targetIds);
	}

	public JSONArray getTablePreviousAssociations(int scopeTypeId, int relationshipDetailId, String termIds, String targetIds) {
		return previous(scopeTypeId, relationshipDetailId, termIds, targetIds);
	}

	private static JSONArray previous(int targetTypeId, int relationshipDetailId, String termIds, String targetIds) {
		JSONArray pairs = new JSONArray();
		for (int term : ObjectMover.toIds(termIds)) {
			for (int target : ObjectMover.toIds(targetIds)) {
				if (RepositorySql.row("glossary.association.pair", term, 30, target, targetTypeId, relationshipDetailId) != null) {
					pairs.put(new JSONObject().put("sourceObjectId", term).put("targetObjectId", target));
				}
			}
		}
		return pairs;
	}

	/** The relationships between the two object types. */
	public List<RelationshipDetailsForm> getRelationshipMasters(int targetObjectTypeId, int sourceObjectTypeId) {
		List<RelationshipDetailsForm> details = new ArrayList<RelationshipDetailsForm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.rd.associatable", "U", sourceObjectTypeId, targetObjectTypeId,
				targetObjectTypeId, sourceObjectTypeId)) {
			details.add(RelationshipDetailsService.toForm(row));
		}
		for (Map<String, String> row : RepositorySql.rows("glossary.rd.associatable", "S", sourceObjectTypeId, targetObjectTypeId,
				targetObjectTypeId, sourceObjectTypeId)) {
			details.add(RelationshipDetailsService.toForm(row));
		}
		return details;
	}

	/** {catalogs: [{id, name, path}]} of the business asset type (object type id). */
	public JSONObject getBGMCatalogs(String scopeType, String businessAssetTypeId, String matchType) {
		JSONArray catalogs = new JSONArray();
		new BGMCategoryService(userDetails).getCategories(businessAssetTypeId).forEach(c -> catalogs.put(new JSONObject()
				.put("id", c.getCategoryId()).put("name", c.getCategoryName()).put("path", c.getHierarchyPath())));
		return new JSONObject().put("catalogs", catalogs).put("scopeType", scopeType).put("matchType", matchType);
	}

	/** The systems with their environments, each marked when a configuration of the catalog names it. */
	public String getSystemsAndEnvironments(int categoryId, String matchType) {
		List<String> configured = new ArrayList<String>();
		for (Map<String, String> config : RepositorySql.rows("glossary.ai.config.bycatalog", categoryId, Integer.parseInt(matchType))) {
			configured.add(config.get("TARGET_OBJECT_TYPE_ID") + "_" + config.get("TARGET_OBJECT_ID"));
		}
		JSONObject systems = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows("glossary.ai.systems")) {
			JSONObject system = systems.optJSONObject(row.get("SYSTEM_ID"));
			if (system == null) {
				system = new JSONObject().put("id", row.get("SYSTEM_ID")).put("name", row.get("SYSTEM_NAME"))
						.put("selected", configured.contains("1_" + row.get("SYSTEM_ID"))).put("environments", new JSONArray());
				systems.put(row.get("SYSTEM_ID"), system);
			}
			if (row.get("SCE_ID") != null) {
				system.getJSONArray("environments").put(new JSONObject().put("id", row.get("SCE_ID")).put("name",
						row.get("SYSTEM_ENVIRONMENT_NAME")).put("selected", configured.contains("2_" + row.get("SCE_ID"))));
			}
		}
		JSONArray list = new JSONArray();
		systems.keySet().forEach(key -> list.put(systems.get(key)));
		return list.toString();
	}

	/** The configurations of the catalog for the match type. */
	public static List<JSONObject> getConfiguration(int categoryId, String matchType) {
		List<JSONObject> configs = new ArrayList<JSONObject>();
		for (Map<String, String> row : RepositorySql.rows("glossary.ai.config.bycatalog", categoryId, Integer.parseInt(matchType))) {
			configs.add(new JSONObject(row));
		}
		return configs;
	}

	/** The tables and columns associated with the object. */
	public static String getAssociatedItems(int sourceObjectId, int sourceObjectTypeId) {
		JSONArray items = new JSONArray();
		for (Map<String, Object> other : MindMapDataService.associated(sourceObjectId, sourceObjectTypeId)) {
			int type = (Integer) other.get("objectTypeId");
			if (type == 3 || type == 4) {
				items.put(new JSONObject(other));
			}
		}
		return items.toString();
	}

	/** The number of configurations and findings, and the scheduled match jobs with their last message and next run. */
	public static JSONObject getAssociationJobDetails(String userId) {
		JSONObject details = new JSONObject().put("configurations", Integer.parseInt(RepositorySql.value("glossary.ai.config.count")))
				.put("findings", Integer.parseInt(RepositorySql.value("glossary.ai.results.count")));
		JSONArray jobs = new JSONArray();
		try {
			if (SparkPropertiesRegistrar.scheduler != null) {
				for (JobKey key : SparkPropertiesRegistrar.scheduler.getJobKeys(GroupMatcher.anyJobGroup())) {
					JobDetail job = SparkPropertiesRegistrar.scheduler.getJobDetail(key);
					if (job != null && job.getJobClass().getSimpleName().equals("BgmMetaDataAIAutoMatchJob")) {
						JSONObject entry = new JSONObject().put("name", key.getName()).put("group", key.getGroup());
						Object params = job.getJobDataMap().get("jobConfigParmsMap");
						if (params instanceof Map) {
							entry.put("message", ((Map<?, ?>) params).get("JOB_EXE_MSG"));
						}
						for (Trigger trigger : SparkPropertiesRegistrar.scheduler.getTriggersOfJob(key)) {
							entry.put("nextFireTime", String.valueOf(trigger.getNextFireTime()));
						}
						jobs.put(entry);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Exception Occured while reading the AI match jobs", e);
		}
		return details.put("jobs", jobs);
	}

	/** [{objectTypeId, catalogTypeId, name, sdiEnabled}] of the enabled asset types. */
	public static String getBussinessAssetTypes() {
		JSONArray types = new JSONArray();
		for (CustomTypeForm type : new CustomTypeFormLoader().getCustomTypes(false, "ENABLED")) {
			types.put(new JSONObject().put("objectTypeId", type.getObjectTypeId()).put("catalogTypeId", type.getCatalogTypeId())
					.put("name", type.getName()).put("sdiEnabled", type.isSdiEnabled()));
		}
		return types.toString();
	}

	/** "true" when sensitive data indicators are enabled for the asset type. */
	public static String getSDIEnableStatus(String objectTypeId) {
		CustomTypeForm type = new CustomTypeFormLoader().loadCustomType(Integer.parseInt(objectTypeId));
		return String.valueOf(type != null && type.isSdiEnabled());
	}

	/** Enables sensitive data indicators for the asset type; "true" when it is enabled. */
	public static String enableSDIStatus(String objectTypeId) {
		return String.valueOf(RepositorySql.update("glossary.customtype.sdi", Integer.parseInt(objectTypeId)) > 0);
	}
}
