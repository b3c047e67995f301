package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.users.permissions.Permission;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Permission keys and the roles' permissions, cached.
 *
 * The keys and the rules that build a key from (object type, action, module) are read from
 * WEB-INF/configuration/permissions/permissions.xml. The roles (SECURITY_ROLES) and what each
 * holds (SECURITY_ROLE_PERMISSIONS: 1 granted, 0 withdrawn) are read from the repository: a role
 * marked system generated holds every key but those withdrawn from it, any other role the keys
 * granted to it.
 */
public class PermissionKeyBuilder {

	private static final Logger logger = Logger.getLogger(PermissionKeyBuilder.class);

	private static final String ANY = "*";

	/** "objectType|action|module" -> key */
	private static final Map<String, String> keyRules = new ConcurrentHashMap<String, String>();

	/** roles by role id */
	private static final Map<String, RolesVo> roles = new ConcurrentHashMap<String, RolesVo>();
	/** the stored permission rows of each role: key -> 1/0 */
	private static final Map<String, Map<String, Integer>> storedPermissions = new ConcurrentHashMap<String, Map<String, Integer>>();
	/** the permissions each role holds */
	private static final Map<String, HashMap<String, Permission>> permissionMaps = new ConcurrentHashMap<String, HashMap<String, Permission>>();

	/** The permissions of a system generated role: every key but those withdrawn. */
	private static class AllPermissions extends HashMap<String, Permission> {
		private static final long serialVersionUID = 1L;

		@Override
		public Permission get(Object key) {
			Permission permission = super.get(key);
			return permission != null ? permission : new Permission(true);
		}
	}

	/** Builds the caches (at start). */
	public static void initialize() {
		loadPermissionMap();
		refreshCache();
	}

	/** Reads the key rules of the permission file. */
	public static synchronized void loadPermissionMap() {
		File file = new File(ApplicationUtil.APP_PATH + "WEB-INF" + File.separator + "configuration" + File.separator + "permissions"
				+ File.separator + "permissions.xml");
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("permission");
			keyRules.clear();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				if (!element.getAttribute("action").isEmpty()) {
					keyRules.put(rule(element.getAttribute("objectType"), element.getAttribute("action"), element.getAttribute("module")),
							element.getAttribute("key").trim());
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the permissions " + file, e);
		}
	}

	private static String rule(String objectType, String action, String module) {
		return (objectType.isEmpty() ? ANY : objectType) + "|" + action + "|" + (module.isEmpty() ? ANY : module);
	}

	// ---------------------------------------------------------------- keys

