/*
 * Click handler for a dialog holding a text field in CommunityChatInfoActivity, with two
 * behaviours chosen by constructor argument order alone: EditText first gives mode 1, AlertDialog
 * first gives mode 0. Both read the EditText, treat null text as empty and trim it. Both then hand
 * the text and the activity to a ChatInfoUpdateTask2 on the activity's backgroundExecutor. Mode 1
 * passes code 0, and when the text is blank it first stops to ask for confirmation. Mode 0 passes
 * code 2 and sends whatever text it has.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.R;

public final class CommunityNoticeClickListener implements View.OnClickListener {

    public final int mode;
    public final EditText input;
    public final CommunityChatInfoActivity activity;
    public final AlertDialog dialog;

    public CommunityNoticeClickListener(EditText editText, CommunityChatInfoActivity communityChatInfoActivity, AlertDialog appDialog) {
        this.mode = 1;
        this.input = editText;
        this.activity = communityChatInfoActivity;
        this.dialog = appDialog;
    }

    public CommunityNoticeClickListener(AlertDialog appDialog, CommunityChatInfoActivity communityChatInfoActivity, EditText editText) {
        this.mode = 0;
        this.dialog = appDialog;
        this.activity = communityChatInfoActivity;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            CommunityChatInfoActivity chatActivity = this.activity;
            EditText editText = this.input;
            AlertDialog dialog = this.dialog;
            Editable text = editText.getText();
            String content = KotlinStrings.trim(text != null ? text.toString() : "").toString();
            // Only mode 1 reaches this check; for example input "   " trims to "" and opens the
            // confirmation dialog below instead of sending anything.
            if (StringUtils.isBlank(content)) {
                // A blank notice takes the current one down, so ask for confirmation first.
                LinearLayout content2 = ChatUi.createVerticalLayout(chatActivity);
                ChatUi.addCardTitle(chatActivity, content2, "下架群公告");
                ChatUi.addMutedText(chatActivity, content2, "清空后，聊天室顶部的群公告会立即下架，成员将不再看到这条公告。", 8);
                TextView status = new TextView(chatActivity);
                status.setText("会直接生效");
                // 17 is Gravity.CENTER; with the wrap-content params and horizontal-centre gravity
                // set below, the badge sits centred under the description text.
                status.setGravity(17);
                status.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                status.setTextSize(11.0f);
                status.setTextColor(ColorCompat.getColor(chatActivity, R.color.yule_text_on_accent));
                status.setBackground(chatActivity.createCardDrawable(-7457958, chatActivity.dpToPx(999)));
                status.setPadding(chatActivity.dpToPx(10), chatActivity.dpToPx(5), chatActivity.dpToPx(10), chatActivity.dpToPx(5));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.topMargin = chatActivity.dpToPx(12);
                params.gravity = 1;
                content2.addView(status, params);
                LinearLayout action = ChatUi.createHorizontalLayout(chatActivity);
                ChatUi.addSectionView(chatActivity, content2, action);
                AlertDialog dialog2 = ChatUi.createDialog(chatActivity);
                TextView secondary = ChatUi.createDefaultButton(chatActivity, "再想想", false, 12);
                secondary.setOnClickListener(new DismissListener(dialog2, 9));
                ChatUi.addWeightedView(chatActivity, action, secondary, false);
                TextView key = ChatUi.createDefaultButton(chatActivity, "确认下架", true, 8);
                // The confirm button's handler is given both the new confirmation dialog and the
                // original dialog along with the activity; this path returns without dismissing
                // the original dialog itself.
                key.setOnClickListener(new ClickDispatcher(dialog2, dialog, chatActivity, 3));
                ChatUi.addWeightedView(chatActivity, action, key, true);
                ChatUi.showDialogWithContent(dialog2, content2);
                return;
            }
            // Non-blank text closes the dialog first, then the update is queued with code 0.
            dialog.dismiss();
            chatActivity.backgroundExecutor.execute(new ChatInfoUpdateTask2(content, chatActivity, 0));
            return;
        }
        CommunityChatInfoActivity chatActivity2 = this.activity;
        EditText editText2 = this.input;
        AlertDialog appDialog = this.dialog;
        // Mode 0 dismisses first and queues the trimmed text with code 2 without any blank check,
        // so an empty string is sent as it is.
        appDialog.dismiss();
        Editable text2 = editText2.getText();
        String trimmed = KotlinStrings.trim(text2 != null ? text2.toString() : "").toString();
        chatActivity2.backgroundExecutor.execute(new ChatInfoUpdateTask2(trimmed, chatActivity2, 2));
    }
}
