/*
 * List criterion whose single string value comes from createFromRaw reading a raw JSON object. It
 * has no operator, and toJsonObject leaves ListCriteria's JSON unchanged.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.lists;

import com.ads.businessglossary.helper.views.criteria.values.properties.ListCriteria;
import com.google.gson.JsonObject;

public class CatalogHierarchyCriteria extends ListCriteria {

    public CatalogHierarchyCriteria() {
    }

    public CatalogHierarchyCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static CatalogHierarchyCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;

        // Casting fails unless raw is a JsonObject. An absent key such as {} and {"value": null}
        // both yield "", so an empty value cannot be told apart from a missing one.
        CatalogHierarchyCriteria openTextFilter = new CatalogHierarchyCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "");
        return openTextFilter;
    }

}
