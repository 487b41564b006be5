package com.obvizo.v2.core.common.views.categories

import android.content.Context
import android.graphics.Color
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

object CategoryUtils {

    /**
     * Tells if the category can be viewed on the navbar
     * return true if yes.
     * return false if no, because it will be displayed elsewhere.
     */
    fun displayCategoryOnNavbar(template: CategoryTemplate): Boolean {
        // Only CIRCLEBAND, TAGS and LABELS are kept off the navbar; any other template value
        // returns true.
        return (template != CategoryTemplate.CIRCLEBAND
                && template != CategoryTemplate.TAGS
                && template != CategoryTemplate.LABELS)
    }

    /**
     * Return the height of the given category template.
     *
     * @param context the context from which the getDimension will be called
     * @param template The category template
     * @return the height in pixels of the category view
     */
    fun getCategoryHeight(context: Context, template: CategoryTemplate, sectionId: String?): Int {

        // Base height per template; templates not listed add 0. TAGS and LABELS measure from
        // section settings, and a null sectionId is passed on as an empty string.
        val computedHeight = when (template) {
            CategoryTemplate.CIRCLEBAND -> context.resources.getDimensionPixelOffset(R.dimen.circleband_height)
            CategoryTemplate.PAGER -> context.resources.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
            CategoryTemplate.DROPDOWN -> context.resources.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height)
            CategoryTemplate.TAGS -> CategoryTags.getTagsHeight(context, sectionId ?: "")
            CategoryTemplate.LABELS -> CategoryLabels.getLabelsHeight(context, sectionId ?: "")
            else -> 0
        }
        // The sorting tab row is stacked on top only when more than one sorting target is enabled.
        // For example, a 40px tab over a 48px dropdown gives 88.
        return if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size > 1) {
            context.resources.getDimensionPixelOffset(R.dimen.sorting_tab_height) + computedHeight
        } else {
            computedHeight
        }
    }


    // For Edge-to-Edge minimal tag templates, this method calculates the top padding value to set to tag container or tag layout.
    // This value depends on:
    //  - margins of category
    //  - navbar transparency
    //  - category background
    fun getImmersiveMinimalTagTopPadding(context: Context, template: CategoryTemplate, sectionId: String): Int {
        val hasMargins = Settings.getGbsettingsSectionsMarginTop(sectionId, true) > 0
                    || Settings.getGbsettingsSectionsMarginBottom(sectionId, true) > 0
                    || Settings.getGbsettingsSectionsMarginLeft(sectionId, true) > 0
                    || Settings.getGbsettingsSectionsMarginRight(sectionId, true) > 0
            // Without margins, a transparent navbar lets the tags sit under it, so there is no
            // padding. An opaque navbar over a transparent tag background pads by the collapsed
            // navbar height only.
            if (!hasMargins) {
                if (NavbarUtils.isNavbarTransparent(sectionId)) return 0
                if (Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId) == Color.TRANSPARENT) {
                    return NavbarUtils.getCollapsedNavbarHeight(sectionId)
                }
            }
            // Otherwise the padding clears the collapsed navbar plus the whole category height,
            // including the sorting tab when it is shown.
            return NavbarUtils.getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)

    }
}
