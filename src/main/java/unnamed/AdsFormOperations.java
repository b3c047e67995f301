package unnamed;

import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import lombok.SneakyThrows;

/** Storage of custom forms (ADS_FORMS, fields as JSON) and of the objects they are scoped to (ADS_FORM_SCOPES). */
public class AdsFormOperations {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@SneakyThrows
	private static ADSForm toForm(Map<String, String> row) {
		ADSForm form = new ADSForm(ColumnIndexResolver.toInt(row.get("FORM_ID")));
		form.setFormName(row.get("FORM_NAME"));
		form.setBaseFormId(ColumnIndexResolver.toInt(row.get("BASE_FORM_ID")));
		String fields = row.get("FORM_FIELDS");
		if (fields != null && !fields.isEmpty()) {
			form.setFormFields(MAPPER.readValue(fields, new TypeReference<java.util.LinkedHashMap<String, Map<String, Object>>>() {
			}));
		}
		return form;
	}

	/** The form scoped to an object (any name), or null. */
	public static ADSForm findForm(String formObjectTypeId, String scopeObjectId, String scopeObjectTypeId) {
		return lookup(scopeObjectId, scopeObjectTypeId, null);
	}

	/** The form of that name scoped to an object; else (with a name) the base form of that name; null if none. */
	static ADSForm lookup(String scopeObjectId, String scopeObjectTypeId, String formName) {
		Map<String, String> row = RepositorySql.row("sm.form.scoped", scopeObjectId == null ? "" : scopeObjectId,
				scopeObjectTypeId == null ? "" : scopeObjectTypeId, formName, formName);
		if (row == null && formName != null) {
			row = RepositorySql.row("sm.form.base", formName);
		}
		if (row == null) {
			return null;
		}
		ADSForm form = toForm(row);
		for (Map<String, String> scope : ColumnIndexResolver.rows("sm.form.scopes", form.getFormId())) {
			ADSObjectToObjectScope objectScope = new ADSObjectToObjectScope();
			objectScope.setScopeObjectId(scope.get("SCOPE_OBJECT_ID"));
			objectScope.setScopeObjectTypeId(scope.get("SCOPE_OBJECT_TYPE_ID"));
			form.getObjToObjScopes().add(objectScope);
		}
		return form;
	}

	/** Saves the form's fields and scopes (a form without id is inserted). */
	@SneakyThrows
	public void saveForm(ADSForm form) {
		String fields = MAPPER.writeValueAsString(form.getFormFields());
		if (form.getFormId() == 0) {
			form.setFormId(ColumnIndexResolver.insert("sm.form.insert", form.getFormName(), form.getBaseFormId(), fields));
		} else {
			ColumnIndexResolver.update("sm.form.update", form.getFormName(), fields, form.getFormId());
		}
		ColumnIndexResolver.update("sm.form.deleteScopes", form.getFormId());
		for (ADSObjectToObjectScope scope : form.getObjToObjScopes()) {
			ColumnIndexResolver.insert("sm.form.insertScope", form.getFormId(), scope.getScopeObjectId(), scope.getScopeObjectTypeId());
		}
	}

	/** Removes the scope (of each scope object id) from every form scoped to it. */
	public static void removeFormScope(ADSObjectToObjectScope scope) {
		ColumnIndexResolver.update("sm.form.removeScope", scope.getScopeObjectId(), scope.getScopeObjectTypeId());
		for (Object id : scope.getScopeObjectIds()) {
			ColumnIndexResolver.update("sm.form.removeScope", String.valueOf(id), scope.getScopeObjectTypeId());
		}
	}

	// ---- the custom forms screen (ADSFormsAction, AdsFormFacade); keys adsform.* in codesets.properties

