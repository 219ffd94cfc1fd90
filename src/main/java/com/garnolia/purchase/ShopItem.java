/*
 * Describes a store product by its own id, its store-specific ids and two price strings. The type
 * is kept as a raw int that matches ItemType ordinals. The is* checks and getItemType turn that
 * int back into the enum.
 */
package com.garnolia.purchase;

public class ShopItem {

    /**
     * 商品类型
     */
    public enum ItemType {
        CONSUME,            //消耗型商品
        UNCONSUME,          //非消耗型商品
        SUBSCRIPTION,       //订阅
    }

    private String itemId;
    /**
     * Compared against ordinals: 0 consume, 1 unconsume, 2 subscription. Reordering the enum
     * changes what stored values mean.
     */
    private int type;

    private String googlePlayId;
    private String appleStoreId;

    private String usdPrice;//美元价格，用于统计数据
    private String formattedPrice;//格式化后的本地价格

    /**
     * Leaves every string null and type 0, which reads as CONSUME.
     */
    public ShopItem() {

    }

    /**
     * The price argument is stored as usdPrice.
     */
    public ShopItem(String itemId, int type, String gPlayId, String appleStoreyId, String price, String formattedPrice) {
        this.itemId = itemId;
        this.type = type;
        this.googlePlayId = gPlayId;
        this.appleStoreId = appleStoreyId;
        this.usdPrice = price;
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

    /**
     * Ordinal comparison, so only 0 matches.
     */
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
     * Any value outside 0–2, such as 5 or -1, falls back to CONSUME, so this never returns null.
     * For 5, isConsume() is still false, so the two can disagree.
     */
    public ItemType getItemType() {
        if (isConsume()) {
            return ItemType.CONSUME;
        } else if (isUnconsume()) {
            return ItemType.UNCONSUME;
        } else if (isSubscription()) {
            return ItemType.SUBSCRIPTION;
        } else {
            return ItemType.CONSUME;
        }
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
