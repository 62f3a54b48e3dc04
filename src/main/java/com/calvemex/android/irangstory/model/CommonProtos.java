/*
 * Groups small JSON data holders: a code and message result, a boolean result, and a pair of
 * update flags. Each one prints itself as JSON through BaseJsonObject.
 */
package com.calvemex.android.irangstory.model;

public class CommonProtos {

  public static class CommonResult extends BaseJsonObject {
    public String code;
    public String message;
  }

  public static class BooleanResult extends BaseJsonObject {
    public boolean result;
  }

  public static class VersionCheck extends BaseJsonObject {
    public String forceUpdate;
    public String recommendUpdate;
  }
}
