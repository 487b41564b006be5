/*
 * Runs the coupon HTTP requests and turns their JSON bodies into GBCouponingResponse objects. Each
 * public method gets its URL and parameters or headers from GBCouponingApiRequestUtils and calls
 * GBNetworkManager. It then wraps the URL and HTTP code in a response, reads the body as text,
 * parses it as JSON and logs it. Only on a 2XX code does it fill in coupons from the "result" key.
 * The list requests share handleCouponRequestResponse, which also records paging and tags each
 * coupon with the list's location, categories and sort. Each POST method first rejects a null or
 * empty coupon ID.
 */
package com.obvizo.v2.core.couponing.data;

import android.location.Location;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is abstract, so it is used through the class name and never
 * instantiated.
 */
public abstract class GBCouponingApiRequests
{
    private static final String TAG = GBCouponingApiRequests.class.getSimpleName();

    public static GBCouponingResponse getCategoriesListAPIRequest()
            throws JSONException
    {
        String providedURL = GBCouponingApiRequestUtils.getCategoriesListURL();

        HttpResult result = GBNetworkManager.instance().get(providedURL,
                GBCouponingApiRequestUtils.getBaseRequestHeaders(false));

        GBCouponingResponse response = new GBCouponingResponse(providedURL, result.getHTTPCode());

        // The body is parsed before the 2XX check, so an error reply whose body is not JSON throws
        // JSONException instead of returning a response with the error code.
        String data = Utils.getTextFromStream(result.getDownloadStream());
        JSONObject json = new JSONObject(data);

        GBLog.i(TAG, "Response: URL: " + providedURL + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);
        if (result.is2XX())
        {
            List<GBCoupon> coupons = new ArrayList<GBCoupon>();
            JSONArray couponArray = json.optJSONArray("result");
            // On a 2XX reply with a missing or empty "result" array, the response still gets an
            // empty list rather than none; on other codes no list is set at all.
            if (couponArray != null && couponArray.length() > 0)
            {
                for (int index = 0; index < couponArray.length(); index++)
                {
                    GBCoupon coupon = new GBCoupon(couponArray.optJSONObject(index));
                    // Entries that do not build into a coupon are dropped silently, so the list
                    // can be shorter than the JSON array.
                    if (coupon.isCorrectlyGenerated())
                    {
                        coupons.add(coupon);
                    }
                }
            }

            response.setResponseListObjects(coupons);
        }

        return response;
    }

    public static GBCouponingResponse getCouponDetailsAPIRequest(String providedURL) throws JSONException
    {
        // The detail URL comes from the caller and is sent with a null map, with no extra
        // parameters or headers.
        HttpResult result = GBNetworkManager.instance().get(providedURL, null);

        GBCouponingResponse response = new GBCouponingResponse(providedURL, result.getHTTPCode());

        String data = Utils.getTextFromStream(result.getDownloadStream());
        JSONObject json = new JSONObject(data);

        GBLog.i(TAG, "Response: URL: " + providedURL + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);
        if (result.is2XX())
        {
            JSONObject objectResult = json.optJSONObject("result");
            // A 2XX reply without a "result" object leaves the response object unset, and the
            // caller sees only the code.
            if (objectResult != null)
            {
                response.setResponseObject(new GBCoupon(objectResult));
            }
        }

        return response;
    }

    public static GBCouponingResponse getUserAvailableCouponsAPIRequest(List<String> currentCategories,
                                                                              Location currentLocation, String sortKey,
                                                                              String sortTitle,
                                                                              int resultsPerPage, int page)
    {
        // Boxed Doubles let the coordinates stay null when no location is known, instead of
        // defaulting to 0.0.
        Double latitude = null;
        Double longitude = null;
        if (currentLocation != null)
        {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }

        Map<String, String> params = GBCouponingApiRequestUtils.getUserAvailableCouponsParams(currentCategories,
                latitude, longitude, sortTitle, resultsPerPage, page);

        String extractedURL;
        // Users who are not valid classic users are sent to the list-coupons endpoint, and the
        // user-specific parameters built above are replaced with that endpoint's own set.
        if (!GBAppUser.instance().isValidClassicUser())
        {
            extractedURL = GBCouponingApiRequestUtils.getListCouponsURL();
            params = GBCouponingApiRequestUtils.getListCouponsParams(currentCategories, latitude, longitude, sortTitle,
                    resultsPerPage, page);
        }
        else
        {
            extractedURL = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
        }

        HttpResult result = GBNetworkManager.instance().get(extractedURL, params);

        // firstPage is page < 2: page 1 gives true, page 2 gives false, and page 0 also counts as
        // the first page. Only coupons valid to use are kept here.
        return handleCouponRequestResponse(extractedURL, result, currentLocation, true, currentCategories, sortTitle,
                page < 2);
    }

