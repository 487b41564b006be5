/*
 * Shows a list of places as markers on a map embedded in a widget cell. initUI makes the map a
 * square as wide as the screen and runs it through create, start and resume; the adapter then
 * forwards later activity lifecycle calls through onActivityMethodCalled. refreshMapPoints clears
 * the map, adds one marker per item while widening a latitude and longitude bounding box, and
 * requests each place's pin image. imageRetrieved later finds the marker by place id and gives it
 * a scaled, colored icon kept in an in-memory cache. After each refresh the first camera change
 * positions the camera once, either on the widget's default area or on the markers.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBMapView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapViewIndicator;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both InfoWindowAdapter methods return null, so the map falls back to its default info window,
 * which shows the marker's title and snippet.
 */
public class WMapViewCell extends WidgetCommonCell implements GBBaseRecyclerAdapter.OnActivityLifecycleMethod, GoogleMap.InfoWindowAdapter, IDataManager.ImageListener
{
    public GBMapView mMapView;

    private static final int ID = R.layout.widget_map_view_cell;

    /**
     * The tag is taken from GBWidgetMapViewIndicator, so log lines from this cell appear under
     * that class's name.
     */
    private static String TAG = GBWidgetMapViewIndicator.class.getSimpleName();

    /**
     * Keys are a file path followed by a pin color, so one image used in two colors takes two
     * entries.
     */
    private LruCache<String, Bitmap> mIconsCache;

    /**
     * The starting values are inverted on purpose: each minimum is above any real coordinate and
     * each maximum below it, so the first point replaces all four. refreshMapPoints restores these
     * same values before every rebuild.
     */
    private float latMin = 160;
    private float lgMin = 180;
    private float latMax = -160;
    private float lgMax = -180;

    /**
     * Stays 1 until initUI reads the display density; pins scaled before that use a factor of 1.
     */
    private float screenDensity = 1f;
    /**
     * Insertion order follows item order, so the id list built on info window click lines up with
     * each keeper's item position.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    
    public WMapViewCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, this.mContent, true);
        initCache();
    }

    public WMapViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this.mContent, true);
        initCache();
    }

    public WMapViewCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this.mContent, true);
        initCache();
    }
    
    /**
     * Width and height are each multiplied by density and divided by 4.5. For example, a 90x90
     * source at density 3 becomes 60x60, and at density 1 it becomes 20x20.
     */
    private Bitmap createScaledPin(Bitmap unscaledBmp)
    {
        final int nwidth = (int) (unscaledBmp.getWidth() * screenDensity / 4.5f);
        final int nheight = (int) (unscaledBmp.getHeight() * screenDensity / 4.5f);

        final Bitmap scaledBmp = Bitmap.createScaledBitmap(unscaledBmp, nwidth, nheight, true);
        return scaledBmp;
    }

