package com.ads.ammdatatypes.vo;

import java.util.List;

/**
 * Top-level container. dbTypes holds AmmDataType entries, not AMMDataTypeProperties.
 */
public class AmmDataTypes {

  private List<AmmDataType> dbTypes;

  public List<AmmDataType> getDbTypes() {
    return this.dbTypes;
  }

  public void setDbTypes(List<AmmDataType> dbTypes) {
    this.dbTypes = dbTypes;
  }

  @Override
  public String toString() {
    return "AmmDbTypes" + "{" + "dbTypes=" + this.dbTypes + '}';
  }
}
