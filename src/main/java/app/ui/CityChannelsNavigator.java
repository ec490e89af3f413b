/*
 * Bound to one CityChannelsActivity and a type fixed at construction, invoke() does one of two
 * things. It either launches SmartNavigationActivity with the selected city's id and name as
 * extras, after setting the activity's resumeRefreshPending flag, or it returns a new ChannelPrefs
 * for that activity.
 */
package app.ui;

import android.content.Intent;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.SmartNavigationActivity;

import org.json.JSONObject;

/**
 * Runs one of two actions chosen by type: 0 opens smart navigation for the selected city, any
 * other value builds the screen's ChannelPrefs (its lazy prefs bundle).
 */
public final class CityChannelsNavigator extends LambdaBase implements ChipClickHandler {
    public final int type;
    public final CityChannelsActivity activity;

    public CityChannelsNavigator(CityChannelsActivity cityChannelsActivity, int type) {
        super(0);
        this.type = type;
        this.activity = cityChannelsActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        CityChannelsActivity cityChannelsActivity = this.activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(cityChannelsActivity, SmartNavigationActivity.class);
                int noFlag = CityChannelsActivity.NO_FLAG;
                JSONObject findSelectedCity = cityChannelsActivity.findSelectedCity();
                // With no selected city the id extra is 0. The city is looked up a second time for
                // the name, and if that lookup finds no city the name extra is an empty string,
                // not null.
                intent.putExtra("extra_city_id", findSelectedCity != null ? findSelectedCity.optInt("city_id", 0) : 0);
                JSONObject findSelectedCity2 = cityChannelsActivity.findSelectedCity();
                String optString = findSelectedCity2 != null ? findSelectedCity2.optString("city_name") : null;
                if (optString == null) {
                    optString = "";
                }
                intent.putExtra("extra_city_name", optString);
                intent.addFlags(603979776);
                // This is set before startActivity, so the flag is already true when control
                // leaves this screen.
                cityChannelsActivity.resumeRefreshPending = true;
                cityChannelsActivity.startActivity(intent);
                // Case 0 returns the unit marker; only the default case returns a real object.
                return UnitValue.INSTANCE;
            default:
                return new ChannelPrefs(cityChannelsActivity);
        }
    }
}
