/*
 * Fetches restricted content items from the items aggregate endpoint and hands them to callers as
 * a map from section id to item list, a single item, or a filtered list. Every public entry point
 * funnels into getRestrictedItemsAggregate, which performs the authenticated GET and caches each
 * item it builds. The Sync variants block the calling thread with runBlocking and call the
 * listener on that same thread. The Async variants run on the IO dispatcher and switch to Main
 * before calling the listener.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.ContentUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemFactory
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ContentV3Requests {

    private val TAG = ContentV3Requests::class.java.simpleName

    fun getAccessibleItems(sourceList: List<GBItem>): List<GBItem>
    {
        // Assigned inside the listener; because getRestrictedItemsSync blocks until the listener
        // has run, it holds the filtered list by the time it is returned.
        var finalList: List<GBItem> = java.util.ArrayList()
        val aggregationMap = ContentUtils.getAggregationMapFromItems(sourceList)
        // With nothing to aggregate, no request is made and the source list is returned as is.
        if (aggregationMap == null || aggregationMap.isEmpty()) {
            return sourceList
        } else {
            // The listener flattens all section lists into one list, for example
            // {"s1":[a],"s2":[b,c]} gives [a,b,c]. A failed request yields an empty map, so the
            // filter then receives an empty list.
            getRestrictedItemsSync(aggregationMap) {
                val list: MutableList<GBItem> = java.util.ArrayList();

                for (sectionId in it.keys) {
                    val items = it[sectionId]
                    val restrictedItemList =
                        if (items == null) java.util.ArrayList<GBItem>() else items
                    list.addAll(restrictedItemList)
                }

                finalList = SubscriptionUtils.getRestrictedFilteredList(sourceList, list);
            }
            }

        return finalList;
    }

    /**
     * Parameter order is itemId then sectionId, the reverse of the Sync and Async wrappers, which
     * swap the arguments when calling it.
     */
    suspend fun getOneRestrictedItemAggregate(
        itemId: String,
        sectionId: String
    ): GBItem? {
        var item: GBItem? = null;
        // bien vérifier que les parametres sont valides, si non return null

        if(!Utils.isStringValid(sectionId) || !Utils.isStringValid(itemId)) {
            // Either id failing validation returns null before any network request is made.
            return null
        }

        // Faire une requete sur /items/aggregate pour cet item
        val restrictedItemsMap = getRestrictedItemsAggregate(mapOf(sectionId to arrayListOf(itemId)))

        // Returns null when the request failed, the section is absent, or its list is empty;
        // otherwise the first item built for the section.
        if(restrictedItemsMap.isNotEmpty())
            item = restrictedItemsMap[sectionId]?.firstOrNull()

        return item;
    }

    fun getOneRestrictedItemSync(
            sectionId: String,
            itemId: String,
            fvItemListener: OnRetrieveOneFVItemListener
    ) {
        // Blocks the calling thread until the request finishes, and the listener runs on that same
        // thread.
        runBlocking {
            val item = getOneRestrictedItemAggregate(itemId, sectionId);
            fvItemListener.notifyItemsRetrieved(item);
        }
    }

    // Fetches the item on the IO dispatcher and notifies the listener on the main thread
    fun getOneRestrictedItemAsync(
            sectionId: String,
            itemId: String,
            fvItemListener: OnRetrieveOneFVItemListener
    ) {
        // The work runs in a new scope that nothing here keeps or cancels.
        CoroutineScope(Dispatchers.IO).launch {
            val item = getOneRestrictedItemAggregate(itemId, sectionId);
            withContext(Dispatchers.Main) {
                fvItemListener.notifyItemsRetrieved(item)
            }
        }
    }

    // Fetches the items on the IO dispatcher and notifies the listener on the main thread
    fun getRestrictedItemsAsync(
        aggregatedParams: Map<String, List<String>>,
        fvItemsListener: OnRetrieveFVItemsListener
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val restrictedItems = getRestrictedItemsAggregate(aggregatedParams)
            withContext(Dispatchers.Main) {
                fvItemsListener.notifyItemsRetrieved(restrictedItems)
            }
        }
    }

    fun getRestrictedItemsSync(
            aggregatedParams: Map<String, List<String>>,
            fvItemsListener: OnRetrieveFVItemsListener
    ) {
        // Blocks the calling thread for the whole request and calls the listener before returning.
        runBlocking {
            val restrictedItems = getRestrictedItemsAggregate(aggregatedParams)
            fvItemsListener.notifyItemsRetrieved(restrictedItems)
        }
    }

    /**
     * Returns the downloaded items grouped by their section id as key.
     * Items that could not be created are left out of their list.
     */
    suspend fun getRestrictedItemsAggregate(itemIdMap: Map<String, List<String>>): Map<String, List<GBItem>> {
        val restrictedItems = HashMap<String, List<GBItem>>()

        try {
            val url = ContentV3RequestUtils.getItemsAggregateUrl()
            val params = ContentV3RequestUtils.getItemsAggregateParams(itemIdMap)
            val result: HttpResultAuth = ClassicUserV3AuthJWTRequests.get(
                url,
                params
            )
            // A non-2xx response, or a body whose "stat" is not "ok", leaves the map empty.
            if (result.is2XX) {
                val jsonObj: JSONObject = result.jsonBody
                val status = jsonObj.optString("stat")
                if ("ok" == status) {
                    // Only sections named in itemIdMap are read from the response; any other keys
                    // in the body are ignored.
                    for (sectionId in itemIdMap.keys) {
                        val items = jsonObj.optJSONObject(sectionId)
                        val remainingItems : MutableList<GBItem> = java.util.LinkedList()

                        itemIdMap.get(sectionId)?.forEach { itemId ->
                            val restrictedItem = try {
                               // If the section or item id is missing from the response, this
                               // throws; the error is logged and that item is skipped. For
                               // example, requesting s1 with [a,b] when only a is present gives
                               // {"s1":[a]}.
                               GBItemFactory.createItem(items.getJSONObject(itemId))
                            } catch (e: Exception) {
                                GBLog.e(TAG, e.message, e)
                                null
                            }

                            if (restrictedItem != null) {
                                remainingItems.add(restrictedItem)
                                // Store every downloaded restricted item
                                SubscriptionCacheManager.saveItemForSubscriptions(restrictedItem)

                            }
                        }
                        // Each requested section gets an entry, even when none of its items could
                        // be built, so its list can be empty.
                        restrictedItems.put(sectionId, remainingItems)

                    }
                }
            } else {
                GBLog.e(TAG, "Restricted items download went wrong, HTTP code " + result.getHTTPCode())
            }
        } catch (ex: Exception) {
            // An exception thrown outside the per-item try, such as one from the request, leaves
            // only the sections completed so far in the map.
            GBLog.e(TAG, "Problem while downloading restricted items", ex)
        }

        return restrictedItems
    }
}
