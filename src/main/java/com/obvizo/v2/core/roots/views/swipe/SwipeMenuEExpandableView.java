/*
 * Shows one top-level link of menu style E and, below it, a container of child rows that are built
 * on demand from the section's sub-targets in Settings. initUI must run first: it stores the
 * section id and the shared selection LiveData, computes the margins once into ExpandableUIParams,
 * and records whether the section is expandable and linkable. switchOpenedMenu then fills the
 * container with one SwipeMenuEExpandableChildView per target, measures it and animates its height
 * up from 0. Closing animates the height back to 0, then releases the children's observers and
 * removes the children. The menuIsClosing flag blocks every switch while a collapse is still
 * running.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.ArrayList;

/**
 * 
 * Menu style E
 * 
 * 
 * This the view representing a navigation expandance link on the browsing menu.
 * When clicked, it display a browsing menu type E containing all sub-menu links.
 * 
 */
public class SwipeMenuEExpandableView extends RelativeLayout {

    /**
     * Set when a collapse starts and cleared only in the collapse's end callback; while it is
     * true, switchOpenedMenu ignores all calls, so the container cannot be refilled while it is
     * still shrinking.
     */
    private boolean menuIsClosing = false;

    private final int LAYOUT_ID = R.layout.browsing_swipe_expandable_container_layout;

    private SwipeMenuEClassicLinkView mViewClassicLink;
    private LinearLayout mViewChildsContainer;
    private ExpandableUIParams uiParams;
    /**
     * Holds the requested state, which switchOpenedMenu updates as soon as an animation starts,
     * not when it ends.
     */
    private boolean menuIsOpened;
    private String sectionId;
    private boolean isExpandable;
    private boolean isLinkable;

    private boolean hasIcon;

    /**
     * Handed unchanged to every child row that switchOpenedMenu creates.
     */
    private LiveData isMenuElementSelected;

