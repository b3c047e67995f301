/*
 * Reads and changes rows of TABLE_CLASSES through named RepositorySql statements, each key built
 * from the SQL prefix. Listing maps every returned row onto a TableClassForm. Add and update first
 * let LookupRules.check refuse an empty or duplicate name, then run their statement and turn its
 * result into a RequestStatus through LookupRules.result. Delete runs its statement without any
 * name check.
 */
package unnamed;

import com.ads.forms.TableClassForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The table classes (table TABLE_CLASSES) that tables of the system manager are classified by.
 */
public class TableClassService {

	/**
	 * Prefix of every statement key used here; for example, SQL + "list" gives
	 * unnamed.tableclassservice.list.
	 */
	private static final String SQL = "unnamed.tableclassservice.";

	public static List listTableClasses() {
		List<TableClassForm> classes = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			TableClassForm form = new TableClassForm();
			form.setTableClassId(row.get("TABLE_CLASS_ID"));
			form.setTableClassName(row.get("TABLE_CLASS_NAME"));
			form.setTableClassDesc(row.get("TABLE_CLASS_DESC"));
			form.setTableSystemBased(row.get("TABLE_SYSTEM_BASED"));
			form.setCreatedBy(row.get("CREATED_BY"));
			form.setCreatedTime(row.get("CREATED_DATETIME"));
			form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
			form.setLastModifiedTime(row.get("LAST_MODIFIED_DATE_TIME"));
			classes.add(form);
		}
		return classes;
	}

	/** The table classes (the class combo of the table properties). */
	public List getTableClasses() {
		// Instance entry point that simply delegates to the static listTableClasses.
		return listTableClasses();
	}

	/** Adds the class; an empty name or a name already used is refused. */
	public static RequestStatus addTableClass(TableClassForm form, String userId) {
		// A new class has no id yet, so "-1" is passed where updateTableClass passes the class's
		// own id.
		RequestStatus refused = LookupRules.check(form.getTableClassName(), SQL + "namecount", "-1", "Table class");
		if (refused != null) {
			return refused;
		}
		// userId fills two parameters of the insert statement.
		return LookupRules.result(RepositorySql.update(SQL + "insert", form.getTableClassName().trim(), form.getTableClassDesc(),
				form.getTableSystemBased(), userId, userId));
	}

	public static RequestStatus updateTableClass(TableClassForm form, String userId) {
		RequestStatus refused = LookupRules.check(form.getTableClassName(), SQL + "namecount", form.getTableClassId(), "Table class");
		if (refused != null) {
			return refused;
		}
		// Unlike the insert, the form's TableSystemBased value is not passed, and a non-numeric id
		// makes parseInt throw NumberFormatException before the statement runs.
		return LookupRules.result(RepositorySql.update(SQL + "update", form.getTableClassName().trim(), form.getTableClassDesc(),
				userId, Integer.parseInt(form.getTableClassId().trim())));
	}

	public static RequestStatus deleteTableClass(String tableClassId) {
		// A null id fails at trim and a non-numeric one at parseInt, in both cases before the
		// delete runs.
		return LookupRules.result(RepositorySql.update(SQL + "delete", Integer.parseInt(tableClassId.trim())));
	}
}
