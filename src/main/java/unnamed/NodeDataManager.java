/*
 * Serves the glossary tree and imports workbook rows into it. getNodeDetails answers with the
 * children of a node when the id names a catalog of the asset type's catalog type, and otherwise
 * with the object itself. getRelationships and getAllCustomTypesCategories read relationship types
 * and catalogs per asset type. Both import entry points run importObjects, which reads the first
 * sheet row by row. For each row it resolves or creates the catalog path through catalogOf, then
 * creates or updates the named object through saveObject, gathering counts and per-row errors into
 * one JSON result.
 */
package unnamed;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AuditHistory;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.ads.businessglossary.vo.Relationship;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The glossary tree: the children of a node, the relationships of an asset type, the asset types with their catalogs,
 * and imports of catalogs and objects from workbooks laid out as BGMCategoryService.EXPORT_COLUMNS (Catalog Path,
 * Name, Definition, Description, Status, Data Steward; the path is relative to the catalog imported into).
 */
public class NodeDataManager {

	private static final Logger logger = Logger.getLogger(NodeDataManager.class);

	public UserDetails userDetails;

	public NodeDataManager() {
	}

	public NodeDataManager(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The relationship types of the asset type, read from its side. */
	public List<Relationship> getRelationships(long objectTypeId) {
		List<Relationship> relationships = new ArrayList<Relationship>();
		// The type id fills both query parameters; whichever end of a row is not the asked type
		// becomes the target, so a relationship stored from B to A comes back as A to B when A is
		// asked, and a type related to itself stays as it is.
		for (Map<String, String> row : RepositorySql.rows("glossary.rm.bytype", (int) objectTypeId, (int) objectTypeId)) {
			int from = Integer.parseInt(row.get("FROM_OBJECT_TYPE_ID"));
			int to = Integer.parseInt(row.get("TO_OBJECT_TYPE_ID"));
			int other = from == objectTypeId ? to : from;
			// The last argument numbers the relationships from "1" in the order the query returns
			// them.
			relationships.add(new Relationship(Long.parseLong(row.get("ID")), RelationshipMasterService.objectTypeTitle((int) objectTypeId),
					objectTypeId, RelationshipMasterService.objectTypeTitle(other), other, String.valueOf(relationships.size() + 1)));
		}
		return relationships;
	}

	/** The enabled asset types, each with its catalogs. */
	public List<CustomTypeForm> getAllCustomTypesCategories() {
		List<CustomTypeForm> types = new CustomTypeFormLoader(userDetails).getCustomTypes(false, "ENABLED");
		BGMCategoryService categories = new BGMCategoryService(userDetails);
		for (CustomTypeForm type : types) {
			// Each asset type's catalogs are looked up by its id as text, one query per type.
			type.setBGMCategoryList(categories.getCategories(String.valueOf(type.getObjectTypeId())));
		}
		return types;
	}

	/** The children of a catalog (sub catalogs and objects), or the details of an object: [{id, name, objectTypeId, ...}]. */
	public static JSONArray getNodeDetails(String objectId, String objectTypeId) {
		JSONArray nodes = new JSONArray();
		// Both ids must be numeric text; Integer.parseInt throws otherwise, before any lookup.
		int id = Integer.parseInt(objectId);
		int type = Integer.parseInt(objectTypeId);
		Map<String, String> catalog = RepositorySql.row("glossary.category.byid", id);
		// The id is taken as a catalog only when a catalog row exists and its catalog type equals
		// the one catalogTypeOf derives from the asset type; an id that names a catalog of another
		// type falls through to the object lookup below.
		if (catalog != null && catalog.get("CATALOG_TYPE_ID").equals(String.valueOf(BGMCategoryService.catalogTypeOf(type)))) {
			// Sub catalogs come first, each tagged CATALOG with its OBJECT_COUNT, then the objects
			// held directly in the catalog, tagged OBJECT and without a count.
			for (Map<String, String> child : RepositorySql.rows("glossary.category.children", id, Integer.parseInt(catalog.get("CATALOG_TYPE_ID")))) {
				nodes.put(new JSONObject().put("id", child.get("CATEGORY_ID")).put("name", child.get("CATEGORY_NAME"))
						.put("objectTypeId", child.get("CATALOG_TYPE_ID")).put("type", "CATALOG").put("count", child.get("OBJECT_COUNT")));
			}
			for (Map<String, String> object : RepositorySql.rows("glossary.objects.incategory", id)) {
				nodes.put(new JSONObject().put("id", object.get("OBJECT_ID")).put("name", object.get("NAME"))
						.put("objectTypeId", object.get("OBJECT_TYPE_ID")).put("type", "OBJECT"));
			}
		} else {
			// An id matching neither a catalog nor an object of this type gives an empty array.
			Map<String, String> object = RepositorySql.row("glossary.objects.byid", id, type);
			if (object != null) {
				// Every column of the object row is copied, plus its catalog path built from
				// CATEGORY_ID.
				nodes.put(new JSONObject(object).put("path", BGMCategoryService.catalogPath(Integer.parseInt(object.get("CATEGORY_ID")))));
			}
		}
		return nodes;
	}

	/** Imports the objects of the workbook into the catalog; the user object is {List: message, option, flag}. */
	public RequestStatus validateTermImport(String filePath, int catalogId, int catalogTypeId, int objectTypeId) {
		// Option "suc" (no row errors and no exception) becomes the success flag and the List text
		// its message, while the whole JSON result rides along as the user object.
		JSONObject result = importObjects(catalogId, catalogTypeId, objectTypeId, filePath, userDetails);
		RequestStatus status = new RequestStatus("suc".equals(result.getString("option")), result.getString("List"));
		status.setUserObject(result);
		return status;
	}

	/** Imports the catalogs (created along the paths) and objects of the workbook under the catalog (-1: as roots). */
	public static JSONObject validateCategoryImport(int catalogId, int catalogTypeId, int objectTypeId, String filePath, String fileName,
			UserDetails userDetails) {
		// fileName is not read; the answer is the import result with objectTypeId added as text.
		return importObjects(catalogId, catalogTypeId, objectTypeId, filePath, userDetails).put("objectTypeId", String.valueOf(objectTypeId));
	}

	private static JSONObject importObjects(int catalogId, int catalogTypeId, int objectTypeId, String filePath, UserDetails userDetails) {
		// The flag is set before the import starts, so it is present in the result on both the
		// success and the failure path.
		JSONObject result = new JSONObject().put("flag", "DallelorWin");
		int added = 0;
		int updated = 0;
		List<String> errors = new ArrayList<String>();
		// try-with-resources closes both the workbook and the stream, also when a row throws.
		try (InputStream in = new FileInputStream(new File(filePath)); Workbook workbook = WorkbookFactory.create(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			BGMCategoryService categories = new BGMCategoryService(userDetails);
			// Row 0 is skipped as the header; getLastRowNum is inclusive, so r runs up to it, and
			// rows the sheet does not hold come back null and are passed over.
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null) {
					continue;
				}
				String[] cells = new String[6];
				// Only the first six columns are read, as formatted and trimmed text, and a
				// missing cell counts as empty, so every entry of cells is non-null.
				for (int c = 0; c < 6; c++) {
					cells[c] = row.getCell(c) == null ? "" : formatter.formatCellValue(row.getCell(c)).trim();
				}
				// A row with a path but no name only creates the catalogs along that path; a fully
				// empty row does nothing.
				if (cells[1].isEmpty()) {
					if (!cells[0].isEmpty()) {
						catalogOf(categories, catalogId, catalogTypeId, cells[0]);
					}
					continue;
				}
				int target = catalogOf(categories, catalogId, catalogTypeId, cells[0]);
				// catalogOf returns the start catalog for an empty path, so importing as roots
				// (catalogId -1) with no path gives -1 and the row is reported, numbered as in the
				// sheet (r + 1).
				if (target <= 0) {
					errors.add("Row " + (r + 1) + ": no catalog for " + cells[1]);
					continue;
				}
				// An object of the same type and name in the target catalog is updated in place,
				// otherwise a new one is made; whether this lookup found a row decides if the save
				// counts as updated or added.
				Map<String, String> existing = RepositorySql.row("glossary.object.byname", objectTypeId, target, cells[1], -1);
				RequestStatus saved = saveObject(existing == null ? -1 : Integer.parseInt(existing.get("OBJECT_ID")), objectTypeId, target, cells,
						userDetails);
				if (!saved.isRequestSuccess()) {
					errors.add("Row " + (r + 1) + ": " + saved.getStatusMessage());
				} else if (existing == null) {
					added++;
				} else {
					updated++;
				}
			}
		} catch (Exception e) {
			// Any exception ends the import at that row; the counts so far are dropped from the
			// answer and only the exception's message is returned, with option exp.
			logger.error("Exception Occured while importing " + filePath, e);
			return result.put("List", "Import failed: " + e.getMessage()).put("option", "exp");
		}
		// Example: three new rows, one existing row and one failing row give "3 added, 1 updated;
		// Row 7: ..." with option exp, since a single row error marks the whole result exp.
		String message = added + " added, " + updated + " updated" + (errors.isEmpty() ? "" : "; " + String.join("; ", errors));
		return result.put("List", message).put("option", errors.isEmpty() ? "suc" : "exp");
	}

