package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

/**
 * A fragment representing the Terms of Service section.
 *
 * This fragment is used to display the Terms of Service of the app.
 */
class TermsOfServiceFragment : PolicyBaseFragment() {

    /**
     * Observe the LiveData from AppInfoStore :
     * Use the raw object value to display the Terms of Service and its title.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The observer follows the view's lifecycle. LiveData hands over the current state
        // when the observer registers, so the terms appear without a fresh emission.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner) {
            (it as? AppInfoState)?.run {
                setTitle(appInfo?.termsOfServicesTitle)
                setTextContent(appInfo?.termsOfServices)

                // Called last, so the refresh picks up the title and the text that were just set.
                refreshData()
            }
        }
    }

    companion object {

        /**
         * Create a new instance for the Terms of Service with its section id.
         *
         * @param sectionId Section id related to this Terms of Service.
         * @param forceSectionTitle Pass a boolean to show or not the section title
         *
         * @return A new instance of [TermsOfServiceFragment].
         */
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): TermsOfServiceFragment =
            TermsOfServiceFragment().apply {
                // The flag goes into the createBundle result rather than a new bundle, so the
                // section id is kept.
                arguments = createBundle(sectionId, -1).apply {
                    putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
                }
            }
    }
}
