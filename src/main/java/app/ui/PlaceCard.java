/*
 * Holds one place from the navigation search results for PlaceCardClickListener, which reads
 * covers, subDemand and the place fields when a card is tapped; hasViewedContact and isFavorited
 * are its only non-final fields.
 */
package app.ui;

import java.util.ArrayList;

/**
 * One place of the navigation search results. hasViewedContact and isFavorited change when the
 * contact is revealed or the favourite is toggled.
 */
public final class PlaceCard {
    public final int id;
    public final int cityId;
    public final String city;
    public final String name;
    public final String district;
    public final String category;
    /**
     * When not blank it is sent as the place category instead of category.
     */
    public final String subDemand;
    public final int avgPrice;
    public final String shortDesc;
    /**
     * Passed whole to the gallery and the composer; the composer's single cover is its first
     * entry, or "" when the list is empty.
     */
    public final ArrayList<String> covers;
    public final boolean hasContactInfo;
    public boolean hasViewedContact;
    public final int discussionCount;
    public boolean isFavorited;

    public PlaceCard(int id, int cityId, String city, String name, String district, String category, String subDemand, int avgPrice, String shortDesc,
            ArrayList<String> covers, boolean hasContactInfo, boolean hasViewedContact, int discussionCount, boolean isFavorited) {
        this.id = id;
        this.cityId = cityId;
        this.city = city;
        this.name = name;
        this.district = district;
        this.category = category;
        this.subDemand = subDemand;
        this.avgPrice = avgPrice;
        this.shortDesc = shortDesc;
        this.covers = covers;
        this.hasContactInfo = hasContactInfo;
        this.hasViewedContact = hasViewedContact;
        this.discussionCount = discussionCount;
        this.isFavorited = isFavorited;
    }
}
