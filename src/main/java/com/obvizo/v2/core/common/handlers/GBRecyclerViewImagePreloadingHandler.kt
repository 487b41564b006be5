package com.obvizo.v2.core.common.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * Preloads images of the items of a GBRecyclerView.
 * The constructor will add an onScrollListener to preload the next images when the scrolling is finished
 * Options:
 * - Preload size : amount of next images loaded over 1 (default 5)
 * - Callback method to get the image url
 */
abstract class GBRecyclerViewImagePreloadingHandler(private val recyclerView: GBRecyclerView, private var preloadSize: Int = 5) {

    /**
     * Urls already requested; each is preloaded at most once and the list is never cleared.
     */
    private var preloadedImageList : ArrayList<String> = ArrayList()

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastScrolledY = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Preloads only when scrolling stops after a downward step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrolledY > 0) {
                    preloadNextImage()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrolledY = dy
            }
        })
    }

    private fun preloadNextImage() {
        val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)
        // The adapter must be a GBBaseRecyclerAdapter; this cast is outside the try.
        val adapter = recyclerView.adapter as GBBaseRecyclerAdapter

        // With index 10 last visible and preloadSize 5, the item at index 14 is preloaded if the
        // adapter has more than 14 items; one image per stop.
        val lastPosition = if(layoutManager != null) layoutManager.findLastVisibleItemPosition() - 1 else null
        if (lastPosition == null)
            return

        if (adapter.itemCount > lastPosition + preloadSize) {
            try {
                val item = adapter.getGBRecycleViewIndicator(lastPosition + preloadSize).objectData
                val url = getItemImageUrl(item)
                if (!preloadedImageList.contains(url)) {
                    GBImageLoader.init().preloadImage(url)
                    preloadedImageList.add(url)
                }
            } catch (e : Exception) {
                // Preloading is best effort, failures are ignored
            }
        }
    }

    // Returns the image url of the item
    abstract fun getItemImageUrl(item: Any): String

    // Preload the first images in the background
    // Should be called when the list is filled initially (after first screen entry / refresh)
    fun preloadInitialImages(images: List<String>) {
        // Equals preloadSize: the first min(preloadSize, images.size) urls are preloaded, e.g. 3
        // of 3 urls when preloadSize is 5.
        val imagesSize = 1 + preloadSize - 1
        for (url in images.subList(0, if (imagesSize > images.size) images.size else imagesSize)) {
            if (!preloadedImageList.contains(url)) {
                GBImageLoader.init().preloadImage(url)
                preloadedImageList.add(url)
            }
        }
    }

}
