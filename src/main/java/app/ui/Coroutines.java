package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.R;

/** Holds the update prompt of the app's screens. */
public class Coroutines {

    /**
     * Shows the update prompt (dialog_update_prompt) for the configured upgrade: its title, this
     * build's and the new version, and its notes. "Now" opens the download screen. A forced update
     * hides "later" and can't be cancelled.
     */
    public static void showUpdateDialog(Activity activity, UpgradeInfo upgrade, boolean force) {
        // A dialog can't be shown on a finishing or destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update_prompt, null);
        TextView title = (TextView) view.findViewById(R.id.updateDialogTitle);
        TextView version = (TextView) view.findViewById(R.id.updateDialogVersion);
        TextView message = (TextView) view.findViewById(R.id.updateDialogMessage);
        TextView later = (TextView) view.findViewById(R.id.updateDialogLaterBtn);
        TextView now = (TextView) view.findViewById(R.id.updateDialogNowBtn);
        // A whitespace-only title falls back to the default text, as does the message below.
        String titleText = KotlinStrings.trim(upgrade.upgradeTitle).toString();
        title.setText(StringUtils.isBlank(titleText) ? "发现新版本" : titleText);
        // The current version is fixed text here; only the new version comes from upgrade.
        version.setText("当前版本 v0.7.0，新版本 v" + upgrade.latestVersionCode);
        String messageText = KotlinStrings.trim(upgrade.upgradeMessage).toString();
        message.setText(StringUtils.isBlank(messageText) ? "新版本已发布，建议立即更新。" : messageText);
        // A forced prompt can't be closed by back or an outside tap.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(!force).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window lets the layout's own background show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // When forced, only "now" remains; later's listener is set but its button is gone.
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dialog.dismiss());
        now.setOnClickListener(new UpdateDownloadClickListener2(dialog, activity, force));
        dialog.show();
    }
}
