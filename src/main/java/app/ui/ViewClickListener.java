package app.ui;

import android.view.View;
import android.webkit.WebView;

import net.garmerio.userapp.WebPageActivity;

/** The web page's clicks, by kind: 0 is the back button, 1 is the error panel's retry button. */
public final class ViewClickListener implements View.OnClickListener {
    public final WebPageActivity activity;
    public final int kind;

    public ViewClickListener(WebPageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 reloads, not only 1.
        switch (this.kind) {
            case 0:
                // Same as the system back: through the page history first.
                this.activity.onBackPressed();
                return;
            default:
                // The page client hides the error panel again when the reload starts.
                ((WebView) this.activity.binding.webView).reload();
                return;
        }
    }
}
