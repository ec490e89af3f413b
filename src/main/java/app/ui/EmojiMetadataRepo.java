package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of activity_help that the help screen keeps: the root, the back button, the items'
 * container, the header and the status line.
 */
public final class EmojiMetadataRepo {
    public final LinearLayout root;
    public final ImageView backButton;
    public final LinearLayout container;
    public final LinearLayout header;
    public final TextView status;

    /**
     * Holds references only; the views belong to the inflated activity_help layout.
     */
    public EmojiMetadataRepo(LinearLayout root, ImageView backButton, LinearLayout container, LinearLayout header, TextView status) {
        this.root = root;
        this.backButton = backButton;
        this.container = container;
        this.header = header;
        this.status = status;
    }
}
