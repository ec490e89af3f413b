/*
 * Builds chat dialog pieces and a full-screen image gallery, and also serves as one object that
 * implements many callback interfaces. Each instance holds only kind. Kind changes nothing but
 * toString, and most of the overrides are no-ops or return their input. The companion builds views
 * in code with fixed dp sizes, styles and drawables. In the gallery, showImageGallery cleans the
 * URL list and wires the buttons. The buttons move the shared GalleryState index and call
 * updateGalleryPage. That call cancels the Glide target kept in TargetHolder before it starts the
 * next load, and dismissing the dialog cancels whatever target is still held.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder as Item
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Format as MediaFormat
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.icy.IcyDecoder
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.metadata.scte35.SpliceInfoDecoder as Scte35Decoder
import androidx.media3.extractor.metadata.dvbsi.AppInfoTableDecoder
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder as ImageRequest
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl as GlideUrlModel
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener as WindowInsetsListener
import com.google.android.material.internal.ViewUtils.RelativePadding as InitialPadding
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

import java.nio.ByteBuffer

import javax.net.ssl.SSLSocket

import kotlin.math.max
import kotlin.math.min

import net.garmerio.userapp.R
import net.garmerio.userapp.ZoomableImageView

/**
 * Every override behaves the same for all instances, because kind is read only in toString.
 */
class ChatUi(val kind: Int) : BufferTypeProvider, DecoderFactory, StateListener, SocketAdapterFactory, ItemChangeListener, BitmapProvider, ProgressListener, WindowInsetsListener, Resettable {
    /**
     * Picks a media3 metadata decoder by the format's sample MIME type. Any other type, a null one
     * included, falls to the else branch and throws, so callers check supportsFormat first.
     */
    fun createDecoder(format: MediaFormat): MetadataDecoder {
        return when (format.sampleMimeType) {
            "application/id3" -> Id3Decoder(null)
            "application/x-emsg" -> EventMessageDecoder()
            "application/x-scte35" -> Scte35Decoder()
            "application/x-icy" -> IcyDecoder()
            "application/vnd.dvb.ait" -> AppInfoTableDecoder()
            else -> throw IllegalArgumentException(JsonUtils.concat("Attempted to create decoder for unsupported MIME type: ", format.sampleMimeType))
        }
    }

    fun supportsFormat(format: MediaFormat): Boolean {
        // Accepts exactly the five MIME types that createDecoder handles, so the two must be
        // changed together; a type in only one of them is either never offered or throws.
        return "application/id3" == format.sampleMimeType || "application/x-emsg" == format.sampleMimeType || "application/x-scte35" == format.sampleMimeType || "application/x-icy" == format.sampleMimeType || "application/vnd.dvb.ait" == format.sampleMimeType
    }

    /**
     * Declares ByteBuffer as the buffer type, which matches what wrapBuffer returns.
     */
    override fun getBufferClass(): Class<*> {
        return ByteBuffer::class.java
    }

    override fun onStateChanged(item: Item, selected: Boolean) {
    }

    /**
     * Matches on the socket's runtime class name prefix, case-sensitively, so a subclass declared
     * in another package is not accepted.
     */
    override fun isSupportedSocket(socket: SSLSocket): Boolean {
        return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.", false)
    }

    /**
     * Walks up the class chain from the socket's own class to the first class whose simple name is
     * OpenSSLSocketImpl and builds the adapter on that class. For example, X extends
     * OpenSSLSocketImpl extends SSLSocket gives an adapter on the middle class. Reaching the top
     * of the chain without a match throws AssertionError.
     */
    override fun buildSocketAdapter(socket: SSLSocket): SocketAdapter {
        var possibleClass: Class<*> = socket.javaClass
        while (true) {
            if (possibleClass.simpleName == "OpenSSLSocketImpl") {
                // The cast is unchecked; it only adjusts the class's type parameter so the adapter
                // constructor accepts it.
                return AndroidSocketAdapter(possibleClass as Class<in SSLSocket>)
            }
            possibleClass = possibleClass.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type ${socket.javaClass}")
        }
    }

