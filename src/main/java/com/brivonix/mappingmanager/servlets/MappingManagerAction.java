/*
 * Serves the mapping manager's ajax requests. Most public methods read request parameters, pass
 * them to MappingManager, SystemEnvironmentHelper or another helper, and return the result in one
 * of two ways. Methods that return "responsepage" put the result in the "responseText" request
 * attribute for that view. Methods that return null write JSON or text straight to the response
 * writer, or only set a status. Several methods read the UserDetails stored under "userDetails" in
 * the existing session. setXSDViewType changes that object's hierarchical-view flag, which
 * getMetadataTreeNodes then uses whenever no dataview parameter is sent.
 */
package com.brivonix.mappingmanager.servlets;

import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.CacheRefresher;
import unnamed.PassiveArchiveLookup;
import unnamed.PermissionsReloadTask;
import unnamed.TransformationHistoryRecorder;

/**
 * Handles the ajax requests of the mapping manager.
 */
public class MappingManagerAction extends ErwinAction<Object> {
	/**
	 * Writes the TreeNodes in JSON format to the response.
	 */
	@SuppressWarnings("unchecked")
	public String getMetadataTreeNodes() throws IOException {
		// Content type and encoding are set before the writer is first obtained, because a servlet
		// response fixes its writer's charset once getWriter has been called.
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		String nodeId = this.request.getParameter("nodeId");
		String type = this.request.getParameter("type");
		String userName = this.request.getParameter("userName");
		String envType = this.request.getParameter("envType");
		String configTree = this.request.getParameter("configTree");
		String environmentId = this.request.getParameter("environmentId");
		String databaseType = this.request.getParameter("databaseType");
		String schemaName = this.request.getParameter("schemaName");
		// getSession(false) never creates a session, so this method relies on an existing session
		// that holds a UserDetails under "userDetails".
		HttpSession session = this.request.getSession(false);

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loginUsersId = userDetails.getUserId();
		String dataview = this.request.getParameter("dataview");
		// An empty tableId and a missing one both end up null: the empty string fails the test,
		// and for a missing parameter getParameter itself returns null.
		String tableId = !"".equalsIgnoreCase(this.request
				.getParameter("tableId")) ? this.request
				.getParameter("tableId") : null;
		// With no dataview parameter, the user's stored view preference decides. Otherwise any
		// value except exactly "ENTITY" (case-sensitive) selects the hierarchical view, so
		// "entity" still counts as hierarchical.
		boolean hierarchicalView = (dataview == null) ? userDetails
				.isMetadataHierarchicalView() : !dataview
				.equals("ENTITY");
		JSONObject treeNodeJSON = new JSONObject();
		JSONArray nodeArray = new JSONArray();
		// nodeId is colon-separated and needs at least three parts. For "12:a:DEV", the first part
		// "12" becomes systemId and the third part "DEV" becomes sysEnvName; fewer than three
		// parts make the index-2 lookup throw.
		String[] split = nodeId.split(":");
		// treeNodeJSON carries the request context that env.loadSchemas and env.getSchemaTables
		// read below.
		treeNodeJSON.put("environmentId", environmentId);
		treeNodeJSON.put("configTree", configTree);
		treeNodeJSON.put("configTree", configTree);
		treeNodeJSON.put("systemId", split[0]);
		treeNodeJSON.put("sysEnvName", split[2]);
		treeNodeJSON.put("hierarchicalView", hierarchicalView);
		treeNodeJSON.put("loginUser", loginUsersId);
		MappingManager mappingManager = new MappingManager();
		SystemEnvironmentHelper env = new SystemEnvironmentHelper();
		// databaseType is mapped to a schema type. Only a type other than NONE lets environment
		// and schema nodes be built in this method instead of by MappingManager.
		TablesVo.DataBaseSchemaType db = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);

