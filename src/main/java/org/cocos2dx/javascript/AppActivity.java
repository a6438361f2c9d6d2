/*
 * Hosts a Cocos2d-x game and links its script side to billing, ads, Firebase, AppsFlyer, Facebook,
 * Google sign-in, a consent dialog, local notifications through a bound service, orientation and
 * sharing. Many public static methods pack their arguments into a Message and post it with SendMeg
 * to the handler that onCreate builds on the main looper. The switch in handleMessage does the
 * work and often answers through callJsFunction, which runs script on the GL thread or queues it
 * while paused. Static fields like app, handler and gdpr_status are shared by every path. onCreate
 * must run first, since SendMeg drops messages while handler is null, and the PluginInit message
 * must come before the Facebook cases, which use the objects it creates.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.A_2;
import com.facebook.C_2;
import com.facebook.FacebookException;
import com.facebook.H_2;
import com.facebook.I_2;
import com.facebook.appevents.o_2;
import com.facebook.login.D_2;
import com.facebook.n_2;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.javascript.util.BillingManager_Google;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate stores the instance in the static app field; static entry points, dialog click handlers
 * and SDK callbacks reach the activity through that field or getApp, so they see whichever
 * instance ran onCreate last.
 */
public class AppActivity extends Cocos2dxActivity {

  private static final int REQUEST_READ_PHONE_STATE = 110;
  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * Taken from BuildConfig.DEBUG; it gates LogD and ShowToastD, is reported by getClientMode and
   * is passed to AdManager.setDebug, BillingManager_Google.BillingManagerSet and csPreSet.
   */
  static boolean bDebug = BuildConfig.DEBUG;
  private static String ServerMode = "release";

  /**
   * Preferred over app by getGActivity when non-null; the Google logout case sets it back to null.
   */
  public static Activity gActivity;
  /**
   * Proxy of the LocalPush service, set in onServiceConnected and cleared on disconnect and in
   * initStatic; cancelLocalNotification and registerLocalNotification do nothing while it is null.
   */
  static forService mService;
  /**
   * Mirrors whether the activity is resumed: onResume sets it and onPause clears it, alongside
   * javatojsAllow.
   */
  static boolean infront = true;

  /**
   * Created in onCreate only after the task-root check; the BackupLocal case calls dataChanged on
   * it after every setStringForKey write.
   */
  BackupManager mBackupManager;
  /**
   * Set in onCreate right after super.onCreate; before that, static helpers that use it, such as
   * setStringForKey or setIdleTimer, see null or the instance from an earlier onCreate in the same
   * process.
   */
  private static AppActivity app = null;
  /**
   * Null until the end of onCreate; SendMeg silently drops any message posted before then.
   */
  private static Handler handler;

  private static final String TAG = "AppActivity";
  private static final String TAGAds = "Ads:";
  private static final String TAGFB = "AppFB";
  private static final String TAGBill = "BillingAppActivity";
  private static final String TAGAppLovinSdk = "AppLovinSdk";
  /**
   * Message.what codes for the handler built in onCreate. The values are not in numeric order, so
   * a new code needs a number none of the others uses; the switch's case labels would not compile
   * with a duplicate.
   */
  private static final int HANDLER_GOTO_BillInit = 6;
  private static final int HANDLER_GOTO_BillPaid = 7;
  private static final int HANDLER_GOTO_Brower = 5;
  private static final int HANDLER_GOTO_GAME_EXIT = 4;
  private static final int HANDLER_GOTO_SignCheck = 3;
  private static final int HANDLER_GOTO_TalkingData = 2;
  private static final int HANDLER_GOTO_FBTrack = 1;
  private static final int HANDLER_GOTO_Charge = 8;
  private static final int HANDLER_GOTO_PreloadAD = 9;
  private static final int HANDLER_GOTO_ShowAD = 10;
  private static final int HANDLER_GOTO_GetAttribute = 12;
  private static final int HANDLER_GOTO_PluginInit = 14;
  private static final int HANDLER_GOTO_PreloadAD_BigPic = 15;
  private static final int HANDLER_GOTO_ShowAD_BigPic = 16;
  private static final int HANDLER_GOTO_WAKE_OFF = 17;
  private static final int HANDLER_GOTO_WAKE_ON = 18;
  private static final int HANDLER_GOTO_SaveLocal = 19;
  private static final int HANDLER_GOTO_CheckPacketExit = 20;
  private static final int HANDLER_GOTO_UpdateAdStatus = 21;
  private static final int HANDLER_GOTO_SendBackNetStatus = 22;
  private static final int HANDLER_GOTO_GameReStartJs = 23;
  private static final int HANDLER_GOTO_FBUserInfo = 24;
  private static final int HANDLER_GOTO_FBFriendInfo = 25;

  private static final int HANDLER_GOTO_FBInvitableFriendInfo = 26;

  private static final int HANDLER_GOTO_FBInvitFriend = 27;
  private static final int HANDLER_GOTO_FBShareImg = 28;
  private static final int HANDLER_GOTO_S2SHandle = 29;
  private static final int HANDLER_GOTO_AdjustTrackEvent = 30;
  private static final int HANDLER_GOTO_SetAdID = 31;
  private static final int HANDLER_GOTO_ADD_ShortCut = 32;
  private static final int HANDLER_GOTO_ShowSharePack = 36;
  private static final int HANDLER_GOTO_GoogleLogin = 61;
  private static final int HANDLER_GOTO_GoogleLogout = 62;
  private static final int HANDLER_GOTO_OfferWall_Init = 35;
  private static final int HANDLER_GOTO_Adjust = 11;
  private static final int HANDLER_GOTO_OfferWall_Preload = 33;
  private static final int HANDLER_GOTO_OfferWall_Show = 34;
  private static final int HANDLER_GOTO_AdjustTrackRevenue = 13;
  private static final int HANDLER_GOTO_FBGiftRequest = 37;
  private static final int HANDLER_GOTO_FbGetRequestID = 38;
  private static final int HANDLER_GOTO_FbClearRequest = 39;
  private static final int HANDLER_GOTO_BackupLocal = 40;
  private static final int HANDLER_GOTO_AppsflyerTrackEvent = 41;
  private static final int HANDLER_GOTO_AppsflyerSetCustomerUserID = 42;
  private static final int HANDLER_GOTO_HideVirtualButton = 43;
  private static final int HANDLER_GOTO_jump_push_setting = 44;
  private static final int HANDLER_GOTO_GPShop = 45;
  private static final int HANDLER_GOTO_StorageAsync = 46;
  private static final int HANDLER_GOTO_HandleEnterForeground = 47;
  private static final int HANDLER_GOTO_HandleSetOrientationFinish = 48;
  private static final int HANDLER_GOTO_GDPR_PASS = 49;
  private static final int HANDLER_GOTO_GDPR_UNKNOWN = 50;
  private static final int HANDLER_GOTO_GDPR_ConsentFormLoaded = 51;
  private static final int HANDLER_GOTO_HandleShowGDPR_Alert = 52;
  private static final int HANDLER_GOTO_HandleGDPRChange = 53;
  private static final int HANDLER_GOTO_HandleToast = 54;
  private static final int HANDLER_GOTO_HandleQueryPurchasesAsync = 55;
  private static final int HANDLER_GOTO_HandleCallJsFunction = 56;
  private static final int HANDLER_GOTO_FBLogout = 57;
  private static final int HANDLER_GOTO_ShowCustomerService = 58;
  private static final int HANDLER_GOTO_UpdateUserInfo = 59;
  private static final int HANDLER_GOTO_TakeSurvey = 60;
  private static final int HANDLER_GOTO_CallJSBeforeMainScene = 63;
  private static final int HANDLER_GOTO_NativeShare = 64;
  private static final int HANDLER_GOTO_NativeCopyToClipboard = 65;
  private static final int HANDLER_GOTO_NewTakeSurvey = 66;

  /**
   * 0 until the PluginInit case has run once, then 1, so later pluginInit calls neither create a
   * second set of Facebook objects nor register their callbacks again; onCreate puts it back to 0.
   */
  private static int pluginInitFlag;

  /**
   * Status-bar height in pixels as text, filled by the insets listener from getSafeAreaString and
   * returned by JSGetSafeAreaString; it stays "0" until a non-zero height arrives.
   */
  private static String statusBarSafeHeight = "0";
  private static String SDK_version = "";

  /**
   * onCreate overwrites each of these string flags, and isUseGoogleLogin, from string resources;
   * the getters below return the stored text unchanged.
   */
  private static String FB_style = "off";
  private static String appsflyerMode = "yes";
  private static String localStorageAsyncSupport = "yes";
  private static String customerServiceEngine = "SELF";
  private static String soundEngine = "CK";
  private static String spineEngine = "2x";
  public static boolean isUseGoogleLogin; // google login for native
  private static String nativeGDPR = "yes";
  private static String surveySupport = "no";
  /**
   * Three-state value: onStart turns 2 into 0 and 0 into 1, and a big-picture ad request resets it
   * to 0. Trace: launch 2, first onStart 0, the next onStart after returning to the app 1, then 0
   * again after the next big-picture request.
   */
  private static int chartboostFlag = 2;
  /**
   * onActivityResult does not forward results with this request code to callbackManager.
   */
  public static final int SM_REQUEST_CODE = 12;

  String localsaveKey = "";
  String localsaveValue = "";

  /**
   * These four stay null until the PluginInit case creates them; the FBTrack case checks logger,
   * onActivityResult checks callbackManager and onDestroy checks accessTokenTracker before using
   * them.
   */
  n_2 callbackManager;
  o_2 logger = null;
  P.a_2 shareDialog;
  com.facebook.i_2 accessTokenTracker;
  /**
   * Set once AppsFlyerLib.start has been called, by appsflyer_startTracking or the status-1 branch
   * of GDPR_Change_process, and cleared by its status-2 branch; FBTrack drops events while it is
   * false.
   */
  static boolean appsflyer_startTracking_flag = false;
  /**
   * Becomes true the first time appsflyer_startTracking receives a non-empty customer user id and
   * is never cleared in this class; AppsFlyer tracking cannot start before it is true.
   */
  static boolean cuid_set_flag = false;
  /**
   * True after deal_GDPR or the status-1 branch of GDPR_Change_process has made its A_2 calls,
   * false after the status-2 branch; deal_GDPR skips its A_2 calls while it is true.
   */
  static boolean fb_startTracking_flag = false;

  /**
   * 1 only while deal_GDPR's body runs; a call arriving in that window returns at once instead of
   * repeating the setup.
   */
  static int deal_GDPR_on = 0;
  /**
   * Cached token read by nativeFbUserLoginStatus and the friend and user-info requests; refreshed
   * by the tracker callback, by PluginInit and after each login success, and reset to null by
   * initStatic.
   */
  static com.facebook.a_2 accessToken;
  /**
   * Consent state: 1 when PrivacyAcpt holds "1" or the user pressed OK, 2 when PrivacyAcpt holds
   * "2", 3 after a consent form loaded while not yet 1, otherwise 0. AppsFlyer start, the
   * deal_GDPR calls and FBTrack all need 1, and GDPR_Change_process switches tracking off for 2.
   */
  static int gdpr_status;
  /**
   * Last PrivacyAcpt value read from Cocos2dxLocalStorage; while it is null, getGdpr_status reads
   * storage again before answering.
   */
  static String privacyAcpt;
  static AlertDialog.Builder gdpr_builder;
  /**
   * Non-null while the dialog built by deal_showGDPR_Alert is up, which stops a second one from
   * being built; the OK handler and close_gdpr_dialog set it back to null.
   */
  static AlertDialog gdpr_dialog;
  String invitedFriendsName = "";
  String invitedFriendsID = "";
  String fbUserInfo = "";
  String fbFriendInfo = "";
  String fbRequestInfo = "";
  /**
   * Created once by billingManagerset in onCreate and destroyed in onDestroy; every billing
   * wrapper checks it for null first.
   */
  private BillingManager_Google mBillingManager = null;
  AdManager mAdManager = null;
  /**
   * Latest AppsFlyer conversion data as URL-safe Base64 JSON, with attributStatus tracking which
   * side came first. 0: nothing yet. 1: data arrived before the game asked. 2: the game asked
   * while ready and any data was sent. 3: data arrived after the ask and was pushed. Trace: data
   * arrives (1), getAttribute sends it and sets 2, new data is pushed at once and sets 3, the next
   * getAttribute sends it again and sets 2.
   */
  String conversionData_Base64 = "";
  int attributStatus = 0;
  /**
   * Created in onCreate only when the customer_service resource is "AIHELP"; otherwise it stays
   * null and the customer-service cases and push-token forwarding skip it.
   */
  private CustomerService_aihelp csManager = null;
  /**
   * The receiver is registered in onResume and unregistered in onPause and onDestroy; the Boolean
   * keeps each side to one call, since unregistering a receiver that is not registered throws
   * IllegalArgumentException.
   */
  OnSizeChangeReceiver onSizeChangeReceiver = null;
  Boolean onSizeChangeReceiverIsRegistered = Boolean.FALSE;
  /**
   * Which Facebook request was waiting when the handler asked for a login; the login callback
   * registered in PluginInit reads it to pick the request to run on success. It keeps its value
   * afterwards, so each later success repeats that same request.
   */
  private int lastFbOperation = 0;
  /**
   * Result of the SignCheck case: public-key text, then "|versionCode|versionName" when package
   * info is readable.
   */
  private String appPublicKey = "";
  /**
   * Script calls made by callJsFunction while javatojsAllow is false, in call order. javatojsAllow
   * is cleared in onPause and set in onResume, but the list is emptied only by the
   * HandleEnterForeground case.
   */
  List<String> javatojsString = new ArrayList<>();
  boolean javatojsAllow = true;

  /**
   * Returns gActivity when set, else app; the Google sign-in calls use it as their Activity
   * argument.
   */
  private static Activity getGActivity() {
    return gActivity == null ? app : gActivity;
  }

  /**
   * Logs only in debug builds; the caller still builds the message string in release builds, since
   * Java evaluates arguments first.
   */
  protected static void LogD(String tag, String msg) {
    if (bDebug) Log.d(tag, msg);
  }

