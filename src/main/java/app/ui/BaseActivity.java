package app.ui;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base class of every activity of the app: AppCompatActivity plus the helpers that the
 * activities and their callbacks call on it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Registers a result callback for the given contract (ComponentActivity's
     * registerForActivityResult, arguments in the other order). As there, it must be called
     * before the activity is created, for example from the constructor.
     */
    public final ActivityResultLauncherHolder registerForResult(ActivityResultCallback<Object> callback, ActivityResultContract<Object, Object> contract) {
        return new ActivityResultLauncherHolder(registerForActivityResult(contract, callback));
    }

    /** Converts dp to pixels by the display density, truncating (12dp at density 2.75 is 33px). */
    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
