package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data stewardship: statistics per data steward, the terms of each steward, and bulk updates of the data governance
 * of objects (see ApproverGroupService for its JSON).
 */
public class DataStewardService {

	private static final Logger logger = Logger.getLogger(DataStewardService.class);

	private UserDetails userDetails;

	public DataStewardService() {
	}

	public DataStewardService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The terms of the form's catalog (all for -1) per data steward. */
	public Map<String, Integer> getTermStatistics(BusinessTermForm form) {
		return stewardStatistics(30, form.getCatalogId());
	}

	/** Data steward name ("Unassigned" for none) -> number of objects of the type in the catalog (all for -1). */
	static Map<String, Integer> stewardStatistics(int objectTypeId, int catalogId) {
		Map<String, Integer> statistics = new LinkedHashMap<String, Integer>();
		for (Map<String, String> row : RepositorySql.rows("glossary.stats.stewards", objectTypeId, catalogId, catalogId)) {
			String steward = MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, row.get("DATA_STEWARD_ID"));
			statistics.merge(steward == null ? "Unassigned" : steward, Integer.parseInt(row.get("CNT")), Integer::sum);
		}
		return statistics;
	}

	/** Data steward -> the business terms whose steward they are. */
	public Map<String, List<BusinessTerm>> getDataStewardUsers() {
		Map<String, List<BusinessTerm>> stewards = new LinkedHashMap<String, List<BusinessTerm>>();
		for (Map<String, String> row : RepositorySql.rows("glossary.governance.stewardobjects")) {
			stewards.computeIfAbsent(row.get("STEWARD_NAME"), k -> new ArrayList<BusinessTerm>())
					.add(BusinessTermCache.getBusinessTerm(Integer.parseInt(row.get("OBJECT_ID"))));
		}
		return stewards;
	}

	/** The objects of the type in the catalog matching the criteria, less the unchecked ones ({"ids": [...]} or keys). */
	public List<Integer> getSelectedObjectIds(String categoryId, String objectTypeId, JSONObject unCheckedRows, JSONObject searchCriteria) {
		List<Integer> unchecked = new ArrayList<Integer>();
		if (unCheckedRows != null) {
			JSONArray ids = unCheckedRows.optJSONArray("ids");
			if (ids != null) {
				for (int i = 0; i < ids.length(); i++) {
					unchecked.add(Integer.parseInt(String.valueOf(ids.get(i))));
				}
			}
			for (String key : unCheckedRows.keySet()) {
				if (key.matches("\\d+")) {
					unchecked.add(Integer.parseInt(key));
				}
			}
		}
		List<Integer> selected = CriteriaVisitor.findObjectIds(Integer.parseInt(objectTypeId), Integer.parseInt(categoryId), null,
				searchCriteria, 0, 0);
		selected.removeAll(unchecked);
		return selected;
	}

	/**
	 * Sets the data governance of the objects: updateMode REPLACE (or none) replaces the users of each group given,
	 * APPEND adds them, REMOVE takes them away.
	 */
	public static RequestStatus updateDataGovernance(JSONArray dataGovernance, List<Integer> objectIds, String objectTypeId,
			String updateMode) {
		try {
			int typeId = Integer.parseInt(objectTypeId);
			for (Integer objectId : objectIds) {
				for (int i = 0; dataGovernance != null && i < dataGovernance.length(); i++) {
					JSONObject group = dataGovernance.getJSONObject(i);
					int groupId = group.getInt("groupId");
					JSONArray users = group.optJSONArray("users") == null ? new JSONArray() : group.getJSONArray("users");
					if (updateMode == null || "REPLACE".equalsIgnoreCase(updateMode)) {
						RepositorySql.update("glossary.governance.deletegroup", objectId, typeId, groupId);
					}
					for (int u = 0; u < users.length(); u++) {
						RepositorySql.update("REMOVE".equalsIgnoreCase(updateMode) ? "glossary.governance.deleteuser" : "glossary.governance.insert",
								objectId, typeId, groupId, users.getString(u));
					}
				}
			}
			return new RequestStatus(true, "Data governance updated");
		} catch (RuntimeException e) {
			logger.error("Exception Occured while updating the data governance of " + objectIds, e);
			return new RequestStatus(false, e.getMessage());
		}
	}
}
