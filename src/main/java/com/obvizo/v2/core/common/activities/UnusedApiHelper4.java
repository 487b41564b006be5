/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obvizo.v2.core.common.activities;

public abstract class UnusedApiHelper4 {
}
