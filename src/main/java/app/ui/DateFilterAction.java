package app.ui;

import net.garmerio.userapp.CityChannelContentActivity;

/**
 * A date chip of the city channel's leak filters (kind 0): the chosen range replaces the current
 * one, and the list is cleared and loaded again from the first page.
 */
public final class DateFilterAction extends LambdaBase implements ChipClickHandler {
    public final CityChannelContentActivity activity;
    public final int kind;
    public final DateFilterOption option;

    public DateFilterAction(CityChannelContentActivity activity, int kind, DateFilterOption option) {
        super(0);
        this.activity = activity;
        this.kind = kind;
        this.option = option;
    }

    @Override
    public final Object invoke() {
        CityChannelContentActivity activity = this.activity;
        // Only the pair's first value is stored as the range; the second is not read here.
        activity.dateRange = (String) this.option.first;
        // Cleared before the reload so rows of the old range do not stay next to the new ones.
        activity.clearContent();
        activity.loadContent(true, true);
        return UnitValue.INSTANCE;
    }
}
