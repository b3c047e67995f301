/*
 * Text property criterion built by createFromRaw from a raw JSON object holding "value" and
 * "operator". Both go to PropertyCriteria, whose JSON it returns unchanged.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class DefinitionCriteria extends TextCriteria {

    public DefinitionCriteria() {
    }

    public DefinitionCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static DefinitionCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // "value" defaults to "" when missing or JSON null, but "operator" has no fallback: it
        // must be present and non-null, or the Gson call throws. For example, {"operator": "eq"}
        // gives value "" and operator "eq".
        DefinitionCriteria openTextFilter = new DefinitionCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
