// Stand-in (stubs/) for AppsFlyer's AppsFlyerProperties.
package com.appsflyer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppsFlyerProperties {
  private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static AppsFlyerProperties getInstance() {
    return INSTANCE;
  }

  public String getString(String key) {
    return values.get(key);
  }

  public void set(String key, String value) {
    if (value == null) values.remove(key); else values.put(key, value);
  }
}
