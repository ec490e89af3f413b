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
            RecyclerView recyclerView = ((RecyclerDataObserver) this.mObservers.get(size)).recyclerView;
            recyclerView.k(null);
            // Marks the structure as changed and drops pending state before relayout; layout is
            // requested only when no adapter updates are queued, which would otherwise trigger it.
            recyclerView.o0.f = true;
            recyclerView.Y(true);
            if (!recyclerView.l.hasPendingUpdates()) {
                recyclerView.requestLayout();
            }
        }
    }

    public final void notifyItemRangeChanged(int i, int i2) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            RecyclerView recyclerView = ((RecyclerDataObserver) this.mObservers.get(size)).recyclerView;
            recyclerView.k(null);
            UpdateOpHelper opHelper = recyclerView.l;
            ArrayList arrayList = (ArrayList) opHelper.pendingUpdates;
            // Nothing is queued when both arguments are equal.
            if (i != i2) {
                // Operation type 8 is queued for the adapter helper.
                arrayList.add(opHelper.obtainOp(8, i, i2));
                opHelper.existingOpFlags = 8 | opHelper.existingOpFlags;
                // Only the first queued op schedules work; later ops join the pending list and are
                // handled in the same pass.
                if (arrayList.size() == 1) {
                    // When the static flag is set and the view is attached with a fixed size,
                    // updates run on the next animation frame; otherwise a full layout is
                    // requested.
                    if (RecyclerView.M0 && recyclerView.A && recyclerView.z) {
                        ChildUpdateRunnable updateRunnable = recyclerView.p;
                        WeakHashMap weakHashMap = ViewCompatState.VIEW_MAP;
                        recyclerView.postOnAnimation(updateRunnable);
                    } else {
                        recyclerView.H = true;
                        recyclerView.requestLayout();
                    }
                }
            }
        }
    }
}