    private void initCache()
    {
        // sizeOf reports kilobytes, so this limit is 1,048,576 KB, which is 1 GiB of bitmap data.
        final int cacheSize = 1024 * 1024;

        mIconsCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Widens the bounding box to include the point; the result is only read after every marker has
     * been added.
     */
    private void setMaxAndMinLatAndLg(float latitude, float longitude)
    {
        this.latMax = Math.max(latitude, latMax);
        this.latMin = Math.min(latitude, latMin);
        this.lgMax = Math.max(longitude, lgMax);
        this.lgMin = Math.min(longitude, lgMin);
    }
    
    private void updateMarker(String mootId, String filePath)
    {
        if(mMapView != null && !mCurrentMarkers.isEmpty())
        {
            boolean success = false;
            GBMapMarkerKeeper markerKeeper = null;
            // The loop condition also tests !success, so it stops on the first keeper whose place
            // id matches, and markerKeeper keeps that keeper. When nothing matches, success stays
            // false and the marker is left alone.
            for(Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator(); it.hasNext() && !success;)
            {
                markerKeeper = it.next();
                final String placeId = markerKeeper.getPlaceId();
                if(mootId.contentEquals(placeId))
                {
                    success = true;
                }
            }
            if(success)
            {
                try
                {
                    // Any exception while decoding, scaling or coloring the file is caught below
                    // and logged, and the marker keeps its current icon.
                    final String idColored = filePath + markerKeeper.getPinIconColor();
                    Bitmap coloredPin = getBitmapFromMemCache(idColored);
                    if(coloredPin == null)
                    {
                        Bitmap pinIcon = BitmapFactory.decodeFile(filePath);
                        pinIcon = createScaledPin(pinIcon);
                        coloredPin = UiUtils.createColoredBitmap(pinIcon, markerKeeper.getPinIconColor());

                        addBitmapToMemoryCache(idColored, coloredPin);
                    }

                    markerKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(coloredPin));
                    // Centers the icon on the position instead of the default bottom-center
                    // anchor; default pins get the same anchor.
                    markerKeeper.getMarker().setAnchor(.5f, .5f);
                }
                catch(Exception e)
                {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Inserts only when the key is absent, so the first bitmap stored under a key is the one
     * reused.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (getBitmapFromMemCache(key) == null)
        {
            mIconsCache.put(key, bitmap);
        }
    }

    @Override
    protected void findViews()
    {
        // Looks up the same view that initUI fetches again.
        mMapView = (GBMapView) findViewById(R.id.map_widget);
    }

    public Bitmap getBitmapFromMemCache(String key)
    {
        return mIconsCache.get(key);
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        return null;
    }

    public MapView getMapView()
    {
        return mMapView;
    }

    /**
     * DataManager calls this after getItemPhoto; mapId is the place id that refreshMapPoints
     * passed in, and it selects the marker to update.
     */
    @Override
    public void imageRetrieved(String mapId, String filePath)
    {
        GBLog.i(TAG, "image retrieved: " + filePath);
        updateMarker(mapId, filePath);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params)
    {
        super.initUI(params);
        applyWidgetBackgroundShape(params);

        // The value is assigned, then replaced on the next line by the guarded value.
        final float density = getResources().getDisplayMetrics().density;
        screenDensity = density;
        // Only a density of 0 falls back to 1; a density below 1, such as 0.75, is kept.
        screenDensity = (density == 0) ? 1f : density;
        
        mMapView = (GBMapView) findViewById(R.id.map_widget);

        // The map's height is set to the screen width in pixels, and its width is left as the
        // layout defines it.
        ViewGroup.LayoutParams params_map = mMapView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        //Widget map size: square of width screen
        params_map.height = metrics.widthPixels;
        
        mMapView.setLayoutParams(params_map);
        // A fresh Bundle means no saved map state is restored. Create, start and resume must run
        // in this order before the map draws.
        mMapView.onCreate(new Bundle());
        mMapView.onStart();
        mMapView.onResume();
        mMapView.disableParentTouch();
    }

    @Override
    public void onActivityMethodCalled(GBBaseRecyclerAdapter.ActivityLifeCycleMethod method, Bundle bundle)
    {
        // Each adapter lifecycle event goes to the matching MapView method; a save-instance-state
        // call writes the map state into the given bundle.
        switch(method)
        {
            case ONCREATE:
                this.mMapView.onCreate(bundle);
                break;
            case ONLOWMEMORY:
                this.mMapView.onLowMemory();
                break;
            case ONDESTROY:
                this.mMapView.onDestroy();
                break;
            case ONPAUSE:
                this.mMapView.onPause();
                break;
            case ONRESUME:
                this.mMapView.onResume();
                break;
            case ONSAVEINSTANCESTATE:
                this.mMapView.onSaveInstanceState(bundle);
                break;
            case ONSTART:
                this.mMapView.onStart();
                break;
            case ONSTOP:
                this.mMapView.onStop();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the markers for items, and each element must be a GBWidgetMap or the cast below
     * throws. mSectionId selects the default pin settings and is passed to the detail screen.
     * widgetId selects the default camera area.
     */
    public void refreshMapPoints(final GoogleMap mMap, List items, String mSectionId, final String widgetId)
    {
        if(mMap != null)
        {
            //clean map
            mMap.clear();
            
            //clean local data
            mCurrentMarkers.clear();
            
            //reset max and min coordinates
            latMin = 160;
            lgMin = 180;
            latMax = -160;
            lgMax = -180;
            
            if(items != null && !items.isEmpty())
            {
                final int nbPoints = items.size();
                
                mMap.setInfoWindowAdapter(this);
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                {
                    @Override
                    public void onInfoWindowClick(Marker marker)
                    {
                        // Sends the ids of every place on the map, in marker order, together with
                        // the clicked item's position, so the detail screen opens on the tapped
                        // place.
                        if(mCurrentMarkers != null)
                        {
                            GBMapMarkerKeeper keeper = mCurrentMarkers.get(marker);
                            if(keeper != null)
                            {
                                final Intent makeIntent = new Intent(getContext(), MapsDetailClassicActivity.class);
                                
                                //ids putString array extra
                                final int size = mCurrentMarkers.size();
                                final ArrayList<String> ids = new ArrayList<String>(size);
                                
                                for (Map.Entry<Marker, GBMapMarkerKeeper> finalEntry : mCurrentMarkers.entrySet())
                                {
                                    String id = finalEntry.getValue().getPlaceId();
                                    ids.add(id);
                                }
                                
                                makeIntent.putStringArrayListExtra("items_ids", ids);
                                makeIntent.putExtra("subsectionIndex", 0);
                                makeIntent.putExtra("selectedItem", keeper.getItemPositionInList());
                                
                                makeIntent.putExtra("sectionIndex", mSectionId);
                                getContext().startActivity(makeIntent);
                                
                                ((Activity) getContext()).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }
                    }
                });

                // The default pin is decoded, scaled and colored once per refresh, then shared by
                // every marker whose place has no usable pin URL.
                final String defaultIconUrl = Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId);
                Bitmap defaultPinIconBitmap = null;
                
                if(Utils.isStringValid(defaultIconUrl))
                {
                    defaultPinIconBitmap = DataManager.instance().getSettingsBitmap(defaultIconUrl);
                }

                // Stays null when no default URL is set or no bitmap comes back, and then those
                // markers keep the standard map icon.
                BitmapDescriptor defaultPinIcon = null;
                if (defaultPinIconBitmap != null)
                {
                    defaultPinIconBitmap = createScaledPin(defaultPinIconBitmap);
                    defaultPinIconBitmap = UiUtils.createColoredBitmap(defaultPinIconBitmap, Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
                    defaultPinIcon = BitmapDescriptorFactory.fromBitmap(defaultPinIconBitmap);
                }
                
                for (int i = 0; i < nbPoints; i++)
                {
                    final GBWidgetMap map = (GBWidgetMap)items.get(i);
                    final GBMaps place = map.getPlace();
                    
                    float lg = place.getLongitude();
                    float lt = place.getLatitude();
                    
                    final LatLng ltn = new LatLng(lt, lg);

                    Marker marker = mMap.addMarker(new MarkerOptions().position(ltn).title(place.getTitle()).snippet(place.getAddress()));
                    
                    // With a single place its info window opens right away; with several places
                    // none opens.
                    if(nbPoints == 1)
                    {
                        marker.showInfoWindow();
                    }
                    
                    // The index i is stored as the item position, and the click handler sends it
                    // as selectedItem.
                    GBMapMarkerKeeper nmk = new GBMapMarkerKeeper(marker, place.getId(), i, place.getPinIconUrl(), place.getPinIconColor(), null);
                    mCurrentMarkers.put(marker, nmk);
                    
                    setMaxAndMinLatAndLg(lt, lg);
                    
                    final String url = place.getPinIconUrl();
                    if(Utils.isStringValid(url))
                    {
                        // The marker keeps the standard icon until the image arrives through
                        // imageRetrieved. The default pin is not applied to these markers in the
                        // meantime.
                        DataManager.instance().getItemPhoto(place.getId(), url, this, -1, -1);
                    }
                    else if(defaultPinIcon != null)
                    {
                        marker.setIcon(defaultPinIcon);
                        marker.setAnchor(.5f, .5f);
                    }
                }
    
                // After at least one point, each minimum is at or below its maximum, so the
                // southwest corner is valid. With one point both corners are that point.
                final LatLngBounds mapBound = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                
                // Positions the camera once, on the first camera change, then unregisters itself
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
                {
                    @Override
                    public void onCameraChange(CameraPosition position)
                    {
                        final float defaultAreaLatitude = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLat(widgetId);
                        final float defaultAreaLongitude = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLon(widgetId);
                        final int defaultAreaZoom = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaZoom(widgetId);

                        // A value of -180 in either default coordinate means no default area is
                        // used, and the camera fits the markers instead.
                        if (defaultAreaLatitude == -180 || defaultAreaLongitude == -180)
                        {
                            if (nbPoints > 1)
                            {
                                // Fits every marker inside the view, leaving 70 pixels of padding
                                // on each side.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBound, 70));
                            }
                            else
                            {
                                // With one point the maxima equal that point's coordinates, so the
                                // camera centers on it at zoom 17.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                            }
                        }
                        else
                        {
                            // normalize
                            int zoom = Math.min(Math.max(2, defaultAreaZoom), 21);
                            // The zoom is first clamped to 2..21: a setting of 0 becomes 2, and 25
                            // becomes 21.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultAreaLatitude, defaultAreaLongitude), zoom));
                        }
                        
                        // Removing the listener makes the positioning run once per refresh, so
                        // later pans by the user do not move the camera back.
                        mMap.setOnCameraChangeListener(null);
                    }
                });
                
                // Small camera move to trigger the listener above
                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            }
            else
            {
                GBLog.w(TAG, "No places to draw");
            }
        }
        else
        {
            GBLog.w(TAG, "Map is null");
        }
    }
}
