/*
 * Creates, updates, deletes and reads glossary asset types through named RepositorySql statements,
 * and toForm turns each result row into a CustomTypeForm. Each write runs in the same order: check
 * the name, write the type row, replace its role groups by object type id, reload the MastersBag
 * definition types, then write an audit entry with the acting user's id. getCustomType also fills
 * the role groups. getCustomTypes fills them only when asked, and the lookups by object type id or
 * catalog type id never do. The user details given at construction supply the user id for every
 * write.
 */
package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.CustomTypeForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.quarazo.resourcemanager.form.RolesGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The asset types of the glossary (BGM_CUSTOM_TYPES): the three built-in ones and the custom types users define,
 * each with its object type id and the type id of its catalogs.
 */
public class CustomTypeFormLoader {

	/**
	 * Source of the id recorded as creator, modifier and audit user. With the no-argument
	 * constructor it is null, so those ids are null too.
	 */
	private UserDetails userDetails;

	public CustomTypeFormLoader() {
	}

	public CustomTypeFormLoader(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/** Adds a custom type (its name must be given and free); its type ids are set on the form. */
	public RequestStatus addCustomType(CustomTypeForm form) {
		// A null, empty or whitespace-only name is refused before any database access.
		if (StringUtils.isBlank(form.getName())) {
			return new RequestStatus(false, "Asset type name is empty");
		}
		// A success from the check means the name is already counted for a type other than object
		// type -1, so the add is refused.
		if (checkCustomTypeExists(form.getName(), -1).isRequestSuccess()) {
			return new RequestStatus(false, "Asset type " + form.getName() + " exists already");
		}
		// The insert returns the new row id. Booleans are stored as 1 or 0, the same encoding
		// toForm reads back with "1".equals. The current user is recorded as both creator and last
		// modifier.
		int id = RepositorySql.insert("glossary.customtype.insert", form.getName(), form.getEntityTitle(), form.getDescription(),
				form.getImageIcon(), form.getNodeIcon(), form.getEntityColor(), form.isDocsRequried() ? 1 : 0, form.isEnabled() ? 1 : 0,
				form.isDefinitionEnabled() ? 1 : 0, form.isSdiEnabled() ? 1 : 0, form.getDisplayOrder(), userId(), userId());
		// A second statement keyed on the new row id sets the object and catalog type ids, so the
		// form's own values for them are not used. They are read back on the next line.
		RepositorySql.update("glossary.customtype.settypeids", id);
		// The stored row is read before the role groups are saved, so it serves only for the type
		// ids.
		CustomTypeForm stored = getCustomType(id);
		form.setId(id);
		form.setObjectTypeId(stored.getObjectTypeId());
		form.setCatalogTypeId(stored.getCatalogTypeId());
		// Role groups are keyed by object type id, not by row id, so they can only be saved once
		// that id is known.
		saveRoleGroups(form.getRoleGroupsList(), stored.getObjectTypeId());
		// The master definition types are reloaded after every add, update and delete, so
		// MastersBag lookups see the change.
		MastersBag.reloadMasterDefinitionTypes();
		AuditLogger.log(DatabaseUtil.ACTION_CREATE, form.toString(), id, stored.getObjectTypeId(), userId());
		RequestStatus status = new RequestStatus(true, "Asset type added");
		// The new row id goes back to the caller as the status user object.
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateCustomType(CustomTypeForm form) {
		// The stored row, not the form, supplies the object type id used for the name check, the
		// role groups and the audit entry.
		CustomTypeForm stored = getCustomType(form.getId());
		if (stored == null) {
			return new RequestStatus(false, "No asset type " + form.getId());
		}
		// The type's own object type id is excluded, so a type may keep its current name. Only
		// another type holding that name refuses the update.
		if (checkCustomTypeExists(form.getName(), stored.getObjectTypeId()).isRequestSuccess()) {
			return new RequestStatus(false, "Asset type " + form.getName() + " exists already");
		}
		// Only the modifier is recorded here. The row is matched on the form id, and the stored
		// type ids are not rewritten.
		RepositorySql.update("glossary.customtype.update", form.getName(), form.getEntityTitle(), form.getDescription(), form.getImageIcon(),
				form.getNodeIcon(), form.getEntityColor(), form.isDocsRequried() ? 1 : 0, form.isEnabled() ? 1 : 0,
				form.isDefinitionEnabled() ? 1 : 0, form.isSdiEnabled() ? 1 : 0, form.getDisplayOrder(), userId(), form.getId());
		saveRoleGroups(form.getRoleGroupsList(), stored.getObjectTypeId());
		MastersBag.reloadMasterDefinitionTypes();
		AuditLogger.log(DatabaseUtil.ACTION_UPDATE, form.toString(), form.getId(), stored.getObjectTypeId(), userId());
		return new RequestStatus(true, "Asset type updated");
	}

	/** The role groups chosen on the type (RolesGroup objects or ids) replace its former ones; none given keeps them. */
	private static void saveRoleGroups(List<?> groups, int objectTypeId) {
		// A null list leaves the stored groups untouched. An empty list deletes them all and adds
		// none.
		if (groups == null) {
			return;
		}
		RepositorySql.update("glossary.customtype.deleterolegroups", objectTypeId);
		for (Object group : groups) {
			// Each entry is either a RolesGroup, whose id is used, or a raw value. Every id
			// ObjectMover.toIds yields from it is added as its own row.
			for (int groupId : ObjectMover.toIds(group instanceof RolesGroup ? ((RolesGroup) group).getId() : group)) {
				RepositorySql.update("glossary.customtype.addrolegroup", groupId, objectTypeId);
			}
		}
	}

	/** Deletes a custom type with its catalogs and objects (built-in types stay). */
	public RequestStatus deleteCustomType(int id) {
		CustomTypeForm stored = getCustomType(id);
		// Missing types and built-in ones (SYSTEM_BASED "1") get the same refusal.
		if (stored == null || stored.isSystemBased()) {
			return new RequestStatus(false, "The asset type cannot be deleted");
		}
		BGMCategoryService categories = new BGMCategoryService(userDetails);
		List<String> roots = new ArrayList<String>();
		// The categories of this type's catalog type become the root ids that deleteCategories
		// removes.
		categories.getCategoriesByType(-1, stored.getCatalogTypeId()).forEach(c -> roots.add(String.valueOf(c.getCategoryId())));
		categories.deleteCategories(null, false, roots);
		// Objects of the type are deleted one at a time, with their id parsed from the ID column,
		// before the type row goes.
		for (Map<String, String> row : RepositorySql.rows("glossary.custom.oftype", stored.getObjectTypeId())) {
			ObjectMover.deleteObject(Integer.parseInt(row.get("ID")), stored.getObjectTypeId());
		}
		// The type row is removed last, after its catalogs and objects.
		RepositorySql.update("glossary.customtype.delete", id);
		MastersBag.reloadMasterDefinitionTypes();
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, stored.toString(), id, stored.getObjectTypeId(), userId());
		return new RequestStatus(true, "Asset type deleted");
	}

	/** Success when another type (not of objectTypeId) has the name. */
	public RequestStatus checkCustomTypeExists(String name, int objectTypeId) {
		// The count comes back as text. Any count above zero gives a success status, which callers
		// read as "name taken".
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.customtype.namecount", name, objectTypeId)) > 0);
	}

	/** The type by its id, with its role groups; null when there is none. */
	public CustomTypeForm getCustomType(int id) {
		Map<String, String> row = RepositorySql.row("glossary.customtype.byid", id);
		// Role groups are added only when a row is found.
		return row == null ? null : withRoleGroups(toForm(row));
	}

	/** The type by its object type id; null when there is none. */
	public CustomTypeForm loadCustomType(int objectTypeId) {
		Map<String, String> row = RepositorySql.row("glossary.customtype.byobjecttype", objectTypeId);
		// Role groups are not loaded here.
		return row == null ? null : toForm(row);
	}

	public CustomTypeForm loadForm(int objectTypeId) {
		return loadCustomType(objectTypeId);
	}

	/** The types, all of them ("ALL") or the enabled ones; with their role groups when withRoleGroups. */
	public List<CustomTypeForm> getCustomTypes(boolean withRoleGroups, String nodesType) {
		List<CustomTypeForm> types = new ArrayList<CustomTypeForm>();
		// "ALL" in any letter case selects every type. Any other value, null included, selects the
		// enabled ones only.
		for (Map<String, String> row : RepositorySql.rows("ALL".equalsIgnoreCase(nodesType) ? "glossary.customtype.all"
				: "glossary.customtype.enabled")) {
			CustomTypeForm form = toForm(row);
			types.add(withRoleGroups ? withRoleGroups(form) : form);
		}
		return types;
	}

	/**
	 * Replaces the form's role group list with the groups read for its object type id, each built
	 * by RoleGroupContext.toGroup, and returns the same form.
	 */
	private static CustomTypeForm withRoleGroups(CustomTypeForm form) {
		List<RolesGroup> groups = new ArrayList<RolesGroup>();
		for (Map<String, String> group : RepositorySql.rows("glossary.customtype.rolegroups", form.getObjectTypeId())) {
			groups.add(RoleGroupContext.toGroup(group));
		}
		form.setRoleGroupsList(groups);
		return form;
	}

	/**
	 * Numeric columns are parsed, so a row without ID, OBJECT_TYPE_ID, CATALOG_TYPE_ID or
	 * DISPLAY_ORDER makes parsing throw.
	 */
	static CustomTypeForm toForm(Map<String, String> row) {
		CustomTypeForm form = new CustomTypeForm();
		form.setId(Integer.parseInt(row.get("ID")));
		form.setObjectTypeId(Integer.parseInt(row.get("OBJECT_TYPE_ID")));
		form.setCatalogTypeId(Integer.parseInt(row.get("CATALOG_TYPE_ID")));
		// CATALOG_TYPE_ID fills both catalogTypeId and catalogsTypeId, so the two agree on every
		// loaded form.
		form.setCatalogsTypeId(Integer.parseInt(row.get("CATALOG_TYPE_ID")));
		form.setName(row.get("NAME"));
		form.setEntityTitle(row.get("ENTITY_TITLE"));
		form.setDescription(row.get("DESCRIPTION"));
		form.setImageIcon(row.get("IMAGE_ICON") == null ? "" : row.get("IMAGE_ICON"));
		form.setNodeIcon(row.get("NODE_ICON") == null ? "" : row.get("NODE_ICON"));
		form.setEntityColor(row.get("ENTITY_COLOR"));
		// A flag is true only for the text "1". For example, "0", null or "Y" all give false.
		form.setDocsRequried("1".equals(row.get("DOCS_REQUIRED")));
		form.setEnabled("1".equals(row.get("ENABLED")));
		form.setDefinitionEnabled("1".equals(row.get("DEFINITION_ENABLED")));
		form.setSdiEnabled("1".equals(row.get("SDI_ENABLED")));
		form.setSystemBased("1".equals(row.get("SYSTEM_BASED")));
		form.setDisplayOrder(Float.parseFloat(row.get("DISPLAY_ORDER")));
		// Both audit times go through BGMCategoryService.timestamp.
		form.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return form;
	}

	// ---- the scheduler's expanded logical name jobs

	public CustomTypeForm getByObjectTypeId(int objectTypeId) {
		return loadCustomType(objectTypeId);
	}

	/** The type whose catalogs are of that catalog type; null when there is none. */
	public CustomTypeForm getByCatalogTypeId(int catalogTypeId) {
		// This lookup uses its own statement keyed by catalog type id, and its row carries no role
		// groups.
		Map<String, String> row = RepositorySql.row("unnamed.customtypeformloader.cat.bycatalogtype", catalogTypeId);
		return row == null ? null : toForm(row);
	}

	public CustomTypeForm getCustomTypeForm(int catalogTypeId) {
		return getByCatalogTypeId(catalogTypeId);
	}
}
