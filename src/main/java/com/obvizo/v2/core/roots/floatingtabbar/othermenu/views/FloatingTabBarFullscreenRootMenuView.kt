/*
 * Full-screen root menu for floating tab bar mode. It lists link indicators in a vertical
 * recycler, dropping any link that GBLinksManager says not to show. Showing fades the menu in and
 * then slides the item cells up from a 20.getPx() top margin to 0. Hiding fades it out while
 * pushing the visible cells down by that same margin, and sets it GONE when the fade ends. In BLUR
 * mode, onShowMenu first snapshots and blurs backgroundView, so that view must be set before the
 * menu is shown.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingSettings.BrowsingBgEffectType
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.AbsRootMenuView
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FloatingTabBarFullscreenRootMenuView : AbsRootMenuView {

    /**
     * Set before the constructor body inflates it, because property initializers run right after
     * the super call when there is no primary constructor.
     */
    private val LAYOUT_ID = com.obvizo.v2.R.layout.browsing_floating_tabbar_fullscreen_layout

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every setup step lives here; the shorter constructors only fill in a null attrs and a 0
     * style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        closeButton = findViewById(R.id.close_button)
        gbRecyclerView = findViewById(R.id.root_menu_recyclerview)
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image)
        mBackgroundBlurEffectView = findViewById(R.id.iv_root_menu_blur_effect_view)
        val adapterConfigs = GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(RecyclerView.VERTICAL)
            .build()
        // Created once per view; onAddingIndicators, the show and hide animations and
        // menuItemsViewIterator all read this same adapter.
        mGBRecyclerAdapter = TabBarMenuRecyclerAdapter(context, adapterConfigs, "")
        gbRecyclerView.setGBAdapter(mGBRecyclerAdapter)
        UiUtils.reinitRecyclerView(gbRecyclerView)
        // The bottom padding is the tab bar height plus twice its bottom margin, so the last items
        // can scroll clear of the floating bar; with 56px and 16px that gives 56 + 32 = 88px.
        gbRecyclerView.setPadding(
            gbRecyclerView.paddingLeft,
            gbRecyclerView.paddingTop,
            gbRecyclerView.paddingRight,
            (resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height) + (resources.getDimensionPixelSize(
                R.dimen.browsing_floatingtabbar_bottom_bottom_margin
            ) * 2))
        )
        // Resolved once for floating-tabbar mode at ROOT location; initUI and onShowMenu read
        // colors and the background effect from it.
        uiParams = FloatingTabBarBaseElementUIParams().generateParameters(
            GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR,
            GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT
        )
        // Starts hidden, and only doShowAnimation makes it visible. The close button is pinned to
        // the end edge when the RTL setting is on, and to the start edge otherwise.
        visibility = View.GONE
        (closeButton.layoutParams as RelativeLayout.LayoutParams).addRule(
            if (Settings.getGbsettingsIsrtl()) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_START
        )
    }

    /**
     * Hide fade length once the list has 10 or more items.
     */
    private val SLIDING_ANIMATION_DURATION = 300L
    private lateinit var closeButton: GBImageView
    internal lateinit var gbRecyclerView: GBRecyclerView
    internal lateinit var mGBRecyclerAdapter: TabBarMenuRecyclerAdapter
    private lateinit var mBackgroundImage: ImageView
    internal lateinit var mBackgroundBlurEffectView: ImageView
    private lateinit var uiParams: FloatingTabBarBaseElementUIParams

    /**
     * Snapshot source for the BLUR effect; with it null, the BLUR branch of onShowMenu does
     * nothing.
     */
    var backgroundView: ViewGroup? = null

    override fun getGBBrowsingModeType(): GBBrowsingModeType =
        GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

    /**
     * Tints the close icon and colors the background from uiParams; any effect other than NONE
     * drops the background image to half opacity.
     */
    override fun initUI() {
        closeButton.setImageBitmap(
            UiUtils.generateSettingsColoredIconBitmap("close_big", uiParams.otherCloseIconColor)
        )
        mBackgroundImage.setBackgroundColor(uiParams.otherBackgroundColor)
        if (uiParams.otherBackgroundEffect != BrowsingBgEffectType.NONE) {
            mBackgroundImage.alpha = 0.5f
        }
    }

    override fun onAddingIndicators(
        bottomIndicators: MutableList<GBBaseBrowsingElementIndicator<*, *, *>>?,
        NavigationIndicators: MutableList<GBBaseBrowsingElementIndicator<*, *, *>>?,
        topIndicators: MutableList<GBBaseBrowsingElementIndicator<*, *, *>>?,
        allLinksIndicators: MutableList<GBBaseBrowsingElementIndicator<*, *, *>>?
    ) {
        // Filters a copy so the caller's list is untouched, removing each hidden link from it; for
        // example, 5 links with 2 hidden pass 3 to the adapter. An empty or null list leaves the
        // adapter as it was.
        allLinksIndicators?.let { allLinks ->
            if (allLinks.isNotEmpty()) {
                val tmpList = ArrayList<GBBaseBrowsingElementIndicator<*, *, *>>(allLinks)
                for (i in allLinks.indices) {
                    if (!GBLinksManager.shouldDisplayLink(allLinks[i].objectData.linkNavigation))
                        tmpList.remove(allLinks[i])
                }
                mGBRecyclerAdapter.addListData(tmpList, true)
            }
        }
    }

    /**
     * Durations scale with list size. Under 10 items the fade takes 200ms and the cell slide
     * 250ms; with 12 items the fade takes 300ms and the slide only 60ms.
     */
    override fun onHiddingMenu() {
        val alphaAnimation =
            AlphaAnimation(1.0f, 0.0f).apply {
                duration =
                    if (mGBRecyclerAdapter.gbItemsCount < 10) 200L else SLIDING_ANIMATION_DURATION
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // GONE is set only at the end of the fade, so the fade-out stays visible.
                        visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }
        // Each visible cell gets a delayed transition, so its 20.getPx() top margin animates as a
        // downward slide.
        menuItemsViewIterator { view ->
            val params = view.layoutParams as RecyclerView.LayoutParams
            TransitionManager.beginDelayedTransition(gbRecyclerView, AutoTransition().apply {
                duration = if (mGBRecyclerAdapter.gbItemsCount < 10) 250L else 60L
            })
            params.topMargin = 20.getPx()
            view.layoutParams = params
        }
        animation = alphaAnimation
    }

    /**
     * Rebinds every item so cells pick up changed UI settings.
     */
    override fun onRefreshUIElements() {
        mGBRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * BLUR waits for backgroundView's pre-draw, so it has a laid-out size before the snapshot. It
     * then blurs the snapshot with radius 35 and posts the show so it runs after the current
     * frame. Every other effect shows at once.
     */
    override fun onShowMenu() {
        when (uiParams.otherBackgroundEffect) {
            BrowsingBgEffectType.BLUR -> {
                backgroundView?.let {
                    OneShotPreDrawListener.add(it) {
                        getBackgroundBitmap(it)?.let { bitmap ->
                            mBackgroundBlurEffectView.setImageBitmap(bitmap.blur(35))
                            post { doShowAnimation() }
                        }
                    }
                }
            }
            else -> doShowAnimation()
        }
    }

    /**
     * Fades the menu in over 500ms, then runs the cell entrance once the first cell exists.
     */
    internal fun doShowAnimation() {
        val alphaAnimation =
            AlphaAnimation(0.0f, 1.0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 500
            }

        visibility = View.VISIBLE
        animation = alphaAnimation
        // Polls off the main thread until indicator 0 has a bound viewCell. It stops at once if
        // the adapter has no indicator at index 0. Every indicator is cast to
        // FloatingTabBarFullscreenClassicLinkIndicator.
        CoroutineScope(Dispatchers.IO).launch {
            var animateRecyclerItems = true
            // Wait until the first cell is bound before animating the items
            while (animateRecyclerItems) {
                val firstIndicatorIndex = mGBRecyclerAdapter.getGBRecycleViewIndicator(0) ?: break
                (firstIndicatorIndex as FloatingTabBarFullscreenClassicLinkIndicator).viewCell?.let {
                    animateRecyclerItems = false
                    withContext(Dispatchers.Main) {
                        // Checks whether the first cell still has the 20.getPx() margin, for
                        // example one left by a hide, so the offset is not set twice.
                        val alreadyOffset = (mGBRecyclerAdapter.getGBRecycleViewIndicator(0) as FloatingTabBarFullscreenClassicLinkIndicator).viewCell
                            ?.let { cell -> (cell.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin == 20.getPx() } ?: false
                        if (!alreadyOffset) {
                            menuItemsViewIterator { view ->
                                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                                params.topMargin = 20.getPx()
                                view.layoutParams = params
                            }
                        }
                        // The 50ms pause suspends on the main dispatcher without blocking it. This
                        // lets the offset layout settle before the transition back to 0 begins, so
                        // the change animates instead of snapping.
                        delay(50)
                        menuItemsViewIterator { view ->
                            val params = view.layoutParams as RecyclerView.LayoutParams
                            TransitionManager.beginDelayedTransition(gbRecyclerView, AutoTransition().apply { duration = 50L })
                            params.topMargin = 0.getPx()
                            view.layoutParams = params
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. createBitmap throws for a
     * zero width or height, which is why onShowMenu waits for pre-draw. As written, it never
     * returns null.
     */
    internal fun getBackgroundBitmap(view: View): Bitmap? {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    internal fun menuItemsViewIterator(
        function: (FloatingTabBarFullscreenElementView) -> Unit
    ) {
        // Iteration starts at the first visible position. For example, a first visible position
        // of 3 starts at 3, and NO_POSITION (-1) becomes 0.
        val firstVisibleIndicatorPosition =
            (gbRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            .coerceAtLeast(0)
        // Visits only positions from the first visible one to the end of the adapter, skipping
        // indicators with no bound viewCell; off-screen cells above the viewport are left
        // unchanged.
        for (i in firstVisibleIndicatorPosition until mGBRecyclerAdapter.gbItemsCount) {
            val indicator = mGBRecyclerAdapter.getGBRecycleViewIndicator(i)
            if (indicator != null) {
                (indicator as FloatingTabBarFullscreenClassicLinkIndicator).viewCell?.let(function)
            }
        }
    }

    /**
     * Replaces any earlier listener; this view never closes itself on the click.
     */
    fun setOnCloseButtonClick(onClick: () -> Unit) {
        closeButton.setOnClickListener { onClick() }
    }
}
