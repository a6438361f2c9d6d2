/*
 * Drives Google Play billing through AppActivity's static entry points and BillingManager_Google,
 * and checks the exact JS calls that follow each step. Each call is followed by settle() before
 * the JS lines are compared. The tests fix the order in which products are listed, purchases are
 * reported and consumption is confirmed, so a change to that order fails here.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.cocos2dx.javascript.util.BillingManager_Google;
import org.junit.Test;

public class BillingTest extends GameCase {
  /**
   * The product list is the JSON array of both IDs in the order billInit received them,
   * Base64-encoded with NO_WRAP.
   */
  private static final String PRODUCTS = "GameCtr.selfPayCtr.requestProductsFinish(\""
          + Base64.encodeToString("[\"coin_1\",\"coin_2\"]".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\")";
  private static final String CONSUMED = "GameCtr.selfPayCtr.onConsume(\"0\")";

  // A purchase the store holds for this account: only tests pay.
  private static Purchase bought(String sku, String token) throws Exception {
    Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":1,\"purchaseToken\":\"" + token + "\"}", "sig-" + token);
    a_2.owned.add(purchase);
    return purchase;
  }

  private static String billProcess(Purchase purchase) {
    // Both encoded fields use URL_SAFE and NO_WRAP, and the first product ID follows unencoded.
    // This is the exact line the tests expect for a reported purchase.
    int flags = Base64.NO_WRAP | Base64.URL_SAFE;
    return "GameCtr.selfPayCtr.billProcess(\"" + Base64.encodeToString(purchase.f().getBytes(StandardCharsets.UTF_8), flags)
            + "\",\"" + Base64.encodeToString(purchase.a().getBytes(StandardCharsets.UTF_8), flags) + "\",\"" + purchase.c().get(0) + "\")";
  }

  @Test
  public void billInitListsTheProductsAndAnUnpaidChargeIsCancelled() throws Exception {
    AppActivity.billInit("coin_1|coin_2");
    settle();
    AppActivity.charge("coin_1", "info");
    settle();
    // coin_1 is listed but never bought, so the charge ends in onCanceled. isSupportV5 being true
    // shows the product-details path is the default.
    assertTrue((Boolean) getStatic(BillingManager_Google.class, "isSupportV5"));
    assertEquals(List.of(PRODUCTS, "GameCtr.selfPayCtr.onCanceled()"), js);
  }

  @Test
  public void theSkuDetailsPathListsAndChargesToo() throws Exception {
    // Switching off the product-details path before the manager is built makes it report
    // isSupportV5 as false. The finally block switches it back so later tests keep the default.
    BillingManager_Google.UseProductDetailSet(false);
    try {
      BillingManager_Google manager = new BillingManager_Google(activity);
      settle();
      assertFalse((Boolean) getStatic(BillingManager_Google.class, "isSupportV5"));
      manager.billInit("coin_1|coin_2");
      settle();
      manager.launchBillingFlow("coin_1");
      settle();
      assertEquals(List.of(PRODUCTS, "GameCtr.selfPayCtr.onCanceled()"), js);
    } finally {
      BillingManager_Google.UseProductDetailSet(true);
    }
  }

  @Test
  public void anUnpaidPurchaseGoesToJsAndOncePaidIsConsumed() throws Exception {
    Purchase purchase = bought("coin_1", "t1");
    AppActivity.JSqueryPurchasesAsync("k1");
    settle();
    // An owned purchase that JS has not yet marked paid is sent through billProcess first, and
    // then the query key returns as success_haveOrder_k1.
    assertEquals(List.of(billProcess(purchase), "GameCtr.PayCtr.rawMissOrderCheckReceive(\"success_haveOrder_k1\")"), js);
    js.clear();
    // billPaid leads to a single consumption. The next query, with key k2, then reports
    // success_noOrder_k2.
    AppActivity.billPaid("coin_1");
    settle();
    assertEquals(List.of(CONSUMED), js);
    assertTrue(a_2.owned.isEmpty());
    js.clear();
    AppActivity.JSqueryPurchasesAsync("k2");
    settle();
    assertEquals(List.of("GameCtr.PayCtr.rawMissOrderCheckReceive(\"success_noOrder_k2\")"), js);
  }

  @Test
  public void processPurchasesRecordsOnInitAndReportsTheUnpaidBeforeConsumingThePaid() throws Exception {
    bought("coin_1", "t1");
    Purchase unpaid = bought("coin_2", "t2");
    AppActivity.billInit("coin_1|coin_2");
    settle();
    assertEquals(List.of(PRODUCTS), js);
    // billInit records the owned purchases on the pending list without sending them. Paying coin_1
    // then reports the still unpaid coin_2 and consumes nothing. Only after coin_2 is paid are
    // both consumed, which empties the list.
    assertFalse(BillingManager_Google.isempty_purchaseNeedProcessList());
    js.clear();
    AppActivity.billPaid("coin_1");
    settle();
    assertEquals(List.of(billProcess(unpaid)), js);
    assertEquals(2, a_2.owned.size());
    js.clear();
    AppActivity.billPaid("coin_2");
    settle();
    assertEquals(List.of(CONSUMED, CONSUMED), js);
    assertTrue(a_2.owned.isEmpty());
    assertTrue(BillingManager_Google.isempty_purchaseNeedProcessList());
  }
}
