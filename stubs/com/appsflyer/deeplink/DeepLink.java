// Stand-in (stubs/) for AppsFlyer's DeepLink.
package com.appsflyer.deeplink;

import android.net.Uri;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLink {
  private final JSONObject data = new JSONObject();

  /** Data: "link" = the whole Uri, plus one entry per query parameter. */
  public DeepLink(Uri uri) throws JSONException {
    data.put("link", uri.toString());
    if (uri.isHierarchical()) {
      for (String name : uri.getQueryParameterNames()) data.put(name, uri.getQueryParameter(name));
    }
  }

  @Override
  public String toString() {
    return data.toString();
  }
}
