// Stand-in (stubs/) for Google Sign-In's GoogleSignIn: keeps the account the sign-in screen
// returned until a client signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
  static GoogleSignInAccount lastAccount;

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient(options);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    return lastAccount;
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    if (data == null || data.getStringExtra("id") == null) {
      // A failed task here holds a plain Exception, where the real one holds an ApiException with
      // a status code.
      return new Task<>(null, new Exception("sign-in cancelled"));
    }
    lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("idToken"));
    return new Task<>(lastAccount, null);
  }
}
