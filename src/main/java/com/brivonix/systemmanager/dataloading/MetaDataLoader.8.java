package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.zalnorex.mm.util.WorkflowNodesLoader;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DatabaseUtilDAO;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.MetaDataSwitchMaps;
import unnamed.WorkflowLauncher;

public class MetaDataLoader {

	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);

	public Connection getCSVSystemConnection(Properties conProps, String csvFileDirectory) {
		Connection con = null;
		try {
			con = ADSConnectionPool.getQuickConnection("org.relique.jdbc.csv.CsvDriver",
					"jdbc:relique:csv:" + csvFileDirectory, conProps);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in getCSVSystemConnection " + e.getMessage(), e);
		}

		// Null when the connection fails; the error is only logged.
		return con;
	}

	public static Logger getLogger() {
		return logger;
	}

	/*
	 * Matches the tables and columns of the given model against the stored
	 * environment, copies the stored column ids onto the given model and triggers
	 * the on-create workflows for the matched tables and columns.
	 */
	public static void syncIdsWithDatabase(DBEnvironment diskEnv) {
		DBEnvironment diskModel = diskEnv;
		String systemId = diskModel.getSystem().getSystemId();
		String envName = diskModel.getEnvironmentName();

		DBEnvironment dbModel = DatabaseUtilDAO.loadEnvironment(systemId, envName, diskModel.getEnvironmentId() + "");

		DBTable.TableType[] tableTypes = { DBTable.TableType.TABLE, DBTable.TableType.VIEW, DBTable.TableType.SYNONYM };

		Iterator<DBColumn> CLBbColumnIter;

		List<Integer> tableIds = new ArrayList<Integer>();
		List<Integer> columnIds = new ArrayList<Integer>();

		String lastModBy = "";

		for (Iterator<DBSchema> i = diskModel.getSchemas().values().iterator(); i.hasNext();) {
			DBSchema schema = (DBSchema) i.next();
			DBTable[] tables = schema.getTables(tableTypes);

			int l = tables.length;
			for (int k = 0; k < l; k++) {
				DBTable thatTable = tables[k];
				// If the stored environment has no schema of this name, its tables get no ids and
				// no workflows.
				DBSchema dbModelSchema = (DBSchema) dbModel.getSchemas().get(schema.getSchemaName());

				if (dbModelSchema != null) {
					DBTable thisTable = null;
					// Types are compared by actual name, and synonyms, views and tables are looked
					// up separately. Any other type falls through to getTable.
					if (thatTable.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName()))
						thisTable = dbModelSchema.getSynonym(thatTable.getDeclarationPath());
					else if (thatTable.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName()))
						thisTable = dbModelSchema.getView(thatTable.getDeclarationPath());
					else {
						thisTable = dbModelSchema.getTable(thatTable.getDeclarationPath());
					}

					if (thisTable != null) {
						int thisTableAMMId = thisTable.getSTMId();

						// Only a mapped operation of 2 queues the table for workflows. Columns are
						// still matched below whatever the table's operation is.
						switch (MetaDataSwitchMaps.dbOperationOrdinals[thatTable.getDBOperation().ordinal()]) {
						case 2:
							// lastModBy keeps the value from the last matched table or column, and
							// both workflow calls use it. It stays "" if nothing matched.
							lastModBy = thisTable.getLastModifiedBy();

							tableIds.add(thisTableAMMId);

							break;
						default:
							break;
						}

						Map<String, DBColumn> thatColumnsMap = thatTable.getColumnMap();

						for (CLBbColumnIter = thatColumnsMap.values().iterator(); CLBbColumnIter.hasNext();) {
							DBColumn thatColumn = (DBColumn) CLBbColumnIter.next();

							switch (MetaDataSwitchMaps.dbOperationOrdinals[thatColumn.getDBOperation().ordinal()]) {
							case 2:
								// Columns are matched by name; a column missing from the stored
								// table is skipped.
								DBColumn thisColumn = thisTable.getColumn(thatColumn.getColumnName());

								if (thisColumn != null) {
									int thisColumnAMMId = thisColumn.getSTCMId();

									lastModBy = thisColumn.getLastModifiedBy();

									columnIds.add(thisColumnAMMId);

									// Only column ids are copied back onto the given model; the
									// table id is only read.
									thatColumn.setSTCMId(thisColumnAMMId);
								}

								break;
							}

						}
					}
				}
			}

		}

		// Both calls run even when the id lists are empty.
		WorkflowLauncher.triggerWorkflows(tableIds, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID),
				WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, lastModBy);
		WorkflowLauncher.triggerWorkflows(columnIds, Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID),
				WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, lastModBy);
	}
}
