/*
 * Reads catalogs through RepositorySql named queries and turns each row into a form with toForm,
 * which also builds the catalog's path by walking parent links in catalogPath. Saving and updating
 * first ask checkCategoryName whether a sibling of the same type already has the name, then write
 * the row and add an AuditLogger entry; an update also empties BusinessTermCache. Deleting and
 * exporting both recurse depth-first down the child catalogs of the same catalog type. Every
 * export is built by workbook and addSheet as an XSSF sheet with a header row followed by data
 * rows.
 */
package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

/**
 * Catalogs (categories) of the business glossary (BGM_CATEGORIES): reading the trees, saving, deleting (with the
 * objects in them), searching and exporting to Excel. Catalog paths are the names from the root joined by "/".
 */
public class BGMCategoryService {

	private static final Logger logger = Logger.getLogger(BGMCategoryService.class);

	/** Columns of the catalog exports and of the import template (NodeDataManager reads the same). */
	public static final List<String> EXPORT_COLUMNS = Arrays.asList("Catalog Path", "Name", "Definition", "Description", "Status",
			"Data Steward");

	public UserDetails userDetails;

	public BGMCategoryService() {
	}

	public BGMCategoryService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * With no user given (the no-argument constructor), every created-by value, modified-by value
	 * and audit entry is recorded as "admin".
	 */
	private String userId() {
		return userDetails == null ? "admin" : userDetails.getUserId();
	}

	/**
	 * Returns null for an unknown id; toForm also looks up each ancestor to build the hierarchy
	 * path.
	 */
	public BGMCategoryForm getCategoryById(int categoryId) {
		Map<String, String> row = RepositorySql.row("glossary.category.byid", categoryId);
		return row == null ? null : toForm(row);
	}

	/** Saves a new catalog; the new id is set on the form and returned as the user object. */
	public RequestStatus saveCategory(Connection connection, boolean isConnectionGiven, BGMCategoryForm form) {
		// A parent id of 0 is stored as -1, the root marker that getCategoriesByType takes for
		// root catalogs and at which catalogPath stops (it stops at any parent <= 0).
		int parentId = form.getParentCategoryId() == 0 ? -1 : form.getParentCategoryId();
		// checkCategoryName reports success when a duplicate exists, so success here means refuse;
		// "-1" is passed as the catalog to leave out because the new catalog has no id yet.
		if (checkCategoryName(String.valueOf(parentId), form.getCategoryName(), "-1", String.valueOf(form.getCatalogTypeId()))
				.isRequestSuccess()) {
			return new RequestStatus(false, "A catalog named " + form.getCategoryName() + " exists already");
		}
		// The current user is written as both creator and last modifier, and the insert's returned
		// id becomes the form's id.
		int id = RepositorySql.insert("glossary.category.insert", form.getCategoryName(), form.getCategoryDescription(), parentId,
				form.getCatalogTypeId(), userId(), userId());
		form.setCategoryId(id);
		// The audit entry uses the catalog type id as its object type id.
		AuditLogger.log(DatabaseUtil.ACTION_CREATE, "{Catalog Name : \"" + form.getCategoryName() + "\"}", id, form.getCatalogTypeId(),
				userId());
		RequestStatus status = new RequestStatus(true, "Catalog created");
		status.setUserObject(id);
		status.setId(String.valueOf(id));
		return status;
	}

	public RequestStatus updateCategory(Connection connection, boolean isConnectionGiven, BGMCategoryForm form) {
		// Parent and catalog type come from the stored row, not from the form, so an update
		// changes only name and description; the duplicate check passes the catalog's own id so
		// its current name does not count against it.
		BGMCategoryForm stored = getCategoryById(form.getCategoryId());
		if (stored == null) {
			return new RequestStatus(false, "No catalog " + form.getCategoryId());
		}
		if (checkCategoryName(String.valueOf(stored.getParentCategoryId()), form.getCategoryName(), String.valueOf(form.getCategoryId()),
				String.valueOf(stored.getCatalogTypeId())).isRequestSuccess()) {
			return new RequestStatus(false, "A catalog named " + form.getCategoryName() + " exists already");
		}
		RepositorySql.update("glossary.category.update", form.getCategoryName(), form.getCategoryDescription(), userId(),
				form.getCategoryId());
		// Every cached business term is evicted, not only those of this catalog, so later reads go
		// back to the repository.
		BusinessTermCache.evictAll();
		AuditLogger.log(DatabaseUtil.ACTION_UPDATE, "{Catalog Name : \"" + form.getCategoryName() + "\"}", form.getCategoryId(),
				stored.getCatalogTypeId(), userId());
		RequestStatus status = new RequestStatus(true, "Catalog updated");
		status.setId(String.valueOf(form.getCategoryId()));
		status.setUserObject(form.getCategoryId());
		return status;
	}

