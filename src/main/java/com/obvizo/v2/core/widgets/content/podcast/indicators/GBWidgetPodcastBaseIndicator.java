/*
 * Shared base for the podcast indicators: it narrows getObjectData to GBWidgetPodcast and builds
 * the subtitle text once, at construction. The text comes from the sound's formatter, given the
 * parent section id and the info content type stored in the widget settings for this widget id.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

import java.text.SimpleDateFormat;

public abstract class GBWidgetPodcastBaseIndicator extends WidgetBaseIndicator {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy");
	
	private String strText;
	
	public GBWidgetPodcastBaseIndicator(GBWidgetItem parentWidgetItem) {
		super(parentWidgetItem);
		// The text is computed once per indicator instance, so a later settings change shows only
		// in indicators built afterwards.
		strText = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(),
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(parentWidgetItem.getWidgetId()));
	}

	@Override
	public GBWidgetPodcast getObjectData() {
		return (GBWidgetPodcast) super.getObjectData();
	}
	
	public String getStrText() {
		return strText;
	}
}
