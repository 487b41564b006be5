/*
 * Builds the app-settings screen for one section as a vertical list of cells inside a scroll view,
 * styled from per-section values read from Settings. The section id comes in through the arguments
 * bundle made by newInstance, is read in onCreate, and is then used in onCreateView to pick
 * colours, fonts, icons and which optional cells to show. Each cell's click listener calls shared
 * managers directly. The distance-unit choice is stored as a boolean in shared preferences: the
 * click listener writes it, and onResume reads it back into the cell.
 */
package com.obvizo.v2.classicV3.core.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell.DistanceUnit
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.searchv4.data.RecentSearchManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class SettingsListV3Fragment : Fragment() {

    companion object {
        /**
         * Any section id passed here is read back in onCreate under the same "EXTRA_SECTION_ID"
         * key, so the two strings must stay equal.
         */
        fun newInstance(sectionId: String): SettingsListV3Fragment {
            val fragment = SettingsListV3Fragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_SECTION_ID", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val LAYOUT_ID = R.layout.settingsv3_fragment

    /**
     * Set in onCreate before onCreateView runs, which reads it for every section-specific style
     * and icon lookup.
     */
    private lateinit var mSectionId: String
    /**
     * Kept as a field because its click listener and onResume both reach it after onCreateView. It
     * stays null when the section hides the distance cell, and both uses then do nothing.
     */
    private var distanceUnitCell: SettingsListDistanceUnitCell? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty id rather than leaving the lateinit field unset, so
        // onCreateView never throws on it.
        mSectionId = arguments?.getString("EXTRA_SECTION_ID") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(LAYOUT_ID, container, false)
        val mainContainer: ViewGroup? = rootView?.findViewById(R.id.settings_list_main_container)

        // Bind the navbar to the scroll view
        if (activity is SettingsListV3Activity) {
            // The navbar is only bound when the host is SettingsListV3Activity; any other host
            // gets the list with no scroll binding.
            val navbar = (activity as SettingsListV3Activity).mNavbar
            val scrollView: ObservableScrollView? =
                    rootView?.findViewById(R.id.settings_v3_scroll_view)

            NavbarScrollHelper.Builder(navbar)
                    .setScrollView(scrollView)
                    .setAnimThreshold(0)
                    .build()
        }

        // Init styles
        val settingListBgColor: Int = Settings.getGbsettingsSectionsAppsettingsListbackgroundcolor(mSectionId)
        rootView?.setBackgroundColor(settingListBgColor)

        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val separatorColor = Settings.getGbsettingsSeparatorcolor()

        val cellTitleFont: GBSettingsFont = Settings.getGbsettingsSectionsAppsettingsTitlefont(mSectionId)

        // One params object is passed for every cell: full width, with height taken from the
        // cell's content.
        val cellParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Init cells
        var distanceCellDisplayed = false
        // The distance cell comes first when shown, and is the only cell kept in a field so its
        // unit can be changed later.
        if (Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            distanceCellDisplayed = true

            val disctanceSelectedColor = Settings.getGbsettingsSectionsAppsettingsOptionselectedcolor(mSectionId)

            distanceUnitCell = SettingsListDistanceUnitCell(requireContext())
            val icon: GBIconImage = Settings.getGbsettingsSectionsAppsettingsDistanceicon(mSectionId)
            val title: String = Languages.getProfileV3SettingsDistanceUnits()
            distanceUnitCell?.initCellUI(icon, title, cellTitleFont, settingListBgColor, isRtl)
            // The listener created here reads distanceUnitCell when clicked, and by then the field
            // has already been assigned on the line above.
            distanceUnitCell?.initDistanceUnit(disctanceSelectedColor, distanceUnitListener())
            mainContainer?.addView(distanceUnitCell, cellParams)
        }

        var consentCellDisplayed = false
        // The consent cell needs both the TC form flag and a consent app id that passes
        // Utils.isStringValid; if either fails, the cell is not added.
        if (Settings.getGbsettingsTcFormEnabled() && (Utils.isStringValid(Settings.getGbsettingsConsentAppId()))) {
            consentCellDisplayed = true

            val consentCell = SettingsListV3Cell(requireContext())
            val icon: GBIconImage = Settings.getGbsettingsSectionsAppsettingsConsenticon(mSectionId)
            val title: String = Languages.getProfileV3SettingsConsent()
            consentCell.initCellUI(icon, title, cellTitleFont, settingListBgColor, isRtl)
            consentCell.setOnClickListener(consentListener())
            mainContainer?.addView(consentCell, cellParams)
        }

        // The separator goes in only when at least one optional cell precedes the cache cells.
        // With distance shown and consent hidden, the order is distance, separator, clear cache,
        // delete cache; with neither shown, the list starts directly with the cache cells.
        if (distanceCellDisplayed || consentCellDisplayed) {
            addSeparator(mainContainer, separatorColor)
        }

        val clearCacheCell = SettingsListV3Cell(requireContext())
        var icon: GBIconImage = Settings.getGbsettingsSectionsAppsettingsClearcacheicon(mSectionId)
        var title: String = Languages.getProfileV3SettingsCacheClear()
        clearCacheCell.initCellUI(icon, title, cellTitleFont, settingListBgColor, isRtl)
        clearCacheCell.setOnClickListener(clearCacheListener())
        mainContainer?.addView(clearCacheCell, cellParams)

        val deleteCacheCell = SettingsListV3Cell(requireContext())
        icon = Settings.getGbsettingsSectionsAppsettingsDeletecacheicon(mSectionId)
        title = Languages.getProfileV3SettingsCacheDelete()
        deleteCacheCell.initCellUI(icon, title, cellTitleFont, settingListBgColor, isRtl)
        deleteCacheCell.setOnClickListener(deleteCacheListener())
        mainContainer?.addView(deleteCacheCell, cellParams)

        return rootView

    }

    /**
     * Height and margins come from dimension resources. The only call here leaves isTabletVertical
     * false, so both top and bottom margins are applied.
     */
    private fun addSeparator(mainContainer: ViewGroup?, color: Int, isTabletVertical: Boolean = false) {
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.settings_list_separator_height)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight)
        val separatorMargin = resources.getDimensionPixelSize(R.dimen.settings_list_separator_top_bottom_margin)

        if (!isTabletVertical) {
            params.topMargin = separatorMargin
        }
        params.bottomMargin = separatorMargin

        val separator = GBSeparator(requireContext())
        separator.setColor(color)
        mainContainer?.addView(separator, params)
    }

    /**
     * Clears recent searches, DataManager's item and plugin caches, the web view cache, the app
     * info cache and, only when the commerce module is activated, its cache. The toast is shown
     * after all of these calls return.
     */
    private fun clearCacheListener(): View.OnClickListener {
        return View.OnClickListener {
            RecentSearchManager.getInstance().cleanCache()

            DataManager.instance()!!.clearItemsCache()
            DataManager.instance()!!.clearPluginCache()
            CustomWebViewClient.clearCache()
            ClassicAppInfoManager.INSTANCE.clearCache()
            if (GBCommerceModuleManager.getInstance().isModuleActivated) {
                GBCommerceModuleManager.getInstance().bridgeImplementation!!.clearCommerceCache()
            }

            Toast.makeText(activity, Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removes nothing directly: it sets DataManager's settings timestamp to 0, and the toast tells
     * the user the app will update.
     */
    private fun deleteCacheListener(): View.OnClickListener {
        return View.OnClickListener {
            DataManager.instance().setSettingsTimestamp(0)
            Toast.makeText(activity, Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun distanceUnitListener(): View.OnClickListener {
        return View.OnClickListener {
            // The unit returned by the cell is persisted: KILOMETERS stores false and MILES stores
            // true. A null result, or any other unit, stores nothing.
            val selectedUnit = distanceUnitCell?.nextUnitValue()

            if (selectedUnit != null) {
                when (selectedUnit) {
                    DistanceUnit.KILOMETERS -> {
                        setKilometersAsPreference()
                    }
                    DistanceUnit.MILES -> {
                        setMilesAsPreference()
                    }
                    else -> { }
                }
            }
        }
    }

    private fun consentListener(): View.OnClickListener {
        return View.OnClickListener {
            // The TCF v2 popup opens only when the ads module is activated and the fragment still
            // has an activity; otherwise the click does nothing.
            if (AdsModuleManager.getInstance().isModuleActivated) {
                activity?.let { nnActivity ->
                    (AdsModuleManager.getInstance().bridgeImplementation as IAdsModuleInterface)
                        .tcfv2PopupManager
                        .initTcfv2Popup(nnActivity, true)
                }
            }
        }
    }

    /**
     * Re-reads the stored unit on every resume, so the cell matches the preference even if another
     * screen changed it.
     */
    override fun onResume() {
        super.onResume()

        distanceUnitCell?.let {
            // Same preferences file and key as the two setters below. When the key is absent, the
            // value of Utils.useMilesByDefault() decides the unit.
            if (GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                    .getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault())) {
                it.distanceUnit = DistanceUnit.MILES
            } else {
                it.distanceUnit = DistanceUnit.KILOMETERS
            }
        }
    }

    /**
     * commit writes synchronously before returning, so a following onResume reads the new value;
     * the returned success flag is not checked.
     */
    private fun setKilometersAsPreference() {
        val editor = GBApplication.getAppContext().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE).edit()
        editor.putBoolean("favorite_distance_unit_is_miles", false)
        editor.commit()
    }

    /**
     * Mirror of setKilometersAsPreference, storing true so onResume selects MILES.
     */
    private fun setMilesAsPreference() {
        val editor = GBApplication.getAppContext().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE).edit()
        editor.putBoolean("favorite_distance_unit_is_miles", true)
        editor.commit()
    }
}
