/*
 * Builds the screen that takes the place of the push list while notifications are blocked. It has
 * a collapsed navbar with a back button, an icon, a message and one button. newInstance puts the
 * section id into the arguments. onCreateView inflates the content inside the base class's frame
 * and sets up the navbar, then onViewCreated styles each view from the section's push empty-screen
 * settings. The button sends the user to the system page for the app's notifications, chosen by
 * Android version. Any failure to style the button or to open that page is logged, and the screen
 * stays as it is.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
import android.provider.Settings.EXTRA_APP_PACKAGE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Shown by PushListV3Activity instead of the push list while the system blocks the app's
 * notifications. Its button opens the app's notification settings; coming back resumes the
 * activity, which then shows the list if notifications were allowed.
 */
class PushDisabledV3Fragment : SimpleNavbarFragment() {

    private val TAG = PushDisabledV3Fragment::class.java.simpleName
    /**
     * Inflated into the base class's content view, not used as the root.
     */
    private val LAYOUT_ID = R.layout.push_disabled_v3_fragment

    companion object {
        /**
         * @param sectionId the push screen sectionId.
         */
        fun newInstance(sectionId: String): PushDisabledV3Fragment {
            val fragment = PushDisabledV3Fragment()
            val args = Bundle()
            // The id travels in the fragment arguments, which the framework keeps when it
            // re-creates the fragment.
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun isNavbarCollapsed(): Boolean = true

    override fun isDragEnabled(): Boolean = false

    /**
     * This result also decides which back button setupNavbar adds and how that button closes the
     * screen.
     */
    override fun isCoverTransition(): Boolean =
        Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Adding the layout to getContentView keeps the navbar frame built by super.onCreateView
        // around the content.
        inflater.inflate(LAYOUT_ID, getContentView(), true)
        setupNavbar()
        return rootView
    }

    /**
     * Same navbar as the push list, without the settings button.
     */
    private fun setupNavbar() {
        // All standard buttons are hidden and the right side is cleared, so the left back button
        // added below is the only control.
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)
        // With the cover animation, back finishes with a swipe; otherwise it just finishes the
        // host activity. When the fragment is detached, activity is null and the tap does nothing.
        if (isCoverTransition()) {
            mNavbar.addLeftButton(CommonNavbarButton.createDetailsBackButton(context, mSectionId)) { finishWithSwipeAnimation() }
        } else {
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(context, mSectionId)) { activity?.finish() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = view.findViewById<LinearLayout>(R.id.push_disabled_container)
        container.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        val icon = view.findViewById<GBImageView>(R.id.push_disabled_icon)
        val noPushIcon = Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId)
        icon.setImageBitmap(UiUtils.generateSettingsImageBitmap(noPushIcon.image, noPushIcon.color))

        val title = view.findViewById<GBTextView>(R.id.push_disabled_title)
        title.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        title.text = Languages.getAllowPush()

        val button = view.findViewById<GBButtonIcon>(R.id.push_disabled_button)
        // A styling failure is only logged, so the button still gets its label and click handler
        // below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button)
                .styleButtonWithLevel(1, Settings.getGbsettingsSectionsLoginbutton(mSectionId))
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        button.setText(Languages.getAccessibilityProfileV3PushSettingsOpen())
        button.setOnClickListener { openNotificationSettings() }
    }

    /**
     * The notification settings page exists from Android 8; older systems get the app details.
     */
    private fun openNotificationSettings() {
        // Throws if the fragment is detached; the click only comes from this fragment's own view.
        val context = requireContext()
        // From API 26, the notification page is opened for this package through EXTRA_APP_PACKAGE.
        // Below that, the app details page is opened with a "package:" URI such as "package:" +
        // packageName.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(ACTION_APP_NOTIFICATION_SETTINGS).putExtra(EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        // When no activity handles the intent, startActivity throws ActivityNotFoundException. It
        // is caught and logged, and the user stays on this screen.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            GBLog.e(TAG, "Impossible to open the notification settings", e)
        }
    }
}
