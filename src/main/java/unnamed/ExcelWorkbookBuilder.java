/*
 * Builds one XSSF workbook with up to three sheets, each with a row of the caller's headers and
 * then one row per bean. Cell values come from fixed arrays of nested bean property paths, matched
 * to the headers by position. A null list adds no sheet, and a workbook left with no sheet gets an
 * empty "Search" sheet. buildSummaryWorkbook splits a mixed list by type and hands the parts to
 * buildWorkbook.
 */
package unnamed;

import com.cs.cmm.common.vo.MigrationObject;
import com.cs.cmm.common.vo.Project;
import com.cs.cmm.common.vo.Release;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The release manager's search results and release summaries as a workbook: a sheet of projects,
 * of releases and of release objects, each under the headers given, one bean per row.
 */
public class ExcelWorkbookBuilder {

	/** The bean properties under the headers of ExcelGeneratorAction (blank: the bean has no such value). */
	private static final String[] PROJECT = { "projectName", "projectDescription", "resourceDetails.resourceName", "projectOwner", "", "",
			"resourceDetails.resourceEmail", "createdBy", "createdDate", "lastModifiedBy", "lastModifiedDate" };
	private static final String[] RELEASE = { "projectName", "releaseName", "releaseDescription", "releaseDate", "changeControllNumber",
			"migrationStatus.migrationStatusName", "releaseOwner", "", "", "", "", "", "", "", "", "", "", "createdBy", "createdDate", "lastModifiedBy",
			"lastModifiedDate" };
	private static final String[] OBJECT = { "migrationObjectName", "", "migrationStatus.migrationStatusName", "migrationObjectType", "", "",
			"migrationObjectMigrationFrom", "migrationObjectMigrationTo", "migrationObjectOwner", "createdBy", "createdDate", "lastModifiedBy",
			"lastModifiedDate" };

	/**
	 * Gives "" for a blank path, a null value or any failure. For example,
	 * "migrationStatus.migrationStatusName" on an object whose migrationStatus is null gives an
	 * empty cell, not an error.
	 */
	private static String value(Object bean, String property) {
		try {
			Object value = property.isEmpty() ? null : PropertyUtils.getNestedProperty(bean, property);
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A null list adds no sheet at all, but an empty list still adds a sheet that has only its
	 * header row.
	 */
	private static void sheet(Workbook workbook, String name, List<?> beans, String[] headers, String[] properties) {
		if (beans == null) {
			return;
		}
		Sheet sheet = workbook.createSheet(name);
		Row header = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			header.createCell(i).setCellValue(headers[i]);
		}
		int r = 1;
		for (Object bean : beans) {
			Row row = sheet.createRow(r++);
			// Stops at the shorter of headers and properties. Headers past the end of the property
			// array get a header cell but no data cells below it.
			for (int i = 0; i < headers.length && i < properties.length; i++) {
				row.createCell(i).setCellValue(value(bean, properties[i]));
			}
		}
	}

	public Workbook buildWorkbook(List projects, List releases, List releaseObjects, String[] projectsHeader, String[] releaseHeader,
			String[] releaseObjectHeader) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		sheet(workbook, "Projects", projects, projectsHeader, PROJECT);
		sheet(workbook, "Releases", releases, releaseHeader, RELEASE);
		sheet(workbook, "Release Objects", releaseObjects, releaseObjectHeader, OBJECT);
		// Only true when all three lists are null, since empty lists still create their sheets.
		if (workbook.getNumberOfSheets() == 0) {
			workbook.createSheet("Search");
		}
		return workbook;
	}

	/** The summary list (projects, releases and objects mixed) sorted into the three sheets. */
	public Workbook buildSummaryWorkbook(List summary, String[] projectsHeader, String[] releaseHeader, String[] releaseObjectHeader, String mode) {
		List<Object> projects = new ArrayList<>();
		List<Object> releases = new ArrayList<>();
		List<Object> objects = new ArrayList<>();
		// An object that is none of the three types goes into a throwaway list and so leaves no
		// row.
		for (Object o : summary) {
			(o instanceof Project ? projects : o instanceof Release ? releases : o instanceof MigrationObject ? objects : new ArrayList<>()).add(o);
		}
		return buildWorkbook(projects, releases, objects, projectsHeader, releaseHeader, releaseObjectHeader);
	}
}
