package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the engine's "org.cocos2dx.javascript.OnSizeChangeReceiver" broadcast, sent when the screen
 * size changes, and tells JS the rotation has finished.
 */
public class OnSizeChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    AppActivity.setOrientationFinish();
  }
}
