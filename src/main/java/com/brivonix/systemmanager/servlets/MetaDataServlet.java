/*
 * Handles metadata requests for systems, environments, tables and columns. Each public method
 * reads request parameters and, usually, the UserDetails held in the session under userDetails. It
 * then calls SystemEnvironmentHelper, EnvironmentLister or another helper, and either stores the
 * results as request attributes and returns a result name, or writes text, JSON, XML or a workbook
 * straight to the response and returns null. Property screens turn stored values into ordered
 * label-to-value maps, showing -1000 or null as empty and most Y/N flags as 1/0, while the two
 * save methods turn positional $-separated tokens back into value objects. Every workbook built
 * here is sent through sendExcelToUser, and each compare or export checks permission on both ids
 * before loading anything.
 */
package com.brivonix.systemmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodesetMapHelper;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.EnvironmentsVo;
import com.brivonix.systemmanager.vo.ProjectSystemsVo;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SmartTokenizer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.CategoryUserHelper;
import unnamed.ColumnIndexResolver;
import unnamed.EnvironmentLister;
import unnamed.ExcelMetadataFile;

/**
 * The request and response objects used by every handler come from the base action class, since
 * this class declares no instance fields of its own. Helpers, DAOs and value objects are created
 * fresh inside each call, so nothing built here is kept on this class between requests.
 */
public class MetaDataServlet extends ErwinAction<MappingManagerForm>
{

    /**
     * Static logger for downloadMDTemplate, sendExcelToUser, forwardToSuccessPage and the
     * permission checks, which record caught exceptions at SEVERE level before falling back to
     * another result.
     */
    private static Logger logger = Logger.getLogger(MetaDataServlet.class.getName());

    /**
     * Picks the source of the system list by testing flags in a fixed order: configTree=y wins,
     * then isMetadata=false, then isOnlyEnvs=true, and otherwise the full metadata list is used.
     * Comparisons ignore case and the first match ends the chain. For example, configTree=Y
     * together with isMetadata=false still takes the configuration branch.
     */
    public String getAllValues()
    {
        // getSession(false) never creates a session, so this handler needs an existing session
        // that already holds a UserDetails under userDetails. That user both builds the helper and
        // supplies the id for the configuration branch.
        final HttpSession session = request.getSession(false);
        final String configTree = request.getParameter("configTree");
        final String isOnlyEnvs = request.getParameter("isOnlyEnvs");
        final String isMetadata = request.getParameter("isMetadata");
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper(userDetails);
        final List result;

        if ("y".equalsIgnoreCase(configTree))
        {
            result = helper.getAllMetadataByConfiguration(userDetails.getUserId());
        }
        else if ("false".equalsIgnoreCase(isMetadata))
        {
            // With isMetadata=false the list comes from an EnvironmentLister built for the same
            // user, not from the helper.
            final EnvironmentLister lister = new EnvironmentLister(userDetails);
            result = lister.listAll();
        }
        else if ("true".equalsIgnoreCase(isOnlyEnvs))
        {
            // Calls the one-argument overload with null, which is a separate call from the
            // no-argument overload used in the final branch.
            result = helper.getAllMetadata(null);
        }
        else
        {
            result = helper.getAllMetadata();
        }

        // Whichever branch ran, its list is published under systems for the metadata result.
        request.setAttribute("systems", result);
        return "metadata";
    }

    /**
     * Answers one tree expansion. The clicked node id, its type, the user name, the environment
     * type and the database type all go to EnvironmentLister, which returns the child nodes as a
     * JSON array. The configuration-filtered lookup is used when configTree is y, and the plain
     * lookup otherwise.
     */
    @SneakyThrows
    public String getMetadataTreeNodes()
    {
        final String nodeId = request.getParameter("nodeId");
        final String type = request.getParameter("type");
        final String loggedUser = request.getParameter("loggedUser");
        final String envType = request.getParameter("envType");
        final String configTree = request.getParameter("configTree");
        final String databaseType = request.getParameter("databaseType");

        final EnvironmentLister lister = new EnvironmentLister();
        final JSONArray array;

        if ("y".equalsIgnoreCase(configTree))
        {
            array = EnvironmentLister.childNodesByConfig(nodeId, type, loggedUser, envType, databaseType);
        }
        else
        {
            array = EnvironmentLister.childNodes(nodeId, type, loggedUser, envType, databaseType);
        }

        // The array is printed straight to the response writer, so the method returns null instead
        // of a result name. An IOException from getWriter escapes without a throws clause because
        // of @SneakyThrows.
        final PrintWriter writer = response.getWriter();
        writer.println(array);
        return null;
    }

    /**
     * Returns the contextmenu result without setting any request attributes.
     */
    public String loadMDCtxtMenu()
    {
        return "contextmenu";
    }

    /**
     * Reads the user's stored column-order preference and maps its stored value constant to the
     * matching key constant. It returns that key and the view-type key, joined by a backtick, as
     * responseText. Any stored value that matches none of the four constants falls back to the
     * insert-order ascending key.
     */
    public String getMDColPref()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails user = (UserDetails) session.getAttribute("userDetails");
        final DatabaseUtilDAO utilDAO = new DatabaseUtilDAO();
        // The lookup must return a non-null string, because every branch below calls equals on
        // value directly.
        final String value = utilDAO.getUserPreference(user.getUserId(), ApplicationConstants.METADATA_COLUMN_ORDER_TITLE);
        String key = null;

        if (value.equals(ApplicationConstants.METADATA_COLUMN_ORDER_VALUE_INSERT_ORDER_ASCENDING))
        {
            key = ApplicationConstants.METADATA_COLUMN_ORDER_KEY_INSERT_ORDER_ASCENDING;
        }
        else if (value.equals(ApplicationConstants.METADATA_COLUMN_ORDER_VALUE_INSERT_ORDER_DESCENDING))
        {
            key = ApplicationConstants.METADATA_COLUMN_ORDER_KEY_INSERT_ORDER_DESCENDING;
        }
        else if (value.equals(ApplicationConstants.METADATA_COLUMN_ORDER_VALUE_ALPHABETICAL_ORDER_ASCENDING))
        {
            key = ApplicationConstants.METADATA_COLUMN_ORDER_KEY_ALPHABETICAL_ORDER_ASCENDING;
        }
        else if (value.equals(ApplicationConstants.METADATA_COLUMN_ORDER_VALUE_ALPHABETICAL_ORDER_DESCENDING))
        {
            key = ApplicationConstants.METADATA_COLUMN_ORDER_KEY_ALPHABETICAL_ORDER_DESCENDING;
        }
        else
        {
            key = ApplicationConstants.METADATA_COLUMN_ORDER_KEY_INSERT_ORDER_ASCENDING;
        }

        // The view-type key starts as the hierarchical-view constant. When that constant is
        // non-empty, the session's own UserDetails gets its hierarchical-view flag set from the
        // comparison, and getMetadataHierarchicalView later reports that same flag.
        String viewTypeKey = ApplicationConstants.METADATA_VIEW_TYPE_KEY_HIERARCHICAL_VIEW;

        if (viewTypeKey != null && viewTypeKey.length() != 0)
        {
            user.setMetadataHierarchicalView(viewTypeKey.equals(ApplicationConstants.METADATA_VIEW_TYPE_KEY_HIERARCHICAL_VIEW));
        }
        else
        {
            viewTypeKey = ApplicationConstants.METADATA_VIEW_TYPE_KEY_HIERARCHICAL_VIEW;
        }

