/*
 * Holds one favourited place for PlaceClickListener, whose discussion tap opens discussionHref in
 * the web page when it is not blank and the post composer otherwise; hasViewedContact is the only
 * non-final field.
 */
package app.ui;

import java.util.List;

/**
 * A favorited place. hasViewedContact turns true once its contact info has been revealed.
 */
public final class PlaceItem {
    public final int id;
    public final int cityId;
    public final String city;
    public final String name;
    public final String district;
    public final String category;
    /**
     * Preferred over category when not blank.
     */
    public final String subDemand;
    public final int avgPrice;
    public final String shortDesc;
    /**
     * Stands in for the gallery when covers is empty, and is the composer's single cover extra.
     */
    public final String cover;
    /**
     * Copied into an ArrayList before it goes into the composer intent.
     */
    public final List<String> covers;
    public final boolean hasContactInfo;
    public boolean hasViewedContact;
    public final int discussionCount;
    public final String discussionHref;

    public PlaceItem(int id, int cityId, String city, String name, String district, String category, String subDemand,
            int avgPrice, String shortDesc, String cover, List<String> covers, boolean hasContactInfo,
            boolean hasViewedContact, int discussionCount, String discussionHref) {
        this.id = id;
        this.cityId = cityId;
        this.city = city;
        this.name = name;
        this.district = district;
        this.category = category;
        this.subDemand = subDemand;
        this.avgPrice = avgPrice;
        this.shortDesc = shortDesc;
        this.cover = cover;
        this.covers = covers;
        this.hasContactInfo = hasContactInfo;
        this.hasViewedContact = hasViewedContact;
        this.discussionCount = discussionCount;
        this.discussionHref = discussionHref;
    }
}
