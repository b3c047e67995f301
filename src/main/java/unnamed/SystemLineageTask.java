/*
 * A Callable that builds one JSON array with the lineage of a table across several environments of
 * a system. The constructor fixes the DAO, the environment names, the system, the table name and
 * the project ids. call then queries each environment in list order and appends the "lineage"
 * entries of each result in turn.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;

/** Lineage of every environment of a system, one environment after the other, run under a time limit. */
public class SystemLineageTask implements Callable<JSONArray> {
	/**
	 * All fields are final and set once, so a task instance always repeats the same query.
	 */
	private final MappingSpecDao dao;
	private final List<String> environments;
	private final ImpactAnalysis system;
	private final String tableName;
	private final String projectIds;

	public SystemLineageTask(MappingSpecDao dao, List<String> environments, ImpactAnalysis system, String tableName, String projectIds) {
		this.dao = dao;
		this.environments = environments;
		this.system = system;
		this.tableName = tableName;
		this.projectIds = projectIds;
	}

	@Override
	public JSONArray call() {
		JSONArray all = new JSONArray();
		// An empty environment list gives an empty array.
		for (String env : environments) {
			// getJSONArray throws JSONException when a result has no "lineage" array. That ends
			// the call, and entries already gathered are not returned.
			JSONArray part = dao.getEnvironmentLineage(system.getSysName(), env, tableName, projectIds).getJSONArray("lineage");
			for (int i = 0; i < part.length(); i++) {
				all.put(part.get(i));
			}
		}
		return all;
	}
}
