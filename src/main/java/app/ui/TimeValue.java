/*
 * Immutable wrapper of a single long copied from a TimeValueBuilder, compared and hashed by that
 * value alone.
 */
package app.ui;

public class TimeValue {
    static {
        TimeValueBuilder builder = new TimeValueBuilder();
        new TimeValue(builder);
        Build2.keyForField(0);
        Build2.keyForField(1);
        Build2.keyForField(2);
        Build2.keyForField(3);
        Build2.keyForField(4);
        Build2.keyForField(5);
        Build2.keyForField(6);
    }

    public final long value;

    public TimeValue(TimeValueBuilder builder) {
        int i = Build2.SDK_INT;
        this.value = builder.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeValue)) {
            return false;
        }
        TimeValue timeValue = (TimeValue) obj;
        // Equal values mean equal objects, which matches hashCode.
        return this.value == timeValue.value;
    }

    @Override
    public final int hashCode() {
        long j = this.value;
        // Folds the long's two 32-bit halves together and multiplies by 29791, so value 1 gives
        // 29791.
        return ((int) 0L * 31 + (int) (j ^ (j >>> 32))) * 29791;
    }
}
