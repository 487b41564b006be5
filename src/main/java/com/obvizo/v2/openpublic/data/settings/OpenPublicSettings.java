/*
 * Maps the root type string from the app settings to an open public root type.
 */
package com.obvizo.v2.openpublic.data.settings;

import com.obvizo.v2.data.Settings;

public abstract class OpenPublicSettings {

    /**
     * Ignores the string and returns NONE for every input.
     */
    private static OpenPublicSettingsConstants.OpenPublicRootType getOpenPublicRootType(String rootTypeString) {
        return OpenPublicSettingsConstants.OpenPublicRootType.NONE;
    }

    public static OpenPublicSettingsConstants.OpenPublicRootType getGbsettingsRootType() {
        return getOpenPublicRootType(Settings.getGbsettingsRootTypeString());
    }
}
