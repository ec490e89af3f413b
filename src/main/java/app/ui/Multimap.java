package app.ui;

import java.util.Map;

/**
 * A multimap kept as a map from key to value collection, with the total value count in size.
 */
public class Multimap {
    public final Map map;
    /**
     * Must be kept in step with every value added to or removed from the collections in map.
     */
    public int size;

    public Multimap(Map map) {
        this.map = map;
    }
}
