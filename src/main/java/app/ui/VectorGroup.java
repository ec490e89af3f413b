package app.ui;

import android.graphics.Matrix;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

/**
 * A group of a VectorTree: its own transform, the transform stacked with its parents', and its
 * child groups and paths.
 */
public final class VectorGroup extends NoOpCallbacks {
    public final Matrix stackedMatrix = new Matrix();
    public final Matrix localMatrix = new Matrix();
    public final ArrayList children = new ArrayList();

    public VectorGroup() {
    }

    /**
     * Deep copy of copy's transform and children; named paths are registered in names.
     */
    public VectorGroup(VectorGroup copy, ArrayMap names) {
        // stackedMatrix is not copied and starts as identity.
        this.localMatrix.set(copy.localMatrix);
        for (int i = 0; i < copy.children.size(); i++) {
            Object child = copy.children.get(i);
            VectorPath path = null;
            if (child instanceof VectorGroup) {
                // Child groups are copied recursively with the same names map, so named paths at
                // any depth are registered.
                this.children.add(new VectorGroup((VectorGroup) child, names));
            } else if (child instanceof FullPath) {
                path = new FullPath((FullPath) child);
            } else if (child instanceof ClipPath) {
                path = new ClipPath((ClipPath) child);
            }
            // Children of any other type are skipped and are absent from the copy.
            if (path != null) {
                this.children.add(path);
                if (path.mPathName != null) {
                    // A later path with the same name replaces the earlier entry.
                    names.put(path.mPathName, path);
                }
            }
        }
    }
}
