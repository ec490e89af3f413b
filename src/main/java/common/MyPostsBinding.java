/*
 * Inflates activity_my_posts and binds its ten required child views, failing at the first missing
 * one. inflate looks up each id under the new root. It then casts the results by array position
 * into the constructor, and casts the root itself to LinearLayout.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.ViewBindingUtils;
import net.garmerio.userapp.R;

/** Views of activity_my_posts: the header, the post list and its loading and empty texts. */
public final class MyPostsBinding {
    public final LinearLayout root;
    public final LinearLayout contentRoot;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView actionText;
    public final HorizontalScrollView tabsScroll;
    public final TextView hintText;
    public final ScrollView scrollView;
    public final TextView loadingText;
    public final TextView emptyText;
    public final LinearLayout postsContainer;

    public MyPostsBinding(LinearLayout root, LinearLayout contentRoot, ImageView backButton, TextView titleText,
            TextView actionText, HorizontalScrollView tabsScroll, TextView hintText, ScrollView scrollView,
            TextView loadingText, TextView emptyText, LinearLayout postsContainer) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.backButton = backButton;
        this.titleText = titleText;
        this.actionText = actionText;
        this.tabsScroll = tabsScroll;
        this.hintText = hintText;
        this.scrollView = scrollView;
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        this.postsContainer = postsContainer;
    }

    public static MyPostsBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the root unattached, so the caller must
        // still add it, for example with setContentView.
        View root = inflater.inflate(R.layout.activity_my_posts, null, false);
        // Order matters: views[i] becomes constructor argument i+2 and is cast to that type. For
        // example, views[6] (myPostsScroll) becomes a ScrollView. Inserting an id shifts every
        // later index.
        int[] ids = {R.id.myPostsContentRoot, R.id.myPostsBackBtn, R.id.myPostsTitle, R.id.myPostsAction,
                R.id.myPostsTabsScroll, R.id.myPostsHint, R.id.myPostsScroll, R.id.myPostsLoading, R.id.myPostsEmpty,
                R.id.myPostsContainer};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindingUtils.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // getResourceName puts the readable id name into the message. The loop stops at
                // the first missing view, so later gaps are not reported.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // A view of the wrong class fails here with a ClassCastException, which the null check
        // above cannot catch.
        return new MyPostsBinding((LinearLayout) root, (LinearLayout) views[0], (ImageView) views[1], (TextView) views[2],
                (TextView) views[3], (HorizontalScrollView) views[4], (TextView) views[5], (ScrollView) views[6],
                (TextView) views[7], (TextView) views[8], (LinearLayout) views[9]);
    }
}
