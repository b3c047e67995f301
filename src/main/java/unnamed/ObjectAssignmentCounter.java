package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.UserRoleObjectsAssignmentCount;
import com.ads.resourcemanager.vo.AppSearchResponse;
import com.ads.util.scopeobject.vo.AdsScopeObjectVo;
import com.ads.util.scopeobject.vo.ScopeObjectDetailsVo;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Counts and lists the objects assigned to users and roles (ADS_OBJECT_ASSIGNMENTS).
 */
public class ObjectAssignmentCounter {

	private static final String SQL = "unnamed.objectassignmentcounter.";

	private final UserDetails userDetails;

	public ObjectAssignmentCounter() {
		this(null);
	}

	public ObjectAssignmentCounter(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * The objects assigned to a user or a role (scopeObjectTypeId ADS_USER_ID or ADS_SECURITY_ROLE_ID),
	 * counted per object type, with a first entry of object type 0 holding the total. With
	 * includeRoles, a user's count takes in the objects assigned to his roles.
	 */
	public List<UserRoleObjectsAssignmentCount> getAssignmentCounts(String scopeObjectId, String scopeObjectTypeId, Boolean includeRoles) {
		List<UserRoleObjectsAssignmentCount> counts = new ArrayList<>();
		boolean viaRoles = Boolean.TRUE.equals(includeRoles) && AMMObjectTypes.ADS_USER_ID.equals(scopeObjectTypeId);
		int total = 0;
		for (Map<String, String> row : RepositorySql.rows(SQL + "countsbytype", scopeObjectId, viaRoles ? 1 : 0, scopeObjectId)) {
			UserRoleObjectsAssignmentCount count = count(scopeObjectId, scopeObjectTypeId, Integer.parseInt(row.get("OBJECT_TYPE_ID")),
					Integer.parseInt(row.get("ASSIGNMENT_COUNT")));
			count.setObjectTypeName(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, row.get("OBJECT_TYPE_ID")));
			total += count.getAssignmentCount();
			counts.add(count);
		}
		UserRoleObjectsAssignmentCount all = count(scopeObjectId, scopeObjectTypeId, 0, total);
		all.setObjectTypeName("ALL");
		counts.add(0, all);
		return counts;
	}

	private static UserRoleObjectsAssignmentCount count(String scopeObjectId, String scopeObjectTypeId, int objectTypeId, int assigned) {
		UserRoleObjectsAssignmentCount count = new UserRoleObjectsAssignmentCount();
		count.setScopeObjectId(scopeObjectId);
		count.setScopeObjectTypeId(Integer.parseInt(scopeObjectTypeId));
		count.setObjectTypeId(objectTypeId);
		count.setAssignmentCount(assigned);
		count.setTotalCount(assigned);
		return count;
	}

