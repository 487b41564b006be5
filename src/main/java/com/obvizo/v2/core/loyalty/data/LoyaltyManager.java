package com.obvizo.v2.core.loyalty.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBErrorResponse;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the loyalty API (punch card, check-ins, user rewards, club card), with a memory and
 * disk cache of its answers.
 * <p>
 * Every endpoint lives under {@code <app base url>/loyaltyapi/} and answers JSON: on success
 * {@code {"stat":"ok","result": <object or array>}}, on error (or any non-2XX code)
 * {@code {"stat":"error","err":"...","language_key":"..."}} (see {@link GBErrorResponse}); an
 * {@code err} of {@value #ERROR_ADDON_DEACTIVATED} means the loyalty add-on is switched off for
 * the app, which {@link #isAddonDeactivated()} then reports until a request succeeds again.
 * <ul>
 * <li>GET  punchcard/details/   webzine_id, user_id [, create_empty_card=1] : a punch card</li>
 * <li>POST punchcard/punch/     webzine_id, user_id [, qrcode_url]           : the punched card, with its "user_reward" when the punch fills it</li>
 * <li>POST punchcard/checkin/   webzine_id, user_id [, lat, lng]             : same answer as a punch</li>
 * <li>GET  userreward/list/     webzine_id, user_id                         : array of user rewards (gifts)</li>
 * <li>GET  userreward/details/  webzine_id, reward_id                       : one user reward</li>
 * <li>POST userreward/redeem/   webzine_id, reward_id                       : the redeemed user reward</li>
 * <li>GET  clubcard/details/    webzine_id, user_id                         : the user's club card</li>
 * <li>GET  reward/list/         webzine_id, type=GEO_TARGET_GIFT            : array of rewards</li>
 * </ul>
 * The asynchronous calls run on a background thread and answer the listener (which may be null)
 * on the main thread; a cached answer, when asked for and present, is given first with isCache
 * true, then the server's with isCache false.
 */
public class LoyaltyManager {

    private static final String TAG = LoyaltyManager.class.getSimpleName();

    /**
     * Sent on LocalBroadcastManager when the cached user rewards (so their count) changed.
     */
    public static final String BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION";
    /**
     * Sent on LocalBroadcastManager after each successful punch or check-in.
     */
    public static final String BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS";

    /**
     * "err" value of an answer telling that the loyalty add-on is deactivated.
     */
    public static final String ERROR_ADDON_DEACTIVATED = "addon_deactivated";

    private static final String CACHE_KEY_PUNCHCARD = "punchcard_details";
    private static final String CACHE_KEY_USERREWARD_LIST = "userreward_list";
    private static final String CACHE_KEY_USERREWARD_DETAILS = "userreward_details_";
    private static final String CACHE_KEY_CLUBCARD = "clubcard_details";
    private static final String CACHE_KEY_REWARD_GEOTARGET = "reward_list_geotarget";

    private static final long LOCATION_TIMEOUT_MILLIS = 3000L;

    public enum GBLoyaltyApiRequestType {
        GET_PUNCHCARD_DETAILS,
        DO_PUNCHCARD_PUNCH,
        GET_USERREWARD_LIST,
        GET_USERREWARD_DETAILS,
        DO_USERREWARD_REDEEM,
        GET_USER_CLUBCARD_DETAILS,
        GET_REWARD_LIST_GEOTARGET
    }

    /**
     * Answers of the loyalty requests, on the main thread.
     */
    public interface GBLoyaltyApiListener {

        <T extends GBBaseModel> void onRequestSuccess(GBLoyaltyApiRequestType requestType, T result, boolean isCache);

        <T extends GBBaseModel> void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<T> result, boolean isCache);

        /**
         * @param message the server's error text in the current language, or null when the
         *                answer carried none
         */
        void onRequestFailed(GBLoyaltyApiRequestType requestType, String message);
    }

    private static LoyaltyManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final DiskCache mDiskCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "LOYALTY_CACHE");

    private GBPunchCard mPunchCardCache;
    private List<GBGiftDetail> mUserRewardListCache;
    private GBUserClubCard mUserClubCardCache;
    private volatile boolean mIsAddonDeactivated;
    private ProgressDialog mProgressDialog;

    private LoyaltyManager() {
        mPunchCardCache = (GBPunchCard) readCache(CACHE_KEY_PUNCHCARD);
        mUserRewardListCache = (List<GBGiftDetail>) readCache(CACHE_KEY_USERREWARD_LIST);
        mUserClubCardCache = (GBUserClubCard) readCache(CACHE_KEY_CLUBCARD);
    }

    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

    /* ***************************************************************************************
     * State and caches
     * ***************************************************************************************/

    /**
     * True once an answer said the loyalty add-on is deactivated, until a request succeeds.
     */
    public boolean isAddonDeactivated() {
        return mIsAddonDeactivated;
    }

    /**
     * Number of cached user rewards that can still be redeemed, 0 before the first list.
     */
    public int getUserRewardsListNumberCache() {
        return filterValidGifts(mUserRewardListCache).size();
    }

    public GBUserClubCard getUserClubCardDetailsCache() {
        return mUserClubCardCache;
    }

    /**
     * Name of the club card the user is a member of, or null when there is none (or no card is
     * cached yet).
     */
    public String getUserCurrentClubCardMemberNameCache() {
        if (mUserClubCardCache != null && mUserClubCardCache.getClubCard() != null) {
            return mUserClubCardCache.getClubCard().getName();
        }
        return null;
    }

    /**
     * Empties the memory and disk caches (on log out) and tells the views showing the gifts count.
     */
    public void clearCache(Context context) {
        synchronized (this) {
            mPunchCardCache = null;
            mUserRewardListCache = null;
            mUserClubCardCache = null;
            mIsAddonDeactivated = false;
            mDiskCache.emptyCache();
        }
        sendBroadcast(context, BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
    }

    /* ***************************************************************************************
     * Punch card
     * ***************************************************************************************/

    /**
     * The user's punch card, creating an empty one on the server when the user has none yet.
     */
    public void getPunchcardDetails(Context context, GBLoyaltyApiListener listener, boolean withCache) {
        getPunchcardDetails(context, listener, withCache, true);
    }

    public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener listener, boolean withCache, final boolean createEmptyCard) {
        if (withCache && mPunchCardCache != null) {
            deliverSuccess(listener, GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, mPunchCardCache, true);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GBPunchCard card = getPunchcardDetailsAPI(createEmptyCard);
                    deliverSuccess(listener, GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, card, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, e.getMessage());
                }
            }
        });
    }

    /**
     * Punches the card. qrCodeUrl is the code read by the scanner (null for the other validation
     * types); the answer comes as DO_PUNCHCARD_PUNCH.
     */
    public void doPunchRequest(final Context context, final GBLoyaltyApiListener listener, final GBPunchCard punchCard, final String qrCodeUrl, String sectionId) {
        final Map params = LoyaltyApiUtils.getHttpParamsDoPunchRequest();
        if (qrCodeUrl != null) {
            params.put("qrcode_url", qrCodeUrl);
        }
        executePunch(context, listener, punchCard, getLoyaltyApiBaseURL() + "/punchcard/punch/", params);
    }

    /**
     * Manual check-in at the reward's place: the current position (if one comes within 3 s) is
     * sent for the server to compare with the reward's area. The answer comes as DO_PUNCHCARD_PUNCH.
     */
    public void doPunchManualCheckIn(final Context context, final GBLoyaltyApiListener listener, final GBPunchCard punchCard, String sectionId) {
        GBGeolocManager.getInstance().updateSinglePosition(LOCATION_TIMEOUT_MILLIS, new GBGeolocManager.GBGeolocationUpdateListener() {
            // Only the first answer, position or failure, sends the check-in.
            private boolean mIsWaiting = true;

            @Override
            public void onGeolocSuccess(Location location) {
                if (mIsWaiting) {
                    mIsWaiting = false;
                    sendCheckIn(location);
                }
            }

            @Override
            public void onGeolocFailed() {
                if (mIsWaiting) {
                    mIsWaiting = false;
                    sendCheckIn(null);
                }
            }

            private void sendCheckIn(Location location) {
                final Map params = location != null
                        ? LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()))
                        : LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest(null, null);
                executePunch(context, listener, punchCard, getLoyaltyApiBaseURL() + "/punchcard/checkin/", params);
            }
        });
    }

    private void executePunch(final Context context, final GBLoyaltyApiListener listener, final GBPunchCard punchCard, final String url, final Map params) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = resultObject(GBNetworkManager.instance().post(url, params));
                    final GBPunchCard punched = new GBPunchCard(result);
                    // The answer may leave the reward out: the one of the punched card is kept.
                    if (punched.getGBReward() == null && punchCard != null) {
                        punched.setGBReward(punchCard.getGBReward());
                    }
                    synchronized (LoyaltyManager.this) {
                        mPunchCardCache = punched;
                        mDiskCache.saveObject(punched, CACHE_KEY_PUNCHCARD);
                    }
                    // A filled card gives a gift: the rewards list is read again for its count.
                    if (punched.getGBGiftDetail() != null) {
                        try {
                            getUserRewardListAPI();
                        } catch (LoyaltyApiException e) {
                            GBLog.w(TAG, "Rewards not refreshed after the punch: " + e.getMessage());
                        }
                    }
                    sendBroadcast(context, BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
                    deliverSuccess(listener, GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, punched, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronous read of the punch card; updates the cache.
     */
    public GBPunchCard getPunchcardDetailsAPI(boolean createEmptyCard) throws LoyaltyApiException {
        final JSONObject result = resultObject(GBNetworkManager.instance().get(getLoyaltyApiBaseURL() + "/punchcard/details/",
                LoyaltyApiUtils.getHttpParamsPunchcardDetails(createEmptyCard)));
        final GBPunchCard card = new GBPunchCard(result);
        synchronized (this) {
            mPunchCardCache = card;
            mDiskCache.saveObject(card, CACHE_KEY_PUNCHCARD);
        }
        return card;
    }

    /* ***************************************************************************************
     * User rewards (gifts)
     * ***************************************************************************************/

    public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean withCache, boolean onlyValidGifts) {
        getUserRewardList(context, listener, withCache, onlyValidGifts, false);
    }

    /**
     * The user's rewards, as GBGiftDetail items.
     *
     * @param withCache      give the cached list first, when there is one
     * @param onlyValidGifts keep only the gifts that can be redeemed now (not redeemed, not
     *                       expired, inside a happy hour); false gives them all
     * @param withProgress   show a progress dialog while the server answers (only on an Activity)
     */
    public void getUserRewardList(final Context context, final GBLoyaltyApiListener listener, boolean withCache, final boolean onlyValidGifts, boolean withProgress) {
        if (withCache && mUserRewardListCache != null) {
            deliverListSuccess(listener, GBLoyaltyApiRequestType.GET_USERREWARD_LIST,
                    onlyValidGifts ? filterValidGifts(mUserRewardListCache) : new ArrayList<>(mUserRewardListCache), true);
        }
        if (withProgress) {
            startProgressDialog(context);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<GBGiftDetail> gifts = getUserRewardListAPI();
                    sendBroadcast(context, BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
                    deliverListSuccess(listener, GBLoyaltyApiRequestType.GET_USERREWARD_LIST,
                            onlyValidGifts ? filterValidGifts(gifts) : gifts, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.GET_USERREWARD_LIST, e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronous read of all the user's rewards; updates the cache.
     */
    public List<GBGiftDetail> getUserRewardListAPI() throws LoyaltyApiException {
        final JSONArray result = resultArray(GBNetworkManager.instance().get(getLoyaltyApiBaseURL() + "/userreward/list/",
                LoyaltyApiUtils.getHttpParamsUserRewardList()));
        final ArrayList<GBGiftDetail> gifts = new ArrayList<>(result.length());
        for (int i = 0; i < result.length(); i++) {
            final JSONObject item = result.optJSONObject(i);
            if (item != null) {
                gifts.add(new GBGiftDetail(item));
            }
        }
        synchronized (this) {
            mUserRewardListCache = gifts;
            mDiskCache.saveObject(gifts, CACHE_KEY_USERREWARD_LIST);
        }
        return new ArrayList<>(gifts);
    }

    /**
     * One user reward, by its id; the cached copy (from the details or the list) comes first.
     */
    public void getUserRewardDetails(Context context, final GBLoyaltyApiListener listener, final String giftId) {
        final GBGiftDetail cached = findCachedGift(giftId);
        if (cached != null) {
            deliverSuccess(listener, GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, cached, true);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = resultObject(GBNetworkManager.instance().get(getLoyaltyApiBaseURL() + "/userreward/details/",
                            LoyaltyApiUtils.getHttpParamsUserRewardDetails(giftId)));
                    final GBGiftDetail gift = new GBGiftDetail(result);
                    mDiskCache.saveObject(gift, CACHE_KEY_USERREWARD_DETAILS + giftId);
                    deliverSuccess(listener, GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, gift, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, e.getMessage());
                }
            }
        });
    }

    /**
     * Redeems a gift. On success the answer is the redeemed gift (or null when the server sent
     * none), and the cached list is updated.
     */
    public void doUserRewardRedeem(final Context context, final GBLoyaltyApiListener listener, final GBGiftDetail giftDetail) {
        if (giftDetail == null) {
            deliverFailure(listener, GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, null);
            return;
        }
        final String giftId = String.valueOf(giftDetail.getId());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpResult httpResult = GBNetworkManager.instance().post(getLoyaltyApiBaseURL() + "/userreward/redeem/",
                            LoyaltyApiUtils.getHttpParamsDoUserRewardRedeemRequest(giftId));
                    final JSONObject answer = checkAnswer(httpResult);
                    final JSONObject result = answer.optJSONObject("result");
                    final GBGiftDetail redeemed = result != null ? new GBGiftDetail(result) : null;
                    synchronized (LoyaltyManager.this) {
                        if (mUserRewardListCache != null) {
                            final List<GBGiftDetail> updated = new ArrayList<>(mUserRewardListCache);
                            for (int i = 0; i < updated.size(); i++) {
                                if (updated.get(i).getId() == giftDetail.getId()) {
                                    if (redeemed != null) {
                                        updated.set(i, redeemed);
                                    } else {
                                        updated.get(i).setRedeemedOn("redeemed");
                                    }
                                }
                            }
                            mUserRewardListCache = updated;
                            mDiskCache.saveObject(new ArrayList<>(updated), CACHE_KEY_USERREWARD_LIST);
                        }
                        if (redeemed != null) {
                            mDiskCache.saveObject(redeemed, CACHE_KEY_USERREWARD_DETAILS + giftId);
                        } else {
                            mDiskCache.deleteFile(CACHE_KEY_USERREWARD_DETAILS + giftId, true);
                        }
                    }
                    sendBroadcast(context, BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
                    deliverSuccess(listener, GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, redeemed, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronous read of the geo-targeted rewards of the app (kept in the cache for the rewards
     * screens); an empty list when the server can't be reached.
     */
    public List<GBReward> getRewardListGeoTargetAPI(Context context) {
        final ArrayList<GBReward> rewards = new ArrayList<>();
        try {
            final JSONArray result = resultArray(GBNetworkManager.instance().get(getLoyaltyApiBaseURL() + "/reward/list/",
                    LoyaltyApiUtils.getHttpParamsRewardListGeoTarget()));
            for (int i = 0; i < result.length(); i++) {
                final JSONObject item = result.optJSONObject(i);
                if (item != null) {
                    rewards.add(new GBReward(item));
                }
            }
            mDiskCache.saveObject(rewards, CACHE_KEY_REWARD_GEOTARGET);
        } catch (LoyaltyApiException e) {
            GBLog.w(TAG, "Geo-targeted rewards not read: " + e.getMessage());
        }
        return rewards;
    }

    /* ***************************************************************************************
     * Club card
     * ***************************************************************************************/

    /**
     * The user's club card, with the punch card details that count the punches made so far.
     */
    public void getUserClubCardDetails(final Context context, final GBLoyaltyApiListener listener, boolean withCache) {
        if (withCache && mUserClubCardCache != null) {
            deliverSuccess(listener, GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, mUserClubCardCache, true);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GBUserClubCard card = fetchUserClubCard();
                    deliverSuccess(listener, GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, card, false);
                } catch (LoyaltyApiException e) {
                    deliverFailure(listener, GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronous read of the club card (at start-up, so the profile shows it at once); null when
     * the server can't be reached.
     */
    public GBUserClubCard getUserClubCardDetailsAPI() {
        try {
            return fetchUserClubCard();
        } catch (LoyaltyApiException e) {
            GBLog.w(TAG, "Club card not read: " + e.getMessage());
            return null;
        }
    }

    private GBUserClubCard fetchUserClubCard() throws LoyaltyApiException {
        final JSONObject result = resultObject(GBNetworkManager.instance().get(getLoyaltyApiBaseURL() + "/clubcard/details/",
                LoyaltyApiUtils.getHttpParamsUserClubCardDetails()));
        final GBUserClubCard card = new GBUserClubCard(result);
        GBPunchCard punchCard;
        try {
            punchCard = getPunchcardDetailsAPI(false);
        } catch (LoyaltyApiException e) {
            GBLog.w(TAG, "Punch card not read with the club card: " + e.getMessage());
            punchCard = mPunchCardCache;
        }
        card.setUserPunchCardDetails(punchCard);
        synchronized (this) {
            mUserClubCardCache = card;
            mDiskCache.saveObject(card, CACHE_KEY_CLUBCARD);
        }
        return card;
    }

    /* ***************************************************************************************
     * Helpers
     * ***************************************************************************************/

    private static String getLoyaltyApiBaseURL() {
        return GBLinksManager.getAppBaseURL() + "/loyaltyapi";
    }

    private Object readCache(String key) {
        try {
            return mDiskCache.getObject(key);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    private GBGiftDetail findCachedGift(String giftId) {
        final Object cached = readCache(CACHE_KEY_USERREWARD_DETAILS + giftId);
        if (cached instanceof GBGiftDetail) {
            return (GBGiftDetail) cached;
        }
        final List<GBGiftDetail> list = mUserRewardListCache;
        if (list != null && giftId != null) {
            for (GBGiftDetail gift : list) {
                if (giftId.equals(String.valueOf(gift.getId()))) {
                    return gift;
                }
            }
        }
        return null;
    }

    private static List<GBGiftDetail> filterValidGifts(List<GBGiftDetail> gifts) {
        final List<GBGiftDetail> valid = new ArrayList<>();
        if (gifts != null) {
            for (GBGiftDetail gift : gifts) {
                if (gift != null && gift.getReward() != null && gift.isGiftValid()) {
                    valid.add(gift);
                }
            }
        }
        return valid;
    }

    /**
     * Reads the answer's JSON; a non-2XX code, an unreadable body or a "stat" of "error" throws
     * with the server's message. A good answer clears the add-on deactivated flag.
     */
    private JSONObject checkAnswer(HttpResult httpResult) throws LoyaltyApiException {
        if (httpResult == null) {
            throw new LoyaltyApiException(null);
        }
        JSONObject answer = null;
        try {
            final String body = Utils.getTextFromStream(httpResult.getDownloadStream());
            if (body != null && !body.isEmpty()) {
                answer = new JSONObject(body);
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "Unreadable loyalty answer: " + e.getMessage());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        if (!httpResult.is2XX() || answer == null || "error".equalsIgnoreCase(answer.optString("stat"))) {
            final GBErrorResponse error = new GBErrorResponse(answer);
            if (error.getErr() != null && ERROR_ADDON_DEACTIVATED.equalsIgnoreCase(error.getErr())) {
                mIsAddonDeactivated = true;
            }
            GBLog.w(TAG, "Loyalty request failed: HTTP " + httpResult.getHTTPCode() + " " + error.getErr());
            throw new LoyaltyApiException(error.getLanguageFinalMessage(error.getErr()));
        }
        mIsAddonDeactivated = false;
        return answer;
    }

    private JSONObject resultObject(HttpResult httpResult) throws LoyaltyApiException {
        final JSONObject result = checkAnswer(httpResult).optJSONObject("result");
        if (result == null) {
            throw new LoyaltyApiException(null);
        }
        return result;
    }

    private JSONArray resultArray(HttpResult httpResult) throws LoyaltyApiException {
        final JSONArray result = checkAnswer(httpResult).optJSONArray("result");
        return result != null ? result : new JSONArray();
    }

    private static void sendBroadcast(Context context, String action) {
        final Context appContext = context != null ? context.getApplicationContext() : GBApplication.getAppContext();
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
        }
    }

    private void deliverSuccess(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final GBBaseModel result, final boolean isCache) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCache) {
                    stopProgressDialog();
                }
                if (listener != null) {
                    listener.onRequestSuccess(type, result, isCache);
                }
            }
        });
    }

    private void deliverListSuccess(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final List<? extends GBBaseModel> result, final boolean isCache) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCache) {
                    stopProgressDialog();
                }
                if (listener != null) {
                    listener.onRequestListSuccess(type, (List<GBBaseModel>) result, isCache);
                }
            }
        });
    }

    private void deliverFailure(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
                if (listener != null) {
                    listener.onRequestFailed(type, message);
                }
            }
        });
    }

    /**
     * One dialog at a time, only on an Activity that is not finishing.
     */
    private void startProgressDialog(Context context) {
        try {
            if (mProgressDialog == null && context instanceof Activity && !((Activity) context).isFinishing()) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mProgressDialog = null;
                    }
                });
                mProgressDialog.show();
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    private void stopProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        mProgressDialog = null;
    }

    /**
     * A loyalty request that failed; the message is the one to show, or null.
     */
    public static class LoyaltyApiException extends Exception {
        public LoyaltyApiException(String message) {
            super(message);
        }
    }
}
