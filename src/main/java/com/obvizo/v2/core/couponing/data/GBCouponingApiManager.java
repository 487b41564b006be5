/*
 * Singleton front for the couponing API: its request methods pass the stored context and a
 * listener to GBCouponingManagerAsyncTask, which reports back through
 * OnCouponingApiResponseListener. Requests that depend on location (available and favorite
 * coupons) first ask GBGeolocManager for one position, waiting at most 3000 ms, and then start the
 * request on the given activity's UI thread, with or without that position. Responses and single
 * coupons are saved in a DiskCache under the request URL or the coupon id, with an in-memory map
 * in front for reads. A separate set of favorite coupon ids is bound to one section id and is
 * reloaded when another section is asked for. getInstance replaces the stored context on each
 * call, and destroyInstance drops the singleton so that the next getInstance builds a new one.
 */
package com.obvizo.v2.core.couponing.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import com.obvizo.v2.core.common.utils.MissingBridgeType;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GBCouponingApiManager {

	/**
	 * Created lazily by getInstance and set back to null by destroyInstance.
	 */
	private static GBCouponingApiManager mInstance;

	/**
	 * Overwritten on every getInstance call, so requests always use the context of the most recent
	 * caller.
	 */
	private Context mContext;
	private static final String TAG = "GBCouponingApiManager"; // $NON-NLS-1$

	private DiskCache cacheCouponingCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "COUPONING_CACHE"); // $NON-NLS-1$
	/**
	 * In-memory layer over cacheCouponingCache, using the same keys; it is filled on reads by
	 * getDataFromCache.
	 */
	private Map memCacheData = new HashMap();
	/**
	 * At most one dialog at a time; the field goes back to null when the dialog is dismissed or
	 * stopped.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * The suffix is appended with no separator, giving
	 * "com.obvizo.v2.core.couponing.data.GBCouponingApiManagerBROADCAST_ACTION_UPDATE_COUPONS".
	 */
	public static final String BROADCAST_ACTION_UPDATE_COUPONS = GBCouponingApiManager.class.getName() + "BROADCAST_ACTION_UPDATE_COUPONS"; // $NON-NLS-1$

	/**
	 * Coupon ids kept as strings, valid only for memFavCouponsCacheSectionId; null means not
	 * loaded yet or discarded.
	 */
	private Set memFavCouponsCache;
	private String memFavCouponsCacheSectionId;

	private static final Integer DISTANCE_METERS = 100000;

	/**
	 * Passed back to listeners so that one listener can tell which call a response belongs to.
	 */
	public enum RequestType {
		GET_USER_AVAILABLE_COUPONS,
		GET_USER_FAVORITE_COUPONS,
		GET_USER_REDEEMED_COUPONS,
		GET_COUPON_DETAILS,
		GET_CATEGORIES_LIST,
		POST_REDEEM_COUPON,
		POST_ADD_FAVORITE_COUPON,
		POST_REMOVE_FAVORITE_COUPON
	}

	public interface OnCouponingApiResponseListener {
		/**
		 * isCache tells the listener whether the response came from a cached result.
		 */
		void onSuccessResponse(RequestType requestType, GBCouponingResponse responseObject, boolean isCache);

		void onFailedResponse(RequestType requestType, GBCouponingResponse responseObject);
	}

	public interface OnCouponIsFavoriteListener {
		void onCouponIsFavorite(boolean isFavorite);
	}

	private GBCouponingApiManager(Context context) {
		mContext = context;
	}

	/**
	 * The instance is built on the first call only, but the context passed replaces the stored one
	 * on every call.
	 */
	public static GBCouponingApiManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GBCouponingApiManager(context);
		}
		mInstance.setContext(context);

		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns false when the favorites set was never loaded or was discarded, so false can also
	 * mean "unknown".
	 */
	private boolean isCouponFavorite(String couponId) {

		if (memFavCouponsCache != null)
			return memFavCouponsCache.contains(couponId);
		else
			return false;
	}

	/******************************
	 * Coupon Api calls
	 ******************************/

	/**
	 * Get the user available coupons as localized on
	 * {@link GBCouponingApiRequestUtils#getUserAvailableCouponsURL() }
	 * 
	 * @param rootActivity used to deliver the location result on the UI thread
	 * @param categories coupons categories ids as localized on
	 *            {@link GBCouponingApiRequestUtils#getUserAvailableCouponsParams(List, Double, Double, String, int, int)}
	 * @param fromCache true if you wonna get the cached result.
	 * @param responseListener (optional=null)
	 * @param page number of the page to retrieve.
	 */
	public void getUserAvailableCoupons(Activity rootActivity, String sectionId, List categories, boolean fromCache, final String sort,
			String distance, final OnCouponingApiResponseListener responseListener, int page) {
		// Same request with no progress bar.
		getUserAvailableCoupons(rootActivity, sectionId, categories, fromCache, sort, distance, responseListener, false, page);
	}

	public void getUserAvailableCoupons(final Activity rootActivity, final String sectionId, final List categories, final boolean fromCache, final String sort,
			final String distance, final OnCouponingApiResponseListener responseListener, final boolean withProgressbar, final int page) {
		if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
			// The geoloc bridge implementation cannot be used from here: this always throws
			MissingBridgeType.checkCast(GBGeolocModuleManager.getInstance().getBridgeImplementation());
			throw null;
		} else {
			// Waits at most 3000 ms for a single position; a success passes the location on, while
			// a failure passes null so the request goes out without coordinates.
			GBGeolocManager.getInstance().updateSinglePosition(3000L, new GBGeolocManager.GBGeolocationUpdateListener() {
				// Only the first callback to arrive starts a request; any later callback finds
				// isWaiting false and only sets it again.
				boolean isWaiting = true;

				@Override
				public void onGeolocSuccess(Location newLocation) {
					if (isWaiting) {
						// The callback may arrive off the UI thread, so the request is posted to
						// the activity's UI thread before it starts.
						rootActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getUserAvailableCoupons(sectionId, categories, newLocation, sort, distance, fromCache, responseListener, withProgressbar, page);
							}
						});
					}
					isWaiting = false;
				}

				@Override
				public void onGeolocFailed() {
					if (isWaiting) {
						rootActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getUserAvailableCoupons(sectionId, categories, null, sort, distance, fromCache, responseListener, withProgressbar, page);
							}
						});
					}
					isWaiting = false;
				}
			});
		}
	}

	public void getUserAvailableCoupons(String sectionId, List categories, Location location, String sort, String distance, boolean fromCache,
			OnCouponingApiResponseListener responseListener, boolean withProgressbar, int page) {
		// Uses mContext, the context from the latest getInstance call.
		GBCouponingManagerAsyncTask.ExecuteUserAvailableCouponsRequest(mContext, sectionId, categories, location, sort, distance, fromCache, responseListener,
				withProgressbar, page);
	}

	/**
	 * Get the user redeemed coupons as localized on
	 * {@link GBCouponingApiRequestUtils#getUserRedeemedCouponsURL() }
	 * 
	 * @param fromCache true if you wonna get the cached result.
	 * @param responseListener (optional=null)
	 */
	public void getUserRedeemedCoupons(String sectionId, boolean fromCache, OnCouponingApiResponseListener responseListener) {
		GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_REDEEMED_COUPONS, fromCache, responseListener);
	}

	/**
	 * Get a coupon details as localized on
	 * {@link GBCouponingApiRequestUtils#getCouponDetailsURL(String) }
	 * 
	 * @param fromCache true if you wonna get the cached result.
	 * @param responseListener (optional=null)
	 */
	public void getCouponDetails(String sectionId, String couponId, boolean fromCache, OnCouponingApiResponseListener responseListener) {
		GBCouponingManagerAsyncTask.ExecuteCouponDetailsRequest(mContext, sectionId, couponId, fromCache, responseListener);
	}

	/**
	 * Get the user favorite coupons as localized on
	 * {@link GBCouponingApiRequestUtils#getUserFavoriteCouponsURL() }
	 * 
	 * @param fromCache true if you wonna get the cached result.
	 * @param responseListener (optional=null)
	 */

	public void getUserFavoriteCoupons(String sectionId, final Activity rootActivity, final boolean fromCache, final OnCouponingApiResponseListener responseListener) {
		if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
			// The geoloc bridge implementation cannot be used from here: this always throws
			MissingBridgeType.checkCast(GBGeolocModuleManager.getInstance().getBridgeImplementation());
			throw null;
		} else {
			// As for the available coupons: one position (or none after 3 s), then the request.
			GBGeolocManager.getInstance().updateSinglePosition(3000L, new GBGeolocManager.GBGeolocationUpdateListener() {
				// Same single-shot guard as for the available coupons, so at most one favorites
				// request starts per call.
				boolean isWaiting = true;

				@Override
				public void onGeolocSuccess(final Location newLocation) {
					if (isWaiting) {
						rootActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_FAVORITE_COUPONS, fromCache, responseListener, newLocation);
							}
						});
					}
					isWaiting = false;
				}

				@Override
				public void onGeolocFailed() {
					if (isWaiting) {
						rootActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId, RequestType.GET_USER_FAVORITE_COUPONS, fromCache, responseListener, null);
							}
						});
					}
					isWaiting = false;
				}
			});
		}
	}

	/**
	 * Post request to redeem a coupon as localized on
	 * {@link GBCouponingApiRequestUtils#getCouponRedeemCouponHeaders(String) }
	 * 
	 * @param responseListener (optional=null)
	 */
	public void postRedeemCoupon(String sectionId, String couponId, final OnCouponingApiResponseListener responseListener) {
		// Each POST call passes false for fromCache, so the result never comes from the cache.
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId, RequestType.POST_REDEEM_COUPON, false,
				responseListener);
	}

	/**
	 * Post request to add coupon to favorites as localized on
	 * {@link GBCouponingApiRequestUtils#getCouponsAddFavoriteHeaders(String) }
	 * 
	 * @param responseListener (optional=null)
	 */
	public void postAddFavoriteCoupon(String sectionId, String couponId, final OnCouponingApiResponseListener responseListener) {
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId, RequestType.POST_ADD_FAVORITE_COUPON, false,
				responseListener);
	}

	/**
	 * Post request to remove coupon from favorites as localized on
	 * {@link GBCouponingApiRequestUtils#getCouponsRemoveFavoriteHeaders(String) }
	 * 
	 * @param responseListener (optional=null)
	 */
	public void postRemoveFavoriteCoupon(String sectionId, String couponId, final OnCouponingApiResponseListener responseListener) {
		GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId, RequestType.POST_REMOVE_FAVORITE_COUPON,
				false, responseListener);
	}

	/**
	 * Tells if a coupon is a favorite or not and executes a callback with the associated boolean value.
	 */
	public void isCouponFavorite(final Activity rootActivity, final String sectionId, final String couponId, final OnCouponIsFavoriteListener isFavoriteListener) {
		// Any section mismatch, including a null on either side, discards the set. The check
		// ignores case: a set loaded for "Shop" is kept when "shop" is asked for.
		if (memFavCouponsCacheSectionId == null || sectionId == null || !memFavCouponsCacheSectionId.equalsIgnoreCase(sectionId)) {
			memFavCouponsCache = null;
		}
		if (memFavCouponsCache == null) {

			// Loads the favorites with fromCache true. On success the set is refilled for this
			// section before the listener gets its answer; on failure the listener gets false and
			// the set stays null.
			getUserFavoriteCoupons(sectionId, rootActivity, true, new OnCouponingApiResponseListener() {

				@Override
				public void onSuccessResponse(RequestType requestType, GBCouponingResponse responseObject, boolean isCache) {
					updateFavoriteCouponsCache(sectionId, responseObject);
					if (isFavoriteListener != null) {
						isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
					}
				}

				@Override
				public void onFailedResponse(RequestType requestType, GBCouponingResponse responseObject) {
					if (isFavoriteListener != null) {
						isFavoriteListener.onCouponIsFavorite(false);
					}
				}
			});
		} else {
			if (isFavoriteListener != null) {
				isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
			}
		}
	}

	/******************************
	 * Coupon Api DB Management / Cache
	 ******************************/

	public void saveOnCouponingCache(String requestURL, GBCouponingResponse response) {
		cacheCouponingCache.saveObject(response, requestURL);

		if (response.getResponseListObjects() != null)
		{
			for (GBCoupon coupon : ((List<GBCoupon>) response.getResponseListObjects())) {
				saveCouponInCache(coupon);
			}
		}

		// The memory map is updated only for keys it already holds; other keys are loaded from
		// disk on the next getDataFromCache.
		if (memCacheData.containsKey(requestURL)) {
			memCacheData.put(requestURL, response);
		}
	}

	/**
	 * Looks in memory first, then on disk. The disk result is stored in memory even when it is
	 * null, and since a null entry reads as a miss, the next call reads the disk again.
	 */
	public Object getDataFromCache(String key) {
		Object data = memCacheData.get(key);

		if (data == null) {
			data = cacheCouponingCache.getObject(key);
			memCacheData.put(key, data);
		}
		return data;
	}

	public void saveCouponInCache(GBCoupon coupon) {
		try {
			// The key is String.valueOf(id), the same form used in the favorites set. A failure is
			// logged and the coupon is not saved.
			cacheCouponingCache.saveObject(coupon, String.valueOf(coupon.getId()));
		} catch (Exception e) {
			GBLog.e(TAG, "coupon has not been saved");
		}
	}

	/**
	 * Returns null when nothing is stored under the id or when the stored object cannot be read as
	 * a GBCoupon; the exception is logged.
	 */
	public GBCoupon getCouponFromCache(String couponId) {
		GBCoupon coupon = null;
		try {
			coupon = (GBCoupon) cacheCouponingCache.getObject(couponId);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		return coupon;
	}

	public List getCouponsFromCache(final List couponsIds) {
		final List couponsList = new ArrayList();
		for (String couponId : (List<String>) couponsIds) {
			couponsList.add(getCouponFromCache(couponId));
		}
		// Drops every null, so ids with no cached coupon are left out and the list can be shorter
		// than the list of ids.
		couponsList.removeAll(Collections.singleton(null));
		return couponsList;
	}

	/**
	 * Empties the disk cache, then drops the singleton and its in-memory data.
	 */
	public void clearCache() {
		if (cacheCouponingCache != null) {
			cacheCouponingCache.emptyCache();
		}

		destroyInstance();
	}

	/**
	 * After this call, this object's caches are null, so callers must fetch a new instance through
	 * getInstance.
	 */
	public void destroyInstance() {
		memCacheData.clear();
		memCacheData = null;
		cacheCouponingCache = null;
		mInstance = null;
	}

	/******************************
	 * Other Helpers
	 ******************************/

	public void sendBroadcastMessageUpdateCoupons(Context ctx) {
		Intent intent = new Intent(BROADCAST_ACTION_UPDATE_COUPONS);
		// LocalBroadcastManager delivers the intent only to receivers registered in this app
		// process.
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public void startProgressDialog(Context context) {
		try {
			// Shows a dialog only when none is up and the context is an Activity that is not
			// finishing; in any other case the call does nothing.
			if (mProgressDialog == null && context instanceof Activity && !((Activity) context).isFinishing()) {

				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
				mProgressDialog.setCancelable(true);

				mProgressDialog.show();

				// The dialog can be cancelled by the user, so this listener clears the field and
				// lets the next start show a new one.
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mProgressDialog = null;
					}
				});

			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	public void stopProgressDialog() {

		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		// Reset even when dismiss threw, so the next start is not blocked.
		mProgressDialog = null;
	}

	/**
	 * Replaces the set's contents and records the section even when the response failed. A failed
	 * response therefore leaves an empty set for that section, and isCouponFavorite then gives
	 * false without reloading.
	 */
	public void updateFavoriteCouponsCache(String sectionId, GBCouponingResponse responseObject) {
		if (memFavCouponsCache == null)
			memFavCouponsCache = new HashSet();
		else
			memFavCouponsCache.clear();

		memFavCouponsCacheSectionId = sectionId;

		if (responseObject != null && responseObject.is2XX() && responseObject.getResponseListObjects() != null) {
			for (final Object coupon : responseObject.getResponseListObjects()) {
				// Entries that are not GBCoupon objects are skipped.
				if (coupon instanceof GBCoupon) {
					memFavCouponsCache.add(String.valueOf(((GBCoupon) coupon).getId()));
				}
			}
		}
	}
}
