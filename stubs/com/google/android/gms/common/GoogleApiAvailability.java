// Stand-in (stubs/) for Google Play services' GoogleApiAvailability: the stand-in services are
// always there (0 is success).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability instance = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return instance;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return 0;
  }

  // 1 missing, 2 update required, 3 disabled: the user can mend these.
  public boolean isUserResolvableError(int errorCode) {
    return errorCode >= 1 && errorCode <= 3;
  }
}
