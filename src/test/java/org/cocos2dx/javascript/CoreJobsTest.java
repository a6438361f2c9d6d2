/*
 * Covers AppActivity's core jobs as seen from JS and from the system. These are the start-up
 * channels, the back-key exit dialog, exit and restart, network status, stored values, config
 * getters and remote config. They also include orientation, the signature check and how calls into
 * JS are delivered. Each test triggers a static entry point, calls settle(), and compares the JS
 * lines or the Android state left behind.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class CoreJobsTest extends GameCase {
  @Test
  public void launchRunsToTheEndAndBackKeyAsksBeforeExiting() throws Exception {
    NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    // Launch creates both notification channels before any notification is posted.
    assertNotNull(notifications.getNotificationChannel("default_channel"));
    assertNotNull(notifications.getNotificationChannel("notice_channel"));

    // Back asks for confirmation, and JS hears applicationWillTerminate before the answer. The
    // dialog's negative button cancels.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    settle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Confirm To Exit?", shadowOf(dialog).getMessage().toString());
    assertEquals(List.of("GameCtr.appCtr.applicationWillTerminate()"), js);
    View decor = activity.getWindow().getDecorView();
    // Clearing the flags first shows that cancelling hides the navigation bar again while the
    // activity keeps running.
    decor.setSystemUiVisibility(0);
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    settle();
    assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    assertFalse(activity.isFinishing());

    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    settle();
    // Confirming with the positive button finishes the activity.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void exitGameFinishes() throws Exception {
    AppActivity.exitGame();
    settle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void gameRestartSetsARelaunchAlarmAndExitsOrRestartsInJs() throws Exception {
    List<Integer> exits = new ArrayList<>();
    SecurityManager previous = System.getSecurityManager();
    // This security manager turns System.exit into a recorded status plus a SecurityException, so
    // the test survives gameRestart's exit. It allows every other permission check, and the
    // previous manager is restored in finally.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        exits.add(status);
        throw new SecurityException("exit " + status);
      }
    });
    try {
      AppActivity.gameRestart();
    } finally {
      System.setSecurityManager(previous);
    }
    // gameRestart sets an alarm whose intent relaunches AppActivity, then exits with status 0.
    assertEquals(List.of(0), exits);
    Intent relaunch = shadowOf(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
    assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());

    // Once AppActivity can no longer be resolved, restarting ends in GameLoginMLayer.gameStart
    // with an empty string.
    shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, AppActivity.class));
    settle();
    js.clear();
    AppActivity.gameRestart();
    settle();
    assertEquals(List.of("GameLoginMLayer.gameStart(\"\")"), js);
  }

  @Test
  public void netStatusFollowsTheNetwork() throws Exception {
    // The first report reads the default active network as mobile. Once the capabilities change to
    // Wi-Fi and every registered callback hears of it, the second report says WIFI.
    AppActivity.SendBackNetStatus();
    settle();
    ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
    Network network = connectivity.getActiveNetwork();
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(connectivity).setNetworkCapabilities(network, wifi);
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      callback.onCapabilitiesChanged(network, wifi);
    }
    AppActivity.SendBackNetStatus();
    settle();
    assertEquals(List.of("ChangeWebStatus(\"MOBILE\")", "ChangeWebStatus(\"WIFI\")"), js);
  }

  @Test
  public void storedValuesComeBack() throws Exception {
    AppActivity.setStringForKey("game", "level", "7");
    settle();
    // A missing key returns the given default.
    assertEquals("7", AppActivity.getStringForKey("game", "level", "0"));
    assertEquals("0", AppActivity.getStringForKey("game", "missing", "0"));
    // Writing a value also marks the data as changed for backup.
    assertTrue(shadowOf(activity.mBackupManager).isDataChanged());
    activity.getSharedPreferences("game", 0).edit().putInt("coins", 3).commit();
    // A key stored as an int is not a string, so the getter returns an empty string rather than
    // the default.
    assertEquals("", AppActivity.getStringForKey("game", "coins", "0"));

    // Once settled, the value can be read from Cocos2dxLocalStorage under the same key.
    AppActivity.localStorageSetItemAsync("save", "v2", "200");
    settle();
    assertEquals("v2", Cocos2dxLocalStorage.getItem("save"));
  }

  @Test
  public void configGettersAnswerFromResourcesAndDevice() throws Exception {
    // getServerMode also starts fetching the advertising ID, which reaches JS through setAdID once
    // settled.
    assertEquals("release", AppActivity.getServerMode());
    settle();
    assertFalse(CommonFunc.gaid.isEmpty());
    assertEquals(List.of("GameCtr.dataCtr.setAdID(\"" + CommonFunc.gaid + "\")"), js);
    assertEquals("1.0.0", AppActivity.getSDKVersion());
    assertEquals("release", AppActivity.getClientMode());
    assertEquals("yes", AppActivity.getAppsflyerMode());
    assertEquals("CK", AppActivity.getSoundEngine());
    assertEquals("2x", AppActivity.getSpineEngine());
    assertEquals("yes", AppActivity.getLocalStorageAsyncSupport());
    assertEquals("AIHELP", AppActivity.getCSEngine());
    assertEquals("off", AppActivity.getFBStyle());
    assertEquals("yes", AppActivity.getIsUseGoogleLogin());
    assertEquals("Monkey", AppActivity.getSurveySupport());
    assertEquals("1", AppActivity.getVersionCode());
    // The running time is a decimal string of a positive number.
    assertTrue(Long.parseLong(AppActivity.nativeGetSysRunningTime()) > 0);
    assertEquals("0", AppActivity.JSGetSafeAreaString());
    assertEquals(0, AppActivity.getChartboostFlag());
  }

  @Test
  public void remoteConfigServesFetchedValues() throws Exception {
    // Before any fetch, and for any key that was not fetched, remote config answers "unknown".
    assertEquals("unknown", AppActivity.getRemoteConfig("welcome"));
    File console = File.createTempFile("remote", ".properties");
    Files.writeString(console.toPath(), "welcome=hello\n");
    // The property points the launch at a properties file whose welcome=hello line becomes the
    // fetched value. It is cleared in finally so other launches do without it.
    System.setProperty("remoteconfig.file", console.getPath());
    try {
      Host.launch(null);
    } finally {
      System.clearProperty("remoteconfig.file");
    }
    assertEquals("hello", AppActivity.getRemoteConfig("welcome"));
    assertEquals("unknown", AppActivity.getRemoteConfig("missing"));
  }

  @Test
  public void setOrientationFinishesOnceTheScreenHasTurned() throws Exception {
    // Launch keeps the screen on; setIdleTimer(false) at the end clears that flag.
    assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Value 2 requests sensor landscape. No callback goes to JS until the configuration actually
    // changes to landscape.
    AppActivity.setOrientation(2);
    settle();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    assertEquals(List.of(), js);
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange();
    settle();
    assertEquals(List.of("TransScene.didRotateCallback()"), js);

    AppActivity.setIdleTimer(false);
    settle();
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Test
  public void setOrientationFinishesAtOnceForOtherValuesOrTheOrientationInEffect() throws Exception {
    // Value 3 and value 1 each send didRotateCallback at once, since the screen is already in the
    // orientation in effect. The requested orientation is left unspecified.
    AppActivity.setOrientation(3);
    AppActivity.setOrientation(1);
    settle();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    assertEquals(List.of("TransScene.didRotateCallback()", "TransScene.didRotateCallback()"), js);
  }

  @Test
  public void getOrientationMapsTheRotation() {
    Display display = activity.getSystemService(WindowManager.class).getDefaultDisplay();
    // Each pair is a rotation and the code JS receives: 0° gives 1, 90° gives 3, 180° gives 2 and
    // 270° gives 4. The codes do not follow the rotation order.
    int[][] rotations = {{Surface.ROTATION_0, 1}, {Surface.ROTATION_90, 3}, {Surface.ROTATION_180, 2}, {Surface.ROTATION_270, 4}};
    for (int[] rotation : rotations) {
      shadowOf(display).setRotation(rotation[0]);
      assertEquals(rotation[1], AppActivity.getOrientation());
    }
  }

  @Test
  public void signCheckSendsThePublicKeyAndVersion() throws Exception {
    AppActivity.signCheck();
    settle();
    // The expected text is the signing certificate's public key in toString form, then version
    // code 1 and version name 1.0, joined by "|".
    String key = CertificateFactory.getInstance("X.509")
            .generateCertificate(getClass().getResourceAsStream("/app-cert.der")).getPublicKey().toString();
    assertEquals(List.of("GameCtr.dataCtr.receiveVersionData(\"" + key + "|1|1.0\")"), js);
  }

  @Test
  public void theFirstJsCallSendsThePushTokenAgainAfterANewOne() throws Exception {
    // Status 0 makes the first JS call send the push token right after it; the second call does
    // not. A new token from onNewToken resets the status, so the call after it sends the token
    // again.
    MyFirebaseMessagingService.tokenStatus = 0;
    AppActivity.callJsFunction_fromOutside("A()");
    settle();
    AppActivity.callJsFunction_fromOutside("B()");
    settle();
    Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fresh");
    AppActivity.callJsFunction_fromOutside("C()");
    settle();
    String push = "GameCtr.taskCtr.setIOSPushToken(\"" + MyFirebaseMessagingService.refreshedTokenGol + "\")";
    assertFalse(MyFirebaseMessagingService.refreshedTokenGol.isEmpty());
    assertEquals(List.of("A()", push, "B()", "C()", push), js);
  }

  @Test
  public void callsWhilePausedAreSentInOrderOnEnteringTheForeground() throws Exception {
    // While the activity is paused, calls are held. On entering the foreground they go out in
    // order, and then setnativeTojsCommandNumber reports "0".
    controller.pause();
    AppActivity.callJsFunction_fromOutside("A()");
    AppActivity.callJsFunction_fromOutside("B()");
    settle();
    assertEquals(List.of(), js);
    controller.resume();
    AppActivity.enterForegroundinfo();
    settle();
    assertEquals(List.of("A()", "B()", "GameCtr.appCtr.setnativeTojsCommandNumber(\"0\")"), js);
  }

  @Test
  public void callsBeforeTheGameIsReadyAreDroppedUnlessBeforeTheMainScene() throws Exception {
    // While the game is not ready, the ordinary call is dropped for good, but the
    // before-main-scene variant still goes through. Once the game is ready, ordinary calls pass.
    CommonFunc.setGameReadyStatus(0);
    AppActivity.callJsFunction_fromOutside("Dropped()");
    AppActivity.callJsFunctionBeforeMainScene_fromOutside("Early()");
    settle();
    CommonFunc.setGameReadyStatus(1);
    AppActivity.callJsFunction_fromOutside("Late()");
    settle();
    assertEquals(List.of("Early()", "Late()"), js);
  }
}
