package app.ui;

/**
 * A view group kept with one of its parts, as the screens' bindings hold them: the web page's
 * error panel with its retry button, a page's content.
 */
public final class Options {
    public final Object root;
    public final Object data;
    public final int kind;
    public final boolean flag;
    /** The listener holder of a media source's load-event dispatch (LoadEventRunnable). */
    public Object holder;

    /**
     * All four parts are fixed at construction; only holder is set later.
     */
    public Options(Object root, Object data, int kind, boolean flag) {
        this.root = root;
        this.data = data;
        this.kind = kind;
        this.flag = flag;
    }
}
