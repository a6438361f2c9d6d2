// Stand-in (stubs/) for the Facebook SDK's AppEventsLogger, under the obfuscated name the code
// calls. Each logger made is recorded.
package com.facebook.appevents;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class o_2 {
  public static final List<o_2> loggers = new ArrayList<>();

  public final Context context;

  private o_2(Context context) {
    this.context = context;
  }

  public static o_2 c(Context context) {
    o_2 logger = new o_2(context);
    loggers.add(logger);
    return logger;
  }
}
