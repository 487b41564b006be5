/*
 * Renders one subscription product card whose colors, fonts and button style are looked up in
 * Settings under a per-product key. The constructors only inflate the layout, so the caller must
 * call initUI before anything reads the lateinit view fields. initUI first resolves the settings
 * key, preferring a productSettingsId from the app info state over the store id. It then binds the
 * views, picks a gradient background by the shared shape setting and adds an optional shadow.
 * Finally it styles the texts and button, and in portrait narrows the card.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.SubscriptionShape

class ProductSubscriptionView : RelativeLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    /**
     * Corner radius in dp for the ROUND shape, turned into pixels by UiUtils.convertDpToPixel
     * before use.
     */
    private val ROUND_CORNER_RADIUS = 12

    /**
     * These fields are assigned only in initUI; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewContainer: RelativeLayout
    lateinit var mProductContainer: RelativeLayout
    lateinit var mTitle: GBTextView
    lateinit var mDescription: GBTextView
    lateinit var mButton: GBButtonIcon


    fun initUI(productStoreId: String, isPortraitMode: Boolean) {

        // Settings are keyed by the product's settings id when the app info provides one
        var productSKUSettingsId = productStoreId
        // If the state, app info, product entry or its settings id is missing, the store id stays
        // the key. Example: store id A mapped to settings id B makes every lookup below use B.
        val stateData =
            (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData
        stateData?.appInfo?.products?.get(productStoreId)?.productSettingsId?.let {
            productSKUSettingsId = it
        }

        mViewContainer = findViewById(R.id.view_container)
        mProductContainer = findViewById(R.id.view_product_container)
        mTitle =  findViewById(R.id.view_title)
        mDescription = findViewById(R.id.view_description)
        mButton = findViewById(R.id.view_action_button)

        val backgroundColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productSKUSettingsId)
        val backgroundColorGradient =
            Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productSKUSettingsId)
        // The shape is one global setting, while the colors and fonts below vary per product key.
        val shape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())

        // SHARP uses radius 0, ROUND uses the fixed dp radius, and ROUNDED uses a separate
        // rounded-background helper. The gradient is set on the inner product container.
        when(shape) {
            SubscriptionShape.SHARP -> {
                val productBackground = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient, backgroundColor, 0
                )

                mProductContainer.background = productBackground
            }
            SubscriptionShape.ROUND -> {
                val radius = UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS.toFloat()).toFloat()

                val productBackground = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient, backgroundColor, radius.toInt()
                )

                mProductContainer.background = productBackground
            }
            SubscriptionShape.ROUNDED -> {
                val productBackground = UiUtils.generateRoundedGradientBackground(
                    backgroundColorGradient, backgroundColor
                )

                mProductContainer.background = productBackground
            }

        }


        (Settings.getGbsettingsSubscriptionShadowEnabled()!!).let {
            // The shadow is the outer container's background, with a drawable matching the shape.
            // Disabling it clears that background entirely.
            if (it) {
                when (shape) {
                    SubscriptionShape.SHARP -> mViewContainer.setBackgroundResource(R.drawable.shadow_sharp)
                    SubscriptionShape.ROUND -> mViewContainer.setBackgroundResource(R.drawable.shadow_round)
                    SubscriptionShape.ROUNDED -> mViewContainer.setBackgroundResource(R.drawable.shadow_rounded)
                }
            }
            else {
                mViewContainer.background = null
            }
        }

        mTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productSKUSettingsId))
        mDescription.setGBSettingsFont(
            Settings.getGbsettingsSubscriptionsTextFont(productSKUSettingsId))
        // The button is styled at level 1 with the action-button settings for this product key.
        mButton.styleButtonWithLevel(1, Settings.getGbsettingsSubscriptionsActionButton(productSKUSettingsId))

        if(isPortraitMode) {
            // Portrait cards take 90% of the screen's x dimension, truncated; an x of 1080 gives
            // 972 pixels. In landscape the layout's own width is kept.
            val viewSize = (UiUtils.getScreenDimensions(context).x * 0.9).toInt()
            mViewContainer?.layoutParams?.width = viewSize
        }

    }

}
