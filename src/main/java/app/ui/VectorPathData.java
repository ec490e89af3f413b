/*
 * Holds a named vector path as an array of PathNode values. setPathData either replaces the array
 * with a copy or, when CommonUtils.isEqual accepts the new nodes, overwrites each node's type and
 * parameters in place.
 */
package app.ui;

public abstract class VectorPathData extends NoOpCallbacks {
    public PathNode[] mNodes = null;
    public int mType = 0;
    public String mPathName;

    public VectorPathData() {
    }

    public PathNode[] getPathData() {
        return this.mNodes;
    }

    public String getPathName() {
        return this.mPathName;
    }

    public void setPathData(PathNode[] pathNodes) {
        int i = 0;
        if (!CommonUtils.isEqual(this.mNodes, pathNodes)) {
            this.mNodes = CommonUtils.deepCopy(pathNodes);
            return;
        }
        // Same shape: copy values into the existing nodes.
        PathNode[] current = this.mNodes;
        // The loop walks the lengths of pathNodes over current, so it relies on isEqual having
        // matched both arrays node for node.
        while (i < pathNodes.length) {
            current[i].type = pathNodes[i].type;
            int j = 0;
            while (true) {
                float[] params = pathNodes[i].params;
                if (j >= params.length) {
                    break;
                }
                current[i].params[j] = params[j];
                j++;
            }
            i++;
        }
    }

    public VectorPathData(VectorPathData vectorPathData) {
        this.mPathName = vectorPathData.mPathName;
        // Takes the name and nodes of the source, passing the nodes through CommonUtils.deepCopy
        // as setPathData does when the shape changes.
        this.mNodes = CommonUtils.deepCopy(vectorPathData.mNodes);
    }
}
