/*
 * Lets an open-public override replace a section's fragment when the section is marked as
 * overridden, and otherwise returns the given fragment unchanged.
 */
package com.obvizo.v2.core.common.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.routes.OpenPublicConfigs;
import com.obvizo.v2.openpublic.routes.OpenPublicFragmentFactory;

public abstract class PrivateFragmentFactory {

	public static Fragment createFinalFragment(String sectionid, int subsectionIndex, ModuleType type, TemplateType listTemplate, Fragment fragment) {
		if (OpenPublicConfigs.isSectionOverridden(sectionid)) {
			fragment = OpenPublicFragmentFactory.createOverrideFragment(sectionid, subsectionIndex, type, listTemplate, fragment);
			// An override fragment of type SimpleMulticatListFragment whose section id fails
			// Utils.isStringNonNull receives this section's id and subsection index. Its own
			// values are kept when the id passes.
			if (fragment instanceof SimpleMulticatListFragment) {
				SimpleMulticatListFragment multicatFragment = (SimpleMulticatListFragment) fragment;
				if (!Utils.isStringNonNull(multicatFragment.getSectionId())) {
					multicatFragment.setSectionId(sectionid);
					multicatFragment.setSubsectionIndex(subsectionIndex);
				}
			}
		}
		return fragment;
	}

}
