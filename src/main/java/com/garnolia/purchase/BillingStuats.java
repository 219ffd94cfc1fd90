package com.garnolia.purchase;

/**
 * Billing connection states reported to the game when there is no billing response code.
 */
public enum BillingStuats {
    DISCONNECTED
}
