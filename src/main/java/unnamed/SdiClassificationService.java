package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.ads.forms.SDIClassificationForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The sensitive-data classifications: the master data of type SDI_CLASSIFICATIONS (ADS_MASTERS, with
 * a description), reloaded into MastersBag after each change.
 */
public class SdiClassificationService {

	private static final String SQL = "unnamed.sdiclassificationservice.";

	private static final String TYPE = MastersBag.MasterTypes.SDI_CLASSIFICATIONS.name();

	public List listSdiClassifications() {
		List<SDIClassificationForm> classifications = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", TYPE)) {
			SDIClassificationForm form = new SDIClassificationForm();
			form.setSdiClassificationId(row.get("MASTER_ID"));
			form.setSdiClassificationName(row.get("MASTER_NAME"));
			form.setSdiClassificationDesc(row.get("MASTER_DESC"));
			form.setCreatedBy(row.get("CREATED_BY"));
			form.setCreatedDateTime(row.get("CREATED_DATETIME"));
			form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
			form.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
			classifications.add(form);
		}
		return classifications;
	}

	/** Adds the classification; an empty name or a name already used is refused. */
	public RequestStatus addSdiClassification(SDIClassificationForm form, String userId) {
		RequestStatus refused = LookupRules.check(form.getSdiClassificationName(), SQL + "namecount", "-1", "SDI classification");
		if (refused != null) {
			return refused;
		}
		return reloaded(RepositorySql.update(SQL + "insert", TYPE, form.getSdiClassificationName().trim(),
				form.getSdiClassificationDesc(), userId, userId));
	}

	public RequestStatus updateSdiClassification(SDIClassificationForm form, String userId) {
		RequestStatus refused = LookupRules.check(form.getSdiClassificationName(), SQL + "namecount", form.getSdiClassificationId(),
				"SDI classification");
		if (refused != null) {
			return refused;
		}
		return reloaded(RepositorySql.update(SQL + "update", form.getSdiClassificationName().trim(), form.getSdiClassificationDesc(),
				userId, TYPE, Integer.parseInt(form.getSdiClassificationId().trim())));
	}

	public RequestStatus deleteSdiClassification(String sdiClassificationId) {
		return reloaded(RepositorySql.update(SQL + "delete", TYPE, Integer.parseInt(sdiClassificationId.trim())));
	}

	/** The description of the classification ("" when it has none). */
	public String getSdiDescription(String sdiClassificationId) {
		String description = RepositorySql.value(SQL + "description", TYPE, Integer.parseInt(sdiClassificationId.trim()));
		return description == null ? "" : description;
	}

	/**
	 * The columns of the system manager with their classification, filtered by the JSON of
	 * "AdditionalData" (ENV_NAME, TABLE_NAME, COLUMN_NAME: parts of the names, ignoring case).
	 */
	public Object loadColumnMetadata(HashMap<String, String> queryString) {
		JSONObject filter = new JSONObject(queryString.get("AdditionalData"));
		return RepositorySql.rows(SQL + "columns", like(filter, "ENV_NAME"), like(filter, "TABLE_NAME"), like(filter, "COLUMN_NAME"));
	}

	private static String like(JSONObject filter, String name) {
		return "%" + filter.optString(name, "").toUpperCase() + "%";
	}

	private static RequestStatus reloaded(int rows) {
		MastersBag.reloadMasterDefinitionTypes();
		return LookupRules.result(rows);
	}
}
