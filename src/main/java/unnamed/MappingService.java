/*
 * Serves the mapping API over the repository. Reads run RepositorySql statements, named by the SQL
 * prefix plus a key, and get back string maps. The private builders project, subject, mapping and
 * rows turn those maps into API beans. Creates and deletes go partly through ProjectHelper,
 * MappingHelper and MappingManager. ROW_COLUMNS ties specification-row bean properties to their
 * MAPPING_SPECIFICATION columns and drives reading rows, inserting them, partial updates and the
 * Excel export columns. Versioning, cloning and moving share copy, which inserts a mapping row and
 * then copies its rows inside the database. The "…As" methods cast the BaseUtil to
 * MappingManagerUtil and run each call through TestCaseService.respond in JSON.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants.SelectionCriteria;
import com.ads.api.beans.common.APIConstants.VersionMode;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.api.beans.mm.Project;
import com.ads.api.beans.mm.Subject;
import com.ads.api.beans.mm.helper.MappingImportHelper;
import com.ads.api.util.BaseUtil;
import com.ads.api.util.MappingManagerUtil;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * The mapping API behind MappingManagerUtil: projects, subjects, mappings, specification rows and
 * documents as API beans, versions, clones, moves, merges, publishing, locks, Excel upload and
 * export. The "…As" variants take and give JSON documents and go through the util's checked
 * methods.
 */
public class MappingService {

	/**
	 * Prefix of the statement keys handed to RepositorySql; e.g. SQL + "projects" names the
	 * statement getProjects runs.
	 */
	private static final String SQL = "com.brivonix.mappingmanager.mappingservice.";

	/** Specification row bean property → MAPPING_SPECIFICATION column. */
	private static final Map<String, String> ROW_COLUMNS = new LinkedHashMap<>();

