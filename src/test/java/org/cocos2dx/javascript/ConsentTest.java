/*
 * Exercises the GDPR consent flow and the tracking it gates. This covers the alert shown by
 * getGdpr_status, the PrivacyAcpt value in local storage, and the gdpr_status values. It also
 * covers how those values turn event logging, the settings asserted on A_2 and the ad manager's
 * consent on and off. Further tests check which events reach AppsFlyer, and the attribution and
 * deep-link calls sent to JS.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.facebook.A_2;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsentTest extends GameCase {
  /**
   * The assertions read logged events from this list, each in the form "name {params}".
   */
  private final List<String> events = AppsFlyerLib.getInstance().loggedEvents;

  private static void storeConsentAndChange(String privacyAcpt) throws Exception {
    Cocos2dxLocalStorage.setItem("PrivacyAcpt", privacyAcpt);
    AppActivity.GDPR_Change();
    settle();
  }

  @Test
  public void okOnTheAlertStoresConsentAndStartsTracking() throws Exception {
    // Status 0 means no consent has been given yet, and the alert appears once settled.
    assertEquals(0, AppActivity.getGdpr_status());
    settle();
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(alert.isShowing());
    assertEquals("TERMS OF SERVICE", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertEquals("PRIVACY POLICY", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    // The negative button is the one that accepts, since the other two open links. It stores "1"
    // under PrivacyAcpt and raises the status to 1.
    alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    settle();

    assertEquals("1", Cocos2dxLocalStorage.getItem("PrivacyAcpt"));
    assertEquals(1, AppActivity.getGdpr_status());
    settle();
    // With status 1, asking again shows no new alert. Accepting also logged a session event and
    // turned on the ad manager's consent.
    assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(List.of("session {}"), events);
    assertEquals(Boolean.TRUE, A_2.autoLogAppEvents);
    assertTrue(activity.mAdManager.consent);
  }

  @Test
  public void theAlertLinksOpenTheTermsAndThePrivacyPolicy() throws Exception {
    AppActivity.getGdpr_status();
    settle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals("https://example.com/terms", nextStartedActivity().getDataString());
    // The activity is paused and resumed before the alert is asked for again for the second link.
    // Following either link leaves the status at 0.
    controller.pause().resume();
    AppActivity.getGdpr_status();
    settle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    settle();
    assertEquals("https://example.com/privacy", nextStartedActivity().getDataString());
    assertEquals(0, AppActivity.gdpr_status);
  }

  @Test
  public void gdprChangeStopsTrackingOnAStoredTwoAndStartsItOnAStoredOne() throws Exception {
    // A stored "1" followed by GDPR_Change grants consent without logging a session event; only
    // the explicit event is logged.
    storeConsentAndChange("1");
    assertEquals(List.of(), events);
    AppActivity.appsflyerEvent("level_done", "");
    settle();
    assertEquals(List.of("level_done {}"), events);
    assertTrue(activity.mAdManager.consent);

    // A stored "2" withdraws consent. The status becomes 2, automatic logging and advertiser-ID
    // collection are turned off, the "LDU" option is set and ad consent is off. Later events are
    // not logged, so the list stays at one entry.
    storeConsentAndChange("2");
    assertEquals(2, AppActivity.gdpr_status);
    assertEquals(Boolean.FALSE, A_2.autoLogAppEvents);
    assertEquals(Boolean.FALSE, A_2.advertiserIdCollection);
    assertArrayEquals(new String[] {"LDU"}, A_2.dataProcessingOptions);
    assertFalse(activity.mAdManager.consent);
    AppActivity.appsflyerEvent("level_done", "");
    settle();
    assertEquals(List.of("level_done {}"), events);

    // Storing "1" again resumes logging, so the second level_done is recorded.
    storeConsentAndChange("1");
    AppActivity.appsflyerEvent("level_done", "");
    settle();
    assertEquals(List.of("level_done {}", "level_done {}"), events);
    assertEquals(Boolean.TRUE, A_2.autoLogAppEvents);
  }

  @Test
  public void storedConsentMapsToTheStatus() {
    AppActivity.gdpr_status = 1;
    assertEquals(1, AppActivity.update_gdpr_status(0));
    assertEquals("1", Cocos2dxLocalStorage.getItem("PrivacyAcpt"));
    // Each pair is a stored value and its expected status: "2" gives 2, an unrecognised value such
    // as "yes" gives 0, and "1" gives 1. Before the loop, a held status of 1 writes "1" back to
    // storage.
    String[][] stored = {{"2", "2"}, {"yes", "0"}, {"1", "1"}};
    for (String[] pair : stored) {
      Cocos2dxLocalStorage.setItem("PrivacyAcpt", pair[0]);
      assertEquals(Integer.parseInt(pair[1]), AppActivity.update_gdpr_status(0));
    }
  }

  @Test
  public void consentFormAndUnknownResultsNeverDowngradeAcceptance() throws Exception {
    // Loading the consent form sets status 3, and an unknown result drops it to 0. After
    // gdpr_pass, neither call moves the status away from 1.
    AppActivity.gdpr_ConsentFormLoaded();
    settle();
    assertEquals(3, AppActivity.gdpr_status);
    AppActivity.gdpr_unknown();
    settle();
    assertEquals(0, AppActivity.gdpr_status);
    AppActivity.gdpr_pass();
    AppActivity.gdpr_ConsentFormLoaded();
    AppActivity.gdpr_unknown();
    settle();
    assertEquals(1, AppActivity.gdpr_status);
    assertEquals("1", Cocos2dxLocalStorage.getItem("PrivacyAcpt"));
  }

  @Test
  public void eventsReachAppsFlyerOnlyOnceConsentedAndInitialised() throws Exception {
    // This Bet is not logged because pluginInit has not run yet. After pluginInit the session
    // starts and the next Bet is logged. Forcing the status to 0 drops the Bet for "6", and the
    // status reads 1 again afterwards.
    AppActivity.gdpr_pass();
    AppActivity.fbEvent("Bet", "5", "", "");
    settle();
    AppActivity.pluginInit();
    AppActivity.fbEvent("Bet", "5", "", "");
    settle();
    AppActivity.gdpr_status = 0;
    AppActivity.fbEvent("Bet", "6", "", "");
    settle();
    assertEquals(1, AppActivity.gdpr_status);
    AppActivity.fbEvent("", "1", "", "");
    AppActivity.fbEvent("LevelUP", "", "", "12");
    AppActivity.fbEvent("share_done", "", "", "");
    AppActivity.appsflyerEvent("level_done", "{\"level\":3}");
    settle();
    // The event with an empty name is dropped. LevelUP maps to af_level_achieved with its fourth
    // argument as af_level, Bet's value becomes af_price as a double, and appsflyerEvent turns its
    // JSON into the parameter map.
    assertEquals(List.of("session {}", "Bet {af_price=5.0}", "af_level_achieved {af_level=12}", "share_done {share_done=}", "level_done {level=3}"), events);
  }

  @Test
  public void conversionDataReachJsThroughGetAttributeThenAtOnce() throws Exception {
    AppActivity.gdpr_pass();
    settle();
    // attributStatus 1 means the conversion data is held. It moves to 2 only when getAttribute is
    // called while the game is ready, which sends the data once. It moves to 3 when consent is
    // withdrawn and granted again, which sends a second set with is_first_launch false.
    assertEquals(1, activity.attributStatus);
    assertEquals(List.of(), js);
    CommonFunc.setGameReadyStatus(0);
    AppActivity.getAttribute();
    settle();
    assertEquals(1, activity.attributStatus);
    CommonFunc.setGameReadyStatus(1);
    AppActivity.getAttribute();
    settle();
    assertEquals(2, activity.attributStatus);
    assertEquals(1, js.size());
    // The payload is URL-safe Base64 JSON, and a first install reports af_status as Organic.
    JSONObject first = new JSONObject(payload(js.get(0), Base64.URL_SAFE));
    assertEquals("Organic", first.getString("af_status"));

    storeConsentAndChange("2");
    storeConsentAndChange("1");
    assertEquals(3, activity.attributStatus);
    assertEquals(2, js.size());
    assertTrue(js.get(1).startsWith("GameCtr.dataCtr.setUserAttributeIOS(\""));
    assertFalse(new JSONObject(payload(js.get(1), Base64.URL_SAFE)).getBoolean("is_first_launch"));
  }

  @Test
  public void aDeepLinkInTheLaunchGoesToJs() throws Exception {
    AppActivity.gdpr_status = 1;
    // A view intent at launch, with consent already at 1, sends its query parameters to JS as
    // standard Base64 JSON, so reward=5 arrives as "5".
    Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?reward=5")));
    String line = js.stream().filter(s -> s.startsWith("GameCtr.rewardCtr.onAppOpenAttribution(")).findFirst().get();
    assertEquals("5", new JSONObject(payload(line, Base64.DEFAULT)).getString("reward"));
  }
}
