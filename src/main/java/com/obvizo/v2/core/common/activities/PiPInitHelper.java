/*
 * Holds an empty static init hook that VideoPlayerActivity calls before creating its PiP params
 * builder.
 */
package com.obvizo.v2.core.common.activities;

/**
 * No-op.
 */
public abstract class PiPInitHelper {
    public static void init() {
    }
}
