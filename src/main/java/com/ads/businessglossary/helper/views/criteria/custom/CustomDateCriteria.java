/*
 * A date criteria bound to a named custom field. It is parsed from a JSON object that supplies the
 * field name, an optional value and a comparison operator.
 */
package com.ads.businessglossary.helper.views.criteria.custom;

import com.ads.businessglossary.helper.views.criteria.values.properties.DateCriteria;
import com.google.gson.JsonObject;

public class CustomDateCriteria extends DateCriteria {

    private String name;

    public CustomDateCriteria () {

    }

    public CustomDateCriteria(String value, String operator, String name) {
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

    public static CustomDateCriteria createFromRaw(Object raw) {
        JsonObject jsonRaw = (JsonObject) raw;
        String fieldName = getCustomFieldName(jsonRaw);
        // A missing or JSON-null value falls back to an empty string instead of null.
        String value = jsonRaw.has("value") && !jsonRaw.get("value").isJsonNull()
                ? jsonRaw.get("value").getAsString()
                : "";
        // The operator, unlike the value, is required: a missing key makes get return null, so
        // getAsString throws, and a JSON-null operator also throws.
        String operator = jsonRaw.get("operator").getAsString();
        return new CustomDateCriteria(value, operator, fieldName);
    }
}
