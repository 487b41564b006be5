/*
 * Builds MediaMetadataCompat records for playback: a live entry holding only an id and a title
 * read from settings, and one record per sound type. Each sound record holds the id, stream
 * location, title, artist, raw id and large thumbnail. The stream location, raw id and thumbnail
 * go under custom string keys, so readers must use the same literal keys.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

public abstract class MediaMetadataHelper {

	/**
	 * The bundle is only tested for null and its contents are never read. Both branches look the
	 * title up by sectionIdentifier.
	 */
	public static MediaMetadataCompat createLiveMediaMetadata(String identifier,String sectionIdentifier,Bundle bundle){
		 
		MediaMetadataCompat.Builder builder=new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, identifier);
		if(bundle!=null)
			// with a bundle, use the section title
		{ builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsTitle(sectionIdentifier));
		
		}
		else // otherwise use the live title setting
		{ builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionIdentifier));
		
		}
		
		return builder.build();
	}
	/**
	 * For a stored sound, the stream location comes from the download manager's data source for
	 * that sound.
	 */
	public static MediaMetadataCompat createMediaMetadata(GBSound sound) {
		
         return new MediaMetadataCompat.Builder()
                 .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                 .putString("__STREAM_URL__", GBDownloadManager.instance().getDataSource(sound))
                 .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                 .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                 .putString("__UNFORMATTED_ID__",sound.getUnformattedId())
                 .putString("__LARGE_THUMBNAIL__",sound.getLargeThumbnail())
                 .build();
     }


	/**
	 * Puts the same six keys as the other overload, but the stream location is the sound's own
	 * stream URL, so consumers can read both kinds alike.
	 */
	public static MediaMetadataCompat createMediaMetadata(GBSoundCloud sound) {
		
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString("__STREAM_URL__", sound.getStreamUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sound.getAuthor())
                .putString("__UNFORMATTED_ID__",sound.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__",sound.getLargeThumbnail())
                .build();
    }
}
