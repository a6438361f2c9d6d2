// Stand-in (stubs/) for Google Play services' AdvertisingIdClient: the advertising ID is made once
// per install and kept in the app's preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
  /**
   * Never throws and may run on the main thread, where the real call throws IllegalStateException.
   */
  public static Info getAdvertisingIdInfo(Context context)
          throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
    SharedPreferences prefs = context.getSharedPreferences("AdvertisingIdClient", Context.MODE_PRIVATE);
    synchronized (AdvertisingIdClient.class) {
      if (!prefs.contains("id")) {
        prefs.edit().putString("id", UUID.randomUUID().toString()).commit();
      }
    }
    return new Info(prefs.getString("id", null));
  }

  public static class Info {
    private final String id;

    Info(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }

    /**
     * Always false, whatever the user's setting.
     */
    public boolean isLimitAdTrackingEnabled() {
      return false;
    }
  }
}
