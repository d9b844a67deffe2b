/*
 * Holds key/value strings for the SDK in two places: persisted in a private SharedPreferences
 * file, and in an in-memory map that is lost when the process ends. Persisted reads and writes
 * need init to have run first, because preferences is null until then; the cache works without
 * init.
 */
package com.bi.config.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class BiPreferences {

  private static BiPreferences instance;

  private SharedPreferences preferences;
  /**
   * Separate from preferences: setCache values are never written to disk, and getCache never falls
   * back to the stored values.
   */
  private Map<String, String> cache = new HashMap<>();
  private BiPreferences(){

  }

  public static BiPreferences getInstance() {
    if (instance == null) {
      instance = new BiPreferences();
    }
    return instance;
  }

  /**
   * Uses the application context, so the file stays tied to the app and not to the Activity or
   * Service passed in.
   */
  public void init(Context context){
    preferences = context.getApplicationContext().getSharedPreferences("bi_sdk_preference_info", Context.MODE_PRIVATE);
  }

  public void saveString(String key,String value){
    // apply writes asynchronously, so a getString right after returns the new value in memory even
    // before it reaches disk.
    preferences.edit().putString(key,value).apply();
  }
  public String getString(String key,String dft){
    return preferences.getString(key,dft);
  }

  public void setCache(String key,String value){
    cache.put(key,value);
  }
  public String getCache(String key){
    return cache.get(key);
  }
}
