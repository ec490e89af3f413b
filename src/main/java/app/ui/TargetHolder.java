package app.ui;

import com.bumptech.glide.request.target.Target;

/**
 * A slot that a listener reads and writes after the method that made it returns: a value, or the
 * pending image load of the gallery.
 */
public final class TargetHolder {
    public final int kind;
    /**
     * Not final, because the listener sets value and target after construction.
     */
    public Object value;
    public Target<?> target;

    public TargetHolder(int kind) {
        this.kind = kind;
    }
}
