/*
 * Abstract base for list-kind criteria. It extends ValueCriteria directly rather than
 * PropertyCriteria, so it holds no operator and its JSON never has an "operator" key.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties;

import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.google.gson.JsonObject;

public abstract class ListCriteria extends ValueCriteria {

    public ListCriteria() {
    }

    public ListCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();

        return result;
    }

}
