/*
 * Manages dashboards and the components placed on them, all through RepositorySql statements whose
 * keys start with the SQL prefix. Dashboard rows become REPMDashboard objects, and every add or
 * update passes refusal first; add, update, export and import return a status whose user object is
 * text. Component key values are kept as one JSON object text per component and handed back
 * unparsed by getComponentsJson. The shown data sent by the page is parsed by components and texts
 * and rendered by buildPdf or buildWorkbook. exportJson and importDashboard move dashboards
 * through ReportRepository.writeExport and readExport, rejoining components to reports by name.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.repm.vo.REPMComponent;
import com.ads.repm.vo.REPMDashboard;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * The dashboards of the reporting manager (REPM_DASHBOARDS) and their components (reports and
 * charts, REPM_DASHBOARD_COMPONENTS, each with its key values as a JSON object), their layout, the
 * exports of a dashboard's shown data (PDF, sheet) and of dashboards (XML). SQL by key
 * unnamed.reportingdashboardservice.*.
 *
 * The shown data of a dashboard (dashboardData) is a JSON array (or {components: [...]}) of
 * {name, headers: [...], rows: [[...], ...], image: "data:image/png;base64,..."}.
 */
public class ReportingDashboardService {

	/**
	 * Prefix of most RepositorySql keys here; getQueries and exportJson also read keys under other
	 * prefixes.
	 */
	private static final String SQL = "unnamed.reportingdashboardservice.";

	private static REPMDashboard dashboard(Map<String, String> row) {
		// DASHBOARD_ID, CATEGORY_ID and COMPONENTS_COUNT must be numeric text, as Integer.parseInt
		// throws on null; dates go through ReportRepository.timestamp.
		REPMDashboard dashboard = new REPMDashboard();
		dashboard.setDashboardId(Integer.parseInt(row.get("DASHBOARD_ID")));
		dashboard.setDashboardName(row.get("DASHBOARD_NAME"));
		dashboard.setDescription(row.get("DESCRIPTION"));
		dashboard.setCategoryId(Integer.parseInt(row.get("CATEGORY_ID")));
		dashboard.setCategoryName(row.get("CATEGORY_NAME"));
		dashboard.setLayoutSettings(row.get("LAYOUT_SETTINGS"));
		dashboard.setComponentsCount(Integer.parseInt(row.get("COMPONENTS_COUNT")));
		dashboard.setAuditHistory(new com.ads.api.beans.common.AuditHistory(row.get("CREATED_BY"), ReportRepository.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), ReportRepository.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return dashboard;
	}

	private static String refusal(REPMDashboard dashboard) {
		// Only a null or empty name is refused. The name is not trimmed, so a name of spaces
		// reaches the nametaken lookup, and a non-null lookup result means the name is taken in
		// the category.
		if (dashboard.getDashboardName() == null || dashboard.getDashboardName().isEmpty()) {
			return "Dashboard name is required";
		}
		return RepositorySql.value(SQL + "nametaken", dashboard.getDashboardName(), dashboard.getCategoryId(), dashboard.getDashboardId()) == null ? null
				: "Dashboard name already exists: " + dashboard.getDashboardName();
	}

	private static RequestStatus<String> status(boolean success, String message, Object id) {
		RequestStatus<String> status = new RequestStatus<>(success, message);
		// The id travels as text, e.g. 42 becomes "42", so callers parse it back; a null id stays
		// null.
		status.setUserObject(id == null ? null : String.valueOf(id));
		return status;
	}

	/** Adds a dashboard to its category; the user object is the new id. */
	public RequestStatus<String> addDashboard(REPMDashboard dashboard, UserDetails userDetails) {
		// The id is reset to 0, so the nametaken lookup never receives a caller-supplied id for a
		// new dashboard.
		dashboard.setDashboardId(0);
		String refusal = refusal(dashboard);
		if (refusal != null) {
			return status(false, refusal, null);
		}
		String user = userDetails == null ? "" : userDetails.getUserId();
		// The int from the insert is taken as the new dashboard id; a missing user is stored as
		// empty text.
		int id = RepositorySql.insert(SQL + "insert", dashboard.getCategoryId(), dashboard.getDashboardName(), dashboard.getDescription(), user, user);
		return status(true, "Dashboard added", id);
	}

	public RequestStatus<String> updateDashboard(REPMDashboard dashboard, UserDetails userDetails) {
		String refusal = refusal(dashboard);
		if (refusal != null) {
			return status(false, refusal, null);
		}
		int updated = RepositorySql.update(SQL + "update", dashboard.getCategoryId(), dashboard.getDashboardName(), dashboard.getDescription(),
				userDetails == null ? "" : userDetails.getUserId(), dashboard.getDashboardId());
		// The dashboard's own id is the user object even when no row was updated.
		return status(updated > 0, updated > 0 ? "Dashboard updated" : "Dashboard not found", dashboard.getDashboardId());
	}

	/** Deletes the dashboards ("1,2") with their components. */
	public RequestStatus<REPMDashboard> deleteDashboards(String dashboardIds) {
		int deleted = 0;
		// Only trimmed all-digit parts are used; components are deleted before the dashboard row,
		// and only dashboard rows count toward success.
		for (String id : String.valueOf(dashboardIds).split(",")) {
			if (id.trim().matches("[0-9]+")) {
				RepositorySql.update(SQL + "deletecomponents", id.trim());
				deleted += RepositorySql.update(SQL + "delete", id.trim());
			}
		}
		return new RequestStatus<>(deleted > 0, deleted > 0 ? "Dashboards deleted" : "No dashboard deleted");
	}

	public static REPMDashboard getDashboard(int dashboardId) {
		// A null row means no such dashboard.
		Map<String, String> row = RepositorySql.row(SQL + "dashboard", dashboardId);
		return row == null ? null : dashboard(row);
	}

	public static List<String> getDashboardNames(int categoryId) {
		List<String> names = new ArrayList<>();
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> names.add(row.get("DASHBOARD_NAME")));
		return names;
	}

