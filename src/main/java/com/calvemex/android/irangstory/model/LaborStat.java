/*
 * Pairs a group id with a list of LaborInfo records. The setter stores the caller's list itself,
 * so later changes to that list show through getLaborList.
 */
package com.calvemex.android.irangstory.model;

import java.util.ArrayList;

public class LaborStat {
  private String groupId;
  private ArrayList<LaborInfo> laborList;

  public String getGroupId() {
    return this.groupId;
  }

  public ArrayList<LaborInfo> getLaborList() {
    return this.laborList;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setLaborList(ArrayList<LaborInfo> laborList) {
    this.laborList = laborList;
  }
}