	/** The catalog at the path (names joined by "/") under the catalog, created where missing; the catalog itself for no path. */
	private static int catalogOf(BGMCategoryService categories, int catalogId, int catalogTypeId, String path) {
		// Walks the path one name at a time from the start catalog; blank segments are skipped, so
		// "A//B/" and "A/B" reach the same catalog.
		int current = catalogId;
		for (String name : path.split("/")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			int found = -1;
			// Names match ignoring case and surrounding spaces; when several children match, the
			// last one listed wins.
			for (BGMCategoryForm child : categories.getCategoriesByType(current, catalogTypeId)) {
				if (child.getCategoryName().equalsIgnoreCase(name.trim())) {
					found = child.getCategoryId();
				}
			}
			if (found == -1) {
				BGMCategoryForm form = new BGMCategoryForm();
				form.setCategoryName(name.trim());
				form.setParentCategoryId(current);
				form.setCatalogTypeId(catalogTypeId);
				// A missing level is created under the current catalog with the import's catalog
				// type, and its new id, taken from the save status, becomes the parent for the
				// next name.
				found = (Integer) categories.saveCategory(null, false, form).getUserObject();
			}
			current = found;
		}
		return current;
	}

	/**
	 * Copies the cells onto an object of the kind chosen by objectTypeId, loaded by id when id > 0
	 * and new otherwise, then updates or creates it. Cell 1 is the name, 2 definition, 3
	 * description, 4 status, 5 data steward; cell 0 only chose the catalog, and the default branch
	 * uses cells 1 to 3 only.
	 */
	private static RequestStatus saveObject(int id, int objectTypeId, int catalogId, String[] cells, UserDetails userDetails) {
		String userId = userDetails == null ? null : userDetails.getUserId();
		switch (objectTypeId) {
		case 30: {
			BusinessTerm term = id > 0 ? BusinessTermCache.getBusinessTerm(id) : new BusinessTerm();
			term.setCatalogId(catalogId);
			term.setBusinessTermName(cells[1]);
			term.setDefinition(cells[2]);
			term.setDescription(cells[3]);
			term.setStatus(cells[4]);
			// Status and steward are given by name, and their ids are reset to -1 on every save,
			// updates included.
			term.setStatusId(-1);
			term.setDataStewardName(cells[5]);
			term.setDataStewardId(-1);
			// prepareForUpdate runs on new and existing terms alike, before either save call.
			BusinessTermCache.prepareForUpdate(term);
			if (id > 0) {
				// Only an update attaches an audit entry here; a new term is saved through a
				// BusinessTermCache built with the user.
				term.setAuditHistory(new AuditHistory(null, null, userId, null));
				return BusinessTermDao.updateBusinessTerm(term);
			}
			return new BusinessTermCache(userDetails).saveBusinessTerm(term);
		}
		case 32: {
			BusinessRuleDao dao = new BusinessRuleDao(userDetails);
			BusinessRule rule = id > 0 ? dao.getBusinessRule(id) : new BusinessRule();
			rule.setCatalogId(catalogId);
			rule.setName(cells[1]);
			rule.setDefinition(cells[2]);
			rule.setDescription(cells[3]);
			rule.setStatus(cells[4]);
			rule.setDataSteward(cells[5]);
			return id > 0 ? dao.updateBusinessRule(rule) : dao.createBusinessRule(rule);
		}
		case 31: {
			BusinessPolicy policy = id > 0 ? new BusinessPolicyStore().getBusinessPolicy(id) : new BusinessPolicy();
			policy.setCatalogId(catalogId);
			policy.setName(cells[1]);
			policy.setDefinition(cells[2]);
			policy.setDescription(cells[3]);
			policy.setStatus(cells[4]);
			policy.setDataSteward(cells[5]);
			// The policy's audit entry carries the user id in two of its slots, on create and
			// update alike.
			policy.setAuditHistory(new AuditHistory(userId, null, userId, null));
			return id > 0 ? BusinessPolicyStore.modify(policy) : BusinessPolicyStore.save(policy);
		}
		default: {
			CustomObject object = id > 0 ? new CustomObjectService().getCustomObject(id) : new CustomObject();
			// Every other type id is saved as a generic custom object, with the type id stored on
			// it.
			object.setObjectTypeId(objectTypeId);
			object.setCatalogId(catalogId);
			object.setName(cells[1]);
			object.setDefinition(cells[2]);
			object.setDescription(cells[3]);
			object.setAuditHistory(new AuditHistory(userId, null, userId, null));
			return id > 0 ? new CustomObjectSaver().update(null, false, object) : new CustomObjectSaver().save(null, false, object);
		}
		}
	}
}
