package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of activity_quota_detail that the quota history screen keeps: the root, the back
 * button, the day list, the header, the load-more button and the status line.
 */
public final class QuotaDetailBinding {
    public final LinearLayout root;
    public final ImageView backBtn;
    public final LinearLayout container;
    public final LinearLayout header;
    public final TextView loadMoreBtn;
    public final TextView status;

    /**
     * Holds the views as given. They should come from the same activity_quota_detail inflation as
     * root.
     */
    public QuotaDetailBinding(LinearLayout root, ImageView backBtn, LinearLayout container, LinearLayout header, TextView loadMoreBtn, TextView status) {
        this.root = root;
        this.backBtn = backBtn;
        this.container = container;
        this.header = header;
        this.loadMoreBtn = loadMoreBtn;
        this.status = status;
    }
}
