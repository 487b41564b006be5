package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.utils.AvatarImageHandler
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileAccountSettingsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserFieldsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserImageContainer
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

/**
* This activity lets the user edit the profile: avatar, user fields and account settings.
*/
class EditAdvancedProfileActivity : FragmentActivity() {
	private val ID = R.layout.edit_advanced_profile_activity
	private val SECTION_ID_KEY = "sectionId"
	private var mSectionId: String? = null

	private lateinit var mProfileImageContainer: EditProfileUserImageContainer
	private lateinit var mFieldsContainer: EditProfileUserFieldsContainer
	private lateinit var mProfileAccountContainer: EditProfileAccountSettingsContainer
	private lateinit var mNavbar: CommonNavbar
	private lateinit var mVerticalDragLayout: VerticalDragLayout

	private var mCameraPhotoUri : Uri? = null

	/**************************************** Public API ****************************************/

	/**
	 * Take a context and a VO section id to start this activity
	 */
	fun startActivity(context: Context, sectionId: String?) {
		val intent = Intent(context, EditAdvancedProfileActivity::class.java)
		intent.also {
			it.putExtra(SECTION_ID_KEY, sectionId)
		}
		context.startActivity(intent)

		if (context is Activity) {
			// COVER keeps the window still because the screen animates itself in onCreate.
			// Otherwise it slides up from the bottom, and finish() mirrors that by sliding it out
			// downward.
			if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == DetailOpeningAnimationType.COVER) {
				context.overridePendingTransition(anim.stay_animation, anim.stay_animation)
			} else {
				context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
			}
		}
	}

	override fun finish() {
		if (isCoverTransition()) {
			finishWithSwipeAnimation()
		} else {
			super.finish()
			overridePendingTransition(0, anim.swipe_out_top_to_bottom)
		}
	}

	private fun finishWithSwipeAnimation(){
		// Fades from the navbar's current alpha, which may still be mid fade-in, to 0 over the
		// same 300 ms used by manageCoverTransition.
		val fadeOutNavbarAnim =	AlphaAnimation(mNavbar.alpha, 0f).also {
			it.duration = 300
			it.setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationStart(animation: Animation) {
					mNavbar.visibility = View.INVISIBLE
					// Finishing here with the parent's finish() avoids this class's finish()
					// override, which would start this cover animation again. It runs as soon as
					// the fade starts, not when it ends.
					super@EditAdvancedProfileActivity.finish()
					// Neutral transition so no system animation plays over the drag layout's own
					// close animation.
					overridePendingTransition(anim.stay_animation, anim.stay_animation)
				}

				override fun onAnimationEnd(animation: Animation) {}

				override fun onAnimationRepeat(animation: Animation) {}
			})
		}
		// Needs mVerticalDragLayout and mNavbar to be set, so finish() in cover mode only works
		// after onCreate has assigned them.
		mVerticalDragLayout.forceCloseAnimation()
		mNavbar.startAnimation(fadeOutNavbarAnim)
	}

	private fun isCoverTransition(): Boolean {
		return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER
	}

	private fun manageCoverTransition() {
		// Starts fully hidden so the navbar fades in over 300 ms while the drag layout plays its
		// enter animation.
		mNavbar.alpha = 0f
		mNavbar.animate().alpha(1f).setDuration(300)
		mVerticalDragLayout.startEnterAnimation()
	}

	/**************************************** Private API ***************************************/

	/**
	 * Setup the navbar
	 */
	private fun setupNavbar() {
		mNavbar = NavbarUtils.generateNavbar(
			this,
			mSectionId,
			-1,
			true,
			false,
			findViewById<ViewGroup>(R.id.navbar_container)
		)

		// Set navbar title
		mNavbar.setTitle(Languages.getProfileV3EditYourProfile(), true)

		// Set close button
		val closeButton = if (isCoverTransition()) {
			CommonNavbarButton.createDetailsBackButton(this, mSectionId)
		} else {
			CommonNavbarButton.createCloseButton(this, mSectionId)
		}
		closeButton.contentDescription = Languages.getProfileV3AccessibilityEditClose()
		mNavbar.addLeftButton(closeButton) {
			finish()
		}

		// Set save button
		val saveButton = CommonNavbarButton(this).also {
			it.initUI(Languages.getProfileV3EditSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
		}

		mNavbar.addRightButton(saveButton) {
			startSaveProcess()
			// The keyboard is hidden even when validation fails and the form stays open.
			UiUtils.hideSoftKeyboard(this)
		}

		NavbarScrollHelper.Builder(mNavbar)
			.setScrollView(findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view))
			.setAnimThreshold(0)
			.build()
	}

	/**
	 * Save form data
	 */
	private fun startSaveProcess() {
		// An invalid form shows its errors and sends nothing.
		if(!mFieldsContainer.isFormValid) {
			mFieldsContainer.displayFieldError()
			return
		}
		ClassicUserAuthenticationManager.doUpdateUserDetails(mFieldsContainer.fieldsAsjsonObject)
	}

	/**
	 * Start overflow popup to choose between take a photo and use an existing photo form gallery
	 */
	private fun startUploadPhotoFlow() {
		val hasPermissions = PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE) && PermissionsUtils.isCameraPermissionGranted()
		if (hasPermissions) {
			// The returned URI is kept so a camera result whose Intent carries no data can still
			// find its file. The request code 1001 must match the check in onActivityResult.
			mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
		} else {
			// On >=33 we also need to ask the specific READ_MEDIA_IMAGES permission
			val permissionList = mutableListOf<String>()
			if (!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
				if (Utils.has_API33()) {
					permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
				}
				// WRITE_EXTERNAL_STORAGE is requested on every API level whenever image storage
				// access is missing, including alongside READ_MEDIA_IMAGES.
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			}
			if (!PermissionsUtils.isCameraPermissionGranted()) {
				permissionList.add(Manifest.permission.CAMERA)
			}
			PermissionsUtils.requestMultiplePermissionFromActivity(this, permissionList.toTypedArray())
		}
	}

	/**************************************** Override ***************************************/

	/**
	 * This listen to image pick popup selection.
	 * Display the selected image and transmit it to the User Auth Manager to update profile.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

		// If the request is related to the photo picker from device
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				// If user choose a photo from gallery / screenshot, getData() is not null, otherwise the photo is from camera
				if (data != null && data.getData() != null) {
					// A gallery URI replaces the camera URI, so the code below treats both sources
					// the same way.
					mCameraPhotoUri = data.data
				} else if (mCameraPhotoUri == null) {
					// getData() is null, this is a camera result and no file has been created previously
					Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
				} else {
					// getData() is null, scan the file result
					ImageUtils.addMediaToGallery(this, mCameraPhotoUri)
				}

				// Display the image
				val photoBitmap = AvatarImageHandler.setImageSize(
					resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size),
					resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size)
				).getPhotoBitmap(mCameraPhotoUri, this)
				// The new avatar is shown before the upload is sent.
				mProfileImageContainer.setAvatarBitmap(photoBitmap)

				// Update user
				mCameraPhotoUri?.let {
					// If building or sending the upload throws, an error message is shown. The
					// avatar stays displayed and no photo update is made.
					try {
						val fileToUpload = GBFileToUpload(it)
						ClassicUserAuthenticationManager.doUpdatePhoto(fileToUpload)
					} catch (e: Exception) {
						Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
					}
				}
			}
			else if(resultCode != Activity.RESULT_CANCELED)
			{
				// An error occured while trying to capture a picture
				Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
			}
		}

		// Always reset the camera result uri
		mCameraPhotoUri = null
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(ID)
		// Read before the setup calls below, which all depend on the section id.
		mSectionId = intent.getStringExtra(SECTION_ID_KEY)
		var bgColor = Settings.getGbsettingsLoginBackgroundcolor()
		// A transparent login background would leave the screen see-through, so it falls back to
		// white.
		if (bgColor == Color.TRANSPARENT) {
			bgColor = Color.WHITE
		}

		// Init background
		findViewById<ImageView>(R.id.edit_profile_main_background).also {
			it.setImageDrawable(
				DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
			)
			it.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)
		}

		// List background color
		findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view).also {
			it.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))
		}

		// Init the navbar
		setupNavbar()

		// Set list margin to collapsed navbar
		findViewById<LinearLayout>(R.id.edit_profile_container).also {
			// The top padding equals the collapsed navbar height, so the first section starts
			// below the navbar.
			it.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)
		}

		// Init profile image section
		mProfileImageContainer = findViewById<EditProfileUserImageContainer>(R.id.edit_profile_image_container).also {
			it.initUI(mSectionId)
		}
		mProfileImageContainer.getUploadButton().setOnClickListener { startUploadPhotoFlow() }

		// Init user fields section
		mFieldsContainer = findViewById<EditProfileUserFieldsContainer>(R.id.edit_profile_fields_container).also {
			it.initUI(mSectionId)
		}

		// Init the profile account settings container
		mProfileAccountContainer = findViewById<EditProfileAccountSettingsContainer>(R.id.edit_profile_account_container).also {
			it.initUI(mSectionId)
		}

		// Manage actions dispatched by the store
		UserV3StoreManagement.onActionDispatched().observe(this) { action ->
			if(action is OnAPIResponse) {
				// Only a successful user details update closes the screen. Photo updates and
				// failed saves leave it open.
				if(action.apiRequestType == APIRequestType.UpdatedUserDetails && action.requestSuccess) {
					finish()
				}
			}
		}

		mVerticalDragLayout = findViewById(R.id.vertical_drag_layout)
		// Dragging is off. The layout is used only for the cover enter and close animations.
		mVerticalDragLayout.setIsDragEnabled(false)
		// Manage cover transition
		if (isCoverTransition()) {
			manageCoverTransition()
			// Cover mode relies on the in-layout animation from manageCoverTransition instead of a
			// window transition.
			UiUtils.setActivityTransparent(this)
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		// Any request code returns here when image storage is not granted, before super is
		// reached.
		if(!PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
			PermissionsUtils.showToastForStoragePermission()
			return
		}
		// If the request is coming from the permission request upon sending photo, process with the upload
		if (requestCode == 4) {
			// Only storage access is checked again before reopening the chooser.
			mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
	}

	override fun onResume() {
		// Runs on every resume, so returning from the photo chooser logs another page view.
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
		FacebookManager.getInstance().activateInstallTracker(this)
		super.onResume()
	}

	/**
	 * When starting the activity, increment the counter to know when baseactivity backgrounds the app
	 */
	override fun onStart() {
		super.onStart()
		// Incremented after super.onStart() and matched by the decrement in onStop. Tracking is
		// started only if it is not already running.
		GBApplication.incrementCounter()
		if(!StatsManager.getInstance().ifStatManagerIsTracking) {
			StatsManager.getInstance().startTracking()
		}
		StatsManager.getInstance().startTrackingExternStats(this)
	}

	/**
	 * When stopping the activity, decrement the counter to know when baseactivity backgrounds the app
	 */
	override fun onStop() {
		GBApplication.decrementCounter()
		// A count of 0 means no counted activity is started, so global tracking stops here.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking()
		}
		StatsManager.getInstance().stopTrackingExternStats(this)
		super.onStop()
	}
}
