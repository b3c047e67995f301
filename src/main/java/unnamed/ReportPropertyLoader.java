package unnamed;

import com.ads.repm.vo.REPMCategory;
import com.ads.repm.vo.REPMDashboard;
import com.ads.repm.vo.REPMReport;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The categories of the reporting manager tree (REPM_CATEGORIES) and what they hold, plus the
 * report query and key values the reporting screens read. SQL by key unnamed.reportpropertyloader.*.
 */
public class ReportPropertyLoader {

	private static final String SQL = "unnamed.reportpropertyloader.";

	static REPMCategory category(Map<String, String> row) {
		REPMCategory category = new REPMCategory();
		category.setCategoryId(Integer.parseInt(row.get("CATEGORY_ID")));
		category.setCategoryName(row.get("CATEGORY_NAME"));
		category.setDescription(row.get("DESCRIPTION"));
		category.setParentCategoryId(row.get("PARENT_CATEGORY_ID") == null ? -1 : Integer.parseInt(row.get("PARENT_CATEGORY_ID")));
		category.setParentCategoryName(row.get("PARENT_CATEGORY_NAME"));
		category.setCreatedBy(row.get("CREATED_BY"));
		category.setCreatedDateTime(row.get("CREATED_DATE_TIME"));
		category.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		category.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return category;
	}

	private static List<REPMCategory> categories(String key, Object... params) {
		List<REPMCategory> list = new ArrayList<>();
		RepositorySql.rows(SQL + key, params).forEach(row -> list.add(category(row)));
		return list;
	}

	/** The top categories of the tree (the tree type names the tree asking; every tree shows the same categories). */
	public List<REPMCategory> getCategories(String reportingTreeType) {
		return categories("topcategories");
	}

	/**
	 * A category with its sub categories and, for the reporting tree, its reports and dashboards
	 * (a tree type naming only REPORTS or only DASHBOARDS gets only those).
	 */
	public REPMCategory getCategoryData(int categoryId, String reportingTreeType) {
		REPMCategory category = getCategory(categoryId);
		if (category == null) {
			return null;
		}
		String type = reportingTreeType == null ? "" : reportingTreeType.toUpperCase();
		category.setSubCategories(categories("subcategories", categoryId));
		if (!type.contains("DASHBOARD") || type.contains("REPORTING")) {
			category.setReports(getReports(categoryId));
		}
		if (!type.contains("REPORTS") || type.contains("REPORTING")) {
			category.setDashboards(getDashboards(categoryId));
		}
		return category;
	}

	public List<REPMReport> getReports(int categoryId) {
		return new ReportRepository().getReportsUsedList(categoryId);
	}

	public List<REPMDashboard> getDashboards(int categoryId) {
		return new ReportingDashboardService().getDashboardsList(categoryId);
	}

	/** The names of the sub categories of a category (to refuse a duplicate name). */
	public List<String> getCategoryNames(int parentCategoryId) {
		List<String> names = new ArrayList<>();
		RepositorySql.rows(SQL + "subcategories", parentCategoryId).forEach(row -> names.add(row.get("CATEGORY_NAME")));
		return names;
	}

	private static boolean nameTaken(REPMCategory category) {
		return RepositorySql.value(SQL + "nametaken", category.getCategoryName(), category.getParentCategoryId(), category.getCategoryId()) != null;
	}

	/** Adds a category; the user object is its new id. An empty name or one its siblings already have is refused. */
	public RequestStatus addCategory(REPMCategory category, UserDetails userDetails) {
		if (category.getCategoryName() == null || category.getCategoryName().isEmpty()) {
			return new RequestStatus(false, "Category name is required");
		}
		if (nameTaken(category)) {
			return new RequestStatus(false, "Category name already exists: " + category.getCategoryName());
		}
		String user = userDetails == null ? "" : userDetails.getUserId();
		int id = RepositorySql.insert(SQL + "insert", category.getCategoryName(), category.getDescription(), category.getParentCategoryId(), user, user);
		RequestStatus status = new RequestStatus(true, "Category added");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateCategory(REPMCategory category, UserDetails userDetails) {
		if (category.getCategoryName() == null || category.getCategoryName().isEmpty()) {
			return new RequestStatus(false, "Category name is required");
		}
		if (nameTaken(category)) {
			return new RequestStatus(false, "Category name already exists: " + category.getCategoryName());
		}
		int updated = RepositorySql.update(SQL + "update", category.getCategoryName(), category.getDescription(), category.getParentCategoryId(),
				userDetails == null ? "" : userDetails.getUserId(), category.getCategoryId());
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Category updated" : "Category not found");
		status.setUserObject(category.getCategoryId());
		return status;
	}

	/** Deletes an empty category; one holding sub categories, reports or dashboards is refused. */
	public RequestStatus deleteCategory(int categoryId) {
		JSONObject counts = getCategoryDataCounts(categoryId);
		if (counts.getInt("subCategories") + counts.getInt("reports") + counts.getInt("dashboards") > 0) {
			return new RequestStatus(false, "The category is not empty");
		}
		int deleted = RepositorySql.update(SQL + "delete", categoryId);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Category deleted" : "Category not found");
	}

	public REPMCategory getCategory(int categoryId) {
		Map<String, String> row = RepositorySql.row(SQL + "category", categoryId);
		return row == null ? null : category(row);
	}

	public List<REPMCategory> getAllCategories() {
		return categories("allcategories");
	}

	/** {subCategories, reports, dashboards}: the counts of what a category holds. */
	public JSONObject getCategoryDataCounts(int categoryId) {
		Map<String, String> row = RepositorySql.row(SQL + "counts", categoryId, categoryId, categoryId);
		return new JSONObject().put("subCategories", Integer.parseInt(row.get("SUB_CATEGORIES"))).put("reports", Integer.parseInt(row.get("REPORTS")))
				.put("dashboards", Integer.parseInt(row.get("DASHBOARDS")));
	}

	/** The key values of an object (ADS_KEY_VALUE) as {key: value}. */
	public JSONObject getKeyValues(String objectTypeId, String objectId) {
		JSONObject keyValues = new JSONObject();
		RepositorySql.rows(SQL + "keyvalues", objectTypeId, objectId).forEach(row -> keyValues.put(row.get("KEY_NAME"), row.get("KEY_VALUE") == null ? "" : row.get("KEY_VALUE")));
		return keyValues;
	}

	/** A stored property of a reporting object: REPORTS gives the query of a report ("" when none). */
	public String getProperty(String objectType, String objectId) {
		String value = "REPORTS".equalsIgnoreCase(objectType) ? RepositorySql.value(SQL + "reportquery", objectId) : null;
		return value == null ? "" : value;
	}
}
