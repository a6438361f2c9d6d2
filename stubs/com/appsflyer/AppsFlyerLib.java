// Stand-in (stubs/) for AppsFlyer's AppsFlyerLib.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
  private static final String TAG = "AppsFlyer";
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

  /** Every event logged while started and not stopped, as {@code name + " " + values}. */
  public final List<String> loggedEvents = new CopyOnWriteArrayList<>();

  private boolean debugLog;
  private boolean waitForCustomerUserId;
  private String devKey;
  private AppsFlyerConversionListener conversionListener;
  private DeepLinkListener deepLinkListener;
  private boolean started;
  private boolean stopped;

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  public void setDebugLog(boolean on) {
    debugLog = on;
  }

  public void subscribeForDeepLink(DeepLinkListener listener) {
    deepLinkListener = listener;
  }

  public void waitForCustomerUserId(boolean wait) {
    // Only stored and never read, so start does not wait for setCustomerUserId the way the SDK
    // does when this is on.
    waitForCustomerUserId = wait;
  }

  public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    // The dev key is kept but never sent or checked.
    this.devKey = devKey;
    conversionListener = listener;
  }

  public void setCustomerUserId(String id) {
    AppsFlyerProperties.getInstance().set("AppUserId", id);
  }

  public void start(Context context) {
    if (stopped) {
      Log.d(TAG, "start ignored: stopped");
      return;
    }
    started = true;
    SharedPreferences prefs = context.getSharedPreferences("appsflyer-stub", Context.MODE_PRIVATE);
    boolean firstLaunch = !prefs.getBoolean("launched", false);
    prefs.edit().putBoolean("launched", true).apply();
    Map<String, Object> data = new LinkedHashMap<>();
    // The conversion data is always organic and built locally; nothing goes to a server.
    data.put("af_status", "Organic");
    data.put("is_first_launch", firstLaunch);
    AppsFlyerConversionListener conv = conversionListener;
    if (conv != null) post(() -> conv.onConversionDataSuccess(data));
    DeepLinkListener dl = deepLinkListener;
    if (dl != null) post(() -> dl.onDeepLinking(deepLinkResult(context)));
  }

  public void stop(boolean stop, Context context) {
    stopped = stop;
    if (stop) started = false;
  }

  public void logSession(Context context) {
    record("session", Map.of());
  }

  public void logEvent(Context context, String name, Map<String, Object> values) {
    record(name, values);
  }

  private void record(String name, Map<String, Object> values) {
    if (!started || stopped) {
      Log.d(TAG, "not started, dropped event " + name);
      return;
    }
    loggedEvents.add(name + " " + values);
    Log.d(TAG, "event " + name + " " + values);
  }

  private static DeepLinkResult deepLinkResult(Context context) {
    Intent intent = context instanceof Activity a ? a.getIntent() : null;
    Uri uri = intent == null ? null : intent.getData();
    if (uri == null) return new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null, null);
    try {
      return new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(uri), null);
    } catch (Exception e) {
      return new DeepLinkResult(DeepLinkResult.Status.ERROR, null, new DeepLinkResult.Error(e.toString()));
    }
  }

  private static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }
}
