package com.brivonix.systemmanager.util;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ImpactAnalysisVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.PassiveArchiveLookup;
import unnamed.ColumnIndexResolver;

/**
 * Thin wrapper over ColumnIndexResolver. Each method builds a new resolver per call, logs any
 * failure and returns an empty default (empty list or map, new value object, or ""). Callers
 * therefore cannot tell a failed lookup from one with no results.
 */
public class SystemEnvironmentHelper {

	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);

	private UserDetails userDetails;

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
	public List<Map<String, String>> getTableUserDefinedFields(final ApplicationSettingsVO applicationSettingsVO,
			final TablesVo tablesVo) {
		final List<Map<String, String>> list = new ArrayList<>();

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

		list.add(map1);
		list.add(map2);

		return list;
	}

	/**
	 * Same two-map split as getTableUserDefinedFields but driven by the column flex-field flags.
	 * Here values are stored as returned, so an entry may hold null.
	 */
	public List<Map<String, String>> getColumnUserDefinedFields(final ApplicationSettingsVO applicationSettingsVO,
			final TableColumnVo tableColumnVo) {

		final List<Map<String, String>> list = new ArrayList<>();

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

		list.add(map1);
		list.add(map2);

		return list;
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
	
}
