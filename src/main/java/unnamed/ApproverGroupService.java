package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.ads.forms.FormFieldData;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.resourcemanager.form.RolesGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data governance of glossary objects: per object, the role groups (approver groups) of its asset type and the users
 * of them chosen for it (BGM_DATA_GOVERNANCE). The governance is given as JSON
 * [{"groupId": id, "users": ["userId", ...]}, ...].
 */
public class ApproverGroupService {

	private static final Logger logger = Logger.getLogger(ApproverGroupService.class);

	/** Replaces the groups and users of the objects with the given ones. */
	public RequestStatus assignApproverGroups(List<Integer> objectIds, int objectTypeId, JSONArray dataGovernance) {
		return updateApprovers(objectIds, objectTypeId, dataGovernance);
	}

	public RequestStatus assignDataGovernance(List<Integer> objectIds, Integer objectTypeId, JSONArray dataGovernance) {
		return updateApprovers(objectIds, objectTypeId, dataGovernance);
	}

	/** Replaces the groups and users of the objects with the given ones (nothing changes for an empty array). */
	public static RequestStatus updateApprovers(List<Integer> objectIds, int objectTypeId, JSONArray dataGovernance) {
		return DataStewardService.updateDataGovernance(dataGovernance, objectIds, String.valueOf(objectTypeId), "REPLACE");
	}

	/**
	 * The approver groups chosen for an object (BGM_DATA_GOVERNANCE), each with the users chosen of it when withUsers;
	 * catalogTypeId is not needed to find them.
	 */
	public static List<RolesGroup> getApproverGroups(int catalogTypeId, int objectId, int objectTypeId, boolean withUsers) {
		Map<Integer, RolesGroup> groups = new java.util.LinkedHashMap<Integer, RolesGroup>();
		for (Map<String, String> row : RepositorySql.rows("wfm.approvergroups", objectId, objectTypeId)) {
			RolesGroup group = groups.computeIfAbsent(Integer.valueOf(row.get("ID")), id -> new RolesGroup());
			group.setId(Integer.parseInt(row.get("ID")));
			group.setName(row.get("NAME"));
			if (withUsers) {
				UserDetails user = new UserDetails();
				user.setUserId(row.get("USER_ID"));
				group.getAssignedUsers().add(user);
			}
		}
		return new ArrayList<RolesGroup>(groups.values());
	}

