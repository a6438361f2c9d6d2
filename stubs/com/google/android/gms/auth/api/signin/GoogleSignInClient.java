// Stand-in (stubs/) for Google Sign-In's GoogleSignInClient. Its sign-in screen is the host's: the
// intent asks for an account for the server client ID, and the result intent carries it as the
// extras "id", "email" and "idToken".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
  private final GoogleSignInOptions options;

  GoogleSignInClient(GoogleSignInOptions options) {
    this.options = options;
  }

  public Intent getSignInIntent() {
    return new Intent(ACTION_SIGN_IN)
            .putExtra("serverClientId", options.serverClientId)
            .putExtra("requestEmail", options.email);
  }

  public Task<Void> signOut() {
    GoogleSignIn.lastAccount = null;
    return new Task<>(null, null);
  }
}
