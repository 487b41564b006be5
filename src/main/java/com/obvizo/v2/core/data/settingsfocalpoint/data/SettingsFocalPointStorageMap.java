package com.obvizo.v2.core.data.settingsfocalpoint.data;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps track of loaded images: each image id maps to its canonical source id, or to itself when
 * it has none. The keys "mapModelImages" and "listImageids" must match between the JSON
 * constructor and exportToJsonObject, or stored data is lost on reload.
 */
public class SettingsFocalPointStorageMap {

	private static final String TAG = SettingsFocalPointStorageMap.class.getSimpleName();
	
	private Map mapModelImages = new HashMap(); //Map containing the imageId, AND the canonicalId.
	private Set listImageIds = new HashSet(); //Set containing the imageIds that have no canonical source.

	
	/**
	 * Constructor empty
	 */
	public SettingsFocalPointStorageMap(){
	}
	
	/**
	 * Constructor with JSON.
	 */
	public SettingsFocalPointStorageMap(JSONObject json){
		
		if(json != null){
			JSONObject jsonMap = json.optJSONObject("mapModelImages");
			mapModelImages = new HashMap();
			Iterator keys = jsonMap.keys();
			while(keys.hasNext()){
				String key = (String) keys.next();
				mapModelImages.put(key, jsonMap.optString(key)); 
			}
			
			JSONArray jsonList = json.optJSONArray("listImageids");
			for(int i=0; i<jsonList.length(); i++){
				listImageIds.add(jsonList.optString(i));
			}
		}
	}
	
	/**
	 * Add the image model infos.
	 * @param imageModel : the model image that has been loaded.
	 */
	public void addImageModel(GBSettingsFocalPointImage imageModel){
		// An image without a canonical source maps to itself. Only such images enter listImageIds.
		mapModelImages.put(imageModel.getId(), imageModel.hasCanonicalSourceID() ? imageModel.getCanonicalSourceId() : imageModel.getId());
		if(!imageModel.hasCanonicalSourceID())
			listImageIds.add(imageModel.getId());
	}
	
	/**
	 * Convert the object to an JSON object.
	 * @return : the Storage Map JSON Object.
	 */
	public JSONObject exportToJsonObject(){
		JSONObject json = new JSONObject();
		// The map and the list are written in separate try blocks, so a failure on one still
		// exports the other.
		try {
			JSONObject jsonMap = new JSONObject();
			Iterator keys = mapModelImages.keySet().iterator();
			while(keys.hasNext()){
				String key = (String) keys.next();
				jsonMap.put(key, mapModelImages.get(key));
			}
			json.put("mapModelImages", jsonMap);
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		try {
			JSONArray jsonList = new JSONArray();
			// The cast holds because only Strings are ever added to listImageIds.
			for(String url : (Set<String>) listImageIds){
				jsonList.put(url);
			}
			json.put("listImageids",jsonList);
			
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		return json;
	}
	
	/**
	 * Return the list of not used imageIds (no alias).
	 * @return : the list of not used images.
	 */
	public List getNotUsedImageIds(){
		List notUsedIds = new ArrayList();
		// An id counts as used while any entry maps to it, itself included. Example: map {b→a},
		// list {a, c} gives [c].
		Set usedIds = new HashSet<String>(mapModelImages.values());
		for(String imageId : (Set<String>) listImageIds){
			if(!usedIds.contains(imageId))
				notUsedIds.add(imageId);
		}
		return notUsedIds;
	}
	
	/***
	 * Check if image has already been loaded
	 * @param imageId : the imageId
	 * @return : TRUE if image already loaded, FALSE else.
	 */
	public boolean isImageIdLoaded(String imageId){
		return mapModelImages.containsKey(imageId);
	}
	
	/**
	 * Remove the image model from the storage map object.
	 * @param imageId : the image id of the model to remove
	 */
	public void removeImageModel(String imageId){
		// Only the map entry goes; the id stays in listImageIds, which is how getNotUsedImageIds
		// later reports it.
		mapModelImages.remove(imageId);
	}
	
	/**
	 * Remove the image ids that are not anymore used.
	 * @param listImagesUsed : the set of used imageIDs
	 */
	public void removeNotUsedImagesIds(Set listImagesUsed){
		// Keys are copied first because removing from the map while iterating its keySet would
		// throw ConcurrentModificationException.
		List<String> currentLoadedIds = new ArrayList<String>(mapModelImages.keySet());
		for(String currentLoadedId : currentLoadedIds){
			if(!listImagesUsed.contains(currentLoadedId))
				removeImageModel(currentLoadedId);
		}
	}
}
