/*
 * Declares an empty abstract class that has no members or behavior.
 */
package com.obvizo.v2.core.data.stats;

public abstract class UTMParamsManager$$ExternalSyntheticApiModelOutline0 {
}
