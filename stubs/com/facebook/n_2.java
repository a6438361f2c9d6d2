// Stand-in (stubs/) for the Facebook SDK's CallbackManager and its Factory, under the obfuscated
// names the code calls. Login and share answer directly here, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public class n_2 {
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  public static class a_2 {
    public static n_2 a() {
      return new n_2();
    }
  }
}
