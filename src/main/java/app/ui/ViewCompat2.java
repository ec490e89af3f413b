package app.ui;

import java.util.WeakHashMap;

/**
 * The per-view map that ViewCompat keeps; callers read it only to make sure the class is loaded
 * before they use its helpers.
 */
public final class ViewCompat2 {
    /**
     * Weak keys let a view be collected once nothing else references it.
     */
    public static final WeakHashMap viewMap = new WeakHashMap();
}
