package app.ui;

/**
 * Holds one UiFragment reference, set once in the constructor.
 */
public final class TargetHolder2 {
    public final UiFragment target;

    public TargetHolder2(UiFragment target) {
        this.target = target;
    }
}
