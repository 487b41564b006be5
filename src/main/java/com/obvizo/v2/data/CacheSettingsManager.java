/*
 * Keeps up to eight JSON settings nodes keyed by string and evicts the earliest inserted entry
 * when full. getInstance hands out one shared manager, and DesignSettings uses it to store and
 * look up section designs.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CacheSettingsManager {
	
	private static final int CACHE_MAX_SIZE = 8;
	private static CacheSettingsManager instance;

	private final Map mCacheNodesMap;
	
	public CacheSettingsManager() {
		mCacheNodesMap = new HashMap();
	}
	
	public static CacheSettingsManager getInstance() {
		if (instance == null) {
			instance = new CacheSettingsManager();
		}
		return instance;
	}
	
	/**
	 * Scans every entry for the smallest timestamp. Reads never update timestamps, so this evicts
	 * by insertion time, not by last use.
	 */
	private void removeOldestElement() {
		String keyToRemove = null;
		long timestamp = -1;
		for (String key : (Set<String>)mCacheNodesMap.keySet()) {
			CacheNodeData cacheNodeData = (CacheNodeData) mCacheNodesMap.get(key);
			if (keyToRemove == null || timestamp > cacheNodeData.timestamp) {
				timestamp = cacheNodeData.timestamp;
				keyToRemove = key;
			}
		}
		if (Utils.isStringValid(keyToRemove)) {
			mCacheNodesMap.remove(keyToRemove);
		}
	}
	
	public void cleanCache() {
		mCacheNodesMap.clear();
	}
	
	public JsonNode getCacheKeyNode(String key){
		
		CacheNodeData cacheNodeData = (CacheNodeData) mCacheNodesMap.get(key);
		return cacheNodeData != null ? cacheNodeData.getNode() : null;
	}
	
	public void putJsonNodeOnCache(String cacheKey, JsonNode jsonNode) {
		
		// An existing key is never overwritten or refreshed, and null nodes are never stored. A
		// lookup that returns null therefore always means a miss.
		if (mCacheNodesMap.containsKey(cacheKey) || jsonNode == null) {
			return;
		}
		// Example: with eight keys stored, a ninth distinct key first evicts the oldest entry, so
		// the size stays at eight.
		if (mCacheNodesMap.size() >= CACHE_MAX_SIZE) {
			removeOldestElement();
		}
		mCacheNodesMap.put(cacheKey, new CacheNodeData(jsonNode, cacheKey));
	}
	
	private class CacheNodeData{
		
		private JsonNode node;
		private long timestamp;
		private String key;
		
		public CacheNodeData(JsonNode node, String key){
			this.node = node;
			this.key = key;
			timestamp = Calendar.getInstance().getTimeInMillis();
		}
		
		public JsonNode getNode(){
			return node;
		}
	}
}
