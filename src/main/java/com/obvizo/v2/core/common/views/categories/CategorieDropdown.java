/*
 * Builds a collapsible subsection picker for one section: a top bar shows the current subsection
 * title between left and right arrows, with a centered arrow, and a hidden scroll list holds one
 * TextView per subsection. The constructors only inflate the layout, so initUI must run before any
 * other method; it looks up the child views, reads colors, fonts and titles from Settings, and
 * fills mItems. Tapping the bar toggles the list with animations, the side arrows step the index
 * by one, and tapping a row selects it and collapses the list. Each path updates the row selected
 * states, the title and the arrow tint; all but selectSubsection also pass the new index to the
 * listener.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieDropdown extends RelativeLayout {
    private static final String TAG = CategorieDropdown.class.getSimpleName();
    private static final int ID = R.layout.categorie_dropdown;

    private RootActivity.SubsectionChangeListener mListener;
    private String mSectionId;
    /**
     * Row TextViews in subsection order, so position i here is subsection index i in Settings; it
     * is a raw List, so each use casts to TextView.
     */
    private List mItems;

    private TextView mCurrentSubsectionTitle;
    private ImageView mRightArrow;
    private ImageView mLeftArrow;
    private ImageView mCenteredArrow;
    private ScrollView mSubsectionsScrollView;

    /**
     * -1 means no subsection chosen yet; selectSubsection, the row click handler and the arrow
     * handlers write it, and checkArrowsState reads it.
     */
    private int mCurrentSubsectionIndex = -1;
    private boolean hasBeenInitialized = false;

    /**
     * Tint for the title and arrows; the next field is the same color at half opacity, used to dim
     * an arrow that cannot move further.
     */
    private int mTitleSelectedColor;
    private int mTitleSelectedColorWithOpacity;

    /**
     * Each constructor only inflates the layout into this view; child views are looked up later in
     * initUI.
     */
    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public CategorieDropdown(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    // Dims an arrow when there is no subsection left in its direction
    private void checkArrowsState() {
        // Example with 4 subsections: index 0 dims only the left arrow, index 3 dims only the
        // right one (3 is not below 4 - 1), and index 1 leaves both at full color.
        int leftColor = mCurrentSubsectionIndex == 0 ? mTitleSelectedColorWithOpacity : mTitleSelectedColor;
        mLeftArrow.setColorFilter(leftColor, PorterDuff.Mode.SRC_IN);
        int rightColor = mCurrentSubsectionIndex < mItems.size() - 1 ? mTitleSelectedColor : mTitleSelectedColorWithOpacity;
        mRightArrow.setColorFilter(rightColor, PorterDuff.Mode.SRC_IN);
    }

    private void goToNextSubsection() {
        // At the last index nothing changes but the arrow tint is still refreshed; otherwise the
        // selection moves from the old row to the next one, the title is reread from Settings and
        // the listener gets the new index.
        if (mCurrentSubsectionIndex < mItems.size() - 1) {
            ((TextView) mItems.get(mCurrentSubsectionIndex)).setSelected(false);
            mCurrentSubsectionIndex++;
            ((TextView) mItems.get(mCurrentSubsectionIndex)).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    private void goToPreviousSubsection() {
        // Mirror of goToNextSubsection: at index 0 only the arrow tint is refreshed, otherwise the
        // selection moves one row back and the listener is told.
        if (mCurrentSubsectionIndex > 0) {
            ((TextView) mItems.get(mCurrentSubsectionIndex)).setSelected(false);
            mCurrentSubsectionIndex--;
            ((TextView) mItems.get(mCurrentSubsectionIndex)).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    private void toggleCategories() {
        // isShown is true only when the list and all of its ancestors are visible, so the open or
        // closed state comes from visibility rather than a separate flag.
        if (mSubsectionsScrollView.isShown()) {
            collapseDropdown();
        } else {
            expandDropdown();
        }
    }

    protected void collapseDropdown() {
        if (mSubsectionsScrollView.isShown()) {
            // The centered arrow turns from -180 back to 0 degrees around its own center over 300
            // ms; setFillAfter keeps the final angle once the animation ends.
            Animation arrow_animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrow_animation.setDuration(300);
            arrow_animation.setFillAfter(true);
            mCenteredArrow.startAnimation(arrow_animation);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The list becomes GONE only when the out animation finishes, so it stays
                    // visible while sliding away and still counts as shown until then.
                    mSubsectionsScrollView.setVisibility(View.GONE);
                }
            });
            mSubsectionsScrollView.startAnimation(animation);
        }
    }

    protected void expandDropdown() {
        if (!mSubsectionsScrollView.isShown()) {
            // The list must be visible before the in animation starts, because a GONE view is not
            // drawn.
            mSubsectionsScrollView.setVisibility(View.VISIBLE);
            Animation arrow_animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrow_animation.setDuration(300);
            arrow_animation.setFillAfter(true);
            mCenteredArrow.startAnimation(arrow_animation);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_in);
            // Drops any animation still attached to the list, such as a running out animation,
            // before the in animation starts.
            mSubsectionsScrollView.clearAnimation();
            mSubsectionsScrollView.setVisibility(View.VISIBLE);
            mSubsectionsScrollView.startAnimation(animation);
        }
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    /**
     * Callers can check hasBeenInitialized to run this only once; the section id and listener
     * saved here are used by every later title lookup and change notification.
     */
    public void initUI(Context context, String sectionId, RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        mListener = listener;

        RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.categorie_dropdown_top_container);
        LinearLayout subsectionsContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
        mSubsectionsScrollView = (ScrollView) findViewById(R.id.categorie_dropdown_scrollview);
        mRightArrow = (ImageView) findViewById(R.id.categorie_dropdown_right_arrow);
        mLeftArrow = (ImageView) findViewById(R.id.categorie_dropdown_left_arrow);
        mCenteredArrow = (ImageView) findViewById(R.id.categorie_dropdown_centered_arrow);
        mCurrentSubsectionTitle = (TextView) findViewById(R.id.categorie_dropdown_title);

        int titleFontSize = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontSize(sectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesDropdownTitlefontUrl(sectionId));
        int titleColor = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontColor(sectionId);
        mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
        // Half-opacity copy of the selected color, used by checkArrowsState to dim an arrow.
        mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, 0.5f);
        int backgroundColor = Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId);
        // The background opacity also comes from Settings, and the resulting color is applied to
        // both the top bar and the list container.
        backgroundColor = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId));

        topContainer.setBackgroundColor(backgroundColor);
        topContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategories();
            }
        });

        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextSubsection();
            }
        });
        // The arrows start at full tint; checkArrowsState dims them only once a subsection has
        // been selected or stepped to.
        mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);

        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousSubsection();
            }
        });
        mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);

        mCenteredArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);

        mCurrentSubsectionTitle.setTextSize(titleFontSize);
        mCurrentSubsectionTitle.setTypeface(typeface);
        mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);

        subsectionsContainer.setBackgroundColor(backgroundColor);

        int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        // The list is sized from the Settings count, and row i reads title i, so list positions
        // match the indices used by the arrows and the listener.
        mItems = new ArrayList<TextView>(nbSubsections);
        // Selected items use the selected color, the others the regular title color
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                mTitleSelectedColor,
                titleColor
        };
        ColorStateList myColorStateList = new ColorStateList(states, colors);

        int paddding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        for (int i = 0; i < nbSubsections; i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddding, paddding, paddding, paddding);

            textView.setTextSize(titleFontSize);
            textView.setTypeface(typeface);
            textView.setTextColor(myColorStateList);

            // Each row's listener captures its own index i.
            textView.setOnClickListener(new CategorieDropdownClickListener(i, listener));

            String title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
            textView.setText(title);
            subsectionsContainer.addView(textView);
            mItems.add(textView);
        }
        // The list starts collapsed; a tap on the top bar opens it.
        mSubsectionsScrollView.setVisibility(View.GONE);

        // Set last, so it becomes true only after every row has been added.
        hasBeenInitialized = true;
    }

    public void selectSubsection(int subsectionIndex) {
        // The index is stored before the try, so an out-of-range value still reaches
        // checkArrowsState while the rows and title are left as they were and only a warning is
        // logged. This path updates the view only and never calls the listener.
        mCurrentSubsectionIndex = subsectionIndex;

        try {
            for (TextView textView : (List<TextView>) mItems) {
                if (textView.isSelected()) {
                    textView.setSelected(false);
                }
            }

            ((TextView) mItems.get(subsectionIndex)).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + subsectionIndex);
        }

        checkArrowsState();
    }

    /**
     * Row tap handler: clears every row except the tapped view (compared by identity), stores the
     * row index, collapses the list, retints the arrows, rereads the title and notifies the
     * dropdown's mListener.
     */
    private class CategorieDropdownClickListener implements OnClickListener {
        int mSubsectionIndex;

        public CategorieDropdownClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
        }

        @Override
        public void onClick(View v) {
            for (TextView textView : (List<TextView>) mItems) {
                textView.setSelected(textView == v);
            }

            mCurrentSubsectionIndex = mSubsectionIndex;

            collapseDropdown();
            checkArrowsState();

            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }
}
