/*
 * Holds an IndexedArray of items and empties it when the holder is cleared.
 */
package app.ui;

public class ResettableHolder extends ResourceHolder {
    public static final TypedFactory pool = new TypedFactory(18);
    public final IndexedArray items = new IndexedArray();

    @Override // app.ui.ResourceHolder
    public final void onCleared() {
        IndexedArray array = this.items;
        int i = array.size;
        Object[] objArr = array.values;
        // Nulls the used slots so their objects can be collected; slots past size are left
        // untouched.
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
        array.size = 0;
    }
}
