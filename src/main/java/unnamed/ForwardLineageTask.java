/*
 * Gathers forward data lineage for a list of tables of one environment: call asks the DAO once per
 * table, in list order, and appends every element of each result to one JSONArray, so the output
 * keeps table order and repeats across tables are not merged.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;

/** Forward lineage of every table of an environment, one table after the other, run under a time limit. */
public class ForwardLineageTask implements Callable<JSONArray> {
	private final MappingSpecDao dao;
	private final List<String> tables;
	private final ImpactAnalysis environment;
	private final String projectIds;

	public ForwardLineageTask(MappingSpecDao dao, List<String> tables, ImpactAnalysis environment, String projectIds) {
		this.dao = dao;
		this.tables = tables;
		this.environment = environment;
		this.projectIds = projectIds;
	}

	@Override
	public JSONArray call() {
		// An empty table list returns this empty array.
		JSONArray all = new JSONArray();
		for (String table : tables) {
			ImpactAnalysis ia = new ImpactAnalysis();
			ia.setSysName(environment.getSysName());
			ia.setEnvName(environment.getEnvName());
			ia.setTabName(table);
			JSONArray part = dao.tableForwardDataLineageMappings(ia, projectIds);
			for (int i = 0; i < part.length(); i++) {
				all.put(part.get(i));
			}
		}
		return all;
	}
}
