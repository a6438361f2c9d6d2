// Stand-in (stubs/) for Play Billing's BillingClientStateListener, under the obfuscated name the code calls.
package k;

import com.android.billingclient.api.d_2;

public interface b_2 {
  void a(d_2 billingResult);

  void onBillingServiceDisconnected();
}
