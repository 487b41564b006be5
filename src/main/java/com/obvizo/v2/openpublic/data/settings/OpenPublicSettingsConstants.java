package com.obvizo.v2.openpublic.data.settings;

/**
 * Values of the open public settings (OpenPublicSettings).
 */
public abstract class OpenPublicSettingsConstants {

    /**
     * The open public navigation shell that replaces the app's root (its "root.type"). No open
     * public shell is part of this build, so every root reads as NONE.
     */
    public enum OpenPublicRootType {
        NONE
    }
}
