/*
 * Runs the screen for writing a community post: a title, a body, one of four topic tags, up to
 * nine pictures and, when one is supplied, a linked place card. onCreate binds every view, fills
 * the static text, builds the tag chips and place card, then calls renderImageGrid,
 * updateTitleStyle, updateContentCard and updatePublishState so that the first frame shows the
 * current state. The images list and the publishing flag are the shared state: the grid, the
 * add-image button, the publish button and the status line are all recomputed from them by the
 * render and update methods. Before a picture is uploaded, loadCompressedImage shrinks it with
 * scaleBitmap and compressBitmap. Remote pictures are then shown through loadCoverImage, which
 * sends request headers with each load. Any method that reads binding must run after onCreate has
 * assigned it.
 */
package net.garmerio.userapp;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ActionClickListener;
import app.ui.ActivityBinding;
import app.ui.ActivityResultLauncherHolder;
import app.ui.AddImageItem;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ChatUi;
import app.ui.ChipClickListener2;
import app.ui.ClickHandler3;
import app.ui.ClickListenerOne;
import app.ui.CloseUtils;
import app.ui.CollectionMapper;
import app.ui.CollectionUtils;
import app.ui.CollectionsUtil;
import app.ui.ColorCompat;
import app.ui.CommunityComposePostFocusListener;
import app.ui.ComposeImage;
import app.ui.ComposeItem;
import app.ui.ComposeStateSupplier;
import app.ui.ComposeTextWatcher;
import app.ui.ConnectionHelper;
import app.ui.CrashReporter;
import app.ui.DateFilterOption;
import app.ui.DrawableHelper;
import app.ui.EdgeToEdgeHelper;
import app.ui.ImageItem;
import app.ui.JsonUtils;
import app.ui.KotlinIntrinsics;
import app.ui.KotlinStrings;
import app.ui.LazyHolder;
import app.ui.MapUtils;
import app.ui.PickImageContract;
import app.ui.PlaceInfo;
import app.ui.ResultCallback2;
import app.ui.StringFormatter;
import app.ui.StringList;
import app.ui.StringUtils;
import app.ui.UnhandledItemException;
import app.ui.UploadStatus;
import app.ui.ViewLookup;

