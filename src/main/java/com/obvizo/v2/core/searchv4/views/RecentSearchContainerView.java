/*
 * A panel that lists a section's recent searches under a titled header. initUI takes colors from
 * the given UIParams or from the section settings, builds a RecentSearchsRecyclerAdapter over the
 * stored searches and registers itself as the adapter's click listener. Tapping a row passes its
 * keyword string to the OnRecentSearchSelectedListener. Showing the panel through setVisibility
 * reloads the list from RecentSearchManager and leaves the visibility unchanged when nothing is
 * stored. initUI must run before setVisibility(VISIBLE), because that method uses the adapter
 * created in initUI.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.adapters.RecentSearchsRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.data.Settings;

public class RecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final int LAYOUT_ID = R.layout.search_recent_container_layout;

    private String mSectionId;
    private GBTextView mTitleView;
    private View mBottomDivider;
    private GBRecyclerView mRecyclerView;
    private GBRelativeLayout mHeaderContainer;

    private RecentSearchsRecyclerAdapter mRecyclerAdapter;
    private OnRecentSearchSelectedListener onRecentSearchSelectedListener;

    public RecentSearchContainerView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

    }

    /**
     * Uses the section's settings for every color.
     */
    public void initUI(String sectionId) {
        initUI(sectionId, null);
    }

    /**
     * uiParams may be null, and then every value is taken from the section settings. A supplied
     * instance is used as it is, so all of its fields must be set, searchCellUIParams included,
     * because that object goes straight to the adapter.
     */
    public void initUI(String sectionId, UIParams uiParams){

        mSectionId = sectionId;

        if(uiParams == null) {
            // Default parameters taken from the section settings
            uiParams = new UIParams();
            uiParams.titleColor = Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor();
            uiParams.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            uiParams.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            uiParams.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
            uiParams.searchCellUIParams = new RecentSearchCellView.SearchCellUIParams(mSectionId);
            // A list background color of 0 falls back to the section background color at full
            // opacity. For example, list color 0 with opacity 0.5 becomes the section background
            // color with opacity 1.0.
            if(uiParams.listBackgroundColor == 0){
                uiParams.listBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
                uiParams.listBackgroundColorOpacity = 1.0f;
            }
        }
        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mTitleView = (GBTextView) findViewById(R.id.header_title);
        mHeaderContainer = (GBRelativeLayout) findViewById(R.id.header_container);
        mBottomDivider = findViewById(R.id.divider_bottom);

        mHeaderContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));

        mTitleView.setText(Languages.getRecentSearchTitle());
        mTitleView.setTextColor(uiParams.titleColor);
        setBackgroundColor(UiUtils.addOpacity(uiParams.listBackgroundColor, uiParams.listBackgroundColorOpacity));

        mRecyclerAdapter = new RecentSearchsRecyclerAdapter(getContext(), mSectionId, uiParams.searchCellUIParams);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);

        // The section's current recent searches are handed to the adapter before the click
        // listener is attached.
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        mBottomDivider.setBackgroundColor(uiParams.separatorColor);

        // Being clickable, the panel consumes touches itself instead of letting them reach views
        // behind it.
        setClickable(true);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerIndicator, int itemPosition) {
        // Only rows whose indicator is a RecentSearchRecyclerIndicator are reported. Their data
        // object is cast to the keyword String.
        if(onRecentSearchSelectedListener != null && recyclerIndicator instanceof RecentSearchRecyclerIndicator) {
            onRecentSearchSelectedListener.onRecentSearchClick((String)recyclerIndicator.getObjectData());
        }
    }

    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener onRecentSearchSelectedListener) {
        this.onRecentSearchSelectedListener = onRecentSearchSelectedListener;
    }


    /**
     * An interface that can be implemented in a class to get the selected
     * recent search.
     */
    public interface OnRecentSearchSelectedListener {
        void onRecentSearchClick(String recentSearchKeyword);
    }


    /**
     * Each request to show the panel fetches the stored searches again, so searches recorded since
     * initUI appear. If the list is empty, the method returns early and the previous visibility
     * stays in place; for example, a GONE panel stays GONE. Hiding requests are always applied.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE) {
            mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
            if(mRecyclerAdapter.getGBItemsCount() <= 0){
                return;
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Holder for the colors initUI applies. listBackgroundColorOpacity is combined with
     * listBackgroundColor through UiUtils.addOpacity.
     */
    public static class UIParams{

        public RecentSearchCellView.SearchCellUIParams searchCellUIParams;
        public int separatorColor;
        public int titleColor;
        public int listBackgroundColor;
        public float listBackgroundColorOpacity;

    }

}
