package app.ui;

/**
 * A favorited video. The player falls back to fallbackUrl, the video's own URL, when the play
 * request gives none.
 */
public final class VideoItem {
    public final int id;
    public final String title;
    public final String cover;
    public final String fallbackUrl;
    /**
     * duration and tags are kept as the strings received; nothing here parses them.
     */
    public final String duration;
    public final String region;
    public final String tags;

    public VideoItem(int id, String title, String cover, String fallbackUrl, String duration, String region, String tags) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.fallbackUrl = fallbackUrl;
        this.duration = duration;
        this.region = region;
        this.tags = tags;
    }
}
