package common;

import android.content.Context;
import android.view.View;

import app.ui.ApiTracker;
import app.ui.ToastHelper;

/** A long press on the version line shows the build's version and the API server in use. */
public final class VersionLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        Context context = view.getContext();
        // The version text is a literal and is not read from the package.
        ToastHelper.showToast(context, "版本 0.7.0 (7)\n" + ApiTracker.INSTANCE.getBaseUrl(context), 1);
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
