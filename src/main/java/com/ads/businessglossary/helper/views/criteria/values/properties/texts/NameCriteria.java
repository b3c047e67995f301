/*
 * Text property criterion created from a raw JSON object by createFromRaw. It passes "value" and
 * "operator" to PropertyCriteria and serializes exactly as that class does.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class NameCriteria extends TextCriteria {

    public NameCriteria() {
    }

    public NameCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static NameCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // The operator is required while the value is optional. {"value": "abc", "operator":
        // "like"} keeps both strings, whereas dropping "operator" makes get return null and the
        // call fail.
        NameCriteria openTextFilter = new NameCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
