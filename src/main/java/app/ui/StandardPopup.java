package app.ui;

import android.view.ViewTreeObserver;

/**
 * A single-level menu popup: the tree observer it listens on and its global layout listener.
 */
public final class StandardPopup {
    public ViewTreeObserver treeObserver;
    /**
     * Kept with its observer so it can later be removed from that same observer.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
}
