/*
 * Mutable bean holding one record with a duration, group id, rid, time and type, each read and
 * written through a plain getter and setter with no checks.
 */
package com.calvemex.android.irangstory.model;

public final class LaborInfo {
  private long duration;
  /**
   * LaborStat pairs a groupId of the same kind with a list of these records.
   */
  private String groupId;
  private int rid;
  private long time;
  private String type;

  public long getDuration() {
    return this.duration;
  }

  public String getGroupId() {
    return this.groupId;
  }

  public int getRid() {
    return this.rid;
  }

  public long getTime() {
    return this.time;
  }

  public String getType() {
    return this.type;
  }

  public void setDuration(long value) {
    this.duration = value;
  }

  public void setGroupId(String value) {
    this.groupId = value;
  }

  public void setRid(int value) {
    this.rid = value;
  }

  public void setTime(long value) {
    this.time = value;
  }

  public void setType(String value) {
    this.type = value;
  }
}
