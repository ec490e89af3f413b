/*
 * Runs when an app notice dialog is dismissed. Unless the notice repeats on every open, it saves
 * the notice id under "dismissed_app_notice_id" in the activity's shared preferences. It also
 * clears the activity's lastNoticeKey if that key names this notice. The notice, activity and id
 * are captured at construction.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.garmerio.userapp.MainActivity;

public final class AppNoticeDismissListener implements DialogInterface.OnDismissListener {
    public final AppNotice notice;
    public final MainActivity activity;
    public final String noticeId;

    public AppNoticeDismissListener(AppNotice appNotice, MainActivity mainActivity, String str) {
        this.notice = appNotice;
        this.activity = mainActivity;
        this.noticeId = str;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int requestNone = MainActivity.REQUEST_NONE;
        AppNotice appNotice = this.notice;
        // Each captured value is null-checked before use, so a null passed to the constructor
        // fails here on dismiss rather than at construction.
        KotlinIntrinsics.checkNotNullParameter(appNotice, "$notice");
        MainActivity mainActivity = this.activity;
        KotlinIntrinsics.checkNotNullParameter(mainActivity, "this$0");
        String str = this.noticeId;
        KotlinIntrinsics.checkNotNullParameter(str, "$noticeId");
        // The id is stored only when the notice does not repeat on every open. prefs must be set by then, or the
        // uninitialized-property error is thrown.
        if (!appNotice.repeatOnOpen) {
            SharedPreferences sharedPreferences = mainActivity.prefs;
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString("dismissed_app_notice_id", str).apply();
            } else {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
        // lastNoticeKey is reset to the empty string only while it still equals this id, so a key
        // naming any other notice is left untouched.
        if (KotlinIntrinsics.areEqual(mainActivity.lastNoticeKey, str)) {
            mainActivity.lastNoticeKey = "";
        }
    }
}
