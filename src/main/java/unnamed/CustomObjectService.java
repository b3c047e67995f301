package unnamed;

import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AuditHistory;
import com.ads.businessglossary.form.CustomObjectForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Objects of custom asset types for the screens: reading, lists for the grids, the form JSON, checks, exports and
 * deletion.
 */
public class CustomObjectService {

	public UserDetails userDetails;

	public CustomObjectService() {
	}

	public CustomObjectService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The object with its catalog, catalog path and workflow status; null when there is none. */
	public CustomObject getCustomObject(Integer id) {
		Map<String, String> row = id == null ? null : RepositorySql.row("glossary.custom.byid", id);
		if (row == null) {
			return null;
		}
		CustomObject object = new CustomObject();
		object.setId(id);
		object.setObjectTypeId(Integer.parseInt(row.get("OBJECT_TYPE_ID")));
		object.setName(row.get("NAME"));
		object.setDefinition(row.get("DEFINITION"));
		object.setDescription(row.get("DESCRIPTION"));
		object.setCatalogId(Integer.parseInt(row.get("CATEGORY_ID")));
		object.setCatalogName(row.get("CATEGORY_NAME"));
		object.setCatalogTypeId(Integer.parseInt(row.get("CATALOG_TYPE_ID")));
		object.setParentPath(BGMCategoryService.catalogPath(object.getCatalogId()));
		object.setPath(object.getParentPath() + "/" + object.getName());
		object.setObjectHierarchy(object.getPath());
		object.setPublish("1".equals(row.get("PUBLISHED")));
		object.setWorkflowStatus(WorkflowLauncher.workflowStatus(id, object.getObjectTypeId(), object.isPublish()));
		object.setSensitiveDataIndicator(SdiClassificationLoader.toIndicator(row));
		object.setSDIenabled("Y".equals(row.get("SDI_FLAG")));
		object.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return object;
	}

	/** The objects of the form's type (and catalog when it is > 0) matching the criteria, a page when pageSize > 0. */
	public List<CustomObject> listCustomObjects(int pageSize, long rowCount, CustomObjectForm form, JSONObject criteria, JSONObject options) {
		return load(CriteriaVisitor.findObjectIds(form.getObjectTypeId(), form.getCatalogId(), null, criteria, pageSize, rowCount), options);
	}

	/** The objects of the type given in the criteria (objectTypeId) matching them and the view. */
	public List<CustomObject> listAllCustomObjects(Integer viewId, int pageSize, long rowCount, JSONObject criteria, JSONObject options) {
		return load(CriteriaVisitor.findObjectIds(criteria.getInt("objectTypeId"), -1, viewId, criteria, pageSize, rowCount), options);
	}

	private List<CustomObject> load(List<Integer> ids, JSONObject options) {
		List<CustomObject> objects = new ArrayList<CustomObject>();
		for (int id : ids) {
			CustomObject object = getCustomObject(id);
			if (options != null && options.optBoolean("loadKeyValues")) {
				object.setKeyValues(BusinessTermCache.getKeyValues(String.valueOf(id), String.valueOf(object.getObjectTypeId())));
			}
			objects.add(object);
		}
		return objects;
	}

	/** Success when another object (not objectId) of the catalog has the name. */
	public RequestStatus isNameExists(String categoryId, String name, String objectId) {
		int id = objectId == null || !objectId.matches("\\d+") ? -1 : Integer.parseInt(objectId);
		return new RequestStatus(CustomObjectSaver.count(name, Integer.parseInt(categoryId), id) > 0);
	}

	/** Deletes the object with its associations, key values and workflow states; the id is the user object. */
	public RequestStatus delete(int id) {
		CustomObject object = getCustomObject(id);
		RequestStatus status = new RequestStatus(object != null, object != null ? "Deleted successfully" : "No object " + id);
		if (object != null) {
			ObjectMover.deleteObject(id, object.getObjectTypeId());
			AuditLogger.log(DatabaseUtil.AUDIT_DELETE, object.toString(), id, object.getObjectTypeId(),
					userDetails == null ? null : userDetails.getUserId());
		}
		status.setUserObject(id);
		return status;
	}

	/** An empty object of the catalog: what the form shows. */
	public JSONObject buildNewCustomObjectJson(boolean sdiEnabled, boolean definitionEnabled, int catalogId, int catalogTypeId) {
		return new JSONObject().put("id", -1).put("catalogId", catalogId).put("catalogTypeId", catalogTypeId)
				.put("parentPath", BGMCategoryService.catalogPath(catalogId)).put("SDIenabled", sdiEnabled)
				.put("definitionEnabled", definitionEnabled);
	}

	/** The object, its key values and what the form shows. */
	public JSONObject buildViewJson(int id, boolean sdiEnabled, boolean viewMode, boolean definitionEnabled, boolean docsRequired,
			int catalogTypeId) {
		CustomObject object = getCustomObject(id);
		return new JSONObject(object).put("keyValues",
				new JSONArray(BusinessTermCache.getKeyValues(String.valueOf(id), String.valueOf(object.getObjectTypeId()))))
				.put("SDIenabled", sdiEnabled).put("viewMode", viewMode).put("definitionEnabled", definitionEnabled)
				.put("docsRequired", docsRequired).put("catalogTypeId", catalogTypeId);
	}

	public Workbook exportCustomObject(String id, String entityTitle) {
		CustomObject object = getCustomObject(Integer.parseInt(id));
		List<List<String>> rows = new ArrayList<List<String>>();
		rows.add(row(object));
		return BGMCategoryService.workbook(title(entityTitle), BGMCategoryService.EXPORT_COLUMNS, rows);
	}

	public Workbook exportCustomCatalog(String catalogsTypeId, String objectTypeId, String categoryId, String categoryTypeId,
			String entityTitle) {
		return rename(new BGMCategoryService(userDetails).exportCatalog(categoryId, Integer.parseInt(categoryTypeId)), entityTitle);
	}

	/** Every catalog of the type with its objects. */
	public Workbook exportAllCustomCatalogs(int catalogsTypeId, int categoryTypeId, int objectTypeId, String entityTitle) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int id : CriteriaVisitor.findObjectIds(objectTypeId, -1, null, null, 0, 0)) {
			rows.add(row(getCustomObject(id)));
		}
		return BGMCategoryService.workbook(title(entityTitle), BGMCategoryService.EXPORT_COLUMNS, rows);
	}

	/** The objects of the type in the criteria (objectTypeId) matching them and the view. */
	public Workbook exportCustomCatalogAlphabetical(JSONObject criteria, String entityTitle, Integer viewId) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (CustomObject object : listAllCustomObjects(viewId, 0, 0, criteria, null)) {
			rows.add(row(object));
		}
		return BGMCategoryService.workbook(title(entityTitle), BGMCategoryService.EXPORT_COLUMNS, rows);
	}

	private static List<String> row(CustomObject object) {
		return Arrays.asList(object.getParentPath(), object.getName(), object.getDefinition(), object.getDescription(),
				object.getWorkflowStatus(), "");
	}

	private static String title(String entityTitle) {
		return entityTitle == null || entityTitle.trim().isEmpty() ? "Objects" : entityTitle;
	}

	private static Workbook rename(Workbook workbook, String entityTitle) {
		workbook.setSheetName(0, title(entityTitle));
		return workbook;
	}
}
