package com.obvizo.v2.core.maps.list.fragments

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheetBehavior
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.maps.list.adapters.MapBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Places of a maps section on a full screen map, with their list (one page per subsection) in a
 * bottom sheet above it. The sheet starts expanded, or collapsed when the section shows the map
 * first; the map button switches between the two, and without a list ("displayList" off) only the
 * map is shown.
 *
 * Each page reports its places through the pager adapter's callback, with the page's
 * [IDataManager.ItemsContainer] (all the places loaded so far) or, when the loading failed, null
 * and the page's subsection index. The places of the page shown are drawn on the map and, when the
 * section has the map slider, put in the slider: tapping a marker then selects its card instead
 * of opening an info window.
 *
 * Subclasses change the sheet ([configureBottomSheet], [updateViewInsets]) and turn the map button
 * or the slider off.
 */
open class MapsBottomSheetPagerFragment : SimpleNavbarPagerFragment(), IDataManager.ItemsListener {

    companion object {
        private const val TAG = "MapsBottomSheetPagerFragment"

        fun newInstance(sectionId: String?, position: Int, templateType: SettingsConstants.TemplateType): MapsBottomSheetPagerFragment {
            val fragment = MapsBottomSheetPagerFragment()
            val args = fragment.createBundle(sectionId, position)
            args.putSerializable("templateType", templateType)
            fragment.arguments = args
            return fragment
        }
    }

    protected lateinit var bottomSheet: GBBottomSheet
    protected lateinit var mapContainer: FrameLayout
    protected lateinit var mapListFragment: MapListFragment
    protected lateinit var mapButton: ImageButton
    protected lateinit var refreshMapButton: GBButtonIcon
    protected lateinit var mapSliderView: MapSliderView

    protected var mTemplateType: SettingsConstants.TemplateType? = null
    private var adapter: MapBottomSheetPagerAdapter? = null

    /**
     * Places received from each page, by subsection (0 when the section has none).
     */
    private val placesBySubsection = SparseArray<ArrayList<Any>>()

    /**
     * Set when places come back from the refresh button, so the camera stays on the area asked for.
     */
    private var isMapRefresh = false

    private val onItemsRetrieved: (items: Any?, error: Any?) -> Unit = { items, _ ->
        if (items is IDataManager.ItemsContainer) {
            val storedIndex = if (items.subsectionIndex == -1) 0 else items.subsectionIndex
            val places = ArrayList<Any>()
            items.items?.let { places.addAll(it.filterNotNull()) }
            placesBySubsection.put(storedIndex, places)
            // Places of pages not shown are only stored, and drawn when their page is selected.
            if (items.subsectionIndex == -1 || pager.currentItem == items.subsectionIndex) {
                showPlaces(storedIndex, !isMapRefresh)
            }
        }
        isMapRefresh = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        GBLog.i(TAG, "onCreateView")
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(R.layout.maps_bottom_sheet_pager_fragment, contentView, true)

        mapContainer = view!!.findViewById(R.id.map_container)
        bottomSheet = view.findViewById(R.id.bottom_sheet)
        mapButton = view.findViewById(R.id.map_button)
        refreshMapButton = view.findViewById(R.id.refresh_map_button)
        mapSliderView = view.findViewById(R.id.map_slider_view)

        // The pager is moved into the sheet, so it is built here rather than in the layout.
        val viewPager = ViewPager(requireContext())
        viewPager.id = R.id.multicat_pager
        setPager(viewPager)
        if (adapter == null) {
            adapter = MapBottomSheetPagerAdapter(childFragmentManager, mSectionId, mTemplateType, onItemsRetrieved)
        }
        pager.adapter = adapter
        @Suppress("UNCHECKED_CAST")
        (adapter!!.createdFragmentIndexLiveData as LiveData<Int>).observe(viewLifecycleOwner, Observer { page ->
            mNavbar.updateSubsectionScrolledY(page, 0)
        })

        // A map the child manager still holds in the container (view recreated, or state restored)
        // is reused, so the settings below act on the map shown and no second map is added.
        val heldMap = childFragmentManager.findFragmentById(mapContainer.id) as MapListFragment?
        mapListFragment = heldMap ?: MapListFragment(mSectionId)
        mapListFragment.disableInsetsManagment()
        if (heldMap == null) {
            childFragmentManager.beginTransaction()
                .add(mapContainer.id, mapListFragment, "map" + hashCode())
                .commit()
        }

        configureMapSlider()
        configureMapButtons()

        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            configureBottomSheet()
        } else {
            // Map only.
            bottomSheet.visibility = View.GONE
        }

