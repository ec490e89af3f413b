package app.ui;

import net.garmerio.userapp.CommunityChatActivity;

/**
 * Catches the chat room up after the websocket (re)connected: fetches the messages after message
 * afterId on the io executor, and callback 4 appends them on the UI thread. Kind 0 is the only
 * kind.
 */
public final class MessageCountRunnable extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final CommunityChatActivity activity;
    public final int afterId;

    public MessageCountRunnable(CommunityChatActivity activity, int afterId, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.afterId = afterId;
    }

    @Override
    public final Object invoke() {
        CommunityChatActivity activity = this.activity;
        // The fetch runs on this runnable's thread. Only appending the messages goes to the UI
        // thread.
        JsonResult result = CloseUtils.fetchJson(activity, JsonUtils.concat("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/messages?after_id=" + this.afterId));
        activity.runOnUiThread(new CommunityChatCallback(activity, result, 4));
        return ChatUi.UNIT;
    }
}
