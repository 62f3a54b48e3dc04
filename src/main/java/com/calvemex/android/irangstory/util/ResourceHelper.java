/*
 * Static shortcuts that resolve a color or drawable resource id through ContextCompat, which uses
 * the theme-aware lookup on newer Android versions.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceHelper {
  public static final int getColor(Context context, int id)
  {
    return ContextCompat.getColor(context, id);
  }

  public static Drawable getDrawable(Context context, int id) {
    return ContextCompat.getDrawable(context, id);
  }
}
