/*
 * Checks how AppActivity's static entry points reach outside the game: ads, sign-in, links and
 * shares, packages, settings, local notifications, customer service and surveys. Each test makes a
 * native call, runs settle, and then inspects the JS lines in js or what Robolectric's shadows
 * recorded: started activities, broadcasts, alarms, notifications and the clipboard. Where the app
 * hands off to a helper activity, the test builds that activity from the recorded intent and gives
 * it a result by hand.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import java.util.List;

import net.aihelp.init.AIHelpSupport;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class OutsideTest extends GameCase {
  @Test
  public void adsThatAreNotReadyAreToldToJs() throws Exception {
    AppActivity.preloadAds();
    AppActivity.preloadAD_BigPic();
    settle();
    // Nothing has loaded after preloading, so the ready flag is 0 and each show call answers
    // not_ready, in call order.
    assertEquals(0, AppActivity.getAdReadyFlag());
    AppActivity.showAd("lobby");
    AppActivity.showAD_BigPic("lobby");
    settle();
    assertEquals(List.of("GameCtr.dataCtr.setAdHidden(\"not_ready\")", "GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")"), js);
  }

  @Test
  public void chartboostFlagTellsWhetherTheGameRestartedSinceTheLastBigPicture() throws Exception {
    // Reads 0 after launch even though GameCase set the field to 2 before it. A restart cycle
    // makes it 1, and showing a big picture brings it back to 0.
    assertEquals(0, AppActivity.getChartboostFlag());
    controller.pause().stop().restart().start().resume();
    assertEquals(1, AppActivity.getChartboostFlag());
    AppActivity.showAD_BigPic();
    settle();
    assertEquals(0, AppActivity.getChartboostFlag());
    controller.pause().stop().restart().start().resume();
    assertEquals(1, AppActivity.getChartboostFlag());
  }

  @Test
  public void googleLoginSignsInAndLogoutSignsOut() throws Exception {
    AppActivity.googleLogin();
    settle();
    // googleLogin only records a start of GoogleSignInActivity; Robolectric starts nothing by
    // itself, so the test builds the activity from that intent.
    ActivityController<GoogleSignInActivity> signIn = Robolectric.buildActivity(GoogleSignInActivity.class, nextStartedActivity()).setup();
    // The sign-in screen is started for a result, and its intent carries the configured server
    // client id.
    Intent screen = shadowOf(signIn.get()).getNextStartedActivityForResult().intent;
    assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.getAction());
    assertEquals("server-client-id.apps.example.com", screen.getStringExtra("serverClientId"));
    // An OK result with an account comes back; only the idToken is checked in the JS line, inside
    // a Base64 JSON payload.
    shadowOf(signIn.get()).receiveResult(screen, Activity.RESULT_OK,
            new Intent().putExtra("id", "g1").putExtra("email", "a@example.com").putExtra("idToken", "tok"));
    settle();
    assertTrue(signIn.get().isFinishing());
    // gActivity now points at the sign-in activity, not at the main one.
    assertSame(signIn.get(), AppActivity.gActivity);
    assertEquals(1, js.size());
    assertEquals("tok", new JSONObject(payload(js.get(0), Base64.DEFAULT)).getString("idToken"));
    // googleLoginCheck, given an empty string, is true only while signed in.
    assertTrue(AppActivity.googleLoginCheck(""));

    AppActivity.googleLogout();
    settle();
    // Logout adds a second line with YES and leaves mGoogleSignInClient null.
    assertEquals("GameCtr.OSCtr.nativeUnbindOSCB(\"YES\")", js.get(1));
    assertFalse(AppActivity.googleLoginCheck(""));
    assertNull(AppActivity.mGoogleSignInClient);
  }

  @Test
  public void linksAndSharesOpenOutsideApps() throws Exception {
    AppActivity.openBrower("https://example.com/news");
    settle();
    assertEquals("https://example.com/news", nextStartedActivity().getDataString());

    // With checkActivities(true), starting an intent that nothing resolves throws, so the market
    // link cannot open and the web URL, which the browser entry below resolves, is the one
    // started.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example.com/app"));
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new android.content.pm.ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
    AppActivity.openGPShop("market://details?id=game", "https://play.example.com/app");
    settle();
    assertEquals("https://play.example.com/app", nextStartedActivity().getDataString());
    // Turned off again so the later share intents can start without any resolver.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

    AppActivity.showSharePack("Play", "Join me ", "https://example.com/i");
    settle();
    Intent pack = nextStartedActivity();
    assertEquals(Intent.ACTION_SEND, pack.getAction());
    assertEquals("Play", pack.getStringExtra(Intent.EXTRA_SUBJECT));
    // The link follows the message directly, so the trailing space in "Join me " is what keeps
    // them apart.
    assertEquals("Join me https://example.com/i", pack.getStringExtra(Intent.EXTRA_TEXT));
    // With a null second argument the share still carries the text Hello.
    AppActivity.shareMessage("Hello", null, "https://example.com");
    settle();
    assertEquals("Hello", nextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    AppActivity.copyToClipboard("code-42");
    settle();
    assertEquals("code-42", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void packagesShortcutAndNotificationSettings() throws Exception {
    // The first check runs before the package is installed and emits no JS; after installing it,
    // the check emits turnOffFbshare, the only line.
    AppActivity.checkApkExistWithName("com.facebook.katana");
    settle();
    PackageInfo facebook = new PackageInfo();
    facebook.packageName = "com.facebook.katana";
    shadowOf(activity.getPackageManager()).installPackage(facebook);
    AppActivity.checkApkExistWithName("com.facebook.katana");
    settle();
    assertEquals(List.of("GameCtr.dataCtr.turnOffFbshare()"), js);

    AppActivity.addShortCut();
    settle();
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // The last broadcast is the one addShortCut sent.
    Intent shortcut = broadcasts.get(broadcasts.size() - 1);
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
    assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

    // Returns 1 while notifications are enabled; once they are disabled it returns 0 and, after
    // settle, opens this package's app details settings page.
    assertEquals("1", AppActivity.jump_push_setting());
    shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    assertEquals("0", AppActivity.jump_push_setting());
    settle();
    Intent settings = nextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:org.cocos2dx.javascript", settings.getDataString());
  }

  @Test
  public void localNotificationsShowAtTheirTimeAndCancelById() throws Exception {
    AlarmManager alarms = activity.getSystemService(AlarmManager.class);
    long now = System.currentTimeMillis();
    AppActivity.registerLocalNotification(60, "Spin", "Free spins!", "n1", "default", true);
    AppActivity.registerLocalNotification(120, "Gift", "A gift waits", "n2", "", true);
    // A null title makes the call schedule nothing, so only two alarms exist.
    AppActivity.registerLocalNotification(30, null, "dropped", "n3", "", true);
    List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
    assertEquals(2, scheduled.size());
    for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
      // Rounds the delay to whole seconds: an alarm at now + 60 000 ms, read 3 ms late, gives (60
      // 003 - 3 + 500) / 1000 = 60.
      long seconds = (alarm.triggerAtTime - now + 500) / 1000;
      assertTrue(seconds == 60 || seconds == 120);
      // Scheduled alarms do not fire by themselves in Robolectric, so each saved intent is handed
      // to the LocalPush service, which posts the notification.
      Host.localPush.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 1);
    }
    NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    // Notifications are looked up by the hash code of the id string; n1 ends up on notice_channel.
    Notification spin = shadowOf(notifications).getNotification("n1".hashCode());
    assertEquals("Spin", spin.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("notice_channel", spin.getChannelId());

    // Cancelling n1 removes both its shown notification and its alarm and leaves n2's in place.
    AppActivity.cancelLocalNotification("n1");
    assertNull(shadowOf(notifications).getNotification("n1".hashCode()));
    assertNotNull(shadowOf(notifications).getNotification("n2".hashCode()));
    assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
  }

  @Test
  public void customerServiceShowsWithTheUserInfoAndPushToken() throws Exception {
    // With tokenStatus 0, the JS Ready call comes before the screen is asked for; the screen later
    // carries refreshedTokenGol as pushToken.
    MyFirebaseMessagingService.tokenStatus = 0;
    AppActivity.callJsFunction_fromOutside("Ready()");
    // The user info is stored first so the customer service intent can carry userId u1.
    AppActivity.updateUserInfo("{\"userId\":\"u1\",\"userName\":\"Ann\"}");
    settle();
    AppActivity.showCustomerService("{\"entranceId\":\"E1\"}");
    settle();
    Intent screen = nextStartedActivity();
    assertEquals(AIHelpSupport.ACTION_SHOW, screen.getAction());
    assertEquals("E1", screen.getStringExtra("entranceId"));
    assertEquals("aihelp-app-id", screen.getStringExtra("appId"));
    assertEquals("u1", screen.getStringExtra("userId"));
    assertEquals(MyFirebaseMessagingService.refreshedTokenGol, screen.getStringExtra("pushToken"));
  }

  @Test
  public void surveyAnswersJsWhetherItWasCompleted() throws Exception {
    // Each pair is a result code and what JS should receive: OK gives 1 and cancelled gives 0.
    int[][] results = {{Activity.RESULT_OK, 1}, {Activity.RESULT_CANCELED, 0}};
    for (int[] result : results) {
      AppActivity.newTakeSurvey("HASH1", "{\"uid\":\"42\"}");
      settle();
      ActivityController<SurveyMokeyNewActivity> survey = Robolectric.buildActivity(SurveyMokeyNewActivity.class, nextStartedActivity()).setup();
      Intent screen = shadowOf(survey.get()).getNextStartedActivityForResult().intent;
      assertEquals(SurveyMonkey.ACTION_SURVEY, screen.getAction());
      assertEquals("HASH1", screen.getStringExtra("surveyHash"));
      assertEquals("42", new JSONObject(screen.getStringExtra("customVariables")).getString("uid"));
      // No data intent is given, so only the result code can decide the answer.
      shadowOf(survey.get()).receiveResult(screen, result[0], null);
      settle();
      // The survey activity finishes after it answers, for both outcomes.
      assertTrue(survey.get().isFinishing());
    }
    assertEquals(List.of("GameCtr.dataCtr.newTakeSurveyCb(\"1\")", "GameCtr.dataCtr.newTakeSurveyCb(\"0\")"), js);
  }
}
