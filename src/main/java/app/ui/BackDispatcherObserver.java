/*
 * A lifecycle observer that, on the owner's ON_CREATE event, connects the activity's platform
 * OnBackInvokedDispatcher to an androidx OnBackPressedDispatcher. Every other event does nothing.
 */
package app.ui;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackDispatcherObserver implements LifecycleEventObserver {
    /**
     * The androidx dispatcher that receives the platform dispatcher.
     */
    public final OnBackPressedDispatcher owner;
    public final BaseActivity context;

    public BackDispatcherObserver(OnBackPressedDispatcher owner, BaseActivity baseActivity) {
        this.owner = owner;
        this.context = baseActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_CREATE acts. It takes the activity's OnBackInvokedDispatcher and hands it to the
        // owner. Other events are ignored.
        if (event == Lifecycle.Event.ON_CREATE) {
            // getOnBackInvokedDispatcher exists on Activity from API level 33 onward.
            OnBackInvokedDispatcher dispatcher = this.context.getOnBackInvokedDispatcher();
            // A null dispatcher fails here, before it reaches setOnBackInvokedDispatcher.
            KotlinIntrinsics.checkParameterNotNull(dispatcher, "invoker");
            OnBackPressedDispatcher backDispatcher = this.owner;
            backDispatcher.setOnBackInvokedDispatcher(dispatcher);
        }
    }
}
