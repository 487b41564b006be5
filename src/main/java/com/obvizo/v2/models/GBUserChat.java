/*
 * Holds a chat contact's name, display name, user id, photo URL and whether messages are allowed,
 * filled from JSON or rebuilt from a Parcel, and sortable by name.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class GBUserChat implements Parcelable, Comparable<GBUserChat>, Serializable {

	/**
	 * --- Classe d'un utilisateur dans l'onglet chat d'un abonné ---
	 */
	
	/** Niveau de serialisation */
	private static final long serialVersionUID = 306438427749447356L;
    
	
	
	/* CONSTANTES & VARIABLES */
	
	// Photo, nom etc..
	private String displayName = "";
	/**
	 * Fields start as "", so a user made with the no-argument constructor returns "" rather than
	 * null.
	 */
	private String name = "";
	private String userId = "";
	private String urlPhoto = "";
	/**
	 * False by default; set only when the JSON has an attribs object.
	 */
	private boolean allows_message;

	
	
	/* ACCESSEURS */
	
	
	public String getName() {
		return name;
	}	
	public void setName(String name){
		this.name = name;
	}
	public String getDisplayName(){
		return displayName;
	}
	public String getUserId(){
		return userId;
	}
	public String getUrlPhoto(){
		return urlPhoto;
	}
	
	
	
	/* CONSTRUCTEURS */
	
    public GBUserChat(){   	
    }
    
	public GBUserChat(JSONObject json) {
		Log.d("CHAT", "JSON USER : "+ json.toString());

		// optString gives "" for any missing key, so these fields stay non-null.
		userId = json.optString("userId");
		name = json.optString("name");
		urlPhoto = json.optString("urlPhoto");
		displayName = json.optString("displayName");
		JSONObject attribs = json.optJSONObject("attribs");
		if (attribs != null) {
			// Reads the "allow_contact" key with a "1" default, so an attribs object without it
			// allows messages, and when present only the exact string "1" does.
			String allows_contact = attribs.optString("allow_contact", "1");
			allows_message = allows_contact.equals("1");
		}
		Log.d("CHAT", "user: "+ name.toString());
	}

	
	
	/* HELPERS ABSTRAITES */
	
	public int compareTo(GBUserChat another) {
		// Orders by name with String.compareTo, which is case-sensitive, e.g. "Zoe" sorts before
		// "adam".
		return this.name.compareTo(another.name);
	}
	

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the private Parcel constructor field for field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(name);
		dest.writeString(userId);
		dest.writeString(urlPhoto);
		dest.writeByte((byte)(allows_message ? 1 : 0));
	}
	
    private GBUserChat(Parcel in) {
    	displayName = in.readString();
    	name = in.readString();
		userId = in.readString();
    	urlPhoto = in.readString();
		// Any non-zero byte reads as true; writeToParcel only writes 0 or 1.
		allows_message = in.readByte() != 0 ;
	}
    
    public static final Parcelable.Creator<GBUserChat> CREATOR = new Parcelable.Creator<GBUserChat>() {
        public GBUserChat createFromParcel(Parcel in) {
            return new GBUserChat(in);
        }
        public GBUserChat[] newArray(int size) {
            return new GBUserChat[size];
        }
    };


	public boolean isAllows_message() {
		return allows_message;
	}
}
