/*
 * Manages the specifications of requirements projects through named SQL statements run by
 * RepositorySql, mapping each row through toForm into a Specification or RQMSpecificationForm
 * together with its audit history. Writes go through insertSpecification, updateSpecification and
 * the private delete, each audited under TYPE with the current user. newVersion, copySpecification
 * and importSpecification all reuse insertSpecification and then fill the new specification's
 * artifacts through RQMSpecificationArtifactManager. Tree nodes arrive as colon-separated strings:
 * the second part is the project, the fourth the subject, and the last part the own id. A JSON
 * query from buildSpecificationQuery names every version of one specification and is read back by
 * queryIds for moves and bulk deletes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.requirementsmanager.form.RQMSpecificationArtifactForm;
import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.ads.requirementsmanager.vo.Specification;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

/**
 * Specifications of the requirements projects (RQM_SPECIFICATIONS): versions 1.00, 1.01, ... of one name in a
 * subject (-1: the project itself); the newest is Active, older ones Passive. Create, update, delete, version, copy
 * and move (tree node ids "Kind:projectId:parentId:ownId"), compare, export/import, artifact notes.
 */
public class RQMSpecificationLookup {

	/**
	 * Prefix of this class's statement keys; statements owned by other classes are named in full.
	 */
	private static final String SQL = "unnamed.rqmspecificationlookup.";
	/**
	 * Object type of specification audit entries.
	 */
	private static final int TYPE = Integer.parseInt(AMMObjectTypes.REQM_SPECIFICATION_ID);

	public UserDetails userDetails;

