// Stand-in (stubs/) for AndroidX's Insets, under the obfuscated field names the code reads
// (a/b/c/d = left/top/right/bottom).
package androidx.core.graphics;

public final class Insets {
  public final int a;
  public final int b;
  public final int c;
  public final int d;

  public Insets(int left, int top, int right, int bottom) {
    a = left;
    b = top;
    c = right;
    d = bottom;
  }
}
