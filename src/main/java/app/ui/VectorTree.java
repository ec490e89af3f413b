/*
 * Holds a vector drawable's tree of groups and paths, together with its size, viewport and root
 * alpha, and renders the tree onto a Canvas. drawGroup walks groups recursively and composes each
 * group's local matrix onto its parent's. For every path it builds a Path from the path's nodes,
 * then either clips the canvas or fills and strokes it. Scratch paths, a matrix, a PathMeasure and
 * paints are fields reused from path to path, so draws on one instance must not overlap. The copy
 * constructor produces a tree with its own name map and copied scratch paths.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

public final class VectorTree {
    public static final Matrix scratchMatrix = new Matrix();
    /**
     * Matrix from viewport units to pixels, rebuilt for each path.
     */
    public final Matrix finalMatrix;

    public final Path clipPath;
    public float baseWidth;
    public float baseHeight;
    public float viewportWidth;
    public float viewportHeight;
    public int rootAlpha;
    public String rootName;
    /**
     * Maps names to nodes of this tree. The copy constructor fills its own map and registers the
     * tree under rootName.
     */
    public final ArrayMap namedRoots;
    /**
     * Created on the first stroke and then reused. Its shader, color, miter and width are reset
     * for every stroked path.
     */
    public Paint strokePaint;
    public final VectorGroup rootGroup;
    /**
     * Reused for every path. It holds the node geometry, and after trimming it holds only the
     * trimmed part.
     */
    public final Path renderPath;
    public Paint fillPaint;
    public Boolean cachedValid;
    public PathMeasure pathMeasure;

    public VectorTree() {
        this.finalMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.rootName = null;
        this.cachedValid = null;
        this.namedRoots = new ArrayMap();
        this.rootGroup = new VectorGroup();
        this.renderPath = new Path();
        this.clipPath = new Path();
    }

    public float getAlpha() {
        // Converts the 0..255 range to 0..1; for example, 128 gives about 0.502.
        return ((float) getRootAlpha()) / 255.0f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    public final void drawGroup(VectorGroup vectorGroup, Matrix matrix, Canvas canvas, int i, int i2) {
        // The stacked matrix is the parent's matrix followed by this group's local transform, so
        // nested groups inherit every ancestor transform.
        vectorGroup.stackedMatrix.set(matrix);
        Matrix matrix2 = vectorGroup.stackedMatrix;
        matrix2.preConcat(vectorGroup.localMatrix);
        // A clip set by a ClipPath child applies to the children drawn after it in this group. The
        // clip is undone at restore.
        canvas.save();
        ArrayList arrayList = vectorGroup.children;
        for (int i5 = 0; i5 < arrayList.size(); i5++) {
            NoOpCallbacks noOpCallbacks = (NoOpCallbacks) arrayList.get(i5);
            if (noOpCallbacks instanceof VectorGroup) {
                drawGroup((VectorGroup) noOpCallbacks, matrix2, canvas, i, i2);
            } else if (noOpCallbacks instanceof VectorPath) {
                VectorPath vectorPath = (VectorPath) noOpCallbacks;
                // Viewport units are scaled to the i by i2 pixel size. For example, a 24 by 24
                // viewport drawn at 48 by 48 scales both axes by 2, and min is 2.
                float f = (float) i;
                float f2 = this.viewportWidth;
                float f3 = ((float) i2) / this.viewportHeight;
                float min = Math.min(f / f2, f3);
                Matrix matrix3 = this.finalMatrix;
                matrix3.set(matrix2);
                matrix3.postScale(f / f2, f3);
                float[] fArr2 = {0.0f, 1.0f, 1.0f, 0.0f};
                // Maps the vectors (0,1) and (1,0) through the stacked matrix to measure how much
                // it scales.
                matrix2.mapVectors(fArr2);
                float hypot = (float) Math.hypot((double) fArr2[0], (double) fArr2[1]);
                float hypot2 = (float) Math.hypot((double) fArr2[2], (double) fArr2[3]);
                float f4 = (fArr2[0] * fArr2[3]) - (fArr2[1] * fArr2[2]);
                float max = Math.max(hypot, hypot2);
                // The cross product divided by the longer mapped vector gives the transform's
                // scale factor for stroke width; the identity matrix gives 1/1 = 1. A zero value
                // means the transform collapses shapes, so the path is skipped.
                float abs = max > 0.0f ? Math.abs(f4) / max : 0.0f;
                if (abs != 0.0f) {
                    Path path = this.renderPath;
                    path.reset();
                    PathNode[] pathNodeArr = vectorPath.mNodes;
                    if (pathNodeArr != null) {
                        PathNode.nodesToPath(pathNodeArr, path);
                    }
                    Path path2 = this.clipPath;
                    path2.reset();
                    if (vectorPath instanceof ClipPath) {
                        // fillRule 0 selects non-zero winding; any other value selects even-odd.
                        path2.setFillType(vectorPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        path2.addPath(path, matrix3);
                        canvas.clipPath(path2);
                    } else {
                        FullPath fullPath = (FullPath) vectorPath;
                        float f5 = fullPath.trimPathStart;
                        // Trimming runs only when start is not 0 or end is not 1. The offset
                        // shifts both ends, and % 1 wraps them back into range.
                        if (f5 != 0.0f || fullPath.trimPathEnd != 1.0f) {
                            float f6 = fullPath.trimPathOffset;
                            float f7 = (f5 + f6) % 1.0f;
                            float f8 = (fullPath.trimPathEnd + f6) % 1.0f;
                            // Created on the first trimmed path and reused; setPath points it at
                            // each new path.
                            if (this.pathMeasure == null) {
                                this.pathMeasure = new PathMeasure();
                            }
                            this.pathMeasure.setPath(path, false);
                            float length = this.pathMeasure.getLength();
                            float f9 = f7 * length;
                            float f10 = f8 * length;
                            path.reset();
                            // A start past the end means the visible part wraps around. For
                            // example, start 0.8, end 0.2 and length 100 draw 80 to 100 and then 0
                            // to 20.
                            if (f9 > f10) {
                                this.pathMeasure.getSegment(f9, length, path, true);
                                this.pathMeasure.getSegment(0.0f, f10, path, true);
                            } else {
                                this.pathMeasure.getSegment(f9, f10, path, true);
                            }
                            path.rLineTo(0.0f, 0.0f);
                        }
                        // The path is transformed into pixel space once, and both the fill and the
                        // stroke below draw this same result.
                        path2.addPath(path, matrix3);
                        FillStyle fillStyle = fullPath.fillColor;
                        // A path with neither a shader nor a non-zero color is not filled.
                        if (((Shader) fillStyle.shader) != null || fillStyle.color != 0) {
                            if (this.fillPaint == null) {
                                Paint paint = new Paint(1);
                                this.fillPaint = paint;
                                paint.setStyle(Paint.Style.FILL);
                            }
                            Paint paint2 = this.fillPaint;
                            Shader shader = (Shader) fillStyle.shader;
                            if (shader != null) {
                                // The shader is positioned with the same pixel matrix as the path,
                                // so gradients follow the geometry.
                                shader.setLocalMatrix(matrix3);
                                paint2.setShader(shader);
                                paint2.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
                            } else {
                                paint2.setShader((Shader) null);
                                paint2.setAlpha(255);
                                int i7 = fillStyle.color;
                                float f11 = fullPath.fillAlpha;
                                PorterDuff.Mode mode = VectorDefaults.DEFAULT_TINT_MODE;
                                // The color's own alpha is scaled by fillAlpha and the RGB is
                                // kept. For example, 0x80FF0000 with fillAlpha 0.5 gives alpha 64,
                                // which is 0x40FF0000.
                                paint2.setColor(((int) (((float) Color.alpha(i7)) * f11) << 24) | (i7 & 16777215));
                            }
                            paint2.setColorFilter(null);
                            path2.setFillType(fullPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(path2, paint2);
                        }
                        FillStyle fillStyle2 = fullPath.strokeColor;
                        Shader shader2 = (Shader) fillStyle2.shader;
                        if (shader2 != null || fillStyle2.color != 0) {
                            if (this.strokePaint == null) {
                                Paint paint3 = new Paint(1);
                                this.strokePaint = paint3;
                                paint3.setStyle(Paint.Style.STROKE);
                            }
                            Paint paint4 = this.strokePaint;
                            Paint.Join join = fullPath.strokeLineJoin;
                            // Join and cap are set only when present, so a null leaves whatever
                            // value the shared paint last held.
                            if (join != null) {
                                paint4.setStrokeJoin(join);
                            }
                            Paint.Cap cap = fullPath.strokeLineCap;
                            if (cap != null) {
                                paint4.setStrokeCap(cap);
                            }
                            paint4.setStrokeMiter(fullPath.strokeMiterLimit);
                            Shader shader3 = (Shader) fillStyle2.shader;
                            if (shader3 != null) {
                                shader3.setLocalMatrix(matrix3);
                                paint4.setShader(shader3);
                                paint4.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
                            } else {
                                paint4.setShader((Shader) null);
                                paint4.setAlpha(255);
                                int i8 = fillStyle2.color;
                                float f12 = fullPath.strokeAlpha;
                                PorterDuff.Mode mode2 = VectorDefaults.DEFAULT_TINT_MODE;
                                paint4.setColor(((int) (((float) Color.alpha(i8)) * f12) << 24) | (i8 & 16777215));
                            }
                            paint4.setColorFilter(null);
                            // Stroke width grows with both the viewport scale and the group
                            // transform. For example, width 1 with min 2 and factor 1 gives 2
                            // pixels.
                            paint4.setStrokeWidth(fullPath.strokeWidth * (min * abs));
                            canvas.drawPath(path2, paint4);
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Unlike the default constructor, this one builds the root group from the source's group using
     * the new name map, and it copies both scratch paths.
     */
    public VectorTree(VectorTree vectorTree) {
        this.finalMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.rootName = null;
        this.cachedValid = null;
        ArrayMap nameMap = new ArrayMap();
        this.namedRoots = nameMap;
        this.rootGroup = new VectorGroup(vectorTree.rootGroup, nameMap);
        this.renderPath = new Path(vectorTree.renderPath);
        this.clipPath = new Path(vectorTree.clipPath);
        this.baseWidth = vectorTree.baseWidth;
        this.baseHeight = vectorTree.baseHeight;
        this.viewportWidth = vectorTree.viewportWidth;
        this.viewportHeight = vectorTree.viewportHeight;
        this.rootAlpha = vectorTree.rootAlpha;
        this.rootName = vectorTree.rootName;
        String str2 = vectorTree.rootName;
        if (str2 != null) {
            // Registers this tree under its name, so lookups through the new map find the copy and
            // not the source.
            nameMap.put(str2, this);
        }
        this.cachedValid = vectorTree.cachedValid;
    }

    public void setAlpha(float f) {
        // Truncates rather than rounds, so 0.5 gives 127, not 128.
        setRootAlpha((int) (f * 255.0f));
    }

    public void setRootAlpha(int i) {
        this.rootAlpha = i;
    }
}
