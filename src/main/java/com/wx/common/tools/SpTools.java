/*
 * Keeps strings in a private SharedPreferences file through one shared instance. init must run
 * before getString or putString, since sp is set only there; getString gives null for a missing
 * key, and putString writes asynchronously through apply().
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地字符串存储
 */
public class SpTools {
  private static final SpTools INSTANCE = new SpTools();
  private SharedPreferences sp;

  public static SpTools getInstance() {
    return INSTANCE;
  }

  /**
   * 初始化
   *
   * @param context application
   */
  public void init(Context context) {
    sp = context.getSharedPreferences("wx_sp_tools", Context.MODE_PRIVATE);
  }

  public String getString(String key) {
    return sp.getString(key, null);
  }

  public void putString(String key, String value) {
    sp.edit().putString(key, value).apply();
  }
}
