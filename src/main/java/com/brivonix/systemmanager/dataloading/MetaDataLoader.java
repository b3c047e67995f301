package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode.ActionPerformed;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.dao.DBTable.TableType;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.systemmanager.vo.TablesVo.DataBaseSchemaType;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.log4j.Logger;
import unnamed.CacheInvalidator;
import unnamed.ChangeAuditLogger;
import unnamed.EnvironmentDependencyResolver;
import unnamed.EnvironmentRefreshTask;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

public class MetaDataLoader {

	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);
	private static final Timestamp timeStamp = new Timestamp(new Date().getTime());

	public static DBOperationHelper saveEnvironment(boolean p_allMarked,
			DBEnvironment p_environment, boolean source) {
		// Convenience overload. It saves columns, does not mark all or nested blocks, and takes
		// its ELN flags from a new DBHelper.
		return saveEnvironment(p_allMarked, false, true, p_environment, source,
				false, new DBHelper());
	}

	public static DBOperationHelper saveEnvironment(boolean p_allMarked,
			boolean p_markForAll, boolean p_saveColumns,
			DBEnvironment p_environment, boolean p_useReferenceID,
			boolean p_markForNestedBlocks, DBHelper dbHelper) {
		// The result starts out successful and is set to failed only by the null check or the
		// catch below.
		DBOperationHelper dbh = new DBOperationHelper();
		dbh.setSuccessful(true);

		PreparedStatement pInvalidateTable = null;
		PreparedStatement pInvalidateColumn = null;
		PreparedStatement pInsertTable = null;
		PreparedStatement pInsertColumn = null;
		PreparedStatement pUpdateTable = null;
		PreparedStatement pUpdateColumn = null;
		Connection conn = null;

		int tableInsertCount = 0;
		int tableUpdateCount = 0;
		int tableDeleteCount = 0;

		int columnInsertCount = 0;
		int columnUpdateCount = 0;
		int columnDeleteCount = 0;
		List<Integer> tableIDs = null, columnIDs = null;
		List<String> invalidTableIDs = null;

		String tableInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.insert";
		String columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert";
		// With p_useReferenceID set, the same reference-id update key is used whether or not the
		// ELN flags are on. The ELN branches below keep that key.
		String tableUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.table.update"
				: "com.brivonix.mappingmanager.dao.metadataloader.table.update.referenceid";
		String columnUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.column.update"
				: "com.brivonix.mappingmanager.dao.metadataloader.column.update.referenceid";

		// Use the ELN queries for insert/update when the table/column ELN flags are set
		if (dbHelper.isUpdateTableELNFlag()) {
			tableInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.insert.eln";
			tableUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.table.update.eln"
					: "com.brivonix.mappingmanager.dao.metadataloader.table.update.referenceid";
		}

		if (dbHelper.isUpdateColumnELNFlag()) {
			columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert.eln";
			columnUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.column.update.eln"
					: "com.brivonix.mappingmanager.dao.metadataloader.column.update.referenceid";
		}

		DBEnvironment clone = null;
		try {
			/*
			 * If Boolean p_allMarked variable is marked true, then it indicates
			 * the intention to replace all contents of Environment Tree with
			 * the specified DBEnvironment Object. Therefore, first the dependent
			 * contents are cleaned up, then all columns and tables are deleted.
			 * After complete cleanup, all objects in tree are marked to be
			 * INSERTED in database.
			 */

			if (p_environment == null) {
				dbh.setSuccessful(false);
				dbh.setMessage("Invalid DBEnvironment Object Supplied");
				return dbh;
			} else {
				p_environment.validate(true);
			}

			if (p_allMarked) {
				EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver();
				List<Integer> dependencies = new ArrayList<Integer>();
				dependencies.add(p_environment.getEnvironmentId());

				// Dependent environments are resolved and their tasks, associations and cache
				// entries cleared before any column or table is deleted. Columns are deleted
				// before tables.
				List<Integer> dependentEnvironments = dependencyResolver
						.getDependentEnvironments(dependencies, conn, false);

				dependencyResolver.invalidateWorkflowTasks(dependentEnvironments, 0,
						conn, false);

				dependencyResolver.deleteAssociations(dependentEnvironments, conn, false);

				CacheInvalidator cacheInvalidator = new CacheInvalidator();
				cacheInvalidator.invalidate(dependentEnvironments, conn, false);

				/* Invalidate all columns for the specified environment */
				deleteSystemTableColumn(
						String.valueOf(p_environment.getSystem().getSystemId()),
						p_environment.getEnvironmentName(),
						p_environment.getEnvironmentId());

				/* Invalidate all tables for the specified environment */
				deleteSystemTables(
						String.valueOf(p_environment.getSystem().getSystemId()),
						p_environment.getEnvironmentName(),
						p_environment.getEnvironmentId());

				// A single audit entry is written for the environment as a whole, not one for each
				// deleted table.
				ChangeAuditLogger.logChange(
						AMMObjectTypes.SM_TABLE_ID,
						AMMObjectTypes.SM_ENVIRONMENT_ID,
						String.valueOf(p_environment.getEnvironmentId()));

				/*
				 * Mark Insert for the entire table and column set for load in
				 * Database
				 */
				p_environment
						.markDBOpertionForAll(DBEnvironment.DBOperation.INSERT);
			}

			else {
				/* Load Clone from Database using Environment ID */
				clone = DatabaseUtil.loadEnvironment(
						p_environment.getEnvironmentId(), p_useReferenceID);
				/* Transfer the DB_Environment Type and Name */
				clone.setEnvironmentType(p_environment.getEnvironmentType());
				// Type and name are taken from the supplied environment, not the stored one,
				// before the comparison is made.
				clone.setEnvironmentName(p_environment.getEnvironmentName());
				/*
				 * Compare the Clone Database Object with the supplied
				 * environment and mark the Deleted, Inserted and Updated
				 * Tables/Columns.
				 */
				if (p_useReferenceID) {
					// p_environment is replaced by the marked result. Everything below, including
					// the query choice by type, reads this returned object.
					p_environment = clone
							.markDBOperationsByReferenceId(p_environment,
									p_allMarked, p_markForAll, p_saveColumns,
									p_markForNestedBlocks);
				} else {
					p_environment = clone.markDBOperations(p_environment,
							p_allMarked, p_markForAll, p_saveColumns,
							p_markForNestedBlocks);
				}
			}

			// The connection is taken only after validation and marking. An early return or
			// failure before this point holds no pooled connection.
			conn = ADSConnectionPool.getConnection();

			/* Hierarchical and SDI environment types use their own queries */
			switch (p_environment.getEnvironmentType()) {
			case XSD:
			case JSON:
			case AVRO:
			case PROTO:
			case WSDL:
			case THRIFT:
				// The break inside the if keeps the ELN variant. Without it, control would fall
				// through and the plain hierarchical key would overwrite it.
				if (dbHelper.isUpdateColumnELNFlag()) {
					columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert.xsdorjson.eln";
					break;
				}
				columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert.xsdorjson";
				break;
			// The Excel keys replace whichever update key was chosen earlier. The non-reference-id
			// binders add the three SDI parameters only when the type name is "Excel", matching
			// this case.
			case Excel:
				if (dbHelper.isUpdateTableELNFlag()) {
					tableUpdateQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.update.sdi.eln";
				} else {
					tableUpdateQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.update.sdi";
				}
				if (dbHelper.isUpdateColumnELNFlag()) {
					columnUpdateQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.update.sdi.eln";
					break;
				}
				columnUpdateQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.update.sdi";
				break;
			default:
				break;
			}

			pInvalidateTable = conn
					.prepareStatement(SqlResourceLoader
							.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.invalidatetable"));
			pInvalidateColumn = conn
					.prepareStatement(SqlResourceLoader
							.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.invalidatecolumn"));
			pInsertTable = conn.prepareStatement(SqlResourceLoader
					.getQuery(tableInsertQuery));
			pInsertColumn = conn.prepareStatement(SqlResourceLoader
					.getQuery(columnInsertQuery));
			pUpdateTable = conn.prepareStatement(SqlResourceLoader
					.getQuery(tableUpdateQuery));
			pUpdateColumn = conn.prepareStatement(SqlResourceLoader
					.getQuery(columnUpdateQuery));
			try {
				updatesystemloadingtime(
						String.valueOf(p_environment.getSystem().getSystemId()),
						p_environment.getEnvironmentName(),
						p_environment.getRefreshedBy());
				/* Iterating through Schemas in Environment */
				iterator_schemas: for (final DBSchema dbSchema : p_environment
						.getSchemas().values()) {
					// Only tables, views and synonyms are saved. Tables of any other type are
					// skipped along with their columns.
					DBTable.TableType[] tabletypes = { TableType.TABLE,
							TableType.VIEW, TableType.SYNONYM };
					/* Iterating through Tables(All Types) in Schema */
					iterator_tables: for (DBTable dbTable : dbSchema
							.getTables(tabletypes)) {

						/*
						 * create insert queries for specific tables in look in
						 * switch case
						 */
						switch (dbTable.getDBOperation()) {
						case UPDATE: {

							/*
							 * argument_id holds the position of the parameter
							 * to be set
							 */
							int argument_id = 0;
							DataBaseSchemaType schemaType = DataBaseSchemaType.getDataBaseSchemaType(p_environment.getDatabseType());
							// The reference-id update uses fixed positions 1 to 18 and never adds
							// the ELN or SDI parameters. The ELN indicator always sits at 13, the
							// STM id at 17 and the reference id at 18.
							if (p_useReferenceID) {
								pUpdateTable.setString(1,
										dbTable.getLastModifiedBy());
								pUpdateTable
										.setTimestamp(
												2,
												new Timestamp(
														dbTable.getLastModifiedDateTime()
																.getTimeInMillis()));
								pUpdateTable.setInt(3, 0);
								pUpdateTable.setString(4, dbTable.getTableType()
										.name());
								pUpdateTable.setInt(5, 1);
								pUpdateTable.setString(6,
										dbTable.getLogicalTableName());
								pUpdateTable.setString(7,
										dbTable.getActualTableName());
								pUpdateTable.setString(8, dbTable.getTableName());
								// Comments are cut to 4000 characters before binding. The same
								// limit applies to table definitions, column definitions and
								// column comments.
								pUpdateTable
										.setString(
												9,
												ApplicationUtil.trimValueToLimit(
														dbTable.getTableComments(),4000));
								pUpdateTable.setString(10,
										dbTable.getFileType());
								pUpdateTable.setString(11, dbTable
										.isRootTable() == true ? "Y" : "N");
								pUpdateTable.setString(12,
										dbTable.getMetadataSource());
								// The indicator is inverted: an expanded ELN binds 0 and a
								// non-expanded one binds 1. The same inversion is used for tables
								// and columns in every path.
								pUpdateTable.setInt(
										13,
										dbTable.isElnExpanded() ? Integer
												.valueOf(0) : Integer.valueOf(1));
								pUpdateTable.setString(14,
										dbTable.getDeclarationPath());
								pUpdateTable.setString(15,
										dbTable.getPhysicalTableName());
								// An empty schema name, or the default schema name, is replaced
								// with NO_SCHEMA on the table object itself. The caller sees this
								// change. If the database schema type is NONE, null is bound
								// instead of any schema name.
								if (ApplicationUtil.isNullOrEmpty(dbTable.getSchemaName(),true) || dbTable.getSchemaName().equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME))
									dbTable.setSchemaName(ApplicationConstants.NO_SCHEMA);
								
								pUpdateTable.setString(16, !schemaType.equals(DataBaseSchemaType.NONE) ? dbTable.getSchemaName() : null);
								pUpdateTable.setInt(17, dbTable.getSTMId());
								pUpdateTable.setString(18,
										dbTable.getReferenceId());
							} else {
								// Positions are counted rather than fixed, because the ELN and
								// Excel blocks below add parameters in the middle. The STM id is
								// always bound last. It lands at 14 with neither block, 16 with
								// ELN only, 17 with Excel only, and 19 with both. The chosen
								// update query must expect exactly that layout.
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getLastModifiedBy()); // lastmodifiedby
								argument_id = argument_id + 1;
								pUpdateTable.setTimestamp(
										argument_id,
										new Timestamp(dbTable
												.getLastModifiedDateTime()
												.getTimeInMillis())); // last modified date time
								argument_id = argument_id + 1;
								pUpdateTable.setInt(argument_id, 0);
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id, dbTable
										.getTableType().name()); // tableType
								argument_id = argument_id + 1;
								pUpdateTable.setInt(argument_id, 1);
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getLogicalTableName()); // Logical Table Name
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getActualTableName()); // TABLEACTUALNAME
								argument_id = argument_id + 1;
								pUpdateTable.setString(
										argument_id,
										ApplicationUtil.trimValueToLimit(
												dbTable.getTableComments(),4000)); // TABLECOMMENTS
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getFileType());
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id, dbTable
										.isRootTable() == true ? "Y" : "N");
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getMetadataSource());
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id,
										dbTable.getPhysicalTableName());
								if (ApplicationUtil.isNullOrEmpty(dbTable.getSchemaName(),true) || dbTable.getSchemaName().equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME))
									dbTable.setSchemaName(ApplicationConstants.NO_SCHEMA);
								argument_id = argument_id + 1;
								pUpdateTable.setString(argument_id, !schemaType.equals(DataBaseSchemaType.NONE) ? dbTable.getSchemaName() : null);

								// UPDATE TABLE ELN FLAG ON
								if (dbHelper.isUpdateTableELNFlag()) {
									argument_id = argument_id + 1;
									pUpdateTable.setString(argument_id,
											dbTable.getExpandedLogicalName());
									argument_id = argument_id + 1;
									pUpdateTable.setInt(
											argument_id,
											dbTable.isElnExpanded() ? Integer
													.valueOf(0) : Integer.valueOf(1));
								}

								// IF EXCEL TYPE SETTING SDI ATTRIBUTES
								if (p_environment.getEnvironmentType().name()
										.equals("Excel")) {
									// These three SDI parameters exist only in the Excel update
									// queries. They sit between the schema or ELN values and the
									// trailing STM id.
									argument_id = argument_id + 1;
									pUpdateTable.setString(argument_id,
											dbTable.isSdiFlag() == true ? "Y"
													: "N");
									argument_id = argument_id + 1;
									pUpdateTable
											.setString(
													argument_id,
													dbTable.getSdiDescription());
									argument_id = argument_id + 1;
									pUpdateTable.setInt(
											argument_id,
											dbTable.getSdiClassificationId());
								}
								argument_id = argument_id + 1;
								pUpdateTable.setInt(argument_id,
										dbTable.getSTMId());
							}
							/* Add the update Query to Batch */
							pUpdateTable.addBatch();
							// The list is created only when the first update is batched. It is
							// non-null exactly when tableUpdateCount is above zero, which is the
							// guard for its use after the loop.
							if (tableIDs == null)
								tableIDs = new ArrayList<Integer>();
							tableIDs.add(dbTable.getSTMId());
							tableUpdateCount++;
							break;
						}
						case INSERT: {
							/* INSERT TABLE */
							if (dbTable != null
									&& dbTable.getTableName() != null) {
								if (!dbTable.getTableName().trim().equals("")) {
									int argument_id = 0;
									DataBaseSchemaType schemaType = DataBaseSchemaType.getDataBaseSchemaType(p_environment.getDatabseType());
									argument_id = argument_id + 1;
									pInsertTable.setInt(argument_id,
											p_environment.getEnvironmentId()); // ENVIRONMENTID
									argument_id = argument_id + 1;
									pInsertTable.setInt(argument_id,
											p_environment.getSystem()
													.getSystemId()); // SYSTEMID
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													p_environment
															.getEnvironmentName()); // ENVIRONMENTNAME
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getTableName()); // TABLENAME
									argument_id = argument_id + 1;
									pInsertTable.setString(
											argument_id,
									ApplicationUtil.trimValueToLimit(dbTable.getTableDefinition(),4000)); // TABLEDEFINITION
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getCreatedBy()); // CREATEDBY
									argument_id = argument_id + 1;
									pInsertTable.setTimestamp(
											argument_id,
											new Timestamp(dbTable
													.getCreatedDateTime()
													.getTimeInMillis())); // CREATEDDATE
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getLastModifiedBy()); // LASTMODIFIEDBY
									argument_id = argument_id + 1;
									pInsertTable
											.setTimestamp(
													argument_id,
													new Timestamp(
															dbTable.getLastModifiedDateTime()
																	.getTimeInMillis())); // LASTMODIFIEDDATE
									argument_id = argument_id + 1;
									pInsertTable.setInt(argument_id, 0);
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getTableType().name()); // TABLE_TYPE
									argument_id = argument_id + 1;
									pInsertTable
											.setString(
													argument_id,
													dbTable.getLogicalTableName()); // LOGICALTABLENAME
									argument_id = argument_id + 1;
									pInsertTable.setInt(argument_id, 1);
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getActualTableName()); // TABLEACTUALNAME
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getReferenceId());
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined1()); // TABLEUSERDEFINED1
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined2()); // TABLEUSERDEFINED2
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined3()); // TABLEUSERDEFINED3
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined4()); // TABLEUSERDEFINED4
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined5()); // TABLEUSERDEFINED5
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUsedInGapAnalysis()); // TABLEUSEDINGAPANALYSIS
									argument_id = argument_id + 1;
									pInsertTable.setString(
											argument_id,
						ApplicationUtil.trimValueToLimit(dbTable.getTableComments(),4000)); // TABLECOMMENTS
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined6()); // TABLEUSERDEFINED6
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined7()); // TABLEUSERDEFINED7
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined8()); // TABLEUSERDEFINED8
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined9()); // TABLEUSERDEFINED9
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getUserDefined10()); // TABLEUSERDEFINED10
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getFileType());
									argument_id = argument_id + 1;
									pInsertTable
											.setString(argument_id,
													dbTable.getTableClass());
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getTableAlias());
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id, dbTable
											.isRootTable() == true ? "Y" : "N"); // ROOTTABLE
									argument_id = argument_id + 1;
									// When the environment's data steward option is checked, its
									// steward name is written for every table. The table's own
									// steward is ignored in that case. Columns follow the same
									// rule.
									pInsertTable
											.setString(
													argument_id,
													p_environment
															.isDataStewardChecked() ? p_environment
															.getDataStewardName()
															: dbTable
																	.getDataStewardName()); // DATASTEWARD
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getMetadataSource());
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getExpandedLogicalName()); // EXPANDED_LOGICALNAME

									// The expanded logical name is always bound. The ELN indicator
									// after it is bound only when the ELN query, which has the
									// extra parameter, was chosen.
									if (dbHelper.isUpdateTableELNFlag()) {
										argument_id = argument_id + 1;
										pInsertTable.setInt(
												argument_id,
												dbTable.isElnExpanded() ? Integer
														.valueOf(0) : Integer.valueOf(1)); // ELNDEFINITION_IND
									}
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getDeclarationPath());
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getPhysicalTableName());
									argument_id = argument_id + 1;
									pInsertTable.setInt(argument_id,
											dbTable.getDataProfileScoreId());
									argument_id = argument_id + 1;
									// The table insert always binds the three SDI values, whatever
									// the environment type. Only the update binds them for Excel
									// alone.
									pInsertTable
											.setString(
													argument_id,
													dbTable.isSdiFlag() == true ? "Y"
															: "N");
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id,
											dbTable.getSdiDescription());
									argument_id = argument_id + 1;
									pInsertTable
											.setInt(argument_id,
													dbTable.getSdiClassificationId());

									if (ApplicationUtil.isNullOrEmpty(dbTable.getSchemaName(), true) || dbTable.getSchemaName().equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME))
										dbTable.setSchemaName(ApplicationConstants.NO_SCHEMA);
									argument_id = argument_id + 1;
									pInsertTable.setString(argument_id, !schemaType.equals(DataBaseSchemaType.NONE) ? dbTable.getSchemaName() : null);

									/* Add the Insert Query to Batch */
									pInsertTable.addBatch();
									tableInsertCount++;
								} else
									throw new Exception(
											"Table Name cannot be null or empty");
							} else
								throw new Exception(
										"Table Name cannot be null or empty");
							break;
						}
						case DELETE: {
							pInvalidateTable.setInt(1, dbTable.getSTMId());
							/* Add the Invalidate statement to Batch */
							pInvalidateTable.addBatch();
							if (invalidTableIDs == null)
								invalidTableIDs = new ArrayList<String>();
							// Ids are kept as strings because the audit log call after the batch
							// takes them in that form.
							invalidTableIDs.add(String.valueOf(dbTable.getSTMId()));
							tableDeleteCount++;
							break;
						}
						default:
							break;
						}

						/* DATABASE OPERATIONS FOR COLUMNS IN TABLE */
						for (DBColumn dbColumn : dbTable.getColumnMap()
								.values()) {
							switch (dbColumn.getDBOperation()) {

							case UPDATE: {
								/*
								 * argument_id holds the position of the
								 * parameter to be set
								 */
								int argument_id = 0;
								// The reference-id column layout is fixed at 33 parameters. Unlike
								// the other path, it binds the table name at 22 and the column
								// name at 23. The reference id and STCM id close the list at 32
								// and 33.
								if (p_useReferenceID) {
									pUpdateColumn.setString(1,
											dbColumn.getDatatype());
									pUpdateColumn.setString(2,
											dbColumn.getLength());
									pUpdateColumn.setString(3,
											dbColumn.getPrecision());
									pUpdateColumn.setString(4,
											dbColumn.getDBDefaultValue());
									pUpdateColumn.setString(5,
											dbColumn.getETLDefaultValue());
									pUpdateColumn.setString(6,
											dbColumn.isIdentityFlag() == true ? "Y"
													: "N");
									pUpdateColumn.setString(7,
											dbColumn.getLastModifiedBy());
									pUpdateColumn
											.setTimestamp(
													8,
													new Timestamp(dbColumn.getLastModifiedDatetime()
															.getTimeInMillis()));
									pUpdateColumn.setString(9, dbColumn
											.isNullableFlag() == true ? "Y"
											: "N");
									pUpdateColumn.setString(10,
											dbColumn.getMinimumValue());
									pUpdateColumn.setString(11,
											dbColumn.getMaximumValue());
									pUpdateColumn.setString(12,
											dbColumn.getPercentNullValue());
									pUpdateColumn.setString(13,
											dbColumn.getScale());
									pUpdateColumn.setString(14, dbColumn
											.isPrimaryKeyFlag() == true ? "Y"
											: "N");
									pUpdateColumn.setString(15, dbColumn
											.isNaturalKeyFlag() == true ? "Y"
											: "N");
									pUpdateColumn.setString(16, dbColumn
											.isForeignKeyFlag() == true ? "Y"
											: "N");
									pUpdateColumn.setString(17,
											dbColumn.getForeignKeyTableName());
									pUpdateColumn
											.setString(
													18,
													dbColumn.getForeignKeyColumnName());
									pUpdateColumn.setString(19,
											dbColumn.getDataDomain());
									pUpdateColumn.setInt(20, 1);
									pUpdateColumn.setInt(21,
											dbColumn.getInsertOrder());
									pUpdateColumn.setString(22,
											dbTable.getTableName());
									pUpdateColumn.setString(23,
											dbColumn.getColumnName());
									pUpdateColumn.setString(24, dbColumn
											.getEntityBaseType().name());
									pUpdateColumn
											.setString(
													25,
									ApplicationUtil.trimValueToLimit(dbColumn.getColumnComments(),4000));
									pUpdateColumn.setString(26,
											dbColumn.getMetadataSource());
									pUpdateColumn.setString(27, dbColumn.getLogicalColumnName());
									pUpdateColumn.setString(28, dbColumn.getStorageType());
									pUpdateColumn.setInt(29, dbColumn.isElnExpanded()?0:1);
									pUpdateColumn.setString(30, dbColumn.getPhysicalColumnName());
									pUpdateColumn.setString(31,
											dbColumn.getDeclarationPath());
									pUpdateColumn.setString(32,
											dbColumn.getReferenceId());
									pUpdateColumn.setInt(33,
											dbColumn.getSTCMId());
									
								} else {
									// Positions are counted for the same reason as the table
									// update. The base layout ends with the physical column name
									// at 27. ELN adds 2 parameters and Excel adds 3, so the STCM
									// id lands at 28, 30, 31 or 33. The query picked for this flag
									// and type combination must match.
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getDatatype());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getLength());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getPrecision());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getDBDefaultValue());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getETLDefaultValue());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.isIdentityFlag() == true ? "Y"
													: "N");
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getLastModifiedBy());
									argument_id = argument_id + 1;
									pUpdateColumn
											.setTimestamp(
													argument_id,
													new Timestamp(dbColumn.getLastModifiedDatetime()
															.getTimeInMillis()));
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id, dbColumn
											.isNullableFlag() == true ? "Y"
											: "N");
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getMinimumValue());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getMaximumValue());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getPercentNullValue());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getScale());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id, dbColumn
											.isPrimaryKeyFlag() == true ? "Y"
											: "N");
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id, dbColumn
											.isNaturalKeyFlag() == true ? "Y"
											: "N");
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id, dbColumn
											.isForeignKeyFlag() == true ? "Y"
											: "N");
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getForeignKeyTableName());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getForeignKeyColumnName());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getDataDomain());
									argument_id = argument_id + 1;
									pUpdateColumn.setInt(argument_id, 1);
									argument_id = argument_id + 1;
									pUpdateColumn.setInt(argument_id,
											dbColumn.getInsertOrder());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getEntityBaseType().name());
									argument_id = argument_id + 1;
									pUpdateColumn
											.setString(
											argument_id,
										ApplicationUtil.trimValueToLimit(dbColumn.getColumnComments(),4000));
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getMetadataSource());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getLogicalColumnName());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getStorageType());
									argument_id = argument_id + 1;
									pUpdateColumn.setString(argument_id,
											dbColumn.getPhysicalColumnName());
									
									// UPDATE COLUMN ELN FLAG
									if (dbHelper.isUpdateColumnELNFlag()) {
										argument_id = argument_id + 1;
										pUpdateColumn.setString(argument_id,
												dbColumn.getExpandedLogicalName());
										argument_id = argument_id + 1;
										pUpdateColumn.setInt(argument_id,
												 dbColumn.isElnExpanded()?0:1);									}

									// IF EXCEL TYPE SETTING SDI ATTRIBUTES
									if (p_environment.getEnvironmentType()
											.name().equals("Excel")) {
										argument_id = argument_id + 1;
										pUpdateColumn
												.setString(
														argument_id,
														dbColumn.isSdiFlag() == true ? "Y"
																: "N");
										argument_id = argument_id + 1;
										pUpdateColumn.setString(argument_id,
												dbColumn.getSdiDescription());
										argument_id = argument_id + 1;
										pUpdateColumn.setInt(argument_id,
												dbColumn.getSDIClassificationId());
									}

									argument_id = argument_id + 1;
									pUpdateColumn.setInt(argument_id,
											dbColumn.getSTCMId());
								}
								/* Add the update Query to Batch */
								pUpdateColumn.addBatch();
								// As with tableIDs, this list is non-null only when
								// columnUpdateCount is above zero.
								if (columnIDs == null)
									columnIDs = new ArrayList<Integer>();
								columnIDs.add(dbColumn.getSTCMId());
								columnUpdateCount++;
								break;
							}

							case INSERT: {
								if (dbColumn != null
										&& dbColumn.getColumnName() != null
										&& !dbColumn.getColumnName().trim()
												.equals("")) {
									int argument_id = 0;
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											p_environment.getEnvironmentId()); // ENVIRONMENTID
									// The column insert starts with the environment id at 1. The
									// hierarchical types then bind six parameters (2 to 7), while
									// every other type binds only the table declaration path at 2.
									// So every later position differs by five between the two
									// query families.
									switch (p_environment.getEnvironmentType()) {
									case XSD:
									case JSON:
									case AVRO:
									case PROTO:
									case WSDL:
									case THRIFT:
										// The full path and the leaf path are both built from the
										// column name. For a declaration path "/root/order" and
										// column "id", position 2 gets "/root/order/id" and
										// position 4 gets "/id".
										argument_id = argument_id + 1;
										pInsertColumn.setString(argument_id,
												dbColumn.getDeclarationPath() + "/" + dbColumn.getColumnName());
										argument_id = argument_id + 1;
										pInsertColumn.setInt(argument_id,
												p_environment.getEnvironmentId()); // ENVIRONMENTID
										argument_id = argument_id + 1;
										pInsertColumn.setString(argument_id,
												"/" + dbColumn.getColumnName());
										argument_id = argument_id + 1;
										pInsertColumn.setInt(argument_id,
												p_environment.getEnvironmentId()); // ENVIRONMENTID
										argument_id = argument_id + 1;
										pInsertColumn.setString(argument_id,
												dbTable.getDeclarationPath());
										argument_id = argument_id + 1;
										pInsertColumn.setString(argument_id,
												dbTable.getTableType().name()); // TABLETYPE
										break;
									default:
										argument_id = argument_id + 1;
										pInsertColumn.setString(argument_id,
												dbTable.getDeclarationPath());
										break;
									}
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											p_environment.getEnvironmentId()); // ENVIRONMENTID
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbTable.getTableName()); // TABLENAME
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getColumnName()); // COLUMNNAME
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getDatatype()); // DATATYPE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getLength()); // LENGTH
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getPrecision()); // PRECISION
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getDBDefaultValue()); // DEFAULTVALUE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getETLDefaultValue());
									argument_id = argument_id + 1;
									pInsertColumn
											.setString(
													argument_id,
													dbColumn.isIdentityFlag() == true ? "Y"
															: "N"); // IDENTITYFLAG
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											p_environment.getSystem()
													.getSystemId()); // SYSTEMID
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											p_environment.getEnvironmentName()); // ENVIRONMENTNAME
									argument_id = argument_id + 1;
									pInsertColumn.setString(
											argument_id,
										ApplicationUtil.trimValueToLimit(dbColumn.getDefinition(),4000)); // DEFINITION
									argument_id = argument_id + 1;
									pInsertColumn.setTimestamp(argument_id,
											new Timestamp(dbColumn
													.getCreatedDatetime()
													.getTimeInMillis())); // CREATEDDATE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getLastModifiedBy()); // LASTMODIFIEDBY
									argument_id = argument_id + 1;
									pInsertColumn
											.setTimestamp(
													argument_id,
													new Timestamp(
															dbColumn.getLastModifiedDatetime()
																	.getTimeInMillis())); // LASTMODIFIEDDATE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getCreatedBy()); // CREATEDBY
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.isNullableFlag() == true ? "Y"
													: "N"); // NULLABLEFLAG
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getMinimumValue()); // MINIMUMVALUE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getMaximumValue()); // MAXIMUMVALUE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getPercentNullValue()); // PERCENTNULLVALUE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getScale()); // SCALE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.isPrimaryKeyFlag() == true ? "Y"
													: "N"); // PRIMARYKEYFLAG
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.isNaturalKeyFlag() == true ? "Y"
													: "N"); // NATURALKEYFLAG
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.isForeignKeyFlag() == true ? "Y"
													: "N"); // FOREIGNKEYFLAG
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getForeignKeyTableName()); // FKTABLENAME
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getForeignKeyColumnName()); // FKCOLUMNNAME
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getDataDomain()); // DATADOMAIN
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getLogicalColumnName()); // LOGICALCOLUMNNAME
									argument_id = argument_id + 1;
									pInsertColumn
											.setString(argument_id,
													dbColumn.isSdiFlag() == true ? "Y"
															: "N"); // SDI_FLAG
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getSdiDescription()); // SDI_DESCRIPTION
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id, 1);
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											dbColumn.getInsertOrder()); // INSERTORDER
									argument_id = argument_id + 1;
									pInsertColumn
											.setString(
											argument_id,
							ApplicationUtil.trimValueToLimit(dbColumn.getColumnComments(),4000)); // COLUMNCOMMENTS
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined1()); // COLUMNUSERDEFINED1
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined2()); // COLUMNUSERDEFINED2
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined3()); // COLUMNUSERDEFINED3
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined4()); // COLUMNUSERDEFINED4
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined5()); // COLUMNUSERDEFINED5
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getReferenceId()); // REFERENCEID
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getEntityBaseType().name()); // ENTITYBASETYPE
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUsedInGapAnalysis()); // COLUMNUSEDINGAPANALYSIS
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined6()); // COLUMNUSERDEFINED6
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined7()); // COLUMNUSERDEFINED7
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined8()); // COLUMNUSERDEFINED8
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined9()); // COLUMNUSERDEFINED9
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getUserDefined10()); // COLUMNUSERDEFINED10
                                    argument_id = argument_id + 1;
									pInsertColumn.setString(
											argument_id,
											dbColumn.getFileStartingPosition()); // FILE_STARTING_POSITION
									argument_id = argument_id + 1;
									pInsertColumn.setString(
											argument_id,
											dbColumn.getColumnClass()); // COLUMN_CLASS
									argument_id = argument_id + 1;
									pInsertColumn.setString(
											argument_id,
											dbColumn.getColumnAlias()); // COLUMN_ALIAS

									argument_id = argument_id + 1;
									pInsertColumn.setString(
											argument_id,
											dbColumn.getBusinessKeyFlag());
									argument_id = argument_id + 1;
									pInsertColumn
											.setString(
													argument_id,
													p_environment.isDataStewardChecked() ? p_environment
															.getDataStewardName()
															: dbColumn
																	.getDataStewardName()); // DATASTEWARD
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getMetadataSource());
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											dbColumn.getSDIClassificationId());
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getStorageType());
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getExpandedLogicalName()); // EXPANDED_LOGICALNAME
									
									// The expanded logical name is always bound. The ELN indicator
									// is added only with the ELN insert query, and that shifts the
									// remaining three positions by one.
									if (dbHelper.isUpdateColumnELNFlag()) {
										argument_id = argument_id + 1;
										pInsertColumn.setInt(argument_id,
												 dbColumn.isElnExpanded()?0:1);
									}

									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getDeclarationPath());
									argument_id = argument_id + 1;
									pInsertColumn.setString(argument_id,
											dbColumn.getPhysicalColumnName());
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											dbColumn.getDataProfileScoreId());

									// Every bound column insert goes into one batch, which is
									// executed after all schemas have been walked.
									pInsertColumn.addBatch(); // Add the Insert
																// Query to Batch
									columnInsertCount++;
								} else
									throw new Exception(
											"Column Name cannot be null or empty [Table: "
													+ dbTable.getTableName()
													+ "]");
								break;
							}

							case DELETE: {
								// Invalidated columns are counted but their ids are not collected.
								// No per-column audit entry is written.
								pInvalidateColumn.setInt(1,
										dbColumn.getSTCMId());
								/* Add the Invalidate statement to Batch */
								pInvalidateColumn.addBatch();
								columnDeleteCount++;
								break;
							}

							default:
								break;
							}
						}

					}
				}

				WorkflowNotifier notifier = new WorkflowNotifier();

				// Batches run in a fixed order: table invalidates, table updates, table inserts,
				// then column invalidates, updates and inserts. A column insert binds the
				// environment id and table name, not a table id. Keeping table inserts ahead of
				// column inserts means a table added in this save is already written when its
				// columns go in. Each batch runs only when its count is above zero, so empty
				// statements are never executed.
				if (tableDeleteCount > 0) {
					pInvalidateTable.executeBatch(); // Invalidates all the
														// Tables marked for
														// delete
					ChangeAuditLogger
							.logChanges(
									AMMObjectTypes.SM_TABLE_ID,
									AMMObjectTypes.SM_TABLE_ID,
									invalidTableIDs);
				}
				if (tableUpdateCount > 0) {
					// Associations are updated only after the update batch has executed. The table
					// ids gathered during binding are used.
					pUpdateTable.executeBatch(); // Updates ALL the Tables marked
													// for update
					WorkflowNotifier.updateAssociations(
							tableIDs,
							Integer.parseInt(AMMObjectTypes.SM_TABLE_ID),
							ActionPerformed.UPDATED, conn,
							true);
				}
				// New tables are inserted after invalidates and updates, and before any column
				// work.
				if (tableInsertCount > 0) {
					pInsertTable.executeBatch(); // Inserts ALL the Tables marked
													// for insert
				}
				if (columnDeleteCount > 0) {
					pInvalidateColumn.executeBatch(); // Invalidates ALL the
														// Table Columns marked
														// for delete
				}
				if (columnUpdateCount > 0) {
					pUpdateColumn.executeBatch(); // Updates ALL the Table
													// Columns marked for update
					WorkflowNotifier.updateAssociations(
							columnIDs,
							Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID),
							ActionPerformed.UPDATED, conn,
							true);
				}
				// Column inserts run last, after every table insert in this save has been
				// executed.
				if (columnInsertCount > 0) {
					pInsertColumn.executeBatch(); // Inserts ALL the Table
													// Columns marked for ADD
				}

				/* Spawn a new Thread to Refresh the Cache */
				new Thread(new EnvironmentRefreshTask(p_environment)).start();

			} catch (Exception e) {
				// Any failure during binding or execution is reported through the result helper
				// instead of being thrown. The caller must check isSuccessful.
				dbh.setSuccessful(false);
				dbh.setMessage(e.getMessage());
				e.printStackTrace();
			} finally {
				// All six statements and the connection are released whether or not the save
				// succeeded. Statements never prepared are still null here.
				ADSConnectionPool.release(pUpdateTable);
				ADSConnectionPool.release(pInsertTable);
				ADSConnectionPool.release(pUpdateColumn);
				ADSConnectionPool.release(pInsertColumn);
				ADSConnectionPool.release(pInvalidateTable);
				ADSConnectionPool.release(pInvalidateColumn);
				ADSConnectionPool.release(conn);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
		return dbh;
	}

}
