// Stand-in (stubs/) for Gson's Gson, under the obfuscated name the code calls;
// hands on to the real gson.
package com.google.gson;

public class e_2 {
  public String r(Object src) {
    return new Gson().toJson(src);
  }
}