  /**
   * Logs and shows a short toast, only in debug builds; it uses app, so onCreate must have run.
   */
  public static void ShowToastD(String msg) {
    if (bDebug) {
      Log.d("Toast", msg);
      Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Asks the launcher for a home-screen shortcut through the legacy INSTALL_SHORTCUT broadcast.
   * The target is MAIN plus LAUNCHER on this activity, so tapping the shortcut starts the app as
   * its launcher icon does. The broadcast gets no reply, so whether a shortcut appears is up to
   * the launcher.
   */
  public void ProcessAddShortCut() {
    LogD("TEST", "ProcessAddShortCut <26");
    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    String title = getResources().getString(R.string.shortcut_title);
    Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
    Intent intent = new Intent(this, org.cocos2dx.javascript.AppActivity.class);
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Duplicate = 是否要重複創建捷徑
    shortcut.putExtra("duplicate", false);
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
    sendBroadcast(shortcut);
  }

  public void PreloadADBigPic() {
  }

  /**
   * Used by gameRestart when a process restart cannot be scheduled; the GameReStartJs case then
   * calls GameLoginMLayer.gameStart on the script side.
   */
  public static void SendGameRestart() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GameReStartJs;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  /**
   * The GameReStartJs-style reply here is ChangeWebStatus with CommonFunc.getWebStatus, sent from
   * the handler through callJsFunction.
   */
  public static void SendBackNetStatus() {
    Message message = new Message();
    message.what = HANDLER_GOTO_SendBackNetStatus;
    SendMeg(message);
  }

  public static void dealTalkingdata(String eventName) {
  }

  /**
   * Fire-and-forget: posts to the main-looper handler and returns before the case runs, so callers
   * never get a result; with handler still null the message is lost rather than queued.
   */
  public static void SendMeg(Message message) {
    if (handler != null) {
      handler.sendMessage(message);
    }
  }

  /**
   * Runs on the background thread started in onCreate, right after getGAID.
   */
  private void requestReadPhonePermission() {
    CommonFunc.getUniqueID();
  }

  /**
   * Acts only when the current refresh rate is above 61 Hz and the device is at VERSION_CODES.M or
   * later, then requests the first supported mode within 1 Hz of 60. With modes at 120, 90 and
   * 60.0 Hz it picks the 60.0 Hz mode; with no such mode the window keeps its default.
   */
  void getDisplayRate() {
    Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    if (display.getRefreshRate() > 61f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (Display.Mode mode : display.getSupportedModes()) {
        LogD("DisplayRate", mode.getRefreshRate() + "");
        LogD("DisplayID", mode.getModeId() + "");
        // prefer the 60 Hz display mode
        if (Math.abs(mode.getRefreshRate() - 60) < 1) {
          WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
          layoutParams.preferredDisplayModeId = mode.getModeId();
          getWindow().setAttributes(layoutParams);
          return;
        }
      }
    }
  }

  /**
   * Static options are set before the manager is constructed; UseProductDetail is true only for
   * the exact resource text "true". A second call reuses the existing manager.
   */
  void billingManagerset() {
    LogD(TAGBill, "billingManagerset");
    BillingManager_Google.BillingManagerSet(bDebug);
    String str = getString(R.string.UseProductDetail);
    BillingManager_Google.UseProductDetailSet(str.equals("true"));
    if (mBillingManager == null) {
      mBillingManager = new BillingManager_Google(this);
    }
  }

  /**
   * The status code is passed through unchanged: the handler uses 1 after BillInit, 0 after
   * BillPaid and 3 for a script-requested query. A null manager makes this a no-op.
   */
  void queryPurchasesAsync(int getPurchaseStatus, String timeKey) {
    LogD(TAGBill, "queryPurchasesAsync getPurchaseStatus:" + getPurchaseStatus + "  timeKey" + timeKey);
    if (mBillingManager != null) {
      mBillingManager.queryPurchasesAsync(getPurchaseStatus, timeKey);
    }
  }

  void billInit_begin(String str) {
    LogD(TAGBill, "billInit_begin str:" + str);
    if (mBillingManager != null) {
      mBillingManager.billInit(str);
    }
  }

  /**
   * Starts the purchase flow for one product id; the outcome comes back through
   * BillingManager_Google, not through this void method.
   */
  void launchBillingFlow(String sku) {
    LogD(TAGBill, "launchBillingFlow sku:" + sku);
    if (mBillingManager != null) {
      mBillingManager.launchBillingFlow(sku);
    }
  }

  void paidBillListUpdate(String str) {
    LogD(TAGBill, "paidBillListUpdate str:" + str);
    if (mBillingManager != null) {
      mBillingManager.paidBillListUpdate(str);
    }
  }

  /**
   * Writes synchronously with commit into the preferences file named by creditsFunction, then
   * posts BackupLocal so BackupManager is told the data changed. Uses app, so onCreate must have
   * run.
   */
  public static void setStringForKey(String creditsFunction, String key, String value) {
    SharedPreferences sharedPreferences = app.getSharedPreferences(creditsFunction, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    editor.commit();

    Message message = new Message();
    message.what = HANDLER_GOTO_BackupLocal;
    SendMeg(message);
  }

  /**
   * Returns defValue when the key is absent, and "" if reading throws, for example
   * ClassCastException when the key holds a non-string value.
   */
  public static String getStringForKey(String creditsFunction, String key, String defValue) {
    String retSting = "";
    SharedPreferences sharedPreferences = app.getSharedPreferences(creditsFunction, Context.MODE_PRIVATE);
    try {
      retSting = sharedPreferences.getString(key, defValue);
    } catch (Exception ex) {
      retSting = "";
      ex.printStackTrace();
    }
    return retSting;
  }

  public static String getSDKVersion() {
    LogD(TAGBill, "getSDKVersion：" + SDK_version);
    return SDK_version;
  }

  /**
   * Besides returning the mode, posts SetAdID, which pushes CommonFunc.gaid to the script side; no
   * other shown method posts SetAdID.
   */
  public static String getServerMode() {
    Message message = new Message();
    message.what = HANDLER_GOTO_SetAdID;
    SendMeg(message);
    return ServerMode;
  }

  public static String getClientMode() {
    if (bDebug) {
      return "debug";
    }
    return "release";
  }

  public static String getAppsflyerMode() {
    return appsflyerMode;
  }

  /**
   * Returns "unknown" until the fetch started in onCreate has succeeded, and also for a null or
   * empty value; otherwise the value stored for key.
   */
  public static String getRemoteConfig(String key) {
    String keyValue = "unknown";
    if (RemoteConfigFetchResult) {
      String value = mFirebaseRemoteConfig.n(key);
      if (value != null && !"".equals(value)) {
        keyValue = value;
      }
    }
    LogD("getRemoteConfig", "keyValue:" + keyValue);
    return keyValue;
  }

  /**
   * Builds and shows the non-cancelable consent dialog unless consent is already 1 or a dialog is
   * already up. Only OK grants consent, through gdpr_pass; the other two buttons post a browser
   * open. Any AlertDialog button press also dismisses it, so after a link button gdpr_dialog still
   * points at a closed dialog until onPause or onStop runs close_gdpr_dialog.
   */
  public static void deal_showGDPR_Alert() {
    if (gdpr_status != 1 && gdpr_dialog == null) {
      LogD("gdpr", "deal_showGDPR_Alert gdpr_builder.show");
      gdpr_builder = new AlertDialog.Builder(app);
      gdpr_builder.setCancelable(false);

      gdpr_builder.setMessage("Tap OK to accept our Terms of Service.\n" + "Please read and acknowledge our Privacy Policy.");

      gdpr_builder.setPositiveButton("TERMS OF SERVICE", AppActivity::onTermsOfServiceClick);

      gdpr_builder.setNegativeButton("OK", AppActivity::onGdprOkClick);

      gdpr_builder.setNeutralButton("PRIVACY POLICY", AppActivity::onPrivacyPolicyClick);

      TextView title = new TextView(app);
      title.setGravity(Gravity.CENTER);
      title.setText("Important");
      title.setPadding(10, 10, 10, 10);
      title.setTextSize(23);
      gdpr_builder.setCustomTitle(title);

      gdpr_dialog = gdpr_builder.show();
    }
  }

  /**
   * Routed through the handler so the dialog is built on the main looper thread even when called
   * from another thread.
   */
  public static void showGDPR_Alert() {
    Message message = new Message();
    message.what = HANDLER_GOTO_HandleShowGDPR_Alert;
    SendMeg(message);
  }

  /**
   * The HandleGDPRChange case runs GDPR_Change_process, which rereads PrivacyAcpt and switches
   * tracking and ad consent to match.
   */
  public static void GDPR_Change() {
    LogD("GDPR", "GDPR GDPR_Change");
    Message message = new Message();
    message.what = HANDLER_GOTO_HandleGDPRChange;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  /**
   * The GDPR_PASS case sets status 1, stores "1" and runs deal_GDPR; the OK button of the consent
   * dialog calls this.
   */
  public static void gdpr_pass() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GDPR_PASS;
    SendMeg(message);
  }

  /**
   * Sets status 0 on the handler unless consent is already 1; gdpr_ConsentFormLoaded does the same
   * with 3.
   */
  public static void gdpr_unknown() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GDPR_UNKNOWN;
    SendMeg(message);
  }

  public static void gdpr_ConsentFormLoaded() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GDPR_ConsentFormLoaded;
    SendMeg(message);
  }

  public static void gdpr_process() {
    LogD("GdprHelper", "gdpr_process gdpr_status:" + gdpr_status);
  }

  /**
   * Same result as callJsFunction, but posted first, so it can be called from any thread; null
   * messages are ignored.
   */
  public static void callJsFunction_fromOutside(String message) {
    if (message != null) {
      Message msg = new Message();
      msg.what = HANDLER_GOTO_HandleCallJsFunction;
      Bundle bundle = new Bundle();
      bundle.putString("message", message);
      msg.setData(bundle);
      SendMeg(msg);
    }
  }

  // mode 0 reads the stored consent, any other mode stores the acceptance
  static int update_gdpr_status(int mode) {
    // Everything depends on local storage being initialized; otherwise nothing is read or written
    // and the cached gdpr_status is returned.
    if (Cocos2dxLocalStorage.localStorageInitCheck() == 1) {
      if (mode == 0) {
        privacyAcpt = Cocos2dxLocalStorage.getItem("PrivacyAcpt");
        // Stored text maps "1" to 1, "2" to 2 and anything else to 0: for example "abc" or "3"
        // gives 0.
        if (privacyAcpt != null) {
          if (privacyAcpt.equals("1")) {
            gdpr_status = 1;
          } else if (privacyAcpt.equals("2")) {
            gdpr_status = 2;
          } else {
            gdpr_status = 0;
          }
        } else {
          // No stored value: a status of 1 already reached in memory, for example OK pressed while
          // storage was not ready, is written back so the next read agrees.
          LogD("gdpr", "update_gdpr_status privacyAcpt is null");
          if (gdpr_status == 1) {
            Cocos2dxLocalStorage.setItem("PrivacyAcpt", gdpr_status + "");
          }
        }
        LogD("gdpr", "update_gdpr_status get gdpr_status:" + gdpr_status);
      } else {
        // Writes "1" and rereads it into privacyAcpt; gdpr_status is not changed here, so callers
        // such as the GDPR_PASS case set it themselves first.
        Cocos2dxLocalStorage.setItem("PrivacyAcpt", "1");
        privacyAcpt = Cocos2dxLocalStorage.getItem("PrivacyAcpt");
        LogD("gdpr", "update_gdpr_status set gdpr_status:1");
      }
    } else {
      LogD("gdpr", "update_gdpr_status old gdpr_status:" + gdpr_status);
    }

    return gdpr_status;
  }

  private static void onTermsOfServiceClick(DialogInterface dialog, int which) {
    LogD("gdpr", "press terms of use");
    openBrower(app.getString(R.string.URL_tou));
  }

  /**
   * gdpr_pass only posts a message, so gdpr_status becomes 1 when the handler runs, after the
   * dialog is gone; clearing gdpr_dialog lets a later request build a new dialog.
   */
  private static void onGdprOkClick(DialogInterface dialog, int which) {
    LogD("gdpr", "press ok");

    gdpr_pass();
    gdpr_dialog.dismiss();
    gdpr_dialog = null;
  }

  private static void onPrivacyPolicyClick(DialogInterface dialog, int which) {
    LogD("gdpr", "press privacy");
    openBrower(app.getString(R.string.URL_privacypolicy));
  }

  /**
   * Called from onPause and onStop so the dialog is not left on a window that is going away; the
   * script side has to ask again through showGDPR_Alert or getGdpr_status to bring it back.
   */
  void close_gdpr_dialog() {
    if (gdpr_dialog != null) {
      LogD("gdpr", "close_gdpr_dialog");

      gdpr_dialog.dismiss();
      gdpr_dialog = null;
    }
  }

  /**
   * Statics outlive an activity instance within one process, so these four are reset before
   * super.onCreate; other statics such as gdpr_status and the tracking flags keep their values.
   */
  void initStatic() {
    Log.d("TDGA", "initStatic");
    mService = null;
    accessToken = null;
    RemoteConfigFetchResult = false;
    g_orientation = 2;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    Log.d("TDGA", "onCreate");
    initStatic();

    super.setEnableVirtualButton(false);
    super.onCreate(savedInstanceState);

    app = this;

    JniTestHelper.CricketInit(getApplicationContext());

    // An instance that is not the root of its task stops here, after super.onCreate and after app
    // has been pointed at it: it gets no SDK setup, receiver, billing manager, backup manager or
    // new handler.
    if (!isTaskRoot()) {
      return;
    }

    mBackupManager = new BackupManager(this);

    Log.d("DCLOG", "BuildConfig.DEBUG:" + BuildConfig.DEBUG);
    Log.d("DCLOG", "bDebug is off,ServerMode:" + ServerMode);
    AppsFlyerLib.getInstance().setDebugLog(false);

    getDisplayRate();

    // Paired with CommonFunc.unregisterNetworkListening in onDestroy.
    CommonFunc.registerNetworkListening();

    // Feature switches come from string resources, so a build changes behaviour through resource
    // values alone; the getters further down return them.
    SDK_version = getString(R.string.SDK_Version);
    FB_style = getString(R.string.FB_Style);
    appsflyerMode = getString(R.string.APPSflyer_mode);
    soundEngine = getString(R.string.sound_engine);
    customerServiceEngine = getString(R.string.customer_service);
    spineEngine = getString(R.string.engine_spine);

    localStorageAsyncSupport = getString(R.string.localStorageAsync);

    nativeGDPR = getString(R.string.nativeGDPR);
    surveySupport = getString(R.string.survey);

    String gLogin = getString(R.string.useNative_googleLogin);
    // Native Google sign-in is on only for the exact text "true"; the Google login, logout and
    // check paths return early otherwise.
    isUseGoogleLogin = gLogin.equals("true");


    // Keeps the screen on; setIdleTimer goes through runOnUiThread, which runs at once here
    // because onCreate is already on the UI thread.
    setIdleTimer(true);
    // Only constructed here; mAdManager.init runs later in deal_GDPR, which is reached only once
    // consent is 1.
    mAdManager = new AdManager(app);
    mAdManager.setDebug(bDebug);
    if (customerServiceEngine.equals("AIHELP")) {
      csManager = new CustomerService_aihelp(app);
      String csSDK_ID = this.getString(R.string.CustomerService_AiHelpID);
      String csAppKey = this.getString(R.string.CustomerService_AiHelpAppKey);
      String csDomain = this.getString(R.string.CustomerService_AiHelpDomain);
      csManager.csPreSet(bDebug, csSDK_ID, csAppKey, csDomain);
      csManager.csInit();
    }

    // AdvertisingIdClient blocks and throws IllegalStateException on the main thread, so the id
    // lookup runs on its own thread; CommonFunc.gaid is filled whenever it finishes, and a failure
    // is only logged.
    new Thread() {
      @Override
      public void run() {
        try {
          getGAID();
        } catch (Exception e) {
          Log.d("TEST", "getGAID error");
          e.printStackTrace();
        }
        requestReadPhonePermission();
      }
    }.start();

    pluginInitFlag = 0;

    LogD(TAGBill, "Creating IAB helper.");
    billingManagerset();

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    // FirebaseRemoteConfig
    mFirebaseRemoteConfig = com.google.firebase.remoteconfig.a_2.k();
    y2.j_2 configSettings =
            new y2.j_2.b_2()
                    .e(3600)
                    .c();
    mFirebaseRemoteConfig.u(configSettings);

    // RemoteConfigFetchResult becomes true only on a successful completion; a failure leaves it
    // false, so getRemoteConfig keeps answering "unknown" for this launch.
    mFirebaseRemoteConfig
            .h()
            .addOnCompleteListener(
                    this,
                    new OnCompleteListener<Boolean>() {
                      @Override
                      public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                          boolean updated = task.getResult();
                          LogD("mFirebaseRemoteConfig", "mFirebaseRemoteConfig Fetch Succeeded Config params updated:" + updated);
                          RemoteConfigFetchResult = true;
                        } else {
                          LogD("mFirebaseRemoteConfig", "mFirebaseRemoteConfig Fetch Failed");
                        }
                      }
                    });

