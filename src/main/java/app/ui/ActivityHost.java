package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * Routes view, window, store, state and lifecycle lookups to one activity.
 */
public final class ActivityHost extends Coroutines implements ContentSupplier, LifecycleProvider, ActivityPlugin, HostAttachable {

    public final BaseActivity activity;

    public final LifecycleDispatcher dispatcher;
    public final BaseActivity windowHost;

    public final BaseActivity contextHost;

    public final Handler handler;

    public ActivityHost(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // A no-argument Handler binds to the calling thread's Looper, so this must be built on a
        // thread that has one.
        Handler handler = new Handler();
        this.dispatcher = new LifecycleDispatcher();
        // windowHost and contextHost both refer to the same activity.
        this.windowHost = baseActivity;
        this.contextHost = baseActivity;
        this.handler = handler;
    }

    @Override
    public final View findViewById(int id) {
        return this.activity.findViewById(id);
    }

    @Override
    public final boolean hasDecorView() {
        Window window = this.activity.getWindow();
        // peekDecorView does not create the decor; false when the window or decor does not exist
        // yet.
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final ViewStore getViewModelStore() {
        return (ViewStore) this.activity.storeHolder.store;
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final StateRegistry getStateRegistry() {
        return this.activity.getStateRegistry();
    }

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        return this.activity.lifecycle;
    }
}
