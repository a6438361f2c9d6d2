// Stand-in (stubs/) for the Facebook SDK's GraphRequest, under the obfuscated name the code calls.
// Requests are answered from one local account and in-memory lists that tests may fill.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C_2 {
  // The signed-in account's fields (id, name; a test may add email, picture, ...).
  public static JSONObject account = new JSONObject();
  // Entries served by /me/friends, /me/invitable_friends and /me/apprequests (requests need "id").
  public static final List<JSONObject> friends = new ArrayList<>();
  public static final List<JSONObject> invitableFriends = new ArrayList<>();
  public static final List<JSONObject> requests = new ArrayList<>();

  static {
    try {
      account.put("id", UUID.randomUUID().toString()).put("name", "Local User");
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
  }

  private final a_2 token;
  private final String path;
  private final I_2 method;
  private final b_2 callback;
  private Bundle params;

  public interface b_2 {
    void a(H_2 response);
  }

  public interface e_2 {
    void a(JSONObject object, H_2 response);
  }

  public interface d_2 {
    void a(JSONArray array, H_2 response);
  }

  public C_2(a_2 token, String path, Bundle params, I_2 method, b_2 callback) {
    this.token = token;
    this.path = path;
    this.params = params;
    this.method = method == null ? I_2.GET : method;
    this.callback = callback;
  }

  public static C_2 B(a_2 token, e_2 callback) {
    return new C_2(token, "/me", null, I_2.GET, r -> callback.a(r.c(), r));
  }

  public static C_2 C(a_2 token, d_2 callback) {
    return new C_2(token, "/me/friends", null, I_2.GET,
        r -> callback.a(r.c() == null ? null : r.c().optJSONArray("data"), r));
  }

  public void I(Bundle params) {
    this.params = params;
  }

  /**
   * Answers on the main looper from the static account and lists, with no network call.
   */
  public void l() {
    new Handler(Looper.getMainLooper()).post(() -> {
      H_2 response = answer();
      if (callback != null) {
        callback.a(response);
      }
    });
  }

  /**
   * Only the GET paths and the single-id DELETE below succeed; any other request, or a missing or
   * expired token, gives an error response here instead of a server reply.
   */
  private H_2 answer() {
    if (token == null || token.t()) {
      return fail("no valid access token");
    }
    String p = path == null ? "" : path.startsWith("/") ? path.substring(1) : path;
    String fields = params == null ? null : params.getString("fields");
    try {
      if (method == I_2.GET && p.equals("me")) {
        return new H_2(null, pick(account, fields));
      } else if (method == I_2.GET && p.equals("me/friends")) {
        return new H_2(null, data(friends, fields));
      } else if (method == I_2.GET && p.equals("me/invitable_friends")) {
        return new H_2(null, data(invitableFriends, fields));
      } else if (method == I_2.GET && p.equals("me/apprequests")) {
        return new H_2(null, data(requests, fields));
      } else if (method == I_2.DELETE && !p.isEmpty() && !p.contains("/")) {
        for (JSONObject request : requests) {
          if (p.equals(request.optString("id"))) {
            requests.remove(request);
            return new H_2(null, new JSONObject().put("success", true));
          }
        }
        return fail("no request with id " + p);
      }
    } catch (JSONException e) {
      return fail(e.getMessage());
    }
    return fail("unsupported request: " + method + " /" + p);
  }

  private static H_2 fail(String message) {
    return new H_2(new FacebookException(message), null);
  }

  private static JSONObject data(List<JSONObject> list, String fields) throws JSONException {
    JSONArray array = new JSONArray();
    for (JSONObject entry : list) {
      array.put(pick(entry, fields));
    }
    return new JSONObject().put("data", array);
  }

  // Copies the asked fields the object has: "picture.width(100)" asks for "picture"; none asked
  // copies them all.
  private static JSONObject pick(JSONObject from, String fields) throws JSONException {
    if (fields == null) {
      return new JSONObject(from.toString());
    }
    JSONObject out = new JSONObject();
    for (String field : fields.split(",")) {
      String name = field.trim();
      int dot = name.indexOf('.');
      name = dot < 0 ? name : name.substring(0, dot);
      if (from.has(name)) {
        out.put(name, from.get(name));
      }
    }
    return out;
  }
}
