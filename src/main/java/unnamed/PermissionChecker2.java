/*
 * Answers whether the user given at construction may move a catalog's assets, as a JSON string.
 * checkPermissions reads the catalog row for its type, then asks the role-or-user check with the
 * move key built by PermissionKeyBuilder.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Whether the user may move the assets of a catalog (the BGM_TERM_MOVE permission on the catalog).
 */
public class PermissionChecker2 {

	public UserDetails userDetails;

	public PermissionChecker2(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** {"catalogId": id, "isPermitted": true|false}. */
	public String checkPermissions(String sourceCatalogId) {
		// A null id skips the repository read, so catalog stays null and permitted ends false.
		Map<String, String> catalog = sourceCatalogId == null ? null
				: RepositorySql.row("glossary.category.byid", ApplicationUtil.parseInt(sourceCatalogId));
		// A missing catalog row short-circuits to false before the permission check runs.
		boolean permitted = catalog != null && ApplicationUtil.isRoleOrUserPermitted(sourceCatalogId, catalog.get("CATALOG_TYPE_ID"),
				PermissionKeyBuilder.buildPermissionKey(30, PermissionServiceUtil.OBJECT_ACTION.BGM_TERM_MOVE,
						APIConstants.Module.BUSINESS_GLOSSARY_MANAGER), userDetails);
		// With org.json, putting a null catalogId drops that key, giving {"isPermitted":false}.
		return new JSONObject().put("catalogId", sourceCatalogId).put("isPermitted", permitted).toString();
	}
}
