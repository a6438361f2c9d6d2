// Stand-in (stubs/) for the Facebook SDK's SharePhotoContent and its Builder, under the obfuscated
// names the code calls.
package O;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
  public final List<i_2> photos;

  private j_2(List<i_2> photos) {
    this.photos = List.copyOf(photos);
  }

  public static class a_2 {
    private final List<i_2> photos = new ArrayList<>();

    public a_2 n(i_2 photo) {
      if (photo != null) {
        photos.add(photo);
      }
      return this;
    }

    public j_2 p() {
      return new j_2(photos);
    }
  }
}
