package com.obvizo.gbuikit.states;

public abstract class GBUIStateV2 {
    private final Object statefulView;


    public abstract int getId();


    public abstract void applyState();


    public GBUIStateV2(Object statefulView) {
        this.statefulView = statefulView;
    }


    protected final Object getStatefulView() {
        return this.statefulView;
    }


    /**
     * By default this just runs applyState again. Subclasses may override it with a lighter
     * update.
     */
    public void refreshState() {
        this.applyState();
    }
}
