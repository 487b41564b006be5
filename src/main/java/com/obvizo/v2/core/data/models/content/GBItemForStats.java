/*
 * Serializable snapshot of an item's identity plus view, sharing, comment and favourite counters,
 * tied to a section for usage statistics. The constructor copies the item's fields once, so later
 * changes to the item are not reflected. The counters only grow through the add methods.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

public class GBItemForStats implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the field layout is unchanged.
     */
    private static final long serialVersionUID = 8534774460720897071L;

    private String mUrlThumbnail;

    private int nbViews;
    private int nbSharings;
    private int nbComments;
    private int nbFavorites;

    private String id;
    private String title;
    private String url;
    private String date;
    private String sectionId;

    public GBItemForStats(final GBItem item, final String sectionId, final String imageUrl) {
        this.sectionId = sectionId;
        mUrlThumbnail = imageUrl;

        // Creation counts as the first view; the other counters start at zero.
        this.nbViews = 1;
        this.nbSharings = 0;
        this.nbComments = 0;
        this.nbFavorites = 0;

        // Stores the raw id, without the type prefix that GBItem adds.
        this.id = item.getUnformattedId();
        //Get properties from item/article json
        this.title = item.getTitle();
        this.url = item.getUrl();
        this.date = item.getDate();
    }

    public void addItemNbComments() {
        nbComments++;
    }

    public void addItemNbFavorites() {
        nbFavorites++;
    }

    public void addItemNbSharings() {
        nbSharings++;
    }

    public void addItemNbViews() {
        nbViews++;
    }

    public String getGBItemDate() {
        return date;
    }

    public String getGBItemId() {
        return id;
    }

    public String getGBItemThumbUrl() {
        return mUrlThumbnail;
    }

    public String getGBItemTitle() {
        return title;
    }

    public String getGBItemUrl() {
        return url;
    }

    public int getItemNbComments() {
        return nbComments;
    }

    public int getItemNbFavorites() {
        return nbFavorites;
    }

    public int getItemNbSharings() {
        return nbSharings;
    }

    public int getItemNbViews() {
        return nbViews;
    }

    public String getItemSectionId() {
        return sectionId;
    }
}
