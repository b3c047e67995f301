/*
 * Abstract base for value criteria that also hold a comparison operator. The constructor stores
 * the operator, and toJsonObject adds it to ValueCriteria's JSON.
 */
package com.ads.businessglossary.helper.views.criteria.values;

import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.google.gson.JsonObject;

public abstract class PropertyCriteria extends ValueCriteria {
    private String operator;

    public PropertyCriteria() {

    }
    public PropertyCriteria(String value, String operator) {
        super(value);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }


    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        // After the no-argument constructor, operator is still null, and Gson then writes
        // "operator" as a JSON null rather than leaving the key out.
        result.addProperty("operator", getOperator());

        return result;
    }
}