	static {
		// Flat property/column pairs read two at a time below. The LinkedHashMap keeps insertion
		// order, and that order sets the column order of the partial update SQL and of the Excel
		// export.
		String[] pairs = { "mappingSequenceId", "MAP_SEQ_ID", "mappingId", "MAP_ID", "sourceSystemId", "SRC_SYSTEM_ID",
				"targetSystemId", "TGT_SYSTEM_ID", "businessRule", "BUSINESS_RULE", "extendedBusinessRule",
				"EXTENDED_BUSINESS_RULE", "mappingSpecificationRowComments", "MAP_SPEC_ROW_COMMENTS", "lookupOn", "LOOKUP_ON",
				"transformationLookupCondition", "LOOKUP_CONDITION", "lookupColumn", "LOOKUP_COLUMN", "rowOrder", "ROW_ORDER",
				"CSMMappingReference", "CSM_MAPPING_REFERENCE", "specificationArtifacts", "SPEC_ARTIFACTS_REFERENCE",
				"rdmReferenceTable", "RDM_REFERENCE_TABLE" };
		// Steps by two: pairs[i] is the bean property and pairs[i + 1] its column, so the array
		// must keep an even length or the last pair lookup throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			ROW_COLUMNS.put(pairs[i], pairs[i + 1]);
		}
		// Source and target share one suffix list and each side prefixes both halves, e.g.
		// "source" + "TableName" gives sourceTableName and "SRC_" + "TABLE_NAME" gives
		// SRC_TABLE_NAME.
		String[][] sides = { { "source", "SRC_" }, { "target", "TGT_" } };
		for (String[] side : sides) {
			String propertyPrefix = side[0];
			String columnPrefix = side[1];
			String[] sidePairs = { "SystemName", "SYSTEM_NAME", "SystemEnvironmentName", "SYSTEM_ENVIRONMENT_NAME", "TableName",
					"TABLE_NAME", "ColumnName", "COLUMN_NAME", "ColumnDatatype", "COL_DATATYPE", "ColumnLength", "COL_LENGTH",
					"ColumnPrecision", "COL_PRECISION", "ColumnScale", "COL_SCALE", "ColumnDefinition", "COL_DEF",
					"SDIDescription", "SDI_DESCRIPTION", "LogicalColumnName", "LOGICAL_COLUMN_NAME", "ColumnComments",
					"COLUMN_COMMENTS", "XPath", "XPATH", "TableClass", "TABLE_CLASS", "ColumnClass", "COLUMN_CLASS", "TableAlias",
					"TABLE_ALIAS", "ColumnAlias", "COLUMN_ALIAS" };
			for (int i = 0; i < sidePairs.length; i += 2) {
				ROW_COLUMNS.put(propertyPrefix + sidePairs[i], columnPrefix + sidePairs[i + 1]);
			}
		}
		// These five names don't follow the shared suffix pattern, so they are added one by one
		// after the side loop.
		ROW_COLUMNS.put("sourceColumnDBDefaultValue", "SRC_COL_DB_DEFAULT_VALUE");
		ROW_COLUMNS.put("sourcePercentNullValue", "SRC_PERCENT_NULL_VALUE");
		ROW_COLUMNS.put("sourceMinimumValue", "SRC_MIN_VALUE");
		ROW_COLUMNS.put("sourceMaximumValue", "SRC_MAX_VALUE");
		ROW_COLUMNS.put("targetColumnETLDefaultValue", "TGT_COL_ETL_DEFAULT_VALUE");
		// userDefined1 through userDefined50 map to USER_DEFINED1 through USER_DEFINED50, in that
		// order.
		for (int i = 1; i <= 50; i++) {
			ROW_COLUMNS.put("userDefined" + i, "USER_DEFINED" + i);
		}
	}

	/**
	 * Supplies the current user to the instance methods and is also cast to MappingManagerUtil by
	 * the "…As" methods, so it must be one when those are used.
	 */
	public final BaseUtil util;

	public MappingService(BaseUtil util) {
		this.util = util;
	}

	/**
	 * The id of the util's current user, or null when no user details are set; it is recorded as
	 * creator or modifier on inserts and updates.
	 */
	private String user() {
		UserDetails user = util.getUserDetails();
		return user == null ? null : user.getUserId();
	}

	/**
	 * Throws ClassCastException when util isn't a MappingManagerUtil.
	 */
	private MappingManagerUtil mappingManagerUtil() {
		return (MappingManagerUtil) util;
	}

	// ---------------------------------------------------------------- projects

	public RequestStatus createProject(Project project) {
		// A null or blank name such as "   " is refused before anything is written; the stored
		// name is trimmed.
		if (project.getProjectName() == null || project.getProjectName().trim().isEmpty()) {
			return new RequestStatus(false, "Project name is empty");
		}
		ProjectDetailsVo vo = new ProjectDetailsVo();
		vo.setProjName(project.getProjectName().trim());
		vo.setProjDescr(project.getProjectDescription());
		vo.setCreatedBy(user());
		RequestStatus status = new ProjectHelper(util.getUserDetails()).addProject(vo);
		// Copies the new project id into the user object, which is where created puts the id for
		// the other create methods.
		status.setUserObject(status.getId());
		return status;
	}

	public List<Project> getProjects(boolean onlyNames, boolean withSubjects, boolean withMappings, boolean withRows,
			boolean withCustomData) {
		List<Project> projects = new ArrayList<>();
		// One Project per row of the "projects" statement, each built by project(row).
		for (Map<String, String> row : RepositorySql.rows(SQL + "projects")) {
			projects.add(project(row));
		}
		return projects;
	}

	public Project getProject(String projectName) {
		Map<String, String> row = RepositorySql.row(SQL + "projectbyname", projectName);
		// Null when no project has that name; otherwise the same builder as getProjects fills the
		// bean.
		return row == null ? null : project(row);
	}

	public Project getProject(int projectId) {
		Map<String, String> row = RepositorySql.row(SQL + "project", projectId);
		return row == null ? null : project(row);
	}

	/**
	 * PROJ_ID must parse as an integer or Integer.parseInt throws; a missing description becomes
	 * "".
	 */
	private static Project project(Map<String, String> row) {
		Project project = new Project();
		project.setProjectId(Integer.parseInt(row.get("PROJ_ID")));
		project.setProjectName(row.get("PROJ_NAME"));
		project.setProjectDescription(emptyIfNull(row.get("PROJ_DESCR")));
		return project;
	}

	public int getProjectId(String projectName) {
		// The single value of the "projectid" statement, converted by ApplicationUtil.parseInt;
		// the static twin below runs the same lookup without an instance.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "projectid", projectName));
	}

	public static int getProjectIdByName(String projectName) {
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "projectid", projectName));
	}

	public ArrayList<Document> getProjectDocuments(int projectId) {
		return new ArrayList<>();
	}

	public RequestStatus updateProject(Project project) {
		// Argument order follows the "updateproject" statement: name, description, modifier, then
		// the id of the project to change.
		int updated = RepositorySql.update(SQL + "updateproject", project.getProjectName(), project.getProjectDescription(),
				user(), project.getProjectId());
		// Zero affected rows is reported as an invalid project.
		return new RequestStatus(updated > 0, updated > 0 ? "Project updated successfully" : "Invalid project");
	}

	/** Deletes an empty project; a project with mappings is refused. */
	public RequestStatus deleteProject(int projectId) {
		// Any active mapping found blocks the delete before anything is removed.
		if (!listProjectMappings(projectId).isEmpty()) {
			return new RequestStatus(false, "Project has mappings");
		}
		// Subjects are removed first, then the project row; the returned status reflects only the
		// project delete.
		RepositorySql.update(SQL + "deleteprojectsubjects", projectId);
		int deleted = RepositorySql.update(SQL + "deleteproject", projectId);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Project deleted successfully" : "Invalid project");
	}

	// ---------------------------------------------------------------- subjects

	public RequestStatus createSubject(Subject subject) {
		// Unpacks the bean into the four-argument overload; a parent id of -1 puts the subject
		// directly under the project.
		return createSubject(subject.getProjectId(), subject.getParentSubjectId(), subject.getSubjectName(),
				subject.getSubjectDescription());
	}

	/** Creates a subject under the project (parent -1) or under a parent subject. */
	public RequestStatus createSubject(int projectId, int parentSubjectId, String subjectName, String description) {
		if (subjectName == null || subjectName.trim().isEmpty()) {
			return new RequestStatus(false, "Subject name is empty");
		}
		// Duplicate check on the trimmed name within the same project and parent; a positive id
		// means the name is already taken.
		if (ApplicationUtil.parseInt(RepositorySql.value(SQL + "subjectid", projectId, parentSubjectId, subjectName.trim())) > 0) {
			return new RequestStatus(false, "Subject already exists");
		}
		// The current user is passed twice to the "insertsubject" statement, and a null
		// description is stored as "".
		int id = RepositorySql.insert(SQL + "insertsubject", projectId, parentSubjectId, subjectName.trim(), emptyIfNull(description),
				user(), user());
		// created turns a non-positive id into a failed status.
		return created(id, "Subject created successfully");
	}

	public static Subject getSubject(int subjectId) {
		Map<String, String> row = RepositorySql.row(SQL + "subject", subjectId);
		return row == null ? null : subject(row);
	}

	public static Subject getSubject(int projectId, int subjectId, String subjectType) {
		Subject subject = getSubject(subjectId);
		// Null when the subject is missing or belongs to a different project.
		return subject == null || subject.getProjectId() != projectId ? null : subject;
	}

	public static List<Subject> getSubjects(int projectId) {
		List<Subject> subjects = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "subjects", projectId)) {
			subjects.add(subject(row));
		}
		return subjects;
	}

	private static Subject subject(Map<String, String> row) {
		Subject subject = new Subject();
		// SUBJECT_ID and PROJECT_ID go through Integer.parseInt and must be numeric;
		// PARENT_SUBJECT_ID goes through ApplicationUtil.parseInt.
		subject.setSubjectId(Integer.parseInt(row.get("SUBJECT_ID")));
		subject.setSubjectName(row.get("SUBJECT_NAME"));
		subject.setSubjectDescription(emptyIfNull(row.get("SUBJECT_DESC")));
		subject.setProjectId(Integer.parseInt(row.get("PROJECT_ID")));
		subject.setParentSubjectId(ApplicationUtil.parseInt(row.get("PARENT_SUBJECT_ID")));
		subject.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		return subject;
	}

	/** The id of the subject called subjectName directly under the project (MM_PROJECT) or subject. */
	public static int getSubjectId(int parentId, NodeType parentType, String subjectName) {
		// A project parent looks for a top-level subject, parent -1 in "subjectid"; any other node
		// type looks for a child of the subject parentId.
		String id = parentType == NodeType.MM_PROJECT ? RepositorySql.value(SQL + "subjectid", parentId, -1, subjectName)
				: RepositorySql.value(SQL + "childsubjectid", parentId, subjectName);
		// -1 when no subject matches.
		return id == null ? -1 : Integer.parseInt(id);
	}

	public static int getSubjectIdByName(String subjectName) {
		String id = RepositorySql.value(SQL + "subjectidbyname", subjectName);
		// -1 when the name matches no subject.
		return id == null ? -1 : Integer.parseInt(id);
	}

	public RequestStatus updateSubject(Subject subject) {
		int updated = RepositorySql.update(SQL + "updatesubject", subject.getSubjectName(), subject.getSubjectDescription(),
				user(), subject.getSubjectId());
		return new RequestStatus(updated > 0, updated > 0 ? "Subject updated successfully" : "Invalid subject");
	}

	/** Deletes an empty subject; a subject with mappings or sub-subjects is refused. */
	public RequestStatus deleteSubject(int subjectId) {
		// Refused when the subject holds any active mapping or its "countchildsubjects" count is
		// above zero; the mapping check runs first and short-circuits the count.
		if (!listSubjectMappings(subjectId).isEmpty()
				|| ApplicationUtil.parseInt(RepositorySql.value(SQL + "countchildsubjects", subjectId)) > 0) {
			return new RequestStatus(false, "Subject is not empty");
		}
		int deleted = RepositorySql.update(SQL + "deletesubject", subjectId);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Subject deleted successfully" : "Invalid subject");
	}

	// ---------------------------------------------------------------- mappings

	public RequestStatus createMapping(Mapping mapping) {
		return createMapping(mapping, true);
	}

	/** Creates the mapping (in its project, and subject when one is given) with its rows. */
	public RequestStatus createMapping(Mapping mapping, boolean enableValidations) {
		// The project must exist; it is the only reference checked before the insert.
		if (getProject(mapping.getProjectId()) == null) {
			return new RequestStatus(false, "Invalid project");
		}
		MappingVo vo = new MappingVo();
		vo.setProjId(String.valueOf(mapping.getProjectId()));
		// A subject id of 0 or less is sent as "", leaving the mapping at project level.
		vo.setSubjId(mapping.getSubjectId() > 0 ? String.valueOf(mapping.getSubjectId()) : "");
		vo.setMappingName(mapping.getMappingName());
		vo.setMappingDesc(mapping.getMappingDescription());
		vo.setVersionLabel(mapping.getVersionLabel());
		vo.setChangedDesc(mapping.getChangeDescription());
		vo.setCreatedBy(user());
		RequestStatus status = new MappingHelper(util.getUserDetails()).insertMap(vo);
		if (status.isRequestSuccess()) {
			// insertMap puts the new mapping id in the user object. Rows are added only after a
			// successful insert, each through addMappingSpecification, and their outcome does not
			// change this status.
			addMappingSpecifications(Integer.parseInt(String.valueOf(status.getUserObject())), mapping.getMappingSpecifications());
			status.setStatusMessage("Mapping created successfully");
		}
		return status;
	}

	public Mapping getMapping(int mappingId) {
		return getMapping(mappingId, true, false);
	}

	public Mapping getMapping(int mappingId, boolean includeRows, boolean includeCustomData) {
		// Null when no mapping has that id; rows come from a separate "rows" statement and only
		// when includeRows is set.
		Map<String, String> row = RepositorySql.row(SQL + "mapping", mappingId);
		if (row == null) {
			return null;
		}
		Mapping mapping = mapping(row);
		if (includeRows) {
			mapping.setMappingSpecifications(getMappingSpecifications(mappingId));
		}
		return mapping;
	}

	/** The active mapping of that name in the project (MM_PROJECT) or subject. */
	public Mapping getMapping(int subjectId, NodeType subjectType, String mappingName) {
		// Resolves the name among active mappings with getMappingId, then loads the mapping with
		// its rows; an id of -1 gives null.
		int id = getMappingId(subjectId, mappingName, subjectType);
		return id > 0 ? getMapping(id) : null;
	}

	public Mapping getMapping(int subjectId, NodeType subjectType, String mappingName, float version) {
		// Active mappings are tried first; a case-insensitive name match also needs the exact
		// float version.
		for (Mapping mapping : getMappings(subjectId, subjectType)) {
			if (mapping.getMappingName().equalsIgnoreCase(mappingName) && mapping.getMappingVersion() == version) {
				return getMapping(mapping.getMappingId());
			}
		}
		// Otherwise every stored version of the name is scanned; e.g. a MAP_SPEC_VERSION of "2.00"
		// parses to 2.0f and matches version 2.
		for (Map<String, String> row : versions(subjectId, subjectType, mappingName)) {
			if (Float.parseFloat(row.get("MAP_SPEC_VERSION")) == version) {
				return getMapping(Integer.parseInt(row.get("MAP_ID")));
			}
		}
		return null;
	}

	public int getMappingId(int subjectId, String mappingName, NodeType subjectType) {
		// The first active mapping whose name matches ignoring case; -1 when none does.
		for (Mapping mapping : getMappings(subjectId, subjectType)) {
			if (mapping.getMappingName().equalsIgnoreCase(mappingName)) {
				return mapping.getMappingId();
			}
		}
		return -1;
	}

	/** The active mappings directly in the project (MM_PROJECT) or subject. */
	public ArrayList<Mapping> getMappings(int subjectId, NodeType subjectType) {
		ArrayList<Mapping> list = new ArrayList<>();
		// MM_PROJECT reads the project's own mappings; any other node type treats subjectId as a
		// subject id.
		String key = subjectType == NodeType.MM_PROJECT ? "projectmappings" : "subjectmappings";
		for (Map<String, String> row : RepositorySql.rows(SQL + key, subjectId)) {
			list.add(mapping(row));
		}
		return list;
	}

	public ArrayList<Mapping> getMappings(List<Integer> mappingIds, boolean includeRows, boolean includeCustomData) {
		// Copies the id list into an ArrayList before loading.
		return loadMappings(new ArrayList<>(mappingIds), includeRows, includeCustomData);
	}

	public ArrayList<Mapping> getMappingsInProject(int projectId, boolean includeRows, boolean includeCustomData) {
		return loadMappings(listProjectMappings(projectId), includeRows, includeCustomData);
	}

	public ArrayList<Mapping> getMappingsInProject(String projectName, boolean includeRows, boolean includeCustomData) {
		return getMappingsInProject(getProjectId(projectName), includeRows, includeCustomData);
	}

	public ArrayList<Mapping> getMappingsInSubject(int subjectId, boolean includeRows, boolean includeCustomData) {
		return loadMappings(listSubjectMappings(subjectId), includeRows, includeCustomData);
	}

	/** The ids of the project's active mappings (all subjects included). */
	public static ArrayList<Integer> listProjectMappings(int projectId) {
		return ids(RepositorySql.rows(SQL + "allprojectmappings", projectId));
	}

	public static ArrayList<Integer> listSubjectMappings(int subjectId) {
		return ids(RepositorySql.rows(SQL + "subjectmappings", subjectId));
	}

	/**
	 * Each row must carry a numeric MAP_ID or Integer.valueOf throws.
	 */
	private static ArrayList<Integer> ids(List<Map<String, String>> rows) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (Map<String, String> row : rows) {
			ids.add(Integer.valueOf(row.get("MAP_ID")));
		}
		return ids;
	}

	public ArrayList<Mapping> loadMappings(List<?> mappingIds, boolean includeRows, boolean includeCustomData) {
		ArrayList<Mapping> list = new ArrayList<>();
		// Any element whose String.valueOf is an integer works, so Integer ids and numeric strings
		// both load; ids with no mapping are dropped without a report.
		for (Object id : mappingIds) {
			Mapping mapping = getMapping(Integer.parseInt(String.valueOf(id)), includeRows, includeCustomData);
			if (mapping != null) {
				list.add(mapping);
			}
		}
		return list;
	}

	private static Mapping mapping(Map<String, String> row) {
		Mapping mapping = new Mapping();
		mapping.setMappingId(Integer.parseInt(row.get("MAP_ID")));
		mapping.setMappingName(row.get("MAP_NAME"));
		mapping.setMappingDescription(emptyIfNull(row.get("MAP_DESCRIPTION")));
		// A null MAP_SPEC_VERSION is read as version 1.
		mapping.setMappingVersion(Float.parseFloat(row.get("MAP_SPEC_VERSION") == null ? "1" : row.get("MAP_SPEC_VERSION")));
		mapping.setVersionLabel(emptyIfNull(row.get("VERSIONLABEL")));
		mapping.setChangeDescription(emptyIfNull(row.get("CHANGED_DESCRIPTION")));
		mapping.setMappingStatus(emptyIfNull(row.get("STATUS")));
		mapping.setPublishStatus(emptyIfNull(row.get("PUBLISHED_FLAG")));
		mapping.setProjectId(Integer.parseInt(row.get("PROJECT_ID")));
		// SUBJECT_ID goes through ApplicationUtil.parseInt, while MAP_ID and PROJECT_ID must parse
		// as integers.
		mapping.setSubjectId(ApplicationUtil.parseInt(row.get("SUBJECT_ID")));
		mapping.setSourceExtractQuery(emptyIfNull(row.get("SOURCE_EXTRACT_QUERY")));
		mapping.setTargetUpdateStrategy(emptyIfNull(row.get("TARGET_UPDATE_STRATEGY")));
		mapping.setCreatedBy(emptyIfNull(row.get("CREATED_BY")));
		mapping.setCreatedDateTime(emptyIfNull(row.get("CREATED_DATE_TIME")));
		mapping.setLastModifiedBy(emptyIfNull(row.get("LAST_MODIFIED_BY")));
		mapping.setLastModifiedDateTime(emptyIfNull(row.get("LAST_MODIFIED_DATE_TIME")));
		return mapping;
	}

	public RequestStatus updateMapping(Mapping mapping) {
		// Sends name, description, extract query, update strategy, the current user and the id, in
		// the order the "updatemapping" statement takes them.
		int updated = RepositorySql.update(SQL + "updatemapping", mapping.getMappingName(), mapping.getMappingDescription(),
				mapping.getSourceExtractQuery(), mapping.getTargetUpdateStrategy(), user(), mapping.getMappingId());
		return new RequestStatus(updated > 0, updated > 0 ? "Mapping updated successfully" : "Invalid mapping");
	}

	/** A new version of the mapping: a copy with its rows, version + 1; the old version becomes Passive. */
	public RequestStatus versionMapping(Mapping mapping) {
		// Passes the util's user as the creator of the new version.
		return version(mapping, user());
	}

	private static RequestStatus version(Mapping mapping, String user) {
		// Only the id, version label and change description of the argument are used; everything
		// else is re-read from the stored row.
		Map<String, String> row = RepositorySql.row(SQL + "mapping", mapping.getMappingId());
		if (row == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		Mapping old = mapping(row);
		// The new version is the stored one plus one, e.g. 1.0 becomes 2.0, which copy writes as
		// "2.00".
		int id = copy(old, old.getMappingName(), old.getProjectId(), old.getSubjectId(), old.getMappingVersion() + 1,
				mapping.getVersionLabel(), mapping.getChangeDescription(), user);
		// The old mapping is marked Passive only after the copy has been inserted.
		RepositorySql.update(SQL + "setstatus", "Passive", old.getMappingId());
		return created(id, "Mapping versioned successfully");
	}

	/** Copies the mapping with its rows; answers the new mapping id. */
	private static int copy(Mapping source, String name, int projectId, int subjectId, float version, String label,
			String change, String user) {
		// The version is written with two decimals under Locale.ROOT so the separator is a dot in
		// any default locale; description, extract query and update strategy come from source, and
		// user fills both user arguments.
		int id = RepositorySql.insert(SQL + "insertmapping", projectId, subjectId, name, source.getMappingDescription(),
				String.format(Locale.ROOT, "%.2f", version), emptyIfNull(label), emptyIfNull(change), source.getSourceExtractQuery(),
				source.getTargetUpdateStrategy(), user, user);
		// Only a positive subject id links the new mapping to a subject.
		if (subjectId > 0) {
			RepositorySql.update(SQL + "insertsubjectmapping", subjectId, id);
		}
		// Copies the source's rows onto the new id inside the database; it must follow the insert,
		// which supplies that id.
		RepositorySql.update(SQL + "copyrows", id, projectId, user, user, source.getMappingId());
		return id;
	}

	public RequestStatus deleteMapping(int mappingId) {
		// Current-version mode; the version argument 0 is not consulted in that mode.
		return deleteMappings(Arrays.asList(mappingId), VersionMode.CURRENT_VERSION, 0);
	}

	public RequestStatus deleteMapping(int subjectId, NodeType subjectType, String mappingName, VersionMode mode,
			float version) {
		return deleteMappings(subjectId, subjectType, Arrays.asList(mappingName), mode, version);
	}

	/** Deletes the mappings: the given version, the current one, or every version of their names. */
	public RequestStatus deleteMappings(List<Integer> mappingIds, VersionMode mode, float version) {
		// Counts mappings that MappingManager reports deleted; success needs at least one.
		int deleted = 0;
		for (Integer id : mappingIds) {
			// Ids with no mapping are skipped.
			Mapping mapping = getMapping(id, false, false);
			if (mapping == null) {
				continue;
			}
			if (mode == VersionMode.ALL_VERSIONS) {
				// Deletes every version of the name in the mapping's whole project, not only in
				// its subject.
				for (Map<String, String> row : versions(mapping.getProjectId(), NodeType.MM_PROJECT, mapping.getMappingName())) {
					deleted += delete(Integer.parseInt(row.get("MAP_ID")), mapping.getProjectId());
				}
			} else if (mode != VersionMode.SPECIFIC_VERSION || mapping.getMappingVersion() == version) {
				deleted += delete(id, mapping.getProjectId());
			}
		}
		return new RequestStatus(deleted > 0, deleted + " mapping(s) deleted");
	}

	public RequestStatus deleteMappings(int itemId, NodeType itemType, VersionMode mode, float version) {
		return deleteMappings(itemType == NodeType.MM_PROJECT ? listProjectMappings(itemId) : listSubjectMappings(itemId),
				mode, version);
	}

	public RequestStatus deleteMappings(int subjectId, NodeType subjectType, List<String> mappingNames, VersionMode mode,
			float version) {
		List<Integer> ids = new ArrayList<>();
		for (String name : mappingNames) {
			// Names not found among active mappings are dropped without an error; the status
			// counts only actual deletions.
			int id = getMappingId(subjectId, name, subjectType);
			if (id > 0) {
				ids.add(id);
			}
		}
		return deleteMappings(ids, mode, version);
	}

	private static int delete(int mapId, int projectId) {
		// deleteMap answers text; Boolean.parseBoolean counts only "true", in any case, as one
		// deletion, and anything else, null included, as 0.
		return Boolean.parseBoolean(new com.brivonix.mappingmanager.util.MappingManager().deleteMap(String.valueOf(projectId),
				String.valueOf(mapId))) ? 1 : 0;
	}

	private static List<Map<String, String>> versions(int parentId, NodeType parentType, String mappingName) {
		// Project scope uses "versionsinproject"; any other node type uses "versionsinsubject".
		return parentType == NodeType.MM_PROJECT ? RepositorySql.rows(SQL + "versionsinproject", parentId, mappingName)
				: RepositorySql.rows(SQL + "versionsinsubject", parentId, mappingName);
	}

	/**
	 * Copies the mapping into the target project (MM_PROJECT) or subject under the name; a mapping of
	 * that name there is replaced when overwrite is set, else the copy is refused.
	 */
	public RequestStatus cloneMapping(int mappingId, boolean overwrite, String mappingName, int targetId,
			NodeType targetType, String userId) {
		Mapping source = getMapping(mappingId, false, false);
		if (source == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		// A null or empty name keeps the source's name.
		String name = mappingName == null || mappingName.isEmpty() ? source.getMappingName() : mappingName;
		// The clash check looks only at active mappings in the target.
		int existing = getMappingId(targetId, name, targetType);
		if (existing > 0 && !overwrite) {
			return new RequestStatus(false, "Mapping already exists");
		}
		// With overwrite, the existing mapping's current version is deleted before the copy; that
		// delete stays in place even if the copy fails.
		if (existing > 0) {
			deleteMapping(existing);
		}
		// A subject target must resolve through getSubject to find its project. The copy starts at
		// version 1 with an empty label, a "Copied from" change note and the util's user as
		// creator.
		int projectId = targetType == NodeType.MM_PROJECT ? targetId : getSubject(targetId).getProjectId();
		int subjectId = targetType == NodeType.MM_PROJECT ? -1 : targetId;
		return created(copy(source, name, projectId, subjectId, 1, "", "Copied from " + source.getMappingName(), user()),
				"Mapping cloned successfully");
	}

	public RequestStatus cloneMapping(int sourceId, NodeType sourceType, String sourceName, boolean overwrite,
			String targetName, int targetId, NodeType targetType, String userId) {
		// Resolves the source by name first; an unknown name gives -1, which the id overload
		// answers with "Invalid mapping".
		return cloneMapping(getMappingId(sourceId, sourceName, sourceType), overwrite, targetName, targetId, targetType,
				userId);
	}

	/** Moves the mapping (all its versions keep their place) into the target project or subject. */
	public RequestStatus moveMapping(int mappingId, int targetId, NodeType targetType, boolean overwrite, String comments) {
		// A null name makes the clone keep the source's name.
		RequestStatus status = cloneMapping(mappingId, overwrite, null, targetId, targetType, user());
		if (status.isRequestSuccess()) {
			// The source's current version is deleted only after a successful clone, so a refused
			// clone leaves the source in place.
			deleteMapping(mappingId);
			status.setStatusMessage("Mapping moved successfully");
		}
		return status;
	}

	public RequestStatus moveMapping(int sourceId, NodeType sourceType, String mappingName, int targetId,
			NodeType targetType, boolean overwrite, String comments) {
		return moveMapping(getMappingId(sourceId, mappingName, sourceType), targetId, targetType, overwrite, comments);
	}

	/** Adds the rows of the mapping to the target mapping; rows it already has are left out when asked. */
	public RequestStatus mergeMapping(int mappingId, int targetMappingId, boolean removeDuplicateRows, String comments) {
		// The target is loaded with its rows for the duplicate check, and both mappings must
		// exist.
		Mapping target = getMapping(targetMappingId, true, false);
		if (target == null || getMapping(mappingId, false, false) == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		int merged = 0;
		// The target's rows are read once before this loop, so rows added during the merge are not
		// compared against later source rows.
		for (MappingSpecificationRow row : getMappingSpecifications(mappingId)) {
			if (removeDuplicateRows && target.getMappingSpecifications().stream().anyMatch(t -> same(t, row))) {
				continue;
			}
			// Each row goes through addMappingSpecification; the status is success even when no
			// row was added.
			merged += addMappingSpecification(targetMappingId, row).isRequestSuccess() ? 1 : 0;
		}
		return new RequestStatus(true, merged + " row(s) merged");
	}

	public RequestStatus mergeMapping(int sourceId, NodeType sourceType, String sourceName, int targetId,
			NodeType targetType, String targetName, boolean removeDuplicateRows, String comments) {
		return mergeMapping(getMappingId(sourceId, sourceName, sourceType), getMappingId(targetId, targetName, targetType),
				removeDuplicateRows, comments);
	}

	private static boolean same(MappingSpecificationRow a, MappingSpecificationRow b) {
		// Two rows count as the same when "sourceTable.sourceColumn>targetTable.targetColumn"
		// matches ignoring case, with nulls as "", e.g. "Orders.ID>DW.ORDER_ID" equals
		// "orders.id>dw.order_id".
		return (emptyIfNull(a.getSourceTableName()) + "." + emptyIfNull(a.getSourceColumnName()) + ">" + emptyIfNull(a.getTargetTableName()) + "."
				+ emptyIfNull(a.getTargetColumnName())).equalsIgnoreCase(emptyIfNull(b.getSourceTableName()) + "." + emptyIfNull(b.getSourceColumnName())
						+ ">" + emptyIfNull(b.getTargetTableName()) + "." + emptyIfNull(b.getTargetColumnName()));
	}

	public RequestStatus publishMapping(int mappingId, Date effectiveDate, String revisionCode, String comments) {
		// Sets the flag to "Y" with the effective date as a SQL timestamp, using the current time
		// when no date is given.
		int updated = RepositorySql.update(SQL + "publish", "Y",
				new java.sql.Timestamp((effectiveDate == null ? new Date() : effectiveDate).getTime()), user(), mappingId);
		return new RequestStatus(updated > 0, updated > 0 ? "Mapping published successfully" : "Invalid mapping");
	}

	public RequestStatus publishMapping(int subjectId, NodeType subjectType, String mappingName, Date effectiveDate,
			String revisionCode, String comments) {
		return publishMapping(getMappingId(subjectId, mappingName, subjectType), effectiveDate, revisionCode, comments);
	}

	public RequestStatus unPublishMap(int mappingId) {
		// Clears the flag to "N" with a null date.
		int updated = RepositorySql.update(SQL + "publish", "N", null, user(), mappingId);
		return new RequestStatus(updated > 0, updated > 0 ? "Mapping unpublished successfully" : "Invalid mapping");
	}

	public RequestStatus unPublishMap(int subjectId, NodeType subjectType, String mappingName, float version) {
		// The version is looked up first, so unpublishing by name needs an exact version match.
		Mapping mapping = getMapping(subjectId, subjectType, mappingName, version);
		return mapping == null ? new RequestStatus(false, "Invalid mapping") : unPublishMap(mapping.getMappingId());
	}

	public RequestStatus setMappingLock(int mappingId, boolean lock) {
		Mapping mapping = getMapping(mappingId, false, false);
		if (mapping == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		// MappingManager takes the project and mapping ids as text, the fixed "API" value, the
		// user, and "Y" or "N" for the lock.
		new com.brivonix.mappingmanager.util.MappingManager().setMappingLock(String.valueOf(mapping.getProjectId()),
				String.valueOf(mappingId), "API", user(), lock ? "Y" : "N");
		return new RequestStatus(true, lock ? "Mapping locked" : "Mapping unlocked");
	}

	public RequestStatus setMappingLock(int subjectId, NodeType subjectType, String mappingName, boolean lock) {
		return setMappingLock(getMappingId(subjectId, mappingName, subjectType), lock);
	}

	/** A new version of every active mapping of the project, labelled with the baseline name. */
	public static RequestStatus baselineProject(int projectId, String baselineName, String baselineDesc, UserDetails user) {
		int versioned = 0;
		// The id list is read before versioning, so new versions made here are not visited; each
		// old version becomes Passive as version runs.
		for (Integer id : listProjectMappings(projectId)) {
			Mapping mapping = new Mapping();
			mapping.setMappingId(id);
			mapping.setVersionLabel(baselineName);
			mapping.setChangeDescription(baselineDesc);
			// Static, so the user comes from the argument rather than from util; a mapping that
			// fails to version is skipped and not counted.
			versioned += version(mapping, user.getUserId()).isRequestSuccess() ? 1 : 0;
		}
		return new RequestStatus(true, versioned + " mapping(s) baselined");
	}

	// ---------------------------------------------------------------- specification rows

	public ArrayList<MappingSpecificationRow> getMappingSpecifications(int mappingId) {
		// Rows of the "rows" statement for the mapping, turned into beans by rows(...).
		return rows(RepositorySql.rows(SQL + "rows", mappingId));
	}

	public List<MappingSpecificationRow> getMappingSpecifications(List<Integer> rowIds) {
		List<MappingSpecificationRow> list = new ArrayList<>();
		for (Integer id : rowIds) {
			// Each id runs the "row" statement; an unknown id adds nothing.
			list.addAll(rows(RepositorySql.rows(SQL + "row", id)));
		}
		return list;
	}

	@SneakyThrows
	private static ArrayList<MappingSpecificationRow> rows(List<Map<String, String>> dbRows) {
		ArrayList<MappingSpecificationRow> rows = new ArrayList<>();
		for (Map<String, String> dbRow : dbRows) {
			MappingSpecificationRow row = new MappingSpecificationRow();
			for (Map.Entry<String, String> column : ROW_COLUMNS.entrySet()) {
				String value = dbRow.get(column.getValue());
				// A null column leaves the bean's default value in place.
				if (value != null) {
					// The property's type picks the conversion: int uses Integer.valueOf, float
					// uses Float.valueOf, anything else keeps the text; e.g. "3" becomes 3 for an
					// int property. Non-numeric text in a numeric column throws
					// NumberFormatException.
					Class<?> type = PropertyUtils.getPropertyType(row, column.getKey());
					PropertyUtils.setProperty(row, column.getKey(), type == int.class ? (Object) Integer.valueOf(value)
							: type == float.class ? (Object) Float.valueOf(value) : value);
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The reverse of rows(...): bean properties become column-to-value pairs in ROW_COLUMNS order.
	 */
	@SneakyThrows
	private static Map<String, Object> columns(MappingSpecificationRow row) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (Map.Entry<String, String> column : ROW_COLUMNS.entrySet()) {
			Object value = PropertyUtils.getProperty(row, column.getKey());
			// Skips null values and both id columns, which insert and update supply on their own;
			// primitive properties are never null, so their zeros stay in the map.
			if (value != null && !"MAP_SEQ_ID".equals(column.getValue()) && !"MAP_ID".equals(column.getValue())) {
				values.put(column.getValue(), value);
			}
		}
		return values;
	}

	public RequestStatus addMappingSpecification(int mappingId, MappingSpecificationRow row) {
		// The mapping must exist; its project id goes to insertSpecRow along with the column map
		// from columns(row).
		Mapping mapping = getMapping(mappingId, false, false);
		if (mapping == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		int id = MappingHelper.insertSpecRow(String.valueOf(mappingId), String.valueOf(mapping.getProjectId()), columns(row),
				user());
		return created(id, "Row added successfully");
	}

	public RequestStatus addMappingSpecifications(int mappingId, List<MappingSpecificationRow> rows) {
		int added = 0;
		for (MappingSpecificationRow row : rows) {
			added += addMappingSpecification(mappingId, row).isRequestSuccess() ? 1 : 0;
		}
		// Success means every row was added; an empty list gives 0 == 0 and so succeeds.
		return new RequestStatus(added == rows.size(), added + " row(s) added");
	}

	/** Updates the rows (by sequence id) with their non-empty values (text not empty, numbers not zero). */
	public RequestStatus updateMappingSpecifications(List<MappingSpecificationRow> rows) {
		int updated = 0;
		for (MappingSpecificationRow row : rows) {
			Map<String, Object> values = columns(row);
			// Drops "" and zero numbers, so this method cannot set a text to empty or a number to
			// 0; e.g. a float 0.0 is removed here.
			values.values().removeIf(value -> "".equals(value) || value instanceof Number && ((Number) value).floatValue() == 0);
			// A row with nothing left is skipped rather than sent with an empty SET list.
			if (values.isEmpty()) {
				continue;
			}
			// Bind values follow the map's key order, then the user, then the sequence id,
			// matching the placeholders built below.
			List<Object> args = new ArrayList<>(values.values());
			args.add(user());
			args.add(row.getMappingSequenceId());
			// Column names come from ROW_COLUMNS and values are bound as parameters; e.g.
			// businessRule "Trim" and rowOrder 3 build "SET BUSINESS_RULE = ?, ROW_ORDER = ?,
			// LAST_MODIFIED_BY = ?, … WHERE MAP_SEQ_ID = ?" bound to "Trim", 3, the user and the
			// id.
			updated += RepositorySql.update("UPDATE MAPPING_SPECIFICATION SET " + String.join(" = ?, ", values.keySet())
					+ " = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = CURRENT_TIMESTAMP WHERE MAP_SEQ_ID = ?",
					args.toArray());
		}
		return new RequestStatus(updated > 0, updated + " row(s) updated");
	}

	public static boolean isValidMappingSequenceId(int rowId) {
		// True when the "row" statement finds the sequence id.
		return RepositorySql.row(SQL + "row", rowId) != null;
	}

	public RequestStatus deleteMappingSpecification(int rowId) {
		int deleted = RepositorySql.update(SQL + "deleterow", rowId);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Row deleted successfully" : "Invalid row");
	}

	public RequestStatus deleteMappingSpecifications(List<Integer> rowIds) {
		int deleted = 0;
		for (Integer id : rowIds) {
			// Adds up each statement's affected-row count; success needs at least one.
			deleted += RepositorySql.update(SQL + "deleterow", id);
		}
		return new RequestStatus(deleted > 0, deleted + " row(s) deleted");
	}

	public RequestStatus deleteMappingSpecifications(int mappingId) {
		// Succeeds even when the mapping had no rows; the message carries the count.
		int deleted = RepositorySql.update(SQL + "deleterows", mappingId);
		return new RequestStatus(true, deleted + " row(s) deleted");
	}

	public RequestStatus deleteMappingSpecificationRows(List<MappingSpecificationRow> rows) {
		List<Integer> ids = new ArrayList<>();
		for (MappingSpecificationRow row : rows) {
			// Only each row's sequence id is used.
			ids.add(row.getMappingSequenceId());
		}
		return deleteMappingSpecifications(ids);
	}

	// ---------------------------------------------------------------- documents

	public ArrayList<Document> getMappingDocuments(int mappingId) {
		ArrayList<Document> documents = new ArrayList<>();
		// MAP_DOC_ID must parse as an integer; the other missing values become "".
		for (Map<String, String> row : RepositorySql.rows(SQL + "documents", mappingId)) {
			Document document = new Document();
			document.setDocumentId(Integer.parseInt(row.get("MAP_DOC_ID")));
			document.setDocumentName(row.get("MAP_DOC_NAME"));
			document.setDocumentType(emptyIfNull(row.get("MAP_DOC_TYPE")));
			document.setDocumentOwner(emptyIfNull(row.get("MAP_DOC_OWNER")));
			document.setDocumentIntendedPurpose(emptyIfNull(row.get("MAP_DOC_INTEDED_USE_DESCR")));
			document.setDocumentObject(emptyIfNull(row.get("MAP_DOC_OBJECT")));
			document.setDocumentLink(emptyIfNull(row.get("OBJECT_DOC_LINK")));
			document.setDocumentStatus(emptyIfNull(row.get("DOCUMENT_STATUS")));
			documents.add(document);
		}
		return documents;
	}

	public RequestStatus addMappingDocument(int mappingId, Document document) {
		// Copies the bean field by field into the VO that MappingHelper.addMapDoc stores, with the
		// util's user as creator.
		MappingDocVo vo = new MappingDocVo();
		vo.setMapId(String.valueOf(mappingId));
		vo.setMapDocName(document.getDocumentName());
		vo.setMapDocType(document.getDocumentType());
		vo.setMapDocOwner(document.getDocumentOwner());
		vo.setMapDocIntededUseDescr(document.getDocumentIntendedPurpose());
		vo.setMapDocObject(document.getDocumentObject());
		vo.setDocumentLink(document.getDocumentLink());
		vo.setDocumentStatus(document.getDocumentStatus());
		vo.setCreatedBy(user());
		return MappingHelper.addMapDoc(vo);
	}

	public RequestStatus addMappingDocument(int subjectId, NodeType subjectType, String mappingName, Document document) {
		// The name is resolved among active mappings before the id overload runs.
		return addMappingDocument(getMappingId(subjectId, mappingName, subjectType), document);
	}

	// ---------------------------------------------------------------- Excel upload and export

	/** Adds the rows of the Excel file (first sheet; headers are specification column headers) to the mapping. */
	@SneakyThrows
	public RequestStatus uploadMapping(int mappingId, MappingImportHelper helper) {
		Mapping mapping = getMapping(mappingId, false, false);
		// Refused when the mapping is missing or the path is not an existing regular file.
		if (mapping == null || helper.getFilePath() == null || !new File(helper.getFilePath()).isFile()) {
			return new RequestStatus(false, "Invalid mapping or file");
		}
		// Existing rows are deleted before the file is opened, so a file that then fails to parse
		// still leaves the mapping without them.
		if (helper.isDeleteExistingRows()) {
			deleteMappingSpecifications(mappingId);
		}
		int added = 0;
		try (FileInputStream in = new FileInputStream(helper.getFilePath())) {
			// Only the first sheet is read; row 0 holds the headers and data starts at row 1.
			Sheet sheet = WorkbookFactory.create(in).getSheetAt(0);
			Row header = sheet.getRow(0);
			// DataFormatter gives each cell's displayed text, so numbers and dates arrive as
			// formatted strings and a missing cell as "".
			DataFormatter formatter = new DataFormatter();
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				// Rows never written in the sheet come back null and are skipped.
				if (row == null) {
					continue;
				}
				Map<String, Object> values = new LinkedHashMap<>();
				// Only cells within the header's width are read and empty cells are left out; the
				// trimmed header becomes the key, e.g. header " BUSINESS_RULE " over "Trim" gives
				// BUSINESS_RULE → "Trim".
				for (int c = 0; c < header.getLastCellNum(); c++) {
					String value = formatter.formatCellValue(row.getCell(c));
					if (!value.isEmpty()) {
						values.put(formatter.formatCellValue(header.getCell(c)).trim(), value);
					}
				}
				// A row with no non-empty cell adds nothing; the count covers only inserted rows.
				if (!values.isEmpty()) {
					MappingHelper.insertSpecRow(String.valueOf(mappingId), String.valueOf(mapping.getProjectId()), values, user());
					added++;
				}
			}
		}
		return new RequestStatus(true, added + " row(s) uploaded");
	}

	/** Creates the mapping named in the helper in the project or subject, then uploads the file into it. */
	public RequestStatus uploadMapping(int subjectId, NodeType subjectType, MappingImportHelper helper) {
		// Builds a bare mapping with name, project and subject and creates it; the file is loaded
		// into the new id from the user object only on success.
		Mapping mapping = new Mapping();
		mapping.setMappingName(helper.getMappingName());
		// For a subject, getSubject must find it to supply the project id; a project target gets
		// subject id -1.
		mapping.setProjectId(subjectType == NodeType.MM_PROJECT ? subjectId : getSubject(subjectId).getProjectId());
		mapping.setSubjectId(subjectType == NodeType.MM_PROJECT ? -1 : subjectId);
		RequestStatus status = createMapping(mapping);
		return status.isRequestSuccess() ? uploadMapping(Integer.parseInt(String.valueOf(status.getUserObject())), helper)
				: status;
	}

	/** Writes the mapping (one sheet of its rows) to an Excel file under the documents folder; answers its path. */
	public String exportMapDetails(MappingVo mapVo, boolean includeRows, boolean includeCustomData, boolean singleSheet,
			boolean zip, String userId) {
		// The map id comes from the VO as text; a missing mapping gives "" and no file.
		Mapping mapping = getMapping(ApplicationUtil.parseInt(mapVo.getMapId()), includeRows, includeCustomData);
		return mapping == null ? "" : write(Arrays.asList(mapping), includeRows, mapping.getMappingName());
	}

	public String exportMappings(List<Mapping> mappings, SelectionCriteria criteria, String exportOption,
			boolean includeRows, boolean includeCustomData, String userId) {
		List<Mapping> selected = new ArrayList<>();
		for (Mapping mapping : mappings) {
			// A null or ALL criterion keeps every mapping; otherwise the criterion's name must
			// equal the mapping status ignoring case.
			if (criteria == null || criteria == SelectionCriteria.ALL
					|| criteria.name().equalsIgnoreCase(mapping.getMappingStatus())) {
				// With rows requested, each mapping is reloaded from the database so its rows are
				// present.
				selected.add(includeRows ? getMapping(mapping.getMappingId(), true, includeCustomData) : mapping);
			}
		}
		// When nothing is selected the result is "" and no file is written.
		return selected.isEmpty() ? "" : write(selected, includeRows, "Mappings");
	}

	/** The util checks the user; the custom fields' data goes with the rows. */
	public RequestStatus exportMappingToExcel(int subjectId, NodeType subjectType, String mappingName, boolean includeRows,
			String userId) {
		// The name is resolved among active mappings before the util call.
		return mappingManagerUtil().exportMappingToExcel(getMappingId(subjectId, mappingName, subjectType), includeRows, includeRows);
	}

	/** The mapping with its rows as a JSON file under the documents folder. */
	@SneakyThrows
	public RequestStatus exportMappingXml(NodeType subjectType, int mappingId, SelectionCriteria criteria) {
		// Loaded with rows; Jackson's ObjectMapper writes the bean's properties into the file.
		Mapping mapping = getMapping(mappingId, true, false);
		if (mapping == null) {
			return new RequestStatus(false, "Invalid mapping");
		}
		File file = exportFile(mapping.getMappingName(), ".json");
		new ObjectMapper().writeValue(file, mapping);
		RequestStatus status = new RequestStatus(true, "Mapping Exported Successfully");
		// The user object holds the path relative to the documents folder, not the absolute one.
		status.setUserObject(ApplicationUtil.getDocumentRelativePath(file.getAbsolutePath()));
		return status;
	}

	/**
	 * Lays out one "Mappings" sheet: four mapping columns, then, when rows are included, every
	 * ROW_COLUMNS column except the two ids.
	 */
	@SneakyThrows
	private static String write(List<Mapping> mappings, boolean includeRows, String name) {
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("Mappings");
		List<String> columns = new ArrayList<>(Arrays.asList("Mapping Name", "Version", "Status", "Description"));
		List<String> rowColumns = new ArrayList<>(ROW_COLUMNS.values());
		rowColumns.removeAll(Arrays.asList("MAP_SEQ_ID", "MAP_ID"));
		if (includeRows) {
			columns.addAll(rowColumns);
		}
		Row header = sheet.createRow(0);
		for (int i = 0; i < columns.size(); i++) {
			header.createCell(i).setCellValue(columns.get(i));
		}
		int r = 1;
		for (Mapping mapping : mappings) {
			List<Map<String, Object>> specRows = new ArrayList<>();
			for (MappingSpecificationRow row : mapping.getMappingSpecifications()) {
				specRows.add(columns(row));
			}
			// A mapping without rows, or any mapping when rows are off, still gets one line with
			// blank row columns.
			if (!includeRows || specRows.isEmpty()) {
				specRows = Arrays.asList(new LinkedHashMap<>());
			}
			// The mapping fields repeat on each of its row lines; e.g. a mapping with three rows
			// fills three sheet rows.
			for (Map<String, Object> spec : specRows) {
				Row row = sheet.createRow(r++);
				row.createCell(0).setCellValue(mapping.getMappingName());
				// String.valueOf(float) writes the version as e.g. 2.0.
				row.createCell(1).setCellValue(String.valueOf(mapping.getMappingVersion()));
				row.createCell(2).setCellValue(mapping.getMappingStatus());
				row.createCell(3).setCellValue(mapping.getMappingDescription());
				for (int i = 4; i < columns.size(); i++) {
					// columns(row) is keyed by column name, so the header text finds the cell
					// value; absent values become "".
					Object value = spec.get(columns.get(i));
					row.createCell(i).setCellValue(value == null ? "" : String.valueOf(value));
				}
			}
		}
		File file = exportFile(name, ".xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		// Answers the absolute path, unlike exportMappingXml's relative one.
		return file.getAbsolutePath();
	}

	private static File exportFile(String name, String extension) {
		// Files go under an Exports folder of the documents base path, created when missing.
		File dir = new File(ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Exports");
		dir.mkdirs();
		// Characters other than letters, digits, _, . and - become _, and a millisecond timestamp
		// is appended; e.g. "Cust Map/v2" becomes "Cust_Map_v2_" plus the millis plus ".xlsx".
		return new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + System.currentTimeMillis() + extension);
	}

	// ---------------------------------------------------------------- documents in and out ("…As")

	private static <T> T read(String json, Class<T> type) {
		// Any parse failure becomes an IllegalArgumentException carrying the parser's message, so
		// callers see one exception type for a bad document.
		try {
			return new ObjectMapper().readValue(json, type);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid document: " + e.getMessage());
		}
	}

	private static List<MappingSpecificationRow> readRows(String json) {
		try {
			// TypeReference keeps the element type, so the list holds MappingSpecificationRow
			// beans rather than maps.
			return new ObjectMapper().readValue(json, new TypeReference<List<MappingSpecificationRow>>() {
			});
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid document: " + e.getMessage());
		}
	}

	private static List<Integer> intIds(String list) {
		List<Integer> ids = new ArrayList<>();
		// Strips square brackets, then parses each piece TestCaseCounter.split returns as an
		// Integer; a non-numeric piece throws NumberFormatException.
		for (String id : TestCaseCounter.split(list.replace("[", "").replace("]", ""))) {
			ids.add(Integer.valueOf(id));
		}
		return ids;
	}

	private static NodeType type(String nodeType) {
		// Trims and upper-cases before the enum lookup, e.g. " mm_project " becomes MM_PROJECT; an
		// unknown name throws IllegalArgumentException.
		return NodeType.valueOf(nodeType.trim().toUpperCase());
	}

	private static String json(TestCaseService.Call call) {
		// Hands the call to TestCaseService.respond with the format "json". Each "…As" method
		// wraps its work in such a lambda, so errors from read, intIds or type arise inside the
		// call.
		return TestCaseService.respond(call, "json");
	}

	public String createProjectAs(String projectObject, String userId) {
		// Parses the document, then goes through the util's createProject.
		return json(() -> mappingManagerUtil().createProject(read(projectObject, Project.class)));
	}

	public String getProjectAs(int projectId, String userId) {
		return json(() -> mappingManagerUtil().getProject(projectId));
	}

	public String getProjectAs(String projectName, String userId) {
		return json(() -> mappingManagerUtil().getProject(projectName));
	}

	public String getProjectIdAs(String projectName, String userId) {
		// The id travels as the status message text.
		return json(() -> new RequestStatus(true, String.valueOf(mappingManagerUtil().getProjectId(projectName))));
	}

	public String getProjectsAs(String userId) {
		return json(() -> mappingManagerUtil().getProjects());
	}

	public String getProjectsAs(String request, String userId) {
		return json(() -> mappingManagerUtil().getProjects());
	}

	public String getProjectDocumentsAs(int projectId, String userId) {
		return json(() -> mappingManagerUtil().getProjectDocuments(projectId));
	}

	public String updateProjectAs(String projectObject, String userId) {
		return json(() -> mappingManagerUtil().updateProject(read(projectObject, Project.class)));
	}

	public String deleteProjectAs(int projectId, String userId) {
		return json(() -> mappingManagerUtil().deleteProject(projectId));
	}

	public String createSubjectAs(String subjectObject, String userId) {
		return json(() -> mappingManagerUtil().createSubject(read(subjectObject, Subject.class)));
	}

	public String createSubjectAs(int projectId, int parentSubjectId, String subjectName, String description, String userId) {
		return json(() -> mappingManagerUtil().createSubject(projectId, parentSubjectId, subjectName, description));
	}

	public String getSubjectAs(int subjectId, String userId) {
		return json(() -> mappingManagerUtil().getSubject(subjectId));
	}

	public String getSubjectAs(int projectId, int subjectId, String subjectType, String userId) {
		return json(() -> mappingManagerUtil().getSubject(projectId, subjectId, subjectType));
	}

	public String getSubjectIdAs(int parentId, String subjectName, String parentType, String userId) {
		// The parent type text is converted by type before the lookup; the id comes back as
		// message text.
		return json(() -> new RequestStatus(true, String.valueOf(mappingManagerUtil().getSubjectId(parentId, type(parentType), subjectName))));
	}

	public String getSubjectIdAs(String projectName, String subjectName, String userId) {
		return json(() -> new RequestStatus(true, String.valueOf(mappingManagerUtil().getSubjectId(projectName, subjectName))));
	}

	public String getSubjectsAs(int projectId, String userId) {
		return json(() -> mappingManagerUtil().getSubjects(projectId));
	}

	public String getSubjectsAs(String projectName, String userId) {
		return json(() -> mappingManagerUtil().getSubjects(projectName));
	}

	public String updateSubjectAs(String subjectObject, String userId) {
		return json(() -> mappingManagerUtil().updateSubject(read(subjectObject, Subject.class)));
	}

	public String deleteSubjectAs(int subjectId, String userId) {
		return json(() -> mappingManagerUtil().deleteSubject(subjectId));
	}

	public String createMappingAs(String mappingObject, String userId) {
		return json(() -> mappingManagerUtil().createMapping(read(mappingObject, Mapping.class)));
	}

	public String createMappingAs(String mappingObject, boolean enableValidations, String userId) {
		return json(() -> mappingManagerUtil().createMapping(read(mappingObject, Mapping.class), enableValidations));
	}

	public String getMappingAs(int mappingId, String userId) {
		return json(() -> mappingManagerUtil().getMapping(mappingId));
	}

	public String getMappingAs(int mappingId, boolean includeRows, String userId) {
		return json(() -> mappingManagerUtil().getMapping(mappingId, includeRows));
	}

	public String getMappingAs(int mappingId, boolean includeRows, boolean includeCustomData, String userId) {
		return json(() -> mappingManagerUtil().getMapping(mappingId, includeRows, includeCustomData));
	}

	public String getMappingAs(int subjectId, String mappingName, String subjectType, String userId) {
		// The util's overload takes the type before the name, unlike this method's parameters.
		return json(() -> mappingManagerUtil().getMapping(subjectId, type(subjectType), mappingName));
	}

	public String getMappingAs(int subjectId, String subjectType, String mappingName, float version, String sessionId) {
		return json(() -> mappingManagerUtil().getMapping(subjectId, type(subjectType), mappingName, version));
	}

	public String getMappingIdAs(int subjectId, String mappingName, String subjectType, String userId) {
		return json(() -> new RequestStatus(true, String.valueOf(mappingManagerUtil().getMappingId(subjectId, mappingName, type(subjectType)))));
	}

	public String getMappingIdAs(String projectName, String mappingName, String userId) {
		return json(() -> new RequestStatus(true, String.valueOf(mappingManagerUtil().getMappingId(projectName, mappingName))));
	}

	public String getMappingsAs(int subjectId, String subjectType, String userId) {
		return json(() -> mappingManagerUtil().getMappings(subjectId, type(subjectType)));
	}

	public String getMappingsAs(String mappingIds, boolean includeRows, boolean includeCustomData, String sessionId) {
		// The id text is parsed by intIds inside the call.
		return json(() -> mappingManagerUtil().getMappings(intIds(mappingIds), includeRows, includeCustomData));
	}

	public String getMappingsInProjectAs(int projectId, boolean includeRows, boolean includeCustomData, String userId) {
		return json(() -> mappingManagerUtil().getMappingsInProject(projectId, includeRows, includeCustomData));
	}

	public String getMappingsInProjectAs(String projectName, boolean includeRows, boolean includeCustomData, String userId) {
		return json(() -> mappingManagerUtil().getMappingsInProject(projectName, includeRows, includeCustomData));
	}

	public String getMappingsInSubjectAs(int subjectId, boolean includeRows, boolean includeCustomData, String userId) {
		return json(() -> mappingManagerUtil().getMappingsInSubject(subjectId, includeRows, includeCustomData));
	}

	public String getMappingsInSubjectAs(String subjectName, boolean includeRows, boolean includeCustomData, String userId) {
		return json(() -> mappingManagerUtil().getMappingsInSubject(subjectName, includeRows, includeCustomData));
	}

	public String updateMappingAs(String mappingObject, String userId) {
		return json(() -> mappingManagerUtil().updateMapping(read(mappingObject, Mapping.class)));
	}

	public String versionMappingAs(String mappingObject, String userId) {
		return json(() -> mappingManagerUtil().versionMapping(read(mappingObject, Mapping.class)));
	}

	public String deleteMappingAs(int mappingId, String userId) {
		return json(() -> mappingManagerUtil().deleteMapping(mappingId));
	}

	public String deleteMappingAs(int mappingId, String versionMode, float version, String sessionId) {
		// VersionMode.getVersionMode converts the mode text.
		return json(() -> mappingManagerUtil().deleteMapping(mappingId, VersionMode.getVersionMode(versionMode), version));
	}

	public String deleteMappingAs(int subjectId, String subjectType, String mappingName, String mode, float version,
			String sessionId) {
		return json(() -> mappingManagerUtil().deleteMapping(subjectId, type(subjectType), mappingName, VersionMode.getVersionMode(mode),
				version));
	}

	public String deleteMappingsAs(String mappingIds, String versionMode, float version, String sessionId) {
		return json(() -> mappingManagerUtil().deleteMappings(intIds(mappingIds), VersionMode.getVersionMode(versionMode), version));
	}

	public String deleteMappingsAs(int itemId, String itemType, String versionMode, float version, String sessionId) {
		return json(() -> mappingManagerUtil().deleteMappings(itemId, type(itemType), VersionMode.getVersionMode(versionMode), version));
	}

	public String deleteMappingsAs(int subjectId, String subjectType, String mappingNames, String versionMode,
			float version, String sessionId) {
		// Mapping names come from TestCaseCounter.split on the text.
		return json(() -> mappingManagerUtil().deleteMappings(subjectId, type(subjectType), TestCaseCounter.split(mappingNames),
				VersionMode.getVersionMode(versionMode), version));
	}

	public String cloneMappingAs(int mappingId, boolean overwrite, String mappingName, int targetSubjectId,
			String subjectType, String userId) {
		return json(() -> mappingManagerUtil().cloneMapping(mappingId, overwrite, mappingName, targetSubjectId, type(subjectType)));
	}

	public String cloneMappingAs(int sourceId, String sourceType, String sourceName, boolean overwrite, String targetName,
			int targetId, String targetType, String userId) {
		return json(() -> mappingManagerUtil().cloneMapping(sourceId, type(sourceType), sourceName, overwrite, targetName, targetId,
				type(targetType)));
	}

	public String moveMappingAs(int mappingId, int targetSubjectId, String subjectType, boolean overwrite, String comment,
			String userId) {
		return json(() -> mappingManagerUtil().moveMapping(mappingId, targetSubjectId, type(subjectType), overwrite, comment));
	}

	public String moveMappingAs(int sourceId, String sourceType, String mappingName, int targetId, String targetType,
			boolean overwrite, String comment, String userId) {
		return json(() -> mappingManagerUtil().moveMapping(sourceId, type(sourceType), mappingName, targetId, type(targetType), overwrite,
				comment));
	}

	public String mergeMappingAs(int mappingId, int targetMappingId, boolean removeDuplicateRows, String comments,
			String userId) {
		return json(() -> mappingManagerUtil().mergeMapping(mappingId, targetMappingId, removeDuplicateRows, comments));
	}

	public String mergeMappingAs(int sourceId, String sourceType, String sourceName, int targetId, String targetType,
			String targetName, boolean removeDuplicateRows, String comments, String userId) {
		return json(() -> mappingManagerUtil().mergeMapping(sourceId, type(sourceType), sourceName, targetId, type(targetType), targetName,
				removeDuplicateRows, comments));
	}

	public String publishMappingAs(int mappingId, Date effectiveDate, String revisionCode, String comments, String sessionId) {
		return json(() -> mappingManagerUtil().publishMapping(mappingId, effectiveDate, revisionCode, comments));
	}

	public String publishMappingAs(int subjectId, String subjectType, String mappingName, Date effectiveDate,
			String revisionCode, String comments, String sessionId) {
		return json(() -> mappingManagerUtil().publishMapping(subjectId, type(subjectType), mappingName, effectiveDate, revisionCode,
				comments));
	}

	public String publishMappingsAs(String mappingIds, Date effectiveDate, String revisionCode, String comments,
			String sessionId) {
		// The id text is parsed by intIds before publishMappings runs.
		return json(() -> mappingManagerUtil().publishMappings(intIds(mappingIds), effectiveDate, revisionCode, comments));
	}

	public String unPublishMapAs(int mappingId, String sessionId) {
		return json(() -> mappingManagerUtil().unPublishMap(mappingId));
	}

	public String unPublishMapAs(int subjectId, String subjectType, String mappingName, float version, String sessionId) {
		return json(() -> mappingManagerUtil().unPublishMap(subjectId, type(subjectType), mappingName, version));
	}

	public String setMappingLockAs(int mappingId, boolean lock, String sessionId) {
		return json(() -> mappingManagerUtil().setMappingLock(mappingId, lock));
	}

	public String setMappingLockAs(int subjectId, String subjectType, String mappingName, boolean lock, String sessionId) {
		return json(() -> mappingManagerUtil().setMappingLock(subjectId, type(subjectType), mappingName, lock));
	}

	public String baselineProjectAs(int projectId, String baselineName, String baselineDesc, String userId) {
		return json(() -> mappingManagerUtil().baselineProject(projectId, baselineName, baselineDesc));
	}

	public String getMappingSpecificationsAs(int mappingId, String userId) {
		return json(() -> mappingManagerUtil().getMappingSpecifications(mappingId));
	}

	public String getMappingSpecificationsAs(String rowIds, String sessionId) {
		return json(() -> mappingManagerUtil().getMappingSpecifications(intIds(rowIds)));
	}

	public String addMappingSpecificationAs(int mappingId, String row, String userId) {
		return json(() -> mappingManagerUtil().addMappingSpecification(mappingId, read(row, MappingSpecificationRow.class)));
	}

	public String addMappingSpecificationsAs(int mappingId, String rows, String userId) {
		// The parsed rows are copied into an ArrayList before being passed on.
		return json(() -> mappingManagerUtil().addMappingSpecifications(mappingId, new ArrayList<>(readRows(rows))));
	}

	public String updateMappingSpecificationAs(String row, String sessionId) {
		return json(() -> mappingManagerUtil().updateMappingSpecification(read(row, MappingSpecificationRow.class)));
	}

	public String updateMappingSpecificationsAs(String rows, String sessionId) {
		return json(() -> mappingManagerUtil().updateMappingSpecifications(readRows(rows)));
	}

	public String deleteMappingSpecificationAs(int rowId, String userId) {
		return json(() -> mappingManagerUtil().deleteMappingSpecification(rowId));
	}

	public String deleteMappingSpecificationsAs(int mappingId, String userId) {
		return json(() -> mappingManagerUtil().deleteMappingSpecifications(mappingId));
	}

	public String deleteMappingSpecificationsAs(String rowIds, String sessionId) {
		return json(() -> mappingManagerUtil().deleteMappingSpecifications(intIds(rowIds)));
	}

	public String deleteMappingSpecificationRowAs(String row, String sessionId) {
		return json(() -> mappingManagerUtil().deleteMappingSpecificationRow(read(row, MappingSpecificationRow.class)));
	}

	public String deleteMappingSpecificationRowsAs(String rows, String sessionId) {
		return json(() -> mappingManagerUtil().deleteMappingSpecificationRows(readRows(rows)));
	}

	public String getMappingDocumentsAs(int mappingId, String userId) {
		return json(() -> mappingManagerUtil().getMappingDocuments(mappingId));
	}

	public String addMappingDocumentAs(int mappingId, String document, String sessionId) {
		return json(() -> mappingManagerUtil().addMappingDocument(mappingId, read(document, Document.class)));
	}

	public String addMappingDocumentAs(int subjectId, String subjectType, String mappingName, String document,
			String sessionId) {
		return json(() -> mappingManagerUtil().addMappingDocument(subjectId, type(subjectType), mappingName, read(document, Document.class)));
	}

	public String uploadMappingAs(int mappingId, String uploadRequest, String userId) {
		// The request document is read into a MappingImportHelper, whose file path and delete flag
		// uploadMapping uses.
		return json(() -> mappingManagerUtil().uploadMapping(mappingId, read(uploadRequest, MappingImportHelper.class)));
	}

	public String uploadMappingAs(int subjectId, String subjectType, String uploadRequest, String userId) {
		// Here the helper also supplies the name of the mapping to create.
		return json(() -> mappingManagerUtil().uploadMapping(subjectId, type(subjectType), read(uploadRequest, MappingImportHelper.class)));
	}

	public String exportMappingToExcelAs(int mappingId, boolean includeRows, boolean includeCustomFields, String sessionId) {
		return json(() -> mappingManagerUtil().exportMappingToExcel(mappingId, includeRows, includeCustomFields));
	}

	public String exportMappingToExcelAs(int subjectId, String subjectType, String mappingName, boolean includeRows,
			boolean includeCustomFields, String sessionId) {
		return json(() -> mappingManagerUtil().exportMappingToExcel(subjectId, type(subjectType), mappingName, includeRows,
				includeCustomFields));
	}

	public String exportMappingXmlAs(int mappingId, String subjectType, String selection, String sessionId) {
		// The selection text becomes a SelectionCriteria through getSelectionCriteria.
		return json(() -> mappingManagerUtil().exportMappingXml(mappingId, type(subjectType), SelectionCriteria.getSelectionCriteria(selection)));
	}

	public String exportAllAs(int subjectId, String subjectType, String selection, String option, boolean includeRows,
			boolean includeCustomFields, String sessionId) {
		// The option is upper-cased for ExportOption.valueOf, so an unknown option throws
		// IllegalArgumentException inside the call.
		return json(() -> mappingManagerUtil().exportAll(subjectId, type(subjectType), SelectionCriteria.getSelectionCriteria(selection),
				com.ads.api.beans.common.APIConstants.ExportOption.valueOf(option.toUpperCase()), includeRows,
				includeCustomFields));
	}

	// ---------------------------------------------------------------- helpers

	private static RequestStatus created(int id, String message) {
		// Success only for a positive id; the id goes into the user object as text either way,
		// e.g. "-1" on failure.
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? message : "Create failed");
		status.setUserObject(String.valueOf(id));
		return status;
	}

	static String emptyIfNull(String value) {
		// The builders use it so that missing columns read as "".
		return value == null ? "" : value;
	}
}
