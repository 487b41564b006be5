/*
 * Base for one state of a typed view. Subclasses supply an integer id and apply the state to the
 * view, and refreshState simply applies it again.
 */
package com.obvizo.gbuikit.states;

public abstract class GBUIStateV2<T> {
    private final T statefulView;


    public abstract int getId();


    public abstract void applyState();


    public GBUIStateV2(T statefulView) {
        this.statefulView = statefulView;
    }


    protected final T getStatefulView() {
        return this.statefulView;
    }


    public void refreshState() {
        this.applyState();
    }
}
