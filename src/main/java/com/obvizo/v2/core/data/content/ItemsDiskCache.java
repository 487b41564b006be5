/*
 * Stores items as JSON text files named from their IDs and rebuilds GBItem objects through
 * GBItemFactory on read. It can also load Java-serialized objects through FavesObjectInputStream.
 * Read methods return null or drop entries instead of throwing.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ItemsDiskCache extends DiskCache {

	private static final String TAG = ItemsDiskCache.class.getSimpleName();
	
	public ItemsDiskCache(String cacheDir) {
		super(cacheDir);
	}
	
	/**
	 * 
	 * @param id
	 * @return the value for a key or null if key not found
	 */
	public GBItem getGBItemById(String id) {
		GBItem gbItem = null;
		String jsonString;
		JSONObject jsonObject;

		try {
			// Any exception here, from reading, JSON parsing or item creation, yields null.
			jsonString = getText(getItemFileNameWithId(id));
			jsonObject = new JSONObject(jsonString);
			gbItem = GBItemFactory.createItem(jsonObject);
		} catch (Exception e) {
			return null;
		}

		return gbItem;
	}
	
	public List getItemsById(List itemsIdsList) {
		List	itemsList;
		int 	count;
		int 	x;

		count = itemsIdsList.size();
		itemsList = new ArrayList(count);

		for(x = 0; x < count; x++) {
			String itemId;

			itemId = (String) itemsIdsList.get(x);
			// A miss adds null here; removeAll strips the nulls afterwards. For example, ids [a,
			// b, c] with b missing give two items in input order.
			itemsList.add(getGBItemById(itemId));
		}

		itemsList.removeAll(Collections.singleton(null));

		return itemsList;
	}
	
	public void deleteGBItemWithId(String id) {
		deleteFile(getItemFileNameWithId(id), true);
	}
	
	public boolean saveGBItem(GBItem gbItem) {
		boolean result;

		String jsonString;
		String fileName;

		jsonString = gbItem.getItemJsonString();
		fileName = getItemFileNameWithId(gbItem.getId());

		result = saveText(jsonString, fileName);

		return result;
	}

	public String getItemFileNameWithId(String id) {
		String fileName;

		// Example: id "42" maps to "42.item"; save, read and delete all use this name.
		fileName = id + ".item";

		return fileName;
	}

	
	
	synchronized public Object getOldFaveObject(String key) {
		Object thisObject=null;

		boolean exist = false;

		File file = getFile(key, false, true);

		exist = file.exists();

		if (exist) {
			FavesObjectInputStream objectInputStream = null;
			FileInputStream fileInputStream = null;

			try {
				fileInputStream = new FileInputStream(file);
				// Closing the outer stream also closes the wrapped file stream. The file stream is
				// closed directly only when the wrapper was never built.
				objectInputStream = new FavesObjectInputStream(new BufferedInputStream(fileInputStream));
				
				// Reads one object; any failure is logged and null is returned.
				thisObject = objectInputStream.readObject();
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening to open object in cache :" + key, e);
			} finally {
				if(objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch(Exception e) {
						GBLog.e(TAG, "Error while opening to open object in cache :" + key, e);
					}
				} else if(fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch(Exception e) {
						GBLog.e(TAG, "Error while opening to open object in cache :" + key, e);
					}
				}
			}
		} else {
			GBLog.e(TAG, "Object does not exist in cache :" + key);
		}

		return thisObject;
	}
	
	
}
