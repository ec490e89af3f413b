package app.ui;

import androidx.activity.result.ActivityResultLauncher;

/**
 * The launcher that {@link BaseActivity#registerForResult} returns: the androidx
 * ActivityResultLauncher it wraps, launched with the contract's input (a MIME type such as
 * "image/*" for the content pickers, an Intent for a started activity).
 */
public final class ActivityResultLauncherHolder {

    private final ActivityResultLauncher<Object> launcher;

    public ActivityResultLauncherHolder(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    /** Starts the request; the result reaches the callback it was registered with. */
    public void launch(Object input) {
        // The input must match the type the contract expects, a MIME string or an Intent; nothing
        // here checks it.
        launcher.launch(input);
    }
}
