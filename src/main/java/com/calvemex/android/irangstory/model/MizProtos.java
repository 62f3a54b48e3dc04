/*
 * Holds one JSON image ad shape with an image string and a link, printable as JSON through
 * BaseJsonObject.
 */
package com.calvemex.android.irangstory.model;

public class MizProtos extends BaseJsonObject {
  public static class MizImgAd extends BaseJsonObject {
    public String img;
    public String link;
  }
}
