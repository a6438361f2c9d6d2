// Stand-in (stubs/) for the Facebook SDK's LoginManager, under the obfuscated name the code calls.
// Login signs in the local account (C_2.account) and grants the asked permissions.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.C_2;
import com.facebook.a_2;
import com.facebook.n_2;
import com.facebook.o_2;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class D_2 {
  private static final long SIXTY_DAYS_MS = 60L * 24 * 60 * 60 * 1000;
  private static final D_2 instance = new D_2();

  private o_2 callback;

  public static D_2 i() {
    return instance;
  }

  /**
   * No login screen is shown, and onCancel or an error never comes; onSuccess gets the a_2 token
   * itself, where the real SDK passes a LoginResult.
   */
  public void l(Activity activity, Collection<String> permissions) {
    new Handler(Looper.getMainLooper()).post(() -> {
      Set<String> granted = new LinkedHashSet<>(permissions);
      a_2 old = a_2.d();
      if (old != null && !old.t()) {
        granted.addAll(old.permissions);
      }
      a_2 token = new a_2(UUID.randomUUID().toString(), C_2.account.optString("id"), granted,
          System.currentTimeMillis() + SIXTY_DAYS_MS);
      a_2.setCurrent(token);
      if (callback != null) {
        o_2 cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(token));
      }
    });
  }

  public void m() {
    a_2.setCurrent(null);
  }

  public void q(n_2 callbackManager, o_2 callback) {
    this.callback = callback;
  }
}
