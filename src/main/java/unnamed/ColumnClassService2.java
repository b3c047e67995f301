/*
 * Reads, adds, renames and deletes column class rows through keyed SQL run by RepositorySql,
 * copying each listed row into a ColumnClassForm. Create and update first pass the name to
 * LookupRules.check, and the write runs only when that returns null; otherwise its refusal is
 * returned as is.
 */
package unnamed;

import com.ads.forms.ColumnClassForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The column classes (table COLUMN_CLASSES) that columns of the system manager are classified by.
 */
public class ColumnClassService2 {

	/**
	 * Prefix of every SQL key used here; a suffix such as "list" or "insert" picks the statement.
	 */
	private static final String SQL = "unnamed.columnclassservice.";

	public List getColumnClassList() {
		List<ColumnClassForm> classes = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			ColumnClassForm form = new ColumnClassForm();
			form.setColumnClassId(row.get("COLUMN_CLASS_ID"));
			form.setColumnClassName(row.get("COLUMN_CLASS_NAME"));
			form.setColumnClassDesc(row.get("COLUMN_CLASS_DESC"));
			form.setColumnSystemBased(row.get("COLUMN_SYSTEM_BASED"));
			form.setCreatedBy(row.get("CREATED_BY"));
			form.setCreatedTime(row.get("CREATED_DATETIME"));
			form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
			form.setLastModifiedTime(row.get("LAST_MODIFIED_DATE_TIME"));
			classes.add(form);
		}
		return classes;
	}

	/** Adds the class; an empty name or a name already used is refused. */
	public RequestStatus createColumnClass(ColumnClassForm form, String userId) {
		// Creation passes "-1" where update passes the class's own id to the name count check.
		RequestStatus refused = LookupRules.check(form.getColumnClassName(), SQL + "namecount", "-1", "Column class");
		if (refused != null) {
			return refused;
		}
		// The name is stored trimmed, and userId fills two parameters.
		return LookupRules.result(RepositorySql.update(SQL + "insert", form.getColumnClassName().trim(), form.getColumnClassDesc(),
				form.getColumnSystemBased(), userId, userId));
	}

	public RequestStatus updateColumnClass(ColumnClassForm form, String userId) {
		RequestStatus refused = LookupRules.check(form.getColumnClassName(), SQL + "namecount", form.getColumnClassId(), "Column class");
		if (refused != null) {
			return refused;
		}
		// A blank or non-numeric id makes parseInt throw before any update runs.
		return LookupRules.result(RepositorySql.update(SQL + "update", form.getColumnClassName().trim(), form.getColumnClassDesc(),
				userId, Integer.parseInt(form.getColumnClassId().trim())));
	}

	public RequestStatus deleteColumnClass(String columnClassId) {
		return LookupRules.result(RepositorySql.update(SQL + "delete", Integer.parseInt(columnClassId.trim())));
	}
}
