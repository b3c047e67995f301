package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves the environments grid: which system environment (System Manager) each release environment stands for.
 * gridValues is a JSON array of {environmentId, sysEnvId, checked}; checked adds the pair (one system environment
 * per system and release environment), unchecked removes it.
 */
public class EnvironmentGridSaver {

	public void save(String gridValues) {
		JSONArray rows = new JSONArray(gridValues == null || gridValues.trim().isEmpty() ? "[]" : gridValues);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			int environmentId = row.getInt("environmentId");
			int sysEnvId = row.getInt("sysEnvId");
			RepositorySql.update("unnamed.environmentgridsaver.delete", environmentId, sysEnvId);
			if (row.optBoolean("checked", true)) {
				RepositorySql.update("unnamed.environmentgridsaver.insert", environmentId, sysEnvId);
			}
		}
	}
}
