package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

/**
 * Content Source utils methods.
 */
object ContentSourceUtils {

    /**
     * Get a content source. If the user is logged, return the authenticated url
     * @param subsectionId The parent Subsection id when querying item list. -1 if the request is at the section level.
     */
    fun getContentSource(sectionId: String, subsectionId: Int):GBContentSource {
        // Test if the remote data is an authenticated one
        if (GBApiUserHelper.isClassicV3() && (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).classicV3UserManager.isCurrentTokenValid()) {
            // Authenticated sources apply only to ClassicV3 users with a valid token. A
            // subsectionId of -1 selects the section-level setting; any other value selects that
            // subsection.
            val authenticatedContentSource: GBContentSource? = if (subsectionId == -1) {
                Settings.getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId)
            } else {
                Settings.getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId, subsectionId)
            }
            // A missing or invalid authenticated source falls through to the regular source below
            // instead of failing.
            if (authenticatedContentSource != null && authenticatedContentSource.isValid) {
                return authenticatedContentSource
            }
        }
        // Uses the same -1 convention: section level when -1, otherwise the subsection.
        return if (subsectionId == -1){
            Settings.getGbsettingsSectionsContentsourceObject(sectionId)
        } else {
            Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionId)
        }
    }
}
