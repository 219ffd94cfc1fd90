/*
 * Mutable holder for four integer edges, with no logic or validation.
 */
package com.fyber.inneractive.sdk.uni;

public final class RectBounds {
    public int bottom;
    public int left;
    public int right;
    public int top;
}
