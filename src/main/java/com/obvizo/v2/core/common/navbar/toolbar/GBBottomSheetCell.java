/*
 * Builds one horizontal row of a bottom action sheet from a GBNavbarElement: an icon and a title
 * inflated from R.layout.bottom_sheet_button, over a pressed-state background in the element's
 * colour. The static factory picks the class from the element's type and link type, so profile and
 * logout rows get their own behaviour and the other cases use this base row. Callers create a cell
 * through the factory, then call iniUI, or iniUICancelButton for the cancel row. The constructors
 * only inflate, so the icon and title fields stay null until iniUI runs, and subclasses read them
 * afterwards.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;

/**
 * The base class for all ActionsSheet buttons
 *
 */
public class GBBottomSheetCell extends LinearLayout {
    /**
     * Assigned in iniUI, not by the constructors, so this field and the two below are null until
     * iniUI has run.
     */
    protected RoundedImageView mIconImageView;
    protected GBNavbarElement mNavbarElement;
    protected GBTextView mTitleTextView;

    /**
     * Constructor
     *
     * @param context
     */
    public GBBottomSheetCell(Context context) {
        super(context);
        inflateViews();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public GBBottomSheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBBottomSheetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * Generate navbar actionsheet button view
     *
     * @param context
     * @param navbarElement
     *
     * @return
     */
    public static GBBottomSheetCell generateActionView(Context context, GBNavbarElement navbarElement) {
        // Elements built with the empty GBNavbarElement constructor, such as the cancel element
        // from GBElementGenerator, have a null type and get a plain row here.
        if ( navbarElement == null || navbarElement.getType() == null ) {
            return new GBBottomSheetCell(context);
        }

        switch (navbarElement.getType()) {
            case NAVBAR_ELEMENT_PROFILE:
                return new GBBottomSheetProfileCell(context);
            case NAVBAR_ELEMENT_LINK:
                // A link element without link navigation breaks out of the switch and reaches the
                // final return, which gives a plain row.
                if ( navbarElement.getLinkNavigation() == null ) {
                    break;
                }
                // Only GBLINK_TYPE_ACTION_LOGOUT gets its own row; every other link type gets a
                // plain row.
                switch (navbarElement.getLinkNavigation().getType()) {
                    case GBLINK_TYPE_ACTION_LOGOUT:
                        return new GBBottomSheetLogoutCell(context);
                    default:
                        return new GBBottomSheetCell(context);
                }
            // NAVBAR_ELEMENT_BAG lands here, so the action sheet shows a bag element as a plain
            // row.
            default:
                return new GBBottomSheetCell(context);
        }

        return new GBBottomSheetCell(context);
    }

    /**
     * Init the UI
     */
    protected void inflateViews() {

        setOrientation(HORIZONTAL);

        // Inflates with this view as the parent, so the layout's icon and title become descendants
        // that findViewById on this view can reach.
        inflate(getContext(), R.layout.bottom_sheet_button, this);
    }

    /**
     * Init the UI
     */
    public void iniUI(GBNavbarElement navbarElement) {

        // The views are looked up here rather than at inflation, so setItemIcon and subclass code
        // that reads these fields work only after this call.
        mIconImageView = findViewById(R.id.icon);
        mTitleTextView = findViewById(R.id.title);

        this.mNavbarElement = navbarElement;
        // Runs after mNavbarElement is stored, because setItemIcon reads the element from that
        // field.
        setItemIcon();

        mTitleTextView.setGBSettingsFont(navbarElement.getTitleFont());
        mTitleTextView.setText(navbarElement.getTitle());
        setBackground(UiUtils.createButtonBackgroundWithPressedState(navbarElement.getBackgroundColor(), false));
    }

    /**
     * Init the UI
     */
    public void iniUICancelButton(GBNavbarElement navbarElement) {

        ImageView icon = findViewById(R.id.icon);
        GBTextView title = findViewById(R.id.title);

        // The cancel row ignores the element's icon and title: it always shows the close_big
        // settings icon tinted with the element's icon colour, and the localized cancel text. It
        // uses locals, so the fields stay null after this call.
        GBIcon tmpIcon = new GBIcon("close_big", navbarElement.getIconColor());

        Drawable tmpDrawable = new BitmapDrawable(DataManager.instance().getSettingsIcon(tmpIcon));
        icon.setImageDrawable(tmpDrawable);

        icon.setColorFilter(navbarElement.getIconColor());

        title.setGBSettingsFont(navbarElement.getTitleFont());

        title.setText(Languages.getCancel());
        setBackground(UiUtils.createButtonBackgroundWithPressedState(navbarElement.getBackgroundColor(), false));
    }

    /**
     * Set button icon
     */
    protected void setItemIcon() {

        // Plain icons use radius 0; the profile cell raises it to 1 for the user's picture and
        // calls back here when it shows the plain icon.
        mIconImageView.setImageRadius(0);
        if ( mNavbarElement != null && mNavbarElement.getIcon() != null ) {
            mIconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(mNavbarElement.getIcon().getImageUrl()));
            // Coloured icons keep their own colours and only monochrome ones are tinted; no filter
            // is cleared here, so an earlier filter stays in place for a coloured or missing icon.
            if ( !mNavbarElement.getIcon().isColored() ) {
                mIconImageView.setColorFilter(mNavbarElement.getIconColor());
            }
        }
    }
}
