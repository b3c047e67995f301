package com.ads.api.beans.bgm;

import com.ads.api.beans.common.AuditHistory;

public class Catalog {

  private int catalogId;
  /**
   * Defaults to -1, like catalogId.
   */
  private int parentCatalogId;
  private String catalogName;
  private String description;
  private int catalogTypeId;
  private AuditHistory auditHistory;

  /**
   * Ids default to -1 and strings to empty. auditHistory is left null.
   */
  public Catalog() {
    this.catalogId = -1;
    this.parentCatalogId = -1;
    this.catalogName = "";
    this.description = "";
    this.catalogTypeId = -1;
  }

  public int getCatalogId() {
    return this.catalogId;
  }

  public void setCatalogId(int catalogId) {
    this.catalogId = catalogId;
  }

  public int getParentCatalogId() {
    return this.parentCatalogId;
  }

  public void setParentCatalogId(int parentCatalogId) {
    this.parentCatalogId = parentCatalogId;
  }

  public String getCatalogName() {
    return this.catalogName;
  }

  public void setCatalogName(String CatName) {
    this.catalogName = CatName;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String CatDesc) {
    this.description = CatDesc;
  }

  public int getCatalogTypeId() {
    return this.catalogTypeId;
  }

  public void setCatalogTypeId(int CatTypeId) {
    this.catalogTypeId = CatTypeId;
  }

  public AuditHistory getAuditHistory() {
    return this.auditHistory;
  }

  public void setAuditHistory(AuditHistory AuditHistory) {
    this.auditHistory = AuditHistory;
  }

  @Override
  public String toString() {
    // StringBuilder.append writes the text null for an unset auditHistory; otherwise it uses that
    // object's toString.
    final StringBuilder sb = new StringBuilder();
    sb.append("{\"catalogId\":").append(this.catalogId);
    sb.append(", \"parentCatalogId\":").append(this.parentCatalogId);
    sb.append(", \"catalogName\":\"").append(this.catalogName).append('"');
    sb.append(", \"description\":\"").append(this.description).append('"');
    sb.append(", \"catalogTypeId\":").append(this.catalogTypeId);
    sb.append(", \"auditHistory\":").append(this.auditHistory);
    sb.append('}');
    return sb.toString();
  }
}
