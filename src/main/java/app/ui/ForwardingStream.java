package app.ui;

import java.util.List;

/**
 * Forwards every loading call to the delegate unchanged; the list is kept only as an immutable
 * copy made at construction.
 */
public final class ForwardingStream implements StreamLoader {
    public final StreamLoader delegate;
    public final ImmutableSeq immutableList;

    public ForwardingStream(StreamLoader delegate, List list) {
        this.delegate = delegate;
        this.immutableList = ImmutableSeq.copyOf(list);
    }

    @Override
    public boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public long bufferedPosition() {
        return this.delegate.bufferedPosition();
    }

    @Override
    public boolean continueLoading(LoadRequest request) {
        return this.delegate.continueLoading(request);
    }

    @Override
    public long nextLoadPosition() {
        return this.delegate.nextLoadPosition();
    }

    @Override
    public void reevaluateBuffer(long position) {
        this.delegate.reevaluateBuffer(position);
    }
}
