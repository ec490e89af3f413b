/*
 * Sets up the pinned-messages screen. onCreate binds the layout, puts the room name into the title
 * when one is given, shows a loading status and queues ActivityTaskRunnable kind 25 on a
 * single-thread executor. pinsUpdated starts false, and onDestroy shuts the executor down.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ClickHandler4;
import app.ui.EdgeToEdgeHelper;
import app.ui.LazyHolder;
import app.ui.PinActionHandler;

/**
 * The pinned messages of a chat room (extras extra_city_id, extra_city_name, extra_channel,
 * extra_title). A moderator can unpin from here; tapping a message returns it to the chat as
 * result_message_json. result_pins_updated tells the caller whether pins changed here.
 */
public final class PinnedMessagesActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /** The city id extra. */
    public final LazyHolder<Object> pinsLoader = new LazyHolder<>(new PinActionHandler(this, 1));
    /** The channel extra. */
    public final LazyHolder<Object> refreshLoader = new LazyHolder<>(new PinActionHandler(this, 2));
    /**
     * There is one worker thread, so background tasks run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean pinsUpdated;
    public TextView statusText;
    public LinearLayout listContainer;

    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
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
        setContentView(R.layout.activity_pinned_messages);
        ChatUi.applyInsetPadding(findViewById(R.id.pinnedHeader));
        findViewById(R.id.pinnedBackBtn).setOnClickListener(new ClickHandler4(new PinActionHandler(this, 0), 21));
        TextView title = findViewById(R.id.pinnedTitle);
        // Only a non-blank extra_title changes the title, and it is trimmed first: "  Lobby "
        // gives "置顶消息 · Lobby". A missing or blank extra leaves the layout's title as it is.
        String room = getIntent().getStringExtra("extra_title");
        if (room != null && !room.trim().isEmpty()) {
            title.setText("置顶消息 · " + room.trim());
        }
        this.statusText = findViewById(R.id.pinnedStatus);
        this.listContainer = findViewById(R.id.pinnedList);
        // The loading text is set before the task is queued, so it shows while the task waits on
        // the worker thread.
        this.statusText.setText("加载中...");
        this.executor.execute(new ActivityTaskRunnable(this, 25));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(8192);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets an already-queued task finish but accepts no new work.
        this.executor.shutdown();
        super.onDestroy();
    }
}
