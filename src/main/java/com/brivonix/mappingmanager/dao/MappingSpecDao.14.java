package com.brivonix.mappingmanager.dao;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.util.ADSConnectionPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;

/**
 * Reads mapping specification rows through the pooled ADS connection. compareMaps splits the rows
 * of one comparison query into four named lists.
 */
public class MappingSpecDao {
    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

    private static HashMap cache = new HashMap();

    /**
     * Compares two mapping specifications by their ids and returns the lists "changed",
     * "onlyinsource", "onlyintarget" and "notchanged", always in that order. Each query row adds
     * one object to its list, except rows in "changed", which add two. For example, 3 changed
     * rows, 1 source-only row and 5 unchanged rows give list sizes 6, 1, 0 and 5. Neither id may
     * be null. Any failure is thrown, and no partial result is returned.
     */
    public Map<String, List<MappingSpecificationVo>> compareMaps(Integer mapIdOne,
                                                                 Integer mapIdTwo) {
        try {
            // These are declared before the inner try and start as null so the finally block can
            // hand back whatever was opened. If getConnection or prepareStatement fails, some of
            // them are still null when release runs.
            Connection con = null;
            ResultSet rs = null;
            PreparedStatement ps = null;
            MappingSpecificationVo specVo;
            // LinkedHashMap keeps the four keys in the order they are put below, so callers that
            // iterate see the buckets in that order.
            Map<String, List<MappingSpecificationVo>> map =
                new LinkedHashMap<String, List<MappingSpecificationVo>>();

            try {
                con = ADSConnectionPool.getConnection();
                // All four keys are put before any row is read, so map.get on these names never
                // returns null inside the loop. With an empty result the caller still gets all
                // four keys, each with an empty list.
                map.put("changed", new ArrayList<MappingSpecificationVo>());
                map.put("onlyinsource", new ArrayList<MappingSpecificationVo>());
                map.put("onlyintarget", new ArrayList<MappingSpecificationVo>());
                map.put("notchanged", new ArrayList<MappingSpecificationVo>());

                // The SQL text is loaded by resource key rather than written here. Every column
                // label read below (V1_*, V2_*, *_CHANGED, ROW_CHANGED) must exist in that query.
                // Reading a missing label throws SQLException, which turns into a DaoException.
                String sql = SqlResourceLoader.getQuery("com.brivonix.report.modules.mappingcomparision.comparetoqueryformerge");

                ps = con.prepareStatement(sql);
                // The query takes four placeholders that alternate between the first and second
                // id. If the query text reorders its placeholders, these four calls must follow.
                // Passing a null Integer fails on unboxing with a NullPointerException. That is
                // not an SQLException, so it skips the log and DaoException below and goes
                // straight to the outer catch.
                ps.setInt(1, mapIdOne);
                ps.setInt(2, mapIdTwo);
                ps.setInt(3, mapIdOne);
                ps.setInt(4, mapIdTwo);
                rs = ps.executeQuery();

                // Rows are read one at a time, and each row is classified on its own. Nothing here
                // pairs or merges two different rows.
                while (rs.next()) {
                    // A fresh object is made for every row because it goes into one of the lists.
                    // Reusing it across rows would make several entries point at the same object.
                    specVo = new MappingSpecificationVo();

                    // The "NO CHANGE" constant is on the left, so a null ROW_CHANGED does not
                    // throw; it simply fails the test. Such a row goes to the else branch and is
                    // classified by which map version is null.
                    if ("NO CHANGE".equalsIgnoreCase(rs.getString("ROW_CHANGED"))) {
                        // An unchanged row is filled only from the V2 columns. None of the
                        // *Changed flags are set here, so they keep whatever the object starts
                        // with.
                        specVo.setProjName(rs.getString("V2_PROJ_NAME"));
                        // Subject hierarchy is the one field turned from null into an empty
                        // string. Every other field keeps null when its column is null.
                        specVo.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                        specVo.setMapName(rs.getString("V2_MAP_NAME"));
                        specVo.setMapversion(rs.getString("V2_MAP_VERSION"));
                        specVo.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                        specVo.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                        specVo.setSourceTable(rs.getString("V2_SRC_TBL"));
                        specVo.setSourceColumn(rs.getString("V2_SRC_COL"));
                        specVo.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                        specVo.setSrcColLength(rs.getString("V2_SRC_LEN"));
                        specVo.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                        specVo.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                        specVo.setSrcColDef(rs.getString("V2_SRC_DEF"));
                        specVo.setSrcColComments(rs.getString("V2_SRC_COMM"));
                        specVo.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                        specVo.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                        specVo.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                        specVo.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                        specVo.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                        specVo.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                        specVo.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                        specVo.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                        specVo.setTargetTable(rs.getString("V2_TGT_TBL"));
                        specVo.setTargetColumn(rs.getString("V2_TGT_COL"));
                        specVo.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                        specVo.setTgtColLength(rs.getString("V2_TGT_LEN"));
                        specVo.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                        specVo.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                        specVo.setTgtColDef(rs.getString("V2_TGT_DEF"));
                        specVo.setTgtColComments(rs.getString("V2_TGT_COMM"));
                        specVo.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                        specVo.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                        specVo.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                        specVo.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                        specVo.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                        specVo.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                        specVo.setBusinessRule(rs.getString("V2_BR"));
                        specVo.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                        specVo.setLookUpColumn(rs.getString("V2_LKP_CON"));
                        specVo.setLookUp(rs.getString("V2_LKP_ON"));
                        specVo.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                        specVo.setUserDefin1(rs.getString("V2_UD1"));
                        specVo.setUserDefin2(rs.getString("V2_UD2"));
                        specVo.setUserDefin3(rs.getString("V2_UD3"));
                        specVo.setUserDefin4(rs.getString("V2_UD4"));
                        specVo.setUserDefin5(rs.getString("V2_UD5"));
                        specVo.setUserDefin6(rs.getString("V2_UD6"));
                        specVo.setUserDefin7(rs.getString("V2_UD7"));
                        specVo.setUserDefin8(rs.getString("V2_UD8"));
                        specVo.setUserDefin9(rs.getString("V2_UD9"));
                        specVo.setUserDefin10(rs.getString("V2_UD10"));
                        specVo.setUserDefin11(rs.getString("V2_UD11"));
                        specVo.setUserDefin12(rs.getString("V2_UD12"));
                        specVo.setUserDefin13(rs.getString("V2_UD13"));
                        specVo.setUserDefin14(rs.getString("V2_UD14"));
                        specVo.setUserDefin15(rs.getString("V2_UD15"));
                        specVo.setUserDefin16(rs.getString("V2_UD16"));
                        specVo.setUserDefin17(rs.getString("V2_UD17"));
                        specVo.setUserDefin18(rs.getString("V2_UD18"));
                        specVo.setUserDefin19(rs.getString("V2_UD19"));
                        specVo.setUserDefin20(rs.getString("V2_UD20"));
                        specVo.setUserDefin21(rs.getString("V2_UD21"));
                        specVo.setUserDefin22(rs.getString("V2_UD22"));
                        specVo.setUserDefin23(rs.getString("V2_UD23"));
                        specVo.setUserDefin24(rs.getString("V2_UD24"));
                        specVo.setUserDefin25(rs.getString("V2_UD25"));
                        specVo.setUserDefin26(rs.getString("V2_UD26"));
                        specVo.setUserDefin27(rs.getString("V2_UD27"));
                        specVo.setUserDefin28(rs.getString("V2_UD28"));
                        specVo.setUserDefin29(rs.getString("V2_UD29"));
                        specVo.setUserDefin30(rs.getString("V2_UD30"));
                        specVo.setUserDefin31(rs.getString("V2_UD31"));
                        specVo.setUserDefin32(rs.getString("V2_UD32"));
                        specVo.setUserDefin33(rs.getString("V2_UD33"));
                        specVo.setUserDefin34(rs.getString("V2_UD34"));
                        specVo.setUserDefin35(rs.getString("V2_UD35"));
                        specVo.setUserDefin36(rs.getString("V2_UD36"));
                        specVo.setUserDefin37(rs.getString("V2_UD37"));
                        specVo.setUserDefin38(rs.getString("V2_UD38"));
                        specVo.setUserDefin39(rs.getString("V2_UD39"));
                        specVo.setUserDefin40(rs.getString("V2_UD40"));
                        specVo.setUserDefin41(rs.getString("V2_UD41"));
                        specVo.setUserDefin42(rs.getString("V2_UD42"));
                        specVo.setUserDefin43(rs.getString("V2_UD43"));
                        specVo.setUserDefin44(rs.getString("V2_UD44"));
                        specVo.setUserDefin45(rs.getString("V2_UD45"));
                        specVo.setUserDefin46(rs.getString("V2_UD46"));
                        specVo.setUserDefin47(rs.getString("V2_UD47"));
                        specVo.setUserDefin48(rs.getString("V2_UD48"));
                        specVo.setUserDefin49(rs.getString("V2_UD49"));
                        specVo.setUserDefin50(rs.getString("V2_UD50"));
                        specVo.setMapSpecRowComments(rs.getString("V2_MSRC"));
                        // The sequence id is kept as the string the driver returns for that
                        // column.
                        specVo.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                        // Unchanged rows add a single object, built from the V2 side only.
                        map.get("notchanged").add(specVo);
                    } else {
                        // Every other row first takes its values from the V1 side, even if that
                        // side turns out to be absent. The V2 checks below decide which values are
                        // kept.
                        specVo.setProjName(rs.getString("V1_PROJ_NAME"));
                        specVo.setSubjecthierarchy(rs.getString("V1_SUBJECT_HIERARCHY")==null?"":rs.getString("V1_SUBJECT_HIERARCHY"));
                        specVo.setMapName(rs.getString("V1_MAP_NAME"));
                        specVo.setMapversion(rs.getString("V1_MAP_VERSION"));
                        specVo.setSrcSystemName(rs.getString("V1_SRC_SYS"));
                        // Each flag is true unless its comparison column equals "NO CHANGE",
                        // ignoring case. A null comparison column therefore marks the field as
                        // changed. The same rule applies to every *_CHANGED column below.
                        specVo.setSrcSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SYS_CHANGED")));
                        specVo.setSrcEnvName(rs.getString("V1_SRC_ENV"));
                        specVo.setSrcEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_ENV_CHANGED")));
                        specVo.setSourceTable(rs.getString("V1_SRC_TBL"));
                        specVo.setSourceTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TBL_CHANGED")));
                        specVo.setSourceColumn(rs.getString("V1_SRC_COL"));
                        specVo.setSourceColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COL_CHANGED")));
                        specVo.setSrcColDataType(rs.getString("V1_SRC_DATATYPE"));
                        specVo.setSrcColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DATATYPE_CHANGED")));
                        specVo.setSrcColLength(rs.getString("V1_SRC_LEN"));
                        specVo.setSrcColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LEN_CHANGED")));
                        specVo.setSrcColPrecision(rs.getString("V1_SRC_PRSCN"));
                        specVo.setSrcColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_PRSCN_CHANGED")));
                        specVo.setSrcColScale(rs.getString("V1_SRC_SCALE"));
                        specVo.setSrcColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SCALE_CHANGED")));
                        specVo.setSrcColDef(rs.getString("V1_SRC_DEF"));
                        specVo.setSrcColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DEF_CHANGED")));
                        specVo.setSrcColComments(rs.getString("V1_SRC_COMM"));
                        specVo.setSrcColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COMM_CHANGED")));
                        specVo.setSrcLogColName(rs.getString("V1_SRC_LOG_COLNAME"));
                        specVo.setSrcLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LOG_COLNAME_CHANGED")));
                        specVo.setSrcTableClass(rs.getString("V1_SRC_TABLE_CLASS"));
                        specVo.setSrcTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_CLASS_CHANGED")));
                        specVo.setSrcColumnClass(rs.getString("V1_SRC_COLUMN_CLASS"));
                        specVo.setSrcColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_CLASS_CHANGED")));
                        specVo.setSrcBusKeyFlag(rs.getString("V1_SRC_BUSINESS_KEY_FLAG"));
                        specVo.setSrcBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_BUSINESS_KEY_FLAG_CHANGED")));
                        specVo.setSrcTableAlias(rs.getString("V1_SRC_TABLE_ALIAS"));
                        specVo.setSrcTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_ALIAS_CHANGED")));
                        specVo.setSrcColumnAlias(rs.getString("V1_SRC_COLUMN_ALIAS"));
                        specVo.setSrcColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_ALIAS_CHANGED")));
                        specVo.setTgtSystemName(rs.getString("V1_TGT_SYS"));
                        specVo.setTgtSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SYS_CHANGED")));
                        specVo.setTgtEnvName(rs.getString("V1_TGT_ENV"));
                        specVo.setTgtEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_ENV_CHANGED")));
                        specVo.setTargetTable(rs.getString("V1_TGT_TBL"));
                        specVo.setTargetTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TBL_CHANGED")));
                        specVo.setTargetColumn(rs.getString("V1_TGT_COL"));
                        specVo.setTargetColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COL_CHANGED")));
                        // The target table class, column class, business key flag and aliases are
                        // set before the target datatype here, unlike the other branches. Each
                        // setter writes its own field, so the order does not change the result.
                        specVo.setTgtTableClass(rs.getString("V1_TGT_TABLE_CLASS"));
                        specVo.setTgtTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_CLASS_CHANGED")));
                        specVo.setTgtColumnClass(rs.getString("V1_TGT_COLUMN_CLASS"));
                        specVo.setTgtColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_CLASS_CHANGED")));
                        specVo.setTgtBusKeyFlag(rs.getString("V1_TGT_BUSINESS_KEY_FLAG"));
                        specVo.setTgtBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_BUSINESS_KEY_FLAG_CHANGED")));
                        specVo.setTgtTableAlias(rs.getString("V1_TGT_TABLE_ALIAS"));
                        specVo.setTgtTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_ALIAS_CHANGED")));
                        specVo.setTgtColumnAlias(rs.getString("V1_TGT_COLUMN_ALIAS"));
                        specVo.setTgtColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_ALIAS_CHANGED")));
                        specVo.setTgtColDataType(rs.getString("V1_TGT_DATATYPE"));
                        specVo.setTgtColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DATATYPE_CHANGED")));
                        specVo.setTgtColLength(rs.getString("V1_TGT_LEN"));
                        specVo.setTgtColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LEN_CHANGED")));
                        specVo.setTgtColPrecision(rs.getString("V1_TGT_PRSCN"));
                        specVo.setTgtColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_PRSCN_CHANGED")));
                        specVo.setTgtColScale(rs.getString("V1_TGT_SCALE"));
                        specVo.setTgtColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SCALE_CHANGED")));
                        specVo.setTgtColDef(rs.getString("V1_TGT_DEF"));
                        specVo.setTgtColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DEF_CHANGED")));
                        specVo.setTgtColComments(rs.getString("V1_TGT_COMM"));
                        specVo.setTgtColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COMM_CHANGED")));
                        specVo.setTgtLogColName(rs.getString("V1_TGT_LOG_COLNAME"));
                        specVo.setTgtLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LOG_COLNAME_CHANGED")));
                        specVo.setBusinessRule(rs.getString("V1_BR"));
                        specVo.setBusinessRuleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("BR_CHANGED")));
                        specVo.setExtnBusRuleTrans(rs.getString("V1_EBR"));
                        specVo.setExtnBusRuleTransChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("EBR_CHANGED")));
                        specVo.setLookUpColumn(rs.getString("V1_LKP_CON"));
                        specVo.setLookUpColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_CON_CHANGED")));
                        specVo.setLookUp(rs.getString("V1_LKP_ON"));
                        specVo.setLookUpChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_ON_CHANGED")));
                        specVo.setTrnsfLookupCondition(rs.getString("V1_LKP_REF"));
                        specVo.setTrnsfLookupConditionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_REF_CHANGED")));
                        specVo.setUserDefin1(rs.getString("V1_UD1"));
                        specVo.setUserDefin1Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD1_CHANGED")));
                        specVo.setUserDefin2(rs.getString("V1_UD2"));
                        specVo.setUserDefin2Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD2_CHANGED")));
                        specVo.setUserDefin3(rs.getString("V1_UD3"));
                        specVo.setUserDefin3Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD3_CHANGED")));
                        specVo.setUserDefin4(rs.getString("V1_UD4"));
                        specVo.setUserDefin4Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD4_CHANGED")));
                        specVo.setUserDefin5(rs.getString("V1_UD5"));
                        specVo.setUserDefin5Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD5_CHANGED")));
                        specVo.setUserDefin6(rs.getString("V1_UD6"));
                        specVo.setUserDefin6Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD6_CHANGED")));
                        specVo.setUserDefin7(rs.getString("V1_UD7"));
                        specVo.setUserDefin7Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD7_CHANGED")));
                        specVo.setUserDefin8(rs.getString("V1_UD8"));
                        specVo.setUserDefin8Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD8_CHANGED")));
                        specVo.setUserDefin9(rs.getString("V1_UD9"));
                        specVo.setUserDefin9Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD9_CHANGED")));
                        specVo.setUserDefin10(rs.getString("V1_UD10"));
                        specVo.setUserDefin10Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD10_CHANGED")));
                        specVo.setUserDefin11(rs.getString("V1_UD11"));
                        specVo.setUserDefin11Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD11_CHANGED")));
                        specVo.setUserDefin12(rs.getString("V1_UD12"));
                        specVo.setUserDefin12Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD12_CHANGED")));
                        specVo.setUserDefin13(rs.getString("V1_UD13"));
                        specVo.setUserDefin13Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD13_CHANGED")));
                        specVo.setUserDefin14(rs.getString("V1_UD14"));
                        specVo.setUserDefin14Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD14_CHANGED")));
                        specVo.setUserDefin15(rs.getString("V1_UD15"));
                        specVo.setUserDefin15Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD15_CHANGED")));
                        specVo.setUserDefin16(rs.getString("V1_UD16"));
                        specVo.setUserDefin16Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD16_CHANGED")));
                        specVo.setUserDefin17(rs.getString("V1_UD17"));
                        specVo.setUserDefin17Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD17_CHANGED")));
                        specVo.setUserDefin18(rs.getString("V1_UD18"));
                        specVo.setUserDefin18Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD18_CHANGED")));
                        specVo.setUserDefin19(rs.getString("V1_UD19"));
                        specVo.setUserDefin19Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD19_CHANGED")));
                        specVo.setUserDefin20(rs.getString("V1_UD20"));
                        specVo.setUserDefin20Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD20_CHANGED")));
                        specVo.setUserDefin21(rs.getString("V1_UD21"));
                        specVo.setUserDefin21Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD21_CHANGED")));
                        specVo.setUserDefin22(rs.getString("V1_UD22"));
                        specVo.setUserDefin22Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD22_CHANGED")));
                        specVo.setUserDefin23(rs.getString("V1_UD23"));
                        specVo.setUserDefin23Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD23_CHANGED")));
                        specVo.setUserDefin24(rs.getString("V1_UD24"));
                        specVo.setUserDefin24Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD24_CHANGED")));
                        specVo.setUserDefin25(rs.getString("V1_UD25"));
                        specVo.setUserDefin25Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD25_CHANGED")));
                        specVo.setUserDefin26(rs.getString("V1_UD26"));
                        specVo.setUserDefin26Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD26_CHANGED")));
                        specVo.setUserDefin27(rs.getString("V1_UD27"));
                        specVo.setUserDefin27Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD27_CHANGED")));
                        specVo.setUserDefin28(rs.getString("V1_UD28"));
                        specVo.setUserDefin28Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD28_CHANGED")));
                        specVo.setUserDefin29(rs.getString("V1_UD29"));
                        specVo.setUserDefin29Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD29_CHANGED")));
                        specVo.setUserDefin30(rs.getString("V1_UD30"));
                        specVo.setUserDefin30Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD30_CHANGED")));
                        specVo.setUserDefin31(rs.getString("V1_UD31"));
                        specVo.setUserDefin31Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD31_CHANGED")));
                        specVo.setUserDefin32(rs.getString("V1_UD32"));
                        specVo.setUserDefin32Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD32_CHANGED")));
                        specVo.setUserDefin33(rs.getString("V1_UD33"));
                        specVo.setUserDefin33Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD33_CHANGED")));
                        specVo.setUserDefin34(rs.getString("V1_UD34"));
                        specVo.setUserDefin34Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD34_CHANGED")));
                        specVo.setUserDefin35(rs.getString("V1_UD35"));
                        specVo.setUserDefin35Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD35_CHANGED")));
                        specVo.setUserDefin36(rs.getString("V1_UD36"));
                        specVo.setUserDefin36Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD36_CHANGED")));
                        specVo.setUserDefin37(rs.getString("V1_UD37"));
                        specVo.setUserDefin37Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD37_CHANGED")));
                        specVo.setUserDefin38(rs.getString("V1_UD38"));
                        specVo.setUserDefin38Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD38_CHANGED")));
                        specVo.setUserDefin39(rs.getString("V1_UD39"));
                        specVo.setUserDefin39Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD39_CHANGED")));
                        specVo.setUserDefin40(rs.getString("V1_UD40"));
                        specVo.setUserDefin40Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD40_CHANGED")));
                        specVo.setUserDefin41(rs.getString("V1_UD41"));
                        specVo.setUserDefin41Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD41_CHANGED")));
                        specVo.setUserDefin42(rs.getString("V1_UD42"));
                        specVo.setUserDefin42Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD42_CHANGED")));
                        specVo.setUserDefin43(rs.getString("V1_UD43"));
                        specVo.setUserDefin43Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD43_CHANGED")));
                        specVo.setUserDefin44(rs.getString("V1_UD44"));
                        specVo.setUserDefin44Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD44_CHANGED")));
                        specVo.setUserDefin45(rs.getString("V1_UD45"));
                        specVo.setUserDefin45Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD45_CHANGED")));
                        specVo.setUserDefin46(rs.getString("V1_UD46"));
                        specVo.setUserDefin46Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD46_CHANGED")));
                        specVo.setUserDefin47(rs.getString("V1_UD47"));
                        specVo.setUserDefin47Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD47_CHANGED")));
                        specVo.setUserDefin48(rs.getString("V1_UD48"));
                        specVo.setUserDefin48Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD48_CHANGED")));
                        specVo.setUserDefin49(rs.getString("V1_UD49"));
                        specVo.setUserDefin49Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD49_CHANGED")));
                        specVo.setUserDefin50(rs.getString("V1_UD50"));
                        specVo.setUserDefin50Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD50_CHANGED")));
                        // The row comments also get a flag, but the sequence id on the next line
                        // does not.
                        specVo.setMapSpecRowComments(rs.getString("V1_MSRC"));
                        specVo.setMapSpecRowCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("MSRC_CHANGED")));
                        // Once this line runs, the object holds the full V1 values and all the
                        // flags. The tests below decide whether it is kept as is, overwritten, or
                        // paired.
                        specVo.setMapSequenceId(rs.getString("V1_SEQ_ID"));

                        // Only V1_MAP_VERSION decides this case. A row where both versions are
                        // null also lands in "onlyintarget", and its values all come from the V2
                        // columns.
                        if (rs.getString("V1_MAP_VERSION") == null) {
                            // Row exists only in the target map: overwrite the values with the V2 columns
                            specVo.setProjName(rs.getString("V2_PROJ_NAME"));
                            // The subject hierarchy gets the same null-to-empty rule as the other
                            // branches.
                            specVo.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                            specVo.setMapName(rs.getString("V2_MAP_NAME"));
                            specVo.setMapversion(rs.getString("V2_MAP_VERSION"));
                            specVo.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                            specVo.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                            specVo.setSourceTable(rs.getString("V2_SRC_TBL"));
                            specVo.setSourceColumn(rs.getString("V2_SRC_COL"));
                            specVo.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                            specVo.setSrcColLength(rs.getString("V2_SRC_LEN"));
                            specVo.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                            specVo.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                            specVo.setSrcColDef(rs.getString("V2_SRC_DEF"));
                            specVo.setSrcColComments(rs.getString("V2_SRC_COMM"));
                            specVo.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                            specVo.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                            specVo.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                            specVo.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                            specVo.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                            specVo.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                            specVo.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                            specVo.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                            specVo.setTargetTable(rs.getString("V2_TGT_TBL"));
                            specVo.setTargetColumn(rs.getString("V2_TGT_COL"));
                            specVo.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                            specVo.setTgtColLength(rs.getString("V2_TGT_LEN"));
                            specVo.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                            specVo.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                            specVo.setTgtColDef(rs.getString("V2_TGT_DEF"));
                            specVo.setTgtColComments(rs.getString("V2_TGT_COMM"));
                            specVo.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                            specVo.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                            specVo.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                            specVo.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                            specVo.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                            specVo.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                            specVo.setBusinessRule(rs.getString("V2_BR"));
                            specVo.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                            specVo.setLookUpColumn(rs.getString("V2_LKP_CON"));
                            specVo.setLookUp(rs.getString("V2_LKP_ON"));
                            specVo.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                            specVo.setUserDefin1(rs.getString("V2_UD1"));
                            specVo.setUserDefin2(rs.getString("V2_UD2"));
                            specVo.setUserDefin3(rs.getString("V2_UD3"));
                            specVo.setUserDefin4(rs.getString("V2_UD4"));
                            specVo.setUserDefin5(rs.getString("V2_UD5"));
                            specVo.setUserDefin6(rs.getString("V2_UD6"));
                            specVo.setUserDefin7(rs.getString("V2_UD7"));
                            specVo.setUserDefin8(rs.getString("V2_UD8"));
                            specVo.setUserDefin9(rs.getString("V2_UD9"));
                            specVo.setUserDefin10(rs.getString("V2_UD10"));
                            specVo.setUserDefin11(rs.getString("V2_UD11"));
                            specVo.setUserDefin12(rs.getString("V2_UD12"));
                            specVo.setUserDefin13(rs.getString("V2_UD13"));
                            specVo.setUserDefin14(rs.getString("V2_UD14"));
                            specVo.setUserDefin15(rs.getString("V2_UD15"));
                            specVo.setUserDefin16(rs.getString("V2_UD16"));
                            specVo.setUserDefin17(rs.getString("V2_UD17"));
                            specVo.setUserDefin18(rs.getString("V2_UD18"));
                            specVo.setUserDefin19(rs.getString("V2_UD19"));
                            specVo.setUserDefin20(rs.getString("V2_UD20"));
                            specVo.setUserDefin21(rs.getString("V2_UD21"));
                            specVo.setUserDefin22(rs.getString("V2_UD22"));
                            specVo.setUserDefin23(rs.getString("V2_UD23"));
                            specVo.setUserDefin24(rs.getString("V2_UD24"));
                            specVo.setUserDefin25(rs.getString("V2_UD25"));
                            specVo.setUserDefin26(rs.getString("V2_UD26"));
                            specVo.setUserDefin27(rs.getString("V2_UD27"));
                            specVo.setUserDefin28(rs.getString("V2_UD28"));
                            specVo.setUserDefin29(rs.getString("V2_UD29"));
                            specVo.setUserDefin30(rs.getString("V2_UD30"));
                            specVo.setUserDefin31(rs.getString("V2_UD31"));
                            specVo.setUserDefin32(rs.getString("V2_UD32"));
                            specVo.setUserDefin33(rs.getString("V2_UD33"));
                            specVo.setUserDefin34(rs.getString("V2_UD34"));
                            specVo.setUserDefin35(rs.getString("V2_UD35"));
                            specVo.setUserDefin36(rs.getString("V2_UD36"));
                            specVo.setUserDefin37(rs.getString("V2_UD37"));
                            specVo.setUserDefin38(rs.getString("V2_UD38"));
                            specVo.setUserDefin39(rs.getString("V2_UD39"));
                            specVo.setUserDefin40(rs.getString("V2_UD40"));
                            specVo.setUserDefin41(rs.getString("V2_UD41"));
                            specVo.setUserDefin42(rs.getString("V2_UD42"));
                            specVo.setUserDefin43(rs.getString("V2_UD43"));
                            specVo.setUserDefin44(rs.getString("V2_UD44"));
                            specVo.setUserDefin45(rs.getString("V2_UD45"));
                            specVo.setUserDefin46(rs.getString("V2_UD46"));
                            specVo.setUserDefin47(rs.getString("V2_UD47"));
                            specVo.setUserDefin48(rs.getString("V2_UD48"));
                            specVo.setUserDefin49(rs.getString("V2_UD49"));
                            specVo.setUserDefin50(rs.getString("V2_UD50"));
                            specVo.setMapSpecRowComments(rs.getString("V2_MSRC"));
                            specVo.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                            // A target-only row adds one object, holding V2 values.
                            map.get("onlyintarget").add(specVo);
                        } else if (rs.getString("V2_MAP_VERSION") == null) {
                            // The object already holds V1 values and flags, so it is added
                            // unchanged.
                            map.get("onlyinsource").add(specVo);
                        } else {
                            // Both versions are present, so the row differs between the maps. A
                            // second object holds the V2 side, so callers can show both sides.
                            MappingSpecificationVo specVo2;
                            specVo2=new MappingSpecificationVo();
                            specVo2.setProjName(rs.getString("V2_PROJ_NAME"));
                            // Same null-to-empty rule as the V1 side, so both halves of a pair
                            // treat a missing hierarchy alike.
                            specVo2.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                            specVo2.setMapName(rs.getString("V2_MAP_NAME"));
                            specVo2.setMapversion(rs.getString("V2_MAP_VERSION"));
                            specVo2.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                            // The flags come from the same *_CHANGED columns as on the V1 object.
                            // Both halves of a pair therefore carry identical flags, and a caller
                            // can read them from either one.
                            specVo2.setSrcSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SYS_CHANGED")));
                            specVo2.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                            specVo2.setSrcEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_ENV_CHANGED")));
                            specVo2.setSourceTable(rs.getString("V2_SRC_TBL"));
                            specVo2.setSourceTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TBL_CHANGED")));
                            specVo2.setSourceColumn(rs.getString("V2_SRC_COL"));
                            specVo2.setSourceColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COL_CHANGED")));
                            specVo2.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                            specVo2.setSrcColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DATATYPE_CHANGED")));
                            specVo2.setSrcColLength(rs.getString("V2_SRC_LEN"));
                            specVo2.setSrcColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LEN_CHANGED")));
                            specVo2.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                            specVo2.setSrcColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_PRSCN_CHANGED")));
                            specVo2.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                            specVo2.setSrcColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SCALE_CHANGED")));
                            specVo2.setSrcColDef(rs.getString("V2_SRC_DEF"));
                            specVo2.setSrcColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DEF_CHANGED")));
                            specVo2.setSrcColComments(rs.getString("V2_SRC_COMM"));
                            specVo2.setSrcColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COMM_CHANGED")));
                            specVo2.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                            specVo2.setSrcLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LOG_COLNAME_CHANGED")));
                            specVo2.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                            specVo2.setSrcTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_CLASS_CHANGED")));
                            specVo2.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                            specVo2.setSrcColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_CLASS_CHANGED")));
                            specVo2.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                            specVo2.setSrcBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_BUSINESS_KEY_FLAG_CHANGED")));
                            specVo2.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                            specVo2.setSrcTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_ALIAS_CHANGED")));
                            specVo2.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                            specVo2.setSrcColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_ALIAS_CHANGED")));
                            specVo2.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                            specVo2.setTgtSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SYS_CHANGED")));
                            specVo2.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                            specVo2.setTgtEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_ENV_CHANGED")));
                            specVo2.setTargetTable(rs.getString("V2_TGT_TBL"));
                            specVo2.setTargetTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TBL_CHANGED")));
                            specVo2.setTargetColumn(rs.getString("V2_TGT_COL"));
                            specVo2.setTargetColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COL_CHANGED")));
                            specVo2.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                            specVo2.setTgtColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DATATYPE_CHANGED")));
                            specVo2.setTgtColLength(rs.getString("V2_TGT_LEN"));
                            specVo2.setTgtColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LEN_CHANGED")));
                            specVo2.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                            specVo2.setTgtColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_PRSCN_CHANGED")));
                            specVo2.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                            specVo2.setTgtColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SCALE_CHANGED")));
                            specVo2.setTgtColDef(rs.getString("V2_TGT_DEF"));
                            specVo2.setTgtColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DEF_CHANGED")));
                            specVo2.setTgtColComments(rs.getString("V2_TGT_COMM"));
                            specVo2.setTgtColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COMM_CHANGED")));
                            specVo2.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                            specVo2.setTgtLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LOG_COLNAME_CHANGED")));
                            specVo2.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                            specVo2.setTgtTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_CLASS_CHANGED")));
                            specVo2.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                            specVo2.setTgtColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_CLASS_CHANGED")));
                            specVo2.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                            specVo2.setTgtBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_BUSINESS_KEY_FLAG_CHANGED")));
                            specVo2.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                            specVo2.setTgtTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_ALIAS_CHANGED")));
                            specVo2.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                            specVo2.setTgtColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_ALIAS_CHANGED")));
                            specVo2.setBusinessRule(rs.getString("V2_BR"));
                            specVo2.setBusinessRuleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("BR_CHANGED")));
                            specVo2.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                            specVo2.setExtnBusRuleTransChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("EBR_CHANGED")));
                            specVo2.setLookUpColumn(rs.getString("V2_LKP_CON"));
                            specVo2.setLookUpColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_CON_CHANGED")));
                            specVo2.setLookUp(rs.getString("V2_LKP_ON"));
                            specVo2.setLookUpChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_ON_CHANGED")));
                            specVo2.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                            specVo2.setTrnsfLookupConditionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_REF_CHANGED")));
                            specVo2.setUserDefin1(rs.getString("V2_UD1"));
                            specVo2.setUserDefin1Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD1_CHANGED")));
                            specVo2.setUserDefin2(rs.getString("V2_UD2"));
                            specVo2.setUserDefin2Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD2_CHANGED")));
                            specVo2.setUserDefin3(rs.getString("V2_UD3"));
                            specVo2.setUserDefin3Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD3_CHANGED")));
                            specVo2.setUserDefin4(rs.getString("V2_UD4"));
                            specVo2.setUserDefin4Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD4_CHANGED")));
                            specVo2.setUserDefin5(rs.getString("V2_UD5"));
                            specVo2.setUserDefin5Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD5_CHANGED")));
                            specVo2.setUserDefin6(rs.getString("V2_UD6"));
                            specVo2.setUserDefin6Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD6_CHANGED")));
                            specVo2.setUserDefin7(rs.getString("V2_UD7"));
                            specVo2.setUserDefin7Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD7_CHANGED")));
                            specVo2.setUserDefin8(rs.getString("V2_UD8"));
                            specVo2.setUserDefin8Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD8_CHANGED")));
                            specVo2.setUserDefin9(rs.getString("V2_UD9"));
                            specVo2.setUserDefin9Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD9_CHANGED")));
                            specVo2.setUserDefin10(rs.getString("V2_UD10"));
                            specVo2.setUserDefin10Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD10_CHANGED")));
                            specVo2.setUserDefin11(rs.getString("V2_UD11"));
                            specVo2.setUserDefin11Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD11_CHANGED")));
                            specVo2.setUserDefin12(rs.getString("V2_UD12"));
                            specVo2.setUserDefin12Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD12_CHANGED")));
                            specVo2.setUserDefin13(rs.getString("V2_UD13"));
                            specVo2.setUserDefin13Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD13_CHANGED")));
                            specVo2.setUserDefin14(rs.getString("V2_UD14"));
                            specVo2.setUserDefin14Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD14_CHANGED")));
                            specVo2.setUserDefin15(rs.getString("V2_UD15"));
                            specVo2.setUserDefin15Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD15_CHANGED")));
                            specVo2.setUserDefin16(rs.getString("V2_UD16"));
                            specVo2.setUserDefin16Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD16_CHANGED")));
                            specVo2.setUserDefin17(rs.getString("V2_UD17"));
                            specVo2.setUserDefin17Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD17_CHANGED")));
                            specVo2.setUserDefin18(rs.getString("V2_UD18"));
                            specVo2.setUserDefin18Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD18_CHANGED")));
                            specVo2.setUserDefin19(rs.getString("V2_UD19"));
                            specVo2.setUserDefin19Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD19_CHANGED")));
                            specVo2.setUserDefin20(rs.getString("V2_UD20"));
                            specVo2.setUserDefin20Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD20_CHANGED")));
                            specVo2.setUserDefin21(rs.getString("V2_UD21"));
                            specVo2.setUserDefin21Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD21_CHANGED")));
                            specVo2.setUserDefin22(rs.getString("V2_UD22"));
                            specVo2.setUserDefin22Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD22_CHANGED")));
                            specVo2.setUserDefin23(rs.getString("V2_UD23"));
                            specVo2.setUserDefin23Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD23_CHANGED")));
                            specVo2.setUserDefin24(rs.getString("V2_UD24"));
                            specVo2.setUserDefin24Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD24_CHANGED")));
                            specVo2.setUserDefin25(rs.getString("V2_UD25"));
                            specVo2.setUserDefin25Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD25_CHANGED")));
                            specVo2.setUserDefin26(rs.getString("V2_UD26"));
                            specVo2.setUserDefin26Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD26_CHANGED")));
                            specVo2.setUserDefin27(rs.getString("V2_UD27"));
                            specVo2.setUserDefin27Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD27_CHANGED")));
                            specVo2.setUserDefin28(rs.getString("V2_UD28"));
                            specVo2.setUserDefin28Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD28_CHANGED")));
                            specVo2.setUserDefin29(rs.getString("V2_UD29"));
                            specVo2.setUserDefin29Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD29_CHANGED")));
                            specVo2.setUserDefin30(rs.getString("V2_UD30"));
                            specVo2.setUserDefin30Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD30_CHANGED")));
                            specVo2.setUserDefin31(rs.getString("V2_UD31"));
                            specVo2.setUserDefin31Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD31_CHANGED")));
                            specVo2.setUserDefin32(rs.getString("V2_UD32"));
                            specVo2.setUserDefin32Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD32_CHANGED")));
                            specVo2.setUserDefin33(rs.getString("V2_UD33"));
                            specVo2.setUserDefin33Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD33_CHANGED")));
                            specVo2.setUserDefin34(rs.getString("V2_UD34"));
                            specVo2.setUserDefin34Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD34_CHANGED")));
                            specVo2.setUserDefin35(rs.getString("V2_UD35"));
                            specVo2.setUserDefin35Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD35_CHANGED")));
                            specVo2.setUserDefin36(rs.getString("V2_UD36"));
                            specVo2.setUserDefin36Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD36_CHANGED")));
                            specVo2.setUserDefin37(rs.getString("V2_UD37"));
                            specVo2.setUserDefin37Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD37_CHANGED")));
                            specVo2.setUserDefin38(rs.getString("V2_UD38"));
                            specVo2.setUserDefin38Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD38_CHANGED")));
                            specVo2.setUserDefin39(rs.getString("V2_UD39"));
                            specVo2.setUserDefin39Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD39_CHANGED")));
                            specVo2.setUserDefin40(rs.getString("V2_UD40"));
                            specVo2.setUserDefin40Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD40_CHANGED")));
                            specVo2.setUserDefin41(rs.getString("V2_UD41"));
                            specVo2.setUserDefin41Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD41_CHANGED")));
                            specVo2.setUserDefin42(rs.getString("V2_UD42"));
                            specVo2.setUserDefin42Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD42_CHANGED")));
                            specVo2.setUserDefin43(rs.getString("V2_UD43"));
                            specVo2.setUserDefin43Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD43_CHANGED")));
                            specVo2.setUserDefin44(rs.getString("V2_UD44"));
                            specVo2.setUserDefin44Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD44_CHANGED")));
                            specVo2.setUserDefin45(rs.getString("V2_UD45"));
                            specVo2.setUserDefin45Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD45_CHANGED")));
                            specVo2.setUserDefin46(rs.getString("V2_UD46"));
                            specVo2.setUserDefin46Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD46_CHANGED")));
                            specVo2.setUserDefin47(rs.getString("V2_UD47"));
                            specVo2.setUserDefin47Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD47_CHANGED")));
                            specVo2.setUserDefin48(rs.getString("V2_UD48"));
                            specVo2.setUserDefin48Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD48_CHANGED")));
                            specVo2.setUserDefin49(rs.getString("V2_UD49"));
                            specVo2.setUserDefin49Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD49_CHANGED")));
                            specVo2.setUserDefin50(rs.getString("V2_UD50"));
                            specVo2.setUserDefin50Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD50_CHANGED")));
                            specVo2.setMapSpecRowComments(rs.getString("V2_MSRC"));
                            specVo2.setMapSpecRowCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("MSRC_CHANGED")));
                            // Like the V1 side, the sequence id has no change flag.
                            specVo2.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                            // The V2 object is added first and the V1 object straight after. The
                            // "changed" list always has an even size: entry 2k is the V2 side and
                            // entry 2k+1 the V1 side of the same row. Adding them in any other
                            // order or one at a time would break that pairing.
                            map.get("changed").add(specVo2);
                            // For example, with two changed rows the list reads V2 of row 1, V1 of
                            // row 1, V2 of row 2, V1 of row 2.
                            map.get("changed").add(specVo);
                        }
                    }
                }
            } catch (SQLException ex) {
                // The full exception with its stack trace is logged here, together with both ids.
                logger.log(Priority.ERROR, "Exception occured in method : compareMaps with " +
                                           " mapidone : " + mapIdOne + ", mapidtwo : " + mapIdTwo + "  " , ex);
                // The DaoException is built from a message string only, so it carries the
                // SQLException's text but not its stack trace. The stack trace is in the log entry
                // above.
                throw new DaoException("Exception occured in method : compareMaps with " +
                                       " mapidone : " + mapIdOne + ", mapidtwo : " + mapIdTwo + "  " + ex.getMessage());
            } finally {
                // This runs on every exit from the inner try: after a normal read, after the
                // DaoException, and after an unchecked exception such as the unboxing failure. The
                // result set, statement and connection are handed back together, in that order.
                ADSConnectionPool.release(rs, ps, con);
            }
            // The map is returned only after the finally block has released the connection. The
            // lists hold plain value objects and do not depend on the closed result set.
            return map;
        } catch (Throwable thrown) {
            // Every Throwable reaches this line, including the DaoException thrown above.
            // rethrow's result is thrown, so the compiler sees the method end here on every path.
            throw rethrow(thrown);
        }
    }
}
