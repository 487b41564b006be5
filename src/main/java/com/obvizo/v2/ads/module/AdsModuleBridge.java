/*
 * Entry point of the ads module, through which other code reaches the ad managers, the widget and
 * native indicator factories, and the ITcfv2PopupManager. initAdsModule starts the strategy,
 * interstitial and app-open managers, and resetModule resets the strategy and the app-open ad. The
 * factories are built once per bridge, while a new banner manager is made on each call.
 * factoryAdItemsFromJson maps the ad type named in a JSON node to its item class.
 */
package com.obvizo.v2.ads.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsAppOpenManager;
import com.obvizo.v2.core.common.utils.MissingBridgeType;
import com.obvizo.v2.ads.core.AdsBannerManager;
import com.obvizo.v2.ads.core.AdsInterstitialManager;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

public class AdsModuleBridge implements IAdsModuleInterface {

    private static final String TAG = "AdsModuleBridge";
    
    private final INativeAdsIndicatorsFactory nativeAdsIndicatorsFactory;
    private final IWidgetsFactoryModule adsWidgetsFactory;
    private final ITcfv2PopupManager tcfv2PopupManager;
    
    {
        // Each bridge instance builds its own factories and popup manager in this initializer, and
        // the getters return those same objects.
        nativeAdsIndicatorsFactory = new NativeAdsIndicatorFactory();
        adsWidgetsFactory = new AdsWidgetFactoryModule();
        tcfv2PopupManager = new Tcfv2ModuleManager();
    }

    @Override
    public void initAdsModule() {
        // The returned instance is discarded, so the call is made only for what getInstance sets
        // up.
        AdsStrategy.getInstance();

        AdsInterstitialManager.getInstance(false).initManager();
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            // The bridge implementation is not of the expected manager type here, so this always throws
            MissingBridgeType.checkCast(GBAdmobModuleManager.getInstance().getBridgeImplementation());
            throw null;
        }
        AdsAppOpenManager.INSTANCE.initManager();
    }

    /**
     * Only the strategy and the app-open ad are reset here. The interstitial manager is left as it
     * is.
     */
    public void resetModule(){
        AdsStrategy.reset();
        AdsAppOpenManager.INSTANCE.resetAd();
    }
    
    @Override
    public ITcfv2PopupManager getTcfv2PopupManager() {
        return tcfv2PopupManager;
    }

    @Override
    public IWidgetsFactoryModule getWidgetFactory() {
        return adsWidgetsFactory;
    }

    public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory() { return nativeAdsIndicatorsFactory; }
    
    @Override
    public IAdsBannerManager buildAdsBannerManager(Activity context, AdsManagerListener listener, String adPlacement) { return new AdsBannerManager(context, listener, adPlacement); }

    @Override
    public IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener listener) {
        if (GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
            // The bridge implementation is not of the expected manager type here, so this always throws
            MissingBridgeType.checkCast(GBFacebookAdModuleManager.getInstance().getBridgeImplementation());
            throw null;
        }
        // When the Facebook module is not activated, callers get null and must handle it.
        return null;
    }

    @Override
    public AdItem factoryAdItemsFromJson(JsonNode adNode) {
        // The type is read from the node's "type" field. For example, an ADMOB node yields an
        // AdmobAdItem, and types outside these four yield null.
        SettingsConstants.AdType adType = Settings.getAdType(adNode, "type");
        GBLog.d(TAG, "ad type = " + adType);
        switch(adType) {
            case INTERNAL:
                return new InternalAdItem(adNode);
            case ADMOB:
                return new AdmobAdItem(adNode);
            case DFP:
                return new DfpAdItem(adNode);
            case FACEBOOK:
                return new FacebookItem(adNode);
        }
        return null;
    }

    @Override
    public IAppOpenAdManager getAppOpenAdManagerInstance() {
        // Returns the same app-open manager singleton that WidgetLoaderAds consults before showing
        // home ads.
        return AdsAppOpenManager.INSTANCE;
    }

    @Override
    public void onUserAction(String position) {
        AdsInterstitialManager.getInstance().onUserAction(position);
    }
    
    @Override
    public void startAdInterstitialActivity(Context context){
        Intent intent = new Intent(context, AdInterstitialActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
