/*
 * Builds avatar views: a Glide-loaded circular image over a coloured initial letter or, without an
 * image URL, a rank icon or the initial alone, with an optional rank badge pinned top-end. Rank
 * text first passes through normalizeRank, whose canonical values rankIconFor maps to drawables; a
 * blank result means no badge. badgeSizeFor turns audiencePrice into one of four BadgeSize tiers
 * that size both the badge and its margin.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.Iterator;
import java.util.Locale;

import net.garmerio.userapp.R;
import net.garmerio.userapp.UserLevelActivity;

public final class AvatarFactory {

    /**
     * createInitialView indexes this palette with floorMod of a string hash, so its length is the
     * modulus and reordering it changes every user's colour.
     */
    public static final int[] avatarColors = new int[] {
            Color.parseColor("#E47A5D"),
            Color.parseColor("#D05C88"),
            Color.parseColor("#8B6CEB"),
            Color.parseColor("#4D8BFF"),
            Color.parseColor("#1FA3A3"),
            Color.parseColor("#3F9B61"),
            Color.parseColor("#A48434"),
            Color.parseColor("#C26A3D")
    };

    /**
     * Gravity 8388661 is Gravity.TOP | Gravity.END, placing the wrap-content badge in the top-end
     * corner of a FrameLayout; only the end margin varies, from the same tier as the badge.
     */
    public static FrameLayout.LayoutParams createBadgeLayoutParams(Context context, int audiencePrice) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        BadgeSize badgeMetrics = badgeSizeFor(audiencePrice);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388661);
        params.topMargin = dpToPx(context, 0);
        params.setMarginEnd(dpToPx(context, badgeMetrics.marginEndDp));
        return params;
    }

    /**
     * Bounds are inclusive and checked in ascending order: up to 36, 37 to 48, 49 to 52, above 52;
     * 40 gives the second tier, and zero or negatives the first.
     */
    public static BadgeSize badgeSizeFor(int audiencePrice) {
        if (audiencePrice <= 36) {
            return new BadgeSize(5.8f, 10, 16, 2, 5, 1);
        }
        if (audiencePrice <= 48) {
            return new BadgeSize(6.3f, 11, 18, 2, 5, 1);
        }
        return audiencePrice <= 52 ? new BadgeSize(6.6f, 12, 19, 3, 6, 2) : new BadgeSize(7.0f, 13, 20, 3, 6, 2);
    }

    public static TextView createInitialView(Context context, String displayName, String seed, ActionClickHandler textStyler, float fontScale) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        KotlinIntrinsics.checkNotNullParameter(displayName, "displayName");
        KotlinIntrinsics.checkNotNullParameter(seed, "seed");
        KotlinIntrinsics.checkNotNullParameter(textStyler, "textStyler");
        TextView initialView = new TextView(context);
        ViewGroup.LayoutParams layoutParams = initialView.getLayoutParams();
        // Takes the first positive width among layout params, laid-out width and measured width,
        // in that order.
        Iterable candidates = CollectionsUtil.listOf(new Integer[]{layoutParams == null ? null : Integer.valueOf(layoutParams.width), Integer.valueOf(initialView.getWidth()), Integer.valueOf(initialView.getMeasuredWidth())});
        Integer found = null;
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            Integer candidate = (Integer) it.next();
            if (candidate != null && candidate.intValue() > 0) {
                found = candidate;
                break;
            }
        }
        // Falls back to 44dp while the view has no positive width yet
        int size = found != null ? found : dpToPx(initialView.getContext(), 44);
        float fontSp = 28.0f;
        float density = initialView.getResources().getDisplayMetrics().density;
        // Converts pixels back to dp and clamps to at least 28: 44dp at density 3 is 132px, sp is
        // 44, and fontScale 0.32 gives 14.08sp text.
        float sp = size / density;
        if (sp < 28.0f) {
            sp = fontSp;
        }
        // The styler runs first, so the text, typeface, size and colour set afterwards override
        // any of those it applied.
        textStyler.apply(initialView);
        String focusId = KotlinStrings.trim(displayName).toString();
        // Takes the whole first code point so a character outside the Basic Multilingual Plane
        // isn't split; Locale.ROOT keeps upper-casing device-independent, and an empty trimmed
        // name shows a question mark.
        String initialText = focusId.length() == 0 ? "?" : new String(Character.toChars(focusId.codePointAt(0))).toUpperCase(Locale.ROOT);
        initialView.setText(initialText);
        initialView.setGravity(17);
        initialView.setIncludeFontPadding(false);
        initialView.setTypeface(Typeface.DEFAULT_BOLD);
        initialView.setTextSize(fontScale * sp);
        initialView.setTextColor(-1);
        GradientDrawable drawable = new GradientDrawable();
        // Shape 0 is RECTANGLE; a radius of half the size rounds a square view into a circle.
        drawable.setShape(0);
        drawable.setCornerRadius(size / 2.0f);
        // The seed wins unless blank, then the display name, then the literal fallback below, so
        // fully blank inputs share one colour.
        String baseSource = !StringUtils.isBlank(seed) ? seed : displayName;
        String baseId = KotlinStrings.trim(baseSource).toString();
        // Background color is picked deterministically from the seed's hash
        int hash = (StringUtils.isBlank(baseId) ? "avatar" : baseId).hashCode();
        // floorMod keeps negative hashes in range: a hash of -3 gives index 5 of 8.
        drawable.setColor(avatarColors[Math.floorMod(hash, avatarColors.length)]);
        initialView.setBackground(drawable);
        return initialView;
    }

    /**
     * Returns null when the normalised rank is blank, so callers must check before adding it;
     * otherwise a gold pill with a lighter 1dp stroke, sized by the audiencePrice tier.
     */
    public static TextView createBadgeView(int audiencePrice, Context context, String badge) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        KotlinIntrinsics.checkNotNullParameter(badge, "badge");
        String displayRank22 = normalizeRank(badge);
        if (StringUtils.isBlank(displayRank22)) {
            return null;
        }
        BadgeSize metrics = badgeSizeFor(audiencePrice);
        int horizontalPaddingDp = metrics.horizontalPaddingDp;
        int minSingleDigitDp = metrics.minWidthDp;
        int minMultiDigitDp = metrics.minHeightDp;
        TextView badgeView = new TextView(context);
        badgeView.setText(displayRank22);
        badgeView.setTextColor(-1);
        badgeView.setGravity(17);
        badgeView.setIncludeFontPadding(false);
        badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        badgeView.setTextSize(metrics.textSizeSp);
        // TextView.setMinHeight and View.setMinimumHeight are separate constraints that
        // measurement both honours, so each is set, likewise for width.
        badgeView.setMinHeight(dpToPx(context, minMultiDigitDp));
        badgeView.setMinimumHeight(dpToPx(context, minMultiDigitDp));
        badgeView.setMinWidth(dpToPx(context, minSingleDigitDp));
        badgeView.setMinimumWidth(dpToPx(context, minSingleDigitDp));
        badgeView.setPadding(dpToPx(context, horizontalPaddingDp), dpToPx(context, 0), dpToPx(context, horizontalPaddingDp), dpToPx(context, 0));
        badgeView.setElevation(dpToPx(context, 2));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius(dpToPx(context, metrics.cornerRadiusDp));
        drawable.setColor(Color.parseColor("#D39C3F"));
        drawable.setStroke(dpToPx(context, 1), Color.parseColor("#F9E0A4"));
        badgeView.setBackground(drawable);
        return badgeView;
    }

    /**
     * A non-blank trimmed URL gives the image over the initial; otherwise a rank icon if
     * rankIconFor knows the rank, else the initial. A blank rank returns that view unwrapped; any
     * other rank adds a badge.
     */
    public static View createAvatarView(Context context, String displayName, String avatarUrl, String badge, int audiencePrice, String seed, ActionClickHandler textStyler, float fontScale) {
        View ratio;
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        KotlinIntrinsics.checkNotNullParameter(displayName, "displayName");
        KotlinIntrinsics.checkNotNullParameter(avatarUrl, "avatarUrl");
        KotlinIntrinsics.checkNotNullParameter(badge, "badge");
        KotlinIntrinsics.checkNotNullParameter(seed, "seed");
        KotlinIntrinsics.checkNotNullParameter(textStyler, "textStyler");
        String displayRank11 = normalizeRank(badge);
        String imageUrl = KotlinStrings.trim(avatarUrl).toString();
        if (!StringUtils.isBlank(imageUrl)) {
            // Initials stay underneath as a fallback while the image loads
            TextView fallback = createInitialView(context, displayName, seed, textStyler, fontScale);
            ViewGroup avatar = new FrameLayout(context);
            // Clipping is off so the elevated badge and its shadow aren't cut at the frame's
            // edges.
            avatar.setClipChildren(false);
            avatar.setClipToPadding(false);
            fallback.setVisibility(0);
            // Both children fill the frame; the image is added second so it draws over the
            // initial.
            avatar.addView(fallback, new FrameLayout.LayoutParams(-1, -1));
            AvatarImageView imageView = new AvatarImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(displayName);
            avatar.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            RequestManager load = com.bumptech.glide.Glide.with(imageView);
            // The request applies CircleCrop, caches both source and transformed data on disk, and
            // hands the fallback TextView to the AvatarTarget listener.
            RequestBuilder<Drawable> load2 = load.asDrawable().load(imageUrl);
            DiskCacheStrategy unusedStrategy = DiskCacheStrategy.ALL;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) load2.transform(new CircleCrop())).diskCacheStrategy(DiskCacheStrategy.ALL)).clone()).listener(new AvatarTarget(fallback)).into(imageView);
            TextView badgeView = createBadgeView(audiencePrice, context, displayRank11);
            if (badgeView == null) {
                return avatar;
            }
            avatar.addView(badgeView, createBadgeLayoutParams(context, audiencePrice));
            return avatar;
        }
        Integer iconResId = rankIconFor(displayRank11);
        if (iconResId != null) {
            AvatarImageView iconView = new AvatarImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setAdjustViewBounds(false);
            iconView.setContentDescription(displayName);
            iconView.setImageResource(iconResId.intValue());
            ratio = iconView;
        } else {
            ratio = createInitialView(context, displayName, seed, textStyler, fontScale);
        }
        // An icon is only chosen for a canonical, non-blank rank, so an icon always gets a badge
        // too.
        if (StringUtils.isBlank(displayRank11)) {
            return ratio;
        }
        ViewGroup container = new FrameLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.addView(ratio, new FrameLayout.LayoutParams(-1, -1));
        TextView badge2 = createBadgeView(audiencePrice, context, displayRank11);
        if (badge2 == null) {
            return container;
        }
        container.addView(badge2, createBadgeLayoutParams(context, audiencePrice));
        return container;
    }

    /**
     * The empty URL forces the no-image path, with text at 0.32 of the clamped size.
     */
    public static View createDefaultAvatar(UserLevelActivity activity, String displayName, String badge, int audiencePrice, String seed, ActionClickHandler textStyler) {
        return createAvatarView(activity, displayName, "", badge, audiencePrice, seed, textStyler, 0.32f);
    }

    /**
     * Truncates rather than rounds: 1dp at density 0.75 becomes 0px, 44dp at 2.75 becomes 121px.
     */
    public static int dpToPx(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Trims the input, then checks the markers in order so the first match wins and is replaced by
     * its canonical form; the second marker maps onto the first's value. Text with no marker
     * returns trimmed but unchanged, so it still shows in the badge.
     */
    public static String normalizeRank(String hkMixId) {
        String descriptor = KotlinStrings.trim(hkMixId).toString();
        if (KotlinStrings.contains(descriptor, (CharSequence) "\u840c\u65b0", false)) descriptor = "\u840c\u65b0";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u65b0\u624b", false)) descriptor = "\u840c\u65b0";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u6d3b\u8dc3", false)) descriptor = "\u6d3b\u8dc3";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u8fdb\u9636", false)) descriptor = "\u8fdb\u9636";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u8d44\u6df1", false)) descriptor = "\u8d44\u6df1";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u7cbe\u82f1", false)) descriptor = "\u7cbe\u82f1";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u5143\u8001", false)) descriptor = "\u5143\u8001";
        else if (KotlinStrings.contains(descriptor, (CharSequence) "\u5143\u8001", false)) descriptor = "\u5143\u8001";
        return descriptor;
    }

    /**
     * Unmatched text returns null, and the caller then falls back to the initial view.
     */
    public static Integer rankIconFor(String hkMixId) {

        switch (normalizeRank(hkMixId)) {
            case "\u840c\u65b0":
                return R.drawable.avatar_rank_mengxin;
            case "\u6d3b\u8dc3":
                return R.drawable.avatar_rank_huoyue;
            case "\u8fdb\u9636":
                return R.drawable.avatar_rank_jinjie;
            case "\u8d44\u6df1":
                return R.drawable.avatar_rank_zishen;
            case "\u7cbe\u82f1":
                return R.drawable.avatar_rank_jingying;
            case "\u5143\u8001":
                return R.drawable.avatar_rank_yuanlao;
            default:
                return null;
        }
    }
}
