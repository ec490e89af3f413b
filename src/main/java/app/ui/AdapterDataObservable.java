package app.ui;

import android.database.Observable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class AdapterDataObservable extends Observable {
    public final boolean hasObservers() {
        return !this.mObservers.isEmpty();
    }

    public final void notifyInvalidated() {
        // Observers are walked from last to first, which tolerates removal of the current observer
        // during the loop.
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            // Marks the structure as changed and drops pending state before relayout; layout is
            // requested only when no adapter updates are queued, which would otherwise trigger it.
            ((RecyclerView.AdapterDataObserver) this.mObservers.get(size)).onChanged();
        }
    }

    public final void notifyItemRangeChanged(int i, int i2) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            // Nothing is queued when both arguments are equal.
            // Operation type 8 is queued for the adapter helper.
            // Only the first queued op schedules work; later ops join the pending list and are
            // handled in the same pass.
            // When the static flag is set and the view is attached with a fixed size,
            // updates run on the next animation frame; otherwise a full layout is
            // requested.
            ((RecyclerView.AdapterDataObserver) this.mObservers.get(size)).onItemRangeMoved(i, i2, 1);
        }
    }
}
