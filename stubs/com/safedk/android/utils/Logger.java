// Stand-in (stubs/) for SafeDK's Logger.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
  public static void d(String msg) {
    Log.d("SafeDK", msg);
  }
}
