/*
 * Inflates activity_community_city and looks up its nine child views by id, failing with the name
 * of the first id that is missing. The ids array and the casts in the constructor call must stay
 * in the same order; the view at position i becomes argument i + 1.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.R;

/** Views of activity_community_city: the city header, the tag chip row and the post list. */
public final class CommunityCityBinding {
    /**
     * The inflated layout itself; its root must be a LinearLayout for the cast in inflate.
     */
    public final LinearLayout root;
    public final LinearLayout content;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView statsText;
    public final TextView actionButton;
    public final LinearLayout chipRow;
    public final TextView statusText;
    public final TextView emptyView;
    public final LinearLayout postsContainer;

    /**
     * Only stores the views; any checking is done by inflate.
     */
    public CommunityCityBinding(LinearLayout root, LinearLayout content, ImageView backButton, TextView titleText,
            TextView statsText, TextView actionButton, LinearLayout chipRow, TextView statusText, TextView emptyView,
            LinearLayout postsContainer) {
        this.root = root;
        this.content = content;
        this.backButton = backButton;
        this.titleText = titleText;
        this.statsText = statsText;
        this.actionButton = actionButton;
        this.chipRow = chipRow;
        this.statusText = statusText;
        this.emptyView = emptyView;
        this.postsContainer = postsContainer;
    }

    public static CommunityCityBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the caller must add root to its window or container itself.
        View root = inflater.inflate(R.layout.activity_community_city, null, false);
        // The order here is the order of the constructor arguments after root; adding a view means
        // adding it to both places at the same position.
        int[] ids = {R.id.communityCityContent, R.id.communityCityBackBtn, R.id.communityCityTitle, R.id.communityCityStats,
                R.id.communityCityActionBtn, R.id.communityCityChipRow, R.id.communityCityStatus, R.id.communityCityEmpty,
                R.id.communityCityPosts};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindingUtils.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the id into its resource name, so the message names the
                // view that is missing.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // A view whose type differs from the expected field type fails here with
        // ClassCastException.
        return new CommunityCityBinding((LinearLayout) root, (LinearLayout) views[0], (ImageView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (LinearLayout) views[5], (TextView) views[6], (TextView) views[7],
                (LinearLayout) views[8]);
    }
}
