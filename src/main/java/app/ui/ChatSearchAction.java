package app.ui;

import net.garmerio.userapp.CommunityChatSearchActivity;

/**
 * Actions of the message search screen by kind: 0 goes back, 1 returns the city id extra (0 when
 * missing) and any other kind the channel extra ("" when missing).
 */
public final class ChatSearchAction extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final CommunityChatSearchActivity activity;

    public ChatSearchAction(CommunityChatSearchActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        CommunityChatSearchActivity activity = this.activity;
        // Kind 0 returns Unit, kind 1 an Integer and other kinds a String, so callers cast by
        // kind.
        switch (this.kind) {
            case 0:
                activity.finish();
                return ChatUi.UNIT;
            case 1:
                return Integer.valueOf(activity.getIntent().getIntExtra("extra_city_id", 0));
            default:
                String channel = activity.getIntent().getStringExtra("extra_channel");
                // A missing channel extra gives "" rather than null.
                return channel == null ? "" : channel;
        }
    }
}
