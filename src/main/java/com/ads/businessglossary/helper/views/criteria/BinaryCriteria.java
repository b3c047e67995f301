package com.ads.businessglossary.helper.views.criteria;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.google.gson.JsonObject;

import java.beans.Transient;
import java.util.List;

/**
 * Helper class for holding the common logic for every criteria that has two children
 *
 */
public abstract class BinaryCriteria extends ViewBaseCriteria {

    public BinaryCriteria(List<ViewBaseCriteria> children) {
        super(children);
    }

    /**
     * The first child of this criteria
     */
    @Transient
    public ViewBaseCriteria getLeftChild() {
        // Throws IndexOutOfBoundsException when there are no children, because the constructor
        // does not check the list size.
        return getChildren().get(0);
    }

    /**
     * The second child of this criteria
     */
    @Transient
    public ViewBaseCriteria getRightChild() {
        // Needs at least two children. Any children after the second are never reached through
        // these getters.
        return getChildren().get(1);
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = super.toJsonObject();
        return jsonObject;
    }
}
