/*
 * Inflates a view of account settings and wires two buttons: reset password opens
 * ChangePasswordAdvancedActivity, and delete account first fetches the user's subscriptions from
 * the API off the main thread. If a renewable Android subscription is found, a warning dialog
 * offers to manage it in the Play Store or to go on. Otherwise, or after going on, a confirmation
 * dialog calls ClassicUserAuthenticationManager.doDelete and watches the store's dispatched
 * actions for the DeleteAccount response. initUI must be called after construction, once the
 * layout is inflated, to style the texts and buttons from the given section's settings and to
 * attach the click listeners.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditProfileAccountSettingsContainer : RelativeLayout {
    private var mSectionId: String? = null
    /**
     * The observer and the LiveData it was added to are kept together so that a later confirmation
     * can remove the earlier observer from the right source.
     */
    private var mDeleteObserver: Observer<Any?>? = null
    private var mDeleteActions: LiveData<BaseActionStore?>? = null

    /**
     * Each constructor inflates the same layout and attaches it to this view, so the child views
     * exist before initUI looks them up.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_account_settings_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_account_settings_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_account_settings_container, this, true)
    }

    /**
     * Reached either directly from the delete button or from the subscription warning's continue
     * button; deletion starts only from its positive button.
     */
    internal fun showDeleteAccountDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(Languages.getProfileV3EditDeleteAccountConfirmTitle())
        builder.setMessage(Languages.getProfileV3EditDeleteAccountConfirmSubtitle())
        builder.setPositiveButton(Languages.getProfileV3EditDeleteAccountConfirmOk()) { di: DialogInterface, which: Int ->
            ClassicUserAuthenticationManager.doDelete()

            // The context must be a LifecycleOwner or this cast throws. The observer is added only
            // after doDelete has been called, and replaces the one of an earlier confirmation
            // (onActionDispatched gives a new LiveData on each call, so the one observed is kept
            // to remove it from). Any DeleteAccount response closes the dialog, but only a
            // successful one navigates to the first section.
            mDeleteObserver?.let { mDeleteActions?.removeObserver(it) }
            val actions = UserV3StoreManagement.onActionDispatched()
            val observer = Observer<Any?> { action ->
                if (action is Actions.OnAPIResponse && action.apiRequestType == APIRequestType.DeleteAccount) {
                    if (action.requestSuccess) GBLinkNavigationController.openLinkFirstSection(context, false)
                    di.dismiss()
                }
            }
            mDeleteActions = actions
            mDeleteObserver = observer
            actions.observe(context as LifecycleOwner, observer)

        }
        // Cancelling only closes the dialog; doDelete is never called and no observer is added.
        builder.setNegativeButton(Languages.getProfileV3EditDeleteAccountConfirmCancel()) { di: DialogInterface, which: Int -> di.dismiss() }
        builder.show()
    }

    /**
     * Shown on the main thread when a renewable Android subscription exists; sku is that
     * subscription's productSku, passed on so the Play Store can open its page.
     */
    internal fun showDeleteSubscriberAccountWarningDialog(sku: String){
        val builder = AlertDialog.Builder(context)
        builder.setMessage(Languages.getProfileV3EditDeleteAccountSubscriptionsPopup())
        builder.setPositiveButton(Languages.getProfileV3EditDeleteAccountSubscriptionsManage()) { _: DialogInterface, _: Int ->
            // open google play store subscriptions
            IntentUtils.openPlayStoreSubscription(context, sku)
        }
        // Continuing closes this warning before opening the delete confirmation, so the two
        // dialogs are never stacked.
        builder.setNegativeButton(Languages.getProfileV3EditDeleteAccountSubscriptionsConfirm()) { di: DialogInterface, which: Int ->
            di.dismiss()
            showDeleteAccountDialog()
        }
        builder.show()
    }

    /**
     * The section id is kept in mSectionId so that the reset-password click can pass it to the
     * next activity; every settings lookup below is made per section.
     */
    fun initUI(sectionId: String?) {
        mSectionId = sectionId

        // ## Container that holds all the account settings
        val editAccountContainer: GBLinearLayout = findViewById(R.id.edit_account_container)
        // Sets the container's right-to-left layout from the section's setting.
        editAccountContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))

        // ## Password settings
        val categoryTVPassword: GBTextView = findViewById(R.id.tv_password)
        categoryTVPassword.setGBSettingsFont(Settings.getGbsettingsSectionsProfileEditionTitleFont(mSectionId))
        categoryTVPassword.text = Languages.getProfileV3EditPassword()

        // # Reset Password Button
        val resetPasswordButton: GBButtonIcon = findViewById(R.id.reset_password_btn)
        val resetPasswordButtonSettings = Settings.getGbsettingsSectionsProfileEditionPasswordButton(mSectionId)
        // Both buttons use style level 3 with their own per-section button settings.
        GBButtonGlobalStyleHelper.startHelperButton(resetPasswordButton).styleButtonWithLevel(3, resetPasswordButtonSettings)
        // Five dp are converted to pixels because setPadding takes pixel values.
        val padding = UiUtils.convertDpToPixel(5f)
        resetPasswordButton.setPadding(padding, padding, padding, padding)
        resetPasswordButton.setText(Languages.getProfileV3ResetPassword())
        resetPasswordButton.setOnClickListener {
            ChangePasswordAdvancedActivity().startActivity(context , mSectionId)
        }

        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // ## Privacy settings

        val categoryTVPrivacy: GBTextView = findViewById(R.id.tv_privacy)
        categoryTVPrivacy.setGBSettingsFont(Settings.getGbsettingsSectionsProfileEditionTitleFont(mSectionId))
        categoryTVPrivacy.text = Languages.getProfileV3EditPrivacy()

        // # Delete Account Button
        val deleteAccountButton: GBButtonIcon = findViewById(R.id.delete_account_btn)
        val deleteAccountButtonSettings = Settings.getGbsettingsSectionsProfileEditionDeleteAccountButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(deleteAccountButton).styleButtonWithLevel(3, deleteAccountButtonSettings)
        UiUtils.increaseTouchArea(deleteAccountButton)
        deleteAccountButton.setText(Languages.getProfileV3EditDeleteAccount())
        deleteAccountButton.setOnClickListener {
            // The subscription fetch runs on the IO dispatcher, and each dialog is shown back on
            // the main thread, since dialogs must be created there.
            CoroutineScope(Dispatchers.IO).launch {
                val subscriptions = GBSubscriptionManager.getSubscriptionsFromAPI()
                // Only the first renewable Android subscription found triggers the warning;
                // return@launch then ends the coroutine so the plain confirmation is not shown
                // too.
                subscriptions.forEach {
                    if (it.isRenewable && it.platform == GBApiSubscription.PlatformType.ANDROID) {
                        // there is an active subscription !
                        withContext(Dispatchers.Main) {
                            showDeleteSubscriberAccountWarningDialog(it.productSku)
                        }
                        return@launch
                    }
                }
                // Reached when the list is empty or no subscription is both renewable and on
                // Android.
                withContext(Dispatchers.Main) {
                    showDeleteAccountDialog()
                }
            }
        }
    }
}
