/*
 * Builds the shared screen for a section: a generated navbar, a section background image and
 * colour, a content container and a vertical drag layout. Subclasses can opt into a "cover"
 * transition by overriding isCoverTransition. The screen then becomes transparent, the navbar
 * fades in, and dragging the layout vertically fades the navbar and can close the screen. Closing
 * goes through finish(). On a cover screen, finish() fades the navbar out and only then calls the
 * parent finish. A DetailsViewModel carries drag types out to observers and scroll states back
 * into the drag layout.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public abstract class GBNavbarActivity extends AppCompatActivity implements IAccessibilityInterface {

    protected CommonNavbar mNavBar;
    protected VerticalDragLayout mDragLayout;
    protected ViewGroup mContent;
    protected String mSectionId;
    protected DetailsViewModel mViewModel;

    /**
     * Read once in onCreate when the navbar is generated, so a subclass must change it before
     * super.onCreate runs for it to take effect.
     */
    protected boolean showNavigationToolBar = false;

    /**
     * Set when a drag has already carried the layout to its closed position, so the closing
     * sequence does not run the layout's own close animation a second time.
     */
    private boolean mIsDragFinish = false;

    /**
     * Guards finish() against re-entry while the navbar fade-out is running; once set it stays
     * set, because the activity is finishing.
     */
    private boolean mIsSwipeClosing = false;

    /**
     * Fades the navbar from its current alpha to 0 over 300 ms and ends the activity only when the
     * fade completes.
     */
    private void finishWithSwipeAnimation() {
        Animation navBarAnim = new AlphaAnimation(mNavBar.getAlpha(), 0);
        navBarAnim.setDuration(300);
        navBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavBar.setVisibility(View.INVISIBLE);
                // Calls the parent finish directly, because this class's finish() would return
                // early now that mIsSwipeClosing is set.
                GBNavbarActivity.super.finish();
                GBNavbarActivity.this.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // When closing was started by a back press or code rather than a drag, the layout is
        // animated closed alongside the navbar fade.
        if (!mIsDragFinish)
            mDragLayout.forceCloseAnimation();
        mNavBar.startAnimation(navBarAnim);
    }

    private void startNavbarDisplayAnimation() {
        // Animates the navbar's alpha up to 1 over 300 ms from whatever value it has; used on
        // entry and when a drag is cancelled midway.
        mNavBar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void finish() {
        // A second call while the swipe-out is running is ignored, so the navigation intent below
        // is not started twice.
        if (mIsSwipeClosing) {
            return;
        }
        UiUtils.hideSoftKeyboard(this);
        // Screens opened from a notification or an external deep link have no section screen
        // beneath them, so the navigation screen for the stored section is started before this one
        // closes.
        if (this.getIntent().getBooleanExtra("isNotification", false) || this.getIntent().getBooleanExtra("isExternalDeepLink", false)) {
            Intent myIntent = NavigationAndDetailsFactory.getNavigationIntent(this, this.getIntent().getStringExtra("sectionId"));
            if (myIntent != null) {
                startActivity(myIntent);
            }
        }
        // mDragLayout is assigned in onCreate, so a finish() before that point takes the plain
        // path.
        if (isCoverTransition() && mDragLayout != null) {
            mIsSwipeClosing = true;
            finishWithSwipeAnimation();
        } else {
            super.finish();
        }
    }

    public CommonNavbar getNavbarView() {
        return mNavBar;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mNavBar.getTitle().getText().toString();
    }

    /**
     * Defaults to a normal screen; subclasses return true to get the transparent, draggable cover
     * behaviour.
     */
    protected boolean isCoverTransition() {
        return (false);
    }

    public abstract boolean isNavbarCollapsed();

    /**
     * Hides the navbar and then fades it in while the drag layout plays its enter animation, then
     * maps drag progress to navbar opacity.
     */
    protected void manageDragLayout() {
        mNavBar.setAlpha(0);
        startNavbarDisplayAnimation();
        mDragLayout.startEnterAnimation();
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDrag(VerticalDragLayout.DragType type) {
                mViewModel.setDragType(type);
                if (type instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
                    float translationY = type.getTranslationY();
                    double factor = 0.2;
                    // Fading happens only over the last 20% of screen height. For example, with a
                    // 2000 px screen the threshold is 400. A 1800 px layout dragged up by 1500 px
                    // has 300 px showing, so alpha = 300 / 400 = 0.75.
                    float fadeThreshold = (float) (UiUtils.getScreenHeight(getBaseContext()) * factor);
                    if ((mDragLayout.getHeight() + translationY) < fadeThreshold) {
                        mNavBar.setAlpha((mDragLayout.getHeight() + translationY) / fadeThreshold);
                    } else {
                        mNavBar.setAlpha(1);
                    }
                } else {
                    // For other drags, opacity falls linearly with distance. For example, a 450 px
                    // drag on an 1800 px layout gives 1 − 450 / 1800 = 0.75.
                    mNavBar.setAlpha(1 - Math.abs(type.getTranslationY()) / mDragLayout.getHeight());
                }
            }

            @Override
            public void onDragCancel(VerticalDragLayout.DragType type) {
                startNavbarDisplayAnimation();
                mViewModel.setDragType(type);
            }

            @Override
            public void onDragEnd(VerticalDragLayout.DragType type) {
                // The drag has already closed the layout, so this flag lets
                // finishWithSwipeAnimation skip forceCloseAnimation.
                mIsDragFinish = true;
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gb_navbar_activity_base);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSectionId = extras.getString("sectionId");
        }

        // Receives -1 and this screen's collapsed state; mSectionId stays null when the intent has
        // no extras.
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), showNavigationToolBar, (ViewGroup) findViewById(R.id.navbar_container));
        Utils.startingLoggedinUsersActivity(this, mSectionId);

        ImageView mainBackground = findViewById(R.id.main_background);

        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mContent = (ViewGroup) findViewById(R.id.main_content);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_background);
        // A transparent root lets the screen underneath show through while the cover is dragged
        // away.
        if (isCoverTransition()) {
            root.setBackgroundColor(0x00000000);
            mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);
            manageDragLayout();
        } else {
            mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);
        }
        // The drag layout is looked up in both branches because it is always used here and by the
        // scroll-state observer; only its drag handling depends on the transition type.
        mDragLayout.setIsDragEnabled(isDragEnabled());

        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);

        // Scroll states published to the view model by content views are pushed into the drag
        // layout.
        mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
            @Override
            public void onChanged(VerticalDragLayout.ViewScrollState viewScrollState) {
                if (mDragLayout != null) {
                    mDragLayout.setScrollState(viewScrollState);
                }
            }
        });

        if (isCoverTransition()) {
            UiUtils.setActivityTransparent(this);
        }
    }

    protected boolean isDragEnabled() {
        return isCoverTransition();
    }
}
