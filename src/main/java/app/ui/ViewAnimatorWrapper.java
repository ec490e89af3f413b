/*
 * Forwards animation settings to a view's animator while holding the view only through a
 * WeakReference, so the wrapper does not keep the view alive. Once the view has been collected,
 * every method does nothing.
 */
package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {
    public final WeakReference<View> viewRef;

    public ViewAnimatorWrapper(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    public final void setAlpha(float alpha) {
        View view = this.viewRef.get();
        if (view != null)
            view.animate().alpha(alpha);
    }

    public final void cancel() {
        View view = this.viewRef.get();
        if (view != null)
            view.animate().cancel();
    }

    public final void setDuration(long duration) {
        View view = (View)this.viewRef.get();
        if (view != null)
            view.animate().setDuration(duration);
    }

    /**
     * A non-null listener is wrapped in AnimatorListenerBridge together with the view; a null
     * listener clears the animator's listener.
     */
    public final void setListener(androidx.core.view.ViewPropertyAnimatorListener listener) {
        View view = (View)this.viewRef.get();
        if (view != null)
            if (listener != null) {
                view.animate().setListener(new AnimatorListenerBridge(listener, view, 1));
            } else {
                view.animate().setListener(null);
            }
    }

    public final void setTranslationY(float translationY) {
        View view = this.viewRef.get();
        if (view != null)
            view.animate().translationY(translationY);
    }
}
