/*
 * A value criteria bound to a named custom field. It is parsed from a JSON object that supplies
 * the field name and an optional value.
 */
package com.ads.businessglossary.helper.views.criteria.custom;

import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.google.gson.JsonObject;

public class CustomBooleanCriteria extends ValueCriteria {

    private String name;

    public CustomBooleanCriteria () {

    }

    public CustomBooleanCriteria(String value, String name) {
        super(value);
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

    /**
     * Raw must be a JsonObject, or the cast throws. A missing or JSON-null value becomes an empty
     * string, which the parent serialization then writes back out as a null value. Any other value
     * is read with getAsString.
     */
    public static CustomBooleanCriteria createFromRaw(Object raw) {
        JsonObject jsonRaw = (JsonObject) raw;
        String fieldName = getCustomFieldName(jsonRaw);
        String value = jsonRaw.has("value") && !jsonRaw.get("value").isJsonNull()
                ? jsonRaw.get("value").getAsString()
                : "";
        return new CustomBooleanCriteria(value, fieldName);
    }
}
