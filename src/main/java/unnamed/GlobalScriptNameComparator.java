package unnamed;

import java.util.Comparator;

/** Sorts name rows (String[]{name, id, ...}) by name, ignoring case; built with the action that sorts. */
public class GlobalScriptNameComparator implements Comparator<String[]> {

	public GlobalScriptNameComparator(Object action) {
	}

	@Override
	public int compare(String[] a, String[] b) {
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a[0]), String.valueOf(b[0]));
	}
}
