package org.cocos2dx.javascript;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Device state that AppActivity and JS read: the install's unique ID, the network status, the
 * advertising ID and whether the game is ready to take calls from Java.
 */
public class CommonFunc {
  /** 0 until JS says the game is ready (setGameReadyStatus); callJsFunction drops calls till then. */
  public static int gameReadyStatus = 0;
  public static String gaid = "";
  public static boolean isLAT = false;
  private static String webStatus = "NONE";
  private static ConnectivityManager.NetworkCallback networkCallback;

  public static void setGameReadyStatus(int status) {
    gameReadyStatus = status;
  }

  /** Made once per install and kept in the app's preferences. */
  public static synchronized String getUniqueID() {
    SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences("CommonFunc", Context.MODE_PRIVATE);
    String id = prefs.getString("uniqueID", "");
    if (id.isEmpty()) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("uniqueID", id).commit();
    }
    return id;
  }

  private static ConnectivityManager connectivityManager() {
    return (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static void registerNetworkListening() {
    updateWebStatus();
    networkCallback = new ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(Network network) {
        updateWebStatus();
      }

      @Override
      public void onLost(Network network) {
        updateWebStatus();
      }

      @Override
      public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        updateWebStatus();
      }
    };
    connectivityManager().registerDefaultNetworkCallback(networkCallback);
  }

  public static void unregisterNetworkListening() {
    if (networkCallback != null) {
      connectivityManager().unregisterNetworkCallback(networkCallback);
      networkCallback = null;
    }
  }

  /** "WIFI", "MOBILE", "OTHER" for another connected transport, or "NONE". */
  public static void updateWebStatus() {
    ConnectivityManager cm = connectivityManager();
    NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
    if (caps == null) {
      webStatus = "NONE";
    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
      webStatus = "WIFI";
    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
      webStatus = "MOBILE";
    } else {
      webStatus = "OTHER";
    }
  }

  public static String getWebStatus() {
    return webStatus;
  }

  /** "1" when the app may show notifications, else "0". */
  public static String get_push_authorization() {
    NotificationManager nm = (NotificationManager) Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    return nm.areNotificationsEnabled() ? "1" : "0";
  }
}
