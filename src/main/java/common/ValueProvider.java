package common;

import android.content.Intent;

import app.ui.ChipClickHandler;
import app.ui.LambdaBase;
import kotlin.Unit;
import net.garmerio.userapp.SmartNavigationActivity;

/**
 * Values and mode chips of the smart navigation screen: mode 0 shows the districts, mode 1 the
 * items; mode 2 is the city id extra and any other mode the city name extra.
 */
public final class ValueProvider extends LambdaBase implements ChipClickHandler {
    public final SmartNavigationActivity activity;
    public final int mode;

    public ValueProvider(SmartNavigationActivity activity, int mode) {
        super(0);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        SmartNavigationActivity activity = this.activity;
        // The result type depends on mode. Modes 0 and 1 give Unit, 2 an Integer and any other a
        // String, so callers cast by mode.
        switch (this.mode) {
            case 0:
                activity.currentMode = ViewMode.DISTRICT;
                // The mode is set before the reload so that the reload picks the new loader and
                // renderer.
                activity.reloadContent();
                return Unit.INSTANCE;
            case 1:
                activity.currentMode = ViewMode.CATEGORY_LIST;
                activity.reloadContent();
                return Unit.INSTANCE;
            case 2: {
                Intent intent = activity.getIntent();
                // A missing extra gives city id 0.
                return intent.getIntExtra("extra_city_id", 0);
            }
            default: {
                String cityName = activity.getIntent().getStringExtra("extra_city_name");
                return cityName == null ? "" : cityName;
            }
        }
    }
}
