// Stand-in (stubs/) for the Facebook SDK's AccessTokenTracker, under the obfuscated name the code
// calls. It tracks from construction until e().
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public abstract class i_2 {
  private static final List<i_2> tracking = new ArrayList<>();

  protected i_2() {
    tracking.add(this);
  }

  protected abstract void c(a_2 oldToken, a_2 currentToken);

  public void e() {
    tracking.remove(this);
  }

  static void changed(a_2 oldToken, a_2 currentToken) {
    new Handler(Looper.getMainLooper()).post(() -> {
      for (i_2 tracker : new ArrayList<>(tracking)) {
        tracker.c(oldToken, currentToken);
      }
    });
  }
}
