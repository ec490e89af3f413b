/*
 * Holds Glide transformations passed as varargs, keeping the given array without copying it.
 */
package app.ui;

public final class TransformChain {
    public final com.bumptech.glide.load.Transformation[] transformations;

    public TransformChain(com.bumptech.glide.load.Transformation... transformations) {
        this.transformations = transformations;
    }
}
