package app.ui;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatInfoActivity;

/**
 * The confirming button of the room info screen's destructive dialogs: it closes the dialog and
 * runs the request on the background executor. Action 0 clears the chat history, 1 dissolves the
 * room and any other action leaves it.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;
    public final CommunityChatInfoActivity activity;

    public ActionClickListener2(AlertDialog dialog, CommunityChatInfoActivity activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes before the request is queued, whatever the request later returns.
        this.dialog.dismiss();
        // CommunityChatInfoRefresher: 0 clear history, 2 dissolve, 1 leave.
        int refresh = this.action == 0 ? 0 : this.action == 1 ? 2 : 1;
        // Example: action 1 (dissolve) becomes refresher kind 2; action 2 or any other becomes 1
        // (leave).
        this.activity.backgroundExecutor.execute(new CommunityChatInfoRefresher(this.activity, refresh));
    }
}
