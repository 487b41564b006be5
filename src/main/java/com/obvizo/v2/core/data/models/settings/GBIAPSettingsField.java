/*
 * Declares an empty abstract base type with no state or behaviour.
 */
package com.obvizo.v2.core.data.models.settings;

public abstract class GBIAPSettingsField {
}
