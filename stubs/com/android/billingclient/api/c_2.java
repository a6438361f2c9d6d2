// Stand-in (stubs/) for Play Billing's BillingFlowParams (and its ProductDetailsParams), under the
// obfuscated names the code calls. The flow ends cancelled whatever it is given, so nothing is kept.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
  private c_2() {}

  public static a a() { return new a(); }

  public static class a {
    public a c(List<b_2> products) { return this; }

    public a b(boolean personalized) { return this; }

    public a d(SkuDetails sku) { return this; }

    public c_2 a() { return new c_2(); }
  }

  public static class b_2 {
    private b_2() {}

    public static a a() { return new a(); }

    public static class a {
      public a b(e_2 product) { return this; }

      public b_2 a() { return new b_2(); }
    }
  }
}
