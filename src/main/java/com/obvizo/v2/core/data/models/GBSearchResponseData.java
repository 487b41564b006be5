/*
 * Turns a search HTTP result into a list of content or user items plus paging and cache hints. The
 * constructor reads the status code and the body, and only for a 2xx result with a non-empty body
 * whose "stat" is "ok" does it parse "from_cache", "no_cache_url", "next_page" and the item array.
 * When the body has a "users" array, items are built as user items and the current app user may be
 * filtered out according to the section's settings. Any parse failure is logged, and the fields
 * read so far keep their values.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSearchResponseData {
    private static final String TAG = GBSearchResponseData.class.getSimpleName();
    // Parameters
    private int responseCode;
    private String body;
    private List listItems;
    private  String searchKeywords = "";
    private String searchType = "";
    private boolean fromCache;
    private String noCacheUrl;
    private String nextPage;
    public String getNextPage() {
        return nextPage;
    }

    public List getListItems() {
        return listItems;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getNoCacheUrl() {
        return noCacheUrl;
    }

    public void setListItems(List listItems) {
        this.listItems = listItems;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * Counts 2xx and 3xx codes as success, while items are only parsed for 2xx.
     */
    public boolean isOk() {
        return responseCode >= 200 && responseCode < 400;
    }

    /**
     * A cached response that carries a no-cache URL is not final, since fresher results remain to
     * be fetched from that URL.
     */
    public boolean isRequestFinished() {
        return !isFromCache() && !Utils.isStringNonNull(getNoCacheUrl());
    }

    /**
     * True when parsing never ran or failed before the list was created, as well as when nothing
     * was kept.
     */
    public boolean isEmptyResult() {
        return getListItems() == null || getListItems().isEmpty();
    }

    public GBSearchResponseData(HttpResult result, String id) {
        this.responseCode = result.getHTTPCode();
        if (result.getDownloadStream() != null) {
            this.body = Utils.getTextFromStream(result.getDownloadStream());
        }

        if (result.is2XX() && Utils.isStringNonNull(this.body)) {
            try {

                JSONObject jsonObject = new JSONObject(this.body);
                // getString throws when "stat" is missing; the catch below logs it and listItems
                // stays null.
                if ("ok".equals(jsonObject.getString("stat"))) {

                    this.fromCache = jsonObject.optBoolean("from_cache", false);
                    // The isNull check turns a JSON null into a Java null instead of a text value.
                    this.noCacheUrl = jsonObject.isNull("no_cache_url") ? null : jsonObject.optString("no_cache_url", null);
                    this.nextPage = jsonObject.isNull("next_page") ? null : jsonObject.optString("next_page", null);

                    JSONArray itemsJsonArray = null;
                    boolean isUserSection = false;
                    String userId = null;
                    // A "users" key takes precedence over "items", and the current user id is read
                    // once here for the filter below.
                    if (jsonObject.has("users")) {
                        itemsJsonArray = jsonObject.getJSONArray("users");
                        isUserSection = true;
                        userId = GBAppUser.instance().getUserId();
                    } else {
                        itemsJsonArray = jsonObject.getJSONArray("items");
                    }

                    this.listItems = new LinkedList<>();
                    GBItem item;
                    for (int i = 0; i < itemsJsonArray.length(); i++) {
                        if (isUserSection)
                            item = GBItemFactory.createUserItem(itemsJsonArray.getJSONObject(i));
                        else
                            item = GBItemFactory.createItem(itemsJsonArray.getJSONObject(i));
                        // Null items are dropped. A user item is kept unless it matches the
                        // current user id, ignoring case, and the section identified by id is set
                        // not to show the current user; with no valid current user id, every user
                        // item is kept.
                        if (item != null && (!isUserSection || !Utils.isStringValid(userId)
                                || !userId.equalsIgnoreCase(item.getUnformattedId())
                                    || Settings.getGbsettingsSectionsShowCurrentUser(id))) {
                            listItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
    }


}
