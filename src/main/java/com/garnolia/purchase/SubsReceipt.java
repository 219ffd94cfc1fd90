/*
 * Carries a subscription purchase's JSON, signature and SKU details as strings. New instances come
 * only through Builder, because the constructor is private, but the public setters still allow
 * later changes.
 */
package com.garnolia.purchase;

public class SubsReceipt {

    private String purchaseJson;
    private String signature;
    private String skuDetails;

    /**
     * Forces creation through builder().
     */
    private SubsReceipt(){}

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

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder so calls chain, and fields never set stay null in the built
     * receipt.
     */
    public static class Builder {

        private String purchaseJson;
        private String signature;
        private String skuDetails;

        public Builder purchaseJson(String purchaseJson) {
            this.purchaseJson = purchaseJson;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder skuDetails(String skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Copies the builder's current values into a new receipt, so a later builder change does
         * not alter receipts already built.
         */
        public SubsReceipt build() {
            SubsReceipt subsReceipt = new SubsReceipt();
            subsReceipt.purchaseJson = this.purchaseJson;
            subsReceipt.signature = this.signature;
            subsReceipt.skuDetails = this.skuDetails;
            return subsReceipt;
        }
    }
}
