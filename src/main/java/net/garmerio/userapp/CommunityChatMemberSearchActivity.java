/*
 * Shows a chat room's members as a filterable list split into a managers section and a
 * plain-members section. onCreate binds the layout, registers ChatTextWatcher kind 1 as the search
 * field's text watcher, shows a loading status and queues ActivityTaskRunnable kind 6 on a
 * single-thread executor. renderResults reads the admins and members lists, filters each by
 * nickname, and rebuilds resultsContainer through addSection and createRow. Because it clears the
 * container first, it can be called again for each new query. The static role helpers classify a
 * member JSON object by its role string.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.AvatarFactory;
import app.ui.AvatarShape;
import app.ui.BaseActivity;
import app.ui.ChatTextWatcher;
import app.ui.ChatUi;
import app.ui.ClickHandler3;
import app.ui.ClickHandler4;
import app.ui.ColorCompat;
import app.ui.CommunityChatSearchActions;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.LazyHolder;
import app.ui.MentionResultClickListener;
import app.ui.StringUtils;

import org.json.JSONObject;

/**
 * The members of a chat room (extras extra_city_id, extra_city_name, extra_channel, extra_title),
 * owners and admins first, filtered as the user types. A row opens the member's profile; its
 * "@TA" button returns the member as the mention to insert (result_mention_user_id,
 * result_mention_nickname).
 */
public final class CommunityChatMemberSearchActivity extends BaseActivity {
    /** The role rank of a plain member; the owner ranks 0 and an admin 1. */
    public static final int DEFAULT_ROLE_RANK = 2;
    /**
     * The four holders differ only in the kind code (2, 3, 0, 1) passed to
     * CommunityChatSearchActions. The value each one yields comes from that action.
     */
    public final LazyHolder<Object> cityId = new LazyHolder<>(new CommunityChatSearchActions(this, 2));
    public final LazyHolder<Object> cityName = new LazyHolder<>(new CommunityChatSearchActions(this, 3));
    public final LazyHolder<Object> channel = new LazyHolder<>(new CommunityChatSearchActions(this, 0));
    public final LazyHolder<Object> title = new LazyHolder<>(new CommunityChatSearchActions(this, 1));
    /**
     * These are the two groups renderResults lists. Matches from admins fill the first section and
     * matches from members the second, each in its list order.
     */
    public final ArrayList<JSONObject> admins = new ArrayList<>();
    public final ArrayList<JSONObject> members = new ArrayList<>();
    /**
     * There is one worker thread, so tasks submitted here run one after another in submission
     * order. onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Both views are bound in onCreate and stay null until setContentView has run. renderResults
     * toggles statusText and rebuilds resultsContainer.
     */
    public TextView statusText;
    public LinearLayout resultsContainer;

    /** Owners and admins manage the room. */
    public static boolean isManagerMember(JSONObject member) {
        // optString gives an empty string for a missing role. That matches neither role, so the
        // member counts as plain.
        String role = member.optString("role");
        return "owner".equals(role) || "admin".equals(role);
    }

    /** Managers are listed before everyone else. */
    public static boolean isPriorityMember(JSONObject member) {
        // Delegates to isManagerMember, so priority and manager status are one and the same test.
        return isManagerMember(member);
    }

    /** 0 for the owner, 1 for an admin, DEFAULT_ROLE_RANK for anyone else. */
    public static int roleRank(JSONObject member) {
        // Example: "owner" gives 0, "admin" gives 1, and "member", an unknown role or a missing
        // role gives DEFAULT_ROLE_RANK (2).
        String role = member.optString("role");
        if ("owner".equals(role)) {
            return 0;
        }
        return "admin".equals(role) ? 1 : DEFAULT_ROLE_RANK;
    }

