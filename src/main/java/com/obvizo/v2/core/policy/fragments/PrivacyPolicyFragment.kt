package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

/**
 * A fragment representing the Privacy Policy section.
 *
 * This fragment is used to display the Privacy Policy of the app.
 */
class PrivacyPolicyFragment : PolicyBaseFragment() {

    /**
     * Observe the LiveData from AppInfoStore :
     * Use the raw object value to display the Privacy Policy and its title.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Bound to the view's lifecycle. LiveData also delivers the current state when the
        // observer registers, so the policy shows without waiting for a new emission.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner) {
            (it as? AppInfoState)?.run {
                setTitle(appInfo?.privacyPolicyTitle)
                setTextContent(appInfo?.privacyPolicy)

                // Runs after both title and text are set, so the refresh sees them together.
                refreshData()
            }
        }
    }

    companion object {

        /**
         * Create a new instance for the Privacy Policy with its section id.
         *
         * @param sectionId Section id related to this Privacy Policy.
         * @param forceSectionTitle Pass a boolean to show or not the section title
         *
         * @return A new instance of [PrivacyPolicyFragment].
         */
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): PrivacyPolicyFragment =
            PrivacyPolicyFragment().apply {
                // The flag is added to the bundle from createBundle, so the section id stays in
                // the arguments.
                arguments = createBundle(sectionId, -1).apply {
                    putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
                }
            }
    }
}
