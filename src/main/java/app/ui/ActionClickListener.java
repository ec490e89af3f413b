/*
 * Routes a click by what target is at run time: a handler is called with the stored view, each
 * known screen gets its own branch, and any other target does nothing. The screen branches then
 * switch on kind, and the post detail and user level branches go through private helpers. All
 * fields are final and set by one of the three constructors, so a listener's behavior never
 * changes after it is built. The post detail branch also reads the screen's binding and executor
 * and sets its sending flag.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Editable;
import android.view.View;

import java.util.List;

import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.CommunityPostDetailActivity;
import net.garmerio.userapp.InviteLeaderboardActivity;
import net.garmerio.userapp.R;
import net.garmerio.userapp.UserLevelActivity;

/**
 * Click listener shared by several screens. Built from a handler and its view, a click runs the
 * handler with that view (the like and favorite buttons of the post lists). Built from a screen,
 * kind picks the action: the city picker 0 back (saves changes) and 1 skip; the post detail 0
 * back, 1 send the reply, 2 delete the post, 3 like, 4 favorite; the compose screen 7 opens the
 * gallery of the attached place's images; the user level screen 0 copies the invite link and 1
 * opens the invite leaderboard.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Either a handler or one of the screens that onClick tests for; its run-time type picks the
     * branch.
     */
    public final Object target;
    public final int kind;
    /**
     * The view passed to the handler; it is null for the two screen constructors.
     */
    public final View view;
    /**
     * The attached place's images, and the URL shown when that list is empty; only the
     * four-argument constructor sets them.
     */
    public final List images;
    public final String imageUrl;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
        this.view = null;
        this.images = null;
        this.imageUrl = null;
    }

    public ActionClickListener(Object target, List images, String imageUrl, int kind) {
        this.target = target;
        this.kind = kind;
        this.view = null;
        this.images = images;
        this.imageUrl = imageUrl;
    }

    public ActionClickListener(ActionClickHandler handler, View view, int kind) {
        this.target = handler;
        this.kind = kind;
        this.view = view;
        this.images = null;
        this.imageUrl = null;
    }

    @Override
    public final void onClick(View clicked) {
        // The handler test comes first, so an object that is both a handler and a screen runs as a
        // handler.
        Object target = this.target;
        if (target instanceof ActionClickHandler) {
            ((ActionClickHandler) target).invoke(this.view);
        } else if (target instanceof CommunityCityPickerActivity) {
            CommunityCityPickerActivity activity = (CommunityCityPickerActivity) target;
            switch (this.kind) {
                case 0:
                    activity.submitChanges();
                    return;
                default:
                    // Skipping leaves the guide without saving any follow.
                    activity.finish();
                    return;
            }
        } else if (target instanceof CommunityPostDetailActivity) {
            onPostDetailClick((CommunityPostDetailActivity) target);
        } else if (target instanceof CommunityComposePostActivity) {
            CommunityComposePostActivity activity = (CommunityComposePostActivity) target;
            List images = this.images;
            // An empty image list is swapped for a one-item list of imageUrl; the gallery opens at
            // index 0.
            ChatUi.showImageGallery(activity, images.isEmpty() ? KotlinSupport.singleList(this.imageUrl) : images, 0);
        } else if (target instanceof UserLevelActivity) {
            onUserLevelClick((UserLevelActivity) target);
        }
    }

    private void onUserLevelClick(UserLevelActivity activity) {
        if (this.kind == 0) {
            // The link is trimmed first, so a link of only spaces counts as blank and shows the
            // unavailable toast instead of copying.
            String link = KotlinStrings.trim(activity.inviteLink).toString();
            if (StringUtils.isBlank(link)) {
                ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_unavailable), 0);
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
            // getSystemService can return null; then nothing is copied.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("invite_link", link));
            }
            ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_copied), 0);
            return;
        }
        // Every kind but 0 opens the leaderboard.
        activity.startActivity(new Intent(activity, InviteLeaderboardActivity.class));
    }

    private void onPostDetailClick(CommunityPostDetailActivity activity) {
        CommunityPostDetailBinding binding = activity.binding;
        if (binding == null) {
            // The throw after this call ends the method even if the call returns, so no branch
            // below sees a null binding.
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            case 1: {
                // A reply already in flight makes further taps do nothing until the flag is
                // cleared.
                if (activity.sending) {
                    return;
                }
                Editable text = binding.replyInput.getText();
                String content = KotlinStrings.trim(text != null ? text.toString() : "").toString();
                if (StringUtils.isBlank(content)) {
                    ToastHelper.showToast(activity, "请输入回复内容", 0);
                    return;
                }
                // PostDetailUpdater kind 3 clears the flag and restores the button when the reply
                // request returns.
                activity.sending = true;
                // The button changes on the click thread before the task is queued, so the user
                // sees the sending state at once.
                binding.replySendButton.setEnabled(false);
                binding.replySendButton.setText("发送中...");
                activity.executor.execute(new ActionRunnable3(activity, 18, content));
                return;
            }
            case 2:
                activity.showDeleteDialog("确认删除这条帖子吗？", new DeleteReplyAction(activity, activity.getLazyValue(), 1));
                return;
            case 3:
                // The button is disabled before the request is queued, so repeated taps cannot
                // queue more requests for the same post.
                binding.likeAction.setEnabled(false);
                activity.executor.execute(new CommunityPostActionTask(activity, activity.getLazyValue(), 2));
                return;
            // Kind 4 and any kind above it land here, as favorite.
            default:
                binding.favoriteAction.setEnabled(false);
                activity.executor.execute(new CommunityPostActionTask(activity, activity.getLazyValue(), 1));
                return;
        }
    }
}
