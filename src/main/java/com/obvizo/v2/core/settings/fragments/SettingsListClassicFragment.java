/*
 * Builds a settings screen of grouped tappable cells inside a navbar fragment. onCreateView
 * inflates the layout, pads the main container, then appends the general info, consent, push,
 * distance and cache groups, each shown or hidden by per-section settings and wired to one of the
 * listener fields. createAndAddCell returns the checkbox of a checkbox cell, and that checkbox is
 * kept in a field so onResume can sync its checked state from the stats preferences (device token,
 * favourite distance unit). The distance listeners write the same preference key that onResume
 * reads, so the two checkboxes stay consistent across resumes. onScreenStateChanged adds the
 * bottom inset to the scroll view padding.
 */
package com.obvizo.v2.core.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Settings list for one section. Every Settings lookup here is keyed by the inherited mSectionId,
 * so all colours, fonts and visibility flags can differ per section.
 */
public class SettingsListClassicFragment extends SimpleNavbarFragment {
	/**
	 * Colour of the checked checkbox icon in setCheckBox. It is assigned in onCreateView before
	 * any checkbox cell is built.
	 */
	private int mTitleColor;
	/**
	 * Set in onCreateView before the first cell is created, because createSeparatorButtons reads
	 * it for each divider it draws.
	 */
	private int mDividerColor;
	/**
	 * Each of these three stays null when its group is not shown, which is why onResume
	 * null-checks them before use.
	 */
	private CheckBox mMilesCheckBox;
	private CheckBox mKmCheckBox;
	private CheckBox mPushCheckBox;

	/**
	 * Used by onScreenStateChanged, so that callback relies on onCreateView having already run.
	 */
	private ScrollView mSettingsScrollView;

