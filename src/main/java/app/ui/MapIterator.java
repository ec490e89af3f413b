/*
 * Walks a LinkedMap's backing arrays by position and returns entries, keys or values depending on
 * kind. Each next call first runs checkForComodification, then bounds-checks the current index
 * against the map's size. It then records that index as lastIndex, moves index past it and calls
 * advance before returning.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an LinkedMap by index, yielding entries, keys or values according to kind.
 */
public final class MapIterator extends BaseMapIterator implements Iterator, kotlin.jvm.internal.markers.KMutableIterator {
  public final int kind;

  /**
   * @param map the {@link LinkedMap} to iterate
   * @param kind <ul><li>0 - entries</li><li>1 - keys</li>
   * <li>2 - values</li></ul>
   */
  public MapIterator(LinkedMap map, int kind) {
    super(0);
    KotlinIntrinsics.checkNotNullParameter(map, "map");
    this.map = map;
    // lastIndex -1 means nothing has been returned yet. The modCount snapshot taken here is what
    // checkForComodification compares against later.
    this.lastIndex = -1;
    this.expectedModCount = map.modCount;
    // advance runs before kind is assigned.
    advance();
    this.kind = kind;
  }

  @Override
  public final Object next() {
    switch (kind) {
      case 0:
        checkForComodification();
        int size = this.index;
        if (size >= ((LinkedMap) map).size) {
          throw new NoSuchElementException();
        }
        this.index = size + 1;
        this.lastIndex = size;
        // The entry is built from the map and its index, so it refers to that slot.
        ArrayMapEntry mapEntry = new ArrayMapEntry((LinkedMap) map, size);
        advance();
        return mapEntry;
      case 1:
        checkForComodification();
        int keyIndex = this.index;
        if (keyIndex >= ((LinkedMap) map).size) {
          throw new NoSuchElementException();
        }
        this.index = keyIndex + 1;
        this.lastIndex = keyIndex;
        Object result = ((LinkedMap) map).keys[keyIndex];
        advance();
        return result;
      default:
        checkForComodification();
        int valueIndex = this.index;
        if (valueIndex >= ((LinkedMap) map).size) {
          throw new NoSuchElementException();
        }
        this.index = valueIndex + 1;
        this.lastIndex = valueIndex;
        Object[] values = ((LinkedMap) map).values;
        // Value iteration requires the map to have a values array. If it is null, this check
        // throws.
        KotlinIntrinsics.checkNotNull(values);
        result = values[lastIndex];
        advance();
        return result;
    }
  }
}
