package com.obvizo.redux;

public abstract class GenericActions$SynchronizedActions extends BaseActionStore {
    protected GenericActions$SynchronizedActions() {
        // Passes null for all five BaseActionStore constructor arguments.
        super(null, null, null, null, null);
    }
}
