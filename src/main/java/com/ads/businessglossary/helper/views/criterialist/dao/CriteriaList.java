package com.ads.businessglossary.helper.views.criterialist.dao;

import java.util.ArrayList;

/**
 * List of criteria options offered for a column.
 */
public final class CriteriaList extends ArrayList<String> {

  /**
   * Creates the criteria list with its default entry.
   */
  public CriteriaList() {

    // Every new list starts with this one entry, so the constructor never yields an empty list.
    add("Color Picker");
  }
}
