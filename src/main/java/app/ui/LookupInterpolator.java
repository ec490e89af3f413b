/*
 * Maps animation progress through an evenly spaced table of values, interpolating linearly between
 * neighbours. Inputs at or outside 0 and 1 return exactly 0 and 1.
 */
package app.ui;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;

    public final float stepSize;

    public LookupInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (values.length - 1);
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] values = this.values;
        // With 5 values, the step is 0.25. Input 0.3 gives index 1, and the result is values[1]
        // plus 0.2 of the gap to values[2].
        int index = Math.min((int) ((values.length - 1) * input), values.length - 2);
        float stepSize = this.stepSize;
        float stepStart = index * stepSize;
        float startValue = values[index];
        return ((values[index + 1] - startValue) * ((input - stepStart) / stepSize)) + startValue;
    }
}
