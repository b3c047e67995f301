package com.ads.ammdatatypes.vo;

import java.util.List;

/**
 * Maps one AMM type to its per-database type entries. dbTypes is null until it is set.
 */
public class AmmDataType {

  private String ammType;
  private List<AMMDataTypeProperties> dbTypes;

  public String getAmmType() {
    return ammType;
  }

  public void setAmmType(String ammType) {
    this.ammType = ammType;
  }

  public List<AMMDataTypeProperties> getDbTypes() {
    return this.dbTypes;
  }

  public void setDbTypes(List<AMMDataTypeProperties> dbTypes) {
    this.dbTypes = dbTypes;
  }

  @Override
  public String toString() {
    // Each nested entry prints through AMMDataTypeProperties.toString.
    return "AmmDbType" + "{" + "ammType=" + this.ammType + ", dbTypes=" + this.dbTypes + '}';
  }
}
