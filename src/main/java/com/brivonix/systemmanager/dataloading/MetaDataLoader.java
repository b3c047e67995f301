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
import com.zalnorex.mm.util.CryptoLibrary;
import com.brivonix.util.DBProperties;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import org.apache.log4j.Priority;
import unnamed.ObjectFilter;
import unnamed.EnvironmentLister;
import unnamed.ClusterConfig;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.exceptions.DaoException;
import java.sql.BatchUpdateException;
import java.util.Hashtable;
import java.util.Map;
import oracle.jdbc.OracleConnection;
import unnamed.ColumnMetaData;
import unnamed.ObjectReference;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.RequestStatus;
import unnamed.ColumnCatalog;
import unnamed.TestCaseCounter;
import java.sql.Statement;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import java.sql.CallableStatement;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import com.ads.mm.db.dao.DBSystem;
import com.brivonix.resourcemanager.util.ICCConstants;
import org.apache.commons.lang.StringUtils;
import com.zalnorex.mm.util.WorkflowNodesLoader;
import com.brivonix.util.DatabaseUtilDAO;
import java.util.Iterator;
import unnamed.MetaDataSwitchMaps;
import unnamed.WorkflowLauncher;

/**
 * The class has no instance fields, so its instance methods share no state between calls and a new
 * MetaDataLoader can be created for each use; the only static state is the logger and a timestamp
 * fixed when the class is loaded.
 */
public class MetaDataLoader {

