/*
 * Supplies the sound-specific hooks of WidgetLoaderContentItems: the content class, the cell item
 * builder and the detail intent. Concrete loaders pass a layout and one or more cell types, and
 * the constructor adds GBSound.class before forwarding them to the base. newItemBuilder wraps one
 * item in a GBWidgetPodcast builder for the requested cell type. createDetailIntent hands the item
 * list and tapped position to NavigationAndDetailsFactory, together with the section's service
 * setting and a numeric section id derived from mParentSectionWidgetId.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the sound widget loaders: one GBSound cell (GBWidgetPodcast) per sound, opening the sound detail screen.
 */
public abstract class BaseWidgetLoaderPodcast extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderPodcast(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        super(context, widgetId, listener, GBSound.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // The cast expects every item to be a GBSound, matching the content class given to the
        // base constructor; any other GBItem throws ClassCastException here.
        return new GBWidgetPodcast.Builder(mWidgetId, cellType).setGBSound((GBSound) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // The service lookup uses the raw section id string, so it happens even when that id is
        // not numeric.
        SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
        // Falls back to -1 when the parent section id is null, empty or not all digits.
        int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
        // Example: a parent section id of "12" reaches the factory as sectionId 12, while "12a"
        // reaches it as -1; the string id is passed as well in both cases.
        return NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, position, mContext, sectionService, sectionId);
    }
}
