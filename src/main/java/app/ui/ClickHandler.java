/*
 * Click listener whose kind picks the action: kind 0 passes the stored index to an ItemSelector
 * target, and any other kind treats the target as an OptionAdapter, applying values[index] as the
 * playback speed on its panel and then closing that panel's dialog.
 */
package app.ui;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int index;

    public ClickHandler(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                ((ItemSelector) this.target).select(this.index);
                return;
            default:
                OptionAdapter adapter = (OptionAdapter) this.target;
                PlayerControlPanel picker = adapter.picker;
                int selected = adapter.selectedIndex;
                int clickedIndex = this.index;
                // Clicking the option that is already selected skips the speed change but still
                // dismisses the dialog.
                if (clickedIndex != selected) {
                    PlayerControlPanel.setPlaybackSpeed(picker, adapter.values[clickedIndex]);
                }
                picker.dialog.dismiss();
                return;
        }
    }
}
