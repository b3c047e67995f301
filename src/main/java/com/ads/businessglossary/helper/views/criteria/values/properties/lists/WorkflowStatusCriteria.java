/*
 * List criterion that createFromRaw builds from a raw JSON object by reading only "value".
 * Serialization is inherited from ListCriteria with no operator added.
 */
package com.ads.businessglossary.helper.views.criteria.values.properties.lists;

import com.ads.businessglossary.helper.views.criteria.values.properties.ListCriteria;
import com.google.gson.JsonObject;

public class WorkflowStatusCriteria extends ListCriteria {

    public WorkflowStatusCriteria() {
    }

    public WorkflowStatusCriteria(String value) {
        super(value);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static WorkflowStatusCriteria createFromRaw(Object raw) {
        JsonObject rawValue = (JsonObject) raw;
        
        // raw must be a JsonObject. A missing or null "value" becomes "", while {"value": true}
        // becomes "true" through getAsString. Any other keys in raw are ignored.
        WorkflowStatusCriteria openTextFilter = new WorkflowStatusCriteria(rawValue.has("value") && !rawValue.get("value").isJsonNull() ? rawValue.get("value").getAsString() : "");
        return openTextFilter;
    }

}
