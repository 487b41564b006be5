/*
 * Builds the URLs, header maps and parameter maps for the couponing API. Each URL is
 * CommonConstants.SERVICES_URL plus "/couponapi" plus a path. Each map starts from
 * getBaseRequestHeaders, which holds the webzine id and, when asked, the user id, and each method
 * then adds its own keys. Times sent to the server are formatted by one shared SimpleDateFormat
 * behind a lock. The class is abstract and has only static members.
 */
package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.CommonConstants;

import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GBCouponingApiRequestUtils {

    /**
     * Formats as yyyy-MM-dd'T'HH:mm:ss followed by the zone offset in +HHmm form, using the
     * device's default time zone.
     */
    private static final SimpleDateFormat PARAM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); //$NON-NLS-1$

    private static String formatParamDate(Date date) {
        // SimpleDateFormat keeps internal state while formatting, so calls are serialized on the
        // shared instance.
        synchronized (PARAM_DATE_FORMAT) {
            return PARAM_DATE_FORMAT.format(date);
        }
    }

    /*****************************
     * Requests URLs
     * Each of these URLs must follows the outputs of their associated Params and headers
     *****************************/

    private static String getCouponingApiBaseURL() {
        return CommonConstants.SERVICES_URL + "/couponapi"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getUserAvailableCouponsURL() {
        // Classic users get the /coupons/available/ path, and any other user falls back to the
        // general /coupons/ list URL.
        if (GBAppUser.instance().isValidClassicUser())
            return getCouponingApiBaseURL() + "/coupons/available/"; //$NON-NLS-1$
        else
            return getListCouponsURL();
    }

    public static String getListCouponsURL() {
        return getCouponingApiBaseURL() + "/coupons/"; //$NON-NLS-1$
    }

    public static String getUserFavoriteCouponsURL() {
        return getCouponingApiBaseURL() + "/coupons/favorite/"; //$NON-NLS-1$
    }

    public static String getUserRedeemedCouponsURL() {
        return getCouponingApiBaseURL() + "/coupons/redeemed/"; //$NON-NLS-1$
    }

    public static String getCouponDetailsURL(String couponId) {

        StringBuilder requestURL = new StringBuilder();
        requestURL.append(getCouponingApiBaseURL());
        requestURL.append("/coupon/details/"); //$NON-NLS-1$

        // The details parameters hold webzine_id and coupon_id, and they are sent as a query
        // string rather than as headers.
        Map<String, String> requestParams = getCouponDetailsParams(couponId);

        // The key order comes from the HashMap and is not fixed, so the two pairs may appear in
        // either order.
        List<String> justKeys = new ArrayList(requestParams.keySet());
        for (int i = 0; i < justKeys.size(); i++) {
            // The first pair gets "?" and each later pair gets "&", giving for example
            // "/coupon/details/?coupon_id=C&webzine_id=W".
            if (i == 0) {
                requestURL.append("?"); //$NON-NLS-1$
            } else {
                requestURL.append("&"); //$NON-NLS-1$
            }
            String curKey = justKeys.get(i);
            requestURL.append(curKey);
            requestURL.append("="); //$NON-NLS-1$
            requestURL.append(requestParams.get(curKey));
        }

        return requestURL.toString();
    }

    public static String getCategoriesListURL() {
        return getCouponingApiBaseURL() + "/category/list"; //$NON-NLS-1$
    }

    public static String getCouponsRedeemCouponURL() {
        return getCouponingApiBaseURL() + "/coupon/redeem/"; //$NON-NLS-1$
    }

    public static String getCouponsAddFavoriteURL() {
        return getCouponingApiBaseURL() + "/coupon/favorite/"; //$NON-NLS-1$
    }

    public static String getCouponsRemoveFavoriteURL() {
        return getCouponingApiBaseURL() + "/coupon/not_favorite/"; //$NON-NLS-1$
    }

    /*****************************
     * Requests Headers
     *****************************/
    public static Map getBaseRequestHeaders(boolean addUserKey) {
        Map requestHeaders = new HashMap();

        requestHeaders.put("webzine_id", Settings.getWebzineid()); //$NON-NLS-1$
        if (addUserKey)
            requestHeaders.put("user_id", GBAppUser.instance().getUserId()); //$NON-NLS-1$

        return requestHeaders;
    }

    public static Map getCouponRedeemCouponHeaders(String couponId) {
        Map requestHeaders = getBaseRequestHeaders(true);

        requestHeaders.put("coupon_id", couponId); //$NON-NLS-1$
        // The device's current time, in the PARAM_DATE_FORMAT form.
        requestHeaders.put("user_time", formatParamDate(new Date(Calendar.getInstance().getTimeInMillis()))); //$NON-NLS-1$

        return requestHeaders;
    }

    public static Map getCouponsAddFavoriteHeaders(String couponId) {
        Map requestHeaders = getBaseRequestHeaders(true);

        requestHeaders.put("coupon_id", couponId); //$NON-NLS-1$

        return requestHeaders;
    }

    public static Map getCouponsRemoveFavoriteHeaders(String couponId) {
        Map requestHeaders = getBaseRequestHeaders(true);

        requestHeaders.put("coupon_id", couponId); //$NON-NLS-1$

        return requestHeaders;
    }

    /*****************************
     * Requests Params
     *****************************/

    public static Map getListCouponsParams(List categories, Double curLat, Double curLng, String sort, int untilStart, int page) {
        Map requestParams = getBaseRequestHeaders(false);

        // Categories become one bracketed, comma-separated value: ids "3" and "7" give "[3,7]". A
        // null or empty list leaves the key out. Each entry is cast to String.
        if (categories != null && !categories.isEmpty()) {

            StringBuilder categoriesStr = new StringBuilder();
            categoriesStr.append("["); //$NON-NLS-1$

            for (int i = 0; i < categories.size(); i++) {
                if (i > 0)
                    categoriesStr.append(","); //$NON-NLS-1$
                categoriesStr.append((String) categories.get(i));
            }
            categoriesStr.append("]"); //$NON-NLS-1$

            requestParams.put("categories", categoriesStr.toString()); //$NON-NLS-1$
        }

        // Coordinates are sent only when both are present; "" + curLat uses Double.toString, so
        // 48.85 becomes "48.85".
        if (curLat != null && curLng != null) {
            requestParams.put("lat", "" + curLat); //$NON-NLS-1$ //$NON-NLS-2$
            requestParams.put("lng", "" + curLng); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (sort != null) {
            requestParams.put("sort", sort); //$NON-NLS-1$
        }

        // Zero or negative values leave until_start and page out, so page 0 and page 1 differ only
        // in whether the key is sent.
        if (untilStart > 0) {
            requestParams.put("until_start", String.valueOf(untilStart)); //$NON-NLS-1$
        }

        if (page > 0) {
            requestParams.put("page", String.valueOf(page)); //$NON-NLS-1$
        }

        return requestParams;

    }

    public static Map getUserAvailableCouponsParams(List categories, Double curLat, Double curLng, String sort, int untilStart, int page) {
        Map requestParams = getBaseRequestHeaders(true);

        if (categories != null && !categories.isEmpty()) {

            StringBuilder categoriesStr = new StringBuilder();
            categoriesStr.append("["); //$NON-NLS-1$

            for (int i = 0; i < categories.size(); i++) {
                if (i > 0)
                    categoriesStr.append(","); //$NON-NLS-1$
                categoriesStr.append((String) categories.get(i));
            }
            categoriesStr.append("]"); //$NON-NLS-1$

            requestParams.put("categories", categoriesStr.toString()); //$NON-NLS-1$
        }

        if (curLat != null && curLng != null) {
            requestParams.put("lat", "" + curLat); //$NON-NLS-1$ //$NON-NLS-2$
            requestParams.put("lng", "" + curLng); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (sort != null) {
            requestParams.put("sort", sort); //$NON-NLS-1$
        }

        if (untilStart > 0) {
            requestParams.put("until_start", String.valueOf(untilStart)); //$NON-NLS-1$
        }

        // Unlike the list parameters, these always carry the current user time.
        requestParams.put("user_time", formatParamDate(new Date(Calendar.getInstance().getTimeInMillis()))); //$NON-NLS-1$

        if (page > 0) {
            requestParams.put("page", String.valueOf(page)); //$NON-NLS-1$
        }

        return requestParams;
    }

    public static Map getUserRedeemedCouponsParams() {
        Map requestParams = getBaseRequestHeaders(true);

        return requestParams;
    }

    /**
     * user_id is always included, and until_start is added only when it is above zero.
     */
    public static Map getUserFavoriteCouponsParams(int untilStart) {
        Map requestParams = getBaseRequestHeaders(true);

        if (untilStart > 0) {
            requestParams.put("until_start", String.valueOf(untilStart)); //$NON-NLS-1$
        }

        return requestParams;
    }

    /**
     * Built without user_id; getCouponDetailsURL turns this map into the query string.
     */
    public static Map getCouponDetailsParams(String couponId) {
        Map requestParams = getBaseRequestHeaders(false);

        requestParams.put("coupon_id", couponId); //$NON-NLS-1$

        return requestParams;
    }

}
