/*
 * Keeps one shared registry that maps banner ids to LiveData channels, so every view that asks for
 * the same id gets the same channel. Views call attachBannerView to get or create the channel for
 * their id, and detachBannerView drops it unless the id was ever marked static. hideBanner posts
 * null to the error channel and to every registered channel, and observers receive it later on the
 * main thread.
 */
package com.obvizo.v2.core.common.banner_message;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BannerMessageManager {
    public enum InfoBannerType {
        SUCCESS,
        WARNING,
        ORANGE_WARNING,
        ERROR
    }

    public static abstract class BannerMessageData {}

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BannerMessageManager instance;

    private MutableLiveData mErrorMessageLiveData;
    private MutableLiveData mInfoBannerTypeLive;
    private Handler mHandler;
    private HashMap<String, MutableLiveData> mMapBannerViews;
    private Set<String> mStaticBannerIds;

    private static ArrayList staticBlackListErrorCode = new ArrayList<>(Arrays.asList("3999"));

    public static BannerMessageManager getInstance() {
        if(instance == null) {
            instance = new BannerMessageManager();
        }
        return instance;
    }

    private BannerMessageManager() {
        mErrorMessageLiveData = new MutableLiveData();
        mInfoBannerTypeLive = new MutableLiveData();
        // postValue delivers on the main thread later, so getValue still returns null until that
        // posted update runs.
        mInfoBannerTypeLive.postValue(InfoBannerType.ERROR);
        mHandler = new Handler(Looper.getMainLooper());
        mMapBannerViews = new HashMap<>();
        mStaticBannerIds = new HashSet<>();
    }

    public MutableLiveData attachBannerView(String bannerId) {
        return attachBannerView(bannerId, false);
    }

    public MutableLiveData attachBannerView(String bannerId, boolean isStaticBanner) {
        // A null id is stored under "", so all views without an id share one channel.
        String currentBannerId = (bannerId == null) ? "" : bannerId;
        // The static mark is never removed; a later call with false for the same id leaves it
        // static.
        if(isStaticBanner) {
            mStaticBannerIds.add(currentBannerId);
        }

        // Reusing the existing channel lets several views with one id react to the same posts.
        if(mMapBannerViews.containsKey(currentBannerId)) {
            return mMapBannerViews.get(currentBannerId);
        } else {
            MutableLiveData newLiveData = new MutableLiveData<BannerMessageData>();
            mMapBannerViews.put(currentBannerId, newLiveData);
            return newLiveData;
        }
    }

    public void detachBannerView(String bannerId) {
        // Static ids keep their channel, so a view that attaches again gets the same LiveData and
        // whatever value it last held.
        if(!mStaticBannerIds.contains(bannerId)) {
            mMapBannerViews.remove(bannerId);
        }
    }



    public void hideBanner() {
        // Null is the clear signal: observers receive null instead of a message.
        mErrorMessageLiveData.postValue(null);
        for(MutableLiveData bannerLiveData : mMapBannerViews.values()) {
            bannerLiveData.postValue(null);
        }
    }
}
