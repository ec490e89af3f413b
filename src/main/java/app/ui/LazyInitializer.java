package app.ui;

import android.content.Intent;

import kotlin.jvm.functions.Function0;
import net.garmerio.userapp.SmartNavigationSearchActivity;

/**
 * The initializers of SmartNavigationSearchActivity's lazy values, read from the extras that
 * SmartNavigationActivity puts on the intent. The mode selects the value: 0 the city id, 1 the
 * city name, any other mode the search arguments.
 */
public final class LazyInitializer implements Function0<Object> {

    public final SmartNavigationSearchActivity activity;
    public final int mode;

    public LazyInitializer(SmartNavigationSearchActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        Intent intent = this.activity.getIntent();
        // Each mode yields a different type (Integer, String or SearchArgs), and the lazy value
        // reading it must cast to match.
        switch (this.mode) {
            case 0:
                // Defaults to 0 when the extra is absent.
                return intent.getIntExtra("extra_city_id", 0);
            case 1: {
                // A missing name becomes an empty string.
                String cityName = intent.getStringExtra("extra_city_name");
                return cityName == null ? "" : cityName;
            }
            // Title and district name default to empty. The three ids default to 0, so a missing
            // id cannot be told apart from 0.
            default: {
                String title = intent.getStringExtra("extra_title");
                String districtName = intent.getStringExtra("extra_district_name");
                return new SearchArgs(
                        title == null ? "" : title,
                        intent.getIntExtra("extra_district_id", 0),
                        districtName == null ? "" : districtName,
                        intent.getIntExtra("extra_category_id", 0),
                        intent.getIntExtra("extra_sub_demand_id", 0));
            }
        }
    }
}
