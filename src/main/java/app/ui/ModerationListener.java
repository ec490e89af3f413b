package app.ui;

import java.util.ArrayList;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

/**
 * The moderation items of a chat message's action sheet, for message messageId. Kinds 1 to 4 run
 * on the UI thread when the item is picked: 1 deletes, 2 unpins, 3 pins and 4 asks for the
 * reason of a report. Kinds 5 to 7 are the delete, unpin and pin requests, which run on the io
 * executor and hand the result to CommunityChatTask2; kind 8 reports with the chosen reason.
 */
public final class ModerationListener extends LambdaBase implements ChipClickHandler {
    /** The reasons offered for a report. */
    private static final String[] REPORT_REASONS = {"垃圾广告", "色情低俗", "辱骂攻击", "违法违规", "其他"};

    public final int kind;
    public final CommunityChatActivity activity;
    public final int messageId;
    public final String reason;

    public ModerationListener(CommunityChatActivity activity, int messageId, int kind) {
        this(activity, messageId, "", kind);
    }

    public ModerationListener(CommunityChatActivity activity, int messageId, String reason, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.messageId = messageId;
        this.reason = reason;
    }

    @Override
    public final Object invoke() {
        CommunityChatActivity activity = this.activity;
        int id = this.messageId;
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
                // Ids that are not positive belong to no stored message.
                if (id > 0) {
                    // kind + 4 maps the picked item to its request: 1 to 5 (delete), 2 to 6
                    // (unpin), 3 to 7 (pin). The request goes to the io executor because post
                    // blocks.
                    activity.runOnIoExecutor(new ModerationListener(activity, id, this.kind + 4));
                }
                return ChatUi.UNIT;
            case 4: {
                ArrayList<ChatActionItem> items = new ArrayList<>();
                for (String item : REPORT_REASONS) {
                    items.add(new ChatActionItem(item, new ModerationListener(activity, id, item, 8), 6));
                }
                activity.showActionSheet("举报这条消息", "请选择举报原因，管理员会尽快处理", items);
                return ChatUi.UNIT;
            }
            case 5:
                // The last argument tells CommunityChatTask2 which action finished: 3 for delete,
                // 1 for unpin and 2 for pin.
                activity.runOnUiThread(new CommunityChatTask2(activity, post(activity, id, "/delete"), id, 3));
                return ChatUi.UNIT;
            case 6:
                activity.runOnUiThread(new CommunityChatTask2(activity, post(activity, id, "/unpin"), id, 1));
                return ChatUi.UNIT;
            case 7:
                activity.runOnUiThread(new CommunityChatTask2(activity, post(activity, id, "/pin"), id, 2));
                return ChatUi.UNIT;
            default:
                // Kind 8, and any unknown kind, lands here. A report is sent only for a stored
                // message with a non-blank reason.
                if (id > 0 && !StringUtils.isBlank(this.reason)) {
                    activity.ioExecutor.execute(new ChatRunnable(activity, id, this.reason, 1));
                }
                return ChatUi.UNIT;
        }
    }

    /** POSTs an empty body to the message's action path, on the calling thread. */
    private static JsonResult post(CommunityChatActivity activity, int id, String action) {
        // Blocks until the response arrives, so it is called only from kinds 5 to 7 on the io
        // executor. Example: city 12, channel "main", id 34 and "/pin" give
        // /api/realtime/community/12/main/messages/34/pin.
        return CloseUtils.postJson(activity, JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/messages/"), id, action), new JSONObject());
    }
}
