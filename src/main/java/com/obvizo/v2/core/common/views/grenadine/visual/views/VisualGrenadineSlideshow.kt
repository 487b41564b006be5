/*
 * Inflates a slideshow layout into itself, looks up its child views and forces the slideshow to
 * lay out left to right. Callers then style it through the three shape methods and fill it through
 * setPicturesInSlideshow. Each shape method builds a shape from settings and clips one child to
 * it. setPicturesInSlideshow turns photo URLs into indicators and hands them to the slideshow
 * cell.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class VisualGrenadineSlideshow: RelativeLayout {
    private val ID = R.layout.visual_grenadine_slideshow

    val mSlideshowShadow: GBExternalShadow
    val mSlideshowContent: RelativeLayout
    val mSlideshow: CommonListSlideshowCell
    val mBottomRightInfo: GBTextView
    val mTopRightActionContent: RelativeLayout
    val mTopRightActionIcon: GBImageView


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, defStyle = 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super (context, attrs, defStyle)  {
        // Inflation attaches the layout to this view and must run before the findViewById calls
        // below, or those lookups find nothing.
        LayoutInflater.from(context).inflate(ID, this, true)

        mSlideshowShadow = findViewById(R.id.visual_grenadine_slideshow_shadow)
        mSlideshowContent = findViewById(R.id.visual_grenadine_slideshow_content)

        mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        mBottomRightInfo = findViewById(R.id.visual_grenadine_slideshow_bottomInfo_text)
        mTopRightActionContent = findViewById(R.id.visual_grenadine_slideshow_topRight_content)
        mTopRightActionIcon = findViewById(R.id.visual_grenadine_slideshow_topRight_icon)
        //For RTL stuff
        mSlideshow.layoutDirection = LAYOUT_DIRECTION_LTR
    }


    /**
     * clipToOutline makes the text view draw only inside the outline built from the shape, so the
     * background color fills that shape.
     */
    fun applyShapeOnBottomRightComponent(gbSettingsShape: GBSettingsShape, color: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mBottomRightInfo.clipToOutline = true
        mBottomRightInfo.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mBottomRightInfo.setBackgroundColor(color)
    }

    /**
     * Only clips the content container; unlike the other two shape methods, it sets no background
     * color.
     */
    fun applyShapeOnSlideshow(gbSettingsShape: GBSettingsShape) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mSlideshowContent.clipToOutline = true
        mSlideshowContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
    }

    fun applyShapeOnTopRightComponent(gbSettingsShape: GBSettingsShape, color: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mTopRightActionContent.clipToOutline = true
        mTopRightActionContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mTopRightActionContent.setBackgroundColor(color)
    }

    fun setPicturesInSlideshow(images: List<GBItemPhoto>, maxNumberImages: Int) {
        val indicators = mutableListOf<VisualGrenadineSlideshowIndicator>()
        // A limit of 0 means no limit, and a limit at or above the list size is capped to that
        // size: with 5 images, a limit of 3 gives 3, while 0 or 8 gives 5.
        val numberImages = if (maxNumberImages == 0 || maxNumberImages >= images.size) images.size else maxNumberImages
        for (i in 0 until numberImages){
            val image = images[i]
            val imageUrl = image.getUrl()
            indicators.add(VisualGrenadineSlideshowIndicator(imageUrl))
        }
        // With no images, one indicator with an empty URL string is still passed, so the slideshow
        // always receives at least one entry.
        if (indicators.isEmpty()){
            indicators.add(VisualGrenadineSlideshowIndicator(""))
        }

        mSlideshow.addIndicators(indicators)
    }
}
