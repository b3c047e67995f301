package com.ads.api.beans.bgm;

import java.io.Serializable;

/**
 * Has no setters, so its values are fixed once constructed.
 */
public class RelationshipDto implements Serializable {

  private static final long serialVersionUID = 1L;
  private long id;
  private String sourceObjectTitle;
  private String targetObjectTitle;
  private long sourceObjectTypeId;
  private long targetObjectTypeId;
  private String displayOrder;

  /**
   * Parameter order differs from field order: source title, source type id, target title, target
   * type id. sourceId and targetId land in the object type id fields.
   */
  public RelationshipDto(long associationId, String sourceValue, long sourceId, String targetValue, long targetId, String displayOrder) {
    // The assignments below overwrite these defaults, so the final values are exactly the
    // arguments, null included.
    this.id = -1;
    this.sourceObjectTitle = "";
    this.targetObjectTitle = "";
    this.sourceObjectTypeId = -1;
    this.targetObjectTypeId = -1;
    this.displayOrder = "";

    this.id = associationId;
    this.sourceObjectTitle = sourceValue;
    this.targetObjectTitle = targetValue;
    this.sourceObjectTypeId = sourceId;
    this.targetObjectTypeId = targetId;
    this.displayOrder = displayOrder;
  }

  public long getId() {
    return this.id;
  }

  public String getSourceObjectTitle() {
    return this.sourceObjectTitle;
  }

  public String getTargetObjectTitle() {
    return this.targetObjectTitle;
  }

  public long getSourceObjectTypeId() {
    return this.sourceObjectTypeId;
  }

  public long getTargetObjectTypeId() {
    return this.targetObjectTypeId;
  }

  public String getDisplayOrder() {
    return this.displayOrder;
  }
}
