/*
 * Holds captured values for one view, with equality and hashing based on the view's identity and
 * the values map.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final HashMap values = new HashMap<>();
    public final ArrayList targetedTransitions = new ArrayList<>();
    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues transitionValues = (TransitionValues) other;
            // The view is compared by reference and targetedTransitions is ignored, so two
            // captures of the same view with equal maps are equal.
            if (this.view == transitionValues.view && this.values.equals(transitionValues.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals, since the same two inputs feed the hash.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String header = ("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n") + "    view = " + this.view + "\n";
        String result = JsonUtils.concat(header, "    values:");
        HashMap values = this.values;
        // Each map entry becomes its own indented line after the values header.
        for (String key : (Set<String>) values.keySet()) {
            result = result + "    " + key + ": " + values.get(key) + "\n";
        }
        return result;
    }
}
