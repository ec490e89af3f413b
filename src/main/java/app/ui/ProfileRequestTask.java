package app.ui;

import net.garmerio.userapp.CommunityChatUserProfileActivity;

import org.json.JSONObject;

/**
 * A moderation request of the user profile screen: POSTs body to path on the calling thread and
 * hands the result with its failure and success messages to UiUpdateTask kind 4 on the UI thread.
 */
public final class ProfileRequestTask implements Runnable {
    public final CommunityChatUserProfileActivity activity;
    public final String path;
    public final JSONObject body;
    public final String failureMessage;
    public final String successMessage;

    public ProfileRequestTask(CommunityChatUserProfileActivity activity, String path, JSONObject body, String failureMessage, String successMessage) {
        this.activity = activity;
        this.path = path;
        this.body = body;
        this.failureMessage = failureMessage;
        this.successMessage = successMessage;
    }

    @Override
    public final void run() {
        // A blocking network call, so run must be called off the UI thread.
        JsonResult result = CloseUtils.postJson(this.activity, this.path, this.body);
        // Both messages travel with the result, and UiUpdateTask kind 4 picks which one to show.
        this.activity.runOnUiThread(new UiUpdateTask(this.activity, result, this.failureMessage, this.successMessage, 4));
    }
}
