/*
 * An ItemTransformer that returns each DataItem unchanged, as the same instance it was given.
 */
package app.ui;

public final class IdentityTransformer implements ItemTransformer {
    @Override // app.ui.ItemTransformer
    public final DataItem transform(DataItem dataItem) {
        return dataItem;
    }
}
