/*
 * Reacts to lifecycle events in one of three ways, chosen by kind, and acts on the owner given at
 * construction. Kind 0 cancels pending input events on a BaseActivity's decor view when the
 * activity stops. Kind 1 tears down a BaseActivity's view models and draw executor when it is
 * destroyed. Any other kind lets a SavedStateRegistry save state from start until stop.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class LifecycleObserverAdapter implements LifecycleEventObserver {
    public final Object owner;
    /**
     * Kinds 0 and 1 cast the owner to BaseActivity and other kinds cast it to SavedStateRegistry,
     * so an owner of the wrong type throws ClassCastException.
     */
    public final int kind;

    public LifecycleObserverAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override 
    public final void onStateChanged(LifecycleOwner lifecycleSource, Lifecycle.Event event) {
        Window window;
        View peekDecorView;
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) this.owner;
                // peekDecorView returns the decor view only if it already exists, so an activity
                // whose decor was never built is skipped and no decor is created.
                if (event == Lifecycle.Event.ON_STOP && (window = baseActivity.getWindow()) != null && (peekDecorView = window.peekDecorView()) != null) {
                    peekDecorView.cancelPendingInputEvents();
                    return;
                }
                return;
            case 1:
                BaseActivity baseActivity2 = (BaseActivity) this.owner;
                if (event == Lifecycle.Event.ON_DESTROY) {
                    baseActivity2.listenerHost.clearAvailableContext();
                    // During a configuration change the ViewModelStore is kept so the recreated
                    // activity gets the same view models; it is cleared only on a real destroy.
                    if (!baseActivity2.isChangingConfigurations()) {
                        baseActivity2.getViewModelStore().clear();
                    }
                    MainThreadExecutor mainThreadExecutor = baseActivity2.drawExecutor;
                    Activity activity = mainThreadExecutor.activity;
                    // Removes the executor both as a posted callback and as a draw listener,
                    // covering either way it may be attached to the decor view.
                    activity.getWindow().getDecorView().removeCallbacks(mainThreadExecutor);
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(mainThreadExecutor);
                    return;
                }
                return;
            default:
                SavedStateRegistry viewStore = (SavedStateRegistry) this.owner;
                KotlinIntrinsics.checkNotNullParameter(viewStore, "this$0");
                // ON_START allows saving and ON_STOP refuses it; all other events leave the flag
                // unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    viewStore.setAllowingSavingState$savedstate_release(true);
                    return;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    viewStore.setAllowingSavingState$savedstate_release(false);
                    return;
                } else {
                    return;
                }
        }
    }
}
