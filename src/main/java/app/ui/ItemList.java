/*
 * Holds a list of items, keeping the given list reference as is.
 */
package app.ui;

import java.util.List;

public final class ItemList {
    public final List items;

    public ItemList(List items) {
        this.items = items;
    }
}
