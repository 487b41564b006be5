/*
 * Holds open public override rules: a template set and a check that says whether a section is
 * overridden.
 */
package com.obvizo.v2.openpublic.routes;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashSet;
import java.util.Set;

public abstract class OpenPublicConfigs {

    /**
     * The instance initializer block is empty, so the set starts with no templates.
     */
    public static final Set SET_OF_TEMPLATES_OVERRIDEN = new HashSet<SettingsConstants.TemplateType>() {
        {

        }
    };

    public static boolean isSectionOverridden(String sectionId) {
        // The template lookup result is discarded, and every section id is reported as overridden.
        Settings.getGbsettingsSectionsTemplate(sectionId);
        return true;
    }


}
