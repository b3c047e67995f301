package unnamed;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Business policies for the screens: policies with their master values as names, lists for the grids, the terms and
 * profiled columns linked to them, checks, exports and deletion.
 */
public class BusinessPolicyService {

	private static final int POLICY = 31;

	public UserDetails userDetails;

	public BusinessPolicyService() {
	}

	public BusinessPolicyService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The policy with its master values as names; null when there is none. */
	public static BusinessPolicy loadBusinessPolicy(int policyId) {
		Map<String, String> row = RepositorySql.row("glossary.policy.byid", policyId);
		return row == null ? null : BusinessPolicyStore.toPolicy(row, true);
	}

	public BusinessPolicy findBusinessPolicy(Integer policyId) {
		return policyId == null ? null : loadBusinessPolicy(policyId);
	}

	public static BusinessPolicy getBusinessPolicy(int policyId) {
		return loadBusinessPolicy(policyId);
	}

	/** A page of the policies (of the catalog when catalogId > 0) matching the criteria and the view. */
	public List<BusinessPolicy> getBusinessPolicies(Integer viewId, int catalogId, int pageSize, long rowCount, JSONObject criteria,
			JSONObject options) {
		List<BusinessPolicy> policies = new ArrayList<BusinessPolicy>();
		for (int id : CriteriaVisitor.findObjectIds(POLICY, catalogId, viewId, criteria, pageSize, rowCount)) {
			BusinessPolicy policy = loadBusinessPolicy(id);
			if (options != null && options.optBoolean("loadKeyValues")) {
				policy.setKeyValuesJSON(new JSONArray(BusinessTermCache.getKeyValues(String.valueOf(id), AMMObjectTypes.BGM_POLICY_ID)).toString());
			}
			policies.add(policy);
		}
		return policies;
	}

	/** The policies of the catalog (every policy for -1). */
	public static List<BusinessPolicy> getAssociationPolicies(int catalogId) {
		return new BusinessPolicyService().getBusinessPolicies(null, catalogId, 0, 0, null, null);
	}

	/** The policies whose data steward has the id. */
	public List<BusinessPolicy> getPoliciesBySteward(int stewardId) {
		List<BusinessPolicy> policies = new ArrayList<BusinessPolicy>();
		for (Map<String, String> row : RepositorySql.rows("glossary.policy.bysteward", stewardId)) {
			policies.add(BusinessPolicyStore.toPolicy(row, true));
		}
		return policies;
	}

	/** An empty policy of the catalog with the values its lists offer. */
	public JSONObject getNewPolicyJSON(String sdiStatus, int categoryId) {
		JSONObject policy = new JSONObject().put("id", -1).put("catalogId", categoryId)
				.put("policyHierarchy", BGMCategoryService.catalogPath(categoryId)).put("SDIenabled", Boolean.parseBoolean(sdiStatus));
		return lists(policy);
	}

	/** The policy, its key values and the values its lists offer. */
	public JSONObject getPolicyDetailsJSON(int policyId, String sdiStatus, String formMode) {
		BusinessPolicy bean = loadBusinessPolicy(policyId);
		JSONObject policy = (bean == null ? new JSONObject() : new JSONObject(bean)).put("formMode", formMode).put("SDIstatus", sdiStatus);
		policy.put("keyValues", new JSONArray(BusinessTermCache.getKeyValues(String.valueOf(policyId), AMMObjectTypes.BGM_POLICY_ID)));
		return lists(policy);
	}

	private static JSONObject lists(JSONObject json) {
		json.put("statuses", MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID"));
		json.put("dataStewards", MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID"));
		return json;
	}

	/** The business terms associated with the policy. */
	public List<BusinessTerm> getPolicyUsedTerms(int policyId) {
		List<BusinessTerm> terms = new ArrayList<BusinessTerm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.association.otherids", policyId, POLICY, 30, policyId, POLICY, 30)) {
			BusinessTerm term = BusinessTermCache.getBusinessTerm(Integer.parseInt(row.get("OBJECT_ID")));
			if (term != null) {
				terms.add(term);
			}
		}
		return terms;
	}

	/** The latest data profile of each column associated with the policy. */
	public JSONArray getDataProfiling(int policyId) {
		JSONArray profiles = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("glossary.association.otherids", policyId, POLICY, 4, policyId, POLICY, 4)) {
			Map<String, String> profile = RepositorySql.row("glossary.profile.column", Integer.parseInt(row.get("OBJECT_ID")));
			if (profile != null) {
				profiles.put(new JSONObject(profile));
			}
		}
		return profiles;
	}

