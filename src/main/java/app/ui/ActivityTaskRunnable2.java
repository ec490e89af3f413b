/*
 * Runs one of three jobs chosen by kind, casting the generic subject, view and extra slots to what
 * that job needs. Kind 0 finishes sending an uploaded chat image: it builds the image message,
 * sends it, updates the local bubble and then sends any text queued with the image. Kind 1, and
 * any other kind, post a device fingerprint to a place's contact endpoint and pass the response to
 * a ContactInfoTask through runOnUiThread. Checked exceptions thrown inside run are rethrown
 * unchanged through rethrow.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.SmartNavigationSearchActivity;

import org.json.JSONObject;

public final class ActivityTaskRunnable2 implements Runnable {
    /**
     * Picks the branch in run: 0 is the chat image send, 1 is the favorites contact lookup, and
     * every other value is the search-screen contact lookup.
     */
    public final int kind;
    public final BaseActivity activity;
    /**
     * The meaning of this slot and the three extras depends on kind. For kind 0 they are the
     * UploadResult, the draft ImageAttachment, the batch token and the pending text. For the other
     * kinds they are the place and three label TextViews. A value of the wrong type fails with a
     * ClassCastException at the cast in run.
     */
    public final Object subject;
    /**
     * The bubble LinearLayout for kind 0, or the anchor label for the contact lookups.
     */
    public final View targetView;
    public final Object primaryExtra;
    public final Object secondaryExtra;
    public final Object tertiaryExtra;

    public ActivityTaskRunnable2(BaseActivity activity, Object subject, View targetView, Object primaryExtra, Object secondaryExtra, Object tertiaryExtra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.subject = subject;
        this.targetView = targetView;
        this.primaryExtra = primaryExtra;
        this.secondaryExtra = secondaryExtra;
        this.tertiaryExtra = tertiaryExtra;
    }

    @Override
    public final void run() {
        // The try covers every branch so that checked exceptions from JSONObject.put can leave
        // run, which cannot declare them.
        try {
            switch (this.kind) {
                case 0:
                    {
                        CommunityChatActivity chatActivity = (CommunityChatActivity) this.activity;
                        UploadResult result = (UploadResult) this.subject;
                        LinearLayout bubble = (LinearLayout) this.targetView;
                        ImageAttachment draft = (ImageAttachment) this.primaryExtra;
                        String batchToken = (String) this.secondaryExtra;
                        String pendingText = (String) this.tertiaryExtra;
                        String imageUrl = result.imageUrl;
                        // Fails at once on a null draft, before its client message id is read.
                        KotlinIntrinsics.checkParameterNotNull(draft, "$draft");
                        String clientMessageId = draft.clientMessageId;
                        // If the chat is closed, finishing or destroyed, the result is dropped: no
                        // message is sent and the bubble is left as it was.
                        if (!chatActivity.closed && !chatActivity.isFinishing() && !chatActivity.isDestroyed()) {
                            // Success needs both the flag and a non-blank URL. A successful upload
                            // with a blank URL takes the failure branch below.
                            if (result.success && !TextChecks.isBlank(imageUrl)) {
                                JSONObject message = new JSONObject().put("message_type", "image")
                                        .put("client_message_id", clientMessageId).put("image_url", imageUrl).put("width", result.width)
                                        .put("height", result.height).put("file_size", result.fileSize);
                                // The batch token goes into the image message only when it is
                                // non-blank, so the text sent below with the same token can be
                                // grouped with the image.
                                if (!TextChecks.isBlank(batchToken)) {
                                    message.put("batch_token", batchToken);
                                }
                                int replyToMessageId = chatActivity.replyToMessageId;
                                // Only a positive id marks a reply, so 0 or a negative value sends
                                // the image as a plain message.
                                if (replyToMessageId > 0) {
                                    message.put("reply_to_message_id", replyToMessageId);
                                }
                                KotlinIntrinsics.checkNotNull(message);
                                // If sendPayload returns false, the bubble is marked failed with a
                                // retry hint, a toast is shown and the send state is refreshed.
                                if (chatActivity.sendPayload(message)) {
                                    // The status text is updated only if the bubble's first child
                                    // is a LinearLayout that holds a TextView tagged
                                    // "local-image-status". If either is missing, the text is
                                    // skipped silently.
                                    View childAt = bubble.getChildAt(0);
                                    LinearLayout row;
                                    if (childAt instanceof LinearLayout) {
                                        row = (LinearLayout) childAt;
                                    } else {
                                        row = null;
                                    }
                                    TextView statusView;
                                    if (row != null) {
                                        statusView = (TextView) row.findViewWithTag("local-image-status");
                                    } else {
                                        statusView = null;
                                    }
                                    if (statusView != null) {
                                        statusView.setText("发送中...");
                                    }
                                    // Stores the bubble and the image URL under the client message
                                    // id and remembers that id as the latest key, so other code
                                    // can find this bubble by id.
                                    chatActivity.localImageMessages.put(clientMessageId, bubble);
                                    chatActivity.localImageStatuses.put(clientMessageId, imageUrl);
                                    chatActivity.localImageKey = clientMessageId;
                                    // Queued text is sent only after the image payload has been
                                    // sent, reusing the same batch token.
                                    if (!TextChecks.isBlank(pendingText)) {
                                        if (chatActivity.sendText(pendingText, batchToken, false)) {
                                            TextView input = chatActivity.input;
                                            // A null input view is treated as an uninitialized
                                            // property and throws, rather than skipping the clear.
                                            if (input == null) {
                                                KotlinIntrinsics.throwUninitialized("input");
                                                throw null;
                                            }
                                            input.setText("");
                                            chatActivity.mentionCandidates.clear();
                                        } else {
                                            chatActivity.restoreDraftText(pendingText);
                                            Handler handler = ToastHelper.handler;
                                            ToastHelper.show(chatActivity, "图片已发送，文字发送失败，请稍后重试", 0);
                                            chatActivity.refreshSendState();
                                        }
                                    }
                                    // Runs whenever the image payload was sent, whether or not the
                                    // queued text succeeded.
                                    chatActivity.resetComposer();
                                    chatActivity.scrollToLatest();
                                } else {
                                    CommunityChatActivity.markImageFailed(chatActivity, bubble, draft, "发送失败，点此重试");
                                    Handler handler = ToastHelper.handler;
                                    ToastHelper.show(chatActivity, "连接中，请稍后再试", 0);
                                    chatActivity.refreshSendState();
                                }
                            } else {
                                // A non-blank server error message is shown on the bubble;
                                // otherwise a generic upload-failed message is used.
                                String errorMessage = result.errorMessage;
                                CommunityChatActivity.markImageFailed(chatActivity, bubble, draft,
                                        TextChecks.isBlank(errorMessage) ? "图片上传失败，请稍后再试" : errorMessage);
                            }
                        }
                        return;
                    }
                case 1:
                    {
                        FavoritesActivity favoritesActivity = (FavoritesActivity) this.activity;
                        PlaceItem place = (PlaceItem) this.subject;
                        TextView anchorLabel = (TextView) this.targetView;
                        TextView firstLabel = (TextView) this.primaryExtra;
                        TextView secondLabel = (TextView) this.secondaryExtra;
                        TextView thirdLabel = (TextView) this.tertiaryExtra;
                        int stability = FavoritesActivity.INITIAL_OFFSET;
                        // Builds the contact endpoint path for this place's id; the response is
                        // read in place by the blocking postJson call below.
                        String url = JsonUtils.buildPath(place.id, "/api/places/", "/contact");
                        JSONObject body = new JSONObject().put("device_fingerprint", ConnectionHelper.deviceFingerprint(favoritesActivity));
                        KotlinIntrinsics.checkExpressionNotNull(body, "put(...)");
                        JsonResult response = favoritesActivity.postJson(url, body);
                        // ContactInfoTask kind 0 applies the response on the UI thread, using the
                        // same place and labels.
                        favoritesActivity.runOnUiThread(new ContactInfoTask(favoritesActivity, anchorLabel, response, place, firstLabel, secondLabel, thirdLabel, 0));
                        return;
                    }
                default:
                    {
                        SmartNavigationSearchActivity searchActivity = (SmartNavigationSearchActivity) this.activity;
                        PlaceCard place = (PlaceCard) this.subject;
                        TextView anchorLabel = (TextView) this.targetView;
                        TextView firstLabel = (TextView) this.primaryExtra;
                        TextView secondLabel = (TextView) this.secondaryExtra;
                        TextView thirdLabel = (TextView) this.tertiaryExtra;
                        int stability = SmartNavigationSearchActivity.INITIAL_VALUE;
                        // Same request as kind 1, but sent through CloseUtils.postJson with this
                        // activity.
                        JsonResult response = CloseUtils.postJson(searchActivity, JsonUtils.buildPath(place.id, "/api/places/", "/contact"),
                                new JSONObject().put("device_fingerprint", ConnectionHelper.deviceFingerprint(searchActivity)));
                        // Uses ContactInfoTask kind 2, the search-screen variant of the kind 1
                        // handler.
                        searchActivity.runOnUiThread(new ContactInfoTask(searchActivity, anchorLabel, response, place, firstLabel, secondLabel, thirdLabel, 2));
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword is there only so the compiler sees
            // that this path ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them on run().
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op at runtime, so the original throwable, checked or
        // not, is thrown as it is.
        throw (T) thrown;
    }
}
