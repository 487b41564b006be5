/*
 * Classic bookmark list screen: it builds its layout once, styles the recycler and the empty-state
 * panel from section Settings, and shows either the list or the empty panel depending on whether
 * any favorites exist. Tapping a row opens BookmarkDetailActivity with the ids of all favorites
 * and the tapped index, and swiping a row left deletes that bookmark through the base class. The
 * swipe callback paints a colored strip and a delete icon behind the moving row, and it uses
 * mIsDeleting so that only one deletion runs at a time. Favorites and deletion state live in the
 * base class, and refreshLayoutComponents relies on onCreateView having assigned both the recycler
 * and the empty panel.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment {

    private final static String TAG = BookmarkListClassicFragment.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.bookmark_base_fragment;
    /**
     * Panel shown instead of the list when there are no favorites.
     */
    protected ViewGroup mEmptyContainer;
    /**
     * Root view returned by onCreateView and the parent searched for the list, the empty panel and
     * the border views.
     */
    protected View mMainContainer;

    public static BookmarkListClassicFragment newInstance(String sectionId, int itemPosition) {
        BookmarkListClassicFragment featuredFragment = new BookmarkListClassicFragment();
        featuredFragment.createBundle(sectionId, itemPosition);
        return featuredFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view hierarchy and the swipe helper are built only once and reused on later calls.
        // refreshScreen still runs on every call.
        if (mMainContainer == null) {
            mMainContainer = super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(LAYOUT_ID, getContentView(), true);

            // Classic V3 users watch subscription changes on this fragment's lifecycle; the ad
            // banner is set up only for other users.
            if(GBApiUserHelper.INSTANCE.isClassicV3()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).
                        getSubscriptionsManager().
                        getUserSubscriptionsLiveData().
                        observe(this, onSubscriptionChanged());
            } else {
                //init Ad
                mAdView.initializeAdBanner(mSectionId);
            }

            //get margins dimensions
            int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            //initialize recyclerView
            mRecyclerView = (GBRecyclerView) mMainContainer.findViewById(R.id.boorkmarks_list);
            // Uses the lazy getter so the same generateAdapter instance is both stored and
            // attached to the recycler.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            UiUtils.reinitRecyclerView(mRecyclerView);

            //get and set noContentView
            mEmptyContainer = (ViewGroup) mMainContainer.findViewById(R.id.bookmarks_empty);
            float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), opacity));

            ConstraintLayout.LayoutParams layoutParams
                    = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            // The full-size panel is offset like the list, and its top margin adds the navbar
            // height to the section's top margin, e.g. navbar 56 and margin 8 give 64.
            layoutParams.setMargins(marginLeft, mNavbar.getNavBarHeight() + marginTop, marginRight, marginBottom);
            mEmptyContainer.setLayoutParams(layoutParams);

            GBTextView emptyContentText = (GBTextView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
            emptyContentText.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            emptyContentText.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));

            ImageView emptyContentIcon = (ImageView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
            GBSettingsImage emptyContentPlaceholder = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid placeholder image from Settings is rendered in the subtitle font color;
            // otherwise the bundled bookmark icon is tinted that same color.
            if (emptyContentPlaceholder.isValid()) {
                int color = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
                emptyContentIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(emptyContentPlaceholder, color));
            } else {
                emptyContentIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bookmark_nocontent));
                emptyContentIcon.setColorFilter(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), PorterDuff.Mode.SRC_IN);
            }

            //set borders
            int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            // A border strip is colored only on sides with a nonzero margin, so edges without a
            // gap keep their layout background.
            if (marginTop != 0) mMainContainer.findViewById(R.id.cell_border_top).setBackgroundColor(bordercolor);
            if (marginLeft != 0) mMainContainer.findViewById(R.id.cell_border_left).setBackgroundColor(bordercolor);
            if (marginRight != 0) mMainContainer.findViewById(R.id.cell_border_right).setBackgroundColor(bordercolor);
            if (marginBottom != 0) mMainContainer.findViewById(R.id.cell_border_bottom).setBackgroundColor(bordercolor);

            // Passing true treats the navbar as embedded, so the list's top padding also gets the
            // under-navbar height.
            setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);
            // Attached once, after the adapter has been set on the recycler.
            setUpItemTouchHelper();
        }
        refreshScreen();
        return mMainContainer;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, BookmarkDetailActivity.class);
        // Ids follow the favorites map's key order, the same order refreshScreen gave the adapter,
        // so position picks the tapped item; e.g. with three favorites, a tap at position 2 sends
        // selectedItem 2 along with three ids.
        List keys = new ArrayList(mFavoritesMap.keySet());
        ArrayList<String> idList = new ArrayList();
        for (Object obj : keys) {
            GBItem item = (GBItem) obj;
            idList.add(item.getId());
        }
        // An empty list or an out-of-range position does nothing, e.g. a stale position after the
        // map has shrunk.
        if (!idList.isEmpty() && position >= 0 && position < idList.size()) {
            intent.putStringArrayListExtra("items_ids", idList);
            intent.putExtra("selectedItem", position);
            intent.putExtra("sectionIndex", mSectionId);
            Activity activityToCheck = getActivity();
            GBLog.w(TAG, activityToCheck.getClass().getName());
            activityToCheck.startActivity(intent);

            //play animation
            NavigationAnimationUtils.overrideForwardAnimation((Activity) activityToCheck, mSectionId);
        }
    }

    private void setUpItemTouchHelper() {

        // Drag flags 0 disable moving; only left swipes are enabled.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {

            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Reordering is not supported, so every move is rejected.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder sourceViewHolder, int index) {
                // While a deletion or its dialog is pending, further swipes are ignored and the
                // row is redrawn in place.
                if (!mIsDeleting) {
                    GBRecyclerViewHolder viewHolder = (GBRecyclerViewHolder) sourceViewHolder;
                    final BookmarkListClassicIndicator indicator;
                    indicator = (BookmarkListClassicIndicator) viewHolder.getCurrentRecyclerViewIndicator();
                    // Converts the adapter position into an indicator index; a negative result
                    // skips deletion.
                    int position = getRecyclerAdapter().getGBListIndicatorPosition(sourceViewHolder.getAdapterPosition());
                    if (position >= 0) {
                        GBLog.i(TAG, "position " + getRecyclerAdapter().getGBListIndicatorPosition(sourceViewHolder.getAdapterPosition()));
                        // Set before deleteBookmark, which clears it either right away for plain
                        // favorites or when the download dialog closes.
                        mIsDeleting = true;
                        // The index is recomputed from the adapter position and passed on so that
                        // only that row is removed.
                        deleteBookmark((GBItem) indicator.getObjectData(), getRecyclerAdapter().getGBListIndicatorPosition(sourceViewHolder.getAdapterPosition()));
                        return;
                    }
                }
                // The swipe was not acted on, so the row is redrawn in place.
                getRecyclerView().getAdapter().notifyItemChanged(sourceViewHolder.getAdapterPosition());
            }

            @Override
            public void onChildDraw(Canvas c,
                                    RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX,
                                    float dY,
                                    int actionState,
                                    boolean isCurrentlyActive) {

                // The custom background is drawn only during swipes; dX is negative for a left
                // swipe, so the rectangle spans from right plus dX to the right edge and widens as
                // the row moves.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon's size is a third of the row height, e.g. a 90-pixel row gives 30.
                    float width = height / 3;
                    Paint p = new Paint();
                    p.setColor(Color.parseColor("#D32F2F"));
                    RectF background = new RectF(
                            (float) itemView.getRight() + dX,
                            (float) itemView.getTop(),
                            (float) itemView.getRight(),
                            (float) itemView.getBottom());
                    c.drawRect(background, p);
                    Bitmap icon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.ic_delete));
                    // A square icon placed one icon-width in from the right edge and centered
                    // vertically: for a 90-pixel row it spans right-60 to right-30 and top+30 to
                    // top+60.
                    RectF icon_dest = new RectF(
                            (float) itemView.getRight() - 2 * width,
                            (float) itemView.getTop() + width,
                            (float) itemView.getRight() - width,
                            (float) itemView.getBottom() - width);

                    c.drawBitmap(icon, null, icon_dest, p);
                }
                // Called last so the base class still translates the row over the background drawn
                // above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        // Binds swipe handling to the list so that ItemTouchHelper drives the callback above.
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(String sectionIndex) {
        // Reached through getRecyclerAdapter on first access and tied to the current activity.
        return new BookmarkListClassicRecyclerAdapter(getActivity(), sectionIndex);
    }
    
    @Override
    protected void refreshLayoutComponents() {
        // INVISIBLE keeps the hidden view's space in the layout, and exactly one of the two views
        // is visible at a time.
        mRecyclerView.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }
}
