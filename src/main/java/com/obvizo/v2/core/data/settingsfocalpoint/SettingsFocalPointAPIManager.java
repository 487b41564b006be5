/*
 * Fetches focal point image models for a webzine from the focal point service and hands them to a
 * listener. getImagesWithData runs the whole fetch either on the calling thread or on the shared
 * GBThreadPoolExecutor. The id list is split into blocks, and each block becomes one with_data URL
 * built from the webzine base URL. Each URL is fetched and parsed in turn, and results from all
 * blocks are appended in block order. A block whose request or parsing fails adds nothing, while
 * later blocks still run.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import com.obvizo.v2.CommonConstants;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SettingsFocalPointAPIManager {
	
	private static final String TAG = SettingsFocalPointAPIManager.class.getSimpleName();

	private static String getBaseUrl(final String webzineid) {
        return openSearchServerUrlProduction.replace("[WEBZINE]", webzineid);
	}
	
	private static List<GBSettingsFocalPointImage> getFocalPointImageList(final String idwebzine , final List<String> imageIds) {
		// Uses blocks of 20 ids per request.
		return getFocalPointImageList(idwebzine, imageIds , 20);
	}
	private static List<GBSettingsFocalPointImage> getFocalPointImageList(final String idwebzine , final List<String> imageIds , final int blocksize) {
		final List<GBSettingsFocalPointImage> result = new ArrayList<GBSettingsFocalPointImage>();

		int totalsize			   = imageIds.size();
		int indexStartBlock		=0;
		
		// Request the ids in blocks of blocksize
		while (indexStartBlock < totalsize) {
			List<String> subImageIds = new ArrayList<String>();
			
			int indexEndBlock   =	indexStartBlock+blocksize;
			// Clamps the block end to the list size; for 45 ids and blocksize 20 the blocks are
			// [0,20), [20,40) and [40,45), so three requests are made, and an empty list makes
			// none.
			indexEndBlock		=	indexEndBlock>=totalsize ? totalsize : indexEndBlock;
			for (int cursor=indexStartBlock; cursor < indexEndBlock ;cursor++) {
				subImageIds.add(imageIds.get(cursor)); 
			}
			
			// Synchronous request for one block
			result.addAll(getImagesWithDataFromAPI(getImagesWithdataUrl(idwebzine, subImageIds)));
			
			indexStartBlock += blocksize;
		}
		
		return result;
	}

	
	//API FUNCTIONS
	public static void getImagesWithData(final String idwebzine , boolean isAsyncronous , final List<String> listImageIds ,final ApiRequestListener listener) {
		// When asynchronous, the listener is called on an executor thread rather than the
		// caller's; either way it receives one combined list, possibly empty.
		if (isAsyncronous) {
			GBThreadPoolExecutor.instance().execute(new Runnable(){
				@Override
				public void run()  {
					listener.onRequestResponse(getFocalPointImageList(idwebzine, listImageIds));
				}
			});
		}else {
			listener.onRequestResponse(getFocalPointImageList(idwebzine, listImageIds));
		}
		
	}
	
	
	public interface ApiRequestListener<T> {
		public void onRequestResponse(final	T requestResult);
	}

	//=======================================================================================================================
	//SERVER API URL
	//=======================================================================================================================
	private static final String openSearchServerUrlProduction = CommonConstants.SERVICES_URL + "/focalpoint/image/v1/front/[WEBZINE]";
	
	//=======================================================================================================================
	//PRIVATE FUNCTIONS - API CALLS
	//=======================================================================================================================
	private static List<GBSettingsFocalPointImage> getImagesWithDataFromAPI(final String urlOpenSearch) {
		final List<GBSettingsFocalPointImage> result = new ArrayList<GBSettingsFocalPointImage>();
		
		final HttpResult fetchresult = GBNetworkManager.instance().get(urlOpenSearch, null);
		// Any non-2xx response yields an empty list without reading the body.
		if (!fetchresult.is2XX()) {
			return result;
		}

		 JSONArray resultArray = null;
		 
		try {
			resultArray = new JSONArray(Utils.getTextFromStream(fetchresult.getDownloadStream()));
		} catch (Exception e) {
			 GBLog.e(TAG, e.getMessage(), e);
		} 
		
		// A body that fails to read or parse leaves resultArray null and the result empty; array
		// entries that are not JSON objects are skipped.
		if (resultArray != null && resultArray.length() > 0) {
			for( int index = 0 ;index < resultArray.length(); index++) {
				JSONObject jsonChild = resultArray.optJSONObject(index);
				if (jsonChild != null ) {
					result.add(new GBSettingsFocalPointImage(jsonChild));
				}
			}
		}
		
		return result;
	}
	
	//Returns the with_data url for the given image ids.
	private static String getImagesWithdataUrl(final String idwebzine, final List<String> listImageIds) {
		final StringBuilder builderStringImageIds  = new StringBuilder();
		
		if (listImageIds != null) {
			for (final String imageId : listImageIds) {
				// Joins ids with commas, so [a, b] gives "a,b" and the URL ends in
				// /images/a,b/with_data/; a null list gives an empty segment.
				if (builderStringImageIds.length() > 0) {
					builderStringImageIds.append(",");
				}
				builderStringImageIds.append(imageId);
			}
		}
		
		final String base= getBaseUrl(idwebzine);
		return base +  "/images/[IMAGES]/with_data/".replace("[IMAGES]",builderStringImageIds.toString());
	}
}
