package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActionRunnable3;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatSearchAction;
import app.ui.ChatUi;
import app.ui.ClickHandler4;
import app.ui.EdgeToEdgeHelper;
import app.ui.EditorActionListener;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.StringUtils;
import app.ui.ToastHelper;

/**
 * Searches the messages of one chat room (extras extra_city_id and extra_channel). Tapping a
 * result returns it as result_message_json, and the chat quotes it.
 */
public final class CommunityChatSearchActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    /** The city id extra. */
    public final LazyHolder<Object> lazyFirst = new LazyHolder<>(new ChatSearchAction(this, 1));
    /** The channel extra. */
    public final LazyHolder<Object> lazySecond = new LazyHolder<>(new ChatSearchAction(this, 2));
    /**
     * One worker thread, so searches run one after another in the order submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The query of the search on screen. */
    public String query = "";
    public EditText input;
    public TextView statusText;
    public ViewGroup resultsContainer;

    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /**
     * Searches for the trimmed text of the field. The status line goes back to the top of the
     * results while the search runs; ActionRunnable3 kind 13 replaces it with the results.
     */
    public final void performSearch() {
        // Trimmed before the blank check, so a field holding only spaces is rejected.
        String text = KotlinStrings.trim(this.input.getText().toString()).toString();
        if (StringUtils.isBlank(text)) {
            // A blank entry only shows the toast; query and the results on screen stay as they
            // are.
            ToastHelper.showToast(this, "请输入搜索内容", 0);
            return;
        }
        // Set before the search is queued, so query always holds the search most recently started.
        this.query = text;
        InputMethodManager imm = getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        }
        // Clearing first also detaches statusText if it sits in this container; addView throws
        // IllegalStateException for a view that still has a parent.
        this.resultsContainer.removeAllViews();
        this.statusText.setText("搜索中...");
        this.statusText.setVisibility(0);
        this.resultsContainer.addView(this.statusText);
        // The trimmed text is passed in, so edits to the field after this point do not change the
        // search already queued.
        this.executor.execute(new ActionRunnable3(text, this));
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
        setContentView(R.layout.activity_community_chat_search);
        ChatUi.applyInsetPadding(findViewById(R.id.chatSearchHeader));
        findViewById(R.id.chatSearchBackBtn).setOnClickListener(new ClickHandler4(new ChatSearchAction(this, 0), 11));
        this.input = findViewById(R.id.chatSearchInput);
        this.statusText = findViewById(R.id.chatSearchStatus);
        this.resultsContainer = findViewById(R.id.chatSearchResults);
        this.input.setOnEditorActionListener(new EditorActionListener(this, 2));
        findViewById(R.id.chatSearchButton).setOnClickListener(new ClickHandler4(this, 10));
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
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a running search finish; a later execute throws
        // RejectedExecutionException.
        this.executor.shutdown();
        super.onDestroy();
    }
}
