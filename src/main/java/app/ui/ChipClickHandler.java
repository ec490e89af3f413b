package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments (Kotlin's kotlin.jvm.functions.Function0): click and dialog
 * callbacks, background jobs and lazy initializers. Callers also run it as execute, run or
 * onConfirm; each of these calls {@link #invoke()} and returns its result.
 */
public interface ChipClickHandler extends Function0<Object> {

    @Override
    Object invoke();

    /** Same as {@link #invoke()}. */
    default Object execute() {
        // All three defaults delegate to invoke. Overriding invoke changes all of them; overriding
        // one default alone leaves invoke as it was.
        return invoke();
    }

    /** Same as {@link #invoke()}. */
    default Object run() {
        return invoke();
    }

    /** Same as {@link #invoke()}; called when a dialog's confirming button was pressed. */
    default Object onConfirm() {
        return invoke();
    }
}
