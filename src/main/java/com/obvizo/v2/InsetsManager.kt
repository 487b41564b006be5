package com.obvizo.v2

import android.os.Build
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Tracks what covers the bottom of each screen, so that content can keep its last rows clear of
 * it. A screen is known by its insets id: the section id for a section shown in the root, the
 * section id plus a suffix for a screen opened on top of it ("details", "couponHistory",
 * "mycoupons"), or "tabBarOtherMenu" for the tab bar's "more" menu.
 *
 * The bottom inset of a screen adds up four parts, each of which a caller can leave out:
 * - the app's bottom bars: the tab bar (root screens of a tab bar or floating tab bar app) and
 *   the transversal player while it is shown;
 * - the system navigation bar, where the window is drawn behind it;
 * - the additional height a screen declares for its own bottom bar (pager dots, toolbar);
 * - the banner ad while it is shown.
 *
 * Observers of [getScreenState] are told whenever one of these changes for their screen.
 */
object InsetsManager {

    enum class OnScreenVisibility {
        VISIBLE,
        GONE
    }

    /**
     * What currently covers the bottom of one screen.
     */
    data class OnScreenState(
        val transversalPlayerState: OnScreenVisibility = OnScreenVisibility.GONE,
        val transversalPlayerHeight: Int = 0,
        val bannerAdState: OnScreenVisibility = OnScreenVisibility.GONE,
        val bannerAdHeight: Int = 0,
        val additionalHeight: Int = 0
    )

    private const val TAB_BAR_OTHER_MENU_ID = "tabBarOtherMenu"

    /**
     * Suffixes of the ids of screens opened over the root, which have no tab bar under them.
     */
    private val NON_ROOT_ID_SUFFIXES = arrayOf("details", "couponHistory", "mycoupons")

