/*
 * Builds the submit section's list screen. onCreateView inflates the content inside the navbar
 * fragment's layout, pads the scroll view below the navbar and shows the section title. It then
 * adds one styled button per service from getServices. Each button starts
 * SubmitDetailClassicActivity with the section id, the service type and the service's index.
 * onScreenStateChanged later reapplies the bottom padding, so it relies on mScrollView having been
 * set in onCreateView.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Submit section, classic template: one button per submission service of the section (its
 * "services" array, each {"type": "article" | "photo" | "video", "title": "..."}; all three when
 * the section lists none). A button opens the submission screen of its service.
 */
public class SubmitListClassicFragment extends SimpleNavbarFragment {

	private static final String TAG = SubmitListClassicFragment.class.getSimpleName();
	private static final int LAYOUT_ID = R.layout.submit_list_classic;

	/**
	 * These three strings are the only service types getServices keeps;
	 * SubmitDetailClassicActivity compares against "article" to require text instead of a file.
	 */
	public static final String SERVICE_TYPE_TEXT = "article";
	public static final String SERVICE_TYPE_PHOTO = "photo";
	public static final String SERVICE_TYPE_VIDEO = "video";

	/**
	 * Kept as a field because onScreenStateChanged pads it after the view is built.
	 */
	private ObservableScrollView mScrollView;

	public static SubmitListClassicFragment newInstance(String sectionId) {
		SubmitListClassicFragment fragment = new SubmitListClassicFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot true, inflate returns getContentView() itself, so the lookups below
		// search the whole content container.
		final View contentView = inflater.inflate(LAYOUT_ID, getContentView(), true);

		mScrollView = contentView.findViewById(R.id.submit_list_scroll_container);
		mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
		// Without this, buttons scrolled up into the navbar padding would be clipped at its edge
		// instead of passing under the navbar.
		mScrollView.setClipToPadding(false);
		// The list starts below the navbar.
		mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop() + NavbarUtils.getNavbarHeight(mSectionId),
				mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());
		attachNavbarToScroll(mScrollView);

		final GBTextView titleView = contentView.findViewById(R.id.submit_list_title);
		titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
		final String title = Settings.getGbsettingsSectionsTitle(mSectionId);
		if (Utils.isStringValid(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// Right-to-left sections align the title to the end.
		titleView.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.END : Gravity.START);

		final LinearLayout buttonsContainer = contentView.findViewById(R.id.submit_list_buttons_container);
		final List<String[]> services = getServices();
		// The index passed is the position among the kept services. For settings [article, poll,
		// photo], poll is dropped and photo gets index 1.
		for (int i = 0; i < services.size(); i++) {
			buttonsContainer.addView(createServiceButton(services.get(i)[0], services.get(i)[1], i));
		}
		return rootView;
	}

	/**
	 * The services as {type, title} pairs, in the settings order.
	 */
	private List<String[]> getServices() {
		final List<String[]> services = new ArrayList<>();
		// A count of zero, or only unknown types, leaves the list empty and triggers the defaults
		// below.
		final int count = Settings.getGbsettingsSectionsServicesCount(mSectionId);
		for (int i = 0; i < count; i++) {
			final String type = Settings.getGbsettingsSectionsServicesType(mSectionId, i);
			if (SERVICE_TYPE_TEXT.equals(type) || SERVICE_TYPE_PHOTO.equals(type) || SERVICE_TYPE_VIDEO.equals(type)) {
				services.add(new String[]{type, Settings.getGbsettingsSectionsServicesTitle(mSectionId, i)});
			} else {
				GBLog.w(TAG, "Unknown submit service type " + type + " in section " + mSectionId);
			}
		}
		if (services.isEmpty()) {
			// The null titles make createServiceButton fall back to getDefaultTitle's string
			// resources.
			services.add(new String[]{SERVICE_TYPE_TEXT, null});
			services.add(new String[]{SERVICE_TYPE_PHOTO, null});
			services.add(new String[]{SERVICE_TYPE_VIDEO, null});
		}
		return services;
	}

	private GBButton createServiceButton(final String type, String title, final int serviceIndex) {
		final GBButton button = new GBButton(getActivity());
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 15 dp above each button, converted to pixels for the device density.
		layoutParams.topMargin = UiUtils.convertDpToPixel(15, getActivity());
		button.setLayoutParams(layoutParams);
		button.setText(Utils.isStringValid(title) ? title : getString(getDefaultTitle(type)));
		button.setGravity(Gravity.CENTER);
		button.setMaxLines(1);
		try {
			// Styling uses level 1 with the section's submit button settings; if it throws, the
			// error is logged and the plain button is still returned.
			GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSubmitbutton(mSectionId));
		} catch (Exception e) {
			// An unstyled button still works.
			GBLog.e(TAG, e.getMessage());
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(getActivity(), SubmitDetailClassicActivity.class);
				intent.putExtra("sectionId", mSectionId);
				intent.putExtra("submitServiceType", type);
				// serviceIndex is the position from the loop in onCreateView.
				intent.putExtra("serviceIndex", serviceIndex);
				startActivity(intent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
			}
		});
		return button;
	}

	private static int getDefaultTitle(String type) {
		// type is never null here, since getServices only keeps the three constants; an unknown
		// value would get the text title.
		switch (type) {
			case SERVICE_TYPE_PHOTO:
				return R.string.submit_service_photo;
			case SERVICE_TYPE_VIDEO:
				return R.string.submit_service_video;
			default:
				return R.string.submit_service_text;
		}
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
		// The bottom padding follows the inset, so the last button can scroll clear of it.
		final int bottom = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
		// Only the bottom padding is replaced: the navbar offset set in onCreateView stays on top,
		// and the layout's own bottom padding is overwritten by the inset value rather than added
		// to.
		mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(), mScrollView.getPaddingRight(), bottom);
	}
}
