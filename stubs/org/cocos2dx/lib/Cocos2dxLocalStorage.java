// Stand-in (stubs/) for the cocos2d-x engine's local storage: a real key/value store in
// SharedPreferences, with the time stamp of each asynchronous write kept beside its value.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
  private static SharedPreferences items;
  private static SharedPreferences timeStamps;

  static void init(Context context) {
    items = context.getSharedPreferences("Cocos2dxLocalStorage", Context.MODE_PRIVATE);
    timeStamps = context.getSharedPreferences("Cocos2dxLocalStorageTimeStamps", Context.MODE_PRIVATE);
  }

  public static int localStorageInitCheck() {
    return items == null ? 0 : 1;
  }

  public static String getItem(String key) {
    return items.getString(key, null);
  }

  public static void setItem(String key, String value) {
    items.edit().putString(key, value).commit();
  }

  // A write older than the one stored for its key is dropped.
  public static synchronized void setItemAsync(String key, String value, String timeStamp) {
    long time = Long.parseLong(timeStamp);
    if (time >= timeStamps.getLong(key, Long.MIN_VALUE)) {
      setItem(key, value);
      timeStamps.edit().putLong(key, time).commit();
    }
  }
}
