/*
 * Applies a server JSON response to a CityChannelsActivity, with $kind choosing one of two jobs.
 * Kind 0 merges per-city channel status and unread totals from the response into the activity's
 * cityList in place, then passes the list to serverRailAdapter and redraws the channel panel. Any
 * other kind handles a quota claim result: it stores the remaining quota and the claim object in
 * preferences, redraws the panel and shows a toast. Both paths read and write the activity's
 * fields and views directly.
 */
package app.ui;

import android.os.Handler;

import java.util.ArrayList;

import net.garmerio.userapp.CityChannelsActivity;

import org.json.JSONObject;

public final class CityDataUpdater implements Runnable {
    /**
     * Selects the job in run(): 0 for the city merge, any other value for the claim result.
     */
    public final int $kind;
    public final CityChannelsActivity activity;
    /**
     * Response consumed by run(); its json may be null, and isSuccess() gates both paths.
     */
    public final JsonResult response;

    public CityDataUpdater(CityChannelsActivity cityChannelsActivity, JsonResult jsonResult, int kind) {
        this.$kind = kind;
        this.activity = cityChannelsActivity;
        this.response = jsonResult;
    }

    public final void run() {
        Number num;
        int index = 0;
        try {
            switch (this.$kind) {
                case 0:
                    int ignored = CityChannelsActivity.NO_FLAG;
                    CityChannelsActivity cityChannelsActivity = this.activity;
                    // Skips all work once the activity is finishing or destroyed, or when the
                    // request failed, so a late response does not touch a closed screen.
                    if (!cityChannelsActivity.isFinishing() && !cityChannelsActivity.isDestroyed() && this.response.isSuccess()) {
                        JSONObject jSONObject = this.response.json;
                        // The response must carry a "cities" object; without it nothing is changed
                        // or redrawn.
                        jSONObject = jSONObject != null ? jSONObject.optJSONObject("cities") : null;
                        if (jSONObject != null) {
                            ArrayList arrayList = cityChannelsActivity.cityList;
                            int size = arrayList.size();
                            while (index < size) {
                                Object obj = arrayList.get(index);
                                index++;
                                JSONObject jSONObject2 = (JSONObject) obj;
                                // Cities are looked up by their city_id as a string key, e.g.
                                // city_id 7 reads cities["7"]; a city without city_id uses key
                                // "0".
                                JSONObject optJSONObject = jSONObject.optJSONObject(String.valueOf(jSONObject2.optInt("city_id", 0)));
                                // Cities absent from the response keep their previous
                                // channel_status and unread_total.
                                if (optJSONObject != null) {
                                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("channels");
                                    // A missing channels object becomes an empty one, so every
                                    // city found in the response ends up with a JSONObject
                                    // channel_status.
                                    if (optJSONObject2 == null) {
                                        optJSONObject2 = new JSONObject();
                                    }
                                    // put declares JSONException, which reaches the outer catch
                                    // and is rethrown through sneakyThrow.
                                    jSONObject2.put("channel_status", optJSONObject2);
                                    jSONObject2.put("unread_total", optJSONObject.optInt("unread_total", 0));
                                }
                            }
                            // The elements were edited in place, so the same cityList goes back to
                            // the adapter together with the current selection.
                            CityChannelAdapter cityChannelAdapter = cityChannelsActivity.serverRailAdapter;
                            if (cityChannelAdapter == null) {
                                // An unset adapter is reported through throwUninitializedProperty
                                // instead of continuing with null.
                                KotlinIntrinsics.throwUninitializedProperty("serverRailAdapter");
                                throw null;
                            }
                            cityChannelAdapter.setCities(cityChannelsActivity.selectedCityId, cityChannelsActivity.cityList);
                            // Redraws the panel for the selected city with the cached unread
                            // counts after the merge.
                            cityChannelsActivity.renderChannelPanel(cityChannelsActivity.findSelectedCity(), cityChannelsActivity.cachedUnreadFirst, cityChannelsActivity.cachedUnreadSecond);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    int ignored2 = CityChannelsActivity.NO_FLAG;
                    CityChannelsActivity cityChannelsActivity2 = this.activity;
                    // Cleared before the lifecycle check, so the flag is reset even when the
                    // activity is already going away.
                    cityChannelsActivity2.pendingGuideOpen = false;
                    if (cityChannelsActivity2.isFinishing() || cityChannelsActivity2.isDestroyed()) {
                        return;
                    }
                    JSONObject jSONObject3 = this.response.json;
                    if (this.response.isSuccess() && jSONObject3 != null) {
                        // parseDailyQuota receives null when the response has no
                        // daily_quota_claim.
                        cityChannelsActivity2.parseDailyQuota(jSONObject3.optJSONObject("daily_quota_claim"));
                        JSONObject optJSONObject3 = jSONObject3.optJSONObject("quota");
                        if (optJSONObject3 != null) {
                            // Integer.MIN_VALUE marks a missing or non-numeric remaining field:
                            // {"remaining":3} gives 3, while {} gives null and falls back to
                            // readRemainingQuota on the whole response. A real value of
                            // Integer.MIN_VALUE is treated as missing too.
                            int optInt = optJSONObject3.optInt("remaining", Integer.MIN_VALUE);
                            if (optInt == Integer.MIN_VALUE) {
                                num = null;
                            } else {
                                num = Integer.valueOf(optInt);
                            }
                            if (num == null) {
                                num = CityChannelsActivity.readRemainingQuota(jSONObject3);
                            }
                        } else {
                            num = CityChannelsActivity.readRemainingQuota(jSONObject3);
                        }
                        if (num != null) {
                            // The quota is stored only when one of the two lookups found it;
                            // otherwise the previously saved value stays.
                            cityChannelsActivity2.getPrefsBundle().getPrefs().edit().putInt("channels_remaining_quota", num.intValue()).apply();
                        }
                        JSONObject optJSONObject4 = jSONObject3.optJSONObject("daily_quota_claim");
                        ChannelPrefs prefsBundle = cityChannelsActivity2.getPrefsBundle();
                        if (optJSONObject4 == null) {
                            prefsBundle.getClass();
                        } else {
                            // The claim is merged into the cached home JSON only when that cache
                            // holds non-blank text.
                            String string = prefsBundle.getPrefs().getString("channels_home_cache", "");
                            if (string == null) {
                                string = "";
                            }
                            String obj2 = KotlinStrings.trim(string).toString();
                            if (!StringUtils.isBlank(obj2)) {
                                Object obj3 = null;
                                try {
                                    JSONObject jSONObject4 = new JSONObject(obj2);
                                    // Copies the claim by reparsing its text, so the cached object
                                    // does not share the response's JSONObject.
                                    jSONObject4.put("daily_quota_claim", new JSONObject(optJSONObject4.toString()));
                                    obj3 = jSONObject4;
                                } catch (Throwable th) {
                                    obj3 = new kotlin.Result.Failure(th);
                                }
                                if (obj3 instanceof kotlin.Result.Failure) {
                                    obj3 = null;
                                }
                                JSONObject jSONObject5 = (JSONObject) obj3;
                                if (jSONObject5 != null) {
                                    prefsBundle.saveHomeCache(jSONObject5);
                                }
                            }
                        }
                        // Redraws after the claim is processed, then toasts the server's message,
                        // or a fixed success text when that message is blank.
                        cityChannelsActivity2.renderChannelPanel(cityChannelsActivity2.findSelectedCity(), cityChannelsActivity2.cachedUnreadFirst, cityChannelsActivity2.cachedUnreadSecond);
                        Handler handler = ToastHelper.mainHandler;
                        String optString = jSONObject3.optString("message");
                        ToastHelper.showToast(cityChannelsActivity2, StringUtils.isBlank(optString) ? "领取成功" : optString, 0);
                        return;
                    }
                    Handler handler = ToastHelper.mainHandler;
                    // Failure path, also taken when a successful response has no JSON: the toast
                    // uses the response's message or a fixed retry text.
                    ToastHelper.showToast(cityChannelsActivity2, this.response.messageOrDefault("领取失败，请稍后再试"), 0);
                    return;
            }
        } catch (Throwable e) {
            // Checked exceptions from JSONObject.put surface here and leave unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
