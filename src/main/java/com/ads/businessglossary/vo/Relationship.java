package com.ads.businessglossary.vo;

/**
 * There are no setters, so every value is fixed by the constructor.
 */
public class Relationship {

  /**
   * The only constructor overwrites all of these initial values, so null titles or a null
   * displayOrder are stored as passed.
   */
  private long id = -1;
  private String sourceObjectTitle = "";
  private String targetObjectTitle = "";
  private long sourceObjectTypeId = -1;
  private long targetObjectTypeId = -1;
  /**
   * Held as text rather than a number, and never checked or parsed here.
   */
  private String displayOrder = "";

  /**
   * Method to instantiate Relationship
   *
   * @param id
   * @param sourceObjectTitle
   * @param sourceObjectTypeId
   * @param targetObjectTitle
   * @param targetObjectTypeId
   * @param displayOrder
   */
  public Relationship(long id, String sourceObjectTitle, long sourceObjectTypeId,
      String targetObjectTitle, long targetObjectTypeId, String displayOrder) {
    this.id = id;
    this.sourceObjectTitle = sourceObjectTitle;
    this.targetObjectTitle = targetObjectTitle;
    this.sourceObjectTypeId = sourceObjectTypeId;
    this.targetObjectTypeId = targetObjectTypeId;
    this.displayOrder = displayOrder;
  }

  /**
   * @return the id
   */
  public long getId() {
    return this.id;
  }


  /**
   * @return the sourceObjectTitle
   */
  public String getSourceObjectTitle() {
    return sourceObjectTitle;
  }


  /**
   * @return the targetObjectTitle
   */
  public String getTargetObjectTitle() {
    return targetObjectTitle;
  }


  /**
   * @return the sourceObjectTypeId
   */
  public long getSourceObjectTypeId() {
    return this.sourceObjectTypeId;
  }


  /**
   * @return the targetObjectTypeId
   */
  public long getTargetObjectTypeId() {
    return this.targetObjectTypeId;
  }

  /**
   * @return the displayOrder
   */
  public String getDisplayOrder() {
    return displayOrder;
  }
}
