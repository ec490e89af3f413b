package app.ui;

import net.garmerio.userapp.MainActivity;

/**
 * Receives the runtime config that the main screen fetched. Kind 0, the fetch at start: a newer
 * version or a notice in it is shown. Kind 1, the "check for updates" button: the update prompt
 * shows even for a version prompted before, and the user hears when there is none or when the
 * config could not be fetched.
 */
public final class FetchCallback extends LambdaBase implements ActionClickHandler {
    public final MainActivity activity;
    public final int kind;

    public FetchCallback(MainActivity activity, int kind) {
        super(1);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        ConfigResult result = (ConfigResult) value;
        RuntimeConfig config = result.runtimeConfig;
        // The fetch finishes later, so a closing screen must not show dialogs or toasts.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return UnitValue.INSTANCE;
        }
        if (this.kind == 0) {
            if (config != null) {
                // Passing false keeps the rule of not prompting again for a version already
                // prompted; the result is not used here.
                this.activity.checkAppUpdate(config.upgrade, false);
                this.activity.showAppNotice(config.notice);
            }
        } else if (config == null || !this.activity.checkAppUpdate(config.upgrade, true)) {
            // Reached when no update prompt was shown: a blank error means the config loaded with
            // no newer version.
            ToastHelper.showToast(this.activity, StringUtils.isNullOrBlank(result.error) ? "已是最新版本" : "检查更新失败，请稍后再试", 0);
        }
        return UnitValue.INSTANCE;
    }
}
