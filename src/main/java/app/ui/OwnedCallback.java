package app.ui;

/**
 * A callback that belongs to a CallbackHost and receives its flags mask and source.
 */
public abstract class OwnedCallback {
    public final Object host;
    public final int kind;

    /**
     * Both fields are final, so a callback stays with one host for its whole life.
     */
    public OwnedCallback(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public abstract void setFlagsMask(int value);

    public abstract void setSource(int value);
}
