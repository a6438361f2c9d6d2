// Stand-in (stubs/) for Firebase Remote Config, under the obfuscated names the code calls. The
// console is a properties file whose path is the system property "remoteconfig.file" (unset: no
// parameters); a fetch reads it and activates its parameters.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class a_2 {
  private static final a_2 instance = new a_2();
  private Properties active = new Properties();

  // getInstance
  public static a_2 k() {
    return instance;
  }

  // setConfigSettingsAsync
  public Task<Void> u(y2.j_2 settings) {
    return new Task<>(null, null);
  }

  // fetchAndActivate: the result tells whether the active parameters changed
  public Task<Boolean> h() {
    Properties fetched = new Properties();
    String path = System.getProperty("remoteconfig.file");
    if (path != null) {
      try (Reader reader = new FileReader(path)) {
        fetched.load(reader);
      } catch (IOException e) {
        return new Task<>(null, e);
      }
    }
    boolean updated = !fetched.equals(active);
    active = fetched;
    return new Task<>(updated, null);
  }

  // getString: "" for a key without a value
  public String n(String key) {
    return active.getProperty(key, "");
  }
}
