/*
 * A list cell that shows a label and a Switch for one push target, which is either a whole section
 * or one of its subsections. The constructor only inflates the layout into the cell content and
 * stores the ids. initUI must run before isChecked, setChecked or toggle, because it is the only
 * place mLabel and mSwitch are looked up. initUI sets the padding, border, label text, switch
 * state and mirrored RTL layout from the settings of the section that hosts the cell.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class GBProfilePushSwitch extends CommonCell2 {

    // Id
    private static final int ID = R.layout.profile_push_switch;

    // Attributes
    private boolean mIsHeader;
    /**
     * When the subsection id is null the cell stands for a whole section, and this choice drives
     * both the label text and the extra padding.
     */
    private String mTargetSectionId;
    private String mTargetSubsectionId;
    private String mPushId;

    // UI Elements
    protected TextView mLabel;
    protected Switch mSwitch;

    public GBProfilePushSwitch(Context context, boolean isHeader, String targetSectionId, String targetSubsectionId, String pushId) {
        super(context);

        // Inflate content
        LayoutInflater.from(context).inflate(ID, mContent, true);

        mIsHeader = isHeader;
        mTargetSectionId = targetSectionId;
        mTargetSubsectionId = targetSubsectionId;
        mPushId = pushId;
    }

    /**
     * Setup the layout direction of the cell.
     * @param isRtl whether the layout is RTL.
     */
    private void setupLayoutDirection(boolean isRtl) {

        // Inverse label rules
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLabel.getLayoutParams();
        params.addRule(isRtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.setting_switch);
        // Passing 0 clears the opposite anchor, so a rule set by the layout or an earlier call
        // can't pin the label to both sides of the switch.
        params.addRule(isRtl ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, 0);
        params.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        mLabel.setLayoutParams(params);
        mLabel.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);

        // Inverse switch
        params = (RelativeLayout.LayoutParams)mSwitch.getLayoutParams();
        params.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // Clears the opposite parent alignment, otherwise the switch would be held against both
        // edges.
        params.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
        mSwitch.setLayoutParams(params);
    }

    public String getPushId() {
        return mPushId;
    }

    public String getTargetSectionId() {
        return mTargetSectionId;
    }

    public String getTargetSubsectionId() {
        return mTargetSubsectionId;
    }

    public void initUI(String _sectionId, View.OnClickListener listener, boolean clickable, boolean checked, boolean showBorder, boolean indent, boolean isHeader) {
        super.initUI(Color.parseColor("#DDDDDD"), Settings.getGbsettingsSectionsSeparatortype(_sectionId), 0, _sectionId, -1);

        int fontSize = Settings.getGbsettingsSectionsInfosfontSize(_sectionId);

        Resources res = getResources();
        int commonPadding = res.getDimensionPixelOffset(R.dimen.common_padding);
        int paddingLeft = commonPadding, paddingRight = commonPadding;


        // Subsection appearance
        if (mTargetSubsectionId != null) {
            // Example in LTR: left = subsection padding and right = common padding. RTL swaps the
            // two, so the indent always sits on the reading-start side.
            boolean isRtl = Settings.getGbsettingsSectionsIsrtl(_sectionId);

            int subsectionPadding = res.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
            paddingLeft = isRtl ? commonPadding : subsectionPadding;
            paddingRight = isRtl ? subsectionPadding : commonPadding;
        }

        setCustomPadding(paddingLeft, commonPadding, paddingRight, commonPadding);
        // Only the bottom border can appear, and only when showBorder is true.
        showBorders(false, false, false, showBorder);

        if (indent) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomBorder.getLayoutParams();
            // 16dp is converted to pixels and always applied as a left margin, whatever the
            // direction.
            params.leftMargin = UiUtils.convertDpToPixel(16.0f, GBApplication.getAppContext());
        }
        mLabel = (TextView)findViewById(R.id.setting_label);
        mSwitch = (Switch)findViewById(R.id.setting_switch);

        mLabel.setTextColor(Color.BLACK);
        mLabel.setTextSize(fontSize);
        // Normal rows show titles looked up in Settings, while header rows show the raw ids
        // themselves.
        if (!isHeader) {
            if (mTargetSubsectionId!=null) {
                mLabel.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mTargetSectionId, mTargetSubsectionId));
            } else {
                mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionId));
            }
        } else {
            if (mTargetSubsectionId != null) {
                mLabel.setText(mTargetSubsectionId);
            } else {
                mLabel.setText(mTargetSectionId);
            }
        }

        // A non-clickable cell gets no listener, and its switch is hidden, so the checked argument
        // is ignored. A clickable cell takes clicks anywhere on the cell, not just on the switch.
        if (clickable) {
            this.setOnClickListener(listener);
            mSwitch.setChecked(checked);
        }
        else {
            mSwitch.setVisibility(View.GONE);
        }

        // Must come after the findViewById calls, since it edits the label's and switch's layout
        // params.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(_sectionId));
    }

    /**
     * Throws if initUI has not run yet, because mSwitch is still null until then.
     */
    public boolean isChecked(){
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked){
        mSwitch.setChecked(checked);
    }

    public void toggle(){
        mSwitch.toggle();
    }

}
