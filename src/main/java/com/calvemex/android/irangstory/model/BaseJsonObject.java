/*
 * Gives every subclass a toString that serialises its fields to a JSON string, using a new Gson
 * instance on each call.
 */
package com.calvemex.android.irangstory.model;

import com.google.gson.Gson;

public class BaseJsonObject {
  @Override
  public String toString(){
    return new Gson().toJson(this);
  }
}
