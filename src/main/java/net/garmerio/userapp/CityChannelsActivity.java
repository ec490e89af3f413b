package net.garmerio.userapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ActivityResultLauncherHolder;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChannelPrefs;
import app.ui.ChatUi;
import app.ui.ChipClickHandler;
import app.ui.ChipClickListener;
import app.ui.CityChannelAdapter;
import app.ui.CityChannelEntryAction;
import app.ui.CityChannelTask;
import app.ui.CityChannelsNavigator;
import app.ui.CityRequestTask;
import app.ui.CityScreenAction;
import app.ui.ColorCompat;
import app.ui.EdgeToEdgeHelper;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.LevelTier;
import app.ui.PickImageContract;
import app.ui.ResultCallback2;
import app.ui.StringUtils;

/**
 * The community tab: a rail of the followed cities (CityChannelAdapter, with unread badges) and,
 * for the selected city, a panel of its channels - vet chat (open once the invite count reaches
 * the threshold, else the "还不能进入" dialog), the live feed and leaks (CityChannelContentActivity),
 * the city's chat rooms, smart navigation - and the daily quota claim. The city list comes from
 * the cached community home at once and from /api/community/home behind it; "管理城市" opens the
 * city picker, whose changed selection reloads the list (ResultCallback2 1).
 */
public final class CityChannelsActivity extends BaseActivity {
    public static final int NO_FLAG = 0;
    public final ArrayList<JSONObject> cityList = new ArrayList<>();
    public int selectedCityId;
    public CityChannelAdapter serverRailAdapter;
    public RecyclerView cityRail;
    public LinearLayout channelPanel;
    public TextView statusText;
    public BottomNavigationView bottomNavigation;
    /** The user's invite count. */
    public int cachedUnreadFirst;
    /** The invite count that opens the vet chat. */
    public int cachedUnreadSecond = 1;
    /** The server's vet chat access prompt, shown when the chat can't be entered yet. */
    public String cachedCityNote = "";
    public String promptTitle = "老炮交流";
    /** The home's channel list (key, title, type). */
    public JSONArray channels = new JSONArray();
    public int dailyClaimAmount;
    public boolean dailyClaimAvailable;
    /** A daily quota claim is in flight; CityDataUpdater 1 clears it. */
    public boolean pendingGuideOpen;
    /** Set before smart navigation opens, so coming back reloads the home (the quota may have moved). */
    public boolean resumeRefreshPending;
    public boolean resumedOnce;
    public final LazyHolder prefsBundle = new LazyHolder(new CityChannelsNavigator(this, 1));
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ActivityResultLauncherHolder cityPickerLauncher;

    public CityChannelsActivity() {
        this.cityPickerLauncher = registerForResult(new ResultCallback2(this, 1), new PickImageContract(3));
    }

