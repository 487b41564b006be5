/*
 * Builds a contact screen for one section: a bordered header with an optional logo, a title and a
 * subtitle, followed by a vertical list of link rows, all styled from per-section Settings values.
 * onCreateView lets the parent fragment create the root view, inflates the contact layout into its
 * content view, then pads, colors and fills it, calling createButton once per link index to build
 * each row. The scroll view found there is kept in a field so that onScreenStateChanged can later
 * rewrite its bottom padding from the current insets. newInstance creates the fragment and stores
 * its section id through createBundle.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {
    /**
     * Set in onCreateView so that inset changes can adjust its padding; it is null until the view
     * has been created.
     */
    private ObservableScrollView contactScrollView;

    /**
     * Builds one row for link index pos. The background, font, tinted icon, text color, text size
     * and title all come from Settings for that index under the "typelist" template, and a click
     * passes the link string to GBLinksManager.
     */
    protected ContactBaseCell createButton(String sectionId, final int pos) {
        final ContactClassicCell row = new ContactClassicCell(getActivity());
        final int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", pos);
        // Fill and border get the same color, so the border does not show against the fill; the
        // dimen resource sets the stroke width.
        row.setBackgroundColor(backgroundColor, backgroundColor, R.dimen.contacts_button_border_width);
        Typeface typeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typelist", pos));
        row.setTypeface(typeFace);

        Bitmap iconBm = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, pos));
        // The link icon is recolored to the configured icon color before it is wrapped as a
        // drawable.
        iconBm = UiUtils.createColoredBitmap(iconBm, Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", pos));
        BitmapDrawable icon = new BitmapDrawable(GBApplication.getAppResources(), iconBm);
        row.setIcon(icon);

        int color = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typelist", pos);
        row.setTextColor(color);

        int size = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typelist", pos);
        // A size of 0 means unset and falls back to 16, so a configured 0 gives 16 while a
        // configured 20 stays 20.
        row.setTextSize(size == 0 ? 16 : size);
        row.setTitle(Settings.getGbsettingsSectionsLinksTitle(mSectionId, pos));

        // Captured as final so the click listener uses the link read when the row was built.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, pos);
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        return row;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent creates the root view with the navbar, and the contact layout is inflated and
        // attached into the parent's content view.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);

        //contact_fragment XML alterations
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top margin also adds the navbar height so the header starts below the navbar; for
        // example, a margin of 10 and a navbar of 56 give 66.
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getNavbarHeight(mSectionId);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        RelativeLayout container2 = (RelativeLayout) rootView.findViewById(R.id.border_container);
        final int left = container2.getPaddingLeft() + marginLeft;
        final int top = container2.getPaddingTop() + marginTop;
        final int right = container2.getPaddingRight() + marginRight;
        final int bottom = container2.getPaddingBottom() + marginBottom;

        // The configured margins are added to the padding already set in the layout instead of
        // replacing it.
        container2.setPadding(left, top, right, bottom);


        //Fetching fonts
        Typeface titleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        //Background color settings
        int scrollBgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float scrollBgOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The opacity is folded into the color, so only the list background is translucent and its
        // child views are not.
        scrollBgColor = UiUtils.addOpacity(scrollBgColor, scrollBgOpacity);

        //Configure the ScrollView part
        contactScrollView = (ObservableScrollView) rootView.findViewById(R.id.contact_scroll_container);
        contactScrollView.setBackgroundColor(scrollBgColor);
        // Turning off clip to padding lets content scroll under the top and bottom padding instead
        // of being cut off at it.
        contactScrollView.setClipToPadding(false);

        attachNavbarToScroll(contactScrollView);

        // Configure the header part
        final LinearLayout contactContainer = (LinearLayout) rootView.findViewById(R.id.contact_container);
        // The side borders can only be sized once the container has been measured, so the work is
        // deferred to the first pre-draw pass.
        contactContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Stretch the side borders to the measured height of the container
                View borderLeft = rootView.findViewById(R.id.cell_border_left);
                View borderRight = rootView.findViewById(R.id.cell_border_right);

                ViewGroup.LayoutParams params = borderLeft.getLayoutParams();
                params.height = contactContainer.getMeasuredHeight();
                borderLeft.setLayoutParams(params);

                params = borderRight.getLayoutParams();
                params.height = contactContainer.getMeasuredHeight();
                borderRight.setLayoutParams(params);

                // The listener removes itself so the borders are sized only once; returning false
                // cancels this frame, so the next frame is drawn with the new heights.
                contactContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        rootView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        rootView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        rootView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        rootView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

        //Fetching separator settings
        int separatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");

        //Setting logo
        Bitmap bm = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // When no logo bitmap is configured, the app icon is used instead, so bm is non-null for
        // the radius step below.
        if (bm == null) {
            bm = GBApplication.getAppIcon();
        }
        // The corner radius setting is a fraction of the logo width. For example, 0.25 on a bitmap
        // 200 pixels wide gives a radius of 50 pixels, truncated to an int.
        float cornerRadiusPercent = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        int radius = (int) (bm.getWidth() * cornerRadiusPercent);
        bm = ImageUtils.getRoundedCornerBitmap(bm, radius);

        ImageView icon = (ImageView) contentView.findViewById(R.id.contact_icon);

        // The logo is still loaded and rounded when it is hidden; GONE removes it from the layout
        // so that it takes no space.
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
            icon.setImageBitmap(bm);
        } else {
            icon.setVisibility(View.GONE);
        }

        //Setting title
        String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView titleView = (TextView) contentView.findViewById(R.id.contact_title);
        titleView.setTextSize(titleFontSize);
        titleView.setTypeface(titleFont);
        titleView.setTextColor(titleFontColor);
        titleView.setText(title);

        //Setting subtitle
        String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        TextView subtitleView = (TextView) contentView.findViewById(R.id.contact_subtitle);
        subtitleView.setTextSize(subtitleFontSize);
        subtitleView.setTypeface(subtitleFont);
        subtitleView.setTextColor(subtitleFontColor);
        subtitleView.setText(subtitle);

        LinearLayout contactButtonsContainer = (LinearLayout) contentView.findViewById(R.id.contact_buttons_container);

        //Fill in links
        for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            ContactClassicCell.DividerPosition when;
            if (i == (Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1)) {
                when = ContactClassicCell.DividerPosition.BOTH;
            } else {
                when = ContactClassicCell.DividerPosition.TOP;
            }

            ContactBaseCell button = createButton(mSectionId, i);
            button.setDividers(when, separatorColor);
            contactButtonsContainer.addView(button);
        }

        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Only the bottom padding follows the insets; the left, top and right padding keep their
        // current values.
        int bottom = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        contactScrollView.setPadding(contactScrollView.getPaddingLeft(), contactScrollView.getPaddingTop(), contactScrollView.getPaddingRight(), bottom);
    }

    public static ContactListClassicFragment newInstance(String sectionId) {
        ContactListClassicFragment frag = new ContactListClassicFragment();
        frag.createBundle(sectionId, -1);
        return frag;
    }


}
