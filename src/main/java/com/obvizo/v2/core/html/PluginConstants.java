/*
 * Turns lowercase text keys into media-type and media-source enum constants. Each lookup falls
 * back to the first constant of its enum when the key matches no case. A third enum lists
 * authentication services and has no string lookup.
 */
package com.obvizo.v2.core.html;

public abstract class PluginConstants
{
	public static enum GBGetMediaType 
	{
		GBGetMediaTypePhoto,
	    GBGetMediaTypeVideo
	};
	
	public static GBGetMediaType GBGetMediaTypeWithString(String str)
	{
		if(str.equals("photo"))
		{
			return GBGetMediaType.GBGetMediaTypePhoto;
		}
		else if(str.equals("video"))
		{
			return GBGetMediaType.GBGetMediaTypeVideo;
		}
		// Any other string falls back to photo, including an empty string or different casing such
		// as "Video". A null argument throws, because equals is called on it.
		return GBGetMediaType.GBGetMediaTypePhoto;
	}
	
	public static enum GBGetMediaSource 
	{
		GBGetMediaSourceAll,
	    GBGetMediaSourceCamera,
	    GBGetMediaSourceLibrary
	};
	
	public static GBGetMediaSource GBGetMediaSourceWithString(String str)
	{
		if(str.equals("all"))
		{
			return GBGetMediaSource.GBGetMediaSourceAll;
		}
		else if(str.equals("camera"))
		{
			return GBGetMediaSource.GBGetMediaSourceCamera;
		}
		else if(str.equals("library"))
		{
			return GBGetMediaSource.GBGetMediaSourceLibrary;
		}
		return GBGetMediaSource.GBGetMediaSourceAll;
	}
	
    public static enum GBAuthenticateService 
    {
    	GBAuthenticateServiceAll,
    	GBAuthenticateServiceFacebook,
    	GBAuthenticateServiceTwitter
    };
}
