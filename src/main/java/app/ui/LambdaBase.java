package app.ui;

import kotlin.jvm.internal.Lambda;

/**
 * The base of the app's function objects (Kotlin's kotlin.jvm.internal.Lambda): a class that
 * extends it and implements {@link ChipClickHandler} (no argument) or {@link ActionClickHandler}
 * (one argument) passes that arity to the constructor.
 */
public abstract class LambdaBase extends Lambda<Object> {

    /**
     * The arity must match the parameter count of the invoke the subclass implements.
     */
    public LambdaBase(int arity) {
        super(arity);
    }
}