        initPagerBehaviour()
        view.doOnPreDraw { updateViewInsets() }
        return view
    }

    private fun configureMapSlider() {
        if (!isMapSliderEnabled()) {
            mapSliderView.visibility = View.GONE
            return
        }
        mapSliderView.initUI(mSectionId)
        mapSliderView.onItemSelected = { index -> mapListFragment.selectMarker(index as Int) }
        mapSliderView.onSliderVisibility = { updateViewInsets() }
        mapListFragment.setInfoWindowEnabled(false)
        mapListFragment.setOnMapMarkerClickedListener { position ->
            if (position == -1) {
                mapSliderView.dismiss()
            } else {
                mapSliderView.selectItem(position, true)
            }
        }
    }

    private fun configureMapButtons() {
        customizeRefreshButton(refreshMapButton)
        refreshMapButton.visibility = View.GONE
        refreshMapButton.setOnClickListener {
            // Hidden while the places of the area shown are asked for.
            refreshMapButton.visibility = View.GONE
            DataManager.instance().getItemsByGeolocWithLocation(this, mSectionId, currentSubsectionIndex(),
                mapListFragment.displayedLocation)
        }

        if (!isMapButtonEnabled() || !Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            mapButton.visibility = View.GONE
            updateRefreshButton(true)
            return
        }
        customizeMapButton(mapButton)
        mapButton.visibility = View.VISIBLE
        mapButton.setOnClickListener { bottomSheet.toggleState() }
        // Selected means the map is shown; the selected drawable then shows the list icon.
        onMapShown(!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId))
    }

    /**
     * Called when the sheet is collapsed (map shown) or expanded (list shown).
     */
    protected fun onMapShown(isMapShown: Boolean) {
        mapButton.isSelected = isMapShown
        mapButton.contentDescription = if (isMapShown) Languages.getAccessibilityMapListButton() else Languages.getAccessibilityMapMapButton()
        updateRefreshButton(isMapShown)
        if (!isMapShown && isMapSliderEnabled()) {
            mapSliderView.dismiss()
        }
    }

    private fun updateRefreshButton(isMapShown: Boolean) {
        refreshMapButton.visibility =
            if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId) && isMapShown) View.VISIBLE else View.GONE
    }

    /**
     * The list is shown expanded over the map (or collapsed under it when the section shows the
     * map first), and fades out as the sheet goes down.
     */
    protected open fun configureBottomSheet() {
        val startState = if (Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId))
            GBBottomSheetBehavior.STATE_EXPANDED else GBBottomSheetBehavior.STATE_COLLAPSED
        bottomSheet.run {
            init(mSectionId, startState)
            setContent(pager)
            setContentBelowGrapple(true)
            setFadeEffectEnabled(true)
            setExpandedOffset(mUnderNavbarHeight, false)
            onStateChange { state ->
                when (state) {
                    GBBottomSheetBehavior.STATE_EXPANDED -> onMapShown(false)
                    GBBottomSheetBehavior.STATE_COLLAPSED -> onMapShown(true)
                }
            }
        }
    }

    protected open fun isMapButtonEnabled(): Boolean = true

    protected open fun isMapSliderEnabled(): Boolean = Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)

    /**
     * Places the map, the collapsed sheet and the floating views above the bottom insets of the
     * section.
     */
    protected open fun updateViewInsets() {
        val inset = InsetsManager.getInsetValue(mSectionId)
        val collapsedHeight = if (bottomSheet.visibility == View.VISIBLE) GBBottomSheet.grappleHeight + inset else inset
        if (bottomSheet.visibility == View.VISIBLE) {
            bottomSheet.setCollapsedHeight(collapsedHeight)
        }
        mapListFragment.setMapPaddingTop(mUnderNavbarHeight)

        var bottomMargin = resources.getDimensionPixelSize(R.dimen.floating_button_normal_margins) + collapsedHeight
        (mapSliderView.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.bottomMargin = UiUtils.convertDpToPixel(15.0f) + collapsedHeight
            mapSliderView.layoutParams = params
        }
        if (isMapSliderEnabled() && mapSliderView.recyclerView.visibility == View.VISIBLE) {
            bottomMargin += resources.getDimensionPixelSize(R.dimen.maps_slider_height) + UiUtils.convertDpToPixel(15.0f)
        }
        (mapButton.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.bottomMargin = bottomMargin
            mapButton.layoutParams = params
        }
        // Markers stay above the floating button.
        mapListFragment.setMapPaddingBottom(bottomMargin + resources.getDimensionPixelOffset(R.dimen.floating_button_normal_size)
                + resources.getDimensionPixelOffset(R.dimen.common_padding))
    }

    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
        super.onScreenStateChanged(onScreenState)
        if (this::bottomSheet.isInitialized) {
            updateViewInsets()
        }
    }

    override fun initPagerBehaviour() {
        super.initPagerBehaviour()
        pager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The category header and the map follow the page shown.
                setSelection(position)
                showPlaces(position, true)
            }
        })
    }

    /**
     * Draws the places stored for this page; nothing is drawn before the page delivered them.
     */
    private fun showPlaces(pageNumber: Int, moveCamera: Boolean) {
        val places = placesBySubsection.get(pageNumber) ?: return
        mapListFragment.refreshMapPoints(places, pageNumber, moveCamera)
        if (isMapSliderEnabled()) {
            mapSliderView.dismiss()
            mapSliderView.addList(places)
        }
    }

    /**
     * The pager adapter numbers its pages as subsections (0 for a section without any), so the
     * places of the area are asked for with the same index as the page shown.
     */
    private fun currentSubsectionIndex(): Int = pager.currentItem

    override fun itemsRetrieved(container: IDataManager.ItemsContainer?) {
        container ?: return
        // The page shown takes the places of the area; its callback then redraws the map.
        isMapRefresh = true
        val page = adapter?.getItem(pager.currentItem)
        if (page is SimpleMulticatListFragment) {
            page.itemsRetrieved(container)
        } else {
            isMapRefresh = false
        }
        updateRefreshButton(mapButton.visibility != View.VISIBLE || mapButton.isSelected)
    }

    override fun itemsNotRetrieved() {
        // Shown again so the user can retry.
        updateRefreshButton(mapButton.visibility != View.VISIBLE || mapButton.isSelected)
    }

    private fun customizeMapButton(button: ImageButton) {
        val gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId)
        val background: Drawable = if (gradient.isEnabled) {
            gradient.generateOvalDrawable()
        } else {
            ShapeDrawable(OvalShape()).apply { paint.color = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId) }
        }
        button.background = background

        val iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId)
        // The first matching state wins, so the empty state set stays last.
        val icons = StateListDrawable()
        icons.addState(intArrayOf(android.R.attr.state_selected),
            BitmapDrawable(resources, DataManager.instance().getSettingsIcon(GBIcon("list", iconColor))))
        icons.addState(intArrayOf(),
            BitmapDrawable(resources, DataManager.instance().getSettingsIcon(GBIcon("map_button", iconColor))))
        button.setImageDrawable(icons)
    }

    private fun customizeRefreshButton(button: GBButtonIcon) {
        val padding = resources.getDimensionPixelSize(R.dimen.gbbutton_padding)
        button.background = UiUtils.createStyledBackground(requireContext(), Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId),
            Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId), true, SettingsConstants.ButtonStyle.ROUNDED_NORMAL)
        button.textView.setTextColor(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))
        button.textView.text = Languages.getMapRefreshButton()
        (button.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
            params.topMargin += mUnderNavbarHeight
            button.layoutParams = params
        }
        button.setPadding(padding, padding, padding, padding)
    }

    override fun isNavbarCollapsed(): Boolean = true

    override fun recoverBundle(extras: Bundle?) {
        super.recoverBundle(extras)
        try {
            (extras?.getSerializable("templateType") as? SettingsConstants.TemplateType)?.let { mTemplateType = it }
        } catch (e: Exception) {
            GBLog.d(TAG, "Failed to recover bundle")
        }
    }
}
