package app.ui;

import java.util.HashMap;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CityChatRoomsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The background requests of the community tab and the city chat rooms, by kind; each hands its
 * reply to the UI thread:
 * 0 the community home (city list) → UiUpdateTask 2, with the cached home and invite state;
 * 1 the invite state (/api/me) and the cities' follow and place counts → ActionTask 0;
 * 2 the channel status of the followed cities → CityDataUpdater 0;
 * 3 the daily quota claim → CityDataUpdater 1;
 * 4 one page of a city's chat rooms (first = offset, second = reset) → ResultUpdateTask 0.
 */
public final class CityRequestTask implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final Object first;
    public final Object second;

    /**
     * The meaning of first and second depends on the kind. Kind 4 needs an Integer offset and a
     * Boolean reset, or the cast or unboxing throws.
     */
    public CityRequestTask(BaseActivity activity, Object first, Object second, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kinds 0 to 3 need a CityChannelsActivity. Any other kind needs a
                // CityChatRoomsActivity.
                CityChannelsActivity activity = (CityChannelsActivity) this.activity;
                JsonResult result = CloseUtils.fetchJson(activity, "/api/community/home");
                activity.runOnUiThread(new UiUpdateTask(activity, this.first, result, this.second, 2));
                return;
            }
            case 1: {
                CityChannelsActivity activity = (CityChannelsActivity) this.activity;
                JsonResult me = CloseUtils.fetchJson(activity, "/api/me");
                // Without the invite state there is nothing for ActionTask 0 to store.
                if (!me.isSuccess() || me.json == null) {
                    return;
                }
                HashMap<Integer, JSONObject> countsById = new HashMap<>();
                JsonResult cities = CloseUtils.fetchJson(activity, "/api/community/cities");
                JSONArray list = cities.json != null ? cities.json.optJSONArray("cities") : null;
                // A failed or malformed cities reply still sends the invite state, with an empty
                // map.
                if (cities.isSuccess() && list != null) {
                    for (int index = 0; index < list.length(); index++) {
                        JSONObject city = list.optJSONObject(index);
                        if (city != null) {
                            // A city without city_id is stored under 0. Of duplicate ids, the last
                            // one wins.
                            countsById.put(city.optInt("city_id", 0), city);
                        }
                    }
                }
                activity.runOnUiThread(new ActionTask(activity, me.json, countsById, 0));
                return;
            }
            case 2: {
                CityChannelsActivity activity = (CityChannelsActivity) this.activity;
                JsonResult result = CloseUtils.fetchJson(activity, "/api/community/city-channels/status");
                activity.runOnUiThread(new CityDataUpdater(activity, result, 0));
                return;
            }
            case 3: {
                CityChannelsActivity activity = (CityChannelsActivity) this.activity;
                // The claim is a POST with an empty JSON object as its body.
                JsonResult result = CloseUtils.postJson(activity, "/api/me/quota/daily-claim", new JSONObject());
                activity.runOnUiThread(new CityDataUpdater(activity, result, 1));
                return;
            }
            default: {
                CityChatRoomsActivity activity = (CityChatRoomsActivity) this.activity;
                int offset = ((Integer) this.first).intValue();
                boolean reset = ((Boolean) this.second).booleanValue();
                // Pages hold 20 rooms. An offset of 40 asks for the third page, rooms 41 to 60.
                JsonResult result = CloseUtils.fetchJson(activity, "/api/realtime/community/" + activity.getCityId() + "/rooms?offset=" + offset + "&limit=20");
                activity.runOnUiThread(new ResultUpdateTask(activity, result, reset, 0));
                return;
            }
        }
    }
}
