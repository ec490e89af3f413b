package app.ui;

import android.graphics.Shader;

/**
 * A fill or stroke of a vector path: a shader (gradient) or, without one, a plain color.
 */
public final class FillStyle {
    public final Shader shader;
    public final int color;

    public FillStyle(Shader shader, int color) {
        this.shader = shader;
        this.color = color;
    }
}
