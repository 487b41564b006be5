/*
 * An expandable swipe-menu row that shows a section title. A tap either builds one child row per
 * target section and expands them beneath it, or, for link rows, sends open-section and
 * select-element actions. Each row keeps the child containers of its ancestors. Opening or closing
 * animates its own container and all of those ancestors together, so nested levels grow and shrink
 * in step. Selection styling follows one LiveData shared by every level. Collapsing removes the
 * descendants' observers before removing their views, and UIParams.generateNextLevel derives each
 * child's settings.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class SwipeMenuEExpandableChildView extends RelativeLayout implements View.OnClickListener {
    
	private static final String TAG = SwipeMenuEExpandableChildView.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.browsing_swipe_expandable_child_layout;
    
    // BOOLEANS
    private boolean menuIsOpened;
    
    // VIEWS
    private ViewGroup mViewTitleContainer;
    private ImageView mIVTitleBackground;
    private GBTextView mTVTitle;
    private LinearLayout mViewChildsContainer;
    
    /**
     * True from the start of a collapse until its animation ends. switchOpenedMenu ignores every
     * toggle while it is set. It is never set while expanding.
     */
    private boolean menuIsClosing = false;
    
    // MODELS
    private LiveData isMenuElementSelected;
    /**
     * Kept so releaseChildObservers can detach this row from the shared LiveData when an ancestor
     * collapses.
     */
    private Observer<Boolean> mSelectionObserver;

    /**
     * Null until initUI runs. onClick does nothing while it is null.
     */
    private UIParams uiParams;
    
    // INTS
    private int addedHeight;
    /**
     * The child containers of every ancestor row, ordered from the outermost level inward. Only
     * the constructor that takes this list sets it, and opening, closing and both animations
     * iterate it. A row that will ever toggle must therefore be built with that constructor.
     */
    private ArrayList mParentsContainers;
    
    // CONSTRUCTORS
    public SwipeMenuEExpandableChildView(Context context) {
        super(context);
        initLayout();
    }
    public SwipeMenuEExpandableChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    public SwipeMenuEExpandableChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public SwipeMenuEExpandableChildView(Context context, ArrayList parentsContainers) {
        super(context);
        initLayout();
        this.mParentsContainers = parentsContainers;
    }

    /**
     * Shared by every constructor, so the views exist before initUI. The row listens to its own
     * clicks, so a tap anywhere on it reaches onClick.
     */
    private void initLayout(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LAYOUT_ID, this, true);

        mViewTitleContainer = (ViewGroup) findViewById(R.id.view_title_container);
        mIVTitleBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
        mTVTitle = (GBTextView) findViewById(R.id.tv_title);
        mViewChildsContainer = (LinearLayout) findViewById(R.id.view_list_container);

        menuIsOpened = false;

        setOnClickListener(this);
    }

    private void switchOpenedMenu(boolean opening) {
        // Does nothing when the row is already in the requested state, or while a collapse
        // animation is still running.
        if(menuIsOpened != opening && !menuIsClosing){
            // Each child gets this row's ancestor list plus this row's own container, copied so
            // this row's list stays unchanged. Example: a top row with an empty list gives its
            // children [top container], and their children get [top container, child container].
            final ArrayList containers = new ArrayList(mParentsContainers);
            containers.add(mViewChildsContainer);
            if(opening){
                // Children are rebuilt on every open, because the end of a collapse removes them
                // all.
                for (String target : uiParams.targets) {
                    SwipeMenuEExpandableChildView view = new SwipeMenuEExpandableChildView(getContext(), containers);
                    // Children inherit this row's title minimum height, since generateNextLevel
                    // copies minimumHeight from the params passed in.
                    uiParams.minimumHeight = mTVTitle.getMinimumHeight();
                    view.initUI(UIParams.generateNextLevel(target, uiParams), isMenuElementSelected);
                    mViewChildsContainer.addView(view);
                }

                // Compute list container height
                mViewChildsContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                addedHeight = mViewChildsContainer.getMeasuredHeight();

                expandViewAnimation(addedHeight);
            }
            else{
                menuIsClosing = true;
                collapseViewAnimation();
            }
            // Set at once, before the animation finishes, so the next tap toggles the other way.
            menuIsOpened = opening;
        }
    }

	/**
	 * An overridable element uses its own normal and selected background colors. Otherwise the
	 * selected color comes from the parent params, or the background is transparent when not
	 * selected. A valid selected background image then replaces that color.
	 */
	private void updateSelectedUI(boolean isSelected){

		mTVTitle.setGBSettingsFont(uiParams.titleFont);
		mTVTitle.useSelectedColor(isSelected);

        if(uiParams.browsingElementExpandable.isOverridable()){
            mViewTitleContainer.setBackgroundColor(isSelected? uiParams.browsingElementExpandable.getOverridableSelectedBackgroundColor():uiParams.browsingElementExpandable.getOverridableBackgroundColor());
        }
        else {
            mViewTitleContainer.setBackgroundColor(isSelected? uiParams.parentUIParams.mOverridableSelectedBackgroundcolor:Color.TRANSPARENT);

            // The condition already requires isSelected, so the ternary below always loads the
            // bitmap.
            if (uiParams.parentUIParams.mSelectedBackgroundimage != null && uiParams.parentUIParams.mSelectedBackgroundimage.isValid() && isSelected) {
                mIVTitleBackground.setImageBitmap(isSelected ? DataManager.instance().getSettingsBitmap(uiParams.parentUIParams.mSelectedBackgroundimage.getImageUrl()) : null);
                // Clears the color set just above so the image view is not covered by it.
                mViewTitleContainer.setBackgroundColor(Color.TRANSPARENT);
                mIVTitleBackground.setVisibility(View.VISIBLE);
            } else {
                mIVTitleBackground.setVisibility(View.GONE);
            }
        }

	}

    /**
     * All animators run together for 300 ms. Each ancestor container shrinks by this row's
     * child-container height, and that container shrinks to 0. Example: ancestor 500 px and child
     * container 200 px give 500→300 and 200→0.
     */
    public void collapseViewAnimation() {

        ArrayList<Animator> listAnimators = new ArrayList<>();
        for(final LinearLayout parentsContainer : (ArrayList<LinearLayout>)mParentsContainers){
            ValueAnimator anim = ValueAnimator.ofInt(parentsContainer.getMeasuredHeight(),
                    parentsContainer.getMeasuredHeight()- mViewChildsContainer.getMeasuredHeight());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = parentsContainer
                            .getLayoutParams();
                    // Writing the height into the layout params on every frame, then requesting
                    // layout, is what resizes the container during the animation.
                    layoutParams.height = val;
                    parentsContainer.setLayoutParams(layoutParams);
                    parentsContainer.requestLayout();
                }
            });
            anim.setInterpolator(new AccelerateInterpolator());
            listAnimators.add(anim);
        }

        ValueAnimator anim = ValueAnimator.ofInt(mViewChildsContainer.getMeasuredHeight(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mViewChildsContainer
                        .getLayoutParams();
                layoutParams.height = val;
                mViewChildsContainer.setLayoutParams(layoutParams);
                mViewChildsContainer.requestLayout();
            }
        });
        anim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Hides the container and detaches the observers of every descendant row before
            // removing them, so the shared LiveData stops notifying removed rows. Only then does
            // it clear menuIsClosing and allow the next toggle.
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewChildsContainer.setVisibility(View.GONE);
                releaseChildObservers(mViewChildsContainer);
                mViewChildsContainer.removeAllViews();
                menuIsClosing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setInterpolator(new AccelerateInterpolator());
        listAnimators.add(anim);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(listAnimators);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * Mirrors the collapse. Each ancestor grows by addedHeight, and this row's container grows
     * from 0 to addedHeight, all together over 300 ms.
     */
    public void expandViewAnimation(final int addedHeight) {

        ArrayList<Animator> listAnimators = new ArrayList<>();
        for(final LinearLayout parentsContainer : (ArrayList<LinearLayout>)mParentsContainers){
            ValueAnimator anim = ValueAnimator.ofInt(parentsContainer.getMeasuredHeight(),
                    parentsContainer.getMeasuredHeight()+ addedHeight);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = parentsContainer
                            .getLayoutParams();
                    layoutParams.height = val;
                    parentsContainer.setLayoutParams(layoutParams);
                    parentsContainer.requestLayout();
                }
            });
            anim.setInterpolator(new AccelerateInterpolator());
            listAnimators.add(anim);
        }

        ValueAnimator anim = ValueAnimator.ofInt(0, addedHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Made visible on every frame, because the end of a collapse left the container
                // GONE.
                mViewChildsContainer.setVisibility(View.VISIBLE);
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mViewChildsContainer
                        .getLayoutParams();
                layoutParams.height = val;
                mViewChildsContainer.setLayoutParams(layoutParams);
                mViewChildsContainer.requestLayout();
            }
        });
        anim.setInterpolator(new AccelerateInterpolator());
        listAnimators.add(anim);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(listAnimators);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * Must run before the row is tapped. The context must be a LifecycleOwner, or the cast in the
     * observe call throws ClassCastException. The LiveData is kept so children built on open share
     * it.
     */
    public void initUI(final UIParams uiParams, LiveData isMenuElementSelected){
        this.uiParams = uiParams;
		GBLog.d(TAG, "originKey: " + uiParams.getOriginKey());
        this.isMenuElementSelected = isMenuElementSelected;

        // An overridable element supplies its own title font. Otherwise the font comes from the
        // parent params.
        mTVTitle.setGBSettingsFont(uiParams.browsingElementExpandable.isOverridable()? uiParams.browsingElementExpandable.getOverridableTitlefont(): uiParams.parentUIParams.mOverridableTitleFont);
        mTVTitle.setText(Settings.getGbsettingsSectionsTitle(uiParams.sectionId));
        mTVTitle.setGravity(Gravity.CENTER_VERTICAL | uiParams.gravity);
        mViewChildsContainer.setGravity(uiParams.gravity);
        mTVTitle.setMinimumHeight(uiParams.minimumHeight);

        // Padding
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.common_padding);
        // Left padding applies only when gravity is exactly Gravity.LEFT. The top padding always
        // applies.
        mViewChildsContainer.setPadding(uiParams.gravity == Gravity.LEFT? padding: 0, padding, 0, 0);
        mTVTitle.setPadding(uiParams.leftMargin, 0, uiParams.rightMargin, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mViewChildsContainer.getLayoutParams();
        // A left-aligned child list is indented 15 dp. Each child container sits inside its
        // parent's container, so the indents add up per level.
        layoutParams.leftMargin = this.uiParams.gravity == Gravity.LEFT? UiUtils.convertDpToPixel(15):0;
        mViewChildsContainer.setLayoutParams(layoutParams);

		this.isMenuElementSelected.observe((LifecycleOwner)getContext(), mSelectionObserver = new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isSelected) {
                boolean bIsSelected = false;
				// The row counts as selected only if the activity's current menu entry equals this
				// sectionId, ignoring case. The activity's origin key must also be empty or match
				// this row's origin key. The LiveData value then gates it. Outside an
				// AbsRootBrowsingActivity the row is never selected.
				if(getContext() instanceof AbsRootBrowsingActivity){
                    final String currentMenuEntry = ((AbsRootBrowsingActivity) getContext()).getCurrentMenuEntry();
                    final String originKey = ((AbsRootBrowsingActivity) getContext()).getOriginKey();
                    bIsSelected = Utils.isStringValid(currentMenuEntry) && currentMenuEntry.equalsIgnoreCase(uiParams.sectionId) &&
                            (!Utils.isStringValid(originKey) || originKey.equalsIgnoreCase(uiParams.getOriginKey()));
                }
				updateSelectedUI(bIsSelected && isSelected.booleanValue());
			}
		});
       
    }

    /**
     * Recurses depth-first, releasing grandchildren before each child's own observer. It only
     * touches rows inside the given container, so a collapsing row keeps its own observer.
     */
    static void releaseChildObservers(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SwipeMenuEExpandableChildView) {
                SwipeMenuEExpandableChildView childView = (SwipeMenuEExpandableChildView) child;
                releaseChildObservers(childView.mViewChildsContainer);
                if (childView.isMenuElementSelected != null && childView.mSelectionObserver != null) {
                    childView.isMenuElementSelected.removeObserver(childView.mSelectionObserver);
                }
            }
        }
    }

    /**
     * Expandable takes priority over linkable. A row that is neither ignores taps.
     */
    @Override
    public void onClick(View view) {
        if(uiParams != null){
            if(uiParams.isExpandable){
                switchOpenedMenu(!menuIsOpened);
            }
            else if(uiParams.isLinkable){
                BrowsingMenuControllerHelper.sendOpenSectionAction(view.getContext(), uiParams.sectionId, uiParams.originKey);
                // Sends the element id of the shared browsingElementExpandable, not this row's
                // sectionId.
                BrowsingMenuControllerHelper.sendSelectElementAction(view.getContext(), uiParams.browsingElementExpandable.getElementId(), false);
            }
        }
    }

	public static class UIParams{
        public int childLevel;
        public int gravity;
        public int bottomMargin;
        public int leftMargin;
        public int rightMargin;
        public int minimumHeight;

        public boolean isExpandable;
        public boolean isLinkable;

        public String[] targets;
        public GBSettingsFont titleFont;

        private String rootSectionId;
        public String originKey;
        public String sectionId;

        public SwipeBaseElementUIParams parentUIParams;
        public SwipeBrowsingElementClassicLink browsingElementExpandable;

        /**
         * originKey and sectionId start equal. Every other field keeps its default (0, false or
         * null) until set by generateNextLevel or the caller.
         */
        public UIParams(String originKey, SwipeBrowsingElementClassicLink classicLink, SwipeBaseElementUIParams params) {
            this.originKey = originKey;
            this.sectionId = originKey;
            this.parentUIParams = params;
            this.browsingElementExpandable = classicLink;
        }

        /**
         * Builds a child level from a target section id. It copies layout values, shares the
         * element and parent params, and chains origin keys.
         */
        public static UIParams generateNextLevel(String childSectionId,UIParams params){
            UIParams uiParams = new UIParams(childSectionId, params.browsingElementExpandable, params.parentUIParams);
            uiParams.sectionId = childSectionId;
            // Origin keys chain by level. Example: parent "home" and child "shoes" give
            // "home_shoes", and a grandchild "boots" gives "home_shoes_boots".
            uiParams.originKey = params.originKey+"_"+uiParams.sectionId;
            uiParams.targets = Settings.getGbsettingsSectionsTargets(childSectionId);
            uiParams.childLevel = params.childLevel+1;
            // A COMMERCE_COLLECTIONS section expands only if it has targets. Every other type is a
            // link. So a COMMERCE_COLLECTIONS section with no targets is neither, and a tap on it
            // does nothing.
            uiParams.isExpandable = uiParams.targets != null && uiParams.targets.length > 0 && Settings.getGbsettingsSectionsType(childSectionId) == SettingsConstants.ModuleType.COMMERCE_COLLECTIONS;
            uiParams.isLinkable = Settings.getGbsettingsSectionsType(childSectionId) != SettingsConstants.ModuleType.COMMERCE_COLLECTIONS;
            uiParams.titleFont = GBSettingsFont.CloneGBSettinsFont(params.browsingElementExpandable.isOverridable()? params.browsingElementExpandable.getOverridableTitlefont(): params.titleFont);
            uiParams.gravity = params.gravity;
            uiParams.bottomMargin = params.bottomMargin ;
            uiParams.leftMargin = params.leftMargin;
            uiParams.rightMargin = params.rightMargin;
            uiParams.minimumHeight = params.minimumHeight;
            // A negative inherited bottom margin is clamped to 0.
            if (uiParams.bottomMargin < 0) {
                uiParams.bottomMargin = 0;
            }
            int size = uiParams.titleFont.getSize();
            // The font shrinks by 2 per level, with a floor of 12. childLevel is already
            // incremented here. Example: 18 at level 2 gives 14, and level 4 gives 10, which
            // becomes 12.
            // A non-overridable font is cloned from the parent, which is already shrunk, so it
            // shrinks by one more step only.
            int sizeToApply = size - (params.browsingElementExpandable.isOverridable()? 2 * uiParams.childLevel: 2);
            if (sizeToApply >= 12)
                uiParams.titleFont.setSize(sizeToApply);
            else
                uiParams.titleFont.setSize(12);

            return uiParams;
        }

        /**
         * Falls back to sectionId when originKey is not a valid string.
         */
        public String getOriginKey() {
            return Utils.isStringValid(originKey)?originKey:sectionId;
        }

        /**
         * Prefixes the current originKey, so "main" and "home" give "main_home". A second call
         * would prefix again.
         */
        public void setRootSectionId(String rootSectionId) {
            this.rootSectionId = rootSectionId;
            this.originKey = this.rootSectionId + "_" + this.originKey;
        }
    }
}
