/*
 * Fills the subscription page header once, with a logo, a title and a description taken from
 * Settings. The constructor inflates the layout, stacks its children vertically, centers them,
 * forces left-to-right layout unlike the footer, and then calls initUI. The logo drawable is
 * resolved by DataManager from the logo URL setting. The title uses the subscription title font,
 * and the description uses the text font the footer also uses. Nothing updates these views
 * afterwards.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class HeaderSubscriptionView : GBLinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.header_subscription_view, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setIsRtl(false)
        initUI()
    }

    /**
     * findViewById only works here because the constructor has already inflated the layout; a
     * later call re-reads the settings into the same views.
     */
    fun initUI() {
        val subscriptionHeaderLogo = findViewById<GBImageView>(R.id.subscription_header_logo)
        subscriptionHeaderLogo.setImageDrawable(DataManager.instance().getSettingsDrawable(
            Settings.getGbsettingsSubscriptionContentLogoUrl(),
        ))

        val subscriptionHeaderTitle = findViewById<GBTextView>(R.id.subscription_header_title)
        subscriptionHeaderTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionTitleFont())
        subscriptionHeaderTitle.text = Settings.getGbsettingsSubscriptionContentTitle()

        val subscriptionHeaderDescription =
            findViewById<GBTextView>(R.id.subscription_header_description)
        subscriptionHeaderDescription.setGBSettingsFont(
            Settings.getGbsettingsSubscriptionTextFont())
        subscriptionHeaderDescription.text = Settings.getGbsettingsSubscriptionContentDescription()
    }
}
