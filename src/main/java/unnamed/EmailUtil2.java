package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.resourcemanager.vo.UserDetails;

/**
 * Despite its name, mostly the mapping tree operations of the mapping manager (MappingServlet):
 * copy, rename, replace and move mappings between projects and subjects, and the subject
 * lookups/deletion of the tree; at the end, the projects of a user and the mail addresses and
 * settings.
 * <p>
 * Tree node ids are "Type:projectId:subjectId[:mapId[:version]]" (subject -1: the project root),
 * as MappingHelper writes them. Mapping names are unique within a project; every version of a
 * mapping is a MAPPING_DETAILS row with that name (the newest one 'Active', the others 'Passive').
 * Everything here goes through the repository SQL by key (RepositorySql), keys
 * unnamed.emailutil2.* and the mapping helper's keys in mapping.properties.
 */
public class EmailUtil2 {
	private static final Logger logger = Logger.getLogger(EmailUtil2.class);
	private static final String SQL = "unnamed.emailutil2.";
	private static final String MAPPING_HELPER_SQL = "com.brivonix.mappingmanager.util.mappinghelper.";

	public EmailUtil2() {
	}

	// ---------------------------------------------------------------- mapping tree operations

	/** Parts of a tree node id: type, project, subject (-1), map id ("" when none), version. */
	static String[] node(String nodeId) {
		String[] parts = StringUtils.defaultString(nodeId).trim().split(":");
		return new String[] { parts[0], parts.length > 1 ? parts[1] : "-1", parts.length > 2 && !parts[2].isEmpty() ? parts[2] : "-1", parts.length > 3 ? parts[3] : "",
				parts.length > 4 ? parts[4] : "" };
	}

