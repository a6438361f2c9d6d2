// Stand-in (stubs/) for the Facebook SDK's ShareDialog, under the obfuscated name the code calls.
// Content holding a photo with a bitmap is shared; anything else fails.
package P;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import O.j_2;
import com.facebook.FacebookException;
import com.facebook.n_2;
import com.facebook.o_2;

public class a_2 {
  private o_2 callback;

  public a_2(Activity activity) {
  }

  public void h(n_2 callbackManager, o_2 callback) {
    this.callback = callback;
  }

  public void j(j_2 content) {
    o_2 cb = callback;
    if (cb == null) {
      return;
    }
    boolean hasPhoto = content != null && content.photos.stream().anyMatch(p -> p.bitmap != null);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (hasPhoto) {
        cb.onSuccess(content);
      } else {
        cb.a(new FacebookException("nothing to share: no photo with a bitmap"));
      }
    });
  }
}