    // Both channels are created on every launch from VERSION_CODES.O on; creating a channel whose
    // id already exists keeps any importance the user has set.
    int SDK_INT = Build.VERSION.SDK_INT;
    LogD("SDK_INT", "SDK_INT:" + SDK_INT);
    if (SDK_INT >= Build.VERSION_CODES.O) { // from android 8
      String channelId_Default = getString(R.string.default_notification_channel_id);
      String channelName_Default = getString(R.string.default_notification_channel_name);
      String channelId_Notice = getString(R.string.notification_channel_id);
      String channelName_Notice = getString(R.string.notification_channel_name);
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(new NotificationChannel(channelId_Default, channelName_Default, NotificationManager.IMPORTANCE_DEFAULT));
      notificationManager.createNotificationChannel(new NotificationChannel(channelId_Notice, channelName_Notice, NotificationManager.IMPORTANCE_DEFAULT));
    }

    AppsFlyerLib amyApsFlyerObj = AppsFlyerLib.getInstance();

    amyApsFlyerObj.subscribeForDeepLink(
      new DeepLinkListener() {
        @Override
        public void onDeepLinking(DeepLinkResult result) {
          DeepLinkResult.Status dlStatus = result.getStatus();
          if (dlStatus == DeepLinkResult.Status.FOUND) {
            Log.d("AppsFlyerLib.LOG_TAG", "Deep link found");
            DeepLink deepLinkObj = result.getDeepLink();
            try {
              String str = deepLinkObj.toString();
              Log.d("AppsFlyerLib.LOG_TAG", "deeplink The DeepLink data is: " + str);
              // The link text is UTF-8 then Base64 with NO_WRAP, so quotes, backslashes or line
              // breaks in it cannot break the double-quoted script literal passed to evalString.
              byte[] data = str.getBytes(Charset.forName("UTF-8"));
              final String str_Base64 = Base64.encodeToString(data, Base64.NO_WRAP);
              AppActivity.getApp().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                  Cocos2dxJavascriptJavaBridge.evalString("GameCtr.rewardCtr.onAppOpenAttribution(\"" + str_Base64 + "\")");
                }
              });
            } catch (Exception e) {
              // Any exception from reading or encoding the link, such as a null deepLinkObj, ends
              // here and is only logged.
              Log.d("AppsFlyerLib.LOG_TAG", "deeplink DeepLink data came back null");
            }
          } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
            Log.d("AppsFlyerLib.LOG_TAG", "Deep link not found");
          } else {
            String errorStr = result.getError().toString();
            Log.d("AppsFlyerLib.LOG_TAG", "There was an error getting Deep Link data: " + errorStr);
          }
        }
      });

    String devKey = this.getString(R.string.appsFlyerKey);
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onConversionDataSuccess(Map conversionData) {
        for (Object attrKey : conversionData.keySet()) {
          LogD("AppsFlyerLib.LOG_TAG", "attribute: " + attrKey + " = " + conversionData.get(attrKey));
        }

        // Unlike the deep-link path, this Base64 is URL_SAFE as well as NO_WRAP: '-' and '_'
        // replace '+' and '/', so the script side must decode with that alphabet.
        String conversionData_string = new Gson().toJson(conversionData);
        byte[] data_byte = conversionData_string.getBytes(Charset.forName("UTF-8"));
        conversionData_Base64 = Base64.encodeToString(data_byte, Base64.NO_WRAP | Base64.URL_SAFE);
        LogD("AppsFlyerLib.LOG_TAG", "conversionData_string: " + conversionData_string);

        // Push now only if the game asked first; otherwise the data waits for getAttribute.
        if (attributStatus >= 2) {
          AppActivity.getApp().runOnGLThread(new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString("GameCtr.dataCtr.setUserAttributeIOS(\"" + conversionData_Base64 + "\")");
            }
          });
          attributStatus = 3;
        } else if (attributStatus == 0) {
          attributStatus = 1;
        }
      }

      @Override
      public void onConversionDataFail(String errorMessage) {
        LogD("AppsFlyerLib.LOG_TAG", "error getting conversion data: " + errorMessage);
      }

      @Override
      public void onAppOpenAttribution(Map attributionData) {
        for (Object attrKey : attributionData.keySet()) {
          Log.d("AppsFlyerLib.LOG_TAG", "deeplink onAppOpenAttribution attribute: " + attrKey + " = " + attributionData.get(attrKey));
        }
      }

      @Override
      public void onAttributionFailure(String errorMessage) {
        LogD("AppsFlyerLib.LOG_TAG", "error onAttributionFailure : " + errorMessage);
      }
    };
    // waitForCustomerUserId(false) lets init go ahead without a customer user id; starting
    // tracking is left to appsflyer_startTracking, which needs consent 1 and an id.
    amyApsFlyerObj.waitForCustomerUserId(false);
    amyApsFlyerObj.init(devKey, conversionListener, getApplicationContext());

    // Unless gdpr_status is already 1, this only sets the customer user id; tracking then starts
    // from deal_GDPR once consent is 1.
    appsflyer_startTracking(CommonFunc.getUniqueID());

    getSafeAreaString();

    onSizeChangeReceiver = new OnSizeChangeReceiver();

    // handler
    handler =
            new Handler(Looper.myLooper()) {
              // The handler is created with the looper of the thread running onCreate, the main
              // thread, so every case below runs there; it is assigned last in onCreate, so
              // anything posted earlier in onCreate would be dropped by SendMeg.
              @Override
              public void handleMessage(Message msg) {
                LogD("handleMessage", "get handleMessage:" + msg.what);
                // Shared by the GPShop and Brower cases.
                String openBrower = "";
                switch (msg.what) {
                  case HANDLER_GOTO_GoogleLogout:
                    // return instead of break: leaving handleMessage has the same effect, since
                    // nothing follows the switch.
                    if (!isUseGoogleLogin) return;
                    // signOut needs a client; when none is cached, one is built with the server
                    // client id and email options and then signed out.
                    if (mGoogleSignInClient != null) {
                      LogD(TAG, "HANDLER_GOTO_GoogleLogout");
                      mGoogleSignInClient.signOut();
                    } else {
                      LogD(TAG, "HANDLER_GOTO_GoogleLogout mGoogleSignInClient is null");
                      Activity activity = AppActivity.getApp();
                      String server_client_id = activity.getString(R.string.server_client_id);
                      LogD(TAG, "server_client_id:" + server_client_id);
                      GoogleSignInOptions gso =
                              new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                      .requestIdToken(server_client_id)
                                      .requestEmail()
                                      .build();

                      mGoogleSignInClient = GoogleSignIn.getClient(getGActivity(), gso);
                      mGoogleSignInClient.signOut();
                    }
                    // The script callback is sent right away; the sign-out Task is not awaited.
                    // Clearing both fields makes getGActivity fall back to app.
                    callJsFunction("GameCtr.OSCtr.nativeUnbindOSCB(\"YES\")");

                    mGoogleSignInClient = null;
                    gActivity = null;
                    break;
                  case HANDLER_GOTO_FBLogout:
                    LogD(TAGFB, "HANDLER_GOTO_FBLogout");
                    D_2.i().m();
                    break;
                  case HANDLER_GOTO_CallJSBeforeMainScene:
                    String strCallBefore = msg.getData().getString("message");
                    LogD("Ads:", "HANDLER_GOTO_CallJSBeforeMainScene str:" + strCallBefore);
                    callJsFunctionBeforeMainScene(strCallBefore);
                    break;
                  case HANDLER_GOTO_FBTrack:
                    String myeventName = "";
                    String myeventValue = "";
                    String Eventpara = "";
                    String EventparaValue = "";
                    // An event is sent only once PluginInit has created logger, AppsFlyer tracking
                    // has started and consent is 1; otherwise it is dropped, not queued.
                    if (logger != null && appsflyer_startTracking_flag && gdpr_status == 1) {

                      myeventName = msg.getData().getString("EventName");
                      myeventValue = msg.getData().getString("EventValue");
                      Eventpara = msg.getData().getString("Para");
                      EventparaValue = msg.getData().getString("ParaValue");
                      LogD(TAGFB, "fb EventName:" + myeventName + ",EventValue:" + myeventValue + ",Para:" + Eventpara + ",ParaValue:" + EventparaValue);

                      Bundle params = new Bundle();
                      Map<String, Object> afEventValue = new HashMap<String, Object>();

                      // facebook appevent sdk
                      if (myeventName.equals("Pay")) {
                        // Pay example: EventValue "4.99", Para "gem_pack" logs Firebase purchase
                        // with value 4.99 in USD and AppsFlyer af_purchase with af_revenue 4.99
                        // and af_content_id gem_pack.
                        params.putInt("fb_num_items", 1);
                        params.putString("fb_content_type", "product");
                        params.putString("fb_content_id", Eventpara);
                        params.putString("fb_currency", "USD");

                        // Pay needs a numeric EventValue, e.g. "4.99". fbEvent turns a missing
                        // value into "", and parseDouble then throws NumberFormatException on the
                        // main thread. The same applies to every named branch below that parses
                        // myeventValue.
                        double af_revenue = Double.parseDouble(myeventValue);
                        Bundle firebase_params = new Bundle();
                        firebase_params.putString("currency", "USD");
                        firebase_params.putDouble("value", af_revenue);
                        mFirebaseAnalytics.a("purchase", firebase_params);

                        afEventValue.put("af_revenue", af_revenue);
                        afEventValue.put("af_content_type", "product");
                        afEventValue.put("af_content_id", Eventpara);
                        afEventValue.put("af_currency", "USD");
                        AppsFlyerLib.getInstance().logEvent(getApp(), "af_purchase", afEventValue);

                      } else if (myeventName.equals("VIP_Exp")) {
                        // VIP_Exp, CurrentMoney, AccumulatedMoney, Experience and FirstPay all
                        // send the single Para and ParaValue pair under their own event name;
                        // EventValue is not read.
                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("CurrentMoney")) {
                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("AccumulatedMoney")) {
                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("Bet")) {
                        // Bet, Poke and Spin send only the parsed EventValue, each under its own
                        // key, and do not read Para.
                        afEventValue.put("af_price", Double.parseDouble(myeventValue));
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("Experience")) {
                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("FirstPay")) {
                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("GameLogin")) {
                        // Renamed for AppsFlyer: GameLogin is logged as af_login with LoginCount,
                        // and LevelUP as af_level_achieved with af_level taken from ParaValue
                        // alone.
                        afEventValue.put("LoginCount", Double.parseDouble(myeventValue));
                        AppsFlyerLib.getInstance().logEvent(getApp(), "af_login", afEventValue);

                      } else if (myeventName.equals("LevelUP")) {
                        params.putString("fb_level", EventparaValue);
                        afEventValue.put("af_level", EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), "af_level_achieved", afEventValue);

                      } else if (myeventName.equals("Poke")) {
                        afEventValue.put("PokeCount", Double.parseDouble(myeventValue));
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("Spin")) {
                        afEventValue.put("SpintCount", Double.parseDouble(myeventValue));
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("SmallGame")) {
                        // SmallGame sends both the number under the event's own name and the Para
                        // pair: value "3", Para "game", ParaValue "slots" gives {SmallGame: 3.0,
                        // game: slots}.
                        Double double_SmallGame = Double.parseDouble(myeventValue);

                        params.putString(Eventpara, EventparaValue);
                        afEventValue.put(myeventName, double_SmallGame);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);

                      } else if (myeventName.equals("FBInvite")) {
                        Double double_FBInvite = Double.parseDouble(myeventValue);
                        // Logged as af_invite with a fixed InviteWithMethod value; Para and
                        // ParaValue are not read.
                        afEventValue.put("InviteWithMethod", "Facebook");
                        AppsFlyerLib.getInstance().logEvent(getApp(), "af_invite", afEventValue);
                      } else if (myeventName.equals("RegisterFB")) {
                        params.putString("fb_registration_method", EventparaValue);

                      } else if (myeventName.equals("InitiatedCheckout")) {
                        // InitiatedCheckout and PurchaseCancelled send the same price, quantity 1
                        // and USD values, under af_initiated_checkout and under their own name
                        // respectively.
                        double af_price = Double.parseDouble(myeventValue);
                        params.putInt("fb_num_items", 1);
                        params.putString("fb_currency", "USD");

                        afEventValue.put("af_price", af_price);
                        afEventValue.put("af_quantity", 1);
                        afEventValue.put("af_currency", "USD");
                        AppsFlyerLib.getInstance().logEvent(getApp(), "af_initiated_checkout", afEventValue);

                      } else if (myeventName.equals("PurchaseCancelled")) {
                        double af_price = Double.parseDouble(myeventValue);
                        params.putInt("fb_num_items", 1);
                        params.putString("fb_currency", "USD");

                        afEventValue.put("af_price", af_price);
                        afEventValue.put("af_quantity", 1);
                        afEventValue.put("af_currency", "USD");
                        AppsFlyerLib.getInstance().logEvent(getApp(), "PurchaseCancelled", afEventValue);

                      } else if (myeventName.equals("AdImpression")) {
                        // AdImpression, AdClick and CompletedTutorial send only the Para pair to
                        // AppsFlyer, under their own names.
                        Double double_AdImpression = Double.parseDouble(myeventValue);
                        params.putString("ad_type", EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);
                      } else if (myeventName.equals("AdClick")) {
                        Double double_AdClick = Double.parseDouble(myeventValue);
                        params.putString("ad_type", EventparaValue);
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);
                      } else if (myeventName.equals("CompletedTutorial")) {
                        Double double_CompletedTutorial = Double.parseDouble(myeventValue);
                        params.putString("fb_content_id", EventparaValue);
                        params.putString("fb_success", "1");
                        afEventValue.put(Eventpara, EventparaValue);
                        AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);
                      } else {
                        // A custom event's value may be empty or text: then it is logged as text.
                        Object value_else = myeventValue;
                        try {
                          value_else = Double.parseDouble(myeventValue);
                        } catch (NumberFormatException e) {
                        }
                        // Trace with Para: name "Share", value "3", Para "channel", ParaValue
                        // "mail" logs {channel: mail, Share: 3.0}. Without Para the raw text goes
                        // in, so value "3" logs {Share: "3"}; a value like "abc" stays text in
                        // both forms.
                        if (Eventpara.equals("")) {
                          LogD(TAGFB, "fb else no para EventName:" + myeventName);
                          afEventValue.put(myeventName, myeventValue);
                          AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);
                        } else {
                          LogD(TAGFB, "fb else has para EventName:" + myeventName);
                          params.putString(Eventpara, EventparaValue);

                          afEventValue.put(Eventpara, EventparaValue);
                          afEventValue.put(myeventName, value_else);

                          AppsFlyerLib.getInstance().logEvent(getApp(), myeventName, afEventValue);
                        }
                      }
                    }
                    // make sure tracking is started once consent was given
                    if ((gdpr_status == 1 || update_gdpr_status(0) == 1) && !appsflyer_startTracking_flag) {
                      // Short-circuit: storage is read only when the cached status is not 1. An
                      // event that arrived before tracking started was already dropped above; only
                      // later events are sent.
                      deal_GDPR();
                    }
                    break;
                  case HANDLER_GOTO_GPShop:
                    String openMarket = msg.getData().getString("openMarket");
                    openBrower = msg.getData().getString("openBrower");
                    LogD("HANDLER_GOTO_GPShop", openMarket);
                    // Tries the market URI first; when no app handles it, the
                    // ActivityNotFoundException leads to the browser URL instead. The flags open
                    // the target as a new document in its own task and keep it out of the back
                    // history.
                    Uri uri = Uri.parse(openMarket);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                      safedk_Context_startActivity(AppActivity.this, intent);
                    } catch (ActivityNotFoundException anfe) {
                      Uri uri_BC = Uri.parse(openBrower);
                      Intent intent_BC = new Intent(Intent.ACTION_VIEW, uri_BC);
                      safedk_Context_startActivity(AppActivity.this, intent_BC);
                    }
                    break;
                  case HANDLER_GOTO_HandleQueryPurchasesAsync:
                    LogD(TAGBill, "HANDLER_GOTO_HandleQueryPurchasesAsync");
                    String timeKey_do = msg.getData().getString("timeKey");
                    queryPurchasesAsync(3, timeKey_do);
                    break;
                  case HANDLER_GOTO_HandleShowGDPR_Alert:
                    deal_showGDPR_Alert();
                    break;
                  case HANDLER_GOTO_HandleGDPRChange:
                    GDPR_Change_process();
                    break;
                  case HANDLER_GOTO_HandleToast:
                    ShowToastD(msg.getData().getString("toastmsg"));
                    break;
                  case HANDLER_GOTO_GDPR_PASS:
                    LogD("GdprHelper", "HANDLER_GOTO_GDPR_PASS gdpr_status:" + gdpr_status);
                    // The status is set in memory before storing, because update_gdpr_status(1)
                    // leaves gdpr_status untouched and skips the write when storage is not ready;
                    // deal_GDPR then turns on tracking and ads.
                    gdpr_status = 1;
                    update_gdpr_status(1);
                    deal_GDPR();
                    break;
                  case HANDLER_GOTO_GDPR_ConsentFormLoaded:
                    LogD("GdprHelper", "HANDLER_GOTO_GDPR_ConsentFormLoaded gdpr_status:" + gdpr_status);
                    // These two codes never lower a status of 1; lowering it takes a stored
                    // PrivacyAcpt other than "1" read by update_gdpr_status. A status of 3 makes
                    // onResume rerun onWindowFocusChanged(true).
                    if (gdpr_status != 1) {
                      gdpr_status = 3;
                    }
                    break;
                  case HANDLER_GOTO_GDPR_UNKNOWN:
                    LogD("GdprHelper", "HANDLER_GOTO_GDPR_UNKNOWN gdpr_status:" + gdpr_status);
                    if (gdpr_status != 1) {
                      gdpr_status = 0;
                    }
                    break;
                  case HANDLER_GOTO_NativeShare:
                    String shareMessage_native = msg.getData().getString("message");
                    String shareUri_native = msg.getData().getString("uri");
                    LogD(TAG, "HANDLER_GOTO_NativeShare uri:" + shareUri_native + "  message:" + shareMessage_native);
                    nativeShareMessage(shareMessage_native, shareUri_native);
                    break;
                  case HANDLER_GOTO_NativeCopyToClipboard:
                    String copyText_native = msg.getData().getString("text");
                    LogD(TAG, "HANDLER_GOTO_NativeCopyToClipboard text:" + copyText_native);
                    nativeCopyToClipboard(copyText_native);
                    break;
                  case HANDLER_GOTO_NewTakeSurvey:
                    // Only the exact text "Monkey" opens the survey activity; otherwise the script
                    // is told "0" through callJsFunction_fromOutside, which posts one more
                    // message, so the reply comes on a later pass of this handler.
                    if (surveySupport.equals("Monkey")) {
                      String newSurveyHash = msg.getData().getString("surveyHash");
                      String newCusTomerJsonStr = msg.getData().getString("cusTomerJsonStr");
                      SurveyMokeyNewActivity.startActivity(getApp(), newSurveyHash, newCusTomerJsonStr);
                    } else {
                      callJsFunction_fromOutside("GameCtr.dataCtr.newTakeSurveyCb(\"0\")");
                    }
                    break;
                  case HANDLER_GOTO_UpdateUserInfo:
                    String paraCustomerService = msg.getData().getString("para");
                    // Without a customer-service manager the request is ignored; a JSONException
                    // from the manager is printed and the request dropped.
                    if (csManager != null) {
                      try {
                        csManager.updateUserInfo(paraCustomerService);
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                    }
                    break;
                  case HANDLER_GOTO_ShowCustomerService:
                    String paraCustomerService_Show = msg.getData().getString("para");
                    if (csManager != null) {
                      try {
                        csManager.showCustomerService(paraCustomerService_Show);
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                    }
                    break;
                  case HANDLER_GOTO_HandleCallJsFunction:
                    String str = msg.getData().getString("message");
                    LogD("Ads:", "HANDLER_GOTO_HandleCallJsFunction str:" + str);
                    callJsFunction(str);
                    break;
                  case HANDLER_GOTO_StorageAsync:
                    String storageKey = msg.getData().getString("key");
                    String storageValue = msg.getData().getString("value");
                    String timestamp = msg.getData().getString("timeStamp");
                    // Each write gets its own thread so storage work stays off the main thread;
                    // writes started close together run with no ordering between their threads,
                    // and the timeStamp travels with each one to setItemAsync.
                    dealLocalStorageSetItemAsync myThread_localsave = new dealLocalStorageSetItemAsync(storageKey, storageValue, timestamp);
                    new Thread(myThread_localsave).start();
                    break;
                  case HANDLER_GOTO_jump_push_setting:
                    LogD("TEST", "HANDLER_GOTO_jump_push_setting ");
                    // Opens the system details page for this package, where notifications can be
                    // allowed; jump_push_setting posts this only when CommonFunc reports "0".
                    Intent appDetail_intent = new Intent();
                    appDetail_intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appDetail_intent.addCategory(Intent.CATEGORY_DEFAULT);
                    appDetail_intent.setData(Uri.parse("package:" + Cocos2dxActivity.getContext().getPackageName()));
                    safedk_Context_startActivity(AppActivity.this, appDetail_intent);
                    break;
                  case HANDLER_GOTO_BackupLocal:
                    LogD("TEST", "HANDLER_GOTO_BackupLocal");
                    // Tells the backup service the data changed; posted after each setStringForKey
                    // write.
                    mBackupManager.dataChanged();
                    break;
                  case HANDLER_GOTO_AppsflyerSetCustomerUserID:
                    LogD("gdpr", "HANDLER_GOTO_AppsflyerSetCustomerUserID:" + msg.getData().getString("CustomerUserID"));
                    break;
                  case HANDLER_GOTO_AppsflyerTrackEvent:
                    String afEventId = msg.getData().getString("eventId");
                    String afParamMap = msg.getData().getString("paramMap");
                    LogD("AppsFlyerLib.LOG_TAG", "HANDLER_GOTO_AppsflyerTrackEvent eventId:" + afEventId + ",paramMap:" + afParamMap);
                    // paramMap is the text of a JSON object whose members become the event's values.
                    Map<String, Object> afEventValues = new HashMap<String, Object>();
                    try {
                      // An empty paramMap (appsflyerEvent turns null into "") becomes "{}".
                      // Example: {"level":5,"mode":"pvp"} logs level as Integer 5 and mode as
                      // "pvp"; text that is not a JSON object throws JSONException and the event
                      // is not logged.
                      JSONObject afParams = new JSONObject(afParamMap.isEmpty() ? "{}" : afParamMap);
                      for (Iterator<String> afKeys = afParams.keys(); afKeys.hasNext(); ) {
                        String afKey = afKeys.next();
                        afEventValues.put(afKey, afParams.get(afKey));
                      }
                      AppsFlyerLib.getInstance().logEvent(getApp(), afEventId, afEventValues);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                    break;
                  case HANDLER_GOTO_HideVirtualButton:
                    hideVirtualButton();
                    break;
                  case HANDLER_GOTO_HandleEnterForeground:
                    // Runs only when enterForegroundinfo posts it; onResume alone does not flush.
                    // Queued calls replay in order through callJsFunction, which again needs
                    // gameReadyStatus non-zero, and then the script is told the pending count is
                    // 0. While still paused the queue is kept.
                    if (javatojsString.size() > 0 && javatojsAllow) {
                      for (String sendString : javatojsString) {
                        LogD(TAG, "HANDLER_GOTO_HandleEnterForeground send javatojsString:" + sendString);
                        callJsFunction(sendString);
                      }
                      javatojsString.clear();
                      callJsFunction("GameCtr.appCtr.setnativeTojsCommandNumber(\"0\")");
                    }
                    break;
                  case HANDLER_GOTO_HandleSetOrientationFinish:
                    LogD("TEST", "HANDLER_GOTO_HandleSetOrientationFinish: ");
                    // Calls evalString directly, so this callback is neither gated by
                    // gameReadyStatus nor queued while paused.
                    getApp().runOnGLThread(new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("TransScene.didRotateCallback()");
                      }
                    });
                    break;
                  case HANDLER_GOTO_FBInvitableFriendInfo:
                    // With a valid cached token the request runs now; otherwise lastFbOperation
                    // records it, D_2.i().l is called with the listed strings, and the onSuccess
                    // callback registered in PluginInit runs the request.
                    if (nativeFbUserLoginStatus()) {
                      LogD(TAGFB, "HANDLER_GOTO_FBInvitableFriendInfo accessToken not null");
                      getInvitableFriendInfo_implement();
                    } else { // no accessToken, log in first
                      LogD(TAGFB, "HANDLER_GOTO_FBInvitableFriendInfo accessToken null");
                      lastFbOperation = HANDLER_GOTO_FBInvitableFriendInfo;
                      D_2.i().l(AppActivity.getApp(), Arrays.asList("public_profile", "email", "user_friends"));
                    }
                    break;
                  case HANDLER_GOTO_SetAdID:
                    // Sends whatever CommonFunc.gaid holds when the message runs; getGAID fills it
                    // on the background thread from onCreate, and the call bypasses
                    // callJsFunction's gating and queue.
                    getApp().runOnGLThread(new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("GameCtr.dataCtr.setAdID(\"" + CommonFunc.gaid + "\")");
                      }
                    });

                    break;
                  case HANDLER_GOTO_ADD_ShortCut:
                    ProcessAddShortCut();
                    break;
                  case HANDLER_GOTO_FBFriendInfo:
                    // Same login-then-resume pattern as the invitable-friends case.
                    if (nativeFbUserLoginStatus()) {
                      LogD(TAGFB, "HANDLER_GOTO_FBFriendInfo accessToken not null");
                      getfriendInfo_implement();
                    } else { // no accessToken, log in first
                      LogD(TAGFB, "HANDLER_GOTO_FBFriendInfo accessToken null");
                      lastFbOperation = HANDLER_GOTO_FBFriendInfo;

                      D_2.i()
                              .l(
                                      AppActivity.getApp(),
                                      Arrays.asList("public_profile", "email", "user_friends"));
                    }
                    break;
                  case HANDLER_GOTO_FBUserInfo:
                    // Same pattern, with only public_profile and email in the list.
                    if (nativeFbUserLoginStatus()) {
                      LogD(TAGFB, "HANDLER_GOTO_FBUserInfo accessToken not null");
                      getUserInfo_implement();
                    } else { // no accessToken, log in first
                      LogD(TAGFB, "HANDLER_GOTO_FBUserInfo accessToken null");
                      lastFbOperation = HANDLER_GOTO_FBUserInfo;
                      D_2.i().l(AppActivity.getApp(), Arrays.asList("public_profile", "email"));
                    }
                    break;
                  case HANDLER_GOTO_GetAttribute:
                    LogD("Adjust", "HANDLER_GOTO_GetAttribute attributStatus:" + attributStatus + ",gameReadyStatus:" + CommonFunc.gameReadyStatus);
                    // States 1 and 3 mean data is on hand; after sending, state 2 is set only once
                    // the game is ready, so a later conversion callback pushes straight to the
                    // script.
                    if (attributStatus == 1 || attributStatus == 3) {
                      callJsFunction("GameCtr.dataCtr.setUserAttributeIOS(\"" + conversionData_Base64 + "\")");
                    }

                    if (CommonFunc.gameReadyStatus != 0) {
                      attributStatus = 2;
                    }
                    break;
                  case HANDLER_GOTO_FbClearRequest:
                    if (nativeFbUserLoginStatus()) {
                      // Request ids become a path by prefixing a slash: "123_456" is deleted at
                      // "/123_456".
                      String path = msg.getData().getString("requestID");
                      path = "/" + path;
                      clearFbRequestID_implement(path);
                    }
                    break;
                  case HANDLER_GOTO_FbGetRequestID:
                    if (nativeFbUserLoginStatus()) {
                      LogD("AppFB", "HANDLER_GOTO_FbGetRequestID");
                      getFbRequestID_implement();
                    } else {
                      LogD("AppFB", "HANDLER_GOTO_FbGetRequestID accessToken null");
                    }
                    break;
                  case HANDLER_GOTO_FBShareImg:
                    // Needs shareDialog from PluginInit; the image path comes from nativeFbShare
                    // and is decoded with BitmapFactory.decodeFile.
                    LogD(TAGFB, "HANDLER_GOTO_FBShareImg shareDialog1");
                    String imgPath = msg.getData().getString("img");
                    Bitmap image = BitmapFactory.decodeFile(imgPath);
                    O.i_2 photo = new O.i_2.a_2().k(image).n(true).d();
                    O.j_2 contentx = new O.j_2.a_2().n(photo).p();
                    shareDialog.j(contentx);
                    break;

                  case HANDLER_GOTO_BillInit:
                    // Initialization is started before the first purchase query, which uses status
                    // 1.
                    LogD(TAGBill, "HANDLER_GOTO_BillInit");
                    String str_billInit = msg.getData().getString("billInit");
                    billInit_begin(str_billInit);
                    queryPurchasesAsync(1, null);
                    break;
                  case HANDLER_GOTO_BillPaid:
                    // The paid list is updated before re-querying with status 0.
                    String str_pararValue = msg.getData().getString("ParaValue");
                    LogD(TAGBill, "HANDLER_GOTO_BillPaid ParaValue:" + str_pararValue);
                    paidBillListUpdate(str_pararValue);
                    queryPurchasesAsync(0, null);

                    break;
                  case HANDLER_GOTO_Charge:
                    String sku = msg.getData().getString("sku");
                    LogD(TAGBill, "HANDLER_GOTO_Charge sku:" + sku);
                    launchBillingFlow(sku);
                    break;
                  case HANDLER_GOTO_PreloadAD:
                    // The ad cases do nothing while mAdManager is null, except ShowAD_BigPic,
                    // which answers not_ready.
                    if (mAdManager != null) {
                      mAdManager.preloadAd();
                    }
                    break;
                  case HANDLER_GOTO_PreloadAD_BigPic:
                    if (mAdManager != null) {
                      mAdManager.preloadBigPic();
                    }
                    break;
                  case HANDLER_GOTO_ShowAD:
                    String placement = msg.getData().getString("placement");
                    if (mAdManager != null) {
                      mAdManager.showAd(placement);
                    }
                    break;
                  case HANDLER_GOTO_ShowAD_BigPic:
                    String placement_bigPic = msg.getData().getString("placement");
                    if (mAdManager != null) {
                      mAdManager.showBigPic(placement_bigPic);
                    } else {
                      callJsFunction("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
                    }
                    chartboostFlag = 0;
                    break;
                  case HANDLER_GOTO_PluginInit:
                    // Runs its body only once per pluginInitFlag reset. callbackManager is created
                    // before shareDialog and the login callback are registered with it, and the
                    // flag is set last, after the consent check.
                    if (pluginInitFlag == 0) {
                      CommonFunc.updateWebStatus();
                      AESEncryptor.init(Cocos2dxActivity.getContext());
                      logger = o_2.c(getApp());
                      callbackManager = n_2.a_2.a();
                      accessTokenTracker =
                              new com.facebook.i_2() {
                                @Override
                                protected void c(com.facebook.a_2 oldAccessToken, com.facebook.a_2 currentAccessToken) {
                                  // Both arguments are ignored; the current token is read again.
                                  LogD(TAGFB, "accessToken update");
                                  accessToken = com.facebook.a_2.d();
                                }
                              };
                      accessToken = com.facebook.a_2.d();

                      shareDialog = new P.a_2(AppActivity.getApp());
                      shareDialog.h(
                              callbackManager,
                              new com.facebook.o_2() {
                                // Success and error both send sdkFBShareCB, while cancel only
                                // logs, so the script hears nothing back on cancel.
                                @Override
                                public void onSuccess(Object result) {
                                  LogD(TAGFB, "HANDLER_GOTO_FBShareImg onSuccess");
                                  callJsFunction("GameCtr.FBCtr.sdkFBShareCB()");
                                }

                                @Override
                                public void onCancel() {
                                  LogD(TAGFB, "HANDLER_GOTO_FBShareImg onCancel");
                                }

                                @Override
                                public void a(FacebookException error) {
                                  LogD(TAGFB, "HANDLER_GOTO_FBShareImg error:" + error);
                                  callJsFunction("GameCtr.FBCtr.sdkFBShareCB()");
                                }
                              });

                      D_2.i()
                              .q(
                                      callbackManager,
                                      new com.facebook.o_2() {
                                        @Override
                                        public void onSuccess(Object loginResult) {
                                          // The token is refreshed before each pending request
                                          // because those request helpers read the cached
                                          // accessToken.
                                          if (lastFbOperation == HANDLER_GOTO_FBUserInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBUserInfo LoginManager registerCallback onSuccess");
                                            accessToken = com.facebook.a_2.d();
                                            getUserInfo_implement();
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBFriendInfo LoginManager registerCallback onSuccess");
                                            accessToken = com.facebook.a_2.d();
                                            getfriendInfo_implement();
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBInvitableFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBInvitableFriendInfo LoginManager registerCallback onSuccess");
                                            accessToken = com.facebook.a_2.d();
                                            getInvitableFriendInfo_implement();
                                          }
                                        }

                                        @Override
                                        public void onCancel() {
                                          if (lastFbOperation == HANDLER_GOTO_FBUserInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBUserInfo LoginManager registerCallback onCancel");
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBFriendInfo LoginManager registerCallback onCancel");
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBInvitableFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBInvitableFriendInfo LoginManager registerCallback onCancel");
                                          }
                                        }

                                        @Override
                                        public void a(FacebookException error) {
                                          if (lastFbOperation == HANDLER_GOTO_FBUserInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBUserInfo LoginManager registerCallback onError");
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBFriendInfo LoginManager registerCallback onError");
                                          }
                                          if (lastFbOperation == HANDLER_GOTO_FBInvitableFriendInfo) {
                                            LogD(TAGFB, "HANDLER_GOTO_FBInvitableFriendInfo LoginManager registerCallback onError");
                                          }
                                        }
                                      });

                      // FBTrack's condition needs logger, which exists only from this point, so a
                      // known consent starts tracking and ads here as well.
                      if (gdpr_status == 1 || update_gdpr_status(0) == 1) {
                        deal_GDPR();
                      }
                      pluginInitFlag = 1;
                    }
                    break;
                  case HANDLER_GOTO_ShowSharePack:
                    String shareTitle = msg.getData().getString("shareTitle");
                    String shareText = msg.getData().getString("shareText");
                    String shareUrl = msg.getData().getString("shareUrl");
                    // Plain-text send intent started without a chooser; shareText and shareUrl are
                    // joined with nothing between, so any separator must end shareText.
                    Intent intent_ShareSimple = new Intent();
                    intent_ShareSimple.setAction(Intent.ACTION_SEND);
                    intent_ShareSimple.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    intent_ShareSimple.putExtra(Intent.EXTRA_TEXT, shareText + shareUrl);
                    intent_ShareSimple.setType("text/plain");
                    safedk_Context_startActivity(AppActivity.this, intent_ShareSimple);
                    break;
                  case HANDLER_GOTO_SendBackNetStatus:
                    callJsFunction("ChangeWebStatus(\"" + CommonFunc.getWebStatus() + "\")");
                    break;
                  case HANDLER_GOTO_GameReStartJs:
                    callJsFunction("GameLoginMLayer.gameStart(\"\")");
                    break;
                  case HANDLER_GOTO_CheckPacketExit:
                    String packetName = msg.getData().getString("packetName");
                    // Only an absent package triggers a callback, turnOffFbshare; an installed one
                    // is only logged.
                    boolean packetExit = checkApkExist(getApp().getApplicationContext(), packetName);
                    if (packetExit) {
                      LogD(TAGFB, "fb app exit");
                    } else {
                      LogD(TAGFB, "fb app not");
                      callJsFunction("GameCtr.dataCtr.turnOffFbshare()");
                    }
                    break;
                  case HANDLER_GOTO_Brower:
                    // ActivityNotFoundException, when no app handles the URL, is caught and
                    // logged.
                    openBrower = msg.getData().getString("openBrower");
                    LogD("HANDLER_GOTO_Brower", openBrower);
                    try {
                      Intent browser = new Intent();
                      browser.setAction(Intent.ACTION_VIEW);
                      browser.setData(Uri.parse(openBrower));
                      safedk_Context_startActivity(AppActivity.this, browser);
                    } catch (android.content.ActivityNotFoundException anfe) {
                      LogD("BillingAppActivity", "HANDLER_GOTO_Brower:user not have brower");
                    }
                    break;
                  case HANDLER_GOTO_SignCheck:
                    // Sends "publicKey|versionCode|versionName", so with versionCode 57 the text
                    // has "|57|" before the version name. If package info fails the key is sent
                    // alone, and with no key an empty string is sent.
                    appPublicKey = getSingInfo();
                    if (appPublicKey != null) {
                      try {
                        Context context = Cocos2dxActivity.getContext();
                        if (context != null) {
                          PackageManager packageManager = context.getPackageManager();
                          if (packageManager != null) {
                            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                            if (packageInfo != null) {
                              appPublicKey = appPublicKey + "|" + packageInfo.versionCode + "|" + packageInfo.versionName;
                            }
                          }
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                    if (appPublicKey == null)
                      callJsFunction("GameCtr.dataCtr.receiveVersionData(\"\")");
                    else {
                      callJsFunction("GameCtr.dataCtr.receiveVersionData(\"" + appPublicKey + "\")");
                    }
                    break;
                  case HANDLER_GOTO_GAME_EXIT:
                    // finishAndRemoveTask leads to onDestroy, which kills the process.
                    exitPro();
                    break;
                  case HANDLER_GOTO_UpdateAdStatus:
                    if (mAdManager != null) {
                      mAdManager.updateAdStatus();
                    }
                    break;
                  case HANDLER_GOTO_GoogleLogin:
                    LogD("TAGGoogleLogin", "HANDLER_GOTO_GoogleLogin");
                    if (!isUseGoogleLogin) return;
                    // Starts GoogleSignInActivity only when native Google sign-in is on.
                    Intent googleLogin = new Intent(AppActivity.getApp(), GoogleSignInActivity.class);
                    safedk_Context_startActivity(AppActivity.getApp(), googleLogin);
                    break;
                  default:
                    break;
                }
              }
            };
  }

  @Override
  protected void onResume() {
    LogD("AppActivity", "AppActivity onResume");
    super.onResume();
    // Registers only when not already registered, keeping onResume and onPause paired.
    if (!onSizeChangeReceiverIsRegistered) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        registerReceiver(onSizeChangeReceiver, new IntentFilter("org.cocos2dx.javascript.OnSizeChangeReceiver"), RECEIVER_NOT_EXPORTED); // API level 33
      } else {
        registerReceiver(onSizeChangeReceiver, new IntentFilter("org.cocos2dx.javascript.OnSizeChangeReceiver"));
      }
      onSizeChangeReceiverIsRegistered = true;
    }
    if (mAdManager != null) {
      mAdManager.onResume();
    }

    // Direct script calls resume here, but calls queued while paused wait for the
    // HandleEnterForeground message.
    javatojsAllow = true;
    infront = true;

    // Status 3 reruns the focus handler so LocalPush can be started and bound without a real focus
    // change.
    if (gdpr_status == 3) {
      AppActivity.this.onWindowFocusChanged(true);
    }
  }

  @Override
  protected void onStart() {
    LogD(TAG, "AppActivity onStart chartboostFlag：" + chartboostFlag);
    super.onStart();
    // Only 2 to 0 and 0 to 1 happen here; 1 stays 1.
    if (chartboostFlag == 2) {
      chartboostFlag = 0;
    } else if (chartboostFlag == 0) {
      chartboostFlag = 1;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Log.d(TAG, "onWindowFocusChanged() hasFocus=" + hasFocus);
    super.onWindowFocusChanged(hasFocus);
    Log.d(TAG, "onWindowFocusChanged() readyToPlay=" + readyToPlay);
    // Starts and binds LocalPush once per visible period: mConnectionOnBind blocks a second bind
    // until onStop unbinds, and readyToPlay from the superclass must be true. A started service
    // keeps running after unbind until onDestroy stops it.
    if (mConnectionOnBind == false && hasFocus && readyToPlay) {
      LogD(TAG, "onWindowFocusChanged() startService");
      mConnectionOnBind = true;
      Bundle bundle = new Bundle();
      bundle.putString("param", "oper1");
      Intent intent = new Intent(this, LocalPush.class);
      intent.putExtras(bundle);
      startService(intent);
      bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
  }

  @Override
  protected void onPause() {
    LogD(TAG, "AppActivity onPause");
    super.onPause();
    // Leaving the foreground: receiver off, ads paused, script calls queued from now on, and the
    // consent dialog closed.
    if (onSizeChangeReceiverIsRegistered) {
      unregisterReceiver(onSizeChangeReceiver);
      onSizeChangeReceiverIsRegistered = false;
    }
    if (mAdManager != null) {
      mAdManager.onPause();
    }

    javatojsAllow = false;
    infront = false;
    close_gdpr_dialog();
  }

  @Override
  protected void onStop() {
    LogD(TAG, "AppActivity onStop");
    // Unbinding here pairs with the bind in onWindowFocusChanged; the next focus gain after a
    // restart binds again.
    if (mConnectionOnBind == true) {
      unbindService(mConnection);
      mConnectionOnBind = false;
    }
    super.onStop();
    close_gdpr_dialog();
  }

  @Override
  protected void onDestroy() {
    LogD(TAG, "AppActivity onDestroy");

    // The process is killed as the last step, so nothing after killProcess runs and no static
    // state carries into a later launch; billing, the receiver, the LocalPush service, the token
    // tracker and the network listener are released first.
    super.onDestroy();
    LogD(TAGAppLovinSdk, "Destroying helper.");
    if (mBillingManager != null) {
      mBillingManager.destroy();
    }

    if (onSizeChangeReceiverIsRegistered) {
      unregisterReceiver(onSizeChangeReceiver);
      onSizeChangeReceiverIsRegistered = false;
    }

    Intent localPush_Intent = new Intent();
    localPush_Intent.setClass(AppActivity.this, LocalPush.class);
    stopService(localPush_Intent);

    if (accessTokenTracker != null) {
      accessTokenTracker.e();
    }

    CommonFunc.unregisterNetworkListening();
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent makes later getIntent calls return this intent instead of the one that first
    // launched the activity.
    setIntent(intent);
  }

  @Override
  protected void onActivityResult(int req, int resultCode, Intent data) {
    LogD(TAGBill, "onActivityResult(" + req + "," + resultCode);
    LogD(TAGBill, "onActivityResult handled not by IABUtil.");

    super.onActivityResult(req, resultCode, data);

    // Results for SM_REQUEST_CODE are kept from callbackManager, which is null before PluginInit.
    if (req != SM_REQUEST_CODE && callbackManager != null) {
      callbackManager.onActivityResult(req, resultCode, data);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back is always consumed, down, repeat and up alike, so the default back handling never runs;
    // only the first down press opens the exit dialog, so holding the key does not stack dialogs.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        LogD("android", "get KEYCODE_BACK");
        dialog_Exit(1);
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  void GDPR_Change_process() {
    // The status is reread from storage first; if storage is not ready the cached status is used.
    update_gdpr_status(0);
    // Status 2 passes false to mAdManager.setConsent, stops AppsFlyer and clears both start flags.
    // Status 1 reverses each step. Any other status changes nothing.
    if (gdpr_status == 2) {
      LogD("Ads:", "GDPR IronSource.setConsent false:");
      if (mAdManager != null) {
        mAdManager.setConsent(false);
      }
      LogD("AppsFlyer", "GDPR AppsFlyer stop privacyAcpt:");
      if (appsflyer_startTracking_flag) {
        AppsFlyerLib.getInstance().stop(true, app);
        appsflyer_startTracking_flag = false;
      }
      A_2.V(false);
      A_2.W(false);
      A_2.Y(new String[]{"LDU"}, 1, 1000);
      fb_startTracking_flag = false;
    } else if (gdpr_status == 1) {
      LogD("Ads:", "GDPR IronSource.setConsent true:");
      if (mAdManager != null) {
        mAdManager.setConsent(true);
      }
      if (!appsflyer_startTracking_flag) {
        getString(R.string.appsFlyerKey);
        // stop(false, app) lifts the stop set by the status-2 branch before start is called again.
        AppsFlyerLib.getInstance().stop(false, app);
        AppsFlyerLib.getInstance().start(app);
        appsflyer_startTracking_flag = true;
      }
      A_2.V(true);
      A_2.X(new String[0]);
      fb_startTracking_flag = true;
    }
  }

  void deal_GDPR() {
    if (deal_GDPR_on == 1) {
      return;
    }
    deal_GDPR_on = 1;
    LogD("gdpr", "deal_GDPR");
    // Order: the A_2 calls once per fb_startTracking_flag, then the AppsFlyer start attempt, then
    // ad consent and AdManager.init; init runs again on every call that gets past the guard.
    if (!fb_startTracking_flag) {
      A_2.V(true);
      A_2.X(new String[0]);
      fb_startTracking_flag = true;
    }
    appsflyer_startTracking(CommonFunc.getUniqueID());
    if (mAdManager != null) {
      mAdManager.setConsent(true);
      mAdManager.init();
    }
    deal_GDPR_on = 0;
  }

  void appsflyer_startTracking(String customerUserId) {
    // Sets the customer user id only when it is non-empty and differs from the one AppsFlyer
    // holds; start and logSession run once, when consent is 1, an id has been set at least once
    // and tracking is off. Trace: in onCreate with status 0 the id is set and nothing starts;
    // after OK, deal_GDPR calls again and tracking starts.
    String afAppUserId = AppsFlyerProperties.getInstance().getString("AppUserId");
    LogD("AppsFlyerLib.LOG_TAG", "appsflyer_startTracking CustomerUserID: " + customerUserId + ",af_APP_USER_ID:" + afAppUserId + ",gdpr_status:" + gdpr_status + ",appsflyer_startTracking_flag:" + appsflyer_startTracking_flag);
    if (!customerUserId.equals("")) {
      if (!customerUserId.equals(afAppUserId)) {
        LogD("AppsFlyerLib.LOG_TAG", "appsflyer_startTracking setCustomerUserId started");
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
      }
      cuid_set_flag = true;
    }
    if (gdpr_status == 1 && cuid_set_flag && !appsflyer_startTracking_flag) {
      LogD("AppsFlyerLib.LOG_TAG", "appsflyer_startTracking startTracking started");
      AppsFlyerLib.getInstance().start(app);
      appsflyer_startTracking_flag = true;
      AppsFlyerLib.getInstance().logSession(app);
    }
  }

  public void callJsFunction(final String value) {
    // Calls before the game is ready are dropped, not queued; while paused they are queued for
    // HandleEnterForeground; otherwise they run on the GL thread.
    if (CommonFunc.gameReadyStatus == 0) {
      return;
    }
    if (!javatojsAllow) {
      LogD("TEST", "callJsFunction javatojsAllow false, save callBackValue:" + value);
      javatojsString.add(value);
    } else {
      app.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxJavascriptJavaBridge.evalString(value);
        }
      });
    }
    // Any call past the readiness check also starts the push-token fetch unless one is running or
    // done: getfirebase_token sets tokenStatus to 2 at once and only a failure sets it back to 0.
    if (MyFirebaseMessagingService.tokenStatus != 2) {
      getfirebase_token();
    }
  }

  /**
   * Unlike callJsFunction, it skips both the readiness check and the pause queue and always posts
   * to the GL thread.
   */
  public void callJsFunctionBeforeMainScene(final String value) {
    app.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(value);
      }
    });
  }

  /**
   * Null or empty names give false. GET_UNINSTALLED_PACKAGES also counts packages removed with
   * their data kept, so those report as present.
   */
  boolean checkApkExist(Context context, String packageName) {
    if (packageName != null && !"".equals(packageName)) {
      try {
        context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        return true;
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    }
    return false;
  }

  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (resultCode != 0) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        LogD("TEST", "checkPlayServices fail:" + resultCode);
      }
      return false;
    }
    return true;
  }

  public void clearFbRequestID_implement(String path) {
    LogD(TAGFB, "clearFbRequestID_implement GraphMethod");
    new C_2(com.facebook.a_2.d(), path, null, I_2.DELETE, new C_2.b_2() {
      @Override
      public void a(H_2 response) {
        if (response.b() == null) {
          LogD(TAGFB, "clearFbRequestID:" + response.e());
        }
      }
    }).l();
  }

  /**
   * The raw response text is sent as UTF-8 Base64 without line breaks so it fits inside the
   * double-quoted script argument; the friend and user-info lookups below encode the same way.
   */
  public void getFbRequestID_implement() {
    LogD(TAGFB, "getFbRequestID_implement GraphMethod");
    new C_2(com.facebook.a_2.d(), "/me/apprequests", null, I_2.GET, new C_2.b_2() {
      @Override
      public void a(H_2 response) {
        LogD(TAGFB, "get FbRequestID getRawResponse:" + response.e());
        if (response.e() != null && response.b() == null) {
          LogD(TAGFB, "get FbRequestID:" + response.e());
          fbRequestInfo = response.e();
          byte[] bytes = fbRequestInfo.getBytes(Charset.forName("UTF-8"));
          fbRequestInfo = Base64.encodeToString(bytes, Base64.NO_WRAP);
          callJsFunction("GameCtr.FBCtr.sdkGetRequestCB(\"" + fbRequestInfo + "\")");
        }
      }
    }).l();
  }

  public Uri getImageUri(Context context, Bitmap bitmap) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
    LogD("TAGFB", "getImageUri:" + path);
    return Uri.parse(path);
  }

  /**
   * Only the data array is sent; a response without "data" throws JSONException, which is printed
   * and nothing is sent. Pictures are requested at 82 by 82.
   */
  public void getInvitableFriendInfo_implement() {
    LogD(TAGFB, "getInvitableFriendInfo_implement GraphMethod");
    C_2 request = new C_2(accessToken, "/me/invitable_friends", null, I_2.GET, new C_2.b_2() {
      @Override
      public void a(H_2 response) {
        if (response != null) {
          try {
            JSONObject object = response.c();
            if (object != null) {
              JSONArray jsonArray = object.getJSONArray("data");
              LogD(TAGFB, "getInvitableFriendInfo_implement:" + jsonArray.toString());
              fbFriendInfo = jsonArray.toString();
              byte[] bytes = fbFriendInfo.getBytes(Charset.forName("UTF-8"));
              fbFriendInfo = Base64.encodeToString(bytes, Base64.NO_WRAP);
              callJsFunction("GameCtr.FBCtr.sdkGetInvFBFriCB_native(\"" + fbFriendInfo + "\")");
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id, name, picture.width(82).height(82)");
    request.I(parameters);
    request.l();
  }

  /**
   * Unlike the friend lookups, the result is evaluated directly on the GL thread, bypassing
   * callJsFunction's readiness check and pause queue; the fields include email and a 100 by 100
   * picture.
   */
  public void getUserInfo_implement() {
    LogD(TAGFB, "getUserInfo_implement GraphMethod");
    C_2 request = C_2.B(accessToken, new C_2.e_2() {
      @Override
      public void a(JSONObject object, H_2 response) {
        if (response != null && object != null && response.b() == null) {
          LogD(TAGFB, "get fb userInfo:" + object.toString());
          fbUserInfo = object.toString();
          byte[] bytes = fbUserInfo.getBytes(Charset.forName("UTF-8"));
          fbUserInfo = Base64.encodeToString(bytes, Base64.NO_WRAP);
          LogD(TAGFB, "get fb fbUserInfo base64:" + fbUserInfo);
          getApp().runOnGLThread(new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString("GameCtr.FBCtr.sdkGetUsrFBInfoCB(\"" + fbUserInfo + "\")");
            }
          });
        }
      }
    });
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id, name, picture.width(100).height(100), email");
    request.I(parameters);
    request.l();
  }

  /**
   * Requests the same fields as the invitable-friends lookup and answers with sdkGetFBFriDataCB.
   */
  public void getfriendInfo_implement() {
    LogD(TAGFB, "getfriendInfo_implement GraphMethod");
    C_2 request = C_2.C(accessToken, new C_2.d_2() {
      @Override
      public void a(JSONArray array, H_2 response) {
        if (response != null && array != null && response.b() == null) {
          LogD(TAGFB, "get fb friend info:" + array.toString());
          fbFriendInfo = array.toString();
          byte[] bytes = fbFriendInfo.getBytes(Charset.forName("UTF-8"));
          fbFriendInfo = Base64.encodeToString(bytes, Base64.NO_WRAP);
          callJsFunction("GameCtr.FBCtr.sdkGetFBFriDataCB(\"" + fbFriendInfo + "\")");
        }
      }
    });
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id, name, picture.width(82).height(82)");
    request.I(parameters);
    request.l();
  }

  /**
   * tokenStatus is set to 2 before the asynchronous fetch, so callJsFunction calls made meanwhile,
   * including the one in onComplete below, do not start another; a failure resets it to 0 so the
   * next callJsFunction retries. The token also goes to the customer-service manager when there is
   * one.
   */
  void getfirebase_token() {
    MyFirebaseMessagingService.tokenStatus = 2;
    FirebaseMessaging.n().q().addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
          LogD(TAG, "Fetching FCM registration token failed:" + task.getException());
          MyFirebaseMessagingService.tokenStatus = 0;
          return;
        }
        String token = task.getResult();
        MyFirebaseMessagingService.refreshedTokenGol = token;
        LogD(TAG, "getfirebase_token send back PushToken:" + token);
        callJsFunction("GameCtr.taskCtr.setIOSPushToken(\"" + token + "\")");
        if (csManager != null) {
          csManager.csPushTokenSet(token);
        }
      }
    });
  }

  /**
   * Reads only the first signing certificate; any failure is printed and gives null, which the
   * SignCheck case reports as an empty string.
   */
  private String getSingInfo() {
    try {
      Context context = Cocos2dxActivity.getContext();
      if (context != null) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
          PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
          if (packageInfo != null) {
            return parseSignature(packageInfo.signatures[0].toByteArray());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The returned text is what the certificate's public key produces from toString; a parse failure
   * gives null.
   */
  private String parseSignature(byte[] signature) {
    try {
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
      if (certFactory != null) {
        Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(signature));
        if (cert != null) {
          return cert.getPublicKey().toString();
        }
      }
      return null;
    } catch (CertificateException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Read by getRemoteConfig; set by the fetch listener in onCreate and reset by initStatic.
   */
  private static boolean RemoteConfigFetchResult = false;
  /**
   * Cached Google sign-in client; the logout case signs out through it and then clears it.
   */
  public static GoogleSignInClient mGoogleSignInClient;
  private static com.google.firebase.remoteconfig.a_2 mFirebaseRemoteConfig;

  public static String getSoundEngine() {
    return soundEngine;
  }

  public static String getSpineEngine() {
    return spineEngine;
  }

  public static String getLocalStorageAsyncSupport() {
    return localStorageAsyncSupport;
  }

  public static String getCSEngine() {
    return customerServiceEngine;
  }

  public static String getFBStyle() {
    return FB_style;
  }

  public static String getIsUseGoogleLogin() {
    return isUseGoogleLogin==true?"yes":"no";
  }

  static AppActivity getApp() {
    return app;
  }

  /**
   * Posts GAME_EXIT; the case calls exitPro.
   */
  public static void exitGame() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GAME_EXIT;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  /**
   * Schedules the launch intent 100 ms ahead with AlarmManager and then ends the process with
   * System.exit(0), so the app starts fresh; FLAG_CANCEL_CURRENT replaces any earlier pending
   * restart. When the context, package manager or launch intent is absent, or anything throws, it
   * falls back to SendGameRestart, which restarts only the script side.
   */
  public static void gameRestart() {
    try {
      Context context = Cocos2dxActivity.getContext();
      if (context != null) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
          Intent mStartActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());
          if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 223344, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
          } else {
            Log.e(TAG, "Was not able to restart application, mStartActivity null");
            SendGameRestart();
          }
        } else {
          Log.e(TAG, "Was not able to restart application, PM null");
          SendGameRestart();
        }
      } else {
        Log.e(TAG, "Was not able to restart application, Context null");
        SendGameRestart();
      }
    } catch (Exception ex) {
      Log.e(TAG, "Was not able to restart application");
      SendGameRestart();
    }
  }

  /**
   * Returns "0" when the context or package manager is absent or the lookup throws.
   */
  public static String getVersionCode() {
    String versionCode = "0";
    try {
      Context context = Cocos2dxActivity.getContext();
      if (context != null) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
          versionCode = "" + packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } else {
          Log.e(TAG, "Was not able to getVersionCode, pm null");
        }
      } else {
        Log.e(TAG, "Was not able to getVersionCode, Context null");
      }
    } catch (Exception ex) {
      Log.e(TAG, "Was not able to getVersionCode");
    }
    return versionCode;
  }

  public static void googleLogin() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GoogleLogin;
    SendMeg(message);
  }

  /**
   * Answers synchronously, without the handler: false when native Google sign-in is off, else
   * whether GoogleSignIn has a last signed-in account.
   */
  public static boolean googleLoginCheck(String str) {
    LogD("TAGGoogleLogin", "HANDLER_GOTO_GoogleIsLoginCheck");

    if (!isUseGoogleLogin) return false;

    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getGActivity());

    boolean isLoggedIn = account != null;

    LogD("TAGGoogleLogin", "HANDLER_GOTO_GoogleIsLoginCheck isLoggedIn:" + isLoggedIn);

    if (isLoggedIn) return true;

    return false;
  }

  public static void googleLogout() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GoogleLogout;
    SendMeg(message);
  }

  /**
   * Removes the task from recents as well as finishing; onDestroy then kills the process.
   */
  public void exitPro() {
    finishAndRemoveTask();
  }

  public static void signCheck() {
    Message message = new Message();
    message.what = HANDLER_GOTO_SignCheck;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  /**
   * Facebook requests, sharing and FBTrack events need the objects the PluginInit case creates;
   * extra calls are ignored through pluginInitFlag.
   */
  public static void pluginInit() {
    Message message = new Message();
    message.what = HANDLER_GOTO_PluginInit;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  public static void addShortCut() {
    Message message = new Message();
    message.what = HANDLER_GOTO_ADD_ShortCut;
    SendMeg(message);
  }

  public static void s2sHandle() {
    Message message = new Message();
    message.what = HANDLER_GOTO_S2SHandle;
    SendMeg(message);
  }

  /**
   * Flushes the script calls queued while paused, provided the activity is resumed when the
   * handler runs.
   */
  public static void enterForegroundinfo() {
    Message message = new Message();
    message.what = HANDLER_GOTO_HandleEnterForeground;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  public static void openBrower(String url) {
    if (url != null) {
      Message msg = new Message();
      msg.what = HANDLER_GOTO_Brower;
      Bundle bundle = new Bundle();
      bundle.putString("openBrower", url);
      msg.setData(bundle);
      SendMeg(msg);
    }
  }

  /**
   * Both URIs are required; null in either drops the request. The browser URL is used only when no
   * app handles the market URI.
   */
  public static void openGPShop(String openMarket, String openBrower) {
    if (openMarket != null && openBrower != null) {
      Message msg = new Message();
      msg.what = HANDLER_GOTO_GPShop;
      Bundle bundle = new Bundle();
      bundle.putString("openMarket", openMarket);
      bundle.putString("openBrower", openBrower);
      msg.setData(bundle);
      SendMeg(msg);
    }
  }

  public static void billInit(String str) {
    if (str != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_BillInit;
      Bundle bundle = new Bundle();
      bundle.putString("billInit", str);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void billPaid(String paraValue) {
    if (paraValue != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_BillPaid;
      Bundle bundle = new Bundle();
      bundle.putString("ParaValue", paraValue);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * A null sku is ignored; the purchase starts in the Charge case on the main thread.
   */
  public static void charge(String sku, String customBillInfo) {
    if (sku != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_Charge;
      Bundle bundle = new Bundle();
      bundle.putString("sku", sku);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * timeKey may be null; it reaches BillingManager_Google.queryPurchasesAsync unchanged with
   * status 3.
   */
  public static void JSqueryPurchasesAsync(String timeKey) {
    LogD(TAGBill, "JSqueryPurchasesAsync");
    Message message = new Message();
    message.what = HANDLER_GOTO_HandleQueryPurchasesAsync;
    Bundle bundle = new Bundle();
    bundle.putString("timeKey", timeKey);
    message.setData(bundle);
    SendMeg(message);
  }

  public static void checkApkExistWithName(String packetName) {
    if (packetName != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_CheckPacketExit;
      Bundle bundle = new Bundle();
      bundle.putString("packetName", packetName);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * Null and empty arguments become "", and a null or empty event name is only logged. Example:
   * fbEvent("Pay", "4.99", "gem", null) posts EventValue "4.99", Para "gem", ParaValue "".
   */
  public static void fbEvent(String eventName, String eventValue, String para, String paraValue) {
    if (eventName != null && !eventName.isEmpty()) {
      String value = eventValue == null || eventValue.isEmpty() ? "" : eventValue;
      String paraKey = para == null || para.isEmpty() ? "" : para;
      String paraVal = paraValue == null || paraValue.isEmpty() ? "" : paraValue;
      Message message = new Message();
      message.what = HANDLER_GOTO_FBTrack;
      Bundle bundle = new Bundle();
      bundle.putString("EventName", eventName);
      bundle.putString("EventValue", value);
      bundle.putString("Para", paraKey);
      bundle.putString("ParaValue", paraVal);
      message.setData(bundle);
      SendMeg(message);
      return;
    }
    LogD(TAG, "fbEvent invalid EventName");
  }

  public static void nativeFbUserInfo() {
    Message message = new Message();
    message.what = HANDLER_GOTO_FBUserInfo;
    SendMeg(message);
  }

  public static void nativeFbShare(String img) {
    if (img != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_FBShareImg;
      Bundle bundle = new Bundle();
      bundle.putString("img", img);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void nativeFbGetRequestID() {
    LogD(TAGFB, "get nativeFbGetRequestID");
    Message message = new Message();
    message.what = HANDLER_GOTO_FbGetRequestID;
    SendMeg(message);
  }

  /**
   * Null ids are ignored; the handler prefixes a slash and runs the delete only with a valid
   * cached token.
   */
  public static void nativeFbClearRequest(String requestID) {
    if (requestID != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_FbClearRequest;
      Bundle bundle = new Bundle();
      bundle.putString("requestID", requestID);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void nativeFbLogOut() {
    Message message = new Message();
    message.what = HANDLER_GOTO_FBLogout;
    SendMeg(message);
  }

  /**
   * Reads the cached accessToken, so it answers false until PluginInit, the tracker or a login has
   * filled it.
   */
  public static boolean nativeFbUserLoginStatus() {
    com.facebook.a_2 token = accessToken;
    return token != null && !token.t();
  }

  public static void nativeFbFriendInfo() {
    Message message = new Message();
    message.what = HANDLER_GOTO_FBFriendInfo;
    SendMeg(message);
  }

  public static void nativeFbFriendsInvite(String title, String message, String data) {
  }

  public static void nativeFbGiftRequest(String title, String message, String objectId, String data) {
  }

  public static void nativeGetInviteFacebookFriend() {
    Message message = new Message();
    message.what = HANDLER_GOTO_FBInvitableFriendInfo;
    SendMeg(message);
  }

  /**
   * Nanoseconds since boot, deep sleep included, as decimal text; three hours of uptime gives
   * "10800000000000".
   */
  public static String nativeGetSysRunningTime() {
    long runningTime = SystemClock.elapsedRealtimeNanos();
    LogD(TAG, "nativeGetSysRunningTime runningTime:" + runningTime + "  tsSec:" + runningTime / 1000000000L);
    return String.valueOf(runningTime);
  }

  public static void offerWall_init(String para) {
    if (para != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_OfferWall_Init;
      Bundle bundle = new Bundle();
      bundle.putString("para", para);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void offerWall_preload(String para) {
    if (para != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_OfferWall_Preload;
      Bundle bundle = new Bundle();
      bundle.putString("para", para);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void offerWall_show(String para) {
    if (para != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_OfferWall_Show;
      Bundle bundle = new Bundle();
      bundle.putString("para", para);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void showSharePack(String shareTitle, String shareText, String shareUrl) {
    String title = shareTitle == null ? "" : shareTitle;
    String text = shareText == null ? "" : shareText;
    String url = shareUrl == null ? "" : shareUrl;
    Message message = new Message();
    message.what = HANDLER_GOTO_ShowSharePack;
    Bundle bundle = new Bundle();
    bundle.putString("shareTitle", title);
    bundle.putString("shareText", text);
    bundle.putString("shareUrl", url);
    message.setData(bundle);
    SendMeg(message);
  }

  /**
   * Runs on the UI thread through runOnUiThread, at once when already there; true keeps the screen
   * awake and false lets it sleep.
   */
  public static void setIdleTimer(final boolean keepScreenOn) {
    LogD(TAG, "setIdleTimer:" + keepScreenOn);
    app.runOnUiThread(() -> {
      if (keepScreenOn) {
        app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });
  }

  /**
   * Posts GetAttribute; conversion data, when present, comes back through setUserAttributeIOS.
   */
  public static void getAttribute() {
    Message message = new Message();
    message.what = HANDLER_GOTO_GetAttribute;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  public static void Attribution(String network, String campaign, String adgroup, String creative, String clickLabel, String trackerName, String trackerToken) {
  }

  public static void preloadAds() {
    Message message = new Message();
    message.what = HANDLER_GOTO_PreloadAD;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  public static void preloadAD_BigPic() {
    Message message = new Message();
    message.what = HANDLER_GOTO_PreloadAD_BigPic;
    Bundle bundle = new Bundle();
    message.setData(bundle);
    SendMeg(message);
  }

  public static void showAd_chartboost() {
    LogD("volley", "showAd_chartboost");
  }

  public static void showAd_admob() {
    LogD("Ads:", "showAd_admob");
  }

  public static void hideAd_admob() {
    LogD("Ads:", "hideAd_admob");
  }

  /**
   * Uses placement "Default"; the overload further down takes any placement name.
   */
  public static void showAD_BigPic() {
    Message message = new Message();
    message.what = HANDLER_GOTO_ShowAD_BigPic;

    Bundle bundle = new Bundle();
    bundle.putString("placement", "Default");
    message.setData(bundle);
    SendMeg(message);
  }

  public static void showAd() {
    Message message = new Message();
    message.what = HANDLER_GOTO_ShowAD;

    Bundle bundle = new Bundle();
    bundle.putString("placement", "Default");
    message.setData(bundle);
    SendMeg(message);
  }

  public static int getAdReadyFlag() {
    // A status of 0 also posts HANDLER_GOTO_UpdateAdStatus, which calls
    // mAdManager.updateAdStatus(). The value returned is the one read before that runs.
    int status = AdManager.getAdReadyFlag();
    if (status == 0) {
      Message message = new Message();
      message.what = HANDLER_GOTO_UpdateAdStatus;
      Bundle bundle = new Bundle();
      message.setData(bundle);
      SendMeg(message);
    }
    return status;
  }

  public static void preloadAds_chartboost() {
    LogD("volley", "preloadAds_chartboost");
  }

  public static void showAD_BigPic(String placement) {
    Message message = new Message();
    message.what = HANDLER_GOTO_ShowAD_BigPic;

    Bundle bundle = new Bundle();
    bundle.putString("placement", placement);
    message.setData(bundle);
    SendMeg(message);
  }

  public static void showAd(String placement) {
    Message message = new Message();
    message.what = HANDLER_GOTO_ShowAD;

    Bundle bundle = new Bundle();
    bundle.putString("placement", placement);
    message.setData(bundle);
    SendMeg(message);
  }

  public static int getChartboostFlag() {
    LogD("volley", "chartboostFlag:" + chartboostFlag);
    return chartboostFlag;
  }

  public static void adjustTrackRevenue(float revenue) {

  }

  public static void adjustEvent(String adjust_name, String adjust_count) {

  }

  public static void sendToOwnServer() throws Exception {
  }

  /**
   * Blocking lookup, so callers keep it off the main thread as onCreate does; each listed failure
   * is only logged and leaves CommonFunc.gaid and isLAT unchanged.
   */
  public static void getGAID() throws Exception {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app.getApplicationContext());
    } catch (IOException e) {
      LogD("TEST", "getGAID IOException");
    } catch (IllegalStateException e) {
      LogD("TEST", "getGAID IllegalStateException");
    } catch (GooglePlayServicesNotAvailableException e) {
      LogD("TEST", "getGAID GooglePlayServicesNotAvailableException");
    } catch (GooglePlayServicesRepairableException e) {
      LogD("TEST", "getGAID GooglePlayServicesRepairableException");
    }

    if (adInfo != null) {
      CommonFunc.gaid = adInfo.getId();
      CommonFunc.isLAT = adInfo.isLimitAdTrackingEnabled();
      LogD("TEST", "getGAID adInfo != null,gaid:" + CommonFunc.gaid + ",isLAT:" + CommonFunc.isLAT);
    } else {
      LogD("TEST", "getGAID adInfo == null");
    }
  }

  /**
   * With offer 1 the script is told applicationWillTerminate before the user answers, so it hears
   * this even when they cancel. Confirm posts GAME_EXIT and Cancel posts HideVirtualButton;
   * reached from dispatchKeyEvent, the dialog is built on the main thread.
   */
  public static void dialog_Exit(int offer) {
    if (offer == 1) {
      app.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxJavascriptJavaBridge.evalString("GameCtr.appCtr.applicationWillTerminate()");
        }
      });
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getApp());
    builder.setMessage("Confirm To Exit?");
    builder.setTitle("Tips");
    builder.setIcon(android.R.drawable.ic_dialog_alert);

    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message message = new Message();
        message.what = HANDLER_GOTO_GAME_EXIT;
        Bundle bundle = new Bundle();
        message.setData(bundle);
        SendMeg(message);
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message message = new Message();
        message.what = HANDLER_GOTO_HideVirtualButton;
        Bundle bundle = new Bundle();
        message.setData(bundle);
        SendMeg(message);
      }
    });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * "0" from CommonFunc means push is not authorized: the settings page is opened and "0"
   * returned; any other value returns "1" without opening anything. The result reflects the state
   * before the user visits settings.
   */
  public static String jump_push_setting() {
    String push_authorization = CommonFunc.get_push_authorization();
    if (push_authorization.equals("0")) {
      Message message = new Message();
      message.what = HANDLER_GOTO_jump_push_setting;
      Bundle bundle = new Bundle();
      message.setData(bundle);
      SendMeg(message);
      return "0";
    } else {
      return "1";
    }
  }

  public static void appsflyerCustomerUserID(String CustomerUserID) {
    if (CustomerUserID != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_AppsflyerSetCustomerUserID;
      Bundle bundle = new Bundle();
      bundle.putString("CustomerUserID", CustomerUserID);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * A null paramMap becomes "", which the handler reads as an empty object; a null eventId drops
   * the event.
   */
  public static void appsflyerEvent(String eventId, String paramMap) {
    if (paramMap == null) {
      paramMap = "";
    }
    if (eventId != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_AppsflyerTrackEvent;
      Bundle bundle = new Bundle();
      bundle.putString("eventId", eventId);
      bundle.putString("paramMap", paramMap);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * Null data becomes ""; a null xmode drops the request.
   */
  public static void saveLocal(String xmode, String data) {
    if (data == null) {
      data = "";
    }
    if (xmode != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_SaveLocal;
      Bundle bundle = new Bundle();
      bundle.putString("key", xmode);
      bundle.putString("value", data);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  // 1 = rotation 0, 3 = rotation 90, 2 = rotation 180, 4 = rotation 270
  public static int getOrientation() {
    // The default branch yields 4 + g_orientation, for example 5 after setOrientation(1) or 6 with
    // the reset value 2.
    WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    Objects.requireNonNull(windowManager);
    int rotation = windowManager.getDefaultDisplay().getRotation();

    int g_orientation_num = 2;
    switch (rotation) {
      case Surface.ROTATION_0:
        LogD("getOrientation", "getRotation0");
        g_orientation_num = 1;
        break;
      case Surface.ROTATION_90:
        LogD("getOrientation", "getRotation90");
        g_orientation_num = 3;
        break;
      case Surface.ROTATION_180:
        LogD("getOrientation", "getRotation180");
        break;
      case Surface.ROTATION_270:
        LogD("getOrientation", "getRotation270,-90");
        g_orientation_num = 4;
        break;
      default:
        g_orientation_num = 4 + g_orientation;
        break;
    }

    return g_orientation_num;
  }

  /**
   * Uses the same numbering as setOrientation: 1 portrait, 2 landscape, 0 for anything else.
   */
  static int getOrientationSetting() {
    int config_orientation_num = 0;
    switch (app.getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        config_orientation_num = 2;
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        config_orientation_num = 1;
        break;
      default:
        config_orientation_num = 0;
        break;
    }
    return config_orientation_num;
  }

  public static void setOrientation(int value) {
    // Only 1 (portrait) and 2 (landscape) are requests; any other value, or the orientation
    // already in effect, reports finish at once. Trace: current portrait, value 2: g_orientation
    // becomes 2, sensor landscape is requested and no finish is posted here. After a request,
    // finish is posted right away only when the current configuration is undefined (0).
    if (value != 1 && value != 2) {
      setOrientationFinish();
      return;
    }

    int getSetting_num = getOrientationSetting();
    if (getSetting_num == value) {
      setOrientationFinish();
      return;
    }
    g_orientation = value;
    LogD("setOrientation", "setOrientation orientationInt:" + value);

    if (g_orientation == 1) {
      app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else { // 2
      app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    if (getSetting_num == 0) {
      setOrientationFinish();
    }
  }

  /**
   * The HandleSetOrientationFinish case calls TransScene.didRotateCallback on the GL thread.
   */
  public static void setOrientationFinish() {
    Message message = new Message();
    message.what = HANDLER_GOTO_HandleSetOrientationFinish;
    SendMeg(message);
  }

  static final boolean use_GDPR_Helper = false;

  /**
   * Any null argument drops the write; otherwise it runs on its own thread through the
   * StorageAsync case.
   */
  public static void localStorageSetItemAsync(String key, String value, String timeStamp) {
    if (key != null && value != null && timeStamp != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_StorageAsync;
      Bundle bundle = new Bundle();
      bundle.putString("key", key);
      bundle.putString("value", value);
      bundle.putString("timeStamp", timeStamp);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * Reads storage only while privacyAcpt is null, then posts showGDPR_Alert on every call; the
   * dialog appears only if consent is not 1 and none is up. The returned status is the one before
   * the user answers.
   */
  public static int getGdpr_status() {
    LogD("GdprHelper", "getGdpr_status gdpr_status:" + gdpr_status);
    if (privacyAcpt == null) {
      update_gdpr_status(0);
    }
    showGDPR_Alert();
    return gdpr_status;
  }

  /**
   * Carries one write onto a worker thread; any exception from setItemAsync is caught and only
   * logged.
   */
  public class dealLocalStorageSetItemAsync implements Runnable {
    private String _key;
    private String _value;
    private String _timeStamp;
    private Thread t;

    public dealLocalStorageSetItemAsync(String name, String value, String timeStamp) {
      _key = name;
      _value = value;
      _timeStamp = timeStamp;
    }

    @Override
    public void run() {
      LogD("dealLocalStorageSetItemAsync",
              "Running _key:" + _key + "，_value:" + _value + ",_timeStampl:" + _timeStamp);
      try {
        Cocos2dxLocalStorage.setItemAsync(_key, _value, _timeStamp);
      } catch (Exception e) {
        LogD("dealLocalStorageSetItemAsync", "Thread  interrupted.");
      }
    }
  }

  /**
   * True from the bind in onWindowFocusChanged until onStop unbinds.
   */
  boolean mConnectionOnBind = false;
  /**
   * Handed to the service in onServiceConnected so the service can call back into the activity;
   * performAction shows a toast.
   */
  private forActivity mCallback = new forActivity.Stub() {
    @Override
    public void performAction() {
      Toast.makeText(AppActivity.this, "this toast is called from service", Toast.LENGTH_SHORT).show();
    }
  };
  static int g_orientation = 2; // reset in initStatic()

  /**
   * A RemoteException from registering the callback is ignored, and mService stays set.
   */
  private ServiceConnection mConnection = new ServiceConnection() {
    // Called when the connection with the service is established
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      LogD(TAG, "onServiceConnected");
      mService = forService.Stub.asInterface(service);

      try {
        mService.registerTestCall(mCallback);
      } catch (android.os.RemoteException e) {
      }
    }

    // Called when the connection with the service disconnects unexpectedly
    @Override
    public void onServiceDisconnected(ComponentName className) {
      LogD(TAG, "disconnect service");
      mService = null;
    }
  };

  /**
   * No-op while the service is not connected; a RemoteException is printed and ignored.
   */
  public static void cancelLocalNotification(String id) {
    LogD(TAG,"cancelLocalNotification "+id);
    try {
      if (mService != null) {
        mService.cancelLocalNotification(id);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Any null string drops the request, as does an unbound service; the arguments go on unchanged
   * to invokCallBack.
   */
  public static void registerLocalNotification(int time, String title, String text, String id, String sound, boolean active) {
    if( title==null || text==null || id==null || sound==null ) {
      return;
    }
    try {
      if (mService != null) {
        mService.invokCallBack(time, title, text, id, sound, active);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public static String JSGetSafeAreaString() {
    LogD(TAG,"JSGetSafeAreaString statusBarSafeHeight:"+statusBarSafeHeight);
    return statusBarSafeHeight;
  }

  /**
   * The listener records the status-bar height only while the stored value is "0" or empty:
   * heights 0, then 63, then 0 leave "63". It returns the insets unchanged so the rest of the view
   * tree still receives them.
   */
  void getSafeAreaString() {
    LogD(TAG,"getSafeAreaString");
    try {
      ViewCompat.H0(findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
          int statusBarHeight = insets.f(WindowInsetsCompat.Type.d()).b;
          LogD(TAG,"getSafeAreaString statusBarHeight："+statusBarHeight);
          if(statusBarSafeHeight.equals("0") || statusBarSafeHeight.isEmpty()) {
            statusBarSafeHeight = String.valueOf(statusBarHeight);
          }
          return insets;
        }
      });
    } catch (Exception e) {
      Log.d(TAG,"getSafeAreaString fail");
      e.printStackTrace();
    }
  }

  public static void updateUserInfo(String para) {
    if (para != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_UpdateUserInfo;
      Bundle bundle = new Bundle();
      bundle.putString("para", para);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void showCustomerService(String para) {
    if (para != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_ShowCustomerService;
      Bundle bundle = new Bundle();
      bundle.putString("para", para);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * Only surveyHash is required; cusTomerJsonStr may be null and reaches
   * SurveyMokeyNewActivity.startActivity as is.
   */
  public static void newTakeSurvey(String surveyHash, String cusTomerJsonStr) {
    if (surveyHash != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_NewTakeSurvey;
      Bundle bundle = new Bundle();
      bundle.putString("surveyHash", surveyHash);
      bundle.putString("cusTomerJsonStr", cusTomerJsonStr);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static void takeSurvey(String surveyHash, String uid) {
    if (surveyHash != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_TakeSurvey;
      Bundle bundle = new Bundle();
      bundle.putString("surveyHash", surveyHash);
      bundle.putString("uid", uid);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  public static String getSurveySupport() {
    return surveySupport;
  }

  /**
   * Posted form of callJsFunctionBeforeMainScene for callers on other threads; null is ignored.
   */
  public static void callJsFunctionBeforeMainScene_fromOutside(String message) {
    if (message != null) {
      Message msg = new Message();
      msg.what = HANDLER_GOTO_CallJSBeforeMainScene;
      Bundle bundle = new Bundle();
      bundle.putString("message", message);
      msg.setData(bundle);
      SendMeg(msg);
    }
  }

  /**
   * A null message drops the share; a null or empty uri is stored as "", and url is only logged.
   */
  public static void shareMessage(String message, String uri, String url) {
    LogD(TAG,"shareMessage message:"+message+"  imageUri:"+uri+"    url\uff1a\uff1a"+url);
    if (message != null) {
      Message msg = new Message();
      msg.what = HANDLER_GOTO_NativeShare;
      Bundle bundle = new Bundle();
      bundle.putString("message", message);
      bundle.putString("uri", uri==null||uri.equals("")? "":uri);
      msg.setData(bundle);
      SendMeg(msg);
    }
  }

  /**
   * Starts a plain-text send intent with message as its text, without a chooser.
   */
  void nativeShareMessage(String message, String uri) {
    LogD(TAG,"nativeShareMessage message:"+message+"  uri:"+uri);
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
    safedk_Context_startActivity(this, shareIntent);
  }

  public static void copyToClipboard(String text) {
    if (text != null) {
      Message message = new Message();
      message.what = HANDLER_GOTO_NativeCopyToClipboard;
      Bundle bundle = new Bundle();
      bundle.putString("text", text);
      message.setData(bundle);
      SendMeg(message);
    }
  }

  /**
   * Replaces the primary clip; "simple text" is only the clip's label, not its content.
   */
  void nativeCopyToClipboard(String str) {
    LogD(TAG,"nativeCopyToClipboard text:"+str);
    ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    ClipData myClip = ClipData.newPlainText("simple text", str);
    myClipboard.setPrimaryClip(myClip);
  }

  /**
   * Logs the call, ignores a null intent and reports the intent to BrandSafetyUtils.detectAdClick
   * before starting it. Exceptions from startActivity reach the caller, which is how the GPShop
   * case falls back to the browser.
   */
  public static void safedk_Context_startActivity(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
    context.startActivity(intent);
  }

  /**
   * Every touch is reported to DetectTouchUtils first; normal dispatch and its return value are
   * unchanged.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent me) {
    DetectTouchUtils.activityOnTouch("org.coco2dx", me);
    return super.dispatchTouchEvent(me);
  }


}
