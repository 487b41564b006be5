/*
 * Binds an expandable swipe-menu link element to a recycler cell that can either open a submenu or
 * navigate to a section. A LiveData flag for the element's selection is created here, handed to
 * the view in initCell, and updated on every refreshCell so the view can observe selection
 * changes. refreshCell shows or collapses the cell depending on whether the element is valid to
 * display. It styles the icon, title and background from either the element's own overridable
 * settings or the global parameters, and then installs the click listener. Views are never reused
 * for other items.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEExpandableView;

public class SwipeBrowsingEExpandableIndicator extends GBBaseBrowsingElementIndicator
{
    /**
     * Set to false in the constructor; because it uses setValue, refreshCell must run on the main
     * thread.
     */
    private MutableLiveData<Boolean> isMenuElementSelected = new MutableLiveData<>();

    public SwipeBrowsingEExpandableIndicator(SwipeBrowsingElementClassicLink elementObject)
    {
        super(elementObject, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        isMenuElementSelected.setValue(false);
        // Item-level clicks are switched off here; taps are handled instead by the listener that
        // refreshCell sets on the inner link view.
        setClickable(false);
    }

    private SwipeBrowsingElementClassicLink getSwipeBrowsingElementClassicLink()
    {
        return (SwipeBrowsingElementClassicLink) getObjectData();
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type)
    {
        return new SwipeBaseElementUIParams().generateParameters(type, getSwipeBrowsingElementClassicLink().getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuEExpandableView getViewCell(Context context, ViewGroup parent)
    {
        return new SwipeMenuEExpandableView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (SwipeBaseElementUIParams) params);
    }

    /**
     * Gives the view the section id, the parameters, the element and the shared selection flag,
     * which refreshCell keeps current.
     */
    public void initCell(GBRecyclerViewHolder holder, SwipeBaseElementUIParams globalUIParameters)
    {
        ((SwipeMenuEExpandableView)holder.getView()).initUI(getSwipeBrowsingElementClassicLink().getSectionId(), globalUIParameters, getSwipeBrowsingElementClassicLink(), isMenuElementSelected);
    }

    /**
     * Reports that this cell's view must not be handed to another item, since the view keeps
     * per-element state such as whether its submenu is opened.
     */
    @Override
    public boolean isViewAllowedReuse()
    {
        return false;
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder viewHolder, final GBBaseRecyclerAdapter adapter, BaseUIParameters globalUIParameters, int position, int itemcount) {
        refreshCell(viewHolder, adapter, (SwipeBaseElementUIParams) globalUIParameters, position, itemcount);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters globalUIParameters, int position, int itemcount) {
        refreshCell(viewHolder, adapter, (SwipeBaseElementUIParams) globalUIParameters, position, itemcount);
    }

    public void refreshCell(final GBRecyclerViewHolder viewHolder, final GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams globalUIParameters, int position, int itemcount){
        super.refreshCell(viewHolder, adapter, globalUIParameters, position, itemcount);

        // Copies the base class's selection state into the LiveData on each refresh.
        if(isSelectedItem()) isMenuElementSelected.setValue(true);
        else isMenuElementSelected.setValue(false);

        // Invalid elements keep their view but hide its content and request a new layout, so the
        // row collapses instead of leaving the list.
        if(getSwipeBrowsingElementClassicLink().isValidToDisplay()){
            ((SwipeMenuEExpandableView)viewHolder.getView()).setVisibility(View.VISIBLE);
            (((SwipeMenuEExpandableView)viewHolder.getView()).getViewLayoutContent()).setVisibility(View.VISIBLE);

            // Restores wrap-content height only when the view already has layout params, because
            // these can be null before it is attached.
            ViewGroup.LayoutParams params = ((SwipeMenuEExpandableView)viewHolder.getView()).getLayoutParams();
            if(params != null){
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((SwipeMenuEExpandableView)viewHolder.getView()).setLayoutParams(params);
            }

            // The same horizontal gravity goes to the info container, combined with vertical
            // centring, and to the title.
            int gravity = globalUIParameters.mBodyHorizontalAlignGravity;

            ((SwipeMenuEExpandableView)viewHolder.getView()).setMinimumHeight(globalUIParameters.mBodyCellheight);
            ((SwipeMenuEExpandableView) viewHolder.getView()).getViewImageBackground().setVisibility(View.VISIBLE);
            // The background image takes the configured cell height, which is also used as the
            // view's minimum height.
            ViewGroup.LayoutParams params2 = ((SwipeMenuEExpandableView) viewHolder.getView()).getViewImageBackground().getLayoutParams();
            params2.height = globalUIParameters.mBodyCellheight;
            ((SwipeMenuEExpandableView) viewHolder.getView()).getViewImageBackground().setLayoutParams(params2);


            ((SwipeMenuEExpandableView)viewHolder.getView()).getViewClassicLink().getViewInfosContainer().setGravity(gravity | Gravity.CENTER_VERTICAL);
            ((SwipeMenuEExpandableView)viewHolder.getView()).getViewClassicLink().getViewTextTitle().setGravity(gravity);

            ImageView icon = ((SwipeMenuEExpandableView)viewHolder.getView()).getViewClassicLink().getViewImageIcon();
            GBSettingsImage icon_elem = getSwipeBrowsingElementClassicLink().getIcon();
            // The bitmap is looked up in the DataManager by the icon's URL. A null bitmap marks
            // the cell as having no icon, even when icons are enabled.
            Bitmap icon_bitmap = DataManager.instance().getSettingsBitmap(icon_elem.getImageUrl());
            icon.setImageBitmap(icon_bitmap);
            ((SwipeMenuEExpandableView)viewHolder.getView()).setHasIcon(icon_bitmap != null && globalUIParameters.mOverridableShowIcon);

            GBTextView title = ((SwipeMenuEExpandableView)viewHolder.getView()).getViewClassicLink().getViewTextTitle();
            title.setGBSettingsFont(globalUIParameters.mOverridableTitleFont);

            // Overridable elements take their font, icon colour, icon visibility and background
            // from their own settings; others use the global parameters and a transparent
            // background.
            if(getSwipeBrowsingElementClassicLink().isOverridable()){
                ((SwipeMenuEExpandableView) viewHolder.getView()).setSwipeBrowsingElementClassicLink(globalUIParameters, getSwipeBrowsingElementClassicLink());
                title.setGBSettingsFont(getSwipeBrowsingElementClassicLink().getOverridableTitlefont());
                // Plain icons are tinted with SRC_IN, so only their shape is kept, drawn in the
                // tint colour. Coloured icons are multiplied by white, which leaves their colours
                // unchanged while replacing any earlier tint.
                if(!icon_elem.isColored()){
                    icon.setColorFilter(getSwipeBrowsingElementClassicLink().getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
                }else{
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
                icon.setVisibility(getSwipeBrowsingElementClassicLink().isOverridableShowicon() ? View.VISIBLE : View.GONE);

                int backgroundColor = getSwipeBrowsingElementClassicLink().getOverridableBackgroundColor();
                if(backgroundColor == 0) backgroundColor = Color.TRANSPARENT;
                ((SwipeMenuEExpandableView)viewHolder.getView()).setBackgroundColor(backgroundColor);
            }else{
                if(!icon_elem.isColored()){
                    icon.setColorFilter(globalUIParameters.mOverridableIconNormalcolor, PorterDuff.Mode.SRC_IN);
                }else{
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
                icon.setVisibility(globalUIParameters.mOverridableShowIcon ? View.VISIBLE : View.GONE);
                ((SwipeMenuEExpandableView)viewHolder.getView()).setBackgroundColor(Color.TRANSPARENT);
            }
            // The title text is set in both branches, after the font, so the chosen font applies
            // to it.
            title.setText(getSwipeBrowsingElementClassicLink().getTitleText());
        }else{
            (((SwipeMenuEExpandableView)viewHolder.getView()).getViewLayoutContent()).setVisibility(View.GONE);
            ((SwipeMenuEExpandableView)viewHolder.getView()).requestLayout();
        }

        ((SwipeMenuEExpandableView)viewHolder.getView()).getViewClassicLink().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An expandable cell toggles its submenu and asks the adapter to rebind this row
                // at its rank position. Otherwise, a linkable cell opens its section and then
                // hides the menu. Cells that are neither ignore the tap. The listener is replaced
                // on every refresh.
                if(((SwipeMenuEExpandableView)viewHolder.getView()).isExpandable()){
                    ((SwipeMenuEExpandableView) viewHolder.getView()).switchOpenedMenu(!((SwipeMenuEExpandableView) viewHolder.getView()).isMenuIsOpened());
                    adapter.notifyItemChanged(getRankPositionList());
                }else if(((SwipeMenuEExpandableView)viewHolder.getView()).isLinkable()){
                    GBLinkNavigationController.openSectionNavigation(view.getContext(), getSwipeBrowsingElementClassicLink().getSectionId());
                    BrowsingMenuControllerHelper.sendHideMenuAction((((SwipeMenuEExpandableView)viewHolder.getView()).getContext()));
                }
            }
        });
    }

}
