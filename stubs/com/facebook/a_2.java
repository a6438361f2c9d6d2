// Stand-in (stubs/) for the Facebook SDK's AccessToken, under the obfuscated name the code calls.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 {
  private static a_2 current;

  public final String token;
  public final String userId;
  public final Set<String> permissions;
  public final long expiresAt; // System.currentTimeMillis() at which it expires

  public a_2(String token, String userId, Collection<String> permissions, long expiresAt) {
    this.token = token;
    this.userId = userId;
    this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    this.expiresAt = expiresAt;
  }

  public static a_2 d() {
    return current;
  }

  // Sets the current token (null: logged out); the running trackers hear the change later.
  public static void setCurrent(a_2 token) {
    a_2 old = current;
    current = token;
    if (old != token) {
      i_2.changed(old, token);
    }
  }

  public boolean t() {
    return System.currentTimeMillis() >= expiresAt;
  }
}
