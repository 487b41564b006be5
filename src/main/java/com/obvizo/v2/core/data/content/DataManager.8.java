package com.obvizo.v2.core.data.content;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	private static IDataManager instance = null;
	private BitmapCache memCache = null;
	
	private ItemsDiskCache itemsCache;
	
	/**
	 * Every listener callback posted through this handler runs on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mPauseWorkLock = new Object();
	private final Object mUpdateUiLock = new Object();
	/**
	 * Read and written under mPauseWorkLock. Workers in setImageBitmap wait on that lock while it
	 * is true.
	 */
	protected boolean mPauseWork = false;

    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();

        void onImageLoadedFailed();
    }

    public interface OnLoadItemImageBitmapListener {
        void onImageLoaded(String url, Bitmap bitmap);

        void onImageLoadFailed(String url);
    }

    public interface FavoritesDownloadListener{
    	public abstract void onDownloadFinished();
    }

	private class CommentsDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

		/**
		 * Held weakly so a pending download does not keep the listener alive. If it has been
		 * collected, the notification is dropped.
		 */
		private WeakReference mListener;
		private boolean mVideCache;

		public CommentsDownloadRunnable(String urlcomments, IDataManager.ItemsListener listener, int numberOfIteration, boolean videCache) {
			super(numberOfIteration, urlcomments);
			mVideCache = videCache;
			mListener = new WeakReference<>(listener);
		}
		private void notifyItemsNotRetrieved() {
			// Protect by a WeakReference
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						il.itemsNotRetrieved();
					}
				});
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			// Protect by a WeakReference
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						il.itemsRetrieved(container);
					}
				});
			}
		}

		@Override
		public void run() {
			// An empty URL ends the run without notifying the listener.
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No comments to download");
				return;
			}
			String requestUrl = getUrl();
			// Appended with "?" directly, before the sandbox parameter. The sandbox step below
			// then sees the "?" and adds "&local=1".
			if (mVideCache){
				requestUrl += "?vide_cache=1";
			}
			if (GBApplication.isSandboxApp()) {
				requestUrl += requestUrl.contains("?") ? "&local=1" : "?local=1";
			}
			HttpResult httpResult = GBNetworkManager.instance().get(requestUrl, null);
			if (!httpResult.is2XX()) {
				GBLog.e(TAG, "Comments download went wrong, HTTP code " + httpResult.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}
			try {
				JSONObject resp = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
				String rep = resp.getString("stat");
				if ("ok".equals(rep)) {
					ItemsContainer container = new ItemsContainer();
					JSONArray itemsJSONArray = null;
					boolean isUsers = false;
					// A response may list "users" instead of "items". Users are built with
					// createUserItem, and everything else with createItem.
					if (resp.has("users")) {
						itemsJSONArray = resp.getJSONArray("users");
						isUsers = true;
					}
					else {
						itemsJSONArray = resp.getJSONArray("items");
					}
					List items = new LinkedList<>();
					int lenght = itemsJSONArray.length();
					for (int i = 0; i < lenght; i++) {
						GBItem item = null;
						if (isUsers) {
							item = GBItemFactory.createUserItem(itemsJSONArray.getJSONObject(i));
						}
						else {
							item = GBItemFactory.createItem(itemsJSONArray.getJSONObject(i));
						}
						// Entries the factory cannot build (null) are dropped, so the list can be
						// shorter than the JSON array.
						if (item != null) {
							items.add(item);
						}
					}
					container.items = items;
					if (resp.has("next_page")) {
						String nextPage = resp.getString("next_page").toLowerCase();
						// next_page counts only if it is not "false" or "no", in any letter case,
						// and at least one item arrived. The original-case value is what gets
						// stored.
						if (Utils.isStringNonNull(nextPage) && !nextPage.equals("false")
								&& !nextPage.equals("no")
								// just avoid false "Load more" cell: if we don't have item in previous items list.
								&& items.size() != 0) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(resp.getString("next_page"));
							}
							else {
								container.nextPage = resp.getString("next_page");
							}
						}
					}
					notifyItemsRetrieved(container);
				}				
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading comments", e);
				notifyItemsNotRetrieved();
			}
		}

	}

    public class ImageDownloadRunnable extends DownloadRunnable {

        private OnLoadItemImageListener mOnLoadItemImageListener;
        private final String TAG = ImageDownloadRunnable.class.getSimpleName();
        private int mFadingTime = 300;
        private boolean mSaveImageInCache = false;
        private boolean mApplyBlur = false;
        private boolean mDoResize = true;
        private WeakReference mImage = new WeakReference<>(null);
        private int mDecodedWidth = -1;
        private int mDecodedHeight = -1;
        private boolean mDoFading = false;
        private OnLoadItemImageBitmapListener mOnLoadItemImageBitmapListener;

        /**
         * With this constructor blur and resizing are off, and the retry count passed to the base
         * class is 0.
         */
        public ImageDownloadRunnable(String url, boolean saveImageInCache, OnLoadItemImageBitmapListener bitmapListener) {
            super(0, url);
            mSaveImageInCache = saveImageInCache;
            mApplyBlur = false;
            mDoResize = false;
            mOnLoadItemImageBitmapListener = bitmapListener;
        }

        // Returns the image view only while it is still bound to this runnable
        private ImageView getAttachedImageView() {
            ImageView imageView = (ImageView) mImage.get();
            // The view is handed back only while DataManager.getRunnable still maps it to this
            // runnable. A view that has been rebound to another URL gets null here, so a late
            // download never overwrites the newer image.
            if (this == DataManager.getRunnable(imageView)) {
                return imageView;
            }
            return null;
        }

        private void setImageBitmap(final Bitmap bitmap) {
            OnLoadItemImageBitmapListener bitmapListener = mOnLoadItemImageBitmapListener;
            // The bitmap listener is told before the interrupt and pause checks. It receives the
            // bitmap even when the image view is never updated.
            if (bitmapListener != null) {
                bitmapListener.onImageLoaded(getUrl(), bitmap);
            }
            if (Thread.currentThread().isInterrupted()) {
                GBLog.d(TAG, "INTERRUPTED");
                return;
            }
            try {
                // Wait while the work is paused
                synchronized (mPauseWorkLock) {
                    // A loop rather than a single wait, so a wakeup counts only once mPauseWork is
                    // false. Whoever clears mPauseWork must notify on mPauseWorkLock, or this
                    // worker stays blocked here.
                    while (mPauseWork) {
                        GBLog.d(TAG, "WAIT");
                        mPauseWorkLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Interrupted while paused: the view is left untouched, but the bitmap listener
                // has already been called.
                GBLog.d(TAG, "Interrupted");
                return;
            }
            // The binding is checked again after the pause, because the view may have been reused
            // for another URL while this thread waited.
            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                GBLog.v(TAG, "Drawable set!");
                synchronized (mUpdateUiLock) {
                    // View changes must run on the main thread, so they are posted to the
                    // main-looper handler.
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mOnLoadItemImageListener != null) {
                                mOnLoadItemImageListener.onImageLoadedSuccess();
                            }
                            imageView.setVisibility(View.VISIBLE);
                            // Fades from transparent to the bitmap over mFadingTime milliseconds,
                            // 300 unless changed.
                            if (mDoFading) {
                                Resources resources = GBApplication.getAppResources();
                                ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
                                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{transparentDrawable, bitmapDrawable});
                                imageView.setImageDrawable(transitionDrawable);
                                transitionDrawable.startTransition(mFadingTime);
                            }
                            else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void run() {
            // Interrupted before starting: returns without notifying any listener.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Bitmap bitmap = null;
            // Try the disk cache first
            if (getAttachedImageView() != null && itemsCache.getFile(getUrl(), false).exists()) {
                bitmap = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(), mDecodedWidth, mDecodedHeight);
                GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
            }
            // Skips the network when nobody would receive the result, meaning no bound view and no
            // bitmap listener.
            if (bitmap == null && (getAttachedImageView() != null || mOnLoadItemImageBitmapListener != null)) {
                GBLog.d(TAG, "[" + getUrl() + "]");
                HttpResult httpResult = GBNetworkManager.instance().get(getUrl(), null);
                if (!httpResult.is2XX()) {
                    // An HTTP failure is reported to both listener kinds on the main thread, and
                    // nothing is cached.
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mOnLoadItemImageListener != null) {
                                mOnLoadItemImageListener.onImageLoadedFailed();
                            }
                            if (mOnLoadItemImageBitmapListener != null) {
                                mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
                            }
                        }
                    });
                    GBLog.e(TAG, "Thumb download went wrong");
                    return;
                }
                // The stream is written to the disk cache, then decoded from that file at the
                // requested size. When mSaveImageInCache is false, the file is deleted right after
                // decoding, so the disk serves only as a temporary buffer.
                saveImageWaitingDataStream(httpResult.getDownloadStream(), getUrl());
                bitmap = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);
                if (!mSaveImageInCache) {
                    itemsCache.deleteFile(getUrl(), true);
                }
            }
            if (bitmap != null) {
                if (mApplyBlur) {
                    // Blur radius 20. The blurred bitmap is stored under the URL plus "blur", so
                    // it never replaces the plain entry for the same URL.
                    bitmap = Blur.fastblur(bitmap, 20);
                    memCache.addBitmapToCache(getUrl() + "blur", bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
                }
                else {
                    memCache.addBitmapToCache(getUrl(), bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
                }
                setImageBitmap(bitmap);
            }
            else {
                // Reached when decoding failed or no download was attempted. This failure callback
                // runs on the worker thread, unlike the HTTP failure path, which posts to the main
                // thread.
                OnLoadItemImageBitmapListener bitmapListener = mOnLoadItemImageBitmapListener;
                if (bitmapListener != null) {
                    bitmapListener.onImageLoadFailed(getUrl());
                }
            }
        }

    }

	
	/**
	 * Downloads one specific item, from the given url or from its section id and item id.
	 */
    private class OneItemDownloadRunnable extends DownloadRunnable {

        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        private OneItemListener mListener;
        private GBLinkContextBundle mContextBundle;
        private String mSectionId;
		private String mItemId;

        public OneItemDownloadRunnable(String sectionId, String itemId, String url, OneItemListener listener, GBLinkContextBundle itemContext) {
            super(0, url);
            mSectionId = sectionId;
            mItemId = itemId;
            mListener = listener;
            mContextBundle = itemContext;
        }

        /**
         * On any failure, an item found in the cache under mItemId is delivered as a success
         * instead.
         */
        private void notifyItemNotRetrieved() {
        	// in case where we only have item in cache but the download failed,
        	// just at least give a cached item
            if (Utils.isStringValid(mItemId)) {
            	GBItem item = getItemByIdInCache(mItemId);
            	if (item != null) {
            		notifyItemRetrieved(item);
            		return;
            	}
            }
            if (mListener != null) {
	            mHandler.post(new Runnable() {
	                public void run() {
	                    GBLog.d(TAG, "Notify item not retrieved");
	                    mListener.itemNotRetrieved(mContextBundle);
	                    // The listener is cleared once its callback has run, and later
	                    // notifications check for null before posting.
	                    mListener = null;
	                }
	            });
            }
        }

        private void notifyItemRetrieved(final GBItem item) {
            if (mListener != null) {
	            mHandler.post(new Runnable() {
	                public void run() {
	                    GBLog.d(TAG, "Notify item retrieved");
	                    mListener.itemRetrieved(mContextBundle, item);
	                    mListener = null;
	                }
	            });
            }
        }

        @Override
        public void run() {
        	// Use url if given by intent or build url with section id and item id.
            if (mSectionId != null && mItemId != null) {            	
            	// Clean item id
                String fixedId= mItemId;
                // Ids that carry a type word are reduced to their digits and dots. For example,
                // "article123" becomes "123" before it goes into the URL.
                if (mItemId.contains("article") || mItemId.contains("video") || mItemId.contains("sound")  
                		|| mItemId.contains("event") || mItemId.contains("photo") || mItemId.contains("maps")) {
                	fixedId = mItemId.replaceAll("[^\\d.]", "");
                }
                AbsBaseModuleManager moduleManager = GBClassicV3ModuleManager.INSTANCE;
                // With the ClassicV3 module active and a valid token, the URL comes from its
                // content manager. Otherwise it is the base URL plus /front/get_item/<webzine
                // id>/<section id>/<item id>/.
                if (moduleManager.isModuleActivated() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                    mUrl = ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3ContentManager().getGetItemUrl(mSectionId, fixedId);
                }
                else {
                    mUrl = Settings.getBaseUrl()
                            + String.format("/front/get_item/%s/%s/%s/", Settings.getWebzineid(), mSectionId, fixedId);
                }
                // A URL built here has no query string yet, so "?" is correct.
                if (GBApplication.isSandboxApp()) {
                    mUrl += "?local=1";
                }
            }
            else if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }
            GBLog.d(TAG, "Downloading one item");
            IHttpResultAdapter result = null;
            AbsBaseModuleManager moduleManager = GBClassicV3ModuleManager.INSTANCE;
            // The same module-and-token test as above picks an authenticated JWT request over a
            // plain one.
            if (moduleManager.isModuleActivated() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                result = ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(getUrl(), null, null, 10000, 0);
            }
            else {
                result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);
            }
            try {
                JSONObject resp = result.iGetBody();

                String rep = resp.getString("stat");
                GBLog.i(TAG, resp.toString());
                if ("ok".equals(rep)) {
                    GBLog.i(TAG, "stats are ok");
                    // Only the first element of "items" is used. An empty array throws, and that
                    // lands in the catch as not retrieved.
                    GBItem item = GBItemFactory.createItem(resp.getJSONArray("items")
                            .getJSONObject(0));
                    if (item != null) {
                        GBLog.d(TAG, "item well created");
                        // Premium items under ClassicV3 are stored through the subscriptions
                        // manager instead of the items disk cache.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                            ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getSubscriptionsManager().saveItemForSubscriptions(item);
                        }
                        else {
                            itemsCache.saveGBItem(item);
                        }
                        // if only a partial version was received and the logged user has premium access, fetch the full version
                        if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()
                                && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)) {

                            String modifiedSectionId;
                            // prefer the section id given by the link context
                            if (mContextBundle!=null && Utils.isStringValid(mContextBundle.getSectionId())){
                                modifiedSectionId = mContextBundle.getSectionId();
                            }else {
                                modifiedSectionId = mSectionId;
                            }
                            // A one-element array lets the anonymous listener hand back its
                            // result. It is read right after the call, so only a result delivered
                            // before getOneRestrictedItemSync returns replaces the partial item.
                            // Otherwise the partial item is sent.
                            final GBItem[] finalFvItem = new GBItem[1];
                            ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3ContentManager().getOneRestrictedItemSync (modifiedSectionId, item.getUnformattedId (), new OnRetrieveOneFVItemListener () {
                                @Override
                                public void notifyItemsRetrieved (GBItem fvItem) {
                                    finalFvItem[0] = fvItem;
                                }
                            });
                            if (finalFvItem[0]!=null){
                                item=finalFvItem[0];
                            }
                        }
                        notifyItemRetrieved(item);
                    }
                    else {
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved();
                    }
                }
                else
                    notifyItemNotRetrieved();
            } catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }
        }

    }

    private class PushSettingsDownloadRunnable extends DownloadRunnable {

        private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushSettingsCallback> mListener;

        public PushSettingsDownloadRunnable(IDataManager.PushSettingsCallback listener) {
            super(0, null);
            mListener = new WeakReference<>(listener);
        }

        private void notifySettingsError(String message) {
            final IDataManager.PushSettingsCallback listener = mListener.get();
            final String error = message;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "settings error");
                        listener.onError(error);
                    }
                });
            }
        }

        private void notifySettingsLoaded(final Map<String, List<GBPushSetting>> settings) {
            // Protect by a WeakReference
            final IDataManager.PushSettingsCallback listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "settings loaded");
                        listener.onSettingsLoaded(settings);
                    }
                });
            }
        }

        @Override
        public void run() {

            // Without a stored device token, no request is made and the callback gets the generic
            // error message.
            String token = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
            if (token.isEmpty()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            Map<String, String> params = new ArrayMap<>();
            params.put("webzine_id", Settings.getWebzineid());
            HttpResult httpResult = GBNetworkManager.instance().get("https://api.push-service.example/pushapi/listAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
            if (!httpResult.is2XX()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            try {
                JSONObject json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                JSONArray array =  json.getJSONArray("result");

                // Insertion order keeps the server's order. Only active settings are kept, keyed
                // by id, so a repeated id keeps its first position but the later entry's values.
                Map<String, GBPushSetting> settingMap = new LinkedHashMap<>();
                GBPushSetting setting ;
                int count = array.length() ;
                for (int x = 0; x < count; x++) {
                    setting = new GBPushSetting(array.getJSONObject(x));
                    if (setting.isActive() ){
                        settingMap.put(setting.getId(), new GBPushSetting(array.getJSONObject(x)));
                    }
                }

                // The same params map is reused, so the opt-out request also sends webzine_id.
                params.put("token", token);
                params.put("user_id", GBAppUser.instance().getUserId());
                httpResult = GBNetworkManager.instance().get("https://api.push-service.example/pushapi/optedOutAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
                if (!httpResult.is2XX()) {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                    return;
                }

                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                JSONArray optoutArray = json.getJSONObject("result").getJSONArray("excluded_autopushes");
                String id;
                count = optoutArray.length();
                for (int i = 0; i < count; i++) {
                    // Opted-out ids arrive as integers and are turned into strings to match the
                    // map keys. Ids of inactive or unknown settings are ignored.
                    id = String.valueOf(optoutArray.getInt(i));
                    if (settingMap.containsKey(id)) {
                        settingMap.get(id).setIsEnabled(false);
                    }
                }
                // Settings are grouped by section id. Sections appear in the order of their first
                // setting.
                Map<String, List<GBPushSetting>> adapterSettingsMap= new LinkedHashMap<>();
                String sectionId;
                for ( GBPushSetting pushSetting : settingMap.values()) {
                    sectionId = pushSetting.getSectionId();
                    if (!adapterSettingsMap.containsKey(sectionId)){
                        adapterSettingsMap.put(sectionId, new ArrayList<GBPushSetting>());
                    }
                    adapterSettingsMap.get(sectionId).add(pushSetting);
                }
                notifySettingsLoaded(adapterSettingsMap);

            } catch (JSONException e) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }
        }

    }
}
