/*
 * Extends HorizontalWidgetRun with extra public state: a ParsableByteArray built from the NAL
 * start code, a four-byte scratch ParsableByteArray, and mode, size, resolved and dirty fields.
 */
package app.ui;

import androidx.media3.common.util.ParsableByteArray;

public final class HorizontalRun extends androidx.constraintlayout.core.widgets.analyzer.HorizontalWidgetRun {

    public final ParsableByteArray headerReader = new ParsableByteArray(androidx.media3.container.NalUnitUtil.NAL_START_CODE);
    public final ParsableByteArray scratchReader = new ParsableByteArray(4);
    public int mode;
    public boolean isResolved;
    public boolean isDirty;
    public int size;

    public HorizontalRun(androidx.constraintlayout.core.widgets.ConstraintWidget parent) {
        super(parent);
    }
}
