/*
 * Binds one GBVideo to a VideoListVisuelsCell for a recycler list driven by the
 * GBRecyclerViewIndicator base class. getUIParameters builds the settings for a section and
 * getViewCell creates the cell. initCell applies those parameters to the cell's layout, and
 * refreshCell fills the title, subtitle, thumbnail, duration badge, author block and borders from
 * the video. The base-typed overrides cast their parameters to VideoListVisuelsUIParameters and
 * forward to the typed overloads, so the adapter has to pass parameters built by getUIParameters
 * of this class.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell.VideoListVisuelsUIParameters;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListVisuelCellIndicator extends GBRecyclerViewIndicator
{

	/**
	 * The video goes to the base class and is read back through getObjectData, cast to GBVideo, on
	 * every refresh.
	 */
	public VideoListVisuelCellIndicator(GBVideo objectData)
	{
		super(objectData);
	}

	@Override
	public VideoListVisuelsUIParameters getUIParameters(String sectionId)
	{
		// Each call builds a new parameter object and fills it from the settings for the given
		// section id.
		return new VideoListVisuelsUIParameters().generateParameters(sectionId);
	}

	@Override
	public VideoListVisuelsCell getViewCell(Context context, ViewGroup parent)
	{
		return new VideoListVisuelsCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiparameters)
	{
		// The cast throws ClassCastException if the parameters were not built as
		// VideoListVisuelsUIParameters.
		initCell(holder, (VideoListVisuelsUIParameters) uiparameters);
	}

	/**
	 * Layout setup belongs to the cell; refreshCell afterwards only writes item data into the
	 * views it prepared.
	 */
	public void initCell(GBRecyclerViewHolder holder, VideoListVisuelsUIParameters uiparameters)
	{
		((VideoListVisuelsCell) holder.getView()).initUI(uiparameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiparameters, int position, int viewtype)
	{
		refreshCell(holder, adapter, (VideoListVisuelsUIParameters) uiparameters, position, viewtype);
	}

	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListVisuelsUIParameters uiparameters, int position, int viewtype)
	{
		// A video available for subscription gets the premium title configured with the section's
		// title font size. Any other video uses the overload that takes only the title.
		if (((GBVideo) getObjectData()).isAvailableForSubscription())
		{
			((VideoListVisuelsCell) holder.getView()).getItemTitleView().configurePremiumItem(uiparameters.mTitleFont.getSize(), ((GBVideo) getObjectData()).getTitle());
		}
		else
		{
			((VideoListVisuelsCell) holder.getView()).getItemTitleView().configurePremiumItem(((GBVideo) getObjectData()).getTitle());
		}

		// The subtitle text is formatted by the video for this section id. Hidden infos use GONE,
		// so the subtitle takes no space in the row.
		if (uiparameters.mShowInfos)
		{
			((VideoListVisuelsCell) holder.getView()).getSubtitle().setText(((GBVideo) getObjectData()).formatSubtitle(uiparameters.mSectionId));
			((VideoListVisuelsCell) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
		}
		else
		{
			((VideoListVisuelsCell) holder.getView()).getSubtitle().setVisibility(View.GONE);
		}

		// A cell without an icon view skips both the thumbnail and the duration. The large
		// thumbnail is loaded with the section's default bitmap, and the three boolean flags are
		// passed to DataManager as they are.
		if (((VideoListVisuelsCell) holder.getView()).getIcon() != null)
		{
			DataManager.instance().loadItemImage(((GBVideo) getObjectData()).getLargeThumbnail(), ((VideoListVisuelsCell) holder.getView()).getIcon(), uiparameters.mDefaultBitmap, false, true, false);

			// The duration badge is only touched when the cell has a duration view and the
			// section's video item is DURATION.
			if (((VideoListVisuelsCell) holder.getView()).getDuration() != null && uiparameters.mVideoItem == SettingsConstants.VideoItem.DURATION)
			{
				// A length of 0 or less makes the badge INVISIBLE, so it keeps its space. Both
				// branches set visibility because recycled cells keep the state of the previous
				// item.
				if (((GBVideo) getObjectData()).getLength() > 0)
				{
					((VideoListVisuelsCell) holder.getView()).getDuration().setVisibility(View.VISIBLE);
					((VideoListVisuelsCell) holder.getView()).getDuration().setText(((GBVideo) getObjectData()).getDuration());
				}
				else
				{
					((VideoListVisuelsCell) holder.getView()).getDuration().setVisibility(View.INVISIBLE);
				}
			}
		}

		// Author infos
		if (uiparameters.mShowAuthor)
		{
			((VideoListVisuelsCell) holder.getView()).getAuthorContainer().setVisibility(View.VISIBLE);
			((VideoListVisuelsCell) holder.getView()).getAuthorAvatar().setAvatarUI(((GBVideo) getObjectData()).getAuthorAvatarUrl(), ((GBVideo) getObjectData()).getAuthor());
			((VideoListVisuelsCell) holder.getView()).getAuthorText().setText(((GBVideo) getObjectData()).getAuthor());
		}
		else
		{
			((VideoListVisuelsCell) holder.getView()).getAuthorContainer().setVisibility(View.GONE);
		}

		((VideoListVisuelsCell) holder.getView()).showBorders(uiparameters.mMarginLeft > 0, uiparameters.mMarginTop > 0, uiparameters.mMarginRight > 0,
				uiparameters.mMarginBottom > 0);
		((VideoListVisuelsCell) holder.getView()).showTopSpace(position > 0);
	}

}
