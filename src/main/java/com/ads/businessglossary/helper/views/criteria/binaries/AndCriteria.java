/*
 * Combines two child criteria with a logical AND and can be built from a raw list whose first two
 * elements are already criteria objects.
 */
package com.ads.businessglossary.helper.views.criteria.binaries;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.ads.businessglossary.helper.views.criteria.BinaryCriteria;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndCriteria extends BinaryCriteria {

    public AndCriteria(List<ViewBaseCriteria> children) {
        super(children);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = super.toJsonObject();
        return jsonObject;
    }

    /**
     * Raw must be a List holding ViewBaseCriteria at indexes 0 and 1, and any later elements are
     * ignored. A shorter list or wrong element types throw. The two children are copied into a new
     * list rather than reusing the raw one.
     */
    public static AndCriteria createFromRaw(Object raw) {
        List<?> and = (List<?>) raw;
        ViewBaseCriteria leftChild = (ViewBaseCriteria) and.get(0);
        ViewBaseCriteria rightChild = (ViewBaseCriteria) and.get(1);
        List<ViewBaseCriteria> children = new ArrayList<>(Arrays.asList(leftChild, rightChild));
        AndCriteria andCriteria = new AndCriteria(children);
        return andCriteria;
    }

}
