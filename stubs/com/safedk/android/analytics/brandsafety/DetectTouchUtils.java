// Stand-in (stubs/) for SafeDK's DetectTouchUtils; does nothing.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {
  public static void activityOnTouch(String packageName, MotionEvent event) {}
}
