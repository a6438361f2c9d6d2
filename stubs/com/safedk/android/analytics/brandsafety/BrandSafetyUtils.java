// Stand-in (stubs/) for SafeDK's BrandSafetyUtils; does nothing.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
  public static void detectAdClick(Intent intent, String packageName) {}
}
