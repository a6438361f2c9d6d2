// Stand-in (stubs/) for Play Billing's QueryProductDetailsParams (and its Product), under the
// obfuscated names the code calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
  final List<b_2> products;

  private f_2(List<b_2> products) { this.products = products; }

  public static a a() { return new a(); }

  public static class a {
    private List<b_2> products = new ArrayList<>();

    public a b(List<b_2> products) { this.products = new ArrayList<>(products); return this; }

    public f_2 a() { return new f_2(products); }
  }

  public static class b_2 {
    final String productId;

    private b_2(String productId) { this.productId = productId; }

    public static a a() { return new a(); }

    public static class a {
      private String productId;

      public a b(String productId) { this.productId = productId; return this; }

      // The type does not change the answer: every asked product is found.
      public a c(String type) { return this; }

      public b_2 a() { return new b_2(productId); }
    }
  }
}
