/*
 * A horizontally scrolling strip of label cells used to switch subsections, with one cell for each
 * subsection that has a non-empty title. `initUI` builds and styles the cells from section
 * settings and wires each click. A click selects its cell at once, then notifies the listener
 * after the separator animation's duration. `setItemSelected` maps a subsection index to a cell
 * through two parallel lists, deselects the other cells and scrolls the chosen one into place. The
 * companion computes the strip's height without laying out a real strip;
 * `CategoryUtils.getCategoryHeight` uses it for the LABELS template.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.data.Settings

/**
 * A Labels widget that can be used to switch between subsections.
 */
class CategoryLabels : HorizontalScrollView {
    val categoryContainer: LinearLayout
    /**
     * Parallel to `mCellSubsections`: the same index refers to the same cell. Both lists are
     * appended to together, and only in `initUI`.
     */
    var mCells: ArrayList<CategoryLabelCell> = ArrayList()
    /** The subsection index of each cell of mCells: subsections without a title have no cell. */
    private val mCellSubsections: ArrayList<Int> = ArrayList()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_labels, this, true)
        isHorizontalScrollBarEnabled = false
        // The label container is stretched to at least the scroll view's width when the labels are
        // narrower than the screen.
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_labels_container)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_labels, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_labels_container)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.category_labels, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_labels_container)
    }

    fun initUI(
        sectionId: String,
        listener: RootActivity.SubsectionChangeListener,
    ) {
        val layoutBackgroundColor = Settings.getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId)
        categoryContainer.setBackgroundColor(layoutBackgroundColor)

        // Set the container padding
        val horizontalPadding = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_labels_horizontal_padding)
        val topPadding = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_labels_top_padding)
        // The bottom padding depends on whether the selected-border color is transparent.
        val bottomPadding = calculateBottomPadding(categoryContainer.context, sectionId)
        categoryContainer.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)

        val subsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (subsectionIndex in 0 until subsections) {
            val subSectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex)
            // Untitled subsections get no cell. For example, titles "A", "", "C" give two cells,
            // with `mCellSubsections` holding [0, 2].
            if (subSectionTitle.isNullOrEmpty()) continue

            val cell = CategoryLabelCell(context)

            // set margin
            if (subsectionIndex != subsections - 1) {
                val layoutParams = cell.container.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginEnd =
                    cell.resources.getDimensionPixelSize(R.dimen.category_labels_cell_horizontal_padding)
            }

            // Customize the cell
            cell.initUI(sectionId)
            cell.categoryTitleView.text = subSectionTitle
            // The cell is selected immediately so its separator starts animating. The listener is
            // told only after `ANIMATION_DURATION`, so the animation has its 300 ms before the
            // subsection changes.
            cell.setOnClickListener {
                setItemSelected(subsectionIndex)
                cell.postDelayed({
                    listener.notifyChangeSubsection(subsectionIndex)
                }, CategoryLabelCell.ANIMATION_DURATION)
            }
            categoryContainer.addView(cell)
            mCells.add(cell)
            mCellSubsections.add(subsectionIndex)
        }
    }

    /**
     * Positions are found by value. With `mCellSubsections` [0, 2], subsection 2 maps to cell 1,
     * while subsection 1 gives -1 and returns.
     */
    fun setItemSelected(subsectionIndex: Int) {
        // Selecting the cell that is already selected does nothing, so there is no repeated
        // animation or scroll. A subsection without a cell selects nothing.
        val position = mCellSubsections.indexOf(subsectionIndex)
        if (position < 0) return
        if (mCells[position].isSelected) return
        for (cell in mCells) {
            if (cell.isSelected)
                cell.isSelected = false
        }

        val currentCell = mCells.get(position)
        currentCell.isSelected = true
        // This scrolls so the cell's left edge sits the `circleband_animation_left_edge` offset
        // from the strip's left edge. A negative result, as for the first cell, is clamped to 0 by
        // `smoothScrollTo`.
        val scrollX = currentCell.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge)
        smoothScrollTo(scrollX, 0)
    }


    companion object {
        /**
         * One of two dimensions is picked, depending on whether the selected-border color is
         * transparent. This is the same test that hides the separator in
         * `CategoryLabelCell.initUI`.
         */
        private fun calculateBottomPadding(
            context: Context,
            sectionId: String,
        ): Int {
            val separatorColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)
            return if (separatorColor != Color.TRANSPARENT) {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_with_border)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_no_border)
            }
        }

        /**
         * A throwaway cell is styled with the section's font only so the title's text height can
         * be read. The height is top padding + text height + bottom padding, plus separator height
         * and separator top margin when the border is visible. For example, 8 + 20 + 6 + 2 + 4 =
         * 40 px.
         */
        fun getLabelsHeight(
            context: Context,
            sectionId: String,
        ): Int {
            val labelDemo = CategoryLabelCell(context)
            labelDemo.initUI(sectionId)
            var bottomPadding = calculateBottomPadding(context, sectionId)

            val separatorColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)
            // This repeats the transparency test, so the separator's height and margin are counted
            // only when the separator is shown.
            if (separatorColor != Color.TRANSPARENT) {
                bottomPadding += context.resources.getDimensionPixelSize(
                    R.dimen.category_labels_cell_separator_height,
                ) + context.resources.getDimensionPixelSize(
                    R.dimen.category_labels_cell_separator_top_margin,
                )
            }
            return context.resources.getDimensionPixelSize(R.dimen.category_labels_top_padding) +
                labelDemo.categoryTitleView.textViewDimension.h +
                bottomPadding
        }
    }
}
