/*
 * Holds an empty static init hook that VideoPlayerActivity calls before each PiP RemoteAction is
 * created.
 */
package com.obvizo.v2.core.common.activities;

/**
 * No-op.
 */
public abstract class RemoteActionInitHelper {
    public static void init() {
    }
}
