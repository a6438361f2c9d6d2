// Stand-in (stubs/) for AndroidX's ViewCompat, under the obfuscated name the code calls
// (H0 = setOnApplyWindowInsetsListener).
package androidx.core.view;

import android.view.View;

public class ViewCompat {
  public static void H0(View view, OnApplyWindowInsetsListener listener) {
    view.setOnApplyWindowInsetsListener(listener == null ? null
        : (v, insets) -> {
          WindowInsetsCompat out = listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets));
          return out == null ? null : out.insets;
        });
  }
}
