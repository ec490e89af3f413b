/*
 * Merges several SequenceableLoaders, each paired with a list of track types, so they can be
 * driven as one. Loading state and buffered position are combined over all wrapped loaders. The
 * next load position comes from audio, video or image loaders when any of them is active, and the
 * last such value is cached for when only other loaders remain. continueLoading uses that position
 * to decide which loaders to advance.
 */
package app.ui;

import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.source.SequenceableLoader;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class CompositeSequenceableLoader implements SequenceableLoader {
    public long cachedNextLoadPositionUs;
    public final ImmutableList loaders;

    /**
     * Both lists must be the same size, or check fails; loader i is paired with track-type list i.
     */
    public CompositeSequenceableLoader(List list, List list2) {
        ImmutableList.Builder builder = ImmutableList.builder();
        KotlinIntrinsics.check(list.size() == list2.size());
        for (int i = 0; i < list.size(); i++) {
            builder.add(new ForwardingStream((SequenceableLoader) list.get(i), (List) list2.get(i)));
        }
        this.loaders = builder.build();
        // -9223372036854775807L marks that no next load position is cached yet
        this.cachedNextLoadPositionUs = -9223372036854775807L;
    }

    @Override
    public final boolean isLoading() {
        int i = 0;
        while (true) {
            ImmutableList immutableList = this.loaders;
            if (i >= immutableList.size()) {
                return false;
            }
            // Returns true as soon as one loader is loading; an empty list gives false.
            if (((ForwardingStream) immutableList.get(i)).delegate.isLoading()) {
                return true;
            }
            i++;
        }
    }

    @Override
    public final long getBufferedPositionUs() {
        long j = Long.MAX_VALUE;
        int i = 0;
        while (true) {
            ImmutableList immutableList = this.loaders;
            if (i >= immutableList.size()) {
                break;
            }
            long bufferedPositionUs = ((ForwardingStream) immutableList.get(i)).delegate.getBufferedPositionUs();
            // Long.MIN_VALUE marks a loader that has finished buffering and is skipped. Example:
            // 5_000 and MIN_VALUE give 5_000; when all loaders are finished, or there are none,
            // the result is MIN_VALUE.
            if (bufferedPositionUs != Long.MIN_VALUE) {
                j = Math.min(j, bufferedPositionUs);
            }
            i++;
        }
        return j == Long.MAX_VALUE ? Long.MIN_VALUE : j;
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        boolean z = false;
        boolean madeProgress;
        // Each pass feeds only the loaders furthest behind, plus any whose next load position is at
        // or before the playback position. Passes repeat while one of them made progress, and the
        // result is true if any pass did.
        do {
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return z;
            }
            madeProgress = false;
            for (int i = 0; i < this.loaders.size(); i++) {
                ForwardingStream x = (ForwardingStream) this.loaders.get(i);
                long loaderNextLoadPositionUs = x.delegate.getNextLoadPositionUs();
                // A loader whose next load position has already fallen behind playback is fed even
                // if it is not the furthest behind.
                boolean z2 = loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= loadingInfo.playbackPositionUs;
                if (loaderNextLoadPositionUs == nextLoadPositionUs || z2) {
                    madeProgress |= x.delegate.continueLoading(loadingInfo);
                }
            }
            z |= madeProgress;
        } while (madeProgress);
        return z;
    }

    @Override
    public final long getNextLoadPositionUs() {
        int i = 0;
        long j = Long.MAX_VALUE;
        long j2 = Long.MAX_VALUE;
        while (true) {
            ImmutableList immutableList = this.loaders;
            if (i >= immutableList.size()) {
                break;
            }
            ForwardingStream forwardingStream = (ForwardingStream) this.loaders.get(i);
            long nextLoadPositionUs = forwardingStream.delegate.getNextLoadPositionUs();
            ImmutableList trackTypes = forwardingStream.immutableList;
            // Track types 1, 2 and 4 are audio, video and image. Example: an audio loader at 8_000
            // and a text loader at 3_000 give j=8_000 and j2=3_000, so 8_000 is returned and
            // cached.
            if ((trackTypes.contains(1) || trackTypes.contains(2) || trackTypes.contains(4)) && nextLoadPositionUs != Long.MIN_VALUE) {
                j = Math.min(j, nextLoadPositionUs);
            }
            if (nextLoadPositionUs != Long.MIN_VALUE) {
                j2 = Math.min(j2, nextLoadPositionUs);
            }
            i++;
        }
        if (j != Long.MAX_VALUE) {
            this.cachedNextLoadPositionUs = j;
            return j;
        }
        if (j2 == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        // With only other track types still loading, the cached audio, video or image position
        // wins; before one is cached, the plain minimum j2 is used.
        long j3 = this.cachedNextLoadPositionUs;
        return j3 != -9223372036854775807L ? j3 : j2;
    }

    @Override
    public final void reevaluateBuffer(long j) {
        for (int i = 0; i < this.loaders.size(); i++) {
            ((ForwardingStream) this.loaders.get(i)).reevaluateBuffer(j);
        }
    }
}
