package app.ui;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * One command of vector path data: its letter and its numbers.
 */
public final class PathNode {
    public char type;
    public float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /**
     * Appends the path the nodes describe to path.
     */
    public static void nodesToPath(PathNode[] nodes, Path path) {
        // The nodes are written back as path data text and reparsed, so each letter and its
        // numbers must form valid path data.
        StringBuilder data = new StringBuilder();
        for (PathNode node : nodes) {
            data.append(node.type);
            for (float param : node.params) {
                // The space after every number keeps neighbouring numbers apart.
                data.append(param).append(' ');
            }
        }
        path.addPath(PathParser.createPathFromPathData(data.toString()));
    }
}
