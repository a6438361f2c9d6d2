// Stand-in (stubs/) for Play Billing's QueryPurchasesParams, under the obfuscated name the code calls.
package k;

public class j_2 {
  /** Read by the client stand-in. */
  public final String type;

  private j_2(String type) { this.type = type; }

  public static a a() { return new a(); }

  public static class a {
    private String type;

    public a b(String type) { this.type = type; return this; }

    public j_2 a() { return new j_2(type); }
  }
}
