/*
 * Collects the dual lineage rows of every listed column of one table into a single flat JSON
 * array. call() builds an ImpactAnalysis per column from the table's system, environment and table
 * name, asks the DAO for that column's dual lineage, and appends the rows in column order. An
 * empty column list gives an empty array.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;

/** Dual lineage of every column of a table, one column after the other, run under a time limit. */
public class TableDualLineageTask implements Callable<JSONArray> {
	private final MappingSpecDao dao;
	private final List<String> columns;
	private final ImpactAnalysis table;
	private final String projectIds;

	public TableDualLineageTask(MappingSpecDao dao, List<String> columns, ImpactAnalysis table, String projectIds) {
		this.dao = dao;
		this.columns = columns;
		this.table = table;
		this.projectIds = projectIds;
	}

	@Override
	public JSONArray call() {
		JSONArray all = new JSONArray();
		for (String column : columns) {
			ImpactAnalysis ia = new ImpactAnalysis();
			ia.setSysName(table.getSysName());
			ia.setEnvName(table.getEnvName());
			ia.setTabName(table.getTabName());
			ia.setColName(column);
			JSONArray part = dao.dualDataLineageMappings(ia, projectIds);
			// Elements are copied one at a time so the result stays flat instead of becoming an
			// array of per-column arrays.
			for (int i = 0; i < part.length(); i++) {
				all.put(part.get(i));
			}
		}
		return all;
	}
}
