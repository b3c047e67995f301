package unnamed;

import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Custom forms (ADS_FORMS): the properties a form shows for tables or columns and each field's
 * settings (label, mandatory, regularExpression, fieldLength, defaultValue, level). A form scoped
 * to an environment (ADS_FORM_SCOPES) replaces the base form of the same name there.
 */
public class AdsFormFacade {

	private static final Logger logger = Logger.getLogger(AdsFormFacade.class);

	/** The user the form lookups run for. */
	public UserDetails userDetails;

	/** The form of that name scoped to the scope's object, or else the base form of that name (empty when there is none). */
	public ADSForm getForm(ADSObjectToObjectScope scope, String formName) {
		ADSForm form = AdsFormOperations.lookup(scope == null ? null : scope.getScopeObjectId(),
				scope == null ? null : scope.getScopeObjectTypeId(), formName);
		if (form == null) {
			form = new ADSForm();
			form.setFormName(formName);
		}
		if (scope != null) {
			form.setObjToObjScope(scope);
		}
		return form;
	}

	public ADSForm loadForm(ADSObjectToObjectScope scope, String formName) {
		return getForm(scope, formName);
	}

	/** The fields' settings by property name; without schemas ("TABLE" level and noSchema) the schemaName field is left out. */
	public Map<String, Map<String, Object>> getFieldMap(Map<String, Map<String, Object>> fields, String level, boolean noSchema) {
		Map<String, Map<String, Object>> map = getFieldMap(fields, level);
		if (noSchema) {
			map.remove("schemaName");
		}
		return map;
	}

	public Map<String, Map<String, Object>> getFieldMap(Map<String, Map<String, Object>> fields, String level) {
		Map<String, Map<String, Object>> map = new LinkedHashMap<>();
		if (fields != null) {
			for (Map.Entry<String, Map<String, Object>> e : fields.entrySet()) {
				Object fieldLevel = e.getValue().get("level");
				if (fieldLevel == null || level == null || level.equalsIgnoreCase(fieldLevel.toString())) {
					map.put(e.getKey(), e.getValue());
				}
			}
		}
		return map;
	}

	/** The fields' settings as text. */
	public static Map<String, Map<String, String>> toCustomFieldsMap(Map<String, Map<String, Object>> fields) {
		Map<String, Map<String, String>> map = new LinkedHashMap<>();
		if (fields != null) {
			for (Map.Entry<String, Map<String, Object>> e : fields.entrySet()) {
				Map<String, String> settings = new LinkedHashMap<>();
				e.getValue().forEach((k, v) -> settings.put(k, v == null ? "" : v.toString()));
				map.put(e.getKey(), settings);
			}
		}
		return map;
	}

	private static void applyDefaults(Object bean, Map<String, Map<String, String>> fields) {
		for (Map.Entry<String, Map<String, String>> e : fields.entrySet()) {
			String value = e.getValue().get("defaultValue");
			if (value == null || value.isEmpty()) {
				continue;
			}
			try {
				Object current = PropertyUtils.getProperty(bean, e.getKey());
				if (current == null || current.toString().isEmpty()) {
					PropertyUtils.setProperty(bean, e.getKey(), value);
				}
			} catch (Exception ex) {
				logger.debug("No property " + e.getKey() + " for a default value", ex);
			}
		}
	}

	/** Puts the form's default values into the table's empty properties. */
	public static void applyTableFieldDefaults(Object table, Map<String, Map<String, String>> fields) {
		applyDefaults(table, fields);
	}

	public static void applyColumnFieldDefaults(Object column, Map<String, Map<String, String>> fields) {
		applyDefaults(column, fields);
	}

	/** Adds to the visible user defined fields (by number) those the form names as prefix + number. */
	public static void mergeUserDefinedFields(Map<String, List<String>> visible, Map<String, Map<String, String>> fields, String prefix) {
		for (String key : fields.keySet()) {
			if (key.startsWith(prefix)) {
				String number = key.substring(prefix.length());
				visible.computeIfAbsent(number, k -> new ArrayList<>()).add(fields.get(key).getOrDefault("label", key));
			}
		}
	}

	// ---- the custom forms screen (ADSFormsAction)

	/** The form operations of the forms screen (this facade). */
	public final AdsFormFacade formService = this;

	/** Every form (without fields). */
	public List<ADSForm> getAllForms() {
		return AdsFormOperations.allForms();
	}

	/** The form of that id with its fields and scopes; its base form's fields when it has none of its own. */
	public ADSForm loadForm(ADSForm form) {
		ADSForm loaded = AdsFormOperations.byId(form.getFormId());
		if (loaded == null) {
			return form;
		}
		int baseFormId = form.getBaseFormId() > 0 ? form.getBaseFormId() : loaded.getBaseFormId();
		if (loaded.getFormFields().isEmpty() && baseFormId > 0) {
			ADSForm base = AdsFormOperations.byId(baseFormId);
			if (base != null) {
				loaded.setFormFields(base.getFormFields());
			}
		}
		return loaded;
	}

	public ADSForm getFormDetails(ADSForm form) {
		return loadForm(form);
	}

	/** Stores the form's fields. */
	public RequestStatus saveFormFields(ADSForm form) {
		return AdsFormOperations.updateFields(form);
	}

	/**
	 * Scopes the form to the scope objects (environments) of its scopes, taking them from any other
	 * form, and removes those listed as deleted.
	 */
	public RequestStatus assignScopes(ADSForm form) {
		return AdsFormOperations.assignScopes(form);
	}
}
