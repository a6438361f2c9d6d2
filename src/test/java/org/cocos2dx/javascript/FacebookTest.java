/*
 * Drives AppActivity's native Facebook calls and checks the JS callbacks they hand to the engine,
 * as recorded in js by GameCase. Each test seeds C_2's static lists, makes a native call, runs
 * settle so posted work finishes, and then decodes the Base64 payload of the recorded line. The
 * tests show that user info, friends and invitable friends each log in when needed and still
 * answer exactly once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.facebook.C_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends GameCase {
  @Before
  public void initPlugins() throws Exception {
    // C_2's lists are static, so they are emptied here; otherwise entries added by an earlier test
    // would show up in later payloads.
    C_2.friends.clear();
    C_2.invitableFriends.clear();
    C_2.requests.clear();
    // JUnit runs GameCase.launch before this method because superclass @Before methods come first,
    // so pluginInit runs against the already launched activity; settle lets what it posts finish
    // before the test starts.
    AppActivity.pluginInit();
    settle();
  }

  @Test
  public void userInfoLogsInFirstThenAnswers() throws Exception {
    // The status starts false, so this call has to take the login path; after settle the status is
    // true and exactly one callback line has arrived.
    assertFalse(AppActivity.nativeFbUserLoginStatus());
    AppActivity.nativeFbUserInfo();
    settle();
    assertTrue(AppActivity.nativeFbUserLoginStatus());
    assertEquals(1, js.size());
    assertTrue(js.get(0).startsWith("GameCtr.FBCtr.sdkGetUsrFBInfoCB(\""));
    assertEquals(C_2.account.getString("id"), new JSONObject(payload(js.get(0), Base64.DEFAULT)).getString("id"));
  }

  @Test
  public void friendInfoLogsInFirstThenAnswersAndLaterAnswersAtOnce() throws Exception {
    C_2.friends.add(new JSONObject().put("id", "f1").put("name", "Ann"));
    AppActivity.nativeFbFriendInfo();
    settle();
    // The second call comes after login has happened and also gives one line, so there are two
    // lines in all, and each carries f1.
    AppActivity.nativeFbFriendInfo();
    settle();
    assertEquals(2, js.size());
    for (String line : js) {
      assertTrue(line.startsWith("GameCtr.FBCtr.sdkGetFBFriDataCB(\""));
      assertEquals("f1", new JSONArray(payload(line, Base64.DEFAULT)).getJSONObject(0).getString("id"));
    }
  }

  @Test
  public void invitableFriendsLogInFirstThenAnswer() throws Exception {
    C_2.invitableFriends.add(new JSONObject().put("id", "i1").put("name", "Bo"));
    AppActivity.nativeGetInviteFacebookFriend();
    settle();
    assertEquals(1, js.size());
    assertTrue(js.get(0).startsWith("GameCtr.FBCtr.sdkGetInvFBFriCB_native(\""));
    assertEquals("i1", new JSONArray(payload(js.get(0), Base64.DEFAULT)).getJSONObject(0).getString("id"));
  }

  @Test
  public void shareRequestsAndLogout() throws Exception {
    File image = File.createTempFile("shot", ".png");
    try (OutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    AppActivity.nativeFbShare(image.getPath());
    settle();
    // The native call is given only the path of a real 4x4 PNG; the success callback carries no
    // payload.
    assertEquals(List.of("GameCtr.FBCtr.sdkFBShareCB()"), js);

    C_2.requests.add(new JSONObject().put("id", "r1").put("message", "gift"));
    // This logs in first; js is cleared afterwards so the next assertion sees only the request
    // callback.
    AppActivity.nativeFbUserInfo();
    settle();
    js.clear();
    AppActivity.nativeFbGetRequestID();
    settle();
    assertEquals(1, js.size());
    assertEquals("r1", new JSONObject(payload(js.get(0), Base64.DEFAULT)).getJSONArray("data").getJSONObject(0).getString("id"));
    // Clearing by the id r1 empties the list the test seeded.
    AppActivity.nativeFbClearRequest("r1");
    settle();
    assertTrue(C_2.requests.isEmpty());

    AppActivity.nativeFbLogOut();
    settle();
    assertFalse(AppActivity.nativeFbUserLoginStatus());
  }
}
