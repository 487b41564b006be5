/*
 * Shows a full-screen subscription offer screen styled from Settings, lists the available
 * subscriptions, and closes when a purchase succeeds. The companion's startActivity launches it
 * with a profile-navigation flag in the intent. onCreate binds the views, styles the background,
 * status bar and close icon, then observes two live values on GBSubscriptionManager. Each
 * delivered product list rebuilds the adapter with a vertical or horizontal layout. A successful
 * purchase stores the flag and finishes, and onDestroy then opens the profile section if that flag
 * is true.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionsProductsAdapter
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

class SubscriptionLandingPageActivity : FragmentActivity() {

    /**
     * RecyclerView to display subscription item in landing page.
     */
    private lateinit var mSubsRecyclerView: GBRecyclerView

    /**
     * Adapter to show subscriptions in subscriptions landing page.
     */
    private lateinit var mSubscriptionsProductsAdapter: SubscriptionsProductsAdapter

    /**
     * Background view of subscription landing page.
     */
    private lateinit var mBackgroundView: GBImageView

    /**
     * Close icon in landing page.
     */
    private lateinit var mCloseIcon: GBImageView

    /**
     * SubscriptionLanding page footer.
     */
    private lateinit var mFooterSubscriptionView: FooterSubscriptionView


    /**
     * Activity call back onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ID is the layout resource declared at the bottom of the class, and it must be set before
        // any findViewById call below.
        setContentView(ID)

        mBackgroundView = findViewById(R.id.landing_page_background)
        mCloseIcon = findViewById(R.id.landing_page_close_icon)
        mSubsRecyclerView = findViewById(R.id.subscriptions_recycler_view)
        mFooterSubscriptionView = findViewById(R.id.landing_page_footer_view)

        // Subscriptions background image and color
        mBackgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSubscriptionBackgroundImageUrl()))
        mBackgroundView.background = UiUtils.getGradientOrColorDrawable(
            Settings.getGbsettingsSubscriptionBackgroundColorGradient(), Settings.getGbsettingsSubscriptionBackgroundColor()
        )

        setStatusBarColor()
        mCloseIcon.setImageBitmap(
            UiUtils.generateSettingsColoredIconBitmap(
                "close_big", Settings.getGbsettingsSubscriptionCloseIconColor()
            )
        )

        mCloseIcon.setOnClickListener {
            finish()
        }

        // Every non-UNKNOWN state is handled once and then reset to UNKNOWN on the shared live
        // value. Without the reset, the last state would be delivered again to this or any later
        // observer. The reset itself re-triggers this observer with UNKNOWN, which the first check
        // ignores.
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observe(this) {
            if (it != PurchaseFlowState.UNKNOWN) {
                if (it == PurchaseFlowState.SUCCESS) {
                    // If the extra is missing from the extras bundle, the value defaults to true,
                    // so a success with no stored flag still leads to profile navigation.
                    mNavigateToProfile = intent.extras?.getBoolean(NAVIGATE_TO_PROFILE, true)!!
                    finish()
                }
                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.UNKNOWN
            }
        }

        // Loading is started here and its results arrive through mSubscriptionsDetailsLive. An
        // observer may also receive a list already held there as soon as it registers.
        GBSubscriptionManager.loadAppSubscriptions()

        GBSubscriptionManager.mSubscriptionsDetailsLive.observe(this) { appSubs ->
            displaySubscriptionList(appSubs)
        }
    }

    /**
     * Display subscription items in the landing page.
     */
    private fun displaySubscriptionList(list: ArrayList<GBSubscription>) {

        mSubsRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // With 2 subscriptions the list is vertical, has side margins and does not nested-scroll.
        // With 3 or more it is horizontal with zero padding. Each delivered list creates a new
        // adapter, which replaces the previous one.
        if (list.size < 3) {
            // set vertical layout
            val configs = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                .build()

            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, configs)

            // Add side margin to recyclerView.
            mSubsRecyclerView.setPadding(
                GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin),
                0,
                GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin),
                0
            )
            mSubsRecyclerView.isNestedScrollingEnabled = false
        } else {
            // set horizontal layout
            val configs = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
                .build()

            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, configs)

            // Set contentview paddings.
            mSubsRecyclerView.setPadding(0, 0, 0, 0)
        }

        mSubsRecyclerView.setGBAdapter(mSubscriptionsProductsAdapter)

        // Remove the footer top margin when the shadow is enabled.
        if(Settings.getGbsettingsSubscriptionShadowEnabled()){
            (mFooterSubscriptionView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }

        // Data is added only after the adapter has been attached to the RecyclerView.
        mSubscriptionsProductsAdapter.addListData(list, true)

    }

    /**
     * Set App status bar color.
     */
    private fun setStatusBarColor() {
        // window.statusBarColor is only set from API 21 upward.
        if (Utils.hasLollipop_API21()) {
            val statusBarColor = Settings.getGbsettingsSubscriptionBackgroundColor()
            // A configured color of 0 or -1 leaves the status bar color unchanged.
            if (statusBarColor != 0 && statusBarColor != -1) {
                val red = Color.red(statusBarColor)
                val green = Color.green(statusBarColor)
                val blue = Color.blue(statusBarColor)
                // Rebuilding the color from its RGB parts drops the alpha and makes it fully
                // opaque, so 0x80FF0000 becomes 0xFFFF0000.
                val newStatusBarColor = Color.rgb(red, green, blue)
                window.statusBarColor = newStatusBarColor
            }
        }
    }

    /**
     * Every way of closing, including the close icon and a successful purchase, uses the
     * slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.v2.R.anim.swipe_out_top_to_bottom)
    }


    /**
     * Set only when a purchase succeeds, and read after the activity is destroyed.
     */
    private var mNavigateToProfile = false

    override fun onDestroy() {
        super.onDestroy()
        // Navigation runs after destruction and uses the current foreground activity rather than
        // this finishing one.
        if (mNavigateToProfile) {
            GBLinkNavigationController.openSectionNavigation(
                GBApplication.getForegroundActivity(),
                Settings.getProfileSectionId()
            )
        }
    }


    companion object {

        val NAVIGATE_TO_PROFILE = "NAVIGATE_TO_PROFILE"

        /**
         * Puts the flag into the intent and starts the screen. The slide-up enter animation is
         * applied only when the context is an Activity, so any other context gets the default
         * transition.
         */
        fun startActivity(context: Context, navigateToProfile: Boolean) {
            Intent(context, SubscriptionLandingPageActivity::class.java).let {
                it.putExtra(NAVIGATE_TO_PROFILE, navigateToProfile)
                context.startActivity(it)
            }

            if (context is Activity) {
                context.overridePendingTransition(
                    com.obvizo.v2.R.anim.swipe_in_bottom_to_top, com.obvizo.v2.R.anim.stay_animation
                )
            }
        }

    }


    /**
     *  Layout id
     */
    private val ID = R.layout.subscription_landing_page_activity

}
