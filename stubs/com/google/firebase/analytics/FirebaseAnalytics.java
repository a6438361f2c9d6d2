// Stand-in (stubs/) for Firebase Analytics: logs each event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  private static final FirebaseAnalytics instance = new FirebaseAnalytics();

  public static FirebaseAnalytics getInstance(Context context) {
    return instance;
  }

  // logEvent
  public void a(String name, Bundle params) {
    // Only printed to Logcat; nothing is sent.
    Log.d("FirebaseAnalytics", "event " + name + " " + params);
  }
}
