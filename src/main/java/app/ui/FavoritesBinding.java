/*
 * Holds six views of one layout, each stored once by the constructor in a final field that callers
 * read directly.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Views of activity_favorites that the favorites screen keeps. */
public final class FavoritesBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final LinearLayout container;
    public final LinearLayout header;
    public final ScrollView scroll;
    public final TextView status;

    /**
     * Takes the views in the same order as the fields and stores each as given, with no null
     * checks, so a missing view stays null here.
     */
    public FavoritesBinding(LinearLayout root, ImageView backButton, LinearLayout container, LinearLayout header,
            ScrollView scroll, TextView status) {
        this.root = root;
        this.backButton = backButton;
        this.container = container;
        this.header = header;
        this.scroll = scroll;
        this.status = status;
    }
}