		// The direct branch needs both a known schema type and one of the three node types the
		// schema tree handles. Every other combination falls through to the configuration tree or
		// the default tree below.
		if (!db.equals(TablesVo.DataBaseSchemaType.NONE)
				&& ("ENVIRONMENT".equalsIgnoreCase(type)
				|| "ARCHIVEENVIRONMENT".equalsIgnoreCase(type)
				|| "SCHEMA".equalsIgnoreCase(type))) {
			if (("ENVIRONMENT".equalsIgnoreCase(type)
					|| "ARCHIVEENVIRONMENT".equalsIgnoreCase(type))) {
				// The reply is a JSON array. Its first element is the expanded nodeId itself,
				// followed by one stringified JSON object per schema, so each child arrives
				// alongside the node it belongs to.
				List<String> schemas = env.loadSchemas(treeNodeJSON);
				nodeArray.put(nodeId);

				// Each schema node carries TYPE "SCHEMA", the environment id as SCE_ID and the
				// database type. These are the values the SCHEMA branch of this method reads as
				// type, environmentId and databaseType.
				schemas.forEach(schema -> {
					JSONObject schemaNode = new JSONObject();
					try {
						schemaNode.put("ENTITY", schema);
						schemaNode.put("TYPE", "SCHEMA");
						schemaNode.put("SCE_ID", environmentId);
						schemaNode.put("DATABASETYPE", databaseType);
					} catch (JSONException e) {
						Logger.getLogger(MappingManagerAction.class.getName()).log(Level.SEVERE, null, e);
					}
					nodeArray.put(schemaNode.toString());
				});

				// check for the archive environment availability
				if ("ENVIRONMENT".equalsIgnoreCase(type)) {
					List<Vector<String>> res = new ArrayList<>();
					new PassiveArchiveLookup();
					// The lookup uses the systemId and sysEnvName parts of nodeId. Any returned
					// row adds exactly one "Archive" node, whose ID is the full nodeId of this
					// environment.
					res = PassiveArchiveLookup.lookup(split[0], split[2], "Passive");
					if (!res.isEmpty()) {
						JSONObject nodeJSON = new JSONObject();
						nodeJSON.put("ENTITY", "Archive");
						nodeJSON.put("TYPE", "ARCHIVE");
						nodeJSON.put("ID", nodeId);
						nodeArray.put(nodeJSON.toString());
					}
				}
				this.response.getWriter().write(nodeArray + "");
			} else if ("SCHEMA".equalsIgnoreCase(type)) {
				// The schema name is added to the shared context only here, since loading tables
				// needs it and listing schemas does not.
				treeNodeJSON.put("schemaName", schemaName);
				// As in the environment branch, the expanded nodeId leads the array and each table
				// follows as a stringified JSON object.
				nodeArray.put(nodeId);
				List<TablesVo> tables = env.getSchemaTables(treeNodeJSON);
				tables.forEach(table -> {
					try {
						JSONObject tableJSON = new JSONObject();
						tableJSON.put("ENTITY", table.getTableName());
						// The node type is "SCHEMA" followed by the table's own type, so a table
						// type of "X" gives "SCHEMAX".
						tableJSON.put("TYPE", "SCHEMA"
								+ table.getType());
						tableJSON.put("STM_ID", table.getStmId());
						tableJSON.put("DECLARATION_PATH", table.getDeclarationPath());
						// ENVNODEID drops the last colon segment of nodeId, e.g. "12:a:DEV:SALES"
						// gives "12:a:DEV", which is the nodeId of the parent environment.
						tableJSON.put("ENVNODEID", nodeId.substring(0,
								nodeId.lastIndexOf(":")));
						tableJSON.put("FULLY_QUALIFIED_TABLENAME", table.getFullyQualifiedTableName());
						nodeArray.put(tableJSON.toString());

					} catch (JSONException e) {
						Logger.getLogger(MappingManagerAction.class.getName()).log(Level.SEVERE, null, e);
					}

				});
				this.response.getWriter().write(nodeArray + "");
			}
		} else if ("y".equalsIgnoreCase(configTree)) {
			this.response.getWriter().write(
					mappingManager.getMetadataTreeNodesByConfiguration(nodeId, type,
							loginUsersId, envType, hierarchicalView, tableId, databaseType)
							+ "");
		} else {
			this.response.getWriter().write(
					mappingManager.getMetadataTreeNodes(nodeId, type, loginUsersId,
							envType, hierarchicalView, tableId, databaseType)
							+ "");
		}
		// Closing the writer finishes the body written by whichever branch ran. The null return,
		// unlike the "responsepage" of other methods, goes with writing the body directly.
		this.response.getWriter().close();

