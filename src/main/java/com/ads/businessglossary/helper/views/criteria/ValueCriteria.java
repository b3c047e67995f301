/*
 * Base for criteria that carry one optional string value and add it to the JSON that the parent
 * class builds.
 */
package com.ads.businessglossary.helper.views.criteria;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.google.gson.JsonObject;

public abstract class ValueCriteria extends ViewBaseCriteria {

    private String value = null;

    public ValueCriteria() {

    }

    public ValueCriteria(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = super.toJsonObject();
        // A null value and an empty value both serialize as a JSON null under the value key, so
        // the output cannot tell them apart.
        if (getValue() != null && !getValue().isEmpty())
            jsonObject.addProperty("value", getValue());
        else
            jsonObject.add("value", null);
        return jsonObject;
    }
}
