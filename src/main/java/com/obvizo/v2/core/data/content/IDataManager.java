/*
 * Declares the data layer's contract: settings and language JSON, item and push lists loaded from
 * URLs with cache and display options, favourites, user search, image loading, and plugin and
 * external-file caching. Methods that take a listener return void and deliver their result through
 * it. The nested listener interfaces pair a success callback, which carries a container or item,
 * with a failure callback. The nested container classes are plain mutable holders passed to those
 * callbacks.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IDataManager {
	
	/**
	 * Callbacks for init: onInitProgress takes an int progress value and onInitDone a success
	 * flag.
	 */
	public interface InitListener{
		
		void onInitProgress(int progress);
		void onInitDone(boolean success);
		
	}
	
	/**
	 * Payload of ItemsListener.itemsRetrieved; as a class nested in an interface it is implicitly
	 * public and static. items is a raw List, so element types are unchecked and callers must
	 * cast.
	 */
	public class ItemsContainer {
		public List items;
		/**
		 * The next page is a String here, while PushsContainer uses an int for the same field.
		 */
		public String nextPage;
		public int subsectionIndex;
		public GBPageinfos infos;
		public boolean isLoadMore;
	}
	
	/**
	 * Payload of PushsListener.pushsRetrieved; pushs is a raw List, like items above.
	 */
	public class PushsContainer{
		public List pushs;
		public int nextPage;
		public boolean isLoadMore;
	}
	
	/**
	 * The explicit static changes nothing, since classes nested in an interface are already
	 * static. itemsByIdMap is a raw Map, so its key and value types are unchecked.
	 */
	public static class ItemsAggregatedContainer{
		public Map itemsByIdMap;
	}
	
	/**
	 * Success passes an ItemsContainer; the failure callback carries no reason.
	 */
	public interface ItemsListener{
		void itemsRetrieved(ItemsContainer itemsContainer);
		void itemsNotRetrieved();
	}
	
	public interface PushsListener{
		void pushsRetrieved(PushsContainer pushsContainer);
		void pushsNotRetrieved();
	}

	public interface ItemsAggregatListener{
		void itemsRetrieved(ItemsAggregatedContainer itemsAggregatedContainer);
		void itemsNotRetrieved();
	}
	
	/**
	 * Returns the requested URL together with the image path, so one shared listener can tell
	 * which request finished.
	 */
	public interface ImageListener{
		void imageRetrieved(String imageMagnetlUrl, String imagePath);
	}
	
	/**
	 * Both callbacks carry a GBLinkContextBundle, matching the linkbundle argument of getUser,
	 * getItemById and getItemByUrl.
	 */
	public interface OneItemListener{
		void itemRetrieved(GBLinkContextBundle linkBundle, GBItem gbItem);
		void itemNotRetrieved(GBLinkContextBundle linkBundle);
	}

    /**
     * Callbacks for loadProfilePushSettings: loaded settings as a raw Map, an error message, or
     * plain success.
     */
    public interface PushSettingsCallback{
        public void onSettingsLoaded(Map settingsMap);
        public void onError(String error);
        public void onSucess();
    }

	
	// Init / Global
	public boolean setSettingsTimestamp(long timestamp);
	public long getSettingsTimestamp();
	public BitmapCache getBitmapCache();
	public String getStringFromResources(int resource);
	public Typeface getTypeface(String sizeString);
	
	public String getRootScratchBaseUrl();
	
	// Settings
	public void init(InitListener initListener);
    public void loadProfilePushSettings(PushSettingsCallback callback);

	public String getPluginsBasePathWithSectionId(String sectionId);
	
	
	// Return a Settings JsonNode downloaded
	public JsonNode getSettings();
	public Bitmap getSettingsBitmap(String imageContent);
	public Bitmap getSettingsBitmap(String imageContent, int width, int height);
	public Drawable getSettingsDrawableWithBlur(Context context, String imageContent, int blurRadius, double startXPart, double startYPart, double widthPart, double heightPart);
	public Drawable getSettingsDrawable(String imageContent);
	public Drawable getSettingsDrawable(String imageContent, int width, int height);
	public Bitmap getSettingsIcon(GBIcon gBIcon);
	
	// Return a Language JsonNode downloaded
	public JsonNode getLanguage(String language);
	
	// Items
	public GBItem getItemFromCacheForDetails(String itemId);
	/**
	 * Cache-only lookups take no listener and return their result directly from what is already
	 * stored.
	 */
	public GBItem getFavoriteItemByIdInCache(String itemId);
	public GBItem getItemByIdInCache(String itemId);
	public List getItemsFromCacheForDetails(ArrayList<String> ids);
	public List getFavoritesFromCacheForDetails(ArrayList<String> ids);
	/**
	 * Short form of getItems; the long overload adds a section id and flags for saving to disk and
	 * for UI behaviour such as pull-to-refresh and progress bars.
	 */
	public void getItems(ItemsListener listener, String url, int cacheValueParam, boolean forceRefresh);
	public void getItems(ItemsListener listener, String sectionId, String url, int cacheValueParam, String addChildDataInformation, boolean displayItemPageFields, boolean saveToDisk, boolean showPullToRefresh, boolean loadTitleIfAvailable, boolean showProgressBarIfAvailable);

	// Get Items for aggregate section
    public void getAggregatedItems(ItemsAggregatListener listener, String url, Map geoloc, boolean saveToDisk, boolean saveOnMemory, boolean showPullToRefresh);
	
	// Comments
	public void getComments(ItemsListener listener, String url, boolean saveToDisk);
	
	// User Search
	public void searchUsersByGeoloc(ItemsListener listener, final String sectionId, String searchText, int cacheValueParam, String addChildDataInformation, boolean displayItemPageFields, boolean saveToDisk, boolean showPullToRefresh, Map geoloc);
	/**
	 * Compared with the geoloc variant, this overload adds shouldCheckSubscriptions. The next one
	 * drops the search text and display flags in favour of forceRefresh and a free-form params
	 * Map.
	 */
	public void searchUsers(ItemsListener listener, final String sectionId, String searchText, int cacheValueParam, String addChildDataInformation, boolean displayItemPageFields, boolean saveToDisk, boolean showPullToRefresh, boolean shouldCheckSubscriptions, Map geoloc);
	public void searchUsers(ItemsListener listener, final String sectionId, int cacheValueParam, boolean forceRefresh, Map params);
	
	public void getUser(String userId, OneItemListener listener, GBLinkContextBundle linkbundle);
	
	// Favorite Items
	public void getFavoritesFromNetwork(DataManager.FavoritesDownloadListener favoritesDownloadListener);
	/**
	 * addFavorite and deleteFavorite report their outcome as a boolean, and getFavorites returns a
	 * raw Map.
	 */
	public boolean addFavorite(GBItem gbItem, String url);
	public boolean deleteFavorite(GBItem gbItem);
	public boolean isFavorite(GBItem gbItem);
	public Map getFavorites();
	
	// Others Items
	public void clearItemsCache();
	public void saveItemsIntoCache(List<GBItem> itemsList);
	
	public Bitmap getBitmapFromResources(int resource);
	
	// Load item Image
	public void loadItemImage(String fullUrl, ImageView imageView, Bitmap placeholderBitmap);
	
	/**
	 * Each overload adds, in order: fade animation, profile image, cache use, then an optional
	 * animation flag and an optional completion listener.
	 */
	public void loadItemImage(String fullUrl, ImageView imageView, Bitmap placeholderBitmap, boolean fadingAnim, boolean isprofile, boolean withCache);
	public void loadItemImage(String fullUrl, ImageView imageView, Bitmap placeholderBitmap, boolean fadingAnim, boolean isprofile, boolean withCache, DataManager.OnLoadItemImageListener listener);
	public void loadItemImage(String fullUrl, ImageView imageView, Bitmap placeholderBitmap, boolean fadingAnim, boolean isprofile, boolean withCache, boolean withAnimation, DataManager.OnLoadItemImageListener listener);
	public void loadItemImageBitmap(String fullUrl, DataManager.OnLoadItemImageBitmapListener listener);
	
	public void getItemById(OneItemListener listener, String itemId, String cacheKeyRequestUrl, GBLinkContextBundle linkbundle);
	public void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle linkbundle);
	
	// Get Picture from item
	public void getItemPhoto(String magnetUrl, String photoSizeId, ImageListener imageListener, int width, int height);
	
	public String getItemsAbsoluteUrl(String relativeOrAbsoluteUrl);

	public List getActiveGeopushs();

	public void getPushs(PushsListener pushsListener, String url, int cacheValueParam, boolean saveToDisk, boolean showPullToRefresh, boolean loadTitleIfAvailable, boolean showProgressBarIfAvailable);

	public JSONObject getGeopushs();
	
	public void getItemsByGeolocWithLocation(ItemsListener listener, String url, int itemsLoaded, Location location);

	public String getPluginDataRequest(String url);
	public void savePluginDataRequest(String absoluteUrl, String string);
	public void savePluginDataMedia(InputStream inputStream, String absoluteUrl);
	public void clearPluginCache();
	public String getPluginAbsoluteMediaPath(String relativeBaseUrlPath);

    // External links
    public String getKml(String url);
    public String getHTML(String url);
    public GeoJSONObject getGeojson(String url);

}
