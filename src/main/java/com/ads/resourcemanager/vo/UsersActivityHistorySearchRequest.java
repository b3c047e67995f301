/*
 * Extends AppSearchRequest with a list of history type names; the setter is setHistoryTypeNames
 * while the getter is getHistoryTypes.
 */
package com.ads.resourcemanager.vo;

import com.ads.common.vo.AppSearchRequest;

import java.util.List;

public class UsersActivityHistorySearchRequest extends AppSearchRequest {
  private List<String> historyTypes;

  public List<String> getHistoryTypes() {
    return historyTypes;
  }

  public void setHistoryTypeNames(List<String> historyTypes) {
    this.historyTypes = historyTypes;
  }

}
