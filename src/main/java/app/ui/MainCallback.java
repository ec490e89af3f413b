package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationBarView;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

/**
 * MainActivity's callbacks, chosen by kind: 0 receives the avatar image picked through
 * loginLauncher and starts its upload, 1 is the bottom navigation's item listener, 2 receives the
 * result of permissionLauncher.
 */
public final class MainCallback implements ResultCallback, NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;
    public final int kind;

    public MainCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(Object result) {
        MainActivity activity = this.activity;
        // Only kind 0 acts on a result; every other kind returns at once.
        switch (this.kind) {
            case 0: {
                // A cancelled pick gives null and changes nothing.
                Uri uri = (Uri) result;
                if (uri == null) {
                    return;
                }
                // The status line shows and the avatar stays disabled until the upload's result
                // (ActionRunnable3 kind 28) hides and re-enables them.
                TextView status = (TextView) activity.binding.statusText;
                status.setText("\u5934\u50cf\u4e0a\u4f20\u4e2d...");
                status.setVisibility(0);
                FrameLayout avatar = activity.meAvatarContainer;
                avatar.setEnabled(false);
                avatar.setAlpha(0.6f);
                // The upload runs on backgroundExecutor, off the UI thread. ActionRunnable3 kind
                // 27 receives the picked uri.
                activity.backgroundExecutor.execute(new ActionRunnable3(activity, 27, uri));
                return;
            }
            default:
                // permissionLauncher is never launched in the app, so there is nothing to handle.
                return;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = this.activity;
        // A selection made by selectNavItem itself is not a user's tab change.
        if (activity.suppressNavCallback) {
            return true;
        }
        int itemId = item.getItemId();
        // Returning true makes the bar show the item as selected.
        if (itemId == R.id.nav_chat) {
            activity.switchTab(MainTab.CHAT);
            return true;
        }
        if (itemId == R.id.nav_me) {
            activity.switchTab(MainTab.ME);
            return true;
        }
        if (itemId == R.id.nav_community) {
            // The community tab is its own screen, whose bottom bar brings the user back here;
            // this bar keeps showing the current tab.
            activity.startActivity(new Intent(activity, CityChannelsActivity.class));
            // Turning off the transition keeps the change of screen looking like a tab change.
            activity.overridePendingTransition(0, 0);
            // Returning false leaves the bar's selection on the current tab.
            return false;
        }
        // Items not listed above are not selected.
        return false;
    }
}
