/*
 * Copies a ProductDetails into plain public fields in the constructor, turning each subscription
 * offer's pricing phases into lists and noting the period of the first free phase.
 * getPricingPhaseOfFirstValid() reads those lists back. verify() checks the product id against the
 * shop items GooglePayment loaded in onInit. isInApp() and isSubs() compare the product type with
 * the billing library's constants.
 */
package com.garnolia.purchase.entity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.garnolia.purchase.GooglePayment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Google Play product's details. Fields that ProductDetails has no getter for stay null.
 */
public class GoogleProductDetails {
    public String productId;
    public String productType;
    public String title;
    public String name;
    public String description;
    public String iconUrl;
    public String skuDetailsToken;
    /**
     * The billing period of the free phase of a subscription offer; null when there is none.
     */
    public String freeTrialPeriod;
    /**
     * Stays empty when the details have no subscription offers, because the constructor returns
     * early on null.
     */
    public List<SubscriptionOfferDetail> subscriptionOfferDetails = new ArrayList<>();

    public static class SubscriptionOfferDetail {
        public List<PricingPhase> pricingPhases = new ArrayList<>();

        public static class PricingPhase {
            public String formattedPrice;
            public long priceAmountMicros;
            public String priceCurrencyCode;
            public String billingPeriod;
        }
    }

    public GoogleProductDetails(ProductDetails productDetails) {
        productId = productDetails.getProductId();
        productType = productDetails.getProductType();
        title = productDetails.getTitle();
        name = productDetails.getName();
        description = productDetails.getDescription();
        // Products without offers stop here, keeping freeTrialPeriod null and the offer list
        // empty.
        if (productDetails.getSubscriptionOfferDetails() == null) {
            return;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
            SubscriptionOfferDetail offerDetail = new SubscriptionOfferDetail();
            for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                SubscriptionOfferDetail.PricingPhase pricingPhase = new SubscriptionOfferDetail.PricingPhase();
                pricingPhase.formattedPrice = phase.getFormattedPrice();
                pricingPhase.priceAmountMicros = phase.getPriceAmountMicros();
                pricingPhase.priceCurrencyCode = phase.getPriceCurrencyCode();
                pricingPhase.billingPeriod = phase.getBillingPeriod();
                // The first zero-price phase across all offers wins, and later ones never
                // overwrite it. For example, phases Free/0/P1W then $4.99/4990000/P1M give
                // freeTrialPeriod "P1W".
                if (pricingPhase.priceAmountMicros == 0 && freeTrialPeriod == null) {
                    freeTrialPeriod = pricingPhase.billingPeriod;
                }
                offerDetail.pricingPhases.add(pricingPhase);
            }
            subscriptionOfferDetails.add(offerDetail);
        }
    }

    /**
     * The first pricing phase with a price above zero; null when there is none.
     */
    public SubscriptionOfferDetail.PricingPhase getPricingPhaseOfFirstValid() {
        // Searches offers in order, then phases within each; in the example above it skips the
        // free week and returns the $4.99 monthly phase.
        for (SubscriptionOfferDetail offerDetail : subscriptionOfferDetails) {
            for (SubscriptionOfferDetail.PricingPhase pricingPhase : offerDetail.pricingPhases) {
                if (pricingPhase.priceAmountMicros > 0) {
                    return pricingPhase;
                }
            }
        }
        return null;
    }

    /**
     * True only for a product of a shop item that onInit loaded.
     */
    public boolean verify() {
        // Looks the Play product id up among the loaded shop items; before onInit this is false.
        return productId != null && GooglePayment.shareInstance().getShopItem(productId) != null;
    }

    public boolean isInApp() {
        return BillingClient.ProductType.INAPP.equals(productType);
    }

    public boolean isSubs() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }
}
