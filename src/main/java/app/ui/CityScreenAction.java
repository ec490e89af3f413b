package app.ui;

import android.content.Intent;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityCityActivity;

import org.json.JSONObject;

/**
 * The community tab's panel actions and the chat room list's extras, by kind: 0 opens the chat
 * rooms of the city in data, 1 claims the daily quota, 2 opens the city picker, 5 opens the posts
 * of the city in data; 3 and 4 read the room list's extra_city_id (0 when absent) and
 * extra_city_name ("" when absent).
 */
public final class CityScreenAction extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final Object owner;
    public final Object data;

    public CityScreenAction(Object owner, Object data, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            // Kinds 0 and 5 send the same extras and differ only in the screen they open.
            case 5: {
                CityChannelsActivity activity = (CityChannelsActivity) this.owner;
                JSONObject city = (JSONObject) this.data;
                activity.startActivity(new Intent(activity, this.kind == 0 ? CityChatRoomsActivity.class : CommunityCityActivity.class)
                        .putExtra("extra_city_id", city.optInt("city_id", 0))
                        .putExtra("extra_city_name", city.optString("city_name")));
                // The action kinds return Unit, while kinds 3 and 4 return the extra's value.
                return UnitValue.INSTANCE;
            }
            case 1:
                ((CityChannelsActivity) this.owner).claimDailyQuota();
                return UnitValue.INSTANCE;
            case 2:
                ((CityChannelsActivity) this.owner).openCityPicker();
                return UnitValue.INSTANCE;
            case 3:
                return Integer.valueOf(((CityChatRoomsActivity) this.owner).getIntent().getIntExtra("extra_city_id", 0));
            // Kind 4 and any other unknown kind read the city name.
            default: {
                String cityName = ((CityChatRoomsActivity) this.owner).getIntent().getStringExtra("extra_city_name");
                return cityName == null ? "" : cityName;
            }
        }
    }
}
