/*
 * Holds one activity-history record as a plain bean: every field has a getter and a setter that
 * store or return the value unchanged, with no validation, defaults or derived values. Data comes
 * in through the setters and goes out through the getters, and the class never checks that related
 * fields agree, such as a type id and its text or an object id and its object type id.
 */
package com.ads.resourcemanager.vo;

public class UserActivityHistory {

  /**
   * Long like historyId, while objectId and the other ids are int; nothing here fills it, so it
   * stays 0 until setObjectIndex is called.
   */
  private long objectIndex;

  private long historyId;

  private int historyTypeId;

  /**
   * Text counterpart kept next to historyTypeId; the two are set independently and nothing here
   * keeps them in step.
   */
  private String historyType;

  private String historyDescription;

  private String browserName;

  private String browserVersion;

  private String ipAddress;

  private String osName;

  private int objectId;

  private int objectTypeId;
  
  private String historyLoggedBy;

  /**
   * Kept as a String rather than a date type, so whatever format the producer writes is returned
   * as is; it starts null.
   */
  private String historyLoggedOn;

  private String userId;

  private String userFullName;

  private String roleName;

  public long getObjectIndex() {
    return objectIndex;
  }

  public void setObjectIndex(long objectIndex) {
    this.objectIndex = objectIndex;
  }

  public long getHistoryId() {
    return historyId;
  }

  public void setHistoryId(long historyId) {
    this.historyId = historyId;
  }

  public int getHistoryTypeId() {
    return historyTypeId;
  }

  public void setHistoryTypeId(int historyTypeId) {
    this.historyTypeId = historyTypeId;
  }

  public String getHistoryType() {
    return historyType;
  }

  public void setHistoryType(String historyType) {
    this.historyType = historyType;
  }

  public String getHistoryDescription() {
    return historyDescription;
  }

  public void setHistoryDescription(String historyDescription) {
    this.historyDescription = historyDescription;
  }

  public String getBrowserName() {
    return browserName;
  }

  public void setBrowserName(String browserName) {
    this.browserName = browserName;
  }

  public String getBrowserVersion() {
    return browserVersion;
  }

  public void setBrowserVersion(String browserVersion) {
    this.browserVersion = browserVersion;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getOsName() {
    return osName;
  }

  public void setOsName(String osName) {
    this.osName = osName;
  }

  public int getObjectId() {
    return objectId;
  }

  public void setObjectId(int objectId) {
    this.objectId = objectId;
  }

  public int getObjectTypeId() {
    return objectTypeId;
  }

  public void setObjectTypeId(int objectTypeId) {
    this.objectTypeId = objectTypeId;
  }

  public String getHistoryLoggedBy() {
    return historyLoggedBy;
  }

  public void setHistoryLoggedBy(String historyLoggedBy) {
    this.historyLoggedBy = historyLoggedBy;
  }

  public String getHistoryLoggedOn() {
    return historyLoggedOn;
  }

  public void setHistoryLoggedOn(String historyLoggedOn) {
    this.historyLoggedOn = historyLoggedOn;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserFullName() {
    return userFullName;
  }

  public void setUserFullName(String userFullName) {
    this.userFullName = userFullName;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

}
