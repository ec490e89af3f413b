package app.ui;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base class of every activity of the app: AppCompatActivity plus the helpers that the
 * activities and their callbacks call on it.
 */
public class BaseActivity extends AppCompatActivity {

    /** Context-available listeners of this activity; its context is cleared on destroy. */
    public final androidx.activity.contextaware.ContextAwareHelper listenerHost = new androidx.activity.contextaware.ContextAwareHelper();

    /** Runs work on the next draw (see MainThreadExecutor); detached from the decor view on destroy. */
    public final MainThreadExecutor drawExecutor = new MainThreadExecutor(this);

    /**
     * Registers a result callback for the given contract (ComponentActivity's
     * registerForActivityResult, arguments in the other order). As there, it must be called
     * before the activity is created, for example from the constructor.
     */
    public final ActivityResultLauncherHolder registerForResult(ActivityResultCallback<Object> callback, ActivityResultContract<Object, Object> contract) {
        // Argument order is callback first, then contract, the reverse of ComponentActivity's
        // method.
        return new ActivityResultLauncherHolder(registerForActivityResult(contract, callback));
    }

    /**
     * Moves every fragment under manager (children first), and its view lifecycle, from STARTED
     * or above back to CREATED; true when any was moved.
     */
    public static boolean markStopped(androidx.fragment.app.FragmentManager manager) {
        boolean marked = false;
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            // getChildFragmentManager throws on a fragment that is not attached to a host, so only
            // attached fragments are descended into.
            if (fragment.getHost() != null) {
                // The |= keeps a true from any child even when this fragment itself is not moved.
                marked |= markStopped(fragment.getChildFragmentManager());
            }
            // getViewLifecycleOwner throws when the fragment has no view, so the view is checked
            // first.
            if (fragment.getView() != null && fragment.getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                ((androidx.lifecycle.LifecycleRegistry) fragment.getViewLifecycleOwner().getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
                marked = true;
            }
            // The fragment's own lifecycle is lowered after its view's, so the view never stays
            // above the fragment.
            if (fragment.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                ((androidx.lifecycle.LifecycleRegistry) fragment.getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
                marked = true;
            }
        }
        return marked;
    }

    /** Converts dp to pixels by the display density, truncating (12dp at density 2.75 is 33px). */
    public int dp(int value) {
        // Truncation can drop small values to zero: 1dp at density 0.75 gives 0px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
