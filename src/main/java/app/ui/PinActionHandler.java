package app.ui;

import android.content.Intent;

import net.garmerio.userapp.PinnedMessagesActivity;

/**
 * Actions of the pinned messages screen by kind: 0 goes back, handing result_pins_updated to the
 * caller; 1 returns the city id extra (0 when missing); 2 returns the channel extra ("" when
 * missing); any other kind unpins message messageId on the screen's executor.
 */
public final class PinActionHandler extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final PinnedMessagesActivity activity;
    public final int messageId;

    public PinActionHandler(PinnedMessagesActivity activity, int kind) {
        // Actions that need no message use id 0, which the unpin branch ignores.
        this(activity, 0, kind);
    }

    public PinActionHandler(PinnedMessagesActivity activity, int messageId, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final Object invoke() {
        PinnedMessagesActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // -1 is RESULT_OK. pinsUpdated tells the caller whether to reload, and is false
                // when nothing was unpinned.
                activity.setResult(-1, new Intent().putExtra("result_pins_updated", activity.pinsUpdated));
                activity.finish();
                return ChatUi.UNIT;
            case 1:
                return Integer.valueOf(activity.getIntent().getIntExtra("extra_city_id", 0));
            case 2:
                String channel = activity.getIntent().getStringExtra("extra_channel");
                return channel == null ? "" : channel;
            default:
                // Ids of 0 or below send no request.
                if (this.messageId > 0) {
                    // The unpin blocks, so it runs on the executor; kind 2 posts its result back
                    // to the UI thread.
                    activity.executor.execute(new PinsUiRunnable(activity, Integer.valueOf(this.messageId), 2));
                }
                return ChatUi.UNIT;
        }
    }
}
