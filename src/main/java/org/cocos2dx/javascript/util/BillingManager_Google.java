/*
 * Connects the game's JavaScript side to the Play billing client: it fetches product info, starts
 * purchases, records purchased product IDs and reports every outcome by calling JS functions
 * through AppActivity.callJsFunction_fromOutside. billInit and launchBillingFlow query product
 * data, by the product-details path when isSupportV5 is true and the SKU-details path otherwise.
 * Purchase updates and queryPurchasesAsync both feed processPurchases, which matches purchases
 * against paidBillList (filled by paidBillListUpdate), consumes the matches and hands an unmatched
 * one to the game for server checking. Every client call goes through
 * startServiceConnectionIfNeeded, and UseProductDetailSet must run before construction to affect
 * the path choice.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import k.c_2;
import k.f_2;
import k.h;
import k.i_2;
import k.j_2;
import k.k_2;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;

public class BillingManager_Google {
    private static final String TAG = "BillingManager";

    /**
     * Set once by the constructor's connection callback and read by launchBillingFlow and
     * billInit; it stays false until that callback runs, so calls made earlier take the
     * SKU-details path.
     */
    private static boolean isSupportV5 = false;
    private static boolean isUseProductDetail = false;
    /**
     * Only gates LogD; the plain Log.d calls in the constructor always log.
     */
    private static boolean bDebug = false;
    private final Activity mActivity;
    private final a_2 mBillingClient;
    /**
     * Static, so it is shared by every instance; it holds product ID strings without duplicates,
     * and its emptiness decides the noOrder/haveOrder message in queryPurchasesAsync.
     */
    private static List<String> purchaseNeedProcessList = new ArrayList<>();    //购买触发或补单目前尚未处理过的所有订单

    public BillingManager_Google(final Activity activity) {
        LogD(TAG, "BillingManager_Google");
        // Dispatches on the result's b() value: 0 with a non-null list goes to processPurchases
        // with status 0 for full handling, while 1, -1 and the remaining values each notify JS,
        // with -1 and the rest sharing the same onFailure call.
        i_2 billingListener = (billingResult, purchases) -> {
            if (billingResult.b() == 0 && purchases != null) {
                LogD(TAG, "onPurchasesUpdated OK");
                processPurchases(purchases, 0);
            } else 
            if (billingResult.b() == 1 /*USER_CANCELED*/) {
                LogD(TAG, "onPurchasesUpdated USER_CANCELED");
                AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onCanceled()");
            } else 
            if (billingResult.b() == 7 /*ITEM_ALREADY_OWNED*/) {
                // Item already owned? Call queryPurchasesAsync to verify and process all such items
                LogD(TAG, "onPurchasesUpdated ITEM_ALREADY_OWNED");
                // Status 0 and a null timeMark mean all owned purchases are processed fully but no
                // rawMissOrderCheckReceive reply is sent.
                queryPurchasesAsync(0, null);
            } else 
            if (billingResult.b() == -1 /*SERVICE_DISCONNECTED*/) {
                LogD(TAG, "onPurchasesUpdated SERVICE_DISCONNECTED");
                AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\"" + billingResult.a() + "\")");
            } else {
                LogD(TAG, "onPurchasesUpdated other ResponseCode:" + billingResult.b() + ",message:" + billingResult.a());
                AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\"" + billingResult.a() + "\")");
            }
        };

        mActivity = activity;
        mBillingClient = a_2.g(activity)
              .b()
              .c(billingListener)
              .a();

        // A null error function means a failed setup here is only logged, and isSupportV5 then
        // keeps its default false.
        startServiceConnectionIfNeeded(() -> {
		  if(isUseProductDetail)
          {
			  //是否支持新的返回报文
			  d_2 result = mBillingClient.d("fff");
			  
              // Only a b() value of 0 enables the product-details path; any other value falls back
              // to the SKU-details path.
              if(result.b() == 0)
              {
                  isSupportV5 = true;
                  Log.d(TAG, "Current Device is support the newer Google Play Service");
              }
              else
              {
                  isSupportV5 = false;
                  Log.d(TAG, "Current Device is not support the newer Google Play Service " + result.a() + "    ConnectionState::" + mBillingClient.c());
              }
          }
          else
          {
              isSupportV5 = false;
              Log.d(TAG, "Not Use ProductDetail");
		  }
        }, null);
    }
	public static void BillingManagerSet(boolean debug) {
		bDebug = debug;
	}
    /**
     * Debug-only logging; everything routed here is silent unless BillingManagerSet(true) was
     * called.
     */
    private void LogD(String tag, String msg) {
    	if(bDebug) {
            Log.d(tag, msg);
    	}
    }

    public static void UseProductDetailSet(boolean val) {
        isUseProductDetail = val;
    }

    /**
     * The linear scan keeps the list free of duplicates, so two purchases of the same product ID
     * add one entry.
     */
    private void add_purchaseNeedProcessList (String sku) {
        for (String item:purchaseNeedProcessList
             ) {
            if (item.equals(sku)) return;
        }
        LogD(TAG, "add_purchaseNeedProcessList sku:" + sku);
        purchaseNeedProcessList.add(sku);
    }

    /**
     * Uses only the first product ID of the purchase; a null purchase or an empty ID list yields
     * "" instead of throwing.
     */
    private String getProduct(Purchase purchase) {
        List<String> skusList = new ArrayList<>();
        if(purchase != null) skusList = purchase.c();
        if(skusList.size() > 0) {
            LogD(TAG, "getProduct :" + skusList.get(0));
            return skusList.get(0);
        } else {
            LogD(TAG, "getProduct failed");
            return "";
        }
    }

    // 消耗指定的订单
    private void handleConsumablePurchasesAsync(List<Purchase> list, k.d_2 listener) {
        // One consume request is sent per purchase, so the listener, and with it the JS onConsume
        // call, fires once per purchase in the list.
        startServiceConnectionIfNeeded(() -> {
            for (Purchase purchase : list) {
                c_2 consumeParams =
                        c_2.b()
                                .b(purchase.e())
                                .a();
                mBillingClient.a(consumeParams, listener);
            }
        }, null);
    }

    public static boolean isempty_purchaseNeedProcessList() {
        return purchaseNeedProcessList.isEmpty();
    }

    /**
     * getPurchaseStatus 1 only records purchases in purchaseNeedProcessList; every other value
     * continues to hand-off or consumption. Only purchases whose d() is 1 are looked at.
     */
    private void processPurchases(List<Purchase> allPurchases, int getPurchaseStatus) {
        LogD(TAG, "processPurchases getPurchaseStatus:" + getPurchaseStatus);

        List<Purchase> consumeList = new ArrayList<>();
        Purchase purchaseNotGiven = null;   //购买触发的非MISS
        if(allPurchases != null) {
            for (Purchase purchase : allPurchases) {
                // Check for purchase being PURCHASED first, and only then move on.
                if (purchase.d() == 1 /*Purchase.PurchaseState.PURCHASED*/) {
                    boolean isFoundinPaidList = false;
                    // paidBillListUpdate keeps product IDs unique, so at most one entry matches a
                    // purchase; that entry receives the purchase's e() value, which the consume
                    // listener later uses to find it.
                    for (PaidBill paidBill : paidBillList    //判断产品是否已消费过了
                         ) {
                        if(paidBill != null && paidBill.sku != null && getProduct(purchase).equals(paidBill.sku))   //跟付费触发携带的产品相同，那么就是本次消费的待保存purchaseToken
                        {
                            consumeList.add(purchase);
                            paidBill.purchaseToken = purchase.e();
                            LogD(TAG, "processPurchases item consumed: " + paidBill.sku);
                            isFoundinPaidList = true;
                        }
                    }
                    // Only the last unmatched purchase is kept; earlier unmatched ones stay
                    // recorded in purchaseNeedProcessList but are not sent to the game in this
                    // call.
                    if(!isFoundinPaidList)  {   //未处理过的购买订单
                        LogD(TAG, "processPurchases item not given: " + getProduct(purchase));
                        purchaseNotGiven = purchase;
                    }
                    // Recorded whether matched or not, so the pending list includes purchases
                    // still waiting for consumption.
                    add_purchaseNeedProcessList(getProduct(purchase));
                }
            }
        }
        if (getPurchaseStatus == 1) //只登记订单,不做处理
            return;

        // Returning here means matched purchases in the same batch are not consumed in this call;
        // they get consumed on a later pass once nothing unmatched remains.
        if(purchaseNotGiven != null) //交由游戏侧质询appserver服务器
        {
            LogD(TAG, "processPurchases deal with item not given");
            // NO_WRAP keeps each encoded value on one line so it can sit inside the quoted JS
            // argument, and URL_SAFE swaps '+' and '/' for '-' and '_'.
            final String encodedString = Base64.encodeToString(purchaseNotGiven.f().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            final String encodedSignString = Base64.encodeToString(purchaseNotGiven.a().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.billProcess(\"" + encodedString + "\",\"" + encodedSignString  + "\",\"" + getProduct(purchaseNotGiven) + "\")");
            return;
        }
        if (consumeList.isEmpty()) return;
        LogD(TAG, "processPurchases deal with consumeList");
        // Consumables can be only consumed (we don't handle un-consumables for now)
        final k.d_2 consumeResponseListener = (billingResult, purchaseToken) -> {
            if (billingResult.b() == 0 /*BillingResponse.OK*/) {
                LogD(TAG, "processPurchases onConsumeResponse purchaseToken: " + purchaseToken);
                for (PaidBill paidBill : paidBillList    //找到是哪个订单,从列表中移除
                ) {
                    if(paidBill == null) continue;
                    // Finds the entry by the token stored in processPurchases; breaking right
                    // after the removal stops the for-each before it could touch the modified
                    // list.
                    if(paidBill.purchaseToken != null && purchaseToken.equals(paidBill.purchaseToken)) {
                        LogD(TAG, "queryPurchasesAsync consumeResponseListener remove paidbill: " + paidBill.sku);
                        // Clearing the product ID lets a later queryPurchasesAsync report noOrder
                        // once all pending items are consumed.
                        remove_purchaseNeedProcessList(paidBill.sku);
                        paidBillList.remove(paidBill);
                        break;
                    }
                }
               // Success is reported even when no paidBillList entry carried this token.
               AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onConsume(\"0\")");
            } else {    //消耗失败,返回fail
                AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onConsume(\"1\")");
            }
        };
        handleConsumablePurchasesAsync(consumeList, consumeResponseListener);
    }

    /**
     * The product list is built from skuList before connecting, one entry per ID with the given
     * type; errFunctionName, if not null, is called with the message when setup fails.
     */
    private void queryProductDetailsAsync(String skuType, List<String> skuList, f_2 listener, String errFunctionName) {
        LogD(TAG, "queryProductDetailsAsync");
        List<com.android.billingclient.api.f_2.b_2> productList = new ArrayList<>();
        for(int i = 0; i < skuList.size(); i++) {
            productList.add(com.android.billingclient.api.f_2.b_2.a().b(skuList.get(i)).c(skuType).a());
        }
        startServiceConnectionIfNeeded(() -> {
            com.android.billingclient.api.f_2 productDetailsParams = com.android.billingclient.api.f_2.a().b(productList).a();
            mBillingClient.h(productDetailsParams, listener);
        }, errFunctionName);
    }

    /**
     * SKU-details counterpart of queryProductDetailsAsync, with the same connection and error
     * handling.
     */
    private void querySkuDetailsAsync(String itemType, List<String> skuList,
                                     k_2 skuDetailsResponseListener, String errFunctionName) {
        LogD(TAG, "querySkuDetailsAsync");
        startServiceConnectionIfNeeded(() -> {
            g_2 params = g_2.c()
                    .b(skuList).c(itemType).a();
            mBillingClient.j(params, skuDetailsResponseListener);
        }, errFunctionName);
    }

    /**
     * Removes at most one entry; the break right after the removal ends the for-each so it does
     * not go on over the changed list.
     */
    private void remove_purchaseNeedProcessList (String sku) {
        for (String item:purchaseNeedProcessList
             ) {
            if (item.equals(sku)) {
                LogD(TAG, "remove_purchaseNeedProcessList sku:" + sku);
                purchaseNeedProcessList.remove(sku);
                break;
            }
        }
    }

    /**
     * sku is set by paidBillListUpdate; purchaseToken stays null until processPurchases matches a
     * purchase to it, and the entry is dropped once that token is consumed with a b() value of 0.
     */
    private static class PaidBill {
        PaidBill () {
            sku = null;
            purchaseToken = null;
        }
        String sku;
        String purchaseToken;
    }
    /**
     * Per instance, unlike the static pending list, so a new manager starts with no registered
     * products.
     */
    private List<PaidBill> paidBillList = new ArrayList<>();

    /**
     * When mBillingClient.e() returns true the action runs at once on the calling thread;
     * otherwise k() is called, and the action runs in its callback only if the result's b() is 0.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess, String errFunctionName) {
        if (mBillingClient.e()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
            return;
        }

        mBillingClient.k(new k.b_2() {
                    @Override
                    public void a(d_2 billingResult) {
                        if (billingResult.b() == 0) {
            			    LogD(TAG,"onBillingSetupFinished() response OK");
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        } else if (billingResult.b() == 3) {
            			    LogD(TAG,"onBillingSetupFinished() response BILLING_UNAVAILABLE:" + billingResult.a());
                            if(errFunctionName != null) AppActivity.callJsFunction_fromOutside(errFunctionName + "(\"" + billingResult.a() + "\")");
                        } else {
            			    LogD(TAG,"onBillingSetupFinished() error code: " + billingResult.a());
                            if(errFunctionName != null) AppActivity.callJsFunction_fromOutside(errFunctionName + "(\"" + billingResult.a() + "\")");
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
            			LogD(TAG,"onBillingServiceDisconnected()");
                    }
                });
    }

    /**
     * Calls b() on the billing client; the instance is not reused afterwards in this code.
     */
    public void destroy() {
        mBillingClient.b();
    }

    /**
     * Queries details for the single product ID, then builds the flow from the first result only.
     * If e() is false when the details arrive, it calls k() without an action, so no purchase
     * starts and JS gets no callback in that case.
     */
    public void launchBillingFlow(final String sku) {
        LogD(TAG,"launchBillingFlow");
        if(isSupportV5) {
            f_2 listener = (billingResult, productDetailsList) -> {
                if (billingResult.b() == 0 && productDetailsList != null) {
                    List<com.android.billingclient.api.c_2.b_2> skuInfoList = new ArrayList<>();
                    // The break limits the flow to the first returned product even if several come
                    // back.
                    for (e_2 eachProduct : productDetailsList) {
                        LogD(TAG, "launchBillingFlow Found product: " + eachProduct);
                        skuInfoList.add(com.android.billingclient.api.c_2.b_2.a().b(eachProduct).a());
                        break;
                    }
                    if (mBillingClient.e()) {
                        com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a().c(skuInfoList).b(false).a();
                        mBillingClient.f(mActivity, billingFlowParams);
                    } else {
                        startServiceConnectionIfNeeded(null, null);
                    }
                } else {
                    LogD(TAG,"launchBillingFlow onSkuDetailsResponse error:" + billingResult.a());
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\"" + billingResult.a() + "\")");
                }
            };
            List<String> products = new ArrayList<>();
            products.add(sku);
            LogD(TAG,"isSupportV5 true launchBillingFlow products:" + products);
            // Passing onFailure as the error function makes a failed connection reach the game as
            // well.
            queryProductDetailsAsync("inapp", products, listener, "GameCtr.selfPayCtr.onFailure");
        } else  {
            k_2 listener = (billingResult, skuDetailsList) -> {
                if (billingResult.b() == 0 && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        LogD(TAG, "launchBillingFlow Found sku: " + skuDetails);
                        if (mBillingClient.e()) {
                            com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a().d(skuDetails).a();
                            mBillingClient.f(mActivity, billingFlowParams);
                        } else {
                            startServiceConnectionIfNeeded(null, null);
                        }
                        break;
                    }
                } else {
                    LogD(TAG,"launchBillingFlow onSkuDetailsResponse error:" + billingResult.a());
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\"" + billingResult.a() + "\")");
                }
            };
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            LogD(TAG,"isSupportV5 false launchBillingFlow skus:" + skus);
            querySkuDetailsAsync("inapp", skus, listener, "GameCtr.selfPayCtr.onFailure");
        }
    }

    /**
     * Takes product IDs separated by '|', e.g. "gem1|gem2" becomes ["gem1","gem2"], queries them
     * and sends the returned IDs as a JSON array, Base64 encoded with NO_WRAP, to
     * requestProductsFinish. Query errors are only logged, and the null error function keeps
     * connection failures silent.
     */
    public void billInit(String products) {
        LogD(TAG, "billInit");
        String[] arr = products.split("\\|");

        if(isSupportV5) {
            f_2 listener = (billingResult, productDetailsList) -> {
                if (billingResult.b() == 0 && productDetailsList != null) {
                    List<String> skuStringList = new ArrayList<>();
                    for (e_2 eachProduct : productDetailsList) {
                        LogD(TAG, "billInit Found product: " + eachProduct);
                        // Product-details path: the ID sent to JS comes from b(); the SKU path
                        // below uses a() for the same list.
                        skuStringList.add(eachProduct.b());
                    }
                    JSONArray jsonarray = new JSONArray(skuStringList);
                    String jsonstr = jsonarray.toString();
                    LogD(TAG, "billInit skuStr: " + jsonstr);

                    final String encodedString = Base64.encodeToString(jsonstr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.requestProductsFinish(\"" + encodedString + "\")");
                } else {
                    LogD(TAG, "billInit error:" + billingResult.a());
                }
            };
            List<String> products_str = Arrays.asList(arr);
            LogD(TAG,"isSupportV5 true billInit products:" + products_str);
            queryProductDetailsAsync("inapp", products_str, listener, null);
        } else {
            k_2 listener = (billingResult, skuDetailsList) -> {
                if (billingResult.b() == 0 && skuDetailsList != null) {
                    List<String> skuStringList = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        LogD(TAG, "billInit Found sku: " + skuDetails);
                        skuStringList.add(skuDetails.a());
                    }
                    JSONArray jsonarray = new JSONArray(skuStringList);
                    String jsonstr = jsonarray.toString();
                    LogD(TAG, "billInit skuStr: " + jsonstr);

                    // Plain Base64 here, not URL_SAFE as in processPurchases; the game side must
                    // decode this alphabet.
                    final String encodedString = Base64.encodeToString(jsonstr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.requestProductsFinish(\"" + encodedString + "\")");
                } else {
                    LogD(TAG, "billInit error:" + billingResult.a());
                }
            };

            List<String> skus_str = Arrays.asList(arr);
            LogD(TAG, "isSupportV5 false billInit skus:" + skus_str);
            querySkuDetailsAsync("inapp", skus_str, listener, null);
        }
    }

    /**
     * Registers a purchased product ID for later consumption; str must not be null since
     * str.equals is called, and a repeat ID is ignored. A product registered before its purchase
     * arrives is consumed by processPurchases; otherwise it is handed to billProcess.
     */
    public void paidBillListUpdate (String str) {
        LogD(TAG, "paidBillListUpdate str:" + str);
        boolean isFoundinPaidBillList = false;
        for (PaidBill paidBill : paidBillList
        ) {
            if (str.equals(paidBill.sku)) {
                isFoundinPaidBillList = true;
                break;
            }
        }
        if (!isFoundinPaidBillList)  {		//首次记录本地、记录中有的不重复登记
            LogD(TAG, "HANDLER_GOTO_BillPaid sku add:" + str);
            PaidBill paidBill = new PaidBill();
            paidBill.sku = str;
            paidBillList.add(paidBill);	//记录有购买的产品到内存中
        }

    }

    /**
     * Handle a result from querying of purchases and report an updated list to the UI/
     */
    public void queryPurchasesAsync(int getPurchaseStatus, String timeMark) {
        // getPurchaseStatus is passed to processPurchases: 1 only records, 0 processes fully, and
        // 3 also processes fully and replies to rawMissOrderCheckReceive.
        LogD(TAG, "queryPurchasesAsync getPurchaseStatus:" + getPurchaseStatus + "  timeKey: " + timeMark);
        // Query the purchase async
        h listener = (billingResult, purchases) -> {
            String state = "fail";
            String message = "";
            if (billingResult != null && billingResult.b() == 0) {
                processPurchases(purchases, getPurchaseStatus);

                state = "success";

                // The message reflects the static pending list, which also keeps IDs recorded by
                // earlier calls and not yet consumed.
                if (isempty_purchaseNeedProcessList()) {
                    LogD(TAG, "queryPurchasesAsync purchaseNeedProcessList empty");
                    message = "noOrder";
                } else {
                    LogD(TAG, "queryPurchasesAsync purchaseNeedProcessList empty not");
                    message = "haveOrder";
                }
            } else {
                message = billingResult.a();
                state = "fail";
            }
            // The reply joins state, message and timeMark with '_', e.g. "success_haveOrder_42"
            // or, on failure, "fail_" plus the result message and the time mark.
            if(getPurchaseStatus == 3) {   //此处是orderCheck, 此时需要响应
                String sendStr = state + "_" + message + "_" + timeMark;
                LogD(TAG, "queryPurchasesAsync needResponse timeKey:" + timeMark +
                        " state:" + state +
                        " message:" + message);

                AppActivity.callJsFunction_fromOutside("GameCtr.PayCtr.rawMissOrderCheckReceive(\"" + sendStr + "\")");
            }
        };
        // Queries purchases of type "inapp"; the null error function means a failed connection
        // sends no reply, even when status is 3.
        startServiceConnectionIfNeeded(() -> mBillingClient.i(j_2.a()
                .b("inapp")
                .a(),
        listener), null);
    }
}
