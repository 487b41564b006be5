/*
 * Shows the signed-in user's classic profile screen: an avatar with an optional profile-photo
 * banner, a name and description styled from section settings, a row of social account buttons,
 * and a pager of profile tabs under a sorting tab bar. onCreateView builds and styles the views
 * once and keeps them in fields. refreshUI fills those views from the GBAppUser singleton; it runs
 * from onCreateView when the user is logged in and again on every onResume. The tab bar and pager
 * stay in step both ways: a page change calls setSelection on the tab bar, and a tab tap reaches
 * notifyChangeSorting, which moves the pager. Whether the pager has two pages or a single page is
 * decided once in onCreateView, from the push history setting, the stored device token and which
 * modules are present.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for social button taps (onSocialButtonClick) and tab bar taps (notifyChangeSorting),
 * both registered on views built by this fragment.
 */
public class ProfileListClassicFragment extends SimpleNavbarFragment implements GBSocialAccountButton.SocialButtonListener, RootActivity.SortingChangeListener{

	private static final String TAG = ProfileListClassicFragment.class.getSimpleName();

	/**
	 * Layout inflated into the content view that SimpleNavbarFragment supplies, under its navbar.
	 */
	private static final int ID = R.layout.profile_classic;

	private ObservableScrollView scrollView;
	private RoundedImageView mProfilePicture;
    private ImageView mProfilePictureBackground;
    private View mProfilePictureBackgroundOverlay;
	private TextView mName;
	private TextView mDescription;
	private FlexboxLayout mSocialContainer;

    private SortingTab mTabs;
    private ViewPager mTabsPager;

    /**
     * Configured list background color with the configured opacity applied; it paints the tabs
     * background.
     */
    private int mListBackgroundColor;
    /**
     * Its bottom padding is reset to the current bottom inset each time the screen state changes.
     */
    private FrameLayout mProfileTabsBackground;

    /**************************
	 * Constructor
	 **************************/
    public ProfileListClassicFragment() {
    	super();
    	recoverBundle(getArguments());
    }

    /**************************
	 * Static methods
	 **************************/
    public static ProfileListClassicFragment newInstance(String sectionId)
    {
    	ProfileListClassicFragment fragment = new ProfileListClassicFragment();
    	fragment.createBundle(sectionId, -1);
    	return fragment;
    }


    /**************************
	 * Lifecycle
	 **************************/

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = super.onCreateView(inflater, container, savedInstanceState);
    	View view = inflater.inflate(ID, getContentView(), true);
    	// Starts true and is cleared only by the module check below; the value is fixed for the
    	// life of this view.
    	boolean hasLocalTabs = true;

        /**
         * Edit button
         */
        final GBSettingsButton editButton = Settings.getGbsettingsSectionsEditbutton(mSectionId);

        // Whether avatars are allowed in this section decides which of two ImageViews in the
        // layout becomes the settings button.
        final ImageView settingsBtnLeft = (ImageView) view.findViewById(Settings.getGbsettingsSectionsAllowavatar(mSectionId)?R.id.profile_settings_button_avatar:R.id.profile_settings_button_no_avatar);
        settingsBtnLeft.setContentDescription(Languages.getAccessibilityUserSettingsOpenButton());
        // Set the background
        GBSettingsGradient backgroundGradient = editButton.getBackground().getGradient();
        // Uses an oval gradient when the edit button's gradient is enabled, otherwise a flat oval
        // in the edit button's background color.
        Drawable settingsBackground = backgroundGradient.isEnabled() ? backgroundGradient.generateOvalDrawable() : UiUtils.createOvalBackground(editButton.getBackground().getColor());
        settingsBtnLeft.setBackground(settingsBackground);
        // Tint the icon with the editbutton text color
        settingsBtnLeft.setColorFilter(editButton.getTitleColor());
        settingsBtnLeft.setVisibility(View.VISIBLE);

        settingsBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
            }
        });

    	scrollView = (ObservableScrollView) rootView.findViewById(R.id.profile_scrollview);
        // Lets content draw into the padding area while scrolling; the navbar is then tied to this
        // scroll view.
        scrollView.setClipToPadding(false);
    	attachNavbarToScroll(scrollView);
    	mProfilePicture = (RoundedImageView) rootView.findViewById(R.id.profile_picture);
        mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
    	mProfilePicture.setImageRadius(1.0f);
    	mName = (TextView) view.findViewById(R.id.profile_name);
    	mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
    	mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
    	mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
    	mDescription = (TextView) view.findViewById(R.id.profile_description);
    	mDescription.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        mDescription.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
    	mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
        mProfilePictureBackground = (ImageView) rootView.findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = rootView.findViewById(R.id.background_overlay);
        // Banner mode is read from the profile section id, not mSectionId, and needs both the
        // avatar and the banner setting on. The overlay keeps 30% opacity in banner mode so the
        // photo shows through, and full opacity otherwise.
        final boolean hasProfilePhotoAsBanner = Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) && Settings.getGbsettingsSectionsProfilephotoasbanner(Settings.getProfileSectionId());
        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), hasProfilePhotoAsBanner?0.3f:1f));
    	final RelativeLayout scrollViewContainer = (RelativeLayout) rootView.findViewById(R.id.profile_top_container);
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollViewContainer.getLayoutParams();
    	// Pushes the top container down by the navbar height so it starts below the navbar.
    	lp.topMargin = mNavbar.getNavBarHeight();
    	scrollViewContainer.setLayoutParams(lp);
        final GBButton editProfileBtn = (GBButton) view.findViewById(R.id.profile_picture_change_button);
    	if(Settings.getGbsettingsSectionsHideeditbutton(mSectionId))
    	{
    		editProfileBtn.setVisibility(View.GONE);
    	}
    	else
    	{
    		editProfileBtn.setText(Languages.getEditYourProfile());
    		// Styles the button at level 1 using the same edit button settings that colour the
    		// settings icon.
    		GBButtonGlobalStyleHelper.startHelperButton(editProfileBtn).styleButtonWithLevel(1, editButton);
    		editProfileBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ProfileListEditActivity.startActivity(getActivity(),mSectionId);
			}
		});
    	}

        mListBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        mProfileTabsBackground = (FrameLayout) view.findViewById(R.id.profile_tabs_background);
        mProfileTabsBackground.setBackgroundColor(mListBackgroundColor);

        mSocialContainer = (FlexboxLayout) view.findViewById(R.id.social_accounts_container);

        //Get current saved deviceToken
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // An empty string is returned when no token is stored, and the check below treats that the
        // same as push history being disabled.
        String deviceToken = sharedPreferences.getString("deviceToken", "");
        // Tabs are dropped only when push history can't be shown and none of the chat, loyalty or
        // couponing modules exists. Example: history enabled but no token, with loyalty present,
        // keeps both tabs; history disabled and none of the three modules gives a single page.
        if(!Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) || !Utils.isStringValid(deviceToken))
        {
            // We do not have a push history section
            if(!Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && !Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && !Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING))
        	{
        		hasLocalTabs = false;
        	}
        }
        // The tab bar is created even when there is only one page, so mTabs is never null inside
        // the page listener below.
        mTabs = initializeTabbar(view, hasLocalTabs);
        // Final copy so the anonymous adapter can read the decision.
        final boolean showTabs = hasLocalTabs;
        mTabsPager = (ViewPager) view.findViewById(R.id.profile_tabs_pager);
        mTabsPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
            	// Two pages in tab mode (positions 0 and 1, matching the two tab names), otherwise
            	// one page.
            	if(showTabs)
            	{
                	return 2;
            	}
            	return 1;
            }

            @Override
            public Fragment getItem(int position) {
            	if(showTabs)
            	{
                	return ProfileTabFragment.newInstance(position, mSectionId);
            	}
                // In single-page mode the only page is created with -1 instead of a position.
                return ProfileTabFragment.newInstance(-1, mSectionId);
            }
        });
        mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar highlight on the page shown after a swipe.
                mTabs.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(showTabs)
        {
        	// Matches the pager's first item, position 0, to the first tab.
        	mTabs.setSelection(0);
        }

    	// On first creation this fills the views at once; onResume calls refreshUI again, so a
    	// logged-in user's profile is filled twice at start.
    	if (GBApiUserManager.instance().isLoggedIn())
        {
        	refreshUI();
        }
        return rootView;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // This screen always shows its navbar collapsed.
        return true;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Runs on every resume, so profile data changed while another screen was on top is
    	// reloaded here.
    	refreshUI();
    }

    @Override
    protected void onScreenStateChanged(final InsetsManager.OnScreenState state)
    {
        super.onScreenStateChanged(state);

        // Bottom padding follows the current bottom inset so the tab content isn't drawn under the
        // bottom system area; the other paddings are kept.
        final int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
        mProfileTabsBackground.setPadding(mProfileTabsBackground.getPaddingLeft(), mProfileTabsBackground.getPaddingTop(), mProfileTabsBackground.getPaddingRight(), bottomInset);
    }

    /**************************
	 * Initializing
	 **************************/
    /**
     * initializes the tabs
     * @param view
     */
    @SuppressWarnings("deprecation")
	private SortingTab initializeTabbar(View view, boolean hasLocalTab)
    {
    	SortingTab tabs;
        // The section's sorting template picks the tab bar style; any value other than BLOCK or
        // CAPSULE falls back to the material style.
        switch (Settings.getGbsettingsSectionsSortingTemplate(mSectionId))
        {
            case BLOCK:
                tabs = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                tabs = new SortingTabCapsule(getActivity());
                break;
            default:
                tabs = new SortingTabMaterial(getActivity());
                break;
        }

        List<String> tabsNames = new ArrayList<String>();

        // Order matters: index 0 is the account tab and index 1 the infos tab, the same indexes
        // the pager uses as page positions.
        tabsNames.add(Languages.getMyaccount());
        tabsNames.add(Languages.getMyinfos());

        // This fragment is passed as the sorting listener, so tab taps come back through
        // notifyChangeSorting.
        tabs.initUIWithTabsName(getActivity(), mSectionId, this, tabsNames);

        ViewGroup tabsContainer = (ViewGroup) view.findViewById(R.id.profile_tabs_container);
        tabsContainer.addView(tabs);
        // Without local tabs the bar is still built and attached, only hidden.
        if(!hasLocalTab)
        {
        	tabsContainer.setVisibility(View.GONE);
        }

        return tabs;
    }

    /**************************
	 * UI
	 **************************/

    /**
     * reloads the UI elements with the user info
     */
    private void refreshUI() {

    	GBLog.d(TAG,"refreshing profile");

		// When logged out, only the navbar's right buttons are removed; the name, description and
		// picture keep whatever they showed before.
		if(GBApiUserManager.instance().isLoggedIn())
        {
    		refreshProfile();
			refreshSocialInfos();
			refreshProfileInfos();
        }
        else
        {
            mNavbar.removeRightButtons();
        }
    }

    private void refreshProfile(){
    	// With avatars disabled, both the picture and the banner are hidden; the overlay's
    	// visibility is not changed here.
    	if(Settings.getGbsettingsSectionsAllowavatar(mSectionId))
    	{
			mProfilePicture.setVisibility(View.VISIBLE);
			if(Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl()))
            {
				// The placeholder bitmap stands in for the picture until the remote image loads.
				DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
						mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

                // This banner check reads mSectionId, while the overlay opacity in onCreateView
                // was decided from the profile section id.
                if(Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId))
                {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground,
                            null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }

				mProfilePicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Screen position of the tapped avatar, passed as y then x with its size
						// so the detail screen can animate from it.
						int posFrom[] = new int[2];
						v.getLocationOnScreen(posFrom);

                        PictureDetailWithAnimationActivity.startActivity(getActivity(),mSectionId, posFrom[1], posFrom[0], v.getWidth(), v.getHeight(), GBAppUser.instance().getClassicUser().getProfilePictureUrl());
                    }
                });
            }
			else
			{
			    // Without a picture URL: placeholder shown, tap action removed, banner image
			    // cleared, and the overlay kept visible.
			    final Bitmap profilePlaceHolder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
				mProfilePicture.setImageBitmap(profilePlaceHolder);
				mProfilePicture.setOnClickListener(null);
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
			}
    	}
    	else
    	{
			mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
    	}
    }

	private void refreshProfileInfos(){

		// Walks the configured field list; only NAME and DESCRIPTION fill a view and other field
		// types are skipped. A view that is not listed keeps its previous text.
		int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);

		for(int i=0; i<fieldCount;i++){

			SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);

			TextView mTextView;
			String value;
			if(type == SettingsConstants.ProfileFieldType.NAME){
				mTextView = mName;
				value = GBAppUser.instance().getDisplayName();
			}
			else if(type == SettingsConstants.ProfileFieldType.DESCRIPTION){
				mTextView = mDescription;
				value = GBAppUser.instance().getClassicUser().getDescription();
			}
			else
			{
				continue;
			}

			mTextView.setText(value);
		}
	}

	private void refreshSocialInfos(){

		// One margin value is applied to all four sides of each social button.
		int margin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

		// Cleared on every refresh so repeated resumes don't stack duplicate buttons.
		mSocialContainer.removeAllViews();
        String socialKey, url;
		GBSocialAccountButton socialBtn;
		int socialCount = Settings.getGbsettingsSectionsSocialCount(mSectionId);
		for(int i=0; i<socialCount; i++){
            socialKey = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            // A button is added only for services where the user has a valid account URL, so the
            // number of buttons can be smaller than socialCount.
            url = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialKey);
			if(Utils.isStringValid(url)){

				socialBtn = new GBSocialAccountButton(getActivity());
				// Icon, on-color background image and on color come from the i-th social setting;
				// Color.GRAY, the URL, false, the service key and this listener are passed in on
				// each call.
				socialBtn.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
						Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i),
						Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
						Color.GRAY,
                        url, false, socialKey, this);
					// Width wraps the content and height comes from a fixed dimension resource.
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
					lp.setMargins(margin, margin, margin, margin);
					socialBtn.setLayoutParams(lp);
				mSocialContainer.addView(socialBtn);
			}
		}

        // The container takes no space when the user has no linked account.
        if(mSocialContainer.getChildCount() > 0)
        	mSocialContainer.setVisibility(View.VISIBLE);
        else
        	mSocialContainer.setVisibility(View.GONE);
	}

    @Override
    public void onSocialButtonClick(String socialUrl) {
        // The callback can arrive when no activity is attached, so nothing is started in that
        // case.
        if(getActivity() != null)
        {
            // The navigation animation is chosen from a link context built from this URL and
            // section.
            NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), socialUrl, mSectionId));
            IntentUtils.startInternalBrowser(getActivity(), socialUrl, mSectionId, animationType);
        }
    }

    @Override
    public void notifyChangeSorting(int index)
    {
        // Moving the pager fires onPageSelected, which sets the same selection on the tab bar
        // again.
        mTabsPager.setCurrentItem(index);
    }
}
