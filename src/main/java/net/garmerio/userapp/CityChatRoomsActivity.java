/*
 * Lists a city's chat rooms in two sections that are built by hand inside one LinearLayout, and
 * pages in more discover rooms as the user scrolls. loadRooms uses loading and hasMore to keep
 * requests from overlapping. It queues CityRequestTask on a single-thread executor with offset 0
 * for a reset or loadedCount for the next page. renderRooms rebuilds the whole container from
 * myRooms and discoverRooms and ends it with the footer from updateFooter. Scrolling reaches
 * loadMoreIfNeeded through onListScrolled, and openRoom sets reloadOnResume so that onResume
 * refreshes the lists when the user comes back.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatRoomClickListener;
import app.ui.ChatUi;
import app.ui.CityChatRoomClickListener;
import app.ui.CityRequestTask;
import app.ui.CityScreenAction;
import app.ui.ColorCompat;
import app.ui.EdgeToEdgeHelper;
import app.ui.IoUtils;
import app.ui.KotlinIntrinsics;
import app.ui.LazyHolder;
import app.ui.ScrollChangeListener;
import app.ui.StringUtils;

/**
 * The realtime chat rooms of one city: the rooms the user joined (or asked to join) and, paged
 * below them, the rooms to discover. A room opens its chat; the create button opens the
 * create-room dialog (CityChatRoomClickListener 1). Extras: extra_city_id, extra_city_name.
 */
public final class CityChatRoomsActivity extends BaseActivity {
    public static final int UNSET = 0;
    public static final int INITIAL_VALUE = 0;
    /**
     * Resolved on first use through CityScreenAction kind 3; getCityId reads the value as a
     * Number.
     */
    public final LazyHolder cityIdHolder = new LazyHolder(new CityScreenAction(this, null, 3));
    /** The city name from the extras; the chat screen gets it with each room. */
    public final LazyHolder sessionId = new LazyHolder(new CityScreenAction(this, null, 4));
    /**
     * One worker thread, so room requests run one after another in the order loadRooms queues
     * them; onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Drawn first, under its own header, by renderRooms; discoverRooms is drawn after it and is
     * the list that paging loads extend.
     */
    public final ArrayList<JSONObject> myRooms = new ArrayList<>();
    public final ArrayList<JSONObject> discoverRooms = new ArrayList<>();
    public ScrollView scrollView;
    public TextView statusText;
    public LinearLayout roomsContainer;
    /**
     * Set as soon as loadRooms queues a request; while it is set, both loadRooms and
     * loadMoreIfNeeded return at once, so scrolling cannot stack page requests.
     */
    public boolean loading;
    /**
     * Starts false, so only a reset load can run until this is set true; it also picks the
     * footer's idle text.
     */
    public boolean hasMore;
    /** A create request is in flight (set by the create button, cleared by UiUpdateTask 3). */
    public boolean attached;
    /** The offset of the next discover page (the reply's next_offset). */
    public int loadedCount = INITIAL_VALUE;
    /** Set when a room was opened, so coming back reloads joins and leaves made inside. */
    public boolean reloadOnResume;

