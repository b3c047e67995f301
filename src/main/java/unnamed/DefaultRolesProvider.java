package unnamed;

import com.brivonix.resourcemanager.vo.RolesVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The roles defined in the application (SECURITY_ROLES), kept until reload: a directory user's groups
 * count as his roles only where a role of the same name is defined.
 */
public class DefaultRolesProvider {

	private static volatile List<RolesVo> roles;

	public static List<RolesVo> getDefaultRoles() {
		if (roles == null) {
			reload();
		}
		return new ArrayList<>(roles);
	}

	/** Rereads the roles (after a role is added or deleted). */
	public static void reload() {
		List<RolesVo> read = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.rolemanager.allroles")) {
			RolesVo role = new RolesVo();
			role.setRoleId(row.get("ROLE_ID"));
			role.setRoleName(row.get("ROLE_NAME"));
			role.setRoleDescr(row.get("ROLE_DESCR"));
			role.setBusinessName(row.get("BUSINESS_NAME"));
			read.add(role);
		}
		roles = read;
	}
}
