// Stand-in (stubs/) for the Facebook SDK's FacebookCallback, under the obfuscated name the code
// calls (used raw, so the result is an Object).
package com.facebook;

public interface o_2 {
  void onSuccess(Object result);

  void onCancel();

  void a(FacebookException error);
}