	static int parseId(String text) {
		try {
			return Integer.parseInt(StringUtils.defaultString(text).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	static String userId(UserDetails user) {
		return user == null ? "" : user.getUserId();
	}

	/** The mapping row of the id (MAP_ID, PROJECT_ID, SUBJECT_ID, MAP_NAME, MAP_SPEC_VERSION, ...); null when there is none. */
	static Map<String, String> mapping(String mapId) {
		return RepositorySql.row(SQL + "mapping", parseId(mapId));
	}

	/** Whether the project has a mapping of that name (any version). */
	static boolean nameExists(int projectId, String name) {
		return parseId(RepositorySql.value(SQL + "namecount", projectId, name)) > 0;
	}

	/**
	 * Copies a mapping version (its details, specification rows, assignments and documents) into
	 * the project and subject under the name, version and status given; returns the new map id.
	 */
	static int copyVersion(String srcMapId, int projId, int subId, String name, String version, String label, String status, String user) {
		int newId = RepositorySql.insert(MAPPING_HELPER_SQL + "copymap", projId, subId, name, version, StringUtils.defaultString(label), "Copied", user, now(), user, now(),
				parseId(srcMapId));
		if (subId != -1) {
			RepositorySql.update(MAPPING_HELPER_SQL + "insertsubjectmapping", subId, newId);
		}
		RepositorySql.update(MAPPING_HELPER_SQL + "copyspecrows", newId, projId, user, now(), user, now(), parseId(srcMapId));
		RepositorySql.update(MAPPING_HELPER_SQL + "copyassignments", newId, projId, parseId(srcMapId));
		for (Map<String, String> doc : RepositorySql.rows(SQL + "docids", parseId(srcMapId))) {
			RepositorySql.update(SQL + "copydoc", IDGenerator.getNextKey(ICCConstants.MAPPING_DOCUMENT_TYPE), newId, user, now(), user, now(),
					parseId(doc.get("MAP_DOC_ID")));
		}
		if (!"Active".equals(status)) {
			RepositorySql.update(MAPPING_HELPER_SQL + "setmapstatus", status, user, now(), newId);
		}
		return newId;
	}

	/**
	 * Copies the mapping of the source node into the target node under the name: with copy type
	 * "copyAll" every version of it (same numbers and states), otherwise only the selected version,
	 * as version 1.00. Returns the id of the copy's active version, null when the source is gone or
	 * the target project already has a mapping of that name.
	 */
	static String copy(String sourceId, String targetId, String name, String copyType, UserDetails user) {
		Map<String, String> src = mapping(node(sourceId)[3]);
		if (src == null) {
			return null;
		}
		String[] target = node(targetId);
		int projId = parseId(target[1]);
		int subId = parseId(target[2]);
		name = StringUtils.defaultIfBlank(name, src.get("MAP_NAME")).trim();
		if (nameExists(projId, name)) {
			return null;
		}
		String userId = userId(user);
		int active = -1;
		if ("copyAll".equalsIgnoreCase(copyType)) {
			for (Map<String, String> version : RepositorySql.rows(SQL + "versions", parseId(src.get("PROJECT_ID")), src.get("MAP_NAME"))) {
				String status = StringUtils.defaultIfBlank(version.get("STATUS"), "Passive");
				int newId = copyVersion(version.get("MAP_ID"), projId, subId, name, version.get("MAP_SPEC_VERSION"), version.get("VERSIONLABEL"), status, userId);
				if ("Active".equalsIgnoreCase(status) || active == -1) {
					active = newId;
				}
			}
		} else {
			active = copyVersion(src.get("MAP_ID"), projId, subId, name, "1.00", src.get("VERSIONLABEL"), "Active", userId);
		}
		logger.info("copied mapping " + src.get("MAP_ID") + " as " + name + " (" + active + ")");
		return active == -1 ? null : String.valueOf(active);
	}

	/** Deletes every version of the mapping of that name in the project, with its rows, documents, assignments, log and lock. */
	static void deleteVersions(int projectId, String name) {
		for (Map<String, String> version : RepositorySql.rows(SQL + "versions", projectId, name)) {
			deleteMap(parseId(version.get("MAP_ID")));
		}
	}

	static void deleteMap(int mapId) {
		for (String key : new String[] { "deletespecrows", "deletesubjectmappings", "deletedocs", "deleteassignments", "deletechangelog", "deletelock",
				"deletemap" }) {
			RepositorySql.update(SQL + key, mapId);
		}
	}

	/** Copies the mapping of the source node into the target node under a new name (the copy's map id, null when the name is taken). */
	public static String renameMapping(String sourceId, String targetId, String mapName, String actionType, UserDetails userDetails) {
		return copy(sourceId, targetId, mapName, actionType, userDetails);
	}

	/**
	 * Copies the mapping of the source node into the target node under its own name, replacing the
	 * target project's mapping of that name (all its versions). The copy's map id.
	 */
	public String replaceMapping(String sourceId, String targetId, String radioValue, String actionType, UserDetails userDetails) {
		Map<String, String> src = mapping(node(sourceId)[3]);
		if (src == null) {
			return null;
		}
		int projId = parseId(node(targetId)[1]);
		if (projId == parseId(src.get("PROJECT_ID"))) {
			return src.get("MAP_ID"); // a mapping does not replace itself
		}
		deleteVersions(projId, src.get("MAP_NAME"));
		return copy(sourceId, targetId, src.get("MAP_NAME"), actionType, userDetails);
	}

	/** Pastes a copied mapping node into the target node (name: the given one, else the source's). The copy's map id, null when the name is taken. */
	public String copyMappings(String sourceId, String targetId, String mapName, String copyType, UserDetails userDetails) {
		return copy(sourceId, targetId, mapName, copyType, userDetails);
	}

	/**
	 * Moves the mapping of the source node (every version) into the target node's project and
	 * subject, renamed when a new name is given. The mapping's name afterwards; null when the
	 * source is gone or another mapping of the target project has that name.
	 */
	public String moveMappings(String sourceId, String targetId, String mapName, String copyType, UserDetails userDetails) {
		Map<String, String> src = mapping(node(sourceId)[3]);
		if (src == null) {
			return null;
		}
		String[] target = node(targetId);
		int projId = parseId(target[1]);
		int subId = parseId(target[2]);
		int srcProj = parseId(src.get("PROJECT_ID"));
		String oldName = src.get("MAP_NAME");
		String name = StringUtils.defaultIfBlank(mapName, oldName).trim();
		boolean sameMapping = projId == srcProj && name.equalsIgnoreCase(oldName);
		if (!sameMapping && nameExists(projId, name)) {
			return null;
		}
		String user = userId(userDetails);
		for (Map<String, String> version : RepositorySql.rows(SQL + "versions", srcProj, oldName)) {
			int mapId = parseId(version.get("MAP_ID"));
			RepositorySql.update(MAPPING_HELPER_SQL + "movemap", projId, subId, user, now(), mapId);
			RepositorySql.update(MAPPING_HELPER_SQL + "movespecrows", projId, mapId);
			RepositorySql.update(SQL + "moveassignments", projId, mapId);
			RepositorySql.update(SQL + "deletesubjectmappings", mapId);
			if (subId != -1) {
				RepositorySql.update(MAPPING_HELPER_SQL + "insertsubjectmapping", subId, mapId);
			}
			if (!name.equals(oldName)) {
				RepositorySql.update(SQL + "renamemap", name, mapId);
			}
		}
		return name;
	}

	/** Whether the target project already has a mapping named as the source mapping. */
	public boolean checkMapAlreadyExists(String sourceProjId, String sourceMapId, String targetProjId, String targetSubjectId) {
		Map<String, String> src = mapping(sourceMapId);
		return src != null && nameExists(parseId(targetProjId), src.get("MAP_NAME"));
	}

	/** The subject and the subjects under it (ids). */
	static List<Integer> subjectTree(String subjectId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Map<String, String> r : RepositorySql.rows(SQL + "subjecttree", parseId(subjectId))) {
			ids.add(parseId(r.get("SUBJECT_ID")));
		}
		return ids;
	}

	/** Deletes the subject, the subjects under it and the mappings in them; false when there is no such subject. */
	public boolean deleteSubject(String subjectId) {
		List<Integer> tree = subjectTree(subjectId);
		if (tree.isEmpty()) {
			return false;
		}
		for (int sub : tree) {
			for (Map<String, String> map : RepositorySql.rows(SQL + "mapsinsubject", sub, sub)) {
				deleteMap(parseId(map.get("MAP_ID")));
			}
			RepositorySql.update(SQL + "deletesubjectrows", sub);
		}
		for (int i = tree.size() - 1; i >= 0; i--) {
			RepositorySql.update(SQL + "deletesubject", tree.get(i));
		}
		return true;
	}

	/** Number of mappings (active versions) in the subject and the subjects under it. */
	public String countMapsForSubject(String subjectId) {
		int n = 0;
		for (int sub : subjectTree(subjectId)) {
			n += parseId(RepositorySql.value(SQL + "activemapcount", sub, sub));
		}
		return String.valueOf(n);
	}

	/** Number of subjects the mapping is filed under (0: at the project root). */
	public int countSubDetails(String mapId) {
		return Math.max(0, parseId(RepositorySql.value(SQL + "subjectcountofmap", parseId(mapId))));
	}

	/** The subject's name, "" when there is none. */
	public String getSubjectName(String subjectId) {
		return StringUtils.defaultString(RepositorySql.value(SQL + "subjectname", parseId(subjectId)));
	}

	/**
	 * Names of the subjects a subject name must differ from: mode "NEW" (a subject created under
	 * subId, -1 the project root) the subjects right under subId; otherwise ("UPDATE") the other
	 * subjects under subId's parent.
	 */
	public static List<String> getAllSubjects(String projId, String subId, String mode) {
		List<String> names = new ArrayList<String>();
		List<Map<String, String>> rows = "NEW".equalsIgnoreCase(mode) ? RepositorySql.rows(SQL + "childnames", parseId(projId), parseId(StringUtils.defaultIfBlank(subId, "-1")))
				: RepositorySql.rows(SQL + "siblingnames", parseId(subId));
		for (Map<String, String> r : rows) {
			names.add(r.get("SUBJECT_NAME"));
		}
		return names;
	}

	/** Same as getAllSubjects (the edit-subject dialog calls it with "UPDATE"). */
	public static List<String> getSubjectNames(String projId, String subjectId, String mode) {
		return getAllSubjects(projId, subjectId, mode);
	}

	// ---------------------------------------------------------------- projects of a user

	/** The projects assigned to the user, directly or through his roles (Projects.projectsTree). */
	public List<com.brivonix.resourcemanager.vo.ProjectDetailsVo> getUserProjects(String userId) {
		List<com.brivonix.resourcemanager.vo.ProjectDetailsVo> projects = new ArrayList<>();
		com.brivonix.resourcemanager.util.ProjectHelper helper = new com.brivonix.resourcemanager.util.ProjectHelper();
		for (com.ads.forms.ObjectAssignmentVO assigned : helper.getProjectAssignmentsByUser(userId)) {
			com.brivonix.resourcemanager.vo.ProjectDetailsVo project = new com.brivonix.resourcemanager.vo.ProjectDetailsVo();
			project.setProjId(String.valueOf(assigned.getObjectId()));
			project.setProjName(assigned.getObjectName());
			projects.add(project);
		}
		return projects;
	}

	// ---------------------------------------------------------------- mail addresses and settings

	/** The mail address of a user ("" when he has none). */
	public String getEmailId(String userId) {
		return StringUtils.defaultString(RepositorySql.value("unnamed.emailutil2.cat.useremail", userId));
	}

	/** The application preferences (mail and reminder settings among them), name -> value. */
	public static Map<String, String> getEmailSettings() {
		Map<String, String> settings = new java.util.HashMap<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.emailutil2.cat.settings")) {
			settings.put(row.get("PREFERENCE_NAME"), StringUtils.defaultString(row.get("PREFERENCE_VALUE")));
		}
		return settings;
	}

	/** The mail addresses of the active administrators. */
	public static List<String> getAdminEmails() {
		List<String> emails = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("unnamed.emailutil2.cat.adminemails", "com.ads.roles.Administrator")) {
			emails.add(row.get("USER_EMAIL_ADDR"));
		}
		return emails;
	}
}
