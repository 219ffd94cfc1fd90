/*
 * Plain mutable record of a ratio, millisecond timestamp, label and count.
 */
package com.fyber.inneractive.sdk.uni;

public final class AdStats {
    public double ratio;
    public long timestampMillis;
    public String label = null;
    public int count = 0;
}