	/** The policies matching the criteria and the view, one row each. */
	public Workbook buildPolicyReport(JSONObject criteria, JSONObject options, int pageSize, long rowCount, Integer viewId) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (BusinessPolicy policy : getBusinessPolicies(viewId, -1, pageSize, rowCount, criteria, options)) {
			rows.add(Arrays.asList(BGMCategoryService.catalogPath(policy.getCatalogId()), policy.getName(), policy.getDefinition(),
					policy.getDescription(), policy.getStatus(), policy.getDataSteward(), policy.getPolicyStartDate(),
					policy.getPolicyEndDate(), policy.getPolicyValidity()));
		}
		return BGMCategoryService.workbook("Business Policies", Arrays.asList("Catalog Path", "Name", "Definition", "Description", "Status",
				"Data Steward", "Start Date", "End Date", "Validity"), rows);
	}

	/** Success when another policy (not businessPolicyId) of the catalog has the name. */
	public static RequestStatus checkPolicyExists(String categoryId, String name, String businessPolicyId) {
		int policyId = businessPolicyId == null || !businessPolicyId.matches("\\d+") ? -1 : Integer.parseInt(businessPolicyId);
		return new RequestStatus(BusinessPolicyStore.count(name, Integer.parseInt(categoryId), policyId) > 0);
	}

	/** Deletes the policy with its associations, key values and workflow states; the id is the user object. */
	public static RequestStatus removeBusinessPolicy(int policyId) {
		BusinessPolicy policy = loadBusinessPolicy(policyId);
		RequestStatus status = new RequestStatus(policy != null, policy != null ? "Business Policy Deleted Successfully"
				: "No business policy " + policyId);
		if (policy != null) {
			ObjectMover.deleteObject(policyId, POLICY);
		}
		status.setUserObject(policyId);
		return status;
	}

	/** The additional details (user defined fields 1-10) of the policy. */
	public static JSONObject getPolicyJson(int policyId) {
		BusinessPolicy policy = loadBusinessPolicy(policyId);
		if (policy == null) {
			return new JSONObject().put("id", policyId);
		}
		return new JSONObject().put("id", policyId).put("userDefinedField_1", policy.getUserDefinedField_1())
				.put("userDefinedField_2", policy.getUserDefinedField_2()).put("userDefinedField_3", policy.getUserDefinedField_3())
				.put("userDefinedField_4", policy.getUserDefinedField_4()).put("userDefinedField_5", policy.getUserDefinedField_5())
				.put("userDefinedField_6", policy.getUserDefinedField_6()).put("userDefinedField_7", policy.getUserDefinedField_7())
				.put("userDefinedField_8", policy.getUserDefinedField_8()).put("userDefinedField_9", policy.getUserDefinedField_9())
				.put("userDefinedField_10", policy.getUserDefinedField_10());
	}

	/** Saves the additional details (user defined fields 1-10) of the policy. */
	public static RequestStatus updatePolicyUserDefinedFields(BusinessPolicy policy) {
		int updated = RepositorySql.update("glossary.policy.updateudf", policy.getUserDefinedField_1(), policy.getUserDefinedField_2(),
				policy.getUserDefinedField_3(), policy.getUserDefinedField_4(), policy.getUserDefinedField_5(), policy.getUserDefinedField_6(),
				policy.getUserDefinedField_7(), policy.getUserDefinedField_8(), policy.getUserDefinedField_9(), policy.getUserDefinedField_10(),
				policy.getId());
		return new RequestStatus(updated > 0, updated > 0 ? "Additional details saved" : "No business policy " + policy.getId());
	}
}
