package app.ui;

/**
 * The observed value behind ObserverHolder (LiveData's state): the value with its version, and the
 * count of active observers.
 */
public class ObservedData {
    public int activeCount;
    public boolean changingActiveState;
    // -1 until a value is set, so a holder's lastVersion of -1 is never behind it.
    public int version = -1;
    public Object data;

    /**
     * Hands the current value to one holder, if it is active and has not seen this version.
     */
    public void dispatchingValue(ObserverHolder holder) {
        if (!holder.active) {
            return;
        }
        // A holder that should no longer be active is switched off here instead of being notified.
        if (!holder.shouldBeActive()) {
            holder.setActive(false);
            return;
        }
        // Each version reaches a holder at most once.
        if (holder.lastVersion >= this.version) {
            return;
        }
        // The version is recorded before the callback, so a dispatch re-entered from onChanged
        // does not deliver it twice.
        holder.lastVersion = this.version;
        holder.observer.onChanged(this.data);
    }
}
