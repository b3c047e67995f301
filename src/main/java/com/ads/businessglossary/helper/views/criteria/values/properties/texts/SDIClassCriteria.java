/*
 * Text property criterion whose createFromRaw reads "value" and "operator" from a raw JSON object.
 * Both are held by PropertyCriteria, and the JSON output is PropertyCriteria's unchanged.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class SDIClassCriteria extends TextCriteria {

    public SDIClassCriteria() {
    }

    public SDIClassCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static SDIClassCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // A JSON-null or absent "value" turns into "", but "operator" is read without any check.
        // It must exist as a non-null primitive, or getAsString throws, or get returns null and
        // the call fails.
        SDIClassCriteria openTextFilter = new SDIClassCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
