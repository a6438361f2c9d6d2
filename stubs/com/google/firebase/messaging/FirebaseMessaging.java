// Stand-in (stubs/) for Firebase Messaging, under the obfuscated names the code calls: the
// registration token is made once per install and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();

  // getInstance
  public static FirebaseMessaging n() {
    return instance;
  }

  // getToken
  public Task<String> q() {
    SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences("FirebaseMessaging", Context.MODE_PRIVATE);
    if (!prefs.contains("token")) {
      prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
    }
    return new Task<>(prefs.getString("token", null), null);
  }
}
