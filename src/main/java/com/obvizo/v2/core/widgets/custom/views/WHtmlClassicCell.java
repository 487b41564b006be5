/*
 * List cell that hosts a WidgetHtmlWebview inside the common widget cell's content area and
 * forwards activity resume and pause to it. Each constructor inflates the same layout into
 * mContent, and findViews then picks the web view out of it. mWebview is assigned only in
 * findViews, so getWebView, initUI and onActivityMethodCalled rely on that call having run first.
 */
package com.obvizo.v2.core.widgets.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHtmlClassicCell extends WidgetCommonCell implements GBBaseRecyclerAdapter.OnActivityLifecycleMethod {
    private static final int ID = R.layout.widget_custom_cell;

    private WidgetHtmlWebview mWebview;

    public WHtmlClassicCell(Context context) {
        super(context);
        // With attachToRoot true, the inflated layout becomes a child of mContent.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WHtmlClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WHtmlClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mWebview = findViewById(R.id.widget_custom_webview);
    }

    public WidgetHtmlWebview getWebView() {
        return mWebview;
    }


    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // A transparent background lets the cell's own background show behind the page.
        mWebview.setBackgroundColor(Color.TRANSPARENT);

    }



    public static class WCustomUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Returns this so the call can be chained, as in getUIParameters of the indicator.
         */
        public WCustomUIParameters generateWidgetParameters(String sectionID, String widgetID) {
            super.generateWidgetParameters(sectionID,widgetID);
            return this;
        }

    }

    @Override
    public void onActivityMethodCalled(GBBaseRecyclerAdapter.ActivityLifeCycleMethod method, Bundle parameters) {
        // Only resume and pause are forwarded to the web view; other lifecycle methods are
        // ignored.
        switch (method) {
            case ONRESUME:
                mWebview.onResume();
                break;
            case ONPAUSE:
                mWebview.onPause();
                break;
        }
    }
}
