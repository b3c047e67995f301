package unnamed;

import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Business rules in the repository (BGM_BUSINESS_RULES). Status, data steward and criticality are stored by master
 * id; a rule read here holds them as ids, given ones may be ids or names.
 */
public class BusinessRuleDao {

	private static final int RULE = 32;

	private UserDetails userDetails;

	public BusinessRuleDao() {
	}

	public BusinessRuleDao(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/** Saves a new rule (the name must be given and free in the catalog); the new id is the user object. */
	public RequestStatus createBusinessRule(BusinessRule rule) {
		if (StringUtils.isBlank(rule.getName())) {
			return failure("Business rule name is empty");
		}
		if (count(rule.getName(), rule.getCatalogId(), -1) > 0) {
			return failure("Business rule " + rule.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(rule.isSDIenabled(), rule.getSensitiveDataIndicator());
		int id = RepositorySql.insert("glossary.rule.insert", rule.getCatalogId(), rule.getName(), rule.getDefinition(),
				rule.getDescription(), rule.getNotes(), rule.getObjective(),
				BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_STATUS, rule.getStatus()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.DATA_STEWARDS, rule.getDataSteward()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_CRITICALITY, rule.getCriticality()), sdi.getSdiFlag(),
				sdi.getSdiClassId(), sdi.getSdiDescription(), userId(), userId());
		rule.setId(id);
		RequestStatus status = new RequestStatus(true, "Business Rule Added Successfully");
		status.setUserObject(id);
		return status;
	}

	static RequestStatus failure(String message) {
		RequestStatus status = new RequestStatus(false, message);
		status.setUserObject(-1);
		return status;
	}

	static int count(String name, int catalogId, int ruleId) {
		return Integer.parseInt(RepositorySql.value("glossary.rule.namecount", name, catalogId, ruleId));
	}

	/** The rule with status, data steward and criticality as master ids; null when there is none. */
	public BusinessRule getBusinessRule(int ruleId) {
		Map<String, String> row = RepositorySql.row("glossary.rule.byid", ruleId);
		return row == null ? null : toRule(row, false);
	}

	/** Writes the rule; the rule id is the user object. */
	public RequestStatus updateBusinessRule(BusinessRule rule) {
		if (count(rule.getName(), rule.getCatalogId(), rule.getId()) > 0) {
			return failure("Business rule " + rule.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(rule.isSDIenabled(), rule.getSensitiveDataIndicator());
		int updated = RepositorySql.update("glossary.rule.update", rule.getCatalogId(), rule.getName(), rule.getDefinition(),
				rule.getDescription(), rule.getNotes(), rule.getObjective(),
				BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_TERM_STATUS, rule.getStatus()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.DATA_STEWARDS, rule.getDataSteward()),
				BGMCategoryService.masterId(MastersBag.MasterTypes.BGM_CRITICALITY, rule.getCriticality()), sdi.getSdiFlag(),
				sdi.getSdiClassId(), sdi.getSdiDescription(), userId(), rule.getId());
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Business Rule Updated Successfully" : "No business rule " + rule.getId());
		status.setUserObject(rule.getId());
		return status;
	}

	/** The rules of the catalog (all for -1) per data steward. */
	public Map<String, Integer> getRuleStatistics(int catalogId) {
		return DataStewardService.stewardStatistics(RULE, catalogId);
	}

	/** A rule of a row of glossary.rule.*: master values as names (names) or as ids. */
	static BusinessRule toRule(Map<String, String> row, boolean names) {
		BusinessRule rule = new BusinessRule();
		rule.setId(Integer.parseInt(row.get("RULE_ID")));
		rule.setCatalogId(Integer.parseInt(row.get("CATEGORY_ID")));
		rule.setName(row.get("NAME"));
		rule.setDefinition(row.get("DEFINITION"));
		rule.setDescription(row.get("DESCRIPTION"));
		rule.setNotes(row.get("NOTES"));
		rule.setObjective(row.get("OBJECTIVE"));
		rule.setStatus(names ? MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_STATUS, row.get("STATUS_ID")) : row.get("STATUS_ID"));
		rule.setDataSteward(names ? MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, row.get("DATA_STEWARD_ID"))
				: row.get("DATA_STEWARD_ID"));
		rule.setCriticality(names ? MastersBag.getName(MastersBag.MasterTypes.BGM_CRITICALITY, row.get("CRITICALITY_ID"))
				: row.get("CRITICALITY_ID"));
		rule.setSensitiveDataIndicator(SdiClassificationLoader.toIndicator(row));
		rule.setSDIenabled("Y".equals(row.get("SDI_FLAG")));
		rule.setRuleHierarchy(BGMCategoryService.catalogPath(rule.getCatalogId()) + "/" + rule.getName());
		rule.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return rule;
	}
}
