/*
 * Keeps recent search keywords per section in shared preferences, with an in-memory copy of the
 * last section read. Reads and writes first reload the list when the section differs from the
 * cached one. putSearch moves a keyword to the front and writes the whole list back as one
 * ';'-joined string.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchManager {

    private List listRecentSearchs;
    /**
     * Section whose list is held in listRecentSearchs; null forces the next access to load from
     * preferences.
     */
    private String mCurrentSectionId;

    private static final String SHARED_PREFS_NAME = RecentSearchManager.class.getName()+".SHARED_PREFS";

    private static RecentSearchManager instance = null;

    private RecentSearchManager() {
        listRecentSearchs = new ArrayList();
        mCurrentSectionId = null;
    }


    /**
     * Joins with ';' and adds no trailing separator, so ["b","a"] becomes "b;a".
     */
    private static String convertListToString(List list) {
        String separator = ";";
        String strRet = "";
        for (int i = 0; i < list.size(); i++) {
            strRet += (String) list.get(i);
            if (i+1 < list.size()) {
                strRet += separator;
            }
        }

        return strRet;

    }

    /**
     * A keyword that contained ';' comes back as two entries. An empty stored value gives one
     * empty entry, because "".split returns [""].
     */
    private static List convertStringToListStrings(String strKeyword) {
        String separator = ";";
        List listStrRet = new ArrayList();
        if (strKeyword != null) {
            String[] keywords = strKeyword.split(separator);
            for (int i = 0; i<keywords.length; i++) {
                listStrRet.add(keywords[i]);
            }
        }

        return listStrRet;
    }

    public static RecentSearchManager getInstance() {
        if ( instance == null ) {
            instance = new RecentSearchManager();
        }

        return instance;
    }

    /**
     * For section "7" the key is "listRecentSearchs_7".
     */
    private String getSharedPrefsKey(String sectionId) {
        return "listRecentSearchs" + "_" + sectionId;
    }


    private void loadListSearchs(String sectionId) {
        mCurrentSectionId = sectionId;
        SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        listRecentSearchs = convertStringToListStrings(sharedPrefs.getString(getSharedPrefsKey(sectionId), ""));
    }

    private void saveListSearchs(String sectionId) {
        SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        sharedPrefs.edit().putString(getSharedPrefsKey(sectionId), convertListToString(listRecentSearchs)).commit();
    }

    private boolean shouldUpdateList(String sectionId) {
        return (mCurrentSectionId == null || !mCurrentSectionId.equals(sectionId)) ? true : false;
    }

    public List getListRecentSearchs(String sectionId) {
        if ( shouldUpdateList(sectionId) ) {
            loadListSearchs(sectionId);
        }

        // Returns the cached list itself, so callers see later changes and their own edits change
        // the cache.
        return listRecentSearchs;
    }

    public void putSearch(String sectionId, String keyword) {
        if ( shouldUpdateList(sectionId) ) {
            loadListSearchs(sectionId);
        }

        // Removing first avoids duplicates: putting "b" into [a, b] gives [b, a].
        listRecentSearchs.remove(keyword);
        listRecentSearchs.add(0, keyword);

        // commit writes synchronously on the calling thread.
        saveListSearchs(sectionId);

    }


    public void cleanCache() {
        GBApplication.getAppContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // The next read reloads the now empty list instead of the one kept in memory.
        mCurrentSectionId = null;

    }


}
