// Stand-in (stubs/) for the Facebook SDK's SharePhoto and its Builder, under the obfuscated names
// the code calls.
package O;

import android.graphics.Bitmap;

public class i_2 {
  public final Bitmap bitmap;
  public final boolean userGenerated;

  private i_2(Bitmap bitmap, boolean userGenerated) {
    this.bitmap = bitmap;
    this.userGenerated = userGenerated;
  }

  public static class a_2 {
    private Bitmap bitmap;
    private boolean userGenerated;

    public a_2 k(Bitmap bitmap) {
      this.bitmap = bitmap;
      return this;
    }

    public a_2 n(boolean userGenerated) {
      this.userGenerated = userGenerated;
      return this;
    }

    public i_2 d() {
      return new i_2(bitmap, userGenerated);
    }
  }
}
