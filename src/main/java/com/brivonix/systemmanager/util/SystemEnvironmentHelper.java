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
import java.util.Collections;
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
import com.brivonix.systemmanager.vo.ImpactAnalysisVO;
import com.brivonix.util.ApplicationSettingsVO;
import java.util.LinkedHashMap;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import java.io.File;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import java.awt.Color;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.ads.api.beans.sm.SMEnvironment;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.brivonix.util.ApplicationConstants;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.stream.Collectors;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import unnamed.AmmConfigReader;
import unnamed.KeyValueSaver;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.util.BaseUtil;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.ads.util.AMMDBTypesUtil;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;
import com.quarazo.businessglossary.form.RelationshipMasterForm;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.SaferFile;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.http.HttpSession;
import unnamed.DBEnvironmentConverter;
import unnamed.PermissionChecker;
import unnamed.SMEnvironmentLoader;
import unnamed.AssociationService2;
import unnamed.BusinessTermCache;
import unnamed.DdlGenerationContext;
import unnamed.DdlDialectMap;
import unnamed.RelationshipDetailsService;
import unnamed.RelationshipMasterService;
import unnamed.ColumnLoader;
import unnamed.CatExecutor;
import unnamed.CatalogRepository;
import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import unnamed.AdsFormFacade;
import unnamed.AdsFormOperations;
import unnamed.AssociationResult;
import unnamed.AssociationService;
import unnamed.IndexSaver;
import unnamed.ObjectAssignmentCounter;
import unnamed.ProfileObjectMappingService;
import unnamed.TestCaseGridLoader;
import java.util.Iterator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import unnamed.FolderZipper;
import unnamed.ObjectDocumentHelper;
import com.ads.api.beans.common.Node;
import com.ads.mm.db.dao.DBIndex;
import com.ads.mm.db.dao.DBOperationHelper;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DatabaseUtilDAO;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.commons.lang3.StringUtils;
import unnamed.SqlResourceLoader;
import unnamed.IndexLoader;
import unnamed.ColumnValueLoader;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.codesetmanager.util.CategoryHelper;
import com.brivonix.codesetmanager.util.CodeHelper;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.codesetmanager.vo.CategoryVo;
import com.brivonix.codesetmanager.vo.CodesetVo;
import unnamed.ColumnValueSaver;
import com.brivonix.util.LanguageUtil;
import java.util.function.Function;
import java.util.logging.Level;
import com.ads.api.util.SystemManagerUtil;
import java.text.SimpleDateFormat;
import org.json.JSONException;
import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.brivonix.systemmanager.vo.ColumnDataProfile;
import com.brivonix.systemmanager.vo.ColumnDataProfilePattern;
import com.brivonix.systemmanager.vo.DataProfileResponse;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import unnamed.ColumnCatalog;
import unnamed.ColumnPropertiesTypeReference;
import unnamed.TablePropertiesTypeReference;
import unnamed.ValidationRuleHelper;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.api.util.LineageUtil;
import com.cs.cmm.admin.systables.form.Environment;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.systemmanager.vo.DataProfilingStatistics;
import com.brivonix.systemmanager.vo.EnvironmentDataProfilingSummary;
import com.brivonix.systemmanager.vo.TableDataProfilingSummary;
import java.util.Calendar;
import java.util.EnumSet;
import org.quartz.JobKey;
import unnamed.ChangeAuditLogger;
import unnamed.WorkflowNotifier;
import unnamed.SparkPropertiesRegistrar;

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




	/**
	 * Only DaoException is caught here, so other runtime exceptions reach the caller. On
	 * DaoException the initial RequestStatus(true) is returned unchanged.
	 */
	public RequestStatus validateColumnName(final String sys, final String sysEnvId, final String attributeName) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		RequestStatus requestStatus = new RequestStatus(true);

		try {
			requestStatus = environmentDao.validateColumnName(sys, sysEnvId, attributeName);
		} catch (DaoException e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return requestStatus;

	}

	public List<ImpactAnalysisVO> getImpactAsSource(final ImpactAnalysisVO impactAnalysisVO) {

		// This resolver is built with the userDetails field, while some methods use the
		// no-argument constructor. Keep each method's choice when editing, since the two
		// constructors may behave differently.
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);

		try {
			final List<ImpactAnalysisVO> impactList = environmentDao.getImpactAsSource(impactAnalysisVO);
			return impactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new ArrayList<>();
	}

	public List<ImpactAnalysisVO> getImpactAsTarget(final ImpactAnalysisVO impactAnalysisVO) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);

		try {
			final List<ImpactAnalysisVO> impactList = environmentDao.getImpactAsTarget(impactAnalysisVO);
			return impactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new ArrayList<>();
	}

	/**
	 * Returns exactly two maps. Index 0 holds the user-defined fields whose table flex-field flag
	 * is set, and index 1 holds the rest. Each key "1" to "10" is in exactly one of the two maps,
	 * in ascending order because LinkedHashMap keeps insertion order. Null values become "", so
	 * every value is non-null.
	 */
	public List<Map<String, List<String>>> getTableUserDefinedFields(final ApplicationSettingsVO applicationSettingsVO,
			final TablesVo tablesVo) {
		final List<Map<String, List<String>>> list = new ArrayList<>();

		final Map<String, String> map1 = new LinkedHashMap<>();
		final Map<String, String> map2 = new LinkedHashMap<>();

		if (applicationSettingsVO.isTabFlexFieldUD1()) {
			map1.put("1", tablesVo.getUserDefined1() == null ? "" : tablesVo.getUserDefined1());
		} else {
			map2.put("1", tablesVo.getUserDefined1() == null ? "" : tablesVo.getUserDefined1());
		}

		if (applicationSettingsVO.isTabFlexFieldUD2()) {
			map1.put("2", tablesVo.getUserDefined2() == null ? "" : tablesVo.getUserDefined2());
		} else {
			map2.put("2", tablesVo.getUserDefined2() == null ? "" : tablesVo.getUserDefined2());
		}

		if (applicationSettingsVO.isTabFlexFieldUD3()) {
			map1.put("3", tablesVo.getUserDefined3() == null ? "" : tablesVo.getUserDefined3());
		} else {
			map2.put("3", tablesVo.getUserDefined3() == null ? "" : tablesVo.getUserDefined3());
		}

		if (applicationSettingsVO.isTabFlexFieldUD4()) {
			map1.put("4", tablesVo.getUserDefined4() == null ? "" : tablesVo.getUserDefined4());
		} else {
			map2.put("4", tablesVo.getUserDefined4() == null ? "" : tablesVo.getUserDefined4());
		}

		if (applicationSettingsVO.isTabFlexFieldUD5()) {
			map1.put("5", tablesVo.getUserDefined5() == null ? "" : tablesVo.getUserDefined5());
		} else {
			map2.put("5", tablesVo.getUserDefined5() == null ? "" : tablesVo.getUserDefined5());
		}

		if (applicationSettingsVO.isTabFlexFieldUD6()) {
			map1.put("6", tablesVo.getUserDefined6() == null ? "" : tablesVo.getUserDefined6());
		} else {
			map2.put("6", tablesVo.getUserDefined6() == null ? "" : tablesVo.getUserDefined6());
		}

		if (applicationSettingsVO.isTabFlexFieldUD7()) {
			map1.put("7", tablesVo.getUserDefined7() == null ? "" : tablesVo.getUserDefined7());
		} else {
			map2.put("7", tablesVo.getUserDefined7() == null ? "" : tablesVo.getUserDefined7());
		}

		if (applicationSettingsVO.isTabFlexFieldUD8()) {
			map1.put("8", tablesVo.getUserDefined8() == null ? "" : tablesVo.getUserDefined8());
		} else {
			map2.put("8", tablesVo.getUserDefined8() == null ? "" : tablesVo.getUserDefined8());
		}

		if (applicationSettingsVO.isTabFlexFieldUD9()) {
			map1.put("9", tablesVo.getUserDefined9() == null ? "" : tablesVo.getUserDefined9());
		} else {
			map2.put("9", tablesVo.getUserDefined9() == null ? "" : tablesVo.getUserDefined9());
		}

		if (applicationSettingsVO.isTabFlexFieldUD10()) {
			map1.put("10", tablesVo.getUserDefined10() == null ? "" : tablesVo.getUserDefined10());
		} else {
			map2.put("10", tablesVo.getUserDefined10() == null ? "" : tablesVo.getUserDefined10());
		}

		list.add(wrapValues(map1));
		list.add(wrapValues(map2));

		return list;
	}

	/**
	 * Same two-map split as getTableUserDefinedFields but driven by the column flex-field flags.
	 * Here values are stored as returned, so an entry may hold null.
	 */
	public List<Map<String, List<String>>> getColumnUserDefinedFields(final ApplicationSettingsVO applicationSettingsVO,
			final TableColumnVo tableColumnVo) {

		final List<Map<String, List<String>>> list = new ArrayList<>();

		final Map<String, String> map1 = new LinkedHashMap<>();
		final Map<String, String> map2 = new LinkedHashMap<>();

		if (applicationSettingsVO.isColFlexFieldUD1()) {
			map1.put("1", tableColumnVo.getUserDef1());
		} else {
			map2.put("1", tableColumnVo.getUserDef1());
		}

		if (applicationSettingsVO.isColFlexFieldUD2()) {
			map1.put("2", tableColumnVo.getUserDef2());
		} else {
			map2.put("2", tableColumnVo.getUserDef2());
		}

		if (applicationSettingsVO.isColFlexFieldUD3()) {
			map1.put("3", tableColumnVo.getUserDef3());
		} else {
			map2.put("3", tableColumnVo.getUserDef3());
		}

		if (applicationSettingsVO.isColFlexFieldUD4()) {
			map1.put("4", tableColumnVo.getUserDef4());
		} else {
			map2.put("4", tableColumnVo.getUserDef4());
		}

		if (applicationSettingsVO.isColFlexFieldUD5()) {
			map1.put("5", tableColumnVo.getUserDef5());
		} else {
			map2.put("5", tableColumnVo.getUserDef5());

		}

		if (applicationSettingsVO.isColFlexFieldUD6()) {
			map1.put("6", tableColumnVo.getUserDef6());
		} else {
			map2.put("6", tableColumnVo.getUserDef6());

		}

		if (applicationSettingsVO.isColFlexFieldUD7()) {
			map1.put("7", tableColumnVo.getUserDef7());
		} else {
			map2.put("7", tableColumnVo.getUserDef7());

		}

		if (applicationSettingsVO.isColFlexFieldUD8()) {
			map1.put("8", tableColumnVo.getUserDef8());
		} else {
			map2.put("8", tableColumnVo.getUserDef8());

		}

		if (applicationSettingsVO.isColFlexFieldUD9()) {
			map1.put("9", tableColumnVo.getUserDef9());
		} else {
			map2.put("9", tableColumnVo.getUserDef9());

		}

		if (applicationSettingsVO.isColFlexFieldUD10()) {
			map1.put("10", tableColumnVo.getUserDef10());
		} else {
			map2.put("10", tableColumnVo.getUserDef10());

		}

		list.add(wrapValues(map1));
		list.add(wrapValues(map2));

		return list;
	}

	/** Each value as a one-element list (the views and AdsFormFacade.mergeUserDefinedFields add form labels to it). */
	private static Map<String, List<String>> wrapValues(Map<String, String> map) {
		final Map<String, List<String>> wrapped = new LinkedHashMap<>();
		map.forEach((k, v) -> wrapped.put(k, new ArrayList<>(Collections.singletonList(v))));
		return wrapped;
	}

	/**
	 * An exception gives an empty list, the same result as an environment with no tables.
	 */
	public List<String> getExistingTables(final String sys, final String sysEnvId) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();

		try {
			final List<String> impactList = environmentDao.getExistingTables(sys, sysEnvId);
			return impactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new ArrayList<>();
	}
	
	public List<String> getExistingTablesDeclarationPaths(final String sys, final String sysEnvId) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();

		try {
			final List<String> impactList = environmentDao.getExistingTablesDeclarationPaths(sys, sysEnvId);
			return impactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new ArrayList<>();
	}

	public TableColumnVo getColumnDetails(String tabId, final String sys, final String sysEnvId,
			final String attributeName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();

		try {
			// The literal "undefined", in any case, is looked up as table id "0". A null tabId
			// throws inside the try and yields an empty TableColumnVo.
			if (tabId.equalsIgnoreCase("undefined"))
				tabId = "0";
			return environmentDao.getColumnDetails(tabId, sys, sysEnvId, attributeName);
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new TableColumnVo();
	}

	/**
	 * The returned map is a raw LinkedHashMap, so its key and value types are set by the resolver.
	 * On failure it is empty.
	 */
	public LinkedHashMap getCountDetails(final String tabId, final String sys, final String sysEnvId,
			final String attributeName) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final LinkedHashMap columnImpactSummary = environmentDao.getCountDetails(tabId, sys, sysEnvId, attributeName);
			return columnImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public LinkedHashMap getCountDetailsMM(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String entityType) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final LinkedHashMap columnImpactSummary = environmentDao.getCountDetailsMM(tabId, sys, sysEnvName, attributeName,
					entityType);
			return columnImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public LinkedHashMap getCountDetailsindirect(final String tabId, final String sys, final String sysEnvId, final String attributeName, final String entityType, final String entityName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final LinkedHashMap columnImpactSummary = environmentDao.getCountDetailsIndirect(tabId, sys, sysEnvId, attributeName, entityType, entityName);
			return columnImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public List getUpstreamgridforMap(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List upstreamImpactList = environmentDao.getUpstreamGridForMap(tabId, sys, sysEnvName, attributeName, sysEnvDesc);
			return upstreamImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getDownstreamgridforMap(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List downstreamImpactList = environmentDao.getDownstreamGridForMap(tabId, sys, sysEnvName, attributeName, sysEnvDesc);
			return downstreamImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getImpactAsSourceMM(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String entityType) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List impactSourceList = environmentDao.getImpactAsSourceMM(tabId, sys, sysEnvName, attributeName, entityType);
			return impactSourceList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getImpactAsTargetMM(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String entityType) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List impactSourceList = environmentDao.getImpactAsTargetMM(tabId, sys, sysEnvName, attributeName, entityType);
			return impactSourceList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getBusniesrulegrid(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String sysEnvDesc) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List busniesruleImpactList = environmentDao.getBusinessRuleGrid(attributeName, sysEnvDesc);
			return busniesruleImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getLookupgrid(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List lookupImpactList = environmentDao.getLookupGrid(attributeName, sysEnvDesc);
			return lookupImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getSqlExtarctgrid(final String tabId, final String sys, final String sysEnvName,
			final String attributeName, final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List sqlExtractImpactList = environmentDao.getSqlExtractGrid(attributeName, sysEnvDesc);
			return sqlExtractImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	// Table
	public TableColumnVo getTableDetails(final String sys, final String sysEnvId, final String tableName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();

		try {
			return environmentDao.getTableDetails(sys, sysEnvId, tableName);
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}

		return new TableColumnVo();
	}

	public LinkedHashMap getTableDirectSummary(final String sys, final String sysEnvId, final String tableName) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final LinkedHashMap tableImpactSummary = environmentDao.getTableDirectSummary(sys, sysEnvId, tableName);
			return tableImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public LinkedHashMap getTableDirectSummaryMM(final String sys, final String sysEnvName, final String tableName,
			final String entityType) {

		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final LinkedHashMap tableImpactSummary = environmentDao.getTableDirectSummaryMM(sys, sysEnvName, tableName, entityType);
			return tableImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public LinkedHashMap getindirectimpactsummary(final String tabId, final String sys, final String sysEnvId, final String attributeName, final String entityType, final String entityName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final LinkedHashMap indirecttableImpactSummary = environmentDao.getIndirectImpactSummary(tabId, sys, sysEnvId, entityType, entityName);
			return indirecttableImpactSummary;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new LinkedHashMap<>();
	}

	public List getTableUpstreamgridforMap(final String sys, final String sysEnvName, final String tableName,
			final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List upstreamTableImpactList = environmentDao.getTableUpstreamGridForMap(sys, sysEnvName, tableName, sysEnvDesc);
			return upstreamTableImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableDownstreamgridforMap(final String sys, final String sysEnvName, final String tableName,
			final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List downstreamTableImpactList = environmentDao.getTableDownstreamGridForMap(sys, sysEnvName, tableName, sysEnvDesc);
			return downstreamTableImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableBusniesrulegrid(final String sys, final String sysEnvName, final String tableName,
			final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List busniesruleTableImpactList = environmentDao.getTableBusinessRuleGrid(tableName, sysEnvDesc);
			return busniesruleTableImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableLookupgrid(final String sys, final String sysEnvName, final String tableName,
			final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List lookupTableImpactList = environmentDao.getTableLookupGrid(tableName, sysEnvDesc);
			return lookupTableImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableSqlExtarctgrid(final String sys, final String sysEnvName, final String tableName,
			final String sysEnvDesc) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List sqlExtractTableImpactList = environmentDao.getTableSqlExtractGrid(tableName, sysEnvDesc);
			return sqlExtractTableImpactList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableImpactAsSourceMM(final String sys, final String sysEnvName, final String tableName,
			final String entityType) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List tableImpactAsSourceMMList = environmentDao.getTableImpactAsSourceMM(sys, sysEnvName, tableName, entityType);
			return tableImpactAsSourceMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableImpactAsTargetMM(final String sys, final String sysEnvName, final String tableName,
			final String entityType) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List tableImpactAsTargetMMList = environmentDao.getTableImpactAsTargetMM(sys, sysEnvName, tableName, entityType);
			return tableImpactAsTargetMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	/**
	 * An exception gives "", not null.
	 */
	public String getTableNameById(final String tableId) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final String tableName = environmentDao.getTableNameById(tableId);
			return tableName;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return "";
	}

	// Table end

	public List getTableImpactAsSourceForMM(final String sys, final String sysEnvName, final String tableName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List tableImpactAsTargetMMList = environmentDao.getTableImpactAsSourceForMM(sys, sysEnvName, tableName);
			return tableImpactAsTargetMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getTableImpactAsTargetForMM(final String sys, final String sysEnvName, final String tableName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List tableImpactAsTargetMMList = environmentDao.getTableImpactAsTargetForMM(sys, sysEnvName, tableName);
			return tableImpactAsTargetMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getImpactAsSourceForMM(final String sys, final String sysEnvName, final String tableName,
			final String entityName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List impactAsSourceMMList = environmentDao.getImpactAsSourceForMM(sys, sysEnvName, tableName, entityName);
			return impactAsSourceMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	public List getImpactAsTargetForMM(final String sys, final String sysEnvName, final String tableName,
			final String entityName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver(userDetails);
		try {
			final List impactAsTargetMMList = environmentDao.getImpactAsTargetForMM(sys, sysEnvName, tableName, entityName);
			return impactAsTargetMMList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}

	/**
	 * selectedTableId is not passed on. Tables are selected by sys, type and name only.
	 */
	public List<TablesVo> getSystemEnvironementAllTablesandColumns(final String sys, final String selectedTableId,
			final String selectedTableType, final String selectedTableName, boolean findColumnName) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		
		PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();
		try {
			// FETCHING ALLTEBALES SETTINGS
			String fetchConfig = passiveArchiveLookup.getTableFetchSetting(sys, selectedTableType, selectedTableName);
			 // A null setting or ALLTABLES, in any case, overrides the caller's findColumnName and
			 // forces it to false. The caller's flag only counts for any other setting.
			 if ("ALLTABLES".equalsIgnoreCase(fetchConfig) || fetchConfig == null) {
				 findColumnName = false;
			 }
			final List<TablesVo> list = environmentDao.getAllTablesAndColumns(sys, selectedTableType, selectedTableName, findColumnName);
			return list;
		} catch (Exception e) {
			// This log call passes no exception, so only the message text is logged and not the
			// stack trace.
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in getSystemEnvironementAllTablesandColumns sysEnvName: " + selectedTableType + e.getMessage()));
		}
		return new ArrayList<>();
	}

	/**
	 * Returns a JSON object keyed by table name, with one hierarchy per table from the
	 * true-flagged table list. Table details for any table reached during the walk come from the
	 * false-flagged list. If an exception occurs, the tables already added are returned and the
	 * rest are missing.
	 */
	public JSONObject loadEnvironmentOnHierarchicalView(final String sys, final String sysEnvId) {
		JSONObject environmentHierarchicalViewObject = null;
		try {
			environmentHierarchicalViewObject = new JSONObject();

			final ColumnIndexResolver environmentDao = new ColumnIndexResolver();

			final List<TablesVo> tablesList = environmentDao.getEnvironmentTables(sys, sysEnvId, true);

			final List<TablesVo> allTablesList = environmentDao.getEnvironmentTables(sys, sysEnvId, false);

			Map<String, TablesVo> allTablesListMap = getAllTableNamesFromTableVoListAsMapById(allTablesList);

			for (TablesVo tablesVo : tablesList) {

				// Each root gets a fresh path list, so a table seen under one root is still
				// expanded under another.
				final List<String> visitedList = new ArrayList<>();

				JSONObject tableObject = environmentDao.getTableHierarchy(tablesVo.getStmId());

				// Keys are table names, so two root tables with the same name overwrite each other
				// and the later one wins.
				environmentHierarchicalViewObject.put(tablesVo.getTableName(), getEnvHierarchicalViewJSONData(tablesVo.getStmId(),allTablesListMap, visitedList, tableObject));
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in loadXSDEnvironmentOnHierarchicalView systemId: " + sys + " systemEnvName: " + sysEnvId), e);
		}

		return environmentHierarchicalViewObject;
	}

	/**
	 * Table names in list order, duplicates kept. A null list is logged and gives an empty list,
	 * because the list is created before the list is read.
	 */
	public List<String> getAllTableNamesFromTableVoList(List<TablesVo> tablesList) {
		List tablesNamesList = null;
		try {
			tablesNamesList = new ArrayList<>();

			if (!tablesList.isEmpty()) {
				for (TablesVo tablesVo : tablesList) {
					tablesNamesList.add(tablesVo.getTableName());
				}

			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in getAllTableNamesFromTableVoList tablesList: " + tablesList, e);
		}
		return tablesNamesList;
	}
	
	/**
	 * Maps stmId to its TablesVo in list order. A repeated stmId keeps its first position in the
	 * map but holds the last TablesVo seen. A null list is logged and gives an empty map, because
	 * the map is created before the list is read.
	 */
	public Map<String,TablesVo> getAllTableNamesFromTableVoListAsMapById(List<TablesVo> tablesList) {
		Map tablesNamesListMap = null;
		try {
			tablesNamesListMap = new LinkedHashMap<>();

			if (!tablesList.isEmpty()) {
				for (TablesVo tablesVo : tablesList) {
					tablesNamesListMap.put(tablesVo.getStmId(), tablesVo);
				}

			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in getAllTableNamesFromTableVoList tablesList: " + tablesList, e);
		}
		return tablesNamesListMap;
	}

	/**
	 * Builds one node of the hierarchy for tableId: TABLES holds nested child nodes keyed by
	 * column name, COLUMNS holds the plain column entries, and TABLE_DETAILS holds name, id and
	 * type when tableId is in tablesListMap. If tableObject has no entry for tableId, or its value
	 * is JSON null, the result is an empty object. Any exception is logged and the node comes back
	 * without those three keys, so one bad row empties its whole node.
	 */
	public JSONObject getEnvHierarchicalViewJSONData(final String tableId,Map<String,TablesVo> tablesListMap, List<String> visitedList,JSONObject tableObject) {
		JSONObject environmentHierarchicalViewObject = null;
		try {
			environmentHierarchicalViewObject = new JSONObject();
			JSONArray columnsList = new JSONArray();
			JSONObject tablesList = new JSONObject();
			JSONObject tableDetails = new JSONObject();

			if (!tableObject.isNull(tableId)) {

				final JSONArray columns = tableObject.getJSONArray(tableId);

				if (columns != null) {

					// visitedList holds the tables on the current recursion path. A table already
					// on the path returns an empty node, which stops cycles such as A -> B -> A
					// from recursing forever.
					if (!visitedList.contains(tableId)) {
						visitedList.add(tableId);

						TablesVo tablesVo = tablesListMap.get(tableId);
						if(tablesVo != null){
							tableDetails.put("TABLE_NAME", tablesVo.getTableName());
							tableDetails.put("STM_ID", tablesVo.getStmId());
							tableDetails.put("ENTITY_TYPE", tablesVo.getType());
						}
						
						for (int i = 0; i < columns.length(); i++) {

							final JSONObject column = columns.getJSONObject(i);

							column.get("TABLE_NAME");
							// Each cast and get throws if the key is missing or the value is not a
							// string. The catch below then turns the whole node into an empty
							// object.
							final String columnName = (String) column.get("COLUMN_NAME");
							final String refType = (String) column.get("TABLE_TYPE");
							final String colIndexOrRef = (String) column.get("TYPE");
							final String stmId = (String) column.get("STM_ID");
							final String stcmId = (String) column.get("STCM_ID");

							// Only ENTITY rows of type TABLE, SYNONYM or VIEW (compared
							// case-insensitively) recurse into STMCHILD_ID. Every other row,
							// ENTITY or not, is listed as a column entry with its TYPE as
							// ENTITY_TYPE.
							if (colIndexOrRef.equalsIgnoreCase("ENTITY")) {
								if (refType.equalsIgnoreCase("TABLE") || refType.equalsIgnoreCase("SYNONYM") || refType.equalsIgnoreCase("VIEW")) {
									tablesList.put(columnName,
											getEnvHierarchicalViewJSONData((String) column.get("STMCHILD_ID"),tablesListMap, visitedList,tableObject));
								} else {
									JSONObject columnDetails = new JSONObject();
									// The key is written as COULUMN_NAME, unlike TABLE_NAME in
									// TABLE_DETAILS. Whatever reads this JSON must use the same
									// spelling, so renaming it changes the output format.
									columnDetails.put("COULUMN_NAME", columnName);
									columnDetails.put("STM_ID", stmId);
									columnDetails.put("STCM_ID", stcmId);
									columnDetails.put("ENTITY_TYPE", colIndexOrRef);
									columnsList.put(columnDetails);
								}
							} else {
								JSONObject columnDetails = new JSONObject();
								columnDetails.put("COULUMN_NAME", columnName);
								columnDetails.put("STM_ID", stmId);
								columnDetails.put("STCM_ID", stcmId);
								columnDetails.put("ENTITY_TYPE", colIndexOrRef);
								columnsList.put(columnDetails);
							}
						}
						
						// These keys are set only after every row has been handled. A failure
						// partway through the loop therefore leaves no partial TABLES or COLUMNS
						// behind.
						environmentHierarchicalViewObject.put("TABLES", tablesList);
						environmentHierarchicalViewObject.put("COLUMNS", columnsList);
						environmentHierarchicalViewObject.put("TABLE_DETAILS", tableDetails);
						
					}

					// Removing the id after its subtree is done limits the guard to the current
					// path. A table reached through two different branches is therefore expanded
					// under both, not only the first.
					visitedList.remove(tableId);

				}

			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in getEnvHierarchicalViewJSONData tableName: " + tableId), e);
		}
		return environmentHierarchicalViewObject;
	}

	/**
	 * Groups the column entries by their table name, with tables ordered by first appearance and
	 * columns in map iteration order. Null entries are skipped. A null table name becomes a key of
	 * its own, since LinkedHashMap accepts null keys. A null input map is logged and gives an
	 * empty map.
	 */
	public Map<String, List<TableColumnVo>> getTablesDetailsForEnvironmentByColumnsMap(
			Map<String, TableColumnVo> columnDetailsMap) {
		Map<String, List<TableColumnVo>> tablesColumnsMap = null;

		try {
			tablesColumnsMap = new LinkedHashMap<>();

			for (Map.Entry<String, TableColumnVo> columnMapEntry : columnDetailsMap.entrySet()) {
				TableColumnVo tableColumnVo = columnMapEntry.getValue();
				if (tableColumnVo != null) {
					String tableName = tableColumnVo.getTableName();
					if (tablesColumnsMap.containsKey(tableName)) {
						List<TableColumnVo> tableColumnsList = tablesColumnsMap.get(tableName);
						tableColumnsList.add(tableColumnVo);
						tablesColumnsMap.put(tableName, tableColumnsList);
					} else {
						List<TableColumnVo> tableColumnsList = new ArrayList<>();
						tableColumnsList.add(tableColumnVo);
						tablesColumnsMap.put(tableName, tableColumnsList);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured in getTablesDetailsForEnvironmentByColumnsMap columnDetailsMap: " + columnDetailsMap, e);
		}

		return tablesColumnsMap;
	}

	public List<TableColumnVo> getTableColumnsByTableId(final String tableId) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List<TableColumnVo> tableColumnsList = environmentDao.getTableColumnsByTableId(tableId);
			return tableColumnsList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}
	
	public List<TableColumnVo> getTableColumnsByTableIdsList(final List<String> tableIdsList) {
		ColumnIndexResolver environmentDao = new ColumnIndexResolver();
		try {
			final List<TableColumnVo> tableColumnsList = environmentDao.getTableColumnsByTableIds(tableIdsList);
			return tableColumnsList;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return new ArrayList();
	}
	
	
	
	/**
	 * Returns an empty String when the call throws, so the caller cannot tell a failure from a
	 * blank result.
	 */
	public String clearEnvPassword(String object,String AuthType,String EnvId)
    {
        ColumnIndexResolver ct = new ColumnIndexResolver();
        String Password="";
        try
        {
        	Password=ct.clearPassword(object, AuthType, EnvId);
        }
        catch (Exception e)
        {     
        	logger.log(Priority.ERROR, "Exception Occured during Method clearEnvPassword " +e);           
        }
        return Password;
    }
	
	 /**
	  * On failure the exception is neither logged nor rethrown. The caller gets the freshly built
	  * RequestStatus, because the assignment never happened.
	  */
	 public RequestStatus addEnvironmentDocuments(ObjectDocumentVO obj)
     {
      
         ColumnIndexResolver ct = new ColumnIndexResolver();      
         RequestStatus result=new RequestStatus();
         try
         {         
        	 result=ct.addDocument(obj);
         }
         catch (Exception e)
         {
        	 return result;
         }
         return result;
     }
	 
	 /**
	  * Failure yields an empty list, which callers cannot tell apart from an environment with no
	  * documents.
	  */
	 public List getAllSystemEnvDocuments(String EnvironmentId)
	    {
		 ColumnIndexResolver ct = new ColumnIndexResolver();      
		 List AllSystemEnvDocuments=new ArrayList();
	        try
	        {      
	        	AllSystemEnvDocuments=ct.getAllDocuments(EnvironmentId);
	        }
	        catch (Exception e)
	        {
	        	return AllSystemEnvDocuments;
	        }
	        return AllSystemEnvDocuments;
	    }
	 
	 /**
	  * Returns true when no document of this environment already has the name, so true means the
	  * name is free to use. Names are compared ignoring case, so "Spec.doc" clashes with
	  * "SPEC.DOC". An empty list, including the one returned after a failed lookup, gives true.
	  */
	 public boolean validateSystemEnvDocName(String ObjectDocName,String EnvironmentId)
     {
        boolean exists =true;
        List ReportLinkDocs = getAllSystemEnvDocuments(EnvironmentId);
        // The loop stops at the first match, so exists ends false only when a clash was found; the
        // else branch runs only before that point and never undoes it.
        for(ObjectDocumentVO docs :(List<ObjectDocumentVO>)ReportLinkDocs)
        {
            if(docs.getObjectDocName().equalsIgnoreCase(ObjectDocName))
            {
                exists = false;
                break;
            }
            else
            {
                exists = true;
            }
        }
        return exists;
     }
	 
	 /**
	  * Deletes a file or a whole directory tree, depth-first. A missing path is a no-op. Results
	  * of File.delete are ignored, so anything that cannot be removed stays behind without notice.
	  */
	 public void deleteEnvironmentFolder(String path)
     {
         File f = new File(path);
         try 
         {
             if(f.exists() == false)
             {           
                 return;
             }
             if(f.isDirectory() == false)
             {           
                 f.delete();
                 return;
             }
             File[] files=f.listFiles();
             // Children go first because File.delete refuses a directory that still has entries.
             // listFiles returns null when the directory cannot be read; the NullPointerException
             // then lands in this call's catch. Each recursive call catches its own failures, so
             // one unreadable subdirectory does not stop its siblings.
             for(int i = 0; i < files.length; i++)
             {           
                 deleteEnvironmentFolder(files[i].getAbsolutePath());
             }
             // Succeeds only if every child was removed above.
             f.delete();       
         }
         catch (Exception ex) 
         {
        	 logger.log(Priority.ERROR, "Exception occured in method deleteEnvironmentFolder", ex);
         }
       }
	 
	 /**
	  * Returns an empty String when the call throws.
	  */
	 public String loadCompareResults(String headerId,String compareFor,String prevVerId,String presentVerId,String compareDate,String compareTime,String userName)
	    {
	         ColumnIndexResolver ct = new ColumnIndexResolver();
	         String compareView = "";
	            try
	            {
	                compareView = ct.loadCompareResults(headerId, compareFor, userName);
	                
	            }
	            catch (Exception e)
	            {   
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadTableCompareResults " +e);                              
	            }
	            return compareView;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getEnvironmentId(String SystemName,String EnvName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String EnvironmentId = "";
	        try
	        {
	        	EnvironmentId =  ct.getEnvironmentId(SystemName,EnvName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getEnvironmentId1 " +e);                
	        }
	        return EnvironmentId;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getEnvironmentIdBySysName(String SystemName,String EnvName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String EnvironmentId = "";
	        try
	        {
	        	EnvironmentId =  ct.getEnvironmentIdBySysName(SystemName,EnvName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getEnvironmentId1 " +e);                
	        }
	        return EnvironmentId;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getTableId(String tableName,String SystemName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String TableId = "";
	        try
	        {
	        	TableId =  ct.getTableId(tableName,SystemName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getTableId "+e );                
	        }
	        return TableId;
	    }
	 
	 /**
	  * Returns an empty String when the call throws.
	  */
	 public String loadTableCompareResults(String srcTableId,String tgtTableId,String compareFor,String srcTableName,String tgtTableName,String prevVerId,String presentVerId,String compareDate,String compareTime)
	    {
	         ColumnIndexResolver ct = new ColumnIndexResolver();
	         String compareView = "";
	            try
	            {
	                compareView = ct.loadTableCompareResults(srcTableId, tgtTableId, compareTime);
	                
	            }
	            catch (Exception e)
	            {   
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadTableCompareResults " +e);                              
	            }
	            return compareView;
	    }
	 
	 /**
	  * Returns false both on failure and when the resolver reports no update.
	  */
	 public boolean updateDataStewardNameForColumnAndTable(int ColumnId,String DataStewardName)
	    {
	        boolean isTrue = false;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            isTrue = ct.updateDataStewardName(ColumnId, DataStewardName);
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method updateDataStewardNameForColumnAndTable " +e);                       
	        }
	        return isTrue;
	    }
	 
	 /**
	  * Unlike most methods here, exceptions from the resolver reach the caller.
	  */
	 public String getSysNameAndEnvNameWithEnvId(String Environmentid)
	    {
	      ColumnIndexResolver ct = new ColumnIndexResolver();
	      return ct.getSysNameAndEnvName(Environmentid);
	    }
	 
	 /**
	  * Exceptions from the resolver reach the caller, as in getSysNameAndEnvNameWithEnvId.
	  */
	 public int getSysIdbyEnvId(int environmentId)
	 {
	  ColumnIndexResolver ct = new ColumnIndexResolver();
	  return ct.getSysIdByEnvId(environmentId);
	 }
	 
	 /**
	  * Counts the rows found with the column as a source and as a target, as decimal strings, so 4
	  * rows give "4". LinkedHashMap keeps the keys in the order they are put.
	  */
	 public Map<String,String> loadDirectImpactStatistics(String tableid,String tablename,String columnid,String columnname)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        Map<String,String> statistics = null;
	        // If either lookup throws, the outer catch reports both counts as "0", even when the
	        // other lookup had succeeded.
	        try
	        {
	        	List source = ct.getImpactAsSource(tableid,tablename,columnid,columnname);
	            List target = ct.getImpactAsTarget(tableid,tablename,columnid,columnname);
	            statistics = new LinkedHashMap<String,String>();
	            // A null list makes size() throw here. The map then keeps only the keys put before
	            // it, possibly none, and is still returned.
	            try
	            {
	                statistics.put("As_Source", source.size()+"");
	                statistics.put("As_Target", target.size()+"");
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);                               
	            }
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, e.getMessage() , e);                        
	            statistics =  new LinkedHashMap<String,String>();
	            statistics.put("As_Source","0");
	            statistics.put("As_Target","0");
	        }
	        return statistics;
	    }
	 
	 /**
	  * Same pattern as loadDirectImpactStatistics. A failed lookup gives "0" for every key, and a
	  * null list leaves the map partial.
	  */
	 public Map<String,String> loadIndirectImactStatistics(String tableId,String tableName,String columnId,String columnName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        Map<String,String> statistics = null;
	        try {
	            List upStream = ct.getUpstreamImpact(tableId,tableName,columnId,columnName);
	            List downStream = ct.getDownstreamImpact(tableId,tableName,columnId,columnName);
	            statistics = new LinkedHashMap<String,String>();
	            try
	            {
	                statistics.put("Upstream_Impact", upStream.size()+"");
	                statistics.put("DownStream_Impact", downStream.size()+"");
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);
	                           
	            }
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, e.getMessage() , e);                    
	            statistics =  new LinkedHashMap<String,String>();
	            statistics.put("Upstream_Impact","0");
	            statistics.put("DownStream_Impact","0");
	        }
	        return statistics;
	    }
	 
	 /**
	  * Same pattern as loadDirectImpactStatistics, with three keys.
	  */
	 public Map<String,String> loadOtherImpactStatistics(String tableid,String tablename,String columnid,String columnname)
	    {
	            ColumnIndexResolver ct = new ColumnIndexResolver();
	            Map<String,String> statistics = null;
	            try
	            {
	                List businessRule = ct.getBusinessRuleImpact(columnname);
	                List sourceExtractSql = ct.getSourceExtractSqlImpact(columnname);
	                List lookup = ct.getLookupImpact(columnname);
	                statistics = new LinkedHashMap<String,String>();
	                try {
	                    statistics.put("BusinessRule_Impact", businessRule.size()+"");
	                    statistics.put("SourceextractSQL_Impact", sourceExtractSql.size()+"");
	                    statistics.put("LookUp_Impact", lookup.size()+"");
	                } catch (Exception e) {
	                	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);                    
	                }
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, e.getMessage() , e);                     
	                statistics =  new LinkedHashMap<String,String>();
	                statistics.put("BusinessRule_Impact","0");
	                statistics.put("SourceextractSQL_Impact","0");
	                statistics.put("LookUp_Impact","0");
	            }
	            return statistics;
	    }
	 
	 /**
	  * On failure returns an empty list instead of throwing. A null from the resolver is passed
	  * through unchanged.
	  */
	 public List getImpactAsSourceForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List directImpactAsSource = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            directImpactAsSource = ct.getImpactAsSource(tableId,tableName,columnId,columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                  
	            directImpactAsSource = new ArrayList();
	        }
	        return directImpactAsSource;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getImpactAsTargetForMultiple(String tableId, String tableName,String columnId,String columnName)
	    {
	        List directImpactAsTarget = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            directImpactAsTarget = ct.getImpactAsTarget(tableId,tableName,columnId,columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                    
	        	directImpactAsTarget = new ArrayList();
	        }
	        return directImpactAsTarget;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getUpstreamgridForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List upstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            upstream = ct.getUpstreamImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);    
	            upstream = new ArrayList();
	        }
	        return upstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getDownstreamgridForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List downstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            downstream = ct.getDownstreamImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                 
	            downstream = new ArrayList();
	        }
	        return downstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getUpstreamgridForColumn(String tableId,String tableName,String columnId,String columnName)
	    {
	        List upstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            upstream = ct.getUpstreamColumnImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	              logger.log(Priority.ERROR, e.getMessage() , e);    
	            upstream = new ArrayList();
	        }
	        return upstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getDownstreamgridForColumn(String tableId,String tableName,String columnId,String columnName)
	    {
	        List downstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            downstream = ct.getDownstreamColumnImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	              logger.log(Priority.ERROR, e.getMessage() , e);    
	            downstream = new ArrayList();
	        }
	        return downstream;
	    }
	 
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getBusniesrulegridForMultiple(String columnName)
	    {
	        List busniesrule = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            busniesrule = ct.getBusinessRuleImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);     
	            busniesrule = new ArrayList();
	        }
	        return busniesrule;
	    }
	 
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getSqlExtarctgridForMultiple(String columnName)
	    {
	        List sqlextract = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            sqlextract = ct.getSourceExtractSqlImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                 
	            sqlextract = new ArrayList();
	        }
	        return sqlextract;
	    }
	
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getLookupgridForMultiple(String columnName)
	    {
	        List lookup = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            lookup = ct.getLookupImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);              
	            lookup = new ArrayList();
	        }
	        return lookup;
	    }
	

	
	    /**
	     * Returns an eight-sheet XSSF workbook built from the given comma-separated columns,
	     * environments, tables and projects. It never returns null. If any lookup or any cell
	     * write throws, the partly built workbook is dropped and a workbook with no sheets is
	     * returned instead, so callers can tell failure only by the sheet count. The caller owns
	     * the result and must write it out.
	     */
	    public Workbook downloadImpactAnalysis(String colValue,String envName,String tableValue,String projNames) {
	    		new ColumnIndexResolver();
	    		Workbook workbook;
	    		try{
	    		// All seven lookups run before the workbook is built. A failure in any one of them
	    		// yields the empty workbook rather than a partial report.
	    		List<MappingSpecificationVo> listOfImpactSource = ColumnIndexResolver.findImpactAsSource(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfImpactTarget = ColumnIndexResolver.findImpactAsTarget(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfUpstream= ColumnIndexResolver.findUpstreamImpact(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfDownStream= ColumnIndexResolver.findDownstreamImpact(colValue, envName, tableValue, projNames);
	    		
	    		// These three lookups are filtered by projNames alone; the column, environment and
	    		// table arguments do not narrow them.
	    		List<MappingSpecificationVo> listOfBusRule= ColumnIndexResolver.findBusinessRuleImpact(projNames);
	    		
	    		List<MappingVo> listOfSourceSql= ColumnIndexResolver.findSourceSqlImpact(projNames);
	    		
	    		List<MappingSpecificationVo> listOfLookUpImpact= ColumnIndexResolver.findLookupImpact(projNames);
	    		
	    		 // Sheets appear as tabs in creation order, with Summary first. Each name must be
	    		 // unique within the workbook, or createSheet throws.
	    		 workbook = new XSSFWorkbook();
	    		    		
	    	      Sheet summarySheet = workbook.createSheet("Summary");
	    	      Sheet impactAsSourceSheet = workbook.createSheet("Impact As Source");
	    	      Sheet impactAsTargetSheet = workbook.createSheet("Impact As Target");
	    	      Sheet upstreamImpactSheet = workbook.createSheet("Upstream Impact");
	    	      Sheet downstreamImpactSheet = workbook.createSheet("Downstream Impact");
	    	      Sheet businessRuleSheet = workbook.createSheet("Business Rule Impact");
	    	      Sheet sourceSqlSheet=workbook.createSheet("Source SQL Impact");
	    	      Sheet lookupSheet=workbook.createSheet("LookUp Impact");
	    	      
	    	       CellStyle cs = workbook.createCellStyle();
	    	      cs.setWrapText(true);
	    	      // This cast relies on the workbook being an XSSFWorkbook. It is needed for the
	    	      // RGB fill below, which a plain CellStyle cannot take, so switching to another
	    	      // Workbook type would throw ClassCastException here.
	    	      XSSFCellStyle cs2 = (XSSFCellStyle) workbook.createCellStyle();
	    	      cs2.setWrapText(true);
	    	      cs2.setLocked(true);
	    	      // This is a custom RGB fill rather than an IndexedColors entry. It is visible
	    	      // only because of the SOLID_FOREGROUND pattern set two lines below; without a
	    	      // fill pattern the colour is not drawn.
	    	      cs2.setFillForegroundColor(new XSSFColor(new Color(39,170,225)));
	    	      cs2.setAlignment(CellStyle.ALIGN_CENTER);
	    	      cs2.setFillPattern(CellStyle.SOLID_FOREGROUND);
	    	      // This is the bold white header font; white text reads only against the fill set
	    	      // above.
	    	      Font font = workbook.createFont();
	    	      font.setBoldweight(Font.BOLDWEIGHT_BOLD);
	    	      font.setColor(IndexedColors.WHITE.getIndex());
	    	      cs2.setFont(font);
	    	      CellStyle cs1 = workbook.createCellStyle();
	    	      Font font1 = workbook.createFont();
	    	      font1.setColor(IndexedColors.GREEN.getIndex());
	    	      cs1.setFont(font1);
	    	      CellStyle cs3 = workbook.createCellStyle();
	    	      Font font2 = workbook.createFont();
	    	      font2.setColor(IndexedColors.RED.getIndex());
	    	      cs3.setFont(font2);
	    	  
	    	   // The width is counted in characters and applies to every column of this sheet that
	    	   // has no explicit width. Each sheet sets its own default.
	    	   summarySheet.setDefaultColumnWidth(30);
	    	  // Row 0 holds the title, row 1 the headers, and the request values start at row 2.
	    	  Row row=summarySheet.createRow((short)0);
	    	  Cell cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  // cs2 is one style object shared by every header cell on every sheet, so any change
	    	  // to it restyles all headers at once. Reusing it also keeps the workbook's style
	    	  // table small. Reapplying the same font before each use leaves the style as it was
	    	  // set up above.
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Impact Analysis On");
	    	  row=summarySheet.createRow((short)1);
	    	  cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  // Each comma-separated entry goes on its own row from row 2, with one column per
	    	  // argument. String.split drops trailing empty entries, so "a,b," gives two rows,
	    	  // while an empty string still gives one row holding an empty cell. A null argument
	    	  // throws here and leads to the empty workbook.
	    	  String[] split=colValue.split(",");
	    	  for(int i=0;i<split.length;i++){
	    	  row=summarySheet.createRow((short)2+i);
	    	  cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cell.setCellValue(split[i]);
	    	  }
	    	  split=envName.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  // Rows 2 onward exist only for the entries of colValue, and getRow returns null
		    	  // for a row that was never created. So envName, tableValue and projNames must
		    	  // have no more comma-separated entries than colValue. If they have more, the
		    	  // write fails and the catch below returns an empty workbook. For example,
		    	  // colValue "a,b" with envName "x,y,z" fails on the third entry.
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)1);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  split=tableValue.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)2);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  split=projNames.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)3);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  
	    	  impactAsSourceSheet.setDefaultColumnWidth(30);
	    	  row=impactAsSourceSheet.createRow((short)0);
	    	  
	    	  Cell cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Project Name");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  
	    	  
	    	  // Row 0 of this sheet is a two-level header: columns 6 to 9 merge under one group
	    	  // label, and row 1 carries the sub-headers. Excel shows only the top-left cell of a
	    	  // merged range. That is why the label is written to column 6 alone, and columns 7 to
	    	  // 9 of row 0 are never created.
	    	  impactAsSourceSheet.addMergedRegion(new CellRangeAddress(
	    		      0, // first row (0-based)
	    		      0, // last row (0-based)
	    		      6, // first column (0-based)
	    		      9  // last column (0-based)
	    		));
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Traget Information");
	    	  
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  
	    	  // Row 1 cells 0 to 5 get the header style but no text, so the header band spans two
	    	  // rows. Data therefore starts at row 2 on this sheet, unlike the single-row headers
	    	  // of the later sheets.
	    	  row=impactAsSourceSheet.createRow((short)1);
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  // Column 10 is labelled in row 0 only; the empty string here just keeps the styled
	    	  // band continuous across row 1.
	    	  cell.setCellValue("");
	    	  
	    	  // Columns 6 to 9 read the target-side getters in the reverse order of columns 0 to
	    	  // 3: column, table, environment, system. This matches the row 1 sub-headers.
	    	  for(int i=0;i<listOfImpactSource.size();i++){
	    		  // The short cast binds to i alone, and 2 is then added as an int. Row numbers
	    		  // come out right for up to 32768 entries. Past that, (short)i wraps negative,
	    		  // createRow rejects the index and the whole report comes back as the empty
	    		  // workbook. The same limit holds for every data loop below.
	    		  row=impactAsSourceSheet.createRow((short)i+2);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfImpactSource.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  // setCellValue with a null String leaves the cell blank rather than failing, so
	    		  // a missing field shows as an empty cell in every data loop.
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    	  }
	    	  
	    	  impactAsTargetSheet.setDefaultColumnWidth(30);
	    	  row=impactAsTargetSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Project Name");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  // This uses the same two-row header layout as the source sheet. Keep the merge
	    	  // range, the group label in column 6 and the row 1 sub-headers in step with each
	    	  // other.
	    	  impactAsTargetSheet.addMergedRegion(new CellRangeAddress(
	    	    		      0, // first row (0-based)
	    	    		      0, // last row (0-based)
	    	    		      6, // first column (0-based)
	    	    		      9  // last column (0-based)
	    	    		));
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Information");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  
	    	  row=impactAsTargetSheet.createRow((short)1);
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("");
	    	  
	    	  // Rows start at 2 so they sit below the two-row header.
	    	  for(int i=0;i<listOfImpactTarget.size();i++){
	    		  row=impactAsTargetSheet.createRow((short)i+2);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfImpactTarget.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    	  }
	    	  // The upstream and downstream sheets share one layout: a single header row, eleven
	    	  // columns, and data from row 1.
	    	  upstreamImpactSheet.setDefaultColumnWidth(30);
	    	  row=upstreamImpactSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("Project Name");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Column");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Table");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Environment");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source System");
	    	 
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Column");
	    	 
	    	  cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Table");
              cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Environment");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target System");
	    	  
	    	  // Data starts at row 1 because this sheet has a single header row.
	    	  for(int i=0;i<listOfUpstream.size();i++){
	    		  row=upstreamImpactSheet.createRow((short)i+1);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfUpstream.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    	  }
	    	  
	    	  downstreamImpactSheet.setDefaultColumnWidth(30);
	    	  row=downstreamImpactSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("Project Name");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Column");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Table");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Environment");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source System");
	    	 
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Column");
	    	 
	    	  cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Table");
              cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Environment");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target System");
	    	  
	    	  for(int i=0;i<listOfDownStream.size();i++){
	    		  row=downstreamImpactSheet.createRow((short)i+1);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfDownStream.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    	  }
                       
                       // The business rule, source SQL and lookup sheets each use a single header
                       // row, so their data loops start at row 1.
                       businessRuleSheet.setDefaultColumnWidth(30);
                       row=businessRuleSheet.createRow((short)0);
                       
                       cell1=row.createCell((short)0);
               	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell1.setCellStyle(cs2);
               	      cell1.setCellValue("System");
               	      cell=row.createCell((short)1);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Environment");
               	      cell=row.createCell((short)2);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Table");
                         cell=row.createCell((short)3);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Column");
               	      cell=row.createCell((short)4);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Project Name");
               	      cell=row.createCell((short)5);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Map Name");
                       
               	      cell=row.createCell((short)6);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Business Rule");
               	     cell=row.createCell((short)7);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Extended Business Rule");
               	      
                         
                       for(int i=0;i<listOfBusRule.size();i++){
                             row=businessRuleSheet.createRow((short)i+1);
                             MappingSpecificationVo mappingSpecificatonVo=listOfBusRule.get(i);
                             cell=row.createCell((short)0);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
                             cell=row.createCell((short)1);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
                             cell=row.createCell((short)2);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSourceTable());
                             cell=row.createCell((short)3);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
                             cell=row.createCell((short)4);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getProjName());
                             cell=row.createCell((short)5);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getMappingName());
                             cell=row.createCell((short)6);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
                             cell=row.createCell((short)7);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getExtnBusRuleTrans());
                       }

                          sourceSqlSheet.setDefaultColumnWidth(30);
                                       row=sourceSqlSheet.createRow((short)0);
                                       
                                       cell1=row.createCell((short)0);
                               	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell1.setCellStyle(cs2);
                               	      cell1.setCellValue("Project Name");
                               	      cell=row.createCell((short)1);
                               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell.setCellStyle(cs2);
                               	      cell.setCellValue("Map Name");
                               	      cell=row.createCell((short)2);
                               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell.setCellStyle(cs2);
                               	      cell.setCellValue("Source Extract SQL");
                                    
                                       
                                       // This list holds MappingVo rather than
                                       // MappingSpecificationVo and yields three columns per row:
                                       // project, map name and extract query.
                                       for(int i=0;i<listOfSourceSql.size();i++){
                                             row=sourceSqlSheet.createRow((short)i+1);
                                             MappingVo mappingVo=listOfSourceSql.get(i);
                                             cell=row.createCell((short)0);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             cell.setCellValue(mappingVo.getProjName());
                                             cell=row.createCell((short)1);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             cell.setCellValue(mappingVo.getMappingName());
                                             cell=row.createCell((short)2);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             // Excel caps a cell's text at 32767 characters, and
                                             // POI throws on longer values. One long extract
                                             // query, or an equally long business rule on another
                                             // sheet, therefore sends the whole report down the
                                             // empty-workbook path.
                                             cell.setCellValue(mappingVo.getSourceExtractQuery());
                                       }

                                 lookupSheet.setDefaultColumnWidth(30);
                                                  row=lookupSheet.createRow((short)0);
                                                  
                                                  cell1=row.createCell((short)0);
                                          	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell1.setCellStyle(cs2);
                                          	      cell1.setCellValue("System");
                                          	      cell=row.createCell((short)1);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Environment");
                                          	      cell=row.createCell((short)2);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Table");
                                                  cell=row.createCell((short)3);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Column");
                                          	      cell=row.createCell((short)4);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Project Name");
                                          	      cell=row.createCell((short)5);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Map Name");
                                                  
                                          	      cell=row.createCell((short)6);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup Condition");
                                          	     cell=row.createCell((short)7);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup On");
                                          	   cell=row.createCell((short)8);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup Reference");
                                          	      
                                                  
                                                  // Columns 0 to 5 mirror the business rule sheet.
                                                  // Columns 6 to 8 take the lookup condition, the
                                                  // lookup and the lookup column, matching the three
                                                  // lookup headers above.
                                                  for(int i=0;i<listOfLookUpImpact.size();i++){
                                                        row=lookupSheet.createRow((short)i+1);
                                                        MappingSpecificationVo mappingSpecificatonVo=listOfLookUpImpact.get(i);
                                                        cell=row.createCell((short)0);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
                                                        cell=row.createCell((short)1);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
                                                        cell=row.createCell((short)2);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSourceTable());
                                                        cell=row.createCell((short)3);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
                                                        cell=row.createCell((short)4);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getProjName());
                                                        cell=row.createCell((short)5);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getMappingName());
                                                        cell=row.createCell((short)6);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getTrnsfLookupCondition());
                                                        cell=row.createCell((short)7);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getLookUp());
                                                        cell=row.createCell((short)8);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getLookUpColumn());
                                                  }



	    		} catch (Exception e) {
					// Catching Exception also covers runtime failures such as a null list, a
					// missing summary row or an over-long cell text. e.getMessage() may be null,
					// so the stack trace passed alongside is what identifies the cause.
					logger.error(e.getMessage(), e);
					// A fresh workbook with no sheets stands for failure; nothing built before the
					// exception survives.
					workbook = new XSSFWorkbook();
				}
	    		return workbook;
	    }
	
	/**
	 * Any exception is logged and reported as false, so callers cannot tell a failure apart from a
	 * false result.
	 */
	public boolean deleteSelectedTables(String table_ids){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		boolean response = false;
		try {
			response = columnIndexResolver.deleteTables(table_ids);
		} catch(Exception e){
			logger.log(Priority.ERROR, e.getMessage(),e);
		}
		return response;
	}
	
	/**
	 * Same failure handling as deleteSelectedTables: log the exception and return false.
	 */
	public boolean deleteSelectedColumns(String column_ids){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		boolean response = false;
		try {
			response = columnIndexResolver.deleteColumns(column_ids);
		} catch(Exception e){
			logger.log(Priority.ERROR, e.getMessage(),e);
		}
		return response;
	}
	
	public Map<Integer,String> getTableNames(List<String> table_ids) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getTableNames(table_ids);
	}
	
	public List<CodeVo> loadColumnValidValues(String complexName, String columnId) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.loadColumnValidValues(complexName, columnId);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, String fillAttrValue, SMEnvironment sm) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataByValue(fillAttr, fillAttrValue, sm);
	}
	
	public SMEnvironment fillMetadataWithReferenceId(int fillAttr, String fillAttrValue, SMEnvironment sm){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataWithReferenceIdByValue(fillAttr, fillAttrValue, sm);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn) {
		// Same as passing gatherKeys true with no JSON object.
		return fillMetadata(fillAttr, smn, (JSONObject) null);
	}

	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, JSONObject ssoJsonObj) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, true, ssoJsonObj);
	}
	
	public SMEnvironment fillMetadataWorkflowStatus (int fillAttr, SMEnvironment smn){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillWorkflowStatus(fillAttr, smn);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, boolean gatherKeys) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, gatherKeys, (JSONObject) null);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, boolean gatherKeys, JSONObject ssoJsonObj) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, gatherKeys, ssoJsonObj);
	}
	
	public SMEnvironment fillMetadataWithReferenceId(int fillAttr, SMEnvironment smn) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataWithReferenceId(fillAttr, smn);
	}
	
	public SMEnvironment getEnvironmentById(int id) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getEnvironmentById(id);
	}
	
	public SMEnvironment getEnvironment(int id, String resourceReferenceId) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getEnvironment(id, resourceReferenceId);
	}
	
	/**
	 * Each call adds a new style and font to the workbook, so callers should create this once and
	 * reuse it for every header cell.
	 */
	public static CellStyle getHeaderCellStyle(Workbook workbook)
	{
		// The cast requires an XSSF (.xlsx) workbook; passing an HSSF workbook throws
		// ClassCastException here.
		XSSFCellStyle keysHeaderStyle	= (XSSFCellStyle) workbook.createCellStyle();
		Font font						= workbook.createFont();
		font.setColor(IndexedColors.WHITE.getIndex());
		font.setFontName("Century Gothic");
		font.setFontHeightInPoints(Short.parseShort("10"));
		keysHeaderStyle.setFont(font);
		// An XSSFColor is used because this RGB value (39, 170, 225) is not one of the
		// IndexedColors entries.
		keysHeaderStyle.setFillForegroundColor( new XSSFColor(new Color(39, 170, 225)));
		// The fill colour only shows once a solid fill pattern is set.
		keysHeaderStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// Left, right and top get thin grey borders; the bottom border keeps the default.
		keysHeaderStyle.setBorderLeft(CellStyle.BORDER_THIN);
		keysHeaderStyle.setLeftBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setBorderRight(CellStyle.BORDER_THIN);
		keysHeaderStyle.setRightBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setBorderTop(CellStyle.BORDER_THIN);
		keysHeaderStyle.setTopBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setAlignment(CellStyle.ALIGN_LEFT);
		
		return keysHeaderStyle;
	}
	
	
	/**-----------------------------------------------------------------------------------
	 * 						HELPER METHODS FOR DOWNLOAD DATA DICTIONARY
	 * -----------------------------------------------------------------------------------*/
	public Workbook dataDictionaryDownload(int environmentId, boolean isKey, boolean isIdx, boolean isCons, boolean isRel, boolean isProp){
		SMEnvironment smn = new SMEnvironment();
		// The return value is ignored and the workbook is built from smn, so this relies on
		// fillMetadata filling the object it is given. Keys are not gathered here.
		fillMetadata(environmentId, smn, false);
		return buildMetadataWorkbook(smn, isKey, isIdx, isCons, isRel, isProp);
	}
	
	public Workbook downloadTableDataDictionary(List<String> tableIdList, boolean isKey, boolean isIdx, boolean isCons, boolean isRel, boolean isProp){
		SMEnvironment smn = getEnvironMentByTableIds(tableIdList, new SMEnvironment());
		// This must run after the environment is resolved, because the environment id comes from
		// the resolved table ids.
		fillMetadataWorkflowStatus(smn.getEnvironmentId(), smn);
		return buildMetadataWorkbook(smn, isKey, isIdx, isCons, isRel, isProp);
	}
	/*-----------------------------------------------------------------------------------
	 * 					HELPER METHODS FOR DATA MODELING - ENVIRONMENT
	 *-----------------------------------------------------------------------------------*/
	public SMEnvironment getEnvironMentByTableIds(List<String> tableIdList, SMEnvironment environ){
		// Only this path constructs the resolver with userDetails.
		ColumnIndexResolver  columnIndexResolver = new ColumnIndexResolver(userDetails);
		return columnIndexResolver.getEnvironmentByTableIds(tableIdList, environ);
	}

	
	/**
	 * Returns an unsaved XSSF workbook with all eight sheets always created and given headers. The
	 * flags decide only which data fills them. includeTables and includeColumns control only
	 * extended properties; the fixed table and column cells are always written.
	 */
	private Workbook buildMetadataWorkbook(SMEnvironment environment, boolean includeTables, boolean includeColumns, 
			boolean includeCodesets, boolean includeTableIndexes, boolean includeColumnIndexes) {
		// Collects tables from every schema in schema order, and that order becomes the row order
		// on every sheet.
		LinkedList<SMTable> tables = new LinkedList<SMTable>();
		for (SMSchema schema : environment.getSchemas()) {
			tables.addAll(schema.getAllTables());
		}
		String version = "10.0";
		AmmConfigReader configreader = new AmmConfigReader();
		Workbook workbook = new XSSFWorkbook();
		POIXMLProperties properties_xlsx = ((XSSFWorkbook) workbook).getProperties();
		POIXMLProperties.CoreProperties coreProperties = properties_xlsx.getCoreProperties();
		
		try {
			// The version falls back to "10.0" only when reading the configuration throws
			// DaoException.
			version = String.valueOf(configreader.getConfigOptions().get("AMM_VERSION_INSTALLED"));
		} catch (DaoException e) {
			version = "10.0";
		}
		// Stores the version in the file's core document properties, not on any sheet.
		coreProperties.getUnderlyingProperties().setVersionProperty(version);
		
		Sheet tableSheet = workbook.createSheet("Table Fields");
		tableSheet.setDefaultColumnWidth(40);
		Sheet columnSheet = workbook.createSheet("Column Fields");
		columnSheet.setDefaultColumnWidth(40);
		Sheet codeValuesSheet = workbook.createSheet("Column Valid Values");
		codeValuesSheet.setDefaultColumnWidth(40);
		Sheet tableIndexesSheet = workbook.createSheet("Table Indexes");
		tableIndexesSheet.setDefaultColumnWidth(40);
		Sheet columnIndexesSheet = workbook.createSheet("Column Indexes");
		columnIndexesSheet.setDefaultColumnWidth(40);
		Sheet tableExtSheet = workbook.createSheet("Table Ext Prop config");
		tableExtSheet.setDefaultColumnWidth(40);
		Sheet columnExtSheet = workbook.createSheet("Column Ext Prop config");
		columnExtSheet.setDefaultColumnWidth(40);
		Sheet codeValuesExtSheet = workbook.createSheet("Valid Values Ext Prop config");
		codeValuesExtSheet.setDefaultColumnWidth(40);

		LinkedHashSet<String> tableHeader = getExcelMetadataTblHeader();
		ArrayList<String> tblHeaders = new ArrayList<String>(tableHeader);
		// Maps each fixed header to its position. The source is a LinkedHashSet, so toMap never
		// sees a duplicate key. The map must stay mutable because extension keys are added to it
		// later.
		HashMap<String, Integer> columnPositions = (HashMap<String, Integer>)tblHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> tblHeaders.indexOf(key)));
		CellStyle headerCellStyle =getHeaderCellStyle(workbook);
        Row  tblHeaderRow = tableSheet.createRow(0);  
        createHeaderForSheet(tableHeader,tblHeaderRow,0,headerCellStyle);
        
		LinkedHashSet<String> columnHeader = getExcelMetadataColHeader();
		ArrayList<String> colHeaders = new ArrayList<String>(columnHeader);
		HashMap<String, Integer> colPositions = (HashMap<String, Integer>)colHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> colHeaders.indexOf(key)));
        Row  colHeaderRow = columnSheet.createRow(0);  
        createHeaderForSheet(columnHeader,colHeaderRow,0,headerCellStyle);
        
		LinkedHashSet<String> codeValuesHeader = getCodeValuesColHeader();
		ArrayList<String> codeHeaders = new ArrayList<String>(codeValuesHeader);
		HashMap<String, Integer> codePositions = (HashMap<String, Integer>)codeHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> codeHeaders.indexOf(key)));
        Row  codeHeaderRow = codeValuesSheet.createRow(0);  
        createHeaderForSheet(codeValuesHeader,codeHeaderRow,0,headerCellStyle);
        
        Row tableIndexHeaders = tableIndexesSheet.createRow(0);  
       	// The constant header lists are copied into LinkedHashSets, which keep their order and
       	// drop repeated entries.
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_TABLE_INDEXES_HEADER),tableIndexHeaders,0,headerCellStyle);

		Row columnIndexHeaders = columnIndexesSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_COLUMN_INDEXES_HEADER),columnIndexHeaders,0,headerCellStyle);
       	
		Row tableExtConfHeaders = tableExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_EXT_PROP_TABLE_CONFG_HEADER),tableExtConfHeaders,0,headerCellStyle);
       	
		Row columnExtConfHeaders = columnExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_EXT_PROP_COL_CONFG_HEADER),columnExtConfHeaders,0,headerCellStyle);
       	
		Row codeExtConfHeaders = codeValuesExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.VALID_VALUE_EXT_PROP_CONFG_HEADER),codeExtConfHeaders,0,headerCellStyle);
        
        Map<Integer, List<SMIndex>> columnIndexes = null;
        List<String> processedTableIndex = new ArrayList<String>();
    	ColumnIndexResolver indexResolver = new ColumnIndexResolver();
        // Index data is loaded once for the environment when either index sheet is wanted; both
        // sheets read from the same map.
        if (includeColumnIndexes || includeTableIndexes) {
    		columnIndexes = indexResolver.getColumnIndexes(environment.getEnvironmentId()+"");
        }
        Map<Integer,List<CodeVo>> codeValues = null;
        if (includeCodesets) {
    		codeValues = indexResolver.getColumnCodeValues(environment.getEnvironmentId()+"");
        }
        
		KeyValueSaver keyValueSaver=new KeyValueSaver(this.userDetails);
		KeyValue keyValueFilter = new KeyValue();
		keyValueFilter.setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
		keyValueFilter.setParentObjectId(environment.getEnvironmentId()+"");
		keyValueFilter.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
		// Environment-level property definitions, fetched once. They supply the option lists for
		// table properties below.
		List<KeyValue> environmentTableProperties = keyValueSaver.getKeyValues(keyValueFilter);
		
		keyValueFilter.setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
		keyValueFilter.setParentObjectId(environment.getEnvironmentId()+"");
		keyValueFilter.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
		// The same filter object is reused with only the object type changed, giving the
		// column-level definitions.
		List<KeyValue> environmentColumnProperties = keyValueSaver.getKeyValues(keyValueFilter);
		
        // These counters count written data rows. Row 0 holds the header, so a data row goes to
        // counter + 1.
        int tablerow = 0;
        int columnrow = 0;
        int codeValuerow = 0;
        int columnIndexRow = 0;
        int tableIndexRow = 0;
		// The extension-config counters start at 1 because row 0 is the header, and they are used
		// as the row number directly.
		int tableExtConfigRow = 1;
		int columnExtConfigRow = 1; 
		int codeExtConfigRow = 1;

		
        int tableColumnIndex = 0;
        int columnColumnIndex = 0;
        for (SMTable table : tables) {
        	// Stays empty when includeTables is false, so no extension cells or config rows are
        	// written for this table.
        	List<KeyValue> allTableProperties = new ArrayList<KeyValue>();
        	LinkedHashSet<String> tableProperties = new LinkedHashSet<String>();
        	if (includeTables) {
            	KeyValue tableKeyValue = new KeyValue();
            	tableKeyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            	tableKeyValue.setObjectId(String.valueOf(table.getSTMId()));
            	tableKeyValue.setFromParent(true);
            	allTableProperties = keyValueSaver.getObjectKeyValues(tableKeyValue);
        		allTableProperties.stream().forEach((keyVal) ->	{
        			// Attaches the option list from the environment-level definition with the same
        			// key, ignoring case. Properties with no environment match keep whatever
        			// sub-values getObjectKeyValues returned.
        			KeyValue keyVal1 = environmentTableProperties.stream().filter(envProp -> envProp.getKey().equalsIgnoreCase(keyVal.getKey())).findAny().orElse(null);
        			if (keyVal1 !=null) {
        				keyVal.setKeyValues(keyVal1.getSubKeyValues());
        			}
        		});
        		// New property keys for this table, upper-cased and minus every header already on
        		// the sheet. The header set grows only after the row is written, so keys added by
        		// earlier tables are not appended twice.
        		tableProperties = new LinkedHashSet<String>((Collection<? extends String>) allTableProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
        		tableProperties.removeAll(tableHeader);
            	// Appends the new keys to the header row, starting just after the last existing
            	// header. The map update below must give them the same column numbers in the same
            	// order, or values will land under the wrong headings.
            	createHeaderForSheet(tableProperties,tblHeaderRow,tableHeader.size(),headerCellStyle);
            	tableProperties.stream().forEach((key) ->	{
        			if(!columnPositions.keySet().contains(key)){
        				// A new key takes the next free column, size() before insertion. Example:
        				// with 25 fixed headers numbered 0 to 24, the first extra key gets 25 and
        				// the next gets 26, matching where the header row placed them.
        				columnPositions.put(key, columnPositions.size());
        			}
        		});
        	}
        	// tablerow counts tables, so each table fills exactly one row.
        	Row tblrow = tableSheet.createRow(tablerow+1);  
        	tableColumnIndex = 0;

            // These cells take consecutive columns from 0. Their order must match
            // getExcelMetadataTblHeader, because their positions come from this counter and not
            // from columnPositions.
            Cell tableName = tblrow.createCell(tableColumnIndex++);
            tableName.setCellType(Cell.CELL_TYPE_STRING);
            tableName.setCellValue(table.getTableName());
            
            Cell tableLogicalName = tblrow.createCell(tableColumnIndex++);
            tableLogicalName.setCellType(Cell.CELL_TYPE_STRING);
            tableLogicalName.setCellValue(table.getExpandedLogicalName());
            
            Cell wfStatus = tblrow.createCell(tableColumnIndex++);
            wfStatus.setCellType(Cell.CELL_TYPE_STRING);
            wfStatus.setCellValue(table.getWorkflowStatus());
            
            Cell tableDefinition = tblrow.createCell(tableColumnIndex++);
            tableDefinition.setCellType(Cell.CELL_TYPE_STRING);
            tableDefinition.setCellValue(table.getTableDefinition());
            
            Cell isSDI = tblrow.createCell(tableColumnIndex++);
            isSDI.setCellType(Cell.CELL_TYPE_STRING);
            isSDI.setCellValue((table.isSdiFlag() ? "Y" : "N"));
            
            Cell sdiClassificationName = tblrow.createCell(tableColumnIndex++);
            sdiClassificationName.setCellType(Cell.CELL_TYPE_STRING);
            sdiClassificationName.setCellValue(table.getSdiClassificationName());
          
            Cell SDIDescription= tblrow.createCell(tableColumnIndex++);
            SDIDescription.setCellType(Cell.CELL_TYPE_STRING);
            SDIDescription.setCellValue(table.getSdiDescription());
                        
            Cell tableComments= tblrow.createCell(tableColumnIndex++);
            tableComments.setCellType(Cell.CELL_TYPE_STRING);
            tableComments.setCellValue(table.getTableComments());
            
            Cell logicalTableName = tblrow.createCell(tableColumnIndex++);
            logicalTableName.setCellType(Cell.CELL_TYPE_STRING);
            logicalTableName.setCellValue(table.getLogicalTableName());
            
            Cell tableTypecell = tblrow.createCell(tableColumnIndex++);
            tableTypecell.setCellType(Cell.CELL_TYPE_STRING);
            tableTypecell.setCellValue(table.getTableType().name());
            
            Cell userDefined1_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined1_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined1_t_Cell.setCellValue(table.getUserDefined1());
            
            Cell userDefined2_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined2_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined2_t_Cell.setCellValue(table.getUserDefined2());
            
            Cell userDefined3_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined3_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined3_t_Cell.setCellValue(table.getUserDefined3());
            
            Cell userDefined4_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined4_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined4_t_Cell.setCellValue(table.getUserDefined4());
            
            Cell userDefined5_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined5_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined5_t_Cell.setCellValue(table.getUserDefined5());
            
            Cell userDefined6_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined6_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined6_t_Cell.setCellValue(table.getUserDefined6());
            
            Cell userDefined7_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined7_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined7_t_Cell.setCellValue(table.getUserDefined7());
            
            Cell userDefined8_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined8_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined8_t_Cell.setCellValue(table.getUserDefined8());
            
            Cell userDefined9_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined9_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined9_t_Cell.setCellValue(table.getUserDefined9());
            
            Cell userDefined10_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined10_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined10_t_Cell.setCellValue(table.getUserDefined10());
            
            Cell usedInGapAnalysis_Cell = tblrow.createCell(tableColumnIndex++);
            usedInGapAnalysis_Cell.setCellType(Cell.CELL_TYPE_STRING);
            usedInGapAnalysis_Cell.setCellValue((table.isUsedInGapAnalysis() ? "Y" : " N"));
            
            Cell fileType = tblrow.createCell(tableColumnIndex++);
            fileType.setCellType(Cell.CELL_TYPE_STRING);
            fileType.setCellValue(table.getFileType());
            
            Cell tableClass = tblrow.createCell(tableColumnIndex++);
            tableClass.setCellType(Cell.CELL_TYPE_STRING);
            tableClass.setCellValue(table.getTableClass());
            
            Cell tableAlias = tblrow.createCell(tableColumnIndex++);
            tableAlias.setCellType(Cell.CELL_TYPE_STRING);
            tableAlias.setCellValue(table.getTableAlias());
            
            // This loop runs after the fixed cells, and Row.createCell replaces an existing cell.
            // A property whose upper-cased key equals a fixed header is written into that fixed
            // column. Two keys that differ only in case share one column, and the later one wins.
            for (KeyValue kvRecord : allTableProperties) {
                // Every upper-cased key of allTableProperties was put into columnPositions above,
                // so this lookup never yields null. When includeTables is false the list is empty
                // and the loop does not run.
                Cell tableRecordName = tblrow.createCell(columnPositions.get(kvRecord.getKey().toUpperCase()));
                tableRecordName.setCellType(Cell.CELL_TYPE_STRING);
                
                // The value is forced to non-null here because the option-list branch below calls
                // replace and length on it, which would throw on null. This also changes the
                // KeyValue object itself.
                if (kvRecord.getValue() == null) {
                	kvRecord.setValue("");
                }
        		// Only these three UI types show their option list. Any other type, or one of
        		// these with no options attached from the environment, gets the plain value.
        		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
        			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
        				// Selected value in red, followed by the remaining options
        				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
            			Font font = workbook.createFont();
            			// String.replace drops every literal occurrence of the selected value from
            			// the joined options. Example: options "A\nB\nC" with "B" selected become
            			// "A\n\nC", and the cell text is "B \nA\n\nC".
            			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
            			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
            			font.setColor(IndexedColors.RED.getIndex());
            			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
            			// Red is applied to the first getValue().length() characters only, which
            			// is exactly the selected value at the start of the text. In the example
            			// above, one character is red.
            			richTextString.applyFont(0, kvRecord.getValue().length(), font);
                		tableRecordName.setCellStyle(getDataCellReportStyle(workbook));
                		tableRecordName.setCellValue(richTextString);
        			} else {
                        tableRecordName.setCellValue(kvRecord.getValue());
        			}
        		}else {
            		tableRecordName.setCellValue(kvRecord.getValue());	
        		}
            
        		// One configuration row is added per property of every table. The same key and UI
        		// type therefore repeat once for each table that has the property.
        		Row tableExtPropConfigrow = tableExtSheet.createRow(tableExtConfigRow++);  
                Cell tableExtPropConfigCell = tableExtPropConfigrow.createCell(0);
                tableExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                tableExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
                Cell tableExtPropUITypeConfigCell = tableExtPropConfigrow.createCell(1);
                tableExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                tableExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
            }
            Collection<SMColumn> columns= table.getColumns();
            for (SMColumn column1: columns) {
            	SMColumn column =column1; 
            	column.setSystemName(environment.getSystemName());
            	column.setEnvironmentName(environment.getSystemEnvironmentName());
            	List<KeyValue> allColumnProperties = new ArrayList<KeyValue>();
            	LinkedHashSet<String> colProps = new LinkedHashSet<String>();
            	if (includeColumns) {
                	KeyValue columnKeyValue = new KeyValue();
                	columnKeyValue.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                	columnKeyValue.setObjectId(String.valueOf(column.getSTCMId()));
                	columnKeyValue.setFromParent(true);
                	allColumnProperties = keyValueSaver.getObjectKeyValues(columnKeyValue);
            		allColumnProperties.stream().forEach((keyVal) ->	{
            			KeyValue keyVal1 = environmentColumnProperties.stream().filter(envProp -> envProp.getKey().equalsIgnoreCase(keyVal.getKey())).findAny().orElse(null);
            			if (keyVal1 !=null) {
                			keyVal.setKeyValues(keyVal1.getSubKeyValues());
            			}
            		});
                	colProps = new LinkedHashSet<String>((Collection<? extends String>) allColumnProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
            		colProps.removeAll(columnHeader);
                	createHeaderForSheet(colProps,colHeaderRow,columnHeader.size(),headerCellStyle);
                	// Same column allocation as for tables: a new key gets colPositions.size(), in
                	// the order createHeaderForSheet placed it on the header row.
                	colProps.stream().forEach((key) ->	{
            			if(!colPositions.keySet().contains(key)){
            				colPositions.put(key, colPositions.size());
            			}
            		});
        		}	
            	// columnrow is never reset between tables, so columns from every table stack on
            	// one sheet in table order.
            	Row collrow = columnSheet.createRow(columnrow+1);  
            	columnColumnIndex= 0;

            	// These cells must follow the order of getExcelMetadataColHeader, since their
            	// columns come from the running counter.
            	Cell TableName= collrow.createCell(columnColumnIndex++);
                TableName.setCellType(Cell.CELL_TYPE_STRING);
                TableName.setCellValue(column.getTableName());
                
                Cell Columnname= collrow.createCell(columnColumnIndex++);
                Columnname.setCellType(Cell.CELL_TYPE_STRING);
                Columnname.setCellValue(column.getColumnName());
            
                Cell logicalName= collrow.createCell(columnColumnIndex++);
                logicalName.setCellType(Cell.CELL_TYPE_STRING);
                logicalName.setCellValue(column.getExpandedLogicalName());
                
                Cell wfStatusCol = collrow.createCell(columnColumnIndex++);
                wfStatusCol.setCellType(Cell.CELL_TYPE_STRING);
                wfStatusCol.setCellValue(column.getWorkflowStatus());
               
                Cell columnDefinition= collrow.createCell(columnColumnIndex++);
                columnDefinition.setCellType(Cell.CELL_TYPE_STRING);
                columnDefinition.setCellValue(column.getColumnDefinition());
               
                Cell logcialColmnName= collrow.createCell(columnColumnIndex++);
                logcialColmnName.setCellType(Cell.CELL_TYPE_STRING);
                logcialColmnName.setCellValue(column.getLogicalColumnName());
               
                Cell columnDatatype= collrow.createCell(columnColumnIndex++);
                columnDatatype.setCellType(Cell.CELL_TYPE_STRING);
                columnDatatype.setCellValue(column.getColumnDatatype());
                           
                Cell storageType= collrow.createCell(columnColumnIndex++);
                storageType.setCellType(Cell.CELL_TYPE_STRING);
                storageType.setCellValue(column.getStorageType());
            
                Cell columnDataDomain= collrow.createCell(columnColumnIndex++);
                columnDataDomain.setCellType(Cell.CELL_TYPE_STRING);
                columnDataDomain.setCellValue(column.getColumnDataDomain());
               
                Cell columnLength= collrow.createCell(columnColumnIndex++);
                columnLength.setCellType(Cell.CELL_TYPE_STRING);
                columnLength.setCellValue(column.getColumnLength());
                
                Cell columnPrecision= collrow.createCell(columnColumnIndex++);
                columnPrecision.setCellType(Cell.CELL_TYPE_STRING);
                columnPrecision.setCellValue(column.getColumnPrecision());
               
                Cell columnDBDefaultValue= collrow.createCell(columnColumnIndex++);
                columnDBDefaultValue.setCellType(Cell.CELL_TYPE_STRING);
                columnDBDefaultValue.setCellValue(column.getColumnDBDefaultValue());
               
                Cell columnETLDefaultValue= collrow.createCell(columnColumnIndex++);
                columnETLDefaultValue.setCellType(Cell.CELL_TYPE_STRING);
                columnETLDefaultValue.setCellValue(column.getColumnETLDefaultValue());
                
                Cell columnIdentityFlag= collrow.createCell(columnColumnIndex++);
                columnIdentityFlag.setCellType(Cell.CELL_TYPE_STRING);
                columnIdentityFlag.setCellValue((column.isColumnIdentityFlag()? "Y" : "N"));
                
                Cell columnNullableFlag= collrow.createCell(columnColumnIndex++);
                columnNullableFlag.setCellType(Cell.CELL_TYPE_STRING);
                columnNullableFlag.setCellValue((column.isColumnNullableFlag() ? "Y" : "N"));
                
                
                Cell minimumValue= collrow.createCell(columnColumnIndex++);
                minimumValue.setCellType(Cell.CELL_TYPE_STRING);
                minimumValue.setCellValue(column.getMinimumValue());
                
                Cell maximumValue= collrow.createCell(columnColumnIndex++);
                maximumValue.setCellType(Cell.CELL_TYPE_STRING);
                maximumValue.setCellValue(column.getMaximumValue());
                
                Cell percentNullValue= collrow.createCell(columnColumnIndex++);
                percentNullValue.setCellType(Cell.CELL_TYPE_STRING);
                percentNullValue.setCellValue(column.getPercentNullValue());
                
                Cell columnScale= collrow.createCell(columnColumnIndex++);
                columnScale.setCellType(Cell.CELL_TYPE_STRING);
                columnScale.setCellValue(column.getColumnScale());
                
                Cell primaryKeyFlag= collrow.createCell(columnColumnIndex++);
                primaryKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                primaryKeyFlag.setCellValue((column.isPrimaryKeyFlag() ? "Y" : "N"));
               
                Cell naturalKeyFlag= collrow.createCell(columnColumnIndex++);
                naturalKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                naturalKeyFlag.setCellValue((column.isNaturalKeyFlag() ? "Y" : "N"));
                
                Cell foreignKeyFlag= collrow.createCell(columnColumnIndex++);
                foreignKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyFlag.setCellValue((column.isForeignKeyFlag() ? "Y" : "N"));
                
                Cell foreignKeyTableName= collrow.createCell(columnColumnIndex++);
                foreignKeyTableName.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyTableName.setCellValue(column.getForeignKeyTableName());
                
                Cell foreignKeyColumnName= collrow.createCell(columnColumnIndex++);
                foreignKeyColumnName.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyColumnName.setCellValue(column.getForeignKeyColumnName());
            
                Cell SDIFlag= collrow.createCell(columnColumnIndex++);
                SDIFlag.setCellType(Cell.CELL_TYPE_STRING);
                SDIFlag.setCellValue((column.isSDIFlag()? "Y" : "N"));
                
                Cell SDIClassificationName= collrow.createCell(columnColumnIndex++);
                SDIClassificationName.setCellType(Cell.CELL_TYPE_STRING);
                SDIClassificationName.setCellValue(column.getSDIClassificationName());
               
                Cell SDIDescriptionNme= collrow.createCell(columnColumnIndex++);
                SDIDescriptionNme.setCellType(Cell.CELL_TYPE_STRING);
                SDIDescriptionNme.setCellValue(column.getSDIDescription());
                           
                Cell columnComments = collrow.createCell(columnColumnIndex++);
                columnComments.setCellType(Cell.CELL_TYPE_STRING);
                columnComments.setCellValue((column.getColumnComments()));
            
                Cell userDefined1_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined1_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined1_c_Cell.setCellValue(column.getUserDefined1());
                
                Cell userDefined2_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined2_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined2_c_Cell.setCellValue(column.getUserDefined2());
                
                Cell userDefined3_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined3_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined3_c_Cell.setCellValue(column.getUserDefined3());
                
                Cell userDefined4_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined4_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined4_c_Cell.setCellValue(column.getUserDefined4());
                
                Cell userDefined5_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined5_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined5_c_Cell.setCellValue(column.getUserDefined5());
                
                Cell userDefined6_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined6_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined6_c_Cell.setCellValue(column.getUserDefined6());
                
                Cell userDefined7_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined7_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined7_c_Cell.setCellValue(column.getUserDefined7());
                
                Cell userDefined8_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined8_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined8_c_Cell.setCellValue(column.getUserDefined8());
                
                Cell userDefined9_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined9_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined9_c_Cell.setCellValue(column.getUserDefined9());
                
                Cell userDefined10_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined10_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined10_c_Cell.setCellValue(column.getUserDefined10());
                
                Cell usedInGapAnalysis_c_Cell = collrow.createCell(columnColumnIndex++);
                usedInGapAnalysis_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                usedInGapAnalysis_c_Cell.setCellValue((column.isUsedInGapAnalysis() ? "Y" : " N"));
                
                Cell fileStartciPosition = collrow.createCell(columnColumnIndex++);
                fileStartciPosition.setCellType(Cell.CELL_TYPE_STRING);
                fileStartciPosition.setCellValue(column.getFileStartingPosition());
                
                Cell columnClass = collrow.createCell(columnColumnIndex++);
                columnClass.setCellType(Cell.CELL_TYPE_STRING);
                columnClass.setCellValue(column.getColumnClass());
                
                Cell columnAlias = collrow.createCell(columnColumnIndex++);
                columnAlias.setCellType(Cell.CELL_TYPE_STRING);
                columnAlias.setCellValue(column.getColumnAlias());
                
                Cell businessKeyFlag= collrow.createCell(columnColumnIndex++);
                businessKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                businessKeyFlag.setCellValue((column.isBusinessKeyFlag() ? "Y" : "N"));
                
                for (KeyValue kvRecord : allColumnProperties) {
                    // Every key here was added to colPositions above, so get returns a column
                    // number. No columns are written when includeColumns is false, because the
                    // list stays empty.
                    Cell tableRecordName = collrow.createCell(colPositions.get(kvRecord.getKey().toUpperCase()));
                    tableRecordName.setCellType(Cell.CELL_TYPE_STRING);
                    
                    if (kvRecord.getValue() == null) {
                    	kvRecord.setValue("");
                    }
            		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
            			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
            				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
                			Font font = workbook.createFont();
                			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
                			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
                			font.setColor(IndexedColors.RED.getIndex());
                			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
                			richTextString.applyFont(0, kvRecord.getValue().length(), font);
                    		tableRecordName.setCellStyle(getDataCellReportStyle(workbook));
                    		tableRecordName.setCellValue(richTextString);
            			} else {
                            tableRecordName.setCellValue(kvRecord.getValue());
            			}
            		}else {
                		tableRecordName.setCellValue(kvRecord.getValue());	
            		}
            		
            		Row columnExtPropConfigrow = columnExtSheet.createRow(columnExtConfigRow++);  
                    Cell columnExtPropConfigCell = columnExtPropConfigrow.createCell(0);
                    columnExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                    columnExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
                    Cell columnExtPropUITypeConfigCell = columnExtPropConfigrow.createCell(1);
                    columnExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                    columnExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
    			}
                List<SMIndex> indexes = new ArrayList<SMIndex>();
                if (includeColumnIndexes || includeTableIndexes) {
	            	// Both index maps are keyed by column id and were fetched once for the
	            	// environment. A column with no entry gets an empty list, so the loop below
	            	// simply does nothing for it.
	            	indexes = columnIndexes.get(column.getSTCMId());
					if (indexes == null) {
						indexes = new ArrayList<SMIndex>();
					}
                }
    			// When neither index flag is set, indexes stays empty and this loop is skipped.
    			// columnIndexes is null in that case and is never read.
    			for (SMIndex idx : indexes) {
    				if (includeColumnIndexes) {
	    				// One row per index per column, with columns 0 to 7 matching
	    				// METADATA_EXCEL_COLUMN_INDEXES_HEADER.
	    				Row columnindexRow = columnIndexesSheet.createRow(columnIndexRow+1);  
	                    
	    				Cell columnOfTableName = columnindexRow.createCell(0);
	    				columnOfTableName.setCellType(Cell.CELL_TYPE_STRING);
	                    columnOfTableName.setCellValue(table.getTableName());
	    				Cell indexOfColumnName = columnindexRow.createCell(1);
	                    indexOfColumnName.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOfColumnName.setCellValue(column.getColumnName());
	                    
	                    Cell idxName = columnindexRow.createCell(2);
	                    idxName.setCellType(Cell.CELL_TYPE_STRING);
	                    idxName.setCellValue(idx.getName());
	                    
	                    Cell idxTypeCell = columnindexRow.createCell(3);
	                    idxTypeCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxTypeCell.setCellValue(idx.getType());
	                    
	                    Cell idxOwnerCell = columnindexRow.createCell(4);
	                    idxOwnerCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxOwnerCell.setCellValue(idx.getOwner());
	                    
	                    Cell idxUniquenessCell = columnindexRow.createCell(5);
	                    idxUniquenessCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxUniquenessCell.setCellValue(idx.getUniqueness());
	                    
	                    Cell idxSortOrderCell = columnindexRow.createCell(6);
	                    idxSortOrderCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxSortOrderCell.setCellValue(idx.getSortOrder());
	                    
	                    Cell indexOrdinalPosition = columnindexRow.createCell(7);
	                    indexOrdinalPosition.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOrdinalPosition.setCellValue(idx.getOrdinalPosition());
	                    columnIndexRow++;		
    				}
                    // Index names are tracked across the whole workbook, not per table or column.
                    // An index covering several columns is written once, under the table and
                    // position where it is first met. A name already seen under another table is
                    // not written again.
                    if (includeTableIndexes && !processedTableIndex.contains(idx.getName())) {
	                    if (!processedTableIndex.contains(idx.getName())) {
	                    	processedTableIndex.add(idx.getName());
	                    }
	    				// Columns 0 to 6 here match METADATA_EXCEL_TABLE_INDEXES_HEADER.
	    				Row tableIndexSheetRow = tableIndexesSheet.createRow(tableIndexRow+1);  
	                    
	    				Cell tableIndexTableName = tableIndexSheetRow.createCell(0);
	    				tableIndexTableName.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIndexTableName.setCellValue(table.getTableName());
	    				Cell indexName = tableIndexSheetRow.createCell(1);
	                    indexName.setCellType(Cell.CELL_TYPE_STRING);
	                    indexName.setCellValue(idx.getName());
	                    
	                    Cell tableIdxTypeCell = tableIndexSheetRow.createCell(2);
	                    tableIdxTypeCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxTypeCell.setCellValue(idx.getType());
	                    
	                    Cell tableIdxOwnerCell = tableIndexSheetRow.createCell(3);
	                    tableIdxOwnerCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxOwnerCell.setCellValue(idx.getOwner());
	                    
	                    Cell tableIdxUniquenessCell = tableIndexSheetRow.createCell(4);
	                    tableIdxUniquenessCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxUniquenessCell.setCellValue(idx.getUniqueness());
	                    
	                    Cell tableIdxSortOrderCell = tableIndexSheetRow.createCell(5);
	                    tableIdxSortOrderCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxSortOrderCell.setCellValue(idx.getSortOrder());
	                    
	                    Cell indexOrdinalPositionCell = tableIndexSheetRow.createCell(6);
	                    indexOrdinalPositionCell.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOrdinalPositionCell.setCellValue(idx.getOrdinalPosition());
	                    tableIndexRow++;		
                    }
                }
    			
    			List<CodeVo> values = new ArrayList<CodeVo>();
                if (includeCodesets) {
                	// codeValues is non-null only when includeCodesets is true, which is the same
                	// flag that guards this read.
                	values = codeValues.get(column.getSTCMId());
					if (values == null) {
						values = new ArrayList<CodeVo>();
					}
                }
    			for (CodeVo vo : values) {
    				// The shared filter is repurposed for each code value after the
    				// environment-level queries have finished. Every field the code value query
    				// depends on is set again on each pass.
    				keyValueFilter.setObjectId(vo.getCodeId());
    				keyValueFilter.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
    				keyValueFilter.setParentObjectTypeId("-1");
    				keyValueFilter.setFromParent(true);
    				keyValueFilter.setHtml(false);
    				keyValueFilter.setVisibility(1);
    				keyValueFilter.setFormProperty(0);
    				keyValueFilter.setGridProperty(0);
    				keyValueFilter.setPivoTable(0);
    				keyValueFilter.setPublished(false);
    				List<KeyValue> codeExtProperties = keyValueSaver.getKeyValues(keyValueFilter);
                	LinkedHashSet<String> codeProps = new LinkedHashSet<String>((Collection<? extends String>) codeExtProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                	codeProps.removeAll(codeValuesHeader);
                	// Extension headers for code values start after codeValuesHeader.size(). The
                	// fixed cells below use columns 0 to 16, so that header must hold at least 17
                	// entries or the columns would collide.
                	createHeaderForSheet(codeProps,codeHeaderRow,codeValuesHeader.size(),headerCellStyle);
                	codeProps.stream().forEach((key) ->	{
            			if(!codePositions.keySet().contains(key)){
                			codePositions.put(key, codePositions.size());
            			}
            		});

					// codeValuerow runs across all columns and tables, giving one row per code
					// value.
					Row codevalueRow = codeValuesSheet.createRow(codeValuerow + 1);

					Cell codeTableName = codevalueRow.createCell(0);
					codeTableName.setCellType(Cell.CELL_TYPE_STRING);
					codeTableName.setCellValue(table.getTableName());

					Cell codeColumnName = codevalueRow.createCell(1);
					codeColumnName.setCellType(Cell.CELL_TYPE_STRING);
					codeColumnName.setCellValue(column.getColumnName());

					Cell codesetName = codevalueRow.createCell(2);
					codesetName.setCellType(Cell.CELL_TYPE_STRING);
					codesetName.setCellValue(vo.getCodeName());

					Cell codeValues_v = codevalueRow.createCell(3);
					codeValues_v.setCellType(Cell.CELL_TYPE_STRING);
					codeValues_v.setCellValue(vo.getCodeValue());
					Cell descriptionCell = codevalueRow.createCell(4);
					descriptionCell.setCellType(Cell.CELL_TYPE_STRING);
					descriptionCell.setCellValue(vo.getDescription());
					Cell startDateCell = codevalueRow.createCell(5);
					startDateCell.setCellType(Cell.CELL_TYPE_STRING);
					startDateCell.setCellValue(vo.getStartDate());
					Cell codeEndDateCell = codevalueRow.createCell(6);
					codeEndDateCell.setCellType(Cell.CELL_TYPE_STRING);
					codeEndDateCell.setCellValue(vo.getEndDate());
					Cell customFieldCell1 = codevalueRow.createCell(7);
					customFieldCell1.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell1.setCellValue(vo.getUserDefinedField1());
					Cell customFieldCell2 = codevalueRow.createCell(8);
					customFieldCell2.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell2.setCellValue(vo.getUserDefinedField2());
					Cell customFieldCell3 = codevalueRow.createCell(9);
					customFieldCell3.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell3.setCellValue(vo.getUserDefinedField3());
					Cell customFieldCell4 = codevalueRow.createCell(10);
					customFieldCell4.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell4.setCellValue(vo.getUserDefinedField4());
					Cell customFieldCell5 = codevalueRow.createCell(11);
					customFieldCell5.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell5.setCellValue(vo.getUserDefinedField5());
					Cell customFieldCell6 = codevalueRow.createCell(12);
					customFieldCell6.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell6.setCellValue(vo.getUserDefinedField6());
					Cell customFieldCell7 = codevalueRow.createCell(13);
					customFieldCell7.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell7.setCellValue(vo.getUserDefinedField7());
					Cell customFieldCell8 = codevalueRow.createCell(14);
					customFieldCell8.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell8.setCellValue(vo.getUserDefinedField8());
					Cell customFieldCell9 = codevalueRow.createCell(15);
					customFieldCell9.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell9.setCellValue(vo.getUserDefinedField9());
					Cell customFieldCell10 = codevalueRow.createCell(16);
					customFieldCell10.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell10.setCellValue(vo.getUserDefinedField10());
					
					for (KeyValue kvRecord : codeExtProperties) {
	                    // Each key was given a position in codePositions above, so this lookup
	                    // finds its column.
	                    Cell codeExtPropName= codevalueRow.createCell(codePositions.get(kvRecord.getKey().toUpperCase()));
	                    codeExtPropName.setCellType(Cell.CELL_TYPE_STRING);
	                    
	                    if (kvRecord.getValue() == null) {
	                    	kvRecord.setValue("");
	                    }
	            		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
	            			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
	            				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
	                			Font font = workbook.createFont();
	                			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
	                			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
	                			font.setColor(IndexedColors.RED.getIndex());
	                			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
	                			richTextString.applyFont(0, kvRecord.getValue().length(), font);
	                    		codeExtPropName.setCellStyle(getDataCellReportStyle(workbook));
	                    		codeExtPropName.setCellValue(richTextString);
	            			} else {
	                            codeExtPropName.setCellValue(kvRecord.getValue());
	            			}
	            		}else {
	            			codeExtPropName.setCellValue(kvRecord.getValue());	
	            		}
	            		
	            		// One config row is written per extended property of each code value, so
	            		// keys repeat across values.
	            		Row codeExtPropConfigrow = codeValuesExtSheet.createRow(codeExtConfigRow++);  
	                    Cell codeExtPropConfigCell = codeExtPropConfigrow.createCell(0);
	                    codeExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
	                    codeExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
	                    Cell codeExtPropUITypeConfigCell = codeExtPropConfigrow.createCell(1);
	                    codeExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
	                    codeExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
					}
					// Added only after the row is written, so the next code value's removeAll
					// skips keys that already have a header.
					codeValuesHeader.addAll(codeProps);
					codeValuerow++;
				}
            	// The column header grows after each column, in step with colPositions, so later
            	// columns do not append these keys again.
            	columnHeader.addAll(colProps);
            columnrow++;
            }
            // The table header grows after each table, in step with columnPositions, so later
            // tables do not append these keys again.
            tableHeader.addAll(tableProperties);
            tablerow++;
        }
        // Ends each extension-config sheet with ACCEPT_EMPTY_EXTENDED_VALUE set to TRUE, in the
        // first free row after the property rows. The counters are post-incremented, so they
        // already point at that free row. When no properties were written, this lands in row 1.
        Row collrow = columnExtSheet.createRow(columnExtConfigRow);
        Cell acceptNullVals = collrow.createCell(0);
        acceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        acceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell acceptNullValsUIType = collrow.createCell(1);
        acceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        acceptNullValsUIType.setCellValue("TRUE");
        
        Row tblrow = tableExtSheet.createRow(tableExtConfigRow);
        Cell tableAcceptNullVals = tblrow.createCell(0);
        tableAcceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        tableAcceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell tableAcceptNullValsUIType = tblrow.createCell(1);
        tableAcceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        tableAcceptNullValsUIType.setCellValue("TRUE");
        
        Row codelrow = codeValuesExtSheet.createRow(codeExtConfigRow);
        Cell codeAcceptNullVals = codelrow.createCell(0);
        codeAcceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        codeAcceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell codeAcceptNullValsUIType = codelrow.createCell(1);
        codeAcceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        codeAcceptNullValsUIType.setCellValue("TRUE");
       
        return workbook;
	}
	

	
	/**
	 * Writes one string cell per header, left to right from indexNumber, in the set's iteration
	 * order. For example, indexNumber 2 with three headers fills cells 2, 3 and 4. Every header
	 * must be a String, or the cast fails.
	 */
	public static void createHeaderForSheet(Set headers, Row row, int indexNumber,CellStyle redBoldStyle) {
		// The lambda cannot change a local int, so the running column index lives in an
		// AtomicInteger.
		AtomicInteger columnIndex = new AtomicInteger(indexNumber);
		headers.stream().forEach(header -> {
			Cell cell = row.createCell(columnIndex.getAndIncrement());
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(redBoldStyle);
			cell.setCellValue((String) header);
		});
	}

	/**
	 * Success is false when no environment has this id. If an exception is thrown, the status is
	 * returned with success never set and no file path.
	 */
	public RequestStatus exportEnvironment(int environmentId) {
		SMEnvironment vo;
		RequestStatus rs = new RequestStatus();
		
		try {
			if ((vo = this.getEnvironmentById(environmentId)) != null) {
				this.fillMetadata(vo.getEnvironmentId(), vo);
				
				// The trimmed name is used both as the folder name and as the file-name prefix.
				String environmentName = vo.getSystemEnvironmentName().trim();
				Timestamp updatedON =new Timestamp(new Date().getTime());
				
				// Path on file system for storing XML file
				String objectFolderPath = ApplicationUtil.getDocumentsBasePath() +
						ApplicationUtil.AMM_FILE_SEPERATOR +	
						"System Manager" + ApplicationUtil.AMM_FILE_SEPERATOR +
						"exportSMEnvironment" +ApplicationUtil.AMM_FILE_SEPERATOR +
						environmentName +ApplicationUtil.AMM_FILE_SEPERATOR ;
				
				// Creating directories in file system
				File objFolder = new SaferFile(objectFolderPath);
				if (objFolder.exists() == false) {
					objFolder.mkdirs();
				}
								
				// The millisecond suffix gives each export of the same environment its own file,
				// e.g. Sales_1700000000000.xml.
				String fileName = environmentName +"_" +updatedON.getTime()  + ".xml";
				String filePath = objectFolderPath + fileName;
				
				SMEnvironmentLoader.exportToFile(vo, filePath);
				rs.setRequestSuccess(true);
				rs.setUserObject(filePath);
			}			
			else {
				rs.setRequestSuccess(false);
			}
		}
		catch(Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in exportSpecificationTemplate method ",e);
		}
		
		return rs;
	}
	
	/**
	 * If loading fails, the status is returned without success set and without an environment.
	 */
	public RequestStatus importEnvironment(int systemId,String systemName,String filePath) {
		
		SMEnvironment environment;
		RequestStatus rs = new RequestStatus();
		
		try {
			environment = SMEnvironmentLoader.loadFromFile(filePath, true, new ArrayList(),userDetails.getUserId());
			rs.setRequestSuccess(true);
			rs.setUserObject(environment);
		}
		catch(Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in importEnvironment method ",e);
		}
		
		return rs;
	}
	
	/**
	 * The environment name and system written onto the result come from the form, not from the
	 * file. The audit history marks the current user and time as both creator and last modifier.
	 */
	public DBEnvironment getMetadataFromFile(String filePath, SystemEnvironmentForm vo, List<String> list, boolean duplicate, boolean isHandleDuplicate, boolean isHandleData, String userName) {
		SMEnvironment environment = SMEnvironmentLoader.loadFromFile(filePath, duplicate, list, userName);
		AuditHistory history = new AuditHistory();
		history.setCreatedBy(userName);
		history.setCreatedDate(new Date());
		history.setLastModifiedBy(userName);
		history.setLastModifiedDate(new Date());
		environment.setAuditHistory(history);
		environment.setDatabaseType(vo.getDataBaseType());
		DBEnvironmentConverter converter = new DBEnvironmentConverter();
		DBEnvironment dbEnvionment = converter.convert(environment);
		dbEnvionment.setEnvironmentName(vo.getSysEnvironmentName());
		DBSystem system = new DBSystem();
		// Throws NumberFormatException when the form's system id is not numeric.
		system.setSystemId(Integer.parseInt(vo.getSystemId()));
		system.setSystemName(vo.getSystemName());
		dbEnvionment.setSystem(system);
		
		// Only complex column types are reloaded. The datatype of each column must not be null
		// here.
		if(isHandleData) {
			List<String> arrayStructuTypes = Arrays.asList("struct","array","map","uniontype");
				dbEnvionment.getSchemas().values().stream().forEach(schemaVO -> { 
					schemaVO.getAllLists().values().stream().forEach(tablesVO -> {
						tablesVO.stream().forEach(tableVO -> {
							tableVO.getColumnMap().values().stream().forEach(columnVO -> {
								boolean isNullableFlag= false;
								boolean isArrayStruType = false;
								String dataType = columnVO.getDatatype();
								String temp ="";
								// The type name is whatever comes before the first '<'. For
								// example, "array<string>" gives "array" and "map<string,int>"
								// gives "map".
								if(dataType.contains("<")) {
									temp = dataType.substring(0, dataType.indexOf("<"));
								}
								
								// A '(' after the first character also counts, so "varchar(20)"
								// qualifies (index 7 > 0).
								if(arrayStructuTypes.contains(temp) || dataType.indexOf("(")>0) {
									isArrayStruType = true;
									// Nullability is captured before the loader runs and written
									// back after it. The column therefore keeps its imported flag
									// whatever load does.
									isNullableFlag = columnVO.isNullableFlag();
								}
								if(isArrayStruType) {
									ColumnLoader loader = new ColumnLoader(dbEnvionment, tableVO, columnVO, userName, columnVO.getCreatedDatetime(), userName, columnVO.getCreatedDatetime());
									loader.load(dbEnvionment, tableVO, columnVO, columnVO.getDatatype(), userName, columnVO.getCreatedDatetime(), userName, columnVO.getCreatedDatetime());
									columnVO.setNullableFlag(isNullableFlag);
								
								}
							});
						});
					});
				});
			}
		
		return dbEnvionment;
	}
	
	/**
	 * Nothing happens when the business-term cache is empty. Terms are matched after trimming. A
	 * term with no match is still recorded, with an empty id.
	 */
	public void insertBusinessTermIdsByPath(DBEnvironment dbEnvionment,boolean isSkippingTable,boolean isSkipingColumns) 
	{
		BusinessTermCache businessTermCache = new BusinessTermCache();
		
		Map<String,Integer> map = businessTermCache.getAll();
		
		if (map.isEmpty()==false)
		{
			SMEnvironment environment = new SMEnvironment();
			fillMetadata(dbEnvionment.getEnvironmentId(), environment);
			
			Map<String,String> tableMap = new HashMap<String,String>();
			Map<String,String> columnMap = new HashMap<String,String>();
			
			// Only tables, views and synonyms are scanned; other table types are left out.
			DBTable.TableType[] types_to_load = new DBTable.TableType[] { DBTable.TableType.TABLE, DBTable.TableType.VIEW, DBTable.TableType.SYNONYM, };
			
			for (DBSchema schema : dbEnvionment.getSchemas().values())
			{
				SMSchema smSchema = environment.getSchema(schema.getSchemaName());
				
				for (DBTable table : schema.getTables(types_to_load))
				{
					// INVALIDATE entries are always skipped. SKIP entries are skipped only when
					// neither skip flag is set.
					if (table.getDBOperation().equals(DBEnvironment.DBOperation.INVALIDATE))
						continue;
					
					if (isSkippingTable==false && isSkipingColumns==false && table.getDBOperation().equals(DBEnvironment.DBOperation.SKIP))
						continue;
					
					// Tables are matched in the freshly filled environment by declaration path,
					// and columns by name.
					SMTable smTable = smSchema.getTable(table.getDeclarationPath());
					
					if (table.getAssociatedBusinessTerm()!=null && "".equals(table.getAssociatedBusinessTerm())==false)
					{
						String term = table.getAssociatedBusinessTerm().trim();
						
						if (map.containsKey(term))
						{
							table.setAssociatedBusinessTermId(map.get(term));
							// Keys and values are stored as strings because the associator takes a
							// string map.
							tableMap.put(smTable.getSTMId()+"",map.get(term)+"");
						}
						else
						{
							tableMap.put(smTable.getSTMId()+"","");
						}
					}
					
					for (DBColumn column : table.getColumnMap().values())
					{
						if (column.getDBOperation().equals(DBEnvironment.DBOperation.INVALIDATE))
							continue;
						
						if (isSkippingTable==false && isSkipingColumns==false && column.getDBOperation().equals(DBEnvironment.DBOperation.SKIP))
							continue;
						
						SMColumn smColumn = smTable!=null ? smTable.getColumn(column.getColumnName()) : null;
						
						if (column.getAssociatedBusinessTerm()!=null && "".equals(column.getAssociatedBusinessTerm())==false)
						{
							String term = column.getAssociatedBusinessTerm().trim();
							
							if (map.containsKey(term))
							{
								column.setAssociatedBusinessTermId(map.get(term));
								columnMap.put(smColumn.getSTCMId()+"",map.get(term)+"");
							}
							else
							{
								columnMap.put(smColumn.getSTCMId()+"","");
							}
						}						
						}
	
				}
			}
			AssociationService2 associator = new AssociationService2();
			
			// The relationship master and details are looked up or created only when there is at
			// least one table association to write. The same holds for columns below.
			if (tableMap.isEmpty()==false)
			{

				String rmId = getOrCreateRelationshipMaster(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_TABLE_ID);
				getOrCreateRelationshipDetails(rmId, "(empty)", "(empty)");
				
				associator.associate(tableMap, AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_TABLE_ID, " ");

			}
			
			if (columnMap.isEmpty()==false)
			{

				String rmId = getOrCreateRelationshipMaster(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_COLUMN_ID);
				getOrCreateRelationshipDetails(rmId, "(empty)", "(empty)");
				
				associator.associate(columnMap, AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_COLUMN_ID, " ");

			}
		}
		
	}
	
	/**
	 * Reuses an existing relationship master for this pair of object types when one is found, and
	 * otherwise creates one marked as user-defined. Both type ids must be numeric strings. The
	 * result is the string form of the status's user object, which is "null" if none was set.
	 */
	private String getOrCreateRelationshipMaster (String firstObject, String secondObject)
	{
		String rmId = "";
		
		RelationshipMasterService relationshipMasterService = new RelationshipMasterService(userDetails);
		RelationshipMasterForm form = new RelationshipMasterForm();
		
		form.setFromObjectTypeId(Integer.parseInt(firstObject));
		form.setToObjectTypeId(Integer.parseInt(secondObject));
		
		RequestStatus rs = RelationshipMasterService.findRelationshipMaster(firstObject, secondObject, Boolean.TRUE);
		
		if (rs==null || rs.isRequestSuccess()==false)
		{

			form.setDescription("");
			form.setDefinedBy("U");
			
			rs = relationshipMasterService.createRelationshipMaster(form);
			
		}
		
		rmId = String.valueOf(rs.getUserObject());
		
		return rmId;
	}
	
	/**
	 * Looks up details by master id and titles. When none are found, they are created with
	 * single-space titles instead of the titles given, and marked as system-defined. rmId must be
	 * numeric.
	 */
	private String getOrCreateRelationshipDetails (String rmId, String forwardTitle, String reverseTitle)
	{
		String id = "";
		
		RelationshipDetailsService rds = new RelationshipDetailsService(userDetails);
		RelationshipDetailsForm form = new RelationshipDetailsForm();
		
		form.setRmId(Integer.parseInt(rmId));
		form.setForwardTitle(forwardTitle);
		form.setReverseTitle(reverseTitle);
		
		RequestStatus rs = rds.findRelationshipDetails(form);
		
		if (rs==null || rs.isRequestSuccess()==false)
		{

			form.setForwardTitle(" ");
			form.setReverseTitle(" ");
			form.setDescription("");
			form.setDefinedBy("S");
			form.setLinkColor("#5C5D61");
			form.setLinkType("M0 0 L1 0");
			

			rs = rds.createRelationshipDetails(form);
		
		}
		
		id = String.valueOf(rs.getUserObject());
		
		return id;
	}
	
	/**
	 * Always returns a JSON object. Errors appear as success=false with the exception message and
	 * are never thrown.
	 */
	public JSONObject generateEnvironmentMigraionDDL(String requestAsString) {
		JSONObject response = new JSONObject();
		String replaceSchemaName ="";
		try {
			JSONObject requestObject = new JSONObject(requestAsString);
			SystemEnvironmentVO vo = new SystemEnvironmentVO();
			vo.setSystemId(requestObject.getString("systemId"));
			vo.setSystemName(requestObject.getString("systemName"));
			vo.setSysEnvironmentName(requestObject.getString("environmentName"));
			vo.setSceid(requestObject.getString("environmentId"));
			vo.setStatus(requestObject.getString("status"));
			// A replacement schema name is read only for the "replaceSchema" operation. Otherwise
			// it stays empty.
			if("replaceSchema".equals(requestObject.getString("schemaOperation"))) {
				replaceSchemaName = requestObject.getString("replaceSchemaName");
			}
			
			DdlGenerationContext context = new DdlGenerationContext();
			context.vo = vo;
			context.replaceSchemaName = replaceSchemaName;
			// Throws IllegalArgumentException for an unknown database type; the catch below turns
			// this into a failure response.
			context.targetType = DBProperties.DatabaseType.valueOf(requestObject.getString("targetDatabaseType").toUpperCase());
			context.ddl = new StringBuilder();
			// True only when a replacement name was given and it is empty or whitespace.
			context.blankReplaceSchemaName = context.replaceSchemaName != null && context.replaceSchemaName.trim().isEmpty();
			// statement separator of the target database
			switch (DdlDialectMap.targetTypeCases[context.targetType.ordinal()]) {
				case 1:
					context.statementSeparator = "/";
					break;
				case 2:
					context.statementSeparator = "GO";
					break;
				case 3:
					context.statementSeparator = "GO";
					break;
				default:
					context.statementSeparator = "";
					break;
			}
			context.databaseTypesMap = ApplicationUtil.getAllDatabaseTypesMap();
			context.stringTypes = (List) context.databaseTypesMap.get("STRING_TYPE");
			context.otherTypes = (List) context.databaseTypesMap.get("OTHER_TYPE");
			context.binaryTypes = (List) context.databaseTypesMap.get("BINARY_TYPE");
			context.escapeCharacters = ApplicationUtil.getDatabaseEscapeCharacters(context.targetType.toString());
			context.targetDbTypes = AMMDBTypesUtil.getDbTypesByAmmDbTypes(context.targetType);
			// Every context field must be set before build(), which appends to context.ddl.
			context.environment = DatabaseUtil.loadEnvironment(Integer.parseInt(context.vo.getSystemId()),
					context.vo.getSysEnvironmentName(), context.vo.getSceid());
			context.build();
			String ddl = context.ddl.toString();
			response.put("success", Boolean.TRUE);
			response.put("data", ddl);
			response.put("message", "");
		}catch (Exception e) {
			try {
				response.put("success", Boolean.FALSE);
				response.put("message", e.getMessage());
			}catch (Exception ex) {
				// ignore 
			}
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return response;
	}
	
	/**
	 * A one-time random token grants the catalog call the caller's permissions. It is revoked in
	 * finally, so it never outlives the request, even when the call fails.
	 */
	public JSONObject generateDDL(String requestString, HttpSession session, UserDetails userDetails)
	{
		JSONObject response = new JSONObject();

		String uToken = ApplicationUtil.generateRandomString(9);
		try
		{
			JSONObject requestObject = new JSONObject(requestString);
			// The catalog call expects the enum under "targetDatabase" and the environment id
			// under "sceid", so the request is rewritten before it is sent.
			requestObject.put("targetDatabase", DBProperties.DatabaseType.valueOf(requestObject.getString("targetDatabaseType").toUpperCase()));
			requestObject.remove("targetDatabaseType");
			requestObject.put("sceid", requestObject.getString("environmentId"));
			
			Map params = new HashMap();
			params.put("AUTH_TOKEN", uToken);
			// A session, when present, takes precedence over the passed user details.
			if (session != null)
			{
				PermissionChecker.grantSession(uToken, session);
				params.put("AUTH_TOKEN_TYPE", BaseUtil.TokenType.USER_SESSION.toString());
			}
			else
			{
				PermissionChecker.grantDetails(uToken, userDetails);
				params.put("AUTH_TOKEN_TYPE", BaseUtil.TokenType.USER_DETAILS.toString());
			}
			params.put("VGENERATEDDLOBJDETAILSSTR", requestObject.toString());
			Object ddlResponse = CatExecutor.execute(CatalogRepository.lookup("AMM_GENERATE_DDL"), "execute", params);
			if (ddlResponse instanceof String)
			{
				// means we are getting DDL
				String ddl = (String) ddlResponse;
	
				response.put("success", Boolean.TRUE);
				response.put("data", ddl);
				response.put("message", "");
			}
			else if(ddlResponse instanceof RequestStatus)
			{
				RequestStatus requestStatus = (RequestStatus) ddlResponse;
				response.put("success", Boolean.FALSE);
				response.put("data", "");
				// JSONObject.quote wraps the message in double quotes, so the returned text
				// includes them.
				response.put("message", JSONObject.quote(requestStatus.getStatusMessage()));
			}
			else
			{
				response.put("success", Boolean.FALSE);
				response.put("data", "");
				response.put("message", "Unknown Error");
			}
		}
		catch (Exception e)
		{
			try
			{
				response.put("success", Boolean.FALSE);
				response.put("message", e.getMessage());
			}
			catch (Exception ex)
			{
				// ignore 
			}
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		finally
		{
			if (session != null)
				PermissionChecker.revokeSession(uToken);
			else
				PermissionChecker.revokeDetails(uToken);
		}
		return response;
		
	}
	
	/**
	 * Exceptions are swallowed without logging. On failure, the caller gets a fresh RequestStatus
	 * with nothing set.
	 */
	public RequestStatus addSMTable(TablesVo vo) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		RequestStatus result = new RequestStatus();
		try {
			result = resolver.addTable(vo);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
	/**
	 * Same as addSMTable: on failure, the caller gets an empty RequestStatus and nothing is
	 * logged.
	 */
	public RequestStatus addSMColumn(TableColumnVo vo) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		RequestStatus result = new RequestStatus();
		try {
			result = resolver.addColumn(vo);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
	/**
	 * Returns null on failure, so callers must check for null before iterating.
	 */
	public List<TablesVo> getListSysEnvTables(String systemId, String environmentId) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.getSysEnvTables(systemId, environmentId);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Returns null on failure, so callers must check for null.
	 */
	public List<TableColumnVo> getListSysEnvTableColumns(String systemId, String environmentId) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.getSysEnvTableColumns(systemId, environmentId);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Returns an empty JSON object on failure, which cannot be told apart from an empty diagram.
	 */
	public JSONObject getERDiagramJSON(Map reqParams, String jaRequestData) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.buildErDiagram(reqParams,jaRequestData);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return new JSONObject();
		}
	}
	/**
	 * Exceptions are logged, and the caller then gets a fresh RequestStatus. The same pattern is
	 * used by the methods below.
	 */
	public RequestStatus changeEnvironmentStatus(String environmentId,String newStatus )
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.changeStatus(environmentId,newStatus);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus updateEnvironmentStatus(SMEnvironment environment)
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.updateStatus(environment);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus updateEnvironmentStatus(int environmentId, String environmentName, double oldVersion, String makerName, Connection connection, boolean flag)
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.updateStatus(environmentId,environmentName,oldVersion,makerName,connection,flag);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus insertTables(List<SMTable> smTables) {
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.insertTables(smTables);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus insertColumns(List<SMColumn> smColumns, SMEnvironment smEnvironment) {
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.insertColumns(smColumns,smEnvironment);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}

	
	/**
	 * Versions an environment in place. The existing environment with the same system id and name
	 * keeps its id and takes the next version number. A new "Passive" environment is saved with
	 * the previous version and label, plus copies of forms, assignments, documents, key values,
	 * tables, columns, test cases, indexes, column values, associations and data profiles. If no
	 * environment matches, nothing is saved and a fresh RequestStatus is returned.
	 */
	public RequestStatus versionEnvironment(final SMEnvironment inputEnvironment) {
        RequestStatus status = new RequestStatus();
        AssociationService associationService = new AssociationService();
        try {
            final int sourceEnvironmentId;
            final int systemId = inputEnvironment.getSystemId();
            final String envName = inputEnvironment.getSystemEnvironmentName();
            final SMEnvironment oldEnvironment;
            if ((oldEnvironment = this.getEnvironment(systemId, envName)) != null) {
                sourceEnvironmentId = oldEnvironment.getEnvironmentId();
                // Both values are captured before the version bump because oldEnvironment is the
                // same object that is re-saved later as the passive copy, and it gets these values
                // back then.
                final String oldEnvironmentVersion = oldEnvironment.getVersion();
                final String oldEnvironmentVersionLabel = oldEnvironment.getVersionLabel();
                // the current environment gets the next version, rounded to two decimals
                final double version = Double.parseDouble(oldEnvironment.getVersion()) + 0.01;
                // Math.pow(100.0, 2.0) is 10000, so this keeps four decimal places and mostly
                // strips floating-point noise from the 0.01 step. For example, "1.0" becomes
                // "1.01", and "0.99" becomes "1.0" (not "1.00") once turned back into a string. A
                // version that is not a number makes parseDouble throw, which ends the method in
                // the catch below.
                final double roundedVersion = Math.round(version * Math.pow(100.0, 2.0)) / Math.pow(100.0, 2.0);
                oldEnvironment.setVersion(roundedVersion + "");
                oldEnvironment.setChangeDescription("");
                oldEnvironment.setVersionLabel(inputEnvironment.getVersionLabel());
                // Every later step depends on this update succeeding. On failure, its status is
                // returned unchanged.
                if ((status = this.updateEnvironmentStatus(oldEnvironment)).isRequestSuccess()) {
                    // the previous version is saved as a new passive environment
                    final AuditHistory auditHistory = oldEnvironment.getAuditHistory();
                    auditHistory.setCreatedBy(this.userDetails.getUserId());
                    auditHistory.setLastModifiedBy(this.userDetails.getUserId());
                    oldEnvironment.setAuditHistory(auditHistory);
                    // Restores the captured version and label so the passive record holds the
                    // previous ones. The change description comes from the caller's input.
                    oldEnvironment.setVersion(oldEnvironmentVersion);
                    oldEnvironment.setVersionLabel(oldEnvironmentVersionLabel);
                    oldEnvironment.setChangeDescription(inputEnvironment.getChangeDescription());
                    oldEnvironment.setStatus("Passive");
                    final ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
                    
                    // Saves the same object again as the new environment. The returned user object
                    // must be an Integer id, or the cast below throws.
                    if ((status = columnIndexResolver.saveEnvironment(oldEnvironment)).isRequestSuccess()) {
                        final Map<Integer, Integer> envMap = new HashMap<Integer, Integer>();
                        final Map<Integer, Integer> tableMap = new HashMap<Integer, Integer>();
                        final HashMap<Integer, Integer> columnMap = new HashMap<Integer, Integer>();
                        final HashMap<String, String> tableIdMapping = new HashMap<String, String>();
                        final HashMap<String, String> columnIdMapping = new HashMap<String, String>();
                        final Map<Integer, Integer> columnTableIds = new HashMap<Integer, Integer>();
                        // id of the newly saved environment
                        final int versionedEnvironmentId = (int) status.getUserObject();
                        final AdsFormFacade adsFormFacade = new AdsFormFacade();
                        adsFormFacade.userDetails = this.userDetails;
                        ADSForm adsForm;
                        // The source environment's form is re-scoped to the versioned one. Only
                        // the first object-to-object scope changes, and a form with no scopes
                        // throws.
                        if ((adsForm = AdsFormOperations.findForm(AMMObjectTypes.ADS_FORM_ID, sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID)) != null) {
                            final ADSObjectToObjectScope scope = (ADSObjectToObjectScope) adsForm.getObjToObjScopes().get(0);
                            scope.setScopeObjectId(versionedEnvironmentId + "");
                            final AdsFormOperations formOperations = new AdsFormOperations();
                            formOperations.saveForm(adsForm);
                        }
                        // Loads the source environment's schemas, tables and columns into
                        // oldEnvironment. The table copy below walks its getSchemas().
                        this.fillMetadata(sourceEnvironmentId, oldEnvironment);
                        final List<String> envIdList = new ArrayList<String>();
                        envIdList.add(oldEnvironment.getEnvironmentId() + "");
                        final HashMap<String, String> environmentParams;
                        (environmentParams = new HashMap<String, String>()).put(sourceEnvironmentId + "", versionedEnvironmentId + "");
                        environmentParams.put("systemId", systemId + "");
                        final ObjectAssignmentCounter ac = new ObjectAssignmentCounter(this.userDetails);
                        final HashMap<String, HashMap<String, Object>> chekedAssignment = ac.getCheckedAssignments(sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID, "");
                        final List<ObjectAssignmentCountVO> counts = ac.getAssignments(sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID);
                        final HashMap<String, Object> assignmentMap = new HashMap<String, Object>();
                        final List<String> userList = new ArrayList<String>();
                        final List<String> roleList = new ArrayList<String>();
                        // A user is copied only when its CHECKED value parses as true;
                        // Boolean.valueOf ignores case. A missing CHECKED entry throws.
                        chekedAssignment.entrySet().forEach(eachElement -> {
                            final Map<String, Object> localMap = eachElement.getValue();
                            if (Boolean.valueOf(localMap.get("CHECKED").toString())) {
                                userList.add(eachElement.getKey());
                            }
                        });
                        assignmentMap.put(AMMObjectTypes.ADS_USER_ID, userList);
                        // Roles come from the counts list, and only checked ones are kept.
                        counts.stream().filter(userObject -> userObject.isChecked()).forEachOrdered(eachUser -> roleList.add(eachUser.getTargetObjectId()));
                        assignmentMap.put(AMMObjectTypes.ADS_SECURITY_ROLE_ID, roleList);
                        final ProfileObjectMappingService profileService = new ProfileObjectMappingService();
						ProfileObjectMappingService.saveAssignments(versionedEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID, assignmentMap);
                        this.copyDocuments(envIdList, AMMObjectTypes.SM_ENVIRONMENT_ID, environmentParams);
                        final KeyValueDao keyValueDaoImpl = new KeyValueDao();
                        final KeyValue envKeyValues;
                        (envKeyValues = new KeyValue()).setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        final KeyValueSaver instance = new KeyValueSaver(this.userDetails);
                        envKeyValues.setObjectId(sourceEnvironmentId + "");
                        envKeyValues.setFromParent(false);
                        envKeyValues.setFormatRefValues(false);
                        final List<KeyValue> keyValues = instance.findKeyValues(envKeyValues);
                        // Only environment key values marked as coming from a child are copied.
                        // They are saved later under the versioned environment, either after the
                        // columns are copied or in the no-tables branch.
                        final List<KeyValue> fromChild = keyValues.stream().filter(keyValue -> keyValue.isFromChild()).collect(Collectors.toList());
                        fromChild.stream().forEach(keyValue -> {
                            keyValue.setId(0);
                            keyValue.setObjectId(sourceEnvironmentId + "");
                            keyValue.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            // With no master config, nested key values move into subKeyValues with
                            // zeroed ids. Every key value copied in this method follows this rule.
                            if (keyValue.getMasterConfig() == null && keyValue.getKeyValues() != null && !keyValue.getKeyValues().isEmpty()) {
                                keyValue.setSubKeyValues(keyValue.getKeyValues());
                                keyValue.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        final KeyValue keyValueTable;
                        (keyValueTable = new KeyValue()).setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        keyValueTable.setObjectId(sourceEnvironmentId + "");
                        keyValueTable.setParentObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                        keyValueTable.setFormatRefValues(false);
                        final List<KeyValue> tableKeyValues = instance.findKeyValues(keyValueTable);
                        tableKeyValues.stream().forEach(keyValuess -> {
                            keyValuess.setId(0);
                            if (keyValuess.getMasterConfig() == null && keyValuess.getKeyValues() != null && !keyValuess.getKeyValues().isEmpty()) {
                                keyValuess.setSubKeyValues(keyValuess.getKeyValues());
                                keyValuess.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        keyValueTable.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        keyValueTable.setObjectId(sourceEnvironmentId + "");
                        keyValueTable.setParentObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                        keyValueTable.setFormatRefValues(false);
                        final List<KeyValue> columnKeyValues = instance.findKeyValues(keyValueTable);
                        columnKeyValues.stream().forEach(keyValue -> {
                            keyValue.setId(0);
                            if (keyValue.getMasterConfig() == null && keyValue.getKeyValues() != null && !keyValue.getKeyValues().isEmpty()) {
                                keyValue.setSubKeyValues(keyValue.getKeyValues());
                                keyValue.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        // Table- and column-level key values gathered at environment scope are
                        // saved under the versioned environment even if it ends up with no tables.
                        if (!tableKeyValues.isEmpty()) {
                            final KeyValue keyValue2;
                            (keyValue2 = new KeyValue()).setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValue2.setParentObjectId(String.valueOf(versionedEnvironmentId));
                            keyValue2.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                            instance.saveKeyValues(keyValue2, tableKeyValues);
                        }
                        if (!columnKeyValues.isEmpty()) {
                            final KeyValue keyValue3;
                            (keyValue3 = new KeyValue()).setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValue3.setParentObjectId(String.valueOf(versionedEnvironmentId));
                            keyValue3.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                            instance.saveKeyValues(keyValue3, columnKeyValues);
                        }
                        final Map<String, SMTable> oldTableMap = new HashMap<String, SMTable>();
                        final Map<String, SMTable> oldTableDeclMap = new HashMap<String, SMTable>();
                        final Map<String, SMColumn> oldColumnMap = new HashMap<String, SMColumn>();
                        final Map<String, SMIndex> oldIndexMap = new HashMap<String, SMIndex>();
                        final Map<Integer, Integer> oldBusinessTerms = new HashMap<Integer, Integer>();
                        final List<SMTable> oldTables = new ArrayList<SMTable>();
                        // Every table is re-pointed to the versioned environment before
                        // insertTables, so the insert creates the copies there. Duplicate STMIds
                        // collapse to one entry in oldTableMap. Copies are found again only by
                        // declaration path, so two tables that share a path map to one.
                        oldEnvironment.getSchemas().stream().forEach(schema -> oldTables.addAll(schema.getAllTables()));
                        if (!oldTables.isEmpty()) {
                            oldTables.stream().forEach(table -> {
                                table.setEnvironmentId(versionedEnvironmentId);
                                table.setEnvironment(oldEnvironment);
                                oldTableMap.put(table.getSTMId() + "", table);
                                oldTableDeclMap.put(table.getDeclarationPath(), table);
                                table.getColumns().stream().forEach(column -> {
                                    column.setTable(table);
                                    column.setEnvironmentId(versionedEnvironmentId);
                                    oldColumnMap.put(column.getSTCMId() + "", column);
                                    if (column.getAssociatedBusinessTermId() > 0) {
                                        oldBusinessTerms.put(column.getSTCMId(), column.getAssociatedBusinessTermId());
                                    }
                                    return;
                                });
                                return;
                            });
                            final Collection<SMTable> allTables = oldTableMap.values();
                            final List<SMColumn> clonedColumns = new ArrayList<SMColumn>();
                            // If the table insert fails, columns, test cases, indexes, column
                            // values and table and column associations are skipped. Environment
                            // associations below are still copied.
                            if ((status = this.insertTables(new ArrayList<SMTable>(allTables))).isRequestSuccess()) {
                                final SMEnvironment env = new SMEnvironment();
                                // The new table ids are read back from a fresh load of the
                                // versioned environment.
                                this.fillMetadata(versionedEnvironmentId, env);
                                final List<Integer> tableIds = oldTableMap.keySet().stream().map(Integer::valueOf).collect(Collectors.toList());
                                // This export runs before tableChangeMap is filled, so these key
                                // values still carry source table ids.
                                final List<KeyValue> oldTableKeyValues = keyValueDaoImpl.exportAllKeyvaluesByObjIds(tableIds, AMMObjectTypes.SM_TABLE_ID, true, (List)null, false);
                                // old table id -> new table id, matched by declaration path
                                final Map<Integer, Integer> tableChangeMap = new HashMap<Integer, Integer>();
                                // Each versioned table is matched to its source table by
                                // declaration path, and unmatched tables are skipped. The source
                                // table's columns are re-pointed to the versioned table and
                                // collected for insertColumns.
                                env.getSchemas().stream().forEach(schema -> schema.getAllTables().stream().forEach(table -> {
									SMTable oldTable;
									if ((oldTable = oldTableDeclMap.get(table.getDeclarationPath())) != null) {
									    tableChangeMap.put(oldTable.getSTMId(), table.getSTMId());
									    tableIdMapping.put(oldTable.getSTMId() + "", table.getSTMId() + "");
									    oldTable.getColumns().stream().forEach(column -> {
										table.setSystemId(systemId);
										table.setSystemEnvironmentName(envName);
										column.setTable(table);
										column.setTableId(table.getSTMId());
										column.setTableName(table.getTableName());
										clonedColumns.add(column);
										return;
									    });
									}
								    }));
                                tableMap.putAll(tableChangeMap);
                                final TestCaseGridLoader testCaseGridLoader = new TestCaseGridLoader();
								// Set.toString gives a bracketed list such as "[12, 15]", and that
								// is the form passed to loadTestCases.
								String tableIdForTestCase = oldTableMap.keySet().toString();
								String documentObjectTypeId = AMMObjectTypes.SM_TABLE_ID;
								final List<TestCasesVo> testCases = TestCaseGridLoader.loadTestCases(tableIdForTestCase, true, true);
                                final Map<Integer, TestCasesVo> copyTestCases = new HashMap<Integer, TestCasesVo>();
                                testCases.forEach(testCase -> {
                                    // Test cases and their documents are moved from source table
                                    // ids to versioned table ids before saving.
                                    final Integer id = tableChangeMap.get(Integer.parseInt(testCase.getObjectId()));
                                    testCase.setObjectId(id + "");
                                    if (testCase.getTestCaseDocuments() != null) {
                                        testCase.getTestCaseDocuments().forEach(document -> {
                                            final Integer docId = tableChangeMap.get(Integer.parseInt(document.getObjectId()));
                                            document.setTableId(docId + "");
                                            document.setObjectId(docId + "");
                                            return;
                                        });
                                    }
                                    copyTestCases.put(Integer.valueOf(testCase.getTestCaseId()), testCase);
                                    return;
                                });
                                final HashMap<String, Object> testCaseMap = new HashMap<String, Object>();
                                testCaseMap.put("systemId", systemId);
                                testCaseMap.put("environmentId", versionedEnvironmentId);
                                testCaseGridLoader.saveTestCases(testCases, AMMObjectTypes.SM_TABLE_ID, true, true, testCaseMap);
                                // Its failure skips the column-level copies but not the table
                                // associations.
                                if ((status = this.insertColumns(clonedColumns, oldEnvironment)).isRequestSuccess()) {
                                    oldColumnMap.values();
                                    final List<Integer> columnIds = oldColumnMap.keySet().stream().map(Integer::valueOf).collect(Collectors.toList());
                                    final List<KeyValue> oldColumnKeyValues = keyValueDaoImpl.exportAllKeyvaluesByObjIds(columnIds, AMMObjectTypes.SM_COLUMN_ID, true, (List)null, false);
                                    final SMEnvironment env2 = new SMEnvironment();
                                    this.fillMetadata(versionedEnvironmentId, env2);
                                    final Map<Integer, Integer> columnMapping = new HashMap<Integer, Integer>();
                                    final Map<Integer, SMColumn> newColumnMap = new HashMap<Integer, SMColumn>();
                                    // Despite the lambda names, oldTable and oldColumn are read
                                    // from the versioned environment, and newColumn is a cloned
                                    // source column. A pair matches on versioned table id and
                                    // exact, case-sensitive column name. If one table repeats a
                                    // name, the last match wins.
                                    env2.getSchemas().stream().forEach(schema -> schema.getAllTables().forEach(oldTable -> oldTable.getColumns().forEach(oldColumn -> {
                                        newColumnMap.put(oldColumn.getSTCMId(), oldColumn);
                                        // Maps each versioned column id to its versioned table id.
                                        // It is used to group indexes below and is passed to the
                                        // column document copy.
                                        columnTableIds.put(oldColumn.getSTCMId(), oldColumn.getTableId());
                                        clonedColumns.forEach(newColumn -> {
                                            if (oldTable.getSTMId() == newColumn.getTableId() && newColumn.getColumnName().equals(oldColumn.getColumnName())) {
                                                // Keys are the ids held by clonedColumns and values
                                                // are versioned column ids. The lookups below pass
                                                // source column ids as keys.
                                                columnMapping.put(newColumn.getSTCMId(), oldColumn.getSTCMId());
                                                columnIdMapping.put(newColumn.getSTCMId() + "", oldColumn.getSTCMId() + "");
                                            }
                                            return;
                                        });
                                    })));
                                    columnMap.putAll(columnMapping);
                                    // Saved only now, after the columns exist, with the versioned
                                    // environment as both object and parent.
                                    if (!fromChild.isEmpty()) {
                                        final KeyValue keyValue4;
                                        (keyValue4 = new KeyValue()).setObjectId(String.valueOf(versionedEnvironmentId));
                                        keyValue4.setParentObjectId(String.valueOf(versionedEnvironmentId));
                                        keyValue4.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                                        instance.saveKeyValues(keyValue4, fromChild);
                                    }
                                    if (!oldTableKeyValues.isEmpty() || !oldColumnKeyValues.isEmpty()) {
                                        final List<KeyValue> allKeyValues = new ArrayList<KeyValue>();
                                        // This must run before the grouping loop. It rewrites each
                                        // table key value's object id to the versioned table id,
                                        // so the groups below are keyed by versioned ids. Key
                                        // values of tables with no match keep the source id.
                                        oldTableKeyValues.forEach(keyValue -> {
                                            final Integer oldId;
                                            if ((oldId = tableChangeMap.get(Integer.parseInt(keyValue.getObjectId()))) != null) {
                                                keyValue.setObjectId(oldId + "");
                                                allKeyValues.add(keyValue);
                                            }
                                        });
                                        final Map<String, List<KeyValue>> keyValueMap = new HashMap<String, List<KeyValue>>();
                                        for (final KeyValue keyValue5 : oldTableKeyValues) {
                                            final String keySet = keyValue5.getObjectId();
                                            keyValue5.setId(0);
                                            if (keyValue5.getMasterConfig() == null && keyValue5.getKeyValues() != null && !keyValue5.getKeyValues().isEmpty()) {
                                                keyValue5.setSubKeyValues(keyValue5.getKeyValues());
                                                keyValue5.getSubKeyValues().forEach(keyValue -> keyValue.setId(0));
                                            }
                                            // Groups key values per object id, so each save call
                                            // covers a single table.
                                            if (keyValueMap.containsKey(keySet)) {
                                                keyValueMap.get(keySet).add(keyValue5);
                                            }
                                            else {
                                                final List<KeyValue> keyValues2 = new ArrayList<KeyValue>();
                                                keyValues2.add(keyValue5);
                                                keyValueMap.put(keySet, keyValues2);
                                            }
                                        }
                                        keyValueMap.keySet().stream().forEach(key -> {
                                            final KeyValue keyValue7;
                                            (keyValue7 = new KeyValue()).setObjectId(key);
                                            keyValue7.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                                            // The group key serves as both object id and parent
                                            // id.
                                            keyValue7.setParentObjectId(key);
                                            instance.saveKeyValues(keyValue7, keyValueMap.get(key));
                                            return;
                                        });
                                        oldColumnKeyValues.stream().forEach(keyValue -> {
                                            final String oldId;
                                            // Column key values get the same rewrite to versioned
                                            // column ids before they are grouped by object id.
                                            if ((oldId = columnMapping.get(Integer.parseInt(keyValue.getObjectId())) + "") != null) {
                                                keyValue.setObjectId(oldId);
                                                allKeyValues.add(keyValue);
                                            }
                                        });
                                        final Map<String, List<KeyValue>> keyValueMap2 = new HashMap<String, List<KeyValue>>();
                                        for (final KeyValue keyValue6 : oldColumnKeyValues) {
                                            final String keySet2 = keyValue6.getObjectId();
                                            keyValue6.setId(0);
                                            if (keyValue6.getMasterConfig() == null && keyValue6.getKeyValues() != null && !keyValue6.getKeyValues().isEmpty()) {
                                                keyValue6.setSubKeyValues(keyValue6.getKeyValues());
                                                keyValue6.getSubKeyValues().forEach(keyValue -> keyValue.setId(0));
                                            }
                                            if (keyValueMap2.containsKey(keySet2)) {
                                                keyValueMap2.get(keySet2).add(keyValue6);
                                            }
                                            else {
                                                final List<KeyValue> keyValues3 = new ArrayList<KeyValue>();
                                                keyValues3.add(keyValue6);
                                                keyValueMap2.put(keySet2, keyValues3);
                                            }
                                        }
                                        keyValueMap2.keySet().stream().forEach(key -> {
                                            final KeyValue keyValue8;
                                            (keyValue8 = new KeyValue()).setObjectId(key);
                                            keyValue8.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                                            keyValue8.setParentObjectId(key);
                                            instance.saveKeyValues(keyValue8, keyValueMap2.get(key));
                                            return;
                                        });
                                    }
                                    final List<SMIndex> indexesList = new ArrayList<SMIndex>();
                                    final Map<Integer, List<SMIndex>> tableIndexMap = new HashMap<Integer, List<SMIndex>>();
                                    final List<SMIndex> oldIndexes;
                                    // indexes of the old columns are moved onto the matching new columns, grouped by new table
                                    if (!(oldIndexes = ColumnIndexResolver.findIndexesByColumnIds(String.valueOf(oldColumnMap.keySet().toString()))).isEmpty()) {
                                        oldIndexes.stream().forEach(index -> {
                                            if (!index.getColumns().isEmpty()) {
                                                index.getColumns().forEach(column -> {
                                                    final int newColumnId;
                                                    // A mapped id of 0 is treated as no match, and that
                                                    // column is not moved.
                                                    if ((newColumnId = columnMapping.get(column.getColumnId())) != 0) {
                                                        List<SMIndex> indexes;
                                                        // Indexes are grouped by the versioned table of each
                                                        // mapped column. Within one table, names are
                                                        // compared ignoring case. The first index with a
                                                        // name is kept with its id reset to 0, and later
                                                        // columns of the same name are added to it.
                                                        if ((indexes = tableIndexMap.get(columnTableIds.get(newColumnId))) == null) {
                                                            indexes = new ArrayList<SMIndex>();
                                                        }
                                                        final List<SMIndex> matchingIndexes;
                                                        if ((matchingIndexes = (List<SMIndex>) indexes.stream().filter(smIndex -> smIndex.getName().equalsIgnoreCase(index.getName())).collect(Collectors.toList())) == null || matchingIndexes.isEmpty()) {
                                                            if (index.getId() > 0) {
                                                                index.setId(0);
                                                            }
                                                            indexesList.add(index);
                                                            indexes.add(index);
                                                            index.addColumn(newColumnMap.get(newColumnId));
                                                        }
                                                        else {
                                                            matchingIndexes.get(0).addColumn(newColumnMap.get(newColumnId));
                                                        }
                                                        tableIndexMap.put(columnTableIds.get(newColumnId), indexes);
                                                    }
                                                    index.getColumns().remove(column);
                                                    return;
                                                });
                                            }
                                            return;
                                        });
                                        final IndexSaver indexSaver = new IndexSaver();
                                        // This status replaces the one from insertColumns.
                                        status = indexSaver.saveIndexes(tableIndexMap);
                                    }
                                    final Map<Integer, Object> colValues = new HashMap<Integer, Object>();
                                    final Map<Integer, Object> oldColumnValues;
                                    // Column values are keyed by source column id. Only values
                                    // whose column has a versioned match are copied, and the save
                                    // result becomes the returned status.
                                    if (!(oldColumnValues = ColumnIndexResolver.getColumnValueMap(sourceEnvironmentId)).isEmpty()) {
                                        oldColumnValues.keySet().stream().forEach(oldColumnId -> {
                                            final int newColumnId;
                                            if ((newColumnId = columnMapping.get(oldColumnId)) != 0) {
                                                colValues.put(newColumnId, oldColumnValues.get(oldColumnId));
                                            }
                                            return;
                                        });
                                        status = ColumnIndexResolver.saveColumnValues(colValues);
                                    }
                                    // column associations are re-pointed to the new column ids; index-to-column links are skipped
                                    final List<AssociationResult> sourceColumnAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_COLUMN_ID, sourceEnvironmentId);
                                    final List<AssociationResult> modifiedColumnAssociations = new ArrayList<AssociationResult>();
                                    for (final AssociationResult oldColumnResult : sourceColumnAssociations) {
                                        final AssociationResult columnResult;
                                        if ((columnResult = oldColumnResult).sourceObjectTypeId.equals(AMMObjectTypes.SM_INDEX_ID) && oldColumnResult.targetObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            continue;
                                        }
                                        // Only column-type endpoints are remapped; the other end
                                        // of each association keeps its id. Results are changed in
                                        // place and the list is saved.
                                        if (oldColumnResult.sourceObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            oldColumnResult.sourceObjectId = (int) columnMapping.get(Integer.parseInt(oldColumnResult.sourceObjectId)) + "";
                                        }
                                        if (oldColumnResult.targetObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            oldColumnResult.targetObjectId = (int) columnMapping.get(Integer.parseInt(oldColumnResult.targetObjectId)) + "";
                                        }
                                        modifiedColumnAssociations.add(columnResult);
                                    }
                                    ColumnIndexResolver.saveAssociations(modifiedColumnAssociations);
                                }
                                // Runs whenever the tables were inserted, even if the column
                                // insert failed. Table endpoints are remapped in place through
                                // tableChangeMap.
                                final List<AssociationResult> oldTableAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_TABLE_ID, sourceEnvironmentId);
                                for (final AssociationResult result : oldTableAssociations) {
                                    final AssociationResult assoc = result;
                                    if (result.sourceObjectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
                                        assoc.sourceObjectId = (int) tableChangeMap.get(Integer.parseInt(assoc.sourceObjectId)) + "";
                                    }
                                    if (assoc.targetObjectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
                                        assoc.targetObjectId = (int) tableChangeMap.get(Integer.parseInt(assoc.targetObjectId)) + "";
                                    }
                                }
                                ColumnIndexResolver.saveAssociations(oldTableAssociations);
                            }
                            final List<AssociationResult> oldEnvironmentAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_ENVIRONMENT_ID, sourceEnvironmentId);
                            // environmentMap holds only the source-to-versioned pair.
                            final Map<Integer, Integer> environmentMap = new HashMap<Integer, Integer>();
                            environmentMap.put(sourceEnvironmentId, versionedEnvironmentId);
                            for (final AssociationResult oldEnvironmentResult : oldEnvironmentAssociations) {
                                final AssociationResult assoc2;
                                if ((assoc2 = oldEnvironmentResult).sourceObjectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
                                    assoc2.sourceObjectId = (int) environmentMap.get(Integer.parseInt(assoc2.sourceObjectId)) + "";
                                }
                                if (assoc2.targetObjectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
                                    assoc2.targetObjectId = (int) environmentMap.get(Integer.parseInt(assoc2.targetObjectId)) + "";
                                }
                            }
                            ColumnIndexResolver.saveAssociations(oldEnvironmentAssociations);
                        }
                        else if (fromChild != null && !fromChild.isEmpty()) {
                            final List<KeyValue> finalList = new ArrayList<KeyValue>();
                            fromChild.stream().forEach(keyValue -> {
                                keyValue.setObjectId(versionedEnvironmentId + "");
                                finalList.add(keyValue);
                                return;
                            });
                            final KeyValueSaver keyValueSaverImpl = new KeyValueSaver(this.userDetails);
                            final KeyValue keyValue9;
                            (keyValue9 = new KeyValue()).setParentObjectTypeId("-1");
                            keyValue9.setParentObjectId(versionedEnvironmentId + "");
                            keyValue9.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValueSaverImpl.saveKeyValues(keyValue9, finalList);
                        }
                        // columnMap is empty when no tables were copied.
                        this.copyColumnDataProfiles(columnMap, sourceEnvironmentId);
                        final WorkflowAssignmentHelper assignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
                        final Map<String, Object> finalMap = new HashMap<String, Object>();
                        envMap.put(sourceEnvironmentId, versionedEnvironmentId);
                        finalMap.put("EnvMap", envMap);
                        finalMap.put("TableMap", tableMap);
                        finalMap.put("ColumnMap", columnMap);
                        // The id lists are taken before "systemId" and "environmentId" are added
                        // to the same maps, so those two keys are not copied as table or column
                        // ids.
                        final List<String> processIds = tableIdMapping.keySet().stream().collect(Collectors.toList());
                        tableIdMapping.put("systemId", systemId + "");
                        tableIdMapping.put("environmentId", versionedEnvironmentId + "");
                        this.copyDocuments(processIds, AMMObjectTypes.SM_TABLE_ID, tableIdMapping);
                        final List<String> columnIds2 = columnIdMapping.keySet().stream().collect(Collectors.toList());
                        columnIdMapping.put("systemId", systemId + "");
                        columnIdMapping.put("environmentId", versionedEnvironmentId + "");
                        // columnIdMapping goes from cloned column id to versioned column id, and
                        // columnTableIds gives each versioned column's table.
                        this.copyDocuments(columnIds2, AMMObjectTypes.SM_COLUMN_ID, columnIdMapping, columnTableIds);
                    }
                }
            }
        }
        catch (Exception se) {
            // The exception is swallowed. The caller gets the last status assigned before it,
            // which may be a success.
            SystemEnvironmentHelper.logger.log(Priority.ERROR, "Exception Occured in versionEnvironment method ", se);
        }
        return status;
    }
	
	

	public RequestStatus copyDocuments(List<String> docIds, String objectTypeId, HashMap<String, String> objectDtls) {
		return copyDocuments(docIds, objectTypeId, objectDtls, null);

	}

	/**
	 * Copies document records to new owners and then copies their files. objectDtls maps each
	 * source object id to its new id and also holds "systemId" and "environmentId". For column
	 * documents, object must be a HashMap keyed by Integer; the three-argument overload passes
	 * null for it. Every fetched record is saved, including those with no entry in objectDtls,
	 * which are left unchanged.
	 */
	public RequestStatus copyDocuments(List<String> docIds, String objectTypeId, HashMap<String, String> objectDtls,
			Object object) {
		RequestStatus requestStatus = new RequestStatus();
		ObjectDocumentHelper objectDocumentHelper = new ObjectDocumentHelper();
		List<ObjectDocumentVO> dbDocumentInfo = objectDocumentHelper.getDocuments(docIds, objectTypeId);

		if (!dbDocumentInfo.isEmpty()) {
			ObjectDocumentVO documents;
			String objectId;
			String sourceDocumentid;
			String destPath;
			HashMap<String, String> hmSourceParentPath = new HashMap<String, String>();
			HashMap<String, String> hmnewDestPath = new HashMap<String, String>();
			for (Iterator i = dbDocumentInfo.iterator(); i.hasNext();) {
				documents = (ObjectDocumentVO) i.next();
				objectId = documents.getObjectId();
				sourceDocumentid = objectDtls.get(objectId);
				if (sourceDocumentid != null) {
					documents.setObjectTypeId(objectTypeId);
					// The source folder is recorded before setObjectId and setObjectDocObject
					// overwrite the record. Only documents whose file exists get a folder copied
					// later.
					File fileContent = new SaferFile(ApplicationUtil.DOC_PATH + documents.getObjectDocObject());
					if (fileContent.exists()) {
						hmSourceParentPath.put(objectId, fileContent.getParent());
					}
					documents.setObjectId(sourceDocumentid);
					documents.getObjectDocumentPath();
					
					String envPath = "";
					if (objectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
						envPath = "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + objectDtls.get(objectId);
					} else if (objectTypeId.equals(AMMObjectTypes.SM_SYSTEM_ID)) {
							envPath ="Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + objectDtls.get(objectId);
					
					} else if (objectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
					envPath= "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("environmentId")+ ApplicationUtil.AMM_FILE_SEPERATOR +
								"Tables" +ApplicationUtil.AMM_FILE_SEPERATOR +
							objectDtls.get(objectId);
							
	
					} else if (objectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
						envPath="Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							objectDtls.get("environmentId") + ApplicationUtil.AMM_FILE_SEPERATOR +
							"Tables" + ApplicationUtil.AMM_FILE_SEPERATOR+
							((HashMap)object).get(Integer.valueOf(ApplicationUtil.parseInt(objectDtls.get(objectId)))) +
							ApplicationUtil.AMM_FILE_SEPERATOR + "Columns"+ ApplicationUtil.AMM_FILE_SEPERATOR +
							 objectDtls.get(objectId);
							
							
					}

					// Always starts and ends with a separator. For example, with "/" as the
					// separator, systemId 5 and new environment id 7, this gives
					// "/Systems/5/Environments/7/".
					destPath = ApplicationUtil.AMM_FILE_SEPERATOR + envPath + ApplicationUtil.AMM_FILE_SEPERATOR;

					// Only records that name a file get a new path and file name. A null or empty
					// value keeps its stored path.
					if (!"".equals(documents.getObjectDocObject()) && documents.getObjectDocObject() != null ) {
						File destFileContent = new SaferFile(documents.getObjectDocObject());
						documents.setObjectDocumentPath(destPath);
						documents.setObjectDocObject(destPath + ApplicationUtil.AMM_FILE_SEPERATOR
								+ destFileContent.getName());
					}
					// This map is keyed by the new id, so the copy loop below has to translate
					// each source id through objectDtls.
					hmnewDestPath.put(sourceDocumentid, destPath);
					// Throws NullPointerException if userDetails was never set.
					documents.setCreatedBy(userDetails.getUserId());
				}
			}

			requestStatus = new ColumnIndexResolver(userDetails).saveDocuments(dbDocumentInfo);

			// Files are copied only after the records save successfully, so a failed save leaves
			// the file store untouched.
			if (requestStatus.isRequestSuccess()) {
				FolderZipper zipUtil = new FolderZipper();
				Set<String> sourceDocumentids = hmSourceParentPath.keySet();
				for (String singeSrcId : sourceDocumentids) {
					String destphysicalPath = objectDtls.get(singeSrcId);
					 zipUtil.copyFolderContents(hmSourceParentPath.get(singeSrcId), ApplicationUtil.DOC_PATH
							+ hmnewDestPath.get(destphysicalPath));

				}
			}
		}

		return requestStatus;
	}

	public ArrayList<ObjectDocumentVO> getEnvironmentDocumentsByEnvId(String strEnvId) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.getEnvironmentDocumentsByEnvId(strEnvId);
	}

	/**
	 * Returns null if loading fails. The error is logged, not rethrown.
	 */
	public List loadSchemas(JSONObject jsonObject) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List filteredSchemaList = null;
		try {
			filteredSchemaList = systemManagerBusinessBD.loadSchemas(jsonObject);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return null;
		}
		return filteredSchemaList;
	}
	

	public List getSchemaTables(JSONObject jsonObject) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List filteredSchemaTables = null;
		try {
			filteredSchemaTables = systemManagerBusinessBD.getSchemaTables(jsonObject);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return null;
		}
		return filteredSchemaTables;
	}

	/**
	 * On failure this returns an empty list, not null, unlike loadSchemas and getSchemaTables.
	 */
	public List getTables(String strEnvId, boolean flag){
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List allTables = null;
		try {
			allTables = systemManagerBusinessBD.getTables(strEnvId, flag);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return new ArrayList();
		}
		return allTables;
	}

	/**
	 * Returns null if an exception occurs before a list is assigned.
	 */
	public List getTablesByConfiguration(String strEnvId, boolean flag, String str1) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		PassiveArchiveLookup passiveArchiveBD = new PassiveArchiveLookup();
		List allTables = null;
		try {
			String configValue = passiveArchiveBD.getTableConfiguration(strEnvId, str1);
			// A null configuration or "ALLTABLES" in any letter case falls back to the full table
			// list.
			if (!"ALLTABLES".equalsIgnoreCase(configValue) && configValue != null)
				allTables = systemManagerBusinessBD.getTablesByConfiguration(strEnvId, flag, str1);
			else {
				allTables = systemManagerBusinessBD.getTables(strEnvId, flag);
			}
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
		}
		return allTables;
	}

	public RequestStatus setVersionDisplaySettings(String schemaEnvId, String versionId, String columns) {
		RequestStatus response;
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		// A null or blank versionId means no settings exist yet, so they are inserted. Any other
		// value updates them.
		if (versionId == null || versionId.trim().length() == 0)
			response = systemManagerBusinessBD.insertVersionDisplaySettings(schemaEnvId, versionId, columns);
		else
			response = systemManagerBusinessBD.updateVersionDisplaySettings(schemaEnvId, versionId, columns);
		return response;
	}

	/**
	 * @method  : populateNewVersionData
	 * @param   : SystemEnvironmentForm systemEnvironmentForm
	 * @return  : SystemEnvironmentForm
	 * @see     : Fills the form with the details of an active environment and its next version number.
	*/
	public SystemEnvironmentForm populateNewVersionData(SystemEnvironmentForm systemEnvironmentForm, String sysid,
			String strSceId) {
		// The form is filled only for an environment whose status is "Active" in any letter case;
		// otherwise it is returned unchanged. A non-numeric id or a null status is logged, and the
		// form may be left partly filled.
		SMEnvironment environmentVO;
		try {
			environmentVO = getEnvironmentById(Integer.parseInt(strSceId));
			if (environmentVO.getStatus().equalsIgnoreCase("Active")) {
				systemEnvironmentForm.setSce_id(Integer.parseInt(strSceId));
				systemEnvironmentForm.setSystemId(environmentVO.getSystemId() + "");
				systemEnvironmentForm.setSysEnvironmentName(environmentVO.getSystemEnvironmentName());
				systemEnvironmentForm.setStatus(environmentVO.getStatus());
				systemEnvironmentForm.setEnvIntendedUseDescr(environmentVO.getIntendedUseDescription());
				double version = Double.parseDouble(environmentVO.getVersion());
				systemEnvironmentForm.setVersion(version + "");
				version += 0.01;
				// Multiplying by 100 squared rounds to four decimals, which removes floating-point
				// noise. For example, 1.1 + 0.01 gives 1.1100000000000001, which becomes 1.11.
				double precision = Math.round(version * Math.pow(100.0D, 2.0D)) / Math.pow(100.0D, 2.0D);
				systemEnvironmentForm.setVersion(precision + "");
			}
		} catch (Exception Exc) {
			logger.log(Priority.ERROR,
					"Exception occured during populateNewVersionData environmentId" + strSceId, Exc);
		}
		return systemEnvironmentForm;
	}
	
	/**
	 * For system suggestions
	 */
	public List<Map<String, String>> systemSuggestions(HashMap<String, Object> searchKeyData) {
		return ( new PassiveArchiveLookup(userDetails).systemSuggestions(searchKeyData) );
	}

	/**
	 * For Environment suggestions
	 */
	public List<Map<String, String>> environmentSuggestions(HashMap<String, Object> searchKeyData) {
		return (new ColumnIndexResolver(userDetails).environmentSuggestions(searchKeyData));
	}

	/**
	 * For Table suggestions
	 */
	public List<Map<String, String>> tableSuggestions(HashMap<String, Object> searchKeyData) {
		return (new ColumnIndexResolver(userDetails).tableSuggestions(searchKeyData));
	}
	/**
	 * For Column suggestions
	 */
	public List<Map<String, String>> columnSuggestions(HashMap<String, Object> searchKeyData) {
		return ( new ColumnIndexResolver(userDetails).columnSuggestions(searchKeyData));
	}
	/**
	 * To Get information on the metadata 
	*/
	public List getMetadataDetails(HashMap<String, Object> basIndexObj) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver(userDetails);
		List allTables = null;
		allTables = systemManagerBusinessBD.getMetadataDetails(basIndexObj);
		return allTables;
	}

	/**
	 * Exports the table level changes into the given sheet.
	 * @return sheet
	 **/
	public Sheet exportTableLevelChanges(Sheet sheet,CellStyle headerStyle,String targetId,String sourceId,CellStyle rowStyle) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.exportTableLevelChanges(sheet,headerStyle,targetId,sourceId,rowStyle);
	}
	/**
	 * Exports the column level changes into the given sheet.
	 * @return sheet
	 **/
	public Sheet exportColumnLevelChanges(Sheet sheet,CellStyle headerStyle,String targetId,String sourceId,CellStyle rowStyle) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.exportColumnLevelChanges(sheet,headerStyle,targetId,sourceId,rowStyle);
	}
	

	/**
	 * @method  : getCompareTablesDetailsToExport
	 * @return 	: void
	 * @see     : Writes the comparison details of the given target to the response for download
	*/
	public void getCompareTablesDetailsToExport(String targetID, String targetVersionId, String sourceID,String sourceVersionId,String basePageLevel,String comparedPageLevel, String baseTableId, String comparedTableId, HttpServletRequest request, HttpServletResponse response) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		systemManagerBusinessBD.exportCompareTablesDetails(targetID, targetVersionId, response);
	}

	/** Method to get all the information of the given environment/schema */
	public DBEnvironment loadProperties(DBEnvironment schemaObject,boolean isTablePresent,boolean isColumnPresent,boolean isIndexPresent,boolean isDetails,Connection conn,boolean isTable) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.loadProperties(schemaObject, isTablePresent, isColumnPresent,isIndexPresent, isDetails,conn,isTable);
	}



    public RequestStatus saveProperties(int environmentIdentifier, DBEnvironment dbEnvironment, String userName, String file, boolean ignoreWarning,
                                       boolean ignoreFailure, boolean ignoreSkip, boolean applyAssociations, boolean ignoreTableKeyValues, boolean ignoreColumnKeyValues, boolean ignoreExistingKeyValues, boolean ignoreLogicalNameUpdation, boolean ignoreBusinessProps) {
        RequestStatus requestStatus = new RequestStatus<>();
        Connection connection = null;
        DBOperationHelper lastFailingOperationHelper = null;
        PreparedStatement insertIndexes = null;
        PreparedStatement insertIndexesAssociations = null;
        PreparedStatement insertIndexesDisassociations = null;
        PreparedStatement updateIndexes = null;
        PreparedStatement insertKeyValue = null;
        PreparedStatement updateKeyValues = null;
        PreparedStatement deleteOrphanIndexes = null;
        try {
            connection = ADSConnectionPool.getConnection();
            // The stored copy of the environment. Incoming schemas, tables and columns are matched
            // against it by name to pick up their database ids.
            DBEnvironment existingEnvironment = DatabaseUtilDAO.loadEnvironment(environmentIdentifier, dbEnvironment.getEnvironmentName(), dbEnvironment.getEnvironmentId() + "");
            DBTable.TableType[] tableTypes = {DBTable.TableType.TABLE, DBTable.TableType.VIEW, DBTable.TableType.SYNONYM};
            for (DBSchema dbSchema : dbEnvironment.getSchemas().values()) {
                for (DBTable dbTable : dbSchema.getTables(tableTypes)) {
                    // traverse table and column
                    DBSchema clonedDbSchema = existingEnvironment.getSchemas().get(dbSchema.getSchemaName());
                    if (clonedDbSchema != null) {
                        // get STM_ID by table name
                        String tableName = StringUtils.isEmpty(dbTable.getDeclarationPath()) ? "/" + dbTable.getTableName() : dbTable.getDeclarationPath();
                        // Synonyms, views and tables are kept in separate collections of the
                        // schema, so the lookup must follow the table type.
                        DBTable clonedTable = dbTable.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName())
                                ? clonedDbSchema.getSynonym(tableName)
                                : dbTable.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName())
                                ? clonedDbSchema.getView(tableName)
                                : clonedDbSchema.getTable(tableName);
                        if (clonedTable != null) {
                            dbTable.setSTMId(clonedTable.getSTMId());
                            dbTable.setSceid(clonedTable.getSceid());
                            // Copies stored column ids onto the incoming columns, and points each
                            // column's indexes at the stored table id. Columns with no stored
                            // match keep their own ids.
                            for (DBColumn existingDbColumn : dbTable.getColumnMap().values()) {
                                DBColumn clonedDbColumn = clonedTable.getColumn(existingDbColumn.getColumnName());
                                if (clonedDbColumn != null) {
                                    existingDbColumn.setSTCMId(clonedDbColumn.getSTCMId());
                                    existingDbColumn.getColumnIndexes().forEach(index -> index.setTableId(clonedTable.getSTMId()));
                                }
                            }
                        }
                    }
                }
            }
            // The stored ids are copied before this call, so loadProperties receives an
            // environment that already carries them.
            DBEnvironment updatedClonedDbEnvironment = loadProperties(dbEnvironment, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, ignoreSkip, connection, true);

            // variable initialization
            IndexLoader indexLoader = new IndexLoader();
            // Existing indexes keyed by the stored table id (STM id).
            HashMap<Integer, List<DBIndex>> indexes = indexLoader.loadIndexes(Node.NodeType.SM_ENVIRONMENT, updatedClonedDbEnvironment.getEnvironmentId(), 0, false, connection, true);

            insertIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexes"));
            insertIndexesAssociations = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexesassociations"));
            insertIndexesDisassociations = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexesdisassociations"));
            updateIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updateindexes"));
            insertKeyValue = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proinsertallfiledskeyvalue"));
            updateKeyValues = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proupdateallfiledssubkeyvalue"));
            PreparedStatement insertSubKeyValue = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proinsertallfiledssubkeyvalue"));
            deleteOrphanIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.deleteorphanindexes"));
            PreparedStatement updateTableBusinessProps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updatetablebusinessproperties"));
            PreparedStatement updateColumnBusinessProps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updatecolumnbusinessproperties"));

            // batch count initialization
            int insertKeyValuesBatchCnt = 0, insertSubKeyValuesBatchCnt = 0;
            int updateKeyValuesBatchCnt = 0;
            int insertIndexesBatchCnt = 0, insertIndexesAssociationBatchCnt = 0, insertIndexesDisassociationBatchCnt = 0, updateIndexesBatchCnt = 0;
            int updateTableBusinessPropsCnt = 0, updateColumnBusinessPropsCnt = 0;

            // Bound once here; the statement is executed only in the finally block.
            deleteOrphanIndexes.setString(1, AMMObjectTypes.SM_INDEX_ID);
            deleteOrphanIndexes.setString(2, AMMObjectTypes.SM_COLUMN_ID);

            List codeFiles = new CopyOnWriteArrayList<>();
            for (DBSchema schema : updatedClonedDbEnvironment.getSchemas().values()) {
                for (DBTable table : schema.getTables(tableTypes)) {
                    // get STM_ID by table name
                    DBSchema clonedDbSchema = existingEnvironment.getSchemas().get(schema.getSchemaName());
                    if (clonedDbSchema != null) {
                        DBTable clonedTable = null;
                        if (table.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName()))
                            clonedTable = clonedDbSchema.getSynonym(table.getDeclarationPath());
                        else if (table.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName()))
                            clonedTable = clonedDbSchema.getView(table.getDeclarationPath());
                        else
                            clonedTable = clonedDbSchema.getTable(table.getDeclarationPath());
                        if (clonedTable != null) {
                            table.setSTMId(clonedTable.getSTMId());
                            table.setSceid(table.getEnvironment().getEnvironmentId());
                            // Arrow cases do not fall through. A DELETE table writes no table
                            // properties, but its columns are still processed below.
                            switch (table.getDBOperation()) {
                                case UPDATE, VALIDATE, SKIP -> {
                                    // The stored logical name is kept unless ignoreFailure or
                                    // ignoreSkip is set.
                                    if (!ignoreFailure && !ignoreSkip) {
                                        table.setExpandedLogicalName(clonedTable.getExpandedLogicalName()); // do not change existing logical name
                                    }
                                    HashMap<String, Integer> result = saveTableProperties(insertKeyValue, updateKeyValues, insertSubKeyValue, updateTableBusinessProps, updatedClonedDbEnvironment, table, ignoreTableKeyValues, ignoreExistingKeyValues, ignoreFailure, ignoreSkip, userName, ignoreBusinessProps);
                                    insertKeyValuesBatchCnt += result.get("keyValueInsertCount");
                                    insertSubKeyValuesBatchCnt += result.get("subKeyValueInsertCount");
                                    updateKeyValuesBatchCnt += result.get("keyValueUpdateCount");
                                    updateTableBusinessPropsCnt += result.get("tableBusPropsUpdateCount");
                                }
                                case INSERT -> {
                                    HashMap<String, Integer> result = insertTableExtendedProperties(insertKeyValue, insertSubKeyValue, table, ignoreExistingKeyValues, userName);
                                    insertKeyValuesBatchCnt += result.get("keyValueInsertCount");
                                    insertSubKeyValuesBatchCnt += result.get("subKeyValueInsertCount");
                                }
                                case DELETE -> {
                                    // nothing to do
                                }
                            }

                            DBOperationHelper tableDbOperationHelper = table.getDBOperationHelper();
                            // Records a failing table. A later failing table or column replaces
                            // it.
                            if (!tableDbOperationHelper.isSuccessful()) {
                                lastFailingOperationHelper = tableDbOperationHelper;
                            }
                            // existing indexes of the table, keyed by upper case index name
                            Map<String, SMIndex> mapOfIndexWithName = table.getSTMId() > 0 && indexes.get(table.getSTMId()) != null && !indexes.get(table.getSTMId()).isEmpty() ? indexes.get(table.getSTMId()).stream().collect(Collectors.toMap(ind -> ind.getName().toUpperCase(), ind -> IndexLoader.load(ind, new SMIndex()))) : new HashMap<>();

                            // traverse and save column properties
                            for (DBColumn column : table.getColumnMap().values()) {
                                DBColumn clonedColumn = clonedTable.getColumn(column.getColumnName());
                                if (clonedColumn != null) {
                                    column.setSTCMId(clonedColumn.getSTCMId());

                                    DBOperationHelper columnDbOperationHelper = column.getDBOperationHelper();
                                    if (!columnDbOperationHelper.isSuccessful()) {
                                        lastFailingOperationHelper = columnDbOperationHelper;
                                    }

                                    switch (column.getDBOperation()) {
                                        case UPDATE, VALIDATE, SKIP -> {
                                            if (!ignoreFailure && !ignoreSkip) {
                                                column.setExpandedLogicalName(clonedColumn.getExpandedLogicalName()); // do not change existing logical name
                                            }
                                            HashMap<String, Object> columnHM = syncColumnProperties(insertKeyValue, updateKeyValues, insertIndexes, insertIndexesAssociations, updateIndexes, insertSubKeyValue, updateColumnBusinessProps, mapOfIndexWithName, updatedClonedDbEnvironment, table, column, ignoreTableKeyValues, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, ignoreWarning, ignoreFailure, ignoreSkip, connection, true, userName, ignoreBusinessProps);
                                            // The valid values are cast to CopyOnWriteArrayList,
                                            // so any other list type here throws
                                            // ClassCastException. They are only used when
                                            // ignoreColumnKeyValues is set.
                                            codeFiles.addAll(columnHM.get("validValues") == null ? new CopyOnWriteArrayList<>() : (CopyOnWriteArrayList) columnHM.get("validValues"));
                                            insertKeyValuesBatchCnt += (int) columnHM.get("keyValueInsertCount");
                                            insertSubKeyValuesBatchCnt += (int) columnHM.get("subKeyValueInsertCount");
                                            updateKeyValuesBatchCnt += (int) columnHM.get("keyValueUpdateCount");
                                            insertIndexesBatchCnt += (int) columnHM.get("indexInsertCount");
                                            insertIndexesAssociationBatchCnt += (int) columnHM.get("indexAssociationCount");
                                            insertIndexesDisassociationBatchCnt += (int) columnHM.get("indexDisAssociationCount");
                                            updateIndexesBatchCnt += (int) columnHM.get("indexUpdateCount");
                                            updateColumnBusinessPropsCnt += (int) columnHM.get("columnBusPropsUpdateCount");
                                        }
                                        case INSERT -> {
                                            HashMap<String, Object> columnHM = insertColumnRecords(insertKeyValue, insertIndexes, insertSubKeyValue, insertIndexesAssociations, mapOfIndexWithName, table, column, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, userName);
                                            codeFiles.addAll(columnHM.get("validValues") == null ? new CopyOnWriteArrayList<>() : (CopyOnWriteArrayList) columnHM.get("validValues"));
                                            insertKeyValuesBatchCnt += (int) columnHM.get("keyValueInsertCount");
                                            insertSubKeyValuesBatchCnt += (int) columnHM.get("subKeyValueInsertCount");
                                            updateKeyValuesBatchCnt += (int) columnHM.get("keyValueUpdateCount");
                                            insertIndexesBatchCnt += (int) columnHM.get("indexInsertCount");
                                            insertIndexesAssociationBatchCnt += (int) columnHM.get("indexAssociationCount");
                                            updateIndexesBatchCnt += (int) columnHM.get("indexUpdateCount");
                                        }
                                        case DELETE -> {
                                            // remove the index associations of the deleted column
                                            if (column == null || column.getSTCMId() <= 0) {
                                                // Throwing here lands in the catch below, and every
                                                // batch collected so far is dropped.
                                                throw new Exception("Invalid Column Id");
                                            }
                                            column.getColumnIndexes();
                                            addColumnIndexBatch(null, table, column, insertIndexesDisassociations, "DELETE");
                                            insertIndexesDisassociationBatchCnt += 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // execute the collected batches
            if (updateTableBusinessPropsCnt > 0) updateTableBusinessProps.executeBatch();
            if (updateColumnBusinessPropsCnt > 0) updateColumnBusinessProps.executeBatch();
            // Updates run before inserts, and disassociations run before associations. Each batch
            // runs only if something was added to it, so no empty batch is executed. Nothing is
            // written until the loops finish, so an exception anywhere above discards every
            // collected row.
            if (updateKeyValuesBatchCnt > 0) updateKeyValues.executeBatch();
            if (insertKeyValuesBatchCnt > 0) insertKeyValue.executeBatch();
            if (updateIndexesBatchCnt > 0) updateIndexes.executeBatch();
            if (insertIndexesBatchCnt > 0) insertIndexes.executeBatch();
            if (insertIndexesDisassociationBatchCnt > 0) insertIndexesDisassociations.executeBatch();
            if (insertIndexesAssociationBatchCnt > 0) insertIndexesAssociations.executeBatch();
            // Sub key values of new parents are executed last. Their rows name the parent by key,
            // value, object type and object id rather than by an id, so the parents in the
            // insertKeyValue batch must already be written.
            if (insertSubKeyValuesBatchCnt > 0) insertSubKeyValue.executeBatch();

            // remove invalid table and column key values of the environment
            DatabaseUtilDAO.deleteInvalidEnvironmentKeyValues(AMMObjectTypes.SM_TABLE_ID, updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            DatabaseUtilDAO.deleteInvalidEnvironmentKeyValues(AMMObjectTypes.SM_COLUMN_ID, updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            // delete invalid column code set associations
            MetaDataLoader.deleteInvalidColCodeSetAsscoicationsByEnv(updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            // Code values are handled only when there are collected valid values and
            // ignoreColumnKeyValues is set. Otherwise the request is marked successful, unless a
            // failure was recorded.
            if (!codeFiles.isEmpty() && ignoreColumnKeyValues) {
                requestStatus = handleCodeValues(codeFiles, updatedClonedDbEnvironment, userName, connection, true,
                        ignoreExistingKeyValues, ignoreWarning, ignoreFailure, ignoreSkip, applyAssociations);
            } else {
                requestStatus.setRequestSuccess(true);
            }
        } catch (Exception e) {
            // The exception is swallowed and the method still returns requestStatus. Unless a
            // failing helper was recorded, the status then carries no message.
            e.printStackTrace();
        } finally {
            // This runs in finally, so a recorded failure overrides the success set above and is
            // also reported after an exception. Only the last failing helper's message is kept.
            if (lastFailingOperationHelper != null && !lastFailingOperationHelper.isSuccessful()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(lastFailingOperationHelper.getMessage());
            }
            ADSConnectionPool.release(insertIndexes);
            ADSConnectionPool.release(updateIndexes);
            ADSConnectionPool.release(insertKeyValue);
            ADSConnectionPool.release(insertIndexesDisassociations);
            ADSConnectionPool.release(insertIndexesAssociations);
            ADSConnectionPool.release(updateKeyValues);
            if (deleteOrphanIndexes != null) {
                try {
                    // The orphan delete runs even when the save failed. It uses the parameters
                    // bound before the loop and only logs its own SQL errors.
                    deleteOrphanIndexes.executeUpdate();
                } catch (SQLException e) {
                    logger.log(Priority.ERROR, e.getMessage(), e);
                }
            }
            ADSConnectionPool.release(deleteOrphanIndexes);
            ADSConnectionPool.release(connection);
        }
        return requestStatus;
    }

    /**
     * Adds the table's key values, sub key values and business properties to the shared batches
     * without executing them. Returns how many rows went into each batch, so the caller can skip
     * empty batches.
     */
    private HashMap<String, Integer> saveTableProperties(PreparedStatement insertKeyValue, PreparedStatement updateKeyValues, PreparedStatement insertSubKeyValue, PreparedStatement updateTableBusinessProps, DBEnvironment dbEnvironment, DBTable dbTable, boolean ignoreTableKeyValues, boolean ignoreTableLogicalNameUpdation, boolean ignoreExistingKeyValues, boolean ignoreLogicalNameUpdation, String userName, boolean ignoreBusinessProps) throws SQLException {
        HashMap<String, Integer> map = new HashMap<>();
        List<KeyValue> tableKeyValues = dbTable.getExtendedProperties();
        int insertKeyValuesBatchCnt = 0, insertSubKeyValuesBatchCnt = 0;
        int updateKeyValuesBatchCnt = 0, updateTableBusinessPropsCnt = 0;
        // Key values are written only when ignoreTableLogicalNameUpdation is true.
        if (ignoreTableLogicalNameUpdation) {
            for (KeyValue tableKeyValue : tableKeyValues) {
                RequestStatus kReqStatus = tableKeyValue.getRequestStatus();
                // Key values whose own status reports a failure are left out.
                if (kReqStatus != null && !kReqStatus.isRequestSuccess()) continue;
                try {
                    tableKeyValue.setObjectId(dbTable.getSTMId() + "");
                    tableKeyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                    // An id of zero marks a new key value. Its sub key values are added in the
                    // same step and refer to it by key and value, not by id.
                    if (tableKeyValue.getId() == 0) {// append in the batch of insertKeyValue
                        addKeyValueBatch(tableKeyValue, insertKeyValue, "INSERT", userName);
                        insertKeyValuesBatchCnt++;
                        HashMap<String, Integer> subKeyValuesCnt = saveSubKeyValues(tableKeyValue, insertSubKeyValue, insertKeyValue, null, "INSERT", userName);
                        insertSubKeyValuesBatchCnt += subKeyValuesCnt.get("subKeyValueInsertCount");
                        insertKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueInsertCount");
                        updateKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueUpdateCount");
                    } else if (ignoreExistingKeyValues || ignoreLogicalNameUpdation) { //append in the batch of updateKeyValues
                        addKeyValueBatch(tableKeyValue, updateKeyValues, "UPDATE", userName);
                        updateKeyValuesBatchCnt++;
                        HashMap<String, Integer> subKeyValuesCnt = saveSubKeyValues(tableKeyValue, insertSubKeyValue, insertKeyValue, updateKeyValues, "UPDATE", userName);
                        insertSubKeyValuesBatchCnt += subKeyValuesCnt.get("subKeyValueInsertCount");
                        insertKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueInsertCount");
                        updateKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueUpdateCount");
                    }
                } catch (SQLException e) {
                    throw e;
                }
            }
        }
        // Business properties are written only for SKIP, UPDATE and VALIDATE, and only when
        // ignoreBusinessProps is true.
        if ((dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.SKIP.name())
                || dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.UPDATE.name())
                || dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.VALIDATE.name())) && ignoreBusinessProps) {
            // update Table Business Properties for SKIP, UPDATE and VALIDATE.
            PreparedStatement preparedStatement = updateTableBusinessProps;
            preparedStatement.setString(1, dbTable.getTableDefinition());
            preparedStatement.setString(2, dbTable.getUserDefined1());
            preparedStatement.setString(3, dbTable.getUserDefined2());
            preparedStatement.setString(4, dbTable.getUserDefined3());
            preparedStatement.setString(5, dbTable.getUserDefined4());
            preparedStatement.setString(6, dbTable.getUserDefined5());
            preparedStatement.setString(7, dbTable.getUserDefined6());
            preparedStatement.setString(8, dbTable.getUserDefined7());
            preparedStatement.setString(9, dbTable.getUserDefined8());
            preparedStatement.setString(10, dbTable.getUserDefined9());
            preparedStatement.setString(11, dbTable.getUserDefined10());
            preparedStatement.setString(12, dbTable.getUsedInGapAnalysis());
            preparedStatement.setString(13, dbTable.getTableClass());
            preparedStatement.setString(14, dbTable.getTableAlias());
            preparedStatement.setString(15, dbTable.getExpandedLogicalName());
            // The stored table id is the last parameter and selects the row to update.
            preparedStatement.setInt(16, dbTable.getSTMId());
            preparedStatement.addBatch();
            updateTableBusinessPropsCnt++;

        }
        // The caller unboxes each of these entries. A missing key gives a null and a
        // NullPointerException there. For example, one new key value with two sub key values
        // yields keyValueInsertCount 1 and subKeyValueInsertCount 2.
        map.put("keyValueInsertCount", insertKeyValuesBatchCnt);
        map.put("subKeyValueInsertCount", insertSubKeyValuesBatchCnt);
        map.put("keyValueUpdateCount", updateKeyValuesBatchCnt);
        map.put("tableBusPropsUpdateCount", updateTableBusinessPropsCnt);
        return map;
    }

    @SuppressWarnings("Duplicates")
    private static void addKeyValueBatch(KeyValue keyValue, PreparedStatement keyValuesPS, String opr, String userId)
            throws SQLException {
        // One timestamp per call, so the created and modified dates of an insert are equal.
        Timestamp curDate = CommonDao.getDateTime();
        if (opr.equals("INSERT")) {
            keyValuesPS.setString(1, keyValue.getKey());
            // On insert, a null or empty value is stored as a single space. On update, the value
            // is bound as it is.
            if (keyValue.getValue() == null || keyValue.getValue().isEmpty()) {
                keyValuesPS.setString(2, " ");
            } else {
                keyValuesPS.setString(2, keyValue.getValue());
            }
            keyValuesPS.setString(3, keyValue.getObjectTypeId());
            keyValuesPS.setString(4, keyValue.getObjectId());
            keyValuesPS.setString(5, "1");
            keyValuesPS.setString(6, keyValue.getUIType().toString());
            keyValuesPS.setString(7, keyValue.getKeyStyle());
            keyValuesPS.setString(8, keyValue.getValueStyle());
            keyValuesPS.setFloat(9, keyValue.getOrder());
            keyValuesPS.setString(10, keyValue.getComponent());
            keyValuesPS.setString(11, keyValue.getDefaultValue());
            keyValuesPS.setInt(12, keyValue.getDisplayPolicy());
            keyValuesPS.setInt(13, keyValue.getVisibility());
            keyValuesPS.setString(14, userId); // createdBy
            keyValuesPS.setTimestamp(15, curDate); // createDate
            keyValuesPS.setString(16, userId); // modifiedBy
            keyValuesPS.setTimestamp(17, curDate); // modifiedDate
            keyValuesPS.setInt(18, keyValue.isPublished() ? 1 : 0);
            keyValuesPS.setString(19, keyValue.getDescription());
        } else if (opr.equals("UPDATE")) {
            keyValuesPS.setString(1, keyValue.getKey());
            keyValuesPS.setString(2, keyValue.getValue());
            keyValuesPS.setString(3, keyValue.getObjectTypeId());
            keyValuesPS.setString(4, keyValue.getObjectId());
            keyValuesPS.setString(5, "1");
            keyValuesPS.setString(6, keyValue.getUIType().toString());
            keyValuesPS.setString(7, keyValue.getKeyStyle());
            keyValuesPS.setString(8, keyValue.getValueStyle());
            keyValuesPS.setFloat(9, keyValue.getOrder());
            keyValuesPS.setString(10, keyValue.getComponent());
            keyValuesPS.setString(11, keyValue.getDefaultValue());
            keyValuesPS.setInt(12, keyValue.getDisplayPolicy());
            // visibility is not updated
            keyValuesPS.setString(13, userId); // modifiedBy
            keyValuesPS.setTimestamp(14, curDate); // modifiedDate
            // The key value's own id selects the row to update.
            keyValuesPS.setInt(15, keyValue.getId());
        }
        keyValuesPS.addBatch();
    }

    @SuppressWarnings("Duplicates")
    private HashMap<String, Integer> saveSubKeyValues(KeyValue keyValue, PreparedStatement insertSubKeyValue, PreparedStatement insertKeyValue, PreparedStatement updateKeyValues, String opr, String userId)
            throws SQLException {
        HashMap<String, Integer> map = new HashMap<>();
        Timestamp curDate = CommonDao.getDateTime();
        int insertSubKeyValuesBatchCnt = 0, insertKeyValuesBatchCnt = 0, updateKeyValuesBatchCnt = 0;
        for (KeyValue subKeyValue : keyValue.getKeyValues()) {
            // The parent's status is checked, not the sub key value's. A failed parent therefore
            // skips all of its sub key values.
            RequestStatus kReqStatus = keyValue.getRequestStatus();
            if (kReqStatus != null && !kReqStatus.isRequestSuccess()) continue;
            if (keyValue.getId() == 0) { // append in the batch of insertSubKeyValue
                insertSubKeyValue.setString(1, subKeyValue.getKey());
                insertSubKeyValue.setString(2, subKeyValue.getValue());
                insertSubKeyValue.setString(3, subKeyValue.getObjectTypeId());
                insertSubKeyValue.setString(4, keyValue.getKey());
                // The same space substitution as the parent insert, so the parent value named here
                // equals the value stored for the parent.
                if (keyValue.getValue() == null || keyValue.getValue().isEmpty()) {
                    insertSubKeyValue.setString(5, " ");
                } else {
                    insertSubKeyValue.setString(5, keyValue.getValue());
                }
                insertSubKeyValue.setString(6, keyValue.getObjectTypeId()); //PARENT_OBJECT_TYPE_ID
                insertSubKeyValue.setString(7, keyValue.getObjectId()); //PARENT_OBJECT_ID
                insertSubKeyValue.setString(8, "1");
                insertSubKeyValue.setString(9, subKeyValue.getUIType().toString());
                insertSubKeyValue.setString(10, subKeyValue.getKeyStyle());
                insertSubKeyValue.setString(11, subKeyValue.getValueStyle());
                insertSubKeyValue.setFloat(12, subKeyValue.getOrder());
                insertSubKeyValue.setString(13, subKeyValue.getComponent());
                insertSubKeyValue.setString(14, subKeyValue.getDefaultValue());
                insertSubKeyValue.setInt(15, subKeyValue.getDisplayPolicy());
                insertSubKeyValue.setInt(16, subKeyValue.getVisibility());
                insertSubKeyValue.setString(17, userId); // createdBy
                insertSubKeyValue.setTimestamp(18, curDate); // createDate
                insertSubKeyValue.setString(19, userId); // modifiedBy
                insertSubKeyValue.setTimestamp(20, curDate); // modifiedDate
                insertSubKeyValue.setInt(21, subKeyValue.isPublished() ? 1 : 0);
                insertSubKeyValue.setString(22, subKeyValue.getDescription());
                insertSubKeyValuesBatchCnt++;
                insertSubKeyValue.addBatch();
            } else if (updateKeyValues != null && opr.equals("UPDATE")) {
                subKeyValue.setObjectId(keyValue.getId() + "");
                // A sub key value with id zero is new and is inserted. Any other id is updated in
                // place.
                if (subKeyValue.getId() == 0) {// append in the batch of insertKeyValue
                    addKeyValueBatch(subKeyValue, insertKeyValue, "INSERT", userId);
                    insertKeyValuesBatchCnt++;
                } else { //append in the batch of updateKeyValues
                    addKeyValueBatch(subKeyValue, updateKeyValues, "UPDATE", userId);
                    updateKeyValuesBatchCnt++;
                }
            }
        }
        map.put("subKeyValueInsertCount", insertSubKeyValuesBatchCnt);
        map.put("keyValueInsertCount", insertKeyValuesBatchCnt);
        map.put("keyValueUpdateCount", updateKeyValuesBatchCnt);
        return map;
    }



	/**
	 * Takes the specified {@link DBIndex} ,{@link DBTable} and binds them to a PreparedStatement for an 
	 * insert or an update of the index 
	 * @param dbIndex
	 * @param dbTable
	 * @param preparedStatement
	 * @param operation
	 */
	/** Rethrows any throwable unchecked (as SystemManagerUtil.sneakyThrow does). */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/** Queues the association (or, with "DELETE", the removal) of a column with an index. */
	private static void addColumnIndexBatch(DBIndex dbIndex, DBTable dbTable, DBColumn dbColumn, PreparedStatement preparedStatement,
			String operation) throws SQLException {
		bindIndexColumnParameters(dbIndex, dbTable, dbColumn, preparedStatement, operation);
	}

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
					List<CodeVo> validValues = dbColumn.getValidValues();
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

				List<CodeVo> validValues = dbColumn.getValidValues();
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



	public RequestStatus handleCodeValues(List<CodeVo> codeVos, DBEnvironment dbEnv, String userName,
			Connection connection, boolean allowCreateCodeValue, boolean updateKeyValues, boolean deleteAndCreate,
			boolean createNewKeyValues, boolean updateNewKeyValues, boolean autoActivate) {
		RequestStatus status = new RequestStatus();

		try {
			CategoryHelper categoryHelper = new CategoryHelper();
			List<CategoryVo> categoryVos = categoryHelper.getAllCategories(false);

			List<CategoryVo> updateCategories = new ArrayList<CategoryVo>();

			// Collectors.toMap throws on two categories with the same name, which sends the whole
			// call to the catch block.
			Map<String, String> categoryIdsMap = categoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId()));
			String systemName = dbEnv.getSystem().getSystemName();

			// The top-level category carries the system name. The environment category sits below
			// it, and the code categories sit below that.
			String parentCategoryId = categoryIdsMap.get(systemName);

			boolean isPermittedtoCreateCategory = AppSecurity
					.isPermitted("com.ads.mm.permission.cm.entcds.cats.add", userDetails);
			// If the user lacks the add permission and the system category is missing, this
			// returns a failure before anything is written.
			if (parentCategoryId == null) {
				RequestStatus status1 = new RequestStatus();
				if (!isPermittedtoCreateCategory) {
					status1.setRequestSuccess(false);
					status1.setStatusMessage("User doesn't had required Permission to create Category");
					return status1;
				}

				CategoryVo parentCategoryVo = new CategoryVo();
				parentCategoryVo.setCategoryName(systemName);
				parentCategoryVo.setParentCategoryId("0");
				parentCategoryVo.setCreateBy(userName);
				status1 = categoryHelper.addCategory(parentCategoryVo);
				if (!status1.isRequestSuccess()) {
					return status1;
				}
				// The new id is read back from the vo after addCategory.
				parentCategoryId = parentCategoryVo.getCategoryId();
			}
			List<CategoryVo> subCategoryVos = categoryHelper.getSubCategories(parentCategoryId, false);

			// The map is cleared and refilled rather than reassigned, because the lambdas below
			// capture it and need an effectively final variable.
			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			String environmentCategoryId = categoryIdsMap.get(dbEnv.getEnvironmentName());

			boolean isPermittedtoCreateSubCategory = AppSecurity
					.isPermitted("com.ads.mm.permission.cm.entcds.cats.subcat", userDetails);

			// Same rule one level down: a missing environment category needs the sub-category
			// permission.
			if (environmentCategoryId == null) {
				RequestStatus status1 = new RequestStatus();
				if (!isPermittedtoCreateSubCategory) {
					status1.setRequestSuccess(false);
					status1.setStatusMessage("User doesn't had required Permission to create SubCategory");
					return status1;
				}

				CategoryVo parentCategoryVo = new CategoryVo();
				parentCategoryVo.setCategoryName(dbEnv.getEnvironmentName());
				parentCategoryVo.setParentCategoryId(parentCategoryId);
				parentCategoryVo.setCreateBy(userName);
				status1 = categoryHelper.addCategory(parentCategoryVo);
				if (!status1.isRequestSuccess()) {
					return status1;
				}
				environmentCategoryId = parentCategoryVo.getCategoryId();
			}
			subCategoryVos = categoryHelper.getSubCategories(environmentCategoryId, false);

			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			// A code whose category name is null keeps its existing category id.
			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null) {
					codeVo.setCategoryId(categoryIdsMap.get(codeVo.getCategoryName()));
				}
			});

			// These are codes whose category is not yet under the environment, or whose category
			// name is null.
			List<CodeVo> filtered = codeVos.stream().filter(codeVo -> {
				if (codeVo.getCategoryId() == null)
					return true;
				return false;

			}).collect(Collectors.toList());
			Map<String, CategoryVo> categoriesMap = new HashMap<String, CategoryVo>();

			if (filtered != null && !filtered.isEmpty()) {
				if (isPermittedtoCreateSubCategory) {

					List<CategoryVo> newCategories = new ArrayList<CategoryVo>();

					// Missing categories are grouped by name along with the codesets requested for
					// them. Only codes that carry a codeset name cause a category to be created.
					for (CodeVo codeVo : filtered) {
						if (codeVo.getCategoryName() != null) {
							CategoryVo category = categoriesMap.get(codeVo.getCategoryName());
							if (category == null) {
								category = new CategoryVo();
								category.setParentCategoryId(environmentCategoryId);
							}

							category.setCategoryName(codeVo.getCategoryName());

							if (codeVo.getCodesetName() != null) {
								List<CodesetVo> codeSetVos = category.getCodesetList();
								if (codeSetVos == null)
									codeSetVos = new ArrayList<CodesetVo>();
								CodesetVo codesetVo = new CodesetVo();
								codesetVo.setCodesetName(codeVo.getCodesetName());
								codesetVo.setCreateBy(userName);
								codeSetVos.add(codesetVo);
								category.setCodesetList(codeSetVos);

								categoriesMap.put(codeVo.getCategoryName(), category);
								if (!newCategories.contains(category)) {
									category.setCreateBy(userName);
									newCategories.add(category);
								}
							}
						}
					}

					categoryHelper.addCategories(newCategories, connection, allowCreateCodeValue);
					// The sub-category list is reloaded so that ids of the categories just added
					// are picked up.
					subCategoryVos = categoryHelper.getSubCategories(environmentCategoryId, false);
				}

			}

			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			// Every code's category id is set again from the refreshed map. It becomes null if its
			// category still does not exist, for example without permission.
			codeVos.stream().forEach(codeVo -> {
				String categoryId = categoryIdsMap.get(codeVo.getCategoryName());
				codeVo.setCategoryId(categoryId);

				CategoryVo categoryVo = categoriesMap.get(codeVo.getCategoryName());
				if (categoryVo == null) {
					categoryVo = new CategoryVo();
					categoryVo.setCategoryName(codeVo.getCategoryName());
				}

				if (codeVo.getCodesetName() != null) {
					CodesetVo codesetVo = new CodesetVo();
					codesetVo.setCodesetName(codeVo.getCodesetName());

					List<CodesetVo> codesetVos = categoryVo.getCodesetList();
					if (codesetVos == null)
						codesetVos = new ArrayList<CodesetVo>();
					codesetVos.add(codesetVo);
					categoryVo.setCodesetList(codesetVos);

				}

				categoryVo.setCategoryId(categoryId);
				categoriesMap.put(codeVo.getCategoryName(), categoryVo);

				if (!updateCategories.contains(categoryVo))
					updateCategories.add(categoryVo);
			});

			List<CodeVo> codeVosNotInDB = codeVos.stream().filter(codeVo -> {
				if (codeVo.getCategoryId() != null)
					return true;
				return false;
			}).collect(Collectors.toList());
			CodesetHelper codesetHelper = new CodesetHelper();
			// The ids go in as the collection's toString form, e.g. "[12, 15]".
			List<CodesetVo> codesetVos = codesetHelper
					.getCodesetsByCategoryIds(categoryIdsMap.values().toString(), false, connection, allowCreateCodeValue);

			List<CodesetVo> codesetVosNotInDB = new ArrayList<CodesetVo>();
			Map<String, List<CodesetVo>> codesetsMap = codesetVos.stream()
					.collect(Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList()));

			// When deleteAndCreate is false, the code values of every existing codeset named in
			// the input are deleted. All input code ids are then cleared, so nothing is matched by
			// an old id.
			if (!deleteAndCreate) {

				List<Integer> codesetsToDelete = new ArrayList<>();

				codeVos.stream().forEach(codeVo -> {
					if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {
						List<CodesetVo> membersVos = codesetsMap.get(categoryIdsMap.get(codeVo.getCategoryName()));
						if (membersVos == null)
							membersVos = new ArrayList<CodesetVo>();
						CodesetVo codesetVo = membersVos.stream()
								.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
								.orElse(null);

						if (codesetVo != null) {
							int codesetId = Integer.parseInt(codesetVo.getCodesetId());

							if (!codesetsToDelete.contains(codesetId)) {
								codesetsToDelete.add(codesetId);
							}
						}
					}
				});

				boolean isPermitted = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

				if (!codesetsToDelete.isEmpty() && isPermitted) {
					CodeHelper codeHelper = new CodeHelper();

					status = codeHelper.deleteCodeValues(codesetsToDelete);

					codeVos.stream().forEach(codeVo -> {
						codeVo.setCodeId("");
					});
				}
			}

			// Codesets not yet stored are collected once per category id and codeset name pair.
			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {
					String key = categoryIdsMap.get(codeVo.getCategoryName());
					List<CodesetVo> codesetMembers = codesetsMap.get(key);
					if (codesetMembers == null)
						codesetMembers = new ArrayList<CodesetVo>();
					CodesetVo codesetVo = codesetMembers.stream()
							.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
							.orElse(null);
					if (codesetVo != null) {
						codeVo.setCodesetId(codesetVo.getCodesetId());
					} else {
						CodesetVo setVo = codesetVosNotInDB.stream()
								.filter(member -> member.getCategoryId().equals(key)
										&& member.getCodesetName().equals(codeVo.getCodesetName()))
								.findAny().orElse(null);
						if (setVo == null) {
							setVo = new CodesetVo();
							setVo.setCodesetName(codeVo.getCodesetName());
							setVo.setCategoryId(key);
							setVo.setCategoryName(codeVo.getCategoryName());
							setVo.setCreateBy(userName);
							codesetVosNotInDB.add(setVo);
						}
					}
				}
			});

			boolean status2 = true;
			boolean isPermitted = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

			// A failed codeset insert sets status2 to false. That skips the create and update of
			// code values, but the later steps still run.
			if (!codesetVosNotInDB.isEmpty() && isPermitted) {
				RequestStatus status1 = CodesetHelper.addCodesets(codesetVosNotInDB, connection, allowCreateCodeValue);
				status2 = status1.isRequestSuccess();
			}
			Map<String, CodeVo> codeVosForUpload = new HashMap<>();

			if (status2) {
				List<CodeVo> codeVosToCreate = new ArrayList<CodeVo>();
				List<CodeVo> codeVosToUpdate = new ArrayList<CodeVo>();

				List<CodesetVo> codesetVos1 = codesetHelper
						.getCodesetsByCategoryIds(categoryIdsMap.values().toString(), true, connection, allowCreateCodeValue);
				// putAll replaces the list for each category id in the reload. Category ids absent
				// from the reload keep their earlier lists.
				codesetsMap.putAll(codesetVos1.stream().collect(
						Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList())));

				codeVos.stream().forEach(codeVo -> {
					if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {

						List<CodesetVo> codesetMembers = codesetsMap.get(categoryIdsMap.get(codeVo.getCategoryName()));
						CodesetVo codesetVo = codesetMembers == null ? null : codesetMembers.stream()
								.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
								.orElse(null);
						// Codesets whose status is Retire, in any case, are skipped, so their
						// codes are neither created nor updated.
						if (codesetVo != null && !codesetVo.getCodesetstatus().equalsIgnoreCase("Retire")) {
							codeVo.setCodesetId(codesetVo.getCodesetId());
							// The code id holds the codeset id only until a matching stored code
							// replaces it below.
							codeVo.setCodeId(codesetVo.getCodesetId());

							// Null fields on both sides become "" so the equals calls in the match
							// below never see null.
							if (codeVo.getSystemEnvName() == null)
								codeVo.setSystemEnvName("");
							if (codeVo.getSystemName() == null)
								codeVo.setSystemName("");
							if (codeVo.getCodeValue() == null)
								codeVo.setCodeValue("");

							codesetVo.getCodeVos().stream().forEach(code -> {
								if (code.getCodeName() == null)
									code.setCodeName("");
								if (code.getCodeValue() == null)
									code.setCodeValue("");
								if (code.getSystemEnvName() == null)
									code.setSystemEnvName("");
								if (code.getSystemName() == null)
									code.setSystemName("");
							});

							// A stored code matches only when name, value, system environment name
							// and system name are all equal.
							CodeVo existingCode = codesetVo.getCodeVos().stream()
									.filter(code -> (code.getCodeName().equals(codeVo.getCodeName())
											&& code.getCodeName().equals(codeVo.getCodeName())
											&& code.getCodeValue().equals(codeVo.getCodeValue())
											&& code.getSystemEnvName().equals(codeVo.getSystemEnvName())
											&& code.getSystemName().equals(codeVo.getSystemName())))
									.findAny().orElse(null);

							if (existingCode != null) {
								codeVo.setCodeId(existingCode.getCodeId());
								// Only the first input code that matches a given stored code id is
								// queued for update. Later ones just replace the entry used for
								// key values.
								if (codeVosForUpload.get(existingCode.getCodeId()) == null) {
									if (!codeVosToUpdate.contains(codeVo)) {
										if (codeVo.getStartDate() == null)
											codeVo.setStartDate("");
										if (codeVo.getEndDate() == null)
											codeVo.setEndDate("");
										codeVo.setLastModifiedBy(userName);
										codeVosToUpdate.add(codeVo);
									}
								}
								codeVosForUpload.put(existingCode.getCodeId(), codeVo);
							} else {
								// New codes start active and not deleted.
								codeVo.setActiveFlag("Y");
								codeVo.setDeleteFlag("N");
								codeVo.setCreatedBy(userName);

								if (codeVo.getStartDate() == null)
									codeVo.setStartDate("");
								if (codeVo.getEndDate() == null)
									codeVo.setEndDate("");

								codeVosToCreate.add(codeVo);
							}
						}
					}
				});

				boolean isPermitted1 = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);
				boolean isPermitted2 = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

				RequestStatus status3;
				CodeHelper codeHelper = new CodeHelper();
				RequestStatus status4;

				// A failed create returns at once, skipping updates, key values and column links.
				if (!codeVosToCreate.isEmpty() && isPermitted1) {
					status3 = codeHelper.addCodeValues(codeVosToCreate, connection, allowCreateCodeValue);
					status2 = status3.isRequestSuccess();

					if (!status2) {
						return status3;
					}
				}

				// Updates are skipped when deleteAndCreate is set.
				if (!codeVosToUpdate.isEmpty() && isPermitted2 && !deleteAndCreate) {
					status4 = codeHelper.updateCodeValues(codeVosToUpdate, connection, allowCreateCodeValue);
					if (!status4.isRequestSuccess()) {
						return status4;
					}
				}

			}

			// Codesets are reloaded after the writes so that newly created codes get their stored
			// ids before key values are saved.
			List<CodesetVo> codesetVos1 = codesetHelper.getCodesetsByCategoryIds(categoryIdsMap.values().toString(),
					true, connection, allowCreateCodeValue);
			codesetsMap.putAll(codesetVos1.stream()
					.collect(Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList())));

			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {

					String key = categoryIdsMap.get(codeVo.getCategoryName());

					if (key != null) {
						List<CodesetVo> codesetMembers = codesetsMap.get(key);
						if (codesetMembers != null) {
							CodesetVo codesetVo = codesetMembers.stream()
									.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
									.orElse(null);
							if (codesetVo != null && !codesetVo.getCodesetstatus().equalsIgnoreCase("Retire")) {
								codeVo.setCodesetId(codesetVo.getCodesetId());
								codeVo.setCodeId(codesetVo.getCodesetId());

								if (codeVo.getSystemEnvName() == null)
									codeVo.setSystemEnvName("");
								if (codeVo.getSystemName() == null)
									codeVo.setSystemName("");
								if (codeVo.getCodeValue() == null)
									codeVo.setCodeValue("");

								codesetVo.getCodeVos().stream().forEach(code -> {
									if (code.getCodeName() == null)
										code.setCodeName("");
									if (code.getCodeValue() == null)
										code.setCodeValue("");
									if (code.getSystemEnvName() == null)
										code.setSystemEnvName("");
									if (code.getSystemName() == null)
										code.setSystemName("");
								});

								CodeVo existingCode = codesetVo.getCodeVos().stream()
										.filter(code -> (code.getCodeName().equals(codeVo.getCodeName())
												&& code.getCodeName().equals(codeVo.getCodeName())
												&& code.getCodeValue().equals(codeVo.getCodeValue())
												&& code.getSystemEnvName().equals(codeVo.getSystemEnvName())
												&& code.getSystemName().equals(codeVo.getSystemName())))
										.findAny().orElse(null);

								if (existingCode != null) {
									codeVo.setCodeId(existingCode.getCodeId());
									codeVosForUpload.put(existingCode.getCodeId(), codeVo);
								}
							}
						}
					}
				}
			});

			if (updateKeyValues) {
				KeyValueDao keyVDao = new KeyValueDao();
				// Stored key values are fetched for every matched code id, with the ids given in
				// the same bracketed list form.
				List<KeyValue> keyValues = keyVDao.exportAllKeyvaluesByObjIds(codeVosForUpload.keySet().toString(),
						AMMObjectTypes.CSM_CODE_VALUE_ID, connection, allowCreateCodeValue);
				for (KeyValue keyV : keyValues) {
					CodeVo codeVo = codeVosForUpload.get(keyV.getObjectId());

					if (codeVo != null && keyV.getObjectTypeId().equals(AMMObjectTypes.CSM_CODE_VALUE_ID)) {
						List<KeyValue> existingMembers = codeVo.getExtendedProperties();
						// Incoming properties whose key matches a stored key, ignoring case, take
						// the stored id. They are then updated instead of inserted.
						existingMembers.stream().filter(member -> {
							if (member.getKey() != null && keyV.getKey() != null) {
								if (member.getKey().equalsIgnoreCase(keyV.getKey())) {
									return true;
								}
							}
							return false;
						}).forEach(member -> {
							member.setId(keyV.getId());
						});
					}
				}

				PreparedStatement preparedStatement1 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proinsertallfiledskeyvalue"));
				PreparedStatement preparedStatement2 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proupdateallfiledssubkeyvalue"));
				PreparedStatement preparedStatement3 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proinsertallfiledssubkeyvalue"));
				int createCount = 0;
				int updateCount = 0;
				int subCreateCount = 0;
				for (CodeVo codeVo : codeVos) {
					for (KeyValue keyV : codeVo.getExtendedProperties()) {
						keyV.setObjectId(codeVo.getCodeId());
						keyV.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);

						// An id of 0 means the property is not stored yet and is inserted. A
						// stored one is updated only if createNewKeyValues or updateNewKeyValues
						// is set.
						if (keyV.getId() == 0) {
							addKeyValueBatch(keyV, preparedStatement1, "INSERT", userName);
							createCount++;

							HashMap<String, Integer> counterMap = saveSubKeyValues(keyV, preparedStatement3,
									preparedStatement1, null, "INSERT", userName);

							subCreateCount += counterMap.get("subKeyValueInsertCount");
							createCount += counterMap.get("keyValueInsertCount");

						} else if (createNewKeyValues || updateNewKeyValues) {
							addKeyValueBatch(keyV, preparedStatement2, "UPDATE", userName);
							updateCount++;

							HashMap<String, Integer> counterMap2 = saveSubKeyValues(keyV, preparedStatement3,
									preparedStatement1, preparedStatement2, "UPDATE", userName);
							subCreateCount += counterMap2.get("subKeyValueInsertCount");
							updateCount += counterMap2.get("keyValueUpdateCount");
							createCount += counterMap2.get("keyValueInsertCount");

						}

					}
				}
				// The counters guard against executing empty batches. Updates run first, then
				// inserts, then sub key inserts.
				if (updateCount > 0)
					preparedStatement2.executeBatch();
				if (createCount > 0)
					preparedStatement1.executeBatch();
				if (subCreateCount > 0)
					preparedStatement3.executeBatch();

			}

			Map<String, List<String>> columnCodesetMap = new HashMap<String, List<String>>();

			// Tables, views and synonyms are all scanned for column valid values.
			final DBTable.TableType[] ALL_TABLES = { DBTable.TableType.TABLE, DBTable.TableType.VIEW,
					DBTable.TableType.SYNONYM };

			RequestStatus finalStatus = new RequestStatus();
			for (Iterator<DBSchema> i = dbEnv.getSchemas().values().iterator(); i.hasNext();) {
				DBSchema schema = i.next();

				for (Iterator<DBTable> j = Arrays.asList(schema.getTables(ALL_TABLES)).iterator(); j.hasNext();) {
					DBTable table = j.next();

					for (DBColumn column : table.getColumnMap().values()) {
						// Every column but an invalidated one gets codeset links.
						switch (column.getDBOperation()) {
						case INSERT:
						case UPDATE:
						case VALIDATE:
						case SKIP:
							column.getValidValues().stream().forEach(columnValue -> {
								// A valid value needs both a code id and a codeset id to link its
								// codeset to the column. Otherwise its own process status is
								// marked failed.
								if (columnValue.getCodeId() != null && !columnValue.getCodeId().equals("")
										&& columnValue.getCodesetId() != null
										&& !columnValue.getCodesetId().equals("")) {
									// Codeset ids are collected per column under its STCM id as a
									// string, without duplicates.
									List<String> codesetIds = columnCodesetMap.get(column.getSTCMId() + "");
									if (codesetIds == null) {
										codesetIds = new ArrayList<String>();
									}
									if (!codesetIds.contains(columnValue.getCodesetId())) {
										codesetIds.add(columnValue.getCodesetId());
									}
									columnCodesetMap.put(column.getSTCMId() + "", codesetIds);
								} else {
									finalStatus.setRequestSuccess(true);
									columnValue.getProcessStatus().setRequestSuccess(false);
								}

							});
							break;
						default:
						}
					}
				}
			}

			ColumnValueSaver columnValueSaver = new ColumnValueSaver();

			for (String columnId : columnCodesetMap.keySet()) {
				// With deleteAndCreate, the saved list is the union of the codesets already linked
				// to the column and those found above.
				if (deleteAndCreate) {
					ColumnValueLoader columnValueLoader = new ColumnValueLoader();
					List<String> tempCodesets = columnValueLoader.getCodesetIds(columnId, "SM_COLUMN");
					List<String> codesets = columnCodesetMap.get(columnId);
					if (!tempCodesets.isEmpty()) {
						for (String codeId : tempCodesets) {
							if (!codesets.contains(codeId)) {
								codesets.add(codeId);
							}
						}
						columnCodesetMap.put(columnId, codesets);
					}
				}
				status = columnValueSaver.saveCodesets(columnId, "SM_COLUMN", columnCodesetMap.get(columnId), connection,
						allowCreateCodeValue);
			}
			status.setRequestSuccess(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}


	/**
	 * Builds the header row for table metadata. LinkedHashSet keeps insertion order, so each
	 * entry's place in this list is its column position. A new set is built on every call.
	 */
	public LinkedHashSet getExcelMetadataTblHeader() {

        // userDetails must be set before any header method runs. If it is null this line throws
        // NullPointerException.
        String userId = userDetails.getUserId();
        // The ten flex-field headers are labels looked up for the user, so their text changes with
        // language. If a label equals another entry, fixed or looked up, the set drops it without
        // error and every later column shifts one place left.
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "SDI_FLAG",
                "SDI_CLASSIFICATION",
                "SDI_DESCRIPTION",
                "COMMENTS",
                "LOGICAL_NAME",
                "TABLE_TYPE",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud10"),
                "USED_IN_GAP_ANALYSIS",
                "FILE_TYPE",
                "CLASS",
                "ALIAS"
        ));
	}
	
	/**
	 * Header row for column metadata. It follows the same ordering and duplicate-dropping rules as
	 * the table header. Its flex-field labels come from the colsflexfdsud keys rather than the
	 * tabsflexfdsud ones.
	 */
	public LinkedHashSet getExcelMetadataColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "COLUMN_NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "LOGICAL_NAME",
                "DATATYPE",
                "STORAGE_TYPE",
                "DATA_DOMAIN",
                "LENGTH",
                "PRECISION",
                "DB_DEFAULT_VALUE",
                "ETL_DEFAULT_VALUE",
                "IDENTITY_FLAG",
                "NULLABLE_FLAG",
                "MIN_VALUE",
                "MAX_VALUE",
                "PERCENT_NULL_VALUE",
                "SCALE",
                "PRIMARY_KEY_FLAG",
                "NATURAL_KEY_FLAG",
                "FOREIGN_KEY_FLAG",
                "FK_TABLE_NAME",
                "FK_COLUMN_NAME",
                "SDI_FLAG",
                "SDI_CLASSIFICATION",
                "SDI_DESCRIPTION",
                "COMMENTS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "USED_IN_GAP_ANALYSIS",
                "FILE_STARTING_POSITION",
                "CLASS",
                "ALIAS",
                "BUSINESS_KEY_FLAG"
        ));
	}
	
	/**
	 * Header row for the table properties sheet. The flex-field labels sit between the fixed
	 * descriptive columns and the audit columns, so inserting a fixed header shifts both groups.
	 */
	public LinkedHashSet geTablePropertiesHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "ENVIRONMENT NAME",
                "SYSTEM NAME",
                "SYNONYM REFERENCE",
                "DATA STEWARD",
                "COMMENTS",
                "DEFINTION",
                "LOGICAL_TABLE_NAME",
                "USED IN GAP ANALYSIS",
                "CLASS",
                "ALIAS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud10"),
                "CREATED BY",
                "CREADTED DATE",
                "MODIFIED BY",
                "MODIFIED DATE"
        ));
	}
	/**
	 * Header row for the column properties sheet. Here the flex-field labels come after BUSINESS
	 * KEY FLAG and before the audit columns.
	 */
	public LinkedHashSet getColumnPropertiesHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "COLUMN NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DATA TYPE",
                "STORAGE TYPE",
                "DATA DOMAIN",
                "LENGTH",
                "PRECISION",
                "SCALE",
                "DB DEFAULT VALUE",
                "IDENTITY FLAG",
                "NULLABLE FLAG",
                "PERCENT NULL VALUE",
                "NATURAL KEY FLAG",
                "PRIMARY KEY FLAG",
                "FOREIGN KEY FLAG",
                "FK TABLE NAME",
                "FK COLUMN NAME",
                "ETL DEFAULT VALUE",
                "MIN VALUE",
                "MAX VALUE",
                "FILE STARTING POSITION",
                "DATA STEWARD",
                "DEFINITION",
                "COMMENTS",
                "LOGICAL NAME",
                "USED IN GAP ANALYSIS",
                "SDI FLAG",
                "SDI CLASSIFICATION",
                "SDI DESCRIPTION",
                "CLASS",
                "ALIAS",
                "BUSINESS KEY FLAG",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "CREATED BY",
                "CREADTED DATE",
                "MODIFIED BY",
                "MODIFIED DATE"
        ));
	}
	/**
	 * Header row for code values. It ends with ten user-defined field labels looked up from the
	 * com.ads.cm keys. A repeated label collapses in the set just as in the other headers.
	 */
	public LinkedHashSet getCodeValuesColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "COLUMN_NAME",
                "CODE_NAME",
                "CODE_VALUE",
                "CODE_DESCRIPTION",
                "START_DATE",
                "END_DATE",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield10")
        ));
	}
	
	/**
	 * Header row for the data dictionary report, in the order its columns are written. Flex-field
	 * labels use the same colsflexfdsud keys as the column metadata header.
	 */
	public LinkedHashSet getDataDictoinaryReportColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "COLUMN NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "LOGICAL NAME",
                "DATATYPE",
                "STORAGE TYPE",
                "DATA DOMAIN",
                "LENGTH",
                "PRECISION",
                "DB DEFAULT VALUE",
                "ETL DEFAULT_VALUE",
                "IDENTITY FLAG",
                "NULLABLE FLAG",
                "MIN VALUE",
                "MAX VALUE",
                "PERCENT NULL VALUE",
                "SCALE",
                "PRIMARY KEY FLAG",
                "NATURAL KEY FLAG",
                "FOREIGN KEY FLAG",
                "FK TABLE NAME",
                "FK COLUMN NAME",
                "SDI FLAG",
                "SDI DESCRIPTION",
                "COMMENTS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "USED IN GAP ANALYSIS",
                "FILE STARTING POSITION",
                "CLASS",
                "ALIAS",
                "BUSINESS KEY FLAG"
        ));
	}
	
	/**
	 * Hands size and header to ColumnIndexResolver.resolve and returns its map unchanged.
	 */
	public HashMap<String, Object> getColumnIndexesWithIds(int size, String header) {
		new ColumnIndexResolver();
		HashMap<String, Object> toReturn = ColumnIndexResolver.resolve(size, header);
		return toReturn;
	}

	/**
	 * The workbook must be an XSSF (.xlsx) workbook, or the cast below throws ClassCastException.
	 * r, g and b must each be in 0–255, or java.awt.Color throws IllegalArgumentException. For
	 * example, (0, 112, 192) gives a solid fill of that RGB colour behind white 10-point text.
	 */
	public static CellStyle getHeaderCellReportStyle(Workbook workbook, int r, int g, int b) {

		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		// Each call adds a new style and a new font to the workbook. Building the style once per
		// workbook and reusing it across cells keeps those tables from growing with every cell.
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("10"));
		headerCellStyle.setFont(headerFont);
		headerCellStyle.setFillForegroundColor(new XSSFColor(new java.awt.Color(r, g, b)));
		// The foreground fill colour only shows with a fill pattern. Without SOLID_FOREGROUND the
		// cell has no background.
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// The grey border colours are drawn only if a border style other than BORDER_NONE is set
		// later. With no borders they have no visible effect.
		headerCellStyle.setBorderLeft(CellStyle.BORDER_NONE);
		headerCellStyle.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderRight(CellStyle.BORDER_NONE);
		headerCellStyle.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderTop(CellStyle.BORDER_NONE);
		headerCellStyle.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderBottom(CellStyle.BORDER_NONE);
		headerCellStyle.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		headerCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		return headerCellStyle;

	}

	/**
	 * Label cells use black 10-point text on a solid fill. The same XSSF workbook requirement
	 * applies as for the header style.
	 */
	public static CellStyle getLabelCellReport(Workbook workbook) {

		XSSFCellStyle labelCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.BLACK.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("10"));
		labelCellStyle.setFont(headerFont);
		// The light grey fill sets label cells apart from data cells, which have no fill.
		labelCellStyle.setFillForegroundColor(new XSSFColor(new java.awt.Color(242, 242, 242)));
		labelCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		labelCellStyle.setBorderLeft(CellStyle.BORDER_NONE);
		labelCellStyle.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderRight(CellStyle.BORDER_NONE);
		labelCellStyle.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderTop(CellStyle.BORDER_NONE);
		labelCellStyle.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderBottom(CellStyle.BORDER_NONE);
		labelCellStyle.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		labelCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		return labelCellStyle;

	}
	
	/**
	 * Data cells use black 9-point text, one point smaller than the header and label styles, and
	 * no fill. The same XSSF cast requirement applies.
	 */
	public static CellStyle getDataCellReportStyle(Workbook workbook) {

		XSSFCellStyle style = (XSSFCellStyle) workbook.createCellStyle();
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.BLACK.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("9"));
		style.setFont(headerFont);
		style.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderLeft(CellStyle.BORDER_NONE);
		style.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderRight(CellStyle.BORDER_NONE);
		style.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderTop(CellStyle.BORDER_NONE);
		style.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderBottom(CellStyle.BORDER_NONE);
		style.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		// Long values wrap inside the cell and make the row taller instead of spilling into the
		// next column.
		style.setWrapText(true);
		return style;

	}



    /**
     * Builds a workbook with three sheets for one environment. Each table gets a block of table
     * properties followed by one row per column on the first sheet. Its index rows and valid code
     * values are appended to the other two sheets.
     */
    public Workbook dataDictionaryReportExcel(int environmentId) {
        SMEnvironment environment = new SMEnvironment();
        fillMetadata(environmentId, environment, false);
        fillMetadataWorkflowStatus(environmentId, environment);
        LinkedList<SMTable> tables = new LinkedList<>();
        // Tables are collected schema by schema, and the report keeps this order.
        for (SMSchema schema : environment.getSchemas()) {
            tables.addAll(schema.getAllTables());
        }
        new ColumnIndexResolver();
        // Both maps are keyed by the column's STCMId, which is how they are read inside the column
        // loop.
        Map<Integer, List<SMIndex>> columnIndexes = ColumnIndexResolver.getColumnIndexes(String.valueOf(environmentId));
        Map<Integer, List<CodeVo>> codeValuesByColumn = ColumnIndexResolver.getCodeValuesByColumn(String.valueOf(environmentId));
        Workbook wb = new XSSFWorkbook();
        Sheet sheetColumns = wb.createSheet("Table Column Details");
        sheetColumns.setDefaultColumnWidth(30);
        Sheet codeValuesSheet = wb.createSheet("Column Valid Values");
        codeValuesSheet.setDefaultColumnWidth(30);
        Sheet columnIndexesSheet = wb.createSheet("Column Indexes");
        columnIndexesSheet.setDefaultColumnWidth(30);

        int numRows = 0;
        CellStyle headerCellReportStyle = getHeaderCellReportStyle(wb, 0, 112, 192);
        CellStyle grayHeaderStyle = getHeaderCellReportStyle(wb, 128, 128, 128);
        CellStyle labelCellReport = getLabelCellReport(wb);
        CellStyle dataCellReportStyle = getDataCellReportStyle(wb);

        LinkedHashSet<String> columnHeaderSet = getDataDictoinaryReportColHeader();
        ArrayList columnHeaderList = new ArrayList(columnHeaderSet);

        LinkedHashSet<String> codeValuseColHeaderSet = getCodeValuesColHeader();
        ArrayList codeValuseColHeaderList = new ArrayList(codeValuseColHeaderSet);
        // The header list comes from a LinkedHashSet and has no duplicates, so toMap cannot hit a
        // clashing key, and indexOf gives each header its one position.
        Map<String, Integer> codeValueColumnIndexMap = (HashMap<String, Integer>) codeValuseColHeaderList.stream()
                .collect(Collectors.toMap(Function.identity(), key -> codeValuseColHeaderList.indexOf(key)));

        Row codeValueHeaderRow = codeValuesSheet.createRow(0);
        // Row 0 of each side sheet holds headers, which is why data rows are written at counter +
        // 1.
        createHeaderForSheet(codeValuseColHeaderSet, codeValueHeaderRow, 0, headerCellReportStyle);
        Row columnValueHeaderRow = columnIndexesSheet.createRow(0);
        createHeaderForSheet(new LinkedHashSet(ApplicationConstants.METADATA_EXCEL_COLUMN_INDEXES_HEADER), columnValueHeaderRow, 0, headerCellReportStyle);

        KeyValueSaver keyValueDaoImpl = new KeyValueSaver();
        // These counters run across all tables, so the index and code value sheets are single
        // continuous lists with no gap per table.
        int columnRowNumber = 0;
        int codeValueRowNumber = 0;
        
        for (SMTable table : tables) {
            try {
                KeyValue keyvaluefilter = new KeyValue();
                keyvaluefilter.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                keyvaluefilter.setObjectId(String.valueOf(table.getSTMId()));
                keyvaluefilter.setFromParent(true);
                // The table-level key values become extra entries in the table block after the
                // fixed properties.
                List<KeyValue> keyValueList = keyValueDaoImpl.loadKeyValues(keyvaluefilter);

                LinkedHashMap<String, String> tableValuesMap = new LinkedHashMap<>();
                tableValuesMap.put("SYSTEM NAME", environment.getSystemName());
                tableValuesMap.put("ENVIRONMENT NAME", environment.getSystemEnvironmentName());
                tableValuesMap.put("TABLE NAME", table.getTableName());
                tableValuesMap.put("DEFINITION", table.getTableDefinition());
                tableValuesMap.put("COMMENTS", table.getTableComments());
                tableValuesMap.put("LOGICAL NAME", table.getLogicalTableName());
                // A table with no type throws here, so the rest of its block is skipped and only
                // logged at the catch below.
                tableValuesMap.put("TABLE TYPE", table.getTableType().name());
                // userDetails must be set before this method runs, or every table fails at this
                // line. The localized label text becomes the map key, so two labels that resolve
                // to the same text keep only the later value.
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud1"), table.getUserDefined1());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud2"), table.getUserDefined2());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud3"), table.getUserDefined3());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud4"), table.getUserDefined4());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud5"), table.getUserDefined5());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud6"), table.getUserDefined6());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud7"), table.getUserDefined7());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud8"), table.getUserDefined8());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud9"), table.getUserDefined9());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud10"), table.getUserDefined10());
                tableValuesMap.put("USED IN GAP ANALYSIS", table.isUsedInGapAnalysis() ? "Y" : " N");
                tableValuesMap.put("FILE TYPE", table.getFileType());
                tableValuesMap.put("CLASS", table.getTableClass());
                tableValuesMap.put("ALIAS", table.getTableAlias());
                tableValuesMap.put("WORKFLOW STATUS", table.getWorkflowStatus());
                tableValuesMap.put("EXPANDED_LOGICAL_NAME", table.getExpandedLogicalName());
                // Key-value keys are upper-cased, so a key such as "alias" replaces the value
                // stored under ALIAS. The entry keeps its original position in the map.
                keyValueList.stream().forEach(kv -> {
                    tableValuesMap.put(kv.getKey().toUpperCase(), kv.getValue());
                });

                // addTablesToSheet returns the row counter that the column section continues from.
                numRows = addTablesToSheet(sheetColumns, tableValuesMap, numRows, headerCellReportStyle, dataCellReportStyle, labelCellReport);

                Collection<SMColumn> columns = table.getColumns();
                // The column section starts two rows past the row returned for the table block.
                numRows+=2;
                Row columnsTitleRow = sheetColumns.createRow(numRows);
                Cell titleColumnCell = columnsTitleRow.createCell(0);
                titleColumnCell.setCellType(Cell.CELL_TYPE_STRING);
                titleColumnCell.setCellStyle(grayHeaderStyle);
                titleColumnCell.setCellValue("Column Properties");

                Cell cell;
                numRows++;
                Row columnHeaders = sheetColumns.createRow(numRows);
                // The header set and collect are rebuilt for each table from the fixed headers.
                // Key-value headers found for one table are therefore not carried to the next
                // table's header row, and each table's extras start again right after the fixed
                // headers.
                LinkedHashSet<String> colHeaderSet = getDataDictoinaryReportColHeader();
                createHeaderForSheet(colHeaderSet, columnHeaders, 0, labelCellReport);
                Map<String, Integer> collect = (HashMap<String, Integer>) columnHeaderList.stream()
                        .collect(Collectors.toMap(Function.identity(), key -> columnHeaderList.indexOf(key)));

                for (SMColumn column : columns) {
                    KeyValue columnKeyValuefilter = new KeyValue();
                    columnKeyValuefilter.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                    columnKeyValuefilter.setObjectId(String.valueOf(column.getSTCMId()));
                    columnKeyValuefilter.setFromParent(true);
                    // keyValueList is reused. From here on it holds the current column's key
                    // values, and later those of each code value.
                    keyValueList = keyValueDaoImpl.loadKeyValues(columnKeyValuefilter);
                    LinkedHashSet<String> columnKeyValHeaderSet = new LinkedHashSet<>(keyValueList.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                    // The clone keeps the full key set for the loop below, while only the keys not
                    // yet in the header row are written as new header cells.
                    LinkedHashSet clone1 = (LinkedHashSet) columnKeyValHeaderSet.clone();
                    clone1.removeAll(colHeaderSet);
                    // The start offset must be read before colHeaderSet grows below. With N
                    // headers so far and a column adding OWNER and SOURCE, they go to cells N and
                    // N+1.
                    createHeaderForSheet(clone1, columnHeaders, colHeaderSet.size(), labelCellReport);
                    // colHeaderSet and collect are extended with the same keys in the same order,
                    // so each header cell and its index in collect stay in step. The contains
                    // check stops a key seen on an earlier column from getting a second index.
                    for (String string : columnKeyValHeaderSet) {
                        if (!collect.keySet().contains(string)) {
                            colHeaderSet.add(string);
                            collect.put(string, collect.size());
                        }
                    }

                    numRows++;
                    Row row = sheetColumns.createRow(numRows);
                    // Cells 0 to 41 are positional. They line up with the header row and with
                    // collect only while getDataDictoinaryReportColHeader lists its names in this
                    // same order.
                    cell = row.createCell(0);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getTableName());
                    cell = row.createCell(1);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnName());
                    cell = row.createCell(2);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getExpandedLogicalName());
                    cell = row.createCell(3);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getWorkflowStatus());
                    cell = row.createCell(4);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDefinition());
                    cell = row.createCell(5);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getLogicalColumnName());
                    cell = row.createCell(6);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDatatype());
                    cell = row.createCell(7);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getStorageType());
                    cell = row.createCell(8);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDataDomain());
                    cell = row.createCell(9);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnLength());
                    cell = row.createCell(10);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnPrecision());
                    cell = row.createCell(11);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDBDefaultValue());
                    cell = row.createCell(12);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnETLDefaultValue());
                    cell = row.createCell(13);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isColumnIdentityFlag() ? "Y" : "N");
                    cell = row.createCell(14);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isColumnNullableFlag() ? "Y" : "N");
                    cell = row.createCell(15);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getMinimumValue());
                    cell = row.createCell(16);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getMaximumValue());
                    cell = row.createCell(17);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getPercentNullValue());
                    cell = row.createCell(18);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnScale());
                    cell = row.createCell(19);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isPrimaryKeyFlag() ? "Y" : "N");
                    cell = row.createCell(20);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isNaturalKeyFlag() ? "Y" : "N");
                    cell = row.createCell(21);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isForeignKeyFlag() ? "Y" : "N");
                    cell = row.createCell(22);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getForeignKeyTableName());
                    cell = row.createCell(23);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getForeignKeyColumnName());
                    cell = row.createCell(24);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isSDIFlag() ? "Y" : "N");
                    cell = row.createCell(25);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getSDIDescription());
                    cell = row.createCell(26);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnComments());
                    cell = row.createCell(27);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined1());
                    cell = row.createCell(28);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined2());
                    cell = row.createCell(29);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined3());
                    cell = row.createCell(30);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined4());
                    cell = row.createCell(31);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined5());
                    cell = row.createCell(32);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined6());
                    cell = row.createCell(33);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined7());
                    cell = row.createCell(34);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined8());
                    cell = row.createCell(35);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined9());
                    cell = row.createCell(36);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined10());
                    cell = row.createCell(37);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isUsedInGapAnalysis() ? "Y" : " N");
                    cell = row.createCell(38);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getFileStartingPosition());
                    cell = row.createCell(39);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnClass());
                    cell = row.createCell(40);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnAlias());
                    cell = row.createCell(41);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isBusinessKeyFlag() ? "Y" : "N");
                    
                    keyValueList.stream().forEach(kv -> {
                        // Every key of this column was given a position above, so this check only
                        // matters for keys that are not strings in collect. A key that upper-cases
                        // to a fixed header name overwrites the fixed cell at that position.
                        if (collect.get(kv.getKey().toUpperCase()) != null) {
                            Cell keyValueCell = row.createCell(collect.get(kv.getKey().toUpperCase()));
                            keyValueCell.setCellType(Cell.CELL_TYPE_STRING);
                            keyValueCell.setCellStyle(dataCellReportStyle);
                            keyValueCell.setCellValue(kv.getValue());
                        }
                    });

                    List<SMIndex> indexes = columnIndexes.get(column.getSTCMId());
                    // A column with no indexes writes nothing to the index sheet.
                    indexes = indexes == null ? new ArrayList<>() : indexes;

                    for (SMIndex index : indexes) {
                        // The row is counted across all tables. The + 1 keeps row 0 for the
                        // header.
                        Row indexValueRow = columnIndexesSheet.createRow(columnRowNumber + 1);
                        cell = indexValueRow.createCell(0);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(table.getTableName());

                        cell = indexValueRow.createCell(1);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(column.getColumnName());
                        cell = indexValueRow.createCell(2);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getName());
                        cell = indexValueRow.createCell(3);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(index.getType());
                        cell = indexValueRow.createCell(4);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getOwner());
                        cell = indexValueRow.createCell(5);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getUniqueness());
                        cell = indexValueRow.createCell(6);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getSortOrder());
                        cell = indexValueRow.createCell(7);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getOrdinalPosition());
                        columnRowNumber++;
                    }
                    List<CodeVo> codeList = codeValuesByColumn.get(column.getSTCMId());
                    // A column with no valid values writes nothing to the code value sheet.
                    codeList = codeList == null ? new ArrayList<>() : codeValuesByColumn.get(column.getSTCMId());

                    for (CodeVo codeVo : codeList) {
                        KeyValue columnKeyValuefilterCode = new KeyValue();
                        columnKeyValuefilterCode.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
                        columnKeyValuefilterCode.setObjectId(String.valueOf(codeVo.getCodeId()));
                        columnKeyValuefilterCode.setFromParent(true);
                        keyValueList = keyValueDaoImpl.loadKeyValues(columnKeyValuefilterCode);
                        LinkedHashSet<String> codeKeyValHeaderSet = new LinkedHashSet<>(keyValueList.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                        // Only keys not already on the code value header row remain, so each
                        // header is written once.
                        codeKeyValHeaderSet.removeAll(codeValuseColHeaderSet);
                        // Headers for key values not yet on the sheet go after the existing ones
                        createHeaderForSheet(codeKeyValHeaderSet, codeValueHeaderRow, codeValuseColHeaderSet.size(), headerCellReportStyle);
                        codeKeyValHeaderSet.stream().forEach((codeKV) -> {
                            if (!codeValueColumnIndexMap.keySet().contains(codeKV)) {
                                codeValueColumnIndexMap.put(codeKV, codeValueColumnIndexMap.size());
                            }
                        });
                        // The + 1 keeps row 0 for the header. The counter is never reset between
                        // tables.
                        Row codeValueRow = codeValuesSheet.createRow(codeValueRowNumber + 1);
                        cell = codeValueRow.createCell(0);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(table.getTableName());
                        cell = codeValueRow.createCell(1);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(column.getColumnName());
                        cell = codeValueRow.createCell(2);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getCodeName());
                        cell = codeValueRow.createCell(3);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getCodeValue());
                        cell = codeValueRow.createCell(4);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getDescription());
                        cell = codeValueRow.createCell(5);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getStartDate());
                        cell = codeValueRow.createCell(6);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getEndDate());
                        cell = codeValueRow.createCell(7);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField1());
                        cell = codeValueRow.createCell(8);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField2());
                        cell = codeValueRow.createCell(9);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField3());
                        cell = codeValueRow.createCell(10);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField4());
                        cell = codeValueRow.createCell(11);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField5());
                        cell = codeValueRow.createCell(12);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField6());
                        cell = codeValueRow.createCell(13);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField7());
                        cell = codeValueRow.createCell(14);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField8());
                        cell = codeValueRow.createCell(15);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField9());
                        cell = codeValueRow.createCell(16);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField10());
                        // No null check is needed here. Every key is either already on the header
                        // row, and so already in codeValueColumnIndexMap, or was added to it just
                        // above. A key equal to a fixed header name overwrites that fixed cell.
                        keyValueList.stream().forEach((kv) -> {
                            Cell codeKVCell;
                            codeKVCell = codeValueRow.createCell(codeValueColumnIndexMap.get(kv.getKey().toUpperCase()));
                            codeKVCell.setCellType(Cell.CELL_TYPE_STRING);
                            codeKVCell.setCellStyle(dataCellReportStyle);
                            codeKVCell.setCellValue(kv.getValue());
                        });
                        // Extending the set after the row is written keeps later code values from
                        // writing these headers again. The code value header row and its index map
                        // are shared by every table and column, unlike the per-table header on the
                        // column sheet.
                        codeValuseColHeaderSet.addAll(codeKeyValHeaderSet);
                        codeValueRowNumber++;
                    }
                }
                // The title spans from the first column to the last header known after all of this
                // table's columns. A table whose columns bring no key values spans just the fixed
                // headers.
                sheetColumns.addMergedRegion(new CellRangeAddress(columnsTitleRow.getRowNum(), columnsTitleRow.getRowNum(), 0, collect.size() - 1));
                // Together with the next line this moves three rows down before the next table's
                // block.
                numRows += 2;
                numRows++;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return wb;
    }





    /**
     * Writes a "Table Properties" title row, then the entries two key/value pairs per row, growing
     * each full row to fit its longer value. Returns the row index reached.
     */
    public int addTablesToSheet(Sheet sheet, LinkedHashMap<String, String> keyValues, int curRowIndex, CellStyle nameGroupColorStyle, CellStyle cellTextAlignMiddle, CellStyle whiteTextStyle)
    {
        // The title takes the current row, and the pairs start on the next one.
        Row row = sheet.createRow(curRowIndex++);
        Cell cell = row.createCell(0);
        cell.setCellType(Cell.CELL_TYPE_STRING);
        cell.setCellValue("Table Properties");
        cell.setCellStyle(nameGroupColorStyle);
        // The title spans columns 0–5, the full width of the two-pair layout.
        sheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 0, 5));

        int sheetColIndex = 0;
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            if (sheetColIndex == 0) {
                // A row is created only for the first pair. The second pair writes into the same
                // row.
                row = sheet.createRow(curRowIndex);
            }

            if (sheetColIndex == 0) { // once per row: POI refuses a merged region that overlaps one already there
                sheet.addMergedRegion(new CellRangeAddress(curRowIndex, curRowIndex, 1, 2));
                sheet.addMergedRegion(new CellRangeAddress(curRowIndex, curRowIndex, 4, 5));
            }

            // Cells 2 and 5 are the covered halves of the merged value areas. Styling them gives
            // the whole merged region the same look.
            Cell emptyCell1 = row.createCell(2);
            emptyCell1.setCellStyle(whiteTextStyle);

            Cell emptyCell2 = row.createCell(5);
            emptyCell2.setCellStyle(whiteTextStyle);

            Cell keyCell = row.createCell(sheetColIndex++);
            keyCell.setCellType(Cell.CELL_TYPE_STRING);
            keyCell.setCellValue(entry.getKey());
            keyCell.setCellStyle(whiteTextStyle);

            Cell valCell = row.createCell(sheetColIndex++);
            valCell.setCellType(Cell.CELL_TYPE_STRING);
            valCell.setCellStyle(cellTextAlignMiddle);
            valCell.setCellValue(entry.getValue());

            // Row layout is key 0, value 1 (merged 1–2), key 3, value 4 (merged 4–5). After the
            // first pair the index moves from 2 to 3 to skip the merged half. After the second
            // pair it reaches 5, which closes the row.
            if (sheetColIndex == 2) {
                sheetColIndex = 3;
            } else if (sheetColIndex == 5) {

                //Auto adjust the row height to the number of lines of the longer value
                sheetColIndex = 0;
                curRowIndex++;

                // POI column widths are in 1/256ths of a character, so this is the combined width
                // of both value columns in characters. For example, 5120 + 5120 gives 40, and the
                // 1.25 factor below makes charLength 50.
                int colWidth = (sheet.getColumnWidth(1) + sheet.getColumnWidth(4)) / 256;

                //Expansion factor 1.25
                int charLength = Math.round(colWidth * 5.0f / 4.0f);

                // Columns 1 and 4 hold the two values of the row, not keys. Only the longer of the
                // two decides the row height.
                String keyCellValue = row.getCell(1).getStringCellValue() ;
                String valCellValue = row.getCell(4).getStringCellValue();

                // A null value counts as length 0. On equal lengths the right-hand value is
                // measured.
                String origCellValue = ((keyCellValue != null ? keyCellValue.length() : 0) > (valCellValue != null ? valCellValue.length() : 0)) ? keyCellValue : valCellValue;

                // Splitting on the empty pattern yields one element per character, so the loop
                // below counts characters.
                String[] prevCellValue = (origCellValue == null) ? "".split("") : origCellValue.split("");

                int lineCount = 1;
                int letterCounter = 0;

                for (String letter : prevCellValue) {
                    letterCounter++;

                    // A line is added every charLength characters and at each newline, and both
                    // reset the counter. A newline landing exactly on the wrap position counts
                    // only once. For example, 120 plain characters with charLength 50 give 3
                    // lines.
                    if (letterCounter == charLength) {
                        lineCount++;
                        letterCounter = 0;
                    }else if ("\n".equals(letter)) {
                        lineCount++;
                        letterCounter = 0;
                    }

                }

                // Height is lines times the default row height plus 5 points of padding. For
                // example, 3 lines at 15 pt gives 50 pt.
                row.setHeightInPoints(lineCount * sheet.getDefaultRowHeightInPoints() + 5);
            }

        }

        // The index advances once per completed two-pair row.
        return curRowIndex;
    }

    public RequestStatus procedureTodeleteTechProp(String tableName, String columnName, Connection connection, boolean sdiFlag) {
        ColumnIndexResolver indexResolver = new ColumnIndexResolver();
        return indexResolver.deleteTechProp(tableName, columnName, connection, sdiFlag);
    }

    public JSONObject getColumnDetailsJson(int columnId){
        ColumnIndexResolver columnIndexResolver  = new ColumnIndexResolver();
        return columnIndexResolver.getColumnDetailsJson(columnId);
    }

    public JSONObject getTableDetailsJson(int tableId){
        ColumnIndexResolver columnIndexResolver  = new ColumnIndexResolver();
        return columnIndexResolver.getTableDetailsJson(tableId);
    }

    public JSONObject getEnvironmentDetails(int environmentId){

        JSONObject environmentDetails = new JSONObject();
        // A random nine-character session id is registered with userDetails, so SystemManagerUtil
        // works under that user.
        String sessionId = ApplicationUtil.generateRandomString(9);
        PermissionChecker.registerSession(sessionId, userDetails);
        SystemManagerUtil sysUtil = new SystemManagerUtil(sessionId);
        try {
            SMEnvironment environment;

            // When no environment matches, the result is empty. Any exception is logged and not
            // rethrown, and the result keeps only the fields put before it.
            if ((environment = sysUtil.getEnvironment(environmentId)) != null){
                environmentDetails.put("systemId", environment.getSystemId());
                environmentDetails.put("systemName", environment.getSystemName());
                environmentDetails.put("environmentId", environment.getEnvironmentId());
                environmentDetails.put("environmentName", environment.getSystemEnvironmentName());
                environmentDetails.put("STATUS", environment.getStatus());
                // objectId repeats environmentId under a second key.
                environmentDetails.put("objectId",environment.getEnvironmentId());
                AuditHistory auditHistory = environment.getAuditHistory();
                environmentDetails.put("createdBy", auditHistory.getCreatedBy());
                environmentDetails.put("createdDate", auditHistory.getCreatedDate());
                environmentDetails.put("modifiedBy", auditHistory.getLastModifiedBy());
                environmentDetails.put("modifiedDate", auditHistory.getLastModifiedDate());
            }
            
        } catch (Exception e) {
             java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, e);
        }  finally {
            // The session is released in finally so it never outlives this call, even when the
            // lookup throws.
            PermissionChecker.releaseSession(sessionId);
        }
        return environmentDetails;
    }

    public RequestStatus updatePublishStatus(Node.NodeType nodeType, List<Integer> nodeIds, String status){
    	// Unlike the other delegating methods, this resolver is built with userDetails.
    	ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails);
        return columnIndexResolver.updatePublishStatus(nodeType, nodeIds, status);
    }

    /**
     * Builds the header lists for tables and columns of one environment: fixed property headers
     * first, then every custom key-value key found on those objects.
     */
    public JSONObject getHeadersForSummary(int envId){
        SMEnvironment environmentObj = new SMEnvironment();
        LinkedHashSet<String> tableHeaders = new LinkedHashSet<String>();
        LinkedHashSet<String> columnHeaders = new LinkedHashSet<String>();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        List<Integer> columnIds = new ArrayList<Integer>();
        // Each element is one table's column collection, in table order.
        List columnsList = new ArrayList();
        fillMetadata(envId,environmentObj,false);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));

        // The map step only collects ids. forEachOrdered keeps tablesIds and columnsList in the
        // same table order.
        tablesObjList.stream().map(s -> {
            tablesIds.add(s.getSTMId());
            return s;
        }).forEachOrdered(item -> {
            Collection<SMColumn> columns = item.getColumns();
            columnsList.add(columns);
        });
        List<KeyValue> tableKeyValues = new ArrayList<KeyValue>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        tablesIds.stream().forEach((i) -> {
            KeyValue keyValue1 = new KeyValue();
            keyValue1.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            keyValue1.setObjectId(String.valueOf(i));
            keyValue1.setFromParent(true);
            tableKeyValues.addAll(keyValueSaver.getKeyValues(keyValue1));
        });
        // The fixed headers must stay first and in order, because loadTableProperties and
        // loadColumnProperties address them by position.
        tableHeaders = geTablePropertiesHeader();
        // Upper-casing before adding to the set merges keys that differ only in case. The set
        // keeps first-seen order.
        tableHeaders.addAll(new LinkedHashSet<String>(tableKeyValues.stream().map(KeyValue::getKey).map(String::toUpperCase)
                .collect(Collectors.toList())));

        ArrayList<String> tableHeadersList = new ArrayList<String>(tableHeaders);
        columnsList.forEach((columns) -> {
            ((Collection<SMColumn>) columns).forEach((column) -> {
                columnIds.add(column.getSTCMId());
            });
        });

        List<KeyValue> columnKeyValues = new ArrayList<KeyValue>();
        columnIds.stream().forEach((j) -> {
            KeyValue keyValue1 = new KeyValue();
            keyValue1.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
            keyValue1.setObjectId(String.valueOf(j));
            keyValue1.setFromParent(true);
            columnKeyValues.addAll(keyValueSaver.getKeyValues(keyValue1));
        });
        columnHeaders = getColumnPropertiesHeader();
        columnHeaders.addAll(new LinkedHashSet<String>(columnKeyValues.stream().map(KeyValue::getKey).map(String::toUpperCase)
                .collect(Collectors.toList())));
        ArrayList<String> columnHeadersList = new ArrayList<String>(columnHeaders);
        JSONObject jsonObjectHeaders = new JSONObject();
        jsonObjectHeaders.put("tableHeadersList", tableHeadersList);
        jsonObjectHeaders.put("columnHeadersList", columnHeadersList);

        return jsonObjectHeaders;
    }

    public ArrayList getHeadersList(JSONObject jsonObjectHeaders, String objectType){


        ArrayList headersList = new ArrayList();
        JSONArray jsonArray = new JSONArray();
        try {
            // Any objectType other than TABLE, compared case-insensitively, selects the column
            // headers.
            if("TABLE".equalsIgnoreCase(objectType)){
                // org.json stores a collection put into a JSONObject as a JSONArray, so the lists
                // put by getHeadersForSummary come back as JSONArray here.
                jsonArray = (JSONArray)jsonObjectHeaders.get("tableHeadersList");
            }else{
                jsonArray = (JSONArray)jsonObjectHeaders.get("columnHeadersList");
            }
            for(int i=0; i<jsonArray.length(); i++) {
                headersList.add(jsonArray.getString(i));
            }
        } catch (JSONException ex) {
            // A missing key throws JSONException, which is only logged. The caller then gets an
            // empty list.
            java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return headersList;
    }

    /**
     * Positions 0–26 of headersList name the built-in fields, so it needs at least 27 entries in
     * the fixed-header order. Each table yields one row map.
     */
    public ArrayList<Map<String, Object>> loadTableProperties(int envId, List<String> headersList){
        SMEnvironment environmentObj = new SMEnvironment();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        fillMetadata(envId,environmentObj,false);
        fillMetadataWorkflowStatus(envId,environmentObj);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));
        tablesObjList.forEach(i -> tablesIds.add(i.getSTMId()));
        Map<Integer, List<KeyValue>> tablesKeyValues = new HashMap<Integer, List<KeyValue>>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        tablesIds.stream().forEach((i) -> {
            KeyValue keyValue = new KeyValue();
            keyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            keyValue.setObjectId(String.valueOf(i));
            keyValue.setFromParent(true);
            tablesKeyValues.put(i, keyValueSaver.getKeyValues(keyValue));
        });
        // Holds every key of every table, duplicates included. A repeated key only rewrites the
        // same map entry.
        List<String> tablePropertiesHeaders = tablesKeyValues.values().stream().map(list -> list).flatMap(List::stream)
                .collect(Collectors.toList()).stream()
                .map(KeyValue::getKey).collect(Collectors.toList());
        ArrayList<Map<String, Object>> tableProeptiesMap = new ArrayList<Map<String, Object>>();
        for (SMTable table : tablesObjList) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put(headersList.get(0),table.getTableName());
            map.put(headersList.get(1),table.getExpandedLogicalName());
            map.put(headersList.get(2),table.getWorkflowStatus());
            map.put(headersList.get(3),environmentObj.getSystemEnvironmentName());
            map.put(headersList.get(4),environmentObj.getSystemName());
            map.put(headersList.get(5),table.getActualTableName());
            map.put(headersList.get(6),table.getDataStewardName());
            map.put(headersList.get(7),table.getTableComments());
            map.put(headersList.get(8),table.getTableDefinition());
            map.put(headersList.get(9),table.getLogicalTableName());
            // Boolean flags are exported as Y or N.
            map.put(headersList.get(10),table.isUsedInGapAnalysis() == true ? "Y" : "N");
            map.put(headersList.get(11),table.getTableClass());
            map.put(headersList.get(12),table.getTableAlias());
            // Both null and the literal text "null", in any case, are exported as "".
            map.put(headersList.get(13),table.getUserDefined1() != null && !"null".equalsIgnoreCase(table.getUserDefined1()) ? table.getUserDefined1() : "");
            map.put(headersList.get(14),table.getUserDefined2() != null && !"null".equalsIgnoreCase(table.getUserDefined2()) ? table.getUserDefined2() : "");
            map.put(headersList.get(15),table.getUserDefined3() != null && !"null".equalsIgnoreCase(table.getUserDefined3()) ? table.getUserDefined3() : "");
            map.put(headersList.get(16),table.getUserDefined4() != null && !"null".equalsIgnoreCase(table.getUserDefined4()) ? table.getUserDefined4() : "");
            map.put(headersList.get(17),table.getUserDefined5() != null && !"null".equalsIgnoreCase(table.getUserDefined5()) ? table.getUserDefined5() : "");
            map.put(headersList.get(18),table.getUserDefined6() != null && !"null".equalsIgnoreCase(table.getUserDefined6()) ? table.getUserDefined6() : "");
            map.put(headersList.get(19),table.getUserDefined7() != null && !"null".equalsIgnoreCase(table.getUserDefined7()) ? table.getUserDefined7() : "");
            map.put(headersList.get(20),table.getUserDefined8() != null && !"null".equalsIgnoreCase(table.getUserDefined8()) ? table.getUserDefined8() : "");
            map.put(headersList.get(21),table.getUserDefined9() != null && !"null".equalsIgnoreCase(table.getUserDefined9()) ? table.getUserDefined9() : "");
            map.put(headersList.get(22),table.getUserDefined10() != null && !"null".equalsIgnoreCase(table.getUserDefined10()) ? table.getUserDefined10() : "");
            map.put(headersList.get(23),table.getAuditHistory().getCreatedBy());
            // Dates are written as month/day/year with 24-hour time. A fresh SimpleDateFormat is
            // built per use, so no formatter instance is shared.
            map.put(headersList.get(24),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(table.getAuditHistory().getCreatedDate()));
            map.put(headersList.get(25),table.getAuditHistory().getLastModifiedBy());
            map.put(headersList.get(26),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(table.getAuditHistory().getLastModifiedDate()));
            List<KeyValue> keyValuesList = tablesKeyValues.get(table.getSTMId());
            // Every row gets every custom key seen in any table, with "" where this table lacks
            // it, so all rows share one key set.
            for (String header : tablePropertiesHeaders) {

                // The match ignores case, and the first matching key-value wins.
                KeyValue keyValue = keyValuesList.stream()
                        .filter((kv) -> {
                            return kv.getKey().equalsIgnoreCase(header);
                        })
                        .findFirst().orElse(null);
                if (keyValue != null) {
                    map.put(keyValue.getKey(), keyValue.getValue());
                } else {
                    map.put(header, "");
                }
            }
            tableProeptiesMap.add(map);
        }
        return tableProeptiesMap;
    }

    /**
     * Same shape as loadTableProperties, but headersList must supply the 48 positional column
     * headers 0–47. One row map per column.
     */
    public ArrayList<Map<String, Object>> loadColumnProperties(int envId, List<String> headersList){
        SMEnvironment environmentObj = new SMEnvironment();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        List<Integer> columnIds = new ArrayList<Integer>();
        List columnsList = new ArrayList();
        fillMetadata(envId,environmentObj,false);
        fillMetadataWorkflowStatus(envId,environmentObj);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));
        tablesObjList.forEach(i -> {
            tablesIds.add(i.getSTMId());
            columnsList.add(i.getColumns());
        });
        columnsList.forEach((columns) -> {
            ((Collection<SMColumn>) columns).forEach((column) -> {
                columnIds.add(column.getSTCMId());
            });
        });
        Map<Integer, List<KeyValue>> columnsKeyValues = new HashMap<Integer, List<KeyValue>>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        columnIds.stream().forEach(j -> {
            KeyValue keyValue = new KeyValue();
            keyValue.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
            keyValue.setObjectId(String.valueOf(j));
            keyValue.setFromParent(true);
            columnsKeyValues.put(j, keyValueSaver.getKeyValues(keyValue));
        });
        List<String> columnPropertiesHeaders = columnsKeyValues.values().stream().map(list -> list).flatMap(List::stream)
                .collect(Collectors.toList()).stream()
                .map(KeyValue::getKey).collect(Collectors.toList());
        ArrayList<Map<String, Object>> columnProeptiesMap = new ArrayList<Map<String, Object>>();
        // Rows follow table order and, within a table, the order of its column collection.
        for(Object column1 : columnsList){
            for (SMColumn column : (Collection<SMColumn>)column1) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(headersList.get(0),column.getTableName());
                map.put(headersList.get(1),column.getColumnName());
                map.put(headersList.get(2),column.getExpandedLogicalName());
                map.put(headersList.get(3),column.getWorkflowStatus());
                map.put(headersList.get(4),column.getColumnDatatype());
                map.put(headersList.get(5),column.getStorageType());
                map.put(headersList.get(6),column.getColumnDataDomain());
                map.put(headersList.get(7),column.getColumnLength());
                map.put(headersList.get(8),column.getColumnPrecision());
                map.put(headersList.get(9),column.getColumnScale());
                map.put(headersList.get(10),column.getColumnDBDefaultValue());
                map.put(headersList.get(11),column.isColumnIdentityFlag() == true ? "Y" : "N");
                map.put(headersList.get(12),column.isColumnNullableFlag() == true ? "Y" : "N");
                map.put(headersList.get(13),column.getPercentNullValue());
                map.put(headersList.get(14),column.isNaturalKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(15),column.isPrimaryKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(16),column.isForeignKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(17),column.getForeignKeyTableName());
                map.put(headersList.get(18),column.getForeignKeyColumnName());
                map.put(headersList.get(19),column.getColumnETLDefaultValue());
                map.put(headersList.get(20),column.getMinimumValue());
                map.put(headersList.get(21),column.getMaximumValue());
                map.put(headersList.get(22),column.getFileStartingPosition());
                map.put(headersList.get(23),column.getDataStewardName());
                map.put(headersList.get(24),column.getColumnDefinition());
                map.put(headersList.get(25),column.getColumnComments());
                map.put(headersList.get(26),column.getLogicalColumnName());
                map.put(headersList.get(27),column.isUsedInGapAnalysis() == true ? "Y" : "N");
                map.put(headersList.get(28),column.isSDIFlag() == true ? "Y" : "N");
                map.put(headersList.get(29),column.getSDIClassificationName());
                map.put(headersList.get(30),column.getSDIDescription());
                map.put(headersList.get(31),column.getColumnClass());
                map.put(headersList.get(32),column.getColumnAlias());
                map.put(headersList.get(33),column.isBusinessKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(34),column.getUserDefined1() != null && !"null".equalsIgnoreCase(column.getUserDefined1()) ? column.getUserDefined1() : "");
                map.put(headersList.get(35),column.getUserDefined2() != null && !"null".equalsIgnoreCase(column.getUserDefined2()) ? column.getUserDefined2() : "");
                map.put(headersList.get(36),column.getUserDefined3() != null && !"null".equalsIgnoreCase(column.getUserDefined3()) ? column.getUserDefined3() : "");
                map.put(headersList.get(37),column.getUserDefined4() != null && !"null".equalsIgnoreCase(column.getUserDefined4()) ? column.getUserDefined4() : "");
                map.put(headersList.get(38),column.getUserDefined5() != null && !"null".equalsIgnoreCase(column.getUserDefined5()) ? column.getUserDefined5() : "");
                map.put(headersList.get(39),column.getUserDefined6() != null && !"null".equalsIgnoreCase(column.getUserDefined6()) ? column.getUserDefined6() : "");
                map.put(headersList.get(40),column.getUserDefined7() != null && !"null".equalsIgnoreCase(column.getUserDefined7()) ? column.getUserDefined7() : "");
                map.put(headersList.get(41),column.getUserDefined8() != null && !"null".equalsIgnoreCase(column.getUserDefined8()) ? column.getUserDefined8() : "");
                map.put(headersList.get(42),column.getUserDefined9() != null && !"null".equalsIgnoreCase(column.getUserDefined9()) ? column.getUserDefined9() : "");
                map.put(headersList.get(43),column.getUserDefined10() != null && !"null".equalsIgnoreCase(column.getUserDefined10()) ? column.getUserDefined10() : "");
                map.put(headersList.get(44),column.getAuditHistory().getCreatedBy());
                map.put(headersList.get(45),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(column.getAuditHistory().getCreatedDate()));
                map.put(headersList.get(46),column.getAuditHistory().getLastModifiedBy());
                map.put(headersList.get(47),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(column.getAuditHistory().getLastModifiedDate()));
                // Keys are the same column ids used to fill columnsKeyValues above, so every
                // column finds its list.
                List<KeyValue> keyValuesList = columnsKeyValues.get(column.getSTCMId());
                for (String header : columnPropertiesHeaders) {
                    KeyValue keyValue = keyValuesList.stream()
                            .filter((kv) -> {
                                return kv.getKey().equalsIgnoreCase(header);
                            })
                            .findFirst().orElse(null);
                    if (keyValue != null) {
                        map.put(keyValue.getKey(), keyValue.getValue());
                    } else {
                        map.put(header, "");
                    }
                }
                columnProeptiesMap.add(map);
            }
        }
        return columnProeptiesMap;
    }

    

    
    /**
     * Marks every assignment in the relevant workflow groups as valid, for the environment, table
     * and column levels of one system environment. Groups flagged as system based (SYSTEMBASED
     * other than "0") are left alone. If no sce id is found, or no group is updated, the untouched
     * new RequestStatus is returned.
     */
    public RequestStatus updateEnvironmentWorkflowAssignments(final String systemId, final String systemEnvironmentId) {
        RequestStatus<List<WorkflowAssignment>> requestStatus = new RequestStatus<>();
        try {
            
            String sceId;
            ColumnCatalog impl = new ColumnCatalog();
            
            if ((sceId = impl.getSceId(systemId, systemEnvironmentId)) != null) {
              
                WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);

                // Integer.parseInt throws NumberFormatException for a non-numeric sce id or type
                // id. The catch below handles it.
                JSONObject envWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID));
                JSONObject tableWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_TABLE_ID));
                JSONObject columnWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID));
                
                // Continues only if at least one level has an assignment.
                if(envWorkflowAssignment.length() > 0 || tableWorkflowAssignment.length() > 0 || columnWorkflowAssignment.length() > 0) {
                    
                    // This branch runs when the table, column and environment assignments share
                    // one group and the table's is not system based, so that group is updated only
                    // once. getString throws JSONException if any of the three objects lacks
                    // WFG_ID or SYSTEMBASED, including an empty one. The catch then marks the
                    // request failed.
                    if(tableWorkflowAssignment.getString("WFG_ID").equals(columnWorkflowAssignment.getString("WFG_ID")) && tableWorkflowAssignment.getString("WFG_ID").equals(envWorkflowAssignment.getString("WFG_ID")) && tableWorkflowAssignment.getString("SYSTEMBASED").equals("0")) {
                    
                        List<WorkflowAssignment> workflowAssignments;
                        if((workflowAssignments = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(tableWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments.isEmpty()) {
                            workflowAssignments.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments);
                        }
                    } else {
                        List<WorkflowAssignment> workflowAssignments;
                        // Otherwise each level is checked on its own, in the order environment,
                        // table, column. Each update overwrites requestStatus, so the status
                        // returned is from the last update that ran.
                        if(envWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(envWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments.isEmpty()) {
                            workflowAssignments.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments);
                        }
                        
                        List<WorkflowAssignment> workflowAssignments1;
                        if(tableWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments1 = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(tableWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments1.isEmpty()) {
                            workflowAssignments1.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments1);
                        }
                        
                        List<WorkflowAssignment> workflowAssignments2;
                        if(columnWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments2 = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(columnWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments2.isEmpty()) {
                            workflowAssignments2.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments2);
                        }
                    }
                }
            }
        } catch (DaoException | NumberFormatException | JSONException ex) {
            java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
            // Only the failure flag is set. Whatever status an earlier update in this method
            // produced is kept otherwise.
            requestStatus.setRequestSuccess(Boolean.FALSE);
        }
        return requestStatus;
    }
    
    /**
     * Returns an empty list if the environment or its tables cannot be loaded.
     */
    public List<TablesVo> getAllTables(int environmentId,boolean isLoadColumns) {
        List<TablesVo> tablesVos = new ArrayList<>();
        try {
            ColumnIndexResolver search=new ColumnIndexResolver();
            SMEnvironment smEnvironment=getEnvironmentById(environmentId);
            tablesVos=search.getTables(smEnvironment,isLoadColumns);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while getting the tables in method getAllTables " + e.getMessage(), e);
        }
        return tablesVos;
    }
    
    /**
     * Builds a report of only the table and column properties that fail their form validation
     * rules. "environmentDetails" is always attempted. "data" is added only when the environment
     * has tables. Any exception is logged and the JSON built so far is returned, possibly empty.
     */
    public JSONObject getDataValidationReport(int smEnvironmentID,String reportType,String local){
        JSONObject tableJSON = new JSONObject();
        try {
            JSONObject reportDataJSON = new JSONObject();
            ObjectMapper mapper = new ObjectMapper();
            AdsFormFacade formFacade = new AdsFormFacade();
            // The form lookups run with this helper's userDetails.
            formFacade.userDetails = this.userDetails;
            ADSObjectToObjectScope scope = new ADSObjectToObjectScope();
            scope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
            scope.setScopeObjectId(String.valueOf(smEnvironmentID));
            scope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
            Map<String, Map<String,Object>> tableValidationRuleMap = null;
            ADSForm tableADSForm = formFacade.getForm(scope, "Table Properties - Metadata Manager");
            SMEnvironment smEnvironment = this.getEnvironmentById(smEnvironmentID);
            String dbType = smEnvironment.getDatabaseType();
            TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(dbType);
            // The last getFieldMap argument is true only when the database type maps to
            // DataBaseSchemaType.NONE.
            if(!dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)) {
                tableValidationRuleMap = formFacade.getFieldMap(tableADSForm.getFormFields(), "TABLE", false);
            } else {
                tableValidationRuleMap = formFacade.getFieldMap(tableADSForm.getFormFields(), "TABLE", true);
            }
            
            ADSForm columnADSForm = formFacade.getForm(scope, "Column Properties - Metadata Manager");
            Map<String, Map<String,Object>> columnValidationRuleMap = formFacade.getFieldMap(columnADSForm.getFormFields(), "COLUMN");
            ColumnIndexResolver search = new ColumnIndexResolver();
            boolean loadColumns = false;
            
            List<TablesVo> tableVos = search.getTables(smEnvironment, loadColumns);
            JSONObject environmentDetailsJSON = new JSONObject();
            environmentDetailsJSON.put("systemId", smEnvironment.getSystemId());
            environmentDetailsJSON.put("systemName", smEnvironment.getSystemName());
            environmentDetailsJSON.put("sceId", smEnvironment.getEnvironmentId());
            environmentDetailsJSON.put("envName", smEnvironment.getSystemEnvironmentName());
            tableJSON.put("environmentDetails", environmentDetailsJSON);
            if(!tableVos.isEmpty()){
                ValidationRuleHelper tableValidationRuleHelper = new ValidationRuleHelper(tableValidationRuleMap);
                ValidationRuleHelper columnValidationRuleHelper = new ValidationRuleHelper(columnValidationRuleMap);
                
                JSONArray tablesJSONArray = new JSONArray();
                JSONArray columnsJSONArray = new JSONArray();
                
                // LinkedHashSet keeps the first-insertion order and drops repeats. Each failing
                // property key therefore adds one header, in the order its first failure was seen.
                // The fixed leading entries are what the export loops skip by index.
                final Set<String> tableHeaderLabels = new LinkedHashSet<>();
                final Set<String> tableHeaderIds = new LinkedHashSet<>();
                    tableHeaderLabels.add("#");
                    tableHeaderIds.add("sno");
                    tableHeaderIds.add("tableName");
                    tableHeaderLabels.add("Entities");
                
                final Set<String> columnHeaderLabels = new LinkedHashSet<>();
                final Set<String> columnHeaderIds = new LinkedHashSet<>();
                    columnHeaderLabels.add("#");
                    columnHeaderLabels.add("Entities");
                    columnHeaderLabels.add("Attributes");
                    columnHeaderIds.add("sno");
                    columnHeaderIds.add("tableName");
                    columnHeaderIds.add("columnName");
                for(TablesVo tablesVo : tableVos){
                    JSONObject tabJSONObject = new JSONObject();
                    JSONObject tabPropJSONObject = new JSONObject();
                    if("TABLE".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) {    
                        tabJSONObject.put("id", tablesVo.getStmId());
                        tabJSONObject.put("name", tablesVo.getTableName());
                        tabJSONObject.put("tableId", tablesVo.getStmId());
                        tabJSONObject.put("tableName", tablesVo.getTableName());
                        tabJSONObject.put("properties", tabPropJSONObject);
                    }
                    
                    if("TABLE".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) {   
                        // Round-tripping the bean through JSON turns it into a map keyed by
                        // property name, the form the validation helper reads by rule key.
                        String jsonTablesVoString = mapper.writeValueAsString(tablesVo);
                        TypeReference tr = new TablePropertiesTypeReference(this);
                        
                        Map<String, Object> tablePropertiesMap = mapper.readValue(jsonTablesVoString, tr);
                        
                        // One entry per form field. Only failing fields are added to the row and
                        // to the header sets.
                        for (Map.Entry<String, Map<String,Object>> entry : tableValidationRuleMap.entrySet()) {
                        RequestStatus validationStatus = tableValidationRuleHelper.validate(tablePropertiesMap, entry.getKey());
                        JSONObject tabPropsJSONObject = new JSONObject();
                        if (!validationStatus.isRequestSuccess()) {
                                                
                            tabPropsJSONObject.put("key", entry.getKey());
                            tabPropsJSONObject.put("value", String.valueOf(tablePropertiesMap.get(entry.getKey())));
                            tabPropsJSONObject.put("label",LanguageUtil.getLangProperty(local,entry.getKey()));
                            tabPropsJSONObject.put("regularExpression", entry.getValue().get("regularExpression"));
                            tabPropsJSONObject.put("isValidationSuccess", validationStatus.isRequestSuccess());
                            tabPropsJSONObject.put("statusNumber", validationStatus.getStatusNumber());
                            tabPropsJSONObject.put("color", validationStatus.getStatusDescription());
                            tableHeaderLabels.add(tabPropsJSONObject.getString("label"));
                            tableHeaderIds.add(entry.getKey());
                            tabPropJSONObject.put(entry.getKey(), tabPropsJSONObject);
                            }
                        }
                        // A table is reported only if at least one of its properties failed.
                        if(tabJSONObject.getJSONObject("properties").keys().hasNext()){    
                          tablesJSONArray.put(tabJSONObject);    
                        }
                    }
                    if("COLUMN".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) { 
                        List<TableColumnVo> tableColumnVos = tablesVo.getColumns();
                        for(TableColumnVo tableColumnVo : tableColumnVos){
                            JSONObject colJSONObject = new JSONObject();
                            JSONObject colPropJSONObject = new JSONObject();
                            colJSONObject.put("id", tableColumnVo.getStcmid());
                            colJSONObject.put("name", tableColumnVo.getColumnName());
                            colJSONObject.put("tableId", tablesVo.getStmId());
                            colJSONObject.put("tableName", tablesVo.getTableName());
                            colJSONObject.put("properties", colPropJSONObject);
                            
                            String jsonTableVoString = mapper.writeValueAsString(tableColumnVo);
                            
                            TypeReference tr1 = new ColumnPropertiesTypeReference(this);
                            Map<String, Object> columnPropertiesMap = mapper.readValue(jsonTableVoString, tr1);
                            
                            for (Map.Entry<String, Map<String,Object>> entry : columnValidationRuleMap.entrySet()) {
                                RequestStatus validationStatus = columnValidationRuleHelper.validate(columnPropertiesMap, entry.getKey());
                                JSONObject colPropsJSONObject = new JSONObject();
                                if (!validationStatus.isRequestSuccess()) {
                                    
                                    colPropsJSONObject.put("key", entry.getKey());
                                    colPropsJSONObject.put("value", String.valueOf(columnPropertiesMap.get(entry.getKey())));
                                    colPropsJSONObject.put("label",LanguageUtil.getLangProperty(local,entry.getKey()));
                                    colPropsJSONObject.put("isValidationSuccess", validationStatus.isRequestSuccess());
                                    colPropsJSONObject.put("statusNumber", validationStatus.getStatusNumber());
                                    colPropsJSONObject.put("regularExpression", entry.getValue().get("regularExpression"));
                                    colPropsJSONObject.put("color", validationStatus.getStatusDescription());

                                    columnHeaderLabels.add(colPropsJSONObject.getString("label"));
                                    columnHeaderIds.add(entry.getKey());
                                    colPropJSONObject.put(entry.getKey(), colPropsJSONObject);
                                }
                            }
                            // Likewise, a column is reported only if at least one of its
                            // properties failed.
                            if(colJSONObject.getJSONObject("properties").keys().hasNext()){    
                               columnsJSONArray.put(colJSONObject); 
                            } 
                        } 
                    }
             
                }
                // The header sets are stored as JSON arrays in insertion order, which the export
                // relies on to map ids to sheet columns.
                reportDataJSON.put("TableHeader", tableHeaderLabels);
                reportDataJSON.put("TableHeaderIDS", tableHeaderIds);
                reportDataJSON.put("Tables", tablesJSONArray);
                reportDataJSON.put("ColumnHeader", columnHeaderLabels);
                reportDataJSON.put("ColumnHeaderIDS", columnHeaderIds);
                reportDataJSON.put("Columns", columnsJSONArray);
                tableJSON.put("data", reportDataJSON);
            } 
        }catch(Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while getting the data validation report in method getDataValidationReport " + e.getMessage(), e);
        }
        return tableJSON;
    }
    
    /**
     * Turns the JSON from getDataValidationReport into a workbook. It has an Environment Details
     * sheet plus Tables and/or Columns sheets. On any exception the error is logged and the
     * workbook is returned with whatever was written so far.
     */
    public Workbook exportDataValidationReport(JSONObject tablesJsonObject,String reportType,String local) {
        Workbook workBook = new XSSFWorkbook();
        Sheet tablessheet = null;
        Sheet columnssheet = null;
        try {
            /**
             * ****** Cell Styles ********
             */
            CellStyle headerCellStyle = getHeaderCellStyle(workBook);
            
            /**
             * **** Expression Failed Color *******
             */
            XSSFCellStyle expressionFailedCellStyle = (XSSFCellStyle) workBook.createCellStyle();
            Font expressionFailedColorFont = workBook.createFont();
            expressionFailedColorFont.setColor(IndexedColors.LIGHT_ORANGE.getIndex());
            expressionFailedColorFont.setFontName("Century Gothic");
            // Font height of 10 points, the same for both failure styles.
            expressionFailedColorFont.setFontHeightInPoints(Short.parseShort("10"));
            expressionFailedCellStyle.setFont(expressionFailedColorFont);
            expressionFailedCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
            
            /**
             * ****** Mandatory Failed ******************
             */
            XSSFCellStyle mandatoryCellStyle = (XSSFCellStyle) workBook.createCellStyle();
            Font mandatoryFontColorFont = workBook.createFont();
            mandatoryFontColorFont.setColor(IndexedColors.RED.getIndex());
            mandatoryFontColorFont.setFontName("Century Gothic");
            mandatoryFontColorFont.setFontHeightInPoints(Short.parseShort("10"));
            mandatoryCellStyle.setFont(mandatoryFontColorFont);
            mandatoryCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
            
            /**
             * Environment Details sheet
             */
            Sheet environmentDetailssheet = workBook.createSheet("Environment Details");
            JSONObject environmentDetailsjsonobject = null;
            // The environment block is optional. Without it the Environment Details sheet is
            // created but left empty.
            if(tablesJsonObject.has("environmentDetails")) {
                environmentDetailsjsonobject = tablesJsonObject.getJSONObject("environmentDetails");
            }
            if(environmentDetailsjsonobject != null) {
                Row envSystemNameRow = environmentDetailssheet.createRow(0);
                Cell envSystemNameHeadercell = envSystemNameRow.createCell(0);
                envSystemNameHeadercell.setCellStyle(headerCellStyle);
                envSystemNameHeadercell.setCellType(Cell.CELL_TYPE_STRING);
                envSystemNameHeadercell.setCellValue(LanguageUtil.getLangProperty(local, "com.ads.sm.table.sysname"));
                environmentDetailssheet.autoSizeColumn(0);
                Cell envSystemNameValuecell = envSystemNameRow.createCell(1);
                envSystemNameValuecell.setCellType(Cell.CELL_TYPE_STRING);
                envSystemNameValuecell.setCellValue(environmentDetailsjsonobject.getString("systemName"));
                Row envNameRow = environmentDetailssheet.createRow(1);
                Cell envNameHeadercell = envNameRow.createCell(0);
                envNameHeadercell.setCellStyle(headerCellStyle);
                envNameHeadercell.setCellType(Cell.CELL_TYPE_STRING);
                envNameHeadercell.setCellValue(LanguageUtil.getLangProperty(local, "com.ads.sm.table.envname"));
                environmentDetailssheet.autoSizeColumn(0);
                Cell envNameValuecell = envNameRow.createCell(1);
                envNameValuecell.setCellType(Cell.CELL_TYPE_STRING);
                envNameValuecell.setCellValue(environmentDetailsjsonobject.getString("envName"));
                
                Row legendRow = environmentDetailssheet.createRow(2);
                Cell legendcell = legendRow.createCell(0);
                legendcell.setCellStyle(headerCellStyle);
                legendcell.setCellType(Cell.CELL_TYPE_STRING);
                legendcell.setCellValue("Legend:");
                
                Row mandatoryLegendRow = environmentDetailssheet.createRow(3);
                Cell mandatoryLegendcellsymbol = mandatoryLegendRow.createCell(0);
                mandatoryLegendcellsymbol.setCellStyle(mandatoryCellStyle);
                mandatoryLegendcellsymbol.setCellType(Cell.CELL_TYPE_STRING);
                mandatoryLegendcellsymbol.setCellValue("\u2022");
                Cell mandatoryLegendcellvalue = mandatoryLegendRow.createCell(1);
                mandatoryLegendcellvalue.setCellStyle(mandatoryCellStyle);
                mandatoryLegendcellvalue.setCellType(Cell.CELL_TYPE_STRING);
                mandatoryLegendcellvalue.setCellValue("Mandatory");
                
                Row regularExpressionLegendRow = environmentDetailssheet.createRow(4);
                Cell regularExpressionLegendcellsymbol = regularExpressionLegendRow.createCell(0);
                regularExpressionLegendcellsymbol.setCellStyle(expressionFailedCellStyle);
                regularExpressionLegendcellsymbol.setCellType(Cell.CELL_TYPE_STRING);
                regularExpressionLegendcellsymbol.setCellValue("\u2022");
                Cell regularExpressionLegendcellvalue = regularExpressionLegendRow.createCell(1);
                regularExpressionLegendcellvalue.setCellStyle(expressionFailedCellStyle);
                regularExpressionLegendcellvalue.setCellType(Cell.CELL_TYPE_STRING);
                regularExpressionLegendcellvalue.setCellValue("Regular Expression Failed");
                environmentDetailssheet.autoSizeColumn(0);
                environmentDetailssheet.autoSizeColumn(1);
            }
            
            JSONObject tablesjsonobjectData = new JSONObject();
            // With no "data" key an empty object is used, so the has() checks below fail and the
            // data sheets stay empty.
            if(tablesJsonObject.has("data")) {
                tablesjsonobjectData = tablesJsonObject.getJSONObject("data");
            }
            //TABLE
            int startrow = 0;
           
            // reportType is matched case-sensitively here, unlike in getDataValidationReport. An
            // unmatched value creates neither data sheet, and only Environment Details is
            // produced.
            if("BOTH".equals(reportType)) {
               //creating Excel sheet 
               tablessheet = workBook.createSheet("Tables");
               columnssheet = workBook.createSheet("Columns");
            }else if("TABLE".equals(reportType)) {
                tablessheet = workBook.createSheet("Tables");
            }else if("COLUMN".equals(reportType)) {
               columnssheet = workBook.createSheet("Columns");
            }
            
            if(tablessheet != null) {
                // get the header data  
                if(tablesjsonobjectData.has("TableHeader")) {
                JSONArray tableHeader = tablesjsonobjectData.getJSONArray("TableHeader");
                //Create the header row of the sheet
                Row tablesHeaderRow = tablessheet.createRow(startrow);
                // Starts at 1 so the "#" label is skipped. "Entities" at index 1 lands in column
                // 0, above the table names.
                for (int i = 1; i < tableHeader.length(); i++) {
                    Cell cell = tablesHeaderRow.createCell(i -1);
                    cell.setCellStyle(headerCellStyle);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellValue(tableHeader.getString(i));
                    //auto size for the columns correspond to the maximum cell size in that column
                    tablessheet.autoSizeColumn(i);
                }
                startrow ++;
                if(tablesjsonobjectData.has("Tables")) {
                    //write one row per table of the report
                    JSONArray tablesjsonarray = tablesjsonobjectData.getJSONArray("Tables");
                    for (int k = 0; k < tablesjsonarray.length(); k++) {
                        JSONObject tabledata =  tablesjsonarray.getJSONObject(k);
                        //Create a new Excel row to each and every new data as shown in the table
                        Row tablesDataRow = tablessheet.createRow(startrow);
                        Cell tabelCell = tablesDataRow.createCell(0);
                        tabelCell.setCellType(Cell.CELL_TYPE_STRING);
                        String tableName =  "";
                        if(tabledata.has("name")) {
                          tableName =  tabledata.getString("name");  
                        }
                      
                        tabelCell.setCellValue(tableName);
                        JSONObject prop = tabledata.getJSONObject("properties");
                        // get the header data  
                        JSONArray tableHeaderIDS = tablesjsonobjectData.getJSONArray("TableHeaderIDS");
                        // Starts at 2 to skip the ids "sno" and "tableName". The table name was
                        // already written to column 0. Id index i lines up with header label index
                        // i, and both go to column i-1. For example, id index 2 lands in column 1,
                        // under header label index 2.
                        for (int i = 2; i < tableHeaderIDS.length(); i++) {
                            if(prop.has(tableHeaderIDS.getString(i))) {
                                JSONObject propertyData = prop.getJSONObject(tableHeaderIDS.getString(i));
                                Cell valuecell = tablesDataRow.createCell(i -1);
                                // A statusNumber of 1 is drawn with the red mandatory style. Any
                                // other failing status uses the orange regular-expression style,
                                // matching the legend on the Environment Details sheet.
                                if(propertyData.getInt("statusNumber") == 1) {
                                    valuecell.setCellStyle(mandatoryCellStyle);
                                }else {
                                    valuecell.setCellStyle(expressionFailedCellStyle);
                                }
                                valuecell.setCellType(Cell.CELL_TYPE_STRING);
                                valuecell.setCellValue("\u2022");
                            }else {
                                Cell valuecell = tablesDataRow.createCell(i -1);
                                // Properties that did not fail for this row still get an empty
                                // cell, so every row spans the full header width.
                                valuecell.setCellValue("");
                            }
                        }
                      startrow++;      
                    }
                }
            }
            }
            
            //COLUMN
            if(columnssheet != null) {
                // The Columns sheet starts its own row count. Without this reset its rows would
                // continue after the last Tables row.
                startrow = 0;
                // get the header data  
                if(tablesjsonobjectData.has("ColumnHeader")) {
                JSONArray columnHeader = tablesjsonobjectData.getJSONArray("ColumnHeader");
                //Create the header row of the sheet
                Row columnHeaderRow = columnssheet.createRow(startrow);
                // Skips "#". "Entities" and "Attributes" land in columns 0 and 1.
                for (int i = 1; i < columnHeader.length(); i++) {
                    Cell cell = columnHeaderRow.createCell(i - 1);
                    cell.setCellValue(columnHeader.getString(i));
                    cell.setCellStyle(headerCellStyle);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    //auto size for the columns correspond to the maximum cell size in that column
                    columnssheet.autoSizeColumn(i);
                }
                startrow ++;
                
                if(tablesjsonobjectData.has("Columns")) {
                    //write one row per column of the report
                    JSONArray columnsjsonarray = tablesjsonobjectData.getJSONArray("Columns");
                    for (int k = 0; k < columnsjsonarray.length(); k++) {
                        JSONObject columndata =  columnsjsonarray.getJSONObject(k);
                        //Create a new Excel row to each and every new data as shown in the table
                        Row columnDataRow = columnssheet.createRow(startrow);
                        Cell tabelNameCell = columnDataRow.createCell(0);
                        tabelNameCell.setCellType(Cell.CELL_TYPE_STRING);
                        String tableName =  "";
                        if(columndata.has("tableName")) {
                          tableName =  columndata.getString("tableName");  
                        }
                        tabelNameCell.setCellValue(tableName);
                        Cell columnNameCell = columnDataRow.createCell(1);
                        columnNameCell.setCellType(Cell.CELL_TYPE_STRING);
                        String columnName =  "";
                        if(columndata.has("name")) {
                          columnName =  columndata.getString("name");  
                        }
                        columnNameCell.setCellValue(columnName);
                        JSONObject prop = columndata.getJSONObject("properties");
                        // get the header data  
                        JSONArray columnHeaderIDS = tablesjsonobjectData.getJSONArray("ColumnHeaderIDS");
                        // Starts at 3 to skip "sno", "tableName" and "columnName". Table and
                        // column names occupy columns 0 and 1, so id index 3 lands in column 2,
                        // under header label index 3.
                        for (int i = 3; i < columnHeaderIDS.length(); i++) {
                            if(prop.has(columnHeaderIDS.getString(i))){
                                JSONObject propertyData = prop.getJSONObject(columnHeaderIDS.getString(i));
                                Cell valuecell = columnDataRow.createCell(i -1);
                                if(propertyData.getInt("statusNumber") == 1) {
                                    valuecell.setCellStyle(mandatoryCellStyle);
                                }else {
                                    valuecell.setCellStyle(expressionFailedCellStyle);
                                }
                                valuecell.setCellType(Cell.CELL_TYPE_STRING);
                                valuecell.setCellValue("\u2022");
                            }else {
                                Cell valuecell = columnDataRow.createCell(i -1);
                                valuecell.setCellValue("");
                            }
                          
                        }
                      startrow++;      
                    }
                } 
            }
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while generating the excel for data validation report in method exportDataValidationReport " + e.getMessage(), e);
        }
        return workBook;
    }
    
    public DBTable getTableColumns(List<Integer> tableIds) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.loadTableColumns(tableIds);
    }

    public DBEnvironment loadActiveEnvironmentSchema(int systemId, int environmentId){
        
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.loadEnvironmentSchema(systemId, environmentId);
    }
    
    /**
     * If saveProfile throws, the error is logged and a new RequestStatus is returned.
     */
    public RequestStatus saveColumnDataProfile(final ColumnDataProfile columnDataProfile) {
        RequestStatus requestStatus = new RequestStatus();
        try {
           ColumnIndexResolver search = new ColumnIndexResolver();
           requestStatus = search.saveProfile(columnDataProfile);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing saveColumnDataProfile " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus deleteColumnDataProfile(final List<Integer> columnDataProfileIds) {
        RequestStatus requestStatus = new RequestStatus();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.deleteColumnProfiles(columnDataProfileIds);
            // Patterns are deleted only after the profiles were deleted successfully. The status
            // returned is then that of the pattern deletion.
            if(requestStatus.isRequestSuccess()){
                requestStatus = deleteColumnDataProfilePatterns(columnDataProfileIds);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing deleteColumnDataProfile " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus saveColumnDataProfilePatterns(final List<ColumnDataProfilePattern> columnDataProfilePatterns) {
        RequestStatus requestStatus = new RequestStatus();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.savePatterns(columnDataProfilePatterns);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing saveColumnDataProfilePatterns " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus deleteColumnDataProfilePatterns(final List<Integer> columnDataProfileIds) {
        RequestStatus requestStatus = new RequestStatus();
        
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.deletePatterns(columnDataProfileIds);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing deleteColumnDataProfilePatterns " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public DataProfileResponse loadColumnDataProfiles(final Map<String, String> filterMap, final Optional<Map<String, String>> sortMap) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        DataProfileResponse dataProfileResponse = search.loadProfiles(filterMap, sortMap);
        return dataProfileResponse;
    }
    
    public List<SystemEnvironmentVO> getAllActiveSystemEnvs(int systemId) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.getActiveSystemEnvs(systemId);
    }
    
    /**
     * Same as the three-argument form with isPortfolioMappingMode set to false.
     */
    public List<ColumnDataProfile> getColumnDataProfile(int refObjectId, String refObjectTypeId) {
        List<ColumnDataProfile> columnDataProfiles = new ArrayList<>();
        try {
            columnDataProfiles = getColumnDataProfile(refObjectId, refObjectTypeId, false);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing getColumnDataProfile " + e.getMessage(), e);
        }
        return columnDataProfiles;
    }

    /**
     * For a table id the ids come from findTableIds, and for a column id the id itself is used.
     * Any other type leaves the list empty. Failures are logged and yield an empty list.
     */
    public List<ColumnDataProfile> getColumnDataProfile(int refObjectId, String refObjectTypeId, boolean isPortfolioMappingMode) {
        List<ColumnDataProfile> columnDataProfiles = new ArrayList<>();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            List<Integer> columnIds = new ArrayList<>();
            
            if(AMMObjectTypes.SM_TABLE_ID.equals(refObjectTypeId)) {
                columnIds = search.findTableIds(refObjectId);
            }else if(AMMObjectTypes.SM_COLUMN_ID.equals(refObjectTypeId)) {
                columnIds.add(refObjectId);
            }
            columnDataProfiles = getColumnDataProfile(columnIds, isPortfolioMappingMode);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing getColumnDataProfile " + e.getMessage(), e);
        }
        return columnDataProfiles;
    }
          

	public List<ColumnDataProfile> getColumnDataProfile(List<Integer> columnIds, boolean priBusinessColumns) {
		List<ColumnDataProfile> cDProfileList = new ArrayList<ColumnDataProfile>();
		try {
			// Null ids, or any failure while loading, yield an empty list rather than an
			// exception.
			if (columnIds != null) {
				ColumnIndexResolver mor = new ColumnIndexResolver();
				cDProfileList = mor.loadColumnDataProfiles(columnIds, priBusinessColumns);
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfile "
							+ e.getMessage(), e);
		}
		return cDProfileList;
	}

	/**
	 * Returns Column Data Profile Overall Statistics
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public JSONArray getColumnDataProfileOverallStatistics(int objectId, String objectType) {
		JSONArray jsonObjectArray = new JSONArray();
		try {
			// getDataProfileStatistics already catches its own errors. A null result from it fails
			// on the first getter here and leaves the array empty.
			DataProfilingStatistics dataProfilingStatistics = getDataProfileStatistics(objectId,objectType);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "DQSCORE_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqScore());
			jsonObject.put("OBJECT_NAME", "DQ Score");
			// The score id is sent as a string under both keys.
			jsonObject.put("DATAPROFILE_SCORE_ID", dataProfilingStatistics.getDataProfileScoreId()+"");
			jsonObject.put("id", dataProfilingStatistics.getDataProfileScoreId()+"");
			jsonObjectArray.put(jsonObject);
			// Table counts are added only for environments, between the DQ score and the column
			// counts. For a table or column the array holds six entries, and for an environment
			// eight.
			if(AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectType)){
				jsonObject = new JSONObject();
				jsonObject.put("OBJECT_ID", "TOTAL_TABLES");
				jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalTables());
				jsonObject.put("OBJECT_NAME", "Total Tables");
				jsonObjectArray.put(jsonObject);
				jsonObject = new JSONObject();
				jsonObject.put("OBJECT_ID", "TOTAL_PROFILING_TABLES");
				jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqProfiledTables());
				jsonObject.put("OBJECT_NAME", "Profiled Tables");
				jsonObjectArray.put(jsonObject);
			}
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_COLUMNS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalColumns());
			jsonObject.put("OBJECT_NAME", "Total Columns");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_PROFILING_COLUMNS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqProfiledColumns());
			jsonObject.put("OBJECT_NAME", "Profiled Columns");
			jsonObjectArray.put(jsonObject);
			
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_ROWS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalRows());
			jsonObject.put("OBJECT_NAME", "Total Rows");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "UNIQUE_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getUniqueValues());
			jsonObject.put("OBJECT_NAME", "Unique Values");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "NULL_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getNullValues());
			jsonObject.put("OBJECT_NAME", "Nulls");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "REPEATED_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getRepeatedValues());
			jsonObject.put("OBJECT_NAME", "Repeated Values");
			jsonObjectArray.put(jsonObject);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfileOverallStatistics "
							+ e.getMessage(), e);
		}
		return jsonObjectArray;
	}
	
	/**
	 * Returns Data profile Statistics on Environment and table
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public DataProfilingStatistics getDataProfileStatistics(int objectId, String objectType){
		// On failure an empty statistics object is returned, so callers never get null from a
		// thrown error.
		DataProfilingStatistics dataProfilingStatistics = new DataProfilingStatistics();
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			dataProfilingStatistics = mor.fetchDataProfileStatistics(objectId,objectType);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getDataProfileStatistics "
							+ e.getMessage(), e);
		}
		return dataProfilingStatistics;
	}
	
	/**
	 * Returns Column Data profile Patterns
	 * @param objectId
	 * @param objectType
	 * @param patternType
	 * @return
	 */
	public List<ColumnDataProfilePattern> getColumnDataProfilePatterns(int objectId, String objectType, int patternType) {
		// Stays null when loading fails, so callers must handle null as well as an empty list.
		List<ColumnDataProfilePattern> dataProfilePatternList = null;
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			List<Integer> columnIds =new ArrayList<Integer>();
			// For any object type other than table or column, an empty id list is passed on.
			if(AMMObjectTypes.SM_TABLE_ID.equals(objectType)){
				columnIds = mor.fetchTableColumnIds(objectId);
			}else if(AMMObjectTypes.SM_COLUMN_ID.equals(objectType)){
				columnIds.add(objectId);
			}
			dataProfilePatternList = mor.fetchPatterns(columnIds,patternType, null);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfilePatterns "
							+ e.getMessage(), e);
		}
		return dataProfilePatternList;
	}
	
	/**
	 * Submits Data profile job if all the conditions are satisfied
	 * @param dataProfileJobRequest
	 * @return
	 */
	public RequestStatus doDataProfile(DataProfileJobRequest dataProfileJobRequest) throws Exception {
		// Nothing is written unless validation passes.
		RequestStatus requestStatus = validateDataProfileRequest(dataProfileJobRequest);
		if(requestStatus.isRequestSuccess()){
			Map<String, String> submitMap = new HashMap<String, String>();
			submitMap.put("jobName", dataProfileJobRequest.getJobName());
			submitMap.put("objectTypeId", AMMObjectTypes.SM_TABLE_ID);
			// Submitted as a one-time job with notification on.
			submitMap.put("period", "once");
			submitMap.put("notifyMe", "1");
			submitMap.put("STM_ID", dataProfileJobRequest.getTableId()+"");
			submitMap.put("userId", dataProfileJobRequest.getUserId());
			// The scheduled time is produced with the same pattern that is sent under "format", so
			// the scheduler can parse it back.
			submitMap.put("scheduledDateTime", CommonDao.getCurrentDateByFormat("MM-dd-yyyy HH:mm:ss",50));
			submitMap.put("lastModifiedDateTime", "");
			submitMap.put("format", "MM-dd-yyyy HH:mm:ss");
			submitMap.put("jobRequestJSON",new ObjectMapper().writeValueAsString(dataProfileJobRequest));
			List<DBColumn> jobRequestColumns = new ArrayList<DBColumn>();
			// Each requested column gets a job row starting in the WAITING state with the current
			// time as its start date.
			dataProfileJobRequest.getColumnIds().forEach(v -> {
				DBColumn jobRequestColumn = new DBColumn();
				jobRequestColumn.setSTCMId(v);
				jobRequestColumn.setDataProfileJobState("WAITING");
				jobRequestColumn.setIncludeInDataProfile("Y");
				jobRequestColumn.setDataProfileStartDate(Calendar.getInstance());
				jobRequestColumns.add(jobRequestColumn);
			});
			// Columns are marked WAITING before old profiles are deleted and before the job is
			// scheduled. Any later step that fails reaches the rollback below.
			requestStatus = updateDataProfileJobDetails(jobRequestColumns,dataProfileJobRequest.getUserId());
			if(requestStatus.isRequestSuccess()){
				// Existing profiles of the requested columns are removed so the new run does not
				// mix with earlier results.
				requestStatus = deleteColumnDataProfile(dataProfileJobRequest.getColumnIds());
			}
			if(requestStatus.isRequestSuccess()){
				requestStatus = new ChangeAuditLogger().logScheduledJob(submitMap);
			}
			// If marking, deleting or scheduling fails, every requested column is set to FAILED
			// and excluded from profiling. The result of this second update is ignored, so the
			// caller always gets the status of the step that failed.
			if(!requestStatus.isRequestSuccess()){
				jobRequestColumns.stream().forEach(v -> {
					v.setDataProfileJobState("FAILED");
					v.setIncludeInDataProfile("N");
					v.setDataProfileJobFailReason("Error while scheduling Data profile job");
				});
				updateDataProfileJobDetails(jobRequestColumns,dataProfileJobRequest.getUserId());
			}
		}
		return requestStatus;
	}
	
	/**
	 * Validates and return status for data profile job request
	 * @param dataProfileJobRequest
	 * @return
	 */
	public RequestStatus validateDataProfileRequest(DataProfileJobRequest dataProfileJobRequest) throws Exception {
		RequestStatus requestStatus;
		// A duplicate job name is checked in the job group used for table jobs, because
		// doDataProfile always submits with the table object type.
		boolean keyExists = SparkPropertiesRegistrar.scheduler.checkExists(new JobKey(dataProfileJobRequest.getJobName(),
				ApplicationUtil.ammJobGroupDecider(AMMObjectTypes.SM_TABLE_ID)));
		if(keyExists){
			return new RequestStatus(false, dataProfileJobRequest.getJobName()+" already exists");
		}
		// A null or empty column list is rejected before the running check, so isColumnsInRunning
		// never receives an empty list from here.
		if(dataProfileJobRequest.getColumnIds() ==null || dataProfileJobRequest.getColumnIds().isEmpty()){
			return new RequestStatus(false, "Atleast one Column required for Data profiling");
		}
		// The rejected column ids are attached to the status so the caller can show which request
		// was refused.
		if(isColumnsInRunning(dataProfileJobRequest.getColumnIds())){
			requestStatus =new RequestStatus(false, "Columns  are already in Running");
			requestStatus.setUserObject(dataProfileJobRequest.getColumnIds());
			return requestStatus;
		}
		return new RequestStatus(true);
	}

	public boolean isColumnsInRunning(List<Integer> columnIds) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.isAnyColumnRunning(columnIds);
	}

	/**
	 * Updates job details for super table column
	 * @param columns
	 * @param userId
	 * @return
	 */
	public RequestStatus updateDataProfileJobDetails(
			List<DBColumn> columns,String userId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.updateJobDetails(columns,userId);
	}

	/**
	 * Returns table information for given super table identifier
	 * @param tableId
	 * @return
	 */
	public TablesVo getTableInfoById(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableInfo(tableId);
	}

	/**
	 * Sets environment visibility
	 * @param environmentId
	 * @param isVisible
	 * @return
	 */
	public RequestStatus toggleEnvironmentVisibility(String environmentId,String isVisible) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.setEnvironmentVisibility(environmentId,isVisible);
	}

	/**
	 * Returns Environment or Table Data Profiling summary. 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public EnvironmentDataProfilingSummary getDataProfilingSummary(int objectId,String objectType){
		EnvironmentDataProfilingSummary environmentDataProfilingSummary = new EnvironmentDataProfilingSummary();
		try{
			// Object types are compared ignoring case here, unlike the exact equals used elsewhere
			// in this class.
			if(AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(objectType)){
				environmentDataProfilingSummary = getEnvironmentDataProfilingSummary(objectId);
				SMEnvironment sMEnvironment =getEnvironmentById(objectId);
				environmentDataProfilingSummary.setSceId(sMEnvironment.getEnvironmentId());
				environmentDataProfilingSummary.setSceName(sMEnvironment.getSystemEnvironmentName());
				environmentDataProfilingSummary.setSystemName(sMEnvironment.getSystemName());
				environmentDataProfilingSummary.setSystemId(sMEnvironment.getSystemId());
			}else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objectType)){
				TableDataProfilingSummary tableDataProfilingSummary = getTableDataProfilingSummary(objectId);
				TablesVo tablevo = getTableInfoById(objectId);
				environmentDataProfilingSummary.setSceName(tablevo.getEnvName());
				environmentDataProfilingSummary.setSystemName(tablevo.getSystemName());
				tableDataProfilingSummary.setTableName(tablevo.getTableName());
				// A table summary is wrapped as the only entry of a fixed-size list.
				List<TableDataProfilingSummary> tables =  Arrays.asList(tableDataProfilingSummary);
				environmentDataProfilingSummary.setTables(tables);
			}
			// Statistics are attached for every object type, including ones matched by neither
			// branch above.
			environmentDataProfilingSummary.setDataProfilingStatistics(getDataProfileStatistics(objectId,objectType));
		}catch(Exception e){
			logger.log(Priority.ERROR, "Exception while executing getDataProfilingSummary "+e.getMessage(),e);
		}
		return environmentDataProfilingSummary;
	}

	/**
	 * Returns Environment Data Profiling Summary Information
	 * @param environmentId
	 * @return
	 */
	public EnvironmentDataProfilingSummary getEnvironmentDataProfilingSummary(
			int environmentId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchEnvironmentProfilingSummary(environmentId);
	}

	/**
	 * Returns Table Data Profiling Summary Information
	 * @param tableId
	 * @return
	 */
	public TableDataProfilingSummary getTableDataProfilingSummary(int tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableProfilingSummary(tableId);
	}

	/**
	 * Invoked to update metadata dq score for any column,table or Environment
	 * @param dQscoreId
	 * @param metaDataDQSecore
	 * @param userId
	 * @param userName
	 * @param apiLocation
	 * @return RequestStatus
	 */
	public RequestStatus updateMetadataDQScore(String dQscoreId,
			String metaDataDQSecore, String userId, String userName,
			String apiLocation) {
		RequestStatus requestStatus;
		ColumnIndexResolver mor = new ColumnIndexResolver();
		requestStatus = mor.updateMetadataScore(dQscoreId, metaDataDQSecore, userId, userName, apiLocation);
		// The notification runs only after the score is stored. Both strings must parse as int,
		// otherwise NumberFormatException is thrown after the update has already succeeded.
		if(requestStatus.isRequestSuccess()){
			WorkflowNotifier wd  = new WorkflowNotifier();
			wd.notifyNodeAction(Integer.parseInt(dQscoreId), Integer.parseInt(metaDataDQSecore), WorkflowNode.ActionPerformed.UPDATED, null, false);
		}
		return requestStatus;
	}

	/**
	 * Returns Environment Sensitive Data Statistics
	 * @param environmentId
	 * @param label
	 * @return
	 */
	public JSONArray getSensitiveDataStatisticsByEnvironment(
			String environmentId, String label) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchSensitiveStatistics(environmentId,label);
	}

	/**
	 * Returns columns Data profile Pattern details.
	 * @param tableId
	 * @return
	 */
	public TableDataProfilingSummary getColumnDataProfilePatternsByTable(
			int tableId) {
		// On failure an empty summary without columns is returned.
		TableDataProfilingSummary tableDataProfilingSummary = new TableDataProfilingSummary();
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			tableDataProfilingSummary.setColumns(mor.fetchTableColumns(tableId));
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfilePatternsByTable "
							+ e.getMessage(), e);
		}
		return tableDataProfilingSummary;
	}

	/**
	 * Copies data profile from source columns TO target columns
	 * Key of the given map is source super table column identifier
	 * value of the given map is target super table column identifier
	 * @param columnMap
	 * @return
	 */
	public RequestStatus copyColumnDataProfiles(HashMap<Integer, Integer> columnMap,int environmentId) {
		// Key is the source column id, value the target column id.
		RequestStatus requestStatus = new RequestStatus();
		ColumnIndexResolver mor = new ColumnIndexResolver();
		List<ColumnDataProfile> cdpList = mor.fetchColumnProfiles(environmentId);
		// With no profiles in the environment, nothing is saved and patterns are not copied
		// either; the default status is returned.
		if(!cdpList.isEmpty()){
			cdpList.stream().forEach(v->{
				// Profiles whose column id is not a key of columnMap are saved again with their
				// original id.
				if(columnMap.containsKey(v.getStcmId())){
					v.setStcmId(columnMap.get(v.getStcmId()));
				}
			});
			// When patterns exist, requestStatus is overwritten by the pattern save, so the
			// returned status reflects only the last save performed.
			requestStatus = mor.saveColumnProfiles(cdpList);
			// pattern types 1 and 2 are both copied
			List<ColumnDataProfilePattern> pattenList = mor.fetchPatterns(new ArrayList<>(columnMap.keySet()), 1, null);
			List<ColumnDataProfilePattern> pattenList2 = mor.fetchPatterns(new ArrayList<>(columnMap.keySet()), 2, null);
			List<ColumnDataProfilePattern> mainPatternList = new ArrayList<>();
			mainPatternList.addAll(pattenList);
			mainPatternList.addAll(pattenList2);
			if(!mainPatternList.isEmpty()){
				mainPatternList.stream().forEach(v -> {
					if(columnMap.containsKey(v.getStcmId())){
						v.setStcmId(columnMap.get(v.getStcmId()));
					}
				});
				requestStatus = mor.saveColumnPatterns(mainPatternList);
			}
		}
		return requestStatus;
	}

	public List<Integer> getRunningJobColumns(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchRunningJobColumns(tableId);
	}

	public List<Integer> getColumnIds(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnIds(tableId);
	}
	
	/**
	 * Returns lineage nodes and properties for the selected node.
	 * operationType: 0 environment, 1 table, 2 column.
	 * measureId: 1 sources, 2 targets, 3 both.
	 */
	public JSONObject getLineageDetailsOnSelectedNode(String systemKey ,String envKey ,String tableKey ,
			int operationType , int measureId    , String userId){

		JSONObject response = new JSONObject();
		try{	
			// A fresh 9-character request id scopes the permissions registered for userDetails to
			// this lineage call. It is released after the switch.
			String requestId = ApplicationUtil.generateRandomString(9);
			PermissionChecker.registerPermissions(requestId, userDetails);

			LineageUtil lutil = new LineageUtil(requestId);				
				JSONArray lineageList = new JSONArray();										
				// "list" and "properties" are added to the response before they are filled. An
				// operationType outside 0 to 2, or a measureId outside 1 to 3, leaves them empty.
				response.put("list", lineageList);					
				Map<String, Object> properties = new LinkedHashMap<String, Object>();
				response.put("properties", properties);
				
				switch (operationType) {
				case 0:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMEnvironment> environmentsList = null;	
						
						try {
							switch (measureId) {
							case 1:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.SOURCE, systemKey, userId);
								break;
							case 2:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.TARGET, systemKey, userId);
								break;
							case 3:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.BOTH, systemKey, userId);
								break;
							}
						} catch (Exception e) {							
							logger.log(Priority.ERROR, "No Lineage Exists",e);						
						}
						if (environmentsList!=null && !environmentsList.isEmpty()){										
							for (int i = 0; i < environmentsList.size(); i++) {
								JSONObject list = new JSONObject();
								SMEnvironment environment = environmentsList.get(i);	
								list.put("SYSTEM_NAME", environment.getSystemName());
								list.put("ENVIRONMENT_NAME", environment.getSystemEnvironmentName());
								list.put("SCE_ID", environment.getSystemEnvironmentId());
								// The key joins system id, system name and environment name, for
								// example 12:Sales:PROD.
								list.put("key", environment.getSystemId()+":"+environment.getSystemName()+":"+environment.getSystemEnvironmentName());
								lineageList.put(list);
							}
						}
							
						if(!ApplicationUtil.isNullOrEmpty(systemKey)){
							PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();
							String sysKey = PassiveArchiveLookup.resolveSystemKey(systemKey);
							SystemDetailsVO details = null;
							if (!ApplicationUtil.isNullOrEmpty(sysKey)) {
								details = passiveArchiveLookup.fetchSystemVo(sysKey).getSystemDetailsVO();											
							}
							 // Without system details, the id falls back to "0", the name falls
							 // back to the given systemKey, and the other fields are empty.
							 properties.put("System Id",details==null?"0":details.getSystemId() );
							 properties.put("System Name",details==null?systemKey:details.getSystemName() );
							 properties.put("Primary Move Type", details==null?"":details.getSrcToTargetMoveType());
							 properties.put("Business Purpose", details==null?"":details.getBusinessPurpose());
							 properties.put("Data Steward", details==null?"":details.getDataStewardName());
						}									
												
						break;		
					}
					break;
					
				case 1:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMTable> tableList = null;	
						
						try {
							switch (measureId) {
							case 1:
								tableList = lutil.getTables(APIConstants.EndPointType.SOURCE, systemKey, envKey, userId);
								break;
							case 2:
								tableList = lutil.getTables(APIConstants.EndPointType.TARGET, systemKey, envKey, userId);
								break;
							case 3:
								tableList = lutil.getTables(APIConstants.EndPointType.BOTH, systemKey, envKey, userId);
								break;
							}
						} catch (Exception e) {							
							logger.log(Priority.ERROR, "No Lineage Exists",e);						
						}
						if (tableList!=null && !tableList.isEmpty()){										
							for (int i = 0; i < tableList.size(); i++) {
								JSONObject list = new JSONObject();
								SMTable table = tableList.get(i);	
								list.put("SYSTEM_NAME", table.getSystemName());
								list.put("ENVIRONMENT_NAME", table.getSystemEnvironmentName());
								list.put("TABLE_NAME", table.getTableName());
								list.put("STM_ID", table.getTableId());
								list.put("key", table.getSystemId()+":"+table.getSystemName()+":"+table.getSystemEnvironmentName()+":"+table.getTableName());
								lineageList.put(list);
							}
						}
							
						if(!ApplicationUtil.isNullOrEmpty(envKey)){
							PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();
							// The environment is looked up by the resolved system key, which must
							// parse as int, together with the environment name.
							String sysKey = PassiveArchiveLookup.resolveSystemKey(systemKey);

							SMEnvironment details = null;
							if (!ApplicationUtil.isNullOrEmpty(sysKey)) {
								ColumnIndexResolver resolver = new ColumnIndexResolver();
								details = resolver.fetchEnvironmentByName(Integer.parseInt(sysKey),envKey);											
							}
							 properties.put("envId",details==null?"0":details.getEnvironmentId()+"" );
							 // A null name from the lookup falls back to the key that was passed
							 // in, the same as when no environment is found.
							 properties.put("System Name",details==null?systemKey:details.getSystemName()==null?systemKey:details.getSystemName() );
							 properties.put("Environment Name", details==null?envKey:details.getSystemEnvironmentName()==null?envKey:details.getSystemEnvironmentName());
							 properties.put("Environment Type", details==null?"":details.getDatabaseType());
							 properties.put("Indended Use Description", details==null?"":details.getIntendedUseDescription());
						}								
																						
						break;			
					}
					break;
					
				case 2:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMColumn> columnList = null;
						
						// Unlike the environment and table levels, a failed column lookup is not
						// caught here. It reaches the outer catch, and the response is returned
						// with whatever was added so far.
						switch (measureId) {
						case 1:
							columnList = lutil.getColumns(APIConstants.EndPointType.SOURCE, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						case 2:
						
							columnList = lutil.getColumns(APIConstants.EndPointType.TARGET, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						case 3:
						
							columnList = lutil.getColumns(APIConstants.EndPointType.BOTH, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						}
						if (columnList!=null && !columnList.isEmpty()){										
							for (int i = 0; i < columnList.size(); i++) {
								JSONObject list = new JSONObject();
								SMColumn column = columnList.get(i);	
								list.put("SYSTEM_NAME", column.getSystemName());
								list.put("ENVIRONMENT_NAME", column.getEnvironmentName());
								list.put("TABLE_NAME", column.getTableName());
								list.put("COLUMN_NAME", column.getColumnName());
								// The column key has no system id, unlike the environment and
								// table keys: system:environment:table:column.
								list.put("key", column.getSystemName()+":"+column.getEnvironmentName()+":"+column.getTableName()+":"+column.getColumnName());
								lineageList.put(list);
							}
						}
																														
						break;				
					}
					break;
				}					
				PermissionChecker.releasePermissions(requestId);
			}catch (Exception e) {
			logger.log(Priority.ERROR, "Exception while executing getLineageDetailsOnSelectedNode", e);		
		}

		return response;
	}

	public List<Environment> getEnvBySysId(String systemId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchEnvironmentsBySystem(systemId);
	}
	
	public List<Environment> getTablesByEnvId(String environmentId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTablesByEnvironment(environmentId);
	}
	
	public List<Environment> getColumnsByTableId(String tableId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnsByTableId(tableId);
	}
	
	
	public SMTable getTableById(Long tableId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableById(tableId);
	}
	

	
	
	public SMColumn getColumnById(int columnId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnById(columnId);
	}
	


}
