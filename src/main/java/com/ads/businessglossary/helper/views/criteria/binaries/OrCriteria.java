/*
 * Combines two child criteria with a logical OR and can be built from a raw list whose first two
 * elements are already criteria objects.
 */
package com.ads.businessglossary.helper.views.criteria.binaries;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.ads.businessglossary.helper.views.criteria.BinaryCriteria;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrCriteria extends BinaryCriteria {
    public OrCriteria(List<ViewBaseCriteria> children) {
        super(children);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = super.toJsonObject();
        return jsonObject;
    }

    /**
     * Raw must be a List holding ViewBaseCriteria at indexes 0 and 1, and any later elements are
     * ignored. A shorter list or wrong element types throw. The two children go into a new list
     * rather than the raw one.
     */
    public static OrCriteria createFromRaw(Object raw) {
        List<?> or = (List<?>) raw;
        ViewBaseCriteria leftChild = (ViewBaseCriteria) or.get(0);
        ViewBaseCriteria rightChild = (ViewBaseCriteria) or.get(1);
        List<ViewBaseCriteria> children = new ArrayList<>(Arrays.asList(leftChild, rightChild));
        OrCriteria orCriteria = new OrCriteria(children);
        return orCriteria;
    }
}
