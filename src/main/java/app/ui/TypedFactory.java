package app.ui;

/**
 * The factory that makes a screen's retained holder; kind says which holder.
 */
public final class TypedFactory {
    /**
     * Fixed at construction; one factory instance serves one holder kind.
     */
    public final int kind;

    public TypedFactory(int kind) {
        this.kind = kind;
    }
}
