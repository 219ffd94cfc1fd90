/*
 * Connects a host caller, reached through CSBean callbacks and Interaction calls, to the Play
 * Billing client. onInit parses a JSON shop list into lookup maps, builds the BillingClient and
 * connects. After a good connection it refreshes owned purchases, purchase history and product
 * details into per-type caches. onPayment resolves an item, reconnects when the client is not
 * ready, queries that product's details and launches the billing flow. Paid purchases come back
 * through the client's purchases listener, which sends them by item kind to handlers that pass the
 * purchase data to "CheckOrder". The caller later finishes each order with onConfirmOrderConsume
 * or onConfirmOrderUnConsume, and most results are delivered on the current activity's UI thread.
 */
package com.garnolia.purchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolia.interaction.CSBean;
import com.garnolia.interaction.Interaction;
import com.garnolia.interaction.Tool;
import com.garnolia.purchase.entity.GoogleProductDetails;
import com.garnolia.purchase.entity.GooglePurchase;
import com.garnolia.purchase.entity.GooglePurchaseHistory;
import com.garnolia.purchase.entity.PaymentPo;
import com.garnolia.purchase.entity.ShopItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One shared object holds the billing client, the configuration maps, the cached query results and
 * the pending callback beans. The nested holder class builds it when GooglePayment is first
 * initialized, so the public instance field and shareInstance() both return this same object.
 */
public class GooglePayment {
    //静态单例对象
    public static GooglePayment instance = Singleton.INSTANCE;

    //单例模式-饿汉模式
    private static class Singleton {
        //单例对象
        public static final GooglePayment INSTANCE = new GooglePayment();
    }

    /**
     * Returns the same object as the static instance field; both come from the holder class, so
     * callers may use either.
     */
    public static GooglePayment shareInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Adapts the library's connection callbacks for the callers in this class, and adds onError
     * for the case where no BillingClient exists and startConnection is never called.
     */
    public interface ConnectGoogleListener {
        void onBillingSetupFinished(BillingResult billingResult);

        void onBillingServiceDisconnected();

        void onError(String errorMsg);
    }

    /**
     * Static fields initialize in textual order, and instance is declared above this field, so the
     * constructor and instance field initializers must not use gson.
     */
    private static Gson gson = new Gson();

    //初始化状态标志
    private volatile boolean isInited = false;

    //初始化中标志
    private volatile boolean isIniting = false;

    //当前activity
    private Activity currentActivity = Tool.GetCurrAvtivity();

    //商品map
    private Map<String, ShopItem> itemIdOfShopItemMap = new HashMap<>();
    /**
     * Keyed by the Play product id, which is the id that purchases and product details carry.
     * itemIdOfShopItemMap above is keyed by the caller's item id and is used by onPayment. Both
     * maps are filled together in onInit, and a later entry with the same key replaces an earlier
     * one.
     */
    private Map<String, ShopItem> productIdOfShopItemMap = new HashMap<>();

    //已购买商品列表
    private Map<String, ShopItem> itemIdOfOneTimeShopItemMap = new HashMap<>();//一次性商品map
    /**
     * Owned-item snapshots rebuilt by queryPurchasesAsync on each successful query. The one-time
     * map holds only non-consumable items and is what getAllNonConsumable reports.
     */
    private Map<String, ShopItem> itemIdOfSubscriptionShopItemMap = new HashMap<>();//订阅商品map

    //订单列表
    private Map<String, GooglePurchase> itemIdOfInAppMap = new HashMap<>();//一次性商品订单map
    /**
     * Verified purchases keyed by item id, cleared and refilled on each successful
     * queryPurchasesAsync of that type. getAllSubscriptionInfo joins the subscription map with the
     * subscription details cache.
     */
    private Map<String, GooglePurchase> itemIdOfSubsMap = new HashMap<>();//订阅商品订单map

    //购买历史
    private Map<String, GooglePurchaseHistory> itemIdOfInAppHistoryMap = new HashMap<>();//一次性商品购买历史map
    /**
     * Filled by queryPurchaseHistoryAsync and keyed by item id. Each map is cleared only when a
     * query of its own type succeeds.
     */
    private Map<String, GooglePurchaseHistory> itemIdOfSubsHistoryMap = new HashMap<>();//订阅商品购买历史map

    //商品详情
    private Map<String, GoogleProductDetails> itemIdOfInAppProductDetailsMap = new HashMap<>();//一次性商品商品详情缓存
    /**
     * Product details keyed by item id, rebuilt by queryProductDetailsAsync for each type.
     * getAllSubscriptionInfo requires an entry here before it reports a subscription.
     */
    private Map<String, GoogleProductDetails> itemIdOfSubsProductDetailsMap = new HashMap<>();//订阅商品商品详情缓存

    //错误码
    private int errorCode = -5225;

    //Google Play Billing Client
    private BillingClient billingClient;

    //Call callback
    private CSBean initBean;
    /**
     * initBean is set by onInit, and callbackInitSuccess or callbackInitFailed uses it once and
     * then nulls it. paymentBean is set by each onPayment; only callbackPaymentFailed reports to
     * it and clears it, so a successful purchase is never reported through this bean.
     */
    private CSBean paymentBean;

    /**
     * Private so that the holder's single instance is the only one; currentActivity is read once
     * here, through its field initializer, and nothing in this class assigns it again.
     */
    private GooglePayment() {
    }

    /**
     * Looks up a ShopItem by Play product id and returns null when that id was not in the
     * configuration passed to onInit.
     */
    public ShopItem getShopItem(String productId) {
        if (productIdOfShopItemMap.containsKey(productId)) {
            return productIdOfShopItemMap.get(productId);
        } else {
            return null;
        }
    }

