package unnamed;

import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;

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
			ADSObjectToObjectScope s = new ADSObjectToObjectScope();
			s.setScopeObjectId(scope.get("SCOPE_OBJECT_ID"));
			s.setScopeObjectTypeId(scope.get("SCOPE_OBJECT_TYPE_ID"));
			form.getObjToObjScopes().add(s);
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
		for (ADSObjectToObjectScope s : form.getObjToObjScopes()) {
			ColumnIndexResolver.insert("sm.form.insertScope", form.getFormId(), s.getScopeObjectId(), s.getScopeObjectTypeId());
		}
	}

	/** Removes the scope (of each scope object id) from every form scoped to it. */
	public static void removeFormScope(ADSObjectToObjectScope scope) {
		ColumnIndexResolver.update("sm.form.removeScope", scope.getScopeObjectId(), scope.getScopeObjectTypeId());
		for (Object id : scope.getScopeObjectIds()) {
			ColumnIndexResolver.update("sm.form.removeScope", String.valueOf(id), scope.getScopeObjectTypeId());
		}
	}
}
