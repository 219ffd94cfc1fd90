package com.garnolia.purchase.v5;

public final class R {
    private R() {
        // no instance.
    }
}
