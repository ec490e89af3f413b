package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class LifecycleObserverAdapter implements LifecycleStateObserver {
    public final Object owner;
    public final int kind;

    public LifecycleObserverAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override 
    public final void onStateChanged(LifecycleSource lifecycleSource, LifecycleEvent event) {
        Window window;
        View peekDecorView;
        // kind selects the owner type: 0 and 1 expect a BaseActivity, and any other value expects
        // a ViewStore.
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) this.owner;
                // peekDecorView does not create a decor view, so nothing is cancelled if none
                // exists yet.
                if (event == LifecycleEvent.ON_STOP && (window = baseActivity.getWindow()) != null && (peekDecorView = window.peekDecorView()) != null) {
                    peekDecorView.cancelPendingInputEvents();
                    return;
                }
                return;
            case 1:
                BaseActivity baseActivity2 = (BaseActivity) this.owner;
                if (event == LifecycleEvent.ON_DESTROY) {
                    baseActivity2.listenerHost.listener = null;
                    // The holder is kept across configuration changes so it survives recreation,
                    // and is released on any other destroy.
                    if (!baseActivity2.isChangingConfigurations()) {
                        baseActivity2.getComponentHolder().release();
                    }
                    MainThreadExecutor mainThreadExecutor = baseActivity2.executor;
                    // Detaches the executor from the decor view so no posted callback or draw
                    // listener runs after destroy.
                    Activity activity = mainThreadExecutor.activity;
                    activity.getWindow().getDecorView().removeCallbacks(mainThreadExecutor);
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(mainThreadExecutor);
                    return;
                }
                return;
            default:
                ViewStore viewStore = (ViewStore) this.owner;
                KotlinIntrinsics.checkNotNullParameter(viewStore, "this$0");
                // active is true only between start and stop; other events leave it unchanged.
                if (event == LifecycleEvent.ON_START) {
                    viewStore.active = true;
                    return;
                } else if (event == LifecycleEvent.ON_STOP) {
                    viewStore.active = false;
                    return;
                } else {
                    return;
                }
        }
    }
}
