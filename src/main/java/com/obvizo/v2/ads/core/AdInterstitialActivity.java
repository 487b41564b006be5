package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Full-screen ad screen. Started without extras (IAdsModuleInterface.startAdInterstitialActivity,
 * when the app starts or comes back after a while), it shows the launch ad that AdsSplashManager
 * finds in the ads strategy. Started by showAdInterstitialActivity, it shows the interstitial of
 * the given internal campaign, preloaded by its handler. It closes by itself when no ad can be
 * had, and otherwise through its close button, the back key or a tap on the ad (which opens the
 * ad's link).
 */
public class AdInterstitialActivity extends Activity implements AdsSplashManagerListener {

    private static final String TAG = AdInterstitialActivity.class.getSimpleName();

    /**
     * Boolean extra: show the campaign handed over by showAdInterstitialActivity.
     */
    private static final String EXTRA_PRELOADED_ITEM = "preloadedItem";

    /**
     * The campaign handed over by showAdInterstitialActivity, taken by the screen it starts (an
     * InternalAdItem cannot travel in an Intent).
     */
    private static InternalAdItem sPendingItem;

    private FrameLayout mContainer;
    private ProgressBar mProgress;

    /**
     * Shows the interstitial of an internal campaign whose data is preloaded (see
     * InternalHandler.initPreLoad).
     */
    public static void showAdInterstitialActivity(InternalAdItem item) {
        if (item == null) {
            return;
        }
        synchronized (AdInterstitialActivity.class) {
            sPendingItem = item;
        }
        Context context = GBApplication.getAppContext();
        Intent intent = new Intent(context, AdInterstitialActivity.class);
        intent.putExtra(EXTRA_PRELOADED_ITEM, true);
        // Started from the application context
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static synchronized InternalAdItem takePendingItem() {
        InternalAdItem item = sPendingItem;
        sPendingItem = null;
        return item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_interstitial_activity);

        mContainer = (FrameLayout) findViewById(R.id.ad_interstitial_container);
        mProgress = (ProgressBar) findViewById(R.id.ad_interstitial_progress);
        Button closeButton = (Button) findViewById(R.id.ad_interstitial_close);
        closeButton.setText(Languages.getClose());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A screen restored by the system has no ad to show any more.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_PRELOADED_ITEM, false)) {
            showPreloadedItem(takePendingItem());
        } else {
            new AdsSplashManager(this, this).initManager();
        }
    }

    private void showPreloadedItem(InternalAdItem item) {
        if (item == null || !GBInternalAdModuleManager.getInstance().isModuleActivated()) {
            onSplashFailed();
            return;
        }

        AdsHandlerListener listener = new AdsHandlerListener() {
            @Override
            public void didGetSplash(View splashView, boolean isCache, boolean isDefault, AbstractAdHandler handler) {
                onSplashExists(splashView, isCache, isDefault, handler);
            }

            @Override
            public void didFailGetSplash() {
                onSplashFailed();
            }

            @Override
            public void didFailGetBanner() {
                // The campaign download reports its failures as banner failures.
                onSplashFailed();
            }
        };

        IInternalAdModuleInterface bridge = (IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation();
        final AbstractAdHandler handler;
        synchronized (bridge) {
            bridge.createAd(item, listener);
            handler = bridge.getAdHandler();
        }

        // The handler downloads the image on the calling thread.
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.getSplash(AdInterstitialActivity.this);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                    onSplashFailed();
                }
            }
        });
    }

    /* AdsSplashManagerListener (called from any thread) */

    @Override
    public void onSplashExists(final View view, boolean isCache, boolean isDefault, AbstractAdHandler handler) {
        if (view == null) {
            onSplashFailed();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mContainer.removeAllViews();
                mContainer.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSplashFailed() {
        GBLog.d(TAG, "no interstitial to show");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
