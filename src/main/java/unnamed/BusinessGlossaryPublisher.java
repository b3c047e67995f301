/*
 * Carries out glossary requests for one signed-in user. Publishing runs a repository update per id
 * and, for each row changed, sends a workflow notice. Asset types and catalogs are turned into the
 * loader and category service forms and back again. Catalog lookups walk names level by level from
 * a parent, and imports write a workbook and hand it to the category import. Every text-returning
 * method ends in out(), so callers always get the same three-key envelope, with data left out when
 * there is nothing to give.
 */
package unnamed;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * The work of BusinessGlossaryUtil for its signed-in user: publishing assets, asset types and catalogs (create,
 * update, delete, read) and catalog imports. The "...As" forms take and give text: JSON objects in, and out
 * {"requestSuccess", "statusMessage", "data"} as JSON, or as XML (in a response element) when the format is "xml".
 * An object type is named by its asset type's id, name or entity title.
 */
public class BusinessGlossaryPublisher {

	/**
	 * Taken from the util when the publisher is built; may be null, in which case userId() gives
	 * null to the publish updates.
	 */
	private final UserDetails userDetails;

	/** Reads dates as out() writes them (the repository's timestamps as text), so that an object read can be sent back as it is. */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> Timestamp.valueOf(json.getAsString())).create();

	public BusinessGlossaryPublisher(BusinessGlossaryUtil util) {
		this.userDetails = util.getUserDetails();
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	// ---------------------------------------------------------------- publishing

	private RequestStatus publish(int objectTypeId, List<Integer> ids) {
		// Terms (30), business policies (31) and business rules (32) each have their own update
		// statement; every other object type uses the custom one.
		String key = objectTypeId == 30 || objectTypeId == 31 || objectTypeId == 32 ? "glossary.publish." + objectTypeId : "glossary.publish.custom";
		int published = 0;
		for (int id : ids) {
			// An id counts as published only when its update changes a row, and only then is the
			// workflow told the object was UPDATED.
			if (RepositorySql.update(key, userId(), id) > 0) {
				published++;
				WorkflowNotifier.notifyAction(id, objectTypeId, WorkflowNode.ActionPerformed.UPDATED);
				if (objectTypeId == 30) {
					// A published term is also removed from the term cache.
					BusinessTermCache.evict(id);
				}
			}
		}
		// Success needs every id published; for example 3 ids with one unchanged row give 2 of 3
		// published and a failure. An empty list gives 0 of 0 and a success. The count is the user
		// object.
		RequestStatus status = new RequestStatus(published == ids.size(), published + " of " + ids.size() + " published");
		status.setUserObject(published);
		return status;
	}

	private static List<Integer> one(int id) {
		// Gives a mutable one-element list, so single ids can go through the same path as lists.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(id);
		return ids;
	}

	/** Ids as a JSON array or separated by commas. */
	private static List<Integer> ids(String ids) {
		// Null ids become empty text; text starting with [ is read as a JSON array, and anything
		// else is handed to ObjectMover.toIds as it is.
		String text = ids == null ? "" : ids.trim();
		return ObjectMover.toIds(text.startsWith("[") ? new JSONArray(text).toList() : text);
	}

	public RequestStatus publishTerm(int id) {
		return publish(30, one(id));
	}

	public RequestStatus publishTerms(List<Integer> ids) {
		return publish(30, ids);
	}

	public RequestStatus publishBusinessPolicy(int id) {
		return publish(31, one(id));
	}

	public RequestStatus publishBusinessPolicies(List<Integer> ids) {
		return publish(31, ids);
	}

	public RequestStatus publishBusinessRule(int id) {
		return publish(32, one(id));
	}

	public RequestStatus publishBusinessRules(List<Integer> ids) {
		return publish(32, ids);
	}

	public RequestStatus publishCustomObject(int id) {
		Map<String, String> row = RepositorySql.row("glossary.custom.byid", id);
		// The object's own type id, read from its row, picks the update statement in publish; an
		// id with no row fails with No object followed by the id.
		return row == null ? new RequestStatus(false, "No object " + id) : publish(Integer.parseInt(row.get("OBJECT_TYPE_ID")), one(id));
	}

	public RequestStatus publishCustomObjects(List<Integer> ids) {
		int published = 0;
		for (int id : ids) {
			// Each id is published and counted on its own; for example ids 5, 6 and 7 with no row
			// for 6 give 2 of 3 published and a failure.
			published += publishCustomObject(id).isRequestSuccess() ? 1 : 0;
		}
		RequestStatus status = new RequestStatus(published == ids.size(), published + " of " + ids.size() + " published");
		status.setUserObject(published);
		return status;
	}

	public String publishTermAs(int id, String format) {
		return out(publishTerm(id), null, format);
	}

	public String publishTermsAs(String ids, String format) {
		return out(publishTerms(ids(ids)), null, format);
	}

	public String publishBusinessPolicyAs(int id, String format) {
		return out(publishBusinessPolicy(id), null, format);
	}

	public String publishBusinessPoliciesAs(String ids, String format) {
		return out(publishBusinessPolicies(ids(ids)), null, format);
	}

	public String publishBusinessRuleAs(int id, String format) {
		return out(publishBusinessRule(id), null, format);
	}

	public String publishBusinessRulesAs(String ids, String format) {
		return out(publishBusinessRules(ids(ids)), null, format);
	}

	public String publishCustomObjectAs(int id, String format) {
		return out(publishCustomObject(id), null, format);
	}

	public String publishCustomObjectsAs(String ids, String format) {
		return out(publishCustomObjects(ids(ids)), null, format);
	}

	// ---------------------------------------------------------------- asset types

	public RequestStatus createAssetType(AssetType assetType) {
		CustomTypeForm form = toForm(assetType);
		RequestStatus status = new CustomTypeFormLoader(userDetails).addCustomType(form);
		// On success the user object is the asset type read back by the form's id, which
		// createAssetTypeAs then sends as data; on failure it is null.
		status.setUserObject(status.isRequestSuccess() ? getAssetType(form.getId()) : null);
		return status;
	}

	public RequestStatus updateAssetType(AssetType assetType) {
		return new CustomTypeFormLoader(userDetails).updateCustomType(toForm(assetType));
	}

	public RequestStatus deleteAssetType(int id) {
		return new CustomTypeFormLoader(userDetails).deleteCustomType(id);
	}

	/** The asset type by its id; null when there is none. */
	public AssetType getAssetType(int id) {
		// Reads the type with getCustomType, where a lookup through type() uses loadCustomType
		// instead.
		CustomTypeForm form = new CustomTypeFormLoader().getCustomType(id);
		return form == null ? null : toAssetType(form);
	}

	/** The asset type by its name or entity title; null when there is none. */
	public AssetType getAssetType(String name) {
		CustomTypeForm form = type(name);
		return form == null ? null : toAssetType(form);
	}

	public List<AssetType> getAssetTypes(List<Integer> ids) {
		List<AssetType> types = new ArrayList<AssetType>();
		for (int id : ids) {
			// Ids with no asset type are skipped, so the list can be shorter than the ids while
			// keeping their order.
			AssetType type = getAssetType(id);
			if (type != null) {
				types.add(type);
			}
		}
		return types;
	}

	public List<AssetType> getAssetTypesByNames(List<String> names) {
		List<AssetType> types = new ArrayList<AssetType>();
		for (String name : names) {
			// Names are trimmed here, so comma-separated text with spaces, such as Term, Policy,
			// still finds Policy.
			AssetType type = getAssetType(name.trim());
			if (type != null) {
				types.add(type);
			}
		}
		return types;
	}

	public String createAssetTypeAs(String assetType, String format) {
		RequestStatus status = createAssetType(GSON.fromJson(assetType, AssetType.class));
		return out(status, status.getUserObject(), format);
	}

	public String updateAssetTypeAs(String assetType, String format) {
		return out(updateAssetType(GSON.fromJson(assetType, AssetType.class)), null, format);
	}

	public String deleteAssetTypeAs(int id, String format) {
		return out(deleteAssetType(id), null, format);
	}

	public String getAssetTypeAs(int id, String format) {
		return found(getAssetType(id), format);
	}

	public String getAssetTypeByNameAs(String name, String format) {
		return found(getAssetType(name), format);
	}

	public String getAssetTypesAs(String ids, String format) {
		return out(new RequestStatus(true, "Asset types"), getAssetTypes(ids(ids)), format);
	}

	/** Names as a JSON array or separated by commas. */
	public String getAssetTypesByNamesAs(String names, String format) {
		List<String> list = new ArrayList<String>();
		// JSON array items are turned into text with String.valueOf, so a number such as 12 is
		// looked up as 12. Null names give an empty list and a success with empty data.
		if (names != null && names.trim().startsWith("[")) {
			new JSONArray(names.trim()).forEach(name -> list.add(String.valueOf(name)));
		} else if (names != null) {
			for (String name : names.split(",")) {
				list.add(name);
			}
		}
		return out(new RequestStatus(true, "Asset types"), getAssetTypesByNames(list), format);
	}

	/** The asset type by id, name or entity title; null when there is none. */
	private static CustomTypeForm type(String objectType) {
		if (objectType == null) {
			return null;
		}
		// Text made only of digits, after trimming, is taken as an id, so 12 loads type 12; any
		// other text is sent trimmed as both arguments of the name query.
		if (objectType.trim().matches("\\d+")) {
			return new CustomTypeFormLoader().loadCustomType(Integer.parseInt(objectType.trim()));
		}
		Map<String, String> row = RepositorySql.row("glossary.customtype.byname", objectType.trim(), objectType.trim());
		return row == null ? null : CustomTypeFormLoader.toForm(row);
	}

	private static CustomTypeForm toForm(AssetType type) {
		CustomTypeForm form = new CustomTypeForm();
		form.setId(type.getId());
		form.setName(type.getName());
		// A missing title falls back to the name, so the entity title is never null when the name
		// is given.
		form.setEntityTitle(type.getTitle() == null ? type.getName() : type.getTitle());
		form.setDescription(type.getDescription());
		form.setEntityColor(type.getColor());
		form.setDocsRequried(type.isDocumentsRequried());
		form.setEnabled(type.isEnabled());
		form.setDefinitionEnabled(type.isDefinitionEnabled());
		form.setSdiEnabled(type.isSdiEnabled());
		form.setDisplayOrder(type.getDisplayOrder());
		return form;
	}

	private static AssetType toAssetType(CustomTypeForm form) {
		AssetType type = new AssetType();
		type.setId(form.getId());
		type.setObjectTypeId(form.getObjectTypeId());
		type.setCatalogTypeId(form.getCatalogTypeId());
		// The same catalog type id is set on both catalog type properties of the asset type.
		type.setCatalogsTypeId(form.getCatalogTypeId());
		type.setName(form.getName());
		type.setTitle(form.getEntityTitle());
		type.setDescription(form.getDescription());
		type.setColor(form.getEntityColor());
		type.setDocumentsRequried(form.isDocsRequried());
		type.setEnabled(form.isEnabled());
		type.setDefinitionEnabled(form.isDefinitionEnabled());
		type.setSdiEnabled(form.isSdiEnabled());
		type.setSystemBased(form.isSystemBased());
		type.setDisplayOrder(form.getDisplayOrder());
		type.setAuditHistory(form.getAuditHistory());
		return type;
	}

	// ---------------------------------------------------------------- catalogs

	public RequestStatus createCatalog(Catalog catalog) {
		BGMCategoryForm form = new BGMCategoryForm();
		form.setCategoryName(catalog.getCatalogName());
		form.setCategoryDescription(catalog.getDescription());
		// A parent of 0 or below is stored as -1, the root marker that the lookups below also use.
		form.setParentCategoryId(catalog.getParentCatalogId() <= 0 ? -1 : catalog.getParentCatalogId());
		// A child catalog takes its parent's catalog type, which is -1 when the parent has no row;
		// only a root catalog keeps the type it was sent with.
		form.setCatalogTypeId(catalog.getParentCatalogId() > 0 ? parentType(catalog.getParentCatalogId()) : catalog.getCatalogTypeId());
		RequestStatus status = new BGMCategoryService(userDetails).saveCategory(null, false, form);
		// On success the catalog is read back by the form's category id and becomes the user
		// object.
		status.setUserObject(status.isRequestSuccess() ? getCatalog(form.getCategoryId()) : null);
		return status;
	}

	private static int parentType(int parentId) {
		Map<String, String> parent = RepositorySql.row("glossary.category.byid", parentId);
		return parent == null ? -1 : Integer.parseInt(parent.get("CATALOG_TYPE_ID"));
	}

	public RequestStatus updateCatalog(Catalog catalog) {
		BGMCategoryForm form = new BGMCategoryForm();
		// Only the id, name and description are sent, so the parent and type of the catalog are
		// not changed here.
		form.setCategoryId(catalog.getCatalogId());
		form.setCategoryName(catalog.getCatalogName());
		form.setCategoryDescription(catalog.getDescription());
		return new BGMCategoryService(userDetails).updateCategory(null, false, form);
	}

	public RequestStatus deleteCatalog(int id) {
		List<String> ids = new ArrayList<String>();
		ids.add(String.valueOf(id));
		// A missing catalog is answered with No catalog and the id before the delete is asked for.
		if (RepositorySql.row("glossary.category.byid", id) == null) {
			return new RequestStatus(false, "No catalog " + id);
		}
		return new BGMCategoryService(userDetails).deleteCategories(null, false, ids);
	}

	/** The catalog; null when there is none. */
	public Catalog getCatalog(int id) {
		BGMCategoryForm form = new BGMCategoryService(userDetails).getCategoryById(id);
		return form == null ? null : toCatalog(form);
	}

	/** The catalog of the name under the parent (a root catalog for a parent <= 0); null when there is none. */
	public Catalog getCatalog(int parentId, String catalogName, int levelNo) {
		return getCatalog(parentId, catalogName, (CustomTypeForm) null);
	}

	/** The same among the catalogs of the asset type (of any type for null). */
	private Catalog getCatalog(int parentId, String catalogName, CustomTypeForm type) {
		for (Map<String, String> row : RepositorySql.rows("glossary.category.all")) {
			// Scans every category and returns the first match. Names are compared ignoring case,
			// a parent of 0 or below is matched as -1, and the catalog type is compared only when
			// a type is given.
			if (row.get("CATEGORY_NAME").equalsIgnoreCase(catalogName)
					&& Integer.parseInt(row.get("PARENT_CATEGORY_ID")) == (parentId <= 0 ? -1 : parentId)
					&& (type == null || Integer.parseInt(row.get("CATALOG_TYPE_ID")) == type.getCatalogTypeId())) {
				return toCatalog(BGMCategoryService.toForm(row));
			}
		}
		return null;
	}

	/** The id of the catalog at the path (names joined by "/") under the parent (from the roots for <= 0); -1 when none. */
	public int getCatalogId(int parentId, String path) {
		return getCatalogId(parentId, path, null);
	}

	private int getCatalogId(int parentId, String path, CustomTypeForm type) {
		int current = parentId <= 0 ? -1 : parentId;
		// Empty segments are skipped, so Finance//Ledgers/ walks Finance and then Ledgers. Any
		// name that is not found gives -1, and an empty path gives the start itself, the parent or
		// -1.
		for (String name : path.split("/")) {
			if (!name.trim().isEmpty()) {
				Catalog catalog = getCatalog(current, name.trim(), type);
				if (catalog == null) {
					return -1;
				}
				current = catalog.getCatalogId();
			}
		}
		return current;
	}

	public List<Catalog> getCatalogs(List<Integer> ids) {
		List<Catalog> catalogs = new ArrayList<Catalog>();
		for (int id : ids) {
			Catalog catalog = getCatalog(id);
			if (catalog != null) {
				catalogs.add(catalog);
			}
		}
		return catalogs;
	}

	/** The child catalogs of the catalog. */
	public List<Catalog> getCatalogs(int id) {
		List<Catalog> catalogs = new ArrayList<Catalog>();
		// The catalog's own type, -1 when it has no row, is passed with its id to pick its
		// children.
		int type = parentType(id);
		for (BGMCategoryForm form : new BGMCategoryService(userDetails).getCategoriesByType(id, type)) {
			catalogs.add(toCatalog(form));
		}
		return catalogs;
	}

	/** The path of the catalog, relative to the parent when the parent is one of its ancestors. */
	public String getCatalogPath(int id, int parentId) {
		String path = BGMCategoryService.catalogPath(id);
		String parentPath = parentId > 0 ? BGMCategoryService.catalogPath(parentId) : "";
		// The parent's path and one slash are cut off the front: with path A/B/C and parent path A
		// the answer is B/C. A parent that is not an ancestor, or a parent of 0 or below, leaves
		// the full path.
		return !parentPath.isEmpty() && path.startsWith(parentPath + "/") ? path.substring(parentPath.length() + 1) : path;
	}

	/** Imports the workbook of the helper (Base64 content) into the catalog (its asset type's objects). */
	public RequestStatus importCatalog(int dataFileId, int parentId, CatalogImportHelper helper) {
		// The catalog type is that of the target catalog, and no file is passed, so the Base64
		// content of the helper is used.
		return importInto(parentId, parentType(parentId), helper, null);
	}

	/** Imports the workbook file into the catalog. */
	public RequestStatus importCatalog(String fileName, String filePath, int parentId, CatalogImportHelper helper) {
		return importInto(parentId, parentType(parentId), helper, new File(filePath, fileName));
	}

	private RequestStatus importInto(int catalogId, int catalogTypeId, CatalogImportHelper helper, File file) {
		File workbook = file;
		try {
			if (workbook == null) {
				// Without a file, the Base64 content is written to a temporary .xlsx, which the
				// finally block deletes; a file the caller gives is never deleted.
				workbook = File.createTempFile("catalogimport", ".xlsx");
				Files.write(workbook.toPath(), Base64.getDecoder().decode(helper.getFileContent()));
			}
			// The catalog type must map to an asset type's object type, otherwise the import fails
			// before the workbook is read.
			String objectTypeId = RepositorySql.value("glossary.customtype.objecttype", catalogTypeId);
			if (objectTypeId == null) {
				return new RequestStatus(false, "No asset type for the catalog");
			}
			JSONObject result = NodeDataManager.validateCategoryImport(catalogId, catalogTypeId, Integer.parseInt(objectTypeId),
					workbook.getPath(), workbook.getName(), userDetails);
			// An option of suc means success, and the List text becomes the status message; bad
			// Base64 or a missing key ends in the catch as Import failed.
			return new RequestStatus("suc".equals(result.getString("option")), result.getString("List"));
		} catch (Exception e) {
			return new RequestStatus(false, "Import failed: " + e.getMessage());
		} finally {
			if (file == null && workbook != null) {
				workbook.delete();
			}
		}
	}

	/** Creates a catalog of the JSON (catalogName, description, parentCatalogId, catalogTypeId or objectType). */
	public String createCatalogAs(String catalog, String format) {
		RequestStatus status = createCatalog(catalog(catalog));
		return out(status, status.getUserObject(), format);
	}

	public String updateCatalogAs(String catalog, String format) {
		return out(updateCatalog(catalog(catalog)), null, format);
	}

	private static Catalog catalog(String json) {
		Catalog catalog = GSON.fromJson(json, Catalog.class);
		// The raw JSON is read again because objectType is not a Catalog property; it is used only
		// when no catalog type id above 0 was sent, and an unknown type gives -1.
		JSONObject raw = new JSONObject(json);
		if (catalog.getCatalogTypeId() <= 0 && raw.has("objectType")) {
			CustomTypeForm type = type(raw.getString("objectType"));
			catalog.setCatalogTypeId(type == null ? -1 : type.getCatalogTypeId());
		}
		return catalog;
	}

	public String deleteCatalogAs(int id, String format) {
		return out(deleteCatalog(id), null, format);
	}

	public String getCatalogAs(int id, String format) {
		return found(getCatalog(id), format);
	}

	/** The catalog of the name under the parent, among the catalogs of the object type. */
	public String getCatalogAs(String catalogName, String objectType, int parentId, String format) {
		// The object type is resolved by id, name or entity title, so only catalogs of that type
		// match; an unknown type gives null and then matches catalogs of any type.
		return found(getCatalog(parentId, catalogName, type(objectType)), format);
	}

	/** The id of the catalog of the object type at the path (from the roots). */
	public String getCatalogIdAs(String objectType, String path, String format) {
		CustomTypeForm type = type(objectType);
		// The walk starts at the roots and checks each level against the type. The answer counts
		// as found only for an id above 0 whose catalog exists and, when a type is given, has that
		// catalog type; data is the id, or -1.
		int id = getCatalogId(-1, path, type);
		Catalog catalog = id > 0 ? getCatalog(id) : null;
		boolean found = catalog != null && (type == null || type.getCatalogTypeId() == catalog.getCatalogTypeId());
		return out(new RequestStatus(found, found ? "Catalog found" : "No catalog at " + path), found ? id : -1, format);
	}

	/** The catalogs of the ids (a JSON array or separated by commas). */
	public String getCatalogsAs(String catalogIds, String format) {
		return out(new RequestStatus(true, "Catalogs"), getCatalogs(ids(catalogIds)), format);
	}

	public String getCatalogsAs(int id, String format) {
		return out(new RequestStatus(true, "Child catalogs"), getCatalogs(id), format);
	}

	public String getCatalogPathAs(String objectType, int id, String format) {
		// Only the catalog's existence is checked; the path is always the full path from the
		// roots.
		boolean found = RepositorySql.row("glossary.category.byid", id) != null;
		return out(new RequestStatus(found, found ? "Catalog path" : "No catalog " + id), found ? getCatalogPath(id, -1) : null, format);
	}

	/** Imports the workbook of the helper JSON (fileName, fileContent in Base64, overwrite) into the catalog. */
	public String importCatalogAs(String objectType, int parentId, String importHelper, String format) {
		// The catalog type comes from the object type when it resolves, else from the parent
		// catalog.
		return out(importInto(parentId, catalogType(objectType, parentId), GSON.fromJson(importHelper, CatalogImportHelper.class), null),
				null, format);
	}

	/** Imports into the catalog named catalogName at the path (created when missing) of the object type. */
	public String importCatalogAs(String objectType, String catalogPath, String catalogName, String importHelper, String format) {
		CustomTypeForm type = type(objectType);
		if (type == null) {
			return out(new RequestStatus(false, "No asset type " + objectType), null, format);
		}
		BGMCategoryService categories = new BGMCategoryService(userDetails);
		int current = -1;
		// A null catalogPath leaves only catalogName; for example Finance with Ledgers looks for
		// Finance under the roots, then Ledgers under it, creating each missing level with the
		// asset type's catalog type.
		for (String name : ((catalogPath == null ? "" : catalogPath + "/") + catalogName).split("/")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			Catalog catalog = getCatalog(current, name.trim(), type);
			if (catalog == null) {
				BGMCategoryForm form = new BGMCategoryForm();
				form.setCategoryName(name.trim());
				form.setParentCategoryId(current);
				form.setCatalogTypeId(type.getCatalogTypeId());
				RequestStatus saved = categories.saveCategory(null, false, form);
				// A failed save ends the walk and is answered as it is, so levels created before
				// it stay in place.
				if (!saved.isRequestSuccess()) {
					return out(saved, null, format);
				}
				// The new catalog's id is taken from the form after the save and becomes the
				// parent of the next level.
				current = form.getCategoryId();
			} else {
				current = catalog.getCatalogId();
			}
		}
		return out(importInto(current, type.getCatalogTypeId(), GSON.fromJson(importHelper, CatalogImportHelper.class), null), null,
				format);
	}

	private static int catalogType(String objectType, int parentId) {
		CustomTypeForm type = type(objectType);
		return type != null ? type.getCatalogTypeId() : parentType(parentId);
	}

	private static Catalog toCatalog(BGMCategoryForm form) {
		Catalog catalog = new Catalog();
		catalog.setCatalogId(form.getCategoryId());
		catalog.setCatalogName(form.getCategoryName());
		catalog.setDescription(form.getCategoryDescription());
		catalog.setParentCatalogId(form.getParentCategoryId());
		catalog.setCatalogTypeId(form.getCatalogTypeId());
		catalog.setAuditHistory(form.getAuditHistory());
		return catalog;
	}

	// ---------------------------------------------------------------- output

	private static String found(Object data, String format) {
		// Null data answers a failure with Not found and leaves the data key out; anything else
		// answers Found with the data.
		return out(new RequestStatus(data != null, data != null ? "Found" : "Not found"), data, format);
	}

	/** {"requestSuccess", "statusMessage", "data"} as JSON, or as XML in a response element for the format "xml". */
	static String out(RequestStatus status, Object data, String format) {
		JSONObject json = new JSONObject().put("requestSuccess", status.isRequestSuccess()).put("statusMessage", status.getStatusMessage());
		if (data instanceof List) {
			JSONArray list = new JSONArray();
			for (Object item : (List<?>) data) {
				// Text and numbers are put in the array as they are; any other item is turned into
				// a JSON object from its bean getters.
				list.put(item instanceof String || item instanceof Number ? item : new JSONObject(item));
			}
			json.put("data", list);
		} else if (data instanceof String || data instanceof Number) {
			json.put("data", data);
		} else if (data != null) {
			json.put("data", new JSONObject(data));
		}
		// XML.toString writes each key as an element and gives no outer element, so the response
		// element is added around them; any format other than xml, ignoring case, answers JSON.
		return "xml".equalsIgnoreCase(format) ? "<response>" + XML.toString(json) + "</response>" : json.toString();
	}
}
