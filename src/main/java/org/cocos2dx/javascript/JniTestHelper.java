package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the application context for the engine's native side, which AppActivity hands in at start.
 */
public class JniTestHelper {
  static Context context;

  public static void CricketInit(Context appContext) {
    context = appContext;
  }
}
