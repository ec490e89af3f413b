/*
 * Wraps a SparseBooleanArray to give it equality and hashing. On API 24 and above both delegate to
 * the array itself; below that, they use only the size and the keys in index order, and the
 * boolean values are not compared.
 */
package app.ui;

import android.util.SparseBooleanArray;

public final class SparseBooleanKeys {

    public final SparseBooleanArray keys;
    public SparseBooleanKeys(SparseBooleanArray keys) {
        this.keys = keys;
    }

    public final int keyAt(int i) {
        SparseBooleanArray array = keys;
        // i is bounds-checked against the array's size before the key is read.
        KotlinIntrinsics.checkIndex(i, array.size());
        return array.keyAt(i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SparseBooleanKeys)) {
            return false;
        }
        SparseBooleanArray otherKeys = ((SparseBooleanKeys) obj).keys;
        if (Build2.sdkInt >= 24) {
            return keys.equals(otherKeys);
        }
        SparseBooleanArray ownKeys = keys;
        // Different sizes can never be equal, and the check also keeps keyAt on the other wrapper
        // within bounds in the loop below.
        if (ownKeys.size() != otherKeys.size()) {
            return false;
        }
        int size = ownKeys.size();
        for (int i = 0; i < size; i++) {
            // SparseBooleanArray keeps its keys in ascending order, so equal key sets line up
            // index by index.
            if (keyAt(i) != ((SparseBooleanKeys) obj).keyAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (Build2.sdkInt >= 24) {
            return keys.hashCode();
        }
        SparseBooleanArray array = keys;
        // The fallback hash starts from the size and then folds in each key.
        int size = array.size();
        int count = array.size();
        for (int i = 0; i < count; i++) {
            // Example: keys 2 and 5 give 2, then 2 × 31 + 2 = 64, then 64 × 31 + 5 = 1989.
            size = (size * 31) + keyAt(i);
        }
        return size;
    }
}