	/** name -> id (text) of the dashboards of a category. */
	public static Map<String, String> getDashboardNamesMap(int categoryId) {
		Map<String, String> names = new LinkedHashMap<>();
		// The statement's order is kept; a repeated name keeps the later id.
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> names.put(row.get("DASHBOARD_NAME"), row.get("DASHBOARD_ID")));
		return names;
	}

	public List<REPMDashboard> getDashboardsList(int categoryId) {
		List<REPMDashboard> dashboards = new ArrayList<>();
		RepositorySql.rows(SQL + "bycategory", categoryId).forEach(row -> dashboards.add(dashboard(row)));
		return dashboards;
	}

	// ------------------------------------------------------------------ components

	private static String keyValuesJson(List<KeyValue> keyValues) {
		// Null values become empty strings so every key is kept, and a null list gives "{}"; a
		// repeated key keeps its last value.
		JSONObject json = new JSONObject();
		if (keyValues != null) {
			keyValues.forEach(kv -> json.put(kv.getKey(), kv.getValue() == null ? "" : kv.getValue()));
		}
		return json.toString();
	}

	/** Adds the components to their dashboards. */
	public RequestStatus<String> addComponents(List<REPMComponent> components, UserDetails userDetails) {
		// An empty list inserts nothing and returns failure; otherwise the user object is the
		// count added as text, e.g. "3".
		String user = userDetails == null ? "" : userDetails.getUserId();
		for (REPMComponent component : components) {
			RepositorySql.insert(SQL + "insertcomponent", component.getDashboardId(), component.getReferenceId(), component.getComponentType(),
					component.getComponentName(), component.getLayoutCell(), keyValuesJson(component.getKeyValuesList()), user);
		}
		return status(!components.isEmpty(), components.isEmpty() ? "No component to add" : "Components added", components.size());
	}

	/** Adds the components (copied from another dashboard) to the dashboard. */
	public static void attachComponents(List<REPMComponent> components, int dashboardId, String userId) {
		// The target dashboardId replaces each component's own one, and the given user id is
		// stored.
		for (REPMComponent component : components) {
			RepositorySql.insert(SQL + "insertcomponent", dashboardId, component.getReferenceId(), component.getComponentType(), component.getComponentName(),
					component.getLayoutCell(), keyValuesJson(component.getKeyValuesList()), userId);
		}
	}

	private static boolean isReport(String componentType) {
		// Only the REPM_REPORT_ID type counts as a report; any other type, null included, is
		// treated as a chart.
		return AMMObjectTypes.REPM_REPORT_ID.equals(componentType);
	}

	/** The components of a dashboard as {componentId, id (the report), componentType REPORT|CHART, name, layoutCell, keyValuesJSON, query}. */
	public static JSONArray getComponentsJson(int dashboardId) {
		JSONArray components = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "components", dashboardId)) {
			// An empty or null component name falls back to the report's name, and then to an
			// empty string.
			String name = row.get("COMPONENT_NAME") == null || row.get("COMPONENT_NAME").isEmpty() ? row.get("REPORT_NAME") : row.get("COMPONENT_NAME");
			// keyValuesJSON is the stored text as it is, "{}" when missing, so readers parse it
			// themselves.
			components.put(new JSONObject().put("componentId", row.get("COMPONENT_ID")).put("id", row.get("REFERENCE_ID"))
					.put("componentType", isReport(row.get("COMPONENT_TYPE")) ? "REPORT" : "CHART").put("name", name == null ? "" : name)
					.put("layoutCell", row.get("LAYOUT_CELL") == null ? "" : row.get("LAYOUT_CELL"))
					.put("keyValuesJSON", row.get("KEY_VALUES") == null ? "{}" : row.get("KEY_VALUES"))
					.put("query", row.get("REPORT_QUERY") == null ? "" : row.get("REPORT_QUERY")));
		}
		return components;
	}

	public List<REPMComponent> getDashboardComponents(String dashboardId) {
		List<REPMComponent> components = new ArrayList<>();
		// The dashboard id is passed as text here. COMPONENT_ID, DASHBOARD_ID and REFERENCE_ID
		// must be numeric text, or Integer.parseInt throws.
		for (Map<String, String> row : RepositorySql.rows(SQL + "components", dashboardId)) {
			REPMComponent component = new REPMComponent();
			component.setComponentId(Integer.parseInt(row.get("COMPONENT_ID")));
			component.setDashboardId(Integer.parseInt(row.get("DASHBOARD_ID")));
			component.setReferenceId(Integer.parseInt(row.get("REFERENCE_ID")));
			component.setReferenceName(row.get("REPORT_NAME"));
			component.setComponentType(row.get("COMPONENT_TYPE"));
			component.setComponentName(row.get("COMPONENT_NAME"));
			component.setLayoutCell(row.get("LAYOUT_CELL"));
			components.add(component);
		}
		return components;
	}

	public String getLayoutSettings(int dashboardId) {
		// No stored layout gives an empty string rather than null.
		String layout = RepositorySql.value(SQL + "layout", dashboardId);
		return layout == null ? "" : layout;
	}

	public void saveLayoutPattern(String layoutPattern, String dashboardId) {
		// The dashboard id is passed as text; importDashboard passes the id held in its status.
		RepositorySql.update(SQL + "savelayout", layoutPattern, dashboardId);
	}

	public RequestStatus<REPMComponent> deleteComponent(int componentId) {
		int deleted = RepositorySql.update(SQL + "deletecomponent", componentId);
		return new RequestStatus<>(deleted > 0, deleted > 0 ? "Component deleted" : "Component not found");
	}

	public RequestStatus<REPMComponent> deleteComponents(int dashboardId) {
		// Reports success whatever the row count, so a dashboard without components also succeeds.
		RepositorySql.update(SQL + "deletecomponents", dashboardId);
		return new RequestStatus<>(true, "Components deleted");
	}

	/** {REPORT: [ids], CHART: [ids]}: those of the given reports and charts the dashboard already shows. */
	public JSONObject getExistingIds(int dashboardId, List<Integer> reportIds, List<Integer> chartIds) {
		// Each component's reference id is checked only against the list of its own type, so an id
		// that the dashboard shows only as a chart lands under CHART only if chartIds holds it.
		// Repeated components give repeated ids.
		JSONArray reports = new JSONArray();
		JSONArray charts = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "components", dashboardId)) {
			int id = Integer.parseInt(row.get("REFERENCE_ID"));
			if (isReport(row.get("COMPONENT_TYPE")) && reportIds.contains(id)) {
				reports.put(id);
			} else if (!isReport(row.get("COMPONENT_TYPE")) && chartIds.contains(id)) {
				charts.put(id);
			}
		}
		return new JSONObject().put("REPORT", reports).put("CHART", charts);
	}

	/** {"REPORT:1": query, ...}: the queries of the selected reports and charts ("REPORT:1,CHART:2"). */
	public JSONObject getQueries(String selectedIds) {
		JSONObject queries = new JSONObject();
		// Parts without exactly one colon or without a numeric id are skipped. REPORT and CHART
		// entries look up the number with the same statement, so "REPORT:1,CHART:1" gives two keys
		// with one query; a missing query becomes "".
		for (String selected : String.valueOf(selectedIds).split(",")) {
			String[] parts = selected.split(":");
			if (parts.length == 2 && parts[1].trim().matches("[0-9]+")) {
				String query = RepositorySql.value("unnamed.reportpropertyloader.reportquery", parts[1].trim());
				queries.put(selected.trim(), query == null ? "" : query);
			}
		}
		return queries;
	}

	/** {categories: [{categoryId, categoryName, dashboards: [{dashboardId, dashboardName}]}]}. */
	public JSONObject getCategoriesAndDashboards() {
		Map<String, JSONObject> categories = new LinkedHashMap<>();
		// Rows are grouped by CATEGORY_ID in first-seen order, taking the category name from each
		// group's first row. A row with a null DASHBOARD_ID keeps its category with an empty
		// dashboards list.
		for (Map<String, String> row : RepositorySql.rows(SQL + "categoriesanddashboards")) {
			JSONObject category = categories.computeIfAbsent(row.get("CATEGORY_ID"),
					id -> new JSONObject().put("categoryId", id).put("categoryName", row.get("CATEGORY_NAME")).put("dashboards", new JSONArray()));
			if (row.get("DASHBOARD_ID") != null) {
				category.getJSONArray("dashboards").put(new JSONObject().put("dashboardId", row.get("DASHBOARD_ID")).put("dashboardName", row.get("DASHBOARD_NAME")));
			}
		}
		return new JSONObject().put("categories", new JSONArray(categories.values()));
	}

	// ------------------------------------------------------------------ exports of the shown data

	private static JSONArray components(String dashboardData) {
		// Accepts a bare array or an object with a components array, and null becomes an empty
		// array. An object without components yields null, which both builders check for.
		String text = dashboardData == null ? "[]" : dashboardData.trim();
		return text.startsWith("{") ? new JSONObject(text).optJSONArray("components") : new JSONArray(text);
	}

	private static List<String> texts(JSONArray array) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// A JSON null becomes "", anything else its text, e.g. 12.5 gives "12.5"; a null array
			// gives an empty list.
			texts.add(array.isNull(i) ? "" : String.valueOf(array.get(i)));
		}
		return texts;
	}

	private static byte[] image(String dataUrl) {
		// Decodes the part after the first comma of a data URL; null or text without a comma gives
		// null, and no picture is added.
		return dataUrl == null || !dataUrl.contains(",") ? null : Base64.getMimeDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
	}

	/** Writes each component of the shown data (its name, table of rows, chart image) into the opened or to-be-opened document. */
	@SneakyThrows
	public static Document buildPdf(String dashboardData, PdfWriter writer, Document document) {
		// Opens the document only when it is not open yet and never closes it, so the caller
		// closes it after this returns.
		if (!document.isOpen()) {
			document.open();
		}
		JSONArray components = components(dashboardData);
		for (int c = 0; components != null && c < components.length(); c++) {
			JSONObject component = components.getJSONObject(c);
			document.add(new Paragraph(component.optString("name")));
			List<String> headers = texts(component.optJSONArray("headers"));
			// A component without headers gets no table, and its rows are ignored.
			if (!headers.isEmpty()) {
				PdfPTable table = ReportRepository.createPdfTable(headers.size(), document);
				headers.forEach(table::addCell);
				JSONArray rows = component.optJSONArray("rows");
				for (int r = 0; rows != null && r < rows.length(); r++) {
					List<String> row = texts(rows.optJSONArray(r));
					// Each row is padded or cut to the header count so cells stay under their
					// columns: with 3 headers, ["a"] gives "a", "", "", and a row of 4 values
					// loses its fourth.
					for (int i = 0; i < headers.size(); i++) {
						table.addCell(i < row.size() ? row.get(i) : "");
					}
				}
				document.add(table);
			}
			// The null default keeps a missing image null, so image() returns null and nothing is
			// added.
			byte[] image = image(component.optString("image", null));
			if (image != null) {
				Image picture = Image.getInstance(image);
				picture.setAlignment(Element.ALIGN_LEFT);
				document.add(picture);
			}
		}
		// A document with no components still gets content, the "No data" paragraph.
		if (components == null || components.length() == 0) {
			document.add(new Paragraph("No data"));
		}
		return document;
	}

	/** One sheet per component of the shown data: its headers and rows. */
	public Workbook buildWorkbook(String dashboardData) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		JSONArray components = components(dashboardData);
		for (int c = 0; components != null && c < components.length(); c++) {
			JSONObject component = components.getJSONObject(c);
			// The number prefix keeps sheet names distinct when components share a name, e.g. "1
			// Sales" and "2 Sales". createSafeSheetName replaces characters a sheet name cannot
			// hold and cuts it to 31 characters.
			String name = component.optString("name", "Component " + (c + 1));
			Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName((c + 1) + " " + name));
			List<String> headers = texts(component.optJSONArray("headers"));
			Row header = sheet.createRow(0);
			for (int i = 0; i < headers.size(); i++) {
				header.createCell(i).setCellValue(headers.get(i));
			}
			JSONArray rows = component.optJSONArray("rows");
			for (int r = 0; rows != null && r < rows.length(); r++) {
				Row row = sheet.createRow(r + 1);
				List<String> values = texts(rows.optJSONArray(r));
				// Unlike buildPdf, rows are written as given, neither padded nor cut to the
				// headers.
				for (int i = 0; i < values.size(); i++) {
					row.createCell(i).setCellValue(values.get(i));
				}
			}
		}
		// With no components, a blank "Dashboard" sheet is added, so the workbook always has at
		// least one sheet.
		if (workbook.getNumberOfSheets() == 0) {
			workbook.createSheet("Dashboard");
		}
		return workbook;
	}

	// ------------------------------------------------------------------ export / import (.arp)

	private JSONArray exportJson(String dashboardIds) {
		// Ids that are not all digits or name no dashboard are skipped.
		JSONArray dashboards = new JSONArray();
		for (String id : String.valueOf(dashboardIds).split(",")) {
			REPMDashboard dashboard = id.trim().matches("[0-9]+") ? getDashboard(Integer.parseInt(id.trim())) : null;
			if (dashboard != null) {
				JSONArray components = getComponentsJson(dashboard.getDashboardId());
				for (int i = 0; i < components.length(); i++) {
					JSONObject component = components.getJSONObject(i);
					// Each component also records its report's name, since importDashboard rejoins
					// components to reports by name, not by id.
					component.put("reportName", RepositorySql.value("unnamed.reportrepository.name", component.getString("id")));
				}
				dashboards.put(new JSONObject().put("dashboardName", dashboard.getDashboardName())
						.put("description", dashboard.getDescription() == null ? "" : dashboard.getDescription())
						.put("layoutSettings", dashboard.getLayoutSettings() == null ? "" : dashboard.getLayoutSettings()).put("components", components));
			}
		}
		return dashboards;
	}

	public RequestStatus<String> exportDashboard(String dashboardId, String dashboardName) {
		// dashboardId may itself be a comma list, as exportJson splits it.
		return stringStatus(ReportRepository.writeExport("dashboards", dashboardName, "dashboard", exportJson(dashboardId)));
	}

	public RequestStatus<String> exportDashboards(String dashboardIds, String dashboardName) {
		return stringStatus(ReportRepository.writeExport("dashboards", dashboardName, "dashboard", exportJson(dashboardIds)));
	}

	private static RequestStatus<String> stringStatus(RequestStatus status) {
		// Rewraps ReportRepository's status so that its user object, the file path, is text.
		return status(status.isRequestSuccess(), status.getStatusMessage(), status.getUserObject());
	}

	/**
	 * Imports the dashboards of the file (filePath) into the category (categoryId): as new
	 * dashboards (dashboardName, when given, renames the first) or over the dashboard dashboardId.
	 * Each component is joined to the report of the same name in the category, when there is one.
	 * The user object is the last dashboard's id.
	 */
	public RequestStatus<String> importDashboard(Map<String, String> details, UserDetails userDetails) {
		JSONArray items = ReportRepository.readExport(details.get("filePath"), "dashboards", "dashboard");
		RequestStatus<String> status = status(false, "No dashboard in the file", null);
		// categoryId must be numeric text; Integer.parseInt throws otherwise.
		int categoryId = Integer.parseInt(details.get("categoryId"));
		String newName = details.get("dashboardName") == null ? "" : details.get("dashboardName");
		String dashboardId = details.get("dashboardId") == null ? "" : details.get("dashboardId");
		// The category's report names are read once, before the loop; a component whose reportName
		// matches no report there is skipped without notice.
		Map<String, String> reports = new ReportRepository().getReportNamesMap(categoryId);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			REPMDashboard dashboard = new REPMDashboard();
			dashboard.setCategoryId(categoryId);
			dashboard.setCategoryName(details.get("categoryName"));
			dashboard.setDashboardName(i == 0 && !newName.isEmpty() ? newName : item.optString("dashboardName"));
			dashboard.setDescription(item.optString("description"));
			// Only the first item may overwrite: with a numeric dashboardId it updates that
			// dashboard and removes its components, which the loop below adds again. Every other
			// item is added as new.
			if (i == 0 && dashboardId.matches("[0-9]+")) {
				dashboard.setDashboardId(Integer.parseInt(dashboardId));
				status = updateDashboard(dashboard, userDetails);
				deleteComponents(dashboard.getDashboardId());
			} else {
				status = addDashboard(dashboard, userDetails);
			}
			// The first refused dashboard ends the import, and dashboards stored before it stay.
			if (!status.isRequestSuccess()) {
				return status;
			}
			// The status's user object is the dashboard id as text, used for the layout and,
			// parsed back, for each component.
			saveLayoutPattern(item.optString("layoutSettings"), status.getUserObject());
			Object found = item.opt("components");
			// readExport gives one component as an object and several as an array, so both are
			// turned into an array.
			JSONArray components = found instanceof JSONArray ? (JSONArray) found : found instanceof JSONObject ? new JSONArray().put(found) : new JSONArray();
			for (int c = 0; c < components.length(); c++) {
				JSONObject component = components.getJSONObject(c);
				String reportId = reports.get(component.optString("reportName"));
				if (reportId != null) {
					// A componentType other than "REPORT" is stored as a chart, and the stored key
					// values are the keyValuesJSON text, "{}" when missing.
					RepositorySql.insert(SQL + "insertcomponent", Integer.parseInt(status.getUserObject()), Integer.parseInt(reportId),
							"REPORT".equals(component.optString("componentType")) ? AMMObjectTypes.REPM_REPORT_ID : AMMObjectTypes.REPM_CHART_ID,
							component.optString("name"), component.optString("layoutCell"), component.optString("keyValuesJSON", "{}"),
							userDetails == null ? "" : userDetails.getUserId());
				}
			}
		}
		return status;
	}
}
