package com.obvizo.v2.core.common.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParamsUtils {

    private static final String TAG = "ParamsUtils";
    /**
     * Generate a map from a JSONObject of all the params
     * @param params the JSONObject holding the params
     * @return a map of each key to its value as a string
     */
    public static Map getMapFromJSONObjectParams(JSONObject params){

        // A null params object gives an empty map.
        HashMap result = new HashMap();
        if(params != null){
            Iterator paramsIterator = params.keys();

            while(paramsIterator.hasNext()){
                String key =(String) paramsIterator.next();
                try {
                    // Nested objects and arrays become their JSON text, and JSONObject.NULL
                    // becomes "null".
                    result.put(key, params.get(key).toString());
                } catch (JSONException e) {
                    // A key whose value cannot be read is logged and skipped, and the rest are
                    // still mapped.
                    GBLog.e(TAG, "Error while mapping a json value.", e);
                }
            }
        }

        return result;

    }

}
