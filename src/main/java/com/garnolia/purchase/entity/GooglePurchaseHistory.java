package com.garnolia.purchase.entity;

import com.android.billingclient.api.PurchaseHistoryRecord;

/**
 * A record of Google Play's purchase history, read as a purchase.
 */
public class GooglePurchaseHistory extends GooglePurchase {

    public GooglePurchaseHistory(PurchaseHistoryRecord record) {
        super(record.getOriginalJson(), record.getSignature());
    }
}