        // For example, if the stored value matches the alphabetical-descending value constant,
        // responseText becomes that key, then a backtick, then the hierarchical-view key. The
        // backtick is the only separator between the two parts.
        request.setAttribute("responseText", key + "`" + viewTypeKey);
        return "responsepage";
    }

    /**
     * Loads every system's metadata through a helper built without user details, and hands the
     * list to the mdtreeconfig result under systems.
     */
    public String configureMDTree()
    {
        final HttpSession session = request.getSession(false);
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final List result = helper.getAllMetadata();
        request.setAttribute("systems", result);
        return "mdtreeconfig";
    }

    /**
     * Looks up a system by id and name. When it is found, the value object is published together
     * with the tab id, xsdXPval and dbTypeName, and the system result is returned. Otherwise the
     * error result gets a localized message followed by the system id.
     */
    public String getSystems()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String dbTypeName = request.getParameter("dbTypeName");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        // A null value object is the only case that leads to the error result below.
        final SystemDetailsVO vo = helper.getSystems(sysId, sysName);

        if (vo != null)
        {
            request.setAttribute("sysvalues", vo);
            request.setAttribute("id", tabId);
            request.setAttribute("xsdXPval", xsdXPval);
            request.setAttribute("dbTypeName", dbTypeName);
            final RequestDispatcher rd = request.getRequestDispatcher("systems.jsp");
            return "system";
        }

        // sysId is appended directly to the localized text with no separator added here, so id 42
        // ends the message with 42.
        request.setAttribute("List", LanguageUtil.getLangProperty(session,
                "com.ads.mm.stb.alert.exeoccurtosaveuserdet") + sysId);
        return "error";
    }

    /**
     * Same pattern as getSystems for one environment of a system, chosen by envName. A missing
     * environment gives the error result with its own localized message plus sysId.
     */
    public String getEnvi()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String envName = request.getParameter("envName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String dbTypeName = request.getParameter("dbTypeName");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final SystemEnvironmentVO vo = helper.getEnvi(sysId, envName);

        if (vo != null)
        {
            request.setAttribute("envvalues", vo);
            request.setAttribute("id", tabId);
            request.setAttribute("xsdXPval", xsdXPval);
            request.setAttribute("dbTypeName", dbTypeName);
            return "environment";
        }

        request.setAttribute("List", LanguageUtil.getLangProperty(session,
                "com.ads.mm.stb.alert.exceoccurmetadatasergetenv") + sysId);
        return "error";
    }

    /**
     * Same lookup pattern for one table of an environment. On success it also republishes sysId as
     * systemId, which the entity result receives along with the other tab attributes.
     */
    public String getTables()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String envName = request.getParameter("envName");
        final String tabName = request.getParameter("tabName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String dbTypeName = request.getParameter("dbTypeName");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final TablesVo vo = helper.getTables(sysId, envName, tabName);

        if (vo != null)
        {
            request.setAttribute("tabValues", vo);
            request.setAttribute("id", tabId);
            request.setAttribute("systemId", sysId);
            request.setAttribute("xsdXPval", xsdXPval);
            request.setAttribute("dbTypeName", dbTypeName);
            return "entity";
        }

        request.setAttribute("List", LanguageUtil.getLangProperty(session,
                "com.ads.mm.stb.alert.exceoccurmetadatasergettab") + sysId);
        return "error";
    }

    /**
     * Copies seven request parameters unchanged into attributes for the property result, with
     * nothing looked up or checked. An absent parameter leaves its attribute unset, because
     * setAttribute with a null value removes the attribute.
     */
    public String getProperties()
    {
        final String id = request.getParameter("id");
        final String techPro = request.getParameter("techPro");
        final String dbTypeName = request.getParameter("dbTypeName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String type = request.getParameter("type");
        final String business = request.getParameter("business");
        final String systemId = request.getParameter("systemId");
        request.setAttribute("id", id);
        request.setAttribute("techPro", techPro);
        request.setAttribute("type", type);
        request.setAttribute("business", business);
        request.setAttribute("systemId", systemId);
        request.setAttribute("dbTypeName", dbTypeName);
        request.setAttribute("xsdXPval", xsdXPval);
        return "property";
    }

    /**
     * Streams the blank metadata upload template as an attachment named MetaData_Template.xlsx. A
     * UTF-8 PrintWriter over the same output stream is opened first, so that if building the
     * workbook fails, a JavaScript-encoded localized error can be written in its place.
     */
    @SneakyThrows
    public String downloadTemplate()
    {
        OutputStreamWriter outputWriter = null;
        PrintWriter writer = null;
        response.setContentType("application/download");
        // getOutputStream is called before the try, so the writer already exists in the catch
        // block. The workbook bytes themselves are written to this stream by sendExcelToUser, not
        // through the writer.
        final ServletOutputStream stream = response.getOutputStream();
        outputWriter = new OutputStreamWriter(stream, "UTF8");
        writer = new PrintWriter(outputWriter);
        final HttpSession session = request.getSession(false);
        final EnvironmentLister lister = new EnvironmentLister();

        try
        {
            // Building the workbook is the step whose failures reach the catch below.
            // sendExcelToUser logs and swallows its own file and I/O errors, so a failed copy
            // still ends at the normal return.
            final Workbook workbook = lister.buildTemplateWorkbook();
            sendExcelToUser(workbook, response, "MetaData_Template");
        }
        catch (Exception e)
        {
            // The localized error passes through the ESAPI JavaScript encoder before it is
            // printed, so quotes and other special characters arrive escaped.
            writer.println(ESAPI.encoder().encodeForJavaScript(
                    LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
            // The writer is closed here and again in finally. Closing a PrintWriter that is
            // already closed has no further effect.
            writer.close();
            return null;
        }
        finally
        {
            writer.close();
            outputWriter.close();
        }

        return null;
    }

    /**
     * Builds a data dictionary workbook for one environment. The nodeId parameter gives the system
     * and environment, the helper loads that environment's tables and columns for the session
     * user, ExcelMetadataFile lays them out, and sendExcelToUser streams the result. Any failure
     * prints the encoded localized error instead.
     */
    @SneakyThrows
    public String downloadDataDictionaryTemplate()
    {
        final HttpSession session = request.getSession(false);
        OutputStreamWriter outputStr = null;
        PrintWriter out = null;
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();

        try
        {
            final ServletOutputStream op = response.getOutputStream();
            outputStr = new OutputStreamWriter(op, "UTF8");
            out = new PrintWriter(outputStr);
            // nodeId is "systemId:systemName:envName"
            final String nodeId = request.getParameter("nodeId");
            // For example, nodeId 7:Sales:Dev gives systemId 7, systemName Sales and envName Dev.
            // With fewer than three parts, one of these indexes throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into the error message.
            // A colon inside a name shifts the later parts.
            final String systemId = nodeId.split(":")[0];
            final String systemName = nodeId.split(":")[1];
            final String envName = nodeId.split(":")[2];
            response.setContentType("application/download");

            final List entityDetails = helper.getTableAndColumnForEnvironment(envName, systemId,
                    ((UserDetails) session.getAttribute("userDetails")).getUserId());
            final ExcelMetadataFile smf = new ExcelMetadataFile();
            final Workbook workbook = smf.buildWorkbook(entityDetails);
            // Spaces become underscores in the file name. For example, system Sales Hub with
            // environment Dev 2 gives Sales_Hub_Dev_2_DataDictionary_Template, and sendExcelToUser
            // appends .xlsx.
            sendExcelToUser(workbook, response, systemName.replaceAll(" ", "_") + "_" + envName.replaceAll(" ", "_") + "_DataDictionary_Template");
        }
        catch (Exception e)
        {
            out.println(ESAPI.encoder().encodeForJavaScript(
                    LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
            out.close();
            return null;
        }
        finally
        {
            // Both writers are still null if getOutputStream itself threw, which is why each one
            // is tested before closing.
            if (out != null)
            {
                out.close();
            }
            if (outputStr != null)
            {
                outputStr.close();
            }
        }

        return null;
    }

    /**
     * Builds a SELECT over the listed columns of one table for the preview screen. The reports
     * parameter is a colon-separated path: the column list comes from the helper, and the FROM
     * target comes from the fourth part. Which result name is returned depends on whether preview
     * credentials were supplied.
     */
    public String previewRecords()
    {
        String reports = (request.getParameter("reports"));
        final String check = request.getParameter("check");
        final String previewUsername = request.getParameter("previewUsername");
        final String previewPassword = request.getParameter("previewPassword");
        // split keeps empty parts but StringTokenizer skips them. So res[3] and tableName refer to
        // the same part only when none of the first four parts is empty.
        final String[] res = reports.split(":");
        String tableName = "";
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();

        if (reports != null)
        {
            final StringTokenizer ids = new StringTokenizer(reports, ":");
            int i = 0;

            // the fourth token is the table name
            while (ids.hasMoreTokens())
            {
                // Cases 0 to 4 each use up one token, so case 3 receives the fourth. For example,
                // reports 5:Sys:Prod:HR.EMP:x sets tableName to HR.EMP.
                switch (i)
                {
                    case 0:
                        ids.nextToken();
                        break;
                    case 1:
                        ids.nextToken();
                        break;
                    case 2:
                        ids.nextToken();
                        break;
                    case 3:
                        tableName = ids.nextToken();
                        break;
                    case 4:
                        ids.nextToken();
                        break;
                    default:

                }

                i++;
            }
        }

        if (reports == null)
        {
            reports = "";
        }

        // The helper receives the fourth, third and first parts of the path plus check, the
        // database type name, and returns the column text that goes between SELECT and FROM.
        String preViewCol = helper.getColumnsForTables(res[3], res[2], res[0], check);

        // For every check value except the one tested here, the column text is upper-cased before
        // it goes into the query.
        if (!(check.equalsIgnoreCase("Sybase")))
        {
            preViewCol = preViewCol.toUpperCase();
        }

        String query = null;

        // For the type tested here, the part of tableName before its last dot is wrapped in double
        // quotes. HR.EMP becomes "HR".EMP, and a.b.c becomes "a.b".c, because only the last dot
        // splits the name.
        if (check.equalsIgnoreCase("Oracle"))
        {
            final StringBuilder preView = new StringBuilder();
            if (tableName.lastIndexOf(".") != -1)
            {
                preView.append("\"").append(tableName.substring(0, tableName.lastIndexOf("."))).append("\"").append(".")
                        .append(tableName.substring(tableName.lastIndexOf(".") + 1, tableName.length()));
            }
            query = "SELECT ".concat(preViewCol).concat(" FROM ").concat(preView.toString());
        }
        else
        {
            query = "SELECT ".concat(preViewCol).concat(" FROM ").concat(tableName);
        }

        // The finished query, the reports text and both preview credentials are passed to
        // whichever result is chosen below, as request attributes.
        request.setAttribute("query", query);
        request.setAttribute("reports", reports);
        request.setAttribute("userName", previewUsername);
        request.setAttribute("password", previewPassword);

        // The plain preview result is returned only when both the user name and the password are
        // empty, absent or the literal undefined. "".equalsIgnoreCase(null) is false, so a null
        // value reaches the explicit null test instead of throwing. Any other combination, even a
        // user name with no password, returns previewwithuserpassword.
        if (("".equalsIgnoreCase(previewUsername) || previewUsername == null || "undefined".equals(previewUsername))
                && ("".equalsIgnoreCase(previewPassword) || previewPassword == null || "undefined".equals(previewPassword)))
        {
            return "preview";
        }

        return "previewwithuserpassword";
    }

    /**
     * Entry point for the system-level upload screen. It shares uploadMD's parameter handling and
     * its upload result.
     */
    public String uploadSysMD()
    {
        return uploadMD();
    }

    /**
     * Passes seven upload parameters straight through as attributes for the upload result. An
     * absent parameter leaves its attribute unset, because setAttribute with null removes it.
     */
    public String uploadMD()
    {
        final String operation = request.getParameter("operation");
        final String systemId = request.getParameter("systemId");
        final String sysName = request.getParameter("sysName");
        final String sysEnvName = request.getParameter("sysEnvName");
        final String fromMetadata = request.getParameter("fromMetadata");
        final String sysEnvId = request.getParameter("sysEnvId");
        final String viewType = request.getParameter("viewType");
        request.setAttribute("operation", operation);
        request.setAttribute("systemId", systemId);
        request.setAttribute("sysName", sysName);
        request.setAttribute("sysEnvName", sysEnvName);
        request.setAttribute("fromMetadata", fromMetadata);
        request.setAttribute("sysEnvId", sysEnvId);
        request.setAttribute("viewType", viewType);
        return "upload";
    }

    /**
     * Prepares the gap analysis tree. It echoes the selection parameters, sets a default tree
     * type, and loads the project list for the GAPANALYSISTREE tree kind using the session user's
     * application settings.
     */
    public String getEnvGapAnalysis()
    {
        final String systemId = request.getParameter("systemId");
        final String systemName = request.getParameter("systemName");
        final String envName = request.getParameter("envName");
        final String tableName = request.getParameter("tableName");
        final String columnName = request.getParameter("columnName");
        final String id = request.getParameter("id");
        final HttpSession session = request.getSession(false);
        final String mapCriteria = request.getParameter("mapcriteria");
        String isCheckBoxEnable = request.getParameter("isCheckBoxEnable");

        // An absent or empty isCheckBoxEnable becomes exportAll. The value is published under the
        // name treeType, not under its own name.
        if (isCheckBoxEnable == null || isCheckBoxEnable.length() == 0)
        {
            isCheckBoxEnable = "exportAll";
        }

        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final ApplicationSettingsVO appSettingsVo = userDetails.getAppSettingsVo();
        final MappingHelper mappingHelper = new MappingHelper(userDetails);
        final List projectVoList = mappingHelper.getProjectVoList(appSettingsVo, "GAPANALYSISTREE", null);
        request.setAttribute("mapcriteria", mapCriteria);
        request.setAttribute("treeType", isCheckBoxEnable);
        request.setAttribute("projectVoList", projectVoList);
        request.setAttribute("systemId", systemId);
        request.setAttribute("systemName", systemName);
        request.setAttribute("envName", envName);
        request.setAttribute("tableName", tableName);
        request.setAttribute("columnName", columnName);
        request.setAttribute("id", id);
        return "envgapanalysis";
    }

    /**
     * Resolves a code map id from category, name and version and publishes it as mapid. When
     * codeMapName is null or empty no lookup runs, mapid stays null, and the attribute is left
     * unset.
     */
    public String getCodesetMapGrid()
    {
        final String codeMapCategoryId = request.getParameter("codeMapCategoryId");
        final String codeMapName = request.getParameter("codeMapName");
        final String codeMapVersion = request.getParameter("codeMapVersion");
        final String viewMapsFlag = request.getParameter("viewMapsFlag");
        String codeMapNameId = null;
        // !"".equals(null) is true, so the null test that follows is what keeps a null name away
        // from the lookup.
        if (!"".equals(codeMapName) && codeMapName != null)
        {
            final CategoryUserHelper categoryUserHelper = new CategoryUserHelper();

            codeMapNameId = CategoryUserHelper.findMapId(codeMapCategoryId, codeMapName, codeMapVersion);
        }

        request.setAttribute("mapid", codeMapNameId);
        request.setAttribute("viewMapsFlag", viewMapsFlag);
        return "codesetmapgrid";
    }

    /**
     * Publishes as responseText whatever findMaxPublishedVersionId returns for the category and
     * the map id. The map id arrives in the parameter named codeMapName, not in a parameter of its
     * own.
     */
    public String getMaxPublishedCodeMapIdVersionByNameId()
    {
        final String codeMapCategoryId = request.getParameter("codeMapCategoryId");
        final String codeMapNameId = request.getParameter("codeMapName");
        final CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
        final String mapNameIdVersion = CategoryUserHelper.findMaxPublishedVersionId(codeMapCategoryId, codeMapNameId);
        request.setAttribute("responseText", mapNameIdVersion);
        return "responsepage";
    }

    /**
     * Echoes six tree-node parameters into attributes for the advancedproperties result, without
     * any lookup.
     */
    public String getAdvancedProperties()
    {
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String sysEnvName = request.getParameter("sysEnvName");
        final String tableName = request.getParameter("tableName");
        final String itemImageNode = request.getParameter("itemImageNode");
        final String userData = request.getParameter("userData");
        request.setAttribute("sysId", sysId);
        request.setAttribute("sysName", sysName);
        request.setAttribute("sysEnvName", sysEnvName);
        request.setAttribute("tableName", tableName);
        request.setAttribute("itemImageNode", itemImageNode);
        request.setAttribute("userData", userData);
        return "advancedproperties";
    }

    /**
     * Both grid entry points run getCommonAdvancedProperties. They differ only in the name the
     * request arrives under.
     */
    public String getSysAdvancedPropertiesGrid()
    {
        return getCommonAdvancedProperties();
    }

    public String getAdvancedPropertiesGrid()
    {
        return getCommonAdvancedProperties();
    }

    /**
     * Builds the advanced-properties report for the node kind named by userData. SYSTEM walks
     * every environment of the system and loads all its tables, ENVIRONMENT loads the tables of
     * one environment, and SYNONYM, TABLE or VIEW loads a single table. Each table is built by
     * getTableObject with its columns. The three tests are separate ifs, but one userData value
     * can match only one of them.
     */
    public String getCommonAdvancedProperties()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String loggedInUserId = userDetails.getUserId();
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String sysEnvName = request.getParameter("sysEnvName");
        final String tableName = request.getParameter("tableName");
        final String itemImageNode = request.getParameter("itemImageNode");
        final String userData = request.getParameter("userData");
        final String configTree = request.getParameter("configTree");
        final EnvironmentLister lister = new EnvironmentLister();
        final ProjectSystemsVo systemsDetailsVO = new ProjectSystemsVo();
        final SystemEnvironmentVO environmentVO = new SystemEnvironmentVO();
        final EnvironmentsVo environmentsVO = new EnvironmentsVo();
        final TablesVo tablesVO = new TablesVo();
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final TableAttributesVo tableAttributesVo = new TableAttributesVo();
        final TableColumnVo columnVo = new TableColumnVo();
        SystemDetailsVO systemDetailsVO = new SystemDetailsVO();
        List<TablesVo> tablesList = new ArrayList<TablesVo>();
        List<SystemEnvironmentVO> envVOList = new ArrayList<SystemEnvironmentVO>();
        // Both lists are loaded before userData is tested. The casts below require systemsList to
        // hold SystemDetailsVO entries and sysTabList to hold EnvironmentsVo entries.
        final List systemsList = EnvironmentLister.listSystemDetails(sysId);
        final List sysTabList = helper.getSystemTableEnvironments(sysId);

        // userData must be present, because equalsIgnoreCase is called on it directly.
        if (userData.equalsIgnoreCase("SYSTEM"))
        {
            // envVOList is created once, outside this loop. Each system visited therefore receives
            // the same list object, and systemsReport ends up holding the last system visited.
            for (int i = 0; i < systemsList.size(); i++)
            {
                systemDetailsVO = (SystemDetailsVO) systemsList.get(i);

                for (int j = 0; j < sysTabList.size(); j++)
                {
                    String dataBaseType = null;
                    final SystemEnvironmentVO environmentVO1 = helper.getEnvi(sysId,
                            ((EnvironmentsVo) sysTabList.get(j)).getEnvironmentName());
                    // The stored type is folded into a small set of lower-case category names: XSD
                    // gives xsd, CWM_XMI_v1.1 gives cwm, and any value not listed gives database.
                    // The type must be non-null, since equalsIgnoreCase is called on it.
                    dataBaseType = environmentVO1.getDataBaseType();

                    if (dataBaseType.equalsIgnoreCase("XSD"))
                    {
                        dataBaseType = "xsd";
                    }
                    else if (dataBaseType.equalsIgnoreCase("CWM_XMI_v1.1"))
                    {
                        dataBaseType = "cwm";
                    }
                    else if (dataBaseType.equalsIgnoreCase("ERWin"))
                    {
                        dataBaseType = "erwin";
                    }
                    else if (dataBaseType.equalsIgnoreCase("MDB"))
                    {
                        dataBaseType = "access";
                    }
                    else if (dataBaseType.equalsIgnoreCase("JSON"))
                    {
                        dataBaseType = "json";
                    }
                    else if (dataBaseType.equalsIgnoreCase("DSV"))
                    {
                        dataBaseType = "dsv";
                    }
                    else if (dataBaseType.equalsIgnoreCase("CSV"))
                    {
                        dataBaseType = "excel";
                    }
                    else if (dataBaseType.equalsIgnoreCase("XMI"))
                    {
                        dataBaseType = "xmi";
                    }
                    else
                    {
                        dataBaseType = "database";
                    }

                    // The category replaces the stored type on the environment object. It is also
                    // passed to getTableObject as the image folder, so the tables of an xsd
                    // environment get xsd/table.png.
                    environmentVO1.setDataBaseType(dataBaseType);

                    final List tabList = helper.getTableswithEnvironments(environmentVO1.getSysEnvironmentName(), sysId);

                    for (int k = 0; k < tabList.size(); k++)
                    {
                        final ProjectSystemsVo TableVO = (ProjectSystemsVo) tabList.get(k);
                        final TablesVo tablesVO2 = getTableObject(sysId, environmentVO1.getSysEnvironmentName(), TableVO.getTabName(),
                                dataBaseType);
                        tablesList.add(tablesVO2);
                    }

                    environmentVO1.setTablesList(tablesList);
                    envVOList.add(environmentVO1);
                    // A new table list is started after each environment, so no two environments
                    // share a table list.
                    tablesList = new ArrayList<TablesVo>();
                }

                systemDetailsVO.setEnvList(envVOList);
            }

            request.setAttribute("systemsReport", systemDetailsVO);
        }

        // This branch maps types the same way but tests them in a different order. Each type still
        // gets the same category as in the SYSTEM branch.
        if (userData.equalsIgnoreCase("ENVIRONMENT"))
        {
            final SystemEnvironmentVO environmentsVO1 = helper.getEnvi(sysId, sysEnvName);
            String dataBaseType = environmentsVO1.getDataBaseType();

            if (dataBaseType.equalsIgnoreCase("XSD"))
            {
                dataBaseType = "xsd";
            }
            else if (dataBaseType.equalsIgnoreCase("CWM_XMI_v1.1"))
            {
                dataBaseType = "cwm";
            }
            else if (dataBaseType.equalsIgnoreCase("ERWin"))
            {
                dataBaseType = "erwin";
            }
            else if (dataBaseType.equalsIgnoreCase("MDB"))
            {
                dataBaseType = "access";
            }
            else if (dataBaseType.equalsIgnoreCase("CSV"))
            {
                dataBaseType = "excel";
            }
            else if (dataBaseType.equalsIgnoreCase("JSON"))
            {
                dataBaseType = "json";
            }
            else if (dataBaseType.equalsIgnoreCase("DSV"))
            {
                dataBaseType = "dsv";
            }
            else if (dataBaseType.equalsIgnoreCase("XMI"))
            {
                dataBaseType = "xmi";
            }
            else
            {
                dataBaseType = "database";
            }

            environmentsVO1.setDataBaseType(dataBaseType);

            List tabList;

            // With configTree=y, the table list comes from the configuration-aware lookup for the
            // logged-in user id. Otherwise it comes from the plain lookup by environment name and
            // system id.
            if ("y".equalsIgnoreCase(configTree))
            {
                tabList = helper.getTableswithEnvironmentsByConfiguration(environmentsVO1.getSysEnvironmentName(), sysId, loggedInUserId);
            }
            else
            {
                tabList = helper.getTableswithEnvironments(environmentsVO1.getSysEnvironmentName(), sysId);
            }

            for (int k = 0; k < tabList.size(); k++)
            {
                final ProjectSystemsVo tableVO1 = (ProjectSystemsVo) tabList.get(k);
                // Here the raw itemImageNode parameter, not the mapped category, is passed to
                // getTableObject as the image folder.
                final TablesVo tablesVO2 = getTableObject(sysId, environmentsVO1.getSysEnvironmentName(), tableVO1.getTabName(),
                        itemImageNode);
                tablesList.add(tablesVO2);
            }

            environmentsVO1.setTablesList(tablesList);
            final ApplicationSettingsVO appSettingsVo = userDetails.getAppSettingsVo();
            String versionLabel = "";

            // The version label is chosen in order: isSmVersionLabel first, then
            // isUserBasedEnvVersionLabel, and otherwise it stays empty. For example, an
            // environment at version 3 under the first setting shows (3).
            if (appSettingsVo.isSmVersionLabel())
            {
                versionLabel = "(" + environmentsVO1.getVersion() + ")";
            }
            else if (appSettingsVo.isUserBasedEnvVersionLabel())
            {
                versionLabel = "(" + environmentsVO1.getVersionLabel() + ")";
            }
            else if (appSettingsVo.isNoEnvVersionLabel())
            {
                versionLabel = "";
            }

            request.setAttribute("version", versionLabel);
            request.setAttribute("environmentReport", environmentsVO1);
        }

        if (userData.equalsIgnoreCase("SYNONYM") || userData.equalsIgnoreCase("TABLE")
                || userData.equalsIgnoreCase("VIEW"))
        {
            // For a single table, view or synonym node, itemImageNode is the image folder and the
            // built table is published under tableReport.
            final TablesVo tablesVO1 = getTableObject(sysId, sysEnvName, tableName, itemImageNode);
            request.setAttribute("tableReport", tablesVO1);
        }

        // These echoes run for every userData value, including values that match no branch, so the
        // grid result always receives its identifying attributes.
        request.setAttribute("sysId", sysId);
        request.setAttribute("sysName", sysName);
        request.setAttribute("sysEnvName", sysEnvName);
        request.setAttribute("tableName", tableName);
        request.setAttribute("itemImageNode", itemImageNode);
        request.setAttribute("userData", userData);
        return "advancedpropertiesgrid";
    }

    /**
     * Sends the blank template like downloadTemplate, but reports problems by forwarding to the
     * success page instead of writing an error string. If building the template fails, it logs,
     * substitutes an empty workbook, forwards, and still calls sendExcelToUser with that empty
     * workbook. Failures outside the inner block are logged and forwarded as well.
     */
    @SneakyThrows
    public String downloadMDTemplate()
    {
        final HttpSession session = this.request.getSession(false);
        OutputStreamWriter outputStr = null;
        PrintWriter out = null;
        final EnvironmentLister lister = new EnvironmentLister();

        try
        {
            final ServletOutputStream op = response.getOutputStream();
            outputStr = new OutputStreamWriter(op, "UTF8");
            out = new PrintWriter(outputStr);
            Workbook workbook;

            try
            {
                workbook = lister.buildTemplateWorkbook();
            }
            catch (Exception e)
            {
                logger.log(Level.SEVERE, "Exception at downloadMDTemplate Method ", e);
                // The empty XSSFWorkbook keeps workbook assigned on every path, so a build failure
                // does not skip the send below.
                workbook = new XSSFWorkbook();
                LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.fileuploadnotsuccess");
                // forwardToSuccessPage runs before sendExcelToUser on this path, so both write to
                // the same response.
                forwardToSuccessPage(request, response);
            }

            sendExcelToUser(workbook, this.response, "MetaData_Template");
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception at downloadMDTemplate Method ", e);
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.metadauploadfail");
            forwardToSuccessPage(request, response);
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
            if (outputStr != null)
            {
                outputStr.close();
            }
        }

        return null;
    }

    /**
     * Writes the workbook to a uniquely named temporary .xlsx file, then copies that file to the
     * response in 1024-byte chunks under an attachment header. The name combines the current time
     * in milliseconds, an underscore and a random UUID, so two downloads in the same millisecond
     * still get different files. File and I/O errors are only logged, so a caller cannot tell a
     * failed send from a successful one.
     */
    private static void sendExcelToUser(Workbook workbook, HttpServletResponse response, String fileName)
    {
        try
        {
            // APP_PATH is joined directly to the generated name, so it has to end with a path
            // separator for the file to land inside that directory.
            final String tempFile = ApplicationUtil.APP_PATH + System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
            final FileOutputStream fOut = new FileOutputStream(tempFile);
            workbook.write(fOut);
            // The path that workbook.write just filled is reopened for reading, so the copy loop
            // sends exactly the bytes written.
            final FileInputStream fIn = new FileInputStream(tempFile);
            final byte buff[] = new byte[1024];
            final DataInputStream in = new DataInputStream(fIn);
            // The header has to be set before the first body byte is written, because headers can
            // no longer change once the response is committed. The file name is HTML-encoded and
            // gets .xlsx appended, giving for example CompareEnvironments.xlsx.
            response.setHeader("Content-Disposition",
                    new StringBuilder("attachment;filename=").append(ESAPI.encoder().encodeForHTML(fileName)).append(".xlsx").toString());
            int bytesRead = 0;

            // read returns the number of bytes it filled, or -1 at the end. A 2500-byte file goes
            // out as 1024, 1024 and 452 bytes, and each write sends only the bytesRead filled
            // bytes of the buffer.
            while ((bytesRead = in.read(buff)) != -1)
            {
                response.getOutputStream().write(buff, 0, bytesRead);
            }
        }
        catch (FileNotFoundException e)
        {
            logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ", e);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ", e);
        }
    }

    /**
     * Stores the localized attachment-success text under List and forwards to Successpage.jsp with
     * option=exp. A ServletException or IOException from the forward is logged, not rethrown.
     */
    private static void forwardToSuccessPage(HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            req.setAttribute("List",
                    LanguageUtil.getLangProperty(req.getSession(false), "com.ads.mm.stb.alert.docsuccessattach"));
            final RequestDispatcher rd = req.getRequestDispatcher("Successpage.jsp?option=exp");
            rd.forward(req, resp);
        }
        catch (ServletException e)
        {
            logger.log(Level.SEVERE, "Exception at sendResponse Method ", e);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Exception at sendResponse Method ", e);
        }
    }

    /**
     * Builds ordered label-to-value maps for a system's properties. The labels are localized
     * through the session and the maps are LinkedHashMaps, so the order of put calls is the
     * display order. If two labels translated to the same text, the later value would replace the
     * earlier one at the earlier position. A missing system returns error, and a propType that is
     * neither technical nor business returns null.
     */
    public String loadSystemProperties()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String propType = request.getParameter("propType");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final SystemDetailsVO vo = helper.getSystems(sysId, sysName);
        final Map<String, Object> systemHm = new LinkedHashMap<String, Object>();
        final Map<String, Object> systemBusHm = new LinkedHashMap<String, Object>();
        String systemDesc;
        String busPurpose;

        if (vo != null)
        {
            request.setAttribute("id", tabId);

            // propType must be non-null, since equalsIgnoreCase is called on it. The id attribute
            // is set before propType is tested, so it is present even when null is returned.
            if (propType.equalsIgnoreCase("technical"))
            {
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysid"), vo.getSystemId());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysname"), vo.getSystemName());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabserplt"), vo.getServerPlatForm());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabosver"), vo.getServerOSVersion());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabspcinst"), vo.getSpecialInstructions());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdbplt"), vo.getDBMSPlatform());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdbver"), vo.getDBMSVersion());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabfilemgt"), vo.getFileMgtSysType());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabfileloc"), vo.getFileLocation());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabesbplt"), vo.getEsbPlatFormType());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabesgmgrname"), vo.getEsbQManager());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabrelease"), vo.getRelease());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabtotnotab"), vo.getTotalNumTables());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabtotdbsize"), vo.getTotalDBSize());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdef"), vo.getEndOfDayDefinition());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdailybatchextwin"), vo.getDailyBatchExtractWin());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabangnouser"), vo.getAvgNumUsers());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabavgconcueuser"), vo.getAvgNumOfConcurrentUsers());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabownname"), vo.getOwnerFullName());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabowntelno"), vo.getOwnerTelNumber());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabownemail"), vo.getOwnerEmailAdd());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifyby"), vo.getModifiedBy());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifytime"), vo.getModifiedDatetime());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreateby"), vo.getCreatedBy());
                systemHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreatetime"), vo.getCreatedDatetime());
                request.setAttribute("systemHm", systemHm);
                return "systemtechnical";
            }
            if (propType.equalsIgnoreCase("business"))
            {
                systemDesc = vo.getSystemDescr();
                busPurpose = vo.getBusinessPurpose();
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysdesc"), systemDesc);
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabbusdesc"), busPurpose);
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.datastewardname"), vo.getDataStewardName());
                // A stored sdi flag of Y, in any case, shows as 1. Anything else, including null,
                // shows as 0.
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiflag"),
                        "Y".equalsIgnoreCase(vo.getSdiFlag()) ? "1" : "0");
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiclass"), vo.getSdiClassificationName());
                systemBusHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdidesc"), vo.getSdiDescription());
                request.setAttribute("systemBusHm", systemBusHm);
                return "systembusiness";
            }
        }
        else
        {
            request.setAttribute("List", LanguageUtil.getLangProperty(session,
                    "com.ads.mm.stb.alert.exeoccurtosaveuserdet") + sysId);
            return "error";
        }

        return null;
    }

    /**
     * Same structure as loadSystemProperties for one environment: fifteen technical rows or five
     * business rows, keyed by localized labels in display order. A missing environment returns
     * error, and any other propType returns null.
     */
    public String loadSystemEnvProperties()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String envName = request.getParameter("envName");
        final String propType = request.getParameter("propType");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final SystemEnvironmentVO vo = helper.getEnvi(sysId, envName);
        final Map<String, Object> envTechProps = new LinkedHashMap<String, Object>();
        final Map<String, Object> envBusProps = new LinkedHashMap<String, Object>();
        String envIntendedUseDescr;

        if (vo != null)
        {
            request.setAttribute("id", tabId);

            if (propType.equalsIgnoreCase("technical"))
            {
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbenvname"), vo.getSysEnvironmentName());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabenvtype"), vo.getSysEnvironmentType());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysname"), vo.getSystemName());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabserplt"), vo.getServerPlatForm());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabosver"), vo.getServerOSVersion());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabins"),
                        vo.getSpecialApprovalContvyInstructions());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabipaddr"), vo.getIpAddress());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabport"), vo.getPort());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdbname"), vo.getDBMSName());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdbschema"), vo.getDBMSInstanceSchema());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabenvnote"), vo.getEnvironmentNotes());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifyby"), vo.getLastModifiedBy());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifytime"), vo.getLastModifiedDateTime());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreateby"), vo.getCreatedBy());
                envTechProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreatetime"), vo.getCreatedDateTime());
                request.setAttribute("envTechProps", envTechProps);
                return "envtechnical";
            }
            if (propType.equalsIgnoreCase("business"))
            {
                envIntendedUseDescr = vo.getEnvIntendedUseDescr();
                envBusProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabintenuse"), envIntendedUseDescr);
                envBusProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.datastewardname"), vo.getDataStewardName());
                // Here the value object exposes the flag as a boolean, so true shows as 1 and
                // false as 0.
                envBusProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiflag"),
                        vo.isSdiFlag() ? "1" : "0");
                envBusProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiclass"), vo.getSdiClassificationName());
                envBusProps.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdidesc"), vo.getSdiDescription());
                request.setAttribute("envBusProps", envBusProps);
                return "envbusiness";
            }
        }
        else
        {
            request.setAttribute("List", LanguageUtil.getLangProperty(session,
                    "com.ads.mm.stb.alert.exeoccurtosaveuserdet") + sysId);
            return "error";
        }

        return null;
    }

    /**
     * Renders one column's technical or business properties from the techPro parameter, which
     * holds the column's JSON as Base64 text, so no database lookup is made here. Each field goes
     * through the same steps: read by key, replace JSON special characters, then turn the empty
     * markers into a display value. The xsdXPval and file starting position rows appear only in
     * the technical map.
     */
    public String loadColumnProperties()
    {
        final HttpSession session = request.getSession(false);

        final String id = request.getParameter("id");
        final String jsaonStr = request.getParameter("techPro");
        final String dbTypeName = request.getParameter("dbTypeName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String type = request.getParameter("type");
        final String propType = request.getParameter("propType");
        // The application settings come from the session user, so this handler also needs an
        // existing session that holds userDetails.
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final ApplicationSettingsVO appSettingsVo = userDetails.getAppSettingsVo();
        String columnName;
        String columnDefination;
        String columnComments;
        String modifiedBy;
        String modifiedDate;
        String createdBy;
        String createdDate;
        String dataBaseType;
        String dataDomain;
        String businessPurpose = "";
        String sysName;
        String envName;
        String tabName;
        String columnLength;
        String columnScale;
        String columnPrecision;
        String defaultValue;
        String identityFlag;
        String nullableFlag;
        String percentNullValue;
        String isNaturalKey;
        String minValue;
        String maxValue;
        String logicalColumnName;
        String isPrimaryKey;
        String etlDefaultValue;
        String isForeignKey;
        String fk_table_Name;
        String fk_column_Name;
        String sdiFlag;
        String sdiClassificationName;
        String sdiClassificationId;
        String sdiDescription;
        String userDef1;
        String userDef2;
        String userDef3;
        String userDef4;
        String userDef5;
        String isUsedInGap;
        String userDef6;
        String userDef7;
        String userDef8;
        String userDef9;
        String userDef10;
        String columnClass;
        String columnAlias;
        String isBusinessKey;
        String dataStewardName;
        String sceId = "";
        String fileStartingPosition;

        JSONObject col = null;

        // "-1000" marks an empty value in the column JSON
        col = new JSONObject(ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(jsaonStr)));

        // get throws JSONException when a key is absent, so every key read with get must be
        // present in the posted JSON. Only the SCE id below is guarded with has, and only the two
        // classification fields with isNull.
        tabName = col.get(ApplicationConstants.JSON_METADATA_TABLE_NAME).toString();
        tabName = ApplicationUtil.replaceJSONSpeclChars(tabName);
        // tabName, columnName, the data type, length, precision, system name and environment name
        // test only for -1000, so a JSON null in any of them shows as the text null.
        if (tabName.equalsIgnoreCase("-1000"))
        {
            tabName = "";
        }

        columnName = col.get(ApplicationConstants.JSON_METADATA_ATT_NAME).toString();
        columnName = ApplicationUtil.replaceJSONSpeclChars(columnName);
        if (columnName.equalsIgnoreCase("-1000"))
        {
            columnName = "";
        }

        dataBaseType = col.get(ApplicationConstants.JSON_METADATA_DATATYPE).toString();
        dataBaseType = ApplicationUtil.replaceJSONSpeclChars(dataBaseType);
        if (dataBaseType.equalsIgnoreCase("-1000"))
        {
            dataBaseType = "";
        }

        dataDomain = col.get(ApplicationConstants.JSON_METADATA_COL_DATA_DOMAIN).toString();
        dataDomain = ApplicationUtil.replaceJSONSpeclChars(dataDomain);
        // A JSON null comes back from get as JSONObject.NULL, whose text is null. That is why
        // fields like the data domain also test for the string null; a domain sent as null shows
        // as empty.
        if (dataDomain.equalsIgnoreCase("-1000") || dataDomain.equalsIgnoreCase("null"))
        {
            dataDomain = "";
        }

        columnLength = col.get(ApplicationConstants.JSON_METADATA_LENGTH).toString();
        columnLength = ApplicationUtil.replaceJSONSpeclChars(columnLength);
        if (columnLength.equalsIgnoreCase("-1000"))
        {
            columnLength = "";
        }

        columnPrecision = col.get(ApplicationConstants.JSON_METADATA_PRESCISION).toString();
        columnPrecision = ApplicationUtil.replaceJSONSpeclChars(columnPrecision);
        if (columnPrecision.equalsIgnoreCase("-1000"))
        {
            columnPrecision = "";
        }

        defaultValue = col.get(ApplicationConstants.JSON_METADATA_DB_DEFAULT_VALUE).toString();
        defaultValue = ApplicationUtil.replaceJSONSpeclChars(defaultValue);
        if (defaultValue.equalsIgnoreCase("-1000") || defaultValue.equalsIgnoreCase("null"))
        {
            defaultValue = "";
        }

        etlDefaultValue = col.get(ApplicationConstants.JSON_METADATA_ETL_DEFAULT_VALUE).toString();
        etlDefaultValue = ApplicationUtil.replaceJSONSpeclChars(etlDefaultValue);
        if (etlDefaultValue.equalsIgnoreCase("-1000") || etlDefaultValue.equalsIgnoreCase("null"))
        {
            etlDefaultValue = "";
        }

        // For the identity flag, only the -1000 marker and N become 0. Y and any other text pass
        // through unchanged, unlike sdiFlag below, where Y also becomes 1.
        identityFlag = col.get(ApplicationConstants.JSON_METADATA_IDENTITY_FLAG).toString();
        identityFlag = ApplicationUtil.replaceJSONSpeclChars(identityFlag);
        if (identityFlag.equalsIgnoreCase("-1000"))
        {
            identityFlag = "0";
        }

        if (identityFlag.equalsIgnoreCase("N"))
        {
            identityFlag = "0";
        }

        sysName = col.get(ApplicationConstants.JSON_METADATA_SYSTEMNAME).toString();
        sysName = ApplicationUtil.replaceJSONSpeclChars(sysName);
        if (sysName.equalsIgnoreCase("-1000"))
        {
            sysName = "";
        }

        envName = col.get(ApplicationConstants.JSON_METADATA_ENV_NAME).toString();
        envName = ApplicationUtil.replaceJSONSpeclChars(envName);
        if (envName.equalsIgnoreCase("-1000"))
        {
            envName = "";
        }

        columnDefination = col.get(ApplicationConstants.JSON_METADATA_COL_DEF).toString();
        columnDefination = ApplicationUtil.replaceJSONSpeclChars(columnDefination);
        if (columnDefination.equalsIgnoreCase("-1000") || columnDefination.equalsIgnoreCase("null"))
        {
            columnDefination = "";
        }

        columnComments = col.get(ApplicationConstants.JSON_METADATA_COL_COMMENTS).toString();
        columnComments = ApplicationUtil.replaceJSONSpeclChars(columnComments);
        if (columnComments.equalsIgnoreCase("-1000") || columnComments.equalsIgnoreCase("null"))
        {
            columnComments = "";
        }

        // The created and modified fields are shown as sent, without the -1000 or null replacement
        // applied to the other fields.
        createdDate = col.get(ApplicationConstants.JSON_METADATA_CREATED_TIME).toString();
        createdDate = ApplicationUtil.replaceJSONSpeclChars(createdDate);
        modifiedBy = col.get(ApplicationConstants.JSON_METADATA_MODIFIED_BY).toString();
        modifiedBy = ApplicationUtil.replaceJSONSpeclChars(modifiedBy);
        modifiedDate = col.get(ApplicationConstants.JSON_METADATA_MODIFIED_TIME).toString();
        modifiedDate = ApplicationUtil.replaceJSONSpeclChars(modifiedDate);
        createdBy = col.get(ApplicationConstants.JSON_METADATA_CREATEDBY).toString();
        createdBy = ApplicationUtil.replaceJSONSpeclChars(createdBy);

        // The nullable flag, and after it the primary, natural and foreign key flags, follow the
        // identity-flag rule: -1000 or N gives 0, and anything else is kept.
        nullableFlag = col.get(ApplicationConstants.JSON_METADATA_COL_NULLABLE_FLAG).toString();
        nullableFlag = ApplicationUtil.replaceJSONSpeclChars(nullableFlag);
        if (nullableFlag.equalsIgnoreCase("-1000"))
        {
            nullableFlag = "0";
        }

        if (nullableFlag.equalsIgnoreCase("N"))
        {
            nullableFlag = "0";
        }

        minValue = col.get(ApplicationConstants.JSON_METADATA_MIN_VALUE).toString();
        minValue = ApplicationUtil.replaceJSONSpeclChars(minValue);
        if (minValue.equalsIgnoreCase("-1000") || minValue.equalsIgnoreCase("null"))
        {
            minValue = "";
        }

        maxValue = col.get(ApplicationConstants.JSON_METADATA_MAX_VALUE).toString();
        maxValue = ApplicationUtil.replaceJSONSpeclChars(maxValue);
        if (maxValue.equalsIgnoreCase("-1000") || maxValue.equalsIgnoreCase("null"))
        {
            maxValue = "";
        }

        percentNullValue = col.get(ApplicationConstants.JSON_METADATA_PERCENT_NULL_VALUE).toString();
        percentNullValue = ApplicationUtil.replaceJSONSpeclChars(percentNullValue);
        if (percentNullValue.equalsIgnoreCase("-1000") || percentNullValue.equalsIgnoreCase("null"))
        {
            percentNullValue = "";
        }

        columnScale = col.get(ApplicationConstants.JSON_METADATA_COL_SCALE).toString();
        columnScale = ApplicationUtil.replaceJSONSpeclChars(columnScale);
        if (columnScale.equalsIgnoreCase("-1000") || columnScale.equalsIgnoreCase("null"))
        {
            columnScale = "";
        }

        isPrimaryKey = col.get(ApplicationConstants.JSON_METADATA_PRIMARY_KEY_FLAG).toString();
        isPrimaryKey = ApplicationUtil.replaceJSONSpeclChars(isPrimaryKey);
        if (isPrimaryKey.equalsIgnoreCase("-1000"))
        {
            isPrimaryKey = "0";
        }

        if (isPrimaryKey.equalsIgnoreCase("N"))
        {
            isPrimaryKey = "0";
        }

        isNaturalKey = col.get(ApplicationConstants.JSON_METADATA_NATURAL_KEY_FLAG).toString();
        isNaturalKey = ApplicationUtil.replaceJSONSpeclChars(isNaturalKey);
        if (isNaturalKey.equalsIgnoreCase("-1000"))
        {
            isNaturalKey = "0";
        }

        if (isNaturalKey.equalsIgnoreCase("N"))
        {
            isNaturalKey = "0";
        }

        isForeignKey = col.get(ApplicationConstants.JSON_METADATA_FOREIGN_KEY_FLAG).toString();
        isForeignKey = ApplicationUtil.replaceJSONSpeclChars(isForeignKey);
        if (isForeignKey.equalsIgnoreCase("-1000"))
        {
            isForeignKey = "0";
        }
        if (isForeignKey.equalsIgnoreCase("N"))
        {
            isForeignKey = "0";
        }

        fk_table_Name = col.get(ApplicationConstants.JSON_METADATA_FK_TABLE_NAME).toString();
        fk_table_Name = ApplicationUtil.replaceJSONSpeclChars(fk_table_Name);
        if (fk_table_Name.equalsIgnoreCase("-1000") || fk_table_Name.equalsIgnoreCase("null"))
        {
            fk_table_Name = "";
        }

        fk_column_Name = col.get(ApplicationConstants.JSON_METADATA_FK_COLUMN_NAME).toString();
        fk_column_Name = ApplicationUtil.replaceJSONSpeclChars(fk_column_Name);
        if (fk_column_Name.equalsIgnoreCase("-1000") || fk_column_Name.equalsIgnoreCase("null"))
        {
            fk_column_Name = "";
        }

        logicalColumnName = col.get(ApplicationConstants.JSON_METADATA_LOGICAL_COLUMN_NAME).toString();
        logicalColumnName = ApplicationUtil.replaceJSONSpeclChars(logicalColumnName);
        if (logicalColumnName.equalsIgnoreCase("-1000") || logicalColumnName.equalsIgnoreCase("null"))
        {
            logicalColumnName = "";
        }

        // sdiFlag is mapped in three ways: -1000 and N give 0, Y gives 1, and any other text is
        // kept as it is.
        sdiFlag = col.get(ApplicationConstants.JSON_METADATA_SDI_FLAG).toString();
        sdiFlag = ApplicationUtil.replaceJSONSpeclChars(sdiFlag);
        if (sdiFlag.equalsIgnoreCase("-1000"))
        {
            sdiFlag = "0";
        }
        else if (sdiFlag.equalsIgnoreCase("N"))
        {
            sdiFlag = "0";
        }
        else if (sdiFlag.equalsIgnoreCase("Y"))
        {
            sdiFlag = "1";
        }

        sdiDescription = col.get(ApplicationConstants.JSON_METADATA_SDI_DECRIPTION).toString();
        sdiDescription = ApplicationUtil.replaceJSONSpeclChars(sdiDescription);
        if (sdiDescription.equalsIgnoreCase("-1000") || sdiDescription.equalsIgnoreCase("null"))
        {
            sdiDescription = "";
        }

        // isNull is true both when the key is absent and when its value is JSON null, so these two
        // fields stay Java null instead of throwing. The business map shows the classification
        // only when the posted value is present and non-null.
        sdiClassificationId = col.isNull(ApplicationConstants.JSON_METADATA_SDI_CLASSIFICATION_ID) ? null : col.get(
                ApplicationConstants.JSON_METADATA_SDI_CLASSIFICATION_ID).toString();

        if (sdiClassificationId != null)
        {
            sdiClassificationId = ApplicationUtil.replaceJSONSpeclChars(sdiClassificationId);
            if (sdiClassificationId.equalsIgnoreCase("-1000") || sdiClassificationId.equalsIgnoreCase("null"))
            {
                sdiClassificationId = "";
            }
        }

        sdiClassificationName = col.isNull(ApplicationConstants.JSON_METADATA_SDI_CLASSIFICATION) ? null : col.get(
                ApplicationConstants.JSON_METADATA_SDI_CLASSIFICATION).toString();

        if (sdiClassificationName != null)
        {
            sdiClassificationName = ApplicationUtil.replaceJSONSpeclChars(sdiClassificationName);
            if (sdiClassificationName.equalsIgnoreCase("-1000") || sdiClassificationName.equalsIgnoreCase("null"))
            {
                sdiClassificationName = "";
            }
        }

        userDef1 = col.get(ApplicationConstants.JSON_METADATA_USERDEF1).toString();
        userDef1 = ApplicationUtil.replaceJSONSpeclChars(userDef1);
        if (userDef1.equalsIgnoreCase("-1000") || userDef1.equalsIgnoreCase("null"))
        {
            userDef1 = "";
        }

        userDef2 = col.get(ApplicationConstants.JSON_METADATA_USERDEF2).toString();
        userDef2 = ApplicationUtil.replaceJSONSpeclChars(userDef2);
        if (userDef2.equalsIgnoreCase("-1000") || userDef2.equalsIgnoreCase("null"))
        {
            userDef2 = "";
        }

        userDef3 = col.get(ApplicationConstants.JSON_METADATA_USERDEF3).toString();
        userDef3 = ApplicationUtil.replaceJSONSpeclChars(userDef3);
        if (userDef3.equalsIgnoreCase("-1000") || userDef3.equalsIgnoreCase("null"))
        {
            userDef3 = "";
        }

        userDef4 = col.get(ApplicationConstants.JSON_METADATA_USERDEF4).toString();
        userDef4 = ApplicationUtil.replaceJSONSpeclChars(userDef4);
        if (userDef4.equalsIgnoreCase("-1000") || userDef4.equalsIgnoreCase("null"))
        {
            userDef4 = "";
        }

        userDef5 = col.get(ApplicationConstants.JSON_METADATA_USERDEF5).toString();
        userDef5 = ApplicationUtil.replaceJSONSpeclChars(userDef5);
        if (userDef5.equalsIgnoreCase("-1000") || userDef5.equalsIgnoreCase("null"))
        {
            userDef5 = "";
        }

        // Same three-way mapping as sdiFlag: -1000 or N becomes 0, and Y becomes 1.
        isUsedInGap = col.get(ApplicationConstants.JSON_METADATA_USED_IN_GAP_ANALYSIS).toString();
        isUsedInGap = ApplicationUtil.replaceJSONSpeclChars(isUsedInGap);
        if (isUsedInGap.equalsIgnoreCase("-1000"))
        {
            isUsedInGap = "0";
        }
        else if (isUsedInGap.equalsIgnoreCase("N"))
        {
            isUsedInGap = "0";
        }
        else if (isUsedInGap.equalsIgnoreCase("Y"))
        {
            isUsedInGap = "1";
        }

        userDef6 = col.get(ApplicationConstants.JSON_METADATA_USERDEF6).toString();
        userDef6 = ApplicationUtil.replaceJSONSpeclChars(userDef6);
        if (userDef6.equalsIgnoreCase("-1000") || userDef6.equalsIgnoreCase("null"))
        {
            userDef6 = "";
        }

        userDef7 = col.get(ApplicationConstants.JSON_METADATA_USERDEF7).toString();
        userDef7 = ApplicationUtil.replaceJSONSpeclChars(userDef7);
        if (userDef7.equalsIgnoreCase("-1000") || userDef7.equalsIgnoreCase("null"))
        {
            userDef7 = "";
        }

        userDef8 = col.get(ApplicationConstants.JSON_METADATA_USERDEF8).toString();
        userDef8 = ApplicationUtil.replaceJSONSpeclChars(userDef8);
        if (userDef8.equalsIgnoreCase("-1000") || userDef8.equalsIgnoreCase("null"))
        {
            userDef8 = "";
        }

        userDef9 = col.get(ApplicationConstants.JSON_METADATA_USERDEF9).toString();
        userDef9 = ApplicationUtil.replaceJSONSpeclChars(userDef9);
        if (userDef9.equalsIgnoreCase("-1000") || userDef9.equalsIgnoreCase("null"))
        {
            userDef9 = "";
        }

        userDef10 = col.get(ApplicationConstants.JSON_METADATA_USERDEF10).toString();
        userDef10 = ApplicationUtil.replaceJSONSpeclChars(userDef10);
        if (userDef10.equalsIgnoreCase("-1000") || userDef10.equalsIgnoreCase("null"))
        {
            userDef10 = "";
        }

        columnClass = col.get(ApplicationConstants.JSON_METADATA_COLUMN_CLASS).toString();
        columnClass = ApplicationUtil.replaceJSONSpeclChars(columnClass);
        if (columnClass.equalsIgnoreCase("-1000") || columnClass.equalsIgnoreCase("null"))
        {
            columnClass = "";
        }

        columnAlias = col.get(ApplicationConstants.JSON_METADATA_COLUMN_ALIAS).toString();
        columnAlias = ApplicationUtil.replaceJSONSpeclChars(columnAlias);
        if (columnAlias.equalsIgnoreCase("-1000") || columnAlias.equalsIgnoreCase("null"))
        {
            columnAlias = "";
        }

        // This key is a literal string rather than an ApplicationConstants entry. It must match
        // the JSON field name exactly, because JSONObject keys are case-sensitive.
        dataStewardName = col.get("DATA_STEWARD_NAME").toString();
        dataStewardName = ApplicationUtil.replaceJSONSpeclChars(dataStewardName);
        if (dataStewardName.equalsIgnoreCase("-1000") || dataStewardName.equalsIgnoreCase("null"))
        {
            dataStewardName = "";
        }

        // The SCE id is optional. has guards the read, and a missing key leaves sceId as the empty
        // string it was declared with.
        if (col.has(ApplicationConstants.JSON_METADATA_SCE_ID))
        {
            sceId = col.get(ApplicationConstants.JSON_METADATA_SCE_ID).toString();
            sceId = ApplicationUtil.replaceJSONSpeclChars(sceId);

            if ("-1000".equalsIgnoreCase(sceId) || "null".equalsIgnoreCase(sceId))
            {
                sceId = "";
            }
        }

        isBusinessKey = col.get(ApplicationConstants.JSON_METADATA_BUSINESS_KEY_FLAG).toString();
        isBusinessKey = ApplicationUtil.replaceJSONSpeclChars(isBusinessKey);

        if (isBusinessKey.equalsIgnoreCase("-1000"))
        {
            isBusinessKey = "0";
        }
        else if (isBusinessKey.equalsIgnoreCase("N"))
        {
            isBusinessKey = "0";
        }
        else if (isBusinessKey.equalsIgnoreCase("Y"))
        {
            isBusinessKey = "1";
        }

        // The business text comes from a request attribute, not a parameter, so it is non-null
        // only when something has already put a business attribute on this request. Line breaks
        // become spaces, parentheses get backslashes and angle brackets become entities: a(b)<c>
        // becomes a\(b\)&lt;c&gt;.
        if ((businessPurpose = (String) request.getAttribute("business")) != null)
        {
            businessPurpose = businessPurpose.replaceAll("[\n\r]", " ");
            businessPurpose = businessPurpose.replace("(", "\\(").replace(")", "\\)").replace(">", "&gt;").replace("<", "&lt;");
        }

        // FILE STARTING POSITION
        fileStartingPosition = col.get(ApplicationConstants.JSON_METADATA_FILE_STARTING_POSITION).toString();
        fileStartingPosition = ApplicationUtil.replaceJSONSpeclChars(fileStartingPosition);
        if (fileStartingPosition.equalsIgnoreCase("-1000") || fileStartingPosition.equalsIgnoreCase("null"))
        {
            fileStartingPosition = "";
        }

        final Map<String, String> propHm = new LinkedHashMap<String, String>();
        final Map<String, String> busPropHm = new LinkedHashMap<String, String>();
        // propType must be non-null. technical fills propHm and returns coltechnical, business
        // fills busPropHm and returns colbusiness, and any other value returns null with neither
        // map published.
        if (propType.equalsIgnoreCase("technical"))
        {
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysname"), sysName);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdatarepenvname"), envName);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdatareptabname"), tabName);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapimpactanacolname"), columnName);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.coldatatype"), dataBaseType);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.coldatadomain"), dataDomain);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.collength"), columnLength);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colprecision"), columnPrecision);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colscale"), columnScale);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.coldbdefaultvalue"), defaultValue);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colidentityflagyrn"), identityFlag);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colnullableflagyrn"), nullableFlag);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.percentnullvalue"), percentNullValue);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.naturalkeyflagyrn"), isNaturalKey);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.minvalue"), minValue);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.maxvalue"), maxValue);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifyby"), modifiedBy);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifytime"), modifiedDate);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreateby"), createdBy);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreatetime"), createdDate);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.primarykeyflagyrn"), isPrimaryKey);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.coletldefaultvalue"), etlDefaultValue);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.foreignkeyflag"), isForeignKey);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.fktablename"), fk_table_Name);
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.fkcolumnname"), fk_column_Name);
            // The xsdXPval row is added only when dbTypeName matches one of the six type names
            // tested here, all of which use the same label. For other types, or a null dbTypeName,
            // the map has no such row.
            if (dbTypeName != null)
            {
                if (dbTypeName.equalsIgnoreCase("XSD"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
                else if (dbTypeName.equalsIgnoreCase("JSON"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
                else if (dbTypeName.equalsIgnoreCase("Cloudera"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
                else if (dbTypeName.equalsIgnoreCase("Hortonworks"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
                else if (dbTypeName.equalsIgnoreCase("Mapr"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
                else if (dbTypeName.equalsIgnoreCase("XMI"))
                {
                    propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                }
            }
            // The file starting position is the last technical row, so it comes after the optional
            // xsdXPval row.
            propHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.filestartingposition"), fileStartingPosition);
            request.setAttribute("propHm", propHm);
            request.setAttribute("sceId", sceId);
            return "coltechnical";
        }
        else if (propType.equalsIgnoreCase("business"))
        {
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbcoldefcomment"), columnDefination);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbcolcomments"), columnComments);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtablogicalcolname"), logicalColumnName);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiflag"), sdiFlag);
            // This tests the JSON again rather than the local variable. So the classification row
            // and the sdiClassId attribute appear only when the posted classification is present
            // and non-null.
            if (!col.isNull(ApplicationConstants.JSON_METADATA_SDI_CLASSIFICATION))
            {
                busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiclass"), sdiClassificationName);
                request.setAttribute("sdiClassId", sdiClassificationId);
            }
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdidesc"), sdiDescription);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsusedingapanlys"), isUsedInGap);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabscolumnclass"), columnClass);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabscolumnalias"), columnAlias);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsbusinesskeyflag"), isBusinessKey);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud1"), userDef1);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud2"), userDef2);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud3"), userDef3);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud4"), userDef4);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud5"), userDef5);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud6"), userDef6);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud7"), userDef7);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud8"), userDef8);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud9"), userDef9);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.colsflexfdsud10"), userDef10);
            busPropHm.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.datastewardname"), dataStewardName);

            request.setAttribute("busPropHm", busPropHm);

            return "colbusiness";
        }
        else
        {
            return null;
        }

    }

    /**
     * Saves a column's properties from the fields parameter: Base64 text holding up to 43 values
     * joined by $, read by position into a TableColumnVo. After the helper saves the column, it
     * calls MappingSpecDao.autoUpdateSourceTarget for that column and resolves the column's index.
     * It then prints a success line carrying the index, or a failure line.
     */
    @SneakyThrows
    public String saveColTechProperties()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String systemId = request.getParameter("systemId");
        final String systemName = request.getParameter("systemName");
        final String systemEnvName = request.getParameter("systemEnvName");
        final String tableName = request.getParameter("tableName");
        final String columnName = request.getParameter("columnName");
        final String columnId = request.getParameter("columnId");
        String colIndex = "";
        final ColumnIndexResolver colResolver = new ColumnIndexResolver();
        final MappingSpecDao mappingSpecDao = new MappingSpecDao();
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        boolean id;
        String field = request.getParameter("fields");
        // Unlike saveTableBusProps, the whole parameter is decoded at once here. The $ separators
        // are inside the encoded text, and the individual values are not encoded separately.
        field = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(field));
        final SmartTokenizer ids = new SmartTokenizer(field, "$");
        final TableColumnVo vo = new TableColumnVo();
        vo.setSystemId(systemId);
        vo.setSysEnvName(systemEnvName);
        vo.setTableName(tableName);
        vo.setColumnName(columnName);
        vo.setStcmid(columnId);
        // i is the position of the token being read, and the switch maps each position to one
        // field. The sender must keep exactly this order, and a new field must be added as a new
        // last position so the existing positions stay aligned.
        int i = 0;

        while (ids.hasMoreTokens())
        {
            switch (i)
            {
                case 0:
                    vo.setColumnDataType(ids.nextToken());
                    break;
                case 1:
                    vo.setColumnDataDomain(ids.nextToken());
                    break;
                case 2:
                    vo.setColumnLength(ids.nextToken());
                    break;
                case 3:
                    vo.setColumnPrecision(ids.nextToken());
                    break;
                case 4:
                    vo.setColumnScale(ids.nextToken());
                    break;
                case 5:
                    vo.setColumnDBDefaultValue(ids.nextToken());
                    break;
                case 6:
                    String val = ids.nextToken();
                    // Flag positions 6, 7, 9, 16 and 25 store Y only for the text 1. Any other
                    // text, including 0 or an empty value, is stored as N.
                    val = val.equalsIgnoreCase("1") ? "Y" : "N";
                    vo.setColumnIdentityFlag(val);
                    break;
                case 7:
                    String flag = ids.nextToken();
                    flag = flag.equalsIgnoreCase("1") ? "Y" : "N";
                    vo.setIsNullable(flag);
                    break;
                case 8:
                    vo.setPercentNullValue(ids.nextToken());
                    break;
                case 9:
                    String val1 = ids.nextToken();
                    val1 = val1.equalsIgnoreCase("1") ? "Y" : "N";
                    vo.setNaturalKeyFlag(val1);
                    break;
                case 10:
                    vo.setMinValue(ids.nextToken());
                    break;
                case 11:
                    vo.setMaxValue(ids.nextToken());
                    break;
                case 12:
                    // Position 12 is consumed, but its value is replaced by the session user's id,
                    // so the last-modified user always comes from the session. Positions 13 and 15
                    // are consumed and dropped.
                    ids.nextToken();
                    vo.setLastModifiedBy(userId);
                    break;
                case 13:
                    ids.nextToken();
                    break;
                case 14:
                    vo.setCreatedBy(ids.nextToken());
                    break;
                case 15:
                    ids.nextToken();
                    break;
                case 16:
                    String val2 = ids.nextToken();
                    val2 = val2.equalsIgnoreCase("1") ? "Y" : "N";
                    vo.setIsPrimaryKey(val2);
                    break;
                case 17:
                    vo.setColumnETLDefaultValue(ids.nextToken());
                    break;
                case 18:
                    String val3 = ids.nextToken();
                    // The foreign key flag at position 18 is stored as sent, without the 1-to-Y
                    // conversion applied to the other flags.
                    vo.setIsForeignKey(val3);
                    break;
                case 19:
                    vo.setFk_table_Name(ids.nextToken());
                    break;
                case 20:
                    vo.setFk_column_Name(ids.nextToken());
                    break;
                case 21:
                    vo.setFileStartingPosition(ids.nextToken());
                    break;
                case 22:
                    vo.setColumnDefination(ids.nextToken());
                    break;
                case 23:
                    vo.setColumnComments(ids.nextToken());
                    break;
                case 24:
                    vo.setLogicalColumnName(ids.nextToken());
                    break;
                case 25:
                    String sdiFlag = ids.nextToken();
                    sdiFlag = sdiFlag.equalsIgnoreCase("1") ? "Y" : "N";
                    vo.setSdiFlag(sdiFlag);
                    break;
                case 26:
                    final String sdiClsId = ids.nextToken();
                    vo.setSdiClassificationId(sdiClsId);
                    break;
                case 27:
                    final String sdiDesc = ids.nextToken();
                    vo.setSdiDescription(sdiDesc);
                    break;
                case 28:
                    String usedInGapFlg = ids.nextToken();
                    // Positions 28 and 31 turn 0 into N and 1 into Y, but keep any other text as
                    // it arrived.
                    if (usedInGapFlg.equalsIgnoreCase("0"))
                    {
                        usedInGapFlg = "N";
                    }
                    else if (usedInGapFlg.equalsIgnoreCase("1"))
                    {
                        usedInGapFlg = "Y";
                    }
                    vo.setUsedInGapAnalysis(usedInGapFlg);
                    break;
                case 29:
                    final String colClass = ids.nextToken();
                    vo.setColumnClass(colClass);
                    break;
                case 30:
                    final String colAlias = ids.nextToken();
                    vo.setColumnAlias(colAlias);
                    break;
                case 31:
                    String bKeyFlg = ids.nextToken();
                    if (bKeyFlg.equalsIgnoreCase("0"))
                    {
                        bKeyFlg = "N";
                    }
                    else if (bKeyFlg.equalsIgnoreCase("1"))
                    {
                        bKeyFlg = "Y";
                    }
                    vo.setBusinessKeyFlag(bKeyFlg);
                    break;
                case 32:
                    final String ud1 = ids.nextToken();
                    vo.setUserDef1(ud1);
                    break;
                case 33:
                    final String ud2 = ids.nextToken();
                    vo.setUserDef2(ud2);
                    break;
                case 34:
                    final String ud3 = ids.nextToken();
                    vo.setUserDef3(ud3);
                    break;
                case 35:
                    final String ud4 = ids.nextToken();
                    vo.setUserDef4(ud4);
                    break;
                case 36:
                    final String ud5 = ids.nextToken();
                    vo.setUserDef5(ud5);
                    break;
                case 37:
                    final String ud6 = ids.nextToken();
                    vo.setUserDef6(ud6);
                    break;
                case 38:
                    final String ud7 = ids.nextToken();
                    vo.setUserDef7(ud7);
                    break;
                case 39:
                    final String ud8 = ids.nextToken();
                    vo.setUserDef8(ud8);
                    break;
                case 40:
                    final String ud9 = ids.nextToken();
                    vo.setUserDef9(ud9);
                    break;
                case 41:
                    final String ud10 = ids.nextToken();
                    vo.setUserDef10(ud10);
                    break;
                case 42:
                    final String dsName = ids.nextToken();
                    vo.setDataStewardName(dsName);
                    break;

                default:

            }

            // The loop stops after position 42, so tokens beyond the 43rd are ignored. Fewer
            // tokens leave the remaining fields unset on the value object.
            if (++i == 43)
            {
                break;
            }
        }

        // The save result decides which message is printed. The mapping update and the index
        // lookup below run whether or not the save succeeded.
        id = helper.saveColumnTechProps(vo, columnName);

        mappingSpecDao.autoUpdateSourceTarget(systemId + "", systemName, systemEnvName, tableName, columnName);

        // Appending to the empty string turns whatever resolveColumnIndex returns into text. An
        // index of 7 gives the reply Metadata successfully updated`7, with the backtick separating
        // message and index.
        colIndex = colIndex + ColumnIndexResolver.resolveColumnIndex(systemId, systemEnvName, tableName, columnName);
        final PrintWriter out = response.getWriter();

        if (id)
        {
            out.print("Metadata successfully updated`" + colIndex);
        }
        else
        {
            out.print("Failed to update Metadata");
        }

        return null;
    }

    /**
     * Builds the table property maps. The technical map has eleven rows, one of them the system
     * name looked up separately by id. The business map holds trimmed text fields and 0/1 flags. A
     * missing table or an unrecognised propType returns null, and dbTypeName, id and sceId are set
     * for any table that is found before propType is tested.
     */
    public String loadTableProperties()
    {
        final HttpSession session = request.getSession(false);
        final String tabId = request.getParameter("tabId");
        final String sysId = request.getParameter("sysId");
        final String envName = request.getParameter("envName");
        final String tabName = request.getParameter("tabName");
        final String xsdXPval = request.getParameter("xsdXPval");
        final String dbTypeName = request.getParameter("dbTypeName");
        final String propType = request.getParameter("propType");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final EnvironmentLister lister = new EnvironmentLister();
        final TablesVo vo = helper.getTables(sysId, envName, tabName);
        final Map<String, Object> tableTechProperties = new LinkedHashMap<String, Object>();
        final Map<String, Object> tableBusProperties = new LinkedHashMap<String, Object>();
        final String tabDefination;
        final String logicalTabName;
        final String tableClass;
        final String tableAlias;
        final String ud1;
        final String ud2;
        final String ud3;
        final String ud4;
        final String ud5;
        final String ud6;
        final String ud7;
        final String ud8;
        final String ud9;
        final String ud10;
        final String dataStewardName;
        String tabComments;

        if (vo != null)
        {
            request.setAttribute("dbTypeName", dbTypeName);
            request.setAttribute("id", tabId);
            request.setAttribute("sceId", vo.getSce_id());

            if (propType.equalsIgnoreCase("technical"))
            {
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabname"), vo.getTableName());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabenvname"), vo.getEnvName());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsysname"),
                        EnvironmentLister.getSystemName(sysId));
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabroe"), vo.getNumberRows());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifyby"), vo.getLastModifiedBy());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabmodifytime"), vo.getLastModifiedDateTime());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreateby"), vo.getCreatedBy());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabcreatetime"), vo.getCreatedDateTime());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabactualname"), vo.getActualTableName());
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabxpath"), xsdXPval);
                tableTechProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.filetype"), vo.getFileType());
                request.setAttribute("tableTechProperties", tableTechProperties);
                return "tabletechnical";
            }
            if (propType.equalsIgnoreCase("business"))
            {
                tabDefination = ApplicationUtil.trimStr(vo.getComments());
                tabComments = ApplicationUtil.trimStr(vo.getTableComments());
                logicalTabName = ApplicationUtil.trimStr(vo.getLogicalTableName());
                tableClass = ApplicationUtil.trimStr(vo.getTableClass());
                tableAlias = ApplicationUtil.trimStr(vo.getTableAlias());
                ud1 = ApplicationUtil.trimStr(vo.getUserDefined1());
                ud2 = ApplicationUtil.trimStr(vo.getUserDefined2());
                ud3 = ApplicationUtil.trimStr(vo.getUserDefined3());
                ud4 = ApplicationUtil.trimStr(vo.getUserDefined4());
                ud5 = ApplicationUtil.trimStr(vo.getUserDefined5());
                ud6 = ApplicationUtil.trimStr(vo.getUserDefined6());
                ud7 = ApplicationUtil.trimStr(vo.getUserDefined7());
                ud8 = ApplicationUtil.trimStr(vo.getUserDefined8());
                ud9 = ApplicationUtil.trimStr(vo.getUserDefined9());
                ud10 = ApplicationUtil.trimStr(vo.getUserDefined10());
                dataStewardName = ApplicationUtil.trimStr(vo.getDataStewardName());
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdefintn"), tabDefination);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabdefcomments"), tabComments);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtablogicaltabname"), logicalTabName);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiflag"),
                        "Y".equalsIgnoreCase(vo.getSdiFlag()) ? "1" : "0");
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdiclass"), vo.getSdiClassificationName());
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsdidesc"), vo.getSdiDescription());
                // The gap flag shows as 0 for null or N and as 1 for Y. Any other stored value
                // adds no row at all for this label.
                if (vo.getUsedGapAnalytis() == null)
                {
                    tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsusedingapanlys"), "0");
                }
                else if (vo.getUsedGapAnalytis().equalsIgnoreCase("N"))
                {
                    tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsusedingapanlys"), "0");
                }
                else if (vo.getUsedGapAnalytis().equalsIgnoreCase("Y"))
                {
                    tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabsusedingapanlys"), "1");
                }
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabstableclass"), tableClass);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.mapdbtabstablealias"), tableAlias);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud1"), ud1);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud2"), ud2);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud3"), ud3);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud4"), ud4);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud5"), ud5);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud6"), ud6);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud7"), ud7);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud8"), ud8);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud9"), ud9);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.tabsflexfdsud10"), ud10);
                tableBusProperties.put(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.datastewardname"), dataStewardName);

                request.setAttribute("sdiClassId", vo.getSdiClassificationId());
                request.setAttribute("tableBusProperties", tableBusProperties);
                request.setAttribute("sdiClassId", vo.getSdiClassificationId());
                return "tablebusiness";
            }
        }

        return null;
    }

    /**
     * Saves a table's business properties from fields: twenty $-separated tokens read by position,
     * each one Base64-encoded on its own. It then updates the table through the helper, calls the
     * table-level mapping update, and prints a localized, JavaScript-encoded result message.
     */
    @SneakyThrows
    public String saveTableBusProps()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String field = request.getParameter("fields");
        final String systemId = request.getParameter("systemId");
        final String systemName = request.getParameter("systemName");
        final String tableName = request.getParameter("tableName");
        final String tableId = request.getParameter("tableId");
        final String systemEnvName = request.getParameter("systemEnvName");
        final String rows = request.getParameter("rows");
        final String fileType = request.getParameter("fileType");
        final String schemaName = request.getParameter("schemaName");
        String defination = null;
        String logicalTabName = "";
        String definationComments = null;
        String userDefined1 = null;
        String userDefined2 = null;
        String userDefined3 = null;
        String userDefined4 = null;
        String userDefined5 = null;
        String userDefined6 = null;
        String userDefined7 = null;
        String userDefined8 = null;
        String userDefined9 = null;
        String userDefined10 = null;
        String gapFlag = null;
        String tableClass = null;
        String tableAlias = null;
        String dataStewardName = null;
        String sdiFlag = null;
        String sdiClassificationId = null;
        String sdiDescription = null;
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final SmartTokenizer st = new SmartTokenizer(field, "$");
        int i = 0;

        while (st.hasMoreTokens())
        {
            switch (i)
            {
                case 0:
                    final String tabDefinationJson = st.nextToken();
                    // Each token is decoded and its HTML escapes replaced on its own, and the
                    // -1000 marker becomes an empty string. The two flag positions, 3 and 6,
                    // instead map -1000 and 0 to N and 1 to Y.
                    defination = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(tabDefinationJson));
                    if (defination.equalsIgnoreCase("-1000"))
                    {
                        defination = "";
                    }
                    break;
                case 1:
                    final String definationCommentsJson = st.nextToken();
                    definationComments = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(definationCommentsJson));
                    if (definationComments.equalsIgnoreCase("-1000"))
                    {
                        definationComments = "";
                    }
                    break;
                case 2:
                    final String logicalTabNameJson = st.nextToken();
                    logicalTabName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(logicalTabNameJson));
                    if (logicalTabName.equalsIgnoreCase("-1000"))
                    {
                        logicalTabName = "";
                    }
                    break;
                case 3:
                    final String sdiFlagJson = st.nextToken();
                    sdiFlag = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(sdiFlagJson));
                    if (sdiFlag.equalsIgnoreCase("-1000"))
                    {
                        sdiFlag = "N";
                    }
                    else if (sdiFlag.equalsIgnoreCase("0"))
                    {
                        sdiFlag = "N";
                    }
                    else if (sdiFlag.equalsIgnoreCase("1"))
                    {
                        sdiFlag = "Y";
                    }
                    break;
                case 4:
                    final String sdiClassificationIdJson = st.nextToken();
                    sdiClassificationId = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(sdiClassificationIdJson));
                    if (sdiClassificationId.equalsIgnoreCase("-1000"))
                    {
                        sdiClassificationId = "";
                    }
                    break;
                case 5:
                    final String sdiDescJson = st.nextToken();
                    sdiDescription = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(sdiDescJson));
                    if (sdiDescription.equalsIgnoreCase("-1000"))
                    {
                        sdiDescription = "";
                    }
                    break;
                case 6:
                    final String gapFlagJson = st.nextToken();
                    gapFlag = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(gapFlagJson));
                    if (gapFlag.equalsIgnoreCase("-1000"))
                    {
                        gapFlag = "N";
                    }
                    else if (gapFlag.equalsIgnoreCase("0"))
                    {
                        gapFlag = "N";
                    }
                    else if (gapFlag.equalsIgnoreCase("1"))
                    {
                        gapFlag = "Y";
                    }
                    break;
                case 7:
                    final String ttableClassJson = st.nextToken();
                    tableClass = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(ttableClassJson));
                    if (tableClass.equalsIgnoreCase("-1000"))
                    {
                        tableClass = "";
                    }
                    break;
                case 8:
                    final String tableAliasJson = st.nextToken();
                    tableAlias = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(tableAliasJson));
                    if (tableAlias.equalsIgnoreCase("-1000"))
                    {
                        tableAlias = "";
                    }
                    break;
                case 9:
                    final String userDefined1Json = st.nextToken();
                    userDefined1 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined1Json));
                    if (userDefined1.equalsIgnoreCase("-1000"))
                    {
                        userDefined1 = "";
                    }
                    break;
                case 10:
                    final String userDefined2Json = st.nextToken();
                    userDefined2 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined2Json));
                    if (userDefined2.equalsIgnoreCase("-1000"))
                    {
                        userDefined2 = "";
                    }
                    break;
                case 11:
                    final String userDefined3Json = st.nextToken();
                    userDefined3 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined3Json));
                    if (userDefined3.equalsIgnoreCase("-1000"))
                    {
                        userDefined3 = "";
                    }
                    break;
                case 12:
                    final String userDefined4Json = st.nextToken();
                    userDefined4 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined4Json));
                    if (userDefined4.equalsIgnoreCase("-1000"))
                    {
                        userDefined4 = "";
                    }
                    break;
                case 13:
                    final String userDefined5Json = st.nextToken();
                    userDefined5 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined5Json));
                    if (userDefined5.equalsIgnoreCase("-1000"))
                    {
                        userDefined5 = "";
                    }
                    break;
                case 14:
                    final String userDefined6Json = st.nextToken();
                    userDefined6 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined6Json));
                    if (userDefined6.equalsIgnoreCase("-1000"))
                    {
                        userDefined6 = "";
                    }
                    break;
                case 15:
                    final String userDefined7Json = st.nextToken();
                    userDefined7 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined7Json));
                    if (userDefined7.equalsIgnoreCase("-1000"))
                    {
                        userDefined7 = "";
                    }
                    break;
                case 16:
                    final String userDefined8Json = st.nextToken();
                    userDefined8 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined8Json));
                    if (userDefined8.equalsIgnoreCase("-1000"))
                    {
                        userDefined8 = "";
                    }
                    break;
                case 17:
                    final String userDefined9Json = st.nextToken();
                    userDefined9 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined9Json));
                    if (userDefined9.equalsIgnoreCase("-1000"))
                    {
                        userDefined9 = "";
                    }
                    break;
                case 18:
                    final String userDefined10Json = st.nextToken();
                    userDefined10 = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(userDefined10Json));
                    if (userDefined10.equalsIgnoreCase("-1000"))
                    {
                        userDefined10 = "";
                    }
                    break;
                case 19:
                    final String dataStewardNameJson = st.nextToken();
                    dataStewardName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(dataStewardNameJson));
                    if (dataStewardName.equalsIgnoreCase("-1000"))
                    {
                        dataStewardName = "";
                    }
                    break;
                default:
                    break;
            }

            // Reading stops after the twentieth token. Extra tokens are ignored, and missing ones
            // leave their fields at the null or empty value declared above.
            if (++i == 20)
            {
                break;
            }
        }

        // The value object combines the decoded fields with the row count, file type and schema
        // name, which arrive as plain unencoded parameters.
        final TablesVo vo = new TablesVo();
        vo.setSystemId(systemId);
        vo.setTableName(tableName);
        vo.setStmId(tableId);
        vo.setEnvName(systemEnvName);
        vo.setUsedGapAnalytis(gapFlag);
        vo.setTableDefinition(defination);
        vo.setComments(definationComments);
        vo.setNumberRows(rows);
        vo.setFileType(fileType);
        vo.setLastModifiedBy(userDetails.getUserId());
        // Most text fields are trimmed before saving. The definition, its comments and the sdi and
        // gap flags are stored exactly as decoded.
        vo.setLogicalTableName(ApplicationUtil.trimStr(logicalTabName));
        vo.setUserDefined1(ApplicationUtil.trimStr(userDefined1));
        vo.setUserDefined2(ApplicationUtil.trimStr(userDefined2));
        vo.setUserDefined3(ApplicationUtil.trimStr(userDefined3));
        vo.setUserDefined4(ApplicationUtil.trimStr(userDefined4));
        vo.setUserDefined5(ApplicationUtil.trimStr(userDefined5));
        vo.setUserDefined6(ApplicationUtil.trimStr(userDefined6));
        vo.setUserDefined7(ApplicationUtil.trimStr(userDefined7));
        vo.setUserDefined8(ApplicationUtil.trimStr(userDefined8));
        vo.setUserDefined9(ApplicationUtil.trimStr(userDefined9));
        vo.setUserDefined10(ApplicationUtil.trimStr(userDefined10));
        vo.setSdiFlag(sdiFlag);
        vo.setSchemaName(schemaName);
        vo.setSdiDescription(ApplicationUtil.trimStr(sdiDescription));
        vo.setSdiClassificationId(ApplicationUtil.trimStr(sdiClassificationId));
        vo.setTableClass(ApplicationUtil.trimStr(tableClass));
        vo.setTableAlias(ApplicationUtil.trimStr(tableAlias));
        vo.setDataStewardName(ApplicationUtil.trimStr(dataStewardName));
        // update is treated as a count: any value above zero selects the success message, and zero
        // or less selects the failure message.
        int update = 0;
        final EnvironmentLister lister = new EnvironmentLister();
        update = helper.updateTabMetaData(vo, tableName);
        final MappingSpecDao mappingSpecDao = new MappingSpecDao();
        // The table-level overload is called, with no column name, after the update and whatever
        // its result.
        mappingSpecDao.autoUpdateSourceTarget(systemId + "", systemName, systemEnvName, tableName);
        String msg = "";
        if (update > 0)
        {
            // The message is looked up for the user id just set as last modifier, which is the
            // session user's id.
            msg = LanguageUtil.getLangPropertyForUser(vo.getLastModifiedBy(), "com.ads.mm.stb.alert.suceesupdatemetadata");
        }
        else
        {
            msg = LanguageUtil.getLangPropertyForUser(vo.getLastModifiedBy(), "com.ads.mm.stb.alert.unabletoupdatemetadata");
        }
        response.getWriter().print(ESAPI.encoder().encodeForJavaScript(msg));

        return null;

    }

    /**
     * Loads one table with its columns and prepares it for display. The image path is the given
     * folder plus a file chosen by table type, missing texts and -1000 markers become empty
     * strings, and the gap flag becomes 0 or 1. The helper's own object is changed in place and
     * returned with its column list attached.
     */
    public TablesVo getTableObject(final String sysId, final String envName, final String tableName, final String itemImageNode)
    {
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final TablesVo tablesVO = new TablesVo();
        final TablesVo tablesVO1 = helper.getTables(sysId, envName, tableName);
        final String gapAnalysisVal;
        final String userDefined1;
        final String userDefined2;
        final String userDefined3;
        final String userDefined4;
        final String userDefined5;
        final String tableClass;
        final String tableAlias;
        final String userDefined6;
        final String userDefined7;
        final String userDefined8;
        final String userDefined9;
        final String userDefined10;

        String tableNameDefination = tablesVO1.getComments();
        final String tableType = tablesVO1.getType();
        String imagePth = null;
        // The table type must be non-null. TABLE, VIEW and SYNONYM each pick their own image, so
        // folder xsd with type VIEW gives xsd/view.png. Any other type leaves the image path null.
        if (tableType.equalsIgnoreCase("TABLE"))
        {
            imagePth = itemImageNode + "/table.png";
        }
        else if (tableType.equalsIgnoreCase("VIEW"))
        {
            imagePth = itemImageNode + "/view.png";
        }
        else if (tableType.equalsIgnoreCase("SYNONYM"))
        {
            imagePth = itemImageNode + "/synonym.png";
        }

        tablesVO1.setImagePath(imagePth);
        if (tableNameDefination == null)
        {
            tableNameDefination = "";
        }
        tablesVO1.setComments(tableNameDefination);

        String logicalTableName = tablesVO1.getLogicalTableName();
        if (logicalTableName == null)
        {
            logicalTableName = "";
        }
        tablesVO1.setLogicalTableName(logicalTableName);

        // Null or N shows as 0, and every other value, not only Y, shows as 1.
        if (tablesVO1.getUsedGapAnalytis() == null || tablesVO1.getUsedGapAnalytis().equalsIgnoreCase("N"))
        {
            gapAnalysisVal = "0";
        }
        else
        {
            gapAnalysisVal = "1";
        }
        // The user-defined, class and alias fields treat null and the exact text -1000 the same
        // way, as an empty string.
        if (tablesVO1.getUserDefined1() == null || tablesVO1.getUserDefined1().equals("-1000"))
        {
            userDefined1 = "";
        }
        else
        {
            userDefined1 = tablesVO1.getUserDefined1();
        }
        if (tablesVO1.getUserDefined2() == null || tablesVO1.getUserDefined2().equals("-1000"))
        {
            userDefined2 = "";
        }
        else
        {
            userDefined2 = tablesVO1.getUserDefined2();
        }
        if (tablesVO1.getUserDefined3() == null || tablesVO1.getUserDefined3().equals("-1000"))
        {
            userDefined3 = "";
        }
        else
        {
            userDefined3 = tablesVO1.getUserDefined3();
        }
        if (tablesVO1.getUserDefined4() == null || tablesVO1.getUserDefined4().equals("-1000"))
        {
            userDefined4 = "";
        }
        else
        {
            userDefined4 = tablesVO1.getUserDefined4();
        }
        if (tablesVO1.getUserDefined5() == null || tablesVO1.getUserDefined5().equals("-1000"))
        {
            userDefined5 = "";
        }
        else
        {
            userDefined5 = tablesVO1.getUserDefined5();
        }
        if (tablesVO1.getTableClass() == null || tablesVO1.getTableClass().equals("-1000"))
        {
            tableClass = "";
        }
        else
        {
            tableClass = tablesVO1.getTableClass();
        }
        if (tablesVO1.getTableAlias() == null || tablesVO1.getTableAlias().equals("-1000"))
        {
            tableAlias = "";
        }
        else
        {
            tableAlias = tablesVO1.getTableAlias();
        }
        if (tablesVO1.getUserDefined6() == null || tablesVO1.getUserDefined6().equals("-1000"))
        {
            userDefined6 = "";
        }
        else
        {
            userDefined6 = tablesVO1.getUserDefined6();
        }
        if (tablesVO1.getUserDefined7() == null || tablesVO1.getUserDefined7().equals("-1000"))
        {
            userDefined7 = "";
        }
        else
        {
            userDefined7 = tablesVO1.getUserDefined7();
        }
        if (tablesVO1.getUserDefined8() == null || tablesVO1.getUserDefined8().equals("-1000"))
        {
            userDefined8 = "";
        }
        else
        {
            userDefined8 = tablesVO1.getUserDefined8();
        }
        if (tablesVO1.getUserDefined9() == null || tablesVO1.getUserDefined9().equals("-1000"))
        {
            userDefined9 = "";
        }
        else
        {
            userDefined9 = tablesVO1.getUserDefined9();
        }
        if (tablesVO1.getUserDefined10() == null || tablesVO1.getUserDefined10().equals("-1000"))
        {
            userDefined10 = "";
        }
        else
        {
            userDefined10 = tablesVO1.getUserDefined10();
        }

        tablesVO1.setUsedGapAnalytis(gapAnalysisVal);
        tablesVO1.setUserDefined1(userDefined1);
        tablesVO1.setUserDefined2(userDefined2);
        tablesVO1.setUserDefined3(userDefined3);
        tablesVO1.setUserDefined4(userDefined4);
        tablesVO1.setUserDefined5(userDefined5);
        tablesVO1.setTableClass(tableClass);
        tablesVO1.setTableAlias(tableAlias);
        tablesVO1.setUserDefined6(userDefined6);
        tablesVO1.setUserDefined7(userDefined7);
        tablesVO1.setUserDefined8(userDefined8);
        tablesVO1.setUserDefined9(userDefined9);
        tablesVO1.setUserDefined10(userDefined10);

        // Columns are looked up by the table name held on the loaded object, the name the helper
        // returned.
        tablesVO1.setColumnList(getColumnObject(sysId, envName, tablesVO1.getTableName()));
        return tablesVO1;

    }

    /**
     * Lists a table's columns, then fetches each column's full details with a separate helper
     * call, so a table with n columns takes n+1 helper calls. Each column's flags become 0 or 1
     * and its texts lose null and -1000 markers. The list keeps the order in which the helper
     * listed the columns.
     */
    public List getColumnObject(final String sysId, final String envName, final String tableName)
    {
        final TableColumnVo columnVo = new TableColumnVo();
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();

        final List<TableColumnVo> columnList = new ArrayList<TableColumnVo>();
        final List columns = helper.getSystemEnvTableColumns(sysId, envName, tableName);
        for (int j = 0; j < columns.size(); j++)
        {
            final TableAttributesVo attributesVo = (TableAttributesVo) columns.get(j);
            final TableColumnVo columnVo1 = helper.getTableColumns(sysId, envName, tableName, attributesVo.getColumnName());
            final String sdiFlagValue;
            final String sdiDescription;
            final String definationValue;
            final String commentsValue;
            final String logicalColumnName;
            final String userDef1;
            final String userDef2;
            final String userDef3;
            final String userDef4;
            final String userDef5;
            final String columnClass;
            final String columnAlias;
            final String businessKeyFlag;
            final String gapAnalysisValue;
            final String userDef6;
            final String userDef7;
            final String userDef8;
            final String userDef9;
            final String userDef10;
            String flag = columnVo1.getSdiFlag();
            String gapAnalysisVal = columnVo1.getUsedInGapAnalysis();
            String definationVal = columnVo1.getColumnDefination();
            String commentVal = columnVo1.getColumnComments();
            String logicalColumnNameVal = columnVo1.getLogicalColumnName();
            String sdiDescriptionVal = columnVo1.getSdiDescription();
            String userDef1Val = columnVo1.getUserDef1();
            String userDef2Val = columnVo1.getUserDef2();
            String userDef3Val = columnVo1.getUserDef3();
            String userDef4Val = columnVo1.getUserDef4();
            String userDef5Val = columnVo1.getUserDef5();
            String columnClassVal = columnVo1.getColumnClass();
            String columnAliasVal = columnVo1.getColumnAlias();
            String businessKeyFlagVal = columnVo1.getBusinessKeyFlag();
            String userDef6Val = columnVo1.getUserDef6();
            String userDef7Val = columnVo1.getUserDef7();
            String userDef8Val = columnVo1.getUserDef8();
            String userDef9Val = columnVo1.getUserDef9();
            String userDef10Val = columnVo1.getUserDef10();

            // The sdi, gap and business-key flags show 0 for null or N, and 1 for any other value.
            if (flag == null || flag.equalsIgnoreCase("N"))
            {
                sdiFlagValue = "0";
            }
            else
            {
                sdiFlagValue = "1";
            }
            if (gapAnalysisVal == null || gapAnalysisVal.equalsIgnoreCase("N"))
            {
                gapAnalysisValue = "0";
            }
            else
            {
                gapAnalysisValue = "1";
            }
            // Each text is read into a local for the test, and the value kept is read again from
            // the same object, which returns the same text.
            if (definationVal == null || definationVal.equals("-1000"))
            {
                definationValue = "";
            }
            else
            {
                definationValue = columnVo1.getColumnDefination();
            }
            if (commentVal == null || commentVal.equals("-1000"))
            {
                commentsValue = "";
            }
            else
            {
                commentsValue = columnVo1.getColumnComments();
            }
            if (logicalColumnNameVal == null || logicalColumnNameVal.equals("-1000"))
            {
                logicalColumnName = "";
            }
            else
            {
                logicalColumnName = columnVo1.getLogicalColumnName();
            }
            if (sdiDescriptionVal == null || sdiDescriptionVal.equals("-1000"))
            {
                sdiDescription = "";
            }
            else
            {
                sdiDescription = columnVo1.getSdiDescription();
            }
            if (userDef1Val == null || userDef1Val.equals("-1000"))
            {
                userDef1 = "";
            }
            else
            {
                userDef1 = columnVo1.getUserDef1();
            }
            if (userDef2Val == null || userDef2Val.equals("-1000"))
            {
                userDef2 = "";
            }
            else
            {
                userDef2 = columnVo1.getUserDef2();
            }
            if (userDef3Val == null || userDef3Val.equals("-1000"))
            {
                userDef3 = "";
            }
            else
            {
                userDef3 = columnVo1.getUserDef3();
            }
            if (userDef4Val == null || userDef4Val.equals("-1000"))
            {
                userDef4 = "";
            }
            else
            {
                userDef4 = columnVo1.getUserDef4();
            }
            if (userDef5Val == null || userDef5Val.equals("-1000"))
            {
                userDef5 = "";
            }
            else
            {
                userDef5 = columnVo1.getUserDef5();
            }
            if (columnClassVal == null || columnClassVal.equals("-1000"))
            {
                columnClass = "";
            }
            else
            {
                columnClass = columnVo1.getColumnClass();
            }
            if (columnAliasVal == null || columnAliasVal.equals("-1000"))
            {
                columnAlias = "";
            }
            else
            {
                columnAlias = columnVo1.getColumnAlias();
            }
            if (businessKeyFlagVal == null || businessKeyFlagVal.equalsIgnoreCase("N"))
            {
                businessKeyFlag = "0";
            }
            else
            {
                businessKeyFlag = "1";
            }
            if (userDef6Val == null || userDef6Val.equals("-1000"))
            {
                userDef6 = "";
            }
            else
            {
                userDef6 = columnVo1.getUserDef6();
            }
            if (userDef7Val == null || userDef7Val.equals("-1000"))
            {
                userDef7 = "";
            }
            else
            {
                userDef7 = columnVo1.getUserDef7();
            }
            if (userDef8Val == null || userDef8Val.equals("-1000"))
            {
                userDef8 = "";
            }
            else
            {
                userDef8 = columnVo1.getUserDef8();
            }
            if (userDef9Val == null || userDef9Val.equals("-1000"))
            {
                userDef9 = "";
            }
            else
            {
                userDef9 = columnVo1.getUserDef9();
            }
            if (userDef10Val == null || userDef10Val.equals("-1000"))
            {
                userDef10 = "";
            }
            else
            {
                userDef10 = columnVo1.getUserDef10();
            }

            columnVo1.setSdiFlag(sdiFlagValue);
            columnVo1.setColumnDefination(definationValue);
            columnVo1.setColumnComments(commentsValue);
            columnVo1.setLogicalColumnName(logicalColumnName);
            columnVo1.setSdiDescription(sdiDescription);
            columnVo1.setUsedInGapAnalysis(gapAnalysisValue);
            columnVo1.setUserDef1(userDef1);
            columnVo1.setUserDef2(userDef2);
            columnVo1.setUserDef3(userDef3);
            columnVo1.setUserDef4(userDef4);
            columnVo1.setUserDef5(userDef5);
            columnVo1.setColumnClass(columnClass);
            columnVo1.setColumnAlias(columnAlias);
            columnVo1.setBusinessKeyFlag(businessKeyFlag);
            columnVo1.setUserDef6(userDef6);
            columnVo1.setUserDef7(userDef7);
            columnVo1.setUserDef8(userDef8);
            columnVo1.setUserDef9(userDef9);
            columnVo1.setUserDef10(userDef10);

            columnList.add(columnVo1);
        }
        return columnList;

    }

    /**
     * Loads the published code-map categories whose parent id is 0. It publishes both the category
     * names and the full map for the codemappingstreexml result.
     */
    public String loadCodemappingstree()
    {
        HttpSession session = request.getSession(false);
        CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
        Map categoryDetails = codesetMapHelper.getPublishedCategoryNames("0");
        // The name list follows the map's own iteration order, so the names appear in whatever
        // order getPublishedCategoryNames gave them.
        ArrayList<String> categoryList = new ArrayList<String>(categoryDetails.keySet());
        request.setAttribute("catgeoryNames", categoryList);
        request.setAttribute("catgeoryDetails", categoryDetails);
        return "codemappingstreexml";
    }

    /**
     * Returns the published child categories of one node. A JSONObject built from the helper's map
     * has one member per entry, and it is printed directly to the response.
     */
    @SneakyThrows
    public String getPublishedCategoryChildNodes()
    {
        final String parentId = request.getParameter("nodeId");

        final CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
        final Map categoryDetails = codesetMapHelper.getPublishedCategoryNames(parentId);
        final JSONObject jsonary = new JSONObject(categoryDetails);

        final PrintWriter out = response.getWriter();
        out.println(jsonary);
        return null;
    }

    /**
     * Same as the child-category call, but returns the maps listed under one category for the
     * given logged-in user.
     */
    @SneakyThrows
    public String getPublishedCategoryMappings()
    {
        final String parentId = request.getParameter("nodeId");
        final String loggedInUserName = request.getParameter("loggedUser");

        final CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
        final Map categoryDetails = codesetMapHelper.getCategoryMapsList(parentId, loggedInUserName);

        final JSONObject jsonary = new JSONObject(categoryDetails);

        final PrintWriter out = response.getWriter();
        out.println(jsonary);
        return null;
    }

    /**
     * Finder version of the advanced-properties report. The SYSTEM branch walks every environment
     * and table as getCommonAdvancedProperties does. The ENVIRONMENT branch loads all tables and
     * columns in one helper call, with the configuration choice passed as a boolean. The result
     * name is always loadsystemtreeonmdfind.
     */
    public String loadMetadataEnvironmentOnMDFind()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String sysEnvName = request.getParameter("sysEnvName");
        final String itemImageNode = request.getParameter("itemImageNode");
        final String userData = request.getParameter("userData");
        final String configTree = request.getParameter("configTree");
        final EnvironmentLister lister = new EnvironmentLister();
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        SystemDetailsVO systemDetailsVO = new SystemDetailsVO();
        List<TablesVo> tablesList = new ArrayList<TablesVo>();
        List<SystemEnvironmentVO> envVOList = new ArrayList<SystemEnvironmentVO>();
        String viewName = "";
        final List systemsList = EnvironmentLister.listSystemDetails(sysId);
        final List sysTabList = helper.getSystemTableEnvironments(sysId);

        if (userData.equalsIgnoreCase("SYSTEM"))
        {
            for (int i = 0; i < systemsList.size(); i++)
            {
                systemDetailsVO = (SystemDetailsVO) systemsList.get(i);

                for (int j = 0; j < sysTabList.size(); j++)
                {
                    String dataBaseType = null;
                    final SystemEnvironmentVO environmentVO1 = helper.getEnvi(sysId,
                            ((EnvironmentsVo) sysTabList.get(j)).getEnvironmentName());
                    dataBaseType = environmentVO1.getDataBaseType();

                    if (dataBaseType.equalsIgnoreCase("XSD"))
                    {
                        dataBaseType = "xsd";
                    }
                    else if (dataBaseType.equalsIgnoreCase("CWM_XMI_v1.1"))
                    {
                        dataBaseType = "cwm";
                    }
                    else if (dataBaseType.equalsIgnoreCase("ERWin"))
                    {
                        dataBaseType = "erwin";
                    }
                    else if (dataBaseType.equalsIgnoreCase("MDB"))
                    {
                        dataBaseType = "access";
                    }
                    else if (dataBaseType.equalsIgnoreCase("CSV"))
                    {
                        dataBaseType = "excel";
                    }
                    else if (dataBaseType.equalsIgnoreCase("JSON"))
                    {
                        // In this branch JSON, DSV and XMI stay upper-case while the other
                        // categories are lower-case, so tables of those three environments get
                        // upper-case image folders, unlike in getCommonAdvancedProperties.
                        dataBaseType = "JSON";
                    }
                    else if (dataBaseType.equalsIgnoreCase("DSV"))
                    {
                        dataBaseType = "DSV";
                    }
                    else if (dataBaseType.equalsIgnoreCase("XMI"))
                    {
                        dataBaseType = "XMI";
                    }
                    else
                    {
                        dataBaseType = "database";
                    }

                    environmentVO1.setDataBaseType(dataBaseType);

                    final List tabList = helper.getTableswithEnvironments(environmentVO1.getSysEnvironmentName(), sysId);

                    for (int k = 0; k < tabList.size(); k++)
                    {
                        final ProjectSystemsVo TableVO = (ProjectSystemsVo) tabList.get(k);
                        final TablesVo tablesVO2 = getTableObject(sysId, environmentVO1.getSysEnvironmentName(), TableVO.getTabName(),
                                dataBaseType);
                        tablesList.add(tablesVO2);
                    }

                    environmentVO1.setTablesList(tablesList);
                    envVOList.add(environmentVO1);
                    tablesList = new ArrayList<TablesVo>();
                }

                systemDetailsVO.setEnvList(envVOList);
            }

            request.setAttribute("systemsReport", systemDetailsVO);
        }

        if (userData.equalsIgnoreCase("ENVIRONMENT"))
        {
            final SystemEnvironmentVO environmentsVO1 = helper.getEnvi(sysId, sysEnvName);
            String dataBaseType = environmentsVO1.getDataBaseType();

            // In the environment branch every category is upper-case: CWM_XMI_v1.1 becomes CWM,
            // and any unlisted type becomes DATABASE.
            if (dataBaseType.equalsIgnoreCase("XSD"))
            {
                dataBaseType = "XSD";
            }
            else if (dataBaseType.equalsIgnoreCase("CWM_XMI_v1.1"))
            {
                dataBaseType = "CWM";
            }
            else if (dataBaseType.equalsIgnoreCase("ERWin"))
            {
                dataBaseType = "ERWIN";
            }
            else if (dataBaseType.equalsIgnoreCase("MDB"))
            {
                dataBaseType = "ACCESS";
            }
            else if (dataBaseType.equalsIgnoreCase("CSV"))
            {
                dataBaseType = "EXCEL";
            }
            else if (dataBaseType.equalsIgnoreCase("JSON"))
            {
                dataBaseType = "JSON";
            }
            else if (dataBaseType.equalsIgnoreCase("DSV"))
            {
                dataBaseType = "DSV";
            }
            else if (dataBaseType.equalsIgnoreCase("XMI"))
            {
                dataBaseType = "XMI";
            }
            else
            {
                dataBaseType = "DATABASE";
            }

            environmentsVO1.setDataBaseType(dataBaseType);
            // The ternary yields true only for configTree y, in any case, and that value selects
            // the configuration-aware load of tables and columns.
            environmentsVO1.setTablesList(helper.getSystemEnvironementAllTablesandColumns(environmentsVO1.getSystemId(),
                    environmentsVO1.getSystemName(), environmentsVO1.getSysEnvironmentName(), userId,
                    "y".equalsIgnoreCase(configTree) ? true : false));

            request.setAttribute("environmentReport", environmentsVO1);
        }

        request.setAttribute("sysId", sysId);
        request.setAttribute("sysName", sysName);
        request.setAttribute("sysEnvName", sysEnvName);
        request.setAttribute("itemImageNode", itemImageNode);
        request.setAttribute("userData", userData);

        viewName = "loadsystemtreeonmdfind";

        return viewName;
    }

    /**
     * Returns an environment's metadata for the hierarchical view as JSON. It sets an
     * application/json content type, prints the object the helper built for sysId and sysEnvName,
     * and flushes it directly.
     */
    @SneakyThrows
    public String loadMetadataHierarchicalEnvOnMDFind()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String sysId = request.getParameter("sysId");
        final String sysName = request.getParameter("sysName");
        final String sysEnvName = request.getParameter("sysEnvName");
        final String itemImageNode = request.getParameter("itemImageNode");
        final String userData = request.getParameter("userData");
        final boolean isMDHierarchicalViewRequired = userDetails.isMetadataHierarchicalView();
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final JSONObject metadataJson = helper.loadEnvironmentOnHierarchicalView(sysId, sysEnvName);
        response.setContentType("application/json");
        final PrintWriter out = response.getWriter();
        out.print(metadataJson);
        out.flush();
        return null;
    }

    /**
     * Returns the automapcontextmenu result without setting any attributes.
     */
    public String loadAutoMapMDCtxMenu()
    {
        return "automapcontextmenu";
    }

    /**
     * Reports the session user's hierarchical-view flag, the one getMDColPref sets, as the
     * responseText attribute.
     */
    public String getMetadataHierarchicalView()
    {
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final boolean isMetadataHierarchicalView = userDetails.isMetadataHierarchicalView();
        request.setAttribute("responseText", isMetadataHierarchicalView);
        return "responsepage";
    }

    /**
     * Compares two environments given in ids as id1,id2. viewType picks the permission key checked
     * for both ids. If either check fails or throws, invalidaccess is returned with GRID as the
     * response type; otherwise the helper's comparison text is stored and also written,
     * JavaScript-encoded, to the body.
     */
    @SneakyThrows
    public String compareEnvironments()
    {
        final HttpSession session = request.getSession(false);
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final String ids = request.getParameter("ids");
        final String loadFlag = request.getParameter("loadFlag");
        // ids must hold at least two comma-separated values, for example 12,34. A single value
        // makes index 1 throw before any permission check runs.
        final String systemEnvId1 = ids.split(",")[0];
        final String systemEnvId2 = ids.split(",")[1];
        final UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        final String viewType = request.getParameter("viewType");
        String aspectKey = "";

        // A viewType other than the two tested here leaves the key empty, and the permission
        // checks then run with that empty key.
        if ("SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.sm.tabs.sysenv.list.compareenvs";
        }
        else if ("MM_SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.mm.metadata.compareenvs";
        }

        try
        {
            final boolean isEnv1Authorized = ApplicationUtil.isRoleOrUserPermitted(systemEnvId1, AMMObjectTypes.SM_ENVIRONMENT_ID, aspectKey,
                    userDetails);
            // The second check runs only when the first one passed, because && short-circuits.
            // Both must pass before the comparison is loaded.
            final boolean isEnv2Authorized = isEnv1Authorized
                    && ApplicationUtil.isRoleOrUserPermitted(systemEnvId2, AMMObjectTypes.SM_ENVIRONMENT_ID, aspectKey, userDetails);

            if (!(isEnv1Authorized && isEnv2Authorized))
            {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
                return "invalidaccess";
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception occcured while validating user permission", e);
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
            return "invalidaccess";
        }

        // The four empty strings fill the helper's remaining parameters. Only the two ids and
        // loadFlag vary here.
        final String loadCompareResults = helper.loadCompareResults(systemEnvId1, systemEnvId2, "", "", "", "", loadFlag);

        request.setAttribute("responseText", loadCompareResults);
        // The same text is kept as responseText and written to the body. Because null is returned,
        // the written body is the reply.
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(loadCompareResults));
        return null;
    }

    /**
     * Table version of compareEnvironments, with the same id format, the same choice of key from
     * viewType and the same two-step permission check. It uses table ids, table permission keys
     * and the table comparison.
     */
    @SneakyThrows
    public String compareTables()
    {
        HttpSession session = request.getSession(false);
        SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final String ids = request.getParameter("ids");
        final String loadFlag = request.getParameter("loadFlag");
        final String systemEnvTableId1 = ids.split(",")[0];
        final String systemEnvTableId2 = ids.split(",")[1];

        final UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        final String viewType = request.getParameter("viewType");
        String aspectKey = "";

        if ("SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.sm.tabs.sysenv.list.comparetbls";
        }
        else if ("MM_SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.mm.metadata.comparetables";
        }

        try
        {
            final boolean isTable1Authorized = ApplicationUtil.isRoleOrUserPermitted(systemEnvTableId1, AMMObjectTypes.SM_TABLE_ID, aspectKey,
                    userDetails);
            final boolean isTable2Authorized = isTable1Authorized
                    && ApplicationUtil.isRoleOrUserPermitted(systemEnvTableId2, AMMObjectTypes.SM_TABLE_ID, aspectKey, userDetails);

            if (!(isTable1Authorized && isTable2Authorized))
            {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
                return "invalidaccess";
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception occcured while validating user permission", e);
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
            return "invalidaccess";
        }

        // Six empty strings fill the remaining parameters of the table comparison. Only the two
        // ids and loadFlag vary.
        String loadCompareTableResults = helper
                .loadTableCompareResults(systemEnvTableId1, systemEnvTableId2, "", "", "", "", "", "", loadFlag);

        request.setAttribute("responseText", loadCompareTableResults);
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(loadCompareTableResults));

        return null;
    }

    /**
     * Builds the user's metadata configuration tree as XML through EnvironmentLister and hands the
     * string to mdtreeconfig. The XML content type is set before the result is chosen.
     */
    public String loadMMMetadataConfigTreeXML()
    {
        response.setContentType("application/xml");

        String userId = null;
        String metadataXMLStr = "";
        final HttpSession session = request.getSession(false);
        final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        userId = userDetails.getUserId();
        final EnvironmentLister environmentLister = new EnvironmentLister(userDetails);
        metadataXMLStr = environmentLister.buildConfigTreeXml(userId);

        request.setAttribute("metadataConfigTreeXMLStr", metadataXMLStr);
        return "mdtreeconfig";
    }

    /**
     * Sets an XML content type and writes the XML text from EnvironmentLister.buildXml directly to
     * the output stream. buildXml receives a newly created, empty list.
     */
    @SneakyThrows
    public String loadSystemEnvironmentsTablesColumnsXml()
    {
        response.setContentType("application/xml");
        ArrayList dataStewardIdList = new ArrayList();
        String businessTermId = "";
        String metadataXMLStr = "";

        // businessTermId is read only when TYPE is exactly ASSTECHMETATREE, case included, and a
        // businessTermId parameter is present.
        if ("ASSTECHMETATREE".equals(request.getParameter("TYPE"))
                && request.getParameter("businessTermId") != null)
        {
            businessTermId = request.getParameter("businessTermId");
        }

        final EnvironmentLister environmentLister = new EnvironmentLister();
        metadataXMLStr = environmentLister.buildXml(dataStewardIdList);
        // The XML is JavaScript-encoded before it is printed, so it arrives as escaped text rather
        // than raw markup.
        response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(metadataXMLStr));

        return null;
    }

    /**
     * Exports the environment comparison as a two-sheet workbook after the same permission checks
     * as compareEnvironments. On refusal it returns invalidaccess with DOWNLOAD as the response
     * type. The helper fills one sheet with table-level changes and one with column-level changes,
     * and sendExcelToUser sends the file as CompareEnvironments.xlsx.
     */
    @SneakyThrows
    public String exportCompareEnvironments()
    {
        final String ids = request.getParameter("ids");
        final String systemEnvId1 = ids.split(",")[0];
        final String systemEnvId2 = ids.split(",")[1];
        final UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        final String viewType = request.getParameter("viewType");
        String aspectKey = "";

        if ("SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.sm.tabs.sysenv.list.compareenvs";
        }
        else if ("MM_SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.mm.metadata.compareenvs";
        }

        try
        {
            final boolean isEnv1Authorized = ApplicationUtil.isRoleOrUserPermitted(systemEnvId1, AMMObjectTypes.SM_ENVIRONMENT_ID, aspectKey,
                    userDetails);
            final boolean isEnv2Authorized = isEnv1Authorized
                    && ApplicationUtil.isRoleOrUserPermitted(systemEnvId2, AMMObjectTypes.SM_ENVIRONMENT_ID, aspectKey, userDetails);

            if (!(isEnv1Authorized && isEnv2Authorized))
            {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.DOWNLOAD.name());
                return "invalidaccess";
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception occcured while validating user permission", e);
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.DOWNLOAD.name());
            return "invalidaccess";
        }

        Workbook workbook = new XSSFWorkbook();
        Font cellHeaderFont;
        // Two styles are built once and shared by both sheets: a wrapped, bold header style and a
        // bold red style. Both are handed to the helper, which decides where each is used.
        final CellStyle cellHeaderStyle = workbook.createCellStyle();
        cellHeaderStyle.setWrapText(true);
        cellHeaderStyle.setVerticalAlignment((short) 1);
        cellHeaderFont = workbook.createFont();
        cellHeaderFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        cellHeaderStyle.setFont(cellHeaderFont);
        final CellStyle cellStyle2 = workbook.createCellStyle();
        Font cellFont;
        cellFont = workbook.createFont();
        cellFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        cellFont.setColor(Font.COLOR_RED);
        cellStyle2.setFont(cellFont);

        response.setContentType("application/download");
        final ServletOutputStream stream = response.getOutputStream();
        final OutputStreamWriter outputWriter = new OutputStreamWriter(stream, "UTF8");
        final PrintWriter writer = new PrintWriter(outputWriter);

        final Sheet tableLevelSheet;
        final Sheet columnLevelSheet;
        tableLevelSheet = workbook.createSheet("Table Level Changes");
        // Every column on both sheets defaults to a width of 50 characters.
        tableLevelSheet.setDefaultColumnWidth(50);
        columnLevelSheet = workbook.createSheet("Column Level Changes");
        columnLevelSheet.setDefaultColumnWidth(50);

        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        // The table-level sheet is created and filled first, so it comes before the column-level
        // sheet in the file.
        helper.exportTableLevelChanges(tableLevelSheet, cellHeaderStyle, systemEnvId1, systemEnvId2, cellStyle2);
        helper.exportColumnLevelChanges(columnLevelSheet, cellHeaderStyle, systemEnvId1, systemEnvId2, cellStyle2);
        sendExcelToUser(workbook, response, "CompareEnvironments");
        return null;
    }

    /**
     * Table version of the export. The ids come from tableIds, not ids. After the permission
     * checks, the helper receives both request and response and writes the export itself, so this
     * method writes nothing.
     */
    public String exportCompareTables()
    {
        final String ids = request.getParameter("tableIds");
        final String systemEnvTableId1 = ids.split(",")[0];
        final String systemEnvTableId2 = ids.split(",")[1];
        final UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        final String viewType = request.getParameter("viewType");
        String aspectKey = "";

        if ("SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.sm.tabs.sysenv.list.comparetbls";
        }
        else if ("MM_SM_TREE".equalsIgnoreCase(viewType))
        {
            aspectKey = "com.ads.mm.permission.mm.metadata.comparetables";
        }

        try
        {
            final boolean isTable1Authorized = ApplicationUtil.isRoleOrUserPermitted(systemEnvTableId1, AMMObjectTypes.SM_TABLE_ID, aspectKey,
                    userDetails);
            final boolean isTable2Authorized = isTable1Authorized
                    && ApplicationUtil.isRoleOrUserPermitted(systemEnvTableId2, AMMObjectTypes.SM_TABLE_ID, aspectKey, userDetails);

            if (!(isTable1Authorized && isTable2Authorized))
            {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.DOWNLOAD.name());
                return "invalidaccess";
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception occcured while validating user permission", e);
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.DOWNLOAD.name());
            return "invalidaccess";
        }

        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        helper.getCompareTablesDetailsToExport(systemEnvTableId1, systemEnvTableId2, "", "", "", "", "", "", request, response);
        return null;
    }

    /**
     * Looks up an environment id from a system id and an environment name and returns it as
     * responseText.
     */
    public String getEnvIdByEnvName()
    {
        final HttpSession session = request.getSession(false);
        final String systemId = request.getParameter("systemId");
        final String envName = request.getParameter("envName");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final String envId = helper.getEnvironmentId(systemId, envName);
        request.setAttribute("responseText", envId);
        return "responsepage";
    }

    /**
     * Same lookup, keyed by the system's name instead of its id.
     */
    public String getEnvIdByEnvNameSysName()
    {
        final HttpSession session = request.getSession(false);
        final String systemName = request.getParameter("systemName");
        final String envName = request.getParameter("envName");
        final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        final String envId = helper.getEnvironmentIdBySysName(systemName, envName);
        request.setAttribute("responseText", envId);
        return "responsepage";
    }

}
