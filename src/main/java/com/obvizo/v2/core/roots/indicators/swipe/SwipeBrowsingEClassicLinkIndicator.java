/*
 * Binds a swipe-mode classic link element to a SwipeMenuEClassicLinkView. On refresh, an element
 * that passes isValidToDisplay gets padding, gravity, minimum height and background chosen by its
 * location (header, body or footer). It then gets its icon bitmap and tint, title font and text,
 * background colour, optional selected background image, and a selected or normal title colour. An
 * element that fails the check has its content layout hidden. Selection state from isSelectedItem
 * drives the tint, background and title colour. An overridable element's own settings take the
 * place of the params' values.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator {
    public SwipeBrowsingEClassicLinkIndicator(SwipeBrowsingElementClassicLink item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode){
        return new SwipeBaseElementUIParams()
                .generateParameters(mode, (((SwipeBrowsingElementClassicLink)getObjectData()).getBrowsingElementLocation()));
    }

    @Override
    public SwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup viewGroup) {
        return new SwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters){
        initCell(holder, (SwipeBaseElementUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, SwipeBaseElementUIParams params){
        ((SwipeMenuEClassicLinkView)holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SwipeBaseElementUIParams) parameters, position, itemType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SwipeBaseElementUIParams) parameters, position, itemType);
    }

    /**
     * The base refresh runs first, so every view property set below wins over anything the
     * inherited refresh applied.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams params, int position, int itemType){
        super.refreshCell(holder, adapter, params, position, itemType);

        // A recycled cell may have had its content hidden by an earlier invalid element. The valid
        // branch therefore sets both the root and the content layout back to VISIBLE.
        if(((SwipeBrowsingElementClassicLink) getObjectData()).isValidToDisplay()){
            ((SwipeMenuEClassicLinkView)holder.getView()).setVisibility(View.VISIBLE);
            ((SwipeMenuEClassicLinkView)holder.getView()).getViewLayoutContent().setVisibility(View.VISIBLE);

            // Layout params can be null before the view is attached to a parent. The height is
            // forced to WRAP_CONTENT only when they exist.
            ViewGroup.LayoutParams layoutParams = ((SwipeMenuEClassicLinkView)holder.getView()).getLayoutParams();

            //  Params
            int padding = 0;
            // verticalPadding has no initial value. Each switch branch, including default, assigns
            // it before setPadding reads it.
            int verticalPadding;

            int titleGravity;
            // 0 is a fully transparent ARGB colour. Body and default locations keep it, and it is
            // also the fallback when an overridable element's own background colour is 0.
            int backgroundColor = 0;


            if(layoutParams != null){
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                ((SwipeMenuEClassicLinkView)holder.getView()).setLayoutParams(layoutParams);
            }

            // The left padding starts as the default element padding. Each location replaces it
            // with its own left margin unless that location's gravity is CENTER_HORIZONTAL. The
            // value also keeps its role as vertical padding for body and default.
            padding = ((SwipeMenuEClassicLinkView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            // This gravity stays in place for the default branch, which does not set titleGravity.
            titleGravity = params.mBodyHorizontalAlignGravity;

            switch (((SwipeBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation()){

                case HEADER:
                    titleGravity = params.mHeaderHorizontalAlignGravity;

                    // For example, a header aligned CENTER_HORIZONTAL keeps the default dimension
                    // as left padding, while a left-aligned header uses mHeaderMarginLeft instead.
                    padding = (params.mHeaderHorizontalAlignGravity ==  Gravity.CENTER_HORIZONTAL ? padding : params.mHeaderMarginLeft );
                    backgroundColor = params.mHeaderBackgroundcolor;
                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewLayoutContent().setMinimumHeight(0);

                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().setVisibility(View.GONE);

                    // Headers and footers take top, right and bottom padding from a separate
                    // dimension. Their minimum height is reset to 0 so a recycled body cell's
                    // height does not carry over.
                    verticalPadding = ((SwipeMenuEClassicLinkView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);
                    break;

                case BODY:
                    // The default padding must be copied into verticalPadding before the next line
                    // may overwrite padding with mBodyMarginLeft.
                    verticalPadding = padding;
                    padding = (params.mBodyHorizontalAlignGravity ==  Gravity.CENTER_HORIZONTAL ? padding : params.mBodyMarginLeft );
                    titleGravity = params.mBodyHorizontalAlignGravity;

                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewLayoutContent().setMinimumHeight(params.mBodyCellheight);

                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().setVisibility(View.VISIBLE);

                    // The background image's height is made equal to mBodyCellheight, the same
                    // value used as the content's minimum height.
                    ViewGroup.LayoutParams layoutParamsImageBackground = ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().getLayoutParams();
                    layoutParamsImageBackground.height = params.mBodyCellheight;

                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().setLayoutParams(layoutParamsImageBackground);
                    break;
                case FOOTER:

                    padding = (params.mFooterHorizontalAlignGravity ==  Gravity.CENTER_HORIZONTAL ? padding : params.mFooterMarginLeft );
                    titleGravity = params.mFooterHorizontalAlignGravity;
                    backgroundColor = params.mFooterBackgroundcolor;
                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewLayoutContent().setMinimumHeight(0);

                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().setVisibility(View.GONE);

                    verticalPadding = ((SwipeMenuEClassicLinkView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);
                    break;
                // Unknown locations get no left padding and the default padding on the other
                // sides, with the body gravity set earlier.
                default:
                    verticalPadding = padding;
                    padding = 0;
                    break;
            }

            ((SwipeMenuEClassicLinkView)holder.getView()).getViewInfosContainer().setPadding(padding, verticalPadding, verticalPadding, verticalPadding);
            ((SwipeMenuEClassicLinkView)holder.getView()).getViewInfosContainer().setGravity(titleGravity | Gravity.CENTER_VERTICAL );
            ((SwipeMenuEClassicLinkView)holder.getView()).getViewTextTitle().setGravity(titleGravity);



            ImageView imageView = ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageIcon();
            // The icon bitmap is looked up through DataManager by the image's URL on every
            // refresh.
            GBSettingsImage imageToLoad = ((SwipeBrowsingElementClassicLink) getObjectData()).getIcon();
            imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(imageToLoad.getImageUrl()));

            GBTextView titleTextview = ((SwipeMenuEClassicLinkView)holder.getView()).getViewTextTitle();
            // The font from params is applied first and then replaced by the element's own font
            // when the element is overridable.
            titleTextview.setGBSettingsFont(params.mOverridableTitleFont);
            if(((SwipeBrowsingElementClassicLink) getObjectData()).isOverridable()) {
                titleTextview.setGBSettingsFont(((SwipeBrowsingElementClassicLink) getObjectData()).getOverridableTitlefont());
                // An uncoloured icon is tinted with SRC_IN, which keeps the icon's alpha shape but
                // fills it with the chosen colour. A coloured icon gets MULTIPLY with white, which
                // leaves its pixels unchanged and clears any tint left from an earlier binding.
                if (!imageToLoad.isColored()) {
                    imageView.setColorFilter(isSelectedItem() ? ((SwipeBrowsingElementClassicLink) getObjectData()).getOverridableIconSelectedColor() : ((SwipeBrowsingElementClassicLink) getObjectData()).getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }

                // Icon visibility follows the element's own flag here, instead of the flag in
                // params.
                imageView.setVisibility(((SwipeBrowsingElementClassicLink) getObjectData()).isOverridableShowicon() ?
                        View.VISIBLE : View.GONE);

                //  Background
                int backgroudColor = (isSelectedItem() ? ((SwipeBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundColor() : ((SwipeBrowsingElementClassicLink) getObjectData()).getOverridableBackgroundColor());

                // An element background of 0 falls back to the location colour. For example, a
                // selected header whose selected colour is 0 gets mHeaderBackgroundcolor, while a
                // body cell in the same case stays transparent.
                int backgroundColorToApply = backgroudColor == 0 ? backgroundColor : backgroudColor;
                ((SwipeMenuEClassicLinkView)holder.getView()).setBackgroundColor(backgroundColorToApply);
            } else {
                // A non-overridable element takes its tint colours, icon visibility and selected
                // background colour from params.
                if (!imageToLoad.isColored()) {
                    imageView.setColorFilter(isSelectedItem() ? params.mOverridableIconSelectedcolor : params.mOverridableIconNormalcolor, PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }

                //  Icon
                imageView.setVisibility(params.mOverridableShowIcon ?
                        View.VISIBLE : View.GONE);

                //  Background
                ((SwipeMenuEClassicLinkView)holder.getView()).setBackgroundColor(isSelectedItem() ? params.mOverridableSelectedBackgroundcolor : backgroundColor);
                // The background image is changed only when a valid selected image is configured.
                // A selected cell then shows that bitmap and an unselected one has it cleared with
                // null. Without a valid image, the image view keeps whatever it already showed.
                if(params.mSelectedBackgroundimage!= null && params.mSelectedBackgroundimage.isValid()){
                    ((SwipeMenuEClassicLinkView)holder.getView()).getViewImageBackground().setImageBitmap(
                            isSelectedItem() ? DataManager.instance().getSettingsBitmap(params.mSelectedBackgroundimage.getImageUrl()) : null);
                }
            }

            //  Set title and color


            titleTextview.setText(((SwipeBrowsingElementClassicLink) getObjectData()).getTitleText());
            // setSelectedColor and setNormalColor are chosen again on every refresh, so a recycled
            // cell does not keep the colour from its previous selection state.
            if (isSelectedItem()) {
                titleTextview.setSelectedColor();
            } else {
                titleTextview.setNormalColor();
            }

        } else {
            ((SwipeMenuEClassicLinkView)holder.getView()).getViewLayoutContent().setVisibility(View.GONE);
            ((SwipeMenuEClassicLinkView)holder.getView()).requestLayout();
        }
    }

}
