/*
 * Shows the profile screen for someone not logged in, styled entirely from the section's settings.
 * The layout is inflated at construction, and initUI then binds the child views, fills the banner
 * and buttons, and builds the link list. initProfileCells rebuilds that list from scratch each
 * time it runs: once from initUI and again on every app info update. Subscribe and restore appear
 * only once the app info reports in-app purchase as enabled, so the list can grow after it is
 * first shown.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings

/**
 * Profile view for a visitor: a banner with the default avatar and the login and sign-up buttons,
 * above the links that need no account (subscribe and restore when in-app purchase is enabled,
 * settings, terms and privacy). Views are bound in initUI.
 */
class ProfileListAdvancedNotLoggedView : RelativeLayout {

    /**
     * Bound in initUI, so reading any of these fields before initUI throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBannerContainer: LinearLayout
    private lateinit var mProfileAvatarImage: RoundedImageView
    private lateinit var mLoginButton: GBButtonIcon
    private lateinit var mSignupButton: GBButtonIcon
    private lateinit var mButtonsContainer: LinearLayout

    /**
     * Each constructor inflates the same layout with attachToRoot true. The children exist right
     * after construction, but the fields stay unbound until initUI.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    /**
     * Must be called once, before anything else uses the fields. initProfileCells and addSeparator
     * rely on mButtonsContainer, which is bound here.
     */
    fun initUI(sectionId: String) {
        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mLoginButton = findViewById(R.id.profile_login_btn)
        mSignupButton = findViewById(R.id.profile_signup_btn)
        mButtonsContainer = findViewById(R.id.profile_buttons_container)

        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        // The default profile icon on its oval background, as in the logged view without photo.
        mProfileAvatarImage.setImageRadius(1F)
        val profileIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
        // An icon whose image is flagged as coloured is shown as downloaded; any other icon is
        // tinted with profileIcon.color. Both paths read the same settings bitmap, so a missing
        // bitmap leaves the avatar with only its oval background.
        val defaultImg: Bitmap? = if (profileIcon.image.isColored) {
            DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl)
        } else {
            UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl), profileIcon.color)
        }
        mProfileAvatarImage.setImageBitmap(defaultImg)
        mProfileAvatarImage.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(
            Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId),
            Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)))

        // Both buttons take their style from the section's login button settings, login at level 1
        // and sign-up at level 3, so they share colours but not level.
        GBButtonGlobalStyleHelper.startHelperButton(mLoginButton)
            .styleButtonWithLevel(1, Settings.getGbsettingsSectionsLoginbutton(sectionId))
        mLoginButton.setText(Languages.getLogin())
        mLoginButton.setOnClickListener {
            ProfileLoginV3Activity().startActivity(context, sectionId)
        }

        GBButtonGlobalStyleHelper.startHelperButton(mSignupButton)
            .styleButtonWithLevel(3, Settings.getGbsettingsSectionsLoginbutton(sectionId))
        mSignupButton.setText(Languages.getSignup())
        mSignupButton.setOnClickListener {
            SignupV3Activity().startActivity(context, false)
        }

        // The first build uses whatever app info is already held, which may be none.
        initProfileCells(sectionId)
        // The app info may arrive after the view is shown: the cells are built again with it.
        (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).appInfoLiveData.observe(context as LifecycleOwner) {
            initProfileCells(sectionId)
        }
    }

    /**
     * Appends a full-width line, as tall as profile_advanced_links_separator_size and painted in
     * the global separator colour. It always lands at the end of mButtonsContainer, so its
     * position depends only on call order.
     */
    private fun addSeparator(topMarginPx: Int, bottomMarginPx: Int) {
        val separatorParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size))
        separatorParam.topMargin = topMarginPx
        separatorParam.bottomMargin = bottomMarginPx
        val separator = GBSeparator(context)
        separator.setColor(Settings.getGbsettingsSeparatorcolor())
        mButtonsContainer.addView(separator, separatorParam)
    }

    private fun initProfileCells(sectionId: String) {
        // Clearing first keeps the list from doubling each time the app info observer calls this
        // again.
        mButtonsContainer.removeAllViews()
        val listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val titleFontSection = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The same margin is used above and below every separator in the list.
        val separatorMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        // SUBSCRIBE and RESTORE: a visitor can buy (anonymously) or restore a purchase.
        val appInfo = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo
        // The "== true" test treats missing app info or a missing flag as disabled. On a first
        // call with no state, the list is separator, settings, terms, privacy. After an update
        // with purchase enabled it becomes separator, subscribe, restore, separator, settings,
        // terms, privacy.
        if (appInfo?.inAppPurchaseEnabled == true) {
            // Opens the purchase block; the separator after the block then divides it from the
            // settings links.
            addSeparator(separatorMargin, separatorMargin)
            val subscribe = ProfileListCell(context)
            subscribe.initUI(Languages.getProfileV3LinksSubscribe(), titleFontSection, listBackgroundColor, null, isRTL)
            subscribe.setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))
            subscribe.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(context, false)
            }
            mButtonsContainer.addView(subscribe)

            val restore = ProfileListCell(context)
            restore.initUI(Languages.getProfileV3LinksRestore(), titleFontSection, listBackgroundColor, null, isRTL)
            restore.setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))
            restore.setOnClickListener {
                GBSubscriptionManager.initRestoreProcess(context)
            }
            mButtonsContainer.addView(restore)
        }

        // Always added, so at least one separator comes before the settings link.
        addSeparator(separatorMargin, separatorMargin)

        // SETTINGS
        val settingsCell = ProfileListCell(context)
        // The null argument and isRTL are passed the same way for every cell, so all rows share
        // one font, background and direction.
        settingsCell.initUI(Languages.getProfileV3LinksSettings(), titleFontSection, listBackgroundColor, null, isRTL)
        settingsCell.setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))
        settingsCell.setOnClickListener {
            SettingsListV3Activity.startActivity(context, sectionId)
        }
        mButtonsContainer.addView(settingsCell)

        // TOS
        val tosCell = ProfileListCell(context)
        tosCell.initUI(Languages.getProfileV3LinksTos(), titleFontSection, listBackgroundColor, null, isRTL)
        tosCell.setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
        tosCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context, RootPrivacyActivity.PolicyFragmentType.TOS, navigationContext = false, fromProfile = true)
        }
        mButtonsContainer.addView(tosCell)

        // PRIVACY POLICY
        val privacyCell = ProfileListCell(context)
        privacyCell.initUI(Languages.getProfileV3LinksPrivacy(), titleFontSection, listBackgroundColor, null, isRTL)
        privacyCell.setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
        privacyCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context, RootPrivacyActivity.PolicyFragmentType.PRIVACY, navigationContext = false, fromProfile = true)
        }
        mButtonsContainer.addView(privacyCell)
    }
}
