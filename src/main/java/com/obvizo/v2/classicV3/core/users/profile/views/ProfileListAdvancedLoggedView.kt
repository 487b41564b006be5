/*
 * Builds the profile screen for a signed-in user. The top is a banner with the avatar, name,
 * email, an edit button and a subscribed label. Below it is a vertical list of action cells.
 * initUI must run first: it binds the lateinit views from the layout inflated by the constructors
 * and registers LiveData observers on the user store and the app-info store, using the hosting
 * context cast to LifecycleOwner. Each time the subscription state or the app info emits, the cell
 * list is cleared and rebuilt by initProfileCells, so the subscribe, restore, contact and manage
 * entries follow the current store data. The avatar observer picks a remote image, a default
 * bitmap, the user's initials or a plain background. Two AlertDialogs handle logout and
 * subscriptions that cannot be managed.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector

class ProfileListAdvancedLoggedView : RelativeLayout {

    /**
     * All view fields are bound by findViewById in initUI. Touching any of them before initUI runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mBannerContainer: LinearLayout
    private lateinit var mProfileAvatarImage: RoundedImageView
    private lateinit var mProfileAvatarText: GBTextView
    private lateinit var mUserName: GBTextView
    private lateinit var mEmail: GBTextView
    private lateinit var mEditProfileButton: GBButtonIcon
    private lateinit var mSubscribedLabel: FrameLayout
    private lateinit var mSubscribedLabelText: GBTextView

    /**
     * Receives every cell and separator that initProfileCells appends, and is emptied by the
     * observers before each rebuild.
     */
    private lateinit var mButtonsContainer: LinearLayout


    /**
     * Each constructor inflates the same layout with attachToRoot set to true, so its children
     * become children of this view and can later be found by initUI.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    /**
     * Changes the avatar background only when the loader reports that it ended up showing default
     * data, meaning it fell back to the default bitmap. A real remote picture keeps the background
     * it already had.
     */
    private fun applyDefaultAvatarBackground(response: GBImageResponse,
                                             defaultIconBackgroundColor: Int,
                                             defaultIconBackgroundGradient: GBSettingsGradient) {
        val imageData = response.imageData
        if (imageData != null && imageData.mIsDefaultData) {
            mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
        }
    }

    /**
     * Success and failure share one handler, because a failed load can still leave the default
     * bitmap on screen, and that bitmap needs the oval background. The start callback does
     * nothing.
     */
    private fun getAvatarListener(defaultIconBackgroundColor: Int,
                                  defaultIconBackgroundGradient: GBSettingsGradient): ImageFileListener {
        return object : ImageFileListener {
            override fun onImageFileLoadStarted() {}
            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
            override fun onImageFileLoadFailed(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    /**
     * Called by the manage-subscription cell when the API lists no Android subscription at all.
     * The message is localized and the only button just closes the dialog.
     */
    fun showImpossibleToManageSubscriptionDialog() {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(Languages.getProfileV3LinksSubscriptionPopup())
        builder.setPositiveButton(Languages.getOk()) { v: DialogInterface, i: Int ->
            v.dismiss()
        }
        builder.show()
    }

    /**
     * Appends a full-width separator at the current end of the button list, so where it lands
     * depends on call order. Its height comes from a dimension resource and its colour from
     * settings.
     */
    fun addSeparator(topMarginPx: Int, bottomMarginPx: Int) {
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val separatorParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            separatorHeight)
        separatorParam.topMargin = topMarginPx
        separatorParam.bottomMargin = bottomMarginPx
        val separator = GBSeparator(context)
        separator.setColor(Settings.getGbsettingsSeparatorcolor())
        mButtonsContainer.addView(separator, separatorParam)
    }

    /**
     * Appends cells in a fixed order: push, subscribe and restore, contact, share, terms, privacy,
     * manage subscription, settings, then logout. It never clears the container itself: both
     * observers in initUI call removeAllViews first, and a second call without that would
     * duplicate every cell.
     */
    fun initProfileCells(sectionId: String) {
        val listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val titleFontSection = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The margin is read through the application resources, not this view's resources, and is
        // used both as the push cell's top margin and as separator margins.
        val separatorMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        // PUSH
        val displayPush = Settings.getGbsettingsSectionsdisplayPush(sectionId)
        // Only the push cell gets explicit layout params with a top margin. The other cells are
        // added with the container's default params.
        if (displayPush) {
            val mPushesCell = ProfileListCell(context)
            mPushesCell.initUI(Languages.getProfileV3LinksPush(), titleFontSection, listBackgroundColor, null, isRTL)
            val pushIcon = Settings.getGbsettingsSectionsPushIcon(sectionId)
            mPushesCell.setIcon(pushIcon)
            mPushesCell.setOnClickListener {
                PushListV3Activity.startActivity(context, sectionId)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.WRAP_CONTENT)
                                                   .apply {
                                                       topMargin = separatorMargin
                                                   }
            mPushesCell.layoutParams = params
            mButtonsContainer.addView(mPushesCell)
            addSeparator(separatorMargin, separatorMargin)
        }

        // SUBSCRIBE
        val usersubs = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions!!
        // Subscribe and Restore appear only when the user has no subscriptions and
        // inAppPurchaseEnabled is true. A null stateData, appInfo or flag makes the null check
        // fail, so it counts as disabled. userSubscriptions is force-unwrapped and throws if the
        // store holds null.
        if (usersubs.size == 0 && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null
            && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {

            // The subscribe cell opens the subscription flow, passing false to
            // initSubscriptionNavigation, while the restore cell starts GBSubscriptionManager's
            // restore process. One separator follows the pair.
            val subscribe = ProfileListCell(context)
            subscribe.initUI(Languages.getProfileV3LinksSubscribe(), titleFontSection, listBackgroundColor, null, isRTL)
            subscribe.setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))
            subscribe.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(context, false)
            }
            mButtonsContainer.addView(subscribe)

            // RESTORE PURCHASE
            val restore = ProfileListCell(context)
            restore.initUI(Languages.getProfileV3LinksRestore(), titleFontSection, listBackgroundColor, null, isRTL)
            restore.setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))
            restore.setOnClickListener {
                GBSubscriptionManager.initRestoreProcess(context)
            }
            mButtonsContainer.addView(restore)
            addSeparator(separatorMargin, separatorMargin)
        }

        // CONTACT
        val enableSupport =  (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).appInfoEmail
        // The contact cell needs both the section's display flag and a support email that passes
        // isStringNonNull. Clicking it opens a mail to that address with empty strings for the
        // other two arguments.
        val displayContact = Settings.getGbsettingsSectionsDisplaycontact(sectionId)
        if (displayContact && Utils.isStringNonNull(enableSupport)) {
            val mContactCell = ProfileListCell(context)

            mContactCell.initUI(Languages.getProfileV3LinksContact(), titleFontSection, listBackgroundColor, null, isRTL)
            mContactCell.setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))
            mContactCell.setOnClickListener {
                IntentUtils.sendMail(context, "", "", enableSupport)
            }
            mButtonsContainer.addView(mContactCell)
        }



        // SHARE
        val displayShare = Settings.getGbsettingsSectionsDisplayShare(sectionId)
        // The share cell sends the app's store URL as plain text through ACTION_SEND, wrapped in a
        // system chooser whose title is a fixed literal rather than a Languages string.
        if (displayShare) {
            val mShareCell = ProfileListCell(context)

            mShareCell.initUI(Languages.getProfileV3LinksShare(), titleFontSection, listBackgroundColor, null, isRTL)
            mShareCell.setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))
            mShareCell.setOnClickListener {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                }

                val shareIntent = Intent.createChooser(sendIntent, "Share with : ")
                context.startActivity(shareIntent)
            }
            mButtonsContainer.addView(mShareCell)
        }

        // TOS
        val TOSCell = ProfileListCell(context)
        // Terms and Privacy are added unconditionally. Both open RootPrivacyActivity with
        // fromProfile set and navigationContext false, and differ only in the policy fragment
        // type.
        TOSCell.initUI(Languages.getProfileV3LinksTos(), titleFontSection, listBackgroundColor, null, isRTL)
        TOSCell.setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
        TOSCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context, RootPrivacyActivity.PolicyFragmentType.TOS, navigationContext = false, fromProfile = true)
        }
        mButtonsContainer.addView(TOSCell)

        // PRIVACY POLICY
        val PrivacyCell = ProfileListCell(context)
        PrivacyCell.initUI(Languages.getProfileV3LinksPrivacy(), titleFontSection, listBackgroundColor, null, isRTL)
        PrivacyCell.setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
        PrivacyCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context, RootPrivacyActivity.PolicyFragmentType.PRIVACY, navigationContext = false, fromProfile = true)
        }
        mButtonsContainer.addView(PrivacyCell)

        // This separator closes the group of legal links, whether or not any optional cells were
        // added before it.
        addSeparator(separatorMargin, separatorMargin)


        // MANAGE SUB
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions!!.size > 0 && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null
            && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {

            // This condition is the inverse of the subscribe branch on the subscription count.
            // With purchases enabled, a user with one or more subscriptions sees Manage, and one
            // with none sees Subscribe and Restore, never both for the same store data.
            val subManage = ProfileListCell(context)
            subManage.initUI(Languages.getProfileV3LinksSubscription(), titleFontSection, listBackgroundColor, null, isRTL)
            subManage.setIcon(Settings.getGbsettingsSectionsSubscriptionIcon(sectionId))
            subManage.setOnClickListener {
				// Sandbox builds only show a toast, and no subscription API call is made.
				if (GBApplication.isSandboxApp()) {
					Utils.showSandboxDisableFeatureToast()
				} else {
					// The API call runs in a new scope on the IO dispatcher, and every UI action
					// switches back to Main. The first renewable Android subscription opens its
					// own Play Store page by SKU and ends the coroutine. Any non-renewable Android
					// entry only sets mightBePending.
					CoroutineScope(Dispatchers.IO).launch {
						var mightBePending = false
						for (usersub in GBSubscriptionManager.getSubscriptionsFromAPI()) {
							if (usersub.isRenewable && usersub.platform == GBApiSubscription.PlatformType.ANDROID) {
								withContext(Dispatchers.Main) {
									IntentUtils.openPlayStoreSubscription(context, usersub.productSku)
								}
								return@launch
							} else if (usersub.platform == GBApiSubscription.PlatformType.ANDROID) {
                                mightBePending = true
							}
						}
						// Example: for [iOS renewable, Android non-renewable] no early return
						// happens and mightBePending is true, so the general Play subscriptions
						// page opens. For [iOS renewable] alone it stays false and the dialog
						// explains the subscription cannot be managed here.
						withContext(Dispatchers.Main) {
							if (mightBePending) {
								IntentUtils.openPlayStoreSubscriptions(context)
							} else {
								showImpossibleToManageSubscriptionDialog()
							}
						}
					}
				}
            }
            mButtonsContainer.addView(subManage)
        }

        // SETTINGS
        val settingsCell = ProfileListCell(context)
        settingsCell.initUI(Languages.getProfileV3LinksSettings(), titleFontSection, listBackgroundColor, null, isRTL)
        settingsCell.setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))
        settingsCell.setOnClickListener {
            SettingsListV3Activity.startActivity(context, sectionId)
        }
        mButtonsContainer.addView(settingsCell)

        // The bottom margin is zero, so the logout cell sits directly under this last separator.
        addSeparator(separatorMargin, 0)

        // LOGOUT
        val logoutButtonColor = Settings.getGbsettingsSectionsLogoutButtonColor(sectionId)
        val logoutCell = ProfileListCell(context)
        logoutCell.initUI(Languages.getProfileV3LinksLogout(),
                          titleFontSection,
                          Settings.getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId),
                          Settings.getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId),
                          isRTL)

        logoutCell.setIcon(Settings.getGbsettingsSectionsLogoutIcon(sectionId), logoutButtonColor)
        logoutCell.setTitleColor(logoutButtonColor)
        logoutCell.setOnClickListener {
            showLogoutDialog()
        }
        mButtonsContainer.addView(logoutCell)
    }

    /**
     * Must be called once after construction and before the other public methods. The context must
     * be a LifecycleOwner, or each observe call fails with a ClassCastException. Calling it again
     * registers a second set of observers, and each would rebuild the cells.
     */
    fun initUI(sectionId: String) {
        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mProfileAvatarText = findViewById(R.id.profile_avatar_text)
        mUserName = findViewById(R.id.profile_username)
        mEmail = findViewById(R.id.profile_email)
        mSubscribedLabel = findViewById(R.id.view_subscribed_label)
        mSubscribedLabelText = findViewById(R.id.view_subscribed_label_text)
        mEditProfileButton = findViewById(R.id.profile_edit_btn)
        mButtonsContainer = findViewById(R.id.profile_buttons_container)

        // The banner, name, email, edit button and subscribed label are all styled from settings
        // keyed by sectionId, so one view can be themed per section.
        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        mProfileAvatarImage.setImageRadius(1F)

        mUserName.setGBSettingsFont(Settings.getGbsettingsSectionsBannertitlefont(sectionId))
        mEmail.setGBSettingsFont(Settings.getGbsettingsSectionsBannersubtitlefont(sectionId))

        val editButtonStyle = Settings.getGbsettingsSectionsEditbutton(sectionId)
        GBButtonGlobalStyleHelper.startHelperButton(mEditProfileButton).styleButtonWithLevel(3, editButtonStyle)
        mEditProfileButton.setText(Languages.getProfileV3BannerRegisteredEdit())
        // The 5dp padding is converted to pixels once and applied on all four sides of the edit
        // button.
        val editButtonPadding = UiUtils.convertDpToPixel(5F)
        mEditProfileButton.setPadding(editButtonPadding,
                                      editButtonPadding,
                                      editButtonPadding,
                                      editButtonPadding)
        mEditProfileButton.setOnClickListener {
            EditAdvancedProfileActivity().startActivity(context, sectionId)
        }

        mSubscribedLabel.background = UiUtils.createRoundedBackground(Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
        mSubscribedLabelText.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        mSubscribedLabelText.text = Languages.getProfileV3BannerSubscribedLabel()

        // LiveData delivers its latest value once the owner is started, so the cells are built on
        // the first emission and rebuilt on every later one. The subscribed label shows only when
        // the user is subscribed and inAppPurchaseEnabled is true; a null flag hides it.
        val isSubLiveData = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsUserSubscribed()
        isSubLiveData.observe(context as LifecycleOwner) {
            mButtonsContainer.removeAllViews()
            initProfileCells(sectionId)
            mSubscribedLabel.visibility = if (it && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null
                && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) VISIBLE else GONE
        }
        // The app info may arrive after the view is shown: the cells are built again with it.
        (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).appInfoLiveData.observe(context as LifecycleOwner) {
            mButtonsContainer.removeAllViews()
            initProfileCells(sectionId)
        }

        val userInfo = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUser()
        // A null user gives null for both fields, so the name and email are both hidden. Each
        // field shows only when its own value passes isStringNonNull.
        userInfo.observe(context as LifecycleOwner) {
            val name = it?.getDisplayName()
            val email = it?.email
            if (Utils.isStringNonNull(name)) {
                mUserName.visibility = VISIBLE
                mUserName.text = name
            } else {
                mUserName.visibility = GONE
            }
            if (Utils.isStringNonNull(email)) {
                mEmail.text = email
                mEmail.visibility = VISIBLE
            } else {
                mEmail.visibility = GONE
            }
        }

        val userAvatar = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUserAvatar()
        userAvatar.observe(context as LifecycleOwner) {
            // The URL is requested in portrait thumb format at quarter-screen width. A null avatar
            // gives a null URL, which sends control to the fallback branches below.
            val imageUrl = it?.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)

            val profileIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
            // A coloured settings icon is used as stored. Otherwise the bitmap is passed through
            // createColoredBitmap with profileIcon.color. getSettingsBitmap may return null, and
            // the branches below check defaultImg for null.
            val defaultImg: Bitmap? = if (profileIcon.image.isColored) {
                DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl)
            } else {
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl), profileIcon.color)
            }

            val defaultIconBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)
            val defaultIconBackgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)

            val loginButtonStyle = Settings.getGbsettingsSectionsLoginbutton(sectionId)
            // Initials are offered only when both first and last name pass isStringNonNull. Both
            // names are read from the store's current user, not from the avatar value this
            // observer received.
            val showInitialName = Utils.isStringNonNull((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.firstName) &&
                                  Utils.isStringNonNull((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.lastName)

            // The custom background is reset on every emission, so one set by the default-image
            // branch of an earlier emission does not carry over to a later branch.
            mProfileAvatarImage.setCustomBackground(null)

            // The branches are checked in priority order: remote URL, then default bitmap, then
            // initials, then an empty image. For a remote URL the loader shows defaultImg as a
            // placeholder with a fade, and the listener adds the oval background only if default
            // data ends up displayed.
            if (Utils.isStringNonNull(imageUrl)) {
                GBImageLoader.init()
                    .url(imageUrl)
                    .defaultBitmap(defaultImg)
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mProfileAvatarImage)
                    .listener(getAvatarListener(defaultIconBackgroundColor, defaultIconBackgroundGradient))
                    .loadImage()
            } else if (defaultImg != null) {
                // set the default image
                mProfileAvatarImage.setImageBitmap(defaultImg)
                // The default-image branch sets its oval via setCustomBackground, while the
                // listener and the last branch assign the plain background property.
                mProfileAvatarImage.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor))
            } else if (showInitialName) {
                // The two initials are joined into one string; for example, first name "Ada" and
                // last name "Lovelace" give "AL". The text view takes the section's oval
                // background and the login button's title colour.
                val initial = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.firstName?.let { firstName ->
                    "" + firstName[0] + (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.lastName?.get(0)
                }

                mProfileAvatarText.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
                mProfileAvatarText.setTextColor(loginButtonStyle.titleColor)
                mProfileAvatarText.text = initial
                // This branch returns early, skipping the final call below, so it is the only path
                // that shows the text view instead of the image.
                showAvatarWithThumb(false)
                return@observe
            } else {
                // With no URL, no default bitmap and no initials, the image is cleared and only
                // the oval background stays visible.
                mProfileAvatarImage.setImageBitmap(null)
                mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
            }

            showAvatarWithThumb(true)
        }
    }

    /**
     * Exactly one of the avatar image and the initials text is visible after each call; the other
     * is set to GONE.
     */
    fun showAvatarWithThumb(showThumb: Boolean) {
        if (showThumb) {
            mProfileAvatarText.visibility = GONE
            mProfileAvatarImage.visibility = VISIBLE
        } else {
            mProfileAvatarImage.visibility = GONE
            mProfileAvatarText.visibility = VISIBLE
        }
    }

    /**
     * Yes calls doLogout before closing the dialog, while No only closes it. Whatever the screen
     * shows after logout depends on the stores these observers watch.
     */
    fun showLogoutDialog() {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(Languages.getLogout())
        builder.setPositiveButton(Languages.getYes()) { v: DialogInterface, i: Int ->
            ClassicUserAuthenticationManager.doLogout()
            v.dismiss()
        }
        builder.setNegativeButton(Languages.getNo()) { v: DialogInterface, i: Int ->
            v.dismiss()
        }
        builder.show()
    }
}