    public SwipeMenuEExpandableView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initLayout();
    }

    public SwipeMenuEExpandableView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initLayout();
    }

    public SwipeMenuEExpandableView(Context context) {
	super(context);
	initLayout();
    }

    /**
     * Inflate views from xml layout and link dynamic views
     */
    private void initLayout() {
	// Attaching to this view puts the layout's children directly under it, which is why the
	// findViewById calls below can find them.
	LayoutInflater
		.from(getContext())
		.inflate(LAYOUT_ID, this, true);

	mViewChildsContainer = (LinearLayout) findViewById(R.id.view_container);
	mViewClassicLink = (SwipeMenuEClassicLinkView) findViewById(R.id.view_classic_link);
	menuIsOpened = false;
    }

    public void collapseViewAnimation() {
	// Starts from the container's current measured height, so the collapse begins at whatever
	// height the expansion reached; for example, 240 px shrinks to 0 over 300 ms.
	ValueAnimator animator = ValueAnimator.ofInt(mViewChildsContainer.getMeasuredHeight(), 0);
	animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    @Override
	    public void onAnimationUpdate(ValueAnimator animator) {
		int val = (int) animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = mViewChildsContainer
			.getLayoutParams();
		// Writing the height on each frame and then requesting a layout is what makes the shrink
		// visible.
		layoutParams.height = val;
		mViewChildsContainer.setLayoutParams(layoutParams);
		mViewChildsContainer.requestLayout();
	    }
	});
	animator.addListener(new ValueAnimator.AnimatorListener() {
	    @Override
	    public void onAnimationCancel(Animator animator) {
	    }

	    @Override
	    public void onAnimationEnd(Animator animator) {
		// Children are released while still attached, before removeAllViews drops them, and
		// clearing the flag afterwards lets the next switchOpenedMenu call through.
		mViewChildsContainer.setVisibility(View.GONE);
		SwipeMenuEExpandableChildView.releaseChildObservers(mViewChildsContainer);
		mViewChildsContainer.removeAllViews();
		menuIsClosing = false;
	    }

	    @Override
	    public void onAnimationRepeat(Animator animator) {
	    }

	    @Override
	    public void onAnimationStart(Animator animator) {
	    }
	});
	animator.setInterpolator(new AccelerateInterpolator());
	AnimatorSet set = new AnimatorSet();
	set.play(animator);
	// The duration set on the AnimatorSet overrides the duration of the animator it plays.
	set.setDuration(300);
	set.start();
    }

    public void expandViewAnimation(final int finalHeight) {
	// finalHeight is the natural height that switchOpenedMenu measures after adding the children.
	final ValueAnimator animator = ValueAnimator.ofInt(0, finalHeight);
	animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    @Override
	    public void onAnimationUpdate(ValueAnimator animator) {
		// The collapse leaves the container GONE, so it is made visible again on each frame as it
		// grows.
		mViewChildsContainer.setVisibility(View.VISIBLE);
		int val = (int) animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = mViewChildsContainer
			.getLayoutParams();
		layoutParams.height = val;
		mViewChildsContainer.setLayoutParams(layoutParams);
		mViewChildsContainer.requestLayout();
	    }
	});

	AnimatorSet set = new AnimatorSet();
	set.play(animator);
	set.setDuration(300);
	// The interpolator is set after play() but before start(), so it still applies.
	animator.setInterpolator(new AccelerateInterpolator());
	set.start();
    }

    public SwipeMenuEClassicLinkView getViewClassicLink() {
	return mViewClassicLink;
    }

    public ImageView getViewImageBackground() {
	return mViewClassicLink.getViewImageBackground();
    }

    public ViewGroup getViewLayoutContent() {
	return mViewClassicLink.getViewLayoutContent();
    }

    /**
     * Initiate UI parameters of the menu element (custom design, images,
     * fonts,...)
     *
     * @param a_element_ui
     *            UI parameters of the menu element
     * @param a_menu_element
     *            Menu element containing interactions data
     */
    public void initUI(String a_parent_section_id, final SwipeBaseElementUIParams a_element_ui, SwipeBrowsingElementClassicLink a_menu_element, LiveData a_is_menu_element_selected) {
	// Margins are computed only on the first call, because uiParams is kept afterwards, so later
	// calls with different UI params keep the first margins. With a non-centered alignment and
	// mBodyMarginLeft 16, the margins are left 16 and right equal to the padding dimension; with a
	// centered alignment, both are 0.
	isMenuElementSelected = a_is_menu_element_selected;
	sectionId = a_parent_section_id;
	if(uiParams == null) {
	    uiParams = new ExpandableUIParams(a_element_ui, a_menu_element);
            uiParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
	    uiParams.horizontalAlign = a_element_ui.mBodyHorizontalAlignGravity;
	    int padding_side = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
	    if(uiParams.horizontalAlign != Gravity.CENTER_HORIZONTAL) {
		uiParams.leftMargin = a_element_ui.mBodyMarginLeft;
		uiParams.rightMargin = padding_side;
	    } else {
	        uiParams.rightMargin = 0;
	        uiParams.leftMargin = 0;
	    }
	}
	// Padding is reapplied on every call, using the stored margins.
	mViewClassicLink.setPadding(uiParams.leftMargin, 0, uiParams.rightMargin, 0);
	mViewClassicLink.initUI(a_element_ui);

	// A null or empty target array makes the section non-expandable.
	String[] sub_targets = Settings.getGbsettingsSectionsTargets(sectionId);
	isExpandable = (sub_targets != null && sub_targets.length > 0);
        // Every section type except COMMERCE_COLLECTIONS counts as linkable.
        isLinkable = Settings.getGbsettingsSectionsType(sectionId) != ModuleType.COMMERCE_COLLECTIONS;
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public boolean isLinkable() {
        return isLinkable;
    }

    public boolean isMenuIsOpened() {
	return menuIsOpened;
    }

    public void setHasIcon(boolean a_has_it) {
	this.hasIcon = a_has_it;
	// Needs uiParams to exist already, from initUI or setSwipeBrowsingElementClassicLink. With an
	// icon and LEFT alignment, the extra margin is the icon width plus its right margin, e.g. 24 +
	// 8 = 32 px, so child rows line up with the title text. Otherwise the extra margin is 0 and
	// the container's left padding is reset to 0, with its other sides kept.
	if(hasIcon && uiParams.horizontalAlign == Gravity.LEFT) {
	    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewClassicLink.getViewImageIcon().getLayoutParams();
	    uiParams.leftExtraMargin = layoutParams.width + layoutParams.rightMargin;
	} else {
        uiParams.leftExtraMargin = 0;
	    mViewChildsContainer.setPadding(0, mViewChildsContainer.getPaddingTop(), mViewChildsContainer.getPaddingRight(), mViewChildsContainer.getPaddingBottom());
	}
    }

    public void setSwipeBrowsingElementClassicLink(SwipeBaseElementUIParams a_element_ui, SwipeBrowsingElementClassicLink a_menu_element) {
	// Creates the holder only when none exists and computes no margins, so initUI still fills them
	// on its first call.
	if(uiParams == null)
	    uiParams = new ExpandableUIParams(a_element_ui, a_menu_element);
    }

    /**
     * Set the status of the menu link. If the status is switched from "opened"
     * to "closed", the sub-menu will be closed by default and removed.
     *
     * @param a_menu_is_opened
     *            whether the sub-menu should be opened
     */
    public void switchOpenedMenu(boolean a_menu_is_opened) {
	// Acts only on a real change of state when no collapse is running; a repeated call with the
	// same state does nothing.
	if(menuIsOpened != a_menu_is_opened && ! menuIsClosing) {
	    if(a_menu_is_opened) {
		// The same one-item list holding the container is passed to every child.
		ArrayList<View> oldViews = new ArrayList<>();
		oldViews.add(mViewChildsContainer);

		// Targets are read again at open time, so the rows reflect the current Settings.
		String[] links = Settings.getGbsettingsSectionsTargets(sectionId);

		for (String linkId : links) {
		    SwipeMenuEExpandableChildView.UIParams params = new SwipeMenuEExpandableChildView.UIParams(linkId, uiParams.browsingElementExpandable, uiParams.parentUIParams);
		    params.targets = Settings.getGbsettingsSectionsTargets(linkId);
		    // The font is cloned so that shrinking it below does not change the shared font; its
		    // source is the element's own title font when the element is overridable, or the
		    // parent's font when it is not.
		    params.titleFont = GBSettingsFont.CloneGBSettinsFont(uiParams.browsingElementExpandable.isOverridable() ? uiParams.browsingElementExpandable.getOverridableTitlefont() : uiParams.parentUIParams.mOverridableTitleFont);
		    params.minimumHeight = getMinimumHeight();

		    params.childLevel = 1;

		    // Child titles are 2 sp smaller, with a floor of 12: a size of 16 gives 14, 13 gives
		    // 12, and 10 gives 12.
		    int newTextSizeSP = params.titleFont.getSize() - 2;
		    if(newTextSizeSP >= 12) params.titleFont.setSize(newTextSizeSP);
		    else params.titleFont.setSize(12);

            params.setRootSectionId(sectionId);
		    params.sectionId = linkId;
		    params.gravity = uiParams.horizontalAlign;

		    params.bottomMargin = uiParams.bottomMargin;
            params.rightMargin = uiParams.rightMargin;
            // Adds the icon offset from setHasIcon, e.g. 16 + 32 = 48 px.
            params.leftMargin = uiParams.leftMargin + uiParams.leftExtraMargin;


            // A child is expandable only if it has targets and its type is COMMERCE_COLLECTIONS,
            // while it is linkable only if its type is not, so no child is both.
            params.isExpandable = (params.targets != null && params.targets.length > 0 && Settings.getGbsettingsSectionsType(linkId) == ModuleType.COMMERCE_COLLECTIONS);
            params.isLinkable = Settings.getGbsettingsSectionsType(linkId) != ModuleType.COMMERCE_COLLECTIONS;

		    SwipeMenuEExpandableChildView newChild = new SwipeMenuEExpandableChildView(getContext(),oldViews);
		    newChild.initUI(params, isMenuElementSelected);

		    mViewChildsContainer.addView(newChild);
		}

		// Measuring with UNSPECIFIED in both directions gives the full natural height of all rows,
		// whatever the container's current height is (0 after a collapse), and expandViewAnimation
		// uses that height as its target.
		mViewChildsContainer
			.measure(
				View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
		expandViewAnimation(mViewChildsContainer.getMeasuredHeight());
	    } else {
		// The flag is raised before the collapse starts, so calls made during the animation are
		// ignored.
		menuIsClosing = true;
		collapseViewAnimation();
	    }

	    menuIsOpened = a_menu_is_opened;
	}
    }

    public class ExpandableUIParams {
	public int bottomMargin;
    public int leftMargin;
    public int rightMargin;
    /**
     * Filled in by setHasIcon and added only to the children's left margin.
     */
    public int leftExtraMargin = 0;
    public int horizontalAlign;
	public SwipeBrowsingElementClassicLink browsingElementExpandable;
	public SwipeBaseElementUIParams parentUIParams;

	public ExpandableUIParams(SwipeBaseElementUIParams a_element_ui, SwipeBrowsingElementClassicLink a_browsing_element_intent) {
	    browsingElementExpandable = a_browsing_element_intent;
	    parentUIParams = a_element_ui;
	}
    }
}
