/*
 * Binds the headline row of a podcast list to a WPodcastListUneCell. getUIParameters builds
 * WidgetPodcastListVisualUIParams for the item's widget, and initCell applies them to the cell.
 * Each refreshCell runs the base indicator's refresh first. It then sets the title and play button
 * according to the sound's premium state, shows the subtitle when allowed, loads the thumbnail,
 * and applies borders, margins, corners and the bottom divider. The BaseUIParameters overloads
 * cast and forward, so the parameters must be the ones getUIParameters made.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell.WidgetPodcastListVisualUIParams;

/**
 * Headline ("une") row of a podcast list: the sound's extra-large thumbnail, its title, the
 * subtitle prepared by the base indicator and the play button.
 */
public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastListUneIndicator(GBWidgetItem parentWidgetItem) {
		super(parentWidgetItem);
	}

	@Override
	public WidgetPodcastListVisualUIParams getUIParameters(String uiparams) {
		// The argument named uiparams is passed on as the section id.
		return new WidgetPodcastListVisualUIParams().generateWidgetParameters(uiparams, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastListUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
		initCell(holder, (CommonListCellBaseUIParameters) params);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		WPodcastListUneCell cell = (WPodcastListUneCell) holder.itemView;
		// The cast requires the parameters built by getUIParameters.
		cell.initUI((WidgetPodcastListVisualUIParams) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int parentPosition, int childPosition) {
		refreshCell(holder, adapter, (CommonListCellBaseUIParameters) params, parentPosition, childPosition);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int parentPosition, int childPosition) {
		// The base refresh runs before anything below reads from the base indicator.
		super.refreshCell(holder, adapter, params, parentPosition, childPosition);

		WPodcastListUneCell cell = (WPodcastListUneCell) holder.itemView;
		WidgetPodcastListVisualUIParams uiParams = (WidgetPodcastListVisualUIParams) params;

		// Title; premium sounds without their full version cannot be played from here.
		if (getObjectData().getGbSound().isAvailableForSubscription()) {
			// A configured font size of zero or less counts as unset and falls back to 22.
			int titleTextSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 22;
			// For example, a title font size of 16 gives 16, and 0 gives 22. The play button shows
			// only when the full version of the sound is available.
			cell.getViewTextTitle().configurePremiumItem(titleTextSize, getObjectData().getGbSound().getTitle());
			cell.getViewPlayContainer().setVisibility(getObjectData().getGbSound().isFullVersion() ? View.VISIBLE : View.GONE);
		} else {
			// A sound without the subscription flag uses the overload without a size, and its play
			// button is always visible.
			cell.getViewTextTitle().configurePremiumItem(getObjectData().getGbSound().getTitle());
			cell.getViewPlayContainer().setVisibility(View.VISIBLE);
		}

		// Subtitle
		if (uiParams.mShowInfos && Utils.isStringNonNull(getStrText())) {
			// The subtitle needs both the infos setting and non-null text; otherwise it is GONE
			// and takes no space.
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(getStrText());
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}

		// The extra-large thumbnail for the screen density is loaded into the image view. The
		// default bitmap covers the image until the load succeeds, results are cached, and the
		// image fades in.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
				.displayInto(cell.getViewImageView())
				.defaultBitmap(params.mDefaultBitmap)
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

		// Borders, margins and corners come from the base indicator, using this item's flags and
		// the parameters.
		manageBorders(cell, params);
		manageMargins(cell, params);
		manageWidgetCorners(cell, params);

		// The divider is hidden only on the last item of a non-sharp shape: a rounded last row has
		// no divider, while a sharp last row keeps one.
		if (widgetItem.isLastItem() && uiParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
			cell.showBottomDivider(false);
		} else {
			cell.showBottomDivider(true);
		}
	}
}