    public static GBCouponingResponse getUserFavoriteCouponsAPIRequest(String sectionID, Location currentLocation)
    {
        String extractedURL = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
        // The favorites query is driven by the days-until-start setting stored for the given
        // section.
        HttpResult result = GBNetworkManager.instance().get(extractedURL,
                GBCouponingApiRequestUtils.getUserFavoriteCouponsParams(
                        Settings.getGbsettingsSectionsDaysUntilStart(sectionID)));

        return handleCouponRequestResponse(extractedURL, result, currentLocation, true, null, null, true);
    }

    public static GBCouponingResponse getUserRedeemedCouponsAPIRequest()
    {
        String extractedURL = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
        HttpResult result = GBNetworkManager.instance().get(extractedURL,
                GBCouponingApiRequestUtils.getUserRedeemedCouponsParams());

        // This goes through the six-argument overload, so redeemed coupons are kept even when they
        // are no longer valid to use, and they carry no location, categories or sort.
        return handleCouponRequestResponse(extractedURL, result, null, null, null, true);
    }

    private static GBCouponingResponse handleCouponRequestResponse(String providedURL, HttpResult result,
                                                                         Location currentLocation, List<String>
                                                                                 categories, String sortKey,
                                                                         boolean firstPage)
    {
        // Fixes onlyValids to false; in this class only the redeemed-coupons request calls it.
        return handleCouponRequestResponse(providedURL, result, currentLocation, false, categories, sortKey,
                firstPage);
    }

    private static GBCouponingResponse handleCouponRequestResponse(String providedURL, HttpResult result,
                                                                         Location currentLocation, boolean onlyValids,
                                                                         List<String> categories, String sortKey,
                                                                         boolean firstPage)
    {
        try
        {
            GBCouponingResponse response = new GBCouponingResponse(providedURL, result.getHTTPCode());

            String data = Utils.getTextFromStream(result.getDownloadStream());
            // A body that is not JSON throws here; the catch below passes that exception on
            // unchanged.
            JSONObject json = new JSONObject(data);

            // Paging info is read before the 2XX check, so even an error body sets nextPage, which
            // is -1 when "next_page" is absent.
            response.setNextPage(retrieveNextPage(json));
            response.setFirstPage(firstPage);

            GBLog.i(TAG, "Response: URL: " + providedURL + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);
            if (result.is2XX())
            {
                // generateListCouponFromJSON always returns a list, empty when "result" is
                // missing.
                List<GBCoupon> coupons = generateListCouponFromJSON(json.optJSONArray("result"), onlyValids);
                if (coupons != null)
                {
                    for (GBCoupon coupon : coupons)
                    {
                        if (coupon instanceof GBCoupon)
                        {
                            //Set the user location to the coupon to calculate the distance.
                            coupon.setUserLocation(currentLocation);
                            //Set the categories selected for the list.
                            coupon.setListCategories(categories);
                            // Set the sort applied to the list.
                            coupon.setSortRequested(sortKey);
                        }
                    }
                }

                response.setResponseListObjects(coupons);
            }

            return response;
        }
        catch (Throwable throwable)
        {
            // The call has a RuntimeException return type, so the compiler accepts the throw
            // statement and requires no return after it. The original throwable, checked or not,
            // reaches the caller as it is.
            throw rethrow(throwable);
        }
    }

