/*
 * Downloads an app update package inside the app and hands it to the system installer. onCreate
 * reads the upgrade details from ApiTracker's current config, fills the screen and, on a fresh
 * start only, calls startDownload, which marks the activity as downloading and queues an
 * ActionRunnable with the download URL list on a single-thread executor. installApk finds the
 * saved package, sends the user to the install-unknown-apps settings when that permission is
 * missing, and otherwise opens the installer through a FileProvider URI; onResume retries the
 * install once the permission is granted. The force extra hides the close button and blocks back
 * navigation until a package exists.
 */
package net.garmerio.userapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ui.ApiTracker;
import app.ui.RuntimeConfig;
import app.ui.BaseActivity;
import okhttp3.OkHttpClient;
import app.ui.CrashReporter;
import app.ui.ActionRunnable;
import app.ui.EdgeToEdgeHelper;
import app.ui.DateFilterOption;
import app.ui.MapUtils;
import app.ui.StringUtils;
import app.ui.ToastHelper;
import app.ui.UpdateDownloadBinding;
import app.ui.UpgradeInfo;

public final class UpdateDownloadActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Single thread, so queued download tasks run one after another; it is shut down in onDestroy.
     */
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public final OkHttpClient httpClient;

    public UpdateDownloadBinding binding;
    public boolean forceUpdate;
    /**
     * Set only when installApk sends the user to settings, so onResume resumes the install just
     * for that return trip.
     */
    public boolean awaitingInstallPermission;
    /**
     * Volatile so a value written on one thread is seen by the click and back handlers on the main
     * thread.
     */
    public volatile boolean downloading;
    /**
     * Cleared by startDownload; while non-null the action button installs instead of downloading
     * again, and back is allowed even for forced updates.
     */
    public File apkFile;

    /**
     * The client connects within 10 seconds, allows 30 seconds between reads, follows redirects
     * and retries on connection failure.
     */
    public UpdateDownloadActivity() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, unit);
        builder.readTimeout(30L, unit);
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        httpClient = builder.build();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays; onResume
            // applies it again.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
        UpdateDownloadBinding inflated = UpdateDownloadBinding.inflate(getLayoutInflater());
        this.binding = inflated;
        setContentView(inflated.getRoot());

        this.forceUpdate = getIntent().getBooleanExtra("force", false);
        ApiTracker.INSTANCE.init(this);
        RuntimeConfig snapshot = ApiTracker.currentConfig;
        UpgradeInfo upgrade = snapshot.upgrade;
        binding.versionText.setText("当前版本 v0.7.0，新版本 v" + upgrade.latestVersionCode);
        // A blank server message falls back to a fixed default text.
        binding.messageText.setText(StringUtils.isBlank(upgrade.upgradeMessage) ? "新版安装包会在应用内下载，下载完成后继续安装。" : upgrade.upgradeMessage);
        // Taps are ignored during a download; afterwards a saved package goes to installApk,
        // otherwise the download restarts.
        binding.actionButton.setOnClickListener(v -> {
            if (downloading) {
                return;
            }
            if (apkFile != null) {
                installApk();
            } else {
                startDownload();
            }
        });
        // 8 and 0 are View.GONE and View.VISIBLE, so a forced update offers no close button.
        binding.closeButton.setVisibility(forceUpdate ? 8 : 0);
        binding.closeButton.setOnClickListener(v -> onBackPressed());
        binding.progressBar.setIndeterminate(false);
        binding.progressBar.setProgress(0);
        binding.percentText.setText("0%");
        binding.statusText.setText("准备更新");
        binding.detailText.setText("新版安装包会在应用内下载。");
        binding.actionButton.setText("开始下载");
        // Only a fresh start downloads by itself; after recreation the screen waits for a tap on
        // the start button.
        if (savedInstanceState == null) {
            startDownload();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
        // The permission is checked again because the user may come back from settings without
        // granting it; the flag is cleared first so a failing installApk can set it anew.
        if (awaitingInstallPermission && getPackageManager().canRequestPackageInstalls()) {
            awaitingInstallPermission = false;
            installApk();
        }
    }

    @Override
    public final void onBackPressed() {
        // Under forceUpdate, back is refused while downloading and while no package exists;
        // otherwise normal back handling runs.
        if (forceUpdate && downloading) {
            ToastHelper.showToast(this, "更新包正在下载，请稍候。", 0);
            return;
        }
        if (forceUpdate && apkFile == null) {
            ToastHelper.showToast(this, "请先完成更新后再退出。", 0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets a running or queued download finish but accepts no new tasks.
        downloadExecutor.shutdown();
    }

    public final void startDownload() {
        ApiTracker.INSTANCE.init(this);
        List packages = ApiTracker.currentConfig.downloadUrls;
        // Returns before setting downloading, so the retry button enabled by showError stays
        // usable.
        if (packages.isEmpty()) {
            showError("当前没有可用的安装包。");
            return;
        }

        // Set before the task is queued so taps and back are blocked at once; apkFile is cleared
        // so an older package cannot be installed mid-download.
        downloading = true;
        apkFile = null;

        UpdateDownloadBinding currentBinding = binding;
        currentBinding.progressBar.setIndeterminate(false);
        currentBinding.progressBar.setProgress(0);
        currentBinding.percentText.setText("0%");
        currentBinding.statusText.setText("准备下载更新");
        currentBinding.detailText.setText("正在检查可用下载线路...");
        currentBinding.actionButton.setEnabled(false);
        currentBinding.actionButton.setText("下载中");

        downloadExecutor.execute(new ActionRunnable(this, 12, packages));
    }

    public final void installApk() {
        // Without apkFile, falls back to the fixed file name in the app's external Downloads
        // folder, or files/downloads when external storage is unavailable, so a package saved in
        // an earlier session can still be installed.
        File file = apkFile;
        if (file == null) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(getFilesDir(), "downloads");
            }
            file = new File(dir, "51yule-update.apk");
            if (!file.exists()) {
                file = null;
            }
        }
        // The second exists check also covers an apkFile whose file was deleted.
        if (file == null || !file.exists()) {
            showError("未找到已下载的安装包。");
            return;
        }

        if (!getPackageManager().canRequestPackageInstalls()) {
            awaitingInstallPermission = true;
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    .setData(Uri.parse("package:" + getPackageName()));
            startActivity(settingsIntent);
            ToastHelper.showToast(this, "请先允许安装应用，返回后继续安装。", 1);
            return;
        }

        // The authority is the package name plus .fileprovider; the read-grant flag lets the
        // installer app open this content URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
            // For forced updates every activity in the task is finished once the installer starts,
            // so the current version cannot keep running behind it.
            if (forceUpdate) {
                finishAffinity();
            }
        } catch (ActivityNotFoundException error) {
            // Only a missing installer is caught; it is reported with the file path and then shown
            // as a download error.
            CrashReporter.reportHandledException(
                    "update.launch_installer",
                    error,
                    MapUtils.mapOf(new DateFilterOption("file", file.getAbsolutePath()))
            );
            showError("当前设备无法打开安装器。");
        }
    }

    /**
     * Called on the download thread once the package is saved, after the UI step that records it
     * (ActionRunnable kind 13) was posted, so the installer opens straight away on the UI thread.
     */
    public final void onDownloadSucceeded() {
        runOnUiThread(this::installApk);
    }

    /**
     * Puts the screen into a retry state: button enabled with retry text, percent shown as "--"
     * and progress at 0, plus a toast with the message.
     */
    public final void showError(String message) {
        UpdateDownloadBinding currentBinding = binding;
        currentBinding.statusText.setText("更新下载失败");
        currentBinding.detailText.setText(message);
        currentBinding.actionButton.setEnabled(true);
        currentBinding.actionButton.setText("重新下载");
        currentBinding.percentText.setText("--");
        currentBinding.progressBar.setIndeterminate(false);
        currentBinding.progressBar.setProgress(0);
        ToastHelper.showToast(this, "更新失败：" + message, 0);
    }

    /**
     * Divides by 1024 until the value is below 1024 or GB is reached, printing one decimal with a
     * dot: 1536 gives "1.5 KB", 5368709120 gives "5.0 GB", and zero or negative sizes give "0 B".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