    /**
     * Allocates a new bitmap on every call; nothing is pooled or reused.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Allocates a new empty bitmap of the given size and config in the same way as createBitmap;
     * no pixels are taken from anywhere.
     */
    override fun createBitmapCopy(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Frees the bitmap's pixel memory, so the caller must not draw or read it afterwards.
     */
    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun mapValue(value: Long): Long {
        return value
    }

    override fun onItemAdded(entry: ObservedItem) {
    }

    override fun contains(item: Item): Boolean {
        return false
    }

    override fun onProgress(progress: Int) {
    }

    /**
     * Removal recycles the item, so the item must not be used after this call; additions and
     * progress are ignored.
     */
    override fun onItemRemoved(item: ObservedItem) {
        item.recycle()
    }

    override fun passThrough(resource: Resource, options: Options): Resource {
        return resource
    }

    /**
     * ByteBuffer.wrap does not copy, so later writes to bytes are seen through the returned
     * buffer, and the reverse.
     */
    override fun wrapBuffer(bytes: ByteArray): Any {
        return ByteBuffer.wrap(bytes)
    }

    /**
     * Adds the system window insets to the stored padding, mapping left and right onto start and
     * end by layout direction; top is left unchanged. Example: RTL, start 8, end 8, left inset 0,
     * right inset 24 gives start 32 and end 8. The insets are returned unconsumed, so child views
     * still receive them.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, initialPadding: InitialPadding): WindowInsetsCompat {
        initialPadding.bottom += insets.systemWindowInsetBottom
        val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val systemWindowInsetLeft: Int = insets.systemWindowInsetLeft
        val systemWindowInsetRight: Int = insets.systemWindowInsetRight
        initialPadding.start += if (isRtl) systemWindowInsetRight else systemWindowInsetLeft
        initialPadding.end += if (isRtl) systemWindowInsetLeft else systemWindowInsetRight
        view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom)
        return insets
    }

    override fun reset() {
    }

    override fun toString(): String {
        // Only kind 14 gets a fixed string; every other value, listed or not, falls back to the
        // default Object string.
        return when (this.kind) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 -> super.toString()
            14 -> "r.wz"
            else -> super.toString()
        }
    }

    companion object {
        /** Kotlin's Unit, which the app's Java lambdas return. */
        @JvmField
        val UNIT: UnitValue = UnitValue.INSTANCE
        /**
         * These instances are built once, when the companion is first used, and shared by every
         * caller.
         */
        val KIND_1 = ChatUi(1)
        val KIND_2 = ChatUi(2)
        val KIND_3 = ChatUi(3)
        val KIND_5 = ChatUi(5)
        /**
         * JvmField exposes the property to Java as a plain static field; properties without it are
         * reached from Java through getters on Companion.
         */
        @JvmField
        val KIND_6 = ChatUi(6)
        /**
         * This and the next property are separate instances, both of kind 8.
         */
        val MPEG4_AUDIO_SAMPLE_ENTRY = ChatUi(8)
        val KIND_8_SECOND = ChatUi(8)
        val KIND_9 = ChatUi(9)
        val KIND_10 = ChatUi(10)
        val KIND_11 = ChatUi(11)
        val KIND_12 = ChatUi(12)
        val ERROR_CODE_MISSING_FEATURE = ChatUi(13)
        @JvmField
        val KIND_14 = ChatUi(14)
        val KIND_15 = ChatUi(15)
        val CONTENT_TYPE_UNKNOWN = ChatUi(16)
        val KIND_17 = ChatUi(17)

        /**
         * Truncates toward zero rather than rounding: 46dp at density 2.625 is 120.75, which
         * becomes 120. dpToPixels computes the same value.
         */
        fun dpToPx(context: Context, dp: Int): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        fun dpToPixels(context: Context, dp: Int): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        @JvmStatic
        fun addCardTitle(context: Context, container: LinearLayout, text: String) {
            // The size and color are set after the text appearance, so they override whatever the
            // style sets for them.
            val title = TextView(context)
            title.text = text
            title.setTextAppearance(R.style.YuleTextCardTitle)
            title.textSize = 16f
            title.textAlignment = View.TEXT_ALIGNMENT_CENTER
            title.gravity = Gravity.CENTER_HORIZONTAL
            title.setTextColor(ColorCompat.getColor(context, R.color.yule_text_primary))
            container.addView(title)
        }

        @JvmStatic
        fun addSectionView(context: Context, container: LinearLayout, view: LinearLayout) {
            // The section fills the container's width, wraps its height and sits 16dp below the
            // previous child.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = dpToPx(context, 16)
            container.addView(view, params)
        }

        @JvmStatic
        fun addMutedText(context: Context, container: LinearLayout, text: String, topDp: Int): TextView {
            val label = TextView(context)
            label.text = text
            label.setTextAppearance(R.style.YuleCommunityTextSecondary)
            label.textSize = 12f
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.gravity = Gravity.CENTER_HORIZONTAL
            label.setTextColor(ColorCompat.getColor(context, R.color.yule_text_muted))
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = dpToPx(context, topDp)
            container.addView(label, params)
            return label
        }

        @JvmStatic
        fun addWeightedView(context: Context, row: LinearLayout, view: TextView, addSpace: Boolean) {
            // A width of 0 with weight 1 makes every view added this way share the row's free
            // width equally. In a two-item row where only the second passes addSpace true, there
            // is a single 10dp gap between the two.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            if (addSpace) {
                params.marginStart = dpToPx(context, 10)
            }
            row.addView(view, params)
        }

