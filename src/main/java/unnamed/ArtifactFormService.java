/*
 * Reads and maintains the artifact types of a specification template through RepositorySql
 * queries, turning each result row into an RQMArtifactForm with toForm. Create and update first
 * run check, which tests three things in order: a non-blank name, an existing template, and no
 * sibling with the same trimmed name. They then write the row stamped with the current user's id.
 * Delete confirms that no specification uses any type in the subtree, then removes the children
 * depth-first before the parent. The specification tree is built from a flat list by recursively
 * picking the items whose parent id matches, starting at -1, and each label carries a per-type
 * artifact count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.owasp.encoder.Encode;

import com.ads.requirementsmanager.form.RQMArtifactForm;
import com.ads.requirementsmanager.vo.ArtifactTemplate;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

/**
 * The artifact types of the specification templates (RQM_ARTIFACTS, a tree per template; names unique among
 * siblings), and the views built from them: the specification's artifact tree (XML) and tables of its artifacts.
 */
public class ArtifactFormService {

	/**
	 * Every query key of this class is this prefix plus a suffix, so "byId" resolves to
	 * "unnamed.artifactformservice.byId".
	 */
	private static final String SQL = "unnamed.artifactformservice.";

	/**
	 * Read only through user(), which stamps created-by and modified-by; it may be null.
	 */
	public UserDetails userDetails;

	public ArtifactFormService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The artifact types of the template right under the parent (-1: the top ones). */
	public List<RQMArtifactForm> listArtifactForms(String templateId, String parentArtifactId) {
		List<RQMArtifactForm> forms = new ArrayList<RQMArtifactForm>();
		// Ids that cannot be parsed fall back: the template to 0 and the parent to -1, so a
		// missing parent lists the top-level types.
		for (Map<String, String> row : RepositorySql.rows(SQL + "children", ApplicationUtil.parseInt(templateId, 0), ApplicationUtil.parseInt(parentArtifactId, -1))) {
			forms.add(toForm(row));
		}
		return forms;
	}

	public List<RQMArtifactForm> getArtifactForms(String templateId, String artifactId) {
		// The artifact id is passed on as the parent id, so this returns the children of that
		// type.
		return listArtifactForms(templateId, artifactId);
	}

