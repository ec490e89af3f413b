package app.ui;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatInfoActivity;

/**
 * The "确认修改" button of the join-mode dialog: it closes the dialog and, when the mode picked in
 * the shared holder differs from the one the dialog opened with, posts the new join mode.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;
    public final TargetHolder selected;
    public final String initialMode;
    public final CommunityChatInfoActivity activity;

    public ConfirmClickListener(AlertDialog dialog, TargetHolder selected, String initialMode, CommunityChatInfoActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.selected = selected;
        this.initialMode = initialMode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes whether or not anything changes.
        this.dialog.dismiss();
        Object value = this.selected.value;
        // A holder value that is not a String counts as no change, and nothing is posted.
        // initialMode must not be null, since equals is called on mode.
        String mode = value instanceof String ? (String) value : this.initialMode;
        if (!mode.equals(this.initialMode)) {
            this.activity.backgroundExecutor.execute(new ChatInfoUpdateTask2(mode, this.activity, 1));
        }
    }
}
