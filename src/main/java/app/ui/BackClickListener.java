package app.ui;

import android.view.View;

/**
 * A back button's click, by kind: 4 runs the screen's back action (a ChipClickHandler such as
 * ModeSupplier kind 8, which closes the user level screen).
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public BackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                ((ChipClickHandler) this.target).invoke();
                return;
            default:
                // Kinds other than 4 have no action here; failing loudly exposes a listener built
                // with the wrong kind.
                throw new IllegalStateException("BackClickListener kind " + this.kind);
        }
    }
}
