package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMIndex;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBIndex;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import unnamed.ColumnValueLoader;
import unnamed.IndexLoader;

/**
 * Provides convenient methods for importing System Environment data into the repository using JDBC batch contructs.
 */
@SuppressWarnings("unused")
public class SystemEnvironmentHelper {

	private static final Logger logger = Logger.getLogger( SystemEnvironmentHelper.class );

	/**
	 * Takes the specified {@link DBIndex} ,{@link DBTable} and binds them to a PreparedStatement for an 
	 * insert or an update of the index 
	 * @param dbIndex
	 * @param dbTable
	 * @param preparedStatement
	 * @param operation
	 */
	private static void bindIndexParameters(DBIndex dbIndex, DBTable dbTable, PreparedStatement preparedStatement,
			String operation) throws SQLException {

		// The operation string is matched exactly and case-sensitively, and a null operation
		// throws NullPointerException here.
		if (operation.equals("INSERT")) {

			// These positions must match the column order of the INSERT statement the caller
			// prepared: table sceid and name first, then the index attributes, and the ordinal
			// position last.
			preparedStatement.setInt(1, dbTable.getSceid());

			preparedStatement.setString(2, dbTable.getTableName());

			preparedStatement.setString(3, dbIndex.getOwner());

			preparedStatement.setString(4, dbIndex.getName());

			preparedStatement.setString(5, dbIndex.getType());

			preparedStatement.setString(6, dbIndex.getUniqueness());

			preparedStatement.setString(7, dbIndex.getSortOrder());

			preparedStatement.setInt(8, dbIndex.getOrdinalPosition());
			

		} else if (operation.equals("UPDATE")) {

			// UPDATE binds only the index attributes. The table is not re-bound, so an update
			// cannot move an index to another table.
			preparedStatement.setString(1, dbIndex.getOwner());

			preparedStatement.setString(2, dbIndex.getName());

			preparedStatement.setString(3, dbIndex.getType());

			preparedStatement.setString(4, dbIndex.getUniqueness());

			preparedStatement.setString(5,  dbIndex.getSortOrder());

			preparedStatement.setInt(6,  dbIndex.getOrdinalPosition());

			// The index id comes last, so it is the row key; callers must set it on the DBIndex
			// before calling.
			preparedStatement.setInt(7, dbIndex.getId());
		}

		// This only queues the row. Nothing reaches the database until the statement's batch is
		// executed.
		preparedStatement.addBatch();
	}

