/*
 * Inflates the usage history layout and binds its five required child views, looking them up in a
 * fixed order through IoUtils.findChildViewById. The binding is built only when every one of them
 * is found.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.R;

/**
 * The views of activity_usage_detail that the usage history screen keeps: the root, the back
 * button, the day list, the header, the load-more button and the status line.
 */
public final class UsageDetailBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final LinearLayout container;
    public final LinearLayout header;
    public final TextView loadMoreButton;
    public final TextView statusText;

    public UsageDetailBinding(LinearLayout root, ImageView backButton, LinearLayout container, LinearLayout header, TextView loadMoreButton, TextView statusText) {
        this.root = root;
        this.backButton = backButton;
        this.container = container;
        this.header = header;
        this.loadMoreButton = loadMoreButton;
        this.statusText = statusText;
    }

    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates activity_usage_detail without a parent and binds its views; a missing view fails
     * with the name of its id.
     */
    public static UsageDetailBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_usage_detail, null, false);
        // id is set before each lookup, so when a lookup fails it still holds the id of the first
        // missing view, which the exception below names. For example, if the header is absent, id
        // is usageDetailHeader when control falls out of the nested checks.
        int id = R.id.usageDetailBackBtn;
        ImageView backButton = (ImageView) IoUtils.findChildViewById(view, id);
        if (backButton != null) {
            id = R.id.usageDetailContainer;
            LinearLayout container = (LinearLayout) IoUtils.findChildViewById(view, id);
            if (container != null) {
                id = R.id.usageDetailHeader;
                LinearLayout header = (LinearLayout) IoUtils.findChildViewById(view, id);
                if (header != null) {
                    id = R.id.usageDetailLoadMoreBtn;
                    TextView loadMoreButton = (TextView) IoUtils.findChildViewById(view, id);
                    if (loadMoreButton != null) {
                        id = R.id.usageDetailStatus;
                        TextView statusText = (TextView) IoUtils.findChildViewById(view, id);
                        if (statusText != null) {
                            // The inflated root is cast to LinearLayout only here, after all the
                            // children have been found.
                            return new UsageDetailBinding((LinearLayout) view, backButton, container, header, loadMoreButton, statusText);
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
