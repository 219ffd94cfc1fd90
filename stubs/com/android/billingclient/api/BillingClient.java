/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): the members this library calls,
 * over the in-memory Play store in PlayStore.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Answers every call on the calling thread.
 */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * In this stub, connecting succeeds at once, always with OK, and onBillingServiceDisconnected
     * is never called. Play Billing binds to the Play service and reports setup later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(PlayStore.result(BillingResponseCode.OK, "billing service connected"));
    }

    /**
     * Shows the purchase screen. Its outcome reaches the PurchasesUpdatedListener: USER_CANCELED
     * with no purchase unless the store is set to pay.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return PlayStore.result(BillingResponseCode.SERVICE_DISCONNECTED, "billing service is not connected");
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        if (PlayStore.owns(productId)) {
            // Here the listener hears the outcome before launchBillingFlow returns. Play Billing
            // shows its purchase screen and reports the outcome later.
            listener.onPurchasesUpdated(PlayStore.result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned"), null);
        } else if (!PlayStore.pays()) {
            listener.onPurchasesUpdated(PlayStore.result(BillingResponseCode.USER_CANCELED, "user canceled the purchase"), null);
        } else {
            Purchase purchase = PlayStore.buy(productId, params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            listener.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK, "purchased"), Collections.singletonList(purchase));
        }
        return PlayStore.result(BillingResponseCode.OK, "billing flow launched");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(PlayStore.result(BillingResponseCode.OK, ""), PlayStore.productDetails(params.getProductList()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(PlayStore.result(BillingResponseCode.OK, ""), PlayStore.purchases(params.getProductType()));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(PlayStore.result(BillingResponseCode.OK, ""), PlayStore.history(params.getProductType()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        listener.onConsumeResponse(PlayStore.consume(token)
                ? PlayStore.result(BillingResponseCode.OK, "consumed")
                : PlayStore.result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), token);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(PlayStore.acknowledge(params.getPurchaseToken())
                ? PlayStore.result(BillingResponseCode.OK, "acknowledged")
                : PlayStore.result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with a null listener, whereas Play Billing's build throws
         * IllegalArgumentException when no purchases listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
