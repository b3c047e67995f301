package com.ads.api.beans.bgm;

/**
 * All four permissions default to false, so nothing global is allowed until a setter enables it.
 */
public class CustomViewAuth {

  private boolean canCreateGlobal = false;
  private boolean canViewGlobal = false;
  private boolean canEditGlobal = false;
  private boolean canDeleteGlobal = false;

  /**
   * Setters unbox Boolean into primitives, so null throws NullPointerException. The create and
   * view getters use the Gobal spelling.
   */
  public Boolean getCanCreateGobal() {
    return this.canCreateGlobal;
  }

  public void setCanCreateGlobal(Boolean isCanCreateGlobal) {
    this.canCreateGlobal = isCanCreateGlobal;
  }

  public Boolean getCanViewGobal() {
    return this.canViewGlobal;
  }

  public void setCanViewGlobal(Boolean isCanViewGlobal) {
    this.canViewGlobal = isCanViewGlobal;
  }

  public Boolean getCanEditGlobal() {
    return this.canEditGlobal;
  }

  public void setCanEditGlobal(Boolean isCanEditGlobal) {
    this.canEditGlobal = isCanEditGlobal;
  }

  public Boolean getCanDeleteGlobal() {
    return this.canDeleteGlobal;
  }

  public void setCanDeleteGlobal(Boolean canDeleteGlobal) {
    this.canDeleteGlobal = canDeleteGlobal;
  }
}