	/** The key of an action on the objects of a type within a module. */
	public static String build(int objectTypeId, PermissionServiceUtil.OBJECT_ACTION action, APIConstants.Module module) {
		String typeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, String.valueOf(objectTypeId));
		return build(typeName == null ? String.valueOf(objectTypeId) : typeName, action, module);
	}

	/** The key of an action on the objects of a type (AMM_OBJECT_TYPES name) within a module. */
	public static String build(String objectType, PermissionServiceUtil.OBJECT_ACTION action, APIConstants.Module module) {
		if (action == null) {
			return null;
		}
		String moduleName = module == null ? APIConstants.Module.UNKNOWN.name() : module.name();
		String[][] tries = { { objectType, moduleName }, { objectType, ANY }, { ANY, moduleName }, { ANY, ANY } };
		for (String[] candidate : tries) {
			String key = keyRules.get(candidate[0] + "|" + action.name() + "|" + candidate[1]);
			if (key != null) {
				return key;
			}
		}
		String moduleKey = (module == null ? APIConstants.Module.UNKNOWN : module).toString();
		String base = moduleKey + "." + String.valueOf(objectType).toLowerCase();
		return action == PermissionServiceUtil.OBJECT_ACTION.NONE ? base : base + "." + action.name().toLowerCase();
	}

	public static String buildPermissionKey(int objectTypeId, PermissionServiceUtil.OBJECT_ACTION action, APIConstants.Module module) {
		return build(objectTypeId, action, module);
	}

	public static String buildPermissionKey(String objectType, PermissionServiceUtil.OBJECT_ACTION action, APIConstants.Module module) {
		return build(objectType, action, module);
	}

	public static String getPermissionKey(int objectTypeId, PermissionServiceUtil.OBJECT_ACTION action, APIConstants.Module module) {
		return build(objectTypeId, action, module);
	}

	// ---------------------------------------------------------------- roles

	/** Rereads every role and its permissions. */
	public static synchronized void refreshCache() {
		Map<String, RolesVo> allRoles = readRoles();
		Map<String, Map<String, Integer>> allPermissions = new HashMap<String, Map<String, Integer>>();
		for (String roleId : allRoles.keySet()) {
			allPermissions.put(roleId, new HashMap<String, Integer>());
		}
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("unnamed.permissionkeybuilder.selectallpermissions"));
			rs = statement.executeQuery();
			while (rs.next()) {
				Map<String, Integer> rows = allPermissions.get(rs.getString("ROLE_ID"));
				if (rows != null) {
					rows.put(rs.getString("PERMISSION_KEY"), rs.getInt("PERMISSION_VALUE"));
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the permissions of the roles", e);
			return;
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		roles.clear();
		roles.putAll(allRoles);
		storedPermissions.clear();
		storedPermissions.putAll(allPermissions);
		permissionMaps.clear();
		for (String roleId : allRoles.keySet()) {
			reloadRolePermission(roleId);
		}
	}

	private static Map<String, RolesVo> readRoles() {
		Map<String, RolesVo> allRoles = new LinkedHashMap<String, RolesVo>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("unnamed.permissionkeybuilder.selectroles"));
			rs = statement.executeQuery();
			while (rs.next()) {
				RolesVo role = new RolesVo();
				role.setRoleId(rs.getString("ROLE_ID"));
				role.setRoleName(rs.getString("ROLE_NAME"));
				role.setRoleDescr(rs.getString("ROLE_DESCR"));
				role.setBusinessName(rs.getString("BUSINESS_NAME"));
				role.setIsSystemGenerated(rs.getInt("IS_SYSTEM_GENERATED") == 1);
				role.setCreatedBy(rs.getString("CREATED_BY"));
				role.setCreatedDateTime(rs.getString("CREATED_DATETIME"));
				role.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
				role.setLastModifiedDateTime(rs.getString("LAST_MODIFIED_DATE_TIME"));
				allRoles.put(role.getRoleId(), role);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the roles", e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return allRoles;
	}

	/** @return the role of that name (or id), read again from the repository when not cached; null when none */
	public static RolesVo findRole(String roleName) {
		RolesVo role = cachedRole(roleName);
		if (role == null && roleName != null) {
			for (RolesVo stored : readRoles().values()) {
				roles.putIfAbsent(stored.getRoleId(), stored);
			}
			role = cachedRole(roleName);
		}
		return role;
	}

	private static RolesVo cachedRole(String roleName) {
		if (roleName == null) {
			return null;
		}
		String name = roleName.trim();
		for (RolesVo role : roles.values()) {
			if (name.equalsIgnoreCase(role.getRoleName()) || name.equals(role.getRoleId())) {
				return role;
			}
		}
		return null;
	}

	public static RolesVo getRole(String roleName) {
		return findRole(roleName);
	}

	/** @return the roles of those names that exist */
	@SuppressWarnings("rawtypes")
	public static List<RolesVo> buildRoles(List roleNames) {
		List<RolesVo> found = new ArrayList<RolesVo>();
		if (roleNames != null) {
			for (Object roleName : roleNames) {
				RolesVo role = findRole(String.valueOf(roleName));
				if (role != null && !found.contains(role)) {
					found.add(role);
				}
			}
		}
		return found;
	}

	public static void addCachedRole(RolesVo role) {
		if (role != null && role.getRoleId() != null) {
			roles.put(role.getRoleId(), role);
		}
	}

	public static void updateCachedRole(String roleId, String roleDescr, String businessName) {
		RolesVo role = roleId == null ? null : roles.get(roleId);
		if (role != null) {
			role.setRoleDescr(roleDescr);
			role.setBusinessName(businessName);
		}
	}

	public static void removeCachedRole(String roleId) {
		if (roleId != null) {
			roles.remove(roleId);
			storedPermissions.remove(roleId);
			permissionMaps.remove(roleId);
		}
	}

	// ---------------------------------------------------------------- permissions of the roles

	/** @return the permission rows stored for the role (key -> 1 granted / 0 withdrawn) */
	public static Map<String, Integer> getPermissionKeys(String roleId) {
		Map<String, Integer> rows = new HashMap<String, Integer>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("unnamed.permissionkeybuilder.selectrolepermissions"));
			statement.setString(1, roleId);
			rs = statement.executeQuery();
			while (rs.next()) {
				rows.put(rs.getString("PERMISSION_KEY"), rs.getInt("PERMISSION_VALUE"));
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the permissions of role " + roleId, e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return rows;
	}

	/**
	 * The rows to store for a system generated role after an edit: its current rows, the checked keys
	 * granted (1) and the unchecked ones withdrawn (0).
	 */
	public static Map<String, Integer> buildPermissionMap(List<String> checked, List<String> unchecked, Map<String, Integer> current) {
		Map<String, Integer> rows = new HashMap<String, Integer>();
		if (current != null) {
			rows.putAll(current);
		}
		for (String key : unchecked == null ? new ArrayList<String>() : unchecked) {
			if (key != null && !key.trim().isEmpty()) {
				rows.put(key.trim(), 0);
			}
		}
		for (String key : checked == null ? new ArrayList<String>() : checked) {
			if (key != null && !key.trim().isEmpty()) {
				rows.put(key.trim(), 1);
			}
		}
		return rows;
	}

	/** Reads one role's stored permissions from the repository (rebuild with reloadRolePermission). */
	public static void loadRolePermissions(RolesVo role) {
		if (role == null || role.getRoleId() == null) {
			return;
		}
		roles.putIfAbsent(role.getRoleId(), role);
		storedPermissions.put(role.getRoleId(), getPermissionKeys(role.getRoleId()));
	}

	/** Rebuilds the cached permissions of one role from its stored rows. */
	public static void reloadRolePermission(String roleId) {
		RolesVo role = roleId == null ? null : roles.get(roleId);
		if (role == null) {
			return;
		}
		Map<String, Integer> rows = storedPermissions.get(roleId);
		if (rows == null) {
			rows = getPermissionKeys(roleId);
			storedPermissions.put(roleId, rows);
		}
		HashMap<String, Permission> permissions = role.isIsSystemGenerated() ? new AllPermissions() : new HashMap<String, Permission>();
		for (Map.Entry<String, Integer> row : rows.entrySet()) {
			permissions.put(row.getKey(), new Permission(row.getValue() != null && row.getValue() == 1));
		}
		permissionMaps.put(roleId, permissions);
	}

	/** Caches the permissions of a role just added. */
	public static void cacheRolePermissions(String roleId) {
		RolesVo role = roleId == null ? null : roles.get(roleId);
		if (role == null) {
			role = findRole(roleId);
		}
		loadRolePermissions(role);
		reloadRolePermission(roleId);
	}

	/** @return the permissions the role holds (null for no role) */
	public static HashMap<String, Permission> buildPermissionMap(RolesVo role) {
		if (role == null || role.getRoleId() == null) {
			return null;
		}
		String roleId = role.getRoleId();
		if (!permissionMaps.containsKey(roleId)) {
			if (!roles.containsKey(roleId)) {
				RolesVo stored = findRole(roleId);
				if (stored == null) {
					return null;
				}
			}
			reloadRolePermission(roleId);
		}
		return permissionMaps.get(roleId);
	}
}
