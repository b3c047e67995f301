/*
 * List criterion created from a raw JSON object by createFromRaw, keeping just a string value. It
 * carries no operator, and its JSON is ListCriteria's.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.lists;

import com.ads.businessglossary.helper.views.criteria.values.properties.ListCriteria;
import com.google.gson.JsonObject;

public class StewardCriteria extends ListCriteria {

    public StewardCriteria() {
    }

    public StewardCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static StewardCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // "value" falls back to "" when absent or JSON null. Otherwise Gson's getAsString is used,
        // so {"value": "x"} gives "x" and a nested object or array would throw.
        StewardCriteria openTextFilter = new StewardCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "");
        return openTextFilter;
    }

}
