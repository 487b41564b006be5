/*
 * Builds the navbar fragment for a classic V3 section, choosing by module type and then by the
 * section's template or service. buildFragment dispatches to the two create methods, and every
 * combination it does not recognize yields null, which callers must handle.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.Service
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory

class GBClassicV3FragmentFactory : IClassicV3FragmentFactory {

    override fun buildFragment(moduleType: ModuleType, sectionId: String, template: TemplateType): SimpleNavbarFragment? {
        // The service is looked up for every section, though only the TOS branch uses it.
        val service = Settings.getGbsettingsSectionsService(sectionId)
        return when(moduleType){
            ModuleType.PROFILE_ADVANCED -> createProfileAdvancedFragment(sectionId, template)
            ModuleType.TOS -> createTOSFragment(sectionId, service)
            else -> null
        }
    }

    fun createProfileAdvancedFragment(sectionId: String, template: TemplateType):SimpleNavbarFragment {
        // Both branches create ProfileListAdvancedFragment, so the template does not change the
        // result.
        val fragment = when(template) {
            TemplateType.PROFILE_ADVANCED_CLASSIC -> ProfileListAdvancedFragment()
            else ->
                ProfileListAdvancedFragment()
        }
        return fragment.newInstance(sectionId)
    }

    fun createTOSFragment(sectionId:String, service: Service): SimpleNavbarFragment? {
        // CLASSIC_TOS gives the terms of service and CLASSIC_PRIVACY the privacy policy; any other
        // service returns null, which buildFragment passes on unchanged.
        val tosV3Fragment = when(service) {
            Service.CLASSIC_TOS -> TermsOfServiceFragment.newInstance(sectionId, false)
            Service.CLASSIC_PRIVACY -> PrivacyPolicyFragment.newInstance(sectionId, false)
            else -> null
        }
        return tosV3Fragment
    }

}
