/*
 * List criterion built from a raw JSON object by createFromRaw, holding only a string value. It
 * serializes through ListCriteria with no operator key.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.lists;

import com.ads.businessglossary.helper.views.criteria.values.properties.ListCriteria;
import com.google.gson.JsonObject;

public class CatalogCriteria extends ListCriteria {

    public CatalogCriteria() {
    }

    public CatalogCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static CatalogCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // raw must be a Gson JsonObject. A missing or JSON-null "value" becomes "", and a
        // primitive becomes its string form, so {"value": 7} gives "7".
        CatalogCriteria openTextFilter = new CatalogCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "");
        return openTextFilter;
    }

}
