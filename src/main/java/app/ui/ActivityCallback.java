package app.ui;

import android.content.Intent;

import kotlin.Unit;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CommunityComposePostActivity;

/**
 * The callbacks of CityChannelContentActivity, chosen by kind. As a function ({@link #invoke()}):
 * 0 opens the search screen, 1 opens the compose screen for a result, 2 to 6 read the screen's
 * intent extras for its lazy values (channel key, city id, city name, initial keyword, search
 * mode), 7 shows or hides the date filter row. As a result callback ({@link #onResult}): 0 (the
 * compose screen) and 1 (the post detail screen) make the next resume reload the list when the
 * screen returned RESULT_OK.
 */
public final class ActivityCallback extends LambdaBase implements ChipClickHandler, ResultCallback {
    public final CityChannelContentActivity activity;
    public final int kind;

    /**
     * activity and kind are fixed for the life of the callback, so every invocation acts on the
     * same screen.
     */
    public ActivityCallback(CityChannelContentActivity activity, int kind) {
        super(0);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        CityChannelContentActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // The search screen is the same activity in search mode, for the same city and
                // channel, starting from the current keyword.
                Intent intent = new Intent(activity, CityChannelContentActivity.class)
                        .putExtra("extra_city_id", activity.getChannelId())
                        .putExtra("extra_city_name", (String) activity.channelTitleKey.getValue())
                        .putExtra("extra_channel", activity.getChannelKey())
                        .putExtra("extra_search_mode", true)
                        .putExtra("extra_keyword", activity.keyword);
                activity.startActivity(intent);
                // The Unit return lets Kotlin callers treat this as a function that returns
                // nothing.
                return Unit.INSTANCE;
            }
            case 1: {
                Intent intent = new Intent(activity, CommunityComposePostActivity.class)
                        .putExtra("extra_city_id", activity.getChannelId())
                        .putExtra("extra_city_name", (String) activity.channelTitleKey.getValue());
                // Unlike the search screen, this one is launched for a result, so onResult can
                // mark the list for reload.
                activity.composeLauncher.launch(intent);
                return Unit.INSTANCE;
            }
            case 2: {
                String channel = activity.getIntent().getStringExtra("extra_channel");
                // A missing extra becomes "", so the lazy string values are never null.
                return channel == null ? "" : channel;
            }
            case 3:
                // A missing city id reads as 0.
                return Integer.valueOf(activity.getIntent().getIntExtra("extra_city_id", 0));
            case 4: {
                String cityName = activity.getIntent().getStringExtra("extra_city_name");
                return cityName == null ? "" : cityName;
            }
            case 5: {
                String keyword = activity.getIntent().getStringExtra("extra_keyword");
                return keyword == null ? "" : keyword;
            }
            case 6:
                // Without the extra, the screen opens in normal mode, not search mode.
                return Boolean.valueOf(activity.getIntent().getBooleanExtra("extra_search_mode", false));
            default:
                // The time chip is drawn selected while the row is open, so both rows are rebuilt.
                activity.showDateFilter = !activity.showDateFilter;
                activity.renderTagFilters();
                activity.renderDateFilters();
                return Unit.INSTANCE;
        }
    }

    @Override
    public final void onResult(Object result) {
        // Kinds 0 and 1 both reload: a published, changed or deleted post must show in the list.
        ActivityResultData data = (ActivityResultData) result;
        // -1 is RESULT_OK. Other codes, such as a cancel, leave the flag unchanged; the reload
        // itself happens on the next resume.
        if (data.resultCode == -1) {
            this.activity.refreshOnResume = true;
        }
    }
}