	/** Data steward id -> name. */
	public static HashMap<Long, String> getStewards() {
		HashMap<Long, String> stewards = new HashMap<Long, String>();
		MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID").forEach((id, name) -> stewards.put(Long.valueOf(String.valueOf(id)),
				String.valueOf(name)));
		return stewards;
	}

	/** The names of the role groups governing the objects of the catalog's asset type. */
	public static List<String> getDataGovernanceFields(int catalogTypeId, int catalogId) {
		List<String> names = new ArrayList<String>();
		String objectTypeId = RepositorySql.value("glossary.customtype.objecttype", catalogTypeId);
		if (objectTypeId != null) {
			for (Map<String, String> row : RepositorySql.rows("glossary.rolegroup.bytype", Integer.parseInt(objectTypeId))) {
				names.add(row.get("NAME"));
			}
		}
		return names;
	}

	/** The names as a JSON array, or (withIds) as [{"id": groupId, "name": name}]. */
	public static JSONArray toJsonArray(List<String> names, boolean withIds) {
		JSONArray array = new JSONArray();
		for (String name : names) {
			if (withIds) {
				array.put(new JSONObject().put("name", name));
			} else {
				array.put(name);
			}
		}
		return array;
	}

	/** Data steward id -> name, for the reference table form (ReferenceDatasetAction). */
	public HashMap<String, String> getStewardMap() {
		return new HashMap<String, String>(MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID"));
	}

	/** Data steward id -> name, for the environment forms (SystemManagerEnvironments). */
	public HashMap<String, String> loadStewardList() {
		return getStewardMap();
	}

	/** The data stewards (Settings > data stewards). */
	public List<FormFieldData> listDataStewards() {
		List<FormFieldData> stewards = new ArrayList<FormFieldData>();
		for (Map<String, String> row : RepositorySql.rows("glossary.steward.all")) {
			stewards.add(toField(row));
		}
		return stewards;
	}

	/** Adds a data steward (fieldData the name, fieldDescription); the name must be given and free. */
	public RequestStatus addDataSteward(FormFieldData steward, String userId) {
		RequestStatus refused = checkSteward(steward, -1);
		if (refused != null) {
			return refused;
		}
		int id = RepositorySql.insert("glossary.steward.insert", steward.getFieldData().trim(), steward.getFieldDescription(), userId, userId);
		RequestStatus status = new RequestStatus(true, "Data steward added");
		status.setUserObject(id);
		return status;
	}

	/** The data steward; null when there is none. */
	public FormFieldData getDataSteward(String fieldDataId) {
		Map<String, String> row = RepositorySql.row("glossary.steward.byid", Integer.parseInt(fieldDataId));
		return row == null ? null : toField(row);
	}

	public RequestStatus updateDataSteward(FormFieldData steward, String userId) {
		int id = Integer.parseInt(steward.getFieldDataId());
		RequestStatus refused = checkSteward(steward, id);
		if (refused != null) {
			return refused;
		}
		int updated = RepositorySql.update("glossary.steward.update", steward.getFieldData().trim(), steward.getFieldDescription(), userId, id);
		return new RequestStatus(updated > 0, updated > 0 ? "Data steward updated" : "No data steward " + id);
	}

	private static RequestStatus checkSteward(FormFieldData steward, int id) {
		if (steward.getFieldData() == null || steward.getFieldData().trim().isEmpty()) {
			return new RequestStatus(false, "Data steward name is empty");
		}
		if (Integer.parseInt(RepositorySql.value("glossary.steward.namecount", steward.getFieldData().trim(), id)) > 0) {
			return new RequestStatus(false, "Data steward " + steward.getFieldData() + " exists already");
		}
		return null;
	}

	/** Renames the steward in the tables and columns that name it. */
	public void replaceDataStewardName(String oldName, String newName) {
		RepositorySql.update("glossary.steward.renametables", newName, oldName);
		RepositorySql.update("glossary.steward.renamecolumns", newName, oldName);
	}

	public RequestStatus deleteDataSteward(String fieldDataId) {
		int deleted = RepositorySql.update("glossary.steward.delete", Integer.parseInt(fieldDataId));
		return new RequestStatus(deleted > 0, deleted > 0 ? "Data steward deleted" : "No data steward " + fieldDataId);
	}

	/** Data steward id -> name. */
	public HashMap<Long, String> getDataStewardIdsNames() {
		HashMap<Long, String> stewards = new HashMap<Long, String>();
		for (Map<String, String> row : RepositorySql.rows("glossary.steward.all")) {
			stewards.put(Long.valueOf(row.get("ID")), row.get("STEWARD_NAME"));
		}
		return stewards;
	}

	/** Success when tables, columns or glossary objects name the steward. */
	public RequestStatus isDataStewardUsed(String name) {
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.steward.usecount", name, name, name)) > 0);
	}

	private static FormFieldData toField(Map<String, String> row) {
		FormFieldData field = new FormFieldData();
		field.setFieldDataId(row.get("ID"));
		field.setFieldData(row.get("STEWARD_NAME"));
		field.setFieldDescription(row.get("DESCRIPTION"));
		field.setIspublished(row.get("PUBLISHED"));
		field.setIsSystemBased(row.get("SYSTEM_BASED"));
		field.setCreatedBy(row.get("CREATED_BY"));
		field.setCreatedTime(row.get("CREATED_DATE_TIME"));
		field.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		field.setLastModifiedTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return field;
	}
}
