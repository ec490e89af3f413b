/*
 * Handles clicks on the city chat-rooms screen, where kind picks the action: 0 closes the
 * activity, and any other kind opens a room-creation dialog unless the activity's attached flag is
 * set. The dialog collects a room name, an optional description and a join mode. The join mode
 * lives in one TargetHolder that starts as "direct". That holder is shared by the two option
 * listeners, the JoinModeSelector built over both options, and the CommunityClickListener on the
 * create button, which also receives both input views and the dialog. UiUpdateTask kind 3 clears
 * attached when a creation result comes back.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.R;

public final class CityChatRoomClickListener implements View.OnClickListener {
    /**
     * Only 0 is special: it closes the screen, and every other value takes the create-dialog
     * branch.
     */
    public final int kind;
    public final CityChatRoomsActivity activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int unset = CityChatRoomsActivity.UNSET;
                this.activity.finish();
                break;
            }
            default: {
                int unset = CityChatRoomsActivity.UNSET;
                // While attached is true the click is ignored. UiUpdateTask kind 3 sets it back to
                // false once a create request's result reaches the UI thread, so the dialog can be
                // opened again.
                if (!this.activity.attached) {
                    AlertDialog dialog = ChatUi.createDialog(this.activity);
                    LinearLayout content = ChatUi.createVerticalLayout(this.activity);
                    ChatUi.addCardTitle(this.activity, content, "创建聊天室");
                    ChatUi.addMutedText(this.activity, content, "给这座城市新开一个实时聊天室，大家可以即时参与聊天。", 8);
                    TextView nameLabel = new TextView(this.activity);
                    nameLabel.setText("聊天室名称");
                    nameLabel.setTextAppearance(R.style.YuleTextMetaStrong);
                    nameLabel.setTextSize(12.0f);
                    nameLabel.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_secondary));
                    // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the label spans
                    // the dialog width and is only as tall as its text.
                    LinearLayout.LayoutParams nameLabelParams = new LinearLayout.LayoutParams(-1, -2);
                    nameLabelParams.topMargin = this.activity.dp(14);
                    content.addView(nameLabel, nameLabelParams);
                    TextView nameInput = ChatUi.createEditText(this.activity, "例如：今晚吃什么", 24, true, 1, 1);
                    // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain single-line text field.
                    nameInput.setInputType(1);
                    LinearLayout.LayoutParams nameInputParams = new LinearLayout.LayoutParams(-1, -2);
                    nameInputParams.topMargin = this.activity.dp(8);
                    content.addView(nameInput, nameInputParams);
                    TextView descriptionLabel = new TextView(this.activity);
                    descriptionLabel.setText("聊天室说明");
                    descriptionLabel.setTextAppearance(R.style.YuleTextMetaStrong);
                    descriptionLabel.setTextSize(12.0f);
                    descriptionLabel.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_secondary));
                    LinearLayout.LayoutParams descriptionLabelParams = new LinearLayout.LayoutParams(-1, -2);
                    descriptionLabelParams.topMargin = this.activity.dp(12);
                    content.addView(descriptionLabel, descriptionLabelParams);
                    TextView descriptionInput = ChatUi.createEditText(this.activity, "简单介绍一下这个聊天室聊什么（选填）", 160, false, 3, 5);
                    // 131073 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_FLAG_MULTI_LINE (131072), so
                    // the description accepts line breaks.
                    descriptionInput.setInputType(131073);
                    descriptionInput.setMinHeight(this.activity.dp(92));
                    LinearLayout.LayoutParams descriptionInputParams = new LinearLayout.LayoutParams(-1, -2);
                    descriptionInputParams.topMargin = this.activity.dp(8);
                    content.addView(descriptionInput, descriptionInputParams);
                    TextView joinLabel = new TextView(this.activity);
                    joinLabel.setText("加入方式");
                    joinLabel.setTextAppearance(R.style.YuleTextMetaStrong);
                    joinLabel.setTextSize(12.0f);
                    joinLabel.setTextColor(ColorCompat.getColor(this.activity, R.color.yule_text_secondary));
                    LinearLayout.LayoutParams joinLabelParams = new LinearLayout.LayoutParams(-1, -2);
                    joinLabelParams.topMargin = this.activity.dp(12);
                    content.addView(joinLabel, joinLabelParams);
                    // The holder is the one shared slot for the join mode. Because it starts as
                    // "direct", tapping create without touching either option submits with
                    // "direct" still in the holder.
                    final TargetHolder targetHolder = new TargetHolder(0);
                    targetHolder.value = "direct";
                    TextView directOption = new TextView(this.activity);
                    directOption.setText("直接加入");
                    // Gravity 17 is Gravity.CENTER, which centres the option's text both ways.
                    directOption.setGravity(17);
                    directOption.setMinHeight(this.activity.dp(40));
                    directOption.setTextAppearance(R.style.YuleTextMetaStrong);
                    directOption.setPadding(this.activity.dp(12), this.activity.dp(10), this.activity.dp(12), this.activity.dp(10));
                    TextView reviewOption = new TextView(this.activity);
                    reviewOption.setText("需要审核");
                    reviewOption.setGravity(17);
                    reviewOption.setMinHeight(this.activity.dp(40));
                    reviewOption.setTextAppearance(R.style.YuleTextMetaStrong);
                    reviewOption.setPadding(this.activity.dp(12), this.activity.dp(10), this.activity.dp(12), this.activity.dp(10));
                    // Both option views and the holder go to one selector, so the two option
                    // listeners act through the same selector and the same holder.
                    final JoinModeSelector selector = new JoinModeSelector(this.activity, directOption, targetHolder, reviewOption);
                    // Index 0 goes to the direct-join option and 1 to the review option, so each
                    // listener knows which choice it sits on.
                    directOption.setOnClickListener(new ChatTypeClickListener(targetHolder, selector, 0));
                    reviewOption.setOnClickListener(new ChatTypeClickListener(targetHolder, selector, 1));
                    LinearLayout optionRow = new LinearLayout(this.activity);
                    // Orientation 0 is horizontal. Zero width with weight 1 on both options splits
                    // the row evenly, and the start margin on the second option leaves a gap
                    // between them.
                    optionRow.setOrientation(0);
                    optionRow.addView(directOption, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    LinearLayout.LayoutParams reviewOptionParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    reviewOptionParams.setMarginStart(this.activity.dp(10));
                    optionRow.addView(reviewOption, reviewOptionParams);
                    LinearLayout.LayoutParams optionRowParams = new LinearLayout.LayoutParams(-1, -2);
                    optionRowParams.topMargin = this.activity.dp(8);
                    content.addView(optionRow, optionRowParams);
                    // Run once here, after the holder has its initial value and both options are
                    // in the row, and before the dialog is shown.
                    selector.refresh();
                    LinearLayout buttonRow = ChatUi.createHorizontalLayout(this.activity);
                    ChatUi.addSectionView(this.activity, content, buttonRow);
                    TextView cancelButton = ChatUi.createDefaultButton(this.activity, "取消", false, 12);
                    cancelButton.setOnClickListener(new DismissListener(dialog, 2));
                    ChatUi.addWeightedView(this.activity, buttonRow, cancelButton, false);
                    TextView createButton = ChatUi.createDefaultButton(this.activity, "创建聊天室", true, 8);
                    // The input views themselves are handed over, not their text, so the listener
                    // works with whatever is in them when create is tapped.
                    createButton.setOnClickListener(new CommunityClickListener(nameInput, descriptionInput, this.activity, dialog, targetHolder, 0));
                    ChatUi.addWeightedView(this.activity, buttonRow, createButton, true);
                    ChatUi.showDialogWithContent(dialog, content);
                    break;
                }
                // Reached only when attached is true, so the click has no effect.
                break;
            }
        }
    }

    public CityChatRoomClickListener(CityChatRoomsActivity cityChatRoomsActivity, int kind) {
        this.kind = kind;
        this.activity = cityChatRoomsActivity;
    }
}
