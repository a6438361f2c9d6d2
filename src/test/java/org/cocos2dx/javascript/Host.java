package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Android's part, played for the app: the signed package, the bound service, the launch. */
final class Host {
  static LocalPush localPush;

  // Launches with the given intent, or the launcher's when null.
  static ActivityController<AppActivity> launch(Intent intent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.signatures = new Signature[] {new Signature(Host.class.getResourceAsStream("/app-cert.der").readAllBytes())};
    localPush = Robolectric.buildService(LocalPush.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalPush.class), localPush.onBind(null));
    ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent)
            .create().start().resume().visible().windowFocusChanged(true);
    settle();
    return controller;
  }

  // Runs the main looper until the app's threads have nothing more to post.
  static void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
