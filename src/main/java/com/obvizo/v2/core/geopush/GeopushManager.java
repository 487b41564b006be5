/*
 * Lazily created singleton that loads the geopush list from DataManager on first use and indexes
 * each Geopush by area id and by id. Building the indexes copies the shown flag and last-shown
 * time from DataManager's active geopushs onto entries with the same id. doGeopushPing forwards
 * pings to PushAPIUtils on an AsyncTask, so the network call stays off the caller's thread.
 */
package com.obvizo.v2.core.geopush;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeopushManager {
    private static final String TAG               = GeopushManager.class.getSimpleName();

    /**
     * Several geopushes can share an area. Those parsed without "area_ids" land under area 0.
     */
    private SparseArray<List<Geopush>> mGeoPushListByAreaId  = new SparseArray<List<Geopush>>();
    /**
     * A later entry with a duplicate id replaces the earlier one here, while both stay in the
     * per-area list.
     */
    private SparseArray<Geopush>       mGeoPushListById      = new SparseArray<Geopush>();

    private static GeopushManager      mInstance;

    private GeopushManager()
    {
        JSONObject geopushList = DataManager.instance().getGeopushs();
        initializeGeopushListFromJson(geopushList);
    }
    public static GeopushManager getInstance() {
        if (mInstance == null) {
            mInstance = new GeopushManager();}
        return mInstance;}

    /**
     * Does nothing unless the JSON has a "result" key. An exception is logged and stops the loop,
     * leaving the maps partly filled.
     */
    private void initializeGeopushListFromJson(JSONObject geopushListJson) {
        if (geopushListJson != null && geopushListJson.has("result")) {
            try { JSONArray jArray = geopushListJson.getJSONArray("result");
                for (int i = 0; i < jArray.length(); i++) {Geopush geopush = new Geopush(jArray.getJSONObject(i));
                    int region_id = geopush.getAreaIds();
                    List<Geopush> geopush_list = mGeoPushListByAreaId.get(region_id);
                    if(geopush_list == null) geopush_list = new ArrayList<Geopush>();
                    geopush_list.add(geopush);
                    mGeoPushListByAreaId.put(region_id, geopush_list);
                    mGeoPushListById.put(geopush.getId(), geopush);}

                List<?> activeGeopushList = DataManager.instance().getActiveGeopushs();
                if (activeGeopushList != null) {
                    for (int i = 0, count = activeGeopushList.size(); i < count; i ++) {
                        // Each element is cast to Geopush. A ClassCastException is caught by the
                        // outer handler.
                        Geopush activeGeopush = (Geopush) activeGeopushList.get(i);
                        // Only the shown flag and last-shown time carry over. Region state starts
                        // fresh.
                        Geopush geopushFromList = mGeoPushListById.get(activeGeopush.getId(), null);
                        if (geopushFromList != null)
                        {
                            geopushFromList.setWasShowed(activeGeopush.wasShowed());
                            geopushFromList.setLastTimestampPushShown(activeGeopush.getLastTimestampPushShown());
                        }
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "problem on initializing geopush list", e);
            }
        }
    }
    public void doGeopushPing(String geopushId, String event)
    {
        // Arguments are passed positionally: params[0] is the id and params[1] is the event.
        new GetPushPingAsync().execute(geopushId, event);
    }
    


    private class GetPushPingAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params){
            PushAPIUtils.doGeopushPing(params[0], params[1]);
            return null; } }}
