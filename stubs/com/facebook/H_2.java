// Stand-in (stubs/) for the Facebook SDK's GraphResponse, under the obfuscated name the code calls.
package com.facebook;

import org.json.JSONObject;

public class H_2 {
  private final FacebookException error;
  private final JSONObject json;
  private final String raw;

  H_2(FacebookException error, JSONObject json) {
    this.error = error;
    this.json = json;
    this.raw = json == null ? null : json.toString();
  }

  public FacebookException b() {
    return error;
  }

  public JSONObject c() {
    return json;
  }

  public String e() {
    return raw;
  }
}
