// Stand-in (stubs/) for Play Billing's ProductDetails, under the obfuscated name the code calls.
package com.android.billingclient.api;

public class e_2 {
  private final String productId;

  e_2(String productId) { this.productId = productId; }

  public String b() { return productId; }
}
