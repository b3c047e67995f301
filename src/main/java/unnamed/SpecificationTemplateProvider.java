/*
 * Lists, creates, updates and deletes specification templates, and moves one template with its
 * artifact types between installations as a template.json. Each query goes to RepositorySql by a
 * key under one prefix. Creation and renaming pass through check, which refuses blank names and
 * names another template already has. An export writes the template and its artifacts to a new
 * temporary folder, naming each artifact's parent by name instead of by id. An import reads that
 * JSON back, creates the template through addSpecificationTemplate, then creates the artifacts
 * parents-first so each child can be given its parent's new id.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.requirementsmanager.vo.ArtifactTemplate;
import com.ads.requirementsmanager.vo.SpecificationTemplate;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

/**
 * Specification templates (RQM_SPEC_TEMPLATES) and their export/import: a template exports as a folder holding
 * template.json ({template, artifacts: [{name, description, parent}]}), zipped by the action; an import reads such a
 * zip and creates the template (refused when one of that name exists).
 */
public class SpecificationTemplateProvider {

	/**
	 * Prefix of every SQL key this class looks up.
	 */
	private static final String SQL = "unnamed.specificationtemplateprovider.";

	/**
	 * Supplies the user id written as creator and modifier; may be null, and then null is written.
	 */
	public UserDetails userDetails;

	public SpecificationTemplateProvider(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public List<SpecificationTemplate> getSpecificationTemplates() {
		List<SpecificationTemplate> templates = new ArrayList<SpecificationTemplate>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			templates.add(toTemplate(row));
		}
		return templates;
	}

	public List<SpecificationTemplate> getTemplatesForTree() {
		return getSpecificationTemplates();
	}

	public SpecificationTemplate getSpecificationTemplate(String templateId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", ApplicationUtil.parseInt(templateId, 0));
		// A non-numeric id is parsed as 0; no row gives null.
		return row == null ? null : toTemplate(row);
	}

	/** Template id -> name. */
	public Map<Integer, String> getTemplateTypes() {
		// Insertion order is kept, so the map follows the order of the list query.
		Map<Integer, String> types = new LinkedHashMap<Integer, String>();
		for (SpecificationTemplate template : getSpecificationTemplates()) {
			types.put(template.getSpecificationTemplateId(), template.getSpecificationTemplateName());
		}
		return types;
	}

	/** Creates the template; the id and user object are its id. */
	public RequestStatus addSpecificationTemplate(SpecificationTemplate template) {
		// Own id 0 means any existing template with this name counts as a clash.
		RequestStatus invalid = check(template, 0);
		if (invalid != null) {
			return invalid;
		}
		// The name is stored trimmed, and the current user fills both user parameters of the
		// insert.
		int id = RepositorySql.insert(SQL + "insert", template.getSpecificationTemplateName().trim(), template.getSpecificationTemplateDescription(), user(),
				user());
		RequestStatus status = new RequestStatus(true, "Template " + template.getSpecificationTemplateName().trim() + " created");
		status.setId(String.valueOf(id));
		// The id is also stored as an Integer user object, which importSpecificationTemplate casts
		// back.
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateSpecificationTemplate(SpecificationTemplate template) {
		// Passing the template's own id keeps the row itself from counting as a duplicate, so
		// saving it under its current name succeeds.
		RequestStatus invalid = check(template, template.getSpecificationTemplateId());
		if (invalid != null) {
			return invalid;
		}
		return RepositorySql.update(SQL + "update", template.getSpecificationTemplateName().trim(), template.getSpecificationTemplateDescription(), user(),
				template.getSpecificationTemplateId()) == 0 ? new RequestStatus(false, "Template not found")
						: new RequestStatus(true, "Template " + template.getSpecificationTemplateName().trim() + " updated");
	}

	/** Deletes the template with its artifact types; refused while specifications use it. */
	public RequestStatus deleteSpecificationTemplate(int templateId) {
		// A usage count that is missing or not a number is read as 0, and deletion goes ahead.
		if (ApplicationUtil.parseInt(RepositorySql.value(SQL + "usage", templateId), 0) > 0) {
			return new RequestStatus(false, "Template is used by specifications");
		}
		// Artifact types are removed before the template row they belong to.
		RepositorySql.update(SQL + "deleteArtifacts", templateId);
		return RepositorySql.update(SQL + "delete", templateId) == 0 ? new RequestStatus(false, "Template not found")
				: new RequestStatus(true, "Template deleted");
	}

	/** The template as <temp>/<random>/<template name>/template.json; the action zips the folder and deletes its parent. */
	public File exportSpecificationTemplate(String templateId) {
		SpecificationTemplate template = getSpecificationTemplate(templateId);
		JSONArray artifacts = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("unnamed.artifactformservice.byTemplate", template.getSpecificationTemplateId())) {
			// The parent is exported by name, not id, because ids differ on the importing side; an
			// artifact with no parent row gets an empty parent.
			Map<String, String> parent = RepositorySql.row("unnamed.artifactformservice.byId", Integer.parseInt(row.get("PARENT_ARTIFACT_ID")));
			artifacts.put(new JSONObject().put("name", row.get("ARTIFACT_NAME")).put("description", emptyIfNull(row.get("ARTIFACT_DESCRIPTION")))
					.put("parent", parent == null ? "" : parent.get("ARTIFACT_NAME")));
		}
		JSONObject json = new JSONObject().put("template", new JSONObject().put("name", template.getSpecificationTemplateName())
				.put("description", emptyIfNull(template.getSpecificationTemplateDescription()))).put("artifacts", artifacts);
		return writeFolder(template.getSpecificationTemplateName(), "template.json", json);
	}

