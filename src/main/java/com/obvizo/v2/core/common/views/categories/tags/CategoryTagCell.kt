/*
 * A category tag cell that inflates a layout holding a shadow view, a background container and a
 * title, and restyles itself whenever its selection changes. initUI stores the section id, applies
 * the title font and then the normal look. setSelected then switches between the normal and
 * selected styling. Both stylings read shape, colours and shadow from Settings keyed by sectionId,
 * so until initUI runs those lookups receive null.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 * A cell representing a category in the bubble view of categories
 */
class CategoryTagCell : RelativeLayout {

    /**
     * Shadow view wrapped around the container; it gets shadow settings in both states.
     */
    val shadow: GBExternalShadow
    /**
     * Container whose background drawable carries the cell's fill, corner radius and border.
     */
    val shadowContainer: FrameLayout
    val categoryTitleView: GBTextView
    /**
     * Section key for every Settings lookup; set by initUI.
     */
    var sectionId: String? = null

    /**
     * Each of the three constructors repeats the same inflation and lookups, so every val is
     * assigned whichever constructor is used.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)

        shadow = findViewById(R.id.category_shadow)
        shadow.isClearBackgroundEnabled = true

        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)

        // WRAP_CONTENT lets the cell size itself to its title, and MarginLayoutParams lets a
        // parent give it margins.
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)

        shadow = findViewById(R.id.category_shadow)
        shadow.isClearBackgroundEnabled = true

        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)

        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.category_tag_cell, this, true)

        shadow = findViewById(R.id.category_shadow)
        shadow.isClearBackgroundEnabled = true

        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)

        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on attach because the parent chain exists only once the cell is in a hierarchy;
        // clipping is turned off on all of the shadow's parents.
        GBUiUtils.setAllParentsClips(shadow, false)
    }

    private fun configureNormalItem() {
        val shape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)

        // Create a round drawable for the background using the information from the settings
        val radius = if (shape.type == GBUIShape.ShapeType.ROUND) {
            // A ROUND shape skips the shape-based radius and passes the largest float instead.
            Float.MAX_VALUE
        } else {
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        }

        shadowContainer.background = UiUtils.createRectangleBackground(
                Settings.getGbsettingsSectionsCategoriesTagsCellBackgroundColor(sectionId),
                UiUtils.convertPixelsToDp(radius).toInt(),
                Settings.getGbsettingsSectionsCategoriesTagsCellBorderColor(sectionId))

        val shadowSettings = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)
        // An enabled shadow is still handed to the shadow view, but with isEnabled cleared. A
        // disabled one is not passed at all, so the shadow view keeps whatever it was last given.
        if (shadowSettings.isEnabled) {
            shadowSettings.isEnabled = false
            shadow.setGBSettingsShadow(shadowSettings, shape)
        }

        categoryTitleView.setNormalColor()
    }

    private fun configureSelectedItem() {
        val shape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)

        // Create a round drawable for the background using the information from the settings
        val radius = if (shape.type == GBUIShape.ShapeType.ROUND) {
            Float.MAX_VALUE
        } else {
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        }

        val selectedColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(sectionId)
        val selectedBorderColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(sectionId)
        shadowContainer.background = UiUtils.createRectangleBackground(
            selectedColor,
            convertPixelsToDpCompat(radius),
            selectedBorderColor
        )

        // Use the "normal" settings to draw the shadow, always from a new settings object.
        val shadowSettings = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)
        // A shadow is drawn in the selected state only when one is enabled and at least one
        // selected colour is non-zero; if both colours are 0, it is skipped.
        if (shadowSettings.isEnabled && (selectedColor != 0 || selectedBorderColor != 0)) {
            if (shape.type == GBUIShape.ShapeType.ROUND) {
                // The shadow receives a CUSTOM shape with an explicit radius, derived from the
                // same radius used for the background, rather than ROUND.
                shape.type = GBUIShape.ShapeType.CUSTOM
                shape.radius = getDp(radius).toInt()
            }

            shadow.setGBSettingsShadow(shadowSettings, shape)
        }

        categoryTitleView.setSelectedColor()
    }

    /**
     * The same conversion as in configureNormalItem: pixels to dp, truncated to Int.
     */
    private fun convertPixelsToDpCompat(radius: Float): Int = UiUtils.convertPixelsToDp(radius).toInt()

    /**
     * Generate the UI of the cell
     */
    fun initUI(sectionId: String) {
        // Stored first because configureNormalItem and later setSelected calls read it.
        this.sectionId = sectionId

        shadow.setViewLayoutParams(ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Text
        categoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId).apply {
            // The selected title colour is attached to the font settings before they are applied
            // to the title.
            selectedColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(sectionId)
        })

        // A freshly initialised cell always starts in the normal look.
        configureNormalItem()
    }

    override fun setSelected(selected: Boolean) {
        // Super runs first so isSelected is updated; the cell is then restyled on every call, even
        // when the state is unchanged.
        super.setSelected(selected)
        if (selected) {
            configureSelectedItem()
        } else {
            configureNormalItem()
        }
    }
}