	/**
	 * Associate an index to a corresponding column
	 * @param dbIndex
	 * @param dbTable
	 * @param dbColumn
	 * @param preparedStatement
	 * @param operation
	 */
	private static void bindIndexColumnParameters(DBIndex dbIndex, DBTable dbTable, 
			DBColumn dbColumn, PreparedStatement preparedStatement, String operation) 
			throws SQLException{

		if (operation.equals("INSERT")) {

			// The association row names both ends. Positions 1–4 identify the index by sceid,
			// table name, index name and index type id; positions 5–8 identify the column by name,
			// table name, sceid and column type id.
			preparedStatement.setInt(1, dbTable.getSceid());
			preparedStatement.setString(2, dbTable.getTableName());
			preparedStatement.setString(3, dbIndex.getName());
			preparedStatement.setString(4, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(5, dbColumn.getColumnName());
			preparedStatement.setString(6, dbTable.getTableName());
			preparedStatement.setInt(7, dbTable.getSceid());
			preparedStatement.setString(8, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.setInt(9, -1);

			preparedStatement.addBatch();

		} else if (operation.equals("DELETE")) {

			// DELETE binds only the type ids and the column's identity.
			preparedStatement.setString(1, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(2, dbColumn.getColumnName());
			preparedStatement.setString(3, dbTable.getTableName());
			preparedStatement.setInt(4, dbTable.getSceid());
			preparedStatement.setString(5, AMMObjectTypes.SM_COLUMN_ID);              

			preparedStatement.addBatch();

		}

	}

	/**
	 *
	 * Synchronizes column properties in the repository
	 *
	 * @param keyValueInsert
	 * @param keyValueUpdate
	 * @param indexInsert
	 * @param indexColumnInsert
	 * @param indexUpdate
	 * @param subKeyValueInsert
	 * @param columnPropertiesUpdate
	 * @param indexMap
	 * @param dbeAppWork
	 * @param dbTable
	 * @param dbColumn
	 * @param insertExistingColumn
	 * @param syncProperties
	 * @param syncValidValues
	 * @param syncIndexes
	 * @param reload
	 * @param isUpdate
	 * @param updateColumn
	 * @param connection
	 * @param isCustomTable
	 * @param operation
	 * @param updateBusinessProperties
	 * @return
	 */
	private HashMap syncColumnProperties( 
			PreparedStatement keyValueInsert, PreparedStatement keyValueUpdate, 
			PreparedStatement indexInsert, PreparedStatement indexColumnInsert,  
			PreparedStatement indexUpdate, PreparedStatement subKeyValueInsert, 
			PreparedStatement columnPropertiesUpdate, 
			Map<String, SMIndex> indexMap, 
			DBEnvironment dbeAppWork,  
			DBTable dbTable, DBColumn dbColumn, 
			boolean insertExistingColumn ,  boolean syncProperties, boolean syncValidValues, 
			boolean syncIndexes, boolean reload, boolean isUpdate, 
			boolean updateColumn,  Connection connection, 
			boolean isCustomTable, String operation,  boolean updateBusinessProperties ) {

		try {
			HashMap columnPropertyMap = new HashMap();


			// A column without a positive STCMId cannot own properties or associations. The
			// exception reaches rethrow, as does every Throwable in this method.
			if ( dbColumn == null || dbColumn.getSTCMId() <= 0 )  {
				throw new Exception( "Invalid Column Id" );
			}

			int keyValueInsertCount = 0;
			int subKeyValueInsertCount = 0;
			int keyValueUpdateCount = 0;
			int indexInsertCount = 0;
			int indexAssociationCount = 0;
			int indexUpdateCount = 0;
			int columnBusPropsUpdateCount = 0;

			// Sync Extended Properties (KeyValue records that have the dbColumn Object1)

			if ( syncProperties ) {
				List<KeyValue> columnProperties = dbColumn.getExtendedProperties();

				for ( KeyValue kv : columnProperties ) {

					RequestStatus requestStatus = kv.getRequestStatus();
					// A null request status counts as success; only an explicit failure skips the
					// property.
					if ( requestStatus != null && !requestStatus.isRequestSuccess() ) {
						continue;
					}

					kv.setObjectId( String.valueOf( dbColumn.getSTCMId() ) );
					kv.setObjectTypeId( AMMObjectTypes.SM_COLUMN_ID );

					// An id of 0 marks a property not yet in the repository. Existing ones are
					// updated only when isUpdate or updateColumn is set, and are otherwise left
					// alone.
					if ( kv.getId() == 0 ) {
						addKeyValueBatch( kv, keyValueInsert, "INSERT", operation );
						keyValueInsertCount++;
						HashMap extendedPropertyMap = saveSubKeyValues( kv, subKeyValueInsert, keyValueInsert, null, "INSERT", operation );
						// saveSubKeyValues may queue further key-value rows, so its counts are
						// added to this column's totals.
						subKeyValueInsertCount += (Integer) extendedPropertyMap.get( "subKeyValueInsertCount" );
						keyValueInsertCount += (Integer) extendedPropertyMap.get( "keyValueInsertCount" );
					}
					else if ( isUpdate || updateColumn )	{
						addKeyValueBatch( kv, keyValueUpdate, "UPDATE", operation );
						keyValueUpdateCount++;
						HashMap extendedPropertyMap = saveSubKeyValues( kv, subKeyValueInsert, keyValueInsert, keyValueUpdate, "UPDATE", operation );
						subKeyValueInsertCount += (Integer) extendedPropertyMap.get( "subKeyValueInsertCount" );
						keyValueInsertCount += (Integer) extendedPropertyMap.get( "keyValueInsertCount" );
						keyValueUpdateCount += (Integer) extendedPropertyMap.get( "keyValueUpdateCount" );
					}
				}
			}


			// Sync Indexes

			if ( syncIndexes )  {
				List<DBIndex> dbIndexes = dbColumn.getColumnIndexes();

				for ( DBIndex index : dbIndexes ) {
					DBIndex dbIndex = index;
					// The table id is set before the success check, so skipped indexes are stamped
					// too.
					dbIndex.setTableId( dbTable.getSTMId() );

					/**
					 * Do not process index table is not succesful
					 */
					if( !dbIndex.getDBOperationHelper().isSuccessful())
						continue;


					SMIndex smIndex = null;
					// Index names are looked up upper-cased, so names differing only in case share
					// one entry. A null name throws here.
					smIndex = indexMap.get( dbIndex.getName().toUpperCase());

					if ( smIndex == null ) {

						/**
						 * create index with column
						 */
						bindIndexParameters( dbIndex, dbTable, indexInsert, "INSERT" );
						indexInsertCount++;

						// Recording the new index lets later columns of the same index find it and
						// queue only an association, not a second insert.
						indexMap.put( dbIndex.getName().toUpperCase(), IndexLoader.load(dbIndex,  new SMIndex()));

						bindIndexColumnParameters( dbIndex, dbTable, dbColumn, indexColumnInsert, "INSERT" );
						indexAssociationCount++;

						// A freshly queued index needs no update or extra association.
						continue;
					}

					/*  If index needs to be updated check if it needs to be associated to the specified column		
					 *	and perform index update if it has an indexId assigned
					 */
					if ( isUpdate ) {

						/* Associate the index with the column */
						if ( dbIndex.getId() <= 0 ) {
							// An index id of zero or less means this column is not yet linked to
							// the existing index.
							bindIndexColumnParameters( dbIndex, dbTable, dbColumn, indexColumnInsert, "INSERT" );
							indexAssociationCount++;
						}

						/* Update the index */
						if ( smIndex.getId() > 0 ) {
							// The repository id is copied in because the UPDATE binding uses
							// getId() as its key.
							dbIndex.setId( smIndex.getId() );
							bindIndexParameters( dbIndex, dbTable, indexUpdate, "UPDATE" );
							indexUpdateCount++;
						}

					} else {
						/* If index already exists, just associate index with the column. */
						if ( dbIndex.getId() <= 0 ) {
							bindIndexColumnParameters( dbIndex, dbTable, dbColumn, indexColumnInsert, "INSERT" );
							indexAssociationCount++;
						}
					}

				}

			}

			/**
			 *  Sync Valid Values
			 *  Do not do this for created Objects
			 */



			if ( syncValidValues ) {
				// Valid values sync on every non-reload run, but during a reload only for columns
				// whose operation is UPDATE.
				if( !reload 
						|| ( ( dbColumn.getDBOperation().name().equals(DBEnvironment.DBOperation.UPDATE.name()) ) && reload  ) ) {
					List<ValidValueObject> validValues = dbColumn.getValidValues();
					validValues.stream().forEach( vo-> {
						// Values without a code id are grouped under a codeset named after the
						// column and a category named after the table. For example, column STATUS
						// in table ORDERS gives codeset STATUS and category ORDERS.
						if ( vo.getCodeId() == null || vo.getCodeId().equals( "" )){
							vo.setCodesetName( dbColumn.getColumnName());
							vo.setCategoryName( dbTable.getTableName());
						}
					});

					// The returned map holds the same list that was just modified, not a copy.
					columnPropertyMap.put( "validValues", validValues );

					/*Update valid value object code incrementally*/
					if( dbColumn.getSTCMId() > 0 )
					{
						try {
							ColumnValueLoader  loader = new ColumnValueLoader();
							loader.load(String.valueOf(dbColumn.getSTCMId()),"SM_COLUMN",connection,true);
						} catch (Exception e) {
							// A loader failure is only printed, so the rest of the column sync
							// still runs and the counters are still returned.
							e.printStackTrace();
						}
					}
				}
			}

			/* Sync the business properties when column is loaded incrementally */
			if( ( dbColumn.getDBOperation().name().equals(DBEnvironment.DBOperation.SKIP.name()) 
					|| dbColumn.getDBOperation().name().equals(DBEnvironment.DBOperation.UPDATE.name())
					|| dbColumn.getDBOperation().name().equals(DBEnvironment.DBOperation.VALIDATE.name()) ) 
					&& updateBusinessProperties )
			{
				DBColumn dbColumn2 = dbColumn;
				// Business properties are written only for columns being skipped, updated or
				// validated, and only when updateBusinessProperties is set.
				columnPropertiesUpdate.setString( 1,  dbColumn2.getDefinition());
				columnPropertiesUpdate.setString(2, dbColumn2.getUserDefined1());
				columnPropertiesUpdate.setString(3, dbColumn2.getUserDefined2());
				columnPropertiesUpdate.setString(4, dbColumn2.getUserDefined3());
				columnPropertiesUpdate.setString(5, dbColumn2.getUserDefined4());
				columnPropertiesUpdate.setString(6, dbColumn2.getUserDefined5());
				columnPropertiesUpdate.setString(7, dbColumn2.getUserDefined6());
				columnPropertiesUpdate.setString(8, dbColumn2.getUserDefined7());
				columnPropertiesUpdate.setString(9, dbColumn2.getUserDefined8());
				columnPropertiesUpdate.setString(10, dbColumn2.getUserDefined9());
				columnPropertiesUpdate.setString(11, dbColumn2.getUserDefined10());
				columnPropertiesUpdate.setString(12, dbColumn2.getUsedInGapAnalysis());
				columnPropertiesUpdate.setString(13, dbColumn2.getColumnClass());
				columnPropertiesUpdate.setString(14, dbColumn2.getColumnAlias());
				columnPropertiesUpdate.setString(15, dbColumn2.getSdiDescription());
				// The boolean SDI flag is stored as "Y" or "N".
				columnPropertiesUpdate.setString(16, dbColumn2.isSdiFlag()?"Y":"N");
				columnPropertiesUpdate.setString(17, dbColumn2.getBusinessKeyFlag());
				columnPropertiesUpdate.setString(18, dbColumn2.getExpandedLogicalName());
				// The STCMId is bound last, as the row key; all 19 positions must match the
				// prepared UPDATE.
				columnPropertiesUpdate.setInt(19,  dbColumn2.getSTCMId());
				columnPropertiesUpdate.addBatch();

				columnBusPropsUpdateCount++;
			}
			// Return a map of counters and the column's valid values
			columnPropertyMap.put( "keyValueInsertCount", keyValueInsertCount );
			columnPropertyMap.put( "subKeyValueInsertCount", subKeyValueInsertCount );
			columnPropertyMap.put( "keyValueUpdateCount", keyValueUpdateCount );
			columnPropertyMap.put( "indexInsertCount", indexInsertCount );
			columnPropertyMap.put( "indexAssociationCount", indexAssociationCount );
			// This method never queues disassociations, so that count is always 0.
			columnPropertyMap.put( "indexDisAssociationCount", 0 );
			columnPropertyMap.put( "indexUpdateCount", indexUpdateCount );
			columnPropertyMap.put( "columnBusPropsUpdateCount", columnBusPropsUpdateCount );

			return columnPropertyMap;

		} catch ( Throwable e ) {
			// Every failure, checked or unchecked, leaves through rethrow, so the method declares
			// no checked exceptions.
			throw rethrow( e );
		}
	}

	/**
	 * @param keyValueInsert
	 * @param subKeyValueInsert
	 * @param dbTable
	 * @param insertExistingTable
	 * @param operation
	 * @return
	 */
	private HashMap insertTableExtendedProperties( 
			PreparedStatement keyValueInsert, 
			PreparedStatement subKeyValueInsert,  
			DBTable dbTable, 
			boolean insertExistingTable, String operation ) {
		try {
			HashMap tablePropertyMap = new HashMap();

			// A table without a positive STMId cannot own properties.
			if ( dbTable == null || dbTable.getSTMId() <= 0 )  {
				throw new Exception( "Invalid Table Id" );
			}

			int keyValueInsertCount = 0;
			int subKeyValueInsertCount = 0;

			// Sync Extended Properties (KeyValue records that have the dbTable Object1)

			if ( insertExistingTable ) {

				List<KeyValue> tableProperties = dbTable.getExtendedProperties();

				for ( KeyValue kv : tableProperties ) {
					RequestStatus requestStatus = kv.getRequestStatus();
					if ( requestStatus != null && !requestStatus.isRequestSuccess() ) {
						continue;
					}

					kv.setObjectId( String.valueOf( dbTable.getSTMId() ) );
					kv.setObjectTypeId( AMMObjectTypes.SM_TABLE_ID );

					// Only new properties are inserted; ones that already have an id are not
					// touched here.
					if ( kv.getId() == 0 ) {
						try {
							addKeyValueBatch( kv, keyValueInsert, "INSERT", operation );
							keyValueInsertCount++;
							HashMap extendedPropertyMap = saveSubKeyValues( kv, subKeyValueInsert, keyValueInsert, null,
									"INSERT",  operation );
							subKeyValueInsertCount += (Integer) extendedPropertyMap.get( "subKeyValueInsertCount" );
							keyValueInsertCount += (Integer) extendedPropertyMap.get( "keyValueInsertCount" );
						} catch ( SQLException sqlE ) {
							throw sqlE;
						}
					}

				}
			}

			// Return a map of counters
			tablePropertyMap.put( "keyValueInsertCount", keyValueInsertCount );
			// Callers read these counts by key, so the key names must stay as they are.
			tablePropertyMap.put( "subKeyValueInsertCount", subKeyValueInsertCount );

			return tablePropertyMap;

		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}

	/**
	 * Synchronizes/insert column properties in the repository
	 *
	 * @param keyValueInsert
	 * @param indexInsert
	 * @param subKeyValueInsert
	 * @param indexColumnInsert
	 * @param indexMap
	 * @param dbTable
	 * @param dbColumn
	 * @param importProperties
	 * @param importValidValues
	 * @param importIndexes
	 * @param operation
	 * @return
	 */
	private HashMap insertColumnRecords( 
			PreparedStatement keyValueInsert, 
			PreparedStatement indexInsert, 
			PreparedStatement subKeyValueInsert, 
			PreparedStatement indexColumnInsert,  
			Map<String, SMIndex> indexMap,  
			DBTable dbTable, DBColumn dbColumn, 
			boolean importProperties, boolean importValidValues, 
			boolean importIndexes,  
			String operation ) {

		try {
			HashMap columnPropertyMap = new HashMap();

			if ( dbColumn == null || dbColumn.getSTCMId() <= 0 )  {
				throw new Exception( "Invalid Column Id" );
			}

			int keyValueInsertCount = 0;
			int subKeyValueInsertCount = 0;
			int indexInsertCount = 0;
			int indexAssociationCount = 0;

			// Import Extended Properties (KeyValue records that have the dbColumn Object1)

			if ( importProperties ) {

				List<KeyValue> extendedProperties = dbColumn.getExtendedProperties();

				for ( KeyValue kv : extendedProperties ) {
					RequestStatus requestStatus = kv.getRequestStatus();
					if ( requestStatus != null && !requestStatus.isRequestSuccess() ) {
						continue;
					}

					kv.setObjectId( String.valueOf( dbColumn.getSTCMId() ) );
					kv.setObjectTypeId( AMMObjectTypes.SM_COLUMN_ID );

					if ( kv.getId() == 0 ) {
						addKeyValueBatch( kv, keyValueInsert, "INSERT", operation );
						keyValueInsertCount++;
						HashMap extendedPropertyMap = saveSubKeyValues( kv, subKeyValueInsert, keyValueInsert, null, "INSERT", operation );
						subKeyValueInsertCount += (Integer) extendedPropertyMap.get( "subKeyValueInsertCount" );
						keyValueInsertCount += (Integer) extendedPropertyMap.get( "keyValueInsertCount" );
					}
				}
			}

			// Import Indexes

			if ( importIndexes ) {

				List<DBIndex> dbIndexes = dbColumn.getColumnIndexes();

				for ( DBIndex dbIndexList : dbIndexes ) {
					DBIndex dbIndex = dbIndexList;
					dbIndex.setTableId( dbTable.getSTMId() );

					/**
					 * Do not process index table is not succesful
					 */
					if( !dbIndex.getDBOperationHelper().isSuccessful())
						continue;

					SMIndex smIndex = null;
					smIndex =  indexMap.get( dbIndex.getName().toUpperCase());
					// As in syncColumnProperties, a new index is recorded in indexMap so that
					// later columns of the same index only add an association.
					if ( smIndex == null ) {
						bindIndexParameters( dbIndex, dbTable, indexInsert, "INSERT" );
						indexInsertCount++;
						indexMap.put( dbIndex.getName().toUpperCase(), IndexLoader.load(dbIndex,  new SMIndex()));

					}
					// Unlike syncColumnProperties, an association is queued for every successful
					// index, whether or not the index already existed.
					bindIndexColumnParameters( dbIndex, dbTable, dbColumn, indexColumnInsert, "INSERT" );
					indexAssociationCount++;

				}

			}

			// Import Valid Values

			if ( importValidValues ) {

				List<ValidValueObject> validValues = dbColumn.getValidValues();
				validValues.stream().forEach( vo-> {
					if ( vo.getCodeId() == null || vo.getCodeId().equals( "" )){
						vo.setCodesetName( dbColumn.getColumnName());
						vo.setCategoryName( dbTable.getTableName());
					}
				});

				columnPropertyMap.put( "validValues", validValues );
			}

			// Return a map of counters and the column's valid values
			columnPropertyMap.put( "keyValueInsertCount", keyValueInsertCount );
			columnPropertyMap.put( "subKeyValueInsertCount", subKeyValueInsertCount );
			// The update counts are always 0 on this insert-only path; they are kept so the map
			// has the same update and insert keys as syncColumnProperties.
			columnPropertyMap.put( "keyValueUpdateCount", 0 );
			columnPropertyMap.put( "indexInsertCount", indexInsertCount );
			columnPropertyMap.put( "indexAssociationCount", indexAssociationCount );
			columnPropertyMap.put( "indexUpdateCount", 0 );

			return columnPropertyMap;

		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}

}
