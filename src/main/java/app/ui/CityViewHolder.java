package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the community tab's city rail (CityChannelAdapter): the padded root, the rounded row
 * that carries the selection background, the selected mark, the unread badge and the city name.
 */
public final class CityViewHolder extends RecyclerView.ViewHolder {
    /**
     * The selection background goes on this row, not on the padded root.
     */
    public final View rowBackground;
    /** The padded root around the row; binding clears its background. */
    public final View spacer;
    public final View selectedMark;
    public final TextView unreadBadge;
    public final TextView nameText;

    public CityViewHolder(View itemView, View rowBackground, View selectedMark, TextView unreadBadge, TextView nameText) {
        super(itemView);
        this.rowBackground = rowBackground;
        // The padded root is itemView itself, not a child view.
        this.spacer = itemView;
        this.selectedMark = selectedMark;
        this.unreadBadge = unreadBadge;
        this.nameText = nameText;
    }
}
