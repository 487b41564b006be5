/*
 * Action object carrying a timer length as a long. Equality and hashing depend only on that value,
 * so two StartTimer actions built with the same time compare equal and hash alike.
 */
package com.obvizo.v2.core.common.music.sleepmode.store;

import com.obvizo.redux.BaseActionStore;

/**
 * Starts the timer with the given time
 */
public final class Actions$StartTimer extends BaseActionStore {
    private long time;

    public Actions$StartTimer(long time) {
        super(null, Boolean.TRUE, null, null, null, 29, null);
        this.time = time;
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is checked first. Otherwise only another StartTimer with the same time is
        // equal, and anything else, null included, gives false.
        if(this != other) {
            if(other instanceof Actions$StartTimer) {
                Actions$StartTimer timer = (Actions$StartTimer)other;
                if(this.time == timer.time) {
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
        return Long.hashCode(this.time);
    }

    @Override
    public String toString() {
        return "StartTimer(time=" + this.time + ")";
    }
}
