package common;

import android.view.View;

import app.ui.ChipClickHandler;
import net.garmerio.userapp.SmartNavigationActivity;

/**
 * Clicks of the smart navigation screen: kind 1 is the back button (the same as the system back,
 * so a detail view goes back to the view it was opened from); any other kind runs its target, a
 * category card (2) or a district row (3).
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 1 needs a SmartNavigationActivity target, or the cast throws.
            case 1:
                ((SmartNavigationActivity) this.target).onBackPressed();
                return;
            // Any other kind needs a ChipClickHandler target; the value invoke returns is dropped.
            default:
                ((ChipClickHandler) this.target).invoke();
                return;
        }
    }
}
