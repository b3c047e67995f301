package com.ads.api.beans.bgm;

import com.ads.api.beans.common.AuditHistory;

public class AssetType {

  private int id;
  private int objectTypeId;
  private int catalogTypeId;
  /**
   * This is a separate field from catalogTypeId. Both default to -1, and toString prints only
   * catalogTypeId.
   */
  private int catalogsTypeId;
  private String name;
  private String title;
  private String description;
  private String color;
  private boolean documentsRequried;
  private boolean enabled;
  private boolean definitionEnabled;
  private boolean sdiEnabled;
  private boolean systemBased;
  /**
   * A float, so toString prints it with a decimal point; the default prints as 0.0.
   */
  private float displayOrder;
  private AuditHistory auditHistory;

  /**
   * Ids default to -1 and strings to empty, so their getters return no null until a setter stores
   * one. definitionEnabled is the only flag that starts true.
   */
  public AssetType() {
    this.id = -1;
    this.objectTypeId = -1;
    this.catalogTypeId = -1;
    this.catalogsTypeId = -1;
    this.name = "";
    this.title = "";
    this.description = "";
    this.color = "";
    this.documentsRequried = false;
    this.enabled = false;
    this.definitionEnabled = true;
    this.sdiEnabled = false;
    this.systemBased = false;
    this.displayOrder = 0;
    // auditHistory alone starts null, so callers must check it before use.
    this.auditHistory = null;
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

  public void setObjectTypeId(int ammObjectTypeId) {
    this.objectTypeId = ammObjectTypeId;
  }

  public int getCatalogTypeId() {
    return this.catalogTypeId;
  }

  public void setCatalogTypeId(int catalogTypeId) {
    this.catalogTypeId = catalogTypeId;
  }

  public int getCatalogsTypeId() {
    return this.catalogsTypeId;
  }

  public void setCatalogsTypeId(int catalogsTypeId) {
    this.catalogsTypeId = catalogsTypeId;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String itemName) {
    this.name = itemName;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String item_entity_title) {
    this.title = item_entity_title;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isDocumentsRequried() {
    return this.documentsRequried;
  }

  public void setDocumentsRequried(boolean documentsRequried) {
    this.documentsRequried = documentsRequried;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean isEnabled) {
    this.enabled = isEnabled;
  }

  public boolean isDefinitionEnabled() {
    return this.definitionEnabled;
  }

  public void setDefinitionEnabled(boolean isDefinitionEnabled) {
    this.definitionEnabled = isDefinitionEnabled;
  }

  public boolean isSdiEnabled() {
    return this.sdiEnabled;
  }

  public void setSdiEnabled(boolean isSdiEnabled) {
    this.sdiEnabled = isSdiEnabled;
  }

  public boolean isSystemBased() {
    return this.systemBased;
  }

  public void setSystemBased(boolean systemBased) {
    this.systemBased = systemBased;
  }

  public float getDisplayOrder() {
    return this.displayOrder;
  }

  public void setDisplayOrder(float displayOrder) {
    this.displayOrder = displayOrder;
  }

  public AuditHistory getAuditHistory() {
    return this.auditHistory;
  }

  public void setAuditHistory(AuditHistory auditHistory) {
    this.auditHistory = auditHistory;
  }

  public String getColor() {
    return this.color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  @Override
  public String toString() {
    // Builds JSON-like text by hand, appending values without escaping. title is written under the
    // key entityTitle. catalogsTypeId, systemBased and auditHistory are left out.
    final StringBuilder sb = new StringBuilder();
    sb.append("{\"id\":").append(this.id);
    sb.append(", \"objectTypeId\":").append(this.objectTypeId);
    sb.append(", \"name\":\"").append(this.name);
    sb.append("\", \"entityTitle\":\"").append(this.title);
    sb.append("\", \"description\":\"").append(this.description);
    sb.append("\",\"color\":\"").append(this.color);
    sb.append("\",\"docsRequried\":").append(this.documentsRequried);
    sb.append(", \"enabled\":").append(this.enabled);
    sb.append(", \"sdiEnabled\":").append(this.sdiEnabled);
    sb.append(",\"definitionEnabled\":").append(this.definitionEnabled);
    sb.append(",\"displayOrder\":").append(this.displayOrder);
    sb.append(", \"catalogTypeId\":").append(this.catalogTypeId).append('}');
    return sb.toString();
  }
}
