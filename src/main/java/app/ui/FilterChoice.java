package app.ui;

import java.util.LinkedHashSet;

/**
 * The choice that a video filter chip in the main screen's chat makes before ContactToggleListener
 * (case 3) shows the selection: the 全部 chip (no value) clears it; an option is taken out when it
 * was chosen, else added, and in a group of one choice it replaces the chosen one.
 */
public final class FilterChoice extends LambdaBase implements ChipClickHandler {
    public final LinkedHashSet<String> selected;
    public final String value;
    public final boolean single;

    public FilterChoice(LinkedHashSet<String> selected, String value, boolean single) {
        super(0);
        this.selected = selected;
        this.value = value;
        this.single = single;
    }

    @Override
    public final Object invoke() {
        // Read before any clearing, because a single-choice group empties the set first.
        boolean chosen = this.value != null && this.selected.contains(this.value);
        // Example, single choice: with {a} chosen, tapping b gives {b}, and tapping a gives {}.
        if (this.value == null || this.single) {
            this.selected.clear();
        }
        if (chosen) {
            this.selected.remove(this.value);
        } else if (this.value != null) {
            this.selected.add(this.value);
        }
        return ChatUi.UNIT;
    }
}
