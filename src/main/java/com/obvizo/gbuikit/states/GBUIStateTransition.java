/*
 * Base for a transition between two states named by integer ids. Subclasses give both ids and the
 * transition action, and reach the view through getStatefulView.
 */
package com.obvizo.gbuikit.states;

public abstract class GBUIStateTransition {
    private final Object statefulView;


    public abstract int getStartingStateId();

    public abstract int getTargetStateId();

    public abstract void applyTransition();


    public GBUIStateTransition(Object statefulView) {
        this.statefulView = statefulView;
    }


    protected final Object getStatefulView() {
        return this.statefulView;
    }
}
