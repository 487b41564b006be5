/*
 * Wraps one GBItem with the section it was seen in and a thumbnail URL, and counts its views,
 * sharings, comments and favorites. The item getters read through to the wrapped GBItem; the id
 * getter returns its unformatted id rather than the type-prefixed one.
 */
package com.obvizo.v2.models;

import java.io.Serializable;

public class GBItemForStats implements Serializable {

	private static final long serialVersionUID = 8534774460720897071L;

	private GBItem mItem;
	private String mUrlThumbnail;
	private int nbViews;
	private int nbSharings;
	private int nbComments;
	private int nbFavorites;
	private String sectionId;
	
	/**
	 * The view that creates this record counts as the first one, so nbViews starts at 1 while the
	 * other counters start at 0.
	 */
	public GBItemForStats (GBItem item, String aSectionId, String aUrlThumbnail) {
		this.mItem = item;
		this.mUrlThumbnail = aUrlThumbnail;
		sectionId = aSectionId;
		nbViews = 1;
		nbSharings = 0;
		nbComments = 0;
		nbFavorites = 0;
	}
	
	public String getItemSectionId() {
		return sectionId;
	}
	
	public String getGBItemDate() {
		return mItem.getDate();
	}
	
	public String getGBItemId() {
		return mItem.getUnformattedId();
	}
	
	public String getGBItemThumbUrl() {
		return mUrlThumbnail;
	}
	
	public String getGBItemTitle() {
		return mItem.getTitle();
	}
	
	public String getGBItemUrl() {
		return mItem.getUrl();
	}
	
	public void addItemNbViews() {
    	nbViews++;
    }
	
	public int getItemNbViews() {
		return nbViews;
	}
	
	public void addItemNbSharings() {
    	nbSharings++;
    }
	
	public int getItemNbSharings() {
		return nbSharings;
	}
	
	public void addItemNbComments() {
    	nbComments++;
    }
	
	public int getItemNbComments() {
		return nbComments;
	}
	
	public void addItemNbFavorites() {
    	nbFavorites++;
    }
	
	public int getItemNbFavorites() {
		return nbFavorites;
	}
}
