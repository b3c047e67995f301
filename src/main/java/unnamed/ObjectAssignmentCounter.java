package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.UserRoleObjectsAssignmentCount;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
}
