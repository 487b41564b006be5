/*
 * Supplies the video-specific hooks of WidgetLoaderContentItems. The constructor adds
 * GBVideo.class to the layout and cell types chosen by each concrete loader. newItemBuilder wraps
 * one video in a GBWidgetVideo builder, and createDetailIntent hands the list and tapped position
 * to NavigationAndDetailsFactory.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;

/**
 * Base of the video widget loaders: one GBVideo cell (GBWidgetVideo) per video, opening the video detail screen.
 */
public abstract class BaseWidgetLoaderVideo extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderVideo(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        super(context, widgetId, listener, GBVideo.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // setVideo is called before any inherited setter so the chain keeps the
        // GBWidgetVideo.Builder type; the cast expects every item to be a GBVideo.
        return new GBWidgetVideo.Builder(mWidgetId, cellType).setVideo((GBVideo) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // Only the parent section id, item list, position and context are passed; no section
        // service or numeric id as in the sound loader.
        return NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
