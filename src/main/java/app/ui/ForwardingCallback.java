/*
 * Callback that passes 4 to OwnedCallback and forwards flag-mask and source updates to its
 * CallbackHost through static helpers.
 */
package app.ui;

public class ForwardingCallback extends OwnedCallback {
    public final CallbackHost owner;

    public ForwardingCallback(CallbackHost host) {
        super(host, 4);
        this.owner = host;
    }

    @Override
    public final void setFlagsMask(int value) {
        CallbackHost.applyFlagsMask(this.owner, value);
    }

    @Override
    public final void setSource(int value) {
        CallbackHost.applySource(this.owner, value);
    }
}
