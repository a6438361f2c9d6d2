package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

/**
 * The ad manager. No ad network is served or can be had here, so it has none: nothing loads,
 * getAdReadyFlag() stays 0 and a show tells JS that the ad is not ready. Consent and debug are
 * kept.
 */
public class AdManager {
  private static final String TAG = "Ads:";
  private static int adReady = 0;
  boolean debug;
  boolean consent;

  public AdManager(Activity activity) {
  }

  // debug mode
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  // init, once consent is given: there is no ad network to start
  public void init() {
  }

  // consent
  public void setConsent(boolean consent) {
    this.consent = consent;
  }

  // preload the video ad
  public void preloadAd() {
    Log.d(TAG, "no ad network: nothing to preload");
  }

  // preload the big-picture ad
  public void preloadBigPic() {
    Log.d(TAG, "no ad network: nothing to preload");
  }

  // show the video ad
  public void showAd(String placement) {
    if (getAdReadyFlag() == 0) {
      AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden(\"not_ready\")");
    }
  }

  // show the big-picture ad
  public void showBigPic(String placement) {
    if (getAdReadyFlag() == 0) {
      AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
    }
  }

  // refresh the ready flag
  public void updateAdStatus() {
    adReady = 0;
  }

  // 1 when an ad is ready to show
  public static int getAdReadyFlag() {
    return adReady;
  }

  // resume: no ad network to resume
  public void onResume() {
  }

  // pause: no ad network to pause
  public void onPause() {
  }
}
