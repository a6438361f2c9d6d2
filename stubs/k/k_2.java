// Stand-in (stubs/) for Play Billing's SkuDetailsResponseListener, under the obfuscated name the code calls.
package k;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;
import java.util.List;

@FunctionalInterface
public interface k_2 {
  void a(d_2 billingResult, List<SkuDetails> skuDetails);
}
