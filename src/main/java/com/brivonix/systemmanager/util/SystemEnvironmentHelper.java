package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.EnvironmentsVo;
import com.brivonix.systemmanager.vo.ProjectSystemsVo;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.ComboUtil;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.PassiveArchiveLookup;
import unnamed.ColumnIndexResolver;
import unnamed.WorkflowAssignmentHelper;

/**
 * SystemEnvironmentHelper
 * <p>
 * This class contains helper methods for system environment and table management.
 * </p>
 */
public class SystemEnvironmentHelper {

    private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
    /**
     * Passed to ColumnIndexResolver only by getallProjects, getallAccessibleProjects,
     * getAllSystems, getScannedEnvironments and the getAllMetadata variants. It is also passed to
     * WorkflowAssignmentHelper for status lookups. It stays null after the default constructor
     * until setUserDetails is called.
     */
    private UserDetails userDetails;

    public SystemEnvironmentHelper() {
        // Default constructor
    }

    public SystemEnvironmentHelper(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserDetails(UserDetails user) {
        this.userDetails = user;
    }

    /**
     * Each method here builds a fresh ColumnIndexResolver per call, so no DAO state is shared
     * between calls. Failures are logged and mapped to a fallback value: null, an empty list,
     * false, "-1" or "*" depending on the method. The exceptions are the methods without a catch,
     * and getSrcEnvDetails, which rethrows.
     */
    public List getallProjects(String orgId) {
        ColumnIndexResolver dao = new ColumnIndexResolver(userDetails);
        try {
            return dao.getAllProjects(orgId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns "-1" on any failure, without logging. Callers should treat "-1" as not found or
     * error.
     */
    public String getSystemIdByName(String systemName) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemIdByName(systemName);
        } catch (Exception e) {
            return "-1";
        }
    }

    /**
     * Returns an empty list rather than null on failure. This also holds for gettgtSystemList,
     * getAttributes, getAllEnvs, getTableswithEnvironments, getAttsForTable, getAllTgtEnvs,
     * getAllSystemsForProject and getAttributesForTable.
     */
    public List getsrcSystemList(String projId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSourceSystemList(projId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List gettgtSystemList(String projId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTargetSystemList(projId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Runs one table query per source system and attaches each table list to the system object it
     * came from. A failure at any point discards everything built so far and returns null, without
     * logging.
     */
    public List getallSourceSystemswithTables() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List systemList = dao.getSourceSystems();
            List resultList = new ArrayList<>();
            for (int i = 0; i < systemList.size(); i++) {
                EnvironmentsVo envObject = (EnvironmentsVo) systemList.get(i);
                List tableList = dao.getSourceSystemTables(envObject.getSystemName());
                envObject.setTable(tableList);
                resultList.add(envObject);
            }
            return resultList;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean updateDataDictionary(List<TablesVo> tablesList, String root, String actualRoot, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.updateDataDictionary(tablesList, root, actualRoot, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Same shape as getallSourceSystemswithTables, for target systems, except that the failure is
     * logged before returning null.
     */
    public List getallTargetSystemswithTables() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List systemList = dao.getTargetSystems();
            List resultList = new ArrayList<>();
            for (int i = 0; i < systemList.size(); i++) {
                EnvironmentsVo envObject = (EnvironmentsVo) systemList.get(i);
                List tableList = dao.getTargetSystemTables(envObject.getSystemName());
                envObject.setTable(tableList);
                resultList.add(envObject);
            }
            return resultList;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getallAccessibleProjects(String userId) {
        ColumnIndexResolver dao = new ColumnIndexResolver(userDetails);
        try {
            return dao.getAccessibleProjects(userId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List<Integer> getColumnIdsByTableId(int tableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getColumnIdsByTableId(tableId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getallAccessibleProjectRoles(String userId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAccessibleProjectRoles(userId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns false on any failure, without logging.
     */
    public boolean addTableAttribute(TablesVo table, String name) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.addTableAttribute(table, name);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean addAttribute(TableAttributesVo tVO, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.addAttribute(tVO);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public boolean addTables(ProjectSystemsVo vo, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.addTables(vo, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public List getAttributes(String tableName) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAttributes(tableName);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getAllSystems() {
        ColumnIndexResolver dao = new ColumnIndexResolver(userDetails);
        try {
            return dao.getAllSystems();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getEnvironments() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getEnvironments();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getTables() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTables();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getSystemswithEnvironments(String userId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemsWithEnvironments(userId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getTablesForEnvironment(String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTablesForEnvironment(envId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Failures are only logged. The caller gets no signal that the delete did not happen. save
     * behaves the same way.
     */
    public void delete(String id) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            dao.delete(id);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
    }

    public void save(Map params, String id, String type) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            dao.save(params, id, type);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
    }

    public List getData() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getData();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAttributesForTables(String sysId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAttributesForTables(sysId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAllEnvs(String sourceSystemId, String type) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAllEnvs(sourceSystemId, type);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getTableswithEnvironments(String sysName, String selectedEnv) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTablesWithEnvironments(sysName, selectedEnv);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Chooses between the full table list and the configuration-restricted list. A table type of
     * "ALLTABLES" (in any case), or no table type at all, means the full list for the system and
     * environment. Any other value uses the configuration-specific query for moduleName.
     */
    public List getTableswithEnvironmentsByConfiguration(String sysName, String selectedEnv, String moduleName) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        PassiveArchiveLookup pdao = new PassiveArchiveLookup();

        String tableType = null;
        try {
            // The arguments are passed as environment, system, module in that order. Keep this
            // order unless the lookup's parameter order is checked.
            tableType = pdao.getTableType(selectedEnv, sysName, moduleName);

            List tableList = null;
            if ("ALLTABLES".equalsIgnoreCase(tableType) || tableType == null) {
                tableList = dao.getTablesWithEnvironments(sysName, selectedEnv);
            } else {
                tableList = dao.getTablesWithEnvironmentsByConfiguration(sysName, selectedEnv, moduleName);
            }
            return tableList;

        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getAttsForTable(String id) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAttsForTable(id);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public SystemDetailsVO getSystems(String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemDetails(systemId, envId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public SystemEnvironmentVO getEnvi(String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemEnvironment(systemId, envId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * A tableId of "undefined", in any case, is treated as table "0" before the lookup. A null
     * tableId throws inside the try, so the method returns null. If a table is found, its status
     * is replaced by the workflow request status title when one exists; otherwise the status stays
     * as loaded.
     */
    public TablesVo getTables(String tableId, String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            if (tableId.equalsIgnoreCase("undefined")) {
                tableId = "0";
            }

            TablesVo table = dao.getTable(tableId, systemId, envId);

            if (table != null) {

                WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
                JSONObject requestStatusObject = workflowAssignmentHelper.getRequestStatus(table.getStmId(), AMMObjectTypes.SM_TABLE_ID);
                // The status is overwritten only when the workflow response carries "statusTitle",
                // so a missing title never blanks an existing status.
                if (requestStatusObject.has("statusTitle")) {
                    table.setStatus(requestStatusObject.getString("statusTitle"));
                }
            }
            return table;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * There is no null check on the loaded table. If the DAO returns null, the status lookup
     * throws and the catch returns null. This also applies to both getTableColumns overloads.
     */
    public TablesVo getTableProperties(String tableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {

            TablesVo mVo = dao.getTableProperties(tableId);

            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
            JSONObject requestStatusObject = workflowAssignmentHelper.getRequestStatus(mVo.getStmId(), AMMObjectTypes.SM_TABLE_ID);
            if (requestStatusObject.has("statusTitle")) {
                mVo.setStatus(requestStatusObject.getString("statusTitle"));
            }
            return mVo;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getSystemTableEnvironments(String tableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemTableEnvironments(tableId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public boolean updateSystemDetails(SystemDetailsVO mVO, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.updateSystemDetails(mVO, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public boolean updateSystemEnvDetails(SystemEnvironmentVO mVO, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.updateSystemEnvDetails(mVO, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public boolean updateSystemTableMetadata(TablesVo tVO, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.updateSystemTableMetadata(tVO, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public boolean updateSystemTableColumnMetadata(TableColumnVo tcVO, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.updateSystemTableColumnMetadata(tcVO, user);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    public List getSystemEnvTableColumns(String tableId, String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemEnvTableColumns(tableId, systemId, envId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Loads one column scoped by table, system and environment. It then overlays the workflow
     * request status, keyed by the column's stcmid and the SM_COLUMN_ID object type.
     */
    public TableColumnVo getTableColumns(String cId, String tableId, String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {

            TableColumnVo tcVO = dao.getTableColumn(cId, tableId, systemId, envId);

            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
            JSONObject requestStatusObject = workflowAssignmentHelper.getRequestStatus(tcVO.getStcmid(), AMMObjectTypes.SM_COLUMN_ID);
            if (requestStatusObject.has("statusTitle")) {
                tcVO.setStatus(requestStatusObject.getString("statusTitle"));
            }
            return tcVO;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Loads a column by its own id and overlays the workflow status in the same way as the scoped
     * overload. A non-numeric or missing sceId goes through ApplicationUtil.parseInt before the
     * environment call.
     */
    public TableColumnVo getTableColumns(String cId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {

            TableColumnVo tcVO = dao.getTableColumnById(cId);
            this.getEnvironmentById(ApplicationUtil.parseInt(tcVO.getSceId()));

            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
            JSONObject requestStatusObject = workflowAssignmentHelper.getRequestStatus(tcVO.getStcmid(), AMMObjectTypes.SM_COLUMN_ID);
            if (requestStatusObject.has("statusTitle")) {
                tcVO.setStatus(requestStatusObject.getString("statusTitle"));
            }

            return tcVO;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public String getAttributeValues(String systemName, String envName, String tableName, String attributeName) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAttributeValues(systemName, envName, tableName, attributeName);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAllTgtEnvs(String sourceSystemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAllTargetEnvs(sourceSystemId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getAllSystemsForMap(ProjectSystemsVo projSysVO) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAllSystemsForMap(projSysVO);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getSystemswithEnvironmentsForMap(String projectId, ProjectSystemsVo projSysVO) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSystemsWithEnvironmentsForMap(projectId, projSysVO);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getTablesForEnvironmentForMap(String systemId, ProjectSystemsVo projSysVO) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTablesForEnvironmentForMap(systemId, projSysVO);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAllSystemsForProject(String SprojectId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAllSystemsForProject(SprojectId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getTablesForEnvironmentNew(String projectId, String systemId, String envId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTablesForEnvironmentNew(projectId, systemId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getTableAndColumnForEnvironment(String systemId, String envId, String tableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTableAndColumnForEnvironment(systemId, envId, tableId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getSourceTablesForTree(String systemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSourceTablesForTree(systemId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getTargetTablesForTree(String systemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTargetTablesForTree(systemId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAttributesForTable(String tableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getAttributesForTable(tableId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public List getSysEnvTablesForTree(String envtableId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSysEnvTablesForTree(envtableId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Unlike the other lookups, this one logs and then rethrows. Callers must handle the failure
     * themselves rather than receive null or an empty list.
     */
    public List getSrcEnvDetails(List sourceSystemList) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getSourceEnvDetails(sourceSystemList);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            throw e;
        }

    }

    public List getTgtEnvDetails(List sourceSystemList) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getTargetEnvDetails(sourceSystemList);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getEnvDetails(String sysId, String tableType) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getEnvDetails(sysId, tableType);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Builds a comma-separated column list for use in a query. Oracle names are wrapped in double
     * quotes, SQLServer names in square brackets, and any other system type leaves names bare. For
     * example, columns A, B and C on SQLServer give "[A],[B],[C]". An empty column list returns an
     * empty string. Any failure, including a null systemType or a null column list, returns "*".
     */
    public String getColumnsForTables(String systemId, String envId, String tableId, String systemType) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            String columnName = "";
            List columns = dao.getColumnsForTable(systemId, envId, tableId);
            String prefix = "";
            String postfix = "";

            if (systemType.equalsIgnoreCase("Oracle")) {
                prefix = "\"";
                postfix = "\"";
            } else if (systemType.equalsIgnoreCase("SQLServer")) {
                prefix = "[";
                postfix = "]";
            }
            // A single column takes this branch so it gets no trailing comma. The loop below
            // handles it the same way, because the first-element branch runs only when the list
            // has more than one entry.
            if (columns.size() == 1) {
                columnName = columnName + prefix + ((TableAttributesVo) columns.get(0)).getColumnName() + postfix;
            } else {
                for (int i = 0; i < columns.size(); i++) {
                    int size = i + 1;
                    // Every element but the last gets a comma after it. "size" is the 1-based
                    // position, so the last element is the one where size equals columns.size().
                    if (i == 0) {
                        columnName = columnName + prefix + ((TableAttributesVo) columns.get(i)).getColumnName() + postfix + ",";
                    } else if (columns.size() == size) {
                        columnName = columnName + prefix + ((TableAttributesVo) columns.get(i)).getColumnName() + postfix;
                    } else {
                        columnName = columnName + prefix + ((TableAttributesVo) columns.get(i)).getColumnName() + postfix + ",";
                    }
                }
            }
            return columnName;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return "*";
        }
    }

    public boolean saveColumnTechProps(TableColumnVo column, String root) {

        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.saveColumnTechProps(column);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return false;
        }
    }

    /**
     * No catch here, so DAO exceptions reach the caller. The connection and the rollback flag are
     * passed through unchanged. This helper neither opens, commits nor closes the connection, so
     * its lifecycle stays with the caller.
     */
    public RequestStatus syncColumnNameInMappingSpecs(TableColumnVo column, String newColumnName, Connection existingConnection, boolean isRollbackandEnabled) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        return dao.syncColumnNameInMappingSpecs(column, newColumnName, existingConnection, isRollbackandEnabled);
    }

    /**
     * No catch here; any exception from the metadata update propagates to the caller.
     */
    public int updateTabMetaData(TablesVo table, String user) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        return dao.updateTableMetadata(table);

    }

    /**
     * Same contract as syncColumnNameInMappingSpecs. The caller owns the connection and the
     * transaction.
     */
    public RequestStatus syncTableNameInMappingSpecs(TablesVo table, String newTableName, Connection existingConnection, boolean isRollbackandEnabled) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        return dao.syncTableNameInMappingSpecs(table, newTableName, existingConnection, isRollbackandEnabled);

    }

    /**
     * This method will return the List of scanned environment
     */
    public List<ComboUtil> getScannedEnvironments(String systemId) {
        List<ComboUtil> environmentList = new ArrayList<>();
        ColumnIndexResolver dao = new ColumnIndexResolver(this.userDetails);
        try {
            List<String> envList = dao.getScannedEnvironments(systemId);
            for (String env : envList) {
                ComboUtil combo = new ComboUtil();
                combo.setText(env);
                combo.setValue(env);
                environmentList.add(combo);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return environmentList;
    }

    /**
     * This method will return the complete list of metadata
     */
    public List getAllMetadata() {
        ColumnIndexResolver dao = new ColumnIndexResolver(this.userDetails);
        try {
            return dao.getAllMetadata();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    public List getAllMetadata(JSONObject filterObject) {
        ColumnIndexResolver dao = new ColumnIndexResolver(this.userDetails);
        try {
            return dao.getAllMetadataList();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }

    /**
     * This method will return the complete list of metadata for the given configuration
     */
    public List getAllMetadataByConfiguration(String configuration) {
        ColumnIndexResolver dao = new ColumnIndexResolver(this.userDetails);
        try {
            return dao.getAllMetadataByConfiguration(configuration);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return null;
        }
    }


    /**
     * This method will be used to get the database type systems only.
     */

    public List<SystemDetailsVO> getDatabaseSystems() {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getDatabaseSystems();
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * This method will fetch and returns the list of scanned environment
     */

    public List<String> getScannedDBEnvironments(String systemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List<String> envList = dao.getScannedEnvironments(systemId);
            return envList;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);

        }
        return new ArrayList<>();
    }

    /**
     *
     * This method will fetch and returns the list of tables for system and given environment
     */

    public List<TablesVo> getTables(String systemId, String environmentName) {
        return getTables(systemId, environmentName, false);
    }

    /**
     *
     * This method will fetch and returns the list of tables for system and given environment
     */

    public List<TablesVo> getTables(String systemId, String environmentName, boolean createCopyWithIdAttribute) {

        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {

            List<TablesVo> response = dao.getTablesForSystem(systemId, environmentName, createCopyWithIdAttribute);
            return response;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);

        }
        return new ArrayList<>();
    }

    /**
     *
     * This method will fetch and returns the list of tables for system and given environment
     */

    public List<TablesVo> getTablesByConfiguration(String systemId, String environmentName, boolean out, String configuration) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        PassiveArchiveLookup pdao = new PassiveArchiveLookup();

        String tableType = null;
        List<TablesVo> tableList = null;

        try {
            tableType = pdao.getTableType(systemId, environmentName, configuration);
            if ("ALLTABLES".equalsIgnoreCase(tableType) || tableType == null) {

                tableList = dao.getTablesForSystem(systemId, environmentName, out);
            } else {

                tableList = dao.getTablesByConfiguration(systemId, environmentName, out, configuration);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }

        return tableList;
    }

    public List<TableColumnVo> getColumns(String systemId, String environmentName, String tableName) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List<TableColumnVo> columns = dao.getColumns(systemId, environmentName, tableName);

            return columns;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return new ArrayList<>();
    }



    /**
     * No catch here. DAO failures propagate instead of becoming an empty array. The pagination is
     * an Optional, so pass Optional.empty() rather than null for an unpaginated call.
     */
    public JSONArray getColumns(Map<String, String> filterParams, Optional<Map<String, String>> pagination) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        return dao.getColumnsAsJson(filterParams, pagination);
    }

    public List<TableColumnVo> getColumns(String status) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List<TableColumnVo> columns = dao.findColumns(status);

            return columns;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns true when no existing environment of the system matches the name, ignoring case. For
     * example, "prod" clashes with "PROD". If the environment lookup fails, the list is empty and
     * the name is reported as available. A null name matches nothing, so it also returns true.
     */
    public boolean validateSystemEnvName(String name, String systemId) {
        List<String> environmentNameList = getAllEnvironmentsBySysId(systemId);
        for (String environmentName : environmentNameList) {
            if (environmentName.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method will fetch and returns the list of environment for system
     *
     * @return A list of system environment name as string.
     */
    public List<String> getAllEnvironmentsBySysId(String systemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            List<String> list = dao.getEnvironmentNamesBySystemId(systemId);
            return list;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return new ArrayList<>();
    }


    /**
     * Get the list of environment ids for given system id
     */
    public List<Integer> getAllEnvironmentIds(int systemId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getEnvironmentIds(systemId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    public List<Integer> getAllEnvironmentIdsBySysId(int systemId, int excludeEnvId) {
        ColumnIndexResolver dao = new ColumnIndexResolver();
        try {
            return dao.getEnvironmentIdsBySystemId(systemId, excludeEnvId);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Starts from a passing RequestStatus(true). That status is returned unchanged if the DAO
     * throws a DaoException. Any other exception type is not caught and reaches the caller.
     */
    public RequestStatus validateSystemEnvTableName(String systemId, String envId, String name) {
        ColumnIndexResolver dao = new ColumnIndexResolver();

        RequestStatus response = new RequestStatus(true);
        try {
            response = dao.validateSystemEnvTableName(systemId, envId, name);
        } catch (DaoException e) {
            logger.log(Priority.ERROR, e.getMessage(), e);
        }

        return response;
    }

}
