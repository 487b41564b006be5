/*
 * Provides static helpers over a media session queue: finding an item's position by media id, and
 * checking that a position lies within bounds.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public abstract class QueueHelper {
	
	 /**
	  * Scans the queue in order and returns the first matching position. A null queue, a null
	  * mediaId or no match gives -1.
	  */
	 public static int getMusicIndexOnQueue(String mediaId, List<MediaSessionCompat.QueueItem> queue) {
	        if (queue != null && mediaId != null) {
	            int size = queue.size();

	            int index;
	            for(index = 0; index < size; ++index) {
	                String itemMediaId = ((MediaSessionCompat.QueueItem)queue.get(index)).getDescription().getMediaId();
	                if(mediaId.equals(itemMediaId)) {
	                    return index;
	                }
	            }
	        }

	        return -1;
	    }

	 public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
	        return queue != null && index >= 0 && index < queue.size();
	    }
}
