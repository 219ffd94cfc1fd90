/*
 * Describes a purchasable catalog item: its own id, separate product ids for Google Play and the
 * Apple App Store, and two price strings. Its kind is stored as a plain int. The isX checks and
 * getItemType read that int by comparing it with the ordinals of the nested enum, so the stored
 * values and the enum order must agree.
 */
package com.garnolia.purchase.entity;

public class ShopItem {
    /**
     * The declaration order fixes the int codes stored in type: CONSUME is 0, UNCONSUME is 1 and
     * SUBSCRIPTION is 2. Reordering or inserting constants changes what already stored values
     * mean.
     */
    public enum ItemType {
        CONSUME,
        UNCONSUME,
        SUBSCRIPTION
    }

    private String itemId;
    /**
     * Holds an ItemType ordinal rather than the enum itself, so the constructor and setter accept
     * any int without checking it.
     */
    private int type;

    private String googlePlayId;
    private String appleStoreId;

    /**
     * Both prices are kept as text exactly as given; nothing in this class parses or formats them.
     */
    private String usdPrice;
    private String formattedPrice;

    public ShopItem() {
    }

    public ShopItem(
            String itemId,
            int type,
            String googlePlayId,
            String appleStoreId,
            String usdPrice,
            String formattedPrice
    ) {
        this.itemId = itemId;
        this.type = type;
        this.googlePlayId = googlePlayId;
        this.appleStoreId = appleStoreId;
        this.usdPrice = usdPrice;
        this.formattedPrice = formattedPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public void setGooglePlayId(String googlePlayId) {
        this.googlePlayId = googlePlayId;
    }

    public String getAppleStoreId() {
        return appleStoreId;
    }

    public void setAppleStoreId(String appleStoreId) {
        this.appleStoreId = appleStoreId;
    }

    public String getUsdPrice() {
        return usdPrice;
    }

    public void setUsdPrice(String usdPrice) {
        this.usdPrice = usdPrice;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public boolean isConsume() {
        return ItemType.CONSUME.ordinal() == type;
    }

    public boolean isUnconsume() {
        return ItemType.UNCONSUME.ordinal() == type;
    }

    public boolean isSubscription() {
        return ItemType.SUBSCRIPTION.ordinal() == type;
    }

    /**
     * Maps the stored int back to the enum through the three ordinal checks. A value outside 0 to
     * 2, such as 5 or -1, matches none of them and falls through to CONSUME.
     */
    public ItemType getItemType() {
        if (isConsume()) {
            return ItemType.CONSUME;
        }
        if (isUnconsume()) {
            return ItemType.UNCONSUME;
        }
        if (isSubscription()) {
            return ItemType.SUBSCRIPTION;
        }
        return ItemType.CONSUME;
    }

    @Override
    public String toString() {
        return "ShopItem{" +
                "itemId='" + itemId + '\'' +
                ", type=" + type +
                ", googlePlayId='" + googlePlayId + '\'' +
                ", appleStoreId='" + appleStoreId + '\'' +
                ", usdPrice='" + usdPrice + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                '}';
    }
}
