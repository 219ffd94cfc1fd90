package com.garnolia.purchase.entity;

import com.android.billingclient.api.Purchase;
import com.garnolia.purchase.GooglePayment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A Google Play purchase: its original JSON, its signature, and the JSON parsed into details.
 */
public class GooglePurchase {
    private static Gson gson = new Gson();

    public String originalJson;
    public String signature;
    /**
     * Null when the original JSON can not be parsed.
     */
    public Details details;

    public static class Details {
        public String productId;
    }

    public GooglePurchase(Purchase purchase) {
        this(purchase.getOriginalJson(), purchase.getSignature());
    }

    protected GooglePurchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            this.details = gson.fromJson(originalJson, Details.class);
        } catch (JsonParseException e) {
            // details stays null, and verify() is false
        }
    }

    /**
     * True only for a purchase of a shop item that onInit loaded.
     */
    public boolean verify() {
        return shopItem() != null;
    }

    public boolean isInApp() {
        ShopItem shopItem = shopItem();
        return shopItem != null && (shopItem.isConsume() || shopItem.isUnconsume());
    }

    public boolean isSubs() {
        ShopItem shopItem = shopItem();
        return shopItem != null && shopItem.isSubscription();
    }

    private ShopItem shopItem() {
        if (details == null || details.productId == null) {
            return null;
        }
        return GooglePayment.shareInstance().getShopItem(details.productId);
    }
}
