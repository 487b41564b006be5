/*
 * Declares another empty abstract class; it has no members and nothing in it runs.
 */
package com.obvizo.v2.core.common.utils;

public abstract class ShortcutHelper$$ExternalSyntheticApiModelOutline1 {
}
