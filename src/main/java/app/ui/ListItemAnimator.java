package app.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Item animator that tracks its running moves and reports when all of them are done.
 */
public class ListItemAnimator extends DefaultItemAnimator {
    public final ArrayList moveAnimations = new ArrayList();

    public final void onMoveFinished(RecyclerView.ViewHolder holder) {
        dispatchMoveFinished(holder);
    }

    public final void finishIfDone() {
        // Reports the end only when no tracked move is left and the base animator has nothing
        // running.
        if (this.moveAnimations.isEmpty() && !isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
