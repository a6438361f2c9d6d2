/*
 * Runs a one-shot Google sign-in. onCreate builds a client that asks for an ID token for the
 * server client ID and for the email, and stores that client and this activity in AppActivity's
 * static fields. It then either reuses the last signed-in account or opens the sign-in screen.
 * Both paths end in reportAndFinish, which sends exactly one callback to JS and closes the
 * activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with Google for the server client ID and tells JS the result:
 * GameCtr.OSCtr.nativeBindOSCB("<base64 of {id, email, idToken}>"), or "NO" when it fails.
 */
public class GoogleSignInActivity extends Activity {
  private static final int RC_SIGN_IN = 9001;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppActivity.gActivity = this;
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build();
    AppActivity.mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    if (account != null) {
      reportAndFinish(account);
    } else {
      // The result arrives in onActivityResult under RC_SIGN_IN; other request codes are ignored
      // there.
      startActivityForResult(AppActivity.mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      // A failed task is passed on as null, so JS receives "NO".
      reportAndFinish(task.isSuccessful() ? task.getResult() : null);
    }
  }

  private void reportAndFinish(GoogleSignInAccount account) {
    String result = "NO";
    if (account != null) {
      try {
        String json = new JSONObject().put("id", account.getId()).put("email", account.getEmail())
                .put("idToken", account.getIdToken()).toString();
        // NO_WRAP keeps the Base64 on one line, so it fits inside the quoted JS string argument. A
        // JSONException leaves result as "NO".
        result = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    AppActivity.callJsFunction_fromOutside("GameCtr.OSCtr.nativeBindOSCB(\"" + result + "\")");
    finish();
  }
}
