package com.obvizo.v2.core.policy.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings
import java.util.regex.Pattern

/**
 * Base of the policy pages (privacy policy, terms of service): a web view showing a title and a
 * text given by the subclass through [setTitle] and [setTextContent], laid out with the raw
 * template policy_base_html and the section's fonts and colours. [refreshData] (re)loads the page
 * once both are set; calls made before the view exists are applied when it is created.
 *
 * The navbar shows the policy title, or the section title when the arguments carry
 * [FORCE_SECTION_TITLE] = true.
 */
abstract class PolicyBaseFragment : SimpleNavbarFragment() {

    private var mWebView: WebView? = null
    private var mTitle: String? = null
    private var mTextContent: String? = null
    private var mForceSectionTitle = false
    private var mRemoveRightButtons = false

    override fun isNavbarCollapsed(): Boolean = true

    override fun recoverBundle(extras: Bundle?) {
        super.recoverBundle(extras)
        if (extras != null) {
            mForceSectionTitle = extras.getBoolean(FORCE_SECTION_TITLE, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!
        inflater.inflate(R.layout.policy_base_fragment, contentView, true)

        if (mRemoveRightButtons) {
            mNavbar.removeRightButtons()
        }

        val webView: WebView = rootView.findViewById(R.id.policy_webview)
        // The page starts below the navbar.
        val params = webView.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = mNavbar.navBarHeight
        webView.layoutParams = params
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.javaScriptEnabled = false
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url.isNullOrEmpty()) return true
                // Links of the app open inside it; any other link leaves for the browser.
                if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, mSectionId))) {
                    IntentUtils.doActionView(activity, url)
                }
                return true
            }
        }
        mWebView = webView

        refreshData()
        return rootView
    }

    override fun onDestroyView() {
        mWebView = null
        super.onDestroyView()
    }

    /**
     * Policy title, shown at the top of the page (and in the navbar unless the section title is
     * forced).
     */
    fun setTitle(title: String?) {
        mTitle = title
    }

    /**
     * Policy text: HTML, or plain text whose line breaks are kept.
     */
    fun setTextContent(textContent: String?) {
        mTextContent = textContent
    }

    /**
     * Hides the navbar's right buttons, now or as soon as the navbar is built.
     */
    fun removeRightButtons() {
        mRemoveRightButtons = true
        mNavbar?.removeRightButtons()
    }

    /**
     * Shows the current title and text. Does nothing before the view is created; onCreateView
     * calls it again.
     */
    fun refreshData() {
        val webView = mWebView ?: return

        val navbarTitle = if (mForceSectionTitle || !Utils.isStringValid(mTitle)) Settings.getGbsettingsSectionsTitle(mSectionId) else mTitle
        mNavbar.setTitle(navbarTitle, false)

        webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), buildHtml(), "text/html", "UTF-8", null)
    }

    private fun buildHtml(): String {
        var html = DataManager.instance().getStringFromResources(R.raw.policy_base_html) ?: "[CONTENT]"

        val titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId)
        val textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId)
        val titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId).toFloat(),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId))
        val textFontCss = Utils.fontCss(textFontType, Settings.getGbsettingsSectionsTextfontSize(mSectionId).toFloat(),
                Settings.getGbsettingsSectionsTextfontColor(mSectionId))
        val fontFaces = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId))) + "\n" +
                Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)))

        var linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId)
        // An unset link colour takes the text colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId)
        }
        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        html = html.replace("[FONT-FACE]", fontFaces)
                .replace("[TITLEFONT]", titleFontCss)
                .replace("[TEXTFONT]", textFontCss)
                .replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor))
                .replace("[DIRECTION]", if (isRtl) "rtl" else "ltr")

        // Title and text go in last, so text that happens to hold a placeholder is left alone.
        val title = if (Utils.isStringValid(mTitle)) "<h1>" + TextUtils.htmlEncode(mTitle) + "</h1>" else ""
        html = html.replaceFirst(Pattern.quote("[TITLE]").toRegex(), Regex.escapeReplacement(title))
        return html.replaceFirst(Pattern.quote("[CONTENT]").toRegex(), Regex.escapeReplacement(Utils.formatNewLinesInContent(mTextContent)))
    }

    companion object {
        /** Argument key: true shows the section title in the navbar instead of the policy title. */
        const val FORCE_SECTION_TITLE = "FORCE_SECTION_TITLE"
    }
}
