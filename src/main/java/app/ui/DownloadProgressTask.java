/*
 * Applies one download-progress snapshot to the update-download screen through the activity's
 * binding: progress bar, percentage, status and size texts. When the total size is known, the bar
 * shows a determinate percentage. Otherwise it switches to indeterminate mode and shows only the
 * downloaded size. Every binding access goes through throwUninitializedPropertyAccess when the
 * binding is still null, so this task must run only after the activity has set its binding.
 */
package app.ui;

import net.garmerio.userapp.UpdateDownloadActivity;

public final class DownloadProgressTask implements Runnable {
    public final long totalBytes;
    public final long downloadedBytes;
    public final UpdateDownloadActivity activity;

    public DownloadProgressTask(long totalBytes, long downloadedBytes, UpdateDownloadActivity activity) {
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int defaultValue = UpdateDownloadActivity.DEFAULT_VALUE;
        long total = this.totalBytes;
        long downloaded = this.downloadedBytes;
        // The percentage is computed in long arithmetic before the int cast and then passed to
        // IoUtils.clamp with bound 100. For example, 3,500,000 of 10,000,000 bytes gives
        // 350,000,000 / 10,000,000 = 35. A total of 0 or less skips the division and yields 0.
        int pct = total > 0 ? IoUtils.clamp((int) (100 * downloaded / total), 100) : 0;
        UpdateDownloadActivity activity = this.activity;
        if (total > 0) {
            UpdateDownloadBinding updateDownloadBinding01 = activity.binding;
            if (updateDownloadBinding01 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding01.progressBar.setIndeterminate(false);
            UpdateDownloadBinding updateDownloadBinding02 = activity.binding;
            if (updateDownloadBinding02 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding02.progressBar.setProgress(pct);
            UpdateDownloadBinding updateDownloadBinding03 = activity.binding;
            if (updateDownloadBinding03 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding03.percentText.setText(pct + "%");
            UpdateDownloadBinding updateDownloadBinding04 = activity.binding;
            if (updateDownloadBinding04 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            // The status text reads "Downloading update" in both branches.
            updateDownloadBinding04.statusText.setText("正在下载更新");
            UpdateDownloadBinding updateDownloadBinding05 = activity.binding;
            if (updateDownloadBinding05 != null) {
                updateDownloadBinding05.sizeText.setText(UpdateDownloadActivity.formatSize(downloaded) + " / " + UpdateDownloadActivity.formatSize(total));
            } else { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
        } else {
            // Unknown total: the percent text shows "--", and the size text shows only formatSize
            // of the bytes so far, with no " / total" part.
            UpdateDownloadBinding updateDownloadBinding06 = activity.binding;
            if (updateDownloadBinding06 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding06.progressBar.setIndeterminate(true);
            UpdateDownloadBinding updateDownloadBinding07 = activity.binding;
            if (updateDownloadBinding07 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding07.percentText.setText("--");
            UpdateDownloadBinding updateDownloadBinding08 = activity.binding;
            if (updateDownloadBinding08 == null) { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
            updateDownloadBinding08.statusText.setText("正在下载更新");
            UpdateDownloadBinding updateDownloadBinding09 = activity.binding;
            if (updateDownloadBinding09 != null) {
                updateDownloadBinding09.sizeText.setText(UpdateDownloadActivity.formatSize(downloaded));
            } else { KotlinIntrinsics.throwUninitializedPropertyAccess("binding"); throw null; }
        }
    }
}
