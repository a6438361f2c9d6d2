// Stand-in (stubs/) for Play Billing's ConsumeParams, under the obfuscated name the code calls.
package k;

public class c_2 {
  /** Read by the client stand-in. */
  public final String token;

  private c_2(String token) { this.token = token; }

  public static a b() { return new a(); }

  public static class a {
    private String token;

    public a b(String token) { this.token = token; return this; }

    public c_2 a() { return new c_2(token); }
  }
}
