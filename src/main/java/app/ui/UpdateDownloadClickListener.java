/*
 * Handles the two buttons of the update download screen. For kind 0 it installs the downloaded APK
 * if one exists, otherwise it starts a download unless one is running. Any other kind finishes the
 * activity.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.UpdateDownloadActivity;

public final class UpdateDownloadClickListener implements View.OnClickListener {
    public final int kind;
    public final UpdateDownloadActivity activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int defaultValue = UpdateDownloadActivity.DEFAULT_VALUE;
                // A tap while downloading with no file yet does nothing, so repeated taps don't
                // start a second download.
                if (this.activity.apkFile != null) {
                    this.activity.installApk();
                    break;
                } else if (!this.activity.downloading) {
                    this.activity.startDownload();
                    break;
                }
                break;
            }
            default: {
                int defaultValue = UpdateDownloadActivity.DEFAULT_VALUE;
                this.activity.finish();
                break;
            }
        }
    }

    public UpdateDownloadClickListener(UpdateDownloadActivity updateDownloadActivity, int kind) {
        this.kind = kind;
        this.activity = updateDownloadActivity;
    }
}
