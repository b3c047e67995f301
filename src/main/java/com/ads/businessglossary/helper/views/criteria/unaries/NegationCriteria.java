/*
 * Wraps a single criterion as a negation: createFromRaw pulls it from a raw list and hands
 * UnaryCriteria a one-element list, while toJsonObject returns the parent's JSON unchanged.
 */
package com.ads.businessglossary.helper.views.criteria.unaries;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.ads.businessglossary.helper.views.criteria.UnaryCriteria;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NegationCriteria extends UnaryCriteria {
    public NegationCriteria(List<ViewBaseCriteria> criterias) {
        super(criterias);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject result = super.toJsonObject();
        return result;
    }

    public static NegationCriteria createFromRaw(Object raw) {
        // raw must be a List whose first element is a ViewBaseCriteria, or the casts and get(0)
        // throw. Only that first entry is kept, so a two-element list yields a negation of its
        // first criterion alone.
        List<?> rawList = (List<?>) raw;
        ArrayList<ViewBaseCriteria> criteriaList = new ArrayList<>(Arrays.asList((ViewBaseCriteria) rawList.get(0)));

        NegationCriteria negationCriteria = new NegationCriteria(criteriaList);
        return negationCriteria;
    }
}