public final class CommunityComposePostActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    private static final String PLACE_COVER_WRAP_TAG = "compose_place_cover_wrap";
    /**
     * Byte target for the fallback pass in loadCompressedImage. That pass accepts any result of
     * 102400 bytes or less and gives up above 122880.
     */
    private static final int UPLOAD_IMAGE_BYTES = 102400;
    /**
     * Assigned once in onCreate after every required view is found. Before that, each access
     * throws the uninitialized-property exception.
     */
    public ActivityBinding binding;
    public final LazyHolder cityHolder;
    /**
     * Holds ComposeImage entries in display order. The grid and the add-image button both stop
     * offering more once it reaches 9 entries.
     */
    public final ArrayList images;
    /**
     * A single-thread executor, so tasks submitted to it run one at a time in submission order.
     * onDestroy shuts it down.
     */
    public final ExecutorService uploadExecutor;
    public final ActivityResultLauncherHolder pickImageLauncher;
    public final LazyHolder pendingStateHolder;
    /**
     * Its value is read as a PlaceInfo. A null value hides the place header, the helper bar and
     * the place card in onCreate.
     */
    public final LazyHolder placeHolder;
    /**
     * While true, publishing and adding images are disabled and the status line is left untouched
     * by updatePublishState.
     */
    public boolean publishing;
    /**
     * Key of the highlighted tag chip. It starts at "general", which matches the first of the four
     * keys built in renderTagChips.
     */
    public String selectedTag;

    public CommunityComposePostActivity() {
        super();
        this.uploadExecutor = Executors.newSingleThreadExecutor();
        // The three holders wrap the same supplier type and differ only by the selector 0, 1 or 2.
        // Each one computes its value on first access rather than during construction.
        this.pendingStateHolder = new LazyHolder(new ComposeStateSupplier(this, 0));
        this.cityHolder = new LazyHolder(new ComposeStateSupplier(this, 1));
        this.placeHolder = new LazyHolder(new ComposeStateSupplier(this, 2));
        this.selectedTag = "general";
        this.images = new ArrayList();
        PickImageContract contract = new PickImageContract(1);
        // The image-picker launcher is registered in the constructor, so it exists before any
        // lifecycle callback runs.
        this.pickImageLauncher = registerForResult(new ResultCallback2(this, 2), contract);
    }

    /**
     * Lowers the quality in steps of 4 starting at 86 and keeps the result whose size is closest to
     * {@code targetBytes}; returns early once a result is acceptable.
     */
    public static final byte[] compressBitmap(Bitmap bitmap, int targetBytes, int maxBytes, int minQuality,
            Integer minBytes, int minAcceptedQuality) {
        // Starts empty, so the caller gets a zero-length array when no quality level produced a
        // result of 1 to maxBytes bytes.
        byte[] best = new byte[0];
        int quality = 86;
        // Finds the last quality reached by stepping down from 86 by 4 without going below
        // minQuality. With minQuality 64 the run is 86, 82, 78, 74, 70, 66, so the last value is
        // 66. With 58 it ends exactly at 58.
        int lastQuality = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(86, minQuality, -4);
        // A minQuality above 86 makes the progression empty, and the method returns the empty
        // array without compressing at all.
        if (lastQuality > 86) {
            return best;
        }
        // Tracks how far the best candidate so far is from targetBytes. Starting at the maximum
        // lets the first in-range result always win.
        int bestDistance = Integer.MAX_VALUE;
        while (true) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DrawableHelper.compress(bitmap, quality, stream);
            byte[] bytes = stream.toByteArray();
            int length = bytes.length;
            // Only results that fit within maxBytes are considered, both as the closest-so-far
            // candidate and for an early return.
            if (1 <= length && length <= maxBytes) {
                int distance = Math.abs(length - targetBytes);
                if (distance < bestDistance) {
                    best = bytes;
                    bestDistance = distance;
                }
                // Two ways to accept early. With minBytes given, the size must lie between
                // minBytes and maxBytes and quality must be at least minAcceptedQuality. Without
                // minBytes, any size up to targetBytes is accepted. Example: with a target of
                // 46080 and a window of 40960 to 51200, a 43000-byte result at quality 78 is
                // returned at once.
                if (minBytes != null && minBytes.intValue() <= length && length <= maxBytes && quality >= minAcceptedQuality
                        || minBytes == null && length <= targetBytes) {
                    return bytes;
                }
            }
            // After the last quality level, the closest in-range result is returned instead. This
            // is empty if every level exceeded maxBytes.
            if (quality == lastQuality) {
                return best;
            }
            quality -= 4;
        }
    }

    /**
     * Shrinks so that the longer side equals maxSize and keeps the aspect ratio. Bitmaps already
     * within the limit come back as the same object, which callers check by identity before
     * recycling.
     */
    public static final Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int largestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (largestSide <= maxSize) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSize 960 gives a scale of 0.24, so the result is 960x720.
        float scale = (float) maxSize / largestSide;
        // Each side is truncated toward zero and then raised to at least 1. A very thin image such
        // as 10000x1 scaled to 960 would otherwise get a height of 0, which createScaledBitmap
        // rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        KotlinIntrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
        return scaled;
    }

    public final String normalizeUrl(String url) {
        String trimmed = KotlinStrings.trim(url).toString();
        if (StringUtils.isBlank(trimmed)) {
            return "";
        }
        if (StringUtils.startsWith(trimmed, "https://", true) || StringUtils.startsWith(trimmed, "http://", true)) {
            return StringUtils.replace(trimmed, " ", "%20");
        }
        if (StringUtils.startsWith(trimmed, "//", false)) {
            return "https:" + StringUtils.replace(trimmed, " ", "%20");
        }
        return ApiTracker.INSTANCE.buildUrl(this, trimmed);
    }

    /**
     * Reads the _display_name column for a content URI. It returns "" when the provider gives no
     * cursor, no row, no such column or a null value.
     */
    public final String queryDisplayName(Uri uri) throws IOException {
        String displayName;
        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                // The column index can be -1 when the provider does not expose the column, so it
                // is checked before the null test and the read.
                if (columnIndex >= 0 && !cursor.isNull(columnIndex) && (displayName = cursor.getString(columnIndex)) != null) {
                    cursor.close();
                    return displayName;
                }
            }
            cursor.close();
            return "";
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable rethrown) {
                CloseUtils.closeFinally(cursor, error);
                throw rethrown;
            }
        }
    }

    /**
     * Rebuilds the whole picture grid from images on every call: all previous rows are removed
     * first, so this method can be called after any change to the list.
     */
    public final void renderImageGrid() {
        // Every read of binding in this class is followed by a null check, because the field is
        // only set in onCreate.
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeImageGrid.removeAllViews();
        // Three tiles per row, but never smaller than 88dp.
        int tileSize = Math.max((int) ((getResources().getDisplayMetrics().widthPixels - dp(32) - dp(16)) / 3.0f), dp(88));
        // Wraps each ComposeImage in an ImageItem so that pictures and the add tile can share one
        // list of ComposeItem values.
        ArrayList imageItems = new ArrayList(CollectionMapper.collectionSizeOrDefault(this.images, 10));
        Iterator imageIterator = this.images.iterator();
        while (imageIterator.hasNext()) {
            imageItems.add(new ImageItem((ComposeImage) imageIterator.next()));
        }
        ArrayList tiles = CollectionUtils.toMutableList(imageItems);
        // The add tile is appended only while fewer than 9 pictures exist. With 9 pictures the
        // grid is three full rows of images.
        if (this.images.size() < 9) {
            tiles.add(AddImageItem.INSTANCE);
        }
        // Splits the tiles into rows of three. Example: 4 pictures plus the add tile give rows of
        // 3 and 2, and the short row is padded with one spacer below.
        ArrayList rows = CollectionUtils.chunked(3, tiles);
        int rowIndex = 0;
        for (Object rowObject : rows) {
            int nextRowIndex = rowIndex + 1;
            // Guards against the row counter wrapping past Integer.MAX_VALUE. The same guard is
            // used for the column counter.
            if (rowIndex < 0) {
                CollectionsUtil.throwIndexOverflow();
                throw null;
            }
            List row = (List) rowObject;
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(0);
            Iterator tileIterator = row.iterator();
            int column = 0;
            while (tileIterator.hasNext()) {
                Object next = tileIterator.next();
                int nextColumn = column + 1;
                FrameLayout tile;
                if (column < 0) {
                    CollectionsUtil.throwIndexOverflow();
                    throw null;
                }
                ComposeItem composeItem = (ComposeItem) next;
                // The add tile shows a large plus sign and a label. Tapping it goes to
                // ClickListenerOne with code 3.
                if (composeItem instanceof AddImageItem) {
                    FrameLayout addTile = new FrameLayout(this);
                    addTile.setBackground(DrawableHelper.getDrawable(this, R.drawable.community_compose_add_image_tile_background));
                    addTile.setClickable(true);
                    addTile.setFocusable(true);
                    addTile.setOnClickListener(new ClickListenerOne(this, 3));
                    TextView plusLabel = new TextView(this);
                    plusLabel.setText("+");
                    plusLabel.setGravity(17);
                    plusLabel.setTextSize(32.0f);
                    plusLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_accent_soft));
                    plusLabel.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    addTile.addView(plusLabel);
                    TextView addLabel = new TextView(this);
                    addLabel.setText("添加图片");
                    addLabel.setTextAppearance(R.style.YuleTextMetaStrong);
                    addLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary));
                    FrameLayout.LayoutParams addLabelParams = new FrameLayout.LayoutParams(-2, -2, 81);
                    addLabelParams.bottomMargin = dp(16);
                    addLabel.setLayoutParams(addLabelParams);
                    addTile.addView(addLabel);
                    addTile.setMinimumHeight(tileSize);
                    tile = addTile;
                } else {
                    // Only AddImageItem and ImageItem are handled here. Any other ComposeItem
                    // subtype stops rendering with UnhandledItemException.
                    if (!(composeItem instanceof ImageItem)) {
                        throw new UnhandledItemException();
                    }
                    ComposeImage composeImage = ((ImageItem) composeItem).image;
                    FrameLayout imageTile = new FrameLayout(this);
                    imageTile.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                    imageTile.setMinimumHeight(tileSize);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    UploadStatus uploadStatus = composeImage.status;
                    // Once a picture has a non-blank url it is loaded remotely with request
                    // headers. Until then the local content uri is shown directly through Glide.
                    if (!StringUtils.isBlank(composeImage.url)) {
                        loadCoverImage(imageView, composeImage.url);
                    } else {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(imageView).load(composeImage.uri).diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(imageView);
                    }
                    imageTile.addView(imageView);
                    // Every state except READY dims the picture with an overlay and a centered
                    // status label.
                    if (uploadStatus != UploadStatus.READY) {
                        View overlay = new View(this);
                        overlay.setBackgroundColor(1711276032);
                        imageTile.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
                        TextView statusLabel = new TextView(this);
                        int ordinal = uploadStatus.ordinal();
                        // The label is chosen by the UploadStatus ordinal: 0 shows the uploading
                        // text, 2 shows the rejected text, and any other value shows the failed
                        // text. Reordering the enum constants would therefore change which text
                        // each state shows.
                        statusLabel.setText(ordinal != 0 ? ordinal != 2 ? "上传失败" : "未通过" : "上传中");
                        statusLabel.setTextAppearance(R.style.YuleTextMetaStrong);
                        statusLabel.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                        statusLabel.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));
                        imageTile.addView(statusLabel);
                    }
                    TextView removeButton = new TextView(this);
                    removeButton.setText("×");
                    removeButton.setGravity(17);
                    removeButton.setTextSize(16.0f);
                    removeButton.setBackground(DrawableHelper.getDrawable(this, R.drawable.me_action_chip_background));
                    removeButton.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
                    FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(dp(28), dp(28), 8388661);
                    removeParams.topMargin = dp(8);
                    removeParams.setMarginEnd(dp(8));
                    removeButton.setLayoutParams(removeParams);
                    // Every picture tile gets the × button, whatever its upload state. It is wired
                    // to ChipClickListener2 with code 2 for this picture.
                    removeButton.setOnClickListener(new ChipClickListener2(this, composeImage, 2));
                    imageTile.addView(removeButton);
                    // A FAILED picture gets a tappable retry button (ChipClickListener2 with code
                    // 0). A REJECTED picture only gets a hint label with no click handler.
                    if (uploadStatus == UploadStatus.FAILED) {
                        TextView retryButton = new TextView(this);
                        retryButton.setText("重试");
                        retryButton.setGravity(17);
                        retryButton.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
                        retryButton.setTextAppearance(R.style.YuleTextMetaStrong);
                        retryButton.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary_soft));
                        retryButton.setPadding(dp(12), dp(7), dp(12), dp(7));
                        FrameLayout.LayoutParams retryParams = new FrameLayout.LayoutParams(-2, -2, 81);
                        retryParams.bottomMargin = dp(10);
                        retryButton.setLayoutParams(retryParams);
                        retryButton.setOnClickListener(new ChipClickListener2(this, composeImage, 0));
                        imageTile.addView(retryButton);
                    } else if (uploadStatus == UploadStatus.REJECTED) {
                        TextView replaceHint = new TextView(this);
                        replaceHint.setText("请删除更换");
                        replaceHint.setGravity(17);
                        replaceHint.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
                        replaceHint.setTextAppearance(R.style.YuleTextMetaStrong);
                        replaceHint.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary_soft));
                        replaceHint.setPadding(dp(12), dp(7), dp(12), dp(7));
                        FrameLayout.LayoutParams replaceParams = new FrameLayout.LayoutParams(-2, -2, 81);
                        replaceParams.bottomMargin = dp(10);
                        replaceHint.setLayoutParams(replaceParams);
                        imageTile.addView(replaceHint);
                    }
                    // The tile itself is also clickable, using the two-argument ChipClickListener2
                    // with the picture and this activity.
                    imageTile.setOnClickListener(new ChipClickListener2(composeImage, this));
                    tile = imageTile;
                }
                // A width of 0 with weight 1 splits each row equally among three slots. Only tiles
                // after the first get a start margin, so the gaps sit between tiles and not at the
                // row edge.
                LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(0, tileSize, 1.0f);
                if (column > 0) {
                    tileParams.setMarginStart(dp(8));
                }
                rowLayout.addView(tile, tileParams);
                column = nextColumn;
            }
            // Short rows are padded with empty weighted views so that their tiles keep the same
            // width as tiles in full rows.
            int emptySlots = 3 - row.size();
            for (int slot = 0; slot < emptySlots; slot++) {
                View spacer = new View(this);
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, tileSize, 1.0f);
                // The sum is always positive here, because chunked never yields an empty row.
                // Every spacer therefore follows at least one tile and gets the gap margin.
                if (row.size() + slot > 0) {
                    spacerParams.setMarginStart(dp(8));
                }
                rowLayout.addView(spacer, spacerParams);
            }
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            LinearLayout imageGrid = views.communityComposeImageGrid;
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            // Rows after the first are pushed down by 8dp, matching the horizontal gap between
            // tiles.
            if (rowIndex > 0) {
                rowParams.topMargin = dp(8);
            }
            imageGrid.addView(rowLayout, rowParams);
            rowIndex = nextRowIndex;
        }
    }

    /**
     * Rebuilds the four tag chips from scratch. The selected style comes from selectedTag at the
     * moment of the call, so changing selectedTag only shows after this method runs again.
     */
    public final void renderTagChips() {
        // Each DateFilterOption pairs a stored key (first) with its display label (second). The
        // keys are general, recommend, warning and help.
        List tags = CollectionsUtil.listOf(new DateFilterOption[]{new DateFilterOption("general", "闲聊"), new DateFilterOption("recommend", "推荐"), new DateFilterOption("warning", "避坑"), new DateFilterOption("help", "求助")});
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeTagContainer.removeAllViews();
        int i = 0;
        for (Object obj : tags) {
            int next = i + 1;
            if (i < 0) {
                CollectionsUtil.throwIndexOverflow();
                throw null;
            }
            final DateFilterOption tag = (DateFilterOption) obj;
            final String key = (String) tag.first;
            String label = (String) tag.second;
            TextView chip = new TextView(this);
            chip.setText(label);
            chip.setTextSize(2, 14.0f);
            chip.setGravity(17);
            chip.setMinWidth(dp(78));
            chip.setMinimumHeight(dp(42));
            chip.setPadding(dp(18), dp(10), dp(18), dp(10));
            chip.setIncludeFontPadding(false);
            chip.setClickable(true);
            chip.setFocusable(true);
            // Each chip hands its own key to ClickHandler3 with code 8. Because key is final per
            // loop pass, each listener keeps the key of its own chip.
            chip.setOnClickListener(new ClickHandler3(this, 8, key));
            // Compares the strings by value, so a selectedTag that matches none of the four keys
            // leaves every chip unselected.
            boolean selected = KotlinIntrinsics.areEqual(this.selectedTag, key);
            chip.setBackground(DrawableHelper.getDrawable(this, selected ? R.drawable.community_compose_tag_chip_selected : R.drawable.community_compose_tag_chip_default));
            if (selected) {
                chip.setTextAppearance(R.style.YuleTextMetaStrong);
                chip.setTypeface(chip.getTypeface(), 1);
                chip.setTextColor(ColorCompat.getColor(this, R.color.yule_text_on_accent));
            } else {
                chip.setTextAppearance(R.style.YuleTextMeta);
                chip.setTypeface(chip.getTypeface(), 0);
                chip.setTextColor(ColorCompat.getColor(this, R.color.yule_text_secondary_alt));
            }
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, -2);
            // Only chips after the first get a start margin, so there is no gap before the first
            // chip.
            if (i > 0) {
                chipParams.setMarginStart(dp(8));
            }
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            views.communityComposeTagContainer.addView(chip, chipParams);
            i = next;
        }
    }

    /**
     * Restyles the body card and its character counter from the body input's current focus. Both
     * use the active look while it has focus and the muted look otherwise.
     */
    public final void updateContentCard() {
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        boolean hasFocus = views.communityComposeContentInput.hasFocus();
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeContentCard.setBackground(DrawableHelper.getDrawable(this, hasFocus ? R.drawable.community_compose_content_card_active_background : R.drawable.community_compose_content_card_background));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeCountText.setTextColor(ColorCompat.getColor(this, hasFocus ? R.color.yule_text_secondary : R.color.yule_text_muted));
    }

    /**
     * Recomputes the publish button, the add-image button and the status line from the upload
     * states in images and the publishing flag.
     */
    public final void updatePublishState() {
        ArrayList imageList = this.images;
        int uploading;
        // Counts how many pictures are still uploading. An empty list skips the loop and the count
        // is 0. The overflow check throws if the count ever passes Integer.MAX_VALUE.
        if (imageList != null && imageList.isEmpty()) {
            uploading = 0;
        } else {
            int size = imageList.size();
            uploading = 0;
            int index = 0;
            while (index < size) {
                Object obj = imageList.get(index);
                index++;
                if (((ComposeImage) obj).status == UploadStatus.UPLOADING && ++uploading < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // The same count for pictures rejected by review.
        int rejected;
        if (imageList != null && imageList.isEmpty()) {
            rejected = 0;
        } else {
            int size = imageList.size();
            rejected = 0;
            int index = 0;
            while (index < size) {
                Object obj = imageList.get(index);
                index++;
                if (((ComposeImage) obj).status == UploadStatus.REJECTED && ++rejected < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // The same count for pictures whose upload failed.
        int failed;
        if (imageList != null && imageList.isEmpty()) {
            failed = 0;
        } else {
            int size = imageList.size();
            failed = 0;
            int index = 0;
            while (index < size) {
                Object obj = imageList.get(index);
                index++;
                if (((ComposeImage) obj).status == UploadStatus.FAILED && ++failed < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // Only pictures still uploading block publishing. Rejected or failed pictures leave the
        // button enabled and are reported on the status line instead.
        boolean canPublish = !this.publishing && uploading == 0;
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePublishBtn.setEnabled(canPublish);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The label follows the same priority: the publishing text first, then the uploading text,
        // then the plain publish label.
        views.communityComposePublishBtn.setText(this.publishing ? "发布中..." : uploading > 0 ? "图片上传中..." : "发布");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Adding pictures is allowed below 9 entries while not publishing. This is the same limit
        // at which renderImageGrid drops its add tile.
        views.communityComposeAddImagesBtn.setEnabled(!this.publishing && imageList.size() < 9);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView addImagesBtn = views.communityComposeAddImagesBtn;
        // Fades the add-image button to 0.62 opacity whenever it is disabled, by either rule.
        addImagesBtn.setAlpha(addImagesBtn.isEnabled() ? 1.0f : 0.62f);
        // While publishing, the status line is kept as it is, so that a message set elsewhere
        // during publishing is not overwritten.
        if (this.publishing) {
            return;
        }
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The message follows a fixed priority: uploading count, then any rejected picture, then
        // failed count, then empty. Example: 2 uploading and 1 failed shows only the uploading
        // message, with the count 2.
        views.communityComposeStatus.setText(uploading > 0 ? JsonUtils.concat(uploading, "还有 ", " 张图片上传中，请稍等") : rejected > 0 ? "有图片未通过审核，请删除或更换后再发布" : failed > 0 ? JsonUtils.concat(failed, "有 ", " 张图片上传失败，可重试或删除后发布") : "");
    }

    /**
     * Colors the title underline and title counter. Focus gives the accent underline. Without
     * focus, a blank title uses the default stroke and a non-blank title uses the outline stroke.
     */
    public final void updateTitleStyle() {
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        boolean hasFocus = views.communityComposeTitleInput.hasFocus();
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Editable text = views.communityComposeTitleInput.getText();
        // A null Editable counts as blank, the same as text made only of whitespace.
        boolean empty = text == null || StringUtils.isBlank(text);
        int underlineColor = ColorCompat.getColor(this, hasFocus ? R.color.yule_accent_soft : empty ? R.color.yule_stroke_default : R.color.yule_stroke_outline);
        int countColor = ColorCompat.getColor(this, hasFocus ? R.color.yule_text_secondary : R.color.yule_text_muted);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeTitleUnderline.setBackgroundColor(underlineColor);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeTitleCountText.setTextColor(countColor);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE: keeps the screen out of screenshots and recents
            window.addFlags(8192);
        }
        // Edge-to-edge handling is applied only on API 33 and newer.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }
        // The tracker is initialized before the layout is built. Later URL resolution in
        // normalizeUrl goes through the same ApiTracker.INSTANCE.
        ApiTracker.INSTANCE.init(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View root = layoutInflater.inflate(R.layout.activity_community_compose_post, null, false);
        int missingId;
        // Each lookup records its ID in missingId before searching. Any lookup that fails leaves
        // the inner block, and the resource name of that ID goes into the exception message.
        bound:
        {
            lookup:
            {
                missingId = R.id.communityComposeAddImagesBtn;
                TextView addImagesBtn = (TextView) ViewLookup.findById(root, R.id.communityComposeAddImagesBtn);
                if (addImagesBtn == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeBackBtn;
                ImageView backBtn = (ImageView) ViewLookup.findById(root, R.id.communityComposeBackBtn);
                if (backBtn == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeCityLabel;
                TextView cityLabel = (TextView) ViewLookup.findById(root, R.id.communityComposeCityLabel);
                if (cityLabel == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeContentCard;
                FrameLayout contentCard = (FrameLayout) ViewLookup.findById(root, R.id.communityComposeContentCard);
                if (contentCard == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeContentInput;
                EditText contentInput = (EditText) ViewLookup.findById(root, R.id.communityComposeContentInput);
                if (contentInput == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeContentStatus;
                TextView contentStatus = (TextView) ViewLookup.findById(root, R.id.communityComposeContentStatus);
                if (contentStatus == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeCountText;
                TextView countText = (TextView) ViewLookup.findById(root, R.id.communityComposeCountText);
                if (countText == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeHeader;
                FrameLayout header = (FrameLayout) ViewLookup.findById(root, R.id.communityComposeHeader);
                if (header == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeHelperBar;
                LinearLayout helperBar = (LinearLayout) ViewLookup.findById(root, R.id.communityComposeHelperBar);
                if (helperBar == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeHelperIcon;
                // Some views are only checked for presence and are not kept, so a layout without
                // them still fails here even though the binding does not hold them.
                if ((TextView) ViewLookup.findById(root, R.id.communityComposeHelperIcon) == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeHelperText;
                TextView helperText = (TextView) ViewLookup.findById(root, R.id.communityComposeHelperText);
                if (helperText == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeImageGrid;
                LinearLayout imageGrid = (LinearLayout) ViewLookup.findById(root, R.id.communityComposeImageGrid);
                if (imageGrid == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeImageHint;
                if ((TextView) ViewLookup.findById(root, R.id.communityComposeImageHint) == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeImageSectionTitle;
                if ((TextView) ViewLookup.findById(root, R.id.communityComposeImageSectionTitle) == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceCard;
                LinearLayout placeCard = (LinearLayout) ViewLookup.findById(root, R.id.communityComposePlaceCard);
                if (placeCard == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceCoverSlot;
                FrameLayout placeCoverSlot = (FrameLayout) ViewLookup.findById(root, R.id.communityComposePlaceCoverSlot);
                if (placeCoverSlot == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceDesc;
                TextView placeDesc = (TextView) ViewLookup.findById(root, R.id.communityComposePlaceDesc);
                if (placeDesc == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceHeader;
                LinearLayout placeHeader = (LinearLayout) ViewLookup.findById(root, R.id.communityComposePlaceHeader);
                if (placeHeader == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceHint;
                TextView placeHint = (TextView) ViewLookup.findById(root, R.id.communityComposePlaceHint);
                if (placeHint == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceMeta;
                TextView placeMeta = (TextView) ViewLookup.findById(root, R.id.communityComposePlaceMeta);
                if (placeMeta == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceName;
                TextView placeName = (TextView) ViewLookup.findById(root, R.id.communityComposePlaceName);
                if (placeName == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePlaceSectionTitle;
                TextView placeSectionTitle = (TextView) ViewLookup.findById(root, R.id.communityComposePlaceSectionTitle);
                if (placeSectionTitle == null) {
                    break lookup;
                }
                missingId = R.id.communityComposePublishBtn;
                TextView publishBtn = (TextView) ViewLookup.findById(root, R.id.communityComposePublishBtn);
                if (publishBtn == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeStatus;
                TextView status = (TextView) ViewLookup.findById(root, R.id.communityComposeStatus);
                if (status == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTagContainer;
                LinearLayout tagContainer = (LinearLayout) ViewLookup.findById(root, R.id.communityComposeTagContainer);
                if (tagContainer == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTitle;
                TextView title = (TextView) ViewLookup.findById(root, R.id.communityComposeTitle);
                if (title == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTitleCountText;
                TextView titleCountText = (TextView) ViewLookup.findById(root, R.id.communityComposeTitleCountText);
                if (titleCountText == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTitleField;
                if ((FrameLayout) ViewLookup.findById(root, R.id.communityComposeTitleField) == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTitleInput;
                EditText titleInput = (EditText) ViewLookup.findById(root, R.id.communityComposeTitleInput);
                if (titleInput == null) {
                    break lookup;
                }
                missingId = R.id.communityComposeTitleUnderline;
                View titleUnderline = ViewLookup.findById(root, R.id.communityComposeTitleUnderline);
                if (titleUnderline == null) {
                    break lookup;
                }
                // The layout root must be a LinearLayout. This cast and the binding constructor
                // depend on that.
                LinearLayout rootLayout = (LinearLayout) root;
                this.binding = new ActivityBinding(rootLayout, addImagesBtn, backBtn, cityLabel, contentCard, contentInput,
                        contentStatus, countText, header, helperBar, helperText, imageGrid, placeCard, placeCoverSlot,
                        placeDesc, placeHeader, placeHint, placeMeta, placeName, placeSectionTitle, publishBtn, status,
                        tagContainer, title, titleCountText, titleInput, titleUnderline);
                setContentView(rootLayout);
                break bound;
            }
            // Reached only through a failed lookup. The activity cannot continue without every
            // required view, so it throws instead of running with a partial binding.
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ActivityBinding views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ChatUi.applyInsetPadding(views.communityComposeHeader);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeTitle.setText("发布帖子");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePublishBtn.setText("发布");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePlaceSectionTitle.setText("关联搜索结果");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePlaceHint.setText("将随帖子一起展示");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeHelperText.setText("关联搜索结果能帮助同城用户更快理解你的帖子");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A blank city name gives the generic target label. Otherwise the city value is inserted
        // into the label text.
        views.communityComposeCityLabel.setText(StringUtils.isBlank((String) this.cityHolder.getValue()) ? "发布到城市爆料避雷" : StringFormatter.concat("发布到「", (String) this.cityHolder.getValue(), " 爆料避雷」"));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The counters start at zero against limits of 50 characters for the title and 500 for the
        // body.
        views.communityComposeTitleCountText.setText("0/50");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeCountText.setText("0/500");
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The three header and footer actions use ClickListenerOne codes 0 (back), 1 (publish) and
        // 2 (add pictures). The add tile in the grid uses code 3.
        views.communityComposeBackBtn.setOnClickListener(new ClickListenerOne(this, 0));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePublishBtn.setOnClickListener(new ClickListenerOne(this, 1));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeAddImagesBtn.setOnClickListener(new ClickListenerOne(this, 2));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The place header and helper bar are shown only when a place was supplied, and gone
        // otherwise.
        views.communityComposePlaceHeader.setVisibility(this.placeHolder.getValue() != null ? 0 : 8);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeHelperBar.setVisibility(this.placeHolder.getValue() != null ? 0 : 8);
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Codes 0 and 1 attach the same listener type to the title and body inputs. The text
        // watchers below use the same pairing.
        views.communityComposeTitleInput.setOnFocusChangeListener(new CommunityComposePostFocusListener(this, 0));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeContentInput.setOnFocusChangeListener(new CommunityComposePostFocusListener(this, 1));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeTitleInput.addTextChangedListener(new ComposeTextWatcher(this, 0));
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposeContentInput.addTextChangedListener(new ComposeTextWatcher(this, 1));
        // Chips are built after the listeners so that the selected state starts from selectedTag's
        // initial "general".
        renderTagChips();
        final PlaceInfo placeInfo = (PlaceInfo) this.placeHolder.getValue();
        views = this.binding;
        if (views == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        views.communityComposePlaceCard.setVisibility(placeInfo != null ? 0 : 8);
        if (placeInfo != null) {
            String description = placeInfo.shortDesc;
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            views.communityComposePlaceName.setText(placeInfo.name);
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView placeMeta = views.communityComposePlaceMeta;
            StringList metaParts = new StringList();
            // District and category are trimmed, and a blank value is turned into null so it is
            // left out instead of adding an empty segment.
            String metaPrimary = KotlinStrings.trim(placeInfo.district).toString();
            if (StringUtils.isBlank(metaPrimary)) {
                metaPrimary = null;
            }
            if (metaPrimary != null) {
                metaParts.add(metaPrimary);
            }
            String metaSecondary = KotlinStrings.trim(placeInfo.category).toString();
            if (StringUtils.isBlank(metaSecondary)) {
                metaSecondary = null;
            }
            if (metaSecondary != null) {
                metaParts.add(metaSecondary);
            }
            int price = placeInfo.avgPrice;
            Integer priceValue = Integer.valueOf(price);
            // A price of zero or less is treated as unknown and omitted from the line.
            priceValue = price <= 0 ? null : priceValue;
            if (priceValue != null) {
                metaParts.add("¥" + priceValue.intValue());
            }
            // Joins the parts that are present with " · ". Example: district "A", a blank category
            // and a price of 80 give "A · ¥80". If none are present the line is empty.
            placeMeta.setText(CollectionUtils.joinToString(KotlinIntrinsics.build(metaParts), " · ", null, 62));
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The description is hidden when it is blank after trimming, so no empty text row
            // takes up space.
            views.communityComposePlaceDesc.setVisibility(!StringUtils.isBlank(KotlinStrings.trim(description).toString()) ? 0 : 8);
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            views.communityComposePlaceDesc.setText(KotlinStrings.trim(description).toString());
            views = this.binding;
            if (views == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Any cover added earlier is found by its tag and removed first, so building the card
            // again never stacks two covers in the slot.
            FrameLayout oldCoverWrap = (FrameLayout) views.communityComposePlaceCoverSlot.findViewWithTag(PLACE_COVER_WRAP_TAG);
            if (oldCoverWrap != null) {
                views = this.binding;
                if (views == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                views.communityComposePlaceCoverSlot.removeView(oldCoverWrap);
            }
            final String coverUrl = normalizeUrl(placeInfo.cover);
            // Each gallery URL is normalized and blank results are dropped, so entries that cannot
            // be loaded are neither counted nor previewed.
            Iterable imageUrls = placeInfo.covers;
            ArrayList normalizedUrls = new ArrayList(CollectionMapper.collectionSizeOrDefault(imageUrls, 10));
            for (String url : (Iterable<String>) imageUrls) {
                normalizedUrls.add(normalizeUrl(url));
            }
            List previewUrls = new ArrayList();
            Iterator urlIterator = normalizedUrls.iterator();
            while (urlIterator.hasNext()) {
                Object next = urlIterator.next();
                if (!StringUtils.isBlank((String) next)) {
                    previewUrls.add(next);
                }
            }
            // The main cover is put at the front when it is missing from the gallery. Example:
            // cover "x" with gallery ["y", ""] gives ["x", "y"], so the badge shows 2.
            if (!StringUtils.isBlank(coverUrl) && !previewUrls.contains(coverUrl)) {
                previewUrls = CollectionUtils.plus(KotlinIntrinsics.listOf(coverUrl), previewUrls);
            }
            // Without a usable main cover, no cover view is added at all, even if the gallery has
            // URLs.
            if (!StringUtils.isBlank(coverUrl)) {
                FrameLayout coverWrap = new FrameLayout(this);
                coverWrap.setTag(PLACE_COVER_WRAP_TAG);
                coverWrap.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_cover_background));
                ImageView coverImage = new ImageView(this);
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadCoverImage(coverImage, coverUrl);
                coverWrap.addView(coverImage);
                // The count badge appears only when there is more than one picture to preview.
                if (previewUrls.size() > 1) {
                    TextView countBadge = new TextView(this);
                    countBadge.setBackground(DrawableHelper.getDrawable(this, R.drawable.chat_outline_action_background));
                    countBadge.setText(getString(R.string.chat_label_multi_image, Integer.valueOf(previewUrls.size())));
                    countBadge.setTextAppearance(R.style.YuleTextMetaStrong);
                    countBadge.setTextColor(ColorCompat.getColor(this, R.color.yule_text_primary_soft));
                    countBadge.setPadding(dp(10), dp(6), dp(10), dp(6));
                    FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, -2, 8388693);
                    badgeParams.bottomMargin = dp(10);
                    badgeParams.setMarginEnd(dp(10));
                    countBadge.setLayoutParams(badgeParams);
                    coverWrap.addView(countBadge);
                }
                // Tapping the cover passes the full preview list and the cover URL to
                // ActionClickListener with code 7.
                coverWrap.setOnClickListener(new ActionClickListener(this, previewUrls, coverUrl, 7));
                views = this.binding;
                if (views == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                views.communityComposePlaceCoverSlot.addView(coverWrap, new FrameLayout.LayoutParams(-1, -1));
            }
        }
        // Runs last so that the grid, the field styles and the publish controls all reflect the
        // initial state once binding and listeners are in place.
        renderImageGrid();
        updateTitleStyle();
        updateContentCard();
        updatePublishState();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already submitted finish but accepts no new ones. Anything they
        // later do with this activity's views happens after it is destroyed.
        this.uploadExecutor.shutdown();
    }

    /**
     * Returns JPEG-sized bytes ready for upload, or an empty array on any failure: an undecodable
     * stream, no acceptable size, or an exception. Callers can treat length 0 as a single failure
     * signal.
     */
    public final byte[] loadCompressedImage(Uri uri) {
        Bitmap bitmap;
        byte[] compressed;
        try {
            InputStream stream = getContentResolver().openInputStream(uri);
            // A null stream from the resolver is handled like an undecodable image, with an empty
            // result.
            if (stream != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Throwable error) {
                    // If decoding throws, the stream is closed with the error attached and the
                    // error is rethrown to the outer catch, which reports it.
                    CloseUtils.closeFinally(stream, error);
                    throw error;
                }
                stream.close();
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                return new byte[0];
            }
            // First pass: the longer side is capped at 960 px, the target is 46080 bytes, results
            // between 40960 and 51200 bytes are accepted, and quality stops at 66.
            Bitmap scaled = scaleBitmap(bitmap, 960);
            byte[] preferred = compressBitmap(scaled, 46080, 51200, 64, Integer.valueOf(40960), 64);
            // Only a new bitmap made by scaling is recycled here. When scaleBitmap returned the
            // original, the original is still needed for the fallback.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            // Fallback when no first-pass quality fit within 51200 bytes: the longer side is
            // capped at 1080 px instead, and quality may go down to 58 with a 122880-byte ceiling.
            if (preferred.length == 0) {
                Bitmap larger = scaleBitmap(bitmap, 1080);
                // If a larger copy was made, the original is recycled now. The single recycle
                // below then frees whichever bitmap is left. If no copy was made, the same
                // original is freed there instead.
                if (larger != bitmap) {
                    bitmap.recycle();
                } else {
                    larger = bitmap;
                }
                compressed = compressBitmap(larger, UPLOAD_IMAGE_BYTES, 122880, 58, null, 58);
                bitmap = larger;
            } else {
                compressed = preferred;
            }
            bitmap.recycle();
            // Anything empty or above 122880 bytes is refused, the ceiling of the fallback pass.
            if (compressed.length == 0 || compressed.length > 122880) {
                return new byte[0];
            }
            return compressed;
        } catch (Exception e) {
            // Failures are reported as handled under the key community.post_image_compress, with
            // the URI attached, and never reach the caller as exceptions.
            CrashReporter.reportHandledException("community.post_image_compress", e, MapUtils.mapOf(new DateFilterOption("uri", uri.toString())));
            return new byte[0];
        }
    }

    public final int dp(int value) {
        // Converts to pixels by truncating toward zero. Example: dp(8) at density 2.75 gives 22
        // px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Normalizes the URL itself, so callers may pass raw stored values. A blank result clears any
     * Glide request for the view and removes its image, so an earlier picture does not stay on
     * screen.
     */
    public final void loadCoverImage(ImageView imageView, String url) {
        String normalizedUrl = normalizeUrl(url);
        if (StringUtils.isBlank(normalizedUrl)) {
            RequestManager requests = Glide.with(imageView);
            requests.getClass();
            requests.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        RequestManager requests = Glide.with(imageView);
        LazyHeaders.Builder requestInfo = new LazyHeaders.Builder();
        // Headers are added for each URL before loading, and the GlideUrl carries them with the
        // request. DiskCacheStrategy.DATA caches the downloaded data, and centerCrop matches the
        // tiles' CENTER_CROP scaling.
        ConnectionHelper.fillHeaders(this, requestInfo, normalizedUrl);
        ((RequestBuilder) ((RequestBuilder) requests.load(new GlideUrl(normalizedUrl, requestInfo.build())).diskCacheStrategy(DiskCacheStrategy.DATA)).centerCrop()).into(imageView);
    }
}
