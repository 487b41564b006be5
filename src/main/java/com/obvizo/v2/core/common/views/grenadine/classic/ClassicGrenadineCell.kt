/*
 * Provides a list cell view that inflates its own layout into itself and looks up each child once:
 * shadows, content, thumbnail, title, options icon, subtitle and info row. It sets no content or
 * styling itself. Callers reach the children through the getters and fill them in. The nested
 * parameter class extends the common list cell parameters and adds a text font read from Settings
 * for a section.
 */
package com.obvizo.v2.core.common.views.grenadine.classic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.visual.views.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

open class ClassicGrenadineCell: RelativeLayout {

    /**
     * This is read during inflation. Kotlin runs property initializers after the super call and
     * before the constructor body, so the value is already set there.
     */
    private val ID = R.layout.classic_grenadine_cell

    private val cellShadow: GBExternalShadow
    private val cellContent: GBRelativeLayout
    private val thumbShadow: GBExternalShadow
    private val thumbContainer: RelativeLayout
    private val thumbImage: GBImageView
    private val titleView: ItemTitleView
    private val optionsIcon: GBImageView
    private val subtitleView: GBTextView
    private val infoContainer: LinearLayout
    private val infoIcon: GBImageView
    private val infoText: GBTextView

    /**
     * Open so that cell variants can extend it. The font stays a default GBSettingsFont until
     * generateParameters has been called.
     */
    open class ClassicGrenadineCellUIParameters: CommonListCellBaseUIParameters() {

        private val mCellMargins = GrenadineMargins(getPx(16))
        private val mCellPaddings: GrenadineMargins = GrenadineMargins(getPx(8), getPx(8), getPx(8), getPx(16))

        private var mTextFont = GBSettingsFont()

        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            // The base call runs first, and then the text font is read using mSectionId. Returning
            // this lets the call chain directly on a new instance.
            super.generateParameters(sectionId)

            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
            return this
        }

    }

    private var uiParams: ClassicGrenadineCellUIParameters = ClassicGrenadineCellUIParameters()

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Every constructor ends here, so inflation and the view lookups happen once per cell.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle){
        // attachToRoot is true, so the layout's views become children of this cell and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(ID, this, true)

        // Each field is non-null, so a missing id in the layout, or a view of another type, makes
        // the constructor throw.
        cellShadow = findViewById(R.id.classic_cell_shadow)
        cellContent = findViewById(R.id.classic_celL_content)
        thumbShadow = findViewById(R.id.classic_cell_thumb_shadow)
        thumbContainer = findViewById(R.id.classic_cell_thumb_container)
        thumbImage = findViewById(R.id.classic_cell_thumb_image)
        titleView = findViewById(R.id.classic_cell_title)
        optionsIcon = findViewById(R.id.classic_cell_options_icon)
        subtitleView = findViewById(R.id.visual_cell_subtitle)
        infoContainer = findViewById(R.id.classic_cell_info_container)
        infoIcon = findViewById(R.id.classic_cell_info_icon)
        infoText = findViewById(R.id.classic_cell_info_text)
    }

    fun getCellContent(): GBRelativeLayout {
        return cellContent
    }

    fun getCellShadow(): GBExternalShadow {
        return cellShadow
    }

    fun getInfoContainer(): LinearLayout {
        return infoContainer
    }

    fun getInfoIcon(): GBImageView {
        return infoIcon
    }

    fun getInfoText(): GBTextView {
        return infoText
    }

    fun getOptionsIcon(): GBImageView {
        return optionsIcon
    }

    fun getSubtitleView(): GBTextView {
        return subtitleView
    }

    fun getThumbContainer(): RelativeLayout {
        return thumbContainer
    }

    fun getThumbImage(): GBImageView {
        return thumbImage
    }

    fun getThumbShadow(): GBExternalShadow {
        return thumbShadow
    }

    fun getTitleView(): ItemTitleView {
        return titleView
    }
}
