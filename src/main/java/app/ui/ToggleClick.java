package app.ui;

import android.view.View;
import android.widget.TextView;

import net.garmerio.userapp.InviteLeaderboardActivity;

/**
 * Folds or unfolds a list under a tapped header, by kind. Kind 3 is an invite leaderboard section:
 * the section key goes into or out of the activity's folded set, the list hides or shows, and the
 * arrow turns to match ("∨" folded, "∧" open).
 */
public final class ToggleClick implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final String key;
    public final View listView;
    public final TextView arrowView;

    public ToggleClick(Object owner, String key, View listView, TextView arrowView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.listView = listView;
        this.arrowView = arrowView;
    }

    @Override
    public final void onClick(View view) {
        // owner must be an InviteLeaderboardActivity, or the cast throws ClassCastException.
        InviteLeaderboardActivity activity = (InviteLeaderboardActivity) this.owner;
        int defaultValue = InviteLeaderboardActivity.DEFAULT_VALUE;
        // remove returns false when the section was open, so that tap folds it.
        boolean folded = !activity.pendingRequests.remove(this.key);
        if (folded) {
            // Only sections that end up folded are in the set, so membership means folded.
            activity.pendingRequests.add(this.key);
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so a folded list takes no space.
        this.listView.setVisibility(folded ? 8 : 0);
        this.arrowView.setText(folded ? "∨" : "∧");
    }
}
