package app.ui;

/**
 * The metrics of an avatar's rank badge for one avatar size (see AvatarFactory.badgeSizeFor): the
 * text size in sp, and the height, width, side padding, corner radius and end margin in dp.
 */
public final class BadgeSize {
    /**
     * The text size is in sp, so it follows the user's font scale; the other sizes are in dp.
     */
    public final float textSizeSp;
    public final int minHeightDp;
    public final int minWidthDp;
    public final int horizontalPaddingDp;
    public final int cornerRadiusDp;
    public final int marginEndDp;

    public BadgeSize(float textSizeSp, int minHeightDp, int minWidthDp, int horizontalPaddingDp, int cornerRadiusDp, int marginEndDp) {
        this.textSizeSp = textSizeSp;
        this.minHeightDp = minHeightDp;
        this.minWidthDp = minWidthDp;
        this.horizontalPaddingDp = horizontalPaddingDp;
        this.cornerRadiusDp = cornerRadiusDp;
        this.marginEndDp = marginEndDp;
    }
}
