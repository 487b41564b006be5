/*
 * Runs keyword searches and next-page loads against a section's search endpoint on background
 * AsyncTasks, and reports results to a listener held by weak reference. Starting a request cancels
 * the task still pending, and the new task first disconnects the HTTP connection recorded in
 * lastUrlRequest. If the first response carries a no-cache URL, it is published as progress, that
 * URL is fetched, and the second response is delivered on completion. Successful non-empty results
 * are stored in the data cache and, for classic V3 users, narrowed to accessible items.
 */
package com.obvizo.v2.core.searchv4.data;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchManagerAPI {


    /**
     * URL of the request in flight, set on the worker thread and cleared in onPostExecute. A
     * cancelled task skips onPostExecute, so its URL stays for the next task to disconnect.
     */
    private String lastUrlRequest;
    /**
     * Only the most recent task is kept; starting another cancels it.
     */
    private AsyncTask mPendingAsyncTask;

    private static SearchManagerAPI instance = null;

    public interface OnSearchAPIResponse {
        public void onAPIResponse(GBSearchResponseData responseData, boolean isLoadMoreData);
    }

    private SearchManagerAPI() {

    }

    private void cleanRequest() {
        lastUrlRequest = null;
    }

    private void disconnectLastRequest() {
        if ( Utils.isStringNonNull(lastUrlRequest) ) {
            GBNetworkManager.instance().disconnectHTTPConnection(lastUrlRequest);
            cleanRequest();
        }
    }

    private void forceStopLastRequest() {
        // Only a task that is still running and not yet cancelled is cancelled; cancel(true) may
        // interrupt its worker thread.
        if (mPendingAsyncTask != null && mPendingAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mPendingAsyncTask.isCancelled()) {
            mPendingAsyncTask.cancel(true);
        }

        mPendingAsyncTask = null;
    }

    private Map getAPISearchParams(String sectionId, String searchType, String keyword) {
        Map mapParams = new HashMap();
        // Runs of whitespace become commas, so "red  wine shop" is sent as "red,wine,shop";
        // invalid keywords are passed unchanged.
        mapParams.put("keyword", (Utils.isStringValid(keyword)) ? keyword.replaceAll("\\s+", ",") : keyword);


        // Copied into a new list; when it is empty, no "sections" parameter is sent.
        List listSearchs = new ArrayList(Settings.getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, searchType));
        if ( !listSearchs.isEmpty() ) {
            StringBuilder strBuilderSearschSectionIds = new StringBuilder();
            // Joins ids with commas, so ["3","8"] gives "3,8".
            for ( int i = 0; i < listSearchs.size(); i++ ) {
                if ( strBuilderSearschSectionIds.length() > 0 ) {
                    strBuilderSearschSectionIds.append(",");
                }

                strBuilderSearschSectionIds.append((String) listSearchs.get(i));
            }

            mapParams.put("sections", strBuilderSearschSectionIds.toString());
        }

        return mapParams;
    }


    private String getAPISearchURL(String sectionId) {
        return Settings.getGbsettingsSectionsContentsourceObject(sectionId).getRequestString();
    }

    public static SearchManagerAPI getInstance() {
        if ( instance == null ) {
            instance = new SearchManagerAPI();
        }

        return instance;
    }

    /**
     * Fetches an already complete URL, such as a next page or a no-cache URL, without adding
     * search parameters or a search type.
     */
    public GBSearchResponseData doGetSearchResults(String sectionId, String url, String keyword) {
        lastUrlRequest = url;
        HttpResult httpResult = GBNetworkManager.instance().get(url, null, null, 60000);

        GBSearchResponseData responseData = new GBSearchResponseData(httpResult, sectionId);
        responseData.setSearchKeywords(keyword);

        // Only an OK response with at least one item is cached and filtered; any other response is
        // returned as built.
        if(responseData.isOk() && responseData.getListItems() != null && !responseData.getListItems().isEmpty()) {
            DataManager.instance().saveItemsIntoCache(responseData.getListItems());

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                responseData.setListItems(((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getAccessibleItems(responseData.getListItems()));
            }
        }

        return responseData;
    }


    /**
     * With addParams true, the keyword and section ids are added as query parameters; with false,
     * the URL is sent as given.
     */
    public GBSearchResponseData doGetSearchResults(String sectionId, String url, String searchType, String keyword, boolean addParams) {
        lastUrlRequest = url;

        HttpResult httpResult;
        if ( addParams ) {
            httpResult = GBNetworkManager.instance().get(url, getAPISearchParams(sectionId, searchType, keyword));

        } else {
            httpResult = GBNetworkManager.instance().get(url, (Map) null);
        }


        GBSearchResponseData responseData = new GBSearchResponseData(httpResult, sectionId);
        responseData.setSearchKeywords(keyword);
        // An unknown searchType string falls back to the article type through
        // getSearchTypeByTypeValue.
        responseData.setSearchType(SearchType.getSearchTypeByTypeValue(searchType).getItemType().toString());

        if(responseData.isOk() && responseData.getListItems() != null && !responseData.getListItems().isEmpty()) {
            DataManager.instance().saveItemsIntoCache(responseData.getListItems());

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                responseData.setListItems(((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getAccessibleItems(responseData.getListItems()));
            }
        }


        return responseData;
    }

    public void executeLoadMoreRequest(final String sectionId, final GBSearchResponseData lastSearchResponse, OnSearchAPIResponse listener) {
        // The task does not keep the listener alive; if the listener has been collected, results
        // are dropped.
        final WeakReference wrListener = new WeakReference(listener);

        // When there is no response or no next-page URL, nothing starts and the previous task is
        // left running.
        if (lastSearchResponse != null && Utils.isStringNonNull(lastSearchResponse.getNextPage())) {


            forceStopLastRequest();
            // Runs through execute(), while executeSearchRequest uses the thread pool executor.
            mPendingAsyncTask = new AsyncTask<Void, GBSearchResponseData, GBSearchResponseData>() {
                @Override
                protected GBSearchResponseData doInBackground(Void... voids) {
                    disconnectLastRequest();

                    // The follow-up reuses the keywords stored on the response, so they stay
                    // attached to each page.
                    GBSearchResponseData responseData = doGetSearchResults(sectionId, lastSearchResponse.getNextPage(), lastSearchResponse.getSearchKeywords());
                    if (Utils.isStringNonNull(responseData.getNoCacheUrl())) {
                        publishProgress(responseData);
                        responseData = doGetSearchResults(sectionId, responseData.getNoCacheUrl(), responseData.getSearchKeywords());
                    }

                    return responseData;

                }

                @Override
                protected void onPostExecute(GBSearchResponseData responseData) {
                    if (wrListener != null && wrListener.get() != null) {
                        ((OnSearchAPIResponse) wrListener.get()).onAPIResponse(responseData, true);

                    }

                    // Clearing the URL keeps a later disconnectLastRequest from targeting a
                    // finished request.
                    cleanRequest();


                    super.onPostExecute(responseData);
                }

                @Override
                protected void onProgressUpdate(GBSearchResponseData... values) {
                    super.onProgressUpdate(values);

                    // Unlike a search, the intermediate response here is forwarded even when it is
                    // not OK.
                    if (wrListener != null && wrListener.get() != null && values != null && values.length > 0) {
                        GBSearchResponseData response = values[0];

                        ((OnSearchAPIResponse) wrListener.get()).onAPIResponse(response, true);

                    }
                }
            }.execute();
        }
    }

    public void executeSearchRequest(final String sectionId, final String searchType, final String keyword, OnSearchAPIResponse listener, boolean isForceMaj) {
        final WeakReference wrListener = new WeakReference(listener);

        // A cancelled task does not reach onPostExecute, so its final result is not delivered.
        forceStopLastRequest();
        mPendingAsyncTask = new AsyncTask<Object, GBSearchResponseData, GBSearchResponseData>() {
            @Override
            protected GBSearchResponseData doInBackground(Object... objects) {
                disconnectLastRequest();
                // The first request adds the keyword and section parameters to the section's
                // configured request URL.
                GBSearchResponseData responseData = doGetSearchResults(sectionId, getAPISearchURL(sectionId),searchType, keyword, true);
                if (Utils.isStringNonNull(responseData.getNoCacheUrl())) {
                    publishProgress(responseData);
                    // The no-cache follow-up uses the three-argument overload, so the final
                    // response carries no search type.
                    responseData = doGetSearchResults(sectionId, responseData.getNoCacheUrl(), keyword);
                }

                return responseData;
            }

            @Override
            protected void onPostExecute(GBSearchResponseData responseData) {
                if (wrListener != null && wrListener.get() != null) {
                    ((OnSearchAPIResponse) wrListener.get()).onAPIResponse(responseData, false);

                }

                cleanRequest();


                super.onPostExecute(responseData);
            }

            @Override
            protected void onProgressUpdate(GBSearchResponseData... values) {
                super.onProgressUpdate(values);

                if (wrListener != null && wrListener.get() != null && values != null && values.length > 0) {
                    GBSearchResponseData response = values[0];

                    // Intermediate responses that are not OK are not shown; the final response is
                    // delivered whatever its state.
                    if ( response.isOk() ) {
                        ((OnSearchAPIResponse) wrListener.get()).onAPIResponse(response, false);
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
