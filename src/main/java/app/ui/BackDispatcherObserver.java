package app.ui;

import android.window.OnBackInvokedDispatcher;

public final class BackDispatcherObserver implements LifecycleEventListener {
    public final androidx.activity.a owner;
    public final BaseActivity context;

    public BackDispatcherObserver(androidx.activity.a owner, BaseActivity baseActivity) {
        this.owner = owner;
        this.context = baseActivity;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        // Only ON_CREATE acts. It takes the activity's OnBackInvokedDispatcher, stores it in the
        // owner's e and calls d with g. Other events are ignored.
        if (event == LifecycleEvent.ON_CREATE) {
            OnBackInvokedDispatcher dispatcher = BackInvokerApi.instance.getDispatcher(this.context);
            KotlinIntrinsics.checkParameterNotNull(dispatcher, "invoker");
            androidx.activity.a backDispatcher = this.owner;
            backDispatcher.e = dispatcher;
            backDispatcher.d(backDispatcher.g);
        }
    }
}
