package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pager: pages are the items of one RecyclerView.
 */
public class PagerView {
    /**
     * Each page is one item of this RecyclerView.
     */
    public RecyclerView recyclerView;
}
