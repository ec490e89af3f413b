/*
 * Collects insets per type bit through setInset and applies them in updateInsets through abstract
 * and overridable setters. setInset lazily creates a nine-slot array and stores the insets in each
 * slot whose bit is set in the mask. updateInsets combines slots 0 and 1, falling back to the
 * source's insets when a slot is empty. It then hands the slots that InsetsTypes.indexOf gives for
 * 16, 32 and 64 to the optional apply methods.
 */
package app.ui;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public abstract class WindowInsetsHandler {

    public final WindowInsetsCompat source;
    /**
     * Null until the first setInset call; until then updateInsets does nothing.
     */
    public Insets[] insetsByType;

    public abstract WindowInsetsCompat createSource();

    public abstract void setInsets(Insets apex);

    public abstract void setHorizontal(Insets apex);

    public void applyTop(Insets apex) {
    }

    public void applyBottom(Insets apex) {
    }

    public void applyEnd(Insets apex) {
    }

    public WindowInsetsHandler() {
        this(new WindowInsetsCompat((WindowInsetsCompat) null));
    }

    public WindowInsetsHandler(WindowInsetsCompat insetsSource) {
        this.source = insetsSource;
    }

    public final void updateInsets() {
        Insets[] insets2Arr = this.insetsByType;
        if (insets2Arr != null) {
            Insets apex = insets2Arr[0];
            Insets apex2 = insets2Arr[1];
            // An empty slot 1 falls back to the source's insets for type mask 2, and an empty slot
            // 0 to type mask 1.
            if (apex2 == null) {
                apex2 = this.source.getInsets(2);
            }
            if (apex == null) {
                apex = this.source.getInsets(1);
            }
            // Insets.max takes the larger value on each side; for example, left values 0 and 8
            // give 8, and top values 24 and 0 give 24.
            setHorizontal(Insets.max(apex, apex2));
            Insets[] insets2Arr2 = this.insetsByType;
            Insets apex3 = insets2Arr2[InsetsTypes.indexOf(16)];
            if (apex3 != null) {
                applyTop(apex3);
            }
            Insets[] insets2Arr3 = this.insetsByType;
            Insets apex4 = insets2Arr3[InsetsTypes.indexOf(32)];
            if (apex4 != null) {
                applyBottom(apex4);
            }
            Insets[] insets2Arr4 = this.insetsByType;
            Insets apex5 = insets2Arr4[InsetsTypes.indexOf(64)];
            if (apex5 != null) {
                applyEnd(apex5);
            }
        }
    }

    public void setInset(int i, Insets insets) {
        if (this.insetsByType == null) {
            // Nine slots, as many as the bits 1, 2, 4 and so on up to 256 that the loop below
            // tests.
            this.insetsByType = new Insets[9];
        }
        // Store the insets under every type bit set in the mask
        for (int i2 = 1; i2 <= 256; i2 <<= 1) {
            // A mask with several bits, e.g. 1|2, stores the same Insets instance in every
            // matching slot.
            if ((i & i2) != 0) {
                this.insetsByType[InsetsTypes.indexOf(i2)] = insets;
            }
        }
    }
}
