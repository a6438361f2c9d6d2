/*
 * Wraps the AIHelp SDK for JS. csPreSet stores the debug flag, app ID, key and domain, and csInit
 * must come after it, because it passes those fields to the SDK; before csPreSet they are null and
 * debug is false. The other methods parse JSON text from JS and forward its fields to the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer service through AIHelp. JS hands user info and the screen to show as JSON text.
 */
public class CustomerService_aihelp {
  private final Activity activity;
  private boolean debug;
  private String appId;
  private String appKey;
  private String domain;

  public CustomerService_aihelp(Activity activity) {
    this.activity = activity;
  }

  public void csPreSet(boolean debug, String appId, String appKey, String domain) {
    this.debug = debug;
    this.appId = appId;
    this.appKey = appKey;
    this.domain = domain;
  }

  public void csInit() {
    AIHelpSupport.enableLogging(debug);
    AIHelpSupport.init(activity, appKey, domain, appId);
  }

  public void csPushTokenSet(String token) {
    AIHelpSupport.setPushToken(token);
  }

  // {"userId", "userName", "userTags", "customData": {...}}
  public void updateUserInfo(String json) throws JSONException {
    JSONObject info = new JSONObject(json);
    JSONObject customData = info.optJSONObject("customData");
    // userId is required, and getString throws JSONException when it is absent. userName and
    // userTags default to empty strings, and a missing customData object is sent as an empty
    // string.
    AIHelpSupport.updateUserInfo(info.getString("userId"), info.optString("userName"), info.optString("userTags"),
            customData == null ? "" : customData.toString());
  }

  // {"entranceId"}
  public void showCustomerService(String json) throws JSONException {
    AIHelpSupport.show(new JSONObject(json).getString("entranceId"));
  }
}