    /**
     * init method
     *
     * @param shopItems
     * @param csBean
     * @return
     */
    public String onInit(String shopItems, CSBean csBean) {
        // The volatile flags are read here on the caller's thread, but they are written only
        // inside UI-thread runnables, so a second call made before those runnables run still sees
        // isIniting as true.
        Tool.LogShow("onInit jsonParams:%s;", shopItems);
        // A call made during a connection attempt or after a success returns "success" at once,
        // and its csBean never gets a callback because initBean is not replaced. After a failure
        // both flags are false, so onInit can run the whole sequence again.
        if (isInited || isIniting) {
            return "success";
        }
        // Set before any async work starts, so that repeated calls are rejected until
        // callbackInitSuccess or callbackInitFailed resets it on the UI thread.
        isIniting = true;
        initBean = csBean;
        Type listType = new TypeToken<List<ShopItem>>() {
        }.getType();
        // Gson returns null for a null or empty string, and that case goes to the failure branch
        // below just as an empty array does.
        List<ShopItem> shopItemList = gson.fromJson(shopItems, listType);
        if (shopItemList == null || shopItemList.size() == 0) {
            callbackInitFailed("Can not found the ShopItem, Please contact us!");
            return "failed";
        } else {
            //put in map
            for (int i = 0, length = shopItemList.size(); i < length; i++) {
                ShopItem shopItem = shopItemList.get(i);
                // Each item is indexed under both ids. For example, two entries that share one
                // GooglePlayId but have different itemIds both stay in itemIdOfShopItemMap, while
                // only the second remains in productIdOfShopItemMap.
                itemIdOfShopItemMap.put(shopItem.getItemId(), shopItem);
                productIdOfShopItemMap.put(shopItem.getGooglePlayId(), shopItem);
            }

            //Build billing client
            billingClient = createBillingClient();
            // createBillingClient returns null when no current activity was captured, and in that
            // case init fails before any connection is tried.
            if (billingClient == null) {
                callbackInitFailed("build BillingClient error, billingClient is null");
                return "failed";
            }

            // Every connection outcome except onError is reported as init success: a good
            // connection also starts the cache refreshes, a non-OK result passes its response
            // code, and a disconnect passes the BillingStuats.DISCONNECTED ordinal. Only onError
            // reports init failure.
            connectGoogleService(new ConnectGoogleListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult == null) {
                        // A null result is treated as a disconnect and reported as success with
                        // the BillingStuats.DISCONNECTED ordinal as its code, so that payment can
                        // still reconnect later.
                        instance.callbackInitSuccess(BillingStuats.DISCONNECTED.ordinal(), "connect google service, billing result exception");
                        return;
                    }

                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Tool.LogShow("connect google service responseCode: %d; debugMessage: %s;", responseCode, String.valueOf(debugMessage));

                    // The six queries are asynchronous and do not wait for one another, and the
                    // success callback below is posted straight away. The caller can therefore be
                    // told of success before any purchase or product cache has been filled.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        //query purchases async
                        instance.queryPurchasesAsync(BillingClient.SkuType.INAPP);
                        instance.queryPurchasesAsync(BillingClient.SkuType.SUBS);

                        //query purchase history async
                        instance.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP);
                        instance.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS);

                        //query product details async
                        instance.queryProductDetailsAsync(BillingClient.ProductType.INAPP);
                        instance.queryProductDetailsAsync(BillingClient.ProductType.SUBS);

