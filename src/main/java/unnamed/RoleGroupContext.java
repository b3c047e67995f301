package unnamed;

import com.ads.api.beans.rsm.Role;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.resourcemanager.form.RolesGroup;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The role groups (approver groups) the signed-in user works with (ROLES_GROUPS, ROLES_GROUP_ROLES).
 */
public class RoleGroupContext {

	public UserDetails userDetails;

	public RoleGroupContext(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** A group of a row (ID, NAME, DESCRIPTION) with its roles and the users holding them. */
	static RolesGroup toGroup(Map<String, String> row) {
		RolesGroup group = new RolesGroup();
		group.setId(Integer.parseInt(row.get("ID")));
		group.setName(row.get("NAME"));
		group.setDescription(row.get("DESCRIPTION"));
		List<String> roles = new ArrayList<String>();
		for (Map<String, String> role : RepositorySql.rows("glossary.rolegroup.roles", group.getId())) {
			roles.add(role.get("ROLE_ID"));
		}
		group.setSelectedRoles(roles);
		List<UserDetails> users = new ArrayList<UserDetails>();
		for (Map<String, String> user : RepositorySql.rows("glossary.rolegroup.users", group.getId())) {
			UserDetails details = new UserDetails();
			details.setUserId(user.get("USER_ID"));
			details.setUserFullName(user.get("USER_FULL_NAME"));
			details.setUserEmailAddress(user.get("USER_EMAIL_ADDR"));
			users.add(details);
		}
		group.setAssignedUsers(users);
		return group;
	}

	// ---- RolesGroupsAction: the groups themselves, their roles, and the data
	// governance report (BGM_DATA_GOVERNANCE: who governs which object). A deleted group stays as a
	// passive one (PASSIVE = 1) that can be brought back (undoRolesGroup).

	private static final String SQL = "unnamed.rolegroupcontext.";

	/** the columns of the governance report, which filters may name */
	private static final String[] DG_COLUMNS = { "OBJECT_ID", "OBJECT_TYPE_ID", "OBJECT_TYPE", "GROUP_ID", "GROUP_NAME", "USER_ID",
			"USER_FULL_NAME" };

	/** left for the role group service; the SQL here takes its own connections */
	public Connection connection;

	public RoleGroupContext() {
		this(null);
	}

	/** The groups as [{"rgId", "name", "description", "passive"}]; the passive ones too when asked. */
	public JSONArray getAllRoleGroups(boolean withPassive) {
		JSONArray groups = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "groups", withPassive ? 1 : 0)) {
			groups.put(new JSONObject().put("rgId", row.get("ID")).put("name", row.get("NAME"))
					.put("description", row.get("DESCRIPTION") == null ? "" : row.get("DESCRIPTION")).put("passive", "1".equals(row.get("PASSIVE"))));
		}
		return groups;
	}

	/** Adds the group (user object and id: the new id); an empty name or a name in use is refused. */
	public RequestStatus saveRoleGroup(RolesGroup group) {
		RequestStatus refused = LookupRules.check(group.getName(), SQL + "namecount", "-1", "Roles group");
		if (refused != null) {
			return refused;
		}
		String by = userDetails == null ? null : userDetails.getUserId();
		int id = RepositorySql.insert(SQL + "insert", group.getName().trim(), group.getDescription(), by, by);
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Roles group created" : "Create failed!");
		status.setUserObject(Integer.valueOf(id));
		status.setId(String.valueOf(id));
		if (id > 0 && group.getSelectedRoles() != null && !group.getSelectedRoles().isEmpty()) {
			group.setId(id);
			saveRolesByGroup(group);
		}
		return status;
	}

	/** Success (message: the group's id) when a deleted group of that name exists. */
	public RequestStatus isRolesGroupExistsAsPassive(RolesGroup group) {
		String id = RepositorySql.value(SQL + "passivebyname", group.getName() == null ? "" : group.getName().trim());
		return id == null ? new RequestStatus(false, "No deleted roles group " + group.getName()) : new RequestStatus(true, id);
	}

	/** Brings back the deleted group of that name (id: its id). */
	public RequestStatus undoRolesGroup(RolesGroup group) {
		String id = RepositorySql.value(SQL + "passivebyname", group.getName() == null ? "" : group.getName().trim());
		RequestStatus status = new RequestStatus(id != null && RepositorySql.update(SQL + "setpassive", 0, Integer.parseInt(id)) > 0);
		status.setId(id);
		return status;
	}

	public boolean deleteRolesGroup(int groupId) {
		return RepositorySql.update(SQL + "setpassive", 1, groupId) > 0;
	}

	/** {"selectedRoles": [{"roleId", "roleName"}], "unSelectedRoles": [...]} of the group. */
	public JSONObject getRolesByGroup(int groupId) {
		JSONArray selected = new JSONArray();
		JSONArray unselected = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "roleswithgroup", groupId)) {
			JSONObject role = new JSONObject().put("roleId", row.get("ROLE_ID")).put("roleName", row.get("ROLE_NAME"));
			("1".equals(row.get("SELECTED")) ? selected : unselected).put(role);
		}
		return new JSONObject().put("selectedRoles", selected).put("unSelectedRoles", unselected);
	}

	/** Makes the selected roles the group's roles. */
	public boolean saveRolesByGroup(RolesGroup group) {
		RepositorySql.update(SQL + "deleteroles", group.getId());
		for (String roleId : roleIds(group)) {
			RepositorySql.update(SQL + "insertrole", group.getId(), roleId);
		}
		return true;
	}

	/** The users holding the roles of the group: [{"userId", "userFullName", "roleId", "roleName"}]. */
	public JSONArray getUserAssignedRoles(String groupId) {
		JSONArray users = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "groupusers", Integer.parseInt(groupId.trim()))) {
			users.put(new JSONObject().put("userId", row.get("USER_ID")).put("userFullName", String.valueOf(row.get("USER_FULL_NAME")))
					.put("roleId", row.get("ROLE_ID")).put("roleName", row.get("ROLE_NAME")));
		}
		return users;
	}

	/** The users holding any of the selected roles (USER_ID, USER_FULL_NAME, USER_EMAIL_ADDR, ROLE_ID, ROLE_NAME). */
	public List getRoleUsers(RolesGroup group) {
		List<Map<String, String>> users = new ArrayList<>();
		for (String roleId : roleIds(group)) {
			users.addAll(RepositorySql.rows(SQL + "roleusers", roleId));
		}
		return users;
	}

	/**
	 * The data governance report: objects with the group and user governing them, of the object types
	 * (comma separated, "-1" all) and group (nodeKey: its id; empty, "0" or "-1" all), where each filtered
	 * column holds one of the given values; rows after "from" (empty 0), "count" of them (-1 all).
	 * {"dgGrid": [...], "totalCount": n when asked}.
	 */
	public JSONObject loadDGGrid(Optional<Map<String, List<String>>> filters, String from, String count, String objectTypeIds,
			String nodeKey, boolean totalCountNeeded) {
		List<JSONObject> rows = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "governance")) {
			if (governs(row, filters.orElse(null), objectTypeIds, nodeKey)) {
				JSONObject json = new JSONObject();
				for (String column : DG_COLUMNS) {
					json.put(column, row.get(column) == null ? "" : row.get(column));
				}
				rows.add(json);
			}
		}
		int start = from == null || from.trim().isEmpty() ? 0 : Integer.parseInt(from.trim());
		int size = count == null || count.trim().isEmpty() ? -1 : Integer.parseInt(count.trim());
		int end = size < 0 ? rows.size() : Math.min(rows.size(), start + size);
		JSONObject result = new JSONObject().put("dgGrid", new JSONArray(rows.subList(Math.min(start, end), end)));
		if (totalCountNeeded) {
			result.put("totalCount", rows.size());
		}
		return result;
	}

	private static boolean governs(Map<String, String> row, Map<String, List<String>> filters, String objectTypeIds, String nodeKey) {
		if (objectTypeIds != null && !objectTypeIds.trim().isEmpty() && !"-1".equals(objectTypeIds.trim())
				&& !java.util.Arrays.asList(objectTypeIds.replace(" ", "").split(",")).contains(row.get("OBJECT_TYPE_ID"))) {
			return false;
		}
		if (nodeKey != null && !nodeKey.trim().isEmpty() && !"0".equals(nodeKey.trim()) && !"-1".equals(nodeKey.trim())
				&& !nodeKey.trim().equals(row.get("GROUP_ID"))) {
			return false;
		}
		if (filters != null) {
			for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
				if (filter.getValue() != null && !filter.getValue().isEmpty() && !filter.getValue().contains(row.get(filter.getKey()))) {
					return false;
				}
			}
		}
		return true;
	}

	/** A workbook of one sheet: a header of the rows' keys, then a row per object. */
	public static Workbook createWorkbook(JSONArray data) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("Governance Report");
		List<String> columns = new ArrayList<>();
		if (data.length() > 0) {
			columns.addAll(data.getJSONObject(0).keySet());
		}
		Row header = sheet.createRow(0);
		for (int c = 0; c < columns.size(); c++) {
			header.createCell(c).setCellValue(columns.get(c));
		}
		for (int r = 0; r < data.length(); r++) {
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < columns.size(); c++) {
				row.createCell(c).setCellValue(data.getJSONObject(r).optString(columns.get(c)));
			}
		}
		return workbook;
	}

	/** The ids of the group's selected roles (given as ids or as Role objects). */
	private static Set<String> roleIds(RolesGroup group) {
		Set<String> ids = new LinkedHashSet<>();
		for (Object role : group.getSelectedRoles() == null ? new ArrayList<>() : (List<?>) group.getSelectedRoles()) {
			String id = role instanceof Role ? ((Role) role).getId() : String.valueOf(role);
			if (id != null && !id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}
}
