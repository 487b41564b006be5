/*
 * Widget item that carries one ad View. It can be created only through its Builder, which wraps a
 * fresh instance and sets the view that GBWidgetAdsIndicator later places in a cell.
 */
package com.obvizo.v2.ads.core.widgets.data;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetAds extends GBWidgetItem {

    private View mAdView;

    private GBWidgetAds() {
    }

    public View getAdView() {
        return mAdView;
    }

    public void setAdView(View mAdView) {
        this.mAdView = mAdView;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int layoutType) {
            super(new GBWidgetAds(), widgetId, layoutType);
        }

        /**
         * The cast holds because this Builder always passes a new GBWidgetAds to the parent
         * builder.
         */
        public Builder setAdView(View adView) {
            ((GBWidgetAds) itemBuilt).setAdView(adView);
            return this;
        }
    }
}
