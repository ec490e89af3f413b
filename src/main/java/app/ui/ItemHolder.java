package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a list; owner is the player controls whose settings menu the row belongs to.
 */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public final PlayerControlPanel owner;

    public ItemHolder(View itemView, PlayerControlPanel owner) {
        super(itemView);
        this.owner = owner;
    }

    public int position() {
        // Returns RecyclerView.NO_POSITION (-1) while the row is unbound or its position is
        // pending.
        return getBindingAdapterPosition();
    }
}
