// Stand-in (stubs/) for the AIHelp customer-service SDK, just the calls CustomerService_aihelp makes.
// Its screen is the host's: a started intent carrying what the wrapper handed in.
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Calls here only fill a static Bundle, later passed on as intent extras; the real SDK's init
 * contacts the AIHelp service, which nothing here does.
 */
public class AIHelpSupport {
  public static final String ACTION_SHOW = "net.aihelp.SHOW";
  private static Context context;
  private static final Bundle session = new Bundle();

  public static void enableLogging(boolean enable) {
    session.putBoolean("logging", enable);
  }

  public static void init(Context appContext, String appKey, String domain, String appId) {
    context = appContext;
    session.putString("appKey", appKey);
    session.putString("domain", domain);
    session.putString("appId", appId);
  }

  public static void setPushToken(String token) {
    session.putString("pushToken", token);
  }

  public static void updateUserInfo(String userId, String userName, String userTags, String customData) {
    session.putString("userId", userId);
    session.putString("userName", userName);
    session.putString("userTags", userTags);
    session.putString("customData", customData);
  }

  public static void show(String entranceId) {
    if (context == null) {
      Log.d("AIHelp", "show before init");
      return;
    }
    context.startActivity(new Intent(ACTION_SHOW).putExtras(session).putExtra("entranceId", entranceId));
  }
}
