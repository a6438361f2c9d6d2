/*
 * Captures JS by wrapping System.out in JsTee, which copies each println line that starts with
 * "JS: " into js, prefix removed. launch resets statics, launches through Host and then empties
 * js, so output from startup never counts. Tests call settle after each native call and use
 * payload to decode what a line carries. getStatic and setStatic reach private statics by
 * reflection.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.util.BillingManager_Google;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches AppActivity for each test, with the game ready, and records the JS lines the engine is
 * handed. Statics outlive a test in Robolectric's sandbox, as they outlive an activity in a reused
 * process, so they are set back to a first launch's values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
  /**
   * CopyOnWriteArrayList, so a line added from another thread while a test iterates the list
   * causes no ConcurrentModificationException.
   */
  static final List<String> js = new CopyOnWriteArrayList<>();
  ActivityController<AppActivity> controller;
  AppActivity activity;

  @Before
  public void launch() throws Exception {
    // The check stops repeated tests from stacking one JsTee on another.
    if (!(System.out instanceof JsTee)) {
      System.setOut(new JsTee(System.out));
    }
    AppActivity.gdpr_status = 0;
    AppActivity.privacyAcpt = null;
    AppActivity.gdpr_dialog = null;
    AppActivity.appsflyer_startTracking_flag = false;
    AppActivity.cuid_set_flag = false;
    AppActivity.fb_startTracking_flag = false;
    // The field is private, hence reflection.
    setStatic(AppActivity.class, "chartboostFlag", 2);
    ((List<?>) getStatic(BillingManager_Google.class, "purchaseNeedProcessList")).clear();
    // The billing class a_2 returns this static list for inapp purchase queries, and its consume
    // call removes from it, so it is emptied for each test.
    com.android.billingclient.api.a_2.owned.clear();
    // These are set before launching, so code that runs during onCreate already sees them.
    CommonFunc.gameReadyStatus = 1;
    MyFirebaseMessagingService.tokenStatus = 2;
    // Stopping with true and then false leaves AppsFlyer running no matter what the last test
    // left; the event log is emptied too.
    AppsFlyerLib.getInstance().stop(true, null);
    AppsFlyerLib.getInstance().stop(false, null);
    AppsFlyerLib.getInstance().loggedEvents.clear();
    com.facebook.a_2.setCurrent(null);
    // A null intent launches as the launcher would; js is cleared only after this line, so lines
    // from startup are dropped.
    controller = Host.launch(null);
    activity = controller.get();
    js.clear();
  }

  static void settle() throws InterruptedException {
    Host.settle();
  }

  // The Base64 payload of a JS call such as F("<payload>"), decoded.
  static String payload(String line, int flags) {
    // Takes the text between the first (" and the last "): GameCtr.F("QUJD") gives QUJD, which
    // decodes to ABC. A line without both markers makes substring throw.
    String encoded = line.substring(line.indexOf("(\"") + 2, line.lastIndexOf("\")"));
    return new String(Base64.decode(encoded, flags), StandardCharsets.UTF_8);
  }

  static Intent nextStartedActivity() {
    // Pops the next activity start that the application recorded, or null when none is left, so
    // repeated calls return later starts.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  static Object getStatic(Class<?> owner, String name) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(null);
  }

  static void setStatic(Class<?> owner, String name, Object value) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  private static final class JsTee extends PrintStream {
    JsTee(PrintStream out) {
      super(out, true);
    }

    @Override
    public void println(String line) {
      // Only println(String) is intercepted. Lines without the prefix go to the console alone.
      if (line.startsWith("JS: ")) {
        js.add(line.substring(4));
      }
      super.println(line);
    }
  }
}
