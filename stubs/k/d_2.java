// Stand-in (stubs/) for Play Billing's ConsumeResponseListener, under the obfuscated name the code calls.
package k;

@FunctionalInterface
public interface d_2 {
  void a(com.android.billingclient.api.d_2 billingResult, String purchaseToken);
}
