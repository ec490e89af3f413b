/*
 * Links one observer to an ObservedData and keeps that data's activeCount in step with whether the
 * observer is active. Subclasses decide activity through shouldBeActive. Becoming active asks the
 * data to dispatch its value to this holder.
 */
package app.ui;

public abstract class ObserverHolder {
    public boolean active;
    public final ObservedData liveData;
    public int lastVersion;
    public final androidx.lifecycle.Observer observer;

    public ObserverHolder(ObservedData liveData, androidx.lifecycle.Observer observer) {
        this.liveData = liveData;
        this.lastVersion = -1;
        this.observer = observer;
    }

    public abstract boolean shouldBeActive();

    public void onActive() {}

    public final void setActive(boolean newActive) {
        // Repeating the current state is a no-op, so the count changes by exactly one per real
        // transition.
        if (newActive == active) return;
        active = newActive;
        int delta = active ? 1 : -1;
        ObservedData lv = liveData;
        int prev = lv.activeCount;
        lv.activeCount += delta;
        if (!lv.changingActiveState) {
            lv.changingActiveState = true;
            int curr;
            // Re-read the active count until it stops changing
            while (true) {
                try {
                    curr = lv.activeCount;
                } catch (Throwable th) {
                    lv.changingActiveState = false;
                    throw th;
                }
                if (prev == curr) break;
                prev = curr;
            }
            lv.changingActiveState = false;
        }
        if (active) lv.dispatchingValue(this);
    }
}
