/*
 * An insertion-ordered table that keeps keys and values at the same index in two arrays, with
 * length slots in use. It can be cleared, searched by value, or have one slot removed by shifting
 * later slots down. Every mutating method bumps modCount; clear first checks isReadOnly.
 */
package app.ui;

/**
 * An insertion-ordered map kept in two parallel arrays (keys, and values created on first write).
 * Removing an entry shifts the later ones down, so slots 0..length-1 are always live.
 */
public final class LinkedMap {
    public Object[] keys = new Object[8];
    /**
     * Stays null until a value is stored; while null, every slot's value is compared as null.
     */
    public Object[] values;
    public int length;
    public int size;
    public int modCount;
    public boolean isReadOnly;

    public final void checkIsMutable() {
        if (this.isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Performs exactly the isReadOnly check of checkIsMutable.
     */
    public final void checkWritable() {
        checkIsMutable();
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final void clear() {
        checkIsMutable();
        // Only the used prefix is nulled, so stale references past it are not kept.
        java.util.Arrays.fill(this.keys, 0, this.length, null);
        if (this.values != null) {
            java.util.Arrays.fill(this.values, 0, this.length, null);
        }
        this.length = 0;
        this.size = 0;
        this.modCount++;
    }

    public final int indexOfValue(Object value) {
        // Linear scan in insertion order, so the first matching slot wins.
        for (int i = 0; i < this.length; i++) {
            if (KotlinIntrinsics.areEqual(this.values != null ? this.values[i] : null, value)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Precondition: 0 <= index < length. With length 5 and index 1, tail is 3; slots 2..4 move to
     * 1..3, slot 4 is nulled, and length becomes 4.
     */
    public final void removeEntryAt(int index) {
        int tail = this.length - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, tail);
        this.keys[this.length - 1] = null;
        if (this.values != null) {
            System.arraycopy(this.values, index + 1, this.values, index, tail);
            this.values[this.length - 1] = null;
        }
        this.length--;
        this.size--;
        this.modCount++;
    }
}
