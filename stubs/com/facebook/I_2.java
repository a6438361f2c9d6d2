// Stand-in (stubs/) for the Facebook SDK's HttpMethod, under the obfuscated name the code calls.
package com.facebook;

public enum I_2 {
  GET, POST, DELETE
}
