/*
 * Inflates the update download layout and keeps direct references to its status, version, message,
 * progress, size, percent and detail views and its two buttons, so the screen can update them
 * without looking them up again. inflate finds each view once and passes the results to the
 * constructor, and getRoot returns the top layout for the caller to attach.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.garmerio.userapp.R;

/** The views of activity_update_download, the update download screen. */
public final class UpdateDownloadBinding {
    public final LinearLayout root;
    public final TextView statusText;
    public final TextView versionText;
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final TextView sizeText;
    public final TextView percentText;
    public final TextView detailText;
    /**
     * Both buttons are typed as TextView, so the layout must declare them as TextView or a
     * subclass; otherwise the casts in inflate fail.
     */
    public final TextView actionButton;
    public final TextView closeButton;

    public UpdateDownloadBinding(LinearLayout root, TextView statusText, TextView versionText, TextView messageText, ProgressBar progressBar, TextView sizeText, TextView percentText, TextView detailText, TextView actionButton, TextView closeButton) {
        this.root = root;
        this.statusText = statusText;
        this.versionText = versionText;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.sizeText = sizeText;
        this.percentText = percentText;
        this.detailText = detailText;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
    }

    public static UpdateDownloadBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the returned view is the layout's own
        // root, which must be a LinearLayout for the cast below.
        View view = inflater.inflate(R.layout.activity_update_download, null, false);
        // These lookups are not checked: a missing id leaves that field null instead of throwing,
        // unlike UsageDetailBinding.inflate.
        return new UpdateDownloadBinding((LinearLayout) view,
                (TextView) view.findViewById(R.id.updateStatusText),
                (TextView) view.findViewById(R.id.updateVersionText),
                (TextView) view.findViewById(R.id.updateMessageText),
                (ProgressBar) view.findViewById(R.id.updateProgressBar),
                (TextView) view.findViewById(R.id.updateSizeText),
                (TextView) view.findViewById(R.id.updatePercentText),
                (TextView) view.findViewById(R.id.updateDetailText),
                (TextView) view.findViewById(R.id.updateActionBtn),
                (TextView) view.findViewById(R.id.updateCloseBtn));
    }

    public final LinearLayout getRoot() {
        return this.root;
    }
}
