/*
 * Styles an alert dialog as it appears: the window background is made transparent, and the decor
 * view gets an 18 dp inset on all four sides using the activity's dp helper. Mode 0 treats the
 * activity as the city-channels screen and any other mode as the smart-navigation screen. The mode
 * must match the activity passed in, or the cast fails.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.SmartNavigationActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public final BaseActivity activity;
    public final int mode;

    public DialogShowListener(AlertDialog dialog, BaseActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int mode = this.mode;
        BaseActivity owner = this.activity;
        Dialog appDialog = this.dialog;
        switch (mode) {
            case 0:
                CityChannelsActivity cityChannelsActivity = (CityChannelsActivity) owner;
                int flag = CityChannelsActivity.NO_FLAG;
                // Each getWindow result and the decor view are null-checked on their own, so a
                // missing window skips the styling without failing.
                Window window = appDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window2 = appDialog.getWindow();
                if (window2 != null) {
                    View decorView = window2.getDecorView();
                    if (decorView != null) {
                        decorView.setPadding(cityChannelsActivity.dp(18), cityChannelsActivity.dp(18), cityChannelsActivity.dp(18), cityChannelsActivity.dp(18));
                        return;
                    }
                    return;
                }
                return;
            default:
                // This cast throws ClassCastException if the activity is not a
                // SmartNavigationActivity.
                SmartNavigationActivity smartNavigationActivity = (SmartNavigationActivity) owner;
                int code = SmartNavigationActivity.DEFAULT_VALUE;
                // This branch also asserts that the dialog and the activity are non-null before
                // touching them, and throws otherwise.
                KotlinIntrinsics.checkNotNullParameter(appDialog, "$dialog");
                KotlinIntrinsics.checkNotNullParameter(smartNavigationActivity, "this$0");
                Window window3 = appDialog.getWindow();
                if (window3 != null) {
                    window3.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window4 = appDialog.getWindow();
                if (window4 != null) {
                    View decorView2 = window4.getDecorView();
                    if (decorView2 != null) {
                        decorView2.setPadding(smartNavigationActivity.dp(18), smartNavigationActivity.dp(18), smartNavigationActivity.dp(18), smartNavigationActivity.dp(18));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