    /**
     * Height of the bottom tab bar, in pixels.
     */
    val TAB_BAR_MENU_DEFAULT_HEIGHT: Int
        get() = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)

    /**
     * Height of the floating tab bar itself, in pixels; its bottom margin comes on top.
     */
    val FLOATING_TABBAR_DEFAULT_HEIGHT: Int
        get() = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)

    private val screenStates = HashMap<String, MutableLiveData<OnScreenState>>()
    private val additionalHeights = HashMap<String, Int>()
    private val latestStates = HashMap<String, OnScreenState>()

    private var transversalPlayerState = OnScreenVisibility.GONE
    private var transversalPlayerHeight = 0

    private val keyboardVisibilityLiveData = MutableLiveData(OnScreenVisibility.GONE)

    /**
     * Whether the soft keyboard is shown, as reported by the root activity.
     */
    val keyboardVisibility: LiveData<OnScreenVisibility>
        get() = keyboardVisibilityLiveData

    /**
     * The state of one screen. The LiveData is created on first use and kept, so every observer
     * of an id shares it. A null id is the same as "".
     */
    fun getScreenState(id: String?): LiveData<OnScreenState> = stateLiveData(id ?: "")

    @Synchronized
    private fun stateLiveData(id: String): MutableLiveData<OnScreenState> {
        return screenStates.getOrPut(id) { MutableLiveData(buildState(id)) }
    }

    private fun buildState(id: String) = OnScreenState(
        transversalPlayerState = transversalPlayerState,
        transversalPlayerHeight = if (transversalPlayerState == OnScreenVisibility.VISIBLE) transversalPlayerHeight else 0,
        additionalHeight = additionalHeights[id] ?: 0
    )

    /**
     * The bottom inset of a screen in pixels.
     *
     * @param withBottomBars       include the tab bar under a root screen and the transversal
     *                             player while it is shown
     * @param withNavigationBar    include the part of the system navigation bar the window is
     *                             drawn behind
     * @param withAdditionalHeight include the height set with [setAdditionalHeight]
     * @param withBannerAd         include the banner ad while it is shown
     */
    @JvmOverloads
    fun getInsetValue(
        id: String?,
        withBottomBars: Boolean = true,
        withNavigationBar: Boolean = true,
        withAdditionalHeight: Boolean = true,
        withBannerAd: Boolean = true
    ): Int {
        val screenId = id ?: ""
        val state = stateLiveData(screenId).value ?: buildState(screenId)
        var inset = 0
        if (withBottomBars) {
            inset += getTabBarHeight(screenId)
            if (state.transversalPlayerState == OnScreenVisibility.VISIBLE) {
                inset += state.transversalPlayerHeight
            }
        }
        if (withNavigationBar) {
            inset += getNavigationBarOverlap()
        }
        if (withAdditionalHeight) {
            inset += state.additionalHeight
        }
        if (withBannerAd && state.bannerAdState == OnScreenVisibility.VISIBLE) {
            inset += state.bannerAdHeight
        }
        return inset
    }

    /**
     * Declares the height of a screen's own bottom bar, e.g. the pager dots of a detail screen; 0
     * removes it.
     */
    fun setAdditionalHeight(id: String?, height: Int) {
        val screenId = id ?: ""
        synchronized(this) {
            additionalHeights[screenId] = height
        }
        updateState(screenId) { it.copy(additionalHeight = height) }
    }

    /**
     * Applies a change to the latest state of a screen, including a value still being posted.
     */
    @Synchronized
    private fun updateState(id: String, change: (OnScreenState) -> OnScreenState) {
        val liveData = stateLiveData(id)
        val current = latestStates[id] ?: liveData.value ?: buildState(id)
        val next = change(current)
        if (next != current) {
            latestStates[id] = next
            publish(liveData, next)
        }
    }

    /**
     * Shows or hides the banner ad of one screen, as its banner container reports it.
     *
     * @param height the banner's height in pixels, counted while it is shown
     */
    fun setBannerAdState(id: String?, visibility: OnScreenVisibility, height: Int) {
        val screenId = id ?: ""
        val bannerHeight = if (visibility == OnScreenVisibility.VISIBLE) height else 0
        updateState(screenId) { it.copy(bannerAdState = visibility, bannerAdHeight = bannerHeight) }
    }

    /**
     * Shows or hides the transversal player on every screen.
     *
     * @param height the space the player takes at the bottom of the screen, in pixels. By default
     *               the floating player's height and the gap under it.
     */
    @JvmOverloads
    fun setTransversalPlayerVisibility(visibility: OnScreenVisibility, height: Int = defaultTransversalPlayerHeight()) {
        val ids: List<String>
        synchronized(this) {
            transversalPlayerState = visibility
            transversalPlayerHeight = height
            ids = screenStates.keys.toList()
        }
        val playerHeight = if (visibility == OnScreenVisibility.VISIBLE) height else 0
        for (id in ids) {
            updateState(id) { it.copy(transversalPlayerState = visibility, transversalPlayerHeight = playerHeight) }
        }
    }

    /**
     * Records whether the soft keyboard is shown; observers of [keyboardVisibility] are told of
     * each change.
     */
    fun setOnKeyboardVisibility(visibility: OnScreenVisibility) {
        if (keyboardVisibilityLiveData.value != visibility) {
            publish(keyboardVisibilityLiveData, visibility)
        }
    }

    /**
     * Whether a list fragment should pad its list by the screen's inset. The immersive article
     * list is the exception: each of its cells makes room for the inset itself.
     */
    fun shouldApplyInsetsOnTemplate(template: SettingsConstants.TemplateType?): Boolean {
        return template != SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE
    }

    private fun defaultTransversalPlayerHeight(): Int {
        val resources = GBApplication.getAppResources()
        return resources.getDimensionPixelSize(R.dimen.transversal_player_height) +
                resources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
    }

    /**
     * The tab bar lies under the root screens of a tab bar or floating tab bar app, and under
     * its "more" menu. The floating bar keeps its bottom margin under it and as much space above.
     */
    private fun getTabBarHeight(id: String): Int {
        val isRootScreen = id == TAB_BAR_OTHER_MENU_ID || NON_ROOT_ID_SUFFIXES.none { id.endsWith(it) }
        if (!isRootScreen) {
            return 0
        }
        return when (Settings.getGbsettingsRootType()) {
            BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR -> TAB_BAR_MENU_DEFAULT_HEIGHT
            BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR -> FLOATING_TABBAR_DEFAULT_HEIGHT +
                    2 * GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
            else -> 0
        }
    }

    /**
     * How far the foreground activity's content reaches under the system navigation bar: the
     * whole bar when the window is drawn behind it, 0 when the system lays the content out above
     * it or no activity is shown.
     */
    private fun getNavigationBarOverlap(): Int {
        // Window insets can be read from a view from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0
        }
        val activity = GBApplication.getForegroundActivity() ?: return 0
        val decorView = activity.window?.decorView ?: return 0
        val insets = decorView.rootWindowInsets ?: return 0
        val navigationBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        } else {
            // Before Android 11 only the whole bottom system inset is known, which also counts an
            // open keyboard.
            @Suppress("DEPRECATION")
            insets.systemWindowInsetBottom
        }
        if (navigationBarHeight <= 0) {
            return 0
        }
        val content = decorView.findViewById<View>(android.R.id.content) ?: return 0
        val location = IntArray(2)
        content.getLocationInWindow(location)
        val contentBottom = location[1] + content.height
        val navigationBarTop = decorView.height - navigationBarHeight
        return (contentBottom - navigationBarTop).coerceIn(0, navigationBarHeight)
    }

    /**
     * LiveData may only be set on the main thread; from any other thread the value is posted.
     */
    private fun <T> publish(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }
}