	/** The users assigned to the object: user id -> {"CHECKED": true}. */
	public java.util.HashMap<String, java.util.HashMap<String, Object>> getCheckedAssignments(String objectId, String objectTypeId, String filter) {
		java.util.HashMap<String, java.util.HashMap<String, Object>> users = new java.util.LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("sm.assign.objectAssignees", Integer.parseInt(objectTypeId), Integer.parseInt(objectId), Integer.parseInt(AMMObjectTypes.ADS_USER_ID))) {
			java.util.HashMap<String, Object> entry = new java.util.HashMap<>();
			entry.put("CHECKED", Boolean.TRUE);
			users.put(row.get("ASSIGNED_ID"), entry);
		}
		return users;
	}

	/** The roles assigned to the object, each checked, with the number of its assignment rows. */
	public List<com.brivonix.systemmanager.util.ObjectAssignmentCountVO> getAssignments(String objectId, String objectTypeId) {
		List<com.brivonix.systemmanager.util.ObjectAssignmentCountVO> roles = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("sm.assign.objectAssignees", Integer.parseInt(objectTypeId), Integer.parseInt(objectId), Integer.parseInt(AMMObjectTypes.ADS_SECURITY_ROLE_ID))) {
			com.brivonix.systemmanager.util.ObjectAssignmentCountVO role = new com.brivonix.systemmanager.util.ObjectAssignmentCountVO();
			role.setTargetObjectId(row.get("ASSIGNED_ID"));
			role.setAssignmentCount(Integer.parseInt(row.get("ASSIGNMENT_COUNT")));
			role.setChecked(true);
			roles.add(role);
		}
		return roles;
	}

	// ---- access scopes (AdsScopeObjectAction); keys scope.* in codesets.properties. An
	// assignment gives an object (OBJECT_TYPE_ID, OBJECT_ID) to a user (ASSIGNED_TYPE_ID ADS_USER_ID) or a role
	// (ADS_SECURITY_ROLE_ID), the "scope object".

	private static AdsScopeObjectVo user(Map<String, String> row) {
		AdsScopeObjectVo user = new AdsScopeObjectVo();
		user.setUserId(row.get("USER_ID"));
		user.setUserFullName(row.get("USER_FULL_NAME"));
		user.setUserEmailAddress(row.get("USER_EMAIL_ADDR"));
		user.setAssignedRole(row.get("ASSIGNED_ROLE") == null ? "" : row.get("ASSIGNED_ROLE"));
		return user;
	}

	private static List<AdsScopeObjectVo> users(String key, Object... params) {
		List<AdsScopeObjectVo> users = new ArrayList<>();
		RepositorySql.rows(key, params).forEach(row -> users.add(user(row)));
		return users;
	}

	private static List<ScopeObjectDetailsVo> roles(String key, Object... params) {
		List<ScopeObjectDetailsVo> roles = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(key, params)) {
			ScopeObjectDetailsVo role = new ScopeObjectDetailsVo();
			role.setTargetObjectId(row.get("ROLE_ID"));
			role.setTargetObjectName(row.get("ROLE_NAME"));
			role.setTargetObjectDescription(row.get("ROLE_DESCR"));
			role.setChecked("1".equals(row.get("CHECKED")));
			roles.add(role);
		}
		return roles;
	}

	/** Every user; assignedRole "Assigned" for those assigned to the object. */
	public List<AdsScopeObjectVo> getAvailableUsers(String objectId, String objectTypeId, String parentRefId) {
		return users("scope.usersMarked", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId));
	}

	public static List<AdsScopeObjectVo> getAssignedUsersDetails(String objectId, String objectTypeId) {
		return users("scope.assignedUsers", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId));
	}

	/** The users holding the role. */
	public static List<AdsScopeObjectVo> getRoleUsers(String roleId) {
		return users("scope.roleUsers", roleId);
	}

	/** The users holding the roles assigned to the object (assignedRole: the role). */
	public static List<AdsScopeObjectVo> getSelectedRoleUsers(String objectId, String objectTypeId) {
		return users("scope.usersOfAssignedRoles", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId));
	}

	/** Every role, checked when it is assigned to the object. */
	public static List<ScopeObjectDetailsVo> getAllRolesAssignments(String objectId, String objectTypeId) {
		return roles("scope.rolesMarked", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId));
	}

	public static List<ScopeObjectDetailsVo> getAssignedRolesDetails(String objectId, String objectTypeId) {
		return roles("scope.assignedRoles", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId));
	}

	/** The objects assigned to the user or role, as {objectTypeId, objectTypeName, objectId}; of the module's types when one is given. */
	public static List<Map<String, String>> getAssignmentsByTargetObject(String scopeObjectId, String scopeObjectTypeId, String moduleId) {
		return getUserAssignmentObjects(scopeObjectId, scopeObjectTypeId, moduleId, false);
	}

	/** As getAssignmentsByTargetObject; for a user with includeRoles, also the objects assigned to his roles. */
	public static List<Map<String, String>> getUserAssignmentObjects(String scopeObjectId, String scopeObjectTypeId, String moduleId, Boolean includeRoles) {
		List<Map<String, String>> objects = new ArrayList<>();
		boolean viaRoles = Boolean.TRUE.equals(includeRoles) && AMMObjectTypes.ADS_USER_ID.equals(scopeObjectTypeId);
		for (Map<String, String> row : RepositorySql.rows("scope.objectsOf", ColumnIndexResolver.toInt(scopeObjectTypeId), scopeObjectId, viaRoles ? 1 : 0,
				scopeObjectId)) {
			String typeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, row.get("OBJECT_TYPE_ID"));
			if (moduleId == null || moduleId.isEmpty() || typeName != null && typeName.startsWith(moduleId.toUpperCase() + "_")) {
				row.put("OBJECT_TYPE_NAME", typeName);
				objects.add(row);
			}
		}
		return objects;
	}

	/** The objects assigned to the user or role, counted per object type (see getAssignmentCounts). */
	public static List<UserRoleObjectsAssignmentCount> getUserRolesAssignmentCount(String scopeObjectId, String scopeObjectTypeId, Boolean includeRoles) {
		return new ObjectAssignmentCounter().getAssignmentCounts(scopeObjectId, scopeObjectTypeId, includeRoles);
	}

	/** Every user (or role) with the number of objects assigned to it: [{id, name, count}]. */
	public static List<Map<String, String>> getUserRolesWithAssignedCount(String scopeObjectTypeId) {
		return RepositorySql.rows(AMMObjectTypes.ADS_SECURITY_ROLE_ID.equals(scopeObjectTypeId) ? "scope.rolesWithCount" : "scope.usersWithCount",
				ColumnIndexResolver.toInt(scopeObjectTypeId));
	}

	/** The user (or role) of that id: {id, name}. */
	public static Map<String, String> getUsersOrRolesWithId(String scopeObjectId, String scopeObjectTypeId) {
		Map<String, String> found = RepositorySql.row(AMMObjectTypes.ADS_SECURITY_ROLE_ID.equals(scopeObjectTypeId) ? "scope.role" : "scope.user", scopeObjectId);
		return found == null ? new LinkedHashMap<>() : found;
	}

	/** A page (startIndex to endIndex) of the objects assigned to the scope object, of objectTypeId when above 0, filtered by the search parameters (column to text). */
	public static AppSearchResponse<Map<String, String>> searchAssignments(AssignmentSearchRequest search, Boolean includeRoles) {
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> row : getUserAssignmentObjects(search.scopeObjectId, search.scopeObjectTypeId, null, includeRoles)) {
			boolean match = search.objectTypeId <= 0 || String.valueOf(search.objectTypeId).equals(row.get("OBJECT_TYPE_ID"));
			if (search.searchParams != null) {
				for (Object e : search.searchParams.entrySet()) {
					Map.Entry<?, ?> filter = (Map.Entry<?, ?>) e;
					String value = row.get(String.valueOf(filter.getKey()).toUpperCase());
					match &= value != null && value.toUpperCase().contains(String.valueOf(filter.getValue()).toUpperCase());
				}
			}
			if (match) {
				all.add(row);
			}
		}
		AppSearchResponse<Map<String, String>> response = new AppSearchResponse<>();
		int from = (int) Math.min(Math.max(search.startIndex, 0), all.size());
		int to = (int) Math.min(Math.max(search.endIndex, from), all.size());
		response.setData(new ArrayList<>(all.subList(from, to)));
		response.setTotalCount(all.size());
		response.setPageSize(search.pageSize);
		response.setFromRowIndex(from);
		response.setToRowIndex(to);
		response.setTotalPages(search.pageSize <= 0 ? 1 : (all.size() + search.pageSize - 1) / search.pageSize);
		response.setPageNumber(search.pageSize <= 0 ? 1 : from / search.pageSize + 1);
		return response;
	}

	/** The rows of an assignment search as a workbook. */
	public static Workbook exportToWorkbook(List rows) {
		List<List<String>> lines = new ArrayList<>();
		for (Object row : rows == null ? new ArrayList<>() : rows) {
			Map<String, String> r = (Map<String, String>) row;
			lines.add(Arrays.asList(r.get("OBJECT_TYPE_NAME"), r.get("OBJECT_ID"), r.get("ASSIGNED_THROUGH")));
		}
		return ExcelReader.workbook("Access Rights", Arrays.asList("OBJECT TYPE", "OBJECT ID", "ASSIGNED THROUGH"), lines);
	}

	// ---- RQMSpecificationAction.createNewVersion: the users assigned to an object, to notify
	public List<AdsScopeObjectVo> getScopeObjects(String objectId, String objectTypeId) {
		return getAssignedUsersDetails(objectId, objectTypeId);
	}
}
