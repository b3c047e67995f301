/*
 * Value criterion with no operator whose JSON is exactly what ValueCriteria produces, since
 * toJsonObject adds no keys.
 */
package com.ads.businessglossary.helper.views.criteria.values;

import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.google.gson.JsonObject;

public class ObjectTypeCriteria extends ValueCriteria {

    public ObjectTypeCriteria() {

    }
    public ObjectTypeCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    /**
     * Reads nothing from raw and always returns an instance from the no-argument constructor, so
     * no value is passed to ValueCriteria.
     */
    public static ObjectTypeCriteria createFromRaw(Object raw) {
        ObjectTypeCriteria ObjectTypeCriteria = new ObjectTypeCriteria();
        return ObjectTypeCriteria;
    }

}
