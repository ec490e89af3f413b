/*
 * Holds two mutable time values, both starting at Long.MIN_VALUE + 1.
 */
package app.ui;

public final class TimeRange {
    public long earlyUs = -9223372036854775807L;
    public long releaseTimeNs = -9223372036854775807L;
}
