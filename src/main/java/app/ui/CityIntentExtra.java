/*
 * Reads a value from the launching intent of a CommunityCityActivity, chosen by mode. Mode 0
 * returns the boxed int extra "extra_city_id", or 0 when it is absent; any other mode returns the
 * "extra_city_name" string extra.
 */
package app.ui;

import net.garmerio.userapp.CommunityCityActivity;

public final class CityIntentExtra extends LambdaBase implements ChipClickHandler {
    public final int mode;
    public final CommunityCityActivity activity;

    public CityIntentExtra(CommunityCityActivity communityCityActivity, int i) {
        super(0);
        this.mode = i;
        this.activity = communityCityActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return Integer.valueOf(this.activity.getIntent().getIntExtra("extra_city_id", 0));
            default:
                String stringExtra = this.activity.getIntent().getStringExtra("extra_city_name");
                // A missing name becomes an empty string, so this branch never returns null.
                return stringExtra == null ? "" : stringExtra;
        }
    }
}
