/*
 * Each interface method casts the untyped target to the type it expects, so a callback built with
 * the wrong target for the method called fails with ClassCastException. onResult handles an
 * activity result for city selection or adds picked images to a compose screen. applyTo pushes a
 * value into a stats tracker or a player listener. The remaining methods build track samples,
 * match decoders to a format, route bottom-navigation taps and map times to sample indices.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.text.CuesWithTiming;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CommunityComposePostActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

/** Shared implementation of several small callbacks; {@code kind} selects the behaviour where more than one applies. */
public final class ResultCallback2 implements ResultCallback, EventCallback2, ValueApplier, RequestMatcher, Transformer, NavigationHandler, SampleFactory, TimeScaler {
    /**
     * Chooses the branch in onResult and applyTo; the other methods do not read it.
     */
    public final int kind;
    public final Object target;

    public ResultCallback2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Appends each cue to the ImmutableList.Builder held as target.
     */
    @Override // app.ui.EventCallback2
    public void accept(Object res) {
        ((ImmutableList.Builder) this.target).add((CuesWithTiming) res);
    }

    /**
     * Returns its argument unchanged as a ValueItem; the getClass call throws NullPointerException
     * on a null target.
     */
    @Override // app.ui.Transformer
    public Object apply(Object ad) {
        ValueSource source = (ValueSource) this.target;
        ValueItem value = (ValueItem) ad;
        source.getClass();
        return value;
    }

    /**
     * Builds one Sample per track in the group, passing each one its position and flags[position];
     * flags needs at least group.length entries.
     */
    @Override // app.ui.SampleFactory
    public ImmutableList createSamples(int groupIndex, TrackGroup group, int[] flags) {
        DefaultTrackSelector.Parameters params = (DefaultTrackSelector.Parameters) this.target;
        ImmutableList.Builder builder = ImmutableList.builder();
        for (int position = 0; position < group.length; position++) {
            builder.add(new Sample(groupIndex, group, position, params, flags[position]));
        }
        return builder.build();
    }