    public final int dpToPx(int dp) {
        // Scales by display density and truncates toward zero: 14 dp at density 2.75 is 38.5,
        // returned as 38.
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /** Lists the loaded members whose nickname contains query (all when it is blank). */
    public final void renderResults(String query) {
        // Locale.ROOT keeps lowercasing independent of the device language, and filter lowercases
        // nicknames the same way. Matching is therefore case-insensitive: query "Ann" becomes
        // "ann" and matches nickname "Joanna".
        String needle = query.toLowerCase(Locale.ROOT);
        List<JSONObject> shownAdmins = filter(this.admins, needle);
        List<JSONObject> shownMembers = filter(this.members, needle);
        // The container is cleared before anything is added, so a repeated call replaces the
        // previous result instead of appending to it.
        this.resultsContainer.removeAllViews();
        if (shownAdmins.isEmpty() && shownMembers.isEmpty()) {
            // A blank query with both groups empty means there are no members to show. A non-blank
            // query with no hits gets the no-match text instead.
            this.statusText.setText(StringUtils.isBlank(needle) ? "暂无群成员" : "没有找到相关成员");
            // 0 is View.VISIBLE. The early return leaves resultsContainer empty.
            this.statusText.setVisibility(0);
            return;
        }
        // 8 is View.GONE, so the hidden status line takes no space. Managers are added before
        // plain members, and each section appears only if it has matches.
        this.statusText.setVisibility(8);
        addSection("群主和管理员", shownAdmins);
        addSection("群成员", shownMembers);
    }

    private static List<JSONObject> filter(List<JSONObject> source, String needle) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject member : source) {
            // A blank needle keeps every entry. Otherwise this is a substring test on the
            // lowercased nickname; a missing nickname is empty and matches only a blank needle.
            if (StringUtils.isBlank(needle) || member.optString("nickname").toLowerCase(Locale.ROOT).contains(needle)) {
                out.add(member);
            }
        }
        return out;
    }

    private void addSection(String label, List<JSONObject> list) {
        // An empty group adds neither header nor card, so a section reading "(0)" never appears.
        if (list.isEmpty()) {
            return;
        }
        TextView header = new TextView(this);
        // The header shows the label with the match count; for example, three plain members give
        // "群成员 (3)".
        header.setText(label + " (" + list.size() + ")");
        header.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
        header.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        header.setPadding(0, dpToPx(14), 0, dpToPx(8));
        this.resultsContainer.addView(header);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        card.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_section_card_background));
        card.setPadding(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(4));
        for (JSONObject member : list) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row spans the card's width and is
            // only as tall as its content.
            card.addView(createRow(member), new LinearLayout.LayoutParams(-1, -2));
        }
        this.resultsContainer.addView(card, new LinearLayout.LayoutParams(-1, -2));
    }

    private View createRow(JSONObject member) {
        // Missing keys come back as empty strings, so a member without user_id or nickname still
        // gets a row. Those empty values are passed on to the avatar and the row's click handler.
        String userId = member.optString("user_id");
        String nickname = member.optString("nickname");
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(0);
        // Orientation 0 is horizontal, and gravity 16 centres the avatar, texts and button
        // vertically.
        row.setGravity(16);
        row.setPadding(0, dpToPx(8), 0, dpToPx(8));
        // The size argument 40 matches the 40 dp square the avatar is laid out in.
        View avatar = AvatarFactory.createAvatarView(this, nickname, member.optString("avatar_url"), member.optString("badge"), 40, userId, AvatarShape.ROUND, 0.34f);
        row.addView(avatar, new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40)));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(1);
        texts.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        TextView name = new TextView(this);
        name.setText(nickname);
        name.setTextAppearance(R.style.YuleCommunityTextBody);
        name.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary));
        texts.addView(name);
        String role = member.optString("role");
        // Owner and admin get their role labels. Anyone else gets the online label only when
        // is_online is true; otherwise the text is empty and no second line is added.
        String roleText = "owner".equals(role) ? "群主" : "admin".equals(role) ? "管理员" : member.optBoolean("is_online") ? "在线" : "";
        if (!roleText.isEmpty()) {
            TextView roleView = new TextView(this);
            roleView.setText(roleText);
            roleView.setTextAppearance(R.style.YuleCommunityTextMeta);
            roleView.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
            texts.addView(roleView);
        }
        // Width 0 with weight 1 gives the text column all the space the avatar and @TA button
        // leave, which pushes the button to the right edge.
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView mention = new TextView(this);
        mention.setText("@TA");
        mention.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
        mention.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
        mention.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
        mention.setPadding(dpToPx(12), dpToPx(5), dpToPx(12), dpToPx(5));
        // The button has its own listener, so a tap on it is consumed there and does not also
        // trigger the row's listener.
        mention.setOnClickListener(new MentionResultClickListener(this, member));
        row.addView(mention);
        row.setOnClickListener(new ClickHandler3(this, 3, userId));
        return row;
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
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_community_chat_member_search);
        ChatUi.applyInsetPadding(findViewById(R.id.memberSearchHeader));
        findViewById(R.id.memberSearchBackBtn).setOnClickListener(new ClickHandler4(this, 9));
        this.statusText = findViewById(R.id.memberSearchStatus);
        this.resultsContainer = findViewById(R.id.memberSearchResults);
        EditText input = findViewById(R.id.memberSearchInput);
        input.addTextChangedListener(new ChatTextWatcher(this, 1));
        this.statusText.setText("加载中...");
        // The loading text is set first, so it is on screen while this task waits on the worker
        // thread.
        this.executor.execute(new ActivityTaskRunnable(this, 6));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // The secure flag is re-applied on every resume, so the window still carries it when
            // the activity returns to the foreground.
            window.addFlags(8192);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets an already-queued task finish but rejects new submissions. It runs before
        // super.onDestroy.
        this.executor.shutdown();
        super.onDestroy();
    }
}