	public RQMSpecificationLookup(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ------------------------------------------------------------------ reading

	/** The subject's active specifications. */
	public static List<Specification> getSpecifications(int projectId, int subjectId) {
		// Only Active rows are returned; older versions, which newVersion sets Passive, are left
		// out.
		return list(RepositorySql.rows(SQL + "bySubject", projectId, subjectId, "Active"));
	}

	/** The subject's specifications of that name and status. */
	public static List<Specification> getSpecificationsByStatus(int projectId, int subjectId, String name, String status) {
		return list(RepositorySql.rows(SQL + "byNameAndStatus", projectId, subjectId, name, status));
	}

	/** The subject's specifications of the status (name: only those of that name). */
	public List<Specification> getSpecifications(int projectId, int subjectId, String name, String status) {
		// With a name it delegates to getSpecificationsByStatus; without one it lists the
		// subject's specifications of the given status.
		return name == null ? list(RepositorySql.rows(SQL + "bySubject", projectId, subjectId, status)) : getSpecificationsByStatus(projectId, subjectId, name, status);
	}

	/** Every version of the named specification of the subject. */
	public List<Specification> searchSpecifications(String projectId, String subjectId, String name, String currentSpecificationId) {
		// A project id that does not parse becomes 0 and a subject id -1, the project itself; no
		// status is passed, so the listing is not limited to Active rows.
		return list(RepositorySql.rows(SQL + "versions", ApplicationUtil.parseInt(projectId, 0), ApplicationUtil.parseInt(subjectId, -1), name));
	}

	/** The names of the subject's active specifications. */
	public static List<String> getSpecificationNames(int projectId, int subjectId) {
		List<String> names = new ArrayList<String>();
		for (Specification specification : getSpecifications(projectId, subjectId)) {
			names.add(specification.getSpecificationName());
		}
		return names;
	}

	public static RQMSpecificationForm getSpecificationForm(int specificationId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", specificationId);
		return row == null ? null : toForm(row, new RQMSpecificationForm());
	}

	/** Template id -> name. */
	public static HashMap<Integer, String> getSpecificationTemplateNames() {
		// The provider's map is copied into a new HashMap, and the provider is built without a
		// user.
		return new HashMap<Integer, String>(new SpecificationTemplateProvider(null).getTemplateTypes());
	}

	/** The active specification of that name in the subject; null when none. */
	public static RQMSpecificationForm getSpecificationByName(String projectId, String subjectId, String name) {
		List<Specification> found = getSpecificationsByStatus(ApplicationUtil.parseInt(projectId, 0), ApplicationUtil.parseInt(subjectId, -1), name, "Active");
		// Only the first match is used, and its full form is loaded again by id.
		return found.isEmpty() ? null : getSpecificationForm(found.get(0).getSpecificationId());
	}

	/** The specification of that name and version in the subject; null when none. */
	public static RQMSpecificationForm findSpecification(String projectId, String subjectId, String name, String version) {
		Map<String, String> row = RepositorySql.row(SQL + "byVersion", ApplicationUtil.parseInt(projectId, 0), ApplicationUtil.parseInt(subjectId, -1), name,
				version);
		return row == null ? null : toForm(row, new RQMSpecificationForm());
	}

	/** A description of "every version of the named specification in the subject", for moveSpecification / executeSpecificationQuery. */
	public static String buildSpecificationQuery(String projectId, String specificationName, String version, String subjectId) {
		// The version argument is not put into the JSON, so the query matches every version.
		// Example: project "5", a name and subject "x" give projectId 5, that name and subjectId
		// -1.
		return new JSONObject().put("projectId", ApplicationUtil.parseInt(projectId, 0)).put("name", specificationName)
				.put("subjectId", ApplicationUtil.parseInt(subjectId, -1)).toString();
	}

	/** The ids of the specifications a query (buildSpecificationQuery) describes. */
	static List<Integer> queryIds(String query) {
		JSONObject criteria = new JSONObject(query);
		List<Integer> ids = new ArrayList<Integer>();
		// getInt and getString throw JSONException when a key is missing, so the query must have
		// the keys buildSpecificationQuery writes.
		for (Map<String, String> row : RepositorySql.rows(SQL + "versions", criteria.getInt("projectId"), criteria.getInt("subjectId"), criteria.getString("name"))) {
			ids.add(Integer.parseInt(row.get("SPECIFICATION_ID")));
		}
		return ids;
	}

	/** Number of artifacts of the specification. */
	public int getSpecificationDataCount(int specificationId) {
		// A null or unparsable count becomes 0.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "artifactCount", specificationId), 0);
	}

	/** Number of active specifications of the subject (isSubHeir: with the subjects below it). */
	public String getSpecificationsCount(String subjectId, String projectId, boolean isSubHeir) {
		int count = 0;
		// Uses either the comma-separated hierarchy ids from RQMSubjectManager or just the given
		// subject, counting each piece separately and summing. Example: ids "4,7" with 2 and 3
		// active specifications give "5".
		for (String id : (isSubHeir ? RQMSubjectManager.getSubjectHierarchyIds(subjectId) : subjectId.trim()).split(",")) {
			count += getSpecifications(ApplicationUtil.parseInt(projectId, 0), ApplicationUtil.parseInt(id, -1)).size();
		}
		return String.valueOf(count);
	}

	// ------------------------------------------------------------------ changing

	/** Creates the specification (version and status as the form has them); the user object is its id. */
	public RequestStatus insertSpecification(RQMSpecificationForm form) {
		// Checks run in order: name, then project, then a clash on name plus version, so the same
		// name may be created again under another version.
		if (form.getSpecificationName() == null || form.getSpecificationName().trim().isEmpty()) {
			return new RequestStatus(false, "Specification name cannot be empty");
		}
		if (RepositorySql.row("unnamed.rqmprojectmanager.byId", form.getProjectId()) == null) {
			return new RequestStatus(false, "Project not found");
		}
		if (RepositorySql.row(SQL + "byVersion", form.getProjectId(), form.getSubjectId(), form.getSpecificationName().trim(), version(form)) != null) {
			return new RequestStatus(false, "Specification " + form.getSpecificationName().trim() + " " + version(form) + " already exists");
		}
		// Version becomes 1.00 when empty and status Active when null; the user id is bound twice
		// in the insert statement.
		int id = RepositorySql.insert(SQL + "insert", form.getProjectId(), form.getSubjectId(), form.getSpecificationTemplateId(),
				form.getSpecificationName().trim(), form.getSpecificationDescription(), version(form), form.getVersionLabel(),
				form.getStatus() == null ? "Active" : form.getStatus(), form.getProgressStatus(), form.getOwner(), user(), user());
		AuditLogger.log(DatabaseUtil.INSERT, "Specification " + form.getSpecificationName().trim() + " " + version(form) + " created", id, TYPE, user());
		RequestStatus status = new RequestStatus(true, "Specification " + form.getSpecificationName().trim() + " created");
		// The id is returned both as an Integer user object and as a string id; newVersion uses
		// the first for the version map and the second for copying artifacts.
		status.setUserObject(id);
		status.setId(String.valueOf(id));
		return status;
	}

	/** Updates the specification; renaming takes all its versions along. */
	public RequestStatus updateSpecification(RQMSpecificationForm form, String oldSpecificationName) {
		// The stored row supplies the old name, project and subject; the form supplies the new
		// values.
		RQMSpecificationForm saved = getSpecificationForm(form.getSpecificationId());
		if (saved == null) {
			return new RequestStatus(false, "Specification not found");
		}
		if (form.getSpecificationName() == null || form.getSpecificationName().trim().isEmpty()) {
			return new RequestStatus(false, "Specification name cannot be empty");
		}
		String name = form.getSpecificationName().trim();
		// Only a change of name, ignoring case, is checked, and only against Active specifications
		// of the same project and subject, so a case-only change passes.
		if (!name.equalsIgnoreCase(saved.getSpecificationName())
				&& !getSpecificationsByStatus(saved.getProjectId(), saved.getSubjectId(), name, "Active").isEmpty()) {
			return new RequestStatus(false, "Specification " + name + " already exists");
		}
		RepositorySql.update(SQL + "update", name, form.getSpecificationDescription(), form.getVersionLabel(), form.getProgressStatus(), form.getOwner(), user(),
				form.getSpecificationId());
		// Compared with case, so a case-only change also runs rename, which carries the new name
		// to the rows still holding the old name in that project and subject.
		if (!name.equals(saved.getSpecificationName())) {
			RepositorySql.update(SQL + "rename", name, saved.getProjectId(), saved.getSubjectId(), saved.getSpecificationName());
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "Specification " + name + " updated", form.getSpecificationId(), TYPE, user());
		return new RequestStatus(true, "Specification " + name + " updated");
	}

	/** Saves status, owner, version label and progress of the specification (e.g. the old version made Passive). */
	public RequestStatus saveSpecification(Specification specification) {
		// A zero row count means the id did not exist.
		return RepositorySql.update(SQL + "save", specification.getStatus(), specification.getOwner(), specification.getVersionLabel(),
				specification.getProgressStatus(), user(), specification.getSpecificationId()) == 0 ? new RequestStatus(false, "Specification not found")
						: new RequestStatus(true, "Specification saved");
	}

	/** Deletes the specifications of {"specificationIds": [...]} (or "specificationId") with their artifacts. */
	public RequestStatus deleteSpecifications(JSONObject data) {
		int deleted = 0;
		// specificationIds is read in preference to specificationId. numbers takes every digit run
		// from the value's text, so [3, 12] gives 3 and 12, and when both keys are absent there
		// are no ids and the failure status is returned.
		for (int id : numbers(data.has("specificationIds") ? data.get("specificationIds") : data.opt("specificationId"))) {
			deleted += delete(id);
		}
		return deleted > 0 ? new RequestStatus(true, deleted + " specification(s) deleted") : new RequestStatus(false, "No specification deleted");
	}

	/** Deletes the specifications of the grid rows [{specificationId, ...}]: a status row {name, status} each. */
	public List<Map<String, String>> deleteSpecifications(String gridJson, String userId) {
		List<Map<String, String>> statuses = new ArrayList<Map<String, String>>();
		JSONArray rows = new JSONArray(gridJson);
		for (int i = 0; i < rows.length(); i++) {
			// A row without specificationId is looked up as id 0.
			int id = rows.getJSONObject(i).optInt("specificationId");
			RQMSpecificationForm spec = getSpecificationForm(id);
			// Thanks to the && short-circuit, delete runs only when the specification was found.
			// Its name is read before deleting, and an unknown id is reported under its number.
			statuses.add(status(spec == null ? String.valueOf(id) : spec.getSpecificationName(), spec != null && delete(id) > 0 ? "Deleted" : "Not found"));
		}
		return statuses;
	}

	/**
	 * Artifacts and notes are removed before the specification row. Only the last count is
	 * returned, and only that count triggers the audit entry.
	 */
	private int delete(int specificationId) {
		RepositorySql.update(SQL + "deleteArtifacts", specificationId);
		RepositorySql.update(SQL + "deleteNotes", specificationId);
		int n = RepositorySql.update(SQL + "delete", specificationId);
		if (n > 0) {
			AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "Specification deleted", specificationId, TYPE, user());
		}
		return n;
	}

