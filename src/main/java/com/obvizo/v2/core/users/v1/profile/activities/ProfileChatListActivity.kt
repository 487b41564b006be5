/*
 * Shows the chat list for one section inside a fragment container, with a back button. When the
 * section's detail opening animation is COVER, the window is made transparent and a placeholder
 * view fades in over 300 ms, and finish hides that placeholder at once. Launching goes through the
 * companion startActivity, which passes the section id and applies the section's forward
 * animation.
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
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class ProfileChatListActivity : FragmentActivity() {

    private var mRootBackground: RelativeLayout? = null
    private var mTransversalPlayer: RelativeLayout? = null

    private var mSectionId = ""
    private var isCoverAnimation = false

    override fun finish() {
        // Hiding the placeholder before super.finish keeps it from showing during the exit in
        // cover mode.
        if (isCoverAnimation) mTransversalPlayer?.alpha = 0f
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_chat_list_activity)
        mRootBackground = findViewById(R.id.root_background)
        mTransversalPlayer = findViewById(R.id.view_transversal_player_placeholder)
        // A missing extra becomes the text "null" through toString, and that text is then used as
        // the section id.
        mSectionId = intent.getStringExtra("sectionId").toString()
        isCoverAnimation = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER
        val frag = supportFragmentManager.beginTransaction()
        val fragment =
            ChatListClassicFragment.newInstance(mSectionId, -1, isCoverAnimation)
        fragment.showBackButton(true)
        frag.replace(R.id.container, fragment).commit()
        if (isCoverAnimation) {
            mRootBackground?.setBackgroundColor(Color.TRANSPARENT)
            UiUtils.setActivityTransparent(this)
            mTransversalPlayer?.run {
                // Setting alpha to 0 first makes the animation to 1 a fade-in from invisible.
                alpha = 0f
                animate().alpha(1f).duration = 300L
            }
        }
    }

    companion object {
        fun startActivity(context: Context, sectionId: String) {
            Intent(context, ProfileChatListActivity::class.java).run {
                putExtra("sectionId", sectionId)
                context.startActivity(this)
            }
            // The section's forward animation is applied only for Activity contexts.
            if (context is Activity) {
                NavigationAnimationUtils.overrideForwardAnimation(context, sectionId)
            }
        }
    }
}
