/*
 * Runs one of twelve actions on the chat info activity, chosen by the id fixed at construction:
 * open the chat search or member search screen, close the activity, show the join-mode, leave,
 * delete-history or dissolve dialog, or read one intent extra. Both launch branches build the same
 * four extras (city id, city name, channel, title) from the activity's getters and lazy values.
 * The screen actions return ChatUi.UNIT; the read branches return the extra itself, a String with
 * "" as fallback or an Integer with 0. The join-mode and dissolve dialogs are built by hand, while
 * the leave and delete-history dialogs use ChatUi helpers.
 */
package app.ui;

import android.content.Intent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;
import net.garmerio.userapp.CommunityChatSearchActivity;
import net.garmerio.userapp.R;

public final class CommunityChatInfoAction extends LambdaBase implements ChipClickHandler {
    /**
     * Branch selector read by invoke(); ids 0 to 10 have their own case and any other value reads
     * the room info extra.
     */
    public final int actionId;
    /**
     * Activity whose state, launchers, layout helpers and intent every branch reads or acts on.
     */
    public final CommunityChatInfoActivity activity;

    public CommunityChatInfoAction(CommunityChatInfoActivity communityChatInfoActivity, int i) {
        super(0);
        this.actionId = i;
        this.activity = communityChatInfoActivity;
    }

