package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.quarazo.resourcemanager.form.RolesGroup;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The role groups of an asset type and how many objects of the type each governs.
 */
public class RoleGroupService {

	private final UserDetails userDetails;

	public RoleGroupService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The groups given to the asset type (with their roles and users). */
	public List<RolesGroup> getRoleGroups(int objectTypeId, int catalogTypeId) {
		List<RolesGroup> groups = new ArrayList<RolesGroup>();
		for (Map<String, String> row : RepositorySql.rows("glossary.rolegroup.bytype", objectTypeId)) {
			groups.add(RoleGroupContext.toGroup(row));
		}
		return groups;
	}

	/** {group name: number of objects of the type the group governs}. */
	public JSONObject getRoleGroupStats(int objectTypeId, int catalogTypeId) {
		JSONObject stats = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows("glossary.rolegroup.bytype", objectTypeId)) {
			stats.put(row.get("NAME"), Integer.parseInt(RepositorySql.value("glossary.rolegroup.objectcount", Integer.parseInt(row.get("ID")),
					objectTypeId)));
		}
		return stats;
	}

	// ---- RolesGroupsAction

	private static final String SQL = "unnamed.rolegroupcontext.";

	/** For the role group screens (RoleGroupContext's connection; the SQL takes its own). */
	public RoleGroupService(Connection connection) {
		this.userDetails = null;
	}

	/** {group name: number of objects the group governs} of the active groups. */
	public JSONObject getRoleGroupObjectStatistics() {
		JSONObject stats = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows(SQL + "groupstatistics")) {
			stats.put(row.get("NAME"), Integer.parseInt(row.get("OBJECT_COUNT")));
		}
		return stats;
	}

	/** The groups holding role fromRoleId hold toRoleId instead: {"status": true, "groups": n}. */
	public JSONObject updateRoleUsagesWithNewRole(String fromRoleId, String toRoleId) {
		int groups = RepositorySql.update(SQL + "addrole", toRoleId, fromRoleId, toRoleId);
		RepositorySql.update(SQL + "removerole", fromRoleId);
		return new JSONObject().put("status", true).put("groups", groups);
	}

	/** Every role with its users (the data stewards to prefer): {"role id": {"roleName", "users": [user ids]}}. */
	public static JSONObject getAllRolesWithPreferredDS() {
		JSONObject roles = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows(SQL + "roleswithusers")) {
			if (!roles.has(row.get("ROLE_ID"))) {
				roles.put(row.get("ROLE_ID"), new JSONObject().put("roleName", row.get("ROLE_NAME")).put("users", new JSONArray()));
			}
			if (row.get("USER_ID") != null) {
				roles.getJSONObject(row.get("ROLE_ID")).getJSONArray("users").put(row.get("USER_ID"));
			}
		}
		return roles;
	}
}