	/** Deletes the catalogs with their sub catalogs and the objects (and their associations) in them. */
	public RequestStatus deleteCategories(Connection connection, boolean isConnectionGiven, List<String> categoryIds) {
		try {
			// Ids are trimmed and parsed one at a time; a non-numeric id throws
			// NumberFormatException, which is caught below, so catalogs earlier in the list stay
			// deleted and the status carries the exception message.
			for (String id : categoryIds) {
				deleteCategory(Integer.parseInt(id.trim()));
			}
			return new RequestStatus(true, "Catalogs deleted");
		} catch (RuntimeException e) {
			logger.error("Exception Occured while deleting catalogs " + categoryIds, e);
			return new RequestStatus(false, e.getMessage());
		}
	}

	/**
	 * Depth-first: sub catalogs of the same type go first, then the objects in this catalog, and
	 * only then the catalog row and its audit entry; an id with no row is skipped silently, which
	 * also ends the recursion.
	 */
	private void deleteCategory(int categoryId) {
		BGMCategoryForm category = getCategoryById(categoryId);
		if (category == null) {
			return;
		}
		for (Map<String, String> child : RepositorySql.rows("glossary.category.children", categoryId, category.getCatalogTypeId())) {
			deleteCategory(Integer.parseInt(child.get("CATEGORY_ID")));
		}
		for (Map<String, String> object : RepositorySql.rows("glossary.category.objects", categoryId)) {
			ObjectMover.deleteObject(Integer.parseInt(object.get("OBJECT_ID")), Integer.parseInt(object.get("OBJECT_TYPE_ID")));
		}
		RepositorySql.update("glossary.category.delete", categoryId);
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "{Catalog Name : \"" + category.getCategoryName() + "\"}", categoryId,
				category.getCatalogTypeId(), userId());
	}

	/** The child catalogs of a catalog (-1: the root catalogs) of a catalog type. */
	public List<BGMCategoryForm> getCategoriesByType(int parentCategoryId, int catalogTypeId) {
		// Rows go through toForm, so every returned form carries its full path and audit data.
		return toForms(RepositorySql.rows("glossary.category.children", parentCategoryId, catalogTypeId));
	}

	public List<BGMCategoryForm> getAllCategories() {
		return toForms(RepositorySql.rows("glossary.category.all"));
	}

	/** Every catalog of the asset type (by its object type id), with its hierarchy path. */
	public List<BGMCategoryForm> getCategories(String objectTypeId) {
		// The asset's object type id is first turned into its catalog type by catalogTypeOf.
		return toForms(RepositorySql.rows("glossary.category.bytype", catalogTypeOf(Integer.parseInt(objectTypeId))));
	}

	/** Catalogs whose name matches: searchOption "startsWith", "exact" or (any other) contains. */
	public List<BGMCategoryForm> searchCategories(String searchString, String searchOption) {
		return toForms(RepositorySql.rows("glossary.category.search", likePattern(searchString, searchOption)));
	}

	/** Business terms whose name matches (as searchCategories). */
	@SneakyThrows
	public List<BusinessTermForm> searchBusinessTerms(String searchString, String searchOption) {
		List<BusinessTermForm> terms = new ArrayList<BusinessTermForm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.search", likePattern(searchString, searchOption))) {
			BusinessTermForm form = new BusinessTermForm();
			BeanUtils.copyProperties(form, BusinessTermDao.toTerm(row));
			terms.add(form);
		}
		return terms;
	}

	/**
	 * LIKE wildcards in the text are escaped and null becomes empty. For "ab": "exact" gives "ab",
	 * "startsWith" gives "ab%", anything else gives "%ab%"; empty text with the contains option
	 * gives "%%", matching every name.
	 */
	static String likePattern(String text, String option) {
		String value = SqlHelper.escapeLikeValue(text == null ? "" : text.trim(), false);
		if ("exact".equalsIgnoreCase(option)) {
			return value;
		}
		return "startsWith".equalsIgnoreCase(option) ? value + "%" : "%" + value + "%";
	}

	/** The objects of a catalog and its sub catalogs. */
	public Workbook exportCatalog(String categoryId, int catalogTypeId) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// The catalogTypeId argument plays no part; collectObjects takes the type from each stored
		// catalog.
		collectObjects(Integer.parseInt(categoryId), rows);
		return workbook("Catalog", EXPORT_COLUMNS, rows);
	}

	/**
	 * Pre-order: a catalog's own objects are added before those of its sub catalogs, and the path
	 * is computed once per catalog; an unknown id adds nothing.
	 */
	private void collectObjects(int categoryId, List<List<String>> rows) {
		BGMCategoryForm category = getCategoryById(categoryId);
		if (category == null) {
			return;
		}
		String path = catalogPath(categoryId);
		for (Map<String, String> row : RepositorySql.rows("glossary.objects.incategory", categoryId)) {
			rows.add(exportRow(path, row));
		}
		for (BGMCategoryForm child : getCategoriesByType(categoryId, category.getCatalogTypeId())) {
			collectObjects(child.getCategoryId(), rows);
		}
	}

	/** The business terms matching the grid criteria (and the custom view viewId when given). */
	public Workbook exportCatalogByCriteria(String viewId, JSONObject criteria) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// A null viewId is passed on as null instead of being parsed; each returned id is read
		// back as an object of type 30, and its catalog path is computed object by object.
		for (int id : CriteriaVisitor.findObjectIds(30, -1, viewId == null ? null : Integer.valueOf(viewId), criteria, 0, 0)) {
			Map<String, String> row = RepositorySql.row("glossary.objects.byid", id, 30);
			rows.add(exportRow(catalogPath(Integer.parseInt(row.get("CATEGORY_ID"))), row));
		}
		return workbook("Business Terms", EXPORT_COLUMNS, rows);
	}

	/** Every business term catalog with its terms. */
	public Workbook exportAllCatalogs() {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Starts from the root catalogs (parent -1) of catalog type 33, the business term catalogs
		// according to the comment on catalogTypeOf.
		for (BGMCategoryForm root : getCategoriesByType(-1, 33)) {
			collectObjects(root.getCategoryId(), rows);
		}
		return workbook("Business Terms", EXPORT_COLUMNS, rows);
	}

	/** The empty import template (the export columns). */
	public Workbook getDefaultTemplate(int objectTypeId) {
		// The object type changes only the sheet name: "Objects" when MastersBag has no name for
		// it, otherwise "Import"; the sheet holds just the header row.
		return workbook(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, String.valueOf(objectTypeId)) == null ? "Objects"
				: "Import", EXPORT_COLUMNS, new ArrayList<List<String>>());
	}

	/**
	 * Adds a sheet to the caller's workbook; a null list gives a header-only sheet, and POI
	 * rejects a second sheet named "Catalogs" in the same workbook.
	 */
	public Workbook writeCategorySearchResults(Workbook workbook, List<BGMCategoryForm> categories) {
		List<List<String>> rows = new ArrayList<List<String>>();
		if (categories != null) {
			for (BGMCategoryForm category : categories) {
				rows.add(Arrays.asList(category.getCategoryName(), category.getHierarchyPath(), category.getCategoryDescription()));
			}
		}
		addSheet(workbook, "Catalogs", Arrays.asList("Catalog Name", "Catalog Path", "Description"), rows);
		return workbook;
	}

	public Workbook writeBusinessTermSearchResults(Workbook workbook, List<BusinessTermForm> terms) {
		List<List<String>> rows = new ArrayList<List<String>>();
		if (terms != null) {
			for (BusinessTermForm term : terms) {
				rows.add(Arrays.asList(term.getBusinessTermName(), term.getTermHierarchy(), term.getDefinition(), term.getDescription(),
						term.getStatus()));
			}
		}
		addSheet(workbook, "Business Terms", Arrays.asList("Business Term", "Path", "Definition", "Description", "Status"), rows);
		return workbook;
	}

	/** The tree XML (id, text, checked) of the catalogs, each with its terms. */
	public StringBuilder buildCategoryTreeXml(List<BGMCategoryForm> categories) {
		// Catalog ids are prefixed "C_" and term ids "T_" so the two id ranges cannot collide in
		// the tree; names are XML-escaped; catalogs are listed flat in the given order, each
		// wrapping its own terms.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\"0\">");
		for (BGMCategoryForm category : categories) {
			xml.append("<item id=\"C_").append(category.getCategoryId()).append("\" text=\"")
					.append(StringEscapeUtils.escapeXml(category.getCategoryName())).append("\">");
			if (category.getBusinessTermsList() != null) {
				for (BusinessTermForm term : category.getBusinessTermsList()) {
					xml.append("<item id=\"T_").append(term.getBusinessTermId()).append("\" text=\"")
							.append(StringEscapeUtils.escapeXml(term.getBusinessTermName())).append("\"")
							.append(term.isValid() ? " checked=\"1\"" : "").append("/>");
				}
			}
			xml.append("</item>");
		}
		return xml.append("</tree>");
	}

	/** Success when another catalog (not categoryId) of the type under the parent has the name. */
	public static RequestStatus checkCategoryName(String parentCategoryId, String name, String categoryId, String catalogTypeId) {
		// parseId turns blank, "undefined" and "null" ids into -1; a null count is taken as no
		// duplicate.
		String count = RepositorySql.value("glossary.category.namecount", name, parseId(parentCategoryId), parseId(catalogTypeId),
				parseId(categoryId));
		return new RequestStatus(count != null && Integer.parseInt(count) > 0);
	}

	private static int parseId(String id) {
		// For example, " 12 " gives 12 and "undefined" gives -1; any other non-numeric text throws
		// NumberFormatException.
		return id == null || id.trim().isEmpty() || "undefined".equals(id) || "null".equals(id) ? -1 : Integer.parseInt(id.trim());
	}

	/** The business terms of the form's catalog. */
	public static List<BusinessTerm> getBusinessTerms(BusinessTermForm form) {
		List<BusinessTerm> terms = new ArrayList<BusinessTerm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.term.bycategory", form.getCatalogId())) {
			terms.add(BusinessTermDao.toTerm(row));
		}
		return terms;
	}

	/** The path of a catalog: the names from its root joined by "/" (empty for no catalog). */
	public static String catalogPath(int categoryId) {
		StringBuilder path = new StringBuilder();
		Map<String, String> row = RepositorySql.row("glossary.category.byid", categoryId);
		// Walks up the parent links, putting each name in front. For A > B > C starting at C: "C",
		// then "B/C", then "A/B/C". The walk stops at a parent <= 0, a missing row or 100 levels,
		// which ends it even if parent links loop; an unknown id gives "".
		for (int depth = 0; row != null && depth < 100; depth++) {
			path.insert(0, path.length() == 0 ? row.get("CATEGORY_NAME") : row.get("CATEGORY_NAME") + "/");
			int parent = Integer.parseInt(row.get("PARENT_CATEGORY_ID"));
			row = parent <= 0 ? null : RepositorySql.row("glossary.category.byid", parent);
		}
		return path.toString();
	}

	/** The catalog type id of an asset type (terms 33, policies 34, rules 35, custom types theirs). */
	public static int catalogTypeOf(int objectTypeId) {
		// When no custom type row is found, the object type id itself is used as the catalog type.
		String id = RepositorySql.value("glossary.customtype.catalogtype", objectTypeId, objectTypeId);
		return id == null ? objectTypeId : Integer.parseInt(id);
	}

	/** The master id of a value given by id (digits) or by name; -1 for none. */
	public static int masterId(MastersBag.MasterTypes type, String value) {
		if (value == null || value.trim().isEmpty()) {
			return -1;
		}
		// Digits, with an optional minus sign, are taken as the id itself ("12" gives 12, "-3"
		// gives -3); any other text is looked up by name, and a name MastersBag does not know
		// gives -1.
		if (value.trim().matches("-?\\d+")) {
			return Integer.parseInt(value.trim());
		}
		String id = MastersBag.getId(type, value);
		return id == null ? -1 : Integer.parseInt(id);
	}

	static List<String> exportRow(String path, Map<String, String> row) {
		// The values follow EXPORT_COLUMNS order; the status id and data steward id are turned
		// into names through MastersBag.
		return Arrays.asList(path, row.get("NAME"), row.get("DEFINITION"), row.get("DESCRIPTION"),
				MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_STATUS, row.get("STATUS_ID")),
				MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, row.get("DATA_STEWARD_ID")));
	}

	/** A new workbook with one sheet of the headers and rows. */
	public static Workbook workbook(String sheetName, List<String> headers, List<List<String>> rows) {
		Workbook workbook = new XSSFWorkbook();
		addSheet(workbook, sheetName, headers, rows);
		return workbook;
	}

	public static void addSheet(Workbook workbook, String sheetName, List<String> headers, List<List<String>> rows) {
		// The header goes in row 0 and data row r in sheet row r + 1; null values become empty
		// cells, and a row shorter than the headers leaves its last cells out.
		Sheet sheet = workbook.createSheet(sheetName);
		Row header = sheet.createRow(0);
		for (int i = 0; i < headers.size(); i++) {
			header.createCell(i).setCellValue(headers.get(i));
		}
		for (int r = 0; r < rows.size(); r++) {
			Row row = sheet.createRow(r + 1);
			for (int i = 0; i < rows.get(r).size(); i++) {
				row.createCell(i).setCellValue(rows.get(r).get(i) == null ? "" : rows.get(r).get(i));
			}
		}
	}

	private List<BGMCategoryForm> toForms(List<Map<String, String>> rows) {
		List<BGMCategoryForm> forms = new ArrayList<BGMCategoryForm>();
		for (Map<String, String> row : rows) {
			forms.add(toForm(row));
		}
		return forms;
	}

	static BGMCategoryForm toForm(Map<String, String> row) {
		BGMCategoryForm form = new BGMCategoryForm();
		form.setCategoryId(Integer.parseInt(row.get("CATEGORY_ID")));
		form.setCategoryName(row.get("CATEGORY_NAME"));
		form.setCategoryDescription(row.get("CATEGORY_DESCRIPTION"));
		form.setParentCategoryId(Integer.parseInt(row.get("PARENT_CATEGORY_ID")));
		form.setCatalogTypeId(Integer.parseInt(row.get("CATALOG_TYPE_ID")));
		// A missing OBJECT_COUNT counts as 0; the id, parent id and type id columns must be
		// numeric or Integer.parseInt throws.
		form.setBgmTermCount(row.get("OBJECT_COUNT") == null ? 0 : Integer.parseInt(row.get("OBJECT_COUNT")));
		form.setHierarchyPath(catalogPath(form.getCategoryId()));
		form.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), timestamp(row.get("CREATED_DATE_TIME")), row.get("LAST_MODIFIED_BY"),
				timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return form;
	}

	static Timestamp timestamp(String text) {
		// Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.fffffffff] form and throws
		// IllegalArgumentException otherwise; null stays null.
		return text == null ? null : Timestamp.valueOf(text);
	}

	// ---- the catalogs a scheduled expanded logical name job names

	/** The catalogs of those ids (unknown ids are left out). */
	public List<com.ads.api.beans.bgm.Catalog> getCatalogs(List<Integer> catalogIds) {
		// The result follows the order of the given ids; unknown ids are skipped and a repeated id
		// yields a repeated catalog.
		List<com.ads.api.beans.bgm.Catalog> catalogs = new ArrayList<>();
		for (Integer id : catalogIds) {
			Map<String, String> row = RepositorySql.row("unnamed.bgmcategoryservice.cat.catalog", id);
			if (row != null) {
				com.ads.api.beans.bgm.Catalog catalog = new com.ads.api.beans.bgm.Catalog();
				catalog.setCatalogId(Integer.parseInt(row.get("CATEGORY_ID")));
				catalog.setParentCatalogId(Integer.parseInt(row.get("PARENT_CATEGORY_ID")));
				catalog.setCatalogName(row.get("CATEGORY_NAME"));
				catalog.setCatalogTypeId(Integer.parseInt(row.get("CATALOG_TYPE_ID")));
				catalogs.add(catalog);
			}
		}
		return catalogs;
	}
}