    /**
     * Unboxes the lazily read city id, which openRoom passes on with each opened room.
     */
    public final int getCityId() {
        return ((Number) this.cityIdHolder.getValue()).intValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: block screenshots and screen recording
            window.addFlags(8192);
        }
        // Edge-to-edge is enabled only on API level 33 and above; older versions keep the default
        // window layout.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        ApiTracker.INSTANCE.init(this);
        setContentView(R.layout.activity_city_chat_rooms);
        ChatUi.applyInsetPadding(findViewById(R.id.roomsHeader));
        ((ImageView) findViewById(R.id.roomsBackBtn)).setOnClickListener(new CityChatRoomClickListener(this, 0));
        findViewById(R.id.roomsCreateBtn).setOnClickListener(new CityChatRoomClickListener(this, 1));
        // A blank city name gives a generic title; otherwise the name is followed by a middle dot
        // and the chat-room label.
        String cityName = (String) this.sessionId.getValue();
        ((TextView) findViewById(R.id.roomsTitle)).setText(StringUtils.isBlank(cityName) ? "城市聊天室" : cityName + " · 聊天室");
        this.statusText = (TextView) findViewById(R.id.roomsStatus);
        this.roomsContainer = (LinearLayout) findViewById(R.id.roomsContainer);
        this.scrollView = (ScrollView) findViewById(R.id.roomsScroll);
        this.scrollView.setOnScrollChangeListener(new ScrollChangeListener(this, 1));
        // The first load runs only after statusText and roomsContainer are assigned, because
        // loadRooms and the render code write to them.
        loadRooms(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // Adds the same window flag as onCreate each time the screen comes back to the
            // foreground.
            window.addFlags(8192);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
        // The flag is cleared before loading, so one return triggers at most one reload;
        // loadRooms(true) still returns early if a request is already running.
        if (this.reloadOnResume) {
            this.reloadOnResume = false;
            loadRooms(true);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks but lets a request that is already queued run to completion
        // after the activity is gone.
        this.executor.shutdown();
        super.onDestroy();
    }

    /**
     * A reset load fetches the first page, which replaces both lists; a paging load appends the
     * next discover page and runs only while more is reported. One load runs at a time.
     */
    public final void loadRooms(boolean reset) {
        // Example: a paging call while hasMore is false returns here, and so does any call while a
        // request is pending.
        if (this.loading || (!reset && !this.hasMore)) {
            return;
        }
        this.loading = true;
        if (reset) {
            // The loading text appears only on an empty screen; a reset while rooms are shown
            // keeps the current rooms on screen.
            if (this.myRooms.isEmpty() && this.discoverRooms.isEmpty()) {
                this.statusText.setText("正在加载聊天室...");
                this.statusText.setVisibility(0);
            }
        } else {
            // A paging load instead turns the footer at the end of the list into its loading text.
            updateFooter(true);
        }
        // A reset always asks for offset 0; a page asks for loadedCount.
        this.executor.execute(new CityRequestTask(this, Integer.valueOf(reset ? INITIAL_VALUE : this.loadedCount), Boolean.valueOf(reset), 4));
    }

    public final void renderRooms() {
        LinearLayout container = this.roomsContainer;
        // Each render discards every card and rebuilds both sections, so the card views keep no
        // state of their own.
        container.removeAllViews();
        if (this.myRooms.isEmpty() && this.discoverRooms.isEmpty()) {
            this.statusText.setText("这座城市还没有聊天室，点右上角创建一个吧");
            this.statusText.setVisibility(0);
            return;
        }
        // 8 is View.GONE, which hides the status line while rooms are listed.
        this.statusText.setVisibility(8);
        addSection(container, "我加入的聊天室", this.myRooms);
        addSection(container, "发现聊天室", this.discoverRooms);
        // The footer is rebuilt last so that it stays the final child, using its idle texts.
        updateFooter(false);
    }

    private void addSection(LinearLayout container, String title, List<JSONObject> rooms) {
        // An empty list adds neither a header nor cards, so with no joined rooms the discover
        // header comes first.
        if (rooms.isEmpty()) {
            return;
        }
        TextView header = new TextView(this);
        header.setText(title);
        header.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
        header.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
        // Only the first header in the container sits flush at the top; a second header gets 18dp
        // of space above it.
        headerParams.topMargin = container.getChildCount() == 0 ? 0 : dp(18);
        container.addView(header, headerParams);
        for (JSONObject room : rooms) {
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.topMargin = dp(10);
            container.addView(createRoomCard(room), cardParams);
        }
    }

    private LinearLayout createRoomCard(JSONObject room) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        card.setBackgroundResource(R.drawable.chat_section_card_background);
        card.setPadding(dp(14), dp(12), dp(14), dp(12));
        card.setClickable(true);
        // A tap anywhere on the card goes to ChatRoomClickListener kind 0 with this room's JSON.
        card.setOnClickListener(new ChatRoomClickListener(this, room, 0));
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(0);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(this);
        String title = room.optString("title");
        titleView.setText(StringUtils.isBlank(title) ? "聊天室" : title);
        titleView.setTextAppearance(R.style.YuleCommunityTextTitle);
        titleView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        titleView.setMaxLines(1);
        // Width 0 with weight 1 lets the title take the row's free space and pushes the state
        // label to the end.
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1f));
        // A pending join request shows as under review; otherwise the room's join mode.
        String state = "pending".equals(room.optString("membership_status")) ? "审核中" : room.optString("join_mode_label");
        if (!StringUtils.isBlank(state)) {
            TextView stateView = new TextView(this);
            stateView.setText(state);
            stateView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            stateView.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
            LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(-2, -2);
            stateParams.setMarginStart(dp(8));
            titleRow.addView(stateView, stateParams);
        }
        card.addView(titleRow);
        TextView metaView = new TextView(this);
        // Missing counts show as 0.
        metaView.setText(room.optInt("member_count", 0) + " 位成员 · " + room.optInt("online_count", 0) + " 人在线");
        metaView.setTextAppearance(R.style.YuleCommunityTextMeta);
        metaView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(-1, -2);
        metaParams.topMargin = dp(4);
        card.addView(metaView, metaParams);
        String preview = room.optString("last_message_preview");
        // With no last-message preview the room description is shown instead; when both are blank
        // the preview line is left out.
        if (StringUtils.isBlank(preview)) {
            preview = room.optString("room_info");
        }
        if (!StringUtils.isBlank(preview)) {
            TextView previewView = new TextView(this);
            previewView.setText(preview);
            previewView.setTextAppearance(R.style.YuleCommunityTextSecondary);
            previewView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
            previewView.setMaxLines(2);
            LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-1, -2);
            previewParams.topMargin = dp(6);
            card.addView(previewView, previewParams);
        }
        // The description dialog is offered only when the room has one (ChatRoomClickListener 1
        // shows nothing for a blank room_info).
        if (!StringUtils.isBlank(room.optString("room_info"))) {
            TextView infoButton = new TextView(this);
            infoButton.setText("聊天室说明");
            infoButton.setTextAppearance(R.style.YuleTextMetaStrong);
            infoButton.setTextColor(ColorCompat.getColor(this, R.color.yule_text_chip));
            infoButton.setPadding(0, dp(8), dp(8), 0);
            infoButton.setOnClickListener(new ChatRoomClickListener(this, room, 1));
            card.addView(infoButton, new LinearLayout.LayoutParams(-2, -2));
        }
        return card;
    }

    /**
     * At most one footer, always the container's last child: "loading more" while a page loads,
     * else a hint while more pages remain, else the end of the list.
     */
    public final void updateFooter(boolean loadingMore) {
        LinearLayout container = this.roomsContainer;
        // Walks from the last child down, so removing a child does not shift the indices still to
        // be visited; every tagged footer is removed, not only the first one found.
        for (int index = container.getChildCount() - 1; index >= 0; index--) {
            View child = container.getChildAt(index);
            if (KotlinIntrinsics.areEqual(child.getTag(), "rooms_footer")) {
                container.removeViewAt(index);
            }
        }
        // With both lists empty no footer is added; the status text covers that case.
        if (this.myRooms.isEmpty() && this.discoverRooms.isEmpty()) {
            return;
        }
        TextView footer = new TextView(this);
        footer.setTag("rooms_footer");
        // loadingMore takes priority over hasMore: a page in flight shows the loading text even
        // when more pages remain.
        footer.setText(loadingMore ? "正在加载更多聊天室..." : this.hasMore ? "继续下滑加载更多" : "没有更多聊天室了");
        footer.setTextAppearance(R.style.YuleCommunityTextMeta);
        footer.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(14), 0, dp(6));
        container.addView(footer, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Loads the next page once the bottom of the list is within 96dp of the viewport. */
    public final void loadMoreIfNeeded(int scrollY) {
        if (this.loading || !this.hasMore) {
            return;
        }
        ScrollView scrollView = this.scrollView;
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return;
        }
        // Pixels of content left below the viewport. Example: content 3000, no bottom padding,
        // viewport 1000 and scrollY 1950 give 50, which is within dp(96) at any density of 1 or
        // more, so the next page loads.
        int distance = child.getHeight() + scrollView.getPaddingBottom() - (scrollView.getHeight() + scrollY);
        if (distance <= dp(96)) {
            loadRooms(false);
        }
    }

    public final void onListScrolled(int scrollY) {
        loadMoreIfNeeded(scrollY);
    }

    /** Opens the room's chat; a blank title falls back to a generic one. */
    public final void openRoom(JSONObject room) {
        String channel = room.optString("channel");
        // Without a channel the room cannot be opened, so nothing happens and reloadOnResume stays
        // unset.
        if (StringUtils.isBlank(channel)) {
            return;
        }
        String title = room.optString("title");
        // Set before leaving, so onResume reloads the lists once the chat screen is closed.
        this.reloadOnResume = true;
        startActivity(IoUtils.createIntent(this, getCityId(), (String) this.sessionId.getValue(), channel, StringUtils.isBlank(title) ? "聊天室" : title));
    }
}
