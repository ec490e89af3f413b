/*
 * Bundles several unrelated deferred jobs behind one Runnable. The constructor stores a target
 * object and an integer kind, and run casts the target to the type that kind expects and performs
 * that one job. The jobs are finishing a side-sheet settle step, tearing down a video surface,
 * picking a reachable API base at startup, loading the user level, relaying out a text field's
 * editor and showing the soft keyboard. A target whose runtime type does not match its kind fails
 * with ClassCastException inside run.
 */
package app.ui;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.UserLevelActivity;

public final class ActionRunnable2 implements Runnable {
    /**
     * Selects the job in run; any value other than 0 to 5 falls to the default branch, which
     * expects a View.
     */
    public final int kind;
    public final Object target;

    public ActionRunnable2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        RuntimeConfig runtimeConfig = null;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((PendingAction) obj).execute();
                return;
            case 1: {
                SettleTracker tracker = (SettleTracker) obj;
                // Reset on every run, before the settle check, so the flag is false whether or not
                // settling goes on.
                tracker.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                ViewDragHelper dragHelper = tracker.dragHelper;
                // A missing drag helper is treated like one that has finished settling. Only then
                // is the final target state applied, and only while the sheet still reports the
                // settling state (2), so a state set in the meantime is not overwritten.
                if (dragHelper == null || !dragHelper.continueSettling(true)) {
                    if (sideSheetBehavior.getState() == 2) {
                        sideSheetBehavior.setState(tracker.targetState);
                        return;
                    }
                    return;
                }
                // Still moving, so the tracker's settle step runs again with the same target
                // state.
                tracker.settle(tracker.targetState);
                return;
            }
            case 2: {
                GlVideoSurfaceView surfaceView = (GlVideoSurfaceView) obj;
                Surface surface = surfaceView.surface;
                // Each listener's player has its video output cleared before the surface is
                // released; skipped when no surface exists.
                if (surface != null) {
                    for (DispatchListener listener : (CopyOnWriteArrayList<DispatchListener>) surfaceView.surfaceListeners) {
                        listener.player.setVideoOutput(null);
                    }
                }
                SurfaceTexture surfaceTexture = surfaceView.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are nulled so a second run finds nothing to detach or release.
                surfaceView.surfaceTexture = null;
                surfaceView.surface = null;
                return;
            }
            case 3: {
                MainActivity context = (MainActivity) obj;
                Object fetched;
                try {
                    // Any Throwable from the fetch is wrapped in a FailedResult instead of leaving
                    // run.
                    fetched = RemoteConfigFetcher.fetchRemoteConfig(context);
                } catch (Throwable th) {
                    fetched = new FailedResult(th);
                }
                // A failed fetch is treated as if no remote config was returned.
                ConfigResult config = fetched instanceof FailedResult ? null : (ConfigResult) fetched;
                if (config != null) {
                    runtimeConfig = config.runtimeConfig;
                }
                // This fallback covers both a failed fetch and a successful one that carried no
                // runtime config.
                if (runtimeConfig == null) {
                    runtimeConfig = ApiTracker.INSTANCE.getConfig(context);
                }
                // Probes the configured base URLs with the two timeouts, 3000 ms and 3500 ms;
                // selectedApiBase stays null when no base is chosen.
                SelectionResult probeResult = ServerSelector.probeApiBases(context, runtimeConfig.apiBaseUrls, 3000L, 3500L);
                String str = probeResult.selectedApiBase;
                if (str != null) {
                    ApiTracker.INSTANCE.saveBaseUrl(context, str);
                    // Records the runtime-config path joined onto the chosen base as a success.
                    ApiTracker.markSuccess(context, ServerSelector.joinUrl(str, "/api/app/runtime-config"));
                }
                // Sent in every outcome, including when no base was chosen; the flag is true only
                // when a config came back and says it was fetched remotely.
                ServerSelector.postStartupBugReport(context, runtimeConfig, probeResult, config != null && config.fetchedRemotely, "main_retry");
                return;
            }
            case 4:
                ((TextInputLayout) obj).getEditText().requestLayout();
                return;
            case 5: {
                Activity userLevelActivity = (UserLevelActivity) obj;
                int i2 = UserLevelActivity.DEFAULT_FLAG;
                // Fetched on the calling thread, then handed to the UI thread with dispatch code
                // 16.
                JsonResult responseResult = CloseUtils.fetchJson(userLevelActivity, "/api/me/level");
                userLevelActivity.runOnUiThread(new ActionRunnable(userLevelActivity, 16, responseResult));
                return;
            }
            default: {
                View view = (View) obj;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may decline.
                ColorCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            }
        }
    }
}
