package unnamed;

import com.ads.users.permissions.Permission;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

/**
 * The security roles of the repository (SECURITY_ROLES), their users (USER_ASSIGNED_ROLES) and their
 * permissions (SECURITY_ROLE_PERMISSIONS; PermissionKeyBuilder caches them). The permission keys are
 * those of WEB-INF/configuration/permissions/permissions.xml, shown as a tree by key prefix ("a.b" is
 * the parent of "a.b.c").
 */
public class RoleManager {

	private static final Logger logger = Logger.getLogger(RoleManager.class);

	private static final String SQL = "unnamed.rolemanager.";

	/** The id of the role createRole last added in this thread, until saveNewRolePermissions takes it; none after a refusal. */
	private static final ThreadLocal<String> addedRoleId = new ThreadLocal<>();

	/** @return the role of that name, read from the repository when it is not cached; null when none */
	public RolesVo getRoleByName(String roleName) {
		return PermissionKeyBuilder.findRole(roleName);
	}

	/** The names of the roles, in order. */
	public static List<String> getAllRoles() {
		List<String> names = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "allroles")) {
			names.add(row.get("ROLE_NAME"));
		}
		return names;
	}

	/** The roles with id, name and description. */
	public static List<RolesVo> getRolesLimitedDetails() {
		List<RolesVo> roles = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "allroles")) {
			RolesVo role = new RolesVo();
			role.setRoleId(row.get("ROLE_ID"));
			role.setRoleName(row.get("ROLE_NAME"));
			role.setRoleDescr(row.get("ROLE_DESCR"));
			roles.add(role);
		}
		return roles;
	}

	/** The roles as [{"roleId", "roleName", "roleDescr", "businessName"}]. */
	public static JSONArray getAllRolesAsJson() {
		JSONArray roles = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "allroles")) {
			JSONObject role = new JSONObject();
			role.put("roleId", row.get("ROLE_ID"));
			role.put("roleName", row.get("ROLE_NAME"));
			role.put("roleDescr", row.get("ROLE_DESCR") == null ? "" : row.get("ROLE_DESCR"));
			role.put("businessName", row.get("BUSINESS_NAME") == null ? "" : row.get("BUSINESS_NAME"));
			roles.put(role);
		}
		return roles;
	}

	public static String getRoleId(String roleName) {
		RolesVo role = PermissionKeyBuilder.findRole(roleName);
		return role == null ? null : role.getRoleId();
	}

	/** The number of users holding the role of that name. */
	public static String getRoleUsersCount(String roleName) {
		return RepositorySql.value(SQL + "roleuserscount", roleName);
	}

	/** The ids of the users holding the role. */
	public static List<String> getRoleAssignments(String roleId) {
		List<String> users = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "roleusers", roleId)) {
			users.add(row.get("USER_ID"));
		}
		return users;
	}

	/** Every role with the ids of its users: {"role name": ["user id", ...]}. */
	public JSONObject getRolesWithUsers() {
		JSONObject roles = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows(SQL + "roleswithusers")) {
			if (!roles.has(row.get("ROLE_NAME"))) {
				roles.put(row.get("ROLE_NAME"), new JSONArray());
			}
			if (row.get("USER_ID") != null) {
				roles.getJSONArray(row.get("ROLE_NAME")).put(row.get("USER_ID"));
			}
		}
		return roles;
	}

	/** Adds the role; a role of that name or id already there is refused. */
	public static RequestStatus createRole(RolesVo role) {
		if (Integer.parseInt(RepositorySql.value(SQL + "rolecount", role.getRoleName(), role.getRoleId())) > 0) {
			RequestStatus status = new RequestStatus(false, "Role already exists: " + role.getRoleName());
			status.setStatusNumber(-100);
			addedRoleId.remove();
			return status;
		}
		boolean added = RepositorySql.update(SQL + "insertrole", role.getRoleId(), role.getRoleName(), role.getRoleDescr(),
				role.getBusinessName(), role.getCreatedBy(), role.getCreatedBy()) > 0;
		addedRoleId.set(added ? role.getRoleId() : null);
		return added ? new RequestStatus(true, "Role created") : new RequestStatus(false, "Create failed!");
	}

	/** Saves description and business name of the role of that name. */
	public static boolean updateRole(RolesVo role) {
		return RepositorySql.update(SQL + "updaterole", role.getRoleDescr(), role.getBusinessName(), role.getLastModifiedBy(),
				role.getRoleName()) > 0;
	}

	/** Deletes the role with its permissions and its assignments to users and objects. */
	public static boolean deleteRole(String roleId) {
		for (String key : new String[] { "deletepermissions", "deleteuserroles", "deleteprojectroles", "deleteassignments" }) {
			RepositorySql.update(SQL + key, roleId);
		}
		return RepositorySql.update(SQL + "deleterole", roleId) > 0;
	}

	/** Replaces the stored permission rows of the role (key -> 1 granted, 0 withdrawn). */
	public static boolean savePermissions(Map<String, Integer> permissions, String roleId, boolean replace) {
		if (replace) {
			RepositorySql.update(SQL + "deletepermissions", roleId);
		}
		return insertPermissions(permissions, roleId);
	}

	/** Stores the permission rows of the role createRole has just added; false for any other role (a refused duplicate leaves the existing one as it is). */
	public static boolean saveNewRolePermissions(Map<String, Integer> permissions, String roleId) {
		boolean added = roleId.equals(addedRoleId.get());
		addedRoleId.remove();
		return added && insertPermissions(permissions, roleId);
	}

	/** Stores the permission rows of a role; false when there is no role of that id. */
	private static boolean insertPermissions(Map<String, Integer> permissions, String roleId) {
		if (Integer.parseInt(RepositorySql.value(SQL + "roleidcount", roleId)) == 0) {
			return false;
		}
		try {
			for (Map.Entry<String, Integer> permission : permissions.entrySet()) {
				RepositorySql.update(SQL + "insertpermission", roleId, permission.getKey(), permission.getValue());
			}
			return true;
		} catch (Exception e) {
			logger.error("Could not save the permissions of role " + roleId, e);
			return false;
		}
	}

	/** Gives the new role the permissions the old role holds. */
	public static boolean clonePermissions(String newRoleId, String newRoleName, String roleDesc, String oldRoleId) {
		Map<String, Integer> permissions = new HashMap<>();
		for (String key : heldKeys(oldRoleId)) {
			permissions.put(key, 1);
		}
		return saveNewRolePermissions(permissions, newRoleId);
	}

	/** The permission tree of the role as dhtmlx tree XML: every key, labelled with its text in the language bundle, checked where the role holds it. */
	public static String getPermissionsXml(String roleId) {
		return treeXml("0", roleId);
	}

	/** The keys directly under one key of the tree (id), checked where the role of that name holds them. */
	public static String getPermissions(String id, String roleName) {
		return treeXml(id, getRoleId(roleName));
	}

	private static String treeXml(String parentId, String roleId) {
		TreeSet<String> keys = permissionKeys();
		List<String> held = heldKeys(roleId);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\""
				+ StringEscapeUtils.escapeXml(parentId) + "\">");
		for (String key : keys) {
			if (parentId.equals(parentOf(key, keys))) {
				item(xml, key, keys, held);
			}
		}
		return xml.append("</tree>").toString();
	}

	private static void item(StringBuilder xml, String key, TreeSet<String> keys, List<String> held) {
		xml.append("<item id=\"").append(StringEscapeUtils.escapeXml(key)).append("\" text=\"")
				.append(StringEscapeUtils.escapeXml(com.brivonix.util.LanguageUtil.getLangProperty((String) null, key))).append("\"").append(held.contains(key) ? " checked=\"1\"" : "").append(">");
		for (String child : keys.tailSet(key, false)) {
			if (key.equals(parentOf(child, keys))) {
				item(xml, child, keys, held);
			}
		}
		xml.append("</item>");
	}

	/** The longest other key that is a prefix ("key.") of the key, else "0". */
	private static String parentOf(String key, TreeSet<String> keys) {
		for (int dot = key.lastIndexOf('.'); dot > 0; dot = key.lastIndexOf('.', dot - 1)) {
			if (keys.contains(key.substring(0, dot))) {
				return key.substring(0, dot);
			}
		}
		return "0";
	}

	/** The keys of permissions.xml. */
	private static TreeSet<String> permissionKeys() {
		TreeSet<String> keys = new TreeSet<>();
		File file = new File(ApplicationUtil.APP_PATH + "WEB-INF" + File.separator + "configuration" + File.separator + "permissions"
				+ File.separator + "permissions.xml");
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("permission");
			for (int i = 0; i < nodes.getLength(); i++) {
				keys.add(((org.w3c.dom.Element) nodes.item(i)).getAttribute("key").trim());
			}
		} catch (Exception e) {
			logger.error("Could not read the permissions " + file, e);
		}
		return keys;
	}

	/** The permission keys the role holds. */
	public static List<String> getHeldPermissions(String roleId) {
		return heldKeys(roleId);
	}

	/** The keys of permissions.xml the role holds (none for an unknown role). */
	private static List<String> heldKeys(String roleId) {
		List<String> held = new ArrayList<>();
		RolesVo role = roleId == null ? null : PermissionKeyBuilder.findRole(roleId);
		HashMap<String, Permission> permissions = role == null ? null : PermissionKeyBuilder.buildPermissionMap(role);
		if (permissions != null) {
			for (String key : permissionKeys()) {
				Permission permission = permissions.get(key);
				if (permission != null && permission.isEnabled()) {
					held.add(key);
				}
			}
		}
		return held;
	}
}
