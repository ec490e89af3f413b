/*
 * One adapter class plays many roles: the constructor that built an instance sets type and puts
 * the real object in wrapped, and each interface method casts wrapped to the class it expects. A
 * method therefore only works on an instance built for its role. If it is called on the wrong kind
 * of instance, the cast throws ClassCastException. Among the roles are a ContentInfo view (type
 * 16), a ContentInfo.Builder (type 15), platform audio attributes (type 5), emoji text helpers
 * (23, 24) and an OkHttp connection pool (14). Other roles forward menu, hover, window-inset,
 * codec-adapter and cue-list callbacks to the wrapped host object.
 */
package app.ui;

import android.content.ClipData;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.VideoPlayerActivity;

import org.json.JSONObject;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

/**
 * Wraps an object whose role depends on {@code type}.
 */
public class ConnectionPool
        implements
        StateListener,
        MenuBuilder.Callback,
        SessionHandle,
        androidx.media3.exoplayer.mediacodec.MediaCodecAdapter.Factory,
        MenuItemHoverListener,
        OnApplyWindowInsetsListener,
        ContentInfoSource,
        ContentInfoBuilder,
        CueList,
        InstanceProvider,
        PageListener {

    /** Shared instance of type 0 with nothing wrapped. */
    public static final ConnectionPool EMPTY = new ConnectionPool(0, (byte) 0);

    /**
     * Only toString (16) and createSnapshot (25 versus everything else) branch on this value; all
     * other methods depend on the runtime class of wrapped.
     */
    public final int type;
    /**
     * Not final and may be null: the (int, byte) constructor leaves it null for unlisted types,
     * EMPTY included.
     */
    public Object wrapped;

    public ConnectionPool(Object wrapped, int type) {
        this.type = type;
        this.wrapped = wrapped;
    }

    /**
     * Always the nil UUID constant from media3's C, whatever is wrapped.
     */
    public UUID getUuid() {
        return C.UUID_NIL;
    }

    public int getMode() {
        return 1;
    }

    public void release() {
        // Requires an ActivityHost in wrapped; tells its activity that state is no longer saved.
        ActivityHost host = (ActivityHost) wrapped;
        host.activity.onStateNotSaved();
    }

    public boolean onPerformAction(int action, int flags, Bundle extras) {
        return false;
    }

    @Override
    public int getCapability() {
        return 1;
    }

    /**
     * Stores the JSON text with the current wall-clock time in milliseconds in the private
     * preferences file "city_channels_order". A null JSON object is stored as an empty string
     * rather than removing the key. apply() writes asynchronously, so a read right after this may
     * still see the old file on disk, but not in memory.
     */
    public void saveCityCache(JSONObject json) {
        CommunityCityPickerActivity act = (CommunityCityPickerActivity) wrapped;
        SharedPreferences sp = act.getSharedPreferences("city_channels_order", 0);
        String payload = json != null ? json.toString() : null;
        if (payload == null) {
            payload = "";
        }
        sp.edit().putString("community_cities_cache", payload)
                .putLong("community_cities_cache_at", System.currentTimeMillis())
                .apply();
    }

    public void onAttached(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher callback) {
    }

    public boolean isSupported(String str) {
        return false;
    }

    /**
     * The first argument of RendererCapabilities.create is the format-support level: 0
     * (C.FORMAT_UNSUPPORTED_TYPE) for a missing or non-image MIME type, 4 (C.FORMAT_HANDLED) for
     * supported images, and 1 (C.FORMAT_UNSUPPORTED_SUBTYPE) for any other image type. For
     * example, "image/avif" on SDK 33 breaks out of the switch and gets 1, while on SDK 34 it gets
     * 4.
     */
    public int getImageSupport(Format format) {
        boolean isImageMime = format.sampleMimeType != null && MimeTypes.isImage(format.sampleMimeType);
        if (!isImageMime)
            return RendererCapabilities.create(0, 0, 0, 0);

        String mime = format.sampleMimeType;
        int sdk = Build2.sdkInt;
        // mime is non-null here because of the check above; a String switch on null would throw
        // NullPointerException.
        switch (mime) {
            case "image/avif":
                if (sdk >= 34)
                    return RendererCapabilities.create(4, 0, 0, 0);
                break;
            case "image/heic":
            case "image/heif":
                if (sdk >= 26)
                    return RendererCapabilities.create(4, 0, 0, 0);
                break;
            case "image/jpeg":
            case "image/png":
            case "image/webp":
            case "image/bmp":
                return RendererCapabilities.create(4, 0, 0, 0);
            default:
                break;
        }
        // Reached by unlisted image types and by AVIF or HEIC/HEIF below their SDK levels.
        return RendererCapabilities.create(1, 0, 0, 0);
    }

    @Override
    public ClipData getClip2() {
        // Valid only for type 16 instances; getFlags2 and getSource2 read the same ContentInfo.
        return ((ContentInfo) wrapped).getClip();
    }

    @Override
    public void onStateChanged(MenuBuilder item, boolean visible) {
        // For a submenu, the whole menu tree is closed from its root first, whatever the flag
        // says; the event is then forwarded to the group's callback.
        if (item instanceof SubMenuBuilder) {
            ((SubMenuBuilder) item).getRootMenu().close(false);
        }
        MenuPresenterGroup group = (MenuPresenterGroup) wrapped;
        StateListener listener = group.callback;
        // With no callback set, the event is dropped after any root close.
        if (listener != null)
            listener.onStateChanged(item, visible);
    }

    @Override
    public DataItem build() {
        // The built ContentInfo is wrapped in a new type 16 instance, so the getters above work on
        // the result.
        return new DataItem(new ConnectionPool(((ContentInfo.Builder) wrapped).build()));
    }

    @Override
    public void setFlagsMask(int mask) {
    }

    @Override
    public androidx.media3.exoplayer.mediacodec.MediaCodecAdapter createAdapter(androidx.media3.exoplayer.mediacodec.MediaCodecAdapter.Configuration config) throws IOException {
        int sdk = Build2.sdkInt;
        int apiLevel = sdk;
        // Asynchronous adapters are used from API 31, or from API 28 on Amazon TV devices
        boolean needsDirectAdapter = apiLevel >= 31;

        // At API 31 and above the package manager is never queried and wrapped is not cast. For
        // API 28 to 30, wrapped must be a VideoPlayerActivity, and the TV-screen system feature
        // decides. For example, SDK 30 with the feature gives the asynchronous adapter, SDK 30
        // without it gives the synchronous one, and SDK 27 skips the check and gives the
        // synchronous one.
        if (!needsDirectAdapter && apiLevel >= 28) {
            VideoPlayerActivity activity = (VideoPlayerActivity) wrapped;
            if (activity.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                needsDirectAdapter = true;
            }
        }
        if (!needsDirectAdapter)
            return new SynchronousMediaCodecAdapter.Factory().createAdapter(config);

        // The track type is computed only for the log line; it does not change which adapter is
        // built.
        String mimeType = config.format.sampleMimeType;
        int trackType = MimeTypes.getTrackType(mimeType);
        KotlinIntrinsics.log("DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " + Build2.trackTypeName(trackType));
        return new DefaultMediaCodecAdapterFactory().forceEnableAsynchronous().createAdapter(config);
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) wrapped).getFlags();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Requires an InsetsCoordinatorLayout. The returned insets are the same object passed in,
        // never consumed here, so they keep propagating.
        InsetsCoordinatorLayout cl = (InsetsCoordinatorLayout) wrapped;
        WindowInsetsCompat insetSnapshot = insets;
        // On the first call lastInsets differs from any non-null insets, so the first dispatch
        // always updates state and requests layout. Repeated equal insets do nothing.
        if (!Objects.equals(cl.lastInsets, insets)) {
            cl.lastInsets = insets;
            int windowInsetTop = insets.getSystemWindowInsetTop();
            boolean hasInsets = windowInsetTop > 0;
            // The status-bar background is drawn only when the top inset is positive.
            cl.drawStatusBarBackground = hasInsets;
            // The layout skips drawing only when there is neither a status-bar background nor a
            // view background.
            cl.setWillNotDraw(!hasInsets && cl.getBackground() == null);
            if (!insetSnapshot.isConsumed()) {
                int childCount = cl.getChildCount();
                int index = 0;
                while (index < childCount) {
                    View child = cl.getChildAt(index);
                    WeakHashMap weakHashMap = ViewCompat2.viewMap;
                    if (!child.getFitsSystemWindows()
                            || ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() == null
                            || !insetSnapshot.isConsumed()) {
                        index++;
                    } else {
                        break;
                    }
                }
            }
            cl.requestLayout();
        }
        return insets;
    }

    @Override
    public void onMenuModeChange(MenuBuilder item) {
        MenuViewCallbacks menuView = (MenuViewCallbacks) wrapped;
        MenuBuilder.Callback presenter = menuView.menuBuilderCallback;
        // Forwards only when the menu view has a builder callback; otherwise it does nothing.
        if (presenter != null)
            presenter.onMenuModeChange(item);
    }

    @Override
    public int getIndexForTime(long positionUs) {
        // Acts as a cue list with a single event at time zero. Any negative position returns index
        // 0, the next event; 0 or later returns -1, no later event. For example, -5 gives 0 and 0
        // gives -1.
        return positionUs < 0 ? 0 : -1;
    }

    @Override
    public Object createSnapshot() {
        // Type 25 expects a SimpleModule and builds a SimpleComponent from its store and context.
        // Every other type expects a FullModule with four sources, two sinks and a context.
        switch (type) {
            case 25: {
                SimpleModule holder = (SimpleModule) wrapped;
                return new SimpleComponent(
                        (StoreSource) holder.store,
                        (SharedContext) holder.context);
            }
            default: {
                FullModule holder = (FullModule) wrapped;
                return new FullComponent(
                        (ValueSource) holder.firstSource,
                        (ValueSource) holder.secondSource,
                        (ValueSource) holder.thirdSource,
                        (ValueSource) holder.fourthSource,
                        (EventSink) holder.firstSink,
                        (EventSink) holder.secondSink,
                        (SharedContext) holder.context);
            }
        }
    }

    @Override
    public boolean contains(MenuBuilder item) {
        MenuPresenterGroup group = (MenuPresenterGroup) wrapped;
        // The group's own top-level menu is not handled here and returns false without recording
        // anything.
        if (item == group.menu)
            return false;
        SubMenuBuilder itemWithView = (SubMenuBuilder) item;
        // Any other menu must be a SubMenuBuilder. Its item id is recorded as the open submenu
        // before the callback is asked, so the id is kept even when the result is false.
        group.openSubMenuId = itemWithView.getItem().getItemId();
        StateListener listener = group.callback;
        if (listener != null)
            return listener.contains(item);
        return false;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) wrapped;
    }

    @Override
    public void setSource(int src) {
    }

    @Override
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) wrapped).setLinkUri(uri);
    }

    @Override
    public void onItemHoverExit(MenuBuilder item, MenuItem menuItem) {
        CascadingPopup timer = (CascadingPopup) wrapped;
        // Removes only messages posted with this menu as token, so it cancels the pending
        // hover-open that onItemHoverEnter scheduled for this menu.
        timer.handler.removeCallbacksAndMessages(item);
    }

    @Override
    public long getPeriodDuration(int index) {
        // Only index 0 passes the argument check; the single period has duration 0.
        KotlinIntrinsics.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) wrapped).getSource();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder item, MenuItem menuItem) {
        MenuViewCallbacks menuView = (MenuViewCallbacks) wrapped;
        ActionMenuView.OnMenuItemClickListener callback = menuView.onMenuItemClickListener;
        if (callback != null) {
            // A non-null click listener must be a ToolbarMenuCallback, whose toolbar holds the
            // providers.
            ToolbarMenuCallback menuPresenter = (ToolbarMenuCallback) callback;
            ToolbarMenuHost toolbar = menuPresenter.toolbar;
            // Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed
            // during dispatch do not affect this pass.
            Iterator listeners = ((CopyOnWriteArrayList) toolbar.menuProviders).iterator();
            boolean consumed = false;
            while (true) {
                if (listeners.hasNext()) {
                    // The first provider that returns true consumes the item, and later providers
                    // are not asked.
                    if (((MenuProvider) listeners.next()).onMenuItemSelected(menuItem)) {
                        consumed = true;
                        break;
                    }
                } else {
                    // Reached only when no provider consumed the item. The toolbar's own click
                    // listener then decides, and without one the result is false.
                    Toolbar.OnMenuItemClickListener wrapperCallback = toolbar.onMenuItemClickListener;
                    if (wrapperCallback != null) {
                        // The action bar's listener asks its window callback, with feature id 0.
                        consumed = wrapperCallback.onMenuItemClick(menuItem);
                    }
                    break;
                }
            }
            if (consumed)
                return true;
            return false;
        }
        return false;
    }

    @Override
    public List getSegments(long startUs) {
        // Negative start times get an empty list; otherwise wrapped must be the List of segments.
        return startUs >= 0 ? (List) wrapped : Collections.EMPTY_LIST;
    }

    @Override
    public void onScroll(int position, float positionOffset) {
    }

    @Override
    public void onItemHoverEnter(MenuBuilder left, MenuItem rightView) {
        CascadingPopup tooltip = (CascadingPopup) wrapped;
        // A null token clears every pending callback, so an earlier hover-open scheduled for any
        // menu is dropped before a new one is queued.
        tooltip.handler.removeCallbacksAndMessages(null);
        ArrayList entries = tooltip.shownMenus;
        int foundIndex = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (left == ((ShownMenuEntry) entries.get(i)).menu) {
                foundIndex = i;
                break;
            }
        }
        // A menu that is not in shownMenus schedules nothing.
        if (foundIndex == -1)
            return;
        int targetIndex = foundIndex + 1;
        // The entry after the hovered one, if any, is passed along. For example, with two shown
        // menus, hovering in entry 0 passes entry 1, and hovering in the last entry passes null.
        ShownMenuEntry next = targetIndex < entries.size() ? (ShownMenuEntry) entries.get(targetIndex) : null;
        // Posted with the hovered menu as token and 200 ms in the future, so onItemHoverExit on
        // that menu can cancel it before it runs.
        tooltip.handler.postAtTime(
                new HoverOpenTask(this, next, rightView, left),
                left,
                SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) wrapped).setExtras(extras);
    }

    @Override
    public void setFlagsValue(int flags) {
        ((ContentInfo.Builder) wrapped).setFlags(flags);
    }

    @Override
    public String toString() {
        switch (type) {
            case 16:
                // Only type 16 prints the wrapped ContentInfo; other types use Object's default
                // text.
                return "ContentInfoCompat{" + wrapped + "}";
            default:
                return super.toString();
        }
    }

    public void setCallback(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher callback) {
    }

    public AccessibilityNodeInfoCompat getTabAt(int i) {
        return null;
    }

    public AccessibilityNodeInfoCompat getMenuAt(int i) {
        return null;
    }

    public ViewHelper getHelper() {
        return null;
    }

    public ItemAdapter getAdapter() {
        return (ItemAdapter) wrapped;
    }

    /**
     * The byte argument only separates this constructor's signature and is not read. Type 1 wraps
     * a ProviderBridge that holds this instance. Type 6 wraps an empty CopyOnWriteArrayList, type
     * 7 an LruCache with max size 5, and type 29 an insertion-ordered LinkedHashMap (accessOrder
     * false) with capacity 5 and load factor 1.0. Any other type leaves wrapped null.
     */
    public ConnectionPool(int from, byte to) {
        this.type = from;

        switch (from) {
            case 1:
                this.wrapped = new ProviderBridge(this);
                break;
            case 6:
                this.wrapped = new CopyOnWriteArrayList<>();
                break;
            case 7:
                this.wrapped = new LruCache(5);
                break;
            case 29:
                this.wrapped = new LinkedHashMap(5, 1.0F, false);
                break;
            default:
                break;
        }
    }

    public ConnectionPool(int max) {
        this.type = 14;

        KotlinIntrinsics.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
        // Keeps up to max idle connections, each evicted after 5 minutes idle, with cleanup
        // scheduled on OkHttp's shared TaskRunner.
        RealConnectionPool window = new RealConnectionPool(TaskRunner.INSTANCE, max, 5L, TimeUnit.MINUTES);
        this.wrapped = window;
    }

    /**
     * Builds platform AudioAttributes from media3 attributes. The capture policy needs API 29 and
     * the spatialization behavior needs API 32, so on older devices those two fields are left at
     * the builder defaults.
     */
    public ConnectionPool(androidx.media3.common.AudioAttributes audioAttrs) {
        this.type = 5;
        // Content type, flags and usage are copied from the given attributes.
        AudioAttributes.Builder builder = new AudioAttributes.Builder()
                .setContentType(audioAttrs.contentType)
                .setFlags(audioAttrs.flags)
                .setUsage(audioAttrs.usage);
        int sdk = Build2.sdkInt;
        if (sdk >= 29)
            AudioAttributesHelper.setAllowedCapturePolicy(builder, audioAttrs.allowedCapturePolicy);
        if (sdk >= 32)
            builder.setSpatializationBehavior(audioAttrs.spatializationBehavior);
        this.wrapped = builder.build();
    }

    public ConnectionPool(TextView textView) {
        this.type = 24;
        wrapped = new EmojiTextViewHelper(textView);
    }

    public ConnectionPool(EditText editText) {
        this.type = 23;
        this.wrapped = new EmojiEditTextHelper(editText, false);
    }

    public ConnectionPool(ContentInfo contentInfo) {
        this.type = 16;

        // getClass() throws NullPointerException for a null argument before anything is stored.
        contentInfo.getClass();
        this.wrapped = (ContentInfo) contentInfo;
    }

    public ConnectionPool(ClipData clip, int source) {
        this.type = 15;

        // The builder is mutated by setLinkUri, setExtras and setFlagsValue; build() then yields a
        // type 16 wrapper.
        this.wrapped = new ContentInfo.Builder(clip, source);
    }
}