        @JvmStatic
        fun addEditText(context: Context, container: LinearLayout, editText: EditText) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = dpToPx(context, 16)
            container.addView(editText, params)
        }

        @JvmStatic
        fun applyInsetPadding(view: View) {
            // Passes the current top padding to InsetListener. requestApplyInsets makes insets be
            // dispatched now, not only on the next change.
            val initialPadding = view.paddingTop
            val applyWindowInsetsListener = InsetListener(initialPadding, 2)
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, applyWindowInsetsListener)
            androidx.core.view.ViewCompat.requestApplyInsets(view)
        }

        @JvmStatic
        fun createVerticalLayout(context: Context): LinearLayout {
            // Padding is 16dp on the left, top and right and 14dp at the bottom, with the dialog
            // sheet drawable as background.
            val content = LinearLayout(context)
            content.orientation = LinearLayout.VERTICAL
            content.setPadding(
                dpToPx(context, 16),
                dpToPx(context, 16),
                dpToPx(context, 16),
                dpToPx(context, 14)
            )
            content.background = DrawableHelper.get(context, R.drawable.dialog_sheet_background)
            return content
        }

        @JvmStatic
        fun createHorizontalLayout(context: Context): LinearLayout {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            return layout
        }

        /**
         * Text and background depend on filled or isDestructive, and the two drawable branches are
         * identical. So a destructive button looks filled whatever filled is, and only false for
         * both gives the secondary background and text color. The 46dp minimum height keeps short
         * labels at the same height.
         */
        fun createButton(
            context: Context,
            text: String,
            filled: Boolean,
            isDestructive: Boolean
        ): TextView {
            val button = TextView(context)
            button.text = text
            button.gravity = Gravity.CENTER
            button.minHeight = dpToPx(context, 46)
            button.setTextAppearance(R.style.YuleTextMetaStrong)
            button.textSize = 13f
            // isDestructive is tested before filled, but both lead to the same drawable.
            button.background = when {
                isDestructive -> DrawableHelper.get(context, R.drawable.chat_send_button_background)
                filled -> DrawableHelper.get(context, R.drawable.chat_send_button_background)
                else -> DrawableHelper.get(context, R.drawable.dialog_secondary_button_background)
            }
            button.setTextColor(
                ColorCompat.getColor(
                    context,
                    if (filled || isDestructive) R.color.yule_text_on_accent else R.color.yule_text_secondary
                )
            )
            button.setPadding(
                dpToPx(context, 14),
                dpToPx(context, 11),
                dpToPx(context, 14),
                dpToPx(context, 11)
            )
            return button
        }

        /**
         * JvmStatic without JvmOverloads means Java callers must pass all six arguments; the
         * defaults apply only to Kotlin callers.
         */
        @JvmStatic
        fun createEditText(
            context: Context,
            hint: String,
            maxLength: Int,
            isSingleLine: Boolean = false,
            minLines: Int = 1,
            maxLines: Int = 1
        ): EditText {
            // When isSingleLine is true, minLines and maxLines are not applied. Multi-line fields
            // align their text to the top start.
            val editText = EditText(context)
            editText.hint = hint
            if (isSingleLine) {
                editText.isSingleLine = true
            } else {
                editText.minLines = minLines
                editText.maxLines = maxLines
                editText.gravity = Gravity.TOP or Gravity.START
            }
            editText.setTextAppearance(R.style.YuleTextBody)
            editText.textSize = 14f
            editText.background = DrawableHelper.get(context, R.drawable.chat_input_background)
            editText.setTextColor(ColorCompat.getColor(context, R.color.yule_text_primary))
            editText.setHintTextColor(ColorCompat.getColor(context, R.color.yule_text_placeholder))
            // Replaces any existing input filters with a single length cap, so typed or pasted
            // text stops at maxLength characters, and a maxLength of 0 accepts nothing.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            editText.setPadding(
                dpToPx(context, 14),
                dpToPx(context, 12),
                dpToPx(context, 14),
                dpToPx(context, 12)
            )
            return editText
        }

        @JvmStatic
        fun createDefaultButton(
            context: Context,
            text: String,
            filled: Boolean,
            flags: Int
        ): TextView {
            // If the 4 bit of flags is set, filled is forced to false; isDestructive is always
            // false here. Example: flags 6 has the bit set and gives the secondary button, while
            // flags 3 passes filled through.
            return createButton(context, text, if (flags and 4 != 0) false else filled, false)
        }

        /**
         * Returns a fixed value per code. Codes 20 and 30 are tested before the table, and any
         * code not listed, such as 13 or 19, throws IllegalArgumentException with no message.
         * Example: 14 gives 3,062,500.
         */
        fun bitrateFor(code: Int): Int {
            return if (code == 20) 63750 else if (code == 30) 2_250_000 else when (code) {
                5 -> 80000
                6 -> 768000
                7 -> 192000
                8 -> 2_250_000
                9 -> 40000
                10 -> 100000
                11 -> 16000
                12 -> 7000
                14 -> 3_062_500
                15 -> 8000
                16 -> 256000
                17 -> 336000
                18 -> 768000
                else -> throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun showDialogWithContent(dialog: AlertDialog, content: LinearLayout) {
            // setView sets the content view and clears its view-spacing flag before show reads them.
            dialog.setView(content)
            dialog.window?.setBackgroundDrawableResource(17170445)
            dialog.show()
        }

        @JvmStatic
        fun createDialog(context: Context): AlertDialog {
            // Only creates the dialog; showDialogWithContent sets its view and shows it.
            return AlertDialog.Builder(context).create()
        }

        @JvmStatic
        fun showImageGallery(context: Context, imageUrls: List<String>, startIndex: Int) {
            // Trims each URL and drops the blank ones, so indices refer to the cleaned list: [" a
            // ", "", "b"] becomes ["a", "b"]. If nothing is left, the method returns without
            // creating a dialog.
            val normalizedUrls = imageUrls.map { it.trim() }.filterNotTo(ArrayList()) { it.isBlank() }
            if (normalizedUrls.isEmpty()) return

            val content = LayoutInflater.from(context).inflate(R.layout.dialog_chat_gallery, null)
            val cardContainer = content.findViewById<FrameLayout>(R.id.galleryCard)
            val imageView = content.findViewById<ZoomableImageView>(R.id.galleryImageView)
            val indexText = content.findViewById<TextView>(R.id.galleryIndexText)
            val hintText = content.findViewById<TextView>(R.id.galleryHintText)
            val prevButton = content.findViewById<android.view.View>(R.id.galleryPrevBtn)
            val nextButton = content.findViewById<android.view.View>(R.id.galleryNextBtn)
            val closeButton = content.findViewById<android.view.View>(R.id.galleryCloseBtn)
            val backdrop = content.findViewById<android.view.View>(R.id.galleryBackdrop)

            // Full-screen dialog with a transparent window; a touch outside, the close view and
            // the backdrop all dismiss it.
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(content)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCanceledOnTouchOutside(true)

            // gState and targetHolder are shared by the button listeners, the dismiss listener and
            // updateGalleryPage. gState.index is the page shown, and targetHolder holds the Glide
            // target of the load in progress.
            val gState = GalleryState()
            // The start index is passed to IoUtils.clamp together with the cleaned list's last
            // index, not the original list's.
            gState.index = IoUtils.clamp(startIndex, normalizedUrls.lastIndex)
            val targetHolder = TargetHolder(0)

            // The index moves only within the bounds, so a tap at the first or last image does
            // nothing, even though the dimmed button still receives clicks.
            prevButton.setOnClickListener {
                if (gState.index > 0) {
                    gState.index--
                    updateGalleryPage(gState, hintText, imageView, normalizedUrls, targetHolder, context, indexText, prevButton, nextButton, cardContainer)
                }
            }
            nextButton.setOnClickListener {
                if (gState.index < normalizedUrls.lastIndex) {
                    gState.index++
                    updateGalleryPage(gState, hintText, imageView, normalizedUrls, targetHolder, context, indexText, prevButton, nextButton, cardContainer)
                }
            }
            closeButton.setOnClickListener { dialog.dismiss() }
            backdrop.setOnClickListener { dialog.dismiss() }

            // Clearing the held target on dismiss cancels any load still running, so it cannot
            // deliver into the discarded views; emptying the holder afterwards prevents a second
            // clear.
            dialog.setOnDismissListener {
                val target = targetHolder.target
                if (target != null) {
                    IoUtils.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
                    Glide.get(context).requestManagerRetriever.get(context).clear(target)
                    targetHolder.target = null
                }
            }

            // The card is first sized with no drawable, which makes it fill the largest allowed
            // box; then the load for the first page starts.
            fitLayoutToImage(context, cardContainer, imageView, null)
            updateGalleryPage(gState, hintText, imageView, normalizedUrls, targetHolder, context, indexText, prevButton, nextButton, cardContainer)
            dialog.show()
            // The window is set to full size after show, once the dialog's window has been set up.
            dialog.window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        }

        /**
         * Fits the image's intrinsic size into a box the screen width minus 40dp wide (at least
         * 220dp) and the screen height minus 168dp high (at least 240dp). It then enlarges the
         * result toward a 220 by 180dp minimum where the other side still fits, and caps both
         * sides at the box. A null drawable, or one with no intrinsic size, counts as filling the
         * box.
         */
        @JvmStatic
        fun fitLayoutToImage(context: Context, cardContainer: FrameLayout, imageView: ZoomableImageView, drawable: Drawable?) {
            val metrics = context.resources.displayMetrics
            val maxCardWidth = max(dpToPixels(context, 220), metrics.widthPixels - dpToPixels(context, 40))
            val maxCardHeight = max(dpToPixels(context, 240), metrics.heightPixels - dpToPixels(context, 168))
            val minCardWidth = dpToPixels(context, 220)
            val minCardHeight = dpToPixels(context, 180)
            val imageWidth = if (drawable != null && drawable.intrinsicWidth > 0) drawable.intrinsicWidth else maxCardWidth
            val imageHeight = if (drawable != null && drawable.intrinsicHeight > 0) drawable.intrinsicHeight else maxCardHeight
            // Worked example at density 1 on a 400 by 800 screen: the box is 360 by 632. A 100 by
            // 50 image scales by min(3.6, 12.64) = 3.6 to 360 by 180. That meets both minimums, so
            // the card is 360 by 180.
            val scale = min(maxCardWidth.toFloat() / imageWidth.toFloat(), maxCardHeight.toFloat() / imageHeight.toFloat())
            var targetWidth = max(1, (imageWidth * scale).toInt())
            var targetHeight = max(1, (imageHeight * scale).toInt())

            // Each enlarging step scales both sides by one factor, keeping the aspect ratio, and
            // is skipped if the other side would pass the box.
            if (targetWidth < minCardWidth && targetHeight < maxCardHeight) {
                val widthScale = minCardWidth.toFloat() / targetWidth.toFloat()
                if (targetHeight * widthScale <= maxCardHeight) {
                    targetWidth = (targetWidth * widthScale).toInt()
                    targetHeight = (targetHeight * widthScale).toInt()
                }
            }
            if (targetHeight < minCardHeight && targetWidth < maxCardWidth) {
                val heightScale = minCardHeight.toFloat() / targetHeight.toFloat()
                if (targetWidth * heightScale <= maxCardWidth) {
                    targetWidth = (targetWidth * heightScale).toInt()
                    targetHeight = (targetHeight * heightScale).toInt()
                }
            }

            // The cast requires the card's layout params to be FrameLayout params, and throws
            // otherwise.
            val params = cardContainer.layoutParams as FrameLayout.LayoutParams
            params.width = if (targetWidth > maxCardWidth) maxCardWidth else targetWidth
            params.height = if (targetHeight > maxCardHeight) maxCardHeight else targetHeight
            cardContainer.layoutParams = params
            cardContainer.requestLayout()
            imageView.resetZoom()
        }

        /**
         * Updates the counter and navigation, blanks and dims the image with the hint shown,
         * cancels the previous load, then loads the current URL into a new GalleryImageTarget.
         * Example: index 0 of 3 shows "1 / 3", with prev at 0.42 alpha and next at full alpha.
         */
        fun updateGalleryPage(
            gState: GalleryState,
            hintText: TextView,
            imageView: ZoomableImageView,
            imageUrls: ArrayList<String>,
            targetHolder: TargetHolder,
            context: Context,
            indexText: TextView,
            prevButton: View,
            nextButton: View,
            cardContainer: FrameLayout
        ) {
            val total = imageUrls.size
            indexText.text = "${gState.index + 1} / $total"
            // With one image, the counter and both navigation buttons are hidden.
            val multipleImages = total > 1
            indexText.visibility = if (multipleImages) View.VISIBLE else View.GONE
            prevButton.visibility = if (multipleImages) View.VISIBLE else View.GONE
            nextButton.visibility = if (multipleImages) View.VISIBLE else View.GONE
            prevButton.alpha = if (gState.index > 0) 1f else 0.42f
            nextButton.alpha = if (gState.index < total - 1) 1f else 0.42f
            hintText.visibility = View.VISIBLE
            imageView.alpha = 0.28f
            imageView.setImageDrawable(null)
            imageView.resetZoom()

            // The old target is cancelled before the new one is stored, so a slow earlier load
            // cannot replace the image of the page now shown.
            val oldTarget = targetHolder.target
            if (oldTarget != null) {
                IoUtils.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
                Glide.get(context).requestManagerRetriever.get(context).clear(oldTarget)
            }
            targetHolder.target = null

            val url = imageUrls[gState.index]
            val customTarget = GalleryImageTarget(imageView, context, cardContainer)
            targetHolder.target = customTarget

            IoUtils.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
            val manager = Glide.get(context).requestManagerRetriever.get(context)
            // Headers for each URL come from ConnectionHelper. DiskCacheStrategy.DATA stores the
            // fetched bytes on disk before decoding, not the decoded or transformed result.
            val headersBuilder = LazyHeaders.Builder()
            ConnectionHelper.fillHeaders(context, headersBuilder, url)
            val dataModel = GlideUrlModel(url, headersBuilder.build())
            val request: ImageRequest<Drawable> = manager.load(dataModel)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
            request.into(customTarget)
        }
    }
}
