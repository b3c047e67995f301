package unnamed;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Business rules for the screens: rules with their master values as names, lists for the grids, checks, exports and
 * deletion.
 */
public class BusinessRuleService {

	private static final int RULE = 32;

	public UserDetails userDetails;

	public BusinessRuleService() {
	}

	public BusinessRuleService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The rule with its master values as names; null when there is none. */
	public BusinessRule findBusinessRule(Integer ruleId) {
		Map<String, String> row = ruleId == null ? null : RepositorySql.row("glossary.rule.byid", ruleId);
		return row == null ? null : BusinessRuleDao.toRule(row, true);
	}

	public BusinessRule getBusinessRule(int ruleId) {
		return findBusinessRule(ruleId);
	}

	/** The rule, its key values and the values its lists offer. */
	public JSONObject getBusinessRuleDetails(int ruleId, String formMode) {
		BusinessRule rule = findBusinessRule(ruleId);
		JSONObject details = rule == null ? new JSONObject() : new JSONObject(rule);
		details.put("formMode", formMode);
		details.put("keyValues", new JSONArray(BusinessTermCache.getKeyValues(String.valueOf(ruleId), AMMObjectTypes.BGM_RULE_ID)));
		return lists(details);
	}

	/** An empty rule of the catalog with the values its lists offer. */
	public JSONObject getDefaultBusinessRule(int catalogId) {
		JSONObject rule = new JSONObject().put("id", -1).put("catalogId", catalogId).put("ruleHierarchy",
				BGMCategoryService.catalogPath(catalogId));
		return lists(rule);
	}

	private static JSONObject lists(JSONObject json) {
		json.put("statuses", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID"));
		json.put("dataStewards", MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID"));
		json.put("criticalities", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_CRITICALITY, "ID"));
		return json;
	}

	/** A page of the rules (of the catalog when catalogId > 0) matching the criteria and the view. */
	public List<BusinessRule> getBusinessRulesPage(Integer viewId, int catalogId, int pageSize, long rowCount, JSONObject criteria,
			JSONObject options) {
		return load(CriteriaVisitor.findObjectIds(RULE, catalogId, viewId, criteria, pageSize, rowCount), options);
	}

	/** The rules of the catalog matching the criteria. */
	public List<BusinessRule> getBusinessRules(int catalogId, JSONObject criteria, JSONObject options) {
		return load(CriteriaVisitor.findObjectIds(RULE, catalogId, null, criteria, 0, 0), options);
	}

	/** The rules of the catalog (every rule for -1). */
	public List<BusinessRule> getBusinessRulesList(int catalogId, JSONObject criteria, JSONObject options, boolean withKeyValues) {
		return load(CriteriaVisitor.findObjectIds(RULE, catalogId, null, criteria, 0, 0),
				new JSONObject().put("loadKeyValues", withKeyValues));
	}

	private List<BusinessRule> load(List<Integer> ids, JSONObject options) {
		List<BusinessRule> rules = new ArrayList<BusinessRule>();
		for (int id : ids) {
			BusinessRule rule = findBusinessRule(id);
			if (options != null && options.optBoolean("loadKeyValues")) {
				rule.setKeyValuesJSON(new JSONArray(BusinessTermCache.getKeyValues(String.valueOf(id), AMMObjectTypes.BGM_RULE_ID)).toString());
			}
			rules.add(rule);
		}
		return rules;
	}

	/** The rules whose data steward has the id. */
	public List<BusinessRule> getRulesBySteward(int stewardId) {
		List<BusinessRule> rules = new ArrayList<BusinessRule>();
		for (Map<String, String> row : RepositorySql.rows("glossary.rule.bysteward", stewardId)) {
			rules.add(BusinessRuleDao.toRule(row, true));
		}
		return rules;
	}

	/** Success when another rule (not businessRuleId) of the catalog has the name. */
	public RequestStatus isBusinessRuleExists(String categoryId, String name, String businessRuleId) {
		int ruleId = businessRuleId == null || !businessRuleId.matches("\\d+") ? -1 : Integer.parseInt(businessRuleId);
		return new RequestStatus(BusinessRuleDao.count(name, Integer.parseInt(categoryId), ruleId) > 0);
	}

	/** Deletes the rule with its associations, key values and workflow states. */
	public RequestStatus deleteBusinessRule(int ruleId) {
		BusinessRule rule = findBusinessRule(ruleId);
		if (rule == null) {
			return new RequestStatus(false, "No business rule " + ruleId);
		}
		ObjectMover.deleteObject(ruleId, RULE);
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, rule.toString().replaceAll("null", ""), ruleId, RULE,
				userDetails == null ? null : userDetails.getUserId());
		return new RequestStatus(true, "Business Rule Deleted Successfully");
	}

	/** The rules matching the criteria and the view (all catalogs for -1), one row each. */
	public Workbook exportBusinessRules(Integer viewId, int catalogId, JSONObject criteria, JSONObject options) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (BusinessRule rule : getBusinessRulesPage(viewId, catalogId, 0, 0, criteria, options)) {
			rows.add(Arrays.asList(BGMCategoryService.catalogPath(rule.getCatalogId()), rule.getName(), rule.getDefinition(),
					rule.getDescription(), rule.getStatus(), rule.getDataSteward(), rule.getCriticality(), rule.getObjective()));
		}
		return BGMCategoryService.workbook("Business Rules", Arrays.asList("Catalog Path", "Name", "Definition", "Description", "Status",
				"Data Steward", "Criticality", "Objective"), rows);
	}

	/** The business policies associated with the rule. */
	public static List<BusinessPolicy> getRuleUsedPolicies(int ruleId) {
		List<BusinessPolicy> policies = new ArrayList<BusinessPolicy>();
		for (Map<String, String> row : RepositorySql.rows("glossary.association.otherids", ruleId, RULE, 31, ruleId, RULE, 31)) {
			BusinessPolicy policy = BusinessPolicyService.loadBusinessPolicy(Integer.parseInt(row.get("OBJECT_ID")));
			if (policy != null) {
				policies.add(policy);
			}
		}
		return policies;
	}
}
