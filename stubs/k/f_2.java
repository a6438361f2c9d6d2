// Stand-in (stubs/) for Play Billing's ProductDetailsResponseListener, under the obfuscated name the code calls.
package k;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import java.util.List;

@FunctionalInterface
public interface f_2 {
  void a(d_2 billingResult, List<e_2> productDetails);
}
