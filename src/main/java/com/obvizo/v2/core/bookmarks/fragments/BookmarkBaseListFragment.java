/*
 * Shared base for bookmark list screens. It reads the favorites map from DataManager, feeds its
 * keys to a lazily built adapter, and leaves row clicks, adapter creation and empty-state layout
 * to subclasses. On resume, classic V3 users observe the subscriptions LiveData and reload
 * favorites from the network when a new list arrives, while other users only rebuild from local
 * data. Deletion goes through deleteBookmark, which removes the favorite directly or first asks
 * through a dialog when the item also has a downloaded file. mProgressDialog is created in
 * onCreateView, so network loads must not start before the view exists.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BookmarkBaseListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, DataManager.FavoritesDownloadListener {

    /**
     * Favorites from DataManager, keyed by GBItem; the key order is the row order given to the
     * adapter and used again to resolve clicks.
     */
    protected Map mFavoritesMap;
    /**
     * True while a deletion is pending; subclasses set it, and it is cleared here after a direct
     * delete or when the download dialog closes.
     */
    protected boolean mIsDeleting;
    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    protected ProgressDialog mProgressDialog;
    protected List mLocalSubscriptionsList; //We use this list for checking if we have some changes on user subscriptions

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        // Not cancelable, so it stays up until onDownloadFinished dismisses it.
        mProgressDialog.setCancelable(false);
        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // Only the bottom padding is replaced with the inset value, overwriting the bottom set by
        // setTemplateMargins whenever the screen state changes.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                InsetsManager.INSTANCE.getInsetValue(getInsetsId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).
                    getSubscriptionsManager().
                    getUserSubscriptionsLiveData().
                    observe(getViewLifecycleOwner(), new Observer<ArrayList>() {
                @Override
                public void onChanged(ArrayList newList) {
                    // Lists are compared by reference, so only a different instance counts as a
                    // change; the field starts null and is stored even when null, so the first
                    // non-null list always triggers a network load.
                    if (newList != null && mLocalSubscriptionsList != newList) { //User Subscriptions have changed. => let's reload data
                        loadFavorites();
                    } else { //no Changes => refresh only screen without API calls
                        refreshScreen();
                    }
                    mLocalSubscriptionsList = newList;
                }
            });
        } else {
            refreshScreen();
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionIndex);

    /*
                * GETTERS
                */

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            // Built on first access from generateAdapter with the section id, so every caller
            // shares one instance.
            mRecyclerAdapter = generateAdapter(mSectionId);
        }
        return mRecyclerAdapter;
    }

    private void deleteFaveFromScreen(int index) {
        if (mRecyclerAdapter != null) {
            // Removes only the deleted row instead of rebuilding, then rereads the map so
            // refreshLayoutComponents sees the new count; deleting the only bookmark thus shows
            // the empty view.
            mRecyclerAdapter.removeListIndicatorsAtIndex(index, true);
            mFavoritesMap = DataManager.instance().getFavorites();
            refreshLayoutComponents();
            mIsDeleting = false;
            Toast.makeText(GBApplication.getAppContext(), Languages.getFavoriteDeleted(), Toast.LENGTH_SHORT).show();
        } else {
            // Without an adapter there is no row to remove, so the list is rebuilt from
            // DataManager instead.
            refreshScreen();
        }
    }

    protected void deleteBookmark(GBItem itemToUnbookmark, int index) {
        // Items with a downloaded or downloading file get a dialog so the user can choose what to
        // remove; otherwise the favorite is deleted at once.
        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(itemToUnbookmark)) {
            final AlertDialog.Builder builder = buildAlertDialogToRemovePodcast((Context) getActivity(), itemToUnbookmark);
            AlertDialog mDialog = builder.create();
            // Every outcome of the dialog, cancel included, ends here: the flag is cleared and the
            // whole list is rebuilt, since the buttons do not remove the row themselves.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mIsDeleting = false;
                    refreshScreen();
                }
            });
            mDialog.show();
        } else {
            DataManager.instance().deleteFavorite(itemToUnbookmark);
            deleteFaveFromScreen(index);
        }
    }

    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context mContext, final GBItem itemToUnbookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        // Negative button removes both the favorite and the downloaded file.
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DataManager.instance().deleteFavorite(itemToUnbookmark);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
                refreshLayoutComponents();
                dialog.dismiss();
            }
        });

        // Positive button deletes only the downloaded file and keeps the bookmark.
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
                dialog.dismiss();
            }
        });
        return builder;
    }

    protected void refreshScreen() {
        mFavoritesMap = DataManager.instance().getFavorites();
        // The map's keys become the row list, passed with clearFirst set to true.
        onUpdateAdapterData(new ArrayList(mFavoritesMap.keySet()));
        refreshLayoutComponents();
    }


    protected void onUpdateAdapterData(List favoritesList) {
        getRecyclerAdapter().addListData(favoritesList, true);
    }

    protected abstract void refreshLayoutComponents();

    private void loadFavorites() {
        // This fragment is the listener, so onDownloadFinished later closes the dialog and
        // rebuilds the screen.
        mProgressDialog.show();
        DataManager.instance().getFavoritesFromNetwork(this);
    }

    @Override
    public void onDownloadFinished() {
        mProgressDialog.dismiss();
        refreshScreen();
    }

    protected void setTemplateMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin, boolean isNavbarEmbedded) {
        // An embedded navbar pushes content down by mUnderNavbarHeight, e.g. topMargin 8 with a
        // 56-pixel navbar gives top padding 64; all values are applied as padding, not margins.
        topMargin = isNavbarEmbedded ? topMargin + mUnderNavbarHeight : topMargin;
        getRecyclerView().setPadding(leftMargin,
                topMargin,
                rightMargin,
                bottomMargin);
    }
}
