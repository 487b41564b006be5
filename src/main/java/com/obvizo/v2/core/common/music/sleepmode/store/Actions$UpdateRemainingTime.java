/*
 * Action object carrying the time left on the sleep timer as a long. It follows the same value
 * pattern as StartTimer: equals, hashCode and toString all depend only on timeRemaining, so
 * actions with equal values are interchangeable.
 */
package com.obvizo.v2.core.common.music.sleepmode.store;

import com.obvizo.redux.BaseActionStore;

/**
 * Updates the time remaining
 */
public final class Actions$UpdateRemainingTime extends BaseActionStore {
    private long timeRemaining;

    public Actions$UpdateRemainingTime(long timeRemaining) {
        super(null, null, null, null, null, 31, null);
        this.timeRemaining = timeRemaining;
    }

    public final long getTimeRemaining() {
        return this.timeRemaining;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true. Otherwise only another UpdateRemainingTime with the
        // same timeRemaining is equal, and null or any other type gives false.
        if(this != other) {
            if(other instanceof Actions$UpdateRemainingTime) {
                Actions$UpdateRemainingTime update = (Actions$UpdateRemainingTime)other;
                if(this.timeRemaining == update.timeRemaining) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use only timeRemaining.
        return Long.hashCode(this.timeRemaining);
    }

    @Override
    public String toString() {
        return "UpdateRemainingTime(timeRemaining=" + this.timeRemaining + ")";
    }
}
