/*
 * Inflates a slideshow cell layout into itself, looks up its image view and sets its own layout
 * params so that it fills its parent in both directions.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView

class VisualGrenadineSlideshowCell : RelativeLayout {

    private val ID = R.layout.visual_slideshow_cell

    val mImageView: GBImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, defStyle = 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mImageView = findViewById(R.id.visual_slideshow_cell_imageview)

        // These params are set on the cell itself, so that it matches the parent's full width and
        // height once it is added.
        val layoutParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setLayoutParams(layoutParam)
    }
}