	/** Records which new id each old id got in a versioning. */
	public void updateVersionMappings(List<String> ids, String objectTypeId, HashMap<Integer, Integer> oldToNew) {
		// Ids are trimmed, an id with no new id in the map is skipped, and a non-numeric id throws
		// NumberFormatException.
		for (String id : ids) {
			Integer newId = oldToNew.get(Integer.valueOf(id.trim()));
			if (newId != null) {
				RepositorySql.update(SQL + "versionMap", Integer.parseInt(objectTypeId), Integer.parseInt(id.trim()), newId);
			}
		}
	}

	/** A new version (+0.01, Active, with the artifacts) of the specification; the old one becomes Passive. The user object is the new id. */
	RequestStatus newVersion(int specificationId, String comments) {
		// The loaded form is reused as the new version, so name, project, subject, template and
		// description carry over.
		RQMSpecificationForm spec = getSpecificationForm(specificationId);
		// A null status passes this test and becomes Active on insert.
		if (spec == null || "Passive".equals(spec.getStatus())) {
			return new RequestStatus(false, "Only an active specification can be versioned");
		}
		int oldId = spec.getSpecificationId();
		// Example: "1.00" becomes "1.01", and "1.09" gives a double near 1.1 that %.2f rounds to
		// "1.10". Locale.ROOT keeps '.' as the separator whatever the default locale.
		spec.setSpecificationVersion(String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(spec.getSpecificationVersion()) + 0.01));
		spec.setMailComments(comments);
		// The insert runs first. The old version is set Passive and its artifacts are copied only
		// when the insert succeeds, so a failed insert leaves the old version Active.
		RequestStatus created = insertSpecification(spec);
		if (created.isRequestSuccess()) {
			RepositorySql.update(SQL + "setStatus", "Passive", user(), oldId);
			new RQMSpecificationArtifactManager(userDetails).copyArtifactsToVersion(String.valueOf(oldId), created.getId());
			HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
			// Records old id to new id under the specification object type.
			map.put(oldId, (Integer) created.getUserObject());
			updateVersionMappings(java.util.Collections.singletonList(String.valueOf(oldId)), AMMObjectTypes.REQM_SPECIFICATION_ID, map);
		}
		return created;
	}

	/** A new version of each specification of the JSON ([{specificationId}] or {specificationId}). */
	public RequestStatus createVersionForExistingSpecification(String json) {
		// Text starting with '[' is read as a list of objects, anything else as one object; each
		// must carry an integer specificationId or getInt throws.
		Object data = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json);
		List<Integer> ids = new ArrayList<Integer>();
		if (data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				ids.add(((JSONArray) data).getJSONObject(i).getInt("specificationId"));
			}
		} else {
			ids.add(((JSONObject) data).getInt("specificationId"));
		}
		for (int id : ids) {
			// Stops at the first failure and returns its status; specifications already versioned
			// stay versioned.
			RequestStatus status = newVersion(id, null);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, ids.size() + " specification(s) versioned");
	}

	/**
	 * Copies the specification (source node "Spec:project:subject:specificationId") into the target subject (node
	 * "Subject:project:parent:subjectId") under the given name, as version 1.00 with its artifacts. Refused (false)
	 * when the target has an active specification of that name.
	 */
	public boolean copySpecification(String sourceNode, String targetNode, String name, String copyType, String comments) {
		String[] source = sourceNode.split(":");
		String[] target = targetNode.split(":");
		// The source id is the last colon part, whatever the node kind.
		RQMSpecificationForm spec = getSpecificationForm(ApplicationUtil.parseInt(source[source.length - 1], 0));
		if (spec == null) {
			return false;
		}
		int oldId = spec.getSpecificationId();
		spec.setProjectId(ApplicationUtil.parseInt(target[1], 0));
		// Example: target "Subject:5:2:9" gives project 5 and subject 9; a node with fewer than
		// four parts, such as "Project:5", gives subject -1, the project itself.
		spec.setSubjectId(target.length > 3 ? ApplicationUtil.parseInt(target[3], -1) : -1);
		// A null or blank name keeps the source name.
		spec.setSpecificationName(name == null || name.trim().isEmpty() ? spec.getSpecificationName() : name.trim());
		spec.setSpecificationVersion("1.00");
		spec.setStatus("Active");
		// Any Active specification of that name at the target refuses the copy;
		// insertSpecification alone would refuse only a clash on the same version, 1.00.
		if (!getSpecificationsByStatus(spec.getProjectId(), spec.getSubjectId(), spec.getSpecificationName(), "Active").isEmpty()) {
			return false;
		}
		RequestStatus created = insertSpecification(spec);
		if (created.isRequestSuccess()) {
			// Artifacts and notes are copied from the source id to the new id string.
			new RQMSpecificationArtifactManager(userDetails).copyArtifactsToVersion(String.valueOf(oldId), created.getId());
		}
		return created.isRequestSuccess();
	}

	/** Copies (actionType copy) or moves the grid's specifications [{specificationId, specificationName}] into the target node. */
	public List<Map<String, String>> copySpecifications(String gridJson, String targetNode, String actionType, String userId) {
		List<Map<String, String>> statuses = new ArrayList<Map<String, String>>();
		JSONArray rows = new JSONArray(gridJson);
		String[] target = targetNode.split(":");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			RQMSpecificationForm spec = getSpecificationForm(row.optInt("specificationId"));
			if (spec == null) {
				statuses.add(status(row.optString("specificationName"), "Not found"));
				continue;
			}
			// The grid may rename: its specificationName is used when present, otherwise the
			// stored name is kept.
			String name = row.optString("specificationName", spec.getSpecificationName());
			// Move gives SpecificationMover the target subject (or -1), the target project, the
			// new name and a query for every version of the source name. Any other action type
			// copies only this one specification as version 1.00.
			boolean done = "move".equalsIgnoreCase(actionType)
					? new SpecificationMover().moveAndRenameSpecification(target.length > 3 ? target[3] : "-1", target[1], name,
							buildSpecificationQuery(String.valueOf(spec.getProjectId()), spec.getSpecificationName(), "", String.valueOf(spec.getSubjectId())))
					: copySpecification("Spec:" + spec.getProjectId() + ":" + spec.getSubjectId() + ":" + spec.getSpecificationId(), targetNode, name,
							actionType, null);
			// Any false result is reported as Already exists, whatever its cause.
			statuses.add(status(name, done ? ("move".equalsIgnoreCase(actionType) ? "Moved" : "Copied") : "Already exists"));
		}
		return statuses;
	}

	/** Deletes every specification a query (buildSpecificationQuery) describes. */
	public RequestStatus executeSpecificationQuery(String query) {
		int deleted = 0;
		// Every version the query names is deleted with its artifacts and notes, and the message
		// counts the rows deleted.
		for (int id : queryIds(query)) {
			deleted += delete(id);
		}
		return new RequestStatus(true, deleted + " specification(s) replaced");
	}

	// ------------------------------------------------------------------ moving (grids)

	/** The specifications of the moving nodes ("Spec:project:subject:id", comma-separated), each with whether the target has one of its name. */
	public List<Map<String, String>> getMoveSpecifications(String movingNodes, String targetNode, String userData) {
		// Target names are read once; each row from getSpecificationsToDelete gets existsAtTarget
		// "true" or "false" by an exact, case-sensitive name match.
		List<String> atTarget = getProjectSpecifications(targetNode);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : getSpecificationsToDelete(movingNodes)) {
			row.put("existsAtTarget", String.valueOf(atTarget.contains(row.get("specificationName"))));
			rows.add(row);
		}
		return rows;
	}

	/** The names of the active specifications of the target node's subject. */
	public List<String> getProjectSpecifications(String targetNode) {
		String[] target = targetNode.split(":");
		// The project is the second node part (0 when absent) and the subject the fourth (-1 when
		// absent).
		return getSpecificationNames(ApplicationUtil.parseInt(target.length > 1 ? target[1] : "0", 0), target.length > 3 ? ApplicationUtil.parseInt(target[3], -1) : -1);
	}

	/** {specificationId, specificationName, specificationVersion} of the moving nodes. */
	public List<Map<String, String>> getSpecificationsToDelete(String movingNodes) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String node : movingNodes.split(",")) {
			String[] parts = node.trim().split(":");
			// The last colon part is the id; unknown or unparsable ids produce no row.
			RQMSpecificationForm spec = getSpecificationForm(ApplicationUtil.parseInt(parts[parts.length - 1], 0));
			if (spec != null) {
				// Insertion order keeps the columns as id, name, version.
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("specificationId", String.valueOf(spec.getSpecificationId()));
				row.put("specificationName", spec.getSpecificationName());
				row.put("specificationVersion", spec.getSpecificationVersion());
				rows.add(row);
			}
		}
		return rows;
	}

	// ------------------------------------------------------------------ compare, export, import, notes

	/** The specifications (their ids: every number the JSON holds) side by side: XML of each one's artifacts, marked added/removed/same. */
	public String compareSpecifications(JSONObject ids) {
		// Ids are taken in text order and unknown ones are dropped; the first remaining
		// specification is the baseline every other one is compared with.
		List<JSONObject> specs = new ArrayList<JSONObject>();
		for (int id : numbers(ids)) {
			if (RepositorySql.row(SQL + "byId", id) != null) {
				specs.add(describe(id));
			}
		}
		// Keys have the form "artifactType/name"; with no specifications the baseline is empty and
		// the result holds no specification entries.
		Set<String> first = specs.isEmpty() ? new LinkedHashSet<String>() : keys(specs.get(0));
		JSONArray compared = new JSONArray();
		for (JSONObject spec : specs) {
			JSONArray artifacts = spec.getJSONArray("artifacts");
			Set<String> own = keys(spec);
			for (int i = 0; i < artifacts.length(); i++) {
				JSONObject artifact = artifacts.getJSONObject(i);
				// Example: with baseline Req/A, Req/B and a specification holding Req/A, Req/C, A
				// is marked same and C added, and B is appended below as removed. All of the
				// baseline's own artifacts are marked same.
				artifact.put("state", first.contains(artifact.getString("artifactType") + "/" + artifact.getString("name")) ? "same" : "added");
			}
			for (String key : first) {
				if (!own.contains(key)) {
					// The key is split at its first '/' back into type and name.
					artifacts.put(new JSONObject().put("artifactType", key.substring(0, key.indexOf('/'))).put("name", key.substring(key.indexOf('/') + 1))
							.put("state", "removed"));
				}
			}
			compared.put(spec);
		}
		// The array turns into repeated specification elements under a compare root element.
		return XML.toString(new JSONObject().put("specification", compared), "compare");
	}

	private static Set<String> keys(JSONObject spec) {
		// A LinkedHashSet keeps first-seen order and folds duplicate type/name pairs into one key.
		Set<String> keys = new LinkedHashSet<String>();
		JSONArray artifacts = spec.getJSONArray("artifacts");
		for (int i = 0; i < artifacts.length(); i++) {
			keys.add(artifacts.getJSONObject(i).getString("artifactType") + "/" + artifacts.getJSONObject(i).getString("name"));
		}
		return keys;
	}

	/** The specification as folder <name>/specification.json (the user object); the action zips it. */
	public RequestStatus exportSpecification(String specificationId) {
		// Existence is checked first because describe expects a stored specification.
		if (RepositorySql.row(SQL + "byId", ApplicationUtil.parseInt(specificationId, 0)) == null) {
			return new RequestStatus(false, "Specification not found");
		}
		JSONObject json = describe(ApplicationUtil.parseInt(specificationId, 0));
		RequestStatus status = new RequestStatus(true, "Exported");
		// The folder is named after the specification and holds the JSON as specification.json.
		status.setUserObject(SpecificationTemplateProvider.writeFolder(json.getString("specificationName"), "specification.json", json));
		return status;
	}

	/** Creates the specification a zip (exportSpecification) holds in the project/subject; its template must exist by name. */
	public RequestStatus importSpecification(String zipPath, int projectId, int subjectId) {
		try {
			JSONObject json = SpecificationTemplateProvider.readZipEntry(zipPath, "specification.json");
			if (json == null) {
				return new RequestStatus(false, "No specification in the file");
			}
			// The exported JSON carries only the template's name, so the template is found by
			// name.
			Map<String, String> template = RepositorySql.row("unnamed.specificationtemplateprovider.byName", json.optString("specificationTemplateName"), 0);
			if (template == null) {
				return new RequestStatus(false, "Template " + json.optString("specificationTemplateName") + " not found");
			}
			// Version and status are not set here; insertSpecification fills 1.00 for an empty
			// version and Active for a null status.
			RQMSpecificationForm form = new RQMSpecificationForm();
			form.setProjectId(projectId);
			form.setSubjectId(subjectId);
			form.setSpecificationTemplateId(Integer.parseInt(template.get("TEMPLATE_ID")));
			form.setSpecificationName(json.getString("specificationName"));
			form.setSpecificationDescription(json.optString("specificationDescription"));
			form.setOwner(json.optString("owner", null));
			// A clash or an unknown project ends the import with that status before any artifact
			// is written.
			RequestStatus created = insertSpecification(form);
			if (!created.isRequestSuccess()) {
				return created;
			}
			RQMSpecificationArtifactManager artifacts = new RQMSpecificationArtifactManager(userDetails);
			JSONArray list = json.getJSONArray("artifacts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject exported = list.getJSONObject(i);
				// Each artifact type is matched by name within the new specification's template;
				// exported artifacts whose type that template lacks are skipped.
				Map<String, String> type = RepositorySql.row("unnamed.artifactformservice.byNameInTemplate", form.getSpecificationTemplateId(), exported.getString("artifactType"));
				if (type != null) {
					RQMSpecificationArtifactForm artifact = new RQMSpecificationArtifactForm();
					artifact.setSpecificationId((Integer) created.getUserObject());
					artifact.setArtifactId(Integer.parseInt(type.get("ARTIFACT_ID")));
					artifact.setSpecificationArtifactName(exported.getString("name"));
					artifact.setDescription(exported.optString("description"));
					// A duplicate name fails check inside insert and that artifact is left out
					// while the loop goes on.
					artifacts.insert(artifact);
				}
			}
			return new RequestStatus(true, "Specification " + form.getSpecificationName() + " imported");
		} catch (Exception e) {
			return new RequestStatus(false, "Failed to import specification: " + e.getMessage());
		}
	}

	public RequestStatus setArtifactNotes(String specificationId, String artifactId, String notes) {
		// Delete then insert replaces the note of this specification and artifact type; ids that
		// do not parse become 0.
		RepositorySql.update(SQL + "deleteNote", ApplicationUtil.parseInt(specificationId, 0), ApplicationUtil.parseInt(artifactId, 0));
		RepositorySql.update(SQL + "insertNote", ApplicationUtil.parseInt(specificationId, 0), ApplicationUtil.parseInt(artifactId, 0), notes);
		return new RequestStatus(true, "Notes saved");
	}

	/** The notes of the specification's artifact type; "" when none. */
	public String getArtifactNotes(int specificationId, int artifactId) {
		String notes = RepositorySql.value(SQL + "note", specificationId, artifactId);
		return notes == null ? "" : notes;
	}

	/** The specification's fields with its artifacts [{artifactType, name, description}] as JSON. */
	static JSONObject describe(int specificationId) {
		// spec is used without a null check, so callers test byId first.
		RQMSpecificationForm spec = getSpecificationForm(specificationId);
		JSONArray artifacts = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "artifacts", specificationId)) {
			// A null description becomes "" because org.json's put removes a key whose value is
			// null.
			artifacts.put(new JSONObject().put("artifactType", row.get("ARTIFACT_NAME")).put("name", row.get("SPEC_ARTIFACT_NAME"))
					.put("description", row.get("DESCRIPTION") == null ? "" : row.get("DESCRIPTION")));
		}
		// The same "" substitution keeps the optional fields present in the exported and compared
		// JSON.
		return new JSONObject().put("specificationId", spec.getSpecificationId()).put("specificationName", spec.getSpecificationName())
				.put("specificationDescription", spec.getSpecificationDescription() == null ? "" : spec.getSpecificationDescription())
				.put("specificationVersion", spec.getSpecificationVersion()).put("status", spec.getStatus())
				.put("specificationTemplateName", spec.getSpecificationTemplateName() == null ? "" : spec.getSpecificationTemplateName())
				.put("owner", spec.getOwner() == null ? "" : spec.getOwner()).put("projectName", spec.getProjectName())
				.put("subjectName", spec.getSubjectName() == null ? "" : spec.getSubjectName()).put("artifacts", artifacts);
	}

	// ------------------------------------------------------------------ helpers

	private static List<Integer> numbers(Object value) {
		List<Integer> numbers = new ArrayList<Integer>();
		// Each run of digits in the value's text becomes a number, including digits inside key
		// names. Example: {"ids":[3,12]} gives 3 and 12; null gives none, and a run too long for
		// an int throws NumberFormatException.
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(value == null ? "" : value.toString());
		while (matcher.find()) {
			numbers.add(Integer.parseInt(matcher.group()));
		}
		return numbers;
	}

	private static Map<String, String> status(String name, String status) {
		// Ordered so that the name comes before the status.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("specificationName", name);
		row.put("status", status);
		return row;
	}

	private static String version(Specification spec) {
		// A null or blank version means 1.00; otherwise the trimmed text is used, so " 1.01 "
		// matches "1.01".
		return spec.getSpecificationVersion() == null || spec.getSpecificationVersion().trim().isEmpty() ? "1.00" : spec.getSpecificationVersion().trim();
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static List<Specification> list(List<Map<String, String>> rows) {
		List<Specification> list = new ArrayList<Specification>();
		for (Map<String, String> row : rows) {
			list.add(toForm(row, new Specification()));
		}
		return list;
	}

	/**
	 * Generic, so the same mapping fills a plain Specification for listings and an
	 * RQMSpecificationForm for single loads.
	 */
	static <T extends Specification> T toForm(Map<String, String> row, T specification) {
		// Id, project and subject columns must be present and numeric or parseInt throws; a
		// missing template id becomes 0.
		specification.setSpecificationId(Integer.parseInt(row.get("SPECIFICATION_ID")));
		specification.setSpecificationName(row.get("SPECIFICATION_NAME"));
		specification.setSpecificationDescription(row.get("SPECIFICATION_DESCRIPTION"));
		specification.setProjectId(Integer.parseInt(row.get("PROJECT_ID")));
		specification.setProjectName(row.get("PROJECT_NAME"));
		specification.setSubjectId(Integer.parseInt(row.get("SUBJECT_ID")));
		specification.setSubjectName(row.get("SUBJECT_NAME"));
		specification.setSpecificationTemplateId(ApplicationUtil.parseInt(row.get("TEMPLATE_ID"), 0));
		specification.setSpecificationTemplateName(row.get("TEMPLATE_NAME"));
		specification.setSpecificationVersion(row.get("SPECIFICATION_VERSION"));
		specification.setVersionLabel(row.get("VERSION_LABEL"));
		specification.setStatus(row.get("STATUS"));
		specification.setProgressStatus(row.get("PROGRESS_STATUS"));
		specification.setOwner(row.get("OWNER"));
		// History is read per row with the id set first.
		specification.setAuditHistory(AuditLogger.getAuditHistory(specification.getSpecificationId(), TYPE));
		return specification;
	}
}
