package com.obvizo.v2.core.common.music.utils;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataRetriever {
	
	private static final String TAG = MetadataRetriever.class.getSimpleName();
	private String streamUrl;
	private IceCastMetadata metadata = null;
	
	MetadataRetriever(String url)
	{
		streamUrl = url;
	}
	
	public final IceCastMetadata getMetadata()
	{
		return metadata;
	}
	
	public void retrieve() throws IOException
	{
		Map<String, String> headerFields = new HashMap();
		// Asks an ICY server to put metadata blocks into the audio. The icy-metaint reply header
		// then gives the number of audio bytes between blocks.
		headerFields.put("Icy-MetaData", "1");
		HttpResult result = GBNetworkManager.instance().get(streamUrl, null, headerFields, -1);
		try {
		
		// full response overview
		if(result.is2XX())
		{
			Map<String, List<String>> headers = result.getHeaders();
			// Get metaint (stands for the number of bytes between each metadata chunk)
			InputStream is = result.getDownloadStream();
			try {
			int metaint = 0;
			try {
				metaint = Integer.parseInt( headers.get("icy-metaint").get(0));
			} catch(Exception ex) { 
				GBLog.e(TAG, "impossible to retrieve header icy-metaint");
			}
			
			// metaint stays 0 when the header is missing or not a number. Then nothing is read and
			// getMetadata returns null.
			if(metaint != 0) {
				
				// Get bytes quantity for metadatas, then read it
				long skipped = 0;
				int limit = 0;
				
				// skip may pass fewer bytes than asked, so it is retried until exactly metaint
				// bytes are skipped, with at most six calls.
				do{
					skipped += is.skip(metaint - skipped);
					++limit;
				}while(skipped != metaint && limit <= 5);
				if(skipped == metaint){
					// The length byte counts 16-byte units, so 2 means 32 bytes. Zero padding
					// bytes are dropped below.
					int metadataLength = is.read() * 16;
					
					// read metadata
					StringBuilder metadata = new StringBuilder();
					int i = 0;
					while(i < metadataLength){
						int metadataChar = is.read();
						if(metadataChar > 0){
							metadata.append(new String(Character.toChars((char) metadataChar)));
						}
						++i;
					}
					this.metadata = IceCastMetadata.parseMetadata(metadata.toString());
				}
			}
			} finally {
			// close inputStream and disconnect connection
			is.close();
			}
		}
		} finally {
		// This runs for non-2XX responses too, and also when an IOException escapes.
		GBNetworkManager.instance().disconnectHTTPConnection(streamUrl);
		}
	}

}
