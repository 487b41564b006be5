package com.obvizo.redux;

/**
 * Actions known to every store. SynchronizedActions is nested here so that Kotlin code can name it
 * GenericActions.SynchronizedActions.
 */
public final class GenericActions {

    private GenericActions() {

    }

    /**
     * A group of actions that BaseStoreManagement.dispatchSynchronizedAction dispatches one after
     * another, each one reduced before the next starts.
     */
    public abstract static class SynchronizedActions extends BaseActionStore implements Iterable<BaseActionStore> {
        protected SynchronizedActions() {
            // Passes null for all five BaseActionStore constructor arguments.
            super(null, null, null, null, null);
        }
    }

    /**
     * What onActionDispatched() emits for an action that cannot be listened to externally.
     */
    public static final class UnkownAction extends BaseActionStore {
        public UnkownAction() {
            super(null, null, null, null, null);
        }
    }
}
