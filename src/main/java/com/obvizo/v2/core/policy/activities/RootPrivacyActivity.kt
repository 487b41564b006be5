/*
 * Shows a terms-of-service or privacy-policy screen in a single fragment container, chosen from
 * intent extras. The companion startActivity writes the fragment type name and two flags, launches
 * the activity and picks the opening transition. onCreate reads the same keys, gets a section id
 * from Settings, builds the matching fragment and adjusts its toolbar buttons. finish reads the
 * profile flag again to choose the closing transition. The string keys must match across all three
 * places.
 */
package com.obvizo.v2.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.NotFoundFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.policy.fragments.PolicyBaseFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class RootPrivacyActivity : FragmentActivity() {
    companion object {
        /**
         * The transition is overridden only when the caller is an Activity, because a plain
         * Context has no overridePendingTransition.
         */
        fun startActivity(context: Context, fragmentType: PolicyFragmentType, navigationContext: Boolean, fromProfile: Boolean) {
            val intent = Intent(context, RootPrivacyActivity::class.java)
            intent.putExtra("FRAGMENT_TYPE", fragmentType.name)
            intent.putExtra("NAVIGATION_CONTEXT", navigationContext)
            intent.putExtra("NAVIGATION_FROM_PROFILE", fromProfile)
            context.startActivity(intent)

            if(context is Activity) {
                // Coming from the profile slides the screen in sideways; otherwise it rises from
                // the bottom while the caller stays in place.
                val enter = if (fromProfile) R.anim.activity_forward_enter_lateral_animation else R.anim.swipe_in_bottom_to_top
                val exit = if (fromProfile) R.anim.activity_forward_exit_lateral_animation else  R.anim.stay_animation
                context.overridePendingTransition(enter, exit)
            }
        }
    }

    private val LAYOUT_ID = R.layout.root_privacy_activity
    private val TAG = RootPrivacyActivity::class.simpleName
    
    enum class PolicyFragmentType {
        TOS,
        PRIVACY,
    }

    override fun finish() {
        super.finish()
        val bundle = intent.extras
        if(bundle != null) {
            // Called after super.finish so it shapes the closing transition. From the profile the
            // sideways slide is reversed; otherwise the screen slides down with no enter animation
            // (0).
            val enter = if (bundle.getBoolean("NAVIGATION_FROM_PROFILE")) R.anim.activity_back_enter_lateral_animation else 0
            val exit = if (bundle.getBoolean("NAVIGATION_FROM_PROFILE")) R.anim.activity_back_exit_lateral_animation else R.anim.swipe_out_top_to_bottom
            overridePendingTransition(enter, exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LAYOUT_ID)

        // Without extras, only the empty layout is shown.
        val bundle: Bundle? = intent.extras
        if(bundle != null) {
            val h_ctxt = bundle.getBoolean("NAVIGATION_CONTEXT")
            val fromProfile = bundle.getBoolean("NAVIGATION_FROM_PROFILE")
            // The !! throws if the key is absent, and valueOf throws on a name that is not in
            // PolicyFragmentType.
            val type = PolicyFragmentType.valueOf(bundle.getString("FRAGMENT_TYPE")!!)
            // This is null when Settings returns no section id for the service.
            val fragment: PolicyBaseFragment? = when(type) {

                PolicyFragmentType.TOS -> {
                    val sectionId = Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_TOS)
                    if(sectionId != null) TermsOfServiceFragment.newInstance(sectionId, fromProfile) else null
                }

                PolicyFragmentType.PRIVACY -> {
                    val sectionId = Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_PRIVACY)
                    if(sectionId != null) PrivacyPolicyFragment.newInstance(sectionId, fromProfile) else null
                }
            }

            if(fragment != null) {
                GBLog.v(TAG, "Rooting to: ${type.name}")
                supportFragmentManager.beginTransaction().replace(R.id.view_fragment_container, fragment).commit()

                // Buttons change only when NAVIGATION_CONTEXT is false. With fromProfile also
                // false, the menu is hidden, back and close are shown and the right buttons are
                // removed.
                if (!h_ctxt) {
                    fragment.showMenuButton(false)
                    fragment.showBackButton(true)
                    if (!fromProfile) {
                        fragment.showCloseButton(true)
                        fragment.removeRightButtons()
                    }
                }
            } else {
                // A missing section id shows the not-found screen instead.
                supportFragmentManager.beginTransaction().replace(R.id.view_fragment_container, NotFoundFragment()).commit()
            }
        }
    }

}
