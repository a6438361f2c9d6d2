package org.cocos2dx.javascript;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * tokenStatus: 0 the token is still to be sent to JS, 2 sent or being fetched (see
 * AppActivity.getfirebase_token). A new token sets it back to 0, so the next JS call sends it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
  public static int tokenStatus = 0;
  public static String refreshedTokenGol = "";

  @Override
  public void onNewToken(String token) {
    refreshedTokenGol = token;
    tokenStatus = 0;
  }
}
