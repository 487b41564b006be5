/*
 * Binds the swipe menu's logo element to a SwipeMenuELogoView. The parameters and the view come
 * from the element's location. On each refresh the row shows either a styled title text or the
 * logo image, and only one of the two is visible at a time. After that the padding is set from the
 * header alignment.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELogoView;

public class SwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator {

    public SwipeBrowsingELogoIndicator(final SwipeBrowsingElementLogo objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // Parameters are generated for this element's location, as for the other swipe indicators.
        return new SwipeBaseElementUIParams().generateParameters(type, ((SwipeBrowsingElementLogo) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuELogoView getViewCell(final Context context, final ViewGroup parent) {
        return new SwipeMenuELogoView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder itemView, final BaseUIParameters uiParameters) {
        // Forwards to the typed overload; the cast fails for any parameters that are not
        // SwipeBaseElementUIParams.
        initCell(itemView, (SwipeBaseElementUIParams) uiParameters);
    }

    public void initCell(final GBRecyclerViewHolder itemView, final SwipeBaseElementUIParams uiParameters) {
        ((SwipeMenuELogoView) itemView.getView()).initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final BaseUIParameters uiParameters, final int position, final int itemCount) {
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    /**
     * see {@link #refreshCell(GBRecyclerViewHolder, GBBaseRecyclerAdapter, BaseUIParameters, int, int)}
     *
     * @param uiParameters see {@link SwipeBaseElementUIParams}
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final AbsBrowsingIndicatorUIParameters uiParameters, final int position, final int itemCount) {
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final SwipeBaseElementUIParams uiParameters, final int position, final int itemCount ) {
        // The base refresh runs first, so the visibility and padding set here take precedence over
        // it.
        super.refreshCell(itemView, recyclerAdapter, uiParameters, position, itemCount);

        // Title mode: the text view gets the element's font and text. The gradient is applied only
        // when enabled; otherwise setGBSettingsGradient is not called at all.
        if (((SwipeBrowsingElementLogo) getObjectData()).isShowTitle())
        {
            ((SwipeMenuELogoView) itemView.getView()).getViewTextLogo().setVisibility(View.VISIBLE);
            ((SwipeMenuELogoView) itemView.getView()).getViewImageLogo().setVisibility(View.GONE);

            ((SwipeMenuELogoView) itemView.getView()).getViewTextLogo().setGBSettingsFont(((SwipeBrowsingElementLogo) getObjectData()).getTitleFont());
            ((SwipeMenuELogoView) itemView.getView()).getViewTextLogo().setText(((SwipeBrowsingElementLogo) getObjectData()).getTitleText());

            if(((SwipeBrowsingElementLogo) getObjectData()).getColorGradient().isEnabled()) {
                ((SwipeMenuELogoView) itemView.getView()).getViewTextLogo().setGBSettingsGradient(((SwipeBrowsingElementLogo) getObjectData()).getColorGradient());
            }
        }
        else
        {
            ((SwipeMenuELogoView) itemView.getView()).getViewTextLogo().setVisibility(View.GONE);
            ((SwipeMenuELogoView) itemView.getView()).getViewImageLogo().setVisibility(View.VISIBLE);

            ((SwipeMenuELogoView) itemView.getView()).getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(((SwipeBrowsingElementLogo) getObjectData()).getImage().getImageUrl()));
        }
        // The header alignment and margin are used whatever the element's location. When it is
        // LEFT, the header margin pads both sides: margin 24 and default padding p give (24, p,
        // 24, p). Any other gravity gives p on all four sides.
        if (uiParameters.mHeaderHorizontalAlignGravity == Gravity.LEFT) {
            int padding = ((SwipeMenuELogoView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            ((SwipeMenuELogoView) itemView.getView()).setPadding(uiParameters.mHeaderMarginLeft, padding, uiParameters.mHeaderMarginLeft, padding);
        } else {
            int padding = ((SwipeMenuELogoView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            ((SwipeMenuELogoView) itemView.getView()).setPadding(padding, padding, padding, padding);
        }
    }
}
