/*
 * Shows a web page in a WebView under a header with a back button and title. It loads the URL from
 * the intent, or the "/me" page URL from ApiTracker when none is given. onCreate binds the views,
 * including a nested error-state container with a retry button. It then enables cookies,
 * configures the WebView settings, and hands page events to WebChromeHandler and WebPageClient.
 * The back key walks the WebView's history before leaving the activity, and onResume reapplies the
 * window setup done in onCreate.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.Options;
import app.ui.KotlinIntrinsics;
import app.ui.WebPageBinding;
import app.ui.ApiTracker;
import app.ui.ViewClickListener;
import app.ui.ViewFinder;
import app.ui.WebChromeHandler;
import app.ui.WebPageClient;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;

public final class WebPageActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set once in onCreate. Every later access re-checks it and throws an uninitialized-property
     * error if the views were never bound.
     */
    public WebPageBinding binding;

    /**
     * Binds views, configures cookies and the WebView, wires the back and retry buttons, then
     * loads the page. The load is the last step, so the first request already uses these settings.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            // The same window flag is added again in onResume.
            window.addFlags(8192);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

        ApiTracker.INSTANCE.init(this);
        View root = this.getLayoutInflater().inflate(R.layout.activity_web_page, null, false);
        // Two ids track the lookups: missingId for views directly under root, and missingInnerId
        // for views inside the error-state container. If errorState itself is missing, the block
        // is skipped and the final throw names errorState.
        int missingId = R.id.errorState;
        View errorStateView = ViewFinder.findChildViewById(root, R.id.errorState);
        bindViews: {
            if (errorStateView != null) {
                int missingInnerId = R.id.errorBody;
                if ((TextView) ViewFinder.findChildViewById(errorStateView, R.id.errorBody) != null) {
                    missingInnerId = R.id.errorTitle;
                    if ((TextView) ViewFinder.findChildViewById(errorStateView, R.id.errorTitle) != null) {
                        missingInnerId = R.id.retryButton;
                        TextView retryButton = (TextView) ViewFinder.findChildViewById(errorStateView,
                                R.id.retryButton);
                        if (retryButton != null) {
                            // Options wraps the error container together with its retry button.
                            // The retry view is read back later through its data field.
                            Options errorState = new Options((LinearLayout) errorStateView, retryButton, 15, false);
                            missingId = R.id.progressBar;
                            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(root, R.id.progressBar);
                            if (progressBar != null) {
                                missingId = R.id.webPageBackBtn;
                                ImageView backButton = (ImageView) ViewFinder.findChildViewById(root,
                                        R.id.webPageBackBtn);
                                if (backButton != null) {
                                    missingId = R.id.webPageHeader;
                                    LinearLayout header = (LinearLayout) ViewFinder.findChildViewById(root,
                                            R.id.webPageHeader);
                                    if (header != null) {
                                        missingId = R.id.webPageTitle;
                                        TextView titleView = (TextView) ViewFinder.findChildViewById(root,
                                                R.id.webPageTitle);
                                        if (titleView != null) {
                                            missingId = R.id.webView;
                                            WebView webView = (WebView) ViewFinder.findChildViewById(root, R.id.webView);
                                            if (webView != null) {
                                                // The inflated root is cast to LinearLayout, so the
                                                // layout's root element must be one.
                                                LinearLayout rootLayout = (LinearLayout) root;
                                                this.binding = new WebPageBinding(rootLayout, errorState, progressBar,
                                                        backButton, header, titleView, webView);
                                                this.setContentView(rootLayout);
                                                WebPageBinding viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                ChatUi.applyInsetPadding((LinearLayout) viewBinding.header);
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                TextView title = (TextView) viewBinding.title;
                                                // Unlike the video screen, the title is not trimmed.
                                                // A missing extra falls back to the default string
                                                // resource.
                                                String titleExtra = this.getIntent().getStringExtra("extra_title");
                                                if (titleExtra == null) {
                                                    titleExtra = this.getString(R.string.web_title_default);
                                                }

                                                title.setText(titleExtra);
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                ((ImageView) viewBinding.backButton)
                                                        .setOnClickListener(new ViewClickListener(this, 0));
                                                // Cookies, including third-party ones for this
                                                // WebView, are enabled before any page loads, so the
                                                // first request can already send and receive them.
                                                CookieManager cookieManager = CookieManager.getInstance();
                                                cookieManager.setAcceptCookie(true);
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                cookieManager.setAcceptThirdPartyCookies((WebView) viewBinding.webView,
                                                        true);
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                WebView page = (WebView) viewBinding.webView;
                                                WebSettings settings = page.getSettings();
                                                // JavaScript, DOM storage and the database API are
                                                // turned on, and media may start playing without a
                                                // user tap.
                                                settings.setJavaScriptEnabled(true);
                                                settings.setDomStorageEnabled(true);
                                                settings.setDatabaseEnabled(true);
                                                settings.setLoadsImagesAutomatically(true);
                                                settings.setMediaPlaybackRequiresUserGesture(false);
                                                // -1 is LOAD_DEFAULT and 1 is
                                                // MIXED_CONTENT_NEVER_ALLOW, which stops an https
                                                // page from loading http resources.
                                                settings.setCacheMode(-1);
                                                settings.setMixedContentMode(1);
                                                // The stock user agent is kept and the shell token
                                                // appended, the same token the video player sends in
                                                // its User-Agent header.
                                                settings.setUserAgentString(settings.getUserAgentString()
                                                        + " examplehub-android-shell/0.1");
                                                // Both clients receive this activity, and all page
                                                // and browser events for this WebView go through
                                                // them.
                                                page.setWebChromeClient(new WebChromeHandler(this));
                                                page.setWebViewClient(new WebPageClient(this));
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                // The retry button is the view held in the error
                                                // state's data field.
                                                TextView retry = (TextView) ((Options) viewBinding.errorState).data;
                                                retry.setOnClickListener(new ViewClickListener(this, 1));
                                                // A missing extra_url falls back to the "/me" path
                                                // built by ApiTracker.pageUrl. checkNotNull throws
                                                // if that also yields null.
                                                String url = this.getIntent().getStringExtra("extra_url");
                                                if (url == null) {
                                                    url = ApiTracker.INSTANCE.pageUrl(this, "/me");
                                                }

                                                KotlinIntrinsics.checkNotNull(url);
                                                viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    KotlinIntrinsics.throwUninitializedProperty("binding");
                                                    throw null;
                                                }

                                                ((WebView) viewBinding.webView).loadUrl(url);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached when the error state is complete but a later view under root
                            // is missing. Breaking out skips the inner throw, so the final throw
                            // names missingId instead.
                            break bindViews;
                        }
                    }
                }
                // Reached only when errorBody, errorTitle or retryButton is missing. The name is
                // resolved through errorStateView's resources.
                String resourceName = errorStateView.getResources().getResourceName(missingInnerId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Walks back through the WebView's own history first. It leaves the activity only when there
     * is no earlier page.
     */
    @Override
    public final void onBackPressed() {
        WebPageBinding viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        if (((WebView) viewBinding.webView).canGoBack()) {
            viewBinding = this.binding;
            if (viewBinding == null) {
                KotlinIntrinsics.throwUninitializedProperty("binding");
                throw null;
            }

            ((WebView) viewBinding.webView).goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reapplies the same window flag and, on API 33 and above, the edge-to-edge handling from
     * onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Window window = this.getWindow();
        if (window != null) {
            window.addFlags(8192);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

    }
}
