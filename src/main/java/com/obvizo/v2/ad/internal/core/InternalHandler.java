/*
 * Serves ads from the app's own campaign data. getBannersAndSplashes fetches the ad settings JSON
 * from the app backend, keeps it in a static cache for five seconds that all handler instances
 * share, and fills the InternalAdItem with the entry for its campaign id. Each slot (banner,
 * splash, home banner, home rectangle) then picks a random image position from the item's lists
 * and downloads it into a sized ImageView through loadBitmap. It attaches a click action from the
 * parallel link lists at that same position and passes the view to the AdsHandlerListener. Banner
 * and widget slots arm a one-shot refresh on this handler's single-thread scheduler, and every
 * successful load re-arms it. Fetching and image loading are blocking network calls, and the
 * refresh path runs them on the scheduler thread.
 */
package com.obvizo.v2.ad.internal.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InternalHandler extends AbsAdUserActionHandler {

    private static final String TAG = InternalHandler.class.getSimpleName();

    /**
     * Campaign item that getBannersAndSplashes fills in and that every slot method reads. All its
     * image, link and internal-link lists are indexed by the same position.
     */
    private InternalAdItem mItem = null;
    /**
     * The only pending refresh for this handler. startRefreshTask cancels it before storing a new
     * one, so at most one refresh is queued at a time.
     */
    private ScheduledFuture mScheduledFutureRefreshAd;
    /**
     * Last position shown, shared by all slots, so getAdNewIndex avoids repeating it even across
     * slot types. The starting value of -1 matches no position, so the first draw is always
     * accepted.
     */
    private int index = -1;
    /**
     * Delay in milliseconds, read from the seconds setting once when the class loads. For example,
     * 30 becomes 30000, and later changes to the setting are not seen.
     */
    private static final int mAdRefreshTime = Settings.getGbsettingsAdRefreshTime() * 1000;

    /**
     * Parsed root of the last ad settings response, static and so shared by every handler
     * instance.
     */
    private static JsonNode campaignsNodeCached;
    /**
     * Time in milliseconds when campaignsNodeCached was stored. A value of -1 means it has never
     * been filled, which isCacheValid treats as expired.
     */
    private static long campaignsNodeTimestamp;

    /**
     * Runs the one-shot refresh tasks. After stopAutoRefresh shuts it down, the executor rejects
     * any new schedule call from startRefreshTask.
     */
    private ScheduledExecutorService mScheduledExecutor;
    private AdsHandlerListener mListener;


    static {
        // Starts the shared cache as expired, so the first request of any instance fetches from
        // the network.
        campaignsNodeTimestamp = -1;
    }

    public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
        mScheduledExecutor = Executors.newSingleThreadScheduledExecutor();

        mItem = item;
        mListener = listener;
    }

    @Override
    public void getBanner(Activity activity) {
        GBLog.v(TAG, "getting internal banner");

        getBannersAndSplashes(mItem);
        downloadBitmapAndSetBanner(activity);
    }

    @Override
    public void getSplash(Activity activity) {
        // Skips the fetch when the item already holds preloaded data, for example after
        // initPreLoad has completed.
        if (!mItem.isPreloadedData()) {
            getBannersAndSplashes(mItem);
        }
        downloadBitmapAndSetSplash(activity);
    }

    @Override
    public void getWidgetAdContent(Activity activity, String widgetType) {
        // Any type other than the rectangle is shown as a banner
        if (!widgetType.equals("homeRectangle")) {
            getWidgetBanner(activity);
        } else {
            getWidgetRectangle(activity);
        }
    }


    @Override
    public boolean canPreload() {
        return true;
    }

    @Override
    public void setOpenAdShownAtLaunch(boolean shown) {

    }

    @Override
    public boolean getOpenAdShownAtLaunch() {
        return false;
    }

    @Override
    public void fetchOpenAd(boolean loadInterstitialAfterOpenAd) {
        // internal handler open ad not implemented at the moment
    }

    @Override
    public LiveData getOpenAdState() {
        return null;
    }

    @Override
    public void showOpenAd() {
        // internal handler open ad not implemented at the moment
    }

    @Override
    public void refreshAdViewBanner(Activity activity) {
        // no one to refresh
    }

    @Override
    public void refreshAdWidget(Activity activity, String widgetType) {
        getWidgetAdContent(activity, widgetType);
    }

    @Override
    public void initPreLoad(final boolean show) {

        // The fetch runs in doInBackground because it makes blocking network calls. onPostExecute
        // then runs on the main thread, where the interstitial is shown when show is true, whether
        // or not the fetch succeeded.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                GBLog.d(TAG, "initPreLoad");
                getBannersAndSplashes(mItem);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (show) {
                    showInterstitial();
                }
            }
        }.execute();
    }

    @Override
    public boolean showInterstitial() {
        // Launches the interstitial screen with the current item and then returns whatever the
        // superclass reports.
        AdInterstitialActivity.showAdInterstitialActivity(mItem);

        return super.showInterstitial();
    }

    @Override
    public boolean isPreloaded() {

        // Counts as preloaded only when the item is flagged as preloaded and also has at least one
        // splash image URL in its list.
        return (mItem != null && mItem.isPreloadedData()
                && mItem.getSplashImageUrl() != null &&
                !mItem.getSplashImageUrl().isEmpty());
    }

    @Override
    public void stop() {

    }

    /**
     * Stops the pending refresh and the scheduler of the handler.
     */
    @Override
    public void stopAutoRefresh() {
        // Cancelling first drops the pending future. shutdownNow then stops the executor, so no
        // later refresh can be scheduled on it.
        stopRefreshTask();
        mScheduledExecutor.shutdownNow();
    }

    /**
     * With two or more items, it draws random positions until one differs from the last shown
     * index. For example, with size 3 and index 1 it loops until it gets 0 or 2. If index lies
     * outside the range, the first draw is kept, and one item always gives 0. Callers only pass
     * non-empty lists.
     */
    private int getAdNewIndex(ArrayList Items) {
        int ret = index;
        if (Items.size() > 1) {
            while (ret == index)
                ret = new Random().nextInt(Items.size());
        } else {
            ret = 0;
        }

        return ret;
    }

    private void stopRefreshTask() {
        // cancel(true) also interrupts the task if it is already running on the scheduler thread.
        if (mScheduledFutureRefreshAd != null)
            mScheduledFutureRefreshAd.cancel(true);

    }

    private void startRefreshTask(Runnable runnable) {

        stopRefreshTask();
        // The task is one-shot, not periodic, so each successful load has to schedule the next one
        // itself.
        mScheduledFutureRefreshAd = (ScheduledFuture) mScheduledExecutor.schedule(
                runnable, mAdRefreshTime, TimeUnit.MILLISECONDS);
    }

    private void bannerRefreshTask(final Activity activity) {
        // Runs on the scheduler thread. In the foreground it reloads the banner from the item data
        // it already has, without a new fetch, and that load schedules the next refresh. In the
        // background it only re-arms itself after the same delay, so no image is downloaded while
        // the app is hidden.
        if (GBApplication.getIsAppInForeground()) {
            downloadBitmapAndSetBanner(activity);
        } else {
            startRefreshTask(() -> bannerRefreshTask(activity));
        }
    }

    private void widgetBannerRefreshTask(final Activity activity) {
        // In the foreground it goes through getWidgetBanner, which renews the campaign data when
        // the cache has lapsed. Otherwise it waits another full delay.
        if (GBApplication.getIsAppInForeground()) {
            getWidgetBanner(activity);
        } else {
            startRefreshTask(() -> widgetBannerRefreshTask(activity));
        }
    }

    private void widgetRectangleRefreshTask(final Activity activity) {
        // Same foreground check as the other refresh tasks, for the home rectangle widget.
        if (GBApplication.getIsAppInForeground()) {
            getWidgetRectangle(activity);
        } else {
            startRefreshTask(() -> widgetRectangleRefreshTask(activity));
        }
    }

    /**
     * Loads one banner image chosen at random and reports the result to the listener. The view is
     * only delivered, and a refresh scheduled, when the download and decode succeed.
     */
    private void downloadBitmapAndSetBanner(final Activity activity) {
        GBLog.v(TAG, "downloadBitmapAndSetBanner");
        if (mItem != null) {
            GBLog.v(TAG, "Setting bitmap in banner");
            final ArrayList<String> Images = mItem.getBannerImageUrl();
            final ArrayList<String> LinkUrl = mItem.getBannerLinkUrl();
            final ArrayList<String> InternalUrl = mItem.getBannerInternalUrl();
            ImageView BannerImage = null;

            // An empty or null image list goes to the failure callback, or returns silently when
            // there is no listener.
            if (Images != null && Images.size() != 0) {
                index = getAdNewIndex(Images);
                BannerImage = loadBitmap(Images.get(index), activity, "banner");
                // The position is copied into a final local because the shared index field may
                // change before the user clicks.
                final int bannerIndex = index;

                if (BannerImage != null) {
                    // An internal link takes priority. The click sends a background GET to the
                    // link URL at the same position and ignores the result, then opens the
                    // internal URL through the links manager with a webview context.
                    if (InternalUrl != null && InternalUrl.size() > 0
                            && InternalUrl.get(index) != null && InternalUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The size check keeps the click safe when the link list is
                                // shorter than the image list.
                                if (LinkUrl != null && LinkUrl.size() > bannerIndex && Utils.isStringValid(LinkUrl.get(bannerIndex))) {
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(LinkUrl.get(bannerIndex), null);
                                            return null;
                                        }
                                    }.execute();
                                }
                                GBLinksManager.instance().processInternalLink(InternalUrl.get(bannerIndex), GBLinkContextBundle.createWebviewContext(
                                        activity, InternalUrl.get(bannerIndex), null));
                            }
                        });
                    } else if (LinkUrl != null && LinkUrl.size() != 0
                            && LinkUrl.get(index) != null && LinkUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.doActionView(activity, LinkUrl.get(bannerIndex));
                            }
                        });
                    }
                    // Start tasks
                    startRefreshTask(() -> bannerRefreshTask(activity));

                    mListener.didGetBanner(BannerImage);
                    return;
                }
            } else {
                // The listener is checked for null only in this branch. The success path and the
                // failed-decode path call it directly.
                if (mListener == null) {
                    return;
                }
            }
            // Reached when images exist but loadBitmap returned null, or when the list was empty
            // and a listener is present.
            mListener.didFailGetBanner();
        } else {
            GBLog.i(TAG, "item is not defined");
        }
    }

    /**
     * Follows the same selection and click rules as the banner, with the splash lists, but
     * schedules no refresh. Each click also finishes the activity that hosts the clicked view,
     * which closes the splash screen after the link opens.
     */
    private void downloadBitmapAndSetSplash(final Activity activity) {
        GBLog.v(TAG, "downloadBitmapAndSetSplash");
        if (mItem != null) {
            GBLog.v(TAG, "Setting bitmap in splash");
            final ArrayList<String> Images = mItem.getSplashImageUrl();
            final ArrayList<String> LinkUrl = mItem.getSplashLinkUrl();
            final ArrayList<String> InternalUrl = mItem.getSplashInternalUrl();
            ImageView BannerImage = null;
            if (Images != null && Images.size() != 0) {
                index = getAdNewIndex(Images);
                BannerImage = loadBitmap(Images.get(index), activity, "splash");
                final int bannerIndex = index;
                if (BannerImage != null) {
                    if (InternalUrl != null && InternalUrl.size() > 0 && InternalUrl.get(index) != null && InternalUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LinkUrl != null && LinkUrl.size() > bannerIndex && LinkUrl.get(bannerIndex) != null && LinkUrl.get(bannerIndex).length() > 0) {
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(LinkUrl.get(bannerIndex), null);
                                            return null;
                                        }
                                    }.execute();
                                }
                                GBLinksManager.instance().processInternalLink(InternalUrl.get(bannerIndex), GBLinkContextBundle.createWebviewContext(
                                        activity, InternalUrl.get(bannerIndex), null));
                                // Only finishes when the view's context is actually an Activity. A
                                // wrapped context is left alone.
                                if (v.getContext() instanceof Activity) {
                                    Activity a = (Activity) v.getContext();
                                    a.finish();
                                }
                            }
                        });
                    } else if (LinkUrl != null && LinkUrl.size() != 0
                            && LinkUrl.get(index) != null && LinkUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.doActionView(activity, LinkUrl.get(bannerIndex));
                                if (v.getContext() instanceof Activity) {
                                    Activity a = (Activity) v.getContext();
                                    a.finish();

                                }
                            }
                        });
                    }

                    mListener.didGetSplash(BannerImage, true, true, this);
                    return;
                }
            } else {
                if (mListener == null) {
                    return;
                }
            }
            mListener.didFailGetSplash();
        } else {
            GBLog.i(TAG, "item is not defined");
        }
    }

    /**
     * Unlike downloadBitmapAndSetBanner, this renews the campaign data first, subject to the
     * cache. It then uses the home banner lists and re-arms widgetBannerRefreshTask when it
     * succeeds.
     */
    private void getWidgetBanner(final Activity activity) {
        getBannersAndSplashes(mItem);

        if (mItem != null) {
            final ArrayList<String> Images = mItem.getHomeBannerImageUrl();
            final ArrayList<String> LinkUrl = mItem.getHomeBannerLinkUrl();
            final ArrayList<String> InternalUrl = mItem.getHomeBannerInternalUrl();
            ImageView BannerImage = null;
            if (Images != null && Images.size() != 0) {
                index = getAdNewIndex(Images);
                BannerImage = loadBitmap(Images.get(index), activity, "homeBanner");
                final int bannerIndex = index;

                if (BannerImage != null) {
                    if (InternalUrl != null && InternalUrl.size() > 0 && InternalUrl.get(index) != null && InternalUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LinkUrl != null && LinkUrl.size() > bannerIndex && Utils.isStringValid(LinkUrl.get(bannerIndex))) {
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(LinkUrl.get(bannerIndex),null);
                                            return null;
                                        }
                                    }.execute();
                                }
                                GBLinksManager.instance().processInternalLink(InternalUrl.get(bannerIndex), GBLinkContextBundle.createWebviewContext(
                                        activity, InternalUrl.get(bannerIndex), null));
                            }
                        });
                    } else if (LinkUrl != null && LinkUrl.size() != 0
                            && LinkUrl.get(index) != null && LinkUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.doActionView(activity, LinkUrl.get(bannerIndex));
                            }
                        });
                    }

                    // task next
                    startRefreshTask(() -> widgetBannerRefreshTask(activity));

                    mListener.didGetBanner(BannerImage);
                    return;
                }
            } else {
                if (mListener == null)
                    return;
            }


            mListener.didFailGetBanner();
        } else {
            GBLog.i(TAG, "item is not defined");
        }
    }

    /**
     * Works like getWidgetBanner, but uses the home rectangle lists and the "homeRectangle" sizing
     * in loadBitmap.
     */
    private void getWidgetRectangle(final Activity activity) {
        getBannersAndSplashes(mItem);

        if (mItem != null) {
            final ArrayList<String> Images = mItem.getHomeRectangleImageUrl();
            final ArrayList<String> LinkUrl = mItem.getHomeRectangleLinkUrl();
            final ArrayList<String> InternalUrl = mItem.getHomeRectangleInternalUrl();
            ImageView BannerImage = null;
            if (Images != null && Images.size() != 0) {
                index = getAdNewIndex(Images);
                BannerImage = loadBitmap(Images.get(index), activity, "homeRectangle");
                final int bannerIndex = index;
                if (BannerImage != null) {
                    if (InternalUrl != null && InternalUrl.size() > 0 && InternalUrl.get(index) != null && InternalUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LinkUrl != null && LinkUrl.size() > bannerIndex && Utils.isStringValid(LinkUrl.get(bannerIndex))) {
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(LinkUrl.get(bannerIndex),null);
                                            return null;
                                        }
                                    }.execute();
                                }
                                GBLinksManager.instance().processInternalLink(InternalUrl.get(bannerIndex), GBLinkContextBundle.createWebviewContext(
                                        activity, InternalUrl.get(bannerIndex), null));
                            }
                        });
                    } else if (LinkUrl != null && LinkUrl.size() != 0
                            && LinkUrl.get(index) != null && LinkUrl.get(index).length() > 0) {
                        BannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.doActionView(activity, LinkUrl.get(bannerIndex));
                            }
                        });
                    }
                    // Re-arms the rectangle refresh, which replaces any pending banner refresh on
                    // this handler.
                    startRefreshTask(() -> widgetRectangleRefreshTask(activity));


                    mListener.didGetBanner(BannerImage);
                    return;
                }
            } else {
                if (mListener == null)
                    return;
            }


            mListener.didFailGetBanner();
        } else {
            GBLog.i(TAG, "item is not defined");
        }
    }

    /**
     * Downloads and decodes the image on the calling thread, then sizes a new ImageView according
     * to type. It returns null when the URL is malformed, the download fails or the data doesn't
     * decode. An unknown type gets the bitmap with no layout parameters.
     */
    public ImageView loadBitmap(String imgUrl, Context context, String type) {

        ImageView banner = null;
        try {
            URL url = new URL(imgUrl);
            InputStream imgStream = url.openConnection().getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(imgStream);
            } finally {
                imgStream.close();
            }
            // decodeStream returns null for data that isn't a decodable image.
            if (bitmap == null)
                return null;
            DisplayMetrics disp = context.getResources().getDisplayMetrics();
            int widthPixel = disp.widthPixels;
            int heighPixel = disp.heightPixels;
            banner = new ImageView(context);

            if (type.contentEquals("homeBanner") || type.contentEquals("banner")) {
                banner.setBackgroundColor(0x00000000);
                // Scales the image to the screen width while keeping its aspect ratio, rounding
                // up. For example, on a 1080-pixel-wide screen a 540x100 bitmap gives 200.
                int heightReal = (int)Math.ceil((float)widthPixel/bitmap.getWidth() * bitmap.getHeight());
                // Resize
                if (bitmap.getWidth() < widthPixel) {
                    GBLog.i(TAG, "resizing");
                    heightReal = (widthPixel * bitmap.getHeight()) / bitmap.getWidth();
                }

                // Caps the banner at 15% of the screen height. For example, on a 2000-pixel-high
                // screen a 1080x400 bitmap is held to 300.
                heightReal = Math.min(heightReal, (int)(heighPixel*0.15));
                banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightReal));
                // Only the plain banner in floating tab bar mode gets rounded corners. It returns
                // early so that the setImageBitmap below doesn't replace the rounded drawable.
                if (type.contentEquals("banner") &&
                        Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                    GBSettingsShape gbSettingsShape = new GBSettingsShape();
                    gbSettingsShape.setType(GBUIShape.ShapeType.ROUNDED);
                    Drawable bitmapDrawable = UiUtils.bitmapToRoundedDrawable(bitmap, context.getResources(), GBUiUtils.INSTANCE.getRadiusForShape(context, GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape)));
                    banner.setImageDrawable(bitmapDrawable);
                    return banner;
                }
            } else if (type.contentEquals("homeRectangle")) {
                // The width comes from a dimension resource and is clamped to the screen width.
                // The height is 0.83 of it, for example 300 gives 249.
                int width = context.getResources().getDimensionPixelSize(R.dimen.widget_ads_rectangle_width);
                if (width > UiUtils.getScreenWidth(context)) width = UiUtils.getScreenWidth(context);
                int height = (int) (width * 0.83);

                banner.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (type.contentEquals("splash")) {
                // The splash fills its parent on a black background, and FIT_CENTER letterboxes
                // images whose aspect ratio differs from the screen's.
                banner.setBackgroundColor(0xFF000000);

                banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            banner.setImageBitmap(bitmap);
        } catch (MalformedURLException e) {
            GBLog.w(TAG, "problem loading image (malformed url)");
        } catch (IOException e) {
            GBLog.w(TAG, e.getMessage());
        }

        return banner;
    }

    /**
     * Renews the shared cache from the network when it has lapsed, then completes the given item
     * with its campaign entry. The reset is applied to mItem while the completion goes to item, so
     * callers pass mItem. Any failure, including a non-2XX status, a parse error or a null item,
     * reports didFailGetBanner, even when called from the splash path.
     */
    public void getBannersAndSplashes(InternalAdItem item) {
        try {
            if (!isCacheValid()) {
                mItem.resetCampain();
                // The request carries a single query parameter that identifies the platform.
                HashMap<String, String> params = new HashMap<String, String>(1);
                params.put("platform", "android");
                String urlgetadsettings = GBLinksManager.getAppBaseURL() + "/apiv3/getAdSettings";

                HttpResult res = GBNetworkManager.instance().get(urlgetadsettings, params);
                // On a non-2XX response the method returns before touching the cache, so the next
                // call tries the network again.
                if (!res.is2XX()) {
                    GBLog.w(TAG, "Impossible to get campaigns");
                    mListener.didFailGetBanner();
                    item = null;
                    return;
                }
                // Only the first line of the body is read and parsed, so the response has to be a
                // single-line JSON document.
                BufferedReader inStream = new BufferedReader((new InputStreamReader(res.getDownloadStream())));
                String line;
                try {
                    line = inStream.readLine();
                } finally {
                    inStream.close();
                }
                GBLog.d(TAG, "String received : " + line);
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonObj = mapper.readTree(line);
                // Stores the whole tree together with the current time, which starts the
                // five-second validity window.
                setCampaignsCacheData(jsonObj);
            }

            // This runs whether the data was just fetched or came from the cache. When the
            // campaign id has no entry, the item is left as it was.
            JsonNode adItemObj = getAdItemObject(item.getCampaignId());

            if (adItemObj != null) {
                item.completeAdItemWithJson(adItemObj);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to read result");
            mListener.didFailGetBanner();
        }
    }

    private static JsonNode getAdItemObject(String campaignsId) {

        // Looks up the "campains" object and then the campaign id. It returns null without a cache
        // or without a matching id. If "campains" itself is missing, JsonNode.get returns null and
        // the chained call throws, which the catch in getBannersAndSplashes turns into
        // didFailGetBanner.
        if (campaignsNodeCached != null) {
            return campaignsNodeCached.get("campains").get(campaignsId);
        }

        return null;
    }

    /**
     * Stores the downloaded campaigns and the time they were received.
     *
     * @param cachedData
     */
    private static void setCampaignsCacheData(JsonNode cachedData) {
        campaignsNodeCached = cachedData;
        campaignsNodeTimestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * The cached campaigns are valid for 5 seconds.
     *
     * @return
     */
    private static boolean isCacheValid() {
        final int timeoutValue = 5000;
        // For example, data stored at 10000 ms is valid at 14999 and expired at 15000. The -1
        // start value always reads as expired.
        return campaignsNodeTimestamp > 0 &&
                Calendar.getInstance().getTimeInMillis() - campaignsNodeTimestamp < timeoutValue;
    }
}