	public static List<ADSForm> allForms() {
		List<ADSForm> forms = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("adsform.all")) {
			ADSForm form = new ADSForm(ColumnIndexResolver.toInt(row.get("FORM_ID")));
			form.setFormName(row.get("FORM_NAME"));
			form.setFormDescription(row.get("FORM_DESCRIPTION") == null ? "" : row.get("FORM_DESCRIPTION"));
			form.setBaseFormId(ColumnIndexResolver.toInt(row.get("BASE_FORM_ID")));
			forms.add(form);
		}
		return forms;
	}

	/** The form of that id with its fields and scopes, or null. */
	static ADSForm byId(int formId) {
		Map<String, String> row = RepositorySql.row("adsform.byId", formId);
		if (row == null) {
			return null;
		}
		ADSForm form = toForm(row);
		form.setFormDescription(row.get("FORM_DESCRIPTION") == null ? "" : row.get("FORM_DESCRIPTION"));
		for (Map<String, String> scope : ColumnIndexResolver.rows("sm.form.scopes", formId)) {
			ADSObjectToObjectScope objectScope = new ADSObjectToObjectScope();
			objectScope.setScopeObjectId(scope.get("SCOPE_OBJECT_ID"));
			objectScope.setScopeObjectTypeId(scope.get("SCOPE_OBJECT_TYPE_ID"));
			form.getObjToObjScopes().add(objectScope);
		}
		return form;
	}

	/** Succeeds when a form has the name (ignoring case). */
	public static RequestStatus formExists(String formName) {
		return new RequestStatus(RepositorySql.value("adsform.idByName", formName) != null);
	}

	/** Creates the form (name, description, base form, fields); the status carries its id. */
	@SneakyThrows
	public static RequestStatus createForm(ADSForm form) {
		int id = RepositorySql.insert("adsform.insert", form.getFormName(), form.getFormDescription(), form.getBaseFormId(),
				MAPPER.writeValueAsString(form.getFormFields()));
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Form created" : "Create failed");
		status.setId(String.valueOf(id));
		return status;
	}

	/** Renames the form and sets its description. */
	public static RequestStatus updateForm(ADSForm form) {
		return new RequestStatus(RepositorySql.update("adsform.update", form.getFormName(), form.getFormDescription(), form.getFormId()) == 1);
	}

	@SneakyThrows
	static RequestStatus updateFields(ADSForm form) {
		return new RequestStatus(RepositorySql.update("adsform.updateFields", MAPPER.writeValueAsString(form.getFormFields()), form.getFormId()) == 1);
	}

	/** Deletes the form with its scopes and key values. */
	public static RequestStatus deleteForm(ADSForm form) {
		ColumnIndexResolver.update("sm.form.deleteScopes", form.getFormId());
		RepositorySql.update("mb.kv.deleteOfObject", Integer.valueOf(AMMObjectTypes.ADS_FORM_ID), form.getFormId());
		return new RequestStatus(RepositorySql.update("adsform.delete", form.getFormId()) == 1);
	}

	/** Saves the key values (of the form object they name) for the user. */
	public static RequestStatus saveKeyValues(List<KeyValue> keyValues, UserDetails user) {
		if (keyValues.isEmpty()) {
			return new RequestStatus(true);
		}
		KeyValue target = new KeyValue();
		target.setObjectTypeId(keyValues.get(0).getObjectTypeId());
		target.setObjectId(keyValues.get(0).getObjectId());
		target.setParentObjectTypeId("-1");
		return new unnamed.KeyValueSaver(user).saveKeyValues(target, keyValues);
	}

	/** A scope is valid when it is absent or names the type of its scope objects. */
	public static RequestStatus validateScope(ADSObjectToObjectScope scope) {
		return new RequestStatus(scope == null || scope.getScopeObjectTypeId() != null && !scope.getScopeObjectTypeId().isEmpty());
	}

	private static List<String> scopeIds(ADSObjectToObjectScope scope) {
		List<String> ids = new ArrayList<>();
		if (scope.getScopeObjectId() != null && !scope.getScopeObjectId().isEmpty()) {
			ids.add(scope.getScopeObjectId());
		}
		for (Object id : scope.getScopeObjectIds()) {
			ids.add(String.valueOf(id));
		}
		return ids;
	}

	static RequestStatus assignScopes(ADSForm form) {
		for (ADSObjectToObjectScope scope : form.getObjToObjScopes()) {
			for (String id : scopeIds(scope)) {
				ColumnIndexResolver.update("sm.form.removeScope", id, scope.getScopeObjectTypeId());
				ColumnIndexResolver.insert("sm.form.insertScope", form.getFormId(), id, scope.getScopeObjectTypeId());
			}
			for (Object id : scope.getDeletedObjectIds()) {
				RepositorySql.update("adsform.removeScopeOfForm", form.getFormId(), String.valueOf(id), scope.getScopeObjectTypeId());
			}
		}
		return new RequestStatus(true);
	}

	/** The ids of the objects (environments) the form is scoped to. */
	public static List<String> getAssociatedMetadataIds(ADSForm form) {
		return ColumnIndexResolver.strings("adsform.scopeIds", form.getFormId());
	}

	/** The names of the environments among the form's scopes that other forms are scoped to. */
	public static List<String> findAssociatedEnvironments(ADSForm form) {
		List<String> names = new ArrayList<>();
		for (ADSObjectToObjectScope scope : form.getObjToObjScopes()) {
			for (String id : scopeIds(scope)) {
				String name = RepositorySql.value("adsform.otherFormEnvironment", id, form.getFormId());
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/** The scope's environments with the form each is scoped to, as grid XML. */
	public static String getEnvAssociatedObjectsXml(ADSObjectToObjectScope scope) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		for (String id : scopeIds(scope)) {
			Map<String, String> row = RepositorySql.row("adsform.environmentForm", id);
			if (row != null) {
				xml.append("<row id=\"").append(org.apache.commons.text.StringEscapeUtils.escapeXml10(id)).append("\"><cell>")
						.append(org.apache.commons.text.StringEscapeUtils.escapeXml10(row.get("ENVIRONMENT_NAME"))).append("</cell><cell>")
						.append(org.apache.commons.text.StringEscapeUtils.escapeXml10(row.get("FORM_NAME") == null ? "" : row.get("FORM_NAME")))
						.append("</cell></row>");
			}
		}
		return xml.append("</rows>").toString();
	}
}
