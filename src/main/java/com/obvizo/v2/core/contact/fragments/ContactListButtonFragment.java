/*
 * Builds one rounded, bordered button per link position of a contact section by overriding the
 * createButton of ContactListClassicFragment. Each button's colours, font, icon, text and target
 * link are read from Settings using the section id, the "typebutton" token and the position. A
 * click hands the button's link to GBLinksManager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactButtonCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * Contact section, button template: the header of the classic template, then one rounded,
 * bordered button per configured link. The buttons are styled by the "typebutton" template token
 * of the section, position by position like the links.
 */
public class ContactListButtonFragment extends ContactListClassicFragment {

    /**
     * Key passed to every Settings lookup for the button style, so all style values come from this
     * token of the section.
     */
    private static final String TEMPLATE_TOKEN = "typebutton";
    /**
     * Given in dp and turned into pixels for the current screen, so the rounding looks the same
     * size on every density.
     */
    private static final float BUTTON_CORNER_RADIUS_DP = 6.0f;

    @Override
    protected ContactBaseCell createButton(String sectionId, final int pos) {
        final ContactButtonCell button = new ContactButtonCell(getActivity());
        // Per-position fill colour; it is also the fallback for the border colour on the next
        // line, so it must be read first.
        final int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, TEMPLATE_TOKEN, pos);
        // Without a border colour the border takes the fill colour, so only its width shows.
        final int borderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, TEMPLATE_TOKEN, backgroundColor);
        button.setBackgroundColor(backgroundColor, borderColor, R.dimen.contacts_button_border_width);
        button.setCornerRadius(UiUtils.convertDpToPixel(BUTTON_CORNER_RADIUS_DP, getActivity()));

        final Typeface typeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(sectionId, TEMPLATE_TOKEN, pos));
        button.setTypeface(typeFace);

        // With no icon bitmap for this position the button keeps no icon, and the icon colour
        // setting is never read.
        Bitmap iconBm = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(sectionId, pos));
        if (iconBm != null) {
            // The icon is tinted with this position's icon colour before it is wrapped in a
            // drawable.
            iconBm = UiUtils.createColoredBitmap(iconBm, Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(sectionId, TEMPLATE_TOKEN, pos));
            button.setIcon(new BitmapDrawable(GBApplication.getAppResources(), iconBm));
        }

        button.setTextColor(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionId, TEMPLATE_TOKEN, pos));
        final int size = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(sectionId, TEMPLATE_TOKEN, pos);
        // A size of 0 means none was configured.
        button.setTextSize(size == 0 ? 16 : size);
        button.setTitle(Settings.getGbsettingsSectionsLinksTitle(sectionId, pos));

        // The link is read once, when the button is built, and captured by the listener, so a
        // click uses that value even if Settings changes later.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(sectionId, pos);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        return button;
    }

    public static ContactListButtonFragment newInstance(String sectionId) {
        ContactListButtonFragment frag = new ContactListButtonFragment();
        // Passes -1 as the subsection index, where the couponing fragments pass a real one.
        frag.createBundle(sectionId, -1);
        return frag;
    }
}
