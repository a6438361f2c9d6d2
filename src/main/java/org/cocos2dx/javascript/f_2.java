package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

/**
 * The ad manager. No ad network is served or can be had here, so it has none: nothing loads, H()
 * stays 0 and a show tells JS that the ad is not ready. Consent and debug are kept.
 */
public class f_2 {
  private static final String TAG = "Ads:";
  private static int adReady = 0;
  boolean debug;
  boolean consent;

  public f_2(Activity activity) {
  }

  // debug mode
  public void G(boolean debug) {
    this.debug = debug;
  }

  // init, once consent is given: there is no ad network to start
  public void F() {
  }

  // consent
  public void Z(boolean consent) {
    this.consent = consent;
  }

  // preload the video ad
  public void I() {
    Log.d(TAG, "no ad network: nothing to preload");
  }

  // preload the big-picture ad
  public void J() {
    Log.d(TAG, "no ad network: nothing to preload");
  }

  // show the video ad
  public void K(String placement) {
    if (H() == 0) {
      AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden(\"not_ready\")");
    }
  }

  // show the big-picture ad
  public void L(String placement) {
    if (H() == 0) {
      AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
    }
  }

  // refresh the ready flag
  public void M() {
    adReady = 0;
  }

  // 1 when an ad is ready to show
  public static int H() {
    return adReady;
  }

  // resume: no ad network to resume
  public void W() {
  }

  // pause: no ad network to pause
  public void V() {
  }
}
