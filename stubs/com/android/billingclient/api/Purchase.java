// Stand-in (stubs/) for Play Billing's Purchase; only a test makes one, from JSON it writes itself.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  private final String json;
  private final String signature;
  private final List<String> products = new ArrayList<>();
  private final int state;
  private final String token;

  public Purchase(String originalJson, String signature) throws JSONException {
    this.json = originalJson;
    this.signature = signature;
    JSONObject o = new JSONObject(originalJson);
    JSONArray ids = o.optJSONArray("productIds");
    if (ids != null) {
      for (int i = 0; i < ids.length(); i++) products.add(ids.getString(i));
    } else if (o.has("productId")) {
      products.add(o.getString("productId"));
    }
    // Keeps the raw purchaseState, or 0 if absent; Play Billing's getPurchaseState maps 4 to
    // pending and everything else to purchased.
    state = o.optInt("purchaseState");
    token = o.optString("purchaseToken");
  }

  public List<String> c() { return products; }

  public int d() { return state; }

  public String e() { return token; }

  public String f() { return json; }

  public String a() { return signature; }
}
