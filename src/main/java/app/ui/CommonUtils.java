package app.ui;

/**
 * Helpers for arrays of PathNode.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * True when both arrays have the same commands with the same number of values each (so one
     * can be copied into the other in place).
     */
    public static boolean isEqual(PathNode[] first, PathNode[] second) {
        // Null on either side, or a length mismatch, gives false.
        if (first == null || second == null || first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            // Only the types and value counts are compared. Two nodes of one type with different
            // values still match.
            if (first[i].type != second[i].type || first[i].params.length != second[i].params.length) {
                return false;
            }
        }
        return true;
    }

    public static PathNode[] deepCopy(PathNode[] source) {
        // Null passes through. Each params array is cloned, so editing the copy leaves source
        // untouched.
        if (source == null) {
            return null;
        }
        PathNode[] copy = new PathNode[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = new PathNode(source[i].type, source[i].params.clone());
        }
        return copy;
    }
}
