package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;

/**
 * Click on a navigation element of a widget: opens its link in the app, or hands its URL to the
 * system when the widget opens its links outside ("openExternal"), as the social widget does.
 */
public class NavigationLinkClickListener implements View.OnClickListener {

    private final Context mContext;
    private final GBLinkNavigationElement mElement;
    private final boolean mOpenExternal;

    public NavigationLinkClickListener(Context context, GBLinkNavigationElement element, boolean openExternal) {
        mContext = context;
        mElement = element;
        mOpenExternal = openExternal;
    }

    @Override
    public void onClick(View view) {
        // An element without a link does nothing.
        if (mElement.getLink() == null) {
            return;
        }
        if (mOpenExternal) {
            IntentUtils.doActionView(mContext, mElement.getLink().getUrl());
        } else {
            GBLinkNavigationController.openLinkNavigation(mContext, mElement.getLink(), false);
        }
    }
}
