// Stand-in (stubs/) for AndroidX's WindowInsetsCompat, under the obfuscated names the code calls
// (f = getInsets, Type.d = statusBars); hands on to the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;
import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
  final WindowInsets insets;

  public WindowInsetsCompat(WindowInsets insets) {
    this.insets = insets;
  }

  public Insets f(int typeMask) {
    android.graphics.Insets i = insets.getInsets(typeMask);
    return new Insets(i.left, i.top, i.right, i.bottom);
  }

  public static final class Type {
    public static int d() {
      return WindowInsets.Type.statusBars();
    }
  }
}
