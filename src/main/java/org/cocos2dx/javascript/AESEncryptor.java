package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the context the encryptor works in; PluginInit hands it in.
 */
public class AESEncryptor {
  static Context context;

  public static void init(Context appContext) {
    context = appContext;
  }
}