	private OnClickListener contactSupportListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Kept as the reported version when the package lookup fails.
			String version = "unknown";
			//We get the version from the manifest
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(getActivity().getPackageName(), 0);
				version = info.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// Stays empty when the section hides the contact URL, leaving a blank first line in
			// the mail body.
			String senderText = "";
			if(!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)){
				senderText = Settings.getMobileUrl();
				// An empty mobile URL falls back to the base URL; the app-name replacement is
				// applied only when a mobile URL exists.
				if(senderText == null || senderText.length() == 0){
					senderText = GBLinksManager.getAppBaseURL();
				}else{
					if(Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)){
						senderText = GBApplication.getAppName();
					}
				}
			}
			// Yields the sender line, three "label : value" lines for app version, device and OS
			// release, a blank line, then the issue prompt ending in " : " so the user types after
			// it.
			String message = String.format(
					"%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n",
					senderText,
					Languages.getAppVersion(),
					version,
					Languages.getModel(),
					getDeviceName(),
					Languages.getAndroidVersion(),
					Build.VERSION.RELEASE,
					Languages.getWriteDetailsOfIssue());

			IntentUtils.sendMail(getActivity(), "Support " + GBApplication.getAppName(), message, Settings.getGbsettingsSectionsContactEmail(mSectionId));
		}
	};

	private OnClickListener recommendAppListener = new OnClickListener() {

		@Override
		public void onClick(View v)
		{
			String path = "";
			// Chooses between the Android-only download path and the generic one; either is
			// appended to the app base URL.
			if (Settings.getGbsettingsSharedownloadandroidonly())
			{
				path = "/apiv3/download/android";
			} else {
				path = "/apiv3/download";
			}

			String link = GBLinksManager.getAppBaseURL() + path;

			String content = Languages.getRecommendAppText();
			String appName = GBApplication.getAppName();

			// String.replace substitutes every [APPNAME] occurrence, not just the first.
			content = content.replace("[APPNAME]", appName);

			IntentUtils.share(getActivity(), content, link, "", mSectionId);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnClickListener openTcfv2Popup = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the ads module is not activated, tapping the consent cell does nothing.
			if (AdsModuleManager.getInstance().isModuleActivated()) {
				((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).getTcfv2PopupManager().initTcfv2Popup(getActivity(), true);
			}
		}
	};

	private OnClickListener openCreditsActivity = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
		}
	};

	private OnClickListener clearCacheListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//Clean the recent search cache
			RecentSearchManager.getInstance().cleanCache();

			//Clean the items cache and the memories cache
			DataManager.instance().clearItemsCache();
			// The steps are independent cache clears, so their order only matters for the final
			// toast, which is shown after all of them.
			DataManager.instance().clearPluginCache();

			CustomWebViewClient.clearCache();
			
			//clean commerce cache
			if (GBCommerceModuleManager.getInstance().isModuleActivated())
				GBCommerceModuleManager.getInstance().getBridgeImplementation().cleanAssets();

			Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
		}
	};

	private OnClickListener forceAppsUpdateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//Force the apps update by getting a 0 value for settings timestamp
			DataManager.instance().setSettingsTimestamp(0);

			Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
		}
	};

	private OnClickListener milesCellOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Save the favorite distance unit in stats preferences
			Context context = GBApplication.getAppContext();
			// commit writes synchronously, so a later onResume reading this key sees the new unit.
			SharedPreferences.Editor statsEditor = context.getSharedPreferences(
					GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
					Context.MODE_PRIVATE).edit();

			statsEditor.putBoolean("favorite_distance_unit_is_miles", true);

			statsEditor.commit();

			// The two checkboxes are flipped by hand so exactly one is checked right after the
			// tap.
			mMilesCheckBox.setChecked(true);
			mKmCheckBox.setChecked(false);
		}
	};

	private OnClickListener kmCellOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Save the favorite distance unit in stats preferences
			Context context = GBApplication.getAppContext();
			SharedPreferences.Editor statsEditor = context.getSharedPreferences(
					GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
					Context.MODE_PRIVATE).edit();

			statsEditor.putBoolean("favorite_distance_unit_is_miles", false);

			statsEditor.commit();

			mKmCheckBox.setChecked(true);
			mMilesCheckBox.setChecked(false);
		}
	};

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * Factory used instead of a constructor so the section id goes through createBundle along with
	 * the fixed -1 argument.
	 */
	public static SettingsListClassicFragment newInstance(String sectionId) {
		SettingsListClassicFragment lF = new SettingsListClassicFragment();
		lF.createBundle(sectionId, -1);
		return lF;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The parent builds the navbar frame, and this fragment's own layout is inflated into its
		// content view.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);

		//Add padding at top.
		mSettingsScrollView = (ScrollView) v.findViewById(R.id.settings_list_classic_scrollview);
		// Without this, content scrolled into the top padding would be clipped instead of showing
		// through.
		mSettingsScrollView.setClipToPadding(false);

		LinearLayout containerLl = (LinearLayout) v.findViewById(R.id.settings_list_classic_linearlayout_main_container);

		// Top padding is the section margin plus the navbar height, so the first group starts
		// below the navbar; for example a margin of 10 and a navbar of 56 gives 66.
		containerLl.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
				+ mNavbar.getNavBarHeight(),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

		// These flags are ints compared to 1. Contact also needs a valid email, because the
		// contact listener mails that address.
		boolean credits = Settings.getGbsettingsSectionsShowcredits(mSectionId) == 1;
		boolean contact = Settings.getGbsettingsSectionsShowcontact(mSectionId) == 1
				&& Utils.isStringValid(Settings.getGbsettingsSectionsContactEmail(mSectionId));
		boolean recommendApp = Settings.getGbsettingsSectionsShowrecommend(mSectionId) == 1;

		// The list background defaults to white when the section gives no colour, and the section
		// opacity is then applied to it.
		final int bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// get categories style
		Typeface categoriesTitleFont = DataManager.instance()
				.getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		int categoriesTitleFontSize = Settings
				.getGbsettingsSectionsTitlefontSize(mSectionId);
		int categoriesTitleFontColor = Settings
				.getGbsettingsSectionsTitlefontColor(mSectionId);
		mTitleColor = categoriesTitleFontColor;

		// get items style
		Typeface itemsTitleFont = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		int itemsTitleFontSize = Settings
				.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int itemsTitleFontColor = Settings
				.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		mDividerColor = Settings
				.getGbsettingsSectionsSeparatorcolor(mSectionId);



		// general info
		if (credits || contact || recommendApp) {
			SettingsListClassicCellContainer groupContainer = new SettingsListClassicCellContainer(getActivity());
			groupContainer.initContainer(bgColor, Languages.getGeneralInfo(), categoriesTitleFontColor, categoriesTitleFontSize, categoriesTitleFont, isRtl);
			containerLl.addView(groupContainer);

			if (credits) {
				// The last argument draws a divider only when another cell follows in the same
				// groupContainer, so the last cell never gets one.
				createAndAddCell(groupContainer, 0, Languages.getCredits(), openCreditsActivity, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, (contact || recommendApp), null);
			}
			if (contact) {
				// Contact draws a divider only when recommendApp will follow it.
				createAndAddCell(groupContainer, 0, Languages.getContactSupport(), contactSupportListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, recommendApp, null);
			}
			if (recommendApp) {
				createAndAddCell(groupContainer, 0, Languages.getRecommendApp(), recommendAppListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.FALSE, null);
			}

			containerLl.addView(createSeparatorSubPart());
		}
		
		//consent
		if(Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())){
			SettingsListClassicCellContainer groupContainer = new SettingsListClassicCellContainer(getActivity());
			groupContainer.initContainer(bgColor, Languages.getConsent(), categoriesTitleFontColor, categoriesTitleFontSize, categoriesTitleFont, isRtl);
			containerLl.addView(groupContainer);
			createAndAddCell(groupContainer, 0, Languages.getConsentUpdate(), openTcfv2Popup, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.FALSE, null);
			containerLl.addView(createSeparatorSubPart());
		}

		// The push group is skipped in sandbox apps, so mPushCheckBox then stays null. A null
		// listener makes the cell handle presses itself.
		if (!GBApplication.isSandboxApp()) {
			SettingsListClassicCellContainer groupContainer = new SettingsListClassicCellContainer(getActivity());
			groupContainer.initContainer(bgColor, Languages.getPush(), categoriesTitleFontColor, categoriesTitleFontSize, categoriesTitleFont, isRtl);
			containerLl.addView(groupContainer);
			mPushCheckBox = createAndAddCell(groupContainer, 1, Languages.getAllowPush(), null, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.FALSE,  mPushCheckBox);

			containerLl.addView(createSeparatorSubPart());
		}

		if (Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
			SettingsListClassicCellContainer groupContainer = new SettingsListClassicCellContainer(getActivity());
			groupContainer.initContainer(bgColor, Languages.getDistances(), categoriesTitleFontColor, categoriesTitleFontSize, categoriesTitleFont, isRtl);
			containerLl.addView(groupContainer);
			// Kilometres comes first with a divider and miles comes last without one; both
			// checkboxes are stored for onResume.
			mKmCheckBox = createAndAddCell(groupContainer, 1, Languages.getInKilometers(), kmCellOnClickListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.TRUE,  mKmCheckBox);
			mMilesCheckBox = createAndAddCell(groupContainer, 1, Languages.getInMiles(),  milesCellOnClickListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.FALSE,  mMilesCheckBox);

			containerLl.addView(createSeparatorSubPart());
		}

		// cache
		SettingsListClassicCellContainer groupContainer = new SettingsListClassicCellContainer(getActivity());
		groupContainer.initContainer(bgColor, Languages.getCache(), categoriesTitleFontColor, categoriesTitleFontSize, categoriesTitleFont, isRtl);
		containerLl.addView(groupContainer);
		createAndAddCell(groupContainer, 0, Languages.getCleanCache(), clearCacheListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.TRUE, null);
		createAndAddCell(groupContainer, 0, Languages.getForceUpdate(), forceAppsUpdateListener, itemsTitleFontColor, itemsTitleFont, itemsTitleFontSize, bgColor, isRtl, Boolean.FALSE, null);

		return v;
	}

	/**
	 * cellType 0 adds a plain cell and returns null; cellType 1 adds a checkbox cell and returns
	 * its styled checkbox; any other value adds nothing and returns null. The separator flag adds
	 * a 1-pixel divider after the cell.
	 */
	private CheckBox createAndAddCell(LinearLayout containerLL, int cellType, String content, OnClickListener listener,
			int otherColorTitle, Typeface categoriesFont, int categoriesFontSize, int bgColor, Boolean isRTL, Boolean separator, CheckBox checkBox) {

		CheckBox checkBoxRes = null;

		//Simple cell that doesn't handle CheckBox
		if (cellType == 0) {
			SettingsListClassicCell tmpCell = new SettingsListClassicCell(getActivity(), getActivity());
			tmpCell.initUIWithoutCheckBox(content, otherColorTitle, categoriesFont, categoriesFontSize, bgColor, isRTL);
			tmpCell.setOnClickListener(listener);

			containerLL.addView(tmpCell);
			if (separator)
			{
				containerLL.addView(createSeparatorButtons());
			}
		}
		//Simple cell that contain a CheckBox
		else if (cellType == 1)
		{
			SettingsListClassicCell tmpCell = new SettingsListClassicCell(getActivity(), getActivity());
			tmpCell.initUIForSimpleCheckBoxes(content, otherColorTitle, categoriesFont, categoriesFontSize, bgColor, isRTL);

			checkBox = tmpCell.getServiceCheckBox();
			// With no listener the cell installs its own push-button handling; otherwise the
			// listener is set on both the cell and the checkbox, so a tap on either runs it.
			if (listener == null)
			{
				tmpCell.setOnPressPushButtonListener();
			}
			else
			{
				tmpCell.setOnClickListener(listener);
				checkBox.setOnClickListener(listener);
			}

			containerLL.addView(tmpCell);
			if (separator)
			{
				containerLL.addView(createSeparatorButtons());
			}

			checkBoxRes = checkBox;
			// Styling happens after the cell is added, and the same checkbox instance is returned.
			checkBoxRes = setCheckBox(checkBoxRes, otherColorTitle);
		}

		return checkBoxRes;
	}

	/**
	 * Spacer between groups. INVISIBLE keeps its height in the layout while drawing nothing.
	 */
	private View createSeparatorSubPart()
	{
		View v = new View(getActivity());
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding));
		v.setLayoutParams(vParams);

		v.setVisibility(View.INVISIBLE);

		return v;
	}

	/**
	 * One-pixel full-width line in mDividerColor, placed between cells of the same group.
	 */
	private View createSeparatorButtons()
	{
		View v = new View(getActivity());
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		v.setLayoutParams(vParams);
		v.setBackgroundColor(mDividerColor);

		return v;
	}

	@Override
	public void onResume()
	{
		// Re-read on every resume so the checkboxes reflect preference changes made elsewhere.
		super.onResume();

		if (!GBApplication.isSandboxApp())
		{
			Context context = getActivity();

			SharedPreferences preferences = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			String sToken = preferences.getString("deviceToken", "");
			// Push counts as allowed only when a non-empty device token is stored; a missing key
			// reads as "" and leaves it unchecked.
			if (mPushCheckBox != null)
				mPushCheckBox.setChecked(!sToken.contentEquals(""));
		}

		if ((mMilesCheckBox != null) && (mKmCheckBox != null))
		{
			// if true get miles else kilometers
			Context context = GBApplication.getAppContext();
			SharedPreferences prefs = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			// When the key was never written, Utils.useMilesByDefault decides which unit is
			// checked.
			if (prefs.getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault())) {
				mMilesCheckBox.setChecked(true);
				mKmCheckBox.setChecked(false);
			} else {
				mKmCheckBox.setChecked(true);
				mMilesCheckBox.setChecked(false);
			}
		}
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState aState) {

		// Only the bottom padding changes, to the current inset; left, top and right padding are
		// kept.
		int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);

		mSettingsScrollView.setPadding(mSettingsScrollView.getPaddingLeft(), mSettingsScrollView.getPaddingTop(), mSettingsScrollView.getPaddingRight(), bottomInset);
	}

	private CheckBox setCheckBox(CheckBox checkBox, int colorToUncheck){

		// The icon is three quarters of the button height; for example a 48-pixel height gives
		// round(36.0) = 36.
		int size = Math.round(0.75f *getResources().getDimension(R.dimen.settings_list_classic_buttons_height));

		StateListDrawable states = new StateListDrawable();

		Drawable d = DataManager.getVectorDrawableFromResource(R.drawable.checkbox_off);
		Bitmap bitmapBlack = Bitmap.createScaledBitmap(UiUtils.drawableToBitmap(d), size, size, false);
		d = DataManager.getVectorDrawableFromResource(R.drawable.checkbox_on);
		Bitmap bitmapBackground = Bitmap.createScaledBitmap(UiUtils.drawableToBitmap(d), size, size, false);

		// StateListDrawable uses the first state set that matches, so the unchecked entry must
		// come before the empty set, which matches everything else, that is the checked state.
		// Unchecked is tinted with the item colour and checked with mTitleColor.
		states.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(bitmapBlack, colorToUncheck)));
		states.addState(new int[]{}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(bitmapBackground, mTitleColor)));

		checkBox.setButtonDrawable(states);
		if(Utils.hasLollipop_API21()){
			// Clearing the outline provider (API 21+) and the background leaves only the custom
			// icon visible.
			checkBox.setOutlineProvider(null);
		}
		checkBox.setBackground(null);

		return checkBox;
	}

	/**
	 * If the model already starts with the manufacturer, only the model is used. For example,
	 * manufacturer "maker" with model "maker M1" gives "Maker M1", and with model "M1" it also
	 * gives "Maker M1". The prefix check is case-sensitive.
	 */
	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives "", and only the first character is uppercased; the rest of the
	 * string is kept unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

}
