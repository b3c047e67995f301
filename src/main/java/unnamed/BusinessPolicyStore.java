/*
 * Saves, updates and reads business policy rows through named RepositorySql statements and turns
 * rows into BusinessPolicy beans. Both writes first run the name count for the catalog. They then
 * resolve the sensitive data values with SdiClassificationLoader.forSave and convert status and
 * data steward to master ids before the statement runs. toPolicy is shared with
 * BusinessPolicyService, which asks for master names where getBusinessPolicy here keeps ids. Each
 * RequestStatus returned carries an id as user object: the policy id, or -1 from
 * BusinessRuleDao.failure on a failed check.
 */
package unnamed;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Business policies in the repository (BGM_BUSINESS_POLICIES). Status and data steward are stored by master id; a
 * policy read here holds them as ids, given ones may be ids or names.
 */
public class BusinessPolicyStore {

	/**
	 * Object type code for policies, passed to DataStewardService.stewardStatistics;
	 * BusinessPolicyService uses the same 31.
	 */
	private static final int POLICY = 31;

	private UserDetails userDetails;

	public BusinessPolicyStore() {
	}

	public BusinessPolicyStore(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Saves a new policy (the name must be given and free in the catalog); the new id is the user object. */
	public static RequestStatus save(BusinessPolicy policy) {
		// isBlank rejects null, empty and whitespace-only names before any query runs.
		if (StringUtils.isBlank(policy.getName())) {
			return BusinessRuleDao.failure("Business policy name is empty");
		}
		// -1 is passed as the id to leave out, so any existing policy of the catalog with this
		// name blocks the insert.
		if (count(policy.getName(), policy.getCatalogId(), -1) > 0) {
			return BusinessRuleDao.failure("Business policy " + policy.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(policy.isSDIenabled(), policy.getSensitiveDataIndicator());
		// The creator is also written as the last modifier, so both columns get the same user, or
		// null without an audit history.
		String userId = policy.getAuditHistory() == null ? null : policy.getAuditHistory().getCreatedBy();
		// masterId turns a status or data steward given as id or name into its master id; the
		// argument order must match the glossary.policy.insert statement.
		int id = RepositorySql.insert("glossary.policy.insert", policy.getCatalogId(), policy.getName(), policy.getDefinition(),
				policy.getDescription(), policy.getNotes(), BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_STATUS, policy.getStatus()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.DATA_STEWARDS, policy.getDataSteward()), policy.getPolicyStartDate(),
				policy.getPolicyEndDate(), policy.getPolicyValidity(), sdi.getSdiFlag(), sdi.getSdiClassId(), sdi.getSdiDescription(), userId,
				userId);
		// The generated id is written back to the bean, so the caller's object can be used for
		// later updates.
		policy.setId(id);
		RequestStatus status = new RequestStatus(true, "Business Policy Added Successfully");
		status.setUserObject(id);
		return status;
	}

	/** Writes the policy; the policy id is the user object. */
	public static RequestStatus modify(BusinessPolicy policy) {
		// The policy's own id is left out of the count, so keeping its current name passes;
		// renaming policy 7 to a name only policy 9 has in the catalog fails.
		if (count(policy.getName(), policy.getCatalogId(), policy.getId()) > 0) {
			return BusinessRuleDao.failure("Business policy " + policy.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(policy.isSDIenabled(), policy.getSensitiveDataIndicator());
		// The policy id comes last as the key of the row to change, after the last modifier taken
		// from the audit history.
		int updated = RepositorySql.update("glossary.policy.update", policy.getCatalogId(), policy.getName(), policy.getDefinition(),
				policy.getDescription(), policy.getNotes(), BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_STATUS, policy.getStatus()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.DATA_STEWARDS, policy.getDataSteward()), policy.getPolicyStartDate(),
				policy.getPolicyEndDate(), policy.getPolicyValidity(), sdi.getSdiFlag(), sdi.getSdiClassId(), sdi.getSdiDescription(),
				policy.getAuditHistory() == null ? null : policy.getAuditHistory().getLastModifiedBy(), policy.getId());
		// Zero updated rows means no policy had the id; the status is then false but still carries
		// that id, not -1.
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Business Policy Updated Successfully"
				: "No business policy " + policy.getId());
		status.setUserObject(policy.getId());
		return status;
	}

	/**
	 * Parses the single value of glossary.policy.namecount; a null or non-numeric value throws
	 * NumberFormatException. BusinessPolicyService.checkPolicyExists calls it as well.
	 */
	static int count(String name, int catalogId, int policyId) {
		return Integer.parseInt(RepositorySql.value("glossary.policy.namecount", name, catalogId, policyId));
	}

	/** The policy with status and data steward as master ids; null when there is none. */
	public BusinessPolicy getBusinessPolicy(int policyId) {
		Map<String, String> row = RepositorySql.row("glossary.policy.byid", policyId);
		return row == null ? null : toPolicy(row, false);
	}

	/** The policies of the catalog (all for -1) per data steward. */
	public Map<String, Integer> getPolicyStatistics(int catalogId) {
		return DataStewardService.stewardStatistics(POLICY, catalogId);
	}

	/** A policy of a row of glossary.policy.*: master values as names (names) or as ids. */
	static BusinessPolicy toPolicy(Map<String, String> row, boolean names) {
		BusinessPolicy policy = new BusinessPolicy();
		policy.setId(Integer.parseInt(row.get("POLICY_ID")));
		policy.setCatalogId(Integer.parseInt(row.get("CATEGORY_ID")));
		policy.setName(row.get("NAME"));
		policy.setDefinition(row.get("DEFINITION"));
		policy.setDescription(row.get("DESCRIPTION"));
		policy.setNotes(row.get("NOTES"));
		// With names the status id is looked up through MastersBag.getName; otherwise the raw id
		// string is kept.
		policy.setStatus(names ? MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_STATUS, row.get("STATUS_ID")) : row.get("STATUS_ID"));
		policy.setDataSteward(names ? MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, row.get("DATA_STEWARD_ID"))
				: row.get("DATA_STEWARD_ID"));
		// Always the raw id, so the steward id stays available even when dataSteward holds the
		// name.
		policy.setDataStewardId(row.get("DATA_STEWARD_ID"));
		policy.setPolicyStartDate(row.get("POLICY_START_DATE"));
		policy.setPolicyEndDate(row.get("POLICY_END_DATE"));
		policy.setPolicyValidity(row.get("POLICY_VALIDITY"));
		policy.setUserDefinedField_1(row.get("USER_DEFINED_FIELD_1"));
		policy.setUserDefinedField_2(row.get("USER_DEFINED_FIELD_2"));
		policy.setUserDefinedField_3(row.get("USER_DEFINED_FIELD_3"));
		policy.setUserDefinedField_4(row.get("USER_DEFINED_FIELD_4"));
		policy.setUserDefinedField_5(row.get("USER_DEFINED_FIELD_5"));
		policy.setUserDefinedField_6(row.get("USER_DEFINED_FIELD_6"));
		policy.setUserDefinedField_7(row.get("USER_DEFINED_FIELD_7"));
		policy.setUserDefinedField_8(row.get("USER_DEFINED_FIELD_8"));
		policy.setUserDefinedField_9(row.get("USER_DEFINED_FIELD_9"));
		policy.setUserDefinedField_10(row.get("USER_DEFINED_FIELD_10"));
		policy.setSensitiveDataIndicator(SdiClassificationLoader.toIndicator(row));
		// Enabled only when SDI_FLAG is exactly "Y"; null, "N" or "y" all give false.
		policy.setSDIenabled("Y".equals(row.get("SDI_FLAG")));
		// Path plus "/" plus name: a catalog path "Finance/Risk" and the name "Retention" give
		// "Finance/Risk/Retention".
		policy.setPolicyHierarchy(BGMCategoryService.catalogPath(policy.getCatalogId()) + "/" + policy.getName());
		policy.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return policy;
	}
}
