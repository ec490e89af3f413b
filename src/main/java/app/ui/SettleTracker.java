package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Moves a side sheet on, one frame at a time, while its drag helper is settling it, and then puts
 * the sheet in targetState.
 */
public final class SettleTracker {
    public boolean posted;
    public SideSheetBehavior behavior;
    public ViewDragHelper dragHelper;
    public int targetState;

    /** Posts the next settling step towards targetState, unless one is posted already. */
    public void settle(int targetState) {
        this.targetState = targetState;
        // While a step is pending, a call only replaces targetState. Repeated calls therefore post
        // one runnable, not one each.
        if (!posted) {
            posted = true;
            // Posted on the main looper, so the step runs on the UI thread whatever thread calls
            // settle.
            new Handler(Looper.getMainLooper()).post(new ActionRunnable2(this, 1));
        }
    }
}
