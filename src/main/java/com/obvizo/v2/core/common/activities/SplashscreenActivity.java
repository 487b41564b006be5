package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ShortcutHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * The launcher. It shows the splash picture while DataManager prepares the app (the shipped
 * settings and content are copied into the caches, then settings and languages are refreshed from
 * the backend), then opens the root screen of the configured browsing mode and closes.
 *
 * Notifications, shortcuts and the music notification start it too, with these extras:
 * "url" (a link to open once the app is ready; a data Uri does the same), "sectionId" (the section
 * the root screen opens on), "notif_id" and "notifType" (a tapped push, pinged back to the push
 * backend; shortcuts set "notif_id" only). An internal link is handed to GBLinksManager as an
 * external link, as DeepLinkActivity does, and opens its own screens; any other link opens the
 * root screen and then the link's viewer.
 */
public class SplashscreenActivity extends Activity implements IDataManager.InitListener {

    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher tap while the app's task already runs brings that task back instead of
        // starting the app a second time.
        Intent launchIntent = getIntent();
        if (!isTaskRoot() && launchIntent != null && launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(launchIntent.getAction())) {
            finish();
            return;
        }

        setContentView(R.layout.splashscreen_activity);

        ImageView splashImage = (ImageView) findViewById(R.id.splashscreen_image);
        splashImage.setImageBitmap(GBApplication.getAppSplashscreen());
        mProgressBar = (ProgressBar) findViewById(R.id.splashscreen_progress);

        // Where the launch comes from (notification, campaign link, referrer) for the stats
        UTMParamsManager.getInstance().startSession(launchIntent, this);
        pingOpenedNotification(launchIntent);

        DataManager.instance().init(this);
    }

    /**
     * Called from DataManager's background work, so the bar is updated on the UI thread.
     */
    @Override
    public void onInitProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar == null || isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(Math.max(0, Math.min(100, progress)));
            }
        });
    }

    /**
     * success is false only when no settings could be had at all, neither from the backend nor
     * from an earlier run or the shipped copy.
     */
    @Override
    public void onInitDone(boolean success) {
        if (isFinishing()) {
            return;
        }
        if (!success) {
            GBLog.important(TAG, "App initialisation failed, no settings available");
            showInitError();
            return;
        }
        startApplication();
    }

    private void startApplication() {
        // The section paths are read for restricted sections and the navigation controller
        NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();
        ShortcutHelper.addShortcuts(this);

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ClassicAppInfoManager.INSTANCE.loadAppInfo();
        }
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).initAdsModule();
        }

        Intent launchIntent = getIntent();
        String url = getLinkToOpen(launchIntent);
        String sectionId = launchIntent != null ? launchIntent.getStringExtra("sectionId") : null;

        boolean isLinkOpened = false;
        if (Utils.isStringValid(url)) {
            try {
                isLinkOpened = GBLinksManager.instance().processInternalLink(url,
                        GBLinkContextBundle.createExternContext(this, url));
            } catch (Exception e) {
                GBLog.e(TAG, "Cannot open the link " + url, e);
            }
        }

        if (!isLinkOpened) {
            Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            startActivity(rootIntent);
            // A link the app does not handle itself (a web page, a phone number...) opens over the
            // root screen in the app that handles it.
            if (Utils.isStringValid(url)) {
                IntentUtils.doActionView(this, url);
            }
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * The "url" extra, else the intent's data (a deep link forwarded by the external opening
     * activities, or the music notification's internal link); null when there is none.
     */
    private String getLinkToOpen(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getStringExtra("url");
        if (!Utils.isStringValid(url)) {
            Uri data = intent.getData();
            url = data != null ? data.toString() : null;
        }
        return Utils.isStringValid(url) ? url : null;
    }

    /**
     * Tells the push backend that the notification was opened. Only notifications carry
     * "notifType"; the app shortcuts also set a "notif_id" but are no push. The request runs off
     * the main thread and its result is not needed.
     */
    private void pingOpenedNotification(Intent intent) {
        final String notificationId = intent != null ? intent.getStringExtra("notif_id") : null;
        if (!Utils.isStringValid(notificationId) || !intent.hasExtra("notifType")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAPIUtils.doPushPing(notificationId);
                } catch (Exception e) {
                    GBLog.e(TAG, "Push ping failed", e);
                }
            }
        }, "push-opened-ping").start();
    }

    private void showInitError() {
        new AlertDialog.Builder(this)
                .setTitle(Languages.getErrorTitle())
                .setMessage(Languages.getSomethingWrongHappened())
                .setCancelable(false)
                .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
