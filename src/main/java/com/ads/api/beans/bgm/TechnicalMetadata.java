package com.ads.api.beans.bgm;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;

public class TechnicalMetadata {

  private int id;
  private Node.NodeType objectTypeId;
  private String systemName;
  private String environmentName;
  private String tableName;
  private String columnName;
  private boolean valid;
  private AuditHistory auditHistory;
  private int associationId;
  private int relationshipDetailId;
  private String forwardTitle;
  private String reverseTitle;

  public TechnicalMetadata() {
    // Only objectTypeId gets an explicit default, SM_COLUMN. Ids start at 0 and strings at null.
    this.objectTypeId = Node.NodeType.SM_COLUMN;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Node.NodeType getObjectTypeId() {
    return this.objectTypeId;
  }

  public void setObjectTypeId(Node.NodeType objectTypeId) {
    this.objectTypeId = objectTypeId;
  }

  public String getSystemName() {
    return this.systemName;
  }

  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

  public String getEnvironmentName() {
    return this.environmentName;
  }

  public void setEnvironmentName(String environmentName) {
    this.environmentName = environmentName;
  }

  public String getTableName() {
    return this.tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getColumnName() {
    return this.columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  public boolean isValid() {
    return this.valid;
  }

  public void setValid(boolean isValid) {
    this.valid = isValid;
  }

  public AuditHistory getAuditHistory() {
    return this.auditHistory;
  }

  public void setAuditHistory(AuditHistory auditHistory) {
    this.auditHistory = auditHistory;
  }

  /**
   * 0 is the int default and counts as no association, so a stored id of 0 reads the same as
   * unset. hasRelationshipDetailId follows the same rule.
   */
  public Boolean hasAssociationId() {
    return this.associationId != 0;
  }

  public int getAssociationId() {
    return this.associationId;
  }

  public void setAssociationId(int associationId) {
    this.associationId = associationId;
  }

  public Boolean hasRelationshipDetailId() {
    return this.relationshipDetailId != 0;
  }

  public int getRelationshipDetailId() {
    return this.relationshipDetailId;
  }

  public void setRelationshipDetailId(int relationshipDetailId) {
    this.relationshipDetailId = relationshipDetailId;
  }

  /**
   * Present means non-null only. An empty string still counts as a title.
   */
  public Boolean hasForwardTitle() {
    return this.forwardTitle != null;
  }

  public String getForwardTitle() {
    return this.forwardTitle;
  }

  public void setForwardTitle(String forwardTitle) {
    this.forwardTitle = forwardTitle;
  }

  public Boolean hasReverseTitle() {
    return this.reverseTitle != null;
  }

  public String getReverseTitle() {
    return this.reverseTitle;
  }

  public void setReverseTitle(String reverseTitle) {
    this.reverseTitle = reverseTitle;
  }

  public String getTechnicalMetadata() {
    // Builds a compact key with fixed labels. For example, systemName S1, environmentName E1,
    // tableName T and columnName C give {SDD:S1,SCE:E1,STM:T,SCTM:C}. Unset names appear as null.
    final StringBuilder sb = new StringBuilder();
    sb.append("{SDD:").append(this.systemName);
    sb.append(",SCE:").append(this.environmentName);
    sb.append(",STM:").append(this.tableName);
    sb.append(",SCTM:").append(this.columnName).
            append("}");
    return sb.toString();
  }
}
