package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

/**
 * A view containing all the categories represented by tags in a bubble view.
 */
class CategoryTags : HorizontalScrollView {
    val categoryContainer: LinearLayout
    /**
     * Holds only subsections with a non-empty title, in subsection order.
     */
    var mCells = arrayListOf<CategoryTagCell>()
    /** The subsection index of each cell of mCells: subsections without a title have no cell. */
    private val mCellSubsections = arrayListOf<Int>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {    /*
        Inflate the layout of this view
     */
        LayoutInflater.from(getContext()).inflate(R.layout.category_tags, this, true)

        //Avoid H Scrollbar
        isHorizontalScrollBarEnabled = false

        //Stretch the content to the viewport width when it is narrower
        isFillViewport = true

        categoryContainer = findViewById(R.id.category_tags_container)
    }

    /**
     * initialize the categories
     */
    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        val backgroundColor = Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId)

        categoryContainer.setBackgroundColor(backgroundColor)

        // This is the vertical padding; it is used top and bottom.
        val typedValue = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_vertical_padding)
        // On a transparent background the horizontal padding equals the vertical one; otherwise a
        // separate horizontal dimension is used.
        val horizontalPadding = if (backgroundColor == Color.TRANSPARENT) {
            typedValue
        } else {
            categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_horizontal_padding)
        }

        categoryContainer.setPadding(horizontalPadding, typedValue, horizontalPadding, typedValue)

        val subsectionsCount: Int = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)

        // Calling initUI again appends more cells, because nothing here removes earlier ones.
        for (currentSubsection in 0 until subsectionsCount) {
            val categoryTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsection)

            if (categoryTitle != null && !categoryTitle.isEmpty()) {
                val cell: CategoryTagCell = CategoryTagCell(context)

                (cell.shadow.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginEnd = getPx(2)
                    marginStart = getPx(2)
                }

                cell.initUI(sectionId)
                cell.categoryTitleView.text = categoryTitle

                cell.setOnClickListener {
                    // The cell is selected before the listener is notified.
                    setItemSelected(currentSubsection)
                    listener.notifyChangeSubsection(currentSubsection)
                }

                categoryContainer.addView(cell)
                mCells.add(cell)
                mCellSubsections.add(currentSubsection)
            }
        }
    }

    fun setItemSelected(currentSubsection: Int) {
        mCells.forEach {
            // Only selected cells are reset, because each setSelected call rebuilds that cell's
            // background.
            if (it.isSelected) {
                it.isSelected = false
            }
        }
        // A subsection without a title has no cell, so nothing is selected.
        val position = mCellSubsections.indexOf(currentSubsection)
        if (position < 0) return
        val cell: CategoryTagCell = mCells[position]
        cell.isSelected = true
        val scrollX: Int = cell.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge)
        // smoothScrollTo clamps the target into range, so a negative scrollX stops at 0.
        smoothScrollTo(scrollX, 0)

    }

    companion object {
        /**
         * Get the height of tag/bubble cells
         * @param context Context
         * @param sectionId Section id
         * @return The height of a cell, which depends on the title font and the vertical padding
         */
        fun getTagsHeight(context: Context, sectionId: String): Int {
            // A throwaway cell is used only to measure the title height with the section's font.
            val cell: CategoryTagCell = CategoryTagCell(context)
            cell.categoryTitleView.setGBSettingsFont(
                Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(
                    sectionId
                )
            )
            // This matches the padding applied in initUI. For example, a 20px title with 8px
            // padding gives 20 + 2 × 8 = 36px.
            return (cell.categoryTitleView.textViewDimension.h + 2 * context.resources
                .getDimensionPixelOffset(R.dimen.category_tags_vertical_padding))
        }
    }

}
