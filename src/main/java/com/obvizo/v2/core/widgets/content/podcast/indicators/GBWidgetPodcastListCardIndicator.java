/*
 * Binds one podcast item to a list card cell; the CardViewType given at construction is applied to
 * the cell in initCell. refreshCell runs the superclass refresh, then sets the title and play
 * control and builds the subtitle from the info content type in the UI parameters. It then fills a
 * free-text info line from a tag template and loads the thumbnail. It ends with the shared margin
 * and border handling.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell.CardViewType;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell.WidgetPodcastListCardUIParams;

public class GBWidgetPodcastListCardIndicator extends GBWidgetPodcastBaseIndicator {

    private CardViewType cardViewType;

    public GBWidgetPodcastListCardIndicator(GBWidgetItem parentWidgetItem, CardViewType cardViewType) {
        super(parentWidgetItem);
        this.cardViewType = cardViewType;
    }

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String uiparams) {
		return new WPodcastListCardCell.WidgetPodcastListCardUIParams().generateWidgetParameters(uiparams, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastListCardCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
		initCell(holder, (CommonListCellBaseUIParameters) params);
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		WPodcastListCardCell cell = (WPodcastListCardCell) holder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) params);
		// The card view type is set after initUI, on every initCell call.
		cell.setCurrentCardViewType(cardViewType);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int parentPosition, int childPosition) {
		refreshCell(holder, adapter, (CommonListCellBaseUIParameters) params, parentPosition, childPosition);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int parentPosition, int childPosition) {
		super.refreshCell(holder, adapter, params, parentPosition, childPosition);
		
		WPodcastListCardCell cell = (WPodcastListCardCell) holder.itemView;
		WidgetPodcastListCardUIParams uiParams = (WidgetPodcastListCardUIParams) params;
		
		Spannable title;
		if(getObjectData().getGbSound().isAvailableForSubscription()){
			// The default title size comes from a dimension resource in pixels converted to dp; it
			// is used only when the card's title font size is not positive.
			int defaultTitleSize = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            int titleTextSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : defaultTitleSize;
			title = new SpannableString(getObjectData().getGbSound().getTitle());
			cell.getViewTextTitle().configurePremiumItem(titleTextSize, title.toString());
			if(!getObjectData().getGbSound().isFullVersion()){
				cell.getViewPlayContainer().setVisibility(View.GONE);
			} else {
				cell.getViewPlayContainer().setVisibility(View.VISIBLE);
			}
		} else {
			title = new SpannableString(getObjectData().getGbSound().getTitle());
			cell.getViewTextTitle().configurePremiumItem(title.toString());
			cell.getViewPlayContainer().setVisibility(View.VISIBLE);
		}

		// Unlike the other indicators, the subtitle is rebuilt on every refresh from the UI
		// parameters' info content type instead of using the cached base text.
		String strText = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), uiParams.mInfosContentType);
		// The subtitle uses INVISIBLE, keeping its layout space, while the info line below uses
		// GONE; both follow the same mShowText flag.
		if (uiParams.mShowText) {
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(strText);
		} else {
			cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
		}
		
		// A null template becomes an empty string before the sound's tags are substituted into it.
		String text = getObjectData().getGbSound().replaceTagsInString(uiParams.mTextContentType == null ? "" : uiParams.mTextContentType);
		if (uiParams.mShowText) {
			cell.getViewTextInfos().setVisibility(View.VISIBLE);
			cell.getViewTextInfos().setText(text);
		} else {
			cell.getViewTextInfos().setVisibility(View.GONE);
		}
		
		// This load sets no default bitmap, unlike the other podcast indicators.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
				.displayInto(cell.getViewImageThumbnail())
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

		// Margins are computed with position 0 and a count of 1 whatever the real child position,
		// so every card is laid out as a lone item.
		manageMargins(cell, params, 0,1,true);
		manageBorders(cell, params);
	}

}
