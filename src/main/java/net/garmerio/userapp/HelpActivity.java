/*
 * Shows a help screen whose content comes from a background task. onCreate secures the window and
 * binds the back button, container, header and status views into an EmojiMetadataRepo holder. It
 * then shows the loading string, empties the container and queues an ActivityTaskRunnable on a
 * single-thread executor. The content is requested only once, in onCreate; onResume only reapplies
 * window settings.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActivityTaskRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.EdgeToEdgeHelper;
import app.ui.EmojiMetadataRepo;
import app.ui.ChatUi;
import app.ui.KotlinIntrinsics;
import app.ui.ClickHandler4;
import app.ui.ViewBindingUtils;

public final class HelpActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the views found in onCreate and stays null until then. Each use here casts its field
     * to the concrete view type.
     */
    public EmojiMetadataRepo binding;
    public final ExecutorService executor;

    /**
     * Each activity instance gets its own single-thread executor; the check fails fast if the
     * factory result is null.
     */
    public HelpActivity() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        KotlinIntrinsics.checkNotNullExpression(service, "newSingleThreadExecutor(...)");
        this.executor = service;
    }

    /**
     * Truncating dp-to-pixel conversion; for example, 16 dp at density 1.5 gives 24.
     */
    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    /**
     * Makes the status line visible, then sets its text. Nothing here hides the line again, so it
     * stays shown until other code changes it.
     */
    public final void showStatus(String message) {
        EmojiMetadataRepo emojiMetadataRepo = this.binding;
        if (emojiMetadataRepo == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        ((TextView) emojiMetadataRepo.status).setVisibility(0);
        EmojiMetadataRepo emojiMetadataRepo2 = this.binding;
        if (emojiMetadataRepo2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            throw null;
        }
        ((TextView) emojiMetadataRepo2.status).setText(message);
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
        View view = getLayoutInflater().inflate(R.layout.activity_help, null, false);
        // i tracks the id being looked up, so the exception at the end names the first missing
        // view. The title must exist but is not kept in the holder.
        int i = R.id.helpBackBtn;
        ImageView backButton = (ImageView) ViewBindingUtils.findChildViewById(view, R.id.helpBackBtn);
        if (backButton != null) {
            i = R.id.helpContainer;
            LinearLayout container = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.helpContainer);
            if (container != null) {
                i = R.id.helpHeader;
                LinearLayout header = (LinearLayout) ViewBindingUtils.findChildViewById(view, R.id.helpHeader);
                if (header != null) {
                    i = R.id.helpStatus;
                    TextView status = (TextView) ViewBindingUtils.findChildViewById(view, R.id.helpStatus);
                    if (status != null) {
                        i = R.id.helpTitle;
                        if ((TextView) ViewBindingUtils.findChildViewById(view, R.id.helpTitle) != null) {
                            LinearLayout root = (LinearLayout) view;
                            this.binding = new EmojiMetadataRepo(root, backButton, container, header, status);
                            setContentView(root);
                            EmojiMetadataRepo emojiMetadataRepo = this.binding;
                            if (emojiMetadataRepo == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            ChatUi.applyInsetPadding((LinearLayout) emojiMetadataRepo.header);
                            EmojiMetadataRepo emojiMetadataRepo2 = this.binding;
                            if (emojiMetadataRepo2 == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            ((ImageView) emojiMetadataRepo2.backButton).setOnClickListener(new ClickHandler4(this, 16));
                            String string = getString(R.string.help_loading);
                            KotlinIntrinsics.checkNotNullExpression(string, "getString(...)");
                            // The loading text is shown and the container emptied before the task
                            // is queued, so the task always starts from an empty container.
                            showStatus(string);
                            EmojiMetadataRepo emojiMetadataRepo3 = this.binding;
                            if (emojiMetadataRepo3 == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            ((LinearLayout) emojiMetadataRepo3.container).removeAllViews();
                            this.executor.execute(new ActivityTaskRunnable(this, 20));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // The executor is shut down before super.onDestroy. Work already running is not
        // interrupted and can still complete.
        this.executor.shutdown();
        super.onDestroy();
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
    }
}
