/*
 * Binds a link element to a LittleSwipeMenuEClassicLinkView for the little swipe browsing mode.
 * getUIParameters builds the parameter set from the mode and the element's location, and initCell
 * hands it to the view. Each refreshCell call, after the base refresh, decides visibility, then
 * title and padding by width, icon tint, title text and colour, and finally divider and background
 * by location. Colours and fonts come from the parameters unless the element is overridable, in
 * which case its own overridable values win.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

@SuppressWarnings("rawtypes")
public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator {

	public LittleSwipeBrowsingEClassicLinkIndicator(LittleSwipeBrowsingElementClassicLink data) {
		// Ties this indicator to the little swipe mode in the base class.
		super(data, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
		// The element's location, such as BODY or FOOTER, goes into parameter generation, so the
		// parameters can differ between body and footer cells.
		return new LittleSwipeBaseElementUIParams().generateParameters(browsingModeType, ((LittleSwipeBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation());
	}
	
	@Override
	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuEClassicLinkView(context);
	}
	
	
	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
		// Casts to the little swipe parameter type; passing any other type throws
		// ClassCastException.
		initCell(viewHolder,(LittleSwipeBaseElementUIParams)params);
	}

	public void initCell(GBRecyclerViewHolder viewHolder, LittleSwipeBaseElementUIParams params) {
		
		((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).initUI(params);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int viewType) {
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}
	

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters params, int position, int viewType) {
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}
			
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams params, int position, int viewType) {
		// The base refresh runs before the cell-specific updates below.
		super.refreshCell(viewHolder, adapter, params, position, viewType);

		/** Element visible*/
		if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).isValidToDisplay()) {
			
			((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setVisibility(View.VISIBLE);
			// Restores WRAP_CONTENT height because the hidden branch below sets the height to 0,
			// and a reused view that was hidden earlier would otherwise stay collapsed. A view
			// with no layout params yet skips this step.
			ViewGroup.LayoutParams layoutParams = ((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getLayoutParams();
			if (null != layoutParams) {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setLayoutParams(layoutParams);
			}

			// Both paddings are read in whole pixels from dimension resources on every refresh.
			final int mPaddingRightLeft =
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getResources()
					.getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
			
			final int mPaddingTopBottom =
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getResources()
					.getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);;
			
			/** Title hidden for small width, shown otherwise */
			switch (params.mWidth) {
				// A SMALL width hides the title and pads the info container with the
				// top_bottom_large dimension. Every other width shows the title and uses the
				// top_bottom_small dimension, with the same left and right padding in both cases.
				case SMALL:
					// TITLE
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewTextTitle().setVisibility(View.GONE);
					
					final int paddingTopBottomSmall =
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getResources()
					.getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_large);;
					
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewInfosContainer()
					.setPadding(mPaddingRightLeft, paddingTopBottomSmall, mPaddingRightLeft, paddingTopBottomSmall);
					break;
				default:
					// TITLE
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewInfosContainer()
					.setPadding(mPaddingRightLeft, mPaddingTopBottom, mPaddingRightLeft, mPaddingTopBottom);
					break;
			}
			
			final ImageView iconImageView = ((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewImageIcon();
			final GBTextView titleTextView = ((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewTextTitle();
			// Read from the visibility the width switch just set, so this line must stay after it:
			// a SMALL cell gives false and skips every title step below.
			final boolean showTitle = (titleTextView.getVisibility() == View.VISIBLE);
			
			//icon
			iconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(((LittleSwipeBrowsingElementClassicLink) getObjectData()).getIcon().getImageUrl()));
			// Non-overridable elements take the title font and icon tints from the parameters,
			// overridable ones from the element. Only a non-colored icon is tinted: SRC_IN paints
			// the chosen colour over the icon's opaque pixels. Colored icons get clearColorFilter
			// so a tint from an earlier bind does not linger. Example: a selected,
			// non-overridable, non-colored icon is tinted with mOverridableIconSelectedcolor.
			if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).isOverridable() == false) {
				if (showTitle) {
					titleTextView.setGBSettingsFont(params.mOverridableTitleFont);
				}
				if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).getIcon().isColored() == false) {
					iconImageView.setColorFilter((isSelectedItem() == true) ? params.mOverridableIconSelectedcolor : params.mOverridableIconNormalcolor, PorterDuff.Mode.SRC_IN);
				} else {//not to apply filter on not monocrome images
					iconImageView.clearColorFilter();
				}
			} else {//OVERRIDDEN
				if (showTitle) {
					titleTextView.setGBSettingsFont(((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableTitlefont());
				}
				if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).getIcon().isColored() == false) {//not to apply filter on not monocrome images
					iconImageView.setColorFilter((isSelectedItem() == true) ? ((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableIconSelectedColor() : ((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
				} else {
					iconImageView.clearColorFilter();
				}
			}

			// Title text and its selected or normal colour are set only when the title is shown.
			if (showTitle) {
				titleTextView.setText(((LittleSwipeBrowsingElementClassicLink) getObjectData()).getTitleText());
				
				if (isSelectedItem() == true) {
					titleTextView.setSelectedColor();
				}
				else {
					titleTextView.setNormalColor(); 
				}
			}
			
				
			// Only BODY and FOOTER are handled; for any other location the divider and background
			// keep whatever they had.
			switch (((LittleSwipeBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation())
			{
				// A body cell shows its bottom divider only if mBodySeparatorColor is non-zero and
				// the item is not last in its group. Without override, a selected cell takes
				// mOverridableSelectedBackgroundcolor and an unselected one is transparent. When
				// the selected background image is valid, selection sets its bitmap and
				// deselection clears it with null. An overridden element uses its own selected or
				// normal colour and leaves the image untouched.
				case BODY :
					// BOTTOM DIVIDER
					if (params.mBodySeparatorColor != 0 && 
							isTheLastInTheGroup() == false) {
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewBottomDivider().setBackgroundColor(params.mBodySeparatorColor);
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewBottomDivider().setVisibility(View.VISIBLE);
					} else {
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewBottomDivider().setVisibility(View.GONE);
					}
					// BACKGROUND
					if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).isOverridable() == false) {
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setBackgroundColor((isSelectedItem() == true) ? params.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
						
						// BACKGROUND IMAGE
						if (params.mSelectedBackgroundimage != null && params.mSelectedBackgroundimage.isValid()){
							((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewImageBackground().setImageBitmap((isSelectedItem() == true) ? DataManager.instance().getSettingsBitmap(params.mSelectedBackgroundimage.getImageUrl()) : null);
						}
					}
					else {//OVERRIDDEN
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setBackgroundColor(isSelectedItem() ? ((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundColor() : ((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableBackgroundColor());
					}
					break;
				
				// Footer cells never show the divider. Without override, the background is
				// mFooterBackgroundcolor whether or not the item is selected, and the image
				// follows the same rule as in the body.
				case FOOTER :
					((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewBottomDivider().setVisibility(View.GONE);
					if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).isOverridable() == false) {
						//BACKGROUND
						final int colorBg = params.mFooterBackgroundcolor;
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setBackgroundColor((isSelectedItem() == true) ? colorBg : colorBg);
						
						// BACKGROUND IMAGE
						if (params.mSelectedBackgroundimage != null && params.mSelectedBackgroundimage.isValid()){
							((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getViewImageBackground().setImageBitmap((isSelectedItem() == true) ? DataManager.instance().getSettingsBitmap(params.mSelectedBackgroundimage.getImageUrl()) : null);
						}
					}
					else {//OVERRIDDEN
						// A zero overridable colour falls back to the footer colour: with a
						// selected colour of 0 and a footer colour of 0xFF202020, a selected cell
						// gets 0xFF202020.
						final int selectedBgColor = (((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundColor() == 0) ? params.mFooterBackgroundcolor :((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundColor();
						final int normalBgColor =  (((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableBackgroundColor() == 0) ? params.mFooterBackgroundcolor :((LittleSwipeBrowsingElementClassicLink) getObjectData()).getOverridableBackgroundColor();
						((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setBackgroundColor((isSelectedItem() == true) ? selectedBgColor : normalBgColor);
					}
					break;
			}
		}/** Element not displayed*/
		else {
			((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setVisibility(View.GONE);
			// A hidden element is made GONE and its height set to 0 so it takes no room in the
			// list; the visible branch above undoes both.
			ViewGroup.LayoutParams layoutParams = ((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).getLayoutParams();
			if (null != layoutParams) {
				layoutParams.height = 0;
				((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).setLayoutParams(layoutParams);
			}
		}
	}
}
