/*
 * A text criteria bound to a named custom field. It is parsed from a JSON object that supplies the
 * field name, an optional value and a comparison operator.
 */
package com.ads.businessglossary.helper.views.criteria.custom;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class CustomTextCriteria extends TextCriteria {

    private String name;

    public CustomTextCriteria () {

    }

    public CustomTextCriteria(String value, String operator, String name) {
        super(value, operator);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = super.toJsonObject();
        return jsonObject;
    }

    public static CustomTextCriteria createFromRaw(Object raw) {
        JsonObject jsonRaw = (JsonObject) raw;
        String fieldName = getCustomFieldName(jsonRaw);
        // A missing or JSON-null value falls back to an empty string; any other value is read as
        // its string form.
        String value = jsonRaw.has("value") && !jsonRaw.get("value").isJsonNull()
                ? jsonRaw.get("value").getAsString()
                : "";
        // The operator is required: a missing key makes get return null, so getAsString throws,
        // and a JSON-null operator throws too.
        String operator = jsonRaw.get("operator").getAsString();
        return new CustomTextCriteria(value, operator, fieldName);
    }
}
