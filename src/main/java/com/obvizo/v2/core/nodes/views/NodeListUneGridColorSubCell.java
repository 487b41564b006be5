/*
 * A RelativeLayout cell that shows a solid background colour with opacity, a title and an optional
 * icon. initUI picks one of two title views depending on whether the icon is shown, applies font
 * and alignment, and stores the flags that refresh reads. refresh then sets the text, colour and
 * icon. Calling refresh before initUI therefore updates only the background.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridColorSubCell extends RelativeLayout {

    /**
     * Each constructor inflates this layout with this view as the attached root, so initUI can
     * find the child views with findViewById.
     */
    private static final int ID = R.layout.node_list_une_grid_color_sub_cell;

    private TextView mTitle;
    private ImageView mIcon;
    private boolean mShowTitle;
    private boolean mShowIcon;


    public NodeListUneGridColorSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Builds the text gravity by OR-ing one vertical and one horizontal Gravity flag. For example,
     * TOP with RIGHT gives Gravity.TOP | Gravity.RIGHT, and any vertical value other than TOP or
     * CENTER gives BOTTOM.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign position, SettingsConstants.HorizontalAlign alignment){
        int align = 0;

        // Java matches every case label before using default, so the default's place between the
        // cases does not change the mapping. A null enum makes the switch throw.
        switch (position) {
            case TOP:
                align |= Gravity.TOP;
                break;
            default:
                align |= Gravity.BOTTOM;
                break;
            case CENTER:
                align |= Gravity.CENTER_VERTICAL;
                break;
        }

        switch (alignment) {
            default:
                align |= Gravity.LEFT;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                align |= Gravity.RIGHT;
                break;
        }

        return align;
    }

    /**
     * With showIcon the title-with-icon view is used, otherwise the plain title view; mIcon is
     * always looked up.
     */
    public void initUI(Typeface titleTypeface, int titleSize,
                       boolean showIcon, boolean showTitleWithIcon,
                       SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign,
                       boolean hasSlash) {

        // Récupération des objets
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);

        // The title is always shown when there is no icon, whatever showTitleWithIcon says. It is
        // shown with an icon only when showTitleWithIcon is true.
        this.mShowTitle = !showIcon || showTitleWithIcon;
        this.mShowIcon = showIcon;

        // --- Titre ---
        if (mShowTitle) {
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);
        } else {
            // GONE removes the hidden title from the layout, so it takes no space.
            mTitle.setVisibility(View.GONE);
        }

        // --- Image ---
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            // Text gravity is applied only in the no-icon case; the title-with-icon view keeps its
            // gravity from the layout.
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

    }

    /**
     * The background is always repainted with the colour at the given opacity through
     * UiUtils.addOpacity. A null drawable leaves whatever image the icon already holds.
     */
    public void refresh(String title, int titleColor,
                        int backgroundColor, float backgroundOpacity,
                        Drawable backgroundDrawable) {

        // Titre
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // Fond
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));

        // Image
        if (mShowIcon && backgroundDrawable != null) {
            mIcon.setImageDrawable(backgroundDrawable);
        }

    }

}
