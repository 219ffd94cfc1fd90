/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): the members this library calls,
 * over the in-memory Play store in PlayStore.
 */
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
