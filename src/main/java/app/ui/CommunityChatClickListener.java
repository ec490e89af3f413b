/*
 * Turns clicks on the community chat screen into one of eleven behaviours, picked by the action
 * code fixed at construction, so one listener class serves many buttons. Each branch reads and
 * changes fields on the shared CommunityChatActivity, then calls its refresh methods so the views
 * match the new state. Background work (the two CommunityChatActions tasks and loading older
 * history) is not run here. The branch first sets a pending or loading flag and then hands a task
 * to an executor, and that flag makes later taps return early while it stays set.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.PinnedMessagesActivity;

public final class CommunityChatClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 9 each have their own case, and any other value falls
     * through to loading earlier history.
     */
    public final int action;
    public final CommunityChatActivity activity;

    public CommunityChatClickListener(CommunityChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Flips the room info expanded flag, then redraws the section from the new value.
            case 0:
                CommunityChatActivity communityChatActivity = this.activity;
                communityChatActivity.roomInfoExpanded = !communityChatActivity.roomInfoExpanded;
                communityChatActivity.updateRoomInfo();
                return;
            case 1:
                CommunityChatActivity communityChatActivity2 = this.activity;
                // Sending images requires canSend; without it a toast is shown and
                // updateComposerState is rerun instead of opening the picker.
                if (!communityChatActivity2.canSend) {
                    ToastHelper.showToast(communityChatActivity2, "请先加入聊天室后再发图", 0);
                    communityChatActivity2.updateComposerState();
                    return;
                } else {
                    long j = communityChatActivity2.muteRemainingSeconds;
                    // A positive mute countdown blocks picking, and zero or less means not muted.
                    // For example, 90 remaining seconds puts formatDuration(90) into the toast and
                    // refreshes the input state, with no picker.
                    if (j <= 0) {
                        // Both the emoji and mention panels are closed before the picker opens,
                        // and the picker is limited to any image MIME type.
                        communityChatActivity2.hideEmojiPanel();
                        communityChatActivity2.hideMentionPanel();
                        communityChatActivity2.imagePickerLauncher.launch("image/*");
                        return;
                    } else {
                        ToastHelper.showToast(communityChatActivity2, "你已被禁言，还剩 " + CommunityChatActivity.formatDuration(j), 0);
                        communityChatActivity2.updateInputState();
                        return;
                    }
                }
            // Delegates straight to the activity's sendMessage, with no checks in this branch.
            case 2:
                CommunityChatActivity communityChatActivity3 = this.activity;
                communityChatActivity3.sendMessage();
                return;
            case 3:
                CommunityChatActivity communityChatActivity4 = this.activity;
                // Flips the announcement card between its two expanded states and redraws it.
                communityChatActivity4.announcementExpanded = !communityChatActivity4.announcementExpanded;
                communityChatActivity4.updateAnnouncementCard();
                return;
            case 4:
                CommunityChatActivity communityChatActivity5 = this.activity;
                ActivityResultLauncherHolder launcher = communityChatActivity5.permissionLauncher;
                // Passes city id, city name, channel and title so the pinned messages screen opens
                // on the same room. The two lazy values are resolved here, at click time, and the
                // intent goes through permissionLauncher rather than startActivity.
                Intent intent = new Intent(communityChatActivity5, PinnedMessagesActivity.class)
                        .putExtra("extra_city_id", communityChatActivity5.getCityId())
                        .putExtra("extra_city_name", (String) communityChatActivity5.cityNameLazy.getValue())
                        .putExtra("extra_channel", communityChatActivity5.getChannel())
                        .putExtra("extra_title", (String) communityChatActivity5.titleLazy.getValue());
                launcher.launch(intent);
                return;
            case 5:
                CommunityChatActivity communityChatActivity6 = this.activity;
                // Drops the chosen but unsent image, then refreshes both its preview and the send
                // button.
                communityChatActivity6.pendingImage = null;
                communityChatActivity6.updatePendingImage();
                communityChatActivity6.updateSendButton();
                return;
            case 6:
                CommunityChatActivity communityChatActivity7 = this.activity;
                // Ignores the tap while a join is already pending or the user can already send, so
                // repeated taps do not queue extra join tasks.
                if (communityChatActivity7.joinPending || communityChatActivity7.canSend) {
                    return;
                }
                // The flag is set and the composer redrawn before the task is queued, so the
                // pending state shows at once.
                communityChatActivity7.joinPending = true;
                communityChatActivity7.updateComposerState();
                communityChatActivity7.runOnIoExecutor(new CommunityChatActions(communityChatActivity7, 10));
                return;
            case 7:
                CommunityChatActivity communityChatActivity8 = this.activity;
                // Only acts when membershipStatus equals "pending" and no request is in flight;
                // any other status returns at once.
                if (communityChatActivity8.joinPending || !Checks.areEqual(communityChatActivity8.membershipStatus, "pending")) {
                    return;
                }
                communityChatActivity8.joinPending = true;
                communityChatActivity8.updateComposerState();
                communityChatActivity8.runOnIoExecutor(new CommunityChatActions(communityChatActivity8, 3));
                return;
            case 8:
                CommunityChatActivity communityChatActivity9 = this.activity;
                // With no emojiPanel the toggle does nothing.
                View view2 = communityChatActivity9.emojiPanel;
                if (view2 != null) {
                    // 0 is View.VISIBLE: a visible panel is hidden, otherwise the keyboard is
                    // dismissed and the panel is shown.
                    if (view2.getVisibility() == 0) {
                        communityChatActivity9.hideEmojiPanel();
                        return;
                    } else if (communityChatActivity9.emojiPanel != null) {
                        View view3 = communityChatActivity9.input;
                        if (view3 == null) {
                            // If throwUninitialized returns, the following throw null still aborts
                            // with a NullPointerException.
                            Checks.throwUninitialized("input");
                            throw null;
                        }
                        // The input is focused first, then the soft keyboard is hidden using the
                        // input's window token.
                        view3.requestFocus();
                        InputMethodManager inputMethodManager = communityChatActivity9.getSystemService(InputMethodManager.class);
                        if (inputMethodManager != null) {
                            View view4 = communityChatActivity9.input;
                            if (view4 == null) {
                                Checks.throwUninitialized("input");
                                throw null;
                            }
                            inputMethodManager.hideSoftInputFromWindow(view4.getWindowToken(), 0);
                        }
                        // Mention suggestions are closed before the emoji panel opens.
                        communityChatActivity9.hideMentionPanel();
                        View view5 = communityChatActivity9.emojiPanel;
                        if (view5 != null) {
                            // 0 is View.VISIBLE; the toggle control is refreshed right after to
                            // match the shown panel.
                            view5.setVisibility(0);
                            communityChatActivity9.updateEmojiToggle();
                            return;
                        } else {
                            Checks.throwUninitialized("emojiPanel");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            case 9:
                // Closes the emoji panel, then recomputes the mention suggestions.
                CommunityChatActivity communityChatActivity10 = this.activity;
                communityChatActivity10.hideEmojiPanel();
                communityChatActivity10.updateMentionSuggestions();
                return;
            default:
                CommunityChatActivity communityChatActivity11 = this.activity;
                // Skips the request while earlier history is loading, when hasMoreHistory is
                // false, or when there is no positive nextBeforeId to page from.
                if (communityChatActivity11.loadingEarlier || communityChatActivity11.loadingEarlier || !communityChatActivity11.hasMoreHistory || communityChatActivity11.nextBeforeId <= 0) {
                    return;
                }
                // The loading flag blocks a second request until it is cleared, and
                // ensureLoadEarlierButton is rerun right after it is set.
                communityChatActivity11.loadingEarlier = true;
                communityChatActivity11.ensureLoadEarlierButton();
                // The cursor is read at click time and passed by value. For example, nextBeforeId
                // 120 reaches ChatLoadTask as 120, with action 3.
                int i = communityChatActivity11.nextBeforeId;
                communityChatActivity11.ioExecutor.execute(new ChatLoadTask(communityChatActivity11, i, 3));
                return;
        }
    }
}
