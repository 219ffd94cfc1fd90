/*
 * Carries a subscription receipt as three opaque strings: the purchase JSON, its signature and the
 * SKU details. Instances are made through the nested Builder, which collects the values with
 * chained calls and copies them into a new receipt in build().
 */
package com.garnolia.purchase.entity;

public class SubsReceipt {

    private String purchaseJson;
    private String signature;
    private String skuDetails;

    /**
     * Private so that outside code must go through builder(); the public setters still allow
     * changes after construction.
     */
    private SubsReceipt() {
        // use builder
    }

    public String getPurchaseJson() {
        return purchaseJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSkuDetails() {
        return skuDetails;
    }

    public void setPurchaseJson(String purchaseJson) {
        this.purchaseJson = purchaseJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkuDetails(String skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static SubsReceipt.Builder builder() {
        return new SubsReceipt.Builder();
    }

    public static class Builder {
        private String purchaseJson;
        private String signature;
        private String skuDetails;

        public Builder() {}

        public SubsReceipt.Builder purchaseJson(String purchaseJson) {
            this.purchaseJson = purchaseJson;
            return this;
        }

        public SubsReceipt.Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public SubsReceipt.Builder skuDetails(String skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Each call returns a new receipt holding the builder's current values, with unset ones
         * left null. One builder can therefore produce several receipts.
         */
        public SubsReceipt build() {
            SubsReceipt receipt = new SubsReceipt();
            receipt.setPurchaseJson(purchaseJson);
            receipt.setSignature(signature);
            receipt.setSkuDetails(skuDetails);
            return receipt;
        }

    }

}
