package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Builds the fragments of the sections that the classic v3 module owns; null when the module type
 * is not one of them.
 */
public interface IClassicV3FragmentFactory {
    SimpleNavbarFragment buildFragment(SettingsConstants.ModuleType moduleType, String sectionId, SettingsConstants.TemplateType template);
}
