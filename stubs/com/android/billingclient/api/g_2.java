// Stand-in (stubs/) for Play Billing's SkuDetailsParams, under the obfuscated name the code calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
  final List<String> skus;

  private g_2(List<String> skus) { this.skus = skus; }

  public static a c() { return new a(); }

  public static class a {
    private List<String> skus = new ArrayList<>();

    public a b(List<String> skus) { this.skus = new ArrayList<>(skus); return this; }

    // The type does not change the answer: every asked sku is found.
    public a c(String type) { return this; }

    public g_2 a() { return new g_2(skus); }
  }
}
