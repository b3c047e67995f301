/*
 * Text property criterion built from a raw JSON object by createFromRaw, storing its value and
 * operator in PropertyCriteria. toJsonObject returns the inherited JSON, "operator" included.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class SDIDescriptionCriteria extends TextCriteria {

    public SDIDescriptionCriteria() {
    }

    public SDIDescriptionCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static SDIDescriptionCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // raw is cast to JsonObject, so other types throw. "value" is optional and defaults to "",
        // while "operator" is mandatory: {"value": null, "operator": "ne"} gives value "" and
        // operator "ne".
        SDIDescriptionCriteria openTextFilter = new SDIDescriptionCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
