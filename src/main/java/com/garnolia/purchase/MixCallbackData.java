/*
 * Mutable holder carrying a callback type, an item id and two order ids.
 */
package com.garnolia.purchase;

public class MixCallbackData {
    public int Type;
    public String itemId;
    public String cpOrderId;
    public long gameOrderId;
}
