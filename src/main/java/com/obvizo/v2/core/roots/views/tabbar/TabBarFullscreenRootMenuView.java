/*
 * Shows a fullscreen vertical list of tab-bar indicators that fades in and out. initUI inflates
 * the layout, binds the lazily created adapter to the recycler and applies the background color
 * and optional image. It also keeps the list padded to the collapsed navbar height on top and to
 * the current screen inset at the bottom. onAddingIndicators drops indicators whose link
 * navigation GBLinksManager rejects and passes the rest to the adapter. onShowMenu and
 * onHiddingMenu toggle visibility with a short alpha animation.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class TabBarFullscreenRootMenuView extends AbsRootMenuView {

    @LayoutRes
    public static int LAYOUT_ID = R.layout.browsing_tabbar_fullscreen_layout;
    /**
     * Duration in milliseconds shared by the fade-in and fade-out animations.
     */
    private static long SLIDING_ANIMATION_DURATION = 200;
    private GBRecyclerView gbRecyclerView;

    private ImageView mBackgroundImage;
    private TabBarMenuRecyclerAdapter mGBRecyclerAdapter;
    private TabBarBaseElementUIParams uiParams;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    /**
     * Creates the adapter on first use and returns the same instance afterwards, so initUI,
     * onAddingIndicators and onRefreshUIElements all work on one adapter.
     */
    protected TabBarMenuRecyclerAdapter getRecyclerViewAdapter() {

        if (mGBRecyclerAdapter == null) {
            GBBaseAdapterConfigs.Builder configBuilder = new GBBaseAdapterConfigs.Builder();
            configBuilder.setLayoutManagerOrientation(1); //1 = vertical
            mGBRecyclerAdapter = new TabBarMenuRecyclerAdapter(getContext(), configBuilder.build(), "");
        }

        return mGBRecyclerAdapter;
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        uiParams = new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        gbRecyclerView = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        mBackgroundImage = (ImageView) findViewById(R.id.iv_root_menu_bg_image);
        gbRecyclerView.setGBAdapter(getRecyclerViewAdapter());

        // The color is always set on this view, and the image goes into a separate ImageView only
        // when valid, so the color shows wherever no image is drawn.
        setBackgroundColor(uiParams.otherBackgroundcolor);

        if (uiParams.otherBackgroundimage != null && uiParams.otherBackgroundimage.isValid()) {
            mBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(uiParams.otherBackgroundimage.getImageUrl()));
        }

        // The context must be a LifecycleOwner or this cast throws; the observer stays tied to
        // that owner's lifecycle.
        InsetsManager.INSTANCE.getScreenState("tabBarOtherMenu").observe((LifecycleOwner) getContext(),new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // On each screen-state change the bottom padding becomes the current inset and the
                // top padding the collapsed navbar height, while the left and right padding are
                // kept.
                int bottomMargin = InsetsManager.INSTANCE.getInsetValue("tabBarOtherMenu");
                gbRecyclerView.setPadding(gbRecyclerView.getPaddingLeft(),
                        NavbarUtils.getCollapsedNavbarHeight(null),
                        gbRecyclerView.getPaddingRight(),
                        bottomMargin);
            }
        });
    }

    @Override
    protected void onAddingIndicators(List oldProvisionalIcons, List newProvisionalIcons, List unProvisionalIndexes, List indicators) {
        // A null or empty list leaves the adapter's current data untouched.
        if (indicators != null && !indicators.isEmpty()) {
            // Filtering works on a copy so removals do not shift the indexes of the loop over the
            // original list; remove by object drops the first matching entry.
            List<GBBaseBrowsingElementIndicator> indicatorsCopy = new ArrayList<>(indicators);
            for (int i = 0; i < indicators.size(); i++) {
                if (!GBLinksManager.shouldDisplayLink(((GBBaseBrowsingElementIndicator) indicators.get(i)).getObjectData().getLinkNavigation())) {
                    indicatorsCopy.remove(indicators.get(i));
                }
            }
            getRecyclerViewAdapter().addListData(indicatorsCopy, true);
        }
    }

    @Override
    public void onHiddingMenu() {
        // Fades from fully opaque to transparent, speeding up toward the end, and sets the view
        // GONE right after attaching the animation.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(anim);
        setVisibility(GONE);
    }

    @Override
    protected void onRefreshUIElements() {
        // Rebinds every row so changed element state is redrawn without replacing the list data.
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    public void onShowMenu() {
        // Fades from transparent to opaque, slowing down toward the end, and makes the view
        // VISIBLE right after attaching the animation.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(anim);
        setVisibility(VISIBLE);
    }
}