    @Override
    public final Object invoke() {
        Intent intent;
        int i = this.actionId;
        String str = "";
        CommunityChatInfoActivity communityChatInfoActivity = this.activity;
        // actionId picks the screen action to run or the intent extra to read
        switch (i) {
            // Sends the current city, channel and title to CommunityChatSearchActivity through
            // userProfileLauncher rather than startActivity.
            case 0:
                ActivityResultLauncherHolder activityResultLauncherHolder = communityChatInfoActivity.userProfileLauncher;
                int cityId = communityChatInfoActivity.getCityId();
                String str2 = (String) communityChatInfoActivity.cityNameLazy.getValue();
                String channel = communityChatInfoActivity.getChannel();
                String str3 = (String) communityChatInfoActivity.titleLazy.getValue();
                // These checks throw before any intent is built if a lazy value or the channel
                // came back null.
                KotlinIntrinsics.checkNotNullParameter(str2, "cityName");
                KotlinIntrinsics.checkNotNullParameter(channel, "channel");
                KotlinIntrinsics.checkNotNullParameter(str3, "title");
                intent = new Intent(communityChatInfoActivity, CommunityChatSearchActivity.class).putExtra("extra_city_id", cityId).putExtra("extra_city_name", str2).putExtra("extra_channel", channel).putExtra("extra_title", str3);
                KotlinIntrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                activityResultLauncherHolder.launch(intent);
                return ChatUi.UNIT;
            case 1:
                communityChatInfoActivity.finish();
                return ChatUi.UNIT;
            case 2:
                // The dialog opens only once the announcement has loaded; otherwise this branch
                // does nothing and returns UNIT.
                if (communityChatInfoActivity.announcementLoaded) {
                    TextView textView = communityChatInfoActivity.joinModeActionValue;
                    // Throws the lateinit error if the join-mode label view was never assigned.
                    if (textView == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("joinModeActionValue");
                        throw null;
                    }
                    CharSequence text = textView.getText();
                    String textString;
                    String trim = text != null && (textString = text.toString()) != null ? KotlinStrings.trim(textString).toString() : null;
                    // Maps the label to a mode key: a trimmed text containing "审核" gives
                    // "approval", and anything else, including null or empty text, gives "direct".
                    // Example: "需审核 " trims to "需审核" and yields "approval".
                    String str4 = KotlinStrings.contains(trim == null ? "" : trim, "审核", false) ? "approval" : "direct";
                    // Created first so that the cancel and confirm listeners built below can hold
                    // this dialog instance.
                    AlertDialog appDialog = new AlertDialog.Builder(communityChatInfoActivity).create();
                    KotlinIntrinsics.checkNotNullExpressionValue(appDialog, "create(...)");
                    LinearLayout linearLayout = new LinearLayout(communityChatInfoActivity);
                    // Orientation 1 is vertical, so the title, hint, options and buttons stack top
                    // to bottom.
                    linearLayout.setOrientation(1);
                    linearLayout.setPadding(communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(14));
                    linearLayout.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.dialog_sheet_background));
                    TextView textView2 = new TextView(communityChatInfoActivity);
                    textView2.setText("加入方式");
                    textView2.setTextAppearance(R.style.YuleTextCardTitle);
                    textView2.setTextSize(16.0f);
                    // Gravity 1 centers horizontally and text alignment 4 centers the text.
                    textView2.setGravity(1);
                    textView2.setTextAlignment(4);
                    textView2.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_primary));
                    linearLayout.addView(textView2);
                    TextView textView3 = new TextView(communityChatInfoActivity);
                    textView3.setText("修改后只对之后的新用户生效，已加入的成员不会受影响。");
                    textView3.setTextAppearance(R.style.YuleCommunityTextSecondary);
                    textView3.setTextSize(12.0f);
                    textView3.setGravity(1);
                    textView3.setTextAlignment(4);
                    textView3.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_muted));
                    // Width -1 is match_parent and height -2 is wrap_content.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.topMargin = communityChatInfoActivity.dpToPx(8);
                    linearLayout.addView(textView3, layoutParams);
                    LinearLayout linearLayout2 = new LinearLayout(communityChatInfoActivity);
                    linearLayout2.setOrientation(1);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams2.topMargin = communityChatInfoActivity.dpToPx(16);
                    linearLayout.addView(linearLayout2, layoutParams2);
                    // targetHolder holds the selected mode, starting from the mode read off the
                    // label; holders 2 and 3 will hold the direct and approval rows, and holders 4
                    // and 5 their text views.
                    TargetHolder targetHolder = new TargetHolder(0);
                    targetHolder.value = str4;
                    TargetHolder targetHolder2 = new TargetHolder(0);
                    TargetHolder targetHolder3 = new TargetHolder(0);
                    TargetHolder targetHolder4 = new TargetHolder(0);
                    TargetHolder targetHolder5 = new TargetHolder(0);
                    // All five holders go to createSettingRow, although holders 2 to 5 are still
                    // empty at this call; it returns a pair of the row layout and one of its text
                    // views.
                    DateFilterOption createSettingRow = CommunityChatInfoActivity.createSettingRow(communityChatInfoActivity, targetHolder, targetHolder2, targetHolder3, targetHolder4, targetHolder5, "直接加入", "之后的新用户可直接加入并发言", "direct");
                    LinearLayout linearLayout3 = (LinearLayout) createSettingRow.first;
                    TextView textView4 = (TextView) createSettingRow.second;
                    targetHolder2.value = linearLayout3;
                    targetHolder4.value = textView4;
                    Object directOption = targetHolder2.value;
                    // Throws only if createSettingRow gave no row layout.
                    if (directOption == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("directOption");
                        throw null;
                    }
                    linearLayout2.addView((LinearLayout) directOption, new LinearLayout.LayoutParams(-1, -2));
                    // The second row gets the same holders, but by now the direct row and its text
                    // view are already stored.
                    DateFilterOption createSettingRow2 = CommunityChatInfoActivity.createSettingRow(communityChatInfoActivity, targetHolder, targetHolder2, targetHolder3, targetHolder4, targetHolder5, "申请加入", "之后的新用户需审核通过后才可发言", "approval");
                    LinearLayout linearLayout4 = (LinearLayout) createSettingRow2.first;
                    TextView textView5 = (TextView) createSettingRow2.second;
                    targetHolder3.value = linearLayout4;
                    targetHolder5.value = textView5;
                    Object approvalOption = targetHolder3.value;
                    if (approvalOption == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("approvalOption");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams3.topMargin = communityChatInfoActivity.dpToPx(10);
                    linearLayout2.addView((LinearLayout) approvalOption, layoutParams3);
                    LinearLayout linearLayout5 = new LinearLayout(communityChatInfoActivity);
                    linearLayout5.setOrientation(0);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams4.topMargin = communityChatInfoActivity.dpToPx(16);
                    linearLayout.addView(linearLayout5, layoutParams4);
                    TextView textView6 = new TextView(communityChatInfoActivity);
                    textView6.setText("取消");
                    textView6.setGravity(17);
                    textView6.setMinHeight(communityChatInfoActivity.dpToPx(46));
                    textView6.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.dialog_secondary_button_background));
                    textView6.setTextAppearance(R.style.YuleTextMetaStrong);
                    textView6.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_secondary));
                    textView6.setPadding(communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11), communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11));
                    textView6.setOnClickListener(new DismissListener(appDialog, 8));
                    // Width 0 with weight 1 on both buttons splits the row equally; the confirm
                    // button also gets a 10dp start margin.
                    linearLayout5.addView(textView6, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    TextView textView7 = new TextView(communityChatInfoActivity);
                    textView7.setText("确认修改");
                    textView7.setGravity(17);
                    textView7.setMinHeight(communityChatInfoActivity.dpToPx(46));
                    textView7.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.chat_send_button_background));
                    textView7.setTextAppearance(R.style.YuleTextMetaStrong);
                    textView7.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_on_accent));
                    textView7.setPadding(communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11), communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11));
                    // The confirm listener receives both the holder with the current choice and
                    // the mode that was read when the dialog opened.
                    textView7.setOnClickListener(new ConfirmClickListener(appDialog, targetHolder, str4, communityChatInfoActivity, 0));
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams5.setMarginStart(communityChatInfoActivity.dpToPx(10));
                    linearLayout5.addView(textView7, layoutParams5);
                    // The content view is set on the dialog after create() and before show(),
                    // with no extra spacing around it.
                    appDialog.setView(linearLayout);
                    Window window = appDialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves the layout's own sheet drawable
                        // as the only visible dialog background.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // Runs once both rows and text views are stored, so the rows show the starting
                    // mode before the dialog appears.
                    CommunityChatInfoActivity.updateJoinOptions(communityChatInfoActivity, targetHolder2, targetHolder, targetHolder3, targetHolder4, targetHolder5);
                    appDialog.show();
                    return ChatUi.UNIT;
                }
                return ChatUi.UNIT;
            // Leave dialog made from ChatUi helpers: a title card above a horizontal row holding a
            // cancel button and a confirm button.
            case 3:
                int i2 = CommunityChatInfoActivity.defaultCode;
                LinearLayout createVerticalLayout = ChatUi.createVerticalLayout(communityChatInfoActivity);
                ChatUi.addCardTitle(communityChatInfoActivity, createVerticalLayout, "退出群聊");
                LinearLayout createHorizontalLayout = ChatUi.createHorizontalLayout(communityChatInfoActivity);
                ChatUi.addSectionView(communityChatInfoActivity, createVerticalLayout, createHorizontalLayout);
                AlertDialog createDialog = ChatUi.createDialog(communityChatInfoActivity);
                TextView createDefaultButton = ChatUi.createDefaultButton(communityChatInfoActivity, "取消", false, 12);
                createDefaultButton.setOnClickListener(new DismissListener(createDialog, 7));
                ChatUi.addWeightedView(communityChatInfoActivity, createHorizontalLayout, createDefaultButton, false);
                TextView createDefaultButton2 = ChatUi.createDefaultButton(communityChatInfoActivity, "确认退出", true, 8);
                // Confirm hands the dialog and activity to ActionClickListener2 with code 2;
                // delete history uses 0 and dissolve uses 1.
                createDefaultButton2.setOnClickListener(new ActionClickListener2(createDialog, communityChatInfoActivity, 2));
                ChatUi.addWeightedView(communityChatInfoActivity, createHorizontalLayout, createDefaultButton2, true);
                // Attaching the content and showing the dialog are left to this helper.
                ChatUi.showDialogWithContent(createDialog, createVerticalLayout);
                return ChatUi.UNIT;
            // Same structure as the leave dialog, with the delete-history title and confirm text.
            case 4:
                int i3 = CommunityChatInfoActivity.defaultCode;
                LinearLayout createVerticalLayout2 = ChatUi.createVerticalLayout(communityChatInfoActivity);
                ChatUi.addCardTitle(communityChatInfoActivity, createVerticalLayout2, "删除聊天记录");
                LinearLayout createHorizontalLayout2 = ChatUi.createHorizontalLayout(communityChatInfoActivity);
                ChatUi.addSectionView(communityChatInfoActivity, createVerticalLayout2, createHorizontalLayout2);
                AlertDialog createDialog2 = ChatUi.createDialog(communityChatInfoActivity);
                TextView createDefaultButton3 = ChatUi.createDefaultButton(communityChatInfoActivity, "取消", false, 12);
                createDefaultButton3.setOnClickListener(new DismissListener(createDialog2, 4));
                ChatUi.addWeightedView(communityChatInfoActivity, createHorizontalLayout2, createDefaultButton3, false);
                TextView createDefaultButton4 = ChatUi.createDefaultButton(communityChatInfoActivity, "确认删除", true, 8);
                createDefaultButton4.setOnClickListener(new ActionClickListener2(createDialog2, communityChatInfoActivity, 0));
                ChatUi.addWeightedView(communityChatInfoActivity, createHorizontalLayout2, createDefaultButton4, true);
                ChatUi.showDialogWithContent(createDialog2, createVerticalLayout2);
                return ChatUi.UNIT;
            case 5:
                // Like the join-mode dialog, dissolve is offered only after the announcement has
                // loaded; otherwise nothing happens.
                if (communityChatInfoActivity.announcementLoaded) {
                    LinearLayout linearLayout6 = new LinearLayout(communityChatInfoActivity);
                    linearLayout6.setOrientation(1);
                    linearLayout6.setPadding(communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(16), communityChatInfoActivity.dpToPx(14));
                    linearLayout6.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.dialog_sheet_background));
                    TextView textView8 = new TextView(communityChatInfoActivity);
                    textView8.setText("解散聊天室");
                    textView8.setTextAppearance(R.style.YuleTextCardTitle);
                    textView8.setTextSize(16.0f);
                    textView8.setGravity(1);
                    textView8.setTextAlignment(4);
                    textView8.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_primary));
                    linearLayout6.addView(textView8);
                    TextView textView9 = new TextView(communityChatInfoActivity);
                    textView9.setText("解散后，这个聊天室会从列表里消失，成员也无法继续加入或发言。");
                    textView9.setTextAppearance(R.style.YuleCommunityTextSecondary);
                    textView9.setTextSize(12.0f);
                    textView9.setGravity(1);
                    textView9.setTextAlignment(4);
                    textView9.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_muted));
                    LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams6.topMargin = communityChatInfoActivity.dpToPx(8);
                    linearLayout6.addView(textView9, layoutParams6);
                    TextView textView10 = new TextView(communityChatInfoActivity);
                    textView10.setText("此操作不可恢复");
                    textView10.setGravity(17);
                    textView10.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                    textView10.setTextSize(11.0f);
                    textView10.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_on_accent));
                    // The warning badge is drawn with the activity's card drawable helper, given a
                    // fixed colour int and 999dp converted to pixels.
                    textView10.setBackground(communityChatInfoActivity.createCardDrawable(-7457958, communityChatInfoActivity.dpToPx(999)));
                    textView10.setPadding(communityChatInfoActivity.dpToPx(10), communityChatInfoActivity.dpToPx(5), communityChatInfoActivity.dpToPx(10), communityChatInfoActivity.dpToPx(5));
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams7.topMargin = communityChatInfoActivity.dpToPx(12);
                    // Wrap-content width with gravity 1 keeps the badge its natural size, centered
                    // under the hint text.
                    layoutParams7.gravity = 1;
                    linearLayout6.addView(textView10, layoutParams7);
                    LinearLayout linearLayout7 = new LinearLayout(communityChatInfoActivity);
                    linearLayout7.setOrientation(0);
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams8.topMargin = communityChatInfoActivity.dpToPx(16);
                    linearLayout6.addView(linearLayout7, layoutParams8);
                    // Unlike the join-mode dialog, the content view goes to the Builder before
                    // create().
                    AlertDialog appDialog2 = new AlertDialog.Builder(communityChatInfoActivity).setView(linearLayout6).create();
                    KotlinIntrinsics.checkNotNullExpressionValue(appDialog2, "create(...)");
                    Window window2 = appDialog2.getWindow();
                    if (window2 != null) {
                        window2.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    TextView textView11 = new TextView(communityChatInfoActivity);
                    textView11.setText("取消");
                    textView11.setGravity(17);
                    textView11.setMinHeight(communityChatInfoActivity.dpToPx(46));
                    textView11.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.dialog_secondary_button_background));
                    textView11.setTextAppearance(R.style.YuleTextMetaStrong);
                    textView11.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_secondary));
                    textView11.setPadding(communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11), communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11));
                    textView11.setOnClickListener(new DismissListener(appDialog2, 6));
                    linearLayout7.addView(textView11, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    TextView textView12 = new TextView(communityChatInfoActivity);
                    textView12.setText("确认解散");
                    textView12.setGravity(17);
                    textView12.setMinHeight(communityChatInfoActivity.dpToPx(46));
                    textView12.setBackground(DrawableHelper.getDrawable(communityChatInfoActivity, R.drawable.chat_send_button_background));
                    textView12.setTextAppearance(R.style.YuleTextMetaStrong);
                    textView12.setTextColor(ColorCompat.getColor(communityChatInfoActivity, R.color.yule_text_on_accent));
                    textView12.setPadding(communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11), communityChatInfoActivity.dpToPx(14), communityChatInfoActivity.dpToPx(11));
                    // Confirm runs ActionClickListener2 with code 1 on this dialog and the
                    // activity.
                    textView12.setOnClickListener(new ActionClickListener2(appDialog2, communityChatInfoActivity, 1));
                    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams9.setMarginStart(communityChatInfoActivity.dpToPx(10));
                    linearLayout7.addView(textView12, layoutParams9);
                    appDialog2.show();
                    return ChatUi.UNIT;
                }
                return ChatUi.UNIT;
            case 6:
                // Same four extras as case 0, but the target is CommunityChatMemberSearchActivity
                // and the launcher is groupEditLauncher.
                ActivityResultLauncherHolder activityResultLauncherHolder2 = communityChatInfoActivity.groupEditLauncher;
                int cityId2 = communityChatInfoActivity.getCityId();
                String str5 = (String) communityChatInfoActivity.cityNameLazy.getValue();
                String channel2 = communityChatInfoActivity.getChannel();
                String str6 = (String) communityChatInfoActivity.titleLazy.getValue();
                KotlinIntrinsics.checkNotNullParameter(str5, "cityName");
                KotlinIntrinsics.checkNotNullParameter(channel2, "channel");
                KotlinIntrinsics.checkNotNullParameter(str6, "title");
                intent = new Intent(communityChatInfoActivity, CommunityChatMemberSearchActivity.class).putExtra("extra_city_id", cityId2).putExtra("extra_city_name", str5).putExtra("extra_channel", channel2).putExtra("extra_title", str6);
                KotlinIntrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                activityResultLauncherHolder2.launch(intent);
                return ChatUi.UNIT;
            case 7:
                // Each read branch falls back to "" when its extra is absent, so callers never get
                // null.
                String stringExtra = communityChatInfoActivity.getIntent().getStringExtra("extra_channel");
                return stringExtra != null ? stringExtra : str;
            case 8:
                String stringExtra2 = communityChatInfoActivity.getIntent().getStringExtra("extra_title");
                return stringExtra2 != null ? stringExtra2 : str;
            case 9:
                // A missing city id reads as 0.
                return Integer.valueOf(communityChatInfoActivity.getIntent().getIntExtra("extra_city_id", 0));
            case 10:
                String stringExtra3 = communityChatInfoActivity.getIntent().getStringExtra("extra_city_name");
                return stringExtra3 != null ? stringExtra3 : str;
            default:
                // Any actionId outside 0 to 10 lands here.
                String stringExtra4 = communityChatInfoActivity.getIntent().getStringExtra("extra_room_info");
                return stringExtra4 != null ? stringExtra4 : str;
        }
    }
}
