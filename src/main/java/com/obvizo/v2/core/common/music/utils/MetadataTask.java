/*
 * Fetches stream metadata on a background thread and adds cover art, duration and a purchase link
 * from an iTunes lookup. It then hands the result to the listener on the main thread, wrapped in a
 * one-entry MetadataList.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

import java.io.IOException;

public class MetadataTask extends AsyncTask<String, Void, IceCastMetadata> {
	
	private IMetadataListener metadataListener = null;
	private IceCastMetadata lastInstance;
	private Exception exception = null;
	public MetadataTask(IMetadataListener listener, IceCastMetadata lastMetadata)
	{
		metadataListener = listener;
		lastInstance = lastMetadata;
	}

	@Override
	protected IceCastMetadata doInBackground(String... params) {
		MetadataRetriever task = new MetadataRetriever(params[0]);
		try {
			task.retrieve();
		} catch(IOException ex) {
			// A failed retrieval is reported with the flag set to true, and the code carries on to
			// the metadata check.
			metadataListener.onError(ex.getMessage(), true);
		}
		IceCastMetadata metadata = null;
		try {
			// The lookup runs only when metadata was found and differs from the last instance. An
			// unchanged title therefore returns null and gives no onIceCastMetadata callback.
			if(task.getMetadata() != null && ! task.getMetadata().equals(lastInstance)){
				metadata = task.getMetadata();
				ItunesQuery query = new ItunesQuery(metadata.getStreamTitle());
				query.execute();
				metadata.setCoverartUrl(query.getCoverartUrl());
				metadata.setDuration(query.getDuration());
				metadata.setPurchaseUrl(query.getPurchaseUrl());
				query.release();			
			}
		}catch(Exception ex){
			exception = ex;
			metadataListener.onError(ex.getMessage(), false);
		}
		
		return metadata;
	}
	
	@Override
	protected void onPostExecute(IceCastMetadata metadata){
		// An exception stored during the lookup is reported here with the flag set to false.
		if(exception != null)
			metadataListener.onError(exception.getMessage(), false);
		if( metadata != null && metadataListener != null)
			metadataListener.onIceCastMetadata(new MetadataList(metadata));		
	}

}
