/*
 * Holds the playing queue and a current position within it. setQueue builds the queue from
 * metadata, and it must run before setCurrentQueueIndex or setCurrentQueueItem, because both read
 * the queue's size. QueueHelper does the bounds checks and the lookup by id.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

public class QueueManager {
	private List<MediaSessionCompat.QueueItem> mPlayingQueue;
    private int mCurrentIndex;
	
    private MediaSessionCompat.QueueItem createMediaItem(MediaMetadataCompat metadata, int trackNumber) {
        return new MediaSessionCompat.QueueItem(metadata.getDescription(), trackNumber);
    }

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public MediaSessionCompat.QueueItem getCurrentMusic() {
        if(!QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            return null;
        } else {
            return (MediaSessionCompat.QueueItem)mPlayingQueue.get(mCurrentIndex);
        } 
	}
	
	public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
		return mPlayingQueue;
	}
	
	public void setCurrentQueueIndex(int index) {
        // An index out of range is ignored, and the current position is left unchanged.
        if(index >= 0 && index < mPlayingQueue.size()) {
            mCurrentIndex = index;
        }
    }
	
	 /**
	  * An unknown id gives -1, which setCurrentQueueIndex ignores, so the position stays put and
	  * the method returns false.
	  */
	 public boolean setCurrentQueueItem(String mediaId) {
        int index = QueueHelper.getMusicIndexOnQueue(mediaId, mPlayingQueue);
        setCurrentQueueIndex(index);
        return index >= 0;
    }
	 
	 public void setQueue(List<MediaMetadataCompat> itemList) {
        mPlayingQueue = new ArrayList<MediaSessionCompat.QueueItem>(itemList.size());

        for(int i = 0; i < itemList.size(); ++i) {
            // Each item's queue id is its position in the list, counting from 0.
            MediaSessionCompat.QueueItem queueItem = createMediaItem((MediaMetadataCompat)itemList.get(i), i);
            mPlayingQueue.add(queueItem);
        }

        setCurrentQueueIndex(0);
    }
	 
	 /**
	  * Moves the position by amount and clamps at the start. For example, with 5 items at position
	  * 3, amount -10 lands on 0 and returns true. Amount 4 reaches 7, so the position is set to
	  * the last item (4) and the method returns false.
	  */
	 public boolean skipQueuePosition(int amount) {
		if(mPlayingQueue == null)
			return false;
	
		int index = mCurrentIndex + amount;
	
		if(index < 0) {
			// skip backwards before the first song
	     index = 0;
	 		} else {
	 	    	 if(index >= mPlayingQueue.size()) {
	 	    		 // skip after the last song
	 	        mCurrentIndex = mPlayingQueue.size() - 1;
	 	        return false;
	 	    	 }
	 	     }
	 	
	 	     if(!QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
	 	    	 return false;
	 	     } 
		 mCurrentIndex = index;
		 return true;		
	 }
	
}
