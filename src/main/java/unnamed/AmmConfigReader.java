package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the application's configuration options (name/value pairs of APP_PREFERENCES, plus the
 * installed version) used when stamping exported workbooks.
 */
public class AmmConfigReader {

	public Map<String, Object> getConfigOptions() {
		Map<String, Object> options = new LinkedHashMap<>();
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.config.options")) {
			options.put(row.get("NAME"), row.get("VALUE"));
		}
		options.putIfAbsent("AMM_VERSION_INSTALLED", "10.0");
		return options;
	}

	/** The options (BGMCategoryAction stamps the installed version on exports). */
	public Map<String, Object> readConfig() throws com.brivonix.exceptions.DaoException {
		return getConfigOptions();
	}
}
