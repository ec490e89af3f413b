package app.ui;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of activity_web_page: the root, the error panel (an Options holding the panel as root
 * and its retry button as data), the progress bar, the back button, the header, the title and the
 * WebView.
 */
public final class WebPageBinding {
    public final LinearLayout root;
    /**
     * Not a view: the error panel is this holder's root and its retry button is its data.
     */
    public final Options errorState;
    public final ProgressBar progressBar;
    public final ImageView backButton;
    public final LinearLayout header;
    public final TextView title;
    public final WebView webView;

    /**
     * Stores the views as given, with no null checks, so the caller must pass the views of the
     * inflated activity_web_page.
     */
    public WebPageBinding(LinearLayout root, Options errorState, ProgressBar progressBar, ImageView backButton, LinearLayout header, TextView title, WebView webView) {
        this.root = root;
        this.errorState = errorState;
        this.progressBar = progressBar;
        this.backButton = backButton;
        this.header = header;
        this.title = title;
        this.webView = webView;
    }
}
