/*
 * Creates, updates, deletes, reads and copies the artifacts of specifications through named SQL
 * statements run by RepositorySql, whose keys all start with the SQL prefix. insert and update
 * both run check first, which rejects an empty name, an unknown specification, or a name already
 * used by another artifact of the same specification and type. Each successful write is then
 * recorded through AuditLogger under TYPE with the current user. Reads map each row through
 * toArtifact, which also loads that artifact's audit history. copyArtifactsToVersion is the path
 * RQMSpecificationLookup takes when it versions, copies or imports a specification.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.owasp.encoder.Encode;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.requirementsmanager.form.RQMSpecificationArtifactForm;
import com.ads.requirementsmanager.vo.SpecificationArtifact;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

/**
 * The artifacts (requirements) of specifications (RQM_SPEC_ARTIFACTS): each an instance of an artifact type of the
 * specification's template, its name unique within the specification and type; each change is in its history.
 */
public class RQMSpecificationArtifactManager {

	/**
	 * Prefix of every statement key; the suffix picks the statement, as in SQL + "byName".
	 */
	private static final String SQL = "unnamed.rqmspecificationartifactmanager.";
	/**
	 * Object type under which artifact audit entries are written and read back.
	 */
	private static final int TYPE = Integer.parseInt(AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID);

	/**
	 * Source of the user id stamped on writes and audit entries; when it is null, user() gives
	 * null.
	 */
	public UserDetails userDetails;

	public RQMSpecificationArtifactManager(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Creates the artifact; its new id goes into the form and is the user object. */
	public RequestStatus insert(RQMSpecificationArtifactForm form) {
		RequestStatus invalid = check(form, 0);
		if (invalid != null) {
			return invalid;
		}
		// The trimmed name is stored, so " Req " and "Req" clash in check; the user id is bound
		// twice in the insert statement.
		int id = RepositorySql.insert(SQL + "insert", form.getSpecificationId(), form.getArtifactId(), form.getSpecificationArtifactName().trim(),
				form.getDescription(), user(), user());
		// The generated id is written back, so the caller's form refers to the stored row.
		form.setSpecificationArtifactId(id);
		AuditLogger.log(DatabaseUtil.INSERT, "Specification artifact " + form.getSpecificationArtifactName().trim() + " created", id, TYPE, user());
		RequestStatus status = new RequestStatus(true, "Artifact " + form.getSpecificationArtifactName().trim() + " created");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus update(RQMSpecificationArtifactForm form) {
		SpecificationArtifact saved = getSpecificationArtifact(form.getSpecificationArtifactId());
		if (saved == null) {
			return new RequestStatus(false, "Artifact not found");
		}
		// Specification and type come from the stored row, not the form, so an update can only
		// rename or redescribe an artifact, never move it, and check sees the real specification
		// and type.
		form.setSpecificationId(saved.getSpecificationId());
		form.setArtifactId(saved.getArtifactId());
		// Passing the artifact's own id lets check leave this row out, so saving an unchanged name
		// is not reported as a duplicate.
		RequestStatus invalid = check(form, form.getSpecificationArtifactId());
		if (invalid != null) {
			return invalid;
		}
		RepositorySql.update(SQL + "update", form.getSpecificationArtifactName().trim(), form.getDescription(), user(), form.getSpecificationArtifactId());
		AuditLogger.log(DatabaseUtil.UPDATE, "Specification artifact " + form.getSpecificationArtifactName().trim() + " updated",
				form.getSpecificationArtifactId(), TYPE, user());
		return new RequestStatus(true, "Artifact " + form.getSpecificationArtifactName().trim() + " updated");
	}

	public RequestStatus delete(int specificationArtifactId) {
		// The affected row count tells whether the id existed; no audit entry is written for a
		// missing id.
		if (RepositorySql.update(SQL + "delete", specificationArtifactId) == 0) {
			return new RequestStatus(false, "Artifact not found");
		}
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "Specification artifact deleted", specificationArtifactId, TYPE, user());
		return new RequestStatus(true, "Artifact deleted");
	}

	/** The specification's artifacts of the type, with their history. */
	public static List<SpecificationArtifact> findSpecificationArtifacts(int specificationId, int artifactId) {
		List<SpecificationArtifact> list = new ArrayList<SpecificationArtifact>();
		// Each row costs one further audit-history query inside toArtifact.
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", specificationId, artifactId)) {
			list.add(toArtifact(row));
		}
		return list;
	}

	public static List<String> getArtifactNames(String specificationId, String artifactId) {
		List<String> names = new ArrayList<String>();
		// Ids that do not parse become 0.
		for (SpecificationArtifact artifact : findSpecificationArtifacts(ApplicationUtil.parseInt(specificationId, 0), ApplicationUtil.parseInt(artifactId, 0))) {
			names.add(artifact.getSpecificationArtifactName());
		}
		return names;
	}

	public static SpecificationArtifact getSpecificationArtifact(int specificationArtifactId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", specificationArtifactId);
		return row == null ? null : toArtifact(row);
	}

