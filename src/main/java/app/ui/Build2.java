package app.ui;

import android.os.Handler;

import androidx.media3.common.util.Util;

import java.math.RoundingMode;

/**
 * The media3 {@code Util} members that the media code in this package calls under other names:
 * the SDK level, bundle keys, time conversions, value clamping and handler creation.
 */
public final class Build2 {

    /** {@code Util.SDK_INT}. */
    public static final int SDK_INT = Util.SDK_INT;

    /** Same as {@link #SDK_INT}. */
    public static final int sdkInt = Util.SDK_INT;

    private Build2() {
    }

    /** {@code Util.areEqual}: both null or equal. */
    public static boolean areEqual(Object o1, Object o2) {
        return Util.areEqual(o1, o2);
    }

    /** The bundle key of field number {@code i} ({@code Util.intToStringMaxRadix}). */
    public static String keyForField(int i) {
        // Base-36 text of the number, e.g. 10 gives "a", keeping bundle keys short.
        return Util.intToStringMaxRadix(i);
    }

    /** Same as {@link #keyForField(int)}. */
    public static String keyFor(int i) {
        return Util.intToStringMaxRadix(i);
    }

    /** Same as {@link #keyForField(int)}. */
    public static String fieldKey(int i) {
        return Util.intToStringMaxRadix(i);
    }

    /** Same as {@link #keyForField(int)}. */
    public static String of(int i) {
        return Util.intToStringMaxRadix(i);
    }

    /** Milliseconds to microseconds ({@code Util.msToUs}). */
    public static long msToUs(long timeMs) {
        // C.TIME_UNSET and C.TIME_END_OF_SOURCE pass through unchanged; any other value is
        // multiplied by 1000.
        return Util.msToUs(timeMs);
    }

    /** A handler on the current thread's looper with the given callback ({@code Util.createHandlerForCurrentLooper}). */
    public static Handler createHandler(Handler.Callback callback) {
        // Throws IllegalStateException on a thread without a Looper.
        return Util.createHandlerForCurrentLooper(callback);
    }

    /** The name of a track type, e.g. "video" ({@code Util.getTrackTypeString}). */
    public static String trackTypeName(int trackType) {
        return Util.getTrackTypeString(trackType);
    }

    /** {@code value * multiplier / divisor} without overflow ({@code Util.scaleLargeValue}). */
    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        // e.g. value 3, multiplier 1000000, divisor 44100 with FLOOR gives 68.
        return Util.scaleLargeValue(value, multiplier, divisor, roundingMode);
    }

    /** The error code in a MediaCodec diagnostic string ({@code Util.getErrorCodeFromPlatformDiagnosticsInfo}). */
    public static int errorCodeFor(String diagnosticsInfo) {
        // Gives 0 when the string is null or holds no error code.
        return Util.getErrorCodeFromPlatformDiagnosticsInfo(diagnosticsInfo);
    }

    /** {@code value} kept within {@code min} and {@code max} ({@code Util.constrainValue}). */
    public static long constrain(long value, long min, long max) {
        // Expects min no greater than max; e.g. constrain(120, 0, 100) gives 100 and constrain(-5,
        // 0, 100) gives 0.
        return Util.constrainValue(value, min, max);
    }

    /** Same as {@link #constrain(long, long, long)}. */
    public static long clamp(long value, long min, long max) {
        return Util.constrainValue(value, min, max);
    }
}
