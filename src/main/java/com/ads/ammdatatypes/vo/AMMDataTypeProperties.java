package com.ads.ammdatatypes.vo;

/**
 * Holds one database's type settings. Precision and scale stay strings as given, so nothing here
 * parses them or checks their range.
 */
public class AMMDataTypeProperties {

  private String dbName;
  private String dataType;
  private String precision;
  private String scale;

  public String getDbName() {
    return this.dbName;
  }

  public void setDbName(String dbName) {
    this.dbName = dbName;
  }

  public String getDataType() {
    return this.dataType;
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public String getPrecision() {
    return this.precision;
  }

  public void setPrecision(String precision) {
    this.precision = precision;
  }

  public String getScale() {
    return this.scale;
  }

  public void setScale(String scale) {
    this.scale = scale;
  }

  @Override
  public String toString() {
    // The text is labelled AMMDbTypeDetails rather than with the class name.
    return "AMMDbTypeDetails" + "{" + "dbName=" + this.dbName + ", dataType=" + this.dataType + ", precision=" + this.precision + ", scale=" + this.scale + '}';
  }
}
