package app.ui;

import android.view.View;

/**
 * How a level avatar on the user level screen stands out, passed to
 * AvatarFactory.createDefaultAvatar as its text styler: PRIMARY (the current level) is raised,
 * SECONDARY (a level in the list) lies flat.
 */
public enum AvatarStyle implements ActionClickHandler {
    PRIMARY(4),
    SECONDARY(0);

    /** Elevation in dp. */
    public final int elevationDp;

    AvatarStyle(int elevationDp) {
        this.elevationDp = elevationDp;
    }

    @Override
    public final Object invoke(Object value) {
        View view = (View) value;
        // setElevation takes pixels, so the dp value is converted first; SECONDARY's 0 leaves no
        // shadow.
        view.setElevation(AvatarFactory.dpToPx(view.getContext(), this.elevationDp));
        return UnitValue.INSTANCE;
    }
}
