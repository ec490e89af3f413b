package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ClickHandler4;
import app.ui.ColorCompat;
import app.ui.EdgeToEdgeHelper;
import app.ui.ModeSupplier;

/**
 * The invite leaderboard: users grouped by level, each level a card whose user list folds away.
 * One background task loads /api/me/invite-leaderboard (ActivityTaskRunnable 22) and
 * ActionRunnable3 25 renders it into contentContainer.
 */
public final class InviteLeaderboardActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView statusText;
    public ViewGroup contentContainer;
    /**
     * One worker thread, so background tasks run one at a time in the order submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keys of the sections the user folded. They survive a re-render, so a section stays folded
     * until it is tapped again.
     */
    public final Set<String> pendingRequests = new LinkedHashSet<>();

    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /** A vertical card with the section background; the leaderboard puts one section in each. */
    public final ViewGroup createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        card.setBackgroundResource(R.drawable.chat_section_card_background);
        // 14 dp on every side; at density 3 that is 42 px.
        card.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14));
        return card;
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
        setContentView(R.layout.activity_invite_leaderboard);
        ChatUi.applyInsetPadding(findViewById(R.id.leaderboardHeader));
        ((ImageView) findViewById(R.id.leaderboardBackBtn)).setOnClickListener(new ClickHandler4(new ModeSupplier(this, 4), 17));
        this.statusText = (TextView) findViewById(R.id.leaderboardStatus);
        // Both casts assume the layout's view types; a mismatch throws ClassCastException here.
        this.contentContainer = (ViewGroup) findViewById(R.id.leaderboardContainer);
        // The loading line sits in the container, which the render clears; statusText keeps its
        // subtitle unless the load fails.
        TextView loading = new TextView(this);
        loading.setText("正在加载邀请排行榜...");
        loading.setTextAppearance(R.style.YuleCommunityTextMeta);
        loading.setTextColor(ColorCompat.getColor(this, R.color.yule_text_muted));
        this.contentContainer.addView(loading);
        // Queued after the loading line is in place and both view fields are set.
        this.executor.execute(new ActivityTaskRunnable(this, 22));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // Set again on every resume, so the window has FLAG_SECURE each time it returns to the
            // foreground.
            window.addFlags(8192);
        }
        // Edge-to-edge is applied again on every resume on API 33 and above, not only in onCreate.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a running load finish; a later execute throws RejectedExecutionException.
        this.executor.shutdown();
        super.onDestroy();
    }
}
