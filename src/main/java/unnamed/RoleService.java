/*
 * Builds API Role beans from the role records PermissionKeyBuilder finds, and turns them into JSON
 * or XML text. getRole and getRoles look the roles up, and toRole copies id and name and then adds
 * fields for each fill-option bit that is set. The getRoleAs and getRolesAs methods pass their
 * result to format, which picks XML or JSON.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.rsm.Role;
import com.ads.api.util.ResourceManagerUtil;
import com.brivonix.resourcemanager.vo.RolesVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * The roles as the API gives them (ResourceManagerUtil). fillOptions are flags of
 * APIConstants.RSMFillOptions: ROLE_DETAILS adds description and business name, ROLE_PERMISSIONS the
 * permission keys the role holds. The "...As" forms give JSON, or XML for the format "XML".
 */
public class RoleService {

	private final ResourceManagerUtil util;

	public RoleService(ResourceManagerUtil util) {
		this.util = util;
	}

	/** The role of that name, or null. */
	public Role getRole(String roleName, int fillOptions) {
		RolesVo role = PermissionKeyBuilder.findRole(roleName);
		return role == null ? null : toRole(role, fillOptions);
	}

	public List<Role> getRoles(int fillOptions) {
		List<Role> roles = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.rolemanager.allroles")) {
			// Only ROLE_ID is read from each row of the list query; the full record comes from
			// findRole by id, one lookup per role.
			roles.add(toRole(PermissionKeyBuilder.findRole(row.get("ROLE_ID")), fillOptions));
		}
		return roles;
	}

	public String getRoleAs(String roleName, String format) {
		// NONE sets no flag bits, so toRole fills only id and name.
		return getRoleAs(roleName, APIConstants.RSMFillOptions.NONE.toInt(), format);
	}

	public String getRoleAs(String roleName, int fillOptions, String format) {
		Role role = getRole(roleName, fillOptions);
		// An unknown name becomes a message object rather than null, so the caller still gets text
		// in the asked format; a found Role is turned into JSON from its bean getters.
		Object json = role == null ? new JSONObject().put("message", "No role named " + roleName) : new JSONObject(role);
		return format(json, "Role", format);
	}

	public String getRolesAs(int fillOptions, String format) {
		return format(new JSONArray(getRoles(fillOptions)), "Roles", format);
	}

	@SneakyThrows
	private static String format(Object json, String root, String format) {
		if (APIConstants.OutputFormat.getOutputFormat(format) == APIConstants.OutputFormat.XML) {
			// An array needs a wrapping key for XML, so each role is written as a repeated Role
			// element under the root, e.g. two roles give
			// <Roles><Role>…</Role><Role>…</Role></Roles>.
			return json instanceof JSONArray ? XML.toString(new JSONObject().put("Role", json), root) : XML.toString(json, root);
		}
		return json.toString();
	}

	private static Role toRole(RolesVo vo, int fillOptions) {
		Role role = new Role();
		role.setId(vo.getRoleId());
		role.setName(vo.getRoleName());
		// fillOptions may combine flags with bitwise OR, so each flag is tested on its own;
		// ROLE_DETAILS together with ROLE_PERMISSIONS fills both groups.
		if ((fillOptions & APIConstants.RSMFillOptions.ROLE_DETAILS.toInt()) != 0) {
			role.setDescription(vo.getRoleDescr());
			role.setBusinessName(vo.getBusinessName());
		}
		if ((fillOptions & APIConstants.RSMFillOptions.ROLE_PERMISSIONS.toInt()) != 0) {
			role.setPermissions(RoleManager.getHeldPermissions(vo.getRoleId()));
		}
		return role;
	}
}
