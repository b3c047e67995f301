package unnamed;

import com.brivonix.referencedataset.dto.ReferenceValidation;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/** Validation rules of reference tables (RDM_VALIDATION): a name, a description and a single SELECT (see ReferenceDatasetServiceImpl). */
public class ReferenceValidationService implements ValidationSearchService {

	private static final Logger logger = Logger.getLogger(ReferenceValidationService.class);

	static final String INVALID_SQL = "Please enter a valid SQL statement. Only single SELECT statements are supported.";

	public List<ReferenceValidation> getValidationRules() {
		return ColumnIndexResolver.beans(ReferenceValidation.class, "rdm.rule.all");
	}

	public ReferenceValidation getValidationRule(String ruleId) {
		return ColumnIndexResolver.bean(ReferenceValidation.class, "rdm.rule.byId", ColumnIndexResolver.toInt(ruleId));
	}

	private static boolean validSql(String sql) {
		return sql != null && ApplicationUtil.validateForSelectQuery(sql.trim());
	}

	/** Creates the rule when its SQL is a single SELECT; the status carries its id. */
	public RequestStatus createValidationRule(ReferenceValidation rule) {
		if (!validSql(rule.getRdmValidationRule())) {
			return new RequestStatus(false, INVALID_SQL);
		}
		try {
			RequestStatus status = new RequestStatus(true, "Validation rule created");
			status.setId(String.valueOf(RepositorySql.insert("rdm.rule.insert", rule.getRdmValidationRuleName(), rule.getRdmValidationRuleDesc(),
					rule.getRdmValidationRule(), rule.getCreatedBy(), rule.getCreatedBy())));
			return status;
		} catch (Exception e) {
			logger.error("Validation rule not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** The rows updated, or -1 when the SQL is not a single SELECT. */
	public int updateValidationRule(ReferenceValidation rule) {
		if (!validSql(rule.getRdmValidationRule())) {
			return -1;
		}
		return RepositorySql.update("rdm.rule.update", rule.getRdmValidationRuleName(), rule.getRdmValidationRuleDesc(), rule.getRdmValidationRule(),
				rule.getModifiedBy(), rule.getRdmValidationRuleId());
	}

	/** Deletes the rule and its links to tables; the rows deleted. */
	public int deleteValidationRule(String ruleId, String userId) {
		RepositorySql.update("rdm.tablerules.deleteByRule", ColumnIndexResolver.toInt(ruleId));
		return RepositorySql.update("rdm.rule.delete", ColumnIndexResolver.toInt(ruleId));
	}

	/** "true" when another rule has the name (a rule keeping its old name is no duplicate). */
	public String checkDuplicate(ReferenceValidation rule) {
		String name = rule.getRdmValidationRuleName();
		if (name == null || name.equalsIgnoreCase(rule.getRdmOldValidationRuleName())) {
			return "false";
		}
		return String.valueOf(RepositorySql.value("rdm.rule.sameName", name) != null);
	}

	/**
	 * Imports rules given as a JSON array of {RULE_NAME, RULE_DESCRIPTION, RULE}; the rules not
	 * imported come back with their reason under ERROR.
	 */
	public List<LinkedHashMap<String, String>> importValidationRules(String json, String userId) {
		List<LinkedHashMap<String, String>> errors = new ArrayList<>();
		JSONArray rules = new JSONArray(json == null ? "[]" : json);
		for (int i = 0; i < rules.length(); i++) {
			JSONObject item = rules.getJSONObject(i);
			ReferenceValidation rule = new ReferenceValidation();
			rule.setRdmValidationRuleName(item.optString("RULE_NAME").trim());
			rule.setRdmValidationRuleDesc(item.optString("RULE_DESCRIPTION"));
			rule.setRdmValidationRule(item.optString("RULE"));
			rule.setCreatedBy(userId);
			String error = rule.getRdmValidationRuleName().isEmpty() ? "RULE_NAME is empty"
					: "true".equals(checkDuplicate(rule)) ? "A rule of that name exists" : null;
			RequestStatus status = error == null ? createValidationRule(rule) : new RequestStatus(false, error);
			if (!status.isRequestSuccess()) {
				LinkedHashMap<String, String> row = new LinkedHashMap<>();
				row.put("RULE_NAME", rule.getRdmValidationRuleName());
				row.put("RULE_DESCRIPTION", rule.getRdmValidationRuleDesc());
				row.put("RULE", rule.getRdmValidationRule());
				row.put("ERROR", status.getStatusMessage());
				errors.add(row);
			}
		}
		return errors;
	}

	/** The rules not imported, with their reason. */
	public Workbook buildWorkbook(List<LinkedHashMap<String, String>> errors) {
		List<List<String>> rows = new ArrayList<>();
		for (LinkedHashMap<String, String> row : errors == null ? new ArrayList<LinkedHashMap<String, String>>() : errors) {
			rows.add(new ArrayList<>(row.values()));
		}
		return ExcelReader.workbook("Import Result", Arrays.asList("RULE_NAME", "RULE_DESCRIPTION", "RULE", "ERROR"), rows);
	}

	public List search(Object validation) {
		return ColumnIndexResolver.beans(ReferenceValidation.class, "rdm.rule.search", ((ReferenceValidation) validation).getSearchString());
	}
}
