/*
 * Hook for swapping a section fragment for an open public version.
 */
package com.obvizo.v2.openpublic.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.data.SettingsConstants;

public abstract class OpenPublicFragmentFactory {

    public static Fragment createOverrideFragment(String sectionId, int position, SettingsConstants.ModuleType moduleType,
                                                  SettingsConstants.TemplateType templateType, Fragment fragment) {
        // Returns the given fragment unchanged, and the other arguments are unused.
        return fragment;
    }

}
