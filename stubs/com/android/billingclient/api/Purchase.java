/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): the members this library calls,
 * over the in-memory Play store in PlayStore.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store hands it out: its original JSON and signature; every getter reads the JSON.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;

    Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json().optString("orderId", null);
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken", null);
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json().optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json().optString("productId"));
    }

    public AccountIdentifiers getAccountIdentifiers() {
        JSONObject json = json();
        return new AccountIdentifiers(json.optString("obfuscatedAccountId", null), json.optString("obfuscatedProfileId", null));
    }

    /**
     * The JSON is parsed again on every getter call, and bad JSON throws IllegalStateException
     * there, unlike Play Billing, whose constructor parses it once and throws JSONException.
     */
    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
