/*
 * Maps the label of a custom field type to the name of the criteria class used to filter that
 * field; several field types share one criteria name, so the mapping is many-to-one.
 */
package com.ads.businessglossary.helper.views.criteria;

import java.util.HashMap;

/**
 * Helper HashMap for mapping a Custom Field Type to a Custom Criteria
 *
 */
public final class FieldTypeCriteriaMap extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    /**
     * Looking up a field type that is not put here returns null from get, so callers must handle
     * unknown types.
     */
    public FieldTypeCriteriaMap() {
        put("Rich Editor", "CustomRichTextCriteria");

        put("Label", "CustomTextCriteria");
        put("Text Box", "CustomTextCriteria");
        put("Color Picker", "CustomTextCriteria");

        put("Combo Box", "CustomListCriteria");
        put("List", "CustomListCriteria");
        put("Radio", "CustomListCriteria");

        put("Check Box", "CustomBooleanCriteria");
        put("Boolean", "CustomBooleanCriteria");

        put("Number", "CustomNumberCriteria");

        put("Date Picker", "CustomDateCriteria");
    }
}
