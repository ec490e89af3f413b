/*
 * Carries one post's display data as eighteen fields set by the constructor, with no logic of its
 * own.
 */
package app.ui;

import java.util.List;

import org.json.JSONObject;

/**
 * A favorited community post as the favorites screen shows it. The like and favorite state change
 * in place when the user toggles them.
 */
public final class PostItem {
    /**
     * PostLikeClickListener sends a like toggle only when this is positive; with zero or a
     * negative id, a tap leaves the button untouched.
     */
    public final int id;
    public final int cityId;
    public final String cityName;
    public final String title;
    public final String content;
    public final String tagLabel;
    public final String author;
    public final String authorUserId;
    public final String createdAt;
    public final int replyCount;
    /**
     * These four are the only non-final fields; the constructor only seeds them with the values
     * the caller passes.
     */
    public int likeCount;
    public int favoriteCount;
    public boolean liked;
    public boolean favorited;
    public final String cover;
    /**
     * Holds the caller's list reference as is, as placePreview below holds its JSONObject.
     */
    public final List<String> covers;
    public final boolean pinned;
    public final JSONObject placePreview;

    /**
     * Arguments map one-to-one onto the fields, in declaration order.
     */
    public PostItem(int id, int cityId, String cityName, String title, String content, String tagLabel, String author,
            String authorUserId, String createdAt, int replyCount, int likeCount, int favoriteCount, boolean liked,
            boolean favorited, String cover, List<String> covers, boolean pinned, JSONObject placePreview) {
        this.id = id;
        this.cityId = cityId;
        this.cityName = cityName;
        this.title = title;
        this.content = content;
        this.tagLabel = tagLabel;
        this.author = author;
        this.authorUserId = authorUserId;
        this.createdAt = createdAt;
        this.replyCount = replyCount;
        this.likeCount = likeCount;
        this.favoriteCount = favoriteCount;
        this.liked = liked;
        this.favorited = favorited;
        this.cover = cover;
        this.covers = covers;
        this.pinned = pinned;
        this.placePreview = placePreview;
    }
}
