/*
 * Holds one Fragment reference, set at construction and never reassigned.
 */
package app.ui;

public final class TargetHolder2 {
    public final androidx.fragment.app.Fragment target;

    public TargetHolder2(androidx.fragment.app.Fragment target) {
        this.target = target;
    }
}
