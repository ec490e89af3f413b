package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Forwards check changes to the listener held in listener (Chip keeps its own copy private).
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;
    public CompoundButton.OnCheckedChangeListener listener;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Read on every event, so replacing listener takes effect at once; a null
        // listener drops the event.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this.listener;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, z);
        }
    }
}
