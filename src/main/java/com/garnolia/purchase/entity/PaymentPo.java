/*
 * The game's payment request. Neither field has a setter or constructor, so values come only from
 * parsing; a missing gameOrderId reads as 0, the long default.
 */
package com.garnolia.purchase.entity;

/**
 * The payment request from the game: {"itemId":..,"gameOrderId":..}.
 */
public class PaymentPo {
    private String itemId;
    private long gameOrderId;

    public String getItemId() {
        return itemId;
    }

    public long getGameOrderId() {
        return gameOrderId;
    }

    @Override
    public String toString() {
        return "PaymentPo{" +
                "itemId='" + itemId + '\'' +
                ", gameOrderId=" + gameOrderId +
                '}';
    }
}
