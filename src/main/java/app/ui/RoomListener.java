package app.ui;

/** Told when a choice in the create-room dialog changed (ChatTypeClickListener). */
public interface RoomListener {
    void onSelected();
}
