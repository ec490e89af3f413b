/*
 * Reads the member-search screen's launch extras, picking one by type: 0 gives the channel, 1 the
 * title, 2 the city id, and any other value the city name.
 */
package app.ui;

import net.garmerio.userapp.CommunityChatMemberSearchActivity;

public final class CommunityChatSearchActions extends LambdaBase implements ChipClickHandler {
    public final int type;
    public final CommunityChatMemberSearchActivity activity;

    public CommunityChatSearchActions(CommunityChatMemberSearchActivity communityChatMemberSearchActivity, int type) {
        super(0);
        this.type = type;
        this.activity = communityChatMemberSearchActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        CommunityChatMemberSearchActivity communityChatMemberSearchActivity = this.activity;
        switch (i) {
            case 0:
                String stringExtra = communityChatMemberSearchActivity.getIntent().getStringExtra("extra_channel");
                // A missing string extra comes back as an empty string rather than null, so
                // callers need no null check.
                return stringExtra == null ? "" : stringExtra;
            case 1:
                String stringExtra2 = communityChatMemberSearchActivity.getIntent().getStringExtra("extra_title");
                return stringExtra2 == null ? "" : stringExtra2;
            case 2:
                // The id is boxed so every branch fits the Object result, and a missing city id
                // yields 0.
                return Integer.valueOf(communityChatMemberSearchActivity.getIntent().getIntExtra("extra_city_id", 0));
            default:
                String stringExtra3 = communityChatMemberSearchActivity.getIntent().getStringExtra("extra_city_name");
                return stringExtra3 == null ? "" : stringExtra3;
        }
    }
}