                        //callback success of init
                        instance.callbackInitSuccess(responseCode, "connect to google ok");
                    } else {
                        //初始化失败还是回调init:success-因为支付时，即使没有初始化，也可以重连重试，不影响支付
                        String msg = String.format("connect success but return %d not ok", responseCode);
                        // isInited becomes true here as well, so later onInit calls will not retry
                        // the connection; reconnecting is left to onPayment.
                        instance.callbackInitSuccess(responseCode, msg);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    String msg = "connect fail and would try before buying";
                    // The library can call this again later if the service drops after setup. By
                    // then initBean is null, so the repeat call only logs and sets the flags
                    // again.
                    instance.callbackInitSuccess(BillingStuats.DISCONNECTED.ordinal(), msg);
                }

                @Override
                public void onError(String errorMsg) {
                    // Reached only when connectGoogleService finds no billingClient, which is
                    // checked just above, and it is the only init path that resets isIniting
                    // without marking init done.
                    instance.callbackInitFailed(errorMsg);
                }
            });
            return "success";
        }
    }

    /**
     * try to create billing client
     *
     * @return
     */
    private BillingClient createBillingClient() {
        // Builds the single BillingClient. Its purchases listener receives the result of every
        // billing flow launched through it, so purchase completion is handled here and not in
        // onPayment.
        Tool.LogShow("try to create billing client -----");
        // Uses the activity captured when the singleton was built. If no activity was current at
        // that time, building always fails.
        if (currentActivity == null) {
            Tool.LogError("create BillingClient failed, can not find currentActivity.");
            return null;
        }

        // Only an OK result moves on to processPurchases. Every other code, including a user
        // cancel or an item already owned, is logged by the switch and then reported to
        // paymentBean together with its debug message.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult == null) {
                    instance.callbackPaymentFailed(instance.errorCode, "purchases updated, billing result exception");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Tool.LogShow("purchases updated, responseCode: %d; debugMessage: %s;", responseCode, debugMessage);

                // The switch only picks the log message. The caller is notified by the check after
                // it, so a new code needs no new case here to be reported.
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        Tool.Log("purchases updated: payment success");
                        instance.processPurchases(purchases);
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Tool.Log("purchases updated: User canceled the purchase");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        Tool.Log("purchases updated: The user already owns this item");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        Tool.Log("purchases updated: The Billing is timeout");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        Tool.LogError("purchases updated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                        break;
                    default:
                        break;
                }

                // An OK result sends nothing to paymentBean. Each paid purchase is instead passed
                // to "CheckOrder" by the handlers that processPurchases calls.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    instance.callbackPaymentFailed(responseCode, debugMessage);
                }
            }
        };

        // Pending purchases are enabled in the client, but processPurchases acts only on purchases
        // in the PURCHASED state, so a pending purchase is handled on a later update or query once
        // it has completed.
        return BillingClient.newBuilder(currentActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * connect google service
     *
     * @param connectGoogleListener
     */
    private void connectGoogleService(ConnectGoogleListener connectGoogleListener) {
        // Starts an asynchronous connection and forwards its result to the given listener, which
        // may be null, so a call without a listener connects silently.
        Tool.LogShow("try to connect google service -----");
        // Without a client there is nothing to connect. The listener's onError is the only signal,
        // and none of the library callbacks will fire.
        if (billingClient == null) {
            if (connectGoogleListener != null) {
                connectGoogleListener.onError("connect google service, build BillingClient failed");
            }
            return;
        }

        // Wraps the listener so that each library callback is forwarded only when a listener was
        // given.
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (connectGoogleListener != null) {
                    connectGoogleListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (connectGoogleListener != null) {
                    connectGoogleListener.onBillingSetupFinished(billingResult);
                }
            }
        };

        //connect to google
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * 支付函数
     *
     * @param jsonParams
     * @param csBean
     * @return
     */
    public String onPayment(String jsonParams, CSBean csBean) {
        // A "success" return means only that the purchase was started. The result arrives later,
        // either as a failure on paymentBean or, for a paid purchase, as a "CheckOrder" call made
        // by the purchase handlers.
        try {
            Tool.LogShow("onPayment ----- %s;", String.valueOf(jsonParams));
            // The checks run in order: empty parameters, then a missing client, then an unknown
            // item. The first two fail before paymentBean is replaced by this call's bean.
            if (jsonParams == null || jsonParams.length() <= 0) {
                callbackPaymentFailed(errorCode, String.format("params error: %s", jsonParams));
                return "failed";
            }

            if (billingClient == null) {
                callbackPaymentFailed(errorCode, "can not find billingClient");
                return "failed";
            }

            // Stored before the JSON is parsed, so that parse errors and every later asynchronous
            // failure of this payment are reported to this caller.
            paymentBean = csBean;
            // A parse error, or a null result from whitespace-only input, throws here or at
            // toString and ends up in the catch block below.
            PaymentPo paymentPo = gson.fromJson(jsonParams, PaymentPo.class);
            Tool.Log("onPayment ----- paymentPo:%s;", paymentPo.toString());
            String itemId = paymentPo.getItemId();
            // The payment request carries the caller's item id, so this map is used here and not
            // the Play-id map.
            ShopItem shopItem = itemIdOfShopItemMap.get(itemId);
            if (shopItem == null) {
                callbackPaymentFailed(errorCode, String.format("can find itemId: %s", String.valueOf(itemId)));
                return "failed";
            }

            // A client that is not ready gets a single reconnect attempt. Only an OK setup result
            // goes on to the product query; a non-OK code, a disconnect or an error each become a
            // payment failure.
            if (billingClient.isReady()) { //connect already-----------connect to google
                queryProduct(paymentPo, shopItem);
            } else { //not
                Tool.LogShow("google does not have connect, goto try again");
                connectGoogleService(new ConnectGoogleListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult == null) {
                            instance.callbackPaymentFailed(instance.errorCode, "connect google service, billing result exception");
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        // The reconnect listener reuses the paymentPo and shopItem resolved above,
                        // so the query runs on the same item after the connection is set up.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            queryProduct(paymentPo, shopItem);
                        } else {
                            instance.callbackPaymentFailed(responseCode, debugMessage);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect during this reconnect ends the payment, and no further
                        // retry is made in this method.
                        instance.callbackPaymentFailed(instance.errorCode, "connect fail and would try before buying");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        instance.callbackPaymentFailed(instance.errorCode, errorMsg);
                    }
                });
            }

            return "success";
        } catch (Exception e) {
            // Only synchronous exceptions are caught here. Failures inside the asynchronous
            // callbacks are reported by those callbacks themselves.
            Tool.LogShowError("onPayment ----- error: %s;", e.getMessage());
            callbackPaymentFailed(errorCode, String.format("exception, %s", e.getMessage()));
            return "failed";
        }
    }

    /**
     * 查询商品详情，然后用户下单购买
     *
     * @param paymentPo
     * @param shopItem
     */
    private void queryProduct(PaymentPo paymentPo, ShopItem shopItem) {
        // Looks up one product before buying, because launching the billing flow needs a
        // ProductDetails object from the library and not just a product id.
        Tool.LogShow("try to query product");
        // The query type follows the item's subscription flag, so a subscription queried as INAPP,
        // or the other way round, would not come back as a match.
        String productType = shopItem.isSubscription() ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        //query the details of a product
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductType(productType)
                                .setProductId(shopItem.getGooglePlayId())
                                .build()))
                .build();

        // A null result or a null list counts as a failure. An OK result must still contain the
        // requested product id before the billing flow starts.
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult == null || productDetailsList == null) {
                    instance.callbackPaymentFailed(instance.errorCode, "connect google service, billing result exception");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    //success
                    ProductDetails productDetails = null;
                    // Scans for the entry whose product id equals the configured GooglePlayId and
                    // ignores any other entries in the list.
                    for (int i = 0, length = productDetailsList.size(); i < length; i++) {
                        ProductDetails details = productDetailsList.get(i);
                        if (shopItem.getGooglePlayId().equals(details.getProductId())) {
                            productDetails = details;
                            break;
                        }
                    }
                    // An OK response without a matching product, for example an id missing from
                    // the store listing, is reported as a failure that names the id.
                    if (productDetails == null) {
                        instance.callbackPaymentFailed(instance.errorCode, String.format("can not find %s in google service", shopItem.getGooglePlayId()));
                        return;
                    }
                    //success and goto buy
                    instance.onBilling(paymentPo, shopItem, productDetails);
                } else {
                    //failed
                    instance.callbackPaymentFailed(responseCode, debugMessage);
                }
            }
        };

        //goto search the product
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * buy item
     *
     * @param paymentPo
     * @param shopItem
     * @param productDetails
     */
    private void onBilling(PaymentPo paymentPo, ShopItem shopItem, ProductDetails productDetails) {
        // The two branches differ only in the offer token. Subscriptions must name an offer, while
        // one-time products are bought without one.
        BillingFlowParams flowParams;
        if (shopItem.isSubscription()) { //subscribe product
            // Takes the token of the first subscription offer in the list the library returned, so
            // the purchased offer depends on that list's order.
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                            Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(offerToken)
                                            .build()
                            )
                    )
                    .setObfuscatedAccountId(String.valueOf(paymentPo.getGameOrderId()))//游戏订单id
                    .setObfuscatedProfileId(String.valueOf(paymentPo.getGameOrderId()))//游戏订单id
                    .build();
        } else { //one time product
            // Carries the same game order id fields as the subscription branch, so the consumable
            // check in consumeHandler also works for purchases made here.
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                            Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            )
                    )
                    .setObfuscatedAccountId(String.valueOf(paymentPo.getGameOrderId()))//游戏订单id
                    .setObfuscatedProfileId(String.valueOf(paymentPo.getGameOrderId()))//游戏订单id
                    .build();
        }

        // The flow opens on the captured activity, and its outcome is delivered to the purchases
        // listener built in createBillingClient.
        billingClient.launchBillingFlow(currentActivity, flowParams);
    }

    /**
     * 处理订单逻辑
     *
     * @param purchases
     */
    private void processPurchases(List<Purchase> purchases) {
        // Called from both the purchases-updated listener and queryPurchasesAsync, so the same
        // purchase can reach a handler more than once. The acknowledged check in the
        // non-consumable and subscription handlers limits repeats for those kinds.
        if (purchases == null || purchases.size() == 0) {
            return;
        }

        Tool.LogShow("try to processPurchases ----- size: %d;", purchases.size());
        // Each purchase is handled on its own. A purchase that is not yet paid, or whose products
        // are not configured, is skipped without stopping the loop.
        for (int i = 0, length = purchases.size(); i < length; i++) {
            Purchase purchase = purchases.get(i);
            //只处理已经支付的订单
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchase for a product that is not in the onInit configuration maps to no item
                // and is ignored.
                ShopItem shopItem = getShopItemWithPurchase(purchase);
                if (shopItem == null) {
                    continue;
                }
                // The kinds are tested in order: consumable, then non-consumable, then
                // subscription. An item that matches none of them is skipped without any message.
                if (shopItem.isConsume()) { //可消耗型商品
                    consumeHandler(purchase);
                } else if (shopItem.isUnconsume()) {//不可消耗型商品
                    unConsumeHandler(purchase);
                } else if (shopItem.isSubscription()) {//订阅型商品
                    subscriptionHandler(purchase);
                }
            }
        }
    }

    /**
     * 处理可消耗型商品的购买逻辑
     *
     * @param purchase
     */
    private void consumeHandler(Purchase purchase) {
        // Consumables are passed to "CheckOrder" without any acknowledged check. The order is
        // completed only when the caller later calls onConfirmOrderConsume with the purchase
        // token.
        if (purchase == null) {
            return;
        }

        ShopItem shopItem = getShopItemWithPurchase(purchase);
        if (shopItem == null) {
            return;
        }

        long gameOrderId = getGameOrderIdWithPurchase(purchase);
        if (gameOrderId <= 0) {
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String orderId = purchase.getOrderId();
            String originalJson = purchase.getOriginalJson();
            Tool.LogShowError("can not find gameOrderId: %d; profileId: %s; accountId: %s; orderId: %s; originalJson: %s;", gameOrderId, profileId, accountId, orderId, originalJson);
            return;
        }

        // The call runs on the UI thread, and the purchase data is read inside the runnable.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String orderId = purchase.getOrderId();
                String originalJson = purchase.getOriginalJson();
                final String signature = purchase.getSignature();
                String purchaseToken = purchase.getPurchaseToken();
                String productId = shopItem.getGooglePlayId();
                // itemType is sent as the enum ordinal, so reordering the item type enum changes
                // the numbers that "CheckOrder" receives.
                final int itemType = shopItem.getItemType().ordinal();
                Interaction.Call("MixManager", "CheckOrder", new HashMap<String, Object>() {{
                    put("itemType", itemType);
                    put("productId", productId);
                    put("originalJson", originalJson);
                    put("signature", signature);
                    put("purchaseToken", purchaseToken);
                    put("orderId", orderId);
                }});
            }
        });
    }

    /**
     * 处理不可以消耗型商品的购买逻辑
     *
     * @param purchase
     */
    private void unConsumeHandler(Purchase purchase) {
        // An acknowledged purchase returns early, so once onConfirmOrderUnConsume succeeds, later
        // purchase queries do not send the same order again. Unlike consumables, no game order id
        // is required.
        if (purchase == null || purchase.isAcknowledged()) {
            return;
        }

        ShopItem shopItem = getShopItemWithPurchase(purchase);
        if (shopItem == null) {
            return;
        }

        // Sends the same six fields as the consumable handler. The raw order id is used here,
        // while subscriptions shorten theirs.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String originalJson = purchase.getOriginalJson();
                final String signature = purchase.getSignature();
                String purchaseToken = purchase.getPurchaseToken();
                final String orderId = purchase.getOrderId();
                String productId = shopItem.getGooglePlayId();
                final int itemType = shopItem.getItemType().ordinal();
                Interaction.Call("MixManager", "CheckOrder", new HashMap<String, Object>() {{
                    put("itemType", itemType);
                    put("productId", productId);
                    put("originalJson", originalJson);
                    put("signature", signature);
                    put("purchaseToken", purchaseToken);
                    put("orderId", orderId);
                }});
            }
        });
    }

    /**
     * 订阅型商品的购买逻辑
     *
     * @param purchase
     */
    private void subscriptionHandler(Purchase purchase) {
        // Unlike the other two kinds, a subscription is acknowledged here before "CheckOrder" is
        // called, so the caller does not need to confirm it.
        if (purchase == null || purchase.isAcknowledged()) {
            return;
        }

        ShopItem shopItem = getShopItemWithPurchase(purchase);
        if (shopItem == null) {
            return;
        }

        //ack the subscription
        Tool.LogShow("ready to ack subscription %d; itemId: %s;", purchase.getPurchaseTime(), shopItem.getItemId());
        // The order id is cut at its first "..", so "a..b..c" becomes "a", and the shortened id is
        // the one reported and logged.
        final String orderId = toOriginalTransactionId(purchase.getOrderId());
        String token = purchase.getPurchaseToken();
        // The acknowledge wrapper hands this listener only a non-null result and calls onError
        // when the client or token is missing.
        acknowledgePurchase(token, new AcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String responseMsg = billingResult.getDebugMessage();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Tool.LogShowError("acknowledge sub error responseCode:%d; debugMessage:%s;", responseCode, responseMsg);
                } else {
                    // Only a successful acknowledge sends the purchase on, and it does so on the
                    // UI thread. A failed acknowledge is logged and nothing else happens.
                    instance.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SUBS query runs processPurchases again. If the refreshed
                            // purchase reports that it is acknowledged, the early return at the
                            // top of this method prevents a second report.
                            Tool.LogShow("ackSubscription success orderId:%s; shopItem:%s;", orderId, gson.toJson(shopItem, ShopItem.class));
                            //刷新订单状态
                            instance.queryPurchasesAsync(BillingClient.SkuType.SUBS);

                            //回调
                            String originalJson = purchase.getOriginalJson();
                            final String signature = purchase.getSignature();
                            String productId = shopItem.getGooglePlayId();
                            String purchaseToken = purchase.getPurchaseToken();
                            final int itemType = shopItem.getItemType().ordinal();
                            // The orderId sent here is the shortened id from above, not
                            // purchase.getOrderId().
                            Interaction.Call("MixManager", "CheckOrder", new HashMap<String, Object>() {{
                                put("itemType", itemType);
                                put("productId", productId);
                                put("originalJson", originalJson);
                                put("signature", signature);
                                put("purchaseToken", purchaseToken);
                                put("orderId", orderId);
                            }});
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                // No caller is notified of a failed acknowledge. The purchase stays
                // unacknowledged, so the next SUBS purchase query sends it through this handler
                // again.
                Tool.LogShowError("subscription google item %s fail", orderId);
            }
        });
    }

    /**
     * 确定订单状态，可消耗商品调用来确定订单消耗
     *
     * @param jsonParams
     * @param csBean
     * @return
     */
    public String onConfirmOrderConsume(String jsonParams, final CSBean csBean) {
        // Completes a consumable by consuming its token. The return value only says whether the
        // request started, and the outcome reaches csBean asynchronously.
        try {
            Tool.LogShow("onConfirmOrderConsume ----- %s;", jsonParams);
            // Invalid JSON throws a JSONException, which is caught below and reported to csBean as
            // an internal error.
            JSONObject object = new JSONObject(jsonParams);
            String token = null;
            if (object.has("purchaseToken")) {
                token = object.getString("purchaseToken");
            }
            // Fails on a missing or empty "purchaseToken" before the client is ever used.
            if (token == null || token.length() <= 0) {
                callbackFailed(errorCode, "confirm order consume failed, param error", csBean);
                return "failed";
            }

            //consume product
            consumeAsync(token, new ConsumePurchaseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // The consume wrapper has already turned a null result into onError, so
                    // billingResult is not null here.
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    //consume completed goto callback delivery gift method
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // No purchase query is run after consuming, so the cached purchase maps
                        // keep the consumed order until the next query.
                        instance.callbackSuccess("success", csBean);
                    } else {
                        instance.callbackFailed(responseCode, debugMessage, csBean);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    instance.callbackFailed(instance.errorCode, errorMsg, csBean);
                }
            });
        } catch (Exception e) {
            Tool.LogShowError("onConfirmOrderConsume error: %s;", e.getMessage());
            callbackFailed(errorCode, "internal error", csBean);
            return "failed";
        }
        return "success";
    }

    /**
     * 确定订单，不可消耗和订阅商品调用ack
     *
     * @param jsonParams
     * @param csBean
     * @return
     */
    public String onConfirmOrderUnConsume(String jsonParams, final CSBean csBean) {
        // Acknowledges a non-consumable or subscription by token, and reports the outcome to
        // csBean in the same way onConfirmOrderConsume does.
        try {
            Tool.LogShow("onConfirmOrderUnConsume ----- %s;", jsonParams);
            JSONObject object = new JSONObject(jsonParams);
            String token = null;
            if (object.has("purchaseToken")) {
                token = object.getString("purchaseToken");
            }
            if (token == null || token.length() <= 0) {
                callbackFailed(errorCode, "confirm order un consume failed, param error", csBean);
                return "failed";
            }

            //acknowledge product
            acknowledgePurchase(token, new AcknowledgePurchaseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    //acknowledge completed goto callback delivery gift method
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        //刷新订单状态
                        instance.queryPurchasesAsync(BillingClient.SkuType.INAPP);
                        // Both types are refreshed because the token alone does not say which kind
                        // of purchase was acknowledged. The refresh rebuilds the owned-item maps
                        // and runs the handlers, and acknowledged purchases are skipped by their
                        // handlers.
                        instance.queryPurchasesAsync(BillingClient.SkuType.SUBS);

                        // Success is posted right after the refreshes start and does not wait for
                        // them to finish.
                        instance.callbackSuccess("success", csBean);
                    } else {
                        instance.callbackFailed(responseCode, debugMessage, csBean);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    instance.callbackFailed(instance.errorCode, errorMsg, csBean);
                }
            });
        } catch (Exception e) {
            Tool.LogShowError("onConfirmOrderConsume error: %s;", e.getMessage());
            callbackFailed(errorCode, "internal error", csBean);
            return "failed";
        }
        return "success";
    }

    //303394..63127 -> 303394
    private String toOriginalTransactionId(String orderId) {
        // Returns the text before the first "..", or the whole order id when it has none.
        int index = orderId.indexOf("..");
        if (index >= 0) {
            return orderId.substring(0, index);
        }
        return orderId;
    }

    /**
     * 获取游戏订单id（校验字符串）
     *
     * @param purchase
     * @return
     */
    private long getGameOrderIdWithPurchase(Purchase purchase) {
        String gameOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (gameOrderId != null) {
            try {
                return Long.valueOf(gameOrderId);
            } catch (NumberFormatException e) {
                Tool.LogShowError("find purchase with profileId %s not long and skip", gameOrderId);
            }
        }
        // Both a null id and a non-numeric id give -1. A numeric text of zero or less is returned
        // as it is, and the caller rejects it because of the <= 0 check.
        return -1;
    }

    /**
     * 获取商品id
     *
     * @param purchase
     * @return
     */
    private String getProductIdWithPurchase(Purchase purchase) {
        // Returns the first product in the purchase's list that is a configured Play id, or null
        // when none of them is configured.
        List<String> products = purchase.getProducts();
        for (int i = 0, length = products.size(); i < length; i++) {
            String productId = products.get(i);
            if (productIdOfShopItemMap.containsKey(productId)) {
                return productId;
            }
        }
        return null;
    }

    /**
     * 获取订单对应的商品对象
     *
     * @param purchase
     * @return
     */
    private ShopItem getShopItemWithPurchase(Purchase purchase) {
        String productId = getProductIdWithPurchase(purchase);
        // A null id, an empty id or an unknown id gives null. Callers treat that null as a
        // purchase to skip.
        if (productId == null || productId.length() <= 0 || !productIdOfShopItemMap.containsKey(productId)) {
            return null;
        }

        return productIdOfShopItemMap.get(productId);
    }

    /**
     * 初始化成功回调
     *
     * @param responseCode-需要
     * @param msg-可输入-辅助信息位
     */
    private void callbackInitSuccess(final int responseCode, final String msg) {
        // The flags and initBean are changed inside the runnable, so the init state moves to done
        // only on the UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tool.LogShow(msg);
                if (initBean != null) {
                    Interaction.Succ(initBean, msg, responseCode);
                }

                // initBean is cleared so that any later connection callbacks, such as a
                // disconnect, do not report to the same caller a second time.
                initBean = null;
                isIniting = false;
                isInited = true;
            }
        });
    }

    /**
     * 初始化失败回调
     *
     * @param msg
     */
    private void callbackInitFailed(final String msg) {
        // Resets only isIniting, so init can be attempted again. Items already put into the shop
        // maps stay there, and a retry adds entries to them or replaces entries with the same key.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tool.LogShowError(msg);
                if (initBean != null) {
                    Interaction.Fail(initBean, msg);
                }

                // isInited is left as it was, so a failed attempt never marks init as done.
                initBean = null;
                isIniting = false;
            }
        });
    }

    /**
     * 支付失败回调响应
     *
     * @param code
     * @param msg
     */
    private void callbackPaymentFailed(final int code, final String msg) {
        // Sends {"code":code,"msg":msg} to paymentBean and then clears it, so each onPayment
        // reports at most one failure.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Tool.LogShowError("payment failed code: %d; msg: %s;", code, msg);
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", msg);
                    String errorMsg = object.toString();
                    // With no pending bean, for example after an earlier failure already cleared
                    // it, the failure is only logged.
                    if (paymentBean != null) {
                        Interaction.Fail(paymentBean, errorMsg);
                    }
                } catch (Exception e) {
                    Tool.LogShowError("payment error, errorMsg: %s;", e.getMessage());
                    // If the JSON cannot be built, a fixed message with the class's errorCode is
                    // sent in its place.
                    String errorMsg = String.format("{\"code\":%d,\"msg\":\"%s\"}", instance.errorCode, "unknown error");
                    if (paymentBean != null) {
                        Interaction.Fail(paymentBean, errorMsg);
                    }
                }

                //clear status
                paymentBean = null;
            }
        });
    }

    /**
     * confirm order consume failed callback with bean
     *
     * @param code
     * @param msg
     * @param csBean
     */
    private void callbackFailed(final int code, final String msg, final CSBean csBean) {
        // Works like callbackPaymentFailed, but reports to the bean passed in and does not clear
        // any field, so each confirm call keeps its own bean.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Tool.LogShowError("callback failed code: %d; msg: %s;", code, msg);
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", msg);
                    String errorMsg = object.toString();
                    if (csBean != null) {
                        Interaction.Fail(csBean, errorMsg);
                    }
                } catch (Exception e) {
                    Tool.LogShowError("callback error, errorMsg: %s;", e.getMessage());
                    String errorMsg = String.format("{\"code\":%d,\"msg\":\"%s\"}", instance.errorCode, "unknown error");
                    if (csBean != null) {
                        Interaction.Fail(csBean, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * confirm order success callback with bean
     *
     * @param msg
     * @param csBean
     */
    private void callbackSuccess(final String msg, final CSBean csBean) {
        // A success result carries only the message. If Interaction.Succ throws, the same bean
        // receives a failure with the fixed error JSON.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Tool.LogShow("callback success msg: %s;", msg);
                    Interaction.Succ(csBean, msg);
                } catch (Exception e) {
                    Tool.LogShowError("callback error, errorMsg: %s;", e.getMessage());
                    String errorMsg = String.format("{\"code\":%d,\"msg\":\"%s\"}", instance.errorCode, "unknown error");
                    if (csBean != null) {
                        Interaction.Fail(csBean, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * defined consume listener
     */
    public interface ConsumePurchaseListener {
        /**
         * Receives only a non-null result, with the token the library passes back.
         */
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);

        void onError(String errorMsg);
    }

    /**
     * call consume with params
     *
     * @param consumeToken
     * @param consumePurchaseListener
     */
    private void consumeAsync(String consumeToken, ConsumePurchaseListener consumePurchaseListener) {
        // A missing client or a null token fails at once through the listener. The listener itself
        // must not be null.
        if (billingClient == null || consumeToken == null) {
            consumePurchaseListener.onError("consumeAsync, can not find billingClient");
            return;
        }

        //consume product
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(consumeToken)
                .build();
        // A null result from the library is turned into onError, so onConsumeResponse always gets
        // a non-null result.
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String consumeToken) {
                if (billingResult == null) {
                    consumePurchaseListener.onError("consumeAsync, can not find billingResult");
                    return;
                }

                consumePurchaseListener.onConsumeResponse(billingResult, consumeToken);
            }
        };
        //goto consume
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * defined ack listener
     */
    public interface AcknowledgePurchaseListener {
        /**
         * Receives only a non-null result, because the wrapper below turns a null result into
         * onError.
         */
        void onAcknowledgePurchaseResponse(BillingResult billingResult);

        void onError(String errorMsg);
    }

    /**
     * call ack with params
     *
     * @param acknowledgeToken
     * @param acknowledgePurchaseListener
     */
    private void acknowledgePurchase(String acknowledgeToken, AcknowledgePurchaseListener acknowledgePurchaseListener) {
        // A missing client or a null token fails at once through the listener, without calling the
        // library.
        if (billingClient == null || acknowledgeToken == null) {
            acknowledgePurchaseListener.onError("consumeAsync, can not find billingClient");
            return;
        }

        //acknowledge product
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(acknowledgeToken)
                        .build();
        // Forwards the library's result to the listener, and sends a null result to onError.
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult == null) {
                            acknowledgePurchaseListener.onError("consumeAsync, can not find billingResult");
                            return;
                        }

                        acknowledgePurchaseListener.onAcknowledgePurchaseResponse(billingResult);
                    }
                };
        //goto ack
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * 获取所有的非可消耗项的id
     * （订阅项不在该范围内）
     *
     * @return
     */
    public String getAllNonConsumable() {
        // Returns a JSON object that maps each owned non-consumable item id to itself, for example
        // {"sword":"sword"}. It reflects the last successful INAPP query, so it is "{}" before
        // that query completes.
        Tool.LogShow("try to get all un consumable %d", itemIdOfOneTimeShopItemMap.size());
        // The values are item ids as well, so callers can test for an id by its key.
        Map<String, String> unConsumableMap = new HashMap<>(itemIdOfOneTimeShopItemMap.size());
        for (Map.Entry<String, ShopItem> entry : itemIdOfOneTimeShopItemMap.entrySet()) {
            String itemId = entry.getKey();
            unConsumableMap.put(itemId, itemId);
        }
        Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        String jsonParams = gson.toJson(unConsumableMap, mapType);
        Tool.Log("get all un consumable: %s;", jsonParams);
        return jsonParams;
    }

    /**
     * get all sub info
     *
     * @return
     */
    public String getAllSubscriptionInfo() {
        // Joins each cached subscription purchase with its cached product details by item id, and
        // returns a JSON object from item id to a JSON string with the purchase and its store
        // details.
        Tool.LogShow("try to get all subscription info %d", itemIdOfSubsMap.size());
        Map<String, String> subscriptionInfoMap = new HashMap<>(itemIdOfSubsMap.size());
        for (Map.Entry<String, GooglePurchase> entry : itemIdOfSubsMap.entrySet()) {
            try {
                String itemId = entry.getKey();
                GooglePurchase googlePurchase = entry.getValue();
                // A subscription whose details have not arrived yet, or were not verified, is left
                // out of the result.
                if (!itemIdOfSubsProductDetailsMap.containsKey(itemId)) {
                    continue;
                }

                GoogleProductDetails googleProductDetails = itemIdOfSubsProductDetailsMap.get(itemId);
                // The price and period come from the pricing phase that
                // getPricingPhaseOfFirstValid chooses. price_amount_micros is in millionths of the
                // currency unit, so 4990000 means 4.99.
                GoogleProductDetails.SubscriptionOfferDetail.PricingPhase pricingPhase = googleProductDetails.getPricingPhaseOfFirstValid();
                String originalJson = googlePurchase.originalJson;
                String signature = googlePurchase.signature;
                JSONObject object = new JSONObject();
                object.put("purchaseJson", originalJson);
                object.put("signature", signature);
                JSONObject skuDetailsObject = new JSONObject();
                skuDetailsObject.put("productId", googleProductDetails.productId);
                skuDetailsObject.put("type", googleProductDetails.productType);
                skuDetailsObject.put("title", googleProductDetails.title);
                skuDetailsObject.put("name", googleProductDetails.name);
                skuDetailsObject.put("iconUrl", googleProductDetails.iconUrl);
                skuDetailsObject.put("description", googleProductDetails.description);
                skuDetailsObject.put("price", pricingPhase.formattedPrice);//本地化格式后的价格文本-包含货币符号
                skuDetailsObject.put("price_amount_micros", pricingPhase.priceAmountMicros);//不含货币符号
                skuDetailsObject.put("price_currency_code", pricingPhase.priceCurrencyCode);//货币代码
                skuDetailsObject.put("skuDetailsToken", googleProductDetails.skuDetailsToken);
                //subscription return details
                skuDetailsObject.put("subscriptionPeriod", pricingPhase.billingPeriod);
                if (googleProductDetails.freeTrialPeriod != null) {
                    skuDetailsObject.put("freeTrialPeriod", googleProductDetails.freeTrialPeriod);
                }

                // skuDetails is stored as a string inside the outer object, so the receiver has to
                // parse the JSON twice to reach the price fields.
                object.put("skuDetails", skuDetailsObject.toString());
                Tool.Log("%s:%s", itemId, object.toString());
                subscriptionInfoMap.put(itemId, object.toString());
            } catch (Exception e) {
                // A failure on one item is logged and that item is skipped, while the other
                // subscriptions are still returned.
                Tool.LogShowError("pack subscription info error: %s", e.getMessage());
            }
        }
        Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        String jsonParams = gson.toJson(subscriptionInfoMap, mapType);
        Tool.Log("get all subscription info: %s;", jsonParams);
        return jsonParams;
    }

    /**
     * get purchase details with productType
     *
     * @param productType
     */
    private void queryPurchasesAsync(final String productType) {
        // Accepts the SkuType strings and maps them to the matching ProductType. Any other string
        // is logged and no query is made.
        if (billingClient == null || productType == null) {
            Tool.LogShowError("queryPurchasesAsync, can not find billingClient");
            return;
        }

        QueryPurchasesParams queryPurchasesParams;
        if (BillingClient.SkuType.INAPP.equals(productType)) {
            queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
        } else if (BillingClient.SkuType.SUBS.equals(productType)) {
            queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
        } else {
            //none
            Tool.LogShowError("queryPurchasesAsync %s ----- unknown productType", productType);
            return;
        }

        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchaseList) {
                // The result is handled on the UI thread, where the purchase and owned-item maps
                // of this type are cleared and rebuilt.
                instance.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult == null || purchaseList == null) {
                            Tool.LogShowError("queryPurchasesAsync %s error: billingResult or purchaseList is null", productType);
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        // A failed query leaves the previous snapshot in place. Only an OK result
                        // clears and rebuilds the maps.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Tool.LogShowError("queryPurchasesAsync %s error:%d %s", productType, responseCode, billingResult.getDebugMessage());
                        } else {
                            Tool.LogShow("queryPurchasesAsync %s success ----- size: %d;", productType, purchaseList.size());
                            if (BillingClient.SkuType.INAPP.equals(productType)) {
                                // Clearing before the rebuild drops items that the account no
                                // longer owns, such as a consumed item.
                                instance.itemIdOfInAppMap.clear();
                                instance.itemIdOfOneTimeShopItemMap.clear();
                            } else if (BillingClient.SkuType.SUBS.equals(productType)) {
                                instance.itemIdOfSubsMap.clear();
                                instance.itemIdOfSubscriptionShopItemMap.clear();
                            }
                            Map<String, String> map = new HashMap<>(purchaseList.size());
                            for (int i = 0, length = purchaseList.size(); i < length; i++) {
                                Purchase purchase = purchaseList.get(i);
                                Tool.Log("queryPurchasesAsync %s i: %d; purchase: %s;", productType, i, gson.toJson(purchase));
                                GooglePurchase googlePurchase = new GooglePurchase(purchase);
                                // Only purchases for which verify() returns true go into the maps.
                                if (googlePurchase.verify()) {
                                    // The cache key is the item id of the ShopItem found through
                                    // the purchase's product id.
                                    ShopItem shopItem = instance.getShopItem(googlePurchase.details.productId);
                                    if (googlePurchase.isInApp()) {
                                        instance.itemIdOfInAppMap.put(shopItem.getItemId(), googlePurchase);
                                        // Only non-consumables are recorded as owned one-time
                                        // items, so consumables appear only in itemIdOfInAppMap.
                                        if (shopItem.isUnconsume()) {
                                            instance.itemIdOfOneTimeShopItemMap.put(shopItem.getItemId(), shopItem);
                                        }
                                    } else if (googlePurchase.isSubs()) {
                                        instance.itemIdOfSubsMap.put(shopItem.getItemId(), googlePurchase);
                                        instance.itemIdOfSubscriptionShopItemMap.put(shopItem.getItemId(), shopItem);
                                    }
                                    // This local map is used only for the log line below.
                                    map.put(shopItem.getItemId(), shopItem.getGooglePlayId());
                                }
                            }

                            // processPurchases then runs on the full list, including purchases
                            // that failed verify(), so outstanding purchases are sent on at
                            // startup and after each refresh.
                            Tool.LogShow("queryPurchasesAsync %s records ----- %s;", productType, gson.toJson(map));

                            //process purchase
                            instance.processPurchases(purchaseList);
                        }
                    }
                });
            }
        };

        //goto query
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * get purchase history details with productType
     *
     * @param productType
     */
    private void queryPurchaseHistoryAsync(final String productType) {
        // Uses the same SkuType-to-ProductType mapping as queryPurchasesAsync and fills only the
        // history maps. It does not call processPurchases.
        Tool.LogShow("try to queryPurchaseHistoryAsync %s -----", productType);
        QueryPurchaseHistoryParams queryPurchaseHistoryParams;
        if (BillingClient.SkuType.INAPP.equals(productType)) {
            queryPurchaseHistoryParams =
                    QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
        } else if (BillingClient.SkuType.SUBS.equals(productType)) {
            queryPurchaseHistoryParams =
                    QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
        } else {
            //none
            Tool.LogShowError("queryPurchaseHistoryAsync %s ----- unknown productType", productType);
            return;
        }

        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> purchaseList) {
                instance.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult == null || purchaseList == null) {
                            Tool.LogShowError("queryPurchaseHistoryAsync %s error: billingResult or purchaseList is null", productType);
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Tool.LogShowError("queryPurchaseHistoryAsync %s error:%d %s", productType, responseCode, billingResult.getDebugMessage());
                        } else {
                            Tool.LogShow("queryPurchaseHistoryAsync %s success ----- size: %d;", productType, purchaseList.size());
                            // The history map of this type is cleared only after an OK result, so
                            // a failed query keeps the earlier records.
                            if (BillingClient.SkuType.INAPP.equals(productType)) {
                                instance.itemIdOfInAppHistoryMap.clear();
                            } else if (BillingClient.SkuType.SUBS.equals(productType)) {
                                instance.itemIdOfSubsHistoryMap.clear();
                            }
                            for (int i = 0, length = purchaseList.size(); i < length; i++) {
                                PurchaseHistoryRecord purchase = purchaseList.get(i);
                                Tool.Log("queryPurchaseHistoryAsync %s i: %d; purchase: %s;", productType, i, gson.toJson(purchase));
                                GooglePurchaseHistory googlePurchase = new GooglePurchaseHistory(purchase);
                                // Only records for which verify() returns true are stored, keyed
                                // by the item id of the configured product.
                                if (googlePurchase.verify()) {
                                    ShopItem shopItem = instance.getShopItem(googlePurchase.details.productId);
                                    if (googlePurchase.isInApp()) {
                                        instance.itemIdOfInAppHistoryMap.put(shopItem.getItemId(), googlePurchase);
                                    } else if (googlePurchase.isSubs()) {
                                        instance.itemIdOfSubsHistoryMap.put(shopItem.getItemId(), googlePurchase);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };

        //goto query
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, purchaseHistoryResponseListener);
    }

    /**
     * get product detail with productType
     *
     * @param productType
     */
    private void queryProductDetailsAsync(final String productType) {
        // Queries details for every configured product of one type in a single request, which
        // fills the caches that getAllSubscriptionInfo reads.
        if (billingClient == null || productType == null) {
            Tool.LogShowError("queryProductDetailsAsync, can not find billingClient");
            return;
        }

        Tool.LogShow("try to queryProductDetailsAsync %s ----- %d", productType, productIdOfShopItemMap.size());
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(productIdOfShopItemMap.size());
        if (BillingClient.SkuType.INAPP.equals(productType)) {
            for (Map.Entry<String, ShopItem> entry : productIdOfShopItemMap.entrySet()) {
                ShopItem shopItem = entry.getValue();
                // The INAPP request covers both consumable and non-consumable items, and SUBS
                // covers subscriptions only.
                if (shopItem.isConsume() || shopItem.isUnconsume()) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .setProductId(shopItem.getGooglePlayId())
                            .build());
                }
            }
        } else if (BillingClient.SkuType.SUBS.equals(productType)) {
            for (Map.Entry<String, ShopItem> entry : productIdOfShopItemMap.entrySet()) {
                ShopItem shopItem = entry.getValue();
                // An item with none of the three flags is never queried, so it gets no cached
                // details.
                if (shopItem.isSubscription()) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .setProductId(shopItem.getGooglePlayId())
                            .build());
                }
            }
        } else {
            Tool.LogShowError("queryProductDetailsAsync %s ----- unknown productType", productType);
            return;
        }

        // When no configured product has this type, no request is sent and the existing cache is
        // left as it is.
        if (productList.size() <= 0) {
            Tool.LogShow("queryProductDetailsAsync %s ----- return", productType);
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
                // The response is handled on the UI thread. Only an OK response replaces the cache
                // of that type.
                instance.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult == null || productDetailsList == null) {
                            Tool.LogShowError("queryProductDetailsAsync %s error: billingResult or purchaseList is null", productType);
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Tool.LogShowError("queryProductDetailsAsync %s error:%d %s", productType, responseCode, billingResult.getDebugMessage());
                        } else {
                            Tool.LogShow("queryProductDetailsAsync %s success ----- size: %d;", productType, productDetailsList.size());
                            // The cache is cleared first, so products missing from this response
                            // also drop out of the cache.
                            if (BillingClient.SkuType.INAPP.equals(productType)) {
                                instance.itemIdOfInAppProductDetailsMap.clear();
                            } else if (BillingClient.SkuType.SUBS.equals(productType)) {
                                instance.itemIdOfSubsProductDetailsMap.clear();
                            }
                            for (int i = 0, length = productDetailsList.size(); i < length; i++) {
                                ProductDetails productDetails = productDetailsList.get(i);
                                Tool.Log("%s i: %d; productDetails: %s;", productType, i, gson.toJson(productDetails));
                                GoogleProductDetails googleProductDetails = new GoogleProductDetails(productDetails);
                                // Only details for which verify() returns true are cached, keyed
                                // by the item id of the configured product.
                                if (googleProductDetails.verify()) {
                                    ShopItem shopItem = instance.getShopItem(googleProductDetails.productId);
                                    if (googleProductDetails.isInApp()) {
                                        instance.itemIdOfInAppProductDetailsMap.put(shopItem.getItemId(), googleProductDetails);
                                    } else if (googleProductDetails.isSubs()) {
                                        instance.itemIdOfSubsProductDetailsMap.put(shopItem.getItemId(), googleProductDetails);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };

        //goto query
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }
}
