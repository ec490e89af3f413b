/*
 * Shares one attach-state listener across three kinds of target, with the mode deciding how the
 * untyped target is cast and handled. On attach, mode 1 registers the icon layout's
 * touch-exploration listener with its accessibility manager, and mode 2 requests window insets for
 * a view once. On detach, mode 1 unregisters that listener, while mode 0 and any mode other than
 * 0, 1 or 2 drop a popup's global-layout listener. The mode and the target's type must agree,
 * because each branch casts the target without checking.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    // Selects how the target object is handled on attach and detach
    public final int mode;
    /**
     * Its runtime type must match the mode: CascadingPopup for 0, an icon layout for 1, a View for
     * 2, StandardPopup for any other mode.
     */
    public final Object target;

    public AttachStateListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void handleAttach(View view) {
    }

    private final void handleDetach(View view) {
    }

    private final void handleReattach(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
            default:
                return;
            case 1:
                AccessibleIconLayout iconLayout = (AccessibleIconLayout) target;
                AccessibilityManager accessibilityManager = iconLayout.accessibilityManager;
                if (iconLayout.touchExplorationListener != null && accessibilityManager != null) {
                    WeakHashMap weakHashMap = ViewCompat2.viewMap;
                    // Registration needs both the listener and the manager to be set, and it is
                    // skipped if the layout is no longer attached by the time this runs.
                    if (iconLayout.isAttachedToWindow()) {
                        accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationWrapper(iconLayout.touchExplorationListener));
                        return;
                    }
                    return;
                }
                return;
            case 2:
                View attachedView = (View) target;
                // Removing itself first makes this one-shot, so insets are requested on the first
                // attach only.
                attachedView.removeOnAttachStateChangeListener(this);
                WeakHashMap viewMap = ViewCompat2.viewMap;
                androidx.core.view.ViewCompat.requestApplyInsets(attachedView);
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.mode) {
            case 0:
                CascadingPopup cascadingPopup = (CascadingPopup) this.target;
                ViewTreeObserver viewTreeObserver = cascadingPopup.treeObserver;
                if (viewTreeObserver != null) {
                    // An observer that has died can no longer remove listeners, so the view's
                    // current observer replaces it before the removal.
                    if (!viewTreeObserver.isAlive()) {
                        cascadingPopup.treeObserver = view.getViewTreeObserver();
                    }
                    cascadingPopup.treeObserver.removeGlobalOnLayoutListener(cascadingPopup.layoutListener);
                }
                // The listener unregisters itself, so it runs once per registration.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 1:
                AccessibleIconLayout iconLayout = (AccessibleIconLayout) this.target;
                androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListener listener = iconLayout.touchExplorationListener;
                if (listener != null) {
                    AccessibilityManager accessibilityManager = iconLayout.accessibilityManager;
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(new TouchExplorationWrapper(listener));
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Mode 2 only acts on attach.
                return;
            default:
                StandardPopup standardPopup = (StandardPopup) this.target;
                ViewTreeObserver viewTreeObserver2 = standardPopup.treeObserver;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        standardPopup.treeObserver = view.getViewTreeObserver();
                    }
                    standardPopup.treeObserver.removeGlobalOnLayoutListener(standardPopup.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }
}
