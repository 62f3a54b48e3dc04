/*
 * Thin wrapper over one private SharedPreferences file named irang_config, keeping a single Editor
 * for the life of the object. The put methods only stage changes in that editor, and nothing
 * reaches the file until commit is called. The get methods read stored values, not staged ones.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  public PreferenceStore(Context context){
    this.prefs = context.getSharedPreferences("irang_config", Context.MODE_PRIVATE);
    // There is one editor per store, so changes staged by separate put calls build up and are
    // written together by the next commit.
    this.editor = prefs.edit();
  }

  public boolean commit() {
    // Writes synchronously and returns false if the file could not be written.
    return this.editor.commit();
  }

  public boolean getBoolean(String key, boolean defVal) {
    return this.prefs.getBoolean(key, defVal);
  }

  public int getInt(String key, int defVal) {
    return this.prefs.getInt(key, defVal);
  }

  public long getLong(String key, long defVal) {
    return this.prefs.getLong(key, defVal);
  }

  /**
   * Gives callers the raw preferences for anything the typed methods don't cover.
   */
  public SharedPreferences getPreferences() {
    return this.prefs;
  }

  public String getString(String key, String defVal) {
    return this.prefs.getString(key, defVal);
  }

  public SharedPreferences.Editor putBoolean(String key, boolean value) {
    return this.editor.putBoolean(key, value);
  }

  public SharedPreferences.Editor putInt(String key, int value) {
    return this.editor.putInt(key, value);
  }

  public SharedPreferences.Editor putLong(String key, long value) {
    return this.editor.putLong(key, value);
  }

  public SharedPreferences.Editor putString(String key, String value) {
    return this.editor.putString(key, value);
  }
}