    @Override // app.ui.ResultCallback
    public void onResult(Object res) {
        // Any Throwable, checked ones included, leaves through rethrowUnchecked without being
        // wrapped.
        try {
            int kind = this.kind;
            Object ad = this.target;
            switch (kind) {
                // Kind 1 reloads the city list only for a result code of -1 (Activity.RESULT_OK)
                // whose data carries extra_selection_changed set to true; a missing intent skips
                // the reload.
                case 1: {
                    CityChannelsActivity activity = (CityChannelsActivity) ad;
                    ActivityResultData result = (ActivityResultData) res;
                    int noFlag = CityChannelsActivity.NO_FLAG;
                    KotlinIntrinsics.checkNotNullParameter(result, "result");
                    if (result.resultCode == -1 && result.data != null && result.data.getBooleanExtra("extra_selection_changed", false)) {
                        activity.loadCachedCities();
                    }
                    break;
                }
                // Any other kind adds picked images to a compose screen capped at 9. The URI
                // strings of existing images seed a set, and picked URIs are scheme-normalized.
                // Picks already present or repeated in the batch are dropped, and only the first 9
                // minus the current count are kept. Example: with 7 images and 4 picks, one of
                // them already added, 3 new picks remain and 2 are kept.
                default: {
                    CommunityComposePostActivity activity = (CommunityComposePostActivity) ad;
                    List uris = (List) res;
                    int defaultFlag = CommunityComposePostActivity.DEFAULT_FLAG;
                    KotlinIntrinsics.checkNotNullParameter(uris, "uris");
                    if (!uris.isEmpty()) {
                        ArrayList images = activity.images;
                        ArrayList keys = new ArrayList<>(CollectionMapper.capacityFor(images, 10));
                        int imageCount = images.size();
                        int index = 0;
                        while (index < imageCount) {
                            Object item = images.get(index);
                            index++;
                            keys.add(((ComposeImage) item).uri.toString());
                        }
                        HashSet seen = new HashSet<>(MapUtils.mapCapacity(CollectionMapper.capacityFor(keys, 12)));
                        CollectionUtils.addAllTo(keys, seen);
                        // With no room left, a toast is shown and nothing is added.
                        int remaining = 9 - images.size();
                        if (remaining <= 0) {
                            ToastHelper.showToast(activity, "\u6700\u591a\u53ea\u80fd\u4e0a\u4f20 9 \u5f20\u56fe\u7247", 0);
                        } else {
                            ArrayList normalized = new ArrayList<>(CollectionMapper.capacityFor(uris, 10));
                            for (Uri uri : (List<Uri>) uris) {
                                Uri normalizedUri = uri.normalizeScheme();
                                if (normalizedUri != null) {
                                    uri = normalizedUri;
                                }
                                normalized.add(uri);
                            }
                            ArrayList fresh = new ArrayList<>();
                            int normalizedCount = normalized.size();
                            int position = 0;
                            while (position < normalizedCount) {
                                Object next = normalized.get(position);
                                position++;
                                if (seen.add(((Uri) next).toString())) {
                                    fresh.add(next);
                                }
                            }
                            List picked = CollectionUtils.takeFirst(fresh, remaining);
                            if (!picked.isEmpty()) {
                                for (Uri sourceUri : (List<Uri>) picked) {
                                    // The size comes from the _size column. A null cursor, an
                                    // empty result, an absent column or a null value leaves the
                                    // size unknown, and unknown sizes are accepted.
                                    Cursor query = activity.getContentResolver().query(sourceUri, new String[]{"_size"}, null, null, null);
                                    Long fileSize = null;
                                    if (query != null) {
                                        try {
                                            if (query.moveToFirst()) {
                                                int columnIndex = query.getColumnIndex("_size");
                                                if (columnIndex >= 0 && !query.isNull(columnIndex)) {
                                                    fileSize = query.getLong(columnIndex);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            // On failure the cursor is closed with the original
                                            // throwable and that throwable is rethrown; on success
                                            // the cursor is closed after the read.
                                            try {
                                                throw e;
                                            } finally {
                                                CloseUtils.closeFinally(query, e);
                                            }
                                        }
                                        query.close();
                                    }
                                    // Images over 5,242,880 bytes (5 × 1024 × 1024) get a toast
                                    // and are skipped. Each other image is added as UPLOADING
                                    // under a random UUID key, and its upload is queued on
                                    // uploadExecutor with that key.
                                    if (fileSize != null && fileSize > 5242880L) {
                                        ToastHelper.showToast(activity, "\u5355\u5f20\u539f\u56fe\u4e0d\u80fd\u8d85\u8fc7 5MB", 0);
                                    } else {
                                        String string = UUID.randomUUID().toString();
                                        KotlinIntrinsics.checkNotNullExpressionValue(string, "toString(...)");
                                        images.add(new ComposeImage(string, sourceUri, "", "", "", UploadStatus.UPLOADING));
                                        activity.uploadExecutor.execute(new ActionTask(activity, sourceUri, string, 5));
                                    }
                                }
                                // The grid and publish state refresh once after the batch, and
                                // only when at least one URI was picked.
                                activity.renderImageGrid();
                                activity.updatePublishState();
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override // app.ui.RequestMatcher
    public int matchRequest(Object context) {
        Format session = (Format) this.target;
        MediaCodecInfo decoderInput = (MediaCodecInfo) context;
        // Returns 1 when the decoder's MIME type equals the format's sample MIME type or its
        // alternative codec MIME type, and the decoder functionally supports the format; otherwise
        // returns 0.
        String str = decoderInput.mimeType;
        return (str.equals(session.sampleMimeType) || str.equals(MediaCodecUtil.getAlternativeCodecMimeType(session))) && decoderInput.isFormatFunctionallySupported(session) ? 1 : 0;
    }

    @Override // app.ui.ValueApplier
    public void applyTo(Object formMap) {
        // Kinds 3 to 6 treat the argument as a StatsTracker: 3 stores the error, 4 adds the
        // dropped and rendered buffer counts, 5 records the load's data type, and 6 only
        // null-checks the tracker. Kinds 10 to 14, and every other kind, call a PlayerListener
        // method with the target.
        switch (this.kind) {
            case 3:
                ((StatsTracker) formMap).lastError = (ErrorInfo) this.target;
                break;
            case 4:
                FrameCounters counters = (FrameCounters) this.target;
                StatsTracker stats = (StatsTracker) formMap;
                stats.totalDroppedFrames += counters.droppedBuffers;
                stats.totalRenderedFrames += counters.renderedBuffers;
                break;
            case 5:
                StatsTracker tracker = (StatsTracker) formMap;
                tracker.getClass();
                tracker.lastDataType = ((MediaLoadData) this.target).dataType;
                break;
            case 6:
                ((StatsTracker) formMap).getClass();
                break;
            case 10:
                ((PlayerListener) formMap).onMetadataChanged((MediaMetadata) this.target);
                break;
            case 11:
                ((PlayerListener) formMap).onTracksChanged((Tracks) this.target);
                break;
            case 12:
                ((PlayerListener) formMap).onStateInfoChanged((StateInfo) this.target);
                break;
            case 13:
                ((PlayerListener) formMap).onMetadataChanged(((PlayerWrapper) this.target).player.metadata);
                break;
            case 14:
                ((PlayerListener) formMap).onParamsChanged((PlaybackParameters) this.target);
                break;
            default:
                ((PlayerListener) formMap).onItemsChanged((List) this.target);
                break;
        }
    }

    @Override // app.ui.NavigationHandler
    public boolean navigateTo(MenuItem menuItem) {
        BaseActivity baseActivity = (BaseActivity) this.target;
        KotlinIntrinsics.checkNotNullParameter(baseActivity, "$activity");
        KotlinIntrinsics.checkNotNullParameter(menuItem, "item");
        int itemId = menuItem.getItemId();
        // The chat and me tabs restart MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_SINGLE_TOP plus a chat or me extra, then finish this activity. Passing 0,
        // 0 to overridePendingTransition keeps either change from animating. Community is consumed
        // without navigating, and other items return false.
        if (itemId == R.id.nav_chat) {
            Intent intent = new Intent(baseActivity, MainActivity.class);
            intent.addFlags(67108864);
            intent.addFlags(536870912);
            intent.putExtra("extra_open_chat", true);
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(0, 0);
            baseActivity.finish();
            baseActivity.overridePendingTransition(0, 0);
            return true;
        } else if (itemId == R.id.nav_community) {
            return true;
        } else {
            if (itemId == R.id.nav_me) {
                Intent intent = new Intent(baseActivity, MainActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(536870912);
                intent.putExtra("extra_open_me", true);
                baseActivity.startActivity(intent);
                baseActivity.overridePendingTransition(0, 0);
                baseActivity.finish();
                baseActivity.overridePendingTransition(0, 0);
                return true;
            }
            return false;
        }
    }

    @Override // app.ui.TimeScaler
    public long scaleTimestamp(long timeUs) {
        // Maps microseconds to a sample index: timeUs × sampleRate / 1,000,000, bounded by 0 and
        // sampleCount - 1 through Build2.clamp. Example: at 48,000 Hz, 500,000 µs gives 24,000,
        // which becomes 9,999 when there are 10,000 samples.
        Timing timing = (Timing) this.target;
        return Build2.clamp(timeUs * timing.sampleRate / 1000000L, 0L, timing.sampleCount - 1L);
    }

    /**
     * Takes the kind as the two-argument constructor does; eventInfo is not stored.
     */
    public ResultCallback2(AnalyticsListener.EventTime eventInfo, Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Always builds kind 6, for which applyTo only null-checks a StatsTracker; value is not
     * stored.
     */
    public ResultCallback2(AnalyticsListener.EventTime eventInfo, Object obj, long value) {
        this.kind = 6;
        this.target = obj;
    }

    /**
     * Always builds kind 5 with loadData as target, from which applyTo copies dataType.
     */
    public ResultCallback2(AnalyticsListener.EventTime eventInfo, LoadEventInfo loadEventData, MediaLoadData loadData, IOException error, boolean wasCanceled) {
        this.kind = 5;
        this.target = loadData;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
