package com.ads.businessglossary.helper.views.criteria.values.properties;

import com.ads.businessglossary.helper.views.criteria.values.PropertyCriteria;
import com.google.gson.JsonObject;

/**
 * Abstract number-kind property criterion that forwards value and operator unchanged to
 * PropertyCriteria and returns its JSON without extra keys, so "operator" is always included.
 */
public abstract class NumberCriteria extends PropertyCriteria {

    public NumberCriteria() {
    }

    public NumberCriteria(String value, String operator) {
        super(value, operator);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();

        return result;
    }

}
