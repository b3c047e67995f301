/*
 * Text property criterion whose value and operator are read from a raw JSON object by
 * createFromRaw and kept by PropertyCriteria. Its JSON is PropertyCriteria's with nothing added.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class SDIFlagCriteria extends TextCriteria {

    public SDIFlagCriteria() {
    }

    public SDIFlagCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static SDIFlagCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // Only "value" has a fallback to "". "operator" must be present and non-null, since get
        // returns null for a missing key and getAsString fails on JSON null. A numeric operator
        // such as 1 becomes "1".
        SDIFlagCriteria openTextFilter = new SDIFlagCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
