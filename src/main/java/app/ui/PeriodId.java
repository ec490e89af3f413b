/*
 * Immutable key for a media period: an opaque period uid, optional ad group and ad indices, a
 * position in microseconds and the next ad group index, with -1 meaning unset for each number. The
 * short constructors fill the unset values with -1, equals and hashCode cover all five fields, and
 * withPeriodUid swaps only the uid.
 */
package app.ui;

public final class PeriodId {
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final int nextAdGroupIndex;
    public final Object periodUid;
    public final long positionUs;

    /**
     * Gives a content key with positionUs -1 and no ad indices.
     */
    public PeriodId(Object obj) {
        this(-1L, obj);
    }

    public final PeriodId withPeriodUid(Object obj) {
        // Returns the same instance when the uid is equal, so callers can compare by identity to
        // detect no change. A null periodUid makes this call throw NullPointerException.
        if (this.periodUid.equals(obj)) {
            return this;
        }
        return new PeriodId(obj, this.adGroupIndex, this.adIndexInAdGroup, this.positionUs, this.nextAdGroupIndex);
    }

    public final boolean isAd() {
        // Only the ad group index decides this, so any value other than -1 counts as an ad
        // regardless of adIndexInAdGroup.
        return this.adGroupIndex != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeriodId)) {
            return false;
        }
        PeriodId other = (PeriodId) obj;
        return this.periodUid.equals(other.periodUid) && this.adGroupIndex == other.adGroupIndex && this.adIndexInAdGroup == other.adIndexInAdGroup && this.positionUs == other.positionUs && this.nextAdGroupIndex == other.nextAdGroupIndex;
    }

    @Override
    public final int hashCode() {
        // Only the low 32 bits of positionUs enter the hash, which keeps it consistent with equals
        // because equal ids share every bit.
        return (((((((this.periodUid.hashCode() + 527) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.positionUs)) * 31 + this.nextAdGroupIndex;
    }

    public PeriodId(long j, Object obj) {
        this(obj, -1, -1, j, -1);
    }

    /**
     * Content key that records which ad group comes next after positionUs; both ad indices stay
     * -1.
     */
    public PeriodId(int nextAdGroupIndex, long positionUs, Object periodUid) {
        this(periodUid, -1, -1, positionUs, nextAdGroupIndex);
    }

    public PeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long positionUs, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.positionUs = positionUs;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }
}
