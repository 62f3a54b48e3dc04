/*
 * Menu entry made of a name and a drawable resource id, with an optional code set after
 * construction. The name-only constructor stores 0 as the drawable.
 */
package com.calvemex.android.irangstory.model;

public class PopupMenuItem {
  private String mCode;
  private String mName;
  private int mDrawable;

  public PopupMenuItem(String name) {
    this(0, name);
  }

  public PopupMenuItem(int drawable, String name) {
    mDrawable = drawable;
    mName = name;
  }

  public String getCode() {
    return mCode;
  }

  public int getDrawable() {
    return mDrawable;
  }

  public String getName() {
    return mName;
  }

  public void setCode(String code) {
    mCode = code;
  }
}
