/*
 * Shows a widget's social links as rows of tappable icons in a recycler cell. refreshCell clears
 * the cell's container, goes through the item's link elements, skips those without an image URL,
 * and packs the rest into horizontal rows of at most five. generateSocialIcon sizes and tints each
 * icon and links it either to an external view intent or to in-app navigation, based on the
 * parameters' mOpenExternal flag. Margins and corners are applied after the rows are built.
 */
package com.obvizo.v2.core.widgets.social.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import java.util.List;

public class GBWidgetSocialClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetSocialClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder vh, BaseUIParameters uiParameters) {
        initCell(vh, (CommonListCellBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int lastCellClicked, int cellCount) {
        refreshCell(vh, adapter, (CommonListCellBaseUIParameters) uiParameters, lastCellClicked, cellCount);
    }

    public void initCell(final GBRecyclerViewHolder vh, CommonListCellBaseUIParameters uiParameters) {
        WSocialCell cell = (WSocialCell) vh.itemView;
        // The parameters must be WidgetCommonBaseUIParameters, such as the WSocialUIParameters
        // from getUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public GBWidgetSocial getObjectData() {
        // The widget item given to the constructor must be a GBWidgetSocial, or this cast throws.
        return (GBWidgetSocial) super.getObjectData();
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int lastCellClicked, int cellCount) {
        super.refreshCell(vh, adapter, uiParameters, lastCellClicked, cellCount);

        final WSocialCell cell = (WSocialCell) vh.itemView;

        // Old rows are removed so that rebinding a recycled cell does not pile new icons on top of
        // old ones.
        cell.getContainer().removeAllViews();

        LinearLayout container = null;
        // shown counts only the icons actually placed, and its value decides the row and the
        // position within the row.
        int shown = 0;

        List<GBLinkNavigationElement> socialList = getObjectData().getGbLinkNavigationElements();

        for (int idx = 0; idx < socialList.size(); idx++) {

            GBSettingsImage image = socialList.get(idx).getIcon().getImage();

            // Skipped entries do not count toward shown, so row breaks follow shown icons.
            if (image == null || !Utils.isStringNonNull(image.getImageUrl())) {
                // This icon not supported
                continue;
            }

            // 5 icons per line
            int idxLinePos = shown % 5;

            // Each time shown reaches a multiple of five, the row just filled is added to the cell
            // and a new one is started. For example, with seven usable icons, icons 0 to 4 fill
            // row one; at shown 5 row one is added and row two begins with a top margin.
            if (idxLinePos == 0) {

                if (container != null)
                    cell.getContainer().addView(container);

                // construct layout
                container = new LinearLayout(cell.getContext());
                // Rows are always laid out left to right, so icon order does not flip in
                // right-to-left locales.
                container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the gap between icon lines.
                if (shown >= 5) {
                    containerParams.topMargin = (int) cell.getContext().getResources().getDimension(R.dimen.widget_social_space_between_icon_lines);
                }
                container.setLayoutParams(containerParams);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER);
            }

            // An icon gets an end margin unless it is fifth in its row or is the last list entry.
            // Skipped entries can still leave the last shown icon with a margin, which the step
            // after the loop clears.
            if(container!=null)
                container.addView(generateSocialIcon(cell.getContext(), image, socialList.get(idx), (idxLinePos != 5 - 1) && idx != socialList.size() - 1, ((WidgetCommonBaseUIParameters) uiParameters).mOpenExternal));
            shown++;
        }

        // After the loop the last, partly filled row is added. Its last icon has its end margin
        // set to zero, so the row stays centered; a row is only created just before an icon is
        // added to it, so it always has a child.
        if (container != null) {
            View lastIcon = container.getChildAt(container.getChildCount() - 1);
            ((LinearLayout.LayoutParams) lastIcon.getLayoutParams()).setMarginEnd(0);
            cell.getContainer().addView(container);
        }

        // Margins and corners are applied after the rows exist.
        manageMargins(cell, uiParameters);
        manageWidgetCorners(cell,uiParameters);
    }


    /**
     * Each icon is a square of the social icon dimension, with its bitmap looked up from the data
     * manager by the image URL.
     */
    private GBImageView generateSocialIcon(final Context context, GBSettingsImage image, final GBLinkNavigationElement linkNavigationElement, boolean addIconMargin, final boolean openExternal) {
        GBImageView imageView = new GBImageView(context);

        float iconSize = context.getResources().getDimension(R.dimen.widget_social_icon_size);
        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams((int) iconSize, (int) iconSize);
        if (addIconMargin)
            paramsIcon.setMarginEnd((int) context.getResources().getDimension(R.dimen.widget_social_margin_social_icon));
        imageView.setLayoutParams(paramsIcon);
        imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(image.getImageUrl()));
        // Images not marked as coloured are tinted with the element's icon colour; SRC_IN keeps
        // the image's alpha shape and fills it with that colour.
        if (!image.isColored()) {
            imageView.setColorFilter(linkNavigationElement.getIconColor(), PorterDuff.Mode.SRC_IN);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openExternal is fixed when the icon is created, so a change to the parameters
                // only takes effect when the cell is refreshed again.
                if (openExternal) {
                    IntentUtils.doActionView(context, linkNavigationElement.getLink().getUrl());
                } else {
                    GBLinkNavigationController.openLinkNavigation(context, linkNavigationElement.getLink(), false);
                }
            }
        });

        return imageView;
    }

    @Override
    public WSocialCell getViewCell(Context context, ViewGroup parent) {
        return new WSocialCell(context);
    }

    @Override
    public WSocialCell.WSocialUIParameters getUIParameters(String sectionId) {
        // The parameters are built for the widget id of the item held by this indicator, together
        // with the given section id.
        return new WSocialCell.WSocialUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
