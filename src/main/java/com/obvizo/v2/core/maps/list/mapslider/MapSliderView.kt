/*
 * Shows map items in a horizontal slider that can be animated in and out, and reports which item
 * the user has swiped to. initUI must run first to create the adapter; addList then filters items
 * into it, and display or selectItem shows the slider. A touch listener marks the user as sliding,
 * and the scroll listener turns the scroll offset into a selected index, highlights it and reports
 * it through onItemSelected.
 */
package com.obvizo.v2.core.maps.list.mapslider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.mapslider.adapter.MapSliderListAdapter

class MapSliderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)  {

    private val ID = R.layout.map_slider_view

    /**
     * Real item index last selected; in carousel mode it is below the item count, otherwise only 0
     * or 1.
     */
    private var currentSelectedItem = 0

    /**
     * Set by the touch listener and cleared only once a selection is reported, so scrolls that
     * follow no touch, such as the jump in selectItem, report nothing.
     */
    private var isSliding = false

    private var isDismissing = false

    var onItemSelected: ((Any?) -> Unit)? = null
    var onSliderVisibility: ((Any?) -> Unit)? = null

    private var recyclerAdapter: MapSliderListAdapter? = null
    val recyclerView: GBRecyclerView
    private var sliderItems = arrayListOf<Any>()

    private val carouselAvailable: Boolean
        get() = recyclerAdapter?.carouselEnabled ?: false


    init {

        LayoutInflater.from(context).inflate(ID, this, true)

        recyclerView = findViewById<GBRecyclerView>(R.id.map_slider_recyclerview).apply {
            setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)

            setOnTouchListener { _, event ->

                when (event.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> {
                        isSliding = true
                    }
                }
                // Only tracks the user's sliding, the touch event is not consumed
                false
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Scroll offset over one page width gives the page index, and its fraction is
                    // how far the page has moved, e.g. offset 2500 with extent 1000 gives 2.5 and
                    // fraction 0.5.
                    val pageIndex : Float =  (recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent())
                    val offset = pageIndex - pageIndex.toInt()

                    if (!isSliding){
                        return
                    }

                    if (carouselAvailable) {

                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // With 5 items, a first visible adapter position of 2503 gives (2503 + 1)
                        // % 5 = 4.
                        val newSelectedItem = (layoutManager.findFirstVisibleItemPosition() + 1) % recyclerAdapter!!.gbItemsCount

                        // Moving forward only selects once past 75% of the page, or when wrapping from the first item to the last one
                        if (newSelectedItem >= currentSelectedItem) {
                            if ((newSelectedItem != recyclerAdapter!!.gbItemsCount - 1 || currentSelectedItem != 0)
                                    && (newSelectedItem <= currentSelectedItem || !(offset > 0.75))) {
                                return
                            }
                        }

                        currentSelectedItem = newSelectedItem

                        // Posting defers the adapter's full rebind until the scroll callback has
                        // returned.
                        recyclerView.post {
                            recyclerAdapter?.selectIndicator(currentSelectedItem)
                        }
                        onItemSelected?.invoke(currentSelectedItem)
                    } else {
                        // Two or fewer items here: any fraction other than exactly 0 selects the
                        // second item, e.g. 0.3 selects 1.
                        val newSelectedItem = if (offset == 0.0f) 0 else 1

                        if (newSelectedItem == currentSelectedItem){
                            return
                        }

                        currentSelectedItem = newSelectedItem

                        recyclerView.post {
                            recyclerAdapter?.selectIndicator(newSelectedItem)
                        }
                        onItemSelected?.invoke(currentSelectedItem)
                    }

                    // Reached only after a selection is reported; the early returns above leave
                    // the flag set for the next scroll event.
                    isSliding = false
                }
            })

            UiUtils.reinitRecyclerView(this)
            visibility = View.GONE
        }
    }

    /**
     * A null list is ignored; if initUI has not run yet the filtered items are stored but no
     * adapter receives them.
     */
    fun addList(list: ArrayList<Any>?) {
        list ?: return

        sliderItems = ArrayList()
        list.forEach {
            val item = it as GBItem
            // Items open for subscription but not in their full version are left out of both the
            // slider and the details intent.
            if (item.isAvailableForSubscription && !item.isFullVersion) {
                return@forEach
            }
            sliderItems.add(it)
        }

        recyclerAdapter?.addListData(sliderItems, true)
        if(!carouselAvailable) {
            recyclerView.setPadding(8.getPx(),0,8.getPx(),0)
        }
    }

    /**
     * Slides the list down by its own height while fading it over 300 ms, then hides it and
     * reports false.
     */
    fun dismiss() {
        if (recyclerView.visibility != View.VISIBLE) return
        isDismissing = true
        recyclerView.animate().translationY(recyclerView.height.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isDismissing = false
                        recyclerView.visibility = View.GONE
                        onSliderVisibility?.invoke(false)
                    }
                }).setDuration(300)
    }

    fun display() {
        if (recyclerView.visibility == View.VISIBLE && !isDismissing) return
        isDismissing = false
        recyclerView.visibility = View.VISIBLE
        onSliderVisibility?.invoke(true)
        // Clearing the listener keeps the dismiss callback, which hides the list, from being
        // attached to this show animation.
        recyclerView.animate().translationY(0f).alpha(1f)
                .setListener(null)
                .setDuration(300)
    }

    fun initUI(sectionId : String?) {
        recyclerAdapter = MapSliderListAdapter(context, sectionId ?: "").apply {
            setOnClickRecyclerAdapterViewListener { viewHolder, view, position ->
                val pos = if (carouselAvailable) position % recyclerAdapter!!.gbItemsCount else position
                val intent = NavigationAndDetailsFactory.createMapDetailIntent(sectionId, sliderItems, pos, context)
                context.startActivity(intent)
                NavigationAnimationUtils.overrideForwardAnimation(context as Activity, sectionId)
            }
        }

        recyclerView.adapter = recyclerAdapter
    }

    fun selectItem(position: Int, display: Boolean = true) {
        if (display) {
            display()
        }

        // Starting in the middle of the repeated range leaves room to swipe both ways; with 5
        // items, item 3 is scrolled to 3 + 5000 / 2 = 2503, and 2503 % 5 is again 3.
        val newPosition = if (carouselAvailable) position + recyclerAdapter!!.carrouselItemsCount / 2 else position
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(newPosition, 16.getPx())
        currentSelectedItem = position
        recyclerAdapter?.selectIndicator(position)
    }

}
