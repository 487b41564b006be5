/*
 * Row cell for a users list. Each constructor inflates the row layout into the base cell's
 * mContent. findViews caches the picture, title, address container, address and distance views,
 * and the getters expose them for binding. initUI styles those cached views from
 * WidgetCommonBaseUIParameters, so findViews must have run before initUI. Otherwise the fields are
 * still null and initUI throws NullPointerException. The nested parameters class only narrows the
 * return type of generateWidgetParameters.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Users list row: a round profile picture, the display name, and an infos line with the user's
 * distance. Its layout goes inside the base cell's mContent.
 */
public class WUsersListClassicCell extends WidgetCommonCell {

    /**
     * One layout is shared by the three constructors, so the views inside it are the same however
     * the cell is created.
     */
    private static final int LAYOUT_ID = R.layout.widget_users_list_classic_cell;

    /**
     * These fields stay null until findViews runs, because the constructors only inflate and never
     * look the views up.
     */
    private GBImageView viewImageProfile;
    private GBTextView viewTextTitle;
    private ViewGroup viewAddressContainer;
    private GBTextView viewTextAddress;
    private GBTextView viewTextDistance;

    public WUsersListClassicCell(Context context) {
        super(context);
        // Attaching to mContent places the row inside the base cell's content area instead of
        // replacing the cell's own children.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WUsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WUsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast must match the view type declared in the layout for that id; a different type
        // throws ClassCastException here.
        viewImageProfile = (GBImageView) findViewById(R.id.ivWUsersListClassicProfile);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWUsersListClassicTitle);
        // The container is kept apart from the address text so that callers can act on the whole
        // address line as one group.
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWUsersListClassicAddressContainer);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWUsersListClassicAddress);
        viewTextDistance = (GBTextView) findViewById(R.id.tvWUsersListClassicDistance);
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public GBImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public GBTextView getViewTextDistance() {
        return viewTextDistance;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        // getDimensionPixelOffset converts the dimension to whole pixels, rounding down.
        int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // The same padding goes on all four sides of mContent, the inner area, not the cell
        // itself.
        mContent.setPadding(padding, padding, padding, padding);

        viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
        // The title is capped at two lines, and longer names end with an ellipsis.
        viewTextTitle.setMaxLines(2);
        viewTextTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The address and distance share the subtitle font, so they look like one infos line.
        viewTextAddress.setGBSettingsFont(parameters.mSubtitleFont);
        viewTextDistance.setGBSettingsFont(parameters.mSubtitleFont);

        // Profile pictures are always round.
        viewImageProfile.setGBSettingsShape(new GBSettingsShape(null, GBUIShape.ShapeType.ROUND));
        // The default thumb colour fills the picture's background.
        viewImageProfile.setBackgroundColor(parameters.mDefaultThumbColor);
    }

    /**
     * The widget parameters, under the users list cell's name.
     */
    public static class WUsersListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * Returning this typed as the subclass lets a caller chain or assign the result without a
         * cast.
         */
        @Override
        public WUsersListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }
    }
}
