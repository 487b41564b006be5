/*
 * Runs one couponing API request on a background thread and can hand a cached copy to the listener
 * before the network reply arrives. The static Execute methods build a task, set the request type
 * and its parameters, then call execute, so each instance runs once. doInBackground builds a URL
 * key for the request type, reads the cache under that key, and publishes any hit through
 * onProgressUpdate. It then calls the matching API and stores any 2XX result under the same key.
 * onPostExecute sends success or failure to the listener and closes the progress dialog that
 * onPreExecute may have opened.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class GBCouponingManagerAsyncTask extends AsyncTask<Void,GBCouponingResponse,GBCouponingResponse>{

	private static final String TAG = GBCouponingManagerAsyncTask.class.getSimpleName();

	private Context mContext;
	private String sectionId;
	private String couponID;
	private String itemId;

	private RequestType mRequestType;
	private String contentUrl;
	private List mListCategories;
	private Location mLocation;

	private OnCouponingApiResponseListener onCouponingApiResponseListener;
	private boolean mFromCache = false;
	/**
	 * Defaults to true, so ExecuteCouponingRequestByType shows the dialog even though it never
	 * sets this flag.
	 */
	private boolean mDisplayProgressBar = true;
	private boolean mUseOnlyCache = false;
	private String mOrder;

	/**
	 * Stays -1 unless ExecuteUserAvailableCouponsRequest sets it, and only the available-coupons
	 * request reads it.
	 */
	private int page = -1;

	/**
	 * Private, so tasks are only built through the static Execute methods, which set every field
	 * the chosen request type reads.
	 */
	private GBCouponingManagerAsyncTask(Context context, String sectionId) {
		super();
		this.mContext = context;
		this.sectionId = sectionId;
	}

	public static void ExecuteCouponDetailsRequest(Context context, String sectionId, String couponId, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener){
		GBCouponingManagerAsyncTask task = new GBCouponingManagerAsyncTask(context, sectionId);
		task.setRequestType(RequestType.GET_COUPON_DETAILS);
		task.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
		task.setFromCache(fromCache);
		task.setDisplayProgressBar(true);
		task.setItemId(couponId);
		task.execute();
	}



	/**
	 * Used for the POST request types. The doInBackground key switch has no case for these types,
	 * so urlKey stays null. Such requests never read or write the cache, and no progress dialog is
	 * shown.
	 */
	public static void ExecuteCouponingPostRequestWithCouponingId(Context context, String sectionId, String couponId, RequestType requestType, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener){
		GBCouponingManagerAsyncTask task = new GBCouponingManagerAsyncTask(context, sectionId);
		task.setRequestType(requestType);
		task.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
		task.setCouponID(couponId);
		task.setFromCache(fromCache);
		task.setDisplayProgressBar(false);
		task.execute();
	}

	public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType requestType, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener){
		// Delegates with a null location, so the favorites request runs without a position.
		GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(context, sectionId, requestType, fromCache, onCouponingApiResponseListener, null);
	}

	public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType requestType, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener, Location location){
		GBCouponingManagerAsyncTask task = new GBCouponingManagerAsyncTask(context, sectionId);
		task.setRequestType(requestType);
		task.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
		task.setFromCache(fromCache);
		task.setLocation(location);
		task.execute();
	}

	/**
	 * Only this entry point sets categories, content URL, order and page. It is the only place
	 * these values reach the available-coupons API call.
	 */
	public static void ExecuteUserAvailableCouponsRequest(Context context, String sectionId, List listCategories, Location location, String contentUrl, String couponOrder, boolean fromCache, OnCouponingApiResponseListener onCouponingApiResponseListener, boolean displayProgressBar, int page){
		GBCouponingManagerAsyncTask task = new GBCouponingManagerAsyncTask(context, sectionId);
		task.setRequestType(RequestType.GET_USER_AVAILABLE_COUPONS);
		task.setOnCouponingApiResponseListener(onCouponingApiResponseListener);
		task.setListCategories(listCategories);
		task.setLocation(location);
		task.setFromCache(fromCache);
		task.setContentUrl(contentUrl);
		task.setDisplayProgressBar(displayProgressBar);
		task.setOrder(couponOrder);
		task.setPage(page);
		task.execute();
	}


    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground. The dialog is closed either by the first
		// cached result in onProgressUpdate or in onPostExecute.
		if(mDisplayProgressBar){
			GBCouponingApiManager.getInstance(mContext).startProgressDialog(mContext);
		}
	}

	@Override
	protected GBCouponingResponse doInBackground(Void... params) {
		GBCouponingResponse response = null;
		GBCouponingResponse responseCache = null;
		if(getRequestType()!=null){

			// Serves as the cache key, and for coupon details it is also the URL passed to the
			// request. It stays null for the POST types.
			String urlKey = null;
			switch (getRequestType()) {
				case GET_COUPON_DETAILS:
					urlKey = GBCouponingApiRequestUtils.getCouponDetailsURL(getItemId());
					break;
				case GET_CATEGORIES_LIST:
					urlKey = GBCouponingApiRequestUtils.getCategoriesListURL();
					break;
				case GET_USER_FAVORITE_COUPONS:
					urlKey = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
					// Adds the section to the key so each section caches its favorites separately,
					// e.g. base URL plus "&sectionId=S1".
					if(this.sectionId != null) {
						urlKey += "&sectionId=" + this.sectionId;
					}
					break;
				case GET_USER_REDEEMED_COUPONS:
					urlKey = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
					break;
				case GET_USER_AVAILABLE_COUPONS:
					urlKey = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
					if(getListCategories() != null){
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(urlKey);
						// Each element must be a String because of the unchecked cast. For
						// ["a","b"] the key becomes base + "&cat=a&cat=b", so each category set
						// gets its own cache entry.
						for (String categorieID : (List<String>) getListCategories()) {
							stringBuilder.append("&cat=");
							stringBuilder.append(categorieID);
						}
						urlKey = stringBuilder.toString();
					}
					break;
			}

			// publishProgress is called even on a cache miss, and onProgressUpdate ignores the
			// null value.
			if(isFromCache() && urlKey!=null){
				responseCache = (GBCouponingResponse) GBCouponingApiManager.getInstance(mContext).getDataFromCache(urlKey);
				publishProgress(responseCache);
			}

			if(mUseOnlyCache && responseCache != null && responseCache.is2XX()){
				return null;
			}



			try {

				switch (getRequestType()) {
					case GET_COUPON_DETAILS:
						response = GBCouponingApiRequests.getCouponDetailsAPIRequest(urlKey);
						break;
					case GET_CATEGORIES_LIST:
						response = GBCouponingApiRequests.getCategoriesListAPIRequest();
						break;
					case GET_USER_FAVORITE_COUPONS:
						// Uses responseCache, so if this call throws, the catch block returns the
						// older value read from the cache. A successful reload also refreshes the
						// section's favorites cache.
						responseCache = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
						if (responseCache != null && responseCache.is2XX()) {
							GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, responseCache);
						}
						response = responseCache;
						break;
					case GET_USER_REDEEMED_COUPONS:
						response = GBCouponingApiRequests.getUserRedeemedCouponsAPIRequest();
						break;
					case GET_USER_AVAILABLE_COUPONS:
						// Order and page come from the factory, and the days-until-start value is
						// looked up in Settings for this section.
						response = GBCouponingApiRequests.getUserAvailableCouponsAPIRequest(getListCategories(), getLocation(), getContentUrl(), mOrder, Settings.getGbsettingsSectionsDaysUntilStart(sectionId), getPage());
						break;
					case POST_ADD_FAVORITE_COUPON:
						GBCouponingResponse addResponse = GBCouponingApiRequests.postAddFavoriteCoupon(getCouponID());
						// reload the favorites after the change
						responseCache = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
						if (responseCache != null && responseCache.is2XX()) {
							GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, responseCache);
						}
						// On a successful add, the caller receives the reloaded favorites list,
						// which may itself be null or non-2XX. Otherwise it receives the add's own
						// response.
						response = (addResponse != null && addResponse.is2XX()) ? responseCache : addResponse;
						break;
					case POST_REMOVE_FAVORITE_COUPON:
						GBCouponingResponse removeResponse = GBCouponingApiRequests.postRemoveFavoriteCoupon(getCouponID());
						// reload the favorites after the change
						responseCache = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(sectionId, getLocation());
						if (responseCache != null && responseCache.is2XX()) {
							GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId, responseCache);
						}
						// Follows the same rule as the add case: the refreshed favorites list on
						// success, else the remove response.
						response = (removeResponse != null && removeResponse.is2XX()) ? responseCache : removeResponse;
						break;
					case POST_REDEEM_COUPON:
						responseCache = GBCouponingApiRequests.postRedeemCoupon(getCouponID());
						if (responseCache != null && responseCache.is2XX()) {
							// A broadcast goes out only when the redeem returns 2XX.
							GBCouponingApiManager.getInstance(mContext).sendBroadcastMessageUpdateCoupons(GBApplication.getAppContext());
						}
						response = responseCache;
						break;
					default:
						break;
				}
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
				// fall back to the last known response
				response = responseCache;

			} finally{
				// Runs after both the success and the fallback paths. A cached fallback is written
				// back under the same key, and the null key keeps POST results out of the cache.
				if(response!=null && response.is2XX() && urlKey !=null){
					GBCouponingApiManager.getInstance(mContext).saveOnCouponingCache(urlKey, response);
				}
			}
		}
		// Returns null when no request type is set, and onPostExecute then reports that as a
		// failure.
		return response;
	}

	@Override
	protected void onProgressUpdate(GBCouponingResponse... progress) {
		// Cached data arrives with the flag true and closes the dialog, so the network refresh
		// continues with no dialog shown.
		if(getOnCouponingApiResponseListener()!=null && progress!=null && progress.length > 0 && progress[0]!=null){
			getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), progress[0], true);
			GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
		}
		super.onProgressUpdate(progress);
	}


	@Override
	protected void onPostExecute(GBCouponingResponse response) {
		if(getOnCouponingApiResponseListener()!=null){
			if(response!=null && response.is2XX()){
				getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), response, false);
			}else{
				// Covers both a null response and any non-2XX code, so listeners must accept a
				// null argument here.
				getOnCouponingApiResponseListener().onFailedResponse(getRequestType(), response);
			}
		}
		// Runs whether or not a listener is set, so the dialog closes even for calls made without
		// a listener.
		GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
		super.onPostExecute(response);
	}


	public RequestType getRequestType() {
		return mRequestType;
	}

	public void setRequestType(RequestType mRequestType) {
		this.mRequestType = mRequestType;
	}

	public OnCouponingApiResponseListener getOnCouponingApiResponseListener() {
		return onCouponingApiResponseListener;
	}

	public void setOnCouponingApiResponseListener(OnCouponingApiResponseListener onCouponingApiResponseListener) {
		this.onCouponingApiResponseListener = onCouponingApiResponseListener;
	}	

	public boolean isFromCache() {
		return mFromCache;
	}

	public void setFromCache(boolean mFromCache) {
		this.mFromCache = mFromCache;
	}
	
	public void setDisplayProgressBar(boolean display){
		this.mDisplayProgressBar = display;
	}

	public List getListCategories() {
		return mListCategories;
	}

	public void setListCategories(List listCategories) {
		this.mListCategories = listCategories;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setLocation(Location mLocation) {
		this.mLocation = mLocation;
	}

	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String nextPage) {
		this.contentUrl = nextPage;
	}

	public void setOrder(String order) {
		this.mOrder = order;
	}


	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}


}
