/*
 * Opens the loyalty punch list for one section as its own screen. startActivity puts the section
 * id and tab into the intent, and onCreate reads the section id back and picks the cover animation
 * from that section's settings. It then hosts a LoyaltyListMainFragment in R.id.container and
 * makes the screen transparent when the cover animation applies.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class ProfileLoyaltyActivity : FragmentActivity() {

    private var mSectionId = ""
    private var isCoverAnimation = false
    private lateinit var mRootBackground: RelativeLayout

    companion object {
        fun startActivity(context: Context, sectionId: String, loyaltyTab: LoyaltyListMainFragment.LoyaltyPunchTabSelection) {
            val intent = Intent(context, ProfileLoyaltyActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("EXTRA_TAB_SELECTION", loyaltyTab)
            context.startActivity(intent)

            // The forward transition override only runs when the caller is an Activity; any other
            // Context skips it.
            if (context is Activity) {
                NavigationAnimationUtils.overrideForwardAnimation(context, sectionId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_loyalty_activity)

        mRootBackground = findViewById(R.id.root_background)

        // A missing extra becomes the text "null", because toString on a null String? returns
        // "null", so the settings lookup then uses that key.
        mSectionId = intent.getStringExtra("sectionId").toString()

        isCoverAnimation = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER

        val fragment: SimpleNavbarFragment = LoyaltyListMainFragment.newInstance(mSectionId, isCoverAnimation)
        fragment.showBackButton(true)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()

        // The fragment gets the same cover flag, so its layout and the transparent window stay in
        // step.
        if (isCoverAnimation) {
            mRootBackground.setBackgroundColor(Color.TRANSPARENT)
            UiUtils.setActivityTransparent(this)
        }
    }
}
