/*
 * Binds one photo to a feed-style cell showing an icon image, an optional title, a per-section
 * info line and a toolbar, and also serves as that toolbar's listener. Each refresh registers this
 * indicator on the cell's toolbar, so taps reach notifyToolbarButtonClicked for the photo
 * currently bound to the cell. The activity and section id given to the constructor feed sharing,
 * the comment screen, favourites, statistics and the section's info template. The adapter must be
 * a PhotoListInstagramRecyclerAdapter, which decides the one position whose toolbar is shown.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell.PhotoListInstagramCellUIParams;
import com.obvizo.v2.data.Settings;

public class PhotoListInstagramIndicator extends GBRecyclerViewIndicator
        implements AbstractToolbar.CommonToolbarListener {

    /**
     * Context used to share and to start the comment list.
     */
    Activity mActivity;
    /**
     * Section id passed to sharing, comments, favourites, statistics and the settings lookup.
     */
    String mSectionId;

    public PhotoListInstagramIndicator(GBPhoto photo, Activity activity, String sectionId)
    {
        super(photo);
        mActivity = activity;
        mSectionId = sectionId;
    }

    @Override
    public PhotoListInstagramCellUIParams getUIParameters(String idSection) {
        return new PhotoListInstagramCellUIParams().generateParameters(idSection);
    }

    @Override
    public PhotoListInstagramCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListInstagramCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (PhotoListInstagramCellUIParams)parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, PhotoListInstagramCellUIParams parameters) {
        PhotoListInstagramCell cell = (PhotoListInstagramCell)holder.getView();
        cell.initUI(parameters);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem commonToolbarItem) {
        // Toolbar types not listed here are ignored.
        switch (commonToolbarItem.getType()) {
            case SHARE:
                IntentUtils.share(mActivity, ((GBPhoto)getObjectData()).getContent(), ((GBPhoto)getObjectData()).getUrl(),((GBPhoto)getObjectData()).getId(), mSectionId);
                break;

            case COMMENT:
                CommentListActivity.startActivity(mActivity,
                        mSectionId,
                        ((GBPhoto)getObjectData()).getCommentsUrl(),
                        ((GBPhoto)getObjectData()).getCommentsPostUrl(),
                        ((GBPhoto)getObjectData()).getId(),
                        ((GBPhoto)getObjectData()).getTitle()
                );
                break;

            case FAVORITE:
                // isSelected is the state before the tap: a selected favourite is removed,
                // otherwise it is added and a favourite event is tracked with the photo URL.
                if (commonToolbarItem.isSelected()) {
                    DataManager.instance().deleteFavorite((GBItem)getObjectData());
                } else {
                    DataManager.instance().addFavorite((GBItem)getObjectData(), mSectionId );
                    StatsManager.getInstance().trackItemFavorite((GBItem)getObjectData(), mSectionId, ((GBPhoto) getObjectData()).getUrlPhoto());
                }
                // The selected flag is read back from DataManager instead of inverted, so the
                // button shows whatever the store now holds.
                commonToolbarItem.setSelected(DataManager.instance().isFavorite((GBItem)getObjectData()));
                break;
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int row) {
        refreshCell(holder, adapter, (PhotoListInstagramCellUIParams) parameters, position, row);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, PhotoListInstagramCellUIParams parameters, int position, int row) {
        PhotoListInstagramCell cell = (PhotoListInstagramCell) holder.getView();

        // Show or hide the top space
        cell.showTopSpace(position != 0);
        cell.showBorders(true, true, true, true);

        // Load the date, title, icon and image
        DataManager.instance().loadItemImage(((GBPhoto)getObjectData()).getPhotoImage().getUrl()
                , cell.getIconView()
                , parameters.mDefaultBitmap
                , false
                , true
                , false
        );

        if (((GBPhoto)getObjectData()).getTitle() != null && ((GBPhoto)getObjectData()).getTitle().length() != 0) {
            cell.getTitleView().setVisibility(View.VISIBLE);
            cell.getTitleView().setText(((GBPhoto)getObjectData()).getTitle());
        } else {
            cell.getTitleView().setVisibility(View.GONE);
        }

        // The info line is the section's template from Settings with the photo's tags replaced by
        // its values.
        cell.getDateView().setText(((GBPhoto)getObjectData()).replaceTagsInString(Settings.getGbsettingsSectionsInstagramInfosContentType(mSectionId)));

        // Re-registering is needed because a recycled toolbar may still point to the indicator of
        // the photo it showed before.
        cell.getToolbarView().refreshListener(this);
        cell.getToolbarView().setCommentsNumber(((GBPhoto)getObjectData()).getNbComments());
        cell.getToolbarView().setFavoriteSelected(DataManager.instance().isFavorite((GBItem)getObjectData()));

        // This cast throws if the adapter is any other type.
        int toolbarShownAtIndex = ((PhotoListInstagramRecyclerAdapter)adapter).getToolbarShownAtIndex();
        // Only the adapter's chosen index shows the toolbar; every other bind hides it, so
        // recycled cells do not keep an open toolbar.
        if (position == toolbarShownAtIndex) {
            cell.showToolbar(true);
        } else {
            cell.hideToolbar(false);
        }
    }
}
