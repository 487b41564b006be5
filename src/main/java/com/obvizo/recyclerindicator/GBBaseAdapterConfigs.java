/*
 * Holds adapter settings, here only the layout manager orientation, which defaults to
 * RecyclerView.VERTICAL. Because the constructor is private, instances come only from Builder.
 * Builder writes into the single instance it creates, and build returns that same object each
 * time.
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

public class GBBaseAdapterConfigs {

    protected int layoutManagerOrientation = RecyclerView.VERTICAL;

    public int getLayoutManagerOrientation() {
        return layoutManagerOrientation;
    }

    protected void setLayoutManagerOrientation(int layoutManagerOrientation) {
        this.layoutManagerOrientation = layoutManagerOrientation;
    }

    public static class Builder {
        /**
         * Setters called after build change the config that was already returned.
         */
        private GBBaseAdapterConfigs instanceBuilt;

        public Builder() {
            instanceBuilt = new GBBaseAdapterConfigs();
        }


        public Builder setLayoutManagerOrientation(int orientation) {
            instanceBuilt.setLayoutManagerOrientation(orientation);
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return instanceBuilt;
        }
    }

    private GBBaseAdapterConfigs() {

    }
}
