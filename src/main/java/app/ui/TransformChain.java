package app.ui;

public final class TransformChain {
    public final Transform[] transformations;

    public TransformChain(Transform... transformations) {
        this.transformations = transformations;
    }
}
