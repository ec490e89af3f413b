/*
 * Adapts one BaseActivity into a fragment host. View lookups, the view-model store, the
 * saved-state registry and the lifecycle are all read from that activity, and the fragment manager
 * is taken from it once, at construction. The activity, windowHost and contextHost fields all hold
 * the same object.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.Window;

public final class ActivityHost extends androidx.fragment.app.FragmentContainer implements ContentSupplier, androidx.lifecycle.LifecycleOwner, androidx.savedstate.SavedStateRegistryOwner, androidx.fragment.app.FragmentOnAttachListener {

    public final BaseActivity activity;

    public final androidx.fragment.app.FragmentManager dispatcher;
    public final BaseActivity windowHost;

    public final BaseActivity contextHost;

    public final Handler handler;

    public ActivityHost(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // The no-argument Handler binds to the looper of the thread that runs this constructor, so
        // the host must be built on a thread that has a looper.
        Handler handler = new Handler();
        this.dispatcher = baseActivity.getSupportFragmentManager();
        this.windowHost = baseActivity;
        this.contextHost = baseActivity;
        this.handler = handler;
    }

    @Override
    public final View onFindViewById(int id) {
        return this.activity.findViewById(id);
    }

    @Override
    public final boolean onHasView() {
        Window window = this.activity.getWindow();
        // True only when the window exists and already has a decor view. peekDecorView never
        // creates one, so this check has no side effect on the window.
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final androidx.lifecycle.ViewModelStore getViewModelStore() {
        return this.activity.getViewModelStore();
    }

    /**
     * Attach notifications are accepted and ignored.
     */
    @Override
    public final void onAttachFragment(androidx.fragment.app.FragmentManager fragmentManager, androidx.fragment.app.Fragment fragment) {
    }

    @Override
    public final androidx.savedstate.SavedStateRegistry getSavedStateRegistry() {
        return this.activity.getSavedStateRegistry();
    }

    @Override
    public final androidx.lifecycle.Lifecycle getLifecycle() {
        return this.activity.getLifecycle();
    }
}