	/** Creates the template a template zip (exportSpecificationTemplate) holds, with its artifact types. */
	public RequestStatus importSpecificationTemplate(String zipPath) {
		try {
			// The entry may sit at the zip's root or inside the exported folder.
			JSONObject json = readZipEntry(zipPath, "template.json");
			if (json == null) {
				return new RequestStatus(false, "No template in the file");
			}
			SpecificationTemplate template = new SpecificationTemplate();
			template.setSpecificationTemplateName(json.getJSONObject("template").getString("name"));
			template.setSpecificationTemplateDescription(json.getJSONObject("template").optString("description"));
			// Name checks run here, so a name clash stops the import before any artifact is
			// created.
			RequestStatus status = addSpecificationTemplate(template);
			if (!status.isRequestSuccess()) {
				return status;
			}
			int templateId = (Integer) status.getUserObject();
			// Artifact name to its newly created id; also marks which entries are done.
			Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
			JSONArray artifacts = json.getJSONArray("artifacts");
			ArtifactFormService artifactService = new ArtifactFormService(userDetails);
			// Each pass creates every entry whose parent is empty or already created, and passes
			// stop once all are created or after as many passes as entries. Example: [B with
			// parent A, A with no parent] creates A in pass 0 and B, under A's new id, in pass 1.
			// Entries whose parent name never appears are not created, and a second entry with a
			// name already created is skipped.
			for (int pass = 0; pass < artifacts.length() && ids.size() < artifacts.length(); pass++) {
				for (int i = 0; i < artifacts.length(); i++) {
					JSONObject entry = artifacts.getJSONObject(i);
					String parent = entry.optString("parent");
					if (!ids.containsKey(entry.getString("name")) && (parent.isEmpty() || ids.containsKey(parent))) {
						ArtifactTemplate artifact = new ArtifactTemplate();
						artifact.setSpecificationTemplateId(templateId);
						// -1 marks an artifact type at the top of the template.
						artifact.setParentArtifactId(parent.isEmpty() ? -1 : ids.get(parent));
						artifact.setArtifactName(entry.getString("name"));
						artifact.setArtifactDescription(entry.optString("description"));
						ids.put(entry.getString("name"), (Integer) artifactService.createArtifact(artifact).getUserObject());
					}
				}
			}
			return new RequestStatus(true, "Template " + template.getSpecificationTemplateName() + " imported");
		} catch (Exception e) {
			return new RequestStatus(false, "Failed to import template: " + e.getMessage());
		}
	}

	/** Writes the JSON as <temp>/<random>/<name>/<file> and returns the <name> folder. */
	static File writeFolder(String name, String file, JSONObject json) {
		try {
			// Every call gets its own temporary parent folder; characters \ / : * ? " < > | in the
			// name become _, so "Sales/EU" becomes "Sales_EU".
			File folder = new File(Files.createTempDirectory("rqm").toFile(), name.replaceAll("[\\\\/:*?\"<>|]", "_"));
			folder.mkdirs();
			// Written indented by two spaces, as UTF-8.
			Files.write(new File(folder, file).toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
			return folder;
		} catch (java.io.IOException e) {
			// An IO failure is rethrown unchecked, so callers get no partial folder back as a
			// result.
			throw new IllegalStateException(e);
		}
	}

	/** The JSON of the zip's entry whose name ends with the file name; null when none. */
	static JSONObject readZipEntry(String zipPath, String file) throws java.io.IOException {
		// The first matching entry wins; "template.json" and "folder/template.json" match, but
		// "mytemplate.json" does not.
		try (ZipFile zip = new ZipFile(zipPath)) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				if (!entry.isDirectory() && (entry.getName().equals(file) || entry.getName().endsWith("/" + file))) {
					try (InputStream in = zip.getInputStream(entry)) {
						return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
				}
			}
		}
		return null;
	}

	private RequestStatus check(SpecificationTemplate template, int ownId) {
		if (template.getSpecificationTemplateName() == null || template.getSpecificationTemplateName().trim().isEmpty()) {
			return new RequestStatus(false, "Template name cannot be empty");
		}
		// The lookup excludes ownId, so a row found means another template already has the name.
		if (RepositorySql.row(SQL + "byName", template.getSpecificationTemplateName().trim(), ownId) != null) {
			return new RequestStatus(false, "Template " + template.getSpecificationTemplateName().trim() + " already exists");
		}
		return null;
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	private static SpecificationTemplate toTemplate(Map<String, String> row) {
		SpecificationTemplate template = new SpecificationTemplate();
		template.setSpecificationTemplateId(Integer.parseInt(row.get("TEMPLATE_ID")));
		template.setSpecificationTemplateName(row.get("TEMPLATE_NAME"));
		template.setSpecificationTemplateDescription(row.get("TEMPLATE_DESCRIPTION"));
		template.setCreatedBy(row.get("CREATED_BY"));
		template.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		template.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		template.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return template;
	}
}
