/*
 * Turns a GeoJSON feature collection into placemark sets and builds Google Maps marker, polygon
 * and polyline options from point lists. A background task fetches a section's GeoJSON through
 * DataManager, converts it with getNavigationDataSetFromGeoJson and passes the result to a
 * listener for drawing. Point placemarks that carry a marker symbol are moved into the static set
 * mMarkerWithIcons rather than the returned set, and are drawn later, one listener call per
 * retrieved image. The static fields are shared by every task and every conversion. Before polygon
 * rings are written, their order is set by a signed spherical area test.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MapUtils {

	public static final String TAG = "MapUtils";

	/**
	 * Gathers, across every conversion, the point placemarks whose marker symbol is a valid
	 * string. onPostExecute requests an image for each one, and the image callback removes matched
	 * entries. Because the field is static, entries left over from earlier tasks are still
	 * present.
	 */
	static final NavigationDataSet mMarkerWithIcons = new NavigationDataSet();

	/**
	 * Insertion-ordered set of each marker-symbol string that was read, so repeated symbols count
	 * once. The shown code reads only its size, in onPostExecute.
	 */
	static final LinkedHashSet iconsUrls = new LinkedHashSet();
	
	/**
	 * Runs the GeoJSON conversion off the UI thread and shows an uncancellable spinner meanwhile.
	 * The listener first receives a list with one NavigationDataSet, or an empty list if fetching
	 * or parsing threw.
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList> {
		ProgressDialog mLoadingGeojsonDialog;
		private String mSectionId;
		/**
		 * The weak reference stops the task from keeping the activity alive; the dialog is created
		 * only if the activity still exists.
		 */
		private WeakReference mapActivity;
		private OnReadyToDrawListener pListener;
		/**
		 * Per-task flag set only at the end of onPostExecute, and only when no marker symbols were
		 * collected.
		 */
		boolean iconsDoawnloaded=false;
		
		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener lst, Activity act) {
			mapActivity = new WeakReference(act);
			pListener = lst;
			mSectionId = sectionId;
		} 

	    /**
	     * Any exception is logged and swallowed, so the caller sees an empty list instead of a
	     * failure.
	     */
	    protected ArrayList doInBackground(Void... voids) {
	    	
			ArrayList array = new ArrayList();
			
			try {
				// The URL comes from Settings keyed by the section id. A result that is not a
				// FeatureCollection throws ClassCastException, which the catch handles.
				FeatureCollection fc = (FeatureCollection) DataManager.instance().getGeojson(Settings.getGbsettingsSectionGeojsonurl(mSectionId));
				array.add(MapUtils.getNavigationDataSetFromGeoJson(fc, true));
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		    
			return array;
	    	
	    }
	    /**
	     * Runs on the UI thread. It draws the placemarks without icons, dismisses the spinner,
	     * then requests an image for each diverted placemark so they can be drawn one batch at a
	     * time.
	     */
	    protected void onPostExecute(ArrayList result) {
	    	pListener.drawOnMap(result);
	    	mLoadingGeojsonDialog.dismiss();
	    	if(!iconsDoawnloaded){
	    		int icons_count = iconsUrls.size();
	    		// The marker count is read once, before any image request is issued.
	    		int markers_count = mMarkerWithIcons.getPlacemarks().size();

				for (int i = 0; i < markers_count; i++) {
					final String markersymbol = mMarkerWithIcons.getPlacemarks().get(i).getMarkersymbol();
					// The symbol is passed as both the id and the image source. The callback
					// receives an id and an image URL, and moves each placemark whose symbol
					// equals either of them into a fresh set drawn by its own drawOnMap call.
					DataManager.instance().getItemPhoto(markersymbol,markersymbol,new IDataManager.ImageListener() {
						@Override
						public void imageRetrieved(final String id, String imgUrl) {
							ArrayList array = new ArrayList();
							NavigationDataSet nds = new NavigationDataSet();
							ArrayList<Placemark> placemarks = mMarkerWithIcons.getPlacemarks();
							int myMarkerWithIcons_size = mMarkerWithIcons.getPlacemarks().size();
							for (int j = 0; j < myMarkerWithIcons_size; j++) {
								if (placemarks.get(j).getMarkersymbol().equals(id) || placemarks.get(j).getMarkersymbol().equals(imgUrl)) {
									nds.setCurrentPlacemark(placemarks.get(j));
									// The placemark's symbol is replaced by the retrieved image
									// URL before it is handed to the listener.
									nds.getCurrentPlacemark().setMarkersymbol(imgUrl);
									nds.getCurrentPlacemark().setType("point");
									nds.addCurrentPlacemark();
									placemarks.remove(j);
									// The bound shrinks along with the list after remove, so the
									// loop does not read past the end.
									myMarkerWithIcons_size--;
								}
							}
							array.add(nds);
							pListener.drawOnMap(array);
						}
					},40,40);
				} 
				// If any marker symbols were collected, return early, leaving iconsDoawnloaded
				// false.
				if(icons_count != 0)
	    			return;
	    	}
	    	iconsDoawnloaded= true;
	    }
	    /**
	     * Runs on the UI thread before doInBackground and builds the blocking progress dialog.
	     */
	    protected void onPreExecute() {
	    	if(mapActivity.get() != null){ 
	    		mLoadingGeojsonDialog = new ProgressDialog((Context) mapActivity.get());
	    	}
	    	mLoadingGeojsonDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	mLoadingGeojsonDialog.setIndeterminate(true);
	    	mLoadingGeojsonDialog.setCancelable(false);
	    	mLoadingGeojsonDialog.setMessage("Loading map...");
	    	mLoadingGeojsonDialog.show();
	    }
		/**
		 * drawOnMap can be called several times per task: once with the main result and once per
		 * retrieved image.
		 */
		public interface OnReadyToDrawListener{
			public void drawOnMap(ArrayList array);
		}
	}
	
	/**
	 * Makes a square pin with side 28 × listScale, truncated to an int; for example, a scale of
	 * 1.5 gives 42×42. A scale below 1/28 gives size 0, which Bitmap.createScaledBitmap rejects.
	 * The true flag asks for filtering while scaling.
	 */
	public static Bitmap createScaledPin(Bitmap larger, float listScale) {
		int size = (int) (28 * listScale);
		Bitmap tmp = Bitmap.createScaledBitmap(larger, size, size, true);

		return tmp;
	}

	/**
	 * Builds one MarkerOptions per point; every point must be a LatLng. The default pin is tinted
	 * by the hue of markercolor only, so alpha, saturation and value are dropped: 0xFFFF0000 gives
	 * hue 0, pure green 120 and pure blue 240. When pathToIcon is valid, the decoded file replaces
	 * the tinted pin.
	 */
	public static ArrayList generateMarkers(List points, int markercolor, String pathToIcon, String title, String snippet, float scale) {
		ArrayList markers = new ArrayList();
		MarkerOptions m = null;
		int points_size = points.size();
		for (int i = 0; i < points_size; i++) {
			m = new MarkerOptions().position(new LatLng(((LatLng) points.get(i)).latitude, ((LatLng) points.get(i)).longitude));
			m.alpha(1.0f);
			m.title(title);
			m.snippet(snippet);
			final float []hsv = new float[3];
			Color.RGBToHSV(Color.red(markercolor),Color.green(markercolor),Color.blue(markercolor),hsv);
			m.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
			if (Utils.isStringValid(pathToIcon)) {
				Bitmap resizedIcon = MapUtils.createScaledPin(BitmapFactory.decodeFile(pathToIcon), scale);
				m.icon(BitmapDescriptorFactory.fromBitmap(resizedIcon));
				// Custom icons are anchored at their center rather than at the default
				// bottom-middle pin tip.
				m.anchor(0.5f, 0.5f);
			}

			markers.add(m);
		}
		return markers;

	}

	/**
	 * Adds the points in list order, then combines each color with its opacity through
	 * UiUtils.addOpacity before applying them.
	 */
	public static PolygonOptions generatePolygon(List points, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillOpacity) {

		PolygonOptions lineOptions = new PolygonOptions();
		int polygon_points_size = points.size();
		for (int i = 0; i < polygon_points_size; i++) {
			lineOptions.add(new LatLng(((LatLng) points.get(i)).latitude, ((LatLng) points.get(i)).longitude));
		}

		strokeColor = UiUtils.addOpacity(strokeColor, strokeOpacity);
		fillColor = UiUtils.addOpacity(fillColor, fillOpacity);

		lineOptions.strokeColor(strokeColor);
		lineOptions.strokeWidth(strokeWidth);
		lineOptions.fillColor(fillColor);

		return lineOptions;
	}

	/**
	 * A strokeOpacity of -1 keeps strokeColor exactly as given, alpha included. Any other value
	 * replaces the alpha with (int)(opacity × 255); for example, 0.5 gives 127.
	 */
	public static PolylineOptions generatePolyline(List points, int strokeColor, int strokeWidth, float strokeOpacity) {
		int lineColor = 0;

		PolylineOptions lineOptions = new PolylineOptions();
		int points_size = points.size();
		for (int i = 0; i < points_size; i++) {
			lineOptions.add(new LatLng(((LatLng) points.get(i)).latitude, ((LatLng) points.get(i)).longitude));
		}

		// Computed for every call but applied only when strokeOpacity is not -1.
		lineColor = Color.argb((int) (strokeOpacity * 255), Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor));

		if (strokeOpacity != -1) {
			lineOptions.color(lineColor);
		} else {
			lineOptions.color(strokeColor);
		}

		lineOptions.width(strokeWidth);

		return lineOptions;
	}

	/**
	 * Walks each feature and emits placemarks with "lon,lat" coordinate strings, a type of point,
	 * line or polygon, and style strings copied from the GeoJSON properties. A missing property is
	 * logged and left unset. Any other exception ends the walk, but placemarks added before it are
	 * still returned. fillPolygon is consulted only for LineString features.
	 */
	static public NavigationDataSet getNavigationDataSetFromGeoJson(FeatureCollection placemarks, boolean fillPolygon) {
		NavigationDataSet rval = new NavigationDataSet();
		
		try {
			Iterator i = placemarks.getFeatures().iterator();

			// Shared across features; it is reset to "" before each line or ring is built.
			String coordAll = null;

			Feature feature = null;
			while (i.hasNext()) {
				feature = (Feature) i.next();

				if (feature.getGeometry() instanceof Point) {
					JSONArray coord = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// GeoJSON stores a position as longitude first, then latitude.
					double lon = (Double) coord.get(0);
					double lat = (Double) coord.get(1);

					rval.setCurrentPlacemark(new Placemark());

					// For example, lon 2.35 and lat 48.85 give "2.35,48.85".
					String lonLatString = lon + "," + lat;
					rval.getCurrentPlacemark().setCoordinates(lonLatString);

					try {
						rval.getCurrentPlacemark().setMarkercolor(feature.getProperties().getString("marker-color"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						rval.getCurrentPlacemark().setMarkersize(feature.getProperties().getString("marker-size"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						rval.getCurrentPlacemark().setMarkersymbol(feature.getProperties().getString("marker-symbol"));
						iconsUrls.add(feature.getProperties().getString("marker-symbol"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}

					try {
						rval.getCurrentPlacemark().setIsPoint(true);
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}

					rval.getCurrentPlacemark().setType("point");
					// Points with an icon are kept aside until their icon is downloaded
					if(Utils.isStringValid(rval.getCurrentPlacemark().getMarkersymbol())){
						// The same Placemark object is moved to the shared static set, so it is
						// absent from rval and from the first drawOnMap call.
						mMarkerWithIcons.setCurrentPlacemark(rval.getCurrentPlacemark());
						mMarkerWithIcons.addCurrentPlacemark();
					}else{
						rval.addCurrentPlacemark();
					}

				} else if (feature.getGeometry() instanceof MultiPoint) {

					// Each position becomes its own point placemark, and every one carries the
					// feature's marker properties.
					JSONArray coords = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					int coords_size = coords.length();
					for (int k = 0; k < coords_size; k++) {

						JSONArray coord = (JSONArray) coords.get(k);

						double lon = (Double) coord.get(0);
						double lat = (Double) coord.get(1);

						rval.setCurrentPlacemark(new Placemark());
						String lonLatString = lon + "," + lat;
						rval.getCurrentPlacemark().setCoordinates(lonLatString);
						try {
							rval.getCurrentPlacemark().setMarkercolor(feature.getProperties().getString("marker-color"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setMarkersize(feature.getProperties().getString("marker-size"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setMarkersymbol(feature.getProperties().getString("marker-symbol"));
							iconsUrls.add(feature.getProperties().getString("marker-symbol"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						try {
							rval.getCurrentPlacemark().setIsPoint(true);
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						rval.getCurrentPlacemark().setType("point");
						if(Utils.isStringValid(rval.getCurrentPlacemark().getMarkersymbol())){
							mMarkerWithIcons.setCurrentPlacemark(rval.getCurrentPlacemark());
							mMarkerWithIcons.addCurrentPlacemark();
						}else{
							rval.addCurrentPlacemark();
						}
					}

				} else if (feature.getGeometry() instanceof LineString) {

					// Coordinates are joined as "lon,lat " pairs, so two positions give "1.0,2.0
					// 3.0,4.0 " with a trailing space.
					JSONArray coords = (JSONArray) feature.getGeometry().toJSON().get("coordinates");
					rval.setCurrentPlacemark(new Placemark());
					coordAll = "";

					// The ±160 starting bounds are sentinels. They survive only when the line has
					// no positions, and such a line is then dropped.
					double maxlat = -160;
					double minlat = 160;
					double maxlong = -160;
					double minlong = 160;

					int coords_size = coords.length();
					for (int j = 0; j < coords_size; j++) {
						JSONArray coord = (JSONArray) coords.get(j);

						double lon = (Double) coord.get(0);
						double lat = (Double) coord.get(1);

						maxlat = Math.max(lat, maxlat);
						minlat = Math.min(lat, minlat);
						maxlong = Math.max(lon, maxlong);
						minlong = Math.min(lon, minlong);

						coordAll += (lon + "," + lat + " ");
					}

					// Coordinates are set even when the check below rejects the line; a rejected
					// placemark just stays current and is never added.
					rval.getCurrentPlacemark().setCoordinates(coordAll);

					// Only lines whose bounds were updated are added
					if ((minlat != 160 && maxlat != -160 && minlong != 160 && maxlong != -160)	&& fillPolygon) {
						try {
							rval.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						rval.getCurrentPlacemark().setType("line");
						rval.addCurrentPlacemark();

					}

				} else if (feature.getGeometry() instanceof MultiLineString) {
					// Each member line becomes a separate line placemark with the feature's stroke
					// style. There is no bounds check and no fillPolygon test here.
					JSONArray multiline = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					JSONArray nthline;

					int multiline_size = multiline.length();
					for (int m = 0; m < multiline_size; m++) {

						nthline = (JSONArray) multiline.get(m);
						rval.setCurrentPlacemark(new Placemark());
						coordAll = "";

						int nthline_size = nthline.length();
						for (int j = 0; j < nthline_size; j++) {
							JSONArray coord = (JSONArray) nthline.get(j);

							double lon = (Double) coord.get(0);
							double lat = (Double) coord.get(1);

							coordAll += (lon + "," + lat + " ");
						}

						rval.getCurrentPlacemark().setCoordinates(coordAll);
						try {
							rval.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						rval.getCurrentPlacemark().setType("line");
						rval.addCurrentPlacemark();

					}
				} else if (feature.getGeometry() instanceof Polygon) {
					// Each ring, holes included, becomes its own filled polygon placemark with the
					// feature's stroke and fill.
					JSONArray polygon = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					JSONArray ring;

					int poly_size = polygon.length();
					for (int l = 0; l < poly_size; l++) {

						ring = (JSONArray) polygon.get(l);

						rval.setCurrentPlacemark(new Placemark());
						coordAll = "";

						boolean wind = windingOrder(ring);

						// The outer ring and the holes are reversed depending on their winding order
						if ((l == 0 && !wind) || (l != 0 && wind)) {
							// Reversing a ring negates its signed area. After this step, outer
							// rings (index 0) have area ≤ 0 and holes have area ≥ 0 by
							// windingOrder's measure.
							int ring_size = ring.length();
							for (int s = 0; s < ring_size; s++) {
								JSONArray coord = (JSONArray) ring.get(s);

								double lon = (Double) coord.get(0);
								double lat = (Double) coord.get(1);
								coordAll += (lon + "," + lat + " ");

							}
						} else {
							// Reads from the last index down, so a closed ring, whose first and
							// last positions are equal, stays closed.
							int ring_size = ring.length() - 1;
							for (int s = ring_size; s >= 0; s--) {

								JSONArray coord = (JSONArray) ring.get(s);

								double lon = (Double) coord.get(0);
								double lat = (Double) coord.get(1);
								coordAll += (lon + "," + lat + " ");

							}
						}

						rval.getCurrentPlacemark().setCoordinates(coordAll);

						try {
							rval.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}
						try {
							rval.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						try {
							rval.getCurrentPlacemark().setFill(feature.getProperties().getString("fill"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						try {
							rval.getCurrentPlacemark().setFillOpacity(feature.getProperties().getString("fill-opacity"));
						} catch (Exception e1) {
							GBLog.e(TAG, e1.toString());
						}

						try {
							rval.getCurrentPlacemark().setIsFilled(true);
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}

						rval.getCurrentPlacemark().setType("polygon");
						rval.addCurrentPlacemark();
					}

				} else if (feature.getGeometry() instanceof MultiPolygon) {

					// Applies the polygon ring rule to each member polygon. The index l restarts
					// for each member, so ring 0 of every member counts as an outer ring.
					JSONArray multipolygon = (JSONArray) feature.getGeometry().toJSON().get("coordinates");
					JSONArray polygon;
					JSONArray ring;

					int multipolygon_size = multipolygon.length();
					for (int t = 0; t < multipolygon_size; t++) {

						polygon = (JSONArray) multipolygon.get(t);

						int polygon_size = polygon.length();
						for (int l = 0; l < polygon_size; l++) {
							ring = (JSONArray) polygon.get(l);

							rval.setCurrentPlacemark(new Placemark());
							coordAll = "";

							boolean wind = windingOrder(ring);

							if ((l == 0 && !wind) || (l != 0 && wind)) {
								int ring_size = ring.length();
								for (int s = 0; s < ring_size; s++) {
									JSONArray coord = (JSONArray) ring.get(s);

									double lon = (Double) coord.get(0);
									double lat = (Double) coord.get(1);
									coordAll += (lon + "," + lat + " ");

								}
							} else {
								int ring_size = ring.length() - 1;
								for (int s = ring_size; s >= 0; s--) {
									JSONArray coord = (JSONArray) ring.get(s);

									double lon = (Double) coord.get(0);
									double lat = (Double) coord.get(1);
									coordAll += (lon + "," + lat + " ");

								}
							}

							rval.getCurrentPlacemark().setCoordinates(coordAll);

							try {
								rval.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
							} catch (Exception e1) {
								GBLog.e(TAG, e1.toString());
							}
							try {
								rval.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
							} catch (Exception e1) {
								GBLog.e(TAG, e1.toString());
							}
							try {
								rval.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
							} catch (Exception e1) {
								GBLog.e(TAG, e1.toString());
							}

							try {
								rval.getCurrentPlacemark().setFill(feature.getProperties().getString("fill"));
							} catch (Exception e1) {
								GBLog.e(TAG, e1.toString());
							}

							try {
								rval.getCurrentPlacemark().setFillOpacity(feature.getProperties().getString("fill-opacity"));
							} catch (Exception e1) {
								GBLog.e(TAG, e1.toString());
							}

							try {
								rval.getCurrentPlacemark().setIsFilled(true);
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}

							rval.getCurrentPlacemark().setType("polygon");
							rval.addCurrentPlacemark();
						}
					}
				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.toString());
		}

		return rval;
	}

	/**
	 * Degrees to radians; for example, 180 gives π.
	 */
	private static double rad(double x) {
		return x * Math.PI / 180;
	}

	// True when the signed spherical area of the ring is positive
	private static boolean windingOrder(JSONArray polygonPoints) throws JSONException {
		// Sums Δlon (radians) × (2 + sin lat1 + sin lat2) over consecutive positions. The closing
		// edge is counted only if the ring repeats its first position. With fewer than three
		// positions the sum stays 0 and the result is false. The square
		// (0,0),(1,0),(1,1),(0,1),(0,0) gives ≈0.0349 − 0.0355 < 0, so false.
		int n = polygonPoints.length();
		// The double terms are accumulated into a float.
		float area = 0;

		if (n > 2) {
			for (int i = 0; i < polygonPoints.length() - 1; i++) {
				JSONArray p1 = (JSONArray) polygonPoints.get(i);
				JSONArray p2 = (JSONArray) polygonPoints.get(i + 1);

				area += rad((Double) p2.get(0) - (Double) p1.get(0)) * (2 + Math.sin(rad((Double) p1.get(1))) + Math.sin(rad((Double) p2.get(1))));
			}
		}
		return area > 0 ? true : false;
	}

	/**
	 * Sorts a copy, so the caller's list keeps its order. Collections.sort is stable, so elements
	 * the comparator ranks equal keep their relative order.
	 */
	public static List sortMapPointsByLocalDistance(List placemarks) {
		List sortedPlacemarks = new ArrayList(placemarks);
		Collections.sort(sortedPlacemarks, new GBMaps.DistanceComparator());

		return sortedPlacemarks;
	}
}
