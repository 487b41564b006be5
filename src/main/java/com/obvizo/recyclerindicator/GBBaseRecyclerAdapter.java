package com.obvizo.recyclerindicator;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvizo.recyclerindicator.utils.GBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adapter of a GBRecyclerView. It holds a list of GBRecyclerViewIndicator: each one creates, sets
 * up and fills its own cell, and the adapter refreshes the list when the indicators change.
 *
 * Subclasses turn their data into indicators in addListData() and hand them to
 * addGBListIndicators(), and choose the layout with getLayoutManagerType() and
 * getGBColumnsCount().
 */
public abstract class GBBaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "GBBaseRecyclerAdapter";

    /**
     * Grid spans per column, so that cells of a third or a quarter of a column count's width still
     * take whole spans.
     */
    private static final int SPANS_PER_COLUMN = 12;

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT,
        STAGGERED_GRID_LAYOUT
    }

    /**
     * Activity or fragment lifecycle calls forwarded to the cells by
     * callActivityLifecycleMethodListeners().
     */
    public enum ActivityLifeCycleMethod {
        ONCREATE,
        ONSTART,
        ONRESUME,
        ONPAUSE,
        ONSTOP,
        ONDESTROY,
        ONLOWMEMORY,
        ONSAVEINSTANCESTATE
    }

    /**
     * Implemented by cell views that need the lifecycle of the screen showing them.
     */
    public interface OnActivityLifecycleMethod {
        void onActivityMethodCalled(ActivityLifeCycleMethod method, Bundle bundle);
    }

    /**
     * Click on a cell of the list.
     */
    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    protected Context mContext;
    protected String mSectionId;
    private GBBaseAdapterConfigs mAdapterConfigs;

    protected List<GBRecyclerViewIndicator> gbListRecycleViewIndicatores = new ArrayList<>();

    private OnClickRecyclerAdapterViewListener mOnClickListener;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * UI parameters by GBRecyclerViewIndicator.getUIParamsId().
     */
    private final Map<String, BaseUIParameters> mUIParameters = new HashMap<>();

    /**
     * View types handed out, by class and UI parameters id, and the last indicator added for each
     * type, which creates the cells of that type.
     */
    private final Map<String, Integer> mViewTypes = new HashMap<>();
    private final SparseArray<GBRecyclerViewIndicator> mIndicatorsByViewType = new SparseArray<>();
    private int mNextViewType = 1;

    /**
     * Rank of each cell in its row and size of that row, by position.
     */
    private int[] mRankInRow = new int[0];
    private int[] mRowItemsCount = new int[0];

    /**
     * Cell views created by this adapter, to forward the lifecycle calls.
     */
    private final Set<View> mCreatedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /* Constructors --------------------------------------------------------------------------- */

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        mContext = context;
        mAdapterConfigs = adapterConfigs;
        mSectionId = sectionId;
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs) {
        this(context, adapterConfigs, null);
    }

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    /* Configs -------------------------------------------------------------------------------- */

    /**
     * Turns the data into indicators and gives them to addGBListIndicators().
     *
     * @param list  Data to show
     * @param reset true to replace the current list, false to add to it
     */
    public abstract void addListData(List list, boolean reset);

    /**
     * Number of columns of a grid.
     */
    public abstract int getGBColumnsCount();

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    public GBBaseAdapterConfigs getAdapterConfigs() {
        return mAdapterConfigs;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * The layout manager matching getLayoutManagerType(), getGBColumnsCount() and the orientation
     * of getAdapterConfigs(). GBRecyclerView.setGBAdapter() installs it.
     */
    public RecyclerView.LayoutManager generateLayoutManager(Context context) {
        int orientation = getAdapterConfigs() != null ? getAdapterConfigs().getLayoutManagerOrientation() : RecyclerView.VERTICAL;
        int columns = Math.max(1, getGBColumnsCount());
        GBRecyclerLayoutManagerType type = getLayoutManagerType();
        if (type == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            final int spanCount = columns * SPANS_PER_COLUMN;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, orientation, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    GBRecyclerViewIndicator indicator = getGBRecycleViewIndicator(position);
                    return indicator == null ? spanCount : spanSizeOf(indicator, spanCount);
                }
            });
            return gridLayoutManager;
        } else if (type == GBRecyclerLayoutManagerType.STAGGERED_GRID_LAYOUT) {
            return new StaggeredGridLayoutManager(columns, orientation);
        }
        return new LinearLayoutManager(context, orientation, false);
    }

    /**
     * The layout manager of the list: the one of the RecyclerView showing this adapter, else the
     * last one generated here.
     *
     * @param forceNew true to generate a new one
     */
    public RecyclerView.LayoutManager getLayoutManager(boolean forceNew) {
        if (!forceNew) {
            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                return mRecyclerView.getLayoutManager();
            }
            if (mLayoutManager != null) {
                return mLayoutManager;
            }
        }
        mLayoutManager = generateLayoutManager(mContext);
        return mLayoutManager;
    }

    private static int spanSizeOf(GBRecyclerViewIndicator indicator, int spanCount) {
        int span = Math.round(indicator.getViewWidth() * spanCount);
        return Math.max(1, Math.min(spanCount, span));
    }

    /* Indicators ----------------------------------------------------------------------------- */

    /**
     * Gives the adapter its indicators and refreshes the list.
     *
     * @param indicators GBRecyclerViewIndicator list; null counts as empty
     * @param reset      true to replace the current indicators, false to add these after them;
     *                   indicators of a group (getGroupId()) replace that group's earlier ones
     *                   and take their place by rank (getRankPositionList(), then
     *                   getRankChildListPosition())
     */
    public void addGBListIndicators(List indicators, boolean reset) {
        List<GBRecyclerViewIndicator> newIndicators = new ArrayList<>();
        if (indicators != null) {
            for (Object indicator : indicators) {
                if (indicator instanceof GBRecyclerViewIndicator) {
                    registerViewType((GBRecyclerViewIndicator) indicator);
                    newIndicators.add((GBRecyclerViewIndicator) indicator);
                } else if (indicator != null) {
                    GBLog.e(TAG, "Not a GBRecyclerViewIndicator, left out: " + indicator.getClass().getName());
                }
            }
        }
        if (reset) {
            gbListRecycleViewIndicatores.clear();
            gbListRecycleViewIndicatores.addAll(newIndicators);
            computeRows();
            notifyDataSetChanged();
        } else if (hasGroups(newIndicators)) {
            addGroupsByRank(newIndicators);
            computeRows();
            notifyDataSetChanged();
        } else {
            int start = gbListRecycleViewIndicatores.size();
            gbListRecycleViewIndicatores.addAll(newIndicators);
            computeRows();
            if (getLayoutManagerType() == GBRecyclerLayoutManagerType.LINEAR_LAYOUT) {
                notifyItemRangeInserted(start, newIndicators.size());
            } else {
                // The last row may get new cells, which changes the rank of those already there.
                notifyDataSetChanged();
            }
        }
    }

    private static boolean hasGroups(List<GBRecyclerViewIndicator> indicators) {
        for (GBRecyclerViewIndicator indicator : indicators) {
            if (indicator.getGroupId() != null) return true;
        }
        return false;
    }

    /**
     * Drops the indicators of the groups given, then puts each given indicator before the first
     * one of a later rank (indicators without a rank go last).
     */
    private void addGroupsByRank(List<GBRecyclerViewIndicator> newIndicators) {
        Set<String> groups = new HashSet<>();
        for (GBRecyclerViewIndicator indicator : newIndicators) {
            if (indicator.getGroupId() != null) groups.add(indicator.getGroupId());
        }
        for (Iterator<GBRecyclerViewIndicator> it = gbListRecycleViewIndicatores.iterator(); it.hasNext(); ) {
            if (groups.contains(it.next().getGroupId())) it.remove();
        }
        for (GBRecyclerViewIndicator indicator : newIndicators) {
            int at = gbListRecycleViewIndicatores.size();
            if (indicator.getRankPositionList() >= 0) {
                for (int i = 0; i < gbListRecycleViewIndicatores.size(); i++) {
                    GBRecyclerViewIndicator other = gbListRecycleViewIndicatores.get(i);
                    if (other.getRankPositionList() < 0
                            || other.getRankPositionList() > indicator.getRankPositionList()
                            || (other.getRankPositionList() == indicator.getRankPositionList()
                            && other.getRankChildListPosition() > indicator.getRankChildListPosition())) {
                        at = i;
                        break;
                    }
                }
            }
            gbListRecycleViewIndicatores.add(at, indicator);
        }
    }

    /**
     * Removes the indicator at index; nothing happens for an index out of the list.
     *
     * @param notify true to refresh the list
     */
    public void removeListIndicatorsAtIndex(int index, boolean notify) {
        if (index < 0 || index >= gbListRecycleViewIndicatores.size()) {
            return;
        }
        gbListRecycleViewIndicatores.remove(index);
        computeRows();
        if (notify) {
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, gbListRecycleViewIndicatores.size() - index);
        }
    }

    public void removeListIndicatorsAtIndex(int index) {
        removeListIndicatorsAtIndex(index, true);
    }

    /**
     * Removes every indicator, forgets their UI parameters and refreshes the list.
     */
    public void resetContent() {
        gbListRecycleViewIndicatores.clear();
        mUIParameters.clear();
        computeRows();
        notifyDataSetChanged();
    }

    /**
     * The indicator at position, null for a position out of the list.
     */
    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        if (position < 0 || position >= gbListRecycleViewIndicatores.size()) {
            return null;
        }
        return gbListRecycleViewIndicatores.get(position);
    }

    /**
     * Index in the indicator list of an adapter position, -1 for a position out of the list.
     */
    public int getGBListIndicatorPosition(int adapterPosition) {
        return adapterPosition >= 0 && adapterPosition < gbListRecycleViewIndicatores.size() ? adapterPosition : -1;
    }

    public List<GBRecyclerViewIndicator> getGBListRecycleViewIndicatores() {
        return gbListRecycleViewIndicatores;
    }

    public int getGBItemsCount() {
        return gbListRecycleViewIndicatores.size();
    }

    /**
     * The UI parameters of an indicator, built once per getUIParamsId() with the adapter's section
     * id.
     */
    public BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
        String key = indicator.getUIParamsId();
        BaseUIParameters parameters = mUIParameters.get(key);
        if (parameters == null && !mUIParameters.containsKey(key)) {
            parameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(key, parameters);
        }
        return parameters;
    }

    /**
     * Forgets the UI parameters built so far; the next binds build them again.
     */
    public void clearUIParameters() {
        mUIParameters.clear();
    }

    /**
     * Indicators sharing class and UI parameters id share a view type, so their cells are reused
     * between them; an indicator refusing reuse gets a type of its own.
     */
    private void registerViewType(GBRecyclerViewIndicator indicator) {
        int viewType;
        if (indicator.isViewAllowedReuse()) {
            String key = indicator.getClass().getName() + "|" + indicator.getUIParamsId();
            Integer known = mViewTypes.get(key);
            if (known == null) {
                known = mNextViewType++;
                mViewTypes.put(key, known);
            }
            viewType = known;
        } else {
            viewType = mNextViewType++;
        }
        if (indicator.getViewType() != viewType) {
            indicator.setViewType(viewType);
        }
        mIndicatorsByViewType.put(viewType, indicator);
    }

    /**
     * Splits the list into rows: a row takes cells while their widths fit in it. Without a grid,
     * every cell is alone in its row.
     */
    private void computeRows() {
        int size = gbListRecycleViewIndicatores.size();
        mRankInRow = new int[size];
        mRowItemsCount = new int[size];
        GBRecyclerLayoutManagerType type = getLayoutManagerType();
        if (type == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            int spanCount = Math.max(1, getGBColumnsCount()) * SPANS_PER_COLUMN;
            int rowStart = 0;
            int used = 0;
            for (int i = 0; i < size; i++) {
                int span = spanSizeOf(gbListRecycleViewIndicatores.get(i), spanCount);
                if (used + span > spanCount) {
                    closeRow(rowStart, i);
                    rowStart = i;
                    used = 0;
                }
                used += span;
            }
            closeRow(rowStart, size);
        } else if (type == GBRecyclerLayoutManagerType.STAGGERED_GRID_LAYOUT) {
            int columns = Math.max(1, getGBColumnsCount());
            for (int i = 0; i < size; i++) {
                mRankInRow[i] = i % columns;
                mRowItemsCount[i] = Math.min(columns, size - (i - i % columns));
            }
        } else {
            for (int i = 0; i < size; i++) {
                mRankInRow[i] = 0;
                mRowItemsCount[i] = 1;
            }
        }
    }

    private void closeRow(int start, int end) {
        for (int i = start; i < end; i++) {
            mRankInRow[i] = i - start;
            mRowItemsCount[i] = end - start;
        }
    }

    public int getRankInRow(int position) {
        return position >= 0 && position < mRankInRow.length ? mRankInRow[position] : 0;
    }

    public int getRowItemsCount(int position) {
        return position >= 0 && position < mRowItemsCount.length ? mRowItemsCount[position] : 1;
    }

    /* Listeners ------------------------------------------------------------------------------ */

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
        notifyDataSetChanged();
    }

    public OnClickRecyclerAdapterViewListener getOnClickRecyclerAdapterViewListener() {
        return mOnClickListener;
    }

    /**
     * Forwards a lifecycle call to the cell views of this adapter that implement
     * OnActivityLifecycleMethod.
     */
    public void callActivityLifecycleMethodListeners(ActivityLifeCycleMethod method, Bundle bundle) {
        for (View view : new ArrayList<>(mCreatedViews)) {
            if (view instanceof OnActivityLifecycleMethod) {
                ((OnActivityLifecycleMethod) view).onActivityMethodCalled(method, bundle);
            }
        }
    }

    /* RecyclerView.Adapter ------------------------------------------------------------------- */

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public int getItemCount() {
        return gbListRecycleViewIndicatores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return gbListRecycleViewIndicatores.get(position).getViewType();
    }

    @NonNull
    @Override
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mIndicatorsByViewType.get(viewType);
        if (indicator == null) {
            // A view type set on the indicator after it was added: look for it in the list.
            for (GBRecyclerViewIndicator each : gbListRecycleViewIndicatores) {
                if (each.getViewType() == viewType) {
                    indicator = each;
                    break;
                }
            }
        }
        if (indicator == null) {
            throw new IllegalStateException("No indicator for view type " + viewType);
        }
        View view = indicator.getViewCell(parent.getContext(), parent);
        if (view.getLayoutParams() == null) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getAdapterConfigs() != null && getAdapterConfigs().getLayoutManagerOrientation() == RecyclerView.HORIZONTAL) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            view.setLayoutParams(layoutParams);
        }
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        mCreatedViews.add(view);
        indicator.initCell(holder, getUIParameters(indicator));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((GBRecyclerViewHolder) holder, position);
    }

    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
        final GBRecyclerViewIndicator indicator = gbListRecycleViewIndicatores.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);
        if (getLayoutManagerType() == GBRecyclerLayoutManagerType.STAGGERED_GRID_LAYOUT
                && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(indicator.getViewWidth() >= 1f && getGBColumnsCount() > 1);
        }
        // Set before refreshCell, so an indicator may still put its own listener on the cell.
        if (mOnClickListener != null) {
            final GBRecyclerViewHolder clickedHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickedPosition = clickedHolder.getAdapterPosition();
                    if (mOnClickListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        mOnClickListener.onItemClick(view, clickedHolder.getCurrentRecyclerViewIndicator(), clickedPosition);
                    }
                }
            });
        }
        BaseUIParameters parameters = getUIParameters(indicator);
        int rankInRow = getRankInRow(position);
        indicator.refreshCell(holder, this, parameters, position, rankInRow);
        indicator.onPostRefreshCell(holder, this, parameters, rankInRow, getRowItemsCount(position));
    }
}
