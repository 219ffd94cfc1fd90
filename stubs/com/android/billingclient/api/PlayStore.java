/*
 * Stand-in for Google Play Billing: the in-memory Play store behind BillingClient, one per process.
 * The host (Play Console's part) puts products in; the store answers unpaid, and only a test's own
 * call to setPays makes a billing flow record a purchase.
 */
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PlayStore {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    /**
     * Every purchase ever made, as the fields of its JSON; owned holds those not consumed.
     */
    private static final List<Map<String, Object>> history = new ArrayList<>();
    private static final List<Map<String, Object>> owned = new ArrayList<>();
    private static boolean pays = false;
    private static int orderCount = 0;

    private PlayStore() {
    }

    public static void addInAppProduct(String productId, String title, String name, String description) {
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, title, name, description, null));
    }

    public static void addSubscription(String productId, String title, String name, String description,
                                       String offerToken, ProductDetails.PricingPhase... pricingPhases) {
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(offerToken,
                new ProductDetails.PricingPhases(Arrays.asList(pricingPhases)));
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.SUBS, title, name, description,
                Collections.singletonList(offer)));
    }

    /**
     * For tests only: whether the user pays in the billing flows that follow.
     */
    public static void setPays(boolean pays) {
        PlayStore.pays = pays;
    }

    static boolean pays() {
        return pays;
    }

    static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    static List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> requested) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : requested) {
            ProductDetails details = products.get(product.getProductId());
            if (details != null && details.getProductType().equals(product.getProductType())) {
                found.add(details);
            }
        }
        return found;
    }

    static boolean owns(String productId) {
        for (Map<String, Object> purchase : owned) {
            if (productId.equals(purchase.get("productId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records a paid, unacknowledged purchase with a new order id and token.
     */
    static Purchase buy(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("orderId", String.format(Locale.US, "GPA.3300-0000-0000-%05d", ++orderCount));
        purchase.put("productId", productId);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", Purchase.PurchaseState.PURCHASED);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("quantity", 1);
        purchase.put("acknowledged", false);
        purchase.put("obfuscatedAccountId", obfuscatedAccountId);
        purchase.put("obfuscatedProfileId", obfuscatedProfileId);
        history.add(purchase);
        owned.add(purchase);
        return signed(purchase);
    }

    static boolean consume(String purchaseToken) {
        return owned.remove(ownedWithToken(purchaseToken));
    }

    static boolean acknowledge(String purchaseToken) {
        Map<String, Object> purchase = ownedWithToken(purchaseToken);
        if (purchase == null) {
            return false;
        }
        purchase.put("acknowledged", true);
        return true;
    }

    static List<Purchase> purchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map<String, Object> purchase : ofType(owned, productType)) {
            purchases.add(signed(purchase));
        }
        return purchases;
    }

    static List<PurchaseHistoryRecord> history(String productType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Map<String, Object> purchase : ofType(history, productType)) {
            Purchase signed = signed(purchase);
            records.add(new PurchaseHistoryRecord(signed.getOriginalJson(), signed.getSignature()));
        }
        return records;
    }

    private static Map<String, Object> ownedWithToken(String purchaseToken) {
        for (Map<String, Object> purchase : owned) {
            if (purchase.get("purchaseToken").equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> ofType(List<Map<String, Object>> purchases, String productType) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> purchase : purchases) {
            if (products.get(purchase.get("productId")).getProductType().equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    /**
     * The purchase's JSON, signed by the store: a SHA-256 digest of the JSON, in Base64.
     */
    private static Purchase signed(Map<String, Object> purchase) {
        // The signature is only an unkeyed SHA-256 digest of the JSON. A check against the app's
        // Google Play public key rejects it, whereas Play's real RSA signatures pass that check.
        String json = new JSONObject(purchase).toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
