/*
 * Handles a tap on the chat-info screen, with the integer action picking one of four behaviours.
 * Action 0 toggles the member list and redraws it. Actions 1 and 2 open an editing dialog for the
 * group description or the announcement, and only once activity.announcementLoaded is true, so a
 * tap before loading does nothing. Any other action opens PinnedMessagesActivity through the
 * activity's result launcher. Both dialogs are built from ChatUi helpers in the same order: card
 * title, prefilled edit text, then a row with a dismissing cancel button and a save button handled
 * by CommunityNoticeClickListener.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.PinnedMessagesActivity;

public final class CommunityChatInfoClickListener implements View.OnClickListener {
  public final int action;
  public final CommunityChatInfoActivity activity;

  public CommunityChatInfoClickListener(CommunityChatInfoActivity activity, int action) {
    super();
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    CommunityChatInfoActivity activity = this.activity;
    switch (action) {
      case 0:
        int code = CommunityChatInfoActivity.defaultCode;
        // Flipping the flag alone changes nothing on screen; renderMembers must run after it so
        // the list reflects the new state.
        activity.membersExpanded = !activity.membersExpanded;
        activity.renderMembers();
        return;
      case 1:
        code = CommunityChatInfoActivity.defaultCode;
        if (!activity.announcementLoaded) {
          return;
        }
        // The dialog is created first because the cancel and save listeners below both need it to
        // close it.
        AlertDialog dialog = ChatUi.createDialog(activity);
        LinearLayout layout = ChatUi.createVerticalLayout(activity);
        ChatUi.addCardTitle(activity, layout, "群说明");
        EditText editText = ChatUi.createEditText(activity, "简单介绍一下这个聊天室聊什么", 300, false, 4, 6);
        // The description editor is prefilled from activity.searchKeyword rather than from any
        // displayed view.
        editText.setText(activity.searchKeyword);
        // Puts the cursor after the prefilled text so typing appends instead of inserting at the
        // start.
        editText.setSelection(editText.getText().length());
        ChatUi.addEditText(activity, layout, editText);
        LinearLayout buttonLayout = ChatUi.createHorizontalLayout(activity);
        ChatUi.addSectionView(activity, layout, buttonLayout);
        TextView cancelView = ChatUi.createDefaultButton(activity, "取消", false, 12);
        cancelView.setOnClickListener(new DismissListener(dialog, 3));
        ChatUi.addWeightedView(activity, buttonLayout, cancelView, false);
        TextView saveView = ChatUi.createDefaultButton(activity, "保存说明", true, 8);
        // The two dialogs pass dialog and editText to CommunityNoticeClickListener in opposite order,
        // which selects different constructors.
        CommunityNoticeClickListener saveClick = new CommunityNoticeClickListener(dialog, activity, editText);
        saveView.setOnClickListener(saveClick);
        ChatUi.addWeightedView(activity, buttonLayout, saveView, true);
        ChatUi.showDialogWithContent(dialog, layout);
        return;
      case 2:
        code = CommunityChatInfoActivity.defaultCode;
        if (!activity.announcementLoaded) {
          return;
        }
        dialog = ChatUi.createDialog(activity);
        layout = ChatUi.createVerticalLayout(activity);
        ChatUi.addCardTitle(activity, layout, "群公告");
        ChatUi.addMutedText(activity, layout, "发布后，聊天室里的公告区域会更新为最新内容。留空并保存可下架当前群公告。", 8);
        editText = ChatUi.createEditText(activity, "写点需要群成员注意的内容", 300, false, 4, 6);
        // lastAnnouncement is preferred. When it is null or empty, the text currently shown in
        // announcementText is used as the starting value instead.
        String announcement = activity.lastAnnouncement;
        if (StringUtils.isNullOrEmpty(announcement)) {
          TextView v = activity.announcementText;
          if (v == null) {
            // announcementText is a late-initialised property. If it was never set, this helper
            // throws an uninitialised-property exception, so the line after it is never reached.
            KotlinIntrinsics.throwUninitializedPropertyAccessException("announcementValue");
            throw null;
          }
          // The literal 暂无群公告 text is treated as "no announcement" and becomes an empty string, so
          // the editor does not open with that text as content.
          if (KotlinIntrinsics.areEqual(v.getText(), "暂无群公告")) {
            announcement = "";
          } else {
            TextView announcementView = activity.announcementText;
            if (announcementView == null) {
              KotlinIntrinsics.throwUninitializedPropertyAccessException("announcementValue");
              throw null;
            }
            announcement = announcementView.getText().toString();
          }
        }
        editText.setText(announcement);
        editText.setSelection(editText.getText().length());
        ChatUi.addEditText(activity, layout, editText);
        buttonLayout = ChatUi.createHorizontalLayout(activity);
        ChatUi.addSectionView(activity, layout, buttonLayout);
        cancelView = ChatUi.createDefaultButton(activity, "取消", false, 12);
        cancelView.setOnClickListener(new DismissListener(dialog, 5));
        ChatUi.addWeightedView(activity, buttonLayout, cancelView, false);
        saveView = ChatUi.createDefaultButton(activity, "保存", true, 8);
        // Save hands the editor, activity and dialog to CommunityNoticeClickListener, which
        // receives whatever the user left in the field, including an empty string.
        saveClick = new CommunityNoticeClickListener(editText, activity, dialog);
        saveView.setOnClickListener(saveClick);
        ChatUi.addWeightedView(activity, buttonLayout, saveView, true);
        ChatUi.showDialogWithContent(dialog, layout);
        return;
      default:
        break;
    }
    // Reached for any action other than 0, 1 or 2.
    int code = CommunityChatInfoActivity.defaultCode;
    ActivityResultLauncherHolder launcher = activity.announcementLauncher;
    int cityId = activity.getCityId();
    String cityName = (String) activity.cityNameLazy.get();
    String channel = activity.getChannel();
    String title = (String) activity.titleLazy.get();
    // Each of these checks throws if the lazily computed city name or title, or the channel, is
    // null, so the intent is never launched with a missing extra.
    KotlinIntrinsics.checkNotNullParameter(cityName, "cityName");
    KotlinIntrinsics.checkNotNullParameter(channel, "channel");
    KotlinIntrinsics.checkNotNullParameter(title, "title");
    Intent intent = new Intent(activity, PinnedMessagesActivity.class).putExtra("extra_city_id", cityId).putExtra("extra_city_name", cityName).putExtra("extra_channel", channel).putExtra("extra_title", title);
    KotlinIntrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
    // Launching through the holder rather than with startActivity lets the activity receive the
    // pinned-messages screen's result.
    launcher.launch(intent);
  }
}
