/*
 * Builds a section's "not found" page from values in Settings. The content sits below the navbar
 * and shows either a configured 404 image or a title with a baseline subtitle. The body text below
 * is set in both cases. The right-hand navbar buttons are removed, and the navbar is reported as
 * not collapsed.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NotFoundFragment extends SimpleNavbarFragment {

    public static NotFoundFragment newInstance(String sectionId) {
        NotFoundFragment fragment = new NotFoundFragment();
        // The section is stored with a subsection index of -1.
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // The navbar is reported as not collapsed on this page.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.not_found_fragment, getContentView(), true);
        mNavbar.removeRightButtons();

        LinearLayout notFoundContainer = (LinearLayout)rootView.findViewById(R.id.notfound_container);
        GBTextView notFoundTitle = (GBTextView)rootView.findViewById(R.id.not_found_text_title);
        GBTextView notFoundSubtitle = (GBTextView)rootView.findViewById(R.id.not_found_text_subtitle);
        GBTextView notFoundText = (GBTextView)rootView.findViewById(R.id.not_found_text);
        ImageView notFoundImage = (ImageView)rootView.findViewById(R.id.not_found_image);

        // The container fills its parent, pushed down by the navbar height and padded at the top
        // by a dimension resource.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(0, mNavbar.getNavBarHeight(), 0, 0);
        notFoundContainer.setLayoutParams(params);
        notFoundContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop), 0, 0);
        notFoundContainer.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());

        // Image mode shows only the bitmap; text mode shows only the title and subtitle, which
        // both use the title color.
        if (Settings.getGbsettingsNotfoundShowimage404()) {
            // The 404 image is loaded as a bitmap from the URL held in Settings.
            notFoundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl()));
            notFoundTitle.setVisibility(View.GONE);
            notFoundSubtitle.setVisibility(View.GONE);
            notFoundImage.setVisibility(View.VISIBLE);

        } else {
            // Text sizes come from dimension resources already in pixels, hence the PX unit.
            notFoundTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
            notFoundTitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            notFoundTitle.setText(Settings.getGbsettingsNotfoundTitle());


            notFoundSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
            notFoundSubtitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            notFoundSubtitle.setText(Settings.getGbsettingsNotfoundBaseline());

            notFoundTitle.setVisibility(View.VISIBLE);
            notFoundSubtitle.setVisibility(View.VISIBLE);
            notFoundImage.setVisibility(View.GONE);

        }

        // The body text is set in both modes, with its own font from Settings.
        notFoundText.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
        notFoundText.setText(Settings.getGbsettingsNotfoundText());
        return rootView;
    }
}
