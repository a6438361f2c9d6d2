// Stand-in (stubs/) for Play Billing's BillingResult, under the obfuscated name the code calls.
package com.android.billingclient.api;

public class d_2 {
  private final int code;
  private final String message;

  d_2(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int b() { return code; }

  public String a() { return message; }
}
