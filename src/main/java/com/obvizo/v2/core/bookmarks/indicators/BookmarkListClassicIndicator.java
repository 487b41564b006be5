/*
 * Binds a bookmarked item to a classic list cell in a recycler. On each refresh it fills the
 * title, the optional subtitle, the thumbnail and type icon, the borders, the divider, the corners
 * and the download state. For video and sound items in the download queue, it reads the download
 * progress every 800 ms on a named Timer, updating the bar and a percent label until it reads 100,
 * -2 or -1. A static weak map ties each cell to its latest poll task, so rebinding a recycled cell
 * cancels the old chain. Timer callbacks run off the main thread, so label and visibility changes
 * are posted to the Activity when the cell's context is one.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell.BookmarkListClassicCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator
{
    /**
     * Each indicator owns one timer thread, and every progress poll it schedules runs on it,
     * including the tasks each poll schedules after itself.
     */
    private Timer mTimer;

    // Pending progress poll per cell, so a recycled cell only follows the item it currently shows.
    // The task is held weakly, as it holds the cell: a finished poll leaves nothing that keeps the cell.
    private static final Map<BookmarkListClassicCell, WeakReference<TimerTask>> sCellTasks = new WeakHashMap<>();

    /**
     * Creating the Timer starts its background thread right away, before any cell is bound.
     */
    public BookmarkListClassicIndicator(GBItem item)
    {
        super(item);
        mTimer = new Timer("progress");
    }

    /**
     * Runs at the end of every refreshCell. The cell's entry is removed from the map under the
     * lock and its task cancelled first. A stale task that fires later then finds no entry naming
     * it and stops without polling.
     */
    private void manageDownloadUIWithItem(final BookmarkListClassicCell cellView, GBItem item)
    {
        synchronized (sCellTasks)
        {
            WeakReference<TimerTask> previousTaskRef = sCellTasks.remove(cellView);
            TimerTask previousTask = previousTaskRef != null ? previousTaskRef.get() : null;
            if (previousTask != null)
            {
                previousTask.cancel();
            }
        }
        // Only video and sound items get download UI; every other type hides the progress, the
        // overlay and the download icon.
        if (item instanceof GBVideo || item instanceof GBSound)
        {

            // A return of -1 counts as not queued; any other value is a reference handed to the
            // progress poller.
            long reference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);


            if (reference != -1)
            {
                cellView.getProgressContainerView().setVisibility(View.VISIBLE);
                cellView.getOverlayView().setVisibility(View.VISIBLE);

                refreshProgressBarWithDownloadReference(reference, cellView);

            }
            else
            {
                // No queued download, so the progress and overlay are both hidden.
                cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                cellView.getOverlayView().setVisibility(View.INVISIBLE);
            }

            // The icon uses its own check, separate from the queue lookup, so the icon can show
            // while the progress stays hidden.
            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item))
            {
                cellView.getDownloadIconView().setVisibility(View.VISIBLE);
            }
            else
            {
                cellView.getDownloadIconView().setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
            cellView.getOverlayView().setVisibility(View.INVISIBLE);
            cellView.getDownloadIconView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the progress once and branches. 100 hides the progress and the overlay, -2 hides only
     * the progress container, and -1 stops with no view change. Any other value updates the bar
     * and schedules another read. Example: a read of 42 sets the bar to 42, posts "42%" and polls
     * again 800 ms later; a later read of 100 hides both views and ends the chain.
     */
    private void refreshProgressBarWithDownloadReference(final long reference, final BookmarkListClassicCell cellView)
    {

        // Get download progress
        final int progress = GBDownloadManager.instance().getDownloadProgress(reference);

        // Check if download is finished
        if (progress == 100)
        {
            // Update UI on main thread
            if (cellView.getContext() instanceof Activity)
            {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                        cellView.getOverlayView().setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        else if(progress == -2)
        {
            if (cellView.getContext() instanceof Activity)
            {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                    }
                });
            }
            else
            {
                // Without an Activity context this returns before the final purge.
                return;
            }
        }
        else
        {
            // -1 ends the chain here without touching the views.
            if (progress != -1)
            {
                // Update the progress bar, and its label on main thread
                cellView.getProgressBarView().setProgress(progress);
                // The label is posted only when the context is an Activity; otherwise only the bar
                // value changes.
                if (cellView.getContext() instanceof Activity)
                {
                    ((Activity) cellView.getContext()).runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            cellView.getProgressTextView().setText(progress + "%");
                        }
                    });
                }

                // Try to update the progressbar again in 800ms
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Checks that this task is still the one registered for its cell. A task
                        // that was cancelled or replaced by a rebind returns, so only the latest
                        // binding keeps polling.
                        synchronized (sCellTasks)
                        {
                            WeakReference<TimerTask> currentTaskRef = sCellTasks.get(cellView);
                            if (currentTaskRef == null || currentTaskRef.get() != this)
                            {
                                return;
                            }
                        }
                        // Drops cancelled tasks from the timer queue so that rebinds do not leave
                        // them piling up.
                        mTimer.purge();
                        refreshProgressBarWithDownloadReference(reference, cellView);
                    }
                };
                // The task is registered before it is scheduled, so when it fires the map already
                // names it as current.
                synchronized (sCellTasks)
                {
                    sCellTasks.put(cellView, new WeakReference<TimerTask>(task));
                }
                // Each run schedules at most one successor, which keeps one live chain per cell.
                mTimer.schedule(task, 800);
            }
            return;
        }
        // Reached after the 100 branch, or after -2 with an Activity context, once no further poll
        // is scheduled.
        mTimer.purge();
    }

    @Override
    public BookmarkListClassicCell.BookmarkListClassicCellUIParams getUIParameters(String sectionId)
    {
        // Builds fresh parameters from the section id on every call.
        return new BookmarkListClassicCell.BookmarkListClassicCellUIParams().generateParameters(sectionId);
    }

    @Override
    public BookmarkListClassicCell getViewCell(Context context, ViewGroup parent)
    {
        BookmarkListClassicCell view = new BookmarkListClassicCell(context);
        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters)
    {
        // The cast assumes the adapter passes the parameters this indicator produced; any other
        // type throws ClassCastException.
        initCell(holder, (BookmarkListClassicCellUIParams) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, BookmarkListClassicCellUIParams uiParameters)
    {
        // The holder's view is expected to be the cell made by getViewCell.
        BookmarkListClassicCell view = (BookmarkListClassicCell) holder.getView();
        view.initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters uiParameters, int position, int currentSelected)
    {
        refreshCell(holder, recyclerAdapter, (BookmarkListClassicCellUIParams) uiParameters, position, currentSelected);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BookmarkListClassicCellUIParams uiParameters, int position, int currentSelected)
    {
        // The item comes from the indicator's own data. The position is used only for borders,
        // divider and corners.
        BookmarkListClassicCell view = (BookmarkListClassicCell) holder.getView();
        // Get item
        GBItem item = (GBItem) getObjectData();

        // Set Title
        if (item.isAvailableForSubscription())
        {
            // Items available for subscription also pass the title font size to the title view.
            view.getItemTitleView().configurePremiumItem(uiParameters.mTitleFont.getSize(), item.getTitle());
        }
        else
        {
            view.getItemTitleView().configurePremiumItem(item.getTitle());
        }

        // Set Subtitle
        if (uiParameters.mShowInfos)
        {
            // The text comes from the section's info template with the posted-on string, then goes
            // through the item's tag replacement.
            view.getSubtitleView().setText(item.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(uiParameters.mSectionId, item.getPostedOnString())));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        }
        else
        {
            view.getSubtitleView().setVisibility(View.GONE);
        }

        // Limit number of lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder limiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitleView(), 0, 3)
                .setMaxLines(4);
        // The subtitle gets a rule only when it is shown; with infos off, only the title rule
        // applies under the same limit of four lines.
        if (view.getSubtitleView().getVisibility() != View.GONE)
        {
            limiterBuilder.addRule(view.getSubtitleView(), 1, 2);
        }
        limiterBuilder.build();


        // Check if needs to show thumb
        if (uiParameters.mShowThumb)
        {
            // Get the thumb url
            view.getIconView().setVisibility(View.VISIBLE);
            // For a type not listed below, the URL stays null and is passed to loadItemImage as
            // is. Articles clear the type icon; each other listed type sets its own.
            String imageUrl = null;
            if (item instanceof GBArticle)
            {
                imageUrl = ((GBArticle) item).getThumbnail();
                view.getIconMediaView().setImageDrawable(null);
            }
            else if (item instanceof GBPhoto)
            {
                imageUrl = ((GBPhoto) item).getPhotoImage().getUrl();
                Drawable mediaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_photo);
                view.getIconMediaView().setImageDrawable(mediaDrawable);
            }
            else if (item instanceof GBVideo)
            {
                imageUrl = ((GBVideo) item).getThumbnail();
                Drawable mediaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_video);
                view.getIconMediaView().setImageDrawable(mediaDrawable);
            }
            else if (item instanceof GBSound)
            {
                imageUrl = ((GBSound) item).getThumbnail();
                Drawable mediaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_son);
                view.getIconMediaView().setImageDrawable(mediaDrawable);
            }
            else if (item instanceof GBEvent)
            {
                imageUrl = ((GBEvent) item).getThumbnail();
                Drawable mediaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_event);
                view.getIconMediaView().setImageDrawable(mediaDrawable);
            }
            else if (item instanceof GBMaps)
            {
                imageUrl = ((GBMaps) item).getThumbnail();
                Drawable mediaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_map);
                view.getIconMediaView().setImageDrawable(mediaDrawable);
            }

            // Load the image in list view
            Bitmap defaultIconBitmap =  null;
            // A default bitmap is used only for square or 4:3 thumbnails; other formats pass null.
            if (uiParameters.mThumbFormat == SettingsConstants.ThumbFormat.SQUARE || uiParameters.mThumbFormat == SettingsConstants.ThumbFormat.RATIO_43)
            {
                defaultIconBitmap = uiParameters.mDefaultBitmap;
            }
            DataManager.instance().loadItemImage(imageUrl, view.getIconView(), defaultIconBitmap);
        }


        // Background
        view.showBorders(uiParameters.mMarginLeft > 0, uiParameters.mMarginTop > 0 && position == 0, uiParameters.mMarginRight > 0,
                uiParameters.mMarginBottom > 0 && position == recyclerAdapter.getGBItemsCount() - 1);

        // Divider
        view.showDivider((position != recyclerAdapter.getGBItemsCount() - 1));


        // Photos keep the icon container visible even when thumbnails are off.
        view.getIconContainerView().setVisibility(uiParameters.mShowThumb || (item instanceof GBPhoto) ? View.VISIBLE : View.GONE);

        // Download mark
        manageDownloadUIWithItem(view, item);

        // With a single item, the row counts as both first and last.
        view.manageCorners(uiParameters.mBackgroundShape, position == 0, position == (recyclerAdapter.getGBItemsCount() - 1));
    }
}
