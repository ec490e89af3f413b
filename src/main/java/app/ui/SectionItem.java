package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One prefetch task of a RecyclerView (GapWorker.Task): the view it is for, whether it is needed
 * for the next frame, the view's scroll speed and the distance to the item.
 */
public final class SectionItem {
    public RecyclerView recyclerView;
    public boolean urgent;
    /**
     * priority is the view's scroll speed and order the distance to the item.
     */
    public int priority;
    public int order;
}
