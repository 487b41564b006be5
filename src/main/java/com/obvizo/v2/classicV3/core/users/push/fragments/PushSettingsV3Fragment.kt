/*
 * Loads one section's push notification settings, shows them as rows of switches and sends the
 * user's choices back. onViewCreated binds and styles the views from mSectionId, builds the navbar
 * and then calls displayPushSettings. That call asks DataManager to load the settings, with this
 * fragment as the callback. onSettingsLoaded turns the loaded map into PushSettingsV3Cell rows in
 * mSettingsList and enables the save button. Save reads every row's switch, splits the push ids
 * into subscribe and unsubscribe lists and hands them to PushV3Manager. onSucess then closes the
 * activity, while onError hides the loader and shows a toast.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class PushSettingsV3Fragment : SimpleNavbarFragment(), IDataManager.PushSettingsCallback {

    companion object {
        /**
         * Stores the section id in the arguments under the key "sectionId".
         */
        fun newInstance(sectionId: String): PushSettingsV3Fragment {
            val fragment = PushSettingsV3Fragment()
            val args = Bundle()
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    //----------------------------------------------------------
    // region VARS
    //----------------------------------------------------------
    private val LAYOUT_ID = R.layout.push_settings_v3_fragment

    private lateinit var mScrollView : ObservableScrollView
    private lateinit var mSettingsContainer : GBRelativeLayout
    private lateinit var mTitle : GBTextView
    private lateinit var mProgressBar : ProgressBar
    private lateinit var mSettingsList : LinearLayout
    /**
     * Created in setupNavbar and kept disabled until onSettingsLoaded has built the rows, so save
     * cannot send lists taken from an empty screen.
     */
    private var mSaveButton : CommonNavbarButton? = null

    /**
     * Groups the generated cells by root section title. Save does not read this map; it walks the
     * child views of mSettingsList instead.
     */
    private val mSettingsCells : HashMap<String, ArrayList<PushSettingsV3Cell>> = HashMap()

    //----------------------------------------------------------
    // region CONSTRUCTORS
    //----------------------------------------------------------
    init {
        recoverBundle(arguments)
    }

    //----------------------------------------------------------
    // region LIFECYCLE
    //----------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached inside the base class's contentView, and the base view is
        // returned so the navbar wrapper stays the root.
        inflater.inflate(LAYOUT_ID, contentView, true)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById(R.id.push_v3_settings_scrollview)
        mSettingsContainer = view.findViewById(R.id.push_v3_settings_container)
        mTitle = view.findViewById(R.id.push_v3_settings_title)
        mProgressBar = view.findViewById(R.id.push_v3_settings_loader)
        mSettingsList = view.findViewById(R.id.push_v3_settings_list)

        mSettingsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))
        // The top padding equals the navbar height so the first row starts below the navbar.
        mSettingsContainer.setPadding(0, mNavbar.navBarHeight, 0, 0)

        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId))
        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))
        mTitle.text = Languages.getProfileV3PushSettingsSubtitle()

        setupNavbar()
        attachNavbarToScroll(mScrollView)

        // Runs last because the load callbacks touch mProgressBar, mSettingsList and mSaveButton,
        // which must already be bound.
        displayPushSettings()
    }

    //----------------------------------------------------------
    // region NAVBAR
    //----------------------------------------------------------
    override fun isDragEnabled(): Boolean = false

    override fun isNavbarCollapsed(): Boolean = true

    fun setupNavbar() {
        showMenuButton(false)
        showHomeButton(false)
        showBackButton(false)

        mNavbar.removeRightButtons()

        // The cover transition picks both the button style and, in the click handler below,
        // whether to swipe out or to finish the activity.
        val closeBtn =
            if (isCoverTransition())
                CommonNavbarButton.createDetailsBackButton(context, mSectionId)
            else
                CommonNavbarButton.createCloseButton(context, mSectionId)

        closeBtn.contentDescription = Languages.getAccessibilityProfileV3PushSettingsClose()
        mNavbar.addLeftButton(closeBtn) {
            if (isCoverTransition())
                finishWithSwipeAnimation()
            else
                requireActivity().finish()
        }

        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)

        mSaveButton = CommonNavbarButton(activity).apply {
            initUI(Languages.getProfileV3PushSettingsSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
            isEnabled = false
        }

        mNavbar.addRightButton(mSaveButton) {
            val subscribePushIds = ArrayList<String>()
            val unSubscribePushIds = ArrayList<String>()

            // Walks the rows in display order. Header rows carry a null mPushId and are skipped.
            // For example, rows header, A on, B off give subscribe [A] and unsubscribe [B].
            for (i in 0 until mSettingsList.childCount) {
                if (mSettingsList.getChildAt(i) != null && mSettingsList.getChildAt(i) is PushSettingsV3Cell) {
                    val cell = mSettingsList.getChildAt(i) as PushSettingsV3Cell

                    if (cell.mPushId != null) {
                        if (cell.isSwitchEnabled()) {
                            subscribePushIds.add(cell.mPushId!!)
                        } else {
                            unSubscribePushIds.add(cell.mPushId!!)
                        }
                    }
                }
            }

            PushV3Manager.sendPushSettings(this, subscribePushIds, unSubscribePushIds)
        }
    }

    //----------------------------------------------------------
    // region ANIMATIONS
    //----------------------------------------------------------
    override fun isCoverTransition(): Boolean {
        val detailTransitionValue = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId)
        return detailTransitionValue == DetailOpeningAnimationType.COVER
    }

    //----------------------------------------------------------
    // region DATA
    //----------------------------------------------------------
    fun displayPushSettings() {
        // With no network nothing is requested: onError hides the loader and shows the error
        // title, with no retry.
        if (GBNetworkManager.isNetworkAvailable()) {
            DataManager.instance().loadProfilePushSettings(this)
        } else {
            onError(Languages.getErrorTitle())
        }
    }

    /**
     * Every cell is appended to mSettingsList, so on-screen order is creation order. It is added
     * to mSettingsCells only if an entry for the title already exists.
     */
    fun generatePushSettingsCell(pPushId: String?, pRootSectionTitle: String, pSettingTitle: String?, pDisplaySwitch: Boolean, pSwitchEnabled: Boolean) {
        val cell = PushSettingsV3Cell(requireContext())
        cell.initUI(mSectionId, pPushId, pRootSectionTitle, pSettingTitle, pDisplaySwitch, pSwitchEnabled)
        val list = mSettingsCells[pRootSectionTitle]
        list?.add(cell)
        mSettingsList.addView(cell)
    }

    //----------------------------------------------------------
    // region CALLBACKS CUSTOM
    //----------------------------------------------------------
    override fun onSettingsLoaded(settings: Map<*, *>?) {
        // Unchecked cast of the callback's map: keys are section titles, values are that section's
        // settings.
        val hmSettings: MutableMap<String, ArrayList<GBPushSetting>>? = settings as MutableMap<String, ArrayList<GBPushSetting>>?

        if (hmSettings != null && hmSettings.isNotEmpty()) {
            // Rows are built in the key order of the map returned by
            // orderPushSettingsAlphabetically.
            val orderedHashMap = GBProfileUtils.orderPushSettingsAlphabetically(hmSettings) as MutableMap<String, ArrayList<GBPushSetting>>

            for (sectionTitle in orderedHashMap.keys) {
                val listPushSetting = orderedHashMap[sectionTitle]

                if (!mSettingsCells.containsKey(sectionTitle))
                    mSettingsCells[sectionTitle] = ArrayList()

                // A single setting with a subSectionId gets a switchless header row for the
                // section, then a switch row titled with the subSectionId. Without a subSectionId
                // it becomes one switch row under the section title. For example, News:[id 7, sub
                // Sport] gives header News, then switch 7 titled Sport.
                if (listPushSetting!!.size == 1) {
                    val setting = listPushSetting[0]
                    val pushId : String?
                    val subSectionTitle : String?
                    if (setting.subSectionId != null) {
                        generatePushSettingsCell(null, sectionTitle, null, false, false)
                        pushId = setting.id
                        subSectionTitle = setting.subSectionId
                    } else {
                        pushId = setting.id
                        subSectionTitle = null
                    }

                    generatePushSettingsCell(pushId, sectionTitle, subSectionTitle, true, setting.isEnabled)
                } else {
                    // With several settings, the first one that has no subSectionId becomes the
                    // section's own switch row. It is removed from the list so the loop below does
                    // not repeat it. If there is none, a switchless header is used instead. For
                    // example, [a(null), b(X), c(Y)] gives rows a, b, c. This removal changes the
                    // list inside the loaded map.
                    var addSectionTitle = false
                    var indexDef = -1

                    for (i in 0 until listPushSetting.size) {
                        val setting = listPushSetting[i]
                        if (setting.subSectionId == null) {
                            addSectionTitle = true
                            indexDef = i
                            break
                        }
                    }

                    if (addSectionTitle) {
                        val setting = listPushSetting[indexDef]
                        generatePushSettingsCell(setting.id, sectionTitle, null, true, setting.isEnabled)
                        listPushSetting.removeAt(indexDef)
                    } else {
                        generatePushSettingsCell(null, sectionTitle, null, false, false)
                    }

                    for (setting in listPushSetting) {
                        generatePushSettingsCell(setting.id, sectionTitle, setting.subSectionId, true, setting.isEnabled)
                    }
                }
            }

            // The list is revealed and save enabled only after every section's rows exist.
            mProgressBar.visibility = View.GONE
            mSettingsList.visibility = View.VISIBLE
            mSaveButton?.isEnabled = true

        } else
            mProgressBar.visibility = View.GONE
    }

    /**
     * Covers both a failed load and the offline case from displayPushSettings.
     */
    override fun onError(pError: String?) {
        mProgressBar.visibility = View.GONE
        Toast.makeText(activity, pError, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called after PushV3Manager.sendPushSettings succeeds. It closes the whole host activity, not
     * just this fragment.
     */
    override fun onSucess() {
        requireActivity().finish()
    }
}