	/** Every artifact type of the specification's template (the specification's tree). */
	public List<RQMArtifactForm> getSpecificationArtifactForms(String specificationId, String templateId) {
		List<RQMArtifactForm> forms = new ArrayList<RQMArtifactForm>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "byTemplate", ApplicationUtil.parseInt(templateId, 0))) {
			forms.add(toForm(row));
		}
		return forms;
	}

	public static ArtifactTemplate getArtifactTemplate(int artifactId) {
		// Static so updateArtifact can reload the stored row; a missing id yields null rather than
		// an exception.
		Map<String, String> row = RepositorySql.row(SQL + "byId", artifactId);
		return row == null ? null : toForm(row);
	}

	/** Creates the artifact type; the user object is its id. */
	public RequestStatus createArtifact(ArtifactTemplate artifact) {
		// Own id 0 here, while updateArtifact passes the artifact's id; it goes to the
		// sibling-name query as the row to leave out.
		RequestStatus invalid = check(artifact, 0);
		if (invalid != null) {
			return invalid;
		}
		// The trimmed name is stored, the same form check compared, and the user id fills both the
		// creator and last-modifier columns.
		int id = RepositorySql.insert(SQL + "insert", artifact.getSpecificationTemplateId(), artifact.getParentArtifactId(), artifact.getArtifactName().trim(),
				artifact.getArtifactDescription(), user(), user());
		RequestStatus status = new RequestStatus(true, "Artifact " + artifact.getArtifactName().trim() + " created");
		// The generated id returned by insert reaches the caller as the status's user object.
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateArtifact(ArtifactTemplate artifact) {
		ArtifactTemplate saved = getArtifactTemplate(artifact.getArtifactId());
		if (saved == null) {
			return new RequestStatus(false, "Artifact not found");
		}
		// Template and parent are replaced by the stored values, so an update can change only name
		// and description, and check tests sibling names at the stored position.
		artifact.setSpecificationTemplateId(saved.getSpecificationTemplateId());
		artifact.setParentArtifactId(saved.getParentArtifactId());
		RequestStatus invalid = check(artifact, artifact.getArtifactId());
		if (invalid != null) {
			return invalid;
		}
		RepositorySql.update(SQL + "update", artifact.getArtifactName().trim(), artifact.getArtifactDescription(), user(), artifact.getArtifactId());
		return new RequestStatus(true, "Artifact " + artifact.getArtifactName().trim() + " updated");
	}

	/** Deletes the artifact type and the ones below it; refused while specifications hold artifacts of any of them. */
	public RequestStatus deleteArtifact(int artifactId) {
		// The whole subtree is checked before anything is removed, so a refused delete leaves
		// every row in place.
		if (!isTreeEditable(artifactId)) {
			return new RequestStatus(false, "Artifact is used by specifications");
		}
		// Children go before their parent; for type 7 with children 8 and 9, rows 8 and 9 (with
		// their own subtrees) are deleted and then 7.
		for (Map<String, String> child : RepositorySql.rows(SQL + "childIds", artifactId)) {
			deleteArtifact(Integer.parseInt(child.get("ARTIFACT_ID")));
		}
		// Zero affected rows means the id had no row, reported as not found.
		return RepositorySql.update(SQL + "delete", artifactId) == 0 ? new RequestStatus(false, "Artifact not found")
				: new RequestStatus(true, "Artifact deleted");
	}

	/** True while no specification holds an artifact of this type. */
	public boolean isArtifactEditable(int artifactId) {
		// A null or unparsable usage value parses to 0 and so counts as editable.
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "usage", artifactId), 0) == 0;
	}

	/**
	 * Depth-first, stopping at the first type in the subtree that any specification uses.
	 */
	private boolean isTreeEditable(int artifactId) {
		if (!isArtifactEditable(artifactId)) {
			return false;
		}
		for (Map<String, String> child : RepositorySql.rows(SQL + "childIds", artifactId)) {
			if (!isTreeEditable(Integer.parseInt(child.get("ARTIFACT_ID")))) {
				return false;
			}
		}
		return true;
	}

	/** The context menu of a node of the given kind ("Template", ...) as the tree's menu XML. */
	public String buildContextMenu(String nodeKind) {
		// nodeKind is XML-attribute encoded in both labels, so "Template" yields "Edit Template"
		// and "Delete Template".
		return "<menu>" + "<item id=\"new\" text=\"New Artifact\"/>" + "<item id=\"edit\" text=\"Edit " + Encode.forXmlAttribute(nodeKind) + "\"/>"
				+ "<item id=\"delete\" text=\"Delete " + Encode.forXmlAttribute(nodeKind) + "\"/>" + "</menu>";
	}

	/** The specification's artifact tree: one item per artifact type (nested as in the template) with its artifact count. */
	public String buildSpecificationXml(List artifactForms, String specificationId) {
		// Root id 0; top-level types are those whose parent id is -1.
		StringBuilder xml = new StringBuilder("<tree id=\"0\">");
		appendItems(xml, (List<RQMArtifactForm>) artifactForms, -1, ApplicationUtil.parseInt(specificationId, 0));
		return xml.append("</tree>").toString();
	}

	/**
	 * Each call scans the full list and recurses into every match, so items nest as parent ids do,
	 * and one count query runs per type.
	 */
	private void appendItems(StringBuilder xml, List<RQMArtifactForm> forms, int parentId, int specificationId) {
		for (RQMArtifactForm form : forms) {
			if (form.getParentArtifactId() == parentId) {
				int count = ApplicationUtil.parseInt(RepositorySql.value(SQL + "specCount", specificationId, form.getArtifactId()), 0);
				// Spec 12, type 5 named Req holding 3 artifacts gives id "Artifact:12:5" and text
				// "Req (3)".
				xml.append("<item id=\"Artifact:").append(specificationId).append(':').append(form.getArtifactId()).append("\" text=\"")
						.append(Encode.forXmlAttribute(form.getArtifactName())).append(" (").append(count).append(")\">");
				appendItems(xml, forms, form.getArtifactId(), specificationId);
				xml.append("</item>");
			}
		}
	}

	/** "artifactTypeId~templateId" of the artifact type named by the path's last element; "-1" when none. */
	public String resolveArtifactIds(String artifactPath, int subjectId, String projectName) {
		// With no '/', lastIndexOf returns -1 and the whole path is used; "Specs/Use Cases " gives
		// "Use Cases".
		String name = artifactPath.substring(artifactPath.lastIndexOf('/') + 1).trim();
		Map<String, String> row = RepositorySql.row(SQL + "byName", name);
		// Type 5 of template 2 yields "5~2".
		return row == null ? "-1" : row.get("ARTIFACT_ID") + "~" + row.get("TEMPLATE_ID");
	}

	/** Table rows (HTML) of the specification's artifacts of the artifact type. */
	public String buildArtifactTable(String specificationId, String artifactId) {
		StringBuilder html = new StringBuilder();
		// This key belongs to another class's query set, not this class's prefix.
		for (Map<String, String> row : RepositorySql.rows("unnamed.rqmspecificationartifactmanager.list", ApplicationUtil.parseInt(specificationId, 0),
				ApplicationUtil.parseInt(artifactId, 0))) {
			// Both cells are HTML-encoded; a null description becomes an empty cell.
			html.append("<tr><td class=\"fontClassLabel\">").append(Encode.forHtml(row.get("SPEC_ARTIFACT_NAME"))).append("</td><td class=\"fontClassValue\">")
					.append(Encode.forHtml(row.get("DESCRIPTION") == null ? "" : row.get("DESCRIPTION"))).append("</td></tr>\n");
		}
		return html.toString();
	}

	/**
	 * Returns null when valid, otherwise the status of the first failed test.
	 */
	private RequestStatus check(ArtifactTemplate artifact, int ownId) {
		if (artifact.getArtifactName() == null || artifact.getArtifactName().trim().isEmpty()) {
			return new RequestStatus(false, "Artifact name cannot be empty");
		}
		if (RepositorySql.row("unnamed.specificationtemplateprovider.byId", artifact.getSpecificationTemplateId()) == null) {
			return new RequestStatus(false, "Template not found");
		}
		if (RepositorySql.row(SQL + "siblingByName", artifact.getSpecificationTemplateId(), artifact.getParentArtifactId(), artifact.getArtifactName().trim(),
				ownId) != null) {
			return new RequestStatus(false, "Artifact " + artifact.getArtifactName().trim() + " already exists");
		}
		return null;
	}

	private String user() {
		// With no user details, null is written as the user.
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static RQMArtifactForm toForm(Map<String, String> row) {
		RQMArtifactForm form = new RQMArtifactForm();
		// ARTIFACT_ID, TEMPLATE_ID and PARENT_ARTIFACT_ID must be integer text; Integer.parseInt
		// throws NumberFormatException on null or non-numeric values.
		form.setArtifactId(Integer.parseInt(row.get("ARTIFACT_ID")));
		form.setArtifactName(row.get("ARTIFACT_NAME"));
		form.setArtifactDescription(row.get("ARTIFACT_DESCRIPTION"));
		form.setSpecificationTemplateId(Integer.parseInt(row.get("TEMPLATE_ID")));
		form.setParentArtifactId(Integer.parseInt(row.get("PARENT_ARTIFACT_ID")));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return form;
	}
}
