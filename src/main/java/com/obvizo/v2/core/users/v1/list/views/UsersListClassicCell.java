/*
 * Row view for the classic user list: each constructor inflates the same layout into the mContent
 * container from CommonCell2, and initUI then looks up the title, subtitle, distance and avatar
 * views and styles them from per-section settings. The getters hand those views to the indicator,
 * so they return null until initUI has run. The nested parameters class gathers the section
 * settings that initUI reads.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class UsersListClassicCell extends CommonCell2 {

    private final static int ID = R.layout.users_list_classic_cell;

    protected GBTextView mTitle;
    private GBTextView mDistance;
    protected GBTextView mSubtitle;
    public RoundedImageView mIcon;

    public UsersListClassicCell(Context context) {
        super(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public RoundedImageView getIconView() {
        return mIcon;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public static class UsersListClassicCellUIParams extends CommonListCellBaseUIParameters
    {
        boolean mAvatarRounded;
        /**
         * Calls the base generateParameters first, then adds the two section settings this cell
         * reads; it returns itself so it can be chained on a new instance.
         */
        public UsersListClassicCellUIParams generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);

            mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
            return this;
        }
    }

    public void initUI(UsersListClassicCellUIParams uiParameters) {
        super.initUI(uiParameters);
        addCommonPadding();

        GBRelativeLayout container = (GBRelativeLayout) findViewById(R.id.user_list_cell_container);
        // Passes the section's RTL flag to the container layout.
        container.setIsRtl(uiParameters.mIsRtl);

        mTitle = (GBTextView) findViewById(R.id.user_name);

        mDistance = (GBTextView) findViewById(R.id.user_distance);

        mSubtitle = (GBTextView) findViewById(R.id.user_infos);
        mSubtitle.setVisibility(View.VISIBLE);

        mIcon = (RoundedImageView) findViewById(R.id.user_icon_left);
        // The radius is 1 when the section asks for rounded avatars and 0 otherwise.
        mIcon.setImageRadius(uiParameters.mAvatarRounded?1.F:0.F);
        mIcon.setVisibility(uiParameters.mShowThumb?View.VISIBLE:View.GONE);

        mTitle.setGBSettingsFont(uiParameters.mTitleFont);
        // The distance label uses the subtitle font, the same as the subtitle.
        mDistance.setGBSettingsFont(uiParameters.mSubtitleFont);
        mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);

        // INVISIBLE keeps the space these views take in the layout, unlike GONE.
        if (!uiParameters.mShowInfos)
        {
            mSubtitle.setVisibility(View.INVISIBLE);
            mDistance.setVisibility(View.INVISIBLE);
        }
    }
}
