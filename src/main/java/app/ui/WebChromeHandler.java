package app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.garmerio.userapp.WebPageActivity;

/** The web page's chrome client: shows the progress bar until the page has loaded. */
public final class WebChromeHandler extends WebChromeClient {
    public final WebPageActivity activity;

    public WebChromeHandler(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = (ProgressBar) this.activity.binding.progressBar;
        progressBar.setProgress(newProgress);
        // 8 is GONE and 0 VISIBLE: the bar hides at 100 and shows again if a new load reports less
        // than 100.
        progressBar.setVisibility(newProgress >= 100 ? 8 : 0);
    }
}
