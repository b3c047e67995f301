/*
 * Text property criterion whose value and operator come from a raw JSON object in createFromRaw
 * and are stored by PropertyCriteria. Serialization adds nothing to the parent's JSON.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.texts;

import com.ads.businessglossary.helper.views.criteria.values.properties.TextCriteria;
import com.google.gson.JsonObject;

public class DescriptionCriteria extends TextCriteria {

    public DescriptionCriteria() {
    }

    public DescriptionCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static DescriptionCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // raw must be a JsonObject that has a non-null "operator"; get returns null for an absent
        // key, so that case throws. A null or absent "value" simply becomes "".
        DescriptionCriteria openTextFilter = new DescriptionCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "", rawValue.get("operator").getAsString());
        return openTextFilter;
    }

}