		return null;
	}

	/**
	 * Lists the children of a tree node according to the trimmed userdata value. ENVIRONMENT
	 * yields the environment's schemas, SCHEMA hands the node to MappingManager, and any other
	 * value writes nothing and leaves the writer open.
	 */
	public String getChildrenForTreeNode() throws IOException {
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		String nodeId = this.request.getParameter("nodeId");
		String userdata = this.request.getParameter("userdata");
		String environmentId = this.request.getParameter("environmentId");
		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loginUsersId = userDetails.getUserId();
		JSONArray nodeArray = new JSONArray();
		// Only environmentId goes into the context for loadSchemas here, whereas
		// getMetadataTreeNodes also passes system, environment name and view settings.
		JSONObject json = new JSONObject();
		json.put("environmentId", environmentId);
		MappingManager mappingManager = new MappingManager();
		SystemEnvironmentHelper env = new SystemEnvironmentHelper();
		if ("ENVIRONMENT".equalsIgnoreCase(userdata.trim())) {
			List<String> schemas = env.loadSchemas(json);
			nodeArray.put(nodeId);
			// Children here are plain strings with a "$SCHEMA" suffix, e.g. schema "SALES" becomes
			// "SALES$SCHEMA", placed after the nodeId as the first element.
			schemas.forEach(schema -> nodeArray.put(schema + "$SCHEMA"));
			this.response.getWriter().write(nodeArray + "");
			this.response.getWriter().close();
		} else if ("SCHEMA".equalsIgnoreCase(userdata.trim())) {
			this.response.getWriter().write(
					mappingManager.getChildrenForTreeNode(nodeId, loginUsersId) + "");
			this.response.getWriter().close();
		}
		return null;
	}

	/**
	 * Sets the Technical Properties in String format as the response text.
	 */
	public String getTechProp() {
		String sourceId = this.request.getParameter("sourceId");
		// isGrid is true only for the text "true", compared without regard to case. Any other text
		// makes it false.
		boolean isGrid = this.request.getParameter("isGrid").equalsIgnoreCase("true");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getTechProp(sourceId, isGrid));
		return "responsepage";
	}

	/**
	 * Writes the Technical Properties as JSON String to the response.
	 */
	public String getTechPropAsJsonObj() throws IOException {
		// Same response setup as getMetadataTreeNodes; the JSON text from MappingManager is
		// written as it is and the writer is closed.
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		String sourceId = this.request.getParameter("sourceId");
		boolean isGrid = this.request.getParameter("isGrid").equalsIgnoreCase("true");
		MappingManager mappingManager = new MappingManager();
		this.response.getWriter().write(
				mappingManager.getTechPropAsJsonObj(sourceId, isGrid));
		this.response.getWriter().close();

		return null;
	}
	/**
	 * The raw transValues text and the login user go to MappingManager, which does all parsing;
	 * its result becomes the response text.
	 */
	public String addTransformation() {
		String transValues = this.request.getParameter("transValues");
		String loginUser = this.request.getParameter("loginUser");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.addTransformation(transValues, loginUser));
		return "responsepage";
	}

	public String setColPreference() {
		// Without a session, or without a logged-in UserDetails, the method ends with null and
		// saves nothing.
		HttpSession session = this.request.getSession(false);
		if ((session == null)
				|| (session.getAttribute("userDetails") == null)) {
			return null;
		}
		// Splitting "a,b,c" gives three column entries. String.split drops trailing empty entries
		// from "a,b,", while an empty parameter still yields a single empty entry.
		String[] colValues = this.request.getParameter("colValues").split(",");
		String loginUser = this.request.getParameter("loginUser");
		List<String> cols = new ArrayList<>();
		for (String col : colValues) {
			cols.add(col);
		}
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", mappingManager
				.setColPreference(cols, loginUser));
		return "responsepage";
	}

	/**
	 * The column preference is read through a static MappingManager call keyed only by the
	 * loginUser parameter.
	 */
	public String getColPreference() {
		String loginUser = this.request.getParameter("loginUser");
		this.request.setAttribute("responseText", MappingManager
				.getColPreference(loginUser));
		return "responsepage";
	}

	/**
	 * Loads the language properties and, if requested, reloads the permissions in a background thread.
	 */
	public String loadLangProperties() {
		// getSession() creates a session if none exists, and the language properties are loaded
		// through that session's servlet context.
		LanguageUtil.loadProperties(this.request.getSession().getServletContext());
		String reloadPermissions = this.request.getParameter("reloadPermissions");
		if (!StringUtils.isEmpty(reloadPermissions)&& reloadPermissions.equalsIgnoreCase("TRUE")) {
			// The permission reload runs on its own thread, so this request answers "true" at
			// once, without waiting for the reload or learning whether it succeeds. The task
			// receives this action instance.
			new Thread(new PermissionsReloadTask(this)).start();
		}
		this.request.setAttribute("responseText", true);
		return "responsepage";
	}

	/**
	 * The delete result from MappingManager, for the given project and mapping ids, becomes the
	 * response text.
	 */
	public String deleteMap() {
		String projectId = this.request.getParameter("projectId");
		String mappingId = this.request.getParameter("mappingId");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.deleteMap(projectId, mappingId));
		return "responsepage";
	}

	/**
	 * Saves mapping specification rows taken from two grid parameters, mapGridValues and
	 * mapGridValuesNew, each parsed into a list of strings the same way. The save result then sets
	 * the response text and decides whether a save-map log entry and a cache refresh follow.
	 */
	public String addMappingSpecificationsJSON() {
		MappingHelper mappinghelp = new MappingHelper();
		String isModifiedA = "";
		String mapIdA = "";
		String isModifiedB = "";
		String mapIdB = "";

		String mapGridValues = this.request.getParameter("mapGridValues");
		List<String> grid = new ArrayList<>();
		// The parameter text is re-encoded as ISO-8859-1 and decoded as UTF-8, which recovers
		// UTF-8 input that was read as Latin-1. For example, "é" sent as bytes C3 A9 arrives as
		// "Ã©" and becomes "é" again.
		byte[] utf8Bytes = mapGridValues.getBytes(StandardCharsets.ISO_8859_1);
		String receivedData = new String(utf8Bytes, StandardCharsets.UTF_8);
		// The parameter holds comma-separated JSON values without outer brackets, so it is wrapped
		// to parse as one array. The text "r1","r2" becomes ["r1","r2"], giving a grid of two
		// entries.
		StringBuilder jsonArrays = new StringBuilder().append("[").append(receivedData);
		jsonArrays.append("]");
		JSONArray arrays1 = new JSONArray(jsonArrays.toString());
		for (int i = 0; i < arrays1.length(); i++) {
			// Each array element is taken with getString, one list entry per grid row, in the
			// order received.
			grid.add(arrays1.getString(i));
		}

		// The second grid goes through the same decoding, bracket wrapping and string extraction
		// as the first.
		String mapGridValuesNew = this.request.getParameter("mapGridValuesNew");
		List<String> gridNew = new ArrayList<>();
		byte[] utf8BytesNew = mapGridValuesNew.getBytes(StandardCharsets.ISO_8859_1);
		String receivedDataNew = new String(utf8BytesNew, StandardCharsets.UTF_8);
		StringBuilder jsonArraysNew = new StringBuilder().append("[").append(receivedDataNew);
		jsonArraysNew.append("]");
		JSONArray arraysNew = new JSONArray(jsonArraysNew.toString());
		for (int i = 0; i < arraysNew.length(); i++) {
			gridNew.add(arraysNew.getString(i));
		}

		MappingManager mappingManager = new MappingManager();
		String mapId = this.request.getParameter("mapId");
		// catId is fixed at "0" and receivedInfo stays empty; both are only handed on to
		// logMapAction below.
		String catId = "0";
		String receivedInfo = "";
		String isMailOnSaveMap = this.request.getParameter("isMailOnSaveMap");
		String shareLink = this.request.getParameter("shareLink");
		HttpSession sess = this.request.getSession(false);

		// getSession(false) again relies on an existing session; the user's details are passed
		// with both grids to the save.
		String response = mappingManager.addMappingSpecificationsJSON(grid, gridNew,
				(UserDetails) sess.getAttribute("userDetails"));
		// the result holds "modified:mapId" parts separated by "~"
		String[] split = response.split("~");
		String[] temp;
		// For "true:15~false:16", isModifiedA is "true" with mapIdA "15", and isModifiedB is
		// "false" with mapIdB "16". The response text ends as "false", because the second part's
		// flag is set last.
		if (split.length > 1) {
			String mapA = split[0];
			String mapB = split[1];
			// A part without a colon, or one that splits into a single piece such as "true:",
			// keeps its empty flag and id.
			if (mapA.contains(":")) {
				temp = mapA.split(":");
				if (temp.length > 1) {
					isModifiedA = temp[0];
					mapIdA = temp[1];
					this.request.setAttribute("responseText", temp[0]);
				}
			}
			if (mapB.contains(":")) {
				temp = mapB.split(":");
				if (temp.length > 1) {
					isModifiedB = temp[0];
					mapIdB = temp[1];
					this.request.setAttribute("responseText", temp[0]);
				}
			}
		} else {
			// With no "~" the whole result is passed back unchanged and both flags stay empty, so
			// neither the log entry nor the cache refresh follows.
			this.request.setAttribute("responseText", response);
		}

		// Either side reporting "true" (any case) triggers the follow-up. A log entry is written
		// only when isMailOnSaveMap is "true", while the cache refresh happens regardless of that
		// parameter.
		if (isModifiedA.equalsIgnoreCase("true") || isModifiedB.equalsIgnoreCase("true")) {
			if ("true".equalsIgnoreCase(isMailOnSaveMap)) {
				mappinghelp.logMapAction(mapId, catId, "savemap", receivedInfo, mapIdA, mapIdB, shareLink);
			}
			CacheRefresher.refresh(0, null);
		}

		return "responsepage";
	}

	/**
	 * Updates the status flag for the project and map; the result is not kept, so no responseText
	 * is set.
	 */
	public String upDateStatusFlag() {
		String projectId = this.request.getParameter("projectId");
		String mapId = this.request.getParameter("mapId");
		MappingManager mappingManager = new MappingManager();
		mappingManager.upDateStatusFlag(projectId, mapId);
		return "responsepage";
	}

	public String checkStatusFlag() {
		String mapSequenceId = this.request.getParameter("mapSequenceId");
		// Comma-separated ids such as "4,7" become two list entries. checkAll is passed through as
		// text, and no responseText is set.
		String[] mapSequenceIds = mapSequenceId.split(",");
		List<String> mapIds = new ArrayList<>();
		for (String col : mapSequenceIds) {
			mapIds.add(col);
		}
		String checkAll = this.request.getParameter("checkAll");
		MappingManager mappingManager = new MappingManager();
		mappingManager.checkStatusFlag(mapIds, checkAll);
		return "responsepage";
	}

	/**
	 * Records the lock for the given session and logged user; MappingManager's answer becomes the
	 * response text.
	 */
	public String updateSpecificationLock() {
		String projectId = this.request.getParameter("projectId");
		String mapId = this.request.getParameter("mapId");
		String sessionId = this.request.getParameter("sessionId");
		String loggedUser = this.request.getParameter("loggedUser");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", mappingManager
				.updateSpecificationLock(projectId, mapId, sessionId, loggedUser));
		return "responsepage";
	}

	/**
	 * Reports the lock state of the specification as seen by loggedUser, without changing it.
	 */
	public String getSpecificationLockForUser() {
		String projectId = this.request.getParameter("projectId");
		String mapId = this.request.getParameter("mapId");
		String loggedUser = this.request.getParameter("loggedUser");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getSpecificationLockForUser(projectId, mapId,
						loggedUser));
		return "responsepage";
	}

	/**
	 * lock arrives as text and is interpreted by MappingManager together with the project, map,
	 * session and user ids.
	 */
	public String setMappingLock() {
		String projectId = this.request.getParameter("projectId");
		String mapId = this.request.getParameter("mapId");
		String sessionId = this.request.getParameter("sessionId");
		String userId = this.request.getParameter("userId");
		String lock = this.request.getParameter("lock");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", mappingManager
				.setMappingLock(projectId, mapId, sessionId, userId, lock));
		return "responsepage";
	}

	/**
	 * The license parameter is passed unchanged to MappingManager, and its result becomes the
	 * response text.
	 */
	public String uploadLicense() {
		String licenseData = this.request.getParameter("license");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.uploadLicense(licenseData));
		return "responsepage";
	}

	public String setColumnOrderingPreference() {
		String loginUser = this.request.getParameter("loginUser");
		String preference = this.request.getParameter("preference");
		MappingManager mappingManager = new MappingManager();
		mappingManager.setColumnOrderingPreference(loginUser, preference);
		return "responsepage";
	}

	public String getColumnOrderingPreference() {
		String loginUser = this.request.getParameter("loginUser");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getColumnOrderingPreference(loginUser));
		return "responsepage";
	}

	/**
	 * The six parameters are passed as text; prefNames, prefDelimiter, append, prepend and
	 * idDelimiter shape how MappingManager reads and joins the values.
	 */
	public String getUserMultiPreferences() {
		String userId = this.request.getParameter("userId");
		String prefNames = this.request.getParameter("prefNames");
		String prefDelimiter = this.request.getParameter("prefDelimiter");
		String append = this.request.getParameter("append");
		String prepend = this.request.getParameter("prepend");
		String idDelimiter = this.request.getParameter("idDelimiter");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getUserMultiPreferences(userId, prefNames,
						prefDelimiter, append, prepend, idDelimiter));
		return "responsepage";
	}

	/**
	 * Takes the same six parameters as getUserMultiPreferences, but stores them and sets no
	 * response text.
	 */
	public String setUserMultiPreferences() {
		String userId = this.request.getParameter("userId");
		String prefNames = this.request.getParameter("prefNames");
		String prefDelimiter = this.request.getParameter("prefDelimiter");
		String append = this.request.getParameter("append");
		String prepend = this.request.getParameter("prepend");
		String idDelimiter = this.request.getParameter("idDelimiter");
		MappingManager mappingManager = new MappingManager();
		mappingManager.setUserMultiPreferences(userId, prefNames, prefDelimiter,
				append, prepend, idDelimiter);
		return "responsepage";
	}

	/**
	 * The preference is read through a static call keyed by user id and preference name.
	 */
	public String getUserPreference() {
		String userId = this.request.getParameter("userId");
		String prefName = this.request.getParameter("prefName");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.getUserPreference(userId, prefName));
		return "responsepage";
	}

	public String setUserPreference() {
		String userId = this.request.getParameter("userId");
		String prefName = this.request.getParameter("prefName");
		String prefVal = this.request.getParameter("prefVal");
		MappingManager mappingManager = new MappingManager();
		MappingManager.setUserPreference(userId, prefName, prefVal);
		return "responsepage";
	}

	public String getRowColumnPreference() {
		String userId = this.request.getParameter("userId");
		String prefName = this.request.getParameter("prefName");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getRowColumnPreference(userId, prefName));
		return "responsepage";
	}

	/**
	 * Clears every font format preference under userPrefKey, whereas clearFontFormatPreference
	 * limits the clearing to the given mapping specification ids.
	 */
	public String clearAllFontFormatPreference() {
		String userPrefKey = this.request.getParameter("userPrefKey");
		MappingManager mappingManager = new MappingManager();
		mappingManager.clearAllFontFormatPreference(userPrefKey);
		return "responsepage";
	}

	public String clearFontFormatPreference() {
		String userPrefKey = this.request.getParameter("userPrefKey");
		// msIds is passed as raw text; any splitting is left to MappingManager.
		String mappingSpecIds = this.request.getParameter("msIds");
		MappingManager mappingManager = new MappingManager();
		mappingManager.clearFontFormatPreference(userPrefKey, mappingSpecIds);
		return "responsepage";
	}

	public String resetColumnOrdering() {
		String userId = this.request.getParameter("user_id");
		MappingManager mappingManager = new MappingManager();
		mappingManager.resetColumnOrdering(userId);
		return "responsepage";
	}

	/**
	 * Parameters are read in one order but passed as map id, category id, version to delete and
	 * then login user.
	 */
	public String deleteCodesetMap() {
		String mapid = this.request.getParameter("codesetMap_id");
		String categoryId = this.request.getParameter("categoryId");
		String loginuser = this.request.getParameter("loginUser");
		String versionTobeDeleted = this.request.getParameter("versionTobeDeleted");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", mappingManager
				.deleteCodesetMap(mapid, categoryId, versionTobeDeleted,
						loginuser));
		return "responsepage";
	}

	public String checkInSpecification() {

		String codeId = this.request.getParameter("codeId");
		String codesetId = this.request.getParameter("codesetId");
		String environment = this.request.getParameter("environment");
		// The request parameter named "codeValue" is passed on as the standard code value.
		String codeStndValue = this.request.getParameter("codeValue");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.checkInSpecification(codeId, codesetId, environment,
						codeStndValue));
		return "responsepage";
	}

	public String setVersionPermission() {
		String userName = this.request.getParameter("userName");
		String symbolicName = this.request.getParameter("versionTypeName");
		String symbolicValue = this.request.getParameter("versionValue");
		MappingManager mapperManager = new MappingManager();
		mapperManager.setVersionPermission(userName, symbolicName, symbolicValue);
		return "responsepage";
	}

	public String setMapChangeLog() {
		String mapChangeLog = this.request.getParameter("changeLog");
		String mapId = this.request.getParameter("mapId");
		String loginUser = this.request.getParameter("loginUser");
		MappingManager mappingManager = new MappingManager();
		MappingManager.setMapChangeLog(mapChangeLog, mapId, loginUser);
		return "responsepage";
	}

	public String getPsudoCodeByTransName() throws IOException {
		String transName = this.request.getParameter("transName");
		MappingManager mappingManager = new MappingManager();
		PrintWriter writer = this.response.getWriter();
		writer.print(ESAPI.encoder().encodeForJavaScript(
				MappingManager.getPsudoCodeByTransName(transName)));
		return null;
	}

	public String getIntededDescByTransName() throws IOException {
		String transName = this.request.getParameter("transName");
		MappingManager mappingManager = new MappingManager();
		PrintWriter writer = this.response.getWriter();
		writer.print(ESAPI.encoder().encodeForJavaScript(
				MappingManager.getIntededDescByTransName(transName)));
		return null;
	}

	/**
	 * The source and target are each given as a codeset id plus an environment id; autoMapping is
	 * passed through as text.
	 */
	public String saveCodesetMapDetails() {
		String mapname = this.request.getParameter("mapName");
		String mapdesc = this.request.getParameter("mapDesc");
		String loginuser = this.request.getParameter("loginuser");
		String categoryId = this.request.getParameter("categoryId");
		String codesetid1 = this.request.getParameter("sourceCodeset");
		String sceid1 = this.request.getParameter("sourceEnv");
		String codesetid2 = this.request.getParameter("targetCodeset");
		String sceid2 = this.request.getParameter("targetEnv");
		String autoMapping = this.request.getParameter("autoMapping");

		this.request.setAttribute("responseText", MappingManager
				.saveCodesetMapDetails(mapname, mapdesc, loginuser, categoryId, codesetid1, sceid1,
						codesetid2, sceid2, autoMapping));
		return "responsepage";
	}

	public String validateCodesetMap() {
		String mapName = this.request.getParameter("mapName");
		String operation = this.request.getParameter("mode");
		String oldNode = this.request.getParameter("oldName");
		// categoryId is converted with ApplicationUtil.parseInt before validation, and the "mode"
		// parameter is passed as the operation.
		int categoryId = ApplicationUtil.parseInt(this.request.getParameter("categoryId"));
		this.request.setAttribute("responseText", MappingManager
				.validateCodesetMap(mapName, operation, oldNode, categoryId));
		return "responsepage";
	}

	/**
	 * Writes MappingManager's target code details for codeid as the JSON body and closes the
	 * writer.
	 */
	public String getTargetCodeDetais() throws IOException {
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		String codeid = this.request.getParameter("codeid");
		MappingManager mappingManager = new MappingManager();
		this.response.getWriter().write(
				MappingManager.getTargetCodeDetais(codeid) + "");
		this.response.getWriter().close();
		return null;
	}

	/**
	 * The new version is built from the map named by oldMapId together with the new name,
	 * descriptions, version, label and status.
	 */
	public String addMapVersion() {
		String sourceMapId = this.request.getParameter("oldMapId");
		String mapName = this.request.getParameter("mapName");
		String mapDesc = this.request.getParameter("mapDesc");
		String mapchangeDesc = this.request.getParameter("mapChangeDesc");
		String mapVersion = this.request.getParameter("version");
		String mapVersionLbl = this.request.getParameter("versionLbl");
		String mapStatus = this.request.getParameter("status");
		String loginuser = this.request.getParameter("loginUser");
		// categoryId is converted to an int the same way as in validateCodesetMap.
		int categoryId = ApplicationUtil.parseInt(this.request.getParameter("categoryId"));
		MappingManager mapVersioning = new MappingManager();
		this.request.setAttribute("responseText", mapVersioning
				.addMapVersion(sourceMapId, mapName, mapDesc, mapchangeDesc,
						mapVersion, mapVersionLbl, mapStatus, loginuser, categoryId));
		return "responsepage";
	}

	/**
	 * Takes the same source and target codeset and environment pairs as saveCodesetMapDetails,
	 * plus the map id of the map being changed.
	 */
	public String updateCodesetMapDetails() {
		String mapid = this.request.getParameter("mapid");
		String mapname = this.request.getParameter("mapName");
		String mapdesc = this.request.getParameter("mapDesc");
		String loginuser = this.request.getParameter("loginUser");
		String codesetid1 = this.request.getParameter("sourceCodeset");
		String sceid1 = this.request.getParameter("sourceEnv");
		String codesetid2 = this.request.getParameter("targetCodeset");
		String sceid2 = this.request.getParameter("targetEnv");
		String categoryId = this.request.getParameter("categoryId");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.updateCodesetMapDetails(mapid, mapname, mapdesc, loginuser,
						codesetid1, sceid1, codesetid2, sceid2, categoryId));
		return "responsepage";
	}

	public String checkEditTargetdetails() throws IOException {
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		// targetCodesets and targetEnvs are passed as raw text with the map id, and the result is
		// written to the response as JSON.
		String categoryCodesets = this.request.getParameter("targetCodesets");
		String categoryCodesetsEnv = this.request.getParameter("targetEnvs");
		String mapId = this.request.getParameter("mapid");
		this.response.getWriter().write(
				MappingManager
						.checkEditTargetdetails(categoryCodesets,
								categoryCodesetsEnv, mapId)
						+ "");
		this.response.getWriter().close();
		return "responsepage";
	}

	public String deleteTargetMapping() {
		String mapid = this.request.getParameter("mapid");
		// targetCodes is a comma-separated list; "c1,c2" removes the mapping for two target
		// codesets of the map.
		String[] targetcodesets = this.request.getParameter("targetCodes").split(
				",");
		List<String> codesets = new ArrayList<>();
		for (String codeset : targetcodesets) {
			codesets.add(codeset);
		}
		MappingManager mappingManager = new MappingManager();
		MappingManager.deleteTargetMapping(mapid, codesets);
		return "responsepage";
	}

	public String isEligibleToDelete() {
		String codeId = this.request.getParameter("codeId");
		this.request.setAttribute("responseText",
				MappingManager.isEligibleToDelete(codeId));
		return "responsepage";
	}

	public String deleteTarget() {
		String mapid = this.request.getParameter("mapid");
		// Same comma list as deleteTargetMapping, with the requesting username passed along as
		// well.
		String[] targetcodesets = this.request.getParameter("targetCodes").split(
				",");
		List<String> codesets = new ArrayList<>();
		for (String codeset : targetcodesets) {
			codesets.add(codeset);
		}
		String username = this.request.getParameter("username");
		MappingManager mappingManager = new MappingManager();
		MappingManager.deleteTarget(mapid, codesets, username);
		return "responsepage";
	}

	public String updateCodeSystemName() {
		String codeStndValue = this.request.getParameter("codeId");
		MappingManager mappingManager = new MappingManager();
		MappingManager.updateCodeSystemName(codeStndValue);
		return "responsepage";
	}

	public String setFrameResizePreference() {
		String userId = this.request.getParameter("userId");
		String name = this.request.getParameter("name");
		String value = this.request.getParameter("value");
		MappingManager mappingManager = new MappingManager();
		mappingManager.setFrameResizePreference(userId, name, value);
		return "responsepage";
	}

	/**
	 * The preference is saved and also copied into the session's UserDetails, so later tree
	 * requests without a dataview parameter use it at once. A null or any other value turns the
	 * hierarchical view off.
	 */
	public String setXSDViewType() {
		String loginUser = this.request.getParameter("loginUser");
		String preference = this.request.getParameter("preference");
		MappingManager mappingManager = new MappingManager();
		mappingManager.setXSDViewType(loginUser, preference);
		HttpSession session = this.request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		userDetails
				.setMetadataHierarchicalView((preference != null )
						&& preference
						.equals(ApplicationConstants.METADATA_VIEW_TYPE_KEY_HIERARCHICAL_VIEW));
		return "responsepage";
	}

	public String getSystemIdBySystemName() {
		String sysId = this.request.getParameter("sysId");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.getSystemIdBySystemName(sysId));
		return "responsepage";
	}

	public String checkLogicalDeleteForCsmMappingSpec() {
		String mapId = this.request.getParameter("mapId");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.checkLogicalDeleteForCsmMappingSpec(mapId));
		return "responsepage";
	}

	public String checkDuplication() {
		String codesetId = this.request.getParameter("codesetId");
		String codeStndValue = this.request.getParameter("codeStndValue");
		String codeId = this.request.getParameter("codeId");
		MappingManager mapperManager = new MappingManager();
		MappingManager.checkDuplication(codesetId, codeStndValue, codeId);
		return "responsepage";
	}

	/**
	 * Writes the logically deleted codes of the codeset as the JSON body and closes the writer.
	 */
	public String getLogicalDeletedCodes() throws IOException {
		this.response.setContentType("application/json");
		this.response.setCharacterEncoding("UTF-8");
		String codesetId = this.request.getParameter("codesetId");
		MappingManager mapperManager = new MappingManager();
		this.response
				.getWriter()
				.write(mapperManager.getLogicalDeletedCodes(codesetId) + "");
		this.response.getWriter().close();
		return null;
	}

	public String deleteCodemappingsFromAssociatedMaps() {
		String codeId = this.request.getParameter("codeId");
		MappingManager mapperManager = new MappingManager();
		MappingManager.deleteCodemappingsFromAssociatedMaps(codeId);
		return "responsepage";
	}

	public String deleteCodeMappings() {
		// deleteList is comma-separated; each id becomes one entry of the list handed to the
		// static delete.
		String[] split = this.request.getParameter("deleteList").split(",");
		List<String> list = new ArrayList<>();
		for (String string : split) {
			list.add(string);
		}
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText",
				MappingManager.deleteCodeMappings(list));
		return "responsepage";
	}

	public String isEligibleToBeInActive() {
		String codeId = this.request.getParameter("codeId");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText",
				MappingManager.isEligibleToBeInActive(codeId));
		return "responsepage";
	}

	public String savePluginRowIds() {
		String rowIds = this.request.getParameter("rowIds");
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				MappingManager.savePluginRowIds(rowIds));
		return "responsepage";
	}

	public String updateLogicalDeleteForCodeMappings() {
		// Same comma split as deleteCodeMappings, here for ids whose logical-delete state is
		// updated.
		String[] split = this.request.getParameter("logicalDeleteList").split(",");
		List<String> list = new ArrayList<>();
		for (String string : split) {
			list.add(string);
		}
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.updateLogicalDeleteForCodeMappings(list));
		return "responsepage";
	}

	public String deletePlugin() {
		String pluginId = this.request.getParameter("pluginId");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.deletePlugin(pluginId));
		return "responsepage";
	}

	/**
	 * Reads four comma-separated lists plus map id and user. A list that is empty after trimming
	 * becomes an empty list rather than the single empty entry a plain split would give.
	 */
	public String saveCodeMappings() {
		String targetCodesList = this.request.getParameter("targetCodesList");
		String publishFlagList = this.request.getParameter("publishFlagList");
		String logicalDeleteList = this.request.getParameter("logicalDeleteList");
		String codesetsAndEnvsList = this.request.getParameter("codesetsAndEnvsList");
		String mapid = this.request.getParameter("mapid");
		String loginuser = this.request.getParameter("loginuser");
		List<String> targetCodes = new ArrayList<>();
		List<String> publishFlags = new ArrayList<>();
		List<String> logicalDeletes = new ArrayList<>();
		List<String> codesetsAndEnvs = new ArrayList<>();
		// Only the emptiness test trims; the split works on the untrimmed text, so " a,b " yields
		// " a" and "b ".
		if (!("").equals(targetCodesList.trim())) {
			for (String value : targetCodesList.split(",")) {
				targetCodes.add(value);
			}
		}
		if (!("").equals(publishFlagList.trim())) {
			for (String value : publishFlagList.split(",")) {
				publishFlags.add(value);
			}
		}
		if (!("").equals(logicalDeleteList.trim())) {
			for (String value : logicalDeleteList.split(",")) {
				logicalDeletes.add(value);
			}
		}
		if (!("").equals(codesetsAndEnvsList.trim())) {
			for (String value : codesetsAndEnvsList.split(",")) {
				codesetsAndEnvs.add(value);
			}
		}
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", MappingManager
				.saveCodeMappings(targetCodes, publishFlags, logicalDeletes,
						codesetsAndEnvs, mapid, loginuser));
		return "responsepage";
	}

	/**
	 * Stores the change-log permission and returns null, so nothing is written and no responseText
	 * is set.
	 */
	public String setChangeLogPermission() {
		String userName = this.request.getParameter("userName");
		String symbolicName = this.request.getParameter("permName");
		String symbolicValue = this.request.getParameter("permValue");
		MappingManager mapperManager = new MappingManager();
		mapperManager.setChangeLogPermission(userName, symbolicName, symbolicValue);
		return null;
	}

	/**
	 * Same pattern as setChangeLogPermission, for the flex-field permission.
	 */
	public String setFlexFieldPermission() {
		String userName = this.request.getParameter("userName");
		String symbolicName = this.request.getParameter("permName");
		String symbolicValue = this.request.getParameter("permValue");
		MappingManager mapperManager = new MappingManager();
		mapperManager.setFlexFieldPermission(userName, symbolicName, symbolicValue);
		return null;
	}

	/**
	 * The database type is looked up by system id and environment name, and the result becomes the
	 * response text.
	 */
	public String getDataBaseType() {
		String systemId = this.request.getParameter("systemId");
		String name = this.request.getParameter("envName");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", mapperManager
				.getDataBaseType(systemId, name));
		return "responsepage";
	}

	public String getExcludeCommonRows() {
		String userId = this.request.getParameter("userId");
		MappingManager mapperManager = new MappingManager();
		this.request.setAttribute("responseText", mapperManager
				.getExcludeCommonRows(userId));
		return "responsepage";
	}

	/**
	 * Builds one TransformationVo from the JSON object in transformationValues and records it for
	 * user. Malformed JSON, or any of the six keys missing, makes parsing or get throw
	 * JSONException, which ends with a 400 status and nothing recorded.
	 */
	public String insertTransformationHistory() {
		String transformationValues = this.request.getParameter("transformationValues");
		String user = this.request.getParameter("user");
		List<TransformationVo> transVoList = new ArrayList<>();
		TransformationVo transformationVo = new TransformationVo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(transformationValues);
			String transformationName = jsonObj.get(
					ApplicationConstants.TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_NAME).toString();
			String pseudoCode = jsonObj.get(
					ApplicationConstants.TRANSFORMATION_GRID_COLUMN_PSUEDO_CODE).toString();
			String intendedUseDesc = jsonObj.get(
					ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INTENDED_USE_DESC).toString();
			String transformationScope = jsonObj.get(
					ApplicationConstants.TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_SCOPE)
					.toString();
			String oldTransformationName = jsonObj.get(
					ApplicationConstants.TRANSFORMATION_GRID_COLUMN_OLD_TRANSFORMATION_NAME)
					.toString();
			String etlTool = jsonObj.get("etl_tool").toString();
			transformationVo.setTransformationName(transformationName);
			transformationVo.setPseudoCode(pseudoCode);
			transformationVo.setIntendedUse(intendedUseDesc);
			transformationVo.setTransformationScope(transformationScope);
			transformationVo.setEtlTool(etlTool);
			// The old name is set only when it is non-empty; otherwise the field keeps its default
			// value.
			if (!oldTransformationName.equals("")) {
				transformationVo.setOldTransformationName(oldTransformationName);
			}
			transVoList.add(transformationVo);
			// The recorder takes a list, here holding exactly the one transformation built above.
			new TransformationHistoryRecorder().record(transVoList, user);
		} catch (JSONException e) {
			e.printStackTrace();
			this.response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		return null;
	}

	/**
	 * Any exception from storing the preference is printed and becomes a 500 status. In both cases
	 * no body or responseText is produced.
	 */
	public String setAppPreference() {
		String prefName = this.request.getParameter("prefName");
		String prefVal = this.request.getParameter("prefVal");
		try {
			DatabaseUtil.setAppPreference(prefName, prefVal);
		} catch (Exception e) {
			e.printStackTrace();
			this.response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		return null;
	}

	/**
	 * On failure the status becomes 500 but the view is still returned, just without a
	 * responseText.
	 */
	public String getAppPreferences() {
		String prefName = this.request.getParameter("prefName");
		try {
			String prefVal = DatabaseUtil.getAppPreferences(prefName);
			this.request.setAttribute("responseText", prefVal);
		} catch (Exception e) {
			e.printStackTrace();
			this.response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		return "responsepage";
	}

	/**
	 * Returns MappingManager's last authentication error as the response text; no request
	 * parameters are read.
	 */
	public String getAuthenticationLastError() {
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.getAuthenticationLastError());
		return "responsepage";
	}

	/**
	 * Invalidates sessions through MappingManager and returns its result as the response text,
	 * reading no parameters.
	 */
	public String invalidateAllSessions() {
		MappingManager mappingManager = new MappingManager();
		this.request.setAttribute("responseText",
				mappingManager.invalidateAllSessions());
		return "responsepage";
	}
}
