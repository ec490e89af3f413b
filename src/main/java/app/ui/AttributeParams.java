/*
 * Holds four layout values read from a PropertySet attribute set; readAttributes fills them in.
 * Attributes that are absent keep whatever the fields already held, so values set before the call
 * act as defaults.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class AttributeParams {
    public int mode;
    public float ratio;
    public int count;
    public float weight;

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, net.garmerio.userapp.R.styleable.PropertySet);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // Loops only over attribute indices actually present in the set. Index 2 is not handled
        // and is passed over.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 1) {
                this.weight = obtainStyledAttributes.getFloat(index, this.weight);
            } else if (index == 0) {
                // The raw attribute is an index into ModeMapping.modes; the mapped entry, not the
                // raw int, ends up in mode. The raw value must be in range for that array.
                int i2 = obtainStyledAttributes.getInt(index, this.mode);
                this.mode = i2;
                this.mode = ModeMapping.modes[i2];
            } else if (index == 4) {
                this.count = obtainStyledAttributes.getInt(index, this.count);
            } else if (index == 3) {
                this.ratio = obtainStyledAttributes.getFloat(index, this.ratio);
            }
        }
        // The TypedArray is recycled after the loop and must not be read after this point.
        obtainStyledAttributes.recycle();
    }
}