	/** The ids of the specification's artifacts of the type. */
	public static List<String> getIds(int specificationId, int artifactId) {
		List<String> ids = new ArrayList<String>();
		// Runs the same statement as findSpecificationArtifacts but reads only the id column, so
		// no audit history is loaded.
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", specificationId, artifactId)) {
			ids.add(row.get("SPEC_ARTIFACT_ID"));
		}
		return ids;
	}

	/** The ids of the artifacts of a specification (nodeType "Specification") or of an artifact type (any other). */
	public static List<String> getIdsByNodeType(int nodeId, String nodeType) {
		List<String> ids = new ArrayList<String>();
		// The node type is compared ignoring case, so "Specification" and "specification" both
		// pick the per-specification statement; anything else, null included, picks the per-type
		// one.
		for (Map<String, String> row : RepositorySql.rows(SQL + ("specification".equalsIgnoreCase(nodeType) ? "bySpecification" : "byType"), nodeId)) {
			ids.add(row.get("SPEC_ARTIFACT_ID"));
		}
		return ids;
	}

	/** The id of the specification's artifact of that type and name; -1 when none. */
	public static int findArtifactId(String specificationId, String artifactId, String name) {
		// A null name is searched as ""; the trailing 0 fills the own-id slot of byName, as check
		// does for a new artifact. No row, or a value that does not parse, gives -1.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "byName", ApplicationUtil.parseInt(specificationId, 0), ApplicationUtil.parseInt(artifactId, 0),
				name == null ? "" : name.trim(), 0), -1);
	}

	/** An HTML page with the artifact (its name, type and description). */
	public String buildPreview(String specificationArtifactId, String templateId) {
		// An id that does not parse becomes 0; an unknown artifact gives an empty string rather
		// than a page.
		SpecificationArtifact artifact = getSpecificationArtifact(ApplicationUtil.parseInt(specificationArtifactId, 0));
		if (artifact == null) {
			return "";
		}
		com.ads.requirementsmanager.vo.ArtifactTemplate type = ArtifactFormService.getArtifactTemplate(artifact.getArtifactId());
		// Each value is HTML-encoded before it is concatenated; a missing type or description
		// shows as an empty cell.
		return "<html><body><table border='1'><tr><td>" + Encode.forHtml(type == null ? "" : type.getArtifactName()) + "</td><td>"
				+ Encode.forHtml(artifact.getSpecificationArtifactName()) + "</td><td>" + Encode.forHtml(artifact.getDescription() == null ? "" : artifact.getDescription())
				+ "</td></tr></table></body></html>";
	}

	/** Copies the artifacts (and notes) of one specification to another (a new version). */
	public RequestStatus copyArtifactsToVersion(String fromSpecificationId, String toSpecificationId) {
		// Ids that do not parse become 0.
		int from = ApplicationUtil.parseInt(fromSpecificationId, 0);
		int to = ApplicationUtil.parseInt(toSpecificationId, 0);
		for (Map<String, String> row : RepositorySql.rows(SQL + "bySpecification", from)) {
			// Each source artifact is copied by its own id into the target specification; the copy
			// gets a new id and its own audit entry.
			int id = RepositorySql.insert(SQL + "copy", to, user(), user(), Integer.parseInt(row.get("SPEC_ARTIFACT_ID")));
			AuditLogger.log(DatabaseUtil.INSERT, "Specification artifact copied", id, TYPE, user());
		}
		// Notes are copied once for the whole specification after the artifacts, with the target
		// id bound before the source id.
		RepositorySql.update(SQL + "copyNotes", to, from);
		return new RequestStatus(true, "Artifacts copied");
	}

	/**
	 * Returns null when the form passes, otherwise the first failing status: empty name, then
	 * unknown specification, then a name clash. ownId is the artifact to leave out of the clash
	 * test, 0 for a new one.
	 */
	private RequestStatus check(RQMSpecificationArtifactForm form, int ownId) {
		if (form.getSpecificationArtifactName() == null || form.getSpecificationArtifactName().trim().isEmpty()) {
			return new RequestStatus(false, "Artifact name cannot be empty");
		}
		if (RepositorySql.row("unnamed.rqmspecificationlookup.byId", form.getSpecificationId()) == null) {
			return new RequestStatus(false, "Specification not found");
		}
		if (RepositorySql.row(SQL + "byName", form.getSpecificationId(), form.getArtifactId(), form.getSpecificationArtifactName().trim(), ownId) != null) {
			return new RequestStatus(false, "Artifact " + form.getSpecificationArtifactName().trim() + " already exists");
		}
		return null;
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/**
	 * Id columns go through Integer.parseInt, so a null or non-numeric one throws
	 * NumberFormatException; the description may be null.
	 */
	private static SpecificationArtifact toArtifact(Map<String, String> row) {
		SpecificationArtifact artifact = new SpecificationArtifact();
		artifact.setSpecificationArtifactId(Integer.parseInt(row.get("SPEC_ARTIFACT_ID")));
		artifact.setSpecificationArtifactName(row.get("SPEC_ARTIFACT_NAME"));
		artifact.setDescription(row.get("DESCRIPTION"));
		artifact.setSpecificationId(Integer.parseInt(row.get("SPECIFICATION_ID")));
		artifact.setArtifactId(Integer.parseInt(row.get("ARTIFACT_ID")));
		// History is read with the id set above, so this step must follow
		// setSpecificationArtifactId.
		artifact.setAuditHistory(AuditLogger.getAuditHistory(artifact.getSpecificationArtifactId(), TYPE));
		return artifact;
	}
}