	/**
	 * Shared by every method for error logging and handed out by getLogger.
	 */
	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);
	private static final Timestamp timeStamp = new Timestamp(new Date().getTime());

	/** Throws the throwable unchanged, checked or not, without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		// At each throw rethrow(...) call site T is inferred as RuntimeException, so the compiler
		// asks for no throws clause, while erasure turns the cast into a no-op and a checked
		// exception such as SQLException or ClassNotFoundException passes out unchanged. The
		// declared return type exists only so callers can write throw rethrow(e) and satisfy
		// definite-return checks; the method itself never returns.
		throw (T) throwable;
	}

	/**
	 * Convenience form for a plain save: markForAll and markForNestedBlocks are false, columns are
	 * saved, and a new DBHelper is passed, so the table and column ELN flags are whatever a fresh
	 * DBHelper reports. The source argument becomes p_useReferenceID, which selects the
	 * reference-ID update keys and, when p_allMarked is false, the reference-ID comparison.
	 */
	public static DBOperationHelper saveEnvironment(boolean p_allMarked,
			DBEnvironment p_environment, boolean source) {
		return saveEnvironment(p_allMarked, false, true, p_environment, source,
				false, new DBHelper());
	}

	/**
	 * Writes one environment tree to the repository in three stages: decide per table and column
	 * whether it is inserted, updated or invalidated; bind each into one of six prepared
	 * statements as a batch entry; then execute the non-empty batches. Failures while binding or
	 * executing come back as an unsuccessful DBOperationHelper carrying the exception message,
	 * while anything thrown earlier leaves through the outer catch unchanged. The query keys
	 * chosen first must agree, flag by flag, with the parameter layouts bound later.
	 */
	public static DBOperationHelper saveEnvironment(boolean p_allMarked,
			boolean p_markForAll, boolean p_saveColumns,
			DBEnvironment p_environment, boolean p_useReferenceID,
			boolean p_markForNestedBlocks, DBHelper dbHelper) {
		// Starts out successful; only the null-environment check and the inner catch turn it to
		// false, so a caller that sees true knows no exception interrupted the batches.
		DBOperationHelper dbh = new DBOperationHelper();
		dbh.setSuccessful(true);

		PreparedStatement pInvalidateTable = null;
		PreparedStatement pInvalidateColumn = null;
		PreparedStatement pInsertTable = null;
		PreparedStatement pInsertColumn = null;
		PreparedStatement pUpdateTable = null;
		PreparedStatement pUpdateColumn = null;
		Connection conn = null;

		// One counter per batch. A batch is executed only when its counter is above zero, so an
		// environment with nothing to insert never runs the insert statement. For example, two
		// tables marked UPDATE and one column marked INVALIDATE give tableUpdateCount 2 and
		// columnDeleteCount 1, and only those two batches execute.
		int tableInsertCount = 0;
		int tableUpdateCount = 0;
		int tableDeleteCount = 0;

		int columnInsertCount = 0;
		int columnUpdateCount = 0;
		int columnDeleteCount = 0;
		// Created on first use inside the loop. Each list is filled in the same case that raises
		// its counter and is read only inside the block guarded by that counter, so a list is
		// non-null whenever it is read.
		List<Integer> tableIDs = null, columnIDs = null;
		List<String> invalidTableIDs = null;

		// These are keys for SqlResourceLoader.getQuery, not SQL text. They are refined three
		// times before preparing: by p_useReferenceID here, by the DBHelper ELN flags next, and by
		// environment type once the connection is obtained.
		String tableInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.insert";
		String columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert";
		String tableUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.table.update"
				: "com.brivonix.mappingmanager.dao.metadataloader.table.update.referenceid";
		String columnUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.column.update"
				: "com.brivonix.mappingmanager.dao.metadataloader.column.update.referenceid";

		// Use the ELN queries for insert/update when the table/column ELN flags are set
		if (dbHelper.isUpdateTableELNFlag()) {
			// With reference IDs on, the ELN branch still picks the plain reference-ID update key,
			// so in that mode only the insert key changes. The ELN insert key goes with the extra
			// ELNDEFINITION_IND parameter bound in the INSERT case, and the ELN update key with
			// the two ELN values bound in the counted UPDATE layout.
			tableInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.table.insert.eln";
			tableUpdateQuery = !p_useReferenceID ? "com.brivonix.mappingmanager.dao.metadataloader.table.update.eln"
					: "com.brivonix.mappingmanager.dao.metadataloader.table.update.referenceid";
		}

		if (dbHelper.isUpdateColumnELNFlag()) {
			// Same rule for columns: the ELN insert key expects the extra indicator bound in the
			// column INSERT case, and the ELN update key the two values bound in the counted
			// column UPDATE layout.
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
				// Nothing has been opened yet, so the early return needs no cleanup, and the
				// caller learns of the failure from the returned helper rather than from an
				// exception.
				dbh.setSuccessful(false);
				dbh.setMessage("Invalid DBEnvironment Object Supplied");
				return dbh;
			} else {
				// validate(true) is applied before either branch touches stored data.
				p_environment.validate(true);
			}

			if (p_allMarked) {
				// Replace path. The dependency list starts with only this environment's ID; the
				// resolver expands it, and the resulting list drives purge, clear and cache
				// invalidation in that order before any stored column or table of this environment
				// is removed.
				EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver();
				List<Integer> dependencies = new ArrayList<Integer>();
				dependencies.add(p_environment.getEnvironmentId());

				List<Integer> dependentEnvironments = dependencyResolver
						.resolveDependencies(dependencies, conn, false);

				dependencyResolver.purgeDependencies(dependentEnvironments, 0,
						conn, false);

				dependencyResolver.clearDependencies(dependentEnvironments, conn, false);

				// The cache is invalidated for the same dependent list. The column and table
				// deletes that follow each open and release their own repository connection,
				// because their short overloads pass a null connection with reuse off; both
				// receive the environment ID as their third argument, and columns go first.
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

				// One audit entry covers the whole replacement, keyed by environment ID, unlike
				// the per-table entries written after the invalidate batch. After it every table
				// and column is marked INSERT, so the batch loop sends the whole tree to the two
				// insert statements.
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
				// Type and name are copied from the supplied tree onto the stored copy just loaded
				// by environment ID, so the marking below and the later type switch see the
				// caller's values.
				clone.setEnvironmentName(p_environment.getEnvironmentName());
				/*
				 * Compare the Clone Database Object with the supplied
				 * environment and mark the Deleted, Inserted and Updated
				 * Tables/Columns.
				 */
				if (p_useReferenceID) {
					// p_allMarked is false on this path, so the marking methods receive false.
					// Their return value replaces p_environment, and every later step, including
					// the type switch and the batch loop, reads that returned tree and its
					// DBOperation marks.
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

			// The repository connection is taken only after marking, so the replace-path deletes
			// above run on connections of their own, not on this one.
			conn = ADSConnectionPool.getConnection();

			/* Hierarchical and SDI environment types use their own queries */
			switch (p_environment.getEnvironmentType()) {
			// For the six hierarchical types only the column insert key changes, and its ELN
			// variant wins when the column ELN flag is set. These keys match the six extra values
			// bound right after the environment ID in the column INSERT case.
			case XSD:
			case JSON:
			case AVRO:
			case PROTO:
			case WSDL:
			case THRIFT:
				if (dbHelper.isUpdateColumnELNFlag()) {
					columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert.xsdorjson.eln";
					break;
				}
				columnInsertQuery = "com.brivonix.mappingmanager.dao.metadataloader.column.insert.xsdorjson";
				break;
			// Excel replaces both update keys, overriding the reference-ID and ELN choices made
			// earlier, while the insert keys stay as chosen. The SDI values that the counted
			// UPDATE layouts bind only for Excel belong to these keys.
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
			// Any other environment type keeps the keys chosen from the reference-ID and ELN
			// flags.
			default:
				break;
			}

			// All six statements are prepared even when a batch stays empty, and all are released
			// in the finally below together with the connection.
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
				// The system's loading time and user are stamped before any row is bound. The call
				// uses its own connection and its boolean result is not read, so the save goes on
				// even when no row matched.
				updatesystemloadingtime(
						String.valueOf(p_environment.getSystem().getSystemId()),
						p_environment.getEnvironmentName(),
						p_environment.getRefreshedBy());
				/* Iterating through Schemas in Environment */
				iterator_schemas: for (final DBSchema dbSchema : p_environment
						.getSchemas().values()) {
					// Only these three table types are visited, and columns are reached only
					// through a visited table, so columns of tables of any other type are not
					// written here.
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
						// Two parameter layouts follow. With reference IDs the positions are fixed
						// numbers and the row is found by reference ID in parameter 18; otherwise
						// positions are counted, optional groups are appended, and the STM ID
						// comes last.
						case UPDATE: {

							/*
							 * argument_id holds the position of the parameter
							 * to be set
							 */
							int argument_id = 0;
							// When the environment's database type maps to NONE, the schema
							// parameter is bound as SQL NULL whatever schema name the table
							// carries.
							DataBaseSchemaType schemaType = DataBaseSchemaType.getDataBaseSchemaType(p_environment.getDatabseType());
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
								// The indicator is inverted: an expanded ELN binds 0 and an
								// unexpanded one binds 1. The table INSERT indicator and both
								// column layouts use the same mapping.
								pUpdateTable.setInt(
										13,
										dbTable.isElnExpanded() ? Integer
												.valueOf(0) : Integer.valueOf(1));
								pUpdateTable.setString(14,
										dbTable.getDeclarationPath());
								pUpdateTable.setString(15,
										dbTable.getPhysicalTableName());
								// A blank schema name, or one equal to DEFAULT_SCHEMA_NAME
								// ignoring case, is rewritten on the DBTable itself to NO_SCHEMA
								// before binding, so the caller's tree changes as a side effect.
								// The counted layout and the INSERT case apply the same rewrite.
								if (ApplicationUtil.isNullOrEmpty(dbTable.getSchemaName(),true) || dbTable.getSchemaName().equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME))
									dbTable.setSchemaName(ApplicationConstants.NO_SCHEMA);
								
								pUpdateTable.setString(16, !schemaType.equals(DataBaseSchemaType.NONE) ? dbTable.getSchemaName() : null);
								pUpdateTable.setInt(17, dbTable.getSTMId());
								pUpdateTable.setString(18,
										dbTable.getReferenceId());
							} else {
								// Counted layout: thirteen base values end with the schema, the
								// table ELN flag adds two, an Excel environment adds three SDI
								// values, and the STM ID closes the list. A plain environment
								// therefore binds 14 parameters, ELN alone 16, Excel alone 17 and
								// both 19, and the chosen update key must declare that many in the
								// same order.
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
									// The type is matched by its enum name; only the Excel
									// constant takes this branch, the same constant that switched
									// the update keys to their SDI variants.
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
							// The IDs of updated tables feed the workflow association update that
							// runs right after the table update batch.
							if (tableIDs == null)
								tableIDs = new ArrayList<Integer>();
							tableIDs.add(dbTable.getSTMId());
							tableUpdateCount++;
							break;
						}
						// Insert case. A null or blank table name throws, which skips every
						// executeBatch below because they run only after the whole tree is bound;
						// in the replace path the earlier deletes have already run by then. The
						// message reaches the caller through the returned helper.
						case INSERT: {
							/* INSERT TABLE */
							if (dbTable != null
									&& dbTable.getTableName() != null) {
								if (!dbTable.getTableName().trim().equals("")) {
									// Forty-one positions in fixed order, or forty-two when the
									// table ELN flag adds ELNDEFINITION_IND after the expanded
									// logical name; the expanded name itself is bound in both
									// cases. Every position after the indicator shifts by one when
									// the flag changes, so the insert key's column list must
									// follow the same rule.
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
									// Definitions and comments longer than 4000 characters are cut
									// by trimValueToLimit before binding, here and in the update
									// layouts.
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
									// steward name is stored on every inserted table instead of
									// the table's own; inserted columns follow the same rule.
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
						// Invalidation binds only the STM ID. The IDs are kept as strings because
						// the audit call after the invalidate batch takes them in that form.
						case INVALIDATE: {
							pInvalidateTable.setInt(1, dbTable.getSTMId());
							/* Add the Invalidate statement to Batch */
							pInvalidateTable.addBatch();
							if (invalidTableIDs == null)
								invalidTableIDs = new ArrayList<String>();
							invalidTableIDs.add(String.valueOf(dbTable.getSTMId()));
							tableDeleteCount++;
							break;
						}
						// Tables with any other mark add nothing to the table batches, but the
						// column loop below still runs for them.
						default:
							break;
						}

						/* DATABASE OPERATIONS FOR COLUMNS IN TABLE */
						for (DBColumn dbColumn : dbTable.getColumnMap()
								.values()) {
							switch (dbColumn.getDBOperation()) {

							// Reference-ID layout: 33 fixed positions, with the reference ID at 32
							// and the STCM ID at 33. It is the only column update layout that
							// binds the table and column names, at 22 and 23.
							case UPDATE: {
								/*
								 * argument_id holds the position of the
								 * parameter to be set
								 */
								int argument_id = 0;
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
									// Counted column layout: 27 base values end with the physical
									// column name, the column ELN flag adds two, Excel adds three
									// SDI values, and the STCM ID is last, giving 28, 30, 31 or 33
									// parameters.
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
								// The updated column IDs drive the workflow association update
								// that follows the column update batch.
								if (columnIDs == null)
									columnIDs = new ArrayList<Integer>();
								columnIDs.add(dbColumn.getSTCMId());
								columnUpdateCount++;
								break;
							}

							case INSERT: {
								// A null or blank column name throws with the table name in the
								// message, which aborts the save just as a blank table name does.
								if (dbColumn != null
										&& dbColumn.getColumnName() != null
										&& !dbColumn.getColumnName().trim()
												.equals("")) {
									int argument_id = 0;
									argument_id = argument_id + 1;
									pInsertColumn.setInt(argument_id,
											p_environment.getEnvironmentId()); // ENVIRONMENTID
									// The six hierarchical types bind six extra values after the
									// environment ID where other types bind one, which is why they
									// use the xsdorjson insert keys. A column named ID with
									// declaration path /order/item produces /order/item/ID
									// followed by the environment ID, then /ID followed by the
									// environment ID again, then the table's declaration path and
									// table type.
									switch (p_environment.getEnvironmentType()) {
									case XSD:
									case JSON:
									case AVRO:
									case PROTO:
									case WSDL:
									case THRIFT:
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
									// Shared part: 58 more positions, or 59 when the column ELN
									// flag adds the indicator after the expanded logical name. The
									// default case therefore binds 60 or 61 parameters and the
									// hierarchical case 65 or 66.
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

							// Column invalidation keeps no ID list, so unlike table invalidation
							// it produces no audit entry and no workflow call.
							case INVALIDATE: {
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

				// Batches run in a fixed order: table invalidate, update, insert, then column
				// invalidate, update, insert. Each runs only when its counter is positive, and an
				// exception from any of them stops the remaining batches and the cache refresh.
				if (tableDeleteCount > 0) {
					// The audit entry lists each invalidated table ID and is written only after
					// the invalidate batch succeeded.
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
					// Workflow associations for the updated tables are refreshed on this same
					// connection right after the update batch and before any insert batch runs.
					pUpdateTable.executeBatch(); // Updates ALL the Tables marked
													// for update
					WorkflowNotifier.updateAssociations(
							tableIDs,
							Integer.parseInt(AMMObjectTypes.SM_TABLE_ID),
							ActionPerformed.UPDATED, conn,
							true);
				}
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
				if (columnInsertCount > 0) {
					pInsertColumn.executeBatch(); // Inserts ALL the Table
													// Columns marked for ADD
				}

				/* Spawn a new Thread to Refresh the Cache */
				new Thread(new EnvironmentRefreshTask(p_environment)).start();

			} catch (Exception e) {
				// Any failure while binding or executing, including a BatchUpdateException, is
				// printed to standard error and reported through dbh rather than thrown.
				dbh.setSuccessful(false);
				dbh.setMessage(e.getMessage());
				e.printStackTrace();
			} finally {
				// All six statements and the connection are released whether or not the save
				// succeeded.
				ADSConnectionPool.release(pUpdateTable);
				ADSConnectionPool.release(pInsertTable);
				ADSConnectionPool.release(pUpdateColumn);
				ADSConnectionPool.release(pInsertColumn);
				ADSConnectionPool.release(pInvalidateTable);
				ADSConnectionPool.release(pInvalidateColumn);
				ADSConnectionPool.release(conn);
			}
		} catch (Throwable thrown) {
			// Exceptions raised outside the inner try, for example from validate, the dependency
			// purge, loading the stored copy, getting the connection or preparing the statements,
			// reach the caller unchanged through rethrow although the method declares none.
			throw rethrow(thrown);
		}
		return dbh;
	}


	/**
	 * This method creates a system connection for a specified system id with databaseName as NULL
	 * @param systemId pass the id of the system
	 * @return Connection the object of Connection interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType) {
		//passing databaseName as null
		return getSystemConnection(systemId, enviromentType, null);
	}
	
	/**
	 * This method creates a system connection for a specified system id by using the passing userName and password
	 * @param systemId pass the id of the system
	 * @param userName pass the userName of the database
	 * @param password pass the password of the user
	 * @return Connection the object of Connection interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String userName, String password) {
		//passing databaseName as null.
		return getSystemConnection(systemId, enviromentType, null, userName, password);
	}
	
	/**
	 * This method creates a system connection pool for a specified system id
	 * @param systemId pass the id of the system
	 * @return ClusterConfig the object of ClusterConfig class
	 */
	public ClusterConfig getSystemConnectionPool(String systemId, String environment) {
		// Builds the pool configuration from getSystemConnectionParams. When Oracle SSL is
		// enabled, setOracleSSLSystemProperties is called with the raw database options first;
		// unlike getSystemConnection, this path does not call resetOracleSSLSystemProperties
		// afterwards.
		DBProperties dbProperties = getSystemConnectionParams(systemId, environment);
		if (dbProperties != null) {
			if (dbProperties.isOracleEnableSSLConnection()) {
				ApplicationUtil.setOracleSSLSystemProperties(dbProperties.getDatabaseOptions());
			}
			return new ClusterConfig(dbProperties);
		} else {
			return null;
		}
	}

	/**
	 * This method creates a DBProperties object used to create a system connection for a specified system id
	 * @param systemId pass the id of the system
	 * @return DBProperties the object of DBProperties class
	 */
	public DBProperties getSystemConnectionParams(String systemId, String environment) {
		// Turns the stored system record into DBProperties for a pool. Placeholders are replaced
		// only in their all-upper and all-lower forms, so a mixed-case token such as %Port% stays
		// in the URL.
		ObjectFilter systemDetails = getSystemDetails1(systemId, environment);
		DBProperties dbProperties = new DBProperties();

		// Auto-commit starts off and changes only when the IsAutoCommit option has a non-empty
		// value, which is parsed with false as the fallback.
		dbProperties.setAutoCommit(false);
		String url = 
			systemDetails.url.replace("%PASSWORD%", systemDetails.password).replace(
				"%password%", systemDetails.password).replace(
					"%USERNAME%", systemDetails.userName).replace(
						"%username%", systemDetails.userName).replace(
							"%PORT%", systemDetails.port).replace(
								"%port%", systemDetails.port).replace(
									"%HOSTNAME%", systemDetails.ipAddress).replace(
										"%hostname%", systemDetails.ipAddress).replace(
											"%DATABASE%", systemDetails.databaseName).replace(
												"%database%", systemDetails.databaseName);
		dbProperties.setUrl(url);

		dbProperties.setDatabaseHost(systemDetails.ipAddress);
		dbProperties.setUserName(systemDetails.userName);
		dbProperties.setSecretCode(systemDetails.password);
		dbProperties.setDriverName(systemDetails.driverName);
		dbProperties.setKerberosPrincipal(systemDetails.kerberosPrincipal);
		dbProperties.setSshPort(systemDetails.sshPort);
		dbProperties.setTestConnectionPeriodically(false);
		dbProperties.setDatabaseType(DBProperties.DatabaseType.getDatabaseType(systemDetails.databaseType));
		dbProperties.setTestConnectionQuery(systemDetails.testConnectionQuery);
		// Zero counts in the record fall back to 1 partition, 3 minimum and 5 maximum connections,
		// and the maximum is multiplied by the partition count. For example, 2 partitions with
		// MAX_NO_OF_CONNECTIONS 4 set the maximum to 8, while zeros in all three columns give 1, 3
		// and 5.
		dbProperties.setPartitions(systemDetails.partitions == 0 ? 1 : systemDetails.partitions);
		dbProperties.setMinimumConnectionsPerPartition(systemDetails.minConnections == 0 ? 3 : systemDetails.minConnections);	
		dbProperties.setMaximumConnectionsPerPartition(dbProperties.getPartitions() * (systemDetails.maxConnections == 0 ? 5 : systemDetails.maxConnections));
		dbProperties.setTransactionIsolation(systemDetails.transactionIsolation);
		dbProperties.setReadOnly(systemDetails.readOnly);
		if (systemDetails.autoCommit != null && !"".equals(systemDetails.autoCommit)) {
			dbProperties.setAutoCommit(ApplicationUtil.parseBoolean(systemDetails.autoCommit, false));
		}
		dbProperties.setConnectionPoolType(DBProperties.ConnectionPoolType.getConnectionPoolType(systemDetails.connectionPoolType));

		// getSystemDetails1 defaults OracleEnableSSLConnection and OracleSSLServerDNMatch to
		// "true" when absent, so for a record read there both checks find a value and both flags
		// end up true unless the options say otherwise.
		if (systemDetails.oracleEnableSSLConnection != null && !"".equals(systemDetails.oracleEnableSSLConnection)) {
			dbProperties.setOracleEnableSSLConnection(ApplicationUtil.parseBoolean(systemDetails.oracleEnableSSLConnection, false));
		}
		dbProperties.setOracleWalletLocation(systemDetails.oracleWalletLocation);
		dbProperties.setOraclePIKProviderPosition(systemDetails.oraclePKIProviderPosition);
		if (systemDetails.oracleSSLServerDNMatch != null && !"".equals(systemDetails.oracleSSLServerDNMatch)) {
			dbProperties.setOracleSSLServerDNMatch(ApplicationUtil.parseBoolean(systemDetails.oracleSSLServerDNMatch, false));
		}
		dbProperties.setDatabaseOptions(systemDetails.databaseOptions);

		// SupportAutoCommit is parsed with true as the fallback argument, unlike the other flags
		// here.
		if (ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit") != null && !"".equals(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit"))) {
			dbProperties.setSupportAutoCommit(ApplicationUtil.parseBoolean(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "SupportAutoCommit"), true));
		}
		if (systemDetails.hasAccessToDba != null && !"".equals(systemDetails.hasAccessToDba)) {
			dbProperties.setHasAccessToDba(ApplicationUtil.parseBoolean(systemDetails.hasAccessToDba, false));
		}
		
		return dbProperties;
	}
	
	/**
	 * This method creates a system connection for a specified system id and databaseName 
	 * @param systemId pass the id of the system
	 * @param databaseName pass the databaseName
	 * @return Connection the object of Connection Interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String databaseName) {
		Connection connection = null;
		ObjectFilter systemDetails = getSystemDetails1(systemId, enviromentType);
		try {
			if (databaseName ==null){
				Properties props = new Properties();
				props.put("user", systemDetails.userName);
				props.put("password", systemDetails.password);
				if (ApplicationUtil.parseStringToBoolean(systemDetails.includeSynonyms)) {
					props.put("includeSynonyms", "true");
				}
				if (ApplicationUtil.parseBoolean(ApplicationUtil.getDatabaseOption(systemDetails.databaseOptions, "OracleEnableSSLConnection"), false)) {
					ApplicationUtil.setOracleSSLSystemProperties(systemDetails.databaseOptions);
				}
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, props);
				ApplicationUtil.resetOracleSSLSystemProperties();
			} else {
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url + databaseName, systemDetails.userName, systemDetails.password);
			}
		} catch(Exception exception) {
			// Any other failure is only logged, so the caller receives null and has to check for
			// it before use.
			logger.log(Priority.ERROR,"Error in getSystemConnection " + exception);
			// a missing driver class reaches the caller
			if (exception instanceof ClassNotFoundException)
				throw rethrow(exception);
		}
		return connection;
	}

	/**
	 * This method creates a system connection for a specified system id and databaseName using the specified userName and password
	 * @param systemId pass the id of the system
	 * @param databaseName pass the databaseName
	 * @param userName pass the userName
	 * @param password pass the password
	 * @return Connection the object of Connection Interface
	 */
	public Connection getSystemConnection(String systemId, String enviromentType, String databaseName, String userName, String password) {
		// Same two paths as the three-argument overload, but the credentials come from the caller
		// while the driver, URL and synonym option still come from the stored record; no SSL
		// system properties are set on either path.
		Connection connection = null;
		//the system details supply the driver, the url and the synonyms option
		ObjectFilter systemDetails = getSystemDetails1(systemId, enviromentType);
		try {
			if (databaseName ==null){
				Properties props = new Properties();
				props.put("user", userName);
				props.put("password", password);
				if(ApplicationUtil.parseStringToBoolean(systemDetails.includeSynonyms)){
					props.put("includeSynonyms", "true");
				}
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, props);
			} else {
				connection =  ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url + databaseName, userName, password);
			}
		} catch(Exception exception) {
			logger.log(Priority.ERROR,"Error in getSystemConnection " + exception);
			// a missing driver class reaches the caller
			if (exception instanceof ClassNotFoundException)
				throw rethrow(exception);
		}
		return connection;
	}
	
	/**
	 * This method will check the connection of the passed system Id with the given environment Type
	 * @param sysTypeId The system Id
	 * @param environmentType The environment type of the system
	 * @return boolean, if the system connection is valid else false
	 */
	public boolean validateConnection(String sysTypeId, String environmentType) {
		// A connection counts as valid unless an exception is thrown while checking. For Beeline
		// systems a passing test returns true at once and a failing one falls through to the
		// ordinary JDBC attempt. If no system record exists, systemDetails is null, the JDBC
		// attempt throws, and the answer is false.
		Connection connection = null;
		boolean isValidConnection = true;
		ObjectFilter systemDetails = getSystemDetails1(sysTypeId, environmentType);
		try {
			//Validate the SSH Connection via beeline utility if the authentication type is "Beeline" 			
			if (systemDetails != null && "Beeline".equals(systemDetails.authenticationType)) {
				new EnvironmentLister();
				HashMap propertiesMap = new HashMap<>();
					propertiesMap.put("url", systemDetails.url);
					propertiesMap.put("sshPort", systemDetails.sshPort);
					propertiesMap.put("kerberosPrincipal", systemDetails.kerberosPrincipal);
					propertiesMap.put("ipAddress", systemDetails.ipAddress);
					propertiesMap.put("userName", systemDetails.userName);
					propertiesMap.put("password", systemDetails.password);					
					// The test result is accepted when it contains the text "true" anywhere.
					if (EnvironmentLister.testConnection(systemDetails.authenticationType, propertiesMap).contains("true")) {
						return true;
					}				
			}
			connection = ADSConnectionPool.getQuickConnection(systemDetails.driverName, systemDetails.url, systemDetails.userName, systemDetails.password);
		} catch(Exception exp) {
			isValidConnection = false;
		} finally {
			// The test connection is closed straight away; errors while closing are ignored and do
			// not change the result.
			try {
				if (connection != null) {
                    connection.close();
                }
			} catch(Exception exp)
			{
				
			}
		}
		return isValidConnection;
	}
	
	/**
	 * This method will return the parameters required to create a connection to the given system
	 * @param sysTypeId  The system Id
	 * @param environmentType  The environment type of the system
	 * @return ObjectFilter, or null if no system is found
	 */
	public static ObjectFilter getSystemDetails1(String sysTypeId, String environmentType) {
		// Reads the connection record for one system and environment into an ObjectFilter, using
		// only the first row. Returns null when no row matches or a SQLException occurs; a
		// non-numeric system ID throws NumberFormatException, which is not caught here.
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		Connection con = null;
		try {
			CryptoLibrary cyptoLibrary = new CryptoLibrary();
			con = ADSConnectionPool.getConnection();
			String query = SqlResourceLoader.load("com.brivonix.systemmanager.dataloading.metadataloader.sltsysconenvwhrsidname");
			
			preparedStatement = con.prepareStatement(query);
			preparedStatement.setInt(1, Integer.parseInt(sysTypeId));
			preparedStatement.setString(2, environmentType);
			
			rs = preparedStatement.executeQuery();
			ObjectFilter systemDetails = new ObjectFilter();
			if(rs.next()) {
				String ipAddress = rs.getString("IP_ADDRESS");
				String portNumber = rs.getString("PORT");
			    String userName = rs.getString("USER_NAME");
                // A stored password is decrypted with CryptoLibrary; a null one becomes the empty
                // string so the URL substitution below has a value to use.
                String password = (rs.getString("PASSWORD") != null) ? cyptoLibrary.decrypt(rs.getString("PASSWORD")) : "";
				String databaseType = rs.getString("DATABASE_TYPE");
				String url = rs.getString("DATABASE_URL");
				String driverName = rs.getString("DATABASE_DRIVER");
				String authenticationType = rs.getString("AUTHENTICATION_TYPE");
				String kerberosPrincipal = rs.getString("KERBEROS_PRINCIPAL");
				int sshPort = rs.getInt("SSH_PORT");
				String dbType = rs.getString("DBMS_INSTANCE_SCHEMA");		
				String databaseOptions = rs.getString("DATABASE_OPTIONS");
				// Most connection options live in the single DATABASE_OPTIONS text and are pulled
				// out by name with getDatabaseOption rather than read as separate columns.
				String includeSynonyms = ApplicationUtil.getDatabaseOption(databaseOptions, "IncludeSynonyms");
				String databaseConnectionPoolType = rs.getString("DATABASE_POOL_TYPE");
				String dbName = rs.getString("DBMS_NAME");
				
				String oracleEnableSSLConnection = ApplicationUtil.getDatabaseOption(databaseOptions, "OracleEnableSSLConnection");
				// Both SSL options, like IncludeSynonyms further down, default to "true" when
				// absent or empty.
				oracleEnableSSLConnection = oracleEnableSSLConnection != null && !"".equals(oracleEnableSSLConnection) ? oracleEnableSSLConnection : "true";
				String oracleSSLServerDNMatch = ApplicationUtil.getDatabaseOption(databaseOptions, "OracleSSLServerDNMatch");
				oracleSSLServerDNMatch = oracleSSLServerDNMatch != null && !"".equals(oracleSSLServerDNMatch) ? oracleSSLServerDNMatch : "true";

				url = url.replace("%PASSWORD%", password).replace("%password%", password).
				  replace("%USERNAME%", userName).replace("%username%", userName).
				  replace("%HOSTNAME%", ipAddress).replace("%hostname%", ipAddress).
				  replace("%PORT%", portNumber).replace("%port%", portNumber).
				  replace("%DATABASE%", dbName).replace("%database%", dbName);
				
				systemDetails.ipAddress = ipAddress;
				systemDetails.port = portNumber;
				systemDetails.userName = userName;
				systemDetails.password = password;
				systemDetails.databaseType = databaseType;
				systemDetails.url = url;
				systemDetails.driverName = driverName;
				systemDetails.authenticationType = authenticationType;
				systemDetails.kerberosPrincipal = kerberosPrincipal;
				systemDetails.sshPort = sshPort;
				systemDetails.instanceSchema = dbType;
				systemDetails.systemNumber = rs.getString("SYSTEM_NUMBER");
				systemDetails.destination = rs.getString("DESTINATION");
				systemDetails.client = rs.getString("CLIENT");
				systemDetails.fieldDelimiter = rs.getString("FIELD_DELIMITER");
				systemDetails.rowDelimiter = rs.getString("ROW_DELIMITER");
				systemDetails.sapManualTables = rs.getString("SAP_MANUAL_TABLES");
				systemDetails.maxConnections = rs.getInt("MAX_NO_OF_CONNECTIONS");
				systemDetails.minConnections = rs.getInt("MIN_NO_OF_CONNECTIONS");
				systemDetails.partitions = rs.getInt("NO_OF_PARTITIONS"); 				
				systemDetails.transactionIsolation = ApplicationUtil.getDatabaseOption(databaseOptions, "TransactionIsolation");
				systemDetails.readOnly = ApplicationUtil.getDatabaseOption(databaseOptions, "IsReadOnly");
				systemDetails.autoCommit = ApplicationUtil.getDatabaseOption(databaseOptions, "IsAutoCommit");
				systemDetails.connectionPoolType = databaseConnectionPoolType;
				systemDetails.testConnectionQuery = ApplicationUtil.getDatabaseOption(databaseOptions, "TestConnectionQuery");
				includeSynonyms = includeSynonyms != null && !"".equals(includeSynonyms) ? includeSynonyms : "true";
				systemDetails.includeSynonyms = includeSynonyms;
				systemDetails.databaseName = dbName;
				systemDetails.oracleEnableSSLConnection = oracleEnableSSLConnection;
				systemDetails.oracleWalletLocation = ApplicationUtil.getDatabaseOption(databaseOptions, "oracleWalletLocation");
				systemDetails.oraclePKIProviderPosition = ApplicationUtil.getDatabaseOption(databaseOptions, "OraclePKIProviderPosition");
				systemDetails.oracleSSLServerDNMatch = oracleSSLServerDNMatch;
				systemDetails.hasAccessToDba = ApplicationUtil.getDatabaseOption(databaseOptions, "HasAccessToDBA");
				systemDetails.databaseOptions = databaseOptions;
				return systemDetails;
			} else {
				return null;
			}
		} catch(SQLException sqlException) {
			sqlException.printStackTrace();
			logger.log(Priority.ERROR,"Exception Occured during querying environments" + sqlException.getMessage(), sqlException);
		} finally {
			// Releases the result set, statement and repository connection on every path,
			// including the returns inside the try.
			ADSConnectionPool.release(rs, preparedStatement, con);
		}
	   return null;
	}
	
	/**
	 * This method loads the table metadata of the given system
	 * @param sysTypeId The system Id
	 * @param environmentType The environment type of the system
	 * @param schemaName The schema Name for the system
	 * @return true if metadataload is successful else false 
	 */ 
	public boolean loadSystemDetails(String sysTypeId, String environmentType, String schemaName) {
		// Lists the source system's tables, asks getAllTableAttributes for column metadata, and
		// then answers with checkConnection, which tests only the repository pool; any exception
		// before that answer returns false.
		Connection connection = null;
		ObjectFilter metaDataRequestObject = new ObjectFilter();
		HashMap allTableAttributesMap = new HashMap<>();
		List<String> allTableNames = new ArrayList<String>();
		boolean isConnectionSuccessful = true;

		try {
			ObjectFilter systemDetails = getSystemDetails1(sysTypeId, environmentType);
			// Obtain All Table Names
			connection = getSystemConnection(sysTypeId, environmentType);
			
			//Get all Tables
			//Oracle systems use their own table lookup
			if ((systemDetails.databaseType != null) && systemDetails.databaseType.equalsIgnoreCase("oracle")) {
				allTableNames = getAllTables(connection, systemDetails);
			} else {
				allTableNames = getAllTableNames(connection, systemDetails.databaseType, systemDetails.instanceSchema);
			}
			metaDataRequestObject.connection = connection;
			metaDataRequestObject.tableNames = allTableNames;
			metaDataRequestObject.tableAttributesMap = allTableAttributesMap;
			metaDataRequestObject.systemId = Integer.parseInt(sysTypeId);
			metaDataRequestObject.environmentType = environmentType;
			metaDataRequestObject.schemaName = schemaName;
			
			//Get Table Attributes
			for (int i = 0; i < allTableNames.size(); i++) { 
				getAllTableAttributes(metaDataRequestObject,"TABLE");
			}
		} catch(Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during retrieval of MetaData from the System " + sysTypeId + "SysEnv :" + environmentType + "Exception: " + e);
			return false;
		} finally {
			try {
				if (connection != null) {
                    connection.close();
                }
			} catch(Exception exp) {
				//do nothing
			}
		}
		//Check the loaded metadata
		isConnectionSuccessful = checkConnection(metaDataRequestObject);
		return isConnectionSuccessful;
	}

	/**
	 * Lists base tables through DatabaseMetaData. A blank schema becomes the % pattern, and the
	 * schema is passed only for teradata, sqlserver and db2. For those and for sybase and
	 * SqlServerWindows, rows in the sys and INFORMATION_SCHEMA schemas are dropped and names read
	 * NAME (SCHEMA), such as ORDERS (dbo); other types get the bare name. On SQLException the
	 * names gathered so far are returned.
	 */
	private static List<String> getAllTableNames(Connection connection, String databaseType, String dbType) {
		List<String> allTableNames = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			if (dbType == null || dbType.trim().equalsIgnoreCase("")) {
                dbType = "%";
            }
			String types[] = {"TABLE"};
			if(databaseType.equalsIgnoreCase("teradata") || databaseType.equalsIgnoreCase("sqlserver") || databaseType.equalsIgnoreCase("db2")) {
				rs = databaseMetaData.getTables(null, dbType, "%", types);
			} else {
				rs = databaseMetaData.getTables(null, null, "%", types);
			}
			while (rs.next()) {
				if (databaseType.equalsIgnoreCase("teradata") || databaseType.equalsIgnoreCase("sqlserver") || 
						databaseType.equalsIgnoreCase("db2") || databaseType.equalsIgnoreCase("sybase") || databaseType.equalsIgnoreCase("SqlServerWindows")){ 
						if (!rs.getString("TABLE_SCHEM").equalsIgnoreCase("sys") && !rs.getString("TABLE_SCHEM").equalsIgnoreCase("INFORMATION_SCHEMA")){  
							allTableNames.add(rs.getString("TABLE_NAME") +" (" + rs.getString("TABLE_SCHEM") + ")");
						} 
					} else {
						allTableNames.add(rs.getString("TABLE_NAME"));
					}
			}
		} catch (SQLException sqlException) {
			logger.log(Priority.ERROR, "Exception occured during getAllTables ", sqlException);
		} finally {
			ADSConnectionPool.release(rs);
		}
		return allTableNames;
	}	


	

	/**
	 * Returns true when a pool connection can be obtained, and false when getting one throws. The
	 * connection is released either way.
	 */
	private boolean checkConnection(ObjectFilter req) {

		List connectorList = new ArrayList();

	
		boolean retValue = false;
		Connection sysConn = null;
		
		try {
			
			// The ObjectFilter argument plays no part; success means only that a repository pool
			// connection could be taken.
			sysConn =  ADSConnectionPool.getConnection();
			retValue = true;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error during insertSystemMetaData "
					+ e);
		} finally {
			ADSConnectionPool.release(sysConn);

		}

		return retValue;

	}

	/**
	 * Reads the column metadata of the selected tables, views and synonyms
	 * from the system and saves it in the mapping tool.
	 * 
	 * @param req
	 * @return boolean True, or false when a table or column save failed
	 */

	public boolean insertSelectedTabs(ObjectFilter req) {
		// checked exceptions are rethrown without being declared
		try {
		// Two phases. First the selected tables, views and synonyms are read from the source into
		// attribute maps on req, and errors there are only logged. Then the repository is written,
		// either by purging and inserting or by invalidating and upserting, tables before columns.
		// The environment ID comes from ColumnCatalog by system and schema name, and a non-numeric
		// answer throws before any work.
		String systemId = String.valueOf(req.systemId), objectType_Table = "TABLE", objectType_View = "VIEW",
        objectType_Synonyms = "SYNONYM", schemaName = req.schemaName, pswd =req.password,
        modifiedBy = req.modifiedBy;
		int environmentId = Integer.parseInt(new ColumnCatalog().getEnvironmentId(systemId, schemaName));
		Connection sysConn = null;
		boolean updatestatus = true;
		try {
			/*
			 * need to get the connection and set the includeSynonyms to false
			 */
			sysConn = getSystemConnection(systemId, schemaName, pswd);
			req.connection = sysConn;
			
			boolean isOracle = false;
			// On an Oracle connection synonyms are switched off while tables and views are read,
			// and switched back on only for the synonym pass when synonyms were requested.
			if (sysConn instanceof OracleConnection) {
				isOracle = true;
				((OracleConnection) sysConn).setIncludeSynonyms(false);
			} 
			//get the list of  columns for the given Tables 
			Map tableAttributes = getAllTableAttributes(req, objectType_Table);
			req.tableAttributes = tableAttributes;
			//get the list of  columns for the given views 
			Map viewAttributes = getAllTableAttributes(req, objectType_View);
			req.viewAttributes = viewAttributes;
			
			//get the list of  columns for the given Synonyms 
			if (isOracle && req.synonyms != null && req.synonyms.size() > 0) {
				((OracleConnection) sysConn).setIncludeSynonyms(true);
			}
			if (req.synonyms != null && req.synonyms.size() > 0) {
				// Setting synonymsIncluded makes the later helpers treat the synonym list entries
				// as ObjectReference objects rather than strings.
				req.synonymsIncluded = true;
				Map synonymAttributes = getAllTableAttributes(req, objectType_Synonyms);
				req.synonymAttributes = synonymAttributes;
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error occured while insertSelectedTabs()",e);
		} finally{
			// The source connection is closed here, before any repository work starts.
			if(sysConn != null ){
				try{
					sysConn.close();
				}catch(Exception e){
					//do nothing
				}
			}
		}
		Connection conn = null;
		try {

								
			// update the metadata
			updatesystemloadingtime(systemId, schemaName, modifiedBy);
			
			// Purge deletes stored columns and then tables together with their dependent records;
			// otherwise both are only invalidated, and the upsert helpers then update the rows
			// that match. Columns are handled first in both branches.
			if (req.purgeExisting) {
				/* delete the Columns meta data from mapping tool column table */
				deleteSystemTableColumn(systemId, schemaName, environmentId);
			} else {
				invalidateSystemEnvTableColumns(systemId, schemaName);
			}
			// conn is still null here, so deleteSystemTables opens and releases a connection of
			// its own.
			if (req.purgeExisting)
				/* delete the tables meta data from mapping tool table */
				deleteSystemTables(systemId, schemaName, environmentId, conn,
						false);
			else
				invalidateSystemEnvTables(systemId, schemaName);
			
			// The repository connection replaces the source connection in req, and every save
			// helper prepares its statements on req.connection.
			conn = ADSConnectionPool.getConnection(); 
			
			req.connection = conn;
			// manage the data 
			if (req.purgeExisting) {
				
				/* save tables metadata */
				updatestatus &= insertTableMetaData(req, objectType_Table);
				
				
			/* save views metadata */
				updatestatus &= insertTableMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					updatestatus &= insertTableMetaData(req, objectType_Synonyms);
				}
				
			} else {
				/*upsert tables metadata*/
				updatestatus &= upsertTableMetaData(req, objectType_Table);
				/*upsert views metadata*/
				updatestatus &= upsertTableMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					updatestatus &= upsertTableMetaData(req, objectType_Synonyms);
				}
				

			}
			
			// upsert the column data.
			if (req.purgeExisting) {
				// Columns are written after all tables, views and synonyms. &= does not
				// short-circuit, so every helper still runs after an earlier one returned false,
				// and updatestatus stays false once any helper reports a failure.
				updatestatus &= insertColumnMetaData(req, objectType_Table);				
				
				/* save columns metadata */
				updatestatus &= insertColumnMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					updatestatus &= insertColumnMetaData(req, objectType_Synonyms);
				}
				

			} else {
				updatestatus &= saveSystemTableMetadata(req, objectType_Table);
				updatestatus &= saveSystemTableMetadata(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					updatestatus &= saveSystemTableMetadata(req, objectType_Synonyms);
				}

			}

		} catch (Exception e) {
			// The exception is always rethrown after this; a normal return yields false only when
			// a save helper reported a failure. Only the message reaches DaoException.
			updatestatus = false;
			logger.log(Priority.ERROR, "Error occured while insertSelectedTabs()",e);
			throw new DaoException(e.getMessage());
		} finally {
			ADSConnectionPool.release(conn);

		}

		return updatestatus;
		} catch (Throwable undeclared) {
			// Catches everything, including the DaoException thrown above, and passes it on
			// unchanged so checked exceptions need no throws clause.
			throw rethrow(undeclared);
		}

	}

	
	

	/**
	 * Returns false when the batch or anything else fails, after logging it. An objectType other than TABLE,
	 * VIEW or SYNONYM leaves objectList null, and that failure is logged and reported the same way.
	 */
	private static boolean insertTableMetaData(ObjectFilter req,
			String objectType) {
		// Fresh insert of one table metadata row per object, all in one batch, with the same
		// timestamp for created and modified times. Synonym entries are ObjectReference objects:
		// owner HR and synonym EMP_SYN pointing at APP.EMP give the object name HR.EMP_SYN and the
		// stored owner text APP.EMP. Other entries must be strings.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		List objectList = null;
		boolean isSynonymsScenario = false;
		if(objectType.equalsIgnoreCase("TABLE"))
			objectList = req.tables;
		else if(objectType.equalsIgnoreCase("VIEW"))
			objectList = req.views;
		else if(objectType.equalsIgnoreCase("SYNONYM")){
			isSynonymsScenario = req.synonymsIncluded;
			objectList = req.synonyms;
		}
		Connection sysConn = req.connection;
		String modifiedBy = req.modifiedBy;
		String systemId = String.valueOf(req.systemId);
		String schemaName = req.schemaName;
		PreparedStatement pStmt = null;
		try {
			pStmt = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatafreshvalues"));	
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				String synonymOwner = "";
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
					synonymOwner = ref.getTableOwner() + "." + ref.getTableName();
				}else{
					objectName = (String)objectList.get(i);
				}
				String createCmd = "";
				String sDIFlag = "";
				String defaultChkFlag = "0";
				int systemLoadCount = 1;
				pStmt.setInt(1,Integer.parseInt(systemId));
				pStmt.setString(2,objectName);
				pStmt.setString(3,schemaName);
				pStmt.setString(4, createCmd);
				pStmt.setTimestamp(5, timeStamp);
				pStmt.setString(6,modifiedBy);
				pStmt.setTimestamp(7, timeStamp);
				pStmt.setString(8,modifiedBy);
				
				pStmt.setString(9,defaultChkFlag);
				pStmt.setString(10,objectType);
				pStmt.setString(11,null);

				pStmt.setInt(12, systemLoadCount);
				pStmt.setString(13,synonymOwner);
				pStmt.setString(14,sDIFlag);
				
				pStmt.addBatch();
				pStmt.clearParameters();

	
							}
			// One executeBatch covers every object; a failure is logged and reported as false, and
			// the statement is released either way.
			pStmt.executeBatch();

		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Error Occured while saving SYSTEM_TABLE_METADATA Using Batch Update",e);
			return false;
			
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during saving SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return false;
		}finally {
			ADSConnectionPool.release(pStmt);
		}
		return true;

	}
	
	
	/**
	 * Looks up each object by system, schema and name. Found rows are updated with status "0", and
	 * the rest are inserted. Returns false, after logging it, when anything fails.
	 */
	private static boolean upsertTableMetaData(ObjectFilter req,
			String objectType) {
		// Looks each object up by system, schema and name; matches are queued for update and the
		// rest for insert, with status "0" in both. The update batch executes before the insert
		// batch, and only after all objects are queued. Synonym entries are named the same way as
		// in insertTableMetaData.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		List objectList = null;
		Connection sysConn = req.connection;
		String modifiedBy = req.modifiedBy;
		String systemId = String.valueOf(req.systemId);
		String schemaName = req.schemaName;
		boolean isSynonymsScenario = false;
		if(objectType.equalsIgnoreCase("TABLE"))
			objectList = req.tables;
		else if(objectType.equalsIgnoreCase("VIEW"))
			objectList = req.views;
		else if(objectType.equalsIgnoreCase("SYNONYM")){
			isSynonymsScenario = req.synonymsIncluded;
			objectList = req.synonyms;
		}
		
		PreparedStatement pStmtQry = null;
		ResultSet rs = null;
		PreparedStatement pStmtUpd = null;
		PreparedStatement pStmtIns = null;
		String synonymOwner = "";
		try {
			pStmtQry = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidtname"));
			pStmtUpd = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmetadata"));
			pStmtIns = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatavalues"));
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				int statusFlag = 0;
				
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
					synonymOwner = ref.getTableOwner() + "." + ref.getTableName();
				}else{
					objectName = (String)objectList.get(i);
				}
				pStmtQry.setInt(1,Integer.parseInt(systemId));
				pStmtQry.setString(2,schemaName);
				pStmtQry.setString(3,objectName);
				rs = pStmtQry.executeQuery();
				if(rs.next()){
					statusFlag = 0;
					pStmtUpd.setTimestamp(1, timeStamp);
					pStmtUpd.setString(2, modifiedBy);
					pStmtUpd.setString(3, String.valueOf(statusFlag));
					pStmtUpd.setString(4, objectType);
					pStmtUpd.setInt(5, Integer.parseInt(systemId));
					pStmtUpd.setString(6, schemaName);
					pStmtUpd.setString(7, objectName);
					pStmtUpd.addBatch();
					pStmtUpd.clearParameters();
				}else{
					String createCmd = "";
					int systemLoadCount = 1;
					statusFlag = 0;
					// The insert binds the system ID at positions 1 and 3 and the schema at 2 and
					// 5, before the object name, timestamps and type.
					pStmtIns.setInt(1,Integer.parseInt(systemId));
					pStmtIns.setString(2,schemaName);
					pStmtIns.setInt(3,Integer.parseInt(systemId));
					pStmtIns.setString(4,objectName);
					pStmtIns.setString(5,schemaName);
					pStmtIns.setString(6, createCmd);
					pStmtIns.setTimestamp(7, timeStamp);
					pStmtIns.setString(8,modifiedBy);
					pStmtIns.setTimestamp(9, timeStamp);
					pStmtIns.setString(10,modifiedBy);
					pStmtIns.setString(11, String.valueOf(statusFlag));
					pStmtIns.setString(12, objectType);
					pStmtIns.setString(13,null);
					pStmtIns.setInt(14,systemLoadCount);
					pStmtIns.setString(15,synonymOwner);
					pStmtIns.setString(16,null);
					
					pStmtIns.addBatch();
					pStmtIns.clearParameters();
				}
		
					}
			pStmtUpd.executeBatch();
			pStmtIns.executeBatch();
		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Exception Occured during updating SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return false;
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during updating SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return false;
		}finally {
			ADSConnectionPool.release(pStmtQry);
			ADSConnectionPool.release(pStmtUpd);
			ADSConnectionPool.release(rs,pStmtIns);
			
		}
		return true;

	}
	
	

	/**
	 * This method is used to save the system table metadata into the mapping
	 * tool.
	 * 
	 * @param row
	 *            - Row from the file
	 * @param systemId
	 * @return True or False
	 */

	private static boolean insertTableRow(Hashtable row, String systemId,
			String schemaName, String modifiedBy, String viewFlag,
			List attributeList, PreparedStatement pStmt)
			 {
		// Queues one table update for an uploaded row on a statement the caller built from the
		// same attribute list. Four fixed values come first, then one value per optional attribute
		// in this fixed order, then system ID, schema and table name. With TABLE_DEF and
		// TABLE_COMMENTS present they take positions 5 and 6 and the key values 7 to 9. A blank
		// name writes REMARKS and returns false without touching the batch.
		Timestamp timeStamp = new Timestamp(new Date().getTime());

		boolean saveStatus = true;
		String tableName = (String) row.get("TABLE_NAME");
		if (tableName.trim().equalsIgnoreCase("")) {
			saveStatus = false;
			row.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
			return saveStatus;
		}
		try {
			/* default field */
			String defaultChkFlag = "0";

			pStmt.setTimestamp(1, timeStamp);
			pStmt.setString(2, modifiedBy);
			pStmt.setString(3, defaultChkFlag);
			// viewFlag carries the table type read from the stored row by the caller, TABLE when
			// none was stored.
			pStmt.setString(4, viewFlag);
			int index = 4;

			if (attributeList.contains("TABLE_DEF")) {
				pStmt.setString(++index, (String) row.get("TABLE_DEF"));
			}
			if (attributeList.contains("TABLE_SDI_FLAG")) {
				pStmt.setString(++index, (String) row.get("TABLE_SDI_FLAG"));
			}
			if (attributeList.contains("TABLE_SDI_CLASSIFICATION")) {
				String lookUpVal = (String) row
						.get("TABLE_SDI_CLASSIFICATION");
				// The classification name is turned into its master ID; a null result or "-1" is
				// stored as 0.
				String lookUpid = MastersBag.getId(
						MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
						lookUpVal);
				if (lookUpid != null && !"-1".equals(lookUpid))
					pStmt.setInt(++index, ApplicationUtil
							.parseInteger(lookUpid));
				else
					pStmt.setInt(++index, 0);
			}
			if (attributeList.contains("TABLE_SDI_DESCRIPTION")) {
				pStmt.setString(++index, (String) row.get("TABLE_SDI_DESCRIPTION"));
			}
			if (attributeList.contains("TABLE_COMMENTS")) {
				pStmt.setString(++index, (String) row.get("TABLE_COMMENTS"));
			}
			if (attributeList.contains("LOGICAL_TABLE_NAME")) {
				pStmt.setString(++index, (String) row.get("LOGICAL_TABLE_NAME"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION1")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION1"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION2")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION2"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION3")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION3"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION4")) {
				pStmt.setString(++index, (String) row
						.get("TABLE_USER_DEFINITION4"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION5")) {
				pStmt.setString(++index, (String) row
						.get("TABLE_USER_DEFINITION5"));
			}
			if (attributeList.contains("TABLE_USED_IN_GAP_ANALYTSIS")) {
				// Only 1.0, yes, 1, y and t, ignoring case, become Y; everything else, including a
				// missing value, becomes N.
				String gapFlag = row.get("TABLE_USED_IN_GAP_ANALYTSIS") != null ? row.get("TABLE_USED_IN_GAP_ANALYTSIS").toString(): "";
				gapFlag = (gapFlag.equalsIgnoreCase("1.0")
						|| gapFlag.equalsIgnoreCase("yes")
						|| gapFlag.equalsIgnoreCase("1")
						|| gapFlag.equalsIgnoreCase("y") || gapFlag
						.equalsIgnoreCase("t")) ? "Y" : "N";
				pStmt.setString(++index, gapFlag);

			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION6")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION6"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION7")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION7"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION8")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION8"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION9")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION9"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION10")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION10"));
			}
			if (attributeList.contains("FILE_TYPE")) {
				pStmt.setString(++index, (String) row.get("FILE_TYPE"));
			}
			
			if (attributeList.contains("TABLE_CLASS")) {
				pStmt.setString(++index, (String) row.get("TABLE_CLASS"));
			}
			
			if (attributeList.contains("TABLE_ALIAS")) {
				pStmt.setString(++index, (String) row.get("TABLE_ALIAS"));
			}
			
			pStmt.setInt(++index, Integer.parseInt(systemId));
			pStmt.setString(++index, schemaName);
			pStmt.setString(++index, tableName);
			pStmt.addBatch();

		} catch (SQLException e) {
			// A SQLException replaces REMARKS with its message, while any other exception appends
			// its message to the text already there.
			saveStatus = false;
			logger.log(Priority.ERROR,
					"Exception Occured during saving SYSTEM_TABLE_METADATA"
							+ e.getMessage(), e);
			row.put("REMARKS", e.getMessage());
		} catch (Exception e) {
			saveStatus = false;
			logger.log(Priority.ERROR,
					"Exception Occured during saving SYSTEM_TABLE_METADATA"
							+ e.getMessage(), e);
			String remarks = (String) row.get("REMARKS");
			remarks = remarks == null ? "" : remarks;
			row.put("REMARKS", remarks + " " + e.getMessage());
		} finally {
			// STM_ID is removed from the row on every path, success or failure.
			if (row.containsKey("STM_ID")) {
				row.remove("STM_ID");
			}
		}

		return saveStatus;

	}

	// ======================================================================================

	private static boolean insertColumnMetaData(ObjectFilter req,
			String objectType) {
		// Fresh insert of column rows for each object, 37 parameters per column, in one batch.
		// Columns come from the attribute map under the key the object list gives, with synonyms
		// keyed owner.synonym. An object missing from the map gives a null list; the exception is
		// caught and false returned before the batch executes.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		PreparedStatement pStmt = null;
		Connection sysConn = req.connection;
		boolean isSynonymsScenario = false;

		List objectList = null;
		Map objectAttributesMap = null;
		if(objectType.equalsIgnoreCase("TABLE")){
			objectList = req.tables;
			objectAttributesMap = req.tableAttributes;
		}
		else if(objectType.equalsIgnoreCase("VIEW")){
			objectList = req.views;
			objectAttributesMap = req.viewAttributes;
		}else if(objectType.equalsIgnoreCase("SYNONYM")){
			objectList = req.synonyms;
			objectAttributesMap = req.synonymAttributes;
			isSynonymsScenario = req.synonymsIncluded;
		}
		try {
			pStmt = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblcolmetadatafreshvalues"));
			int systemId = req.systemId;
			String schemaName = req.schemaName;
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
				}else{
					objectName = (String)objectList.get(i);
				}
				List colList = (List) objectAttributesMap.get(objectName);
				
				String tableName = objectName;
				req.currentObjectName = tableName;
				for (int j = 0; j < colList.size(); j++) {

					ColumnMetaData  cmd = (ColumnMetaData)colList.get(j);
					String columnName = cmd.columnName;
					String columnTypeName = cmd.dataType;
					// Values map by position, not by local name: cmd.dataType goes to parameter 3
					// and cmd.columnType to 4, while the precision field, which
					// getAllTableAttributes fills from COLUMN_SIZE, becomes the size at 5 and the
					// scale field becomes the precision at 20.
					String dataType = cmd.columnType;
					String colSize = cmd.precision + "";
					String precision = cmd.scale + "";
					boolean isNull = cmd.nullable;
					// defaultValue holds either the column comment or COLUMN_DEF, depending on
					// whether getAllTableAttributes was asked for comments.
					String columnDef = cmd.defaultValue;
					String ordinalPosition = cmd.position;
					String remarksCol = cmd.remarks;
					
					String classification = cmd.classification;
					String format = cmd.format;
					String pattern = cmd.pattern;
					String description = cmd.description;
					String unitOfMeasure = cmd.unit;
					
					String modifiedBy = req.modifiedBy;

					String columnSize = colSize;
					String isNullable = "N";
					if (isNull) {
						isNullable = "Y";
					}
					
					String systemFname = "";
					String iccDataType = "";  
					
					// insert the data
					pStmt.setString(1, tableName);
					pStmt.setString(2, columnName);

					pStmt.setString(3, columnTypeName);
					pStmt.setString(4, dataType);

					pStmt.setString(5, columnSize);
					pStmt.setString(6, "");
					pStmt.setString(7, systemFname);

					pStmt.setString(8, columnDef);

					// system table METADATA specific
					pStmt.setInt(9, systemId);
					pStmt.setString(10, schemaName);
					pStmt.setString(11, "");
					pStmt.setTimestamp(12, timeStamp);
					pStmt.setString(13, modifiedBy);
					pStmt.setTimestamp(14, timeStamp);
					pStmt.setString(15, modifiedBy);

					pStmt.setString(16, isNullable);
					pStmt.setString(17, iccDataType);
					pStmt.setString(18, "");
					pStmt.setString(19, "");
					pStmt.setString(20, precision);
					pStmt.setString(21, remarksCol);
					pStmt.setString(22, "N");
					pStmt.setString(23, classification);
					pStmt.setString(24, pattern);
					pStmt.setString(25, format);
					pStmt.setString(26, unitOfMeasure);
					pStmt.setString(27, description);
					pStmt.setString(28, "N");
					pStmt.setString(29, null);
					pStmt.setInt(30, 1);
					// Insert order is the zero-based list index, so the third column gets 2, while
					// the source's ordinal position goes in separately at 32.
					pStmt.setInt(31, j);
					pStmt.setString(32, ordinalPosition);
					pStmt.setString(33, "");
					pStmt.setString(34, "");
					pStmt.setString(35, "");
					pStmt.setString(36, "");
					pStmt.setString(37, "");
					
					pStmt.addBatch();
					pStmt.clearParameters();
				}

			}

			pStmt.executeBatch();
	
		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Exception Occured during SYSTEM_TABLE_COLUMNS_METADATA"+ e.getMessage(),e);
			return false;
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during SYSTEM_TABLE_COLUMNS_METADATA"+ e.getMessage(),e);
			return false;
			
		}finally {
			ADSConnectionPool.release(pStmt);
		}

		return true;
	}


	/**
	 * Saves the System Table Metadata into the Column system table.
	 * Existing columns are updated, new columns are inserted and tables without columns are invalidated.
	 * @param objectFilter
	 * @param objectOption
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	private static boolean saveSystemTableMetadata(ObjectFilter objectFilter, String objectOption) {
		// One timestamp covers every row of the call. A table whose map entry is an empty list is
		// invalidated instead of having columns written, but a table with no map entry gives a
		// null list, and that exception is not a SQLException, so it leaves this method.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		PreparedStatement selectPreparedStatement=null, updatePreparedStatement=null, insertPreparedStatement=null, invalidateStatement=null;
		ResultSet resultSet=null;
		boolean synonymExists = false;
		List objList = null;
		Map metaDataMap = null;
		Connection connection = objectFilter.connection;
		if(objectOption.equalsIgnoreCase("TABLE")){
			objList = objectFilter.tables;
			metaDataMap = objectFilter.tableAttributes;
		}else if(objectOption.equalsIgnoreCase("VIEW")){
			objList = objectFilter.views;
			metaDataMap = objectFilter.viewAttributes;
		}else if(objectOption.equalsIgnoreCase("SYNONYM")){
			synonymExists = objectFilter.synonymsIncluded;
			objList = objectFilter.synonyms;
			metaDataMap = objectFilter.synonymAttributes;
		}
		
		 try{
			 selectPreparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblcolmeatada"));
			 updatePreparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtallsystblmetadata"));
			 insertPreparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatallvalues"));
			 // Unlike its neighbours this statement is inline SQL; it sets valid to 0 for each
			 // table that came back with no columns.
			 invalidateStatement = connection.prepareStatement("UPDATE SYSTEM_TABLE_METADATA SET valid = 0 WHERE system_id = ? AND system_env_name = ? AND table_name = ?");			 
			 int systemId = objectFilter.systemId;
			 String systemEnvName = objectFilter.schemaName;
			 for (int i = 0; i < objList.size(); i++) {
				 String actualTableName = null;
				 // For synonyms the list holds ObjectReference entries, and the map key is built
				 // as owner + "." + name (for example "HR" and "EMP" give "HR.EMP"). It must match
				 // the keys of synonymAttributes exactly.
				 if(synonymExists){
					ObjectReference objectReference = (ObjectReference)objList.get(i);
					actualTableName = objectReference.getOwner()+"."+objectReference.getName();
				 }else{
					actualTableName = (String)objList.get(i);
				 }
			 	List metaDataList = (List)metaDataMap.get(actualTableName);
			 	objectFilter.tableName = actualTableName;
				if(metaDataList.size()>0){
					for (int colIdx = 0; colIdx < metaDataList.size(); colIdx++) {
						ColumnMetaData columnMetaData = (ColumnMetaData)metaDataList.get(colIdx);
						String columnName = columnMetaData.columnName;
						String columnType = columnMetaData.dataType;
						String javaColumnType = columnMetaData.javaColumnType;
						String columnLength = ""+columnMetaData.precision;
						String columnPrecision = ""+columnMetaData.precision;
						boolean columnNullable = columnMetaData.nullable;
						String columnMetaTableDescription = columnMetaData.remarks;
						String actual_table_name = objectFilter.tableName;
						// The lookup is by system, environment, table and column; a hit queues an
						// update and a miss queues an insert.
						selectPreparedStatement.setInt(1, systemId);
						selectPreparedStatement.setString(2, systemEnvName);
						selectPreparedStatement.setString(3,actual_table_name);
						selectPreparedStatement.setString(4, columnName);
						resultSet = selectPreparedStatement.executeQuery();
						if(resultSet.next()){
							String displayName = columnMetaData.displayName;
							String displayColLength = columnMetaData.displayLength;
							String displayColPrecision = columnMetaData.displayPrecision;
							String displayColType = columnMetaData.displayType;
							String displayColType2 = columnMetaData.displayDataType;	
							String user=objectFilter.modifiedBy;
							String colNullable="N";
							if(columnNullable)
								colNullable = "Y";
							// The update has 17 parameters and ends with the four key values;
							// length and precision are both taken from the precision field.
							updatePreparedStatement.setString(1, columnType);
							updatePreparedStatement.setString(2, javaColumnType);
							updatePreparedStatement.setString(3, columnLength);
							//System Display Attributes
							updatePreparedStatement.setString(4, displayName);
							updatePreparedStatement.setString(5, displayColLength);
							updatePreparedStatement.setString(6, displayColPrecision);
							updatePreparedStatement.setString(7, displayColType);
							updatePreparedStatement.setString(8, displayColType2);
							updatePreparedStatement.setString(9, colNullable);
							updatePreparedStatement.setTimestamp(10, timeStamp);
							updatePreparedStatement.setString(11, user);
							updatePreparedStatement.setString(12, columnMetaTableDescription);
							updatePreparedStatement.setString(13, columnPrecision);
							updatePreparedStatement.setInt(14, systemId);
							updatePreparedStatement.setString(15, systemEnvName);
							updatePreparedStatement.setString(16, actualTableName);	
							updatePreparedStatement.setString(17, columnName);	
							updatePreparedStatement.addBatch();
							updatePreparedStatement.clearParameters();
						}else{
							String displayName = columnMetaData.displayName;
							String displayColLength = columnMetaData.displayLength;
							String displayColPrecision = columnMetaData.displayPrecision;
							String displayColType = columnMetaData.displayType;
							String displayColType2 = columnMetaData.displayDataType;
							String user=objectFilter.modifiedBy;
							String displayDescription= columnMetaData.displayDescription;
							String colNullable="N";
							if(columnNullable)
								colNullable = "Y";
							// The insert has 40 parameters: system and environment appear twice,
							// the table name twice, and colIdx, the zero-based position in the
							// source list, is the insert order at 34.
							insertPreparedStatement.setInt(1, systemId);
							insertPreparedStatement.setString(2, systemEnvName);
							insertPreparedStatement.setString(3, actualTableName);
							insertPreparedStatement.setString(4, actualTableName);
							insertPreparedStatement.setString(5, columnName);
							insertPreparedStatement.setString(6, columnType);
							insertPreparedStatement.setString(7, javaColumnType);
							insertPreparedStatement.setString(8, columnLength);
							insertPreparedStatement.setString(9, "");
							insertPreparedStatement.setString(10, "");
							insertPreparedStatement.setString(11, "N");
							insertPreparedStatement.setInt(12, systemId);
							insertPreparedStatement.setString(13, systemEnvName);
							insertPreparedStatement.setString(14, "");
							insertPreparedStatement.setTimestamp(15, timeStamp);
							insertPreparedStatement.setString(16, user);
							insertPreparedStatement.setTimestamp(17, timeStamp);
							insertPreparedStatement.setString(18, user);
							insertPreparedStatement.setString(19, colNullable);
							insertPreparedStatement.setString(20, "");
							insertPreparedStatement.setString(21, "");
							insertPreparedStatement.setString(22, "");
							insertPreparedStatement.setString(23, columnPrecision);
							insertPreparedStatement.setString(24, displayColLength);
							insertPreparedStatement.setString(25, "N");
							insertPreparedStatement.setString(26, displayColType2);
							insertPreparedStatement.setString(27, displayColType);
							insertPreparedStatement.setString(28, displayColPrecision);
							insertPreparedStatement.setString(29, displayName);
							insertPreparedStatement.setString(30, displayDescription);
							insertPreparedStatement.setString(31, "N");
							insertPreparedStatement.setString(32, null);
							insertPreparedStatement.setInt(33, 1);
							insertPreparedStatement.setInt(34, colIdx);
							insertPreparedStatement.setString(35, columnMetaTableDescription);
							insertPreparedStatement.setString(36, "");
							insertPreparedStatement.setString(37, "");
							insertPreparedStatement.setString(38, "");
							insertPreparedStatement.setString(39, "");
							insertPreparedStatement.setString(40, "");
							insertPreparedStatement.addBatch();
							insertPreparedStatement.clearParameters();
						}
					}
				}else{
					invalidateStatement.setInt(1, systemId);
					invalidateStatement.setString(2, systemEnvName);
					invalidateStatement.setString(3, actualTableName);
					invalidateStatement.addBatch();
					invalidateStatement.clearParameters();
				}
			  }
			 // All three batches run only after every table has been visited, in the order update,
			 // insert, invalidate. If one batch throws, the later ones never run, and the
			 // exception is logged and false returned.
			 updatePreparedStatement.executeBatch();
			 insertPreparedStatement.executeBatch();
			 invalidateStatement.executeBatch();
	     } 
		 catch (BatchUpdateException e) {
			 logger.log(Priority.ERROR, "Exception Occured during saving SYSTEM_TABLE_METADATA"+e.getMessage(),e);
			 return false;
		}
		 catch (SQLException e) {
			 logger.log(Priority.ERROR, "Exception Occured during saving SYSTEM_TABLE_METADATA"+e.getMessage(), e);
			 return false;
		} finally {
			 ADSConnectionPool.release(selectPreparedStatement);
			 ADSConnectionPool.release(updatePreparedStatement);
			 ADSConnectionPool.release(resultSet, insertPreparedStatement);
			 ADSConnectionPool.release(invalidateStatement);
		}
		 return true;
	}
	
	
	/**
	 * Updates the loading time and the user of the system environment.
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return boolean
	 */
	public static boolean updatesystemloadingtime(String systemId, String env,String loginId){
			
			// Stamps the environment's last loading time and user. The time comes from
			// CommonDao.getDateTime, not the local clock. Returns true when at least one row
			// changed; a SQLException gives false, while a non-numeric system ID throws
			// NumberFormatException to the caller.
			Connection connection = null;
			PreparedStatement insertPreparedStatement = null;
			boolean isUpdateDone = false;
			CommonDao commonDao = new CommonDao();
			Timestamp timeStamp = commonDao.getDateTime();
			try {
				connection = ADSConnectionPool.getConnection();
				insertPreparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsysconenv"));
				insertPreparedStatement.setTimestamp(1, timeStamp);
				insertPreparedStatement.setString(2, loginId);
				insertPreparedStatement.setString(3, env);
				insertPreparedStatement.setInt(4, Integer.parseInt(systemId));
				int affectedRows = insertPreparedStatement.executeUpdate();
				isUpdateDone = affectedRows > 0;
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception Occured during Adding a new User", e);
			} finally {
				ADSConnectionPool.release(null, insertPreparedStatement,
						connection);
			}
		
		return isUpdateDone;
	}
	
		
		
	/**
	 * Gets the loading details of the system in the environment.
	 * @param systemId
	 * @param env
	 * @return SystemLoad, or null if none is found
	 **/
	
	public SystemLoad getSystemDetails(String systemId, String env){
		// Reads the loading record by column position from the first row only. Returns null when
		// there is no row or a SQLException occurs.
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet=null;
		
		try{
			connection = ADSConnectionPool.getConnection();
			preparedStatement =connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltsysdataldingwhrsiidename"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			resultSet = preparedStatement.executeQuery();
			SystemLoad systemLoad = new SystemLoad();
			if (resultSet != null && resultSet.next()) {
				int sId = resultSet.getInt(1);
				String systemEnv = resultSet.getString(2);
				String lastLoadingTime= resultSet.getString(3);
				String updatedUser= resultSet.getString(4);
				systemLoad.setLastLoadingTime(lastLoadingTime);
				systemLoad.setUpdatedUser(updatedUser);

				systemLoad.setSystemId(""+sId);
				systemLoad.setSystemEnv(systemEnv);
				return systemLoad;
			}
		}catch(SQLException sqle){
			logger.log(Priority.ERROR, "Exception Occured during Adding a new User"+sqle.getMessage());
		}
		finally {
			ADSConnectionPool.release(resultSet, preparedStatement, connection);
		}
	return null;
}
		
	/**
	 * Get the available tables from the system. 
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getAvailableTables(String systemId, String env, String loginId) {
		List tableList = null;
		Connection connection = null;
		ObjectFilter objectFilter = null;
		// A failure anywhere, including a missing system record, is logged and null is returned,
		// since tableList starts as null.
		try {
			objectFilter = getSystemDetails1(systemId, env);
			connection =  getSystemConnection(systemId, env);
			// Oracle systems are listed with the full ObjectFilter. Every other type, including a
			// null databaseType, goes through the generic name lookup with only type and schema.
			if(objectFilter.databaseType!=null&&objectFilter.databaseType.equalsIgnoreCase("oracle")){
				tableList = getAllTables(connection, objectFilter);
			}else{
				tableList = getAllTableNames(connection, objectFilter.databaseType,objectFilter.schemaName);
			}
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured in getAvailableTables ", exception);
		}
		finally{
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tableList;
	}
	
	/**
	 * Get the available views from the system. 
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getAvailableViews(String systemId, String env, String loginId) {
		
		// getSystemDetails1 runs outside the try but handles its own SQLException. A null record
		// or database type makes the comparison throw inside the try, which is logged and answered
		// with null.
		Connection connection = null;
		List viewsList = null;
		ObjectFilter objectFilter = getSystemDetails1(systemId,env);
		try  {
			connection = getSystemConnection(systemId, env);
			if(objectFilter.databaseType.equalsIgnoreCase("oracle")){
				viewsList = getAllOracleViews(connection, objectFilter);
			}else{
				viewsList = getAllViews(connection, objectFilter.databaseType,objectFilter.schemaName);
			}
		
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in getAvailableViews "+e);			
		}
		finally{
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					
				}
			}
		}
		
		return viewsList;
	}
	
	/**
	 * Get the existing valid synonyms from the system. 
	 * @param systemId
	 * @param env
	 * @return List
	 */
	public List getExistingSynonyms(String systemId, String env){
		// Each stored name is split at its last dot into prefix and synonym name and combined with
		// ACTUAL_TABLE_NAME: HR.EMP_SYN with actual APP.EMP becomes EMP_SYN
		// (HR)(APP.EMP)(SYNONYM). Names without a dot are listed as stored.
		List existingTablesList = new ArrayList();
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedstatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			preparedstatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdt"));		
			preparedstatement.setInt(1, Integer.parseInt(systemId));
			preparedstatement.setString(2, env);
			resultSet = preparedstatement.executeQuery();
			while (resultSet.next()) {
				String tables = resultSet.getString("TABLE_NAME");
				int syNameIndex = tables.lastIndexOf(".");
				String tableName = tables;
				if(syNameIndex!=-1){
					 String synonymPrefix = tables.substring(0,syNameIndex);
					 String synonymName = tables.substring(syNameIndex+1);
					 tableName = synonymName+" ("+ synonymPrefix + ")"+"("+resultSet.getString("ACTUAL_TABLE_NAME")+")(SYNONYM)";
				}
				existingTablesList.add(tableName);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingSynonyms", e);
		} finally {
			ADSConnectionPool.release(resultSet, preparedstatement, connection);
	}
		return existingTablesList;
		}
	
	
	/**
	 * Get the existing valid tables from the system. 
	 * @param systemId
	 * @param env
	 * @return List
	 */
	public List getExistingTables(String systemId, String env,String includeInvalid){
		// Names are split at the last dot, so A.B.C is listed as C (A.B); names without a dot are
		// listed unchanged. A failure leaves the list as far as it was filled.
		List existingTablesList = new ArrayList();
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedstatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			preparedstatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdtwhrsidnam"));		
			preparedstatement.setInt(1, Integer.parseInt(systemId));
			preparedstatement.setString(2, env);
			resultSet = preparedstatement.executeQuery();
			while (resultSet.next()) {
				String tables = resultSet.getString("TABLE_NAME");
				int syNameIndex = tables.lastIndexOf(".");
				String tableName = tables;
				if(syNameIndex!=-1){
					 String synonymPrefix = tables.substring(0,syNameIndex);
					 String synonymName = tables.substring(syNameIndex+1);
					 tableName = synonymName+" ("+ synonymPrefix + ")";
				}
				existingTablesList.add(tableName);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingTables ", e);
		} finally {
			ADSConnectionPool.release(resultSet, preparedstatement, connection);
		}
		return existingTablesList;
	}
	
	/**
	 * deletes the system table metadata of the given system and environment.
	 * @param systemId
	 * @param env
	 * @param tableId
	 * @return
	 */
	public static boolean deleteSystemTables(String systemId, String env, int tableId) {
		// Short form that opens and releases its own connection, since it passes a null connection
		// with reuse off.
		return deleteSystemTables(systemId, env, tableId, null, false);
	}
	
	/**
	 * deletes the system table metadata of the given system and environment.
	 * @param systemId
	 * @param env
	 * @param tableId
	 * @return
	 */
	public static boolean deleteSystemTables(String systemId, String env, int tableId, Connection connection, boolean reuseConnection) {
		// Deletes dependent data before the table rows: key values, test case counts and table
		// references, then the stored rows for the system, environment and ID. With reuse on and a
		// connection given, everything runs on the caller's connection, which stays open;
		// otherwise a pool connection is taken, the flag is cleared so the helpers and finally
		// treat it as owned here, and it is released. Returns true only if the final delete
		// changed rows; any exception gives false.
		boolean isDeleted = false;
		PreparedStatement preparedStatement = null;
		TestCaseCounter  testCaseCounter = new TestCaseCounter();
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			DatabaseUtil.deleteEnvironmentKeyValues(Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), systemId, env, true, connection, reuseConnection);
			testCaseCounter.deleteForEnvironment(systemId, env, connection, reuseConnection);
			WorkflowNotifier workflowNotifier = new WorkflowNotifier();
			workflowNotifier.deleteTableReferences(tableId, connection, reuseConnection);
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltsystblmtdtwhrsidename"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			preparedStatement.setInt(3, tableId);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured during deleteSystemTables ", exception);
			return false;
		}finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return isDeleted;
	}
	
	
	/**
	 * deletes all the system tables of the given system and environment.
	 * @param systemId
	 * @param env
	 * @return
	 */
	public static boolean deleteAllSystemTables(String systemId, String env) {
		// Collects the environment's table IDs, deletes their key values and the environment's
		// test case counts on the same connection, then deletes every table row for the system and
		// environment. true means that last delete changed rows.
		boolean isDeleted = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		TestCaseCounter  testCaseCounter = new TestCaseCounter();
		try{
			connection = ADSConnectionPool.getConnection();
			ColumnCatalog columnCatalog = new ColumnCatalog(); 
			List columnList = columnCatalog.getTableIds(systemId, env, connection, true);
			KeyValueDao keyValueDao = new KeyValueDao();
			keyValueDao.deleteKeyValues(columnList, AMMObjectTypes.SM_TABLE_ID, connection, true);
			testCaseCounter.deleteForEnvironment(systemId, env, connection, true);
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltallsystblmtdtwhrsidename"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured during deleteAllSystemTables ", exception);
			return false;
		}finally{
			ADSConnectionPool.release(null, preparedStatement, connection);
		}
		return isDeleted;
	}
	
	/**
	 * Invalidating the Tables based on the env and systemId.
	 * @param systemId
	 * @param env
	 * @return boolean
	 */
	public static boolean invalidateSystemEnvTables(String systemId, String env) {
		// Invalidates rather than deletes all table rows of the environment; true when any row
		// changed, false on no match or any exception.
		boolean isChangesMade = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try{
			connection = ADSConnectionPool.getConnection();
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmetsetvalidzero"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			int affectedRows = preparedStatement.executeUpdate();
			isChangesMade = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during invalidateSystemEnvTables", exception);
			return false;
		}finally{
			ADSConnectionPool.release(null, preparedStatement, connection);
		}
		return isChangesMade;
	}
	
	/**
	 * deletes all the columns of the Table or view.
	 * @param systemId
	 * @param env
	 * @param columnId
	 * @return
	 */
	public static boolean deleteSystemTableColumn(String systemId, String env, int columnId) {
		// Short form that opens and releases its own connection.
		return deleteSystemTableColumn(systemId, env, columnId, null, false);
	}
	
	
	/**
	 * deletes all the columns of the Table or view.
	 * @param systemId
	 * @param env
	 * @param columnId
	 * @return
	 */
	public static boolean deleteSystemTableColumn(String systemId, String env, int columnId, Connection connection, boolean reuseConnection) {
		// Clears column key values, column indexes, code set associations and column references
		// before deleting the column rows, sharing one connection through the reuse flag as
		// deleteSystemTables does. The helpers report through their own RequestStatus or logging,
		// and the delete runs after them regardless. Returns true only if rows were deleted, false
		// on any exception.
		boolean isDeleted = false; 
		PreparedStatement preparedStatement = null;
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			DatabaseUtil.deleteEnvironmentKeyValues(Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), systemId, env, false, connection, reuseConnection); 
			deleteAllIndexesForTablesByEnv(columnId, connection, reuseConnection);
			deleteAllCodeSetAsscoicationsByEnv(columnId, connection, reuseConnection);
			WorkflowNotifier workflowNotifier = new WorkflowNotifier();
			workflowNotifier.deleteColumnReferences(columnId, connection, reuseConnection);
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltsystblcolmtdtwhrsid"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			preparedStatement.setInt(3, columnId);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteSystemTableColumn ", exception);
			return isDeleted;
		} 
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return isDeleted;
	}
	
	
	
	/**
	 * Deletes the environment's column indexes and then any indexes left orphaned, both keyed by
	 * the index and column object type IDs. requestSuccess is set only after both statements ran;
	 * a failure records the message and stack text instead.
	 */
	public static RequestStatus deleteAllIndexesForTablesByEnv(int columnId, Connection connection, boolean reuseConnection){
		RequestStatus<Boolean> requestStatus = new RequestStatus<Boolean>();
		PreparedStatement preparedStatement = null;		
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			
			//deleting the column indexes of the environment
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.dao.indexdao.deletecolumnindexesbyenvid"));
			preparedStatement.setString(1, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(2, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.setInt(3, columnId);
			preparedStatement.executeUpdate();
			// The first statement is released before the variable is reused, because finally
			// releases only the statement the variable holds at the end.
			ADSConnectionPool.release(preparedStatement);
			
			//Deleting orphan indexes.
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.util.systemenvironmentdao.deleteorphanindexes"));
			preparedStatement.setString(1, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(2, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.executeUpdate();
			requestStatus.setRequestSuccess(true);
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteAllIndexesForTablesByEnv ", exception);
			requestStatus.setStatusMessage(exception.getMessage());
			requestStatus.setStatusDescription(ApplicationUtil.printStackTrace(exception.getStackTrace()));
		}
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return requestStatus;
	}
	
	public static RequestStatus deleteAllCodeSetAsscoicationsByEnv(int columnId, Connection connection, boolean reuseConnection){
		// Removes the environment's column code set configurations; success, or the failure
		// message and stack text, is returned in the RequestStatus.
		RequestStatus<Boolean> requestStatus = new RequestStatus<Boolean>();
		PreparedStatement preparedStatement = null;		
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			preparedStatement = connection.prepareStatement(SqlResourceLoader.getQuery("com.ads.configurations.dao.configurationdao.deletecodesetconfigurationByEnvId"));
			preparedStatement.setString(1, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.setInt(2, columnId);
			preparedStatement.executeUpdate();
			requestStatus.setRequestSuccess(true);
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteSystemTableColumn ", exception);
			requestStatus.setStatusMessage(exception.getMessage());
			requestStatus.setStatusDescription(ApplicationUtil.printStackTrace(exception.getStackTrace()));
		}
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return requestStatus;
	}
	
	


	// Uses the given connection only when useGivenConnection is set and a connection is passed; otherwise opens and releases its own
	public static RequestStatus deleteInvalidColCodeSetAsscoicationsByEnv(int envId, Connection connection, boolean useGivenConnection) {
		RequestStatus status = new RequestStatus();
		PreparedStatement pstmt = null;
		try {
			if(!useGivenConnection || connection == null) {
				connection = ADSConnectionPool.getConnection();
				useGivenConnection = false;
			}
			pstmt = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.configurations.dao.configurationdao.deleteinvalidcolcodesetconfigbyenvid"));
			pstmt.setString(1, AMMObjectTypes.SM_COLUMN_ID);
			pstmt.setInt(2, envId);
			pstmt.executeUpdate();
			status.setRequestSuccess(true);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during deleteInvalidColCodeSetAsscoicationsByEnv ", e);
			status.setStatusMessage(e.getMessage());
			status.setStatusDescription(ApplicationUtil.printStackTrace(e.getStackTrace()));
			// Returning from catch still runs finally, so the statement and an owned connection
			// are released.
			return status;
		} finally {
			ADSConnectionPool.release(pstmt);
			if(!useGivenConnection) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	/**
	 * Lists stored views of the environment named by uid, splitting at the first dot:
	 * SALES.V_ORDERS becomes V_ORDERS (SALES)(VIEW), and A.B.C becomes B.C (A)(VIEW), unlike the
	 * last-dot split used for tables and synonyms. Names without a dot become NAME(VIEW).
	 */
	public List getExistingViews(String systemId, String uid, String password) {
		List existingViews = new ArrayList();
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement preStatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			String sqlExist = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdtwhrsidenametype");
			preStatement = connection.prepareStatement(sqlExist);
			preStatement.setInt(1, Integer.parseInt(systemId));
			preStatement.setString(2, uid);		
			rs = preStatement.executeQuery();
			String vName, newVName = "";
			String vOwner;
			while(rs.next()){
				vName = rs.getString("TABLE_NAME");
				int ind = vName.indexOf(".");
				if(ind != -1) {
					vOwner = vName.substring(0,ind);
					vName = vName.substring(ind+1);
					newVName = vName + " (" + vOwner + ")(VIEW)";	
				}
				else
					newVName = vName + "(VIEW)";

				existingViews.add(newVName);
			}
		} catch (SQLException sqle) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingViews ",sqle);						
		}
		finally {
			ADSConnectionPool.release(rs, preStatement, connection);
		}
		return existingViews;
	}

	//List - TableName, For Oracle only
	private static List<String> getAllTables(Connection connection, ObjectFilter objectFilter){
		// Oracle only. Lists tables from ALL_TABLES and then synonyms from ALL_SYNONYMS, skipping
		// the built-in owners named in each query, and restricts both to objectFilter.owner when
		// it is set. Tables read NAME (OWNER) and synonyms OWNER.SYNONYM (TABLE_OWNER.TABLE)
		// (SYNONYM). Errors leave the list as far as it got, and finally releases the connection
		// passed in as well as the statement.
		List tables = new ArrayList();
		Statement statement = null;
		ResultSet rs = null;
		String schemaName = "";
		try {
			statement = connection.createStatement();

			if(objectFilter.schemaName != null) {
				schemaName = objectFilter.schemaName.toUpperCase();
			}

			String sql = "SELECT OWNER, TABLE_NAME FROM ALL_TABLES WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','PUBLIC','APEX_040100','FLOWS_020100')";
			schemaName = objectFilter.owner;
			// The owner is uppercased and its single quotes are doubled before it goes into the
			// query text: o'neil becomes 'O''NEIL'.
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
				sql = sql + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sql);
			while (rs.next() ) { 
				tables.add(rs.getString("TABLE_NAME") + " (" + rs.getString("OWNER") + ")");
			}

			String sqlSyn = "SELECT OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','APEX_040100','PUBLIC','FLOWS_020100')";
			// schemaName still holds the owner value set for the table query, so the synonym query
			// gets the same filter.
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
				sqlSyn = sqlSyn + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sqlSyn);
			while (rs.next() ) { 
				tables.add(rs.getString("OWNER") + "." + rs.getString("SYNONYM_NAME") + " (" + rs.getString("TABLE_OWNER") + "." + rs.getString("TABLE_NAME") + ") (SYNONYM)");
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllTables ",e);
		}
		finally {	
			ADSConnectionPool.release(rs, statement, connection);
		}
		return tables;
	}

	/**
	 * Oracle views from ALL_VIEWS, with the same owner exclusions and owner filter as
	 * getAllTables, listed as NAME (OWNER)(VIEW). Unlike getAllTables it releases only the result
	 * set and statement, so the caller's connection stays open.
	 */
	private static List getAllOracleViews(Connection connection, ObjectFilter objectFilter){
		List views = new ArrayList();
		Statement statement = null;
		ResultSet rs = null;
		String schemaName = "";
		String sql = null;

		try {
			statement = connection.createStatement();

			if(objectFilter.schemaName != null) {
				schemaName = objectFilter.schemaName.toUpperCase();
			}
			schemaName = objectFilter.owner;
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
			}


			sql = "SELECT OWNER, VIEW_NAME FROM ALL_VIEWS WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','PUBLIC','APEX_040100','FLOWS_020100')";
			if(schemaName != null && schemaName.trim().length() > 0) {
				sql = sql + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sql);			
			while (rs.next() ) { 
				views.add(rs.getString("VIEW_NAME") + " (" + rs.getString("OWNER") + ")(VIEW)");
			}
		} catch (Exception e) {

			logger.log(Priority.ERROR, "Exception occured in getAllViews ",e);
		}
		finally {
			ADSConnectionPool.release(rs, statement);
		}
		return views;
	}

	// get all views except for oracle
	private static List getAllViews(Connection connection, String type, String schemaName){
		// Views for other databases through DatabaseMetaData. A blank schema becomes %, and the
		// schema is passed only for teradata, sqlserver and db2. Rows in sys or INFORMATION_SCHEMA
		// are skipped; the rest read NAME (SCHEMA)(VIEW), or NAME(VIEW) when the driver reports no
		// schema.
		List views = new ArrayList();
		ResultSet rs = null;

		if(schemaName.trim() == null || schemaName.trim().equalsIgnoreCase("")) {
			schemaName = "%";
		}
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			String[] types = {"VIEW"};
			
			if(type.equalsIgnoreCase("teradata") || type.equalsIgnoreCase("sqlserver") || type.equalsIgnoreCase("db2")) {
				rs = dbmd.getTables(null, schemaName, "%", types);
			}
			else {
			rs = dbmd.getTables(null, null, "%", types);
			}
			while (rs.next()) {
				if("sys".equalsIgnoreCase(rs.getString("TABLE_SCHEM")) ||  "INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) {
					continue;
				}

				String newVName = "";
				if(rs.getString("TABLE_SCHEM") == null) {
					newVName = rs.getString("TABLE_NAME") + "(VIEW)";				
				}
				else {
					newVName = rs.getString("TABLE_NAME") + " (" + rs.getString("TABLE_SCHEM") + ")(VIEW)";
				}
				views.add(newVName);
			}
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception occured in getAllViews ",ex);
		}
		finally {
			ADSConnectionPool.release(rs);
		}
		return views;
	}

	/**
	 * Collects the environment's column IDs, deletes their key values, then deletes every column
	 * row for the system and environment, all on one connection. true only when rows were deleted.
	 */
	public static boolean deleteAllSystemTableColumns(String systemId, String uid) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		String deleteSQL = null;
		boolean success = false;
		try {
			connection = ADSConnectionPool.getConnection();

			ColumnCatalog col_cat = new ColumnCatalog();
			List lstColId = col_cat.getColumnIds(systemId, uid, connection, true);
			KeyValueDao keyVal = new KeyValueDao();
			keyVal.deleteKeyValues(lstColId,AMMObjectTypes.SM_COLUMN_ID,connection,true);

			deleteSQL = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.dltallsystblcolmtdtwhrsid");
			pstmt = connection.prepareStatement(deleteSQL);
			pstmt.setInt(1,Integer.parseInt(systemId));
			pstmt.setString(2,uid);
			int result = pstmt.executeUpdate();
			if (result > 0)
				success = true;
		} catch (Exception ste) {
			logger.log(Priority.ERROR, "Exception Occured during deleteAllSystemTableColumns ",ste);						
			success = false;
		} finally {
			ADSConnectionPool.release(null,pstmt,connection);
		}
		return success;	
	}

	/**
	 * Invalidates every column row of the environment; true when any changed, false otherwise or
	 * on error.
	 */
	public static boolean invalidateSystemEnvTableColumns(String systemId, String uid) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		String deleteSQL = null;
		boolean success = false;
		try {
			connection = ADSConnectionPool.getConnection();
			deleteSQL = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblcolmtdtsetvalidzero");
			pstmt = connection.prepareStatement(deleteSQL);
			pstmt.setInt(1,Integer.parseInt(systemId));
			pstmt.setString(2,uid);
			int result = pstmt.executeUpdate();
			if (result > 0)
				success = true;
		} catch (Exception ste) {
			logger.log(Priority.ERROR, "Exception Occured during invalidateSystemEnvTableColumns ",ste);						
		} finally {
			ADSConnectionPool.release(null,pstmt,connection);
		}
		return success;	
	}

	/**
	 * Reads column metadata for every object of the given type through DatabaseMetaData and
	 * returns it keyed by object. Plain names may carry an owner prefix split at the last dot:
	 * SALES.ORDERS is looked up as owner SALES and table ORDERS under the key SALES.ORDERS, while
	 * ObjectReference entries are keyed schema.name. Keys are read first so each column can be
	 * flagged, and any exception returns the tables finished so far.
	 */
	private Map<String,List<ColumnMetaData>>  getAllTableAttributes(ObjectFilter metaDataLoadRequest, String type){		
		Map<String,List<ColumnMetaData>> allTableAttrs = new HashMap<String,List<ColumnMetaData>>();	

		Connection conn = metaDataLoadRequest.connection;
		List tables = null; 
		if (type.equalsIgnoreCase("TABLE"))
			tables = metaDataLoadRequest.tables;
		else if (type.equalsIgnoreCase("VIEW"))
			tables = metaDataLoadRequest.views;	
		else if (type.equalsIgnoreCase("SYNONYM"))
			tables = metaDataLoadRequest.synonyms;
		boolean objectRefs = metaDataLoadRequest.objectRefs;
		boolean includeTableComments = metaDataLoadRequest.withComments;
		String dbType = metaDataLoadRequest.dbType;

		DatabaseMetaData meta = null;
		String tableName, tableKey, ownerName = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		boolean nullAllowed = false;
		String isAutoInc = "";
		String IsPrimaryKey = "N";
		try {
			meta = conn.getMetaData();
			for (int i = 0; i < tables.size(); i++) {					
				if(objectRefs) {
					ObjectReference or = (ObjectReference) tables.get(i);
					tableName = or.getName();
					tableKey = or.getSchema() + "." + tableName;
				}
				else {
					tableName = (String) tables.get(i);
					tableKey = tableName;
				}

				Map<String,String> fk = new HashMap<String,String>();
				List<String>  pk = new ArrayList<String>();
				if(!objectRefs) {
					int ind = tableName.lastIndexOf(".");
					if(ind != -1) {
						ownerName = tableName.substring(0,ind);
						tableName = tableName.substring(ind+1);
					}
					else
						ownerName = null;
				}
				try {
					// Primary key names are lowercased for a case-insensitive match; a driver that
					// cannot report keys just leaves the list empty.
					rs1 = meta.getPrimaryKeys(null, ownerName, tableName);
					while (rs1.next()) {
						String cname = rs1.getString("COLUMN_NAME");
						pk.add(cname != null ? cname.toLowerCase() : "");
					}	
					ADSConnectionPool.release(rs1);
				} 
				catch(SQLException e) {

				}
				// Imported keys are skipped for Sybase. Each foreign key column maps, lowercased,
				// to PKTABLE:PKCOLUMN, which is split again when the column is built.
				if(!dbType.equalsIgnoreCase("sybase")) {
					rs1 = meta.getImportedKeys(null, ownerName, tableName);
					while (rs1.next()) {
						String FKColName = rs1.getString("FKCOLUMN_NAME").toLowerCase();
						fk.put(FKColName, rs1.getString("PKTABLE_NAME") + ":" + rs1.getString("PKCOLUMN_NAME"));
					}
					ADSConnectionPool.release(rs1);
				}
				rs = meta.getColumns(null, ownerName, tableName, null);

				List<ColumnMetaData> metaDataList = new ArrayList<ColumnMetaData>();

				HashMap<String, String> comments = null;
				// With comments requested, a column's comment comes from getColumnComments and a
				// missing one becomes empty; without, COLUMN_DEF is used. Either way the value
				// ends up in defaultValue.
				if(includeTableComments)
					comments = getColumnComments(conn, dbType, tableName, ownerName);
				rs.getMetaData().getColumnCount();
				String columnComment = null;
				while (rs.next()) {		
					String col_name = rs.getString("COLUMN_NAME");
					if (comments == null) {
						columnComment = rs.getString("COLUMN_DEF");
					} else 	{
						columnComment = comments.get(col_name);					
						if (columnComment == null) {
							columnComment = "";
						}
					}
					String col_type = rs.getString("TYPE_NAME");
					String sizetext = rs.getString("COLUMN_SIZE");
					String remarks = rs.getString("REMARKS");
					int colsize = 0;
					// An empty or null COLUMN_SIZE gives size 0, and DECIMAL_DIGITS reads as 0
					// when the driver reports SQL NULL.
					if(sizetext != null && !sizetext.isEmpty()){
						colsize = Integer.parseInt(sizetext);							
					}
					int decimalDigits = rs.getInt("DECIMAL_DIGITS");
					try {
						// NULLABLE is a numeric column in DatabaseMetaData, so getBoolean turns
						// columnNullable (1) into true and columnNoNulls (0) into false. A driver
						// without IS_AUTOINCREMENT throws here, and that error is ignored.
						nullAllowed = rs.getBoolean("NULLABLE");
						String isInc = rs.getString("IS_AUTOINCREMENT");
						isAutoInc = (isInc.equalsIgnoreCase("YES")) ? "Y" : "N";
					} catch (Exception ex) {

					}

					ColumnMetaData metaData = new ColumnMetaData();
					metaData.columnName = col_name;
					metaData.dataType = col_type;
					metaData.columnSizeText = sizetext;
					metaData.remarks = remarks;
					metaData.nullable = nullAllowed;
					metaData.autoIncrement = isAutoInc;
					metaData.defaultValue = columnComment;
					metaData.precision = colsize;
					metaData.scale = decimalDigits;

					// Reset for each column so every column is checked against the primary key
					// list on its own.
					IsPrimaryKey = "N";
					if(pk.contains(col_name.toLowerCase())) {
						IsPrimaryKey = "Y";
					}

					metaData.primaryKey = IsPrimaryKey;

					if(fk.containsKey(col_name.toLowerCase())) {
						metaData.hasForeignKey = "Y";
						String[] fkTableCol = fk.get(col_name.toLowerCase()).split(":");
						metaData.referencedTable = fkTableCol[0];
						metaData.referencedColumn = fkTableCol[1];
					}
					else
						metaData.hasForeignKey = "N";

					metaDataList.add(metaData);
				}
				// The list is stored under the key chosen at the top of the loop, which for
				// owner-prefixed names keeps the prefix.
				allTableAttrs.put(tableKey, metaDataList);
				ADSConnectionPool.release(rs);
			}	
		} catch (Exception e) {			
			logger.log(Priority.ERROR, "Exception occured in getAllTableAttributes ",e);						
			return allTableAttrs;
		}
		finally {
			ADSConnectionPool.release(rs1);
			ADSConnectionPool.release(rs);
		}
		return allTableAttrs;
	}

	public static void main(String[] args) {

	}

	/**
	 * For each uploaded row, inserts a table record only if none exists for the system,
	 * environment and name; existing names are left untouched. The returned flag is the result of
	 * the most recent insert attempt, or true when none was needed. A statement is prepared per
	 * row and released before the next.
	 */
	public static boolean insertIntoSystemMetaData(List allAttributeDetails, String systemId, String uid, String appId, List allTableDesc) {
		boolean success = true;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = null;
		Connection connection = null;

		try {
			connection = ADSConnectionPool.getConnection();

			for (int i = 0; i < allAttributeDetails.size(); i++) {
				Hashtable tableTable = (Hashtable) allAttributeDetails.get(i);	
				query = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidtname");
				pstmt = connection.prepareStatement(query);
				pstmt.setInt(1,Integer.parseInt(systemId));
				pstmt.setString(2,uid);
				pstmt.setString(3,(String)tableTable.get("TABLE_NAME"));
				rs = pstmt.executeQuery();
				if(!rs.next()) {
					// appId is passed where insertIntoSystemTableMetaData expects the user name,
					// and allTableDesc as its list of column headers; the row comes back with
					// REMARKS set when the insert fails.
					success = insertIntoSystemTableMetaData(tableTable, systemId, uid, appId,allTableDesc,connection,true);
					allAttributeDetails.set(i,tableTable);
				}

				ADSConnectionPool.release(rs,pstmt);
			}
		} catch (SQLException sqle) {
			logger.log(Priority.ERROR, "Exception Occured during saving insertIntoSystemMetaData ",sqle);						
			return success;
		}
		finally {
			ADSConnectionPool.release(rs,pstmt,connection);
		}
		return success;
	}


	/**
	 * Inserts one table record from an uploaded row. The SQL comes from
	 * buildInsertIntoSystemTableMetaDataQuery for the same header list, and values are bound in
	 * fixed order with optional headers only when present. With just TABLE_DEF present it binds 11
	 * values: system ID, name, environment, definition, two timestamp and user pairs, valid 0, the
	 * type TABLE and a final 1. Failures write REMARKS and return false.
	 */
	public static boolean insertIntoSystemTableMetaData(Hashtable row,
			String systemId, String systemEnv, String userName, List columnNames,
			Connection subConnection, boolean useSubConnection) {
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		boolean flag = true;
		PreparedStatement statement = null;
		Connection connection = null;
		int count = 0;

		String valid = "0";
		String tableName = (String) row.get("TABLE_NAME");
		if (tableName.trim().equalsIgnoreCase("")) {
			row.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
			return false;
		}
		try {
			// The given connection is used only when the flag is set and it is non-null; otherwise
			// the flag is cleared so finally releases the pooled connection.
			if ((subConnection == null) || (!useSubConnection)) {
				connection = ADSConnectionPool.getConnection();
				useSubConnection = false;
			} else {
				connection = subConnection;
			}
			String query = DatabaseUtil.buildInsertIntoSystemTableMetaDataQuery(columnNames);
			statement = connection.prepareStatement(query);
			statement.setInt(++count, Integer.parseInt(systemId));
			statement.setString(++count, tableName);
			statement.setString(++count, systemEnv);
			if (columnNames.contains("TABLE_DEF"))
				statement.setString(++count, (String) row.get("TABLE_DEF"));
			if (columnNames.contains("TABLE_COMMENTS"))
				statement.setString(++count, (String) row.get("TABLE_COMMENTS"));
			statement.setTimestamp(++count, timeStamp);
			statement.setString(++count, userName);
			statement.setTimestamp(++count, timeStamp);
			statement.setString(++count, userName);
			statement.setString(++count, valid);
			statement.setString(++count, "TABLE");
			if (columnNames.contains("LOGICAL_TABLE_NAME"))
				statement
						.setString(++count, (String) row.get("LOGICAL_TABLE_NAME"));
			if (columnNames.contains("TABLE_USER_DEFINITION1"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION1"));
			if (columnNames.contains("TABLE_USER_DEFINITION2"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION2"));
			if (columnNames.contains("TABLE_USER_DEFINITION3"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION3"));
			if (columnNames.contains("TABLE_USER_DEFINITION4"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION4"));
			if (columnNames.contains("TABLE_USER_DEFINITION5"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION5"));
			// The gap analysis value is stored as supplied, without the Y/N normalisation
			// insertTableRow applies.
			if (columnNames.contains("TABLE_USED_IN_GAP_ANALYTSIS"))
				statement.setString(++count, (String) row
						.get("TABLE_USED_IN_GAP_ANALYTSIS"));
			if (columnNames.contains("TABLE_USER_DEFINITION6"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION6"));
			if (columnNames.contains("TABLE_USER_DEFINITION7"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION7"));
			if (columnNames.contains("TABLE_USER_DEFINITION8"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION8"));
			if (columnNames.contains("TABLE_USER_DEFINITION9"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION9"));
			if (columnNames.contains("TABLE_USER_DEFINITION10"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION10"));

			if (columnNames.contains("FILE_TYPE"))
				statement.setString(++count, (String) row.get("FILE_TYPE"));
			if (columnNames.contains("TABLE_CLASS"))
				statement.setString(++count, (String) row.get("TABLE_CLASS"));
			statement.setInt(++count, 1);

			statement.executeUpdate();
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemTableMetaData ", ex);
			String etomMessage = ex.getMessage();

			row.put("REMARKS", etomMessage);
			return false;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemTableMetaData ", e);
			String remarks = (String) row.get("REMARKS");
			if (remarks == null)
				remarks = "";
			remarks = remarks + " " + e.getMessage();
			row.put("REMARKS", remarks);
			return false;
		} finally {
			ADSConnectionPool.release(statement);
			if (useSubConnection == false) {
				ADSConnectionPool.release(connection);
			}
		}
		return flag;
	}

	/**
	 * Updates the system table metadata record of the given table with the
	 * current date, the user name, the valid flag and the table type.
	 */
	public static boolean updateSystemTableMetaData (
			TableAttributesVo tableAttributesVo, String systemId, String scheme,
			String userName) {
		// Returns false only on SQLException.
		Timestamp timeStamp = new Timestamp(new Date().getTime());

		boolean result = true;
		PreparedStatement ps = null;
		Connection con = null;
		String validFlag = "0";
		int index = 0;

		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmtdtsetlastmddate"));
			ps.setTimestamp(++index, timeStamp);
			ps.setString(++index, userName);
			ps.setString(++index, validFlag);
			ps.setString(++index, "TABLE");
			ps.setInt(++index, Integer.parseInt(systemId));
			ps.setString(++index, scheme);
			ps.setString(++index, tableAttributesVo.getTableName());
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemTableMetaData", e);
			return false;
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
		return result;
	}

	/**
	 * Inserts each uploaded column row on one shared connection, passing the row index as insert
	 * order. The returned flag is the last row's result, and a failure earlier in the list does
	 * not stop later rows.
	 */
	public boolean insertIntoSystemMetaDataColumns(List tableVos, String systemId, String systemEnv, String userName, List columnNames) {
		boolean flag = true;
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			for (int i = 0; i < tableVos.size(); i++) {
				Hashtable rowVo = (Hashtable) tableVos.get(i);
				flag = insertIntoSystemMetaDataTableColumn(rowVo,
						systemId,
						systemEnv, userName, columnNames, i, connection, true);
				if (!flag) {
					tableVos.set(i, rowVo);
				}
			}
		} catch (Exception e) {
			logger.error("Exception Occured during insertIntoSystemMetaDataColumns: ", e);
		} finally {
			ADSConnectionPool.release(connection);
		}
		return flag;
	}

	// Uses the given connection when useSubConnection is set, otherwise a pooled one
	public static boolean insertIntoSystemMetaDataTableColumn(Hashtable rowVo,
			String systemId, String systemEnv, String userName, List columnNames,
			int columnCount, Connection subConnection, boolean useSubConnection) {
		// Builds the INSERT text itself: table-level headers are left out, every remaining header
		// must be a plain identifier, and the statement ends with system, environment, dates,
		// users, VALID 1 and the insert order. The text is split at each question mark and the
		// pieces are joined with quoted values, so the final SQL holds literal values and runs
		// through executeDMLQuery. Returns true when a changed row is reported; failures write
		// REMARKS and return false.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		boolean flag = false;
		Connection connection = null;
		HashMap hmMap = null;

		CallableStatement callableST = null;
		StringBuffer usql = new StringBuffer();

		usql.append("insert into SYSTEM_TABLE_COLUMNS_METADATA ");
		usql.append("(");
		for (int k = 0; k < columnNames.size(); k++) {
			String columnName = (String) columnNames.get(k);
			if (!columnName.equalsIgnoreCase("TABLE_DEF")
					&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
					&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION2")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION3")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION4")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION5")
					&& !columnName.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
					&& !columnName.equalsIgnoreCase("TABLE_CLASS")
					&& !columnName.equalsIgnoreCase("FILE_TYPE")
					&& !columnName.equalsIgnoreCase("TABLE_ALIAS")) {
				// Header names go straight into the SQL text, so any that fails isColumnIdentifier
				// rejects the row with REMARKS before a connection is taken.
				if (!isColumnIdentifier(columnName)) {
					rowVo.put("REMARKS", "INVALID COLUMN NAME " + columnName);
					return false;
				}
				usql.append(columnNames.get(k));
				usql.append(",");
			}
		}

		usql.append(" SYSTEM_ID, SYSTEM_ENV_NAME, CREATED_DATETIME, LAST_MODIFIED_BY,LAST_MODIFIED_DATE_TIME, CREATED_BY,VALID,INSERT_ORDER) values (");
		for (int k = 0; k < columnNames.size(); k++) {
			String columnName = (String) columnNames.get(k);
			if (!columnName.equalsIgnoreCase("TABLE_DEF")
					&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
					&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION2")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION3")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION4")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION5")
					&& !columnName.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
					&& !columnName.equalsIgnoreCase("FILE_TYPE")
					&& !columnName.equalsIgnoreCase("TABLE_CLASS")
					&& !columnName.equalsIgnoreCase("TABLE_ALIAS")) {
				usql.append("?,");
			}
		}

		// These seven placeholders are filled, in order, with system ID, environment, created
		// date, user, modified date, creator and insert order, while VALID is the literal 1. With
		// two data headers the text has nine placeholders and splits into ten pieces.
		usql.append("?,?,?,?,?,?,1,?)");
		String[] usqllist = null;
		// Splitting happens before any value is inserted, so a question mark inside a value is
		// never taken for a placeholder.
		usqllist = usql.toString().split("\\?");
		try {
			if ((subConnection == null) || (!useSubConnection)) {
				connection = ADSConnectionPool.getConnection();
				useSubConnection = false;
			} else {
				connection = subConnection;
			}
			int nthIndx = 0;
			Map pArgs = new LinkedHashMap();
			for (int k = 0; k < columnNames.size(); k++) {
				String columnName = (String) columnNames.get(k);
				if (!columnName.equalsIgnoreCase("TABLE_DEF")
						&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
						&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
						|| columnName.equalsIgnoreCase("FILE_TYPE")) {
					String columnValue = (String) rowVo.get(columnNames
							.get(k));

					// empty table and column names are rejected
					if (columnNames.get(k).toString().equalsIgnoreCase("TABLE_NAME")
							&& columnValue.equalsIgnoreCase("")) {
						rowVo.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
						return false;
					}
					if (columnNames.get(k).toString().equalsIgnoreCase("COLUMN_NAME")
							&& columnValue.equalsIgnoreCase("")) {
						rowVo.put("REMARKS", "COLUMN_NAME SHOULD NOT BE EMPTY");
						return false;
					}

					/**
					 * Normalizes the values of the flag columns to Y or N.
					 */
					if ((columnName
							.equalsIgnoreCase("COL_IDENTITY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("COL_NULLABLE_FLAG"))
							|| (columnName
									.equalsIgnoreCase("PRIMARY_KEY_FLAG"))
							|| (columnName.equalsIgnoreCase("NATURAL_KEY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("FOREIGN_KEY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("SDI_FLAG"))
							|| (columnName
									.equalsIgnoreCase("BUSINESS_KEY_FLAG"))) {
						// Flag columns become Y for null, NULL, TRUE, 1.0, Y, YES, 1 or T,
						// ignoring case, and N for anything else.
						if ((columnValue == null)
								|| (columnValue.equalsIgnoreCase("NULL"))
								|| (columnValue.equalsIgnoreCase("TRUE"))
								|| (columnValue.equalsIgnoreCase("1.0"))
								|| (columnValue.equalsIgnoreCase("Y"))
								|| (columnValue.equalsIgnoreCase("YES"))
								|| (columnValue.equalsIgnoreCase("1"))
								|| (columnValue.equalsIgnoreCase("T"))) {
							columnValue = "Y";
						} else if ((columnValue.equalsIgnoreCase("NO"))
								|| (columnValue.equalsIgnoreCase("NOT NULL"))
								|| (columnValue.equalsIgnoreCase("FALSE"))
								|| (columnValue.equalsIgnoreCase("N"))
								|| (columnValue.equalsIgnoreCase("0"))
								|| (columnValue.equalsIgnoreCase("F"))
								|| (columnValue.equalsIgnoreCase("0.0"))) {
							columnValue = "N";
						} else {
							columnValue = "N";
						}
					}

					// Values are wrapped in single quotes with inner quotes doubled, so O'Neil
					// becomes 'O''Neil'. A null value stays null, and joining it into the text
					// writes the word null, which the database reads as SQL NULL.
					if (columnValue != null) {
						// quote the value and escape single quotes
						StringBuilder escapeBuilder = new StringBuilder();
						escapeBuilder.append("'");
						escapeBuilder.append(columnValue.replaceAll("'", "''"));
						escapeBuilder.append("'");
						
						columnValue =  escapeBuilder.toString();
					}
					if (columnName.equalsIgnoreCase("COL_DATATYPE")) {
						pArgs.put(nthIndx, columnValue);
					} else {
						if("NULL".equalsIgnoreCase(columnValue)) {
							columnValue = "";
						}
						pArgs.put(nthIndx, columnValue);
					}
					nthIndx++;
				}
			}
			// The system ID goes in unquoted; the environment and user names are quoted the same
			// way as values.
			pArgs.put(nthIndx++, systemId);

			StringBuilder schemeBuilder = new StringBuilder();
			schemeBuilder.append("'");
			schemeBuilder.append(String.valueOf(systemEnv).replaceAll("'", "''"));
			schemeBuilder.append("'");
			
			pArgs.put(nthIndx++, schemeBuilder.toString());

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			// On an Oracle repository the dates become to_date calls; elsewhere they are quoted
			// strings in MM/dd/yyyy HH:mm:ss form.
			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				StringBuilder createDateBuilder = new StringBuilder();
				createDateBuilder.append("to_date('");
				createDateBuilder.append(sdf.format(timeStamp));
				createDateBuilder.append("','MM-DD-YYYY HH24:MI:SS')");
				
				pArgs.put(nthIndx++, createDateBuilder.toString());
			} else {
				StringBuilder createDateBuilder = new StringBuilder();
				createDateBuilder.append("'");
				createDateBuilder.append(sdf.format(timeStamp));
				createDateBuilder.append("'");
				pArgs.put(nthIndx++, createDateBuilder.toString());
			}

			StringBuilder userNameBuilder = new StringBuilder();
			userNameBuilder.append("'");
			userNameBuilder.append(String.valueOf(userName).replaceAll("'", "''"));
			userNameBuilder.append("'");
			pArgs.put(nthIndx++, userNameBuilder.toString());

			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				StringBuilder lstModDateBuilder = new StringBuilder();
				lstModDateBuilder.append("to_date('");
				lstModDateBuilder.append(sdf.format(timeStamp));
				lstModDateBuilder.append("','MM-DD-YYYY HH24:MI:SS')");
				pArgs.put(nthIndx++,lstModDateBuilder.toString());
			} else {
				StringBuilder lstModDateBuilder = new StringBuilder();
				lstModDateBuilder.append("'");
				lstModDateBuilder.append(sdf.format(timeStamp));
				lstModDateBuilder.append("'");
				pArgs.put(nthIndx++,lstModDateBuilder.toString());
			}

			StringBuilder createdByBuilder = new StringBuilder();
			createdByBuilder.append("'");
			createdByBuilder.append(String.valueOf(userName).replaceAll("'", "''"));
			createdByBuilder.append("'");
			pArgs.put(nthIndx++,createdByBuilder.toString());
			pArgs.put(nthIndx, String.valueOf(columnCount));

			String executableQuery = "";
			// Rejoins the pieces: piece k is followed by the value stored under index k, and the
			// last piece, the closing parenthesis, is appended alone.
			for (int k = 0; k < usqllist.length - 1; k++) {
				executableQuery = executableQuery + usqllist[k]
						+ (String) pArgs.get(k);
			}
			executableQuery = executableQuery + usqllist[usqllist.length - 1];
			hmMap = ApplicationUtil.executeDMLQuery(connection, executableQuery);
			callableST = (CallableStatement) hmMap
					.get("CallableStatement");
			// The helper returns the statement and an Integer row count under fixed keys; only the
			// statement is released here.
			int count = ((Integer) hmMap.get("ResultSet")).intValue();
			if (count > 0) {
				flag = true;
			}
		} catch (SQLException ex) {
			logger.error("Exception Occured during insertIntoSystemMetaDataTableColumn: ", ex);
			String etomMessage = ex.getMessage();
			rowVo.put("REMARKS", etomMessage);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemMetaDataTableColumn ", e);
			String remarks = (String) rowVo.get("REMARKS");
			if (remarks == null)
				remarks = "";
			remarks = remarks + " " + e.getMessage();
			rowVo.put("REMARKS", remarks);
		} finally {
			ADSConnectionPool.release(callableST);
			if (useSubConnection == false) {
				ADSConnectionPool.release(connection);
			}
		}
		return flag;
	}

	/**
	 * Maps each valid stored table name to "STM_ID:TYPE", then walks the uploaded rows. Rows
	 * naming a stored table are queued for update through insertTableRow on one batched statement
	 * with the stored type; unknown names are inserted at once only when overWriteFlag is N. After
	 * the loop the batch runs once if anything was queued and the workflow is notified for those
	 * IDs. Returns true when no SQLException occurs, whatever individual rows reported.
	 */
	public static boolean updateRInsertIntoSystemMetaData(List rowVos, String systemId, String scheme, String userName, List columns, String overWriteFlag) {
		boolean flag = false;
		int count = 0;
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null; 
		HashMap hashMap = new HashMap();
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidalltname")
				+ " AND valid = 1");
			statement.setInt(++count, Integer.parseInt(systemId));
			statement.setString(++count, scheme);
			rs = statement.executeQuery();
			while (rs.next()) {
				// loop to get STM_IDs
				String tableType = "TABLE";
				// A missing, empty or "null" type falls back to TABLE, so an entry reads like
				// 42:TABLE or 42:VIEW.
				String tableTypeRS = rs.getString("TYPE");
				if (!(tableTypeRS == null || "".equals(tableTypeRS) || "null".equals(tableTypeRS))) {
					tableType = tableTypeRS;
				}
				hashMap.put(rs.getString("table_name"), rs.getString("STM_ID") + ":" + tableType);
			}
			
			// rows of existing tables are updated through one batched prepared statement
				String updatePruprdStmt = DatabaseUtil.buildUpdateSystemEnvTableMetaDataQuery(columns);
						
				preparedStatement = connection.prepareStatement(updatePruprdStmt);
			
			List<Integer> updatedStmts = new ArrayList<Integer>();
			for (int i = 0; i < rowVos.size(); i++) {
				Hashtable rowVo = (Hashtable) rowVos.get(i);
				String key = (String) rowVo.get("TABLE_NAME");
				if (hashMap.get(key) != null && ((String) hashMap.get(key)).contains(":")) {
					String[] temp = ((String) hashMap.get(key)).split(":");
					String stmId = temp[0];
					rowVo.put("STM_ID", stmId);
					flag = insertTableRow(rowVo, systemId, scheme, userName, temp[1], columns,
							preparedStatement);
					
					// Each STM ID is notified once even when several uploaded rows name the same
					// table.
					if(!updatedStmts.contains(Integer.parseInt(stmId))) {
						updatedStmts.add(Integer.parseInt(stmId));
					}
					if (!flag) {
						rowVos.set(i, rowVo);
					}
					ADSConnectionPool.release(rs, statement);
				} else if (overWriteFlag.equalsIgnoreCase("N")) {
					flag = insertIntoSystemTableMetaData(rowVo, systemId, scheme, userName, columns, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				}
			}
			if (updatedStmts.size() >0) {
				// The batch runs once for all queued updates, and the workflow call then gets the
				// distinct STM IDs with UPDATED on the same connection.
				preparedStatement.executeBatch();
					
				//To update workflow
				new WorkflowNotifier();
				WorkflowNotifier.notifyUpdated(updatedStmts, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), WorkflowNode.ActionPerformed.UPDATED,connection, true);
			}
			return true;
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during updateRInsertIntoSystemMetaData ", ex);
		} finally {
			ADSConnectionPool.release(preparedStatement);
			ADSConnectionPool.release(rs, statement, connection);
		}
		return flag;
	}

	/**
	 * For each uploaded column row, looks up a valid stored column by system, environment, table
	 * and column name. A match updates it using the found STCM_ID; otherwise the row is inserted
	 * only when overWriteFlag is N, with the row index as insert order. The returned flag is the
	 * last handled row's result, false when no row was handled.
	 */
	public static boolean updateRInsertIntoSystemMetaDataTableColumns(List rowVos, String systemId, String scheme, String userName, List columns, String overWriteFlag) {
		boolean flag = false;
		int count = 0;
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblcolmeatada")
				+ " AND valid = 1");
			for (int i = 0; i < rowVos.size(); i++) {
				Hashtable rowVo = (Hashtable) rowVos.get(i);
				count = 0;
				statement.setInt(++count, Integer.parseInt(systemId));
				statement.setString(++count, scheme);
				statement.setString(++count, (String) rowVo.get("TABLE_NAME"));
				statement.setString(++count, (String) rowVo.get("COLUMN_NAME"));
				rs = statement.executeQuery();
				if (rs.next()) {
					rowVo.put("STCM_ID", rs.getString("STCM_ID"));
					flag = updateSystemMetaDataTableColumn(rowVo, systemId, scheme, userName, columns, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				} else if (overWriteFlag.equalsIgnoreCase("N")) {
					flag = insertIntoSystemMetaDataTableColumn(rowVo, systemId, scheme, userName, columns, i, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				}
				ADSConnectionPool.release(rs);
				// clearParameters resets the lookup before the next row binds its four values.
				statement.clearParameters();
			}
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during updateRInsertIntoSystemMetaDataTableColumns", ex);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return flag;
	}


	public static boolean updateSystemMetaDataTableColumn(final Hashtable columnData, final String systemId, final String sysEnvName, final String loggedInUser, final List columnHeaders, Connection connection, boolean keepConnectionOpen) {
		// Updates one stored column from an uploaded row. The SET list takes every header not on
		// the table-level exclusion list, mapped by ExcelToDBColumn and checked by
		// isColumnIdentifier, then adds the modified date, user and valid 1, and finds the row
		// through the environment's SCE_ID and the table and column names. Values are gathered in
		// a second pass with an equivalent exclusion test, so both passes keep the same headers in
		// the same order; two kept headers give eight parameters.
		Timestamp timeStamp = new Timestamp(new Date().getTime());
		boolean bStatus = true;
		PreparedStatement statement = null;
		final StringBuffer updateQuery = new StringBuffer();
		int count = 0;
		final String tableName = (String) columnData.get("TABLE_NAME");
		final String columnName;

		// An empty column name stops the update before any SQL is built.
		if ((columnName = (String) columnData.get("COLUMN_NAME")).equalsIgnoreCase("")) {
			columnData.put("REMARKS", "COLUMN_NAME SHOULD NOT BE EMPTY");
			return false;
		}

		updateQuery.append("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET ");

		for (int idx = 0; idx < columnHeaders.size(); idx++) {
			final String key;

			if (!(key = (String) columnHeaders.get(idx)).equalsIgnoreCase("TABLE_DEF") && !key.equalsIgnoreCase("TABLE_SDI_FLAG") && !key.equalsIgnoreCase("TABLE_SDI_CLASSIFICATION") && !key.equalsIgnoreCase("TABLE_SDI_DESCRIPTION") && !key.equalsIgnoreCase("TABLE_COMMENTS") && !key.equalsIgnoreCase("LOGICAL_TABLE_NAME") && !key.equalsIgnoreCase("TABLE_NAME") && !key.equalsIgnoreCase("COLUMN_NAME") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION2") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION3") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION4") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION5") && !key.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION6") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION7")
					&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION8") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION9") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION10") && !key.equalsIgnoreCase("FILE_TYPE") && !key.equalsIgnoreCase("TABLE_CLASS") && !key.equalsIgnoreCase("TABLE_ALIAS")) {
				final String queryColumnName = ApplicationUtil.ExcelToDBColumn((String) columnHeaders.get(idx));
				if (!isColumnIdentifier(queryColumnName)) {
					columnData.put("REMARKS", "INVALID COLUMN NAME " + key);
					return false;
				}
				updateQuery.append(queryColumnName + "= ?, ");
			}
		}

		try {
			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				updateQuery.append("last_modified_date_time = to_date(?,'MM-DD-YYYY HH24:MI:SS'), ");
			} else {
				updateQuery.append("last_modified_date_time = ?, ");
			}
			updateQuery.append("last_modified_by = ?, valid = 1 WHERE SCE_ID = (SELECT SCE_ID FROM ACTIVE_SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = ?) AND table_name = ? AND column_name = ?");
			// The given connection is used only when the flag is set and it is non-null; otherwise
			// a pool connection is taken and released in finally.
			if (!keepConnectionOpen || null == connection) {
				connection = ADSConnectionPool.getConnection();
				keepConnectionOpen = false;
			}

			final SimpleDateFormat smf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			final List<String> updateValues = new ArrayList<String>();
			for (int idx = 0; idx < columnHeaders.size(); idx++) {
				final String key;

				if (!(key = (String) columnHeaders.get(idx)).equalsIgnoreCase("TABLE_DEF") && !key.equalsIgnoreCase("TABLE_SDI_FLAG") && !key.equalsIgnoreCase("TABLE_SDI_CLASSIFICATION") && !key.equalsIgnoreCase("TABLE_SDI_DESCRIPTION") && !(key.equalsIgnoreCase("TABLE_COMMENTS") | key.equalsIgnoreCase("LOGICAL_TABLE_NAME")) && !key.equalsIgnoreCase("TABLE_NAME")
						&& !key.equalsIgnoreCase("COLUMN_NAME") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION1") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION2") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION3") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION4") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION5") && !key.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
						&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION6") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION7") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION8") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION9") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION10") && !key.equalsIgnoreCase("FILE_TYPE") && !key.equalsIgnoreCase("TABLE_CLASS") && !key.equalsIgnoreCase("TABLE_ALIAS")) {

					String strValue;

					// A header missing from the row makes this check throw; that lands in the
					// general catch, which appends the message to REMARKS.
					if ((strValue = (String) columnData.get(key)).equalsIgnoreCase("NULL")) {
						strValue = "";
					}
					// Added so as to check if successfully matched with any of the masters
					if (key.equalsIgnoreCase("SDI_CLASSIFICATION")) {
						final String sdiClassificationId;
						// A classification name that matches no master entry, or maps to -1, is
						// stored as 0; otherwise its ID is stored.
						if (StringUtils.isEmpty((sdiClassificationId = MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, strValue))) || "-1".equals(sdiClassificationId)) {
							strValue = "0";
						} else
							strValue = sdiClassificationId;
					}
					// Flag headers become Y only for TRUE, 1.0, Y, YES, 1 or T, ignoring case, and
					// N otherwise. Unlike the insert path, NULL has already become empty here and
					// so ends as N, and COLUMN_USED_IN_GAP_ANALYSIS counts as a flag too.
					if (key.equalsIgnoreCase("COL_IDENTITY_FLAG") || key.equalsIgnoreCase("COL_NULLABLE_FLAG") || key.equalsIgnoreCase("PRIMARY_KEY_FLAG") || key.equalsIgnoreCase("NATURAL_KEY_FLAG") || key.equalsIgnoreCase("FOREIGN_KEY_FLAG") || key.equalsIgnoreCase("SDI_FLAG") || key.equalsIgnoreCase("COLUMN_USED_IN_GAP_ANALYSIS") || key.equalsIgnoreCase("BUSINESS_KEY_FLAG")) {
						if (strValue != null && !strValue.equalsIgnoreCase("NULL") && ((strValue.equalsIgnoreCase("TRUE") == true) || (strValue.equalsIgnoreCase("1.0") == true) || (strValue.equalsIgnoreCase("Y") == true) || (strValue.equalsIgnoreCase("YES") == true) || (strValue.equalsIgnoreCase("1") == true) || (strValue.equalsIgnoreCase("T") == true))) {
							strValue = "Y";
						} else if (strValue.equalsIgnoreCase("NO") || strValue.equalsIgnoreCase("NOT NULL") || strValue.equalsIgnoreCase("FALSE") || strValue.equalsIgnoreCase("N") || strValue.equalsIgnoreCase("0") || strValue.equalsIgnoreCase("F") || strValue.equalsIgnoreCase("0.0")) {
							strValue = "N";
						} else {
							strValue = "N";
						}
					}

					if (null != strValue) {
						if (strValue.trim().isEmpty()) {
							strValue = "";
						}
					}

					if (key.equalsIgnoreCase("COL_DATATYPE")) {
						updateValues.add(strValue);
					} else {
						if ("NULL".equalsIgnoreCase(strValue)) {
							strValue = "";
						}
						updateValues.add(strValue);
					}
				}
			}

			statement = connection.prepareStatement(updateQuery.toString());
			int paramIndex = 1;
			for (final String value : updateValues) {
				statement.setString(paramIndex++, value);
			}
			// The modified date is bound as MM/dd/yyyy HH:mm:ss text on every database type; only
			// the Oracle SET clause wraps it in to_date.
			statement.setString(paramIndex++, smf.format(timeStamp));
			statement.setString(paramIndex++, String.valueOf(loggedInUser));
			statement.setInt(paramIndex++, Integer.parseInt(systemId.trim()));
			statement.setString(paramIndex++, String.valueOf(sysEnvName));
			statement.setString(paramIndex++, String.valueOf(tableName));
			statement.setString(paramIndex, String.valueOf(columnName));
			count = statement.executeUpdate();

			// Workflow notification runs only when a row changed and the row carried STCM_ID,
			// which finally then removes from the row on every path.
			if (count > 0) {
				if (columnData.containsKey("STCM_ID")) {
					final WorkflowNotifier wfmNotifier = new WorkflowNotifier();
					wfmNotifier.notifyAction(Integer.valueOf(Integer.parseInt((String) columnData.get("STCM_ID"))), Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), WorkflowNode.ActionPerformed.UPDATED, connection, true);
				}
			}

		} catch (final SQLException exp) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemMetaDataTableColumn ", exp);
			columnData.put("REMARKS", exp.getMessage());
			bStatus = false;
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemMetaDataTableColumn ", e);
			String remarks;
			if ((remarks = (String) columnData.get("REMARKS")) == null) {
				remarks = "";
			}
			columnData.put("REMARKS", remarks + " " + e.getMessage());
			bStatus = false;
		} finally {
			if (columnData.containsKey("STCM_ID")) {
				columnData.remove("STCM_ID");
			}
			ADSConnectionPool.release(statement);
			if (!keepConnectionOpen) {
				ADSConnectionPool.release(connection);
			}
		}
		return bStatus;
	}

	/**
	 * Accepts a letter or underscore followed by letters, digits, underscores, dollar or hash
	 * signs. COL_1 and A$B pass; 1COL, A-B and names with spaces fail, and null is rejected.
	 */
	private static boolean isColumnIdentifier(final String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_$#]*");
	}

	/**
	 * Builds a column-name to comment map with a database-specific query: SQL Server extended
	 * properties under schema dbo without using schemaName, Oracle ALL_COL_COMMENTS and MySQL
	 * information_schema by table and owner, and dbc.columns by table name for Teradata and
	 * Pervasive. Query errors are logged and the map is returned as filled so far.
	 */
	private static HashMap<String, String> getColumnComments(final Connection con, final String env, final String tableName, final String schemaName) {
		try {
			ResultSet rsColumns = null;
			final HashMap<String, String> map = new HashMap<String, String>();
			PreparedStatement ps = null;
			if (env.equalsIgnoreCase(ICCConstants.SQLSERVER)) {
				ps = con.prepareStatement("SELECT CAST([value] AS varchar(max)) as COLUMN_COMMENTS, objname as COLUMN_NAME FROM fn_listextendedproperty (default, 'schema', 'dbo', 'table',? , 'column',default)");
				ps.setString(1, tableName);
			} else if (env.equalsIgnoreCase(ICCConstants.ORACLE)) {
				ps = con.prepareStatement("select COMMENTS AS COLUMN_COMMENTS, COLUMN_NAME from ALL_COL_COMMENTS WHERE TABLE_NAME =?  AND OWNER =?");
				ps.setString(1, tableName);
				ps.setString(2, schemaName);
			} else if (env.equalsIgnoreCase(ICCConstants.MYSQL)) {
				ps = con.prepareStatement("select COLUMN_COMMENT AS COLUMN_COMMENTS, COLUMN_NAME from information_schema.columns where TABLE_NAME = ? AND TABLE_SCHEMA = ?");
				ps.setString(1, tableName);
				ps.setString(2, schemaName);
			} else if (env.equalsIgnoreCase(ICCConstants.TERADATA)) {
				ps = con.prepareStatement("select commentstring  as COLUMN_COMMENTS, columnname as COLUMN_NAME from dbc.columns where tablename = ?");
				ps.setString(1, tableName);
			} else if (env.equalsIgnoreCase(ICCConstants.PERVASIVE)) {
				ps = con.prepareStatement("select commentstring  as COLUMN_COMMENTS, COLUMN_NAME from dbc.columns where tablename = ?");
				ps.setString(1, tableName);
			}
			try {
				rsColumns = ps.executeQuery();
				while (rsColumns.next()) {
					final String comm = rsColumns.getString("COLUMN_COMMENTS");
					map.put(rsColumns.getString("COLUMN_NAME"), comm);
				}
			} catch (final SQLException e) {
				logger.log(Priority.ERROR, "Exception Occured during getCommentsForTable ", e);
			} finally {
				ADSConnectionPool.release(rsColumns, ps);
			}
			return map;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Maps STM_ID to table name in query order, which the LinkedHashMap keeps. The fetch size of
	 * 1000 asks the driver to fetch rows in blocks of that size.
	 */
	public Map<String, String> getExistingTablesOfExcelEnv(final String iSystemId, final String SYSENV, final String SYSTEM_ENV_TYPE) {
		final Map<String, String> oExistingTables = new LinkedHashMap<String, String>();
		PreparedStatement statement = null;
		Connection conn = null;
		ResultSet res = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statement = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltexistabsfrmexcelenv"));
			statement.setFetchSize(1000);
			statement.setInt(1, Integer.parseInt(iSystemId));
			statement.setString(2, SYSENV);
			res = statement.executeQuery();
			while (res.next()) {
				oExistingTables.put(res.getString("STM_ID"), res.getString("TABLE_NAME"));
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingTablesOfExcelEnv ", e);
		} finally {
			ADSConnectionPool.release(res, statement, conn);
		}
		return oExistingTables;
	}

	// deleteExistingTablesMetadata
	public boolean deleteExistingTablesMetadata(final String iSystemId, final String SYSENV, final List iDelete) throws SQLException {
		// For each table name, deletes its column rows first and deletes the table row only when
		// that removed at least one column, so a table with no stored columns stays. The result
		// reflects the last statement run for the last name.
		PreparedStatement statment = null;
		Connection conn = null;
		int res = 0;
		boolean result = false;
		try {
			conn = ADSConnectionPool.getConnection();
			for (int i = 0; i < iDelete.size(); i++) {
				statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.delsltexittabscolsfrmexcelenv"));
				statment.setInt(1, Integer.parseInt(iSystemId));
				statment.setString(2, SYSENV);
				statment.setString(3, (String) iDelete.get(i));
				if ((res = statment.executeUpdate()) > 0) {
					ADSConnectionPool.release(statment);
					statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.delsltexittabsfrmexcelenv"));
					statment.setInt(1, Integer.parseInt(iSystemId));
					statment.setString(2, SYSENV);
					statment.setString(3, (String) iDelete.get(i));
					res = statment.executeUpdate();
				}
				ADSConnectionPool.release(statment);
			}
			if (res > 0) {
				result = true;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during deleteExistingTablesMetadata ", e);
		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	// get all uploaded components append
	public DBEnvironment getAllComponentsAppend(final String iSystemId, final String SYSENV, final List iTables, final String schemaName) {
		// Builds an append-mode environment: stored Excel tables first in stored order, then
		// requested names not yet stored. The caller's iTables loses every stored name. Stored [A,
		// B] with requested [B, C] leaves iTables as [C], adds A, B and C, and marks A and B
		// because only C remains in iTables. The system name is the last row's SYSTEM_NAME, or
		// null when the lookup fails.
		final int systemId = Integer.parseInt(iSystemId);
		String sysName = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		final DBEnvironment env = new DBEnvironment(SYSENV);
		final DBSystem sys = new DBSystem(systemId);
		final Map<String, String> existingTables = getExistingTablesOfExcelEnv(iSystemId, SYSENV, schemaName);
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.getallcomponentsExcel"));
			ps.setInt(1, systemId);
			rs = ps.executeQuery();
			while (rs.next()) {
				sysName = rs.getString("SYSTEM_NAME");
			}
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsExcelAppend ", e);
		}
		try {
			final List rest = new ArrayList<String>(existingTables.values());
			iTables.removeAll(rest);
			rest.addAll(iTables);
			for (final Object tbl : rest) {

				final String table = tbl.toString();
				final DBTable dbTable = new DBTable(table);
				dbTable.setTableType(DBTable.TableType.TABLE);
				if (!iTables.contains(table)) {
					dbTable.setMarked(true);
				}
				env.addTable(table, dbTable);
			}
			sys.setSystemName(sysName);
			env.setSystem(sys);
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsAppend ", e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return env;
	}

	// get all uploaded components overwrite
	public DBEnvironment getAllComponents(final String iSystemId, final String SYSENV, final List iTables, final String schemaName) {
		// Overwrite mode: every requested name becomes an unmarked TABLE in the new environment,
		// and stored tables are not consulted.
		final int systemId = Integer.parseInt(iSystemId);
		String sysName = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		final DBEnvironment env = new DBEnvironment(SYSENV);
		final DBSystem sys = new DBSystem(systemId);

		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.getallcomponentsExcel"));
			ps.setInt(1, systemId);
			rs = ps.executeQuery();
			while (rs.next()) {
				sysName = rs.getString("SYSTEM_NAME");
			}
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsExcel ", e);
		}
		try {
			for (final Object tbl : iTables) {
				final String table = tbl.toString();
				final DBTable dbTable = new DBTable(table);
				dbTable.setTableType(DBTable.TableType.TABLE);
				env.addTable(table, dbTable);
			}
			sys.setSystemName(sysName);
			env.setSystem(sys);
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponents ", e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return env;
	}

	/**
	 * Both arguments are uppercased before binding; true when any row changed, false on no match
	 * or SQLException.
	 */
	public static boolean autoUpdateSourceMetadata(final String systemId, final String sysEnvName) {
		boolean result = false;
		Connection conn = null;
		PreparedStatement statment = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.autoupdatesource"));
			statment.setString(1, systemId.toUpperCase());
			statment.setString(2, sysEnvName.toUpperCase());
			int rows = 0;
			if ((rows = statment.executeUpdate()) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during Auto Update Source", e);

		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	/**
	 * Same contract as the source variant, using the target query key.
	 */
	public static boolean autoUpdateTargetMetadata(final String systemId, final String sysEnvName) {
		boolean result = false;
		Connection conn = null;
		PreparedStatement statment = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.autoupdatetarget"));
			statment.setString(1, systemId.toUpperCase());
			statment.setString(2, sysEnvName.toUpperCase());
			int rows = 0;
			if ((rows = statment.executeUpdate()) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during Auto Update Target", e);
		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	/**
	 * Returns STM IDs as strings, binding the system ID as a string too. A SQLException is logged
	 * and replaced by a DaoException with a fixed message, which rethrow passes on.
	 */
	public static List getSystemTableIds(final String systemId, final String sysEnvName) {
		try {
			ResultSet rs = null;
			Connection con = null;
			List tableIds = null;
			PreparedStatement stmt = null;
			try {
				tableIds = new ArrayList();
				con = ADSConnectionPool.getConnection();
				stmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dao.systemresourcedao.selectsystabidbysysidenvname"));
				stmt.setString(1, systemId);
				stmt.setString(2, sysEnvName);
				rs = stmt.executeQuery();
				while (rs.next()) {
					tableIds.add(rs.getString("STM_ID"));
				}
			} catch (final SQLException exp) {
				logger.log(Priority.ERROR, "Exception Occured during Method getSystemTableIds systemId " + systemId + " sysEnvName " + sysEnvName + exp.getMessage());
				throw new DaoException("Exception Occured during Method getSystemTableIds ");
			} finally {
				ADSConnectionPool.release(rs, stmt, con);
			}
			return tableIds;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same as getSystemTableIds but returns the STCM IDs of columns.
	 */
	public static List getSystemTableColumnIds(final String systemId, final String sysEnvName) {
		try {
			ResultSet rs = null;
			Connection con = null;
			List tableIds = null;
			PreparedStatement stmt = null;
			try {
				tableIds = new ArrayList();
				con = ADSConnectionPool.getConnection();
				stmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dao.systemresourcedao.selectsyscolidbysysidenvname"));
				stmt.setString(1, systemId);
				stmt.setString(2, sysEnvName);
				rs = stmt.executeQuery();
				while (rs.next()) {
					tableIds.add(rs.getString("STCM_ID"));
				}
			} catch (final SQLException exp) {
				logger.log(Priority.ERROR, "Exception Occured during Method getSystemTableColumnIds systemId " + systemId + " sysEnvName " + sysEnvName + exp.getMessage());
				throw new DaoException("Exception Occured during Method getSystemTableColumnIds ");
			} finally {
				ADSConnectionPool.release(rs, stmt, con);
			}
			return tableIds;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}


	/**
	 * Opens a connection through the CSV JDBC driver with the directory in the URL and the
	 * caller's properties; any failure is logged and null is returned.
	 */
	public Connection getCSVSystemConnection(Properties conProps, String csvFileDirectory) {
		Connection con = null;
		try {
			con = ADSConnectionPool.getQuickConnection("org.relique.jdbc.csv.CsvDriver",
					"jdbc:relique:csv:" + csvFileDirectory, conProps);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in getCSVSystemConnection " + e.getMessage(), e);
		}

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
		// Copies stored column IDs onto the given model and starts on-create workflows. Each table
		// of the three types is matched to its stored counterpart by schema name and declaration
		// path, using the lookup for its type. Only operations that MetaDataSwitchMaps sends to
		// case 2 count: a matched table adds its STM ID, and a matched column adds its STCM ID and
		// receives it on the given model. lastModBy ends as the last collected item's modifier.
		DBEnvironment diskModel = diskEnv;
		String envName = diskModel.getEnvironmentName();

		DBEnvironment dbModel = DatabaseUtilDAO.loadEnvironment(diskModel.getEnvironmentId(), envName);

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
				// The stored schema is looked up per table; tables in a schema the stored copy
				// lacks are skipped along with their columns.
				DBSchema dbModelSchema = (DBSchema) dbModel.getSchemas().get(schema.getSchemaName());

				if (dbModelSchema != null) {
					DBTable thisTable = null;
					if (thatTable.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName()))
						thisTable = dbModelSchema.getSynonym(thatTable.getDeclarationPath());
					else if (thatTable.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName()))
						thisTable = dbModelSchema.getView(thatTable.getDeclarationPath());
					else {
						thisTable = dbModelSchema.getTable(thatTable.getDeclarationPath());
					}

					if (thisTable != null) {
						int thisTableAMMId = thisTable.getSTMId();

						switch (MetaDataSwitchMaps.dbOperationOrdinals[thatTable.getDBOperation().ordinal()]) {
						case 2:
							lastModBy = thisTable.getLastModifiedBy();

							tableIds.add(thisTableAMMId);

							break;
						default:
							break;
						}

						// Columns are checked for every matched table, whatever case the table
						// itself fell into.
						Map<String, DBColumn> thatColumnsMap = thatTable.getColumnMap();

						for (CLBbColumnIter = thatColumnsMap.values().iterator(); CLBbColumnIter.hasNext();) {
							DBColumn thatColumn = (DBColumn) CLBbColumnIter.next();

							switch (MetaDataSwitchMaps.dbOperationOrdinals[thatColumn.getDBOperation().ordinal()]) {
							case 2:
								DBColumn thisColumn = thisTable.getColumn(thatColumn.getColumnName());

								if (thisColumn != null) {
									int thisColumnAMMId = thisColumn.getSTCMId();

									lastModBy = thisColumn.getLastModifiedBy();

									columnIds.add(thisColumnAMMId);

									thatColumn.setSTCMId(thisColumnAMMId);
								}

								break;
							}

						}
					}
				}
			}

		}

		// Table workflows are triggered before column workflows, both with the same lastModBy, and
		// the lists are passed even when empty.
		WorkflowLauncher.triggerWorkflows(tableIds, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID),
				WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, lastModBy);
		WorkflowLauncher.triggerWorkflows(columnIds, Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID),
				WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, lastModBy);
	}
}