    public static GradientDrawable createRoundedDrawable(int radius, int fill, int stroke, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // Shape 0 is RECTANGLE, so the radius rounds its corners.
        drawable.setShape(0);
        drawable.setCornerRadius(radius);
        drawable.setColor(fill);
        // A zero width draws no stroke, whatever its colour.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }

    public static GradientDrawable createCircleDrawable(int color, int stroke, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // Shape 1 is OVAL; a view with equal width and height shows it as a circle.
        drawable.setShape(1);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }

    /** The top-level remaining_quota (as /api/me gives it), or null when the reply has none. */
    public static Integer readRemainingQuota(JSONObject json) {
        // has() tells a missing field from a zero one; only a missing field gives null.
        if (json == null || !json.has("remaining_quota")) {
            return null;
        }
        // A present but non-numeric value reads as 0.
        return Integer.valueOf(json.optInt("remaining_quota", 0));
    }

    public final ChannelPrefs getPrefsBundle() {
        return (ChannelPrefs) this.prefsBundle.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        setContentView(R.layout.activity_city_channels);
        ChatUi.applyInsetPadding(findViewById(R.id.channelsHeader));
        findViewById(R.id.channelsManageBtn).setOnClickListener(new ChipClickListener(new CityScreenAction(this, null, 2), 1));
        this.statusText = (TextView) findViewById(R.id.channelsStatus);
        this.channelPanel = (LinearLayout) findViewById(R.id.channelsPanel);
        this.cityRail = (RecyclerView) findViewById(R.id.channelsCityRail);
        this.cityRail.setLayoutManager(new LinearLayoutManager(this));
        this.serverRailAdapter = new CityChannelAdapter(this);
        this.cityRail.setAdapter(this.serverRailAdapter);
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.channelsBottomNavigation);
        // Selected before the listener is set, so the selection navigates nowhere.
        this.bottomNavigation.setSelectedItemId(R.id.nav_community);
        this.bottomNavigation.setOnItemSelectedListener(new ResultCallback2(this, 1));
        // Runs last because applyCityList writes to statusText, the rail adapter and channelPanel,
        // which must already be set.
        loadCachedCities();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        // The first resume follows onCreate, which has just loaded everything.
        if (!this.resumedOnce) {
            this.resumedOnce = true;
            return;
        }
        if (this.resumeRefreshPending) {
            this.resumeRefreshPending = false;
            loadCachedCities();
        } else {
            // Coming back from a channel or a chat: its unread counts may have changed.
            syncReadReceipts();
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a queued or running request finish but accepts no new ones.
        this.executor.shutdown();
        super.onDestroy();
    }

    /**
     * Shows the cached community home at once, then fetches /api/community/home behind it
     * (UiUpdateTask 2 saves and applies the reply). The cached invite state travels with the
     * request as a LevelTier: name = access prompt, minInvites = invite count, maxInvites =
     * threshold, the fallback for a home without those fields.
     */
    public final void loadCachedCities() {
        // The defaults are the current fields. On a first run that means count 0, threshold 1 and
        // an empty prompt, so the vet chat starts locked.
        SharedPreferences prefs = getPrefsBundle().getPrefs();
        LevelTier inviteState = new LevelTier(prefs.getString("channels_invite_prompt", this.cachedCityNote),
                Integer.valueOf(prefs.getInt("channels_invite_count", this.cachedUnreadFirst)),
                Integer.valueOf(prefs.getInt("channels_invite_threshold", this.cachedUnreadSecond)));
        String text = prefs.getString("channels_home_cache", "");
        // A blank cache, or one that is only whitespace, counts as no cache.
        text = KotlinStrings.trim(text == null ? "" : text).toString();
        JSONObject cached = null;
        if (!StringUtils.isBlank(text)) {
            try {
                cached = new JSONObject(text);
            } catch (Exception e) {
                // An unreadable cache counts as none.
                cached = null;
            }
        }
        // With a cache the screen fills at once; the request below still runs and replaces it.
        if (cached != null) {
            applyCityList(cached, inviteState);
        } else {
            // Without a cache applyCityList does not run, so the invite state is copied over here
            // instead.
            this.cachedUnreadFirst = inviteState.minInvites.intValue();
            this.cachedUnreadSecond = inviteState.maxInvites.intValue();
            this.cachedCityNote = inviteState.name;
            this.statusText.setText("正在加载城市...");
            this.statusText.setVisibility(0);
        }
        // The executor has a single thread, so requests run in the order they are submitted.
        this.executor.execute(new CityRequestTask(this, cached, inviteState, 0));
    }

    /**
     * Applies a community home: the followed cities (with channel_status and unread_total), the
     * channel list, the invite state, the daily claim and the remaining quota. The selection stays
     * on the same city while it is still followed, else moves to the first one.
     */
    public final void applyCityList(JSONObject home, LevelTier inviteState) {
        JSONArray cities = home.optJSONArray("cities");
        this.cityList.clear();
        if (cities != null) {
            for (int index = 0; index < cities.length(); index++) {
                JSONObject city = cities.optJSONObject(index);
                if (city != null) {
                    this.cityList.add(city);
                }
            }
        }
        JSONArray homeChannels = home.optJSONArray("channels");
        // A home with no channels keeps the last non-empty list, so the panel never loses its
        // cards.
        if (homeChannels != null && homeChannels.length() > 0) {
            this.channels = homeChannels;
        }
        // A field the home lacks keeps the cached invite state.
        this.cachedUnreadFirst = home.optInt("invite_count", inviteState.minInvites.intValue());
        int threshold = home.optInt("vet_chat_invite_count_threshold", inviteState.maxInvites.intValue());
        // A negative threshold is stored as 0. Then any invite count, even 0, opens the vet chat.
        this.cachedUnreadSecond = threshold < 0 ? 0 : threshold;
        JSONObject prompt = home.optJSONObject("vet_chat_access_prompt");
        String note = prompt != null ? prompt.optString("text") : "";
        // A blank or missing prompt keeps the cached one.
        this.cachedCityNote = StringUtils.isBlank(note) ? inviteState.name : note;
        parseDailyQuota(home.optJSONObject("daily_quota_claim"));
        JSONObject quota = home.optJSONObject("quota");
        // quota.remaining wins over the top-level remaining_quota. With neither, the stored value
        // is left unchanged, so the panel shows the last known figure.
        Integer remaining = quota != null && quota.has("remaining") ? Integer.valueOf(quota.optInt("remaining", 0)) : readRemainingQuota(home);
        if (remaining != null) {
            getPrefsBundle().getPrefs().edit().putInt("channels_remaining_quota", remaining.intValue()).apply();
        }
        // Selection moves only when the current city is gone from the list. An empty list gives
        // selection 0, which matches no city.
        if (findSelectedCity() == null) {
            this.selectedCityId = this.cityList.isEmpty() ? 0 : this.cityList.get(0).optInt("city_id", 0);
        }
        this.serverRailAdapter.setCities(this.selectedCityId, this.cityList);
        if (this.cityList.isEmpty()) {
            this.statusText.setText("还没有关注的城市，先添加想看的城市吧");
            this.statusText.setVisibility(0);
        } else {
            // 8 is GONE, 0 VISIBLE.
            this.statusText.setVisibility(8);
        }
        renderChannelPanel(findSelectedCity(), this.cachedUnreadFirst, this.cachedUnreadSecond);
    }

    /** Refreshes the invite state and the cities' follow and place counts (ActionTask 0). */
    public final void refreshCityListAsync() {
        this.executor.execute(new CityRequestTask(this, null, null, 1));
    }

    /** Reloads the followed cities' channel status and unread counts (CityDataUpdater 0). */
    public final void syncReadReceipts() {
        this.executor.execute(new CityRequestTask(this, null, null, 2));
    }

    /** Reads a daily_quota_claim {amount, claimed_today, available}; null changes nothing. */
    public final void parseDailyQuota(JSONObject claim) {
        if (claim == null) {
            return;
        }
        this.dailyClaimAmount = claim.optInt("amount", 0);
        // An explicit available field wins. Without it, claimed_today true means not available,
        // and a claim with neither field counts as available.
        this.dailyClaimAvailable = claim.optBoolean("available", !claim.optBoolean("claimed_today", false));
    }

    public final JSONObject findSelectedCity() {
        for (JSONObject city : this.cityList) {
            // The first city with a matching id wins. A city without city_id matches a selection
            // of 0.
            if (city.optInt("city_id", 0) == this.selectedCityId) {
                return city;
            }
        }
        return null;
    }

    /** One claim at a time; the reply (CityDataUpdater 1) re-renders the panel. */
    public final void claimDailyQuota() {
        // A tap while a claim is in flight is ignored.
        if (this.pendingGuideOpen) {
            return;
        }
        // The flag is set on the UI thread before the request is queued, so a second tap cannot
        // queue another claim.
        this.pendingGuideOpen = true;
        this.executor.execute(new CityRequestTask(this, null, null, 3));
    }

    /** The city picker; in guide mode while no city is followed. */
    public final void openCityPicker() {
        // Guide mode is decided by the list as it is at launch.
        this.cityPickerLauncher.launch(new Intent(this, CommunityCityPickerActivity.class).putExtra("extra_guide_mode", this.cityList.isEmpty()));
    }

    /**
     * Rebuilds the panel of one city: its header, which opens the city's posts, a card per channel,
     * the chat rooms, smart navigation and the daily quota. With no city, a card that leads to the
     * city picker.
     */
    public final void renderChannelPanel(JSONObject city, int inviteCount, int threshold) {
        LinearLayout panel = this.channelPanel;
        // Every render rebuilds the whole panel, so calling this again never duplicates cards.
        panel.removeAllViews();
        if (city == null) {
            LinearLayout empty = createPanelCard();
            addText(empty, "还没有关注的城市", R.style.YuleCommunityTextTitle, R.color.yule_text_primary, 0);
            addText(empty, "关注城市后，这里会显示它的老炮交流、实时动态和爆料。", R.style.YuleCommunityTextSecondary, R.color.yule_text_secondary, 6);
            addActionButton(empty, "添加城市", new CityScreenAction(this, null, 2));
            addCard(panel, empty);
            return;
        }
        LinearLayout header = createPanelCard();
        addText(header, city.optString("city_name"), R.style.YuleCommunityTextTitle, R.color.yule_text_primary, 0);
        addText(header, city.optInt("follow_count", 0) + " 人关注 · " + city.optInt("place_count", 0) + " 个地点", R.style.YuleCommunityTextMeta, R.color.yule_text_muted, 4);
        header.setOnClickListener(new ChipClickListener(new CityScreenAction(this, city, 5), 1));
        addCard(panel, header);
        JSONObject status = city.optJSONObject("channel_status");
        // A city without channel_status shows every channel with its hint and no unread badge.
        if (status == null) {
            status = new JSONObject();
        }
        JSONArray list = this.channels;
        // The three built-in channels stand in until a home supplies a list.
        if (list.length() == 0) {
            list = new JSONArray();
            list.put(channel("vet-chat", "老炮交流"));
            list.put(channel("feed", "实时动态"));
            list.put(channel("leaks", "爆料"));
        }
        for (int index = 0; index < list.length(); index++) {
            JSONObject channel = list.optJSONObject(index);
            if (channel == null) {
                continue;
            }
            String key = channel.optString("key");
            String title = channel.optString("title");
            JSONObject channelStatus = status.optJSONObject(key);
            String preview = channelStatus != null ? channelStatus.optString("latest_preview") : "";
            int unread = channelStatus != null ? channelStatus.optInt("unread_count", 0) : 0;
            ChipClickHandler action;
            String hint;
            if ("vet-chat".equals(key)) {
                // For example, count 2 with threshold 3 locks the card and shows "邀请 2/3 人后可进入".
                // The entry action is still attached and gets canEnter false.
                boolean canEnter = inviteCount >= threshold;
                action = new CityChannelEntryAction(canEnter, this, city, key, title);
                hint = canEnter ? "已解锁，和同城老炮即时交流" : "邀请 " + inviteCount + "/" + threshold + " 人后可进入";
            } else {
                action = new CityChannelTask(this, city, key, 0);
                hint = "leaks".equals(key) ? "城市爆料" : "城市实时动态";
            }
            // A non-blank latest preview replaces the hint.
            addCard(panel, createChannelCard(title, StringUtils.isBlank(preview) ? hint : preview, unread, action));
        }
        addCard(panel, createChannelCard("城市聊天室", "加入或创建这座城市的实时聊天室", 0, new CityScreenAction(this, city, 0)));
        addCard(panel, createChannelCard("智能导航", "按区域和需求找到这座城市的地点", 0, new CityChannelsNavigator(this, 0)));
        LinearLayout quota = createPanelCard();
        addText(quota, "每日领取额度", R.style.YuleCommunityTextTitle, R.color.yule_text_primary, 0);
        // -1 means no quota has been stored yet, and then the line is left out.
        int remaining = getPrefsBundle().getPrefs().getInt("channels_remaining_quota", -1);
        if (remaining >= 0) {
            addText(quota, "当前剩余额度 " + remaining, R.style.YuleCommunityTextMeta, R.color.yule_text_muted, 4);
        }
        // The button keeps the same action whether or not a claim is available; only the label
        // changes.
        addActionButton(quota, this.dailyClaimAvailable ? "领取 +" + this.dailyClaimAmount : "今日已领取", new CityScreenAction(this, null, 1));
        addCard(panel, quota);
    }

    private static JSONObject channel(String key, String title) {
        JSONObject channel = new JSONObject();
        try {
            channel.put("key", key);
            channel.put("title", title);
        } catch (Exception e) {
            // put only fails for a null key, and the keys here are fixed.
        }
        return channel;
    }

    private LinearLayout createPanelCard() {
        LinearLayout card = new LinearLayout(this);
        // 1 is VERTICAL: texts and buttons stack inside the card.
        card.setOrientation(1);
        card.setBackgroundResource(R.drawable.chat_section_card_background);
        card.setPadding(dp(14), dp(12), dp(14), dp(12));
        return card;
    }

    private void addCard(LinearLayout panel, LinearLayout card) {
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(10);
        panel.addView(card, params);
    }

    private TextView addText(LinearLayout card, String text, int style, int color, int topDp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextAppearance(style);
        // The colour is set after the text appearance, so it overrides any colour the style sets.
        view.setTextColor(ColorCompat.getColor(this, color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dp(topDp);
        card.addView(view, params);
        return view;
    }

    private void addActionButton(LinearLayout card, String text, ChipClickHandler action) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextAppearance(R.style.YuleTextMetaStrong);
        button.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
        // A stroke width of 0 gives the button a fill with no border.
        button.setBackground(createRoundedDrawable(dp(16), ColorCompat.getColor(this, R.color.yule_accent), 0, 0));
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        button.setOnClickListener(new ChipClickListener(action, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = dp(10);
        card.addView(button, params);
    }

    private LinearLayout createChannelCard(String title, String subtitle, int unread, ChipClickHandler action) {
        LinearLayout card = createPanelCard();
        card.setClickable(true);
        card.setOnClickListener(new ChipClickListener(action, 1));
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(0);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextAppearance(R.style.YuleCommunityTextTitle);
        titleView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the title take the rest of the row and pushes the badge to
        // the end.
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1f));
        if (unread > 0) {
            TextView badge = new TextView(this);
            // Counts above 99 show as "99+" to keep the badge narrow.
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            badge.setGravity(Gravity.CENTER);
            badge.setTextSize(10f);
            badge.setTypeface(Typeface.DEFAULT_BOLD);
            // -1 is 0xFFFFFFFF, opaque white.
            badge.setTextColor(-1);
            badge.setMinWidth(dp(20));
            badge.setPadding(dp(6), dp(1), dp(6), dp(1));
            badge.setBackground(createRoundedDrawable(dp(8), ColorCompat.getColor(this, R.color.yule_brand_pink), ColorCompat.getColor(this, R.color.yule_brand_pink_deep), dp(1)));
            titleRow.addView(badge, new LinearLayout.LayoutParams(-2, -2));
        }
        card.addView(titleRow);
        TextView subtitleView = addText(card, subtitle, R.style.YuleCommunityTextSecondary, R.color.yule_text_secondary, 6);
        // Long previews are cut at two lines so every card keeps a similar height.
        subtitleView.setMaxLines(2);
        return card;
    }
}
