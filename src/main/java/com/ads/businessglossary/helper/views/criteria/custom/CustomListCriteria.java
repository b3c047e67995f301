/*
 * A list value criteria bound to a named custom field. It is parsed from a JSON object that gives
 * the field name and an optional selected value.
 */
package com.ads.businessglossary.helper.views.criteria.custom;

import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.google.gson.JsonObject;

public class CustomListCriteria extends ValueCriteria  {

    private String name;

    public CustomListCriteria () {

    }

    public CustomListCriteria(String value, String name) {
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
     * string, which the parent serialization writes as a null value. No operator is read for list
     * criteria.
     */
    public static CustomListCriteria createFromRaw(Object raw) {
        JsonObject jsonRaw = (JsonObject) raw;
        String fieldName = getCustomFieldName(jsonRaw);
        String value = jsonRaw.has("value") && !jsonRaw.get("value").isJsonNull()
                ? jsonRaw.get("value").getAsString()
                : "";
        return new CustomListCriteria(value, fieldName);
    }
}
