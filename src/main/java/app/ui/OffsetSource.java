/*
 * A pooled decoder output buffer that exposes an upstream CueSource shifted in time by timeOffset.
 * Event times are reported as the upstream time plus the offset, and position queries subtract the
 * offset before asking upstream. Event count and indices are not shifted. Release hands the buffer
 * back to an owner whose type depends on which constructor built it.
 */
package app.ui;

import java.util.List;

public final class OffsetSource extends androidx.media3.decoder.DecoderOutputBuffer implements CueSource {
    public final int kind;
    public Object owner;
    /**
     * With an offset of 1,000,000, an upstream event at 500 reads as 1,000,500, and
     * getCues(1,000,500) asks upstream for 500.
     */
    public long timeOffset;
    public CueSource upstream;

    @Override // app.ui.CueSource
    public final int getEventCount() {
        CueSource source = this.upstream;
        source.getClass();
        return source.getEventCount();
    }

    @Override // app.ui.BaseDataSource
    public final void clear() {
        super.clear();
        // Dropping upstream makes later queries throw NullPointerException until a new source is
        // set.
        upstream = null;
    }

    @Override // app.ui.BaseDataSource
    public final void release() {
        switch (this.kind) {
            case 0:
                // Kind 0: owner must be assigned before release. The buffer then clears itself and
                // joins the decoder's free output list.
                CueDecoder decoder = (CueDecoder) ((ResultCallback2) this.owner).target;
                decoder.getClass();
                clear();
                decoder.freeOutputs.add(this);
                return;
            default:
                ((BaseCueDecoder) this.owner).releaseOutput(this);
                return;
        }
    }

    @Override // app.ui.CueSource
    public final int getNextEventIndex(long positionUs) {
        CueSource source = this.upstream;
        source.getClass();
        return source.getNextEventIndex(positionUs - this.timeOffset);
    }

    @Override // app.ui.CueSource
    public final long getEventTime(int sampleIndex) {
        CueSource source = this.upstream;
        source.getClass();
        return source.getEventTime(sampleIndex) + this.timeOffset;
    }

    @Override // app.ui.CueSource
    public final List getCues(long timeOffsetUs) {
        CueSource source = this.upstream;
        source.getClass();
        return source.getCues(timeOffsetUs - this.timeOffset);
    }

    public OffsetSource() {
        this.kind = 0;
    }

    public OffsetSource(BaseCueDecoder decoder) {
        this.kind = 1;
        this.owner = decoder;
    }
}
