// Stand-in (stubs/) for the cocos2d-x engine's Cocos2dxActivity, the host of the game's JS. There is
// no GL view or JS engine here: GL-thread work runs on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * onCreate here only records the instance, opens local storage and sets readyToPlay; the engine's
 * own onCreate also builds the GL surface view the game draws on.
 */
public class Cocos2dxActivity extends Activity {
  private static Cocos2dxActivity sContext;
  private boolean enableVirtualButton = true;
  protected boolean readyToPlay = false;

  public static Context getContext() {
    return sContext;
  }

  public void setEnableVirtualButton(boolean value) {
    enableVirtualButton = value;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sContext = this;
    Cocos2dxLocalStorage.init(this);
    hideVirtualButton();
    readyToPlay = true;
  }

  public void runOnGLThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public void hideVirtualButton() {
    if (!enableVirtualButton) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    sendBroadcast(new Intent("org.cocos2dx.javascript.OnSizeChangeReceiver").setPackage(getPackageName()));
  }
}
