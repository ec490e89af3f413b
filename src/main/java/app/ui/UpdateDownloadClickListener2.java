/*
 * Click handler for an update prompt. It closes the dialog and refreshes the tracker configuration
 * for the activity. It opens UpdateDownloadActivity only when at least one download URL is
 * configured, passing the force flag as an extra.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.UpdateDownloadActivity;

public final class UpdateDownloadClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final boolean force;

    public UpdateDownloadClickListener2(AlertDialog appDialog, Activity activity, boolean z) {
        this.dialog = appDialog;
        this.activity = activity;
        this.force = z;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog appDialog = this.dialog;
        Activity activity = this.activity;
        boolean z = this.force;
        KotlinIntrinsics.checkNotNullParameter(activity, "$activity");
        // The dialog closes before the URL check, so it is gone even when no URL exists and only
        // the toast remains.
        appDialog.dismiss();
        ApiTracker.INSTANCE.init(activity);
        if (ApiTracker.currentConfig.downloadUrls.isEmpty()) {
            Handler mainHandler = ToastHelper.mainHandler;
            ToastHelper.showToast(activity, "当前没有可用的下载地址。", 0);
            return;
        }
        int i = UpdateDownloadActivity.DEFAULT_VALUE;
        // The force flag travels under the key "force" to the started activity.
        Intent putExtra = new Intent(activity, UpdateDownloadActivity.class).putExtra("force", z);
        KotlinIntrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
        activity.startActivity(putExtra);
    }
}
