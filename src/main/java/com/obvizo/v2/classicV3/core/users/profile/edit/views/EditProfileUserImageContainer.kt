package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector

class EditProfileUserImageContainer : RelativeLayout {

    private lateinit var mAvatarImageView: RoundedImageView
    private lateinit var mAvatarTextView: GBTextView
    private lateinit var mChangeButton: GBButtonIcon

    /**
     * Stays null until initUI sets it, and is passed as is to each per-section Settings getter.
     */
    private var mSectionId : String? = null

    constructor(context: Context) : super(context) {
        // With attachToRoot set to true, the inflated views become children of this container, but
        // the fields stay unset until initUI.
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    fun getAvatarImage() = mAvatarImageView

    fun getUploadButton() = mChangeButton

    fun initUI(mSectionId: String?) {
        this.mSectionId = mSectionId

        // The views are resolved here rather than in the constructors, so this lookup must come
        // before setupUserAvatar, which writes to all three views.
        mAvatarImageView = findViewById(R.id.edit_profile_image_avatar)
        mAvatarTextView = findViewById(R.id.edit_profile_avatar_text)
        mChangeButton = findViewById(R.id.edit_profile_change_btn)

        /** Load and show avatar or thumbnail if exists. */
        setupUserAvatar()

        /** Set rounded radius.*/
        mAvatarImageView.setImageRadius(1f)

        /** Style change photo button.*/
        val changePhotoButtonSettings = Settings.getGbsettingsSectionsProfileEditionUploadPhotoButton(mSectionId)
        GBButtonGlobalStyleHelper
                .startHelperButton(mChangeButton)
                .styleButtonWithLevel(3, changePhotoButtonSettings)

        /** Style separator.*/
        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        UiUtils.increaseTouchArea(mChangeButton)
    }

    /** Set new avatar photo.*/
    fun setAvatarBitmap(avatarBitmap: Bitmap?) {
        // A null bitmap leaves the current picture and the button text unchanged.
        if (avatarBitmap == null) return

        // Clearing the custom background removes any oval left by the default-avatar branch, so it
        // does not show behind the new photo; the button then reads as "change" because a photo is
        // now present.
        mAvatarImageView.setCustomBackground(null)
        mAvatarImageView.setImageBitmap(avatarBitmap)
        mChangeButton.setText(Languages.getProfileV3EditChangePhoto())

        showAvatarWithThumb(true)
    }

    /** Show avatar/thumb image.*/
    fun showAvatarWithThumb(showImage: Boolean) {
        // Exactly one of the two views is visible after each call; the other is GONE so it takes
        // no room in the layout.
        if (showImage) {
            mAvatarTextView.visibility = View.GONE
            mAvatarImageView.visibility = View.VISIBLE
        } else {
            mAvatarImageView.visibility = View.GONE
            mAvatarTextView.visibility = View.VISIBLE
        }
    }


    /** Load and show avatar or thumbnail if exists.*/
    private fun setupUserAvatar() {
        /** Get data from store.*/
        val user = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user
        // This is null when there is no user or no picture, which sends the code past the first
        // branch below.
        val userAvatarUrl = user?.picture?.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)

        val avatarDefault = Settings.getGbsettingsSectionsProfileIcon(mSectionId)
        // A colored image is used as it is, while any other image is tinted with
        // avatarDefault.color; the result may still be null, which the second branch checks.
        val defaultAvatarBack = if (avatarDefault.image.isColored) {
            DataManager.instance().getSettingsBitmap(avatarDefault.image.imageUrl)
        } else {
            UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(avatarDefault.image.imageUrl),
                    avatarDefault.color)
        }
        val defaultIconBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(mSectionId)
        val defaultIconBackgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(mSectionId)
        val loginButtonSettings = Settings.getGbsettingsSectionsLoginbutton(mSectionId)
        // Initials are only possible when both the first and the last name pass
        // Utils.isStringNonNull.
        val hasFirstAndLastName = Utils.isStringNonNull((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.firstName)
                && Utils.isStringNonNull((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.lastName)

        // This resets any background from an earlier display before a branch below sets its own.
        mAvatarImageView.setCustomBackground(null)

        val uploadChangeText: String
        // The branches are tried in order: remote URL, default bitmap, initials, plain oval. For
        // example, a user with no picture but with both names, in a section whose settings give a
        // default image, gets the default bitmap, and the initials are never shown.
        if (Utils.isStringNonNull(userAvatarUrl)) {
            /** If avatar exists, load and show it.*/

            GBImageLoader.init()
                    .url(userAvatarUrl)
                    .defaultBitmap(defaultAvatarBack)
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mAvatarImageView)
                    .listener(getAvatarListener(
                            defaultIconBackgroundColor, defaultIconBackgroundGradient))
                    .loadImage()

            // The image view is made visible at once, before the asynchronous load reports back
            // through the listener.
            showAvatarWithThumb(true)
            uploadChangeText = Languages.getProfileV3EditChangePhoto()
        } else if (defaultAvatarBack != null) {
            mAvatarImageView.setImageBitmap(defaultAvatarBack)
            val shapeDrawable = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient, defaultIconBackgroundColor)
            mAvatarImageView.setCustomBackground(shapeDrawable)

            showAvatarWithThumb(true)
            uploadChangeText = Languages.getProfileV3EditUploadPhoto()
        } else if (hasFirstAndLastName) {
            /** If doesn't exist avatar, show first and last name letters.*/

            val firstAndLastName = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.firstName?.let { firstName ->
                "" + firstName[0] + (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.lastName?.get(0)
            }

            // The initials sit on the same oval gradient or plain background that the image
            // branches use.
            mAvatarTextView.background = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient, defaultIconBackgroundColor)
            // The text color is taken from the section's login button title color.
            mAvatarTextView.setTextColor(loginButtonSettings.titleColor)
            mAvatarTextView.text = firstAndLastName

            showAvatarWithThumb(false)
            uploadChangeText = Languages.getProfileV3EditUploadPhoto()
        } else {
            /** Otherwise, show draw background.*/

            mAvatarImageView.setImageBitmap(null)
            val shapeDrawable = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient, defaultIconBackgroundColor)
            // In this branch the oval is set as the view's own background, and the bitmap was
            // cleared just above.
            mAvatarImageView.background = shapeDrawable

            showAvatarWithThumb(true)
            uploadChangeText = Languages.getProfileV3EditUploadPhoto()
        }

        // Only the remote-picture branch sets the "change" text; the other three set "upload".
        mChangeButton.setText(uploadChangeText)
    }

    /**
     * Success and failure share one handler, since either may end with the default bitmap shown;
     * the start event does nothing.
     */
    private fun getAvatarListener(defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient): ImageFileListener {
        return object : ImageFileListener {
            override fun onImageFileLoadStarted() {
            }

            override fun onImageFileLoadSuccess(imageResponse: GBImageResponse) {
                applyDefaultAvatarBackground(imageResponse, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

            override fun onImageFileLoadFailed(imageResponse: GBImageResponse) {
                applyDefaultAvatarBackground(imageResponse, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    /** Draw the default background behind the avatar when the default image is displayed.*/
    private fun applyDefaultAvatarBackground(imageResponse: GBImageResponse, defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) {
        // The oval is drawn only when the response says default data was displayed; a null
        // imageData counts as false here, so a real photo gets no added background.
        if (imageResponse.imageData?.mIsDefaultData == true) {
            val shapeDrawable = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient, defaultIconBackgroundColor)
            mAvatarImageView.background = shapeDrawable
        }
    }
}
