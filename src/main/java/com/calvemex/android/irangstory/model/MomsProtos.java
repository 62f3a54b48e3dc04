/*
 * JSON shapes for an ad payload. MomsAdInfo wraps one MomsAdBanner, which carries a response
 * string and three slots: two lists of image ads and one list of text ads. Each slot pairs an int
 * ad_ts with its ad list. Image ads add a start and end timestamp, a size, a target and a
 * priority; text ads add a type.
 */
package com.calvemex.android.irangstory.model;

import java.util.List;

public class MomsProtos {

  public static class MomsAdBanner extends BaseJsonObject {
    public String response;
    public MomsMainHome home;
    public MomsDetailTop detail_top;
    public MomsDetailTxt detail_txt;

    public static class MomsImgAd extends BaseJsonObject {
      public String img;
      public String url;
      public int target;
      public int priority;
      public long ts_s; // timestamp start
      public long ts_e; // timestamp end
      public int w; // width
      public int h; // height
    }

    public static class MomsTxtAd extends BaseJsonObject {
      public String txt;
      public String url;
      public String type;

      public int target;

      public long ts_s;
      public long ts_e;
    }

    public static class MomsMainHome extends BaseJsonObject {
      public int ad_ts;
      public List<MomsImgAd> ad_list;
    }

    public static class MomsDetailTop extends BaseJsonObject {
      public int ad_ts;
      public List<MomsImgAd> ad_list;
    }

    public static class MomsDetailTxt extends BaseJsonObject {
      public int ad_ts;
      public List<MomsTxtAd> ad_list;
    }
  }

  public static class MomsAdInfo extends BaseJsonObject {
    public MomsAdBanner info;
  }
}
