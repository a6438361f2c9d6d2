// Stand-in (stubs/) for Play Billing's PurchasesResponseListener, under the obfuscated name the code calls.
package k;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import java.util.List;

@FunctionalInterface
public interface h {
  void a(d_2 billingResult, List<Purchase> purchases);
}
