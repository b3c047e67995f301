package unnamed;

import com.ads.forms.ColumnClassForm;
import com.ads.forms.TableClassForm;

import org.json.JSONArray;

/**
 * The names of the table classes or column classes of the system manager.
 */
public class ClassNameLoader {

	/** @param classType "table" (any case, e.g. "TableClass") for table classes, else column classes */
	public String loadClassNames(String classType) {
		JSONArray names = new JSONArray();
		if (classType != null && classType.toLowerCase().contains("table")) {
			for (Object tableClass : TableClassService.listTableClasses()) {
				names.put(((TableClassForm) tableClass).getTableClassName());
			}
		} else {
			for (Object columnClass : new ColumnClassService2().getColumnClassList()) {
				names.put(((ColumnClassForm) columnClass).getColumnClassName());
			}
		}
		return names.toString();
	}
}