    public static GBCouponingResponse postAddFavoriteCoupon(String couponID) throws Exception
    {
        // The ID is checked before any network work, so a bad ID never reaches the server.
        if (couponID == null || couponID.isEmpty())
        {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        else
        {
            String endpoint = GBCouponingApiRequestUtils.getCouponsAddFavoriteURL();
            Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsAddFavoriteHeaders(couponID);

            // The request uses a 5000 timeout, and the same map goes in both of the first two map
            // arguments.
            HttpResult result = GBNetworkManager.instance().post(endpoint, headers, headers, 5000);
            GBCouponingResponse response = new GBCouponingResponse(endpoint, result.getHTTPCode());

            String data = Utils.getTextFromStream(result.getDownloadStream());

            JSONObject json = new JSONObject(data);
            GBLog.i(TAG, "Response: URL: " + endpoint + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);

            // Unlike redeem and remove, a 2XX reply with an unusable coupon keeps its 2XX code
            // here and simply has no response object.
            if (result.is2XX())
            {
                JSONObject jsonResultObject = json.optJSONObject("result");
                GBCoupon coupon = new GBCoupon(jsonResultObject);
                if (coupon.isCorrectlyGenerated())
                {
                    response.setResponseObject(coupon);
                }
            }

            return response;
        }
    }

    public static GBCouponingResponse postRedeemCoupon(String couponID) throws Exception
    {
        if (couponID == null || couponID.isEmpty())
        {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        else
        {
            String endpoint = GBCouponingApiRequestUtils.getCouponsRedeemCouponURL();
            Map<String, String> headers = GBCouponingApiRequestUtils.getCouponRedeemCouponHeaders(couponID);

            HttpResult result = GBNetworkManager.instance().post(endpoint, headers, headers, 5000);
            GBCouponingResponse response = new GBCouponingResponse(endpoint, result.getHTTPCode());

            String data = Utils.getTextFromStream(result.getDownloadStream());
            JSONObject json = new JSONObject(data);
            GBLog.i(TAG, "Response: URL: " + endpoint + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);

            if (result.is2XX())
            {
                JSONObject jsonResultObject = json.optJSONObject("result");
                GBCoupon coupon = new GBCoupon(jsonResultObject);
                if (coupon.isCorrectlyGenerated())
                {
                    response.setResponseObject(coupon);
                }
                else
                {
                    // A 2XX reply whose "result" does not build into a coupon has its code
                    // replaced with 600, so callers checking the code no longer see success.
                    response.setHttpResponseCode(600);
                }
            }

            return response;
        }
    }

    public static GBCouponingResponse postRemoveFavoriteCoupon(String couponID) throws Exception
    {
        if (couponID == null || couponID.isEmpty())
        {
            throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
        }
        else
        {
            String endpoint = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteURL();
            Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteHeaders(couponID);

            HttpResult result = GBNetworkManager.instance().post(endpoint, headers, headers, 5000);
            GBCouponingResponse response = new GBCouponingResponse(endpoint, result.getHTTPCode());

            String data = Utils.getTextFromStream(result.getDownloadStream());
            JSONObject json = new JSONObject(data);

            GBLog.i(TAG, "Response: URL: " + endpoint + " HTTPCode: " + result.getHTTPCode() + " Body: " + data);
            if (result.is2XX())
            {
                JSONObject jsonResultObject = json.optJSONObject("result");
                GBCoupon coupon = new GBCoupon(jsonResultObject);
                if (coupon.isCorrectlyGenerated())
                {
                    response.setResponseObject(coupon);
                }
                else
                {
                    // As with redeem, an unusable coupon in a 2XX reply turns the stored code into
                    // 600.
                    response.setHttpResponseCode(600);
                }
            }

            return response;
        }
    }

    private static List<GBCoupon> generateListCouponFromJSON(JSONArray array, boolean onlyValids)
    {
        List<GBCoupon> coupons = new ArrayList<GBCoupon>();

        if (array != null && array.length() > 0)
        {
            for (int index = 0; index < array.length(); index++)
            {
                GBCoupon coupon = new GBCoupon(array.optJSONObject(index));
                // With onlyValids true, a coupon must also pass isValidToUse. For example, a
                // correctly built but unusable coupon is kept for the redeemed list and dropped
                // for the available list.
                if (coupon.isCorrectlyGenerated() && (!onlyValids || coupon.isValidToUse()))
                {
                    coupons.add(coupon);
                }
            }
        }

        return coupons;
    }

    private static int retrieveNextPage(JSONObject object)
    {
        // -1 is the "no next page" value, used both when the key is missing and when reading it
        // fails.
        int nextPage = -1;
        try
        {
            nextPage = object.optInt("next_page", -1);
        }
        catch (Exception e)
        {
            GBLog.d(TAG, "Next Page info not valid");
        }

        return nextPage;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Generic type erasure makes this cast unchecked at runtime, so any throwable passes
        // through. The caller's T is inferred as an unchecked type, so no throws clause is needed.
        throw (T) thrown;
    }
}
