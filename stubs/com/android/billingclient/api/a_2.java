// Stand-in (stubs/) for Play Billing's BillingClient, under the obfuscated name the code calls.
// No one pays here: flows end cancelled, and callbacks come later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
  /** What the account owns on this device (one-time "inapp" purchases); empty here, a test may add. */
  public static final List<Purchase> owned = new ArrayList<>();

  private final k.i_2 purchasesUpdated;
  private int state; // 0 disconnected, 1 connecting, 2 connected, 3 closed

  private a_2(k.i_2 purchasesUpdated) { this.purchasesUpdated = purchasesUpdated; }

  public static a g(Context context) { return new a(); }

  public static class a {
    private k.i_2 listener;

    public a b() { return this; }

    public a c(k.i_2 listener) { this.listener = listener; return this; }

    public a_2 a() { return new a_2(listener); }
  }

  private static void later(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

  public boolean e() { return state == 2; }

  public int c() { return state; }

  public d_2 d(String feature) {
    return "fff".equals(feature) ? new d_2(0, "") : new d_2(-2, "feature not supported: " + feature);
  }

  public void k(k.b_2 listener) {
    state = 1;
    later(() -> {
      state = 2;
      listener.a(new d_2(0, ""));
    });
  }

  public void b() { state = 3; }

  public d_2 f(Activity activity, c_2 params) {
    later(() -> purchasesUpdated.a(new d_2(1, "no one pays here"), null));
    return new d_2(0, "");
  }

  public void h(f_2 params, k.f_2 listener) {
    List<e_2> found = new ArrayList<>();
    for (f_2.b_2 p : params.products) found.add(new e_2(p.productId));
    later(() -> listener.a(new d_2(0, ""), found));
  }

  public void j(g_2 params, k.k_2 listener) {
    List<SkuDetails> found = new ArrayList<>();
    for (String sku : params.skus) found.add(new SkuDetails(sku));
    later(() -> listener.a(new d_2(0, ""), found));
  }

  public void i(k.j_2 params, k.h listener) {
    String type = params.type;
    later(() -> listener.a(new d_2(0, ""), "inapp".equals(type) ? new ArrayList<>(owned) : new ArrayList<>()));
  }

  public void a(k.c_2 params, k.d_2 listener) {
    String token = params.token;
    later(() -> {
      boolean had = owned.removeIf(p -> p.e().equals(token));
      listener.a(had ? new d_2(0, "") : new d_2(8, "item not owned"), token);
    });
  }
}
