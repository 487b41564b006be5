/*
 * Builds the subscription page footer: a conditions title, the terms text and a vertical list of
 * tappable links, with fonts, colors, texts and link order all read from Settings. The constructor
 * inflates the layout and then calls initUI. initUI fills the two texts, binds mLinksContainer,
 * records the current login state, subscribes to login changes and builds the links once. setLinks
 * adds a separator and then a text row for each shown link, using addLinkSeparator and
 * generateLink, which both append to mLinksContainer. When the observed login state differs from
 * the recorded one, the container is cleared and rebuilt, so login-dependent links appear or
 * disappear.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector

class FooterSubscriptionView : GBLinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        orientation = VERTICAL
        setIsRtl(Settings.getGbsettingsIsrtl())
        initUI()
    }

    /**
     * Login state the links were last built for. The observer compares against it so that repeated
     * values do not trigger a rebuild.
     */
    private var mIsUserLogged = false
    lateinit var mLinksContainer : LinearLayout

    /**
     * Adds a full-width separator whose height comes from a dimension resource. The bottom margin
     * is always set, and the top margin is dropped for the first entry so the list starts without
     * a gap; with a margin of 8px, the first separator gets 0/8 and later ones 8/8.
     */
    private fun addLinkSeparator(color: Int, verticalMargin : Int, isForFirstElement : Boolean) {
        val separator = GBSeparator(context)
        separator.setColor(color)
        val height = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_separator_height)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        if(!isForFirstElement) {
            layoutParams.topMargin = verticalMargin
        }
        layoutParams.bottomMargin = verticalMargin

        mLinksContainer.addView(separator, layoutParams)
    }

    /**
     * Appends one start-aligned text row per link, padded equally above and below. Tapping it
     * hands link.linkNavigation to GBLinkNavigationController.
     */
    private fun generateLink(link: GBLink, linkFont: GBSettingsFont, verticalPadding: Int) {
        val currentLinkFont = GBTextView(context)
        currentLinkFont.text = link.title
        currentLinkFont.gravity = Gravity.START
        currentLinkFont.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        currentLinkFont.setGBSettingsFont(linkFont)
        currentLinkFont.setPadding(0,verticalPadding,0, verticalPadding)
        currentLinkFont.setOnClickListener {
            GBLinkNavigationController.openLinkNavigation(context, link.linkNavigation, false)
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        mLinksContainer.addView(currentLinkFont, layoutParams)
    }

    private fun setLinks() {
        val separatorColor = Settings.getGbsettingsSubscriptionSeparatorColor()
        val separatorVerticalMargin = resources.getDimensionPixelSize(R.dimen.footer_subscription_separator_vertical_margin)
        val linksFont = Settings.getGbsettingsSubscriptionLinkFont()
        val linkVerticalPadding = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_vertical_padding)
        val linksOrderList = Settings.getGbsettingsSubscriptionLinksOrder()

        // Settings decide the order. Null or empty keys are skipped, and the flag marks the first
        // shown entry.
        var isFirstShown = true
        for ((index, linkKey) in linksOrderList.withIndex()) {
            if (linkKey.isNullOrEmpty())
                continue

            // Each key is resolved to its link content in Settings, and a GBLink is built from it.
            val subscriptionLink = GBLink(Settings.getGbsettingsSubscriptionContentLinks(linkKey))
            // The logout link is only shown to a logged-in user
            if (subscriptionLink.linkNavigation?.type != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppUser.instance().isValid()) {
                // The separator comes before its link. Because isFirstShown flips only when
                // something is drawn, skipped keys at the front do not use up the first-entry
                // margin rule.
                addLinkSeparator(separatorColor, separatorVerticalMargin, isFirstShown)
                isFirstShown = false
                generateLink(subscriptionLink, linksFont, linkVerticalPadding)
            }
        }
    }

    fun initUI() {
        val footerFont = Settings.getGbsettingsSubscriptionTextFont()
        val subscriptionFooterTitle = findViewById<GBTextView>(R.id.subscription_footer_title)
        subscriptionFooterTitle.setGBSettingsFont(footerFont)
        subscriptionFooterTitle.typeface = subscriptionFooterTitle.typeface
        subscriptionFooterTitle.text = Languages.getIAPSubscriptionConditions()

        val subscriptionFooterTerms = findViewById<GBTextView>(R.id.subscription_footer_terms)
        subscriptionFooterTerms.setGBSettingsFont(footerFont)
        subscriptionFooterTerms.text = Settings.getGbsettingsSubscriptionContentTerms()

        // The container must be bound before setLinks runs, since both link helpers add views to
        // it.
        mLinksContainer = findViewById(R.id.subscription_footer_links_container)
        // Capturing the current state first means an emission equal to it does not rebuild the
        // list a second time.
        mIsUserLogged = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn()!!
        // Rebuild the links when the login state changes
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn().observe(context as LifecycleOwner
        ) {
            if(it != mIsUserLogged) {
                // Clearing removes separators and links together, so the rebuild starts from an
                // empty list with isFirstShown reset.
                mLinksContainer.removeAllViews()
               setLinks()
                mIsUserLogged = it
            }
        }

        // The first build does not wait for the observer; later rebuilds happen only on a state
        // change.
        setLinks()
    }
}
