/*
 * Holds page-level details for a SoundCloud source: content, cover, thumbnail, and like and track
 * counts. Each is read from JSON under the key named by the matching public constant. Absent
 * strings stay null and absent counts become 0.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBSoundCloudPageinfo extends GBPageinfos {
	/**
	 * The constructor uses these constants as its JSON keys, so other code can refer to the same
	 * names.
	 */
	public static final String PAGEINFO_CONTENT = "content";
	public static final String PAGEINFO_COVER = "cover";
	public static final String PAGEINFO_NBLIKES = "nbLikes";
	public static final String PAGEINFO_NBTRACKS = "nbTracks";
	public static final String PAGEINFO_THUMBNAIL = "thumbnail";
	
	private static final long serialVersionUID = -3880487844194624174L;
	
    private String content;
    private String cover;
    private int nbLikes;
    private int nbTracks;
    private String thumbnail;
    
    
    public GBSoundCloudPageinfo(JSONObject json){
    	super(json);

    	this.content = json.optString(PAGEINFO_CONTENT,null);
    	this.cover = json.optString(PAGEINFO_COVER,null);
    	// optInt returns 0 when the key is missing or not numeric.
    	this.nbLikes  = json.optInt(PAGEINFO_NBLIKES); 
    	this.nbTracks = json.optInt(PAGEINFO_NBTRACKS);
    	this.thumbnail = json.optString(PAGEINFO_THUMBNAIL,null);
    }
    
    
	public String getContent() {
		return content;
	}
	public String getCover() {
		return cover;
	}
	public int getNbLikes() {
		return nbLikes;
	}
	public int getNbTracks() {
		return nbTracks;
	}
	public String getThumbnail() {
		return thumbnail;
	}
}
