/*
 * SequenceableLoader that hands each of its five loading calls unchanged to a wrapped loader, so
 * buffering and load positions come entirely from that delegate. An immutable copy of a list is
 * kept alongside it, taken once at construction, so later changes to the caller's list are not
 * reflected.
 */
package app.ui;

import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.source.SequenceableLoader;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ForwardingStream implements SequenceableLoader {
    public final SequenceableLoader delegate;
    public final ImmutableList immutableList;

    public ForwardingStream(SequenceableLoader delegate, List list) {
        this.delegate = delegate;
        // ImmutableList.copyOf rejects null elements, so the list passed in must not contain null.
        this.immutableList = ImmutableList.copyOf(list);
    }

    @Override
    public boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public long getBufferedPositionUs() {
        return this.delegate.getBufferedPositionUs();
    }

    @Override
    public boolean continueLoading(LoadingInfo request) {
        return this.delegate.continueLoading(request);
    }

    @Override
    public long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override
    public void reevaluateBuffer(long position) {
        this.delegate.reevaluateBuffer(position);
    }
}
