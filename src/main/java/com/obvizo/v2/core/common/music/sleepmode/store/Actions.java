package com.obvizo.v2.core.common.music.sleepmode.store;

import com.obvizo.redux.BaseActionStore;

/**
 * Actions of the sleep mode store (SleepModeStoreManagement). StartTimer and UpdateRemainingTime
 * are nested here so that Kotlin code can name them Actions.StartTimer and Actions.UpdateRemainingTime.
 */
public final class Actions {

    private Actions() {

    }

    /**
     * Starts the timer with the given time
     */
    public static final class StartTimer extends BaseActionStore {
        /**
         * Set once at construction; there is no setter.
         */
        private long time;

        public StartTimer(long time) {
            // Has a side effect (StartTimerSideEffect); the other arguments take their defaults.
            super(null, Boolean.TRUE, null, null, null);
            this.time = time;
        }

        public final long getTime() {
            return this.time;
        }

        /**
         * Equal exactly when the times match, and hashCode hashes the same field, so equal actions
         * always hash alike.
         */
        @Override
        public boolean equals(Object other) {
            if(this != other) {
                if(other instanceof StartTimer) {
                    StartTimer timer = (StartTimer)other;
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

    /**
     * Stops the running timer (StopTimerSideEffect cancels it)
     */
    public static final class StopTimer extends BaseActionStore {
        public StopTimer() {
            super(null, Boolean.TRUE, null, null, null);
        }

        @Override
        public String toString() {
            return "StopTimer()";
        }
    }

    /**
     * The timer reached zero (TimerFinishedSideEffect stops the player)
     */
    public static final class OnTimerFinished extends BaseActionStore {
        public OnTimerFinished() {
            super(null, Boolean.TRUE, null, null, null);
        }

        @Override
        public String toString() {
            return "OnTimerFinished()";
        }
    }

    /**
     * Updates the time remaining
     */
    public static final class UpdateRemainingTime extends BaseActionStore {
        /**
         * Set once at construction; there is no setter.
         */
        private long timeRemaining;

        public UpdateRemainingTime(long timeRemaining) {
            // No side effect: each tick only updates the state.
            super(null, null, null, null, null);
            this.timeRemaining = timeRemaining;
        }

        public final long getTimeRemaining() {
            return this.timeRemaining;
        }

        /**
         * Equal exactly when the remaining times match, and hashCode hashes the same field, so equal
         * updates always hash alike.
         */
        @Override
        public boolean equals(Object other) {
            if(this != other) {
                if(other instanceof UpdateRemainingTime) {
                    UpdateRemainingTime update = (UpdateRemainingTime)other;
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
            return Long.hashCode(this.timeRemaining);
        }

        @Override
        public String toString() {
            return "UpdateRemainingTime(timeRemaining=" + this.timeRemaining + ")";
        }
    }
}
