/*
 * Keeps requirement-project subjects as a tree and reads and writes their rows through
 * RepositorySql statements whose keys start with SQL. insert, update and delete act for the
 * UserDetails given to the constructor and run check before they write. The static readers turn
 * each result row into an RQMSubjectForm through toForm. Subtrees are walked in two ways:
 * getSubjectHierarchyIds gathers ids level by level, and tree fills subjectsList recursively
 * through getSubjects. delete uses the gathered id list so that every subject below goes with the
 * one named.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ads.requirementsmanager.form.RQMSubjectForm;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

/** Subjects of the requirements projects (RQM_SUBJECTS): a tree under each project; names unique among siblings. */
public class RQMSubjectManager {

	/**
	 * Prefix of every statement key of this class, e.g. SQL + "insert" gives
	 * "unnamed.rqmsubjectmanager.insert".
	 */
	private static final String SQL = "unnamed.rqmsubjectmanager.";

	public UserDetails userDetails;

	public RQMSubjectManager(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Creates the subject; the user object is its id. */
	public RequestStatus insert(RQMSubjectForm form) {
		// The new subject has no id yet, so 0 is the id the duplicate-name lookup leaves out.
		RequestStatus invalid = check(form, 0);
		if (invalid != null) {
			return invalid;
		}
		// The trimmed name is stored and also used in the message; user() fills two parameters and
		// is null for both when there is no UserDetails.
		int id = RepositorySql.insert(SQL + "insert", form.getRqmProjectId(), form.getRqmParentSubjectId(), form.getRqmSubjectName().trim(),
				form.getRqmSubjectDescription(), user(), user());
		RequestStatus status = new RequestStatus(true, "Subject " + form.getRqmSubjectName().trim() + " created");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus update(RQMSubjectForm form) {
		RQMSubjectForm saved = getSubject(form.getRqmSubjectId());
		if (saved == null) {
			return new RequestStatus(false, "Subject not found");
		}
		// Project and parent come from the saved row, so an update cannot move a subject, and
		// check compares names among its real siblings.
		form.setRqmProjectId(saved.getRqmProjectId());
		form.setRqmParentSubjectId(saved.getRqmParentSubjectId());
		// Passing the subject's own id keeps its current name from counting as a duplicate of
		// itself.
		RequestStatus invalid = check(form, form.getRqmSubjectId());
		if (invalid != null) {
			return invalid;
		}
		RepositorySql.update(SQL + "update", form.getRqmSubjectName().trim(), form.getRqmSubjectDescription(), user(), form.getRqmSubjectId());
		return new RequestStatus(true, "Subject " + form.getRqmSubjectName().trim() + " updated");
	}

	/** Deletes the subject with its sub-subjects and their specifications. */
	public RequestStatus delete(int subjectId) {
		RQMSubjectForm subject = getSubject(subjectId);
		if (subject == null) {
			return new RequestStatus(false, "Subject not found");
		}
		// The id list starts with the subject itself; e.g. subject 5 with children 7 and 8, and 9
		// under 7, gives "5,7,8,9", each handled in turn.
		for (String id : getSubjectHierarchyIds(String.valueOf(subjectId)).split(",")) {
			// For each subject the artifacts of its specifications are deleted first, then the
			// specifications, then the subject row.
			RepositorySql.update("unnamed.rqmspecificationlookup.deleteArtifactsOfSubject", Integer.parseInt(id));
			RepositorySql.update("unnamed.rqmspecificationlookup.deleteOfSubject", Integer.parseInt(id));
			RepositorySql.update(SQL + "delete", Integer.parseInt(id));
		}
		return new RequestStatus(true, "Subject " + subject.getRqmSubjectName() + " deleted");
	}

	/** The subjects right under the parent subject (-1 or none: the project's top subjects). */
	public static List<RQMSubjectForm> getSubjects(String projectId, String parentSubjectId) {
		List<RQMSubjectForm> subjects = new ArrayList<RQMSubjectForm>();
		// An unparsable project id becomes 0 and a missing or unparsable parent becomes -1, the
		// top-level marker.
		for (Map<String, String> row : RepositorySql.rows(SQL + "children", ApplicationUtil.parseInt(projectId, 0),
				ApplicationUtil.parseInt(parentSubjectId, -1))) {
			subjects.add(toForm(row));
		}
		return subjects;
	}

	public static RQMSubjectForm getSubject(int subjectId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", subjectId);
		return row == null ? null : toForm(row);
	}

	/** The subject's id and the ids of all subjects below it, comma-separated. */
	public static String getSubjectHierarchyIds(String subjectId) {
		List<String> ids = new ArrayList<String>();
		// Each id is parsed with Integer.parseInt, so a non-numeric id throws
		// NumberFormatException.
		ids.add(subjectId.trim());
		// The list grows while it is walked, so each child added is visited later and its own
		// children are appended after the current level.
		for (int i = 0; i < ids.size(); i++) {
			for (Map<String, String> row : RepositorySql.rows(SQL + "childIds", Integer.parseInt(ids.get(i)))) {
				ids.add(row.get("SUBJECT_ID"));
			}
		}
		return String.join(",", ids);
	}

	/** The top subjects of the project of that name, each with its sub-subjects (subjectsList) filled. */
	public static List<RQMSubjectForm> getRootSubjects(String projectName) {
		com.ads.requirementsmanager.form.RQMProjectForm project = RQMProjectManager.findProjectByName(projectName);
		// An unknown project name gives an empty list; "-1" selects the project's top subjects.
		return project == null ? new ArrayList<RQMSubjectForm>() : tree(String.valueOf(project.getRqmProjectId()), "-1");
	}

	private static List<RQMSubjectForm> tree(String projectId, String parentId) {
		List<RQMSubjectForm> subjects = getSubjects(projectId, parentId);
		for (RQMSubjectForm subject : subjects) {
			// One query runs per subject, and the recursion goes as deep as the tree.
			subject.setSubjectsList(tree(projectId, String.valueOf(subject.getRqmSubjectId())));
		}
		return subjects;
	}

	/** The subject of that name in the list (ignoring case); null when none. */
	public static RQMSubjectForm findSubjectInList(String name, List<RQMSubjectForm> subjects) {
		for (RQMSubjectForm subject : subjects) {
			// Only the search name is trimmed; the stored names are compared as they are.
			if (subject.getRqmSubjectName().equalsIgnoreCase(name.trim())) {
				return subject;
			}
		}
		return null;
	}

	private RequestStatus check(RQMSubjectForm form, int ownId) {
		// Checks run in order (empty name, project existence, duplicate among siblings), and the
		// first failure is returned.
		if (form.getRqmSubjectName() == null || form.getRqmSubjectName().trim().isEmpty()) {
			return new RequestStatus(false, "Subject name cannot be empty");
		}
		if (RepositorySql.row("unnamed.rqmprojectmanager.byId", form.getRqmProjectId()) == null) {
			return new RequestStatus(false, "Project not found");
		}
		// A duplicate is a subject with the trimmed name in the same project under the same
		// parent, other than ownId.
		if (RepositorySql.row(SQL + "byName", form.getRqmProjectId(), form.getRqmParentSubjectId(), form.getRqmSubjectName().trim(), ownId) != null) {
			return new RequestStatus(false, "Subject " + form.getRqmSubjectName().trim() + " already exists");
		}
		return null;
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static RQMSubjectForm toForm(Map<String, String> row) {
		RQMSubjectForm form = new RQMSubjectForm();
		// The id columns go through Integer.parseInt, so a null or non-numeric value throws.
		form.setRqmSubjectId(Integer.parseInt(row.get("SUBJECT_ID")));
		form.setRqmSubjectName(row.get("SUBJECT_NAME"));
		form.setRqmSubjectDescription(row.get("SUBJECT_DESCRIPTION"));
		form.setRqmProjectId(Integer.parseInt(row.get("PROJECT_ID")));
		form.setRqmParentSubjectId(Integer.parseInt(row.get("PARENT_SUBJECT_ID")));
		form.setCreatedBy(row.get("CREATED_BY"));
		// Both dates are formatted through CommonDao.getFormatedDateSS.
		form.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return form;
	}
}
