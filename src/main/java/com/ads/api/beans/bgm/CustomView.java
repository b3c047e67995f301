package com.ads.api.beans.bgm;

import com.ads.api.beans.common.MastersBag;

public class CustomView {

  private int id;
  private int objectTypeId;
  private String name;
  private String description;
  /**
   * These defaults apply to both constructors. criteria starts as the empty JSON object text "{}".
   */
  private String icon = "images/new_icons/viewfilter.png";
  private String color = "#5c5d61";
  private String criteria = "{}";
  /**
   * This runs on every construction. MastersBag must return an id for CV_USER_VIEW that parses as
   * an int. Otherwise Integer.parseInt throws NumberFormatException and no CustomView can be
   * built.
   */
  private int viewTypeId = Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "CV_USER_VIEW"));
  private String owner = "";
  private boolean global = false;
  private boolean editable = true;
  private boolean deletable = true;
  private boolean canCreateGlobal = false;

  public CustomView() {
  }

  /**
   * Sets only id, objectTypeId and name. description stays null, and every other field keeps its
   * default.
   */
  public CustomView(int id, int objectTypeId, String name) {
    this.id = id;
    this.objectTypeId = objectTypeId;
    this.name = name;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getObjectTypeId() {
    return this.objectTypeId;
  }

  public void setObjectTypeId(int objectTypeId) {
    this.objectTypeId = objectTypeId;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIcon() {
    return this.icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getColor() {
    return this.color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getCriteria() {
    return this.criteria;
  }

  public void setCriteria(String criteria) {
    this.criteria = criteria;
  }

  public int getViewTypeId() {
    return this.viewTypeId;
  }

  public void setViewTypeId(int viewTypeId) {
    this.viewTypeId = viewTypeId;
  }

  public String getOwner() {
    return this.owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  /**
   * Boolean wrappers over primitive fields. Passing null to one of these setters throws
   * NullPointerException on unboxing.
   */
  public Boolean getGlobal() {
    return this.global;
  }

  public void setGlobal(Boolean isGlobal) {
    this.global = isGlobal;
  }

  public Boolean getEditable() {
    return this.editable;
  }

  public void setEditable(Boolean isEditable) {
    this.editable = isEditable;
  }

  public Boolean getDeletable() {
    return this.deletable;
  }

  public void setDeletable(Boolean isDeletable) {
    this.deletable = isDeletable;
  }

  /**
   * The getter is named getCanCreateGobal but the setter is setCanCreateGlobal, so property-name
   * based tools treat them as two different properties.
   */
  public Boolean getCanCreateGobal() {
    return this.canCreateGlobal;
  }

  public void setCanCreateGlobal(Boolean isCanCreateGlobal) {
    this.canCreateGlobal = isCanCreateGlobal;
  }

  @Override
  public String toString() {
    // Prints only name, description and criteria; toMinimumString prints just the name.
    final StringBuilder sb = new StringBuilder();
    sb.append("{Custom View Name : \"").append(this.name).append('\"');
    sb.append(", Description : \"").append(this.description).append('\"');
    sb.append(", criteria : \"").append(this.criteria).append("\"}");
    return sb.toString();
  }

  public String toMinimumString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("{Custom View Name : \"").append(this.name).append("\"}");
    return sb.toString();
  }
}
