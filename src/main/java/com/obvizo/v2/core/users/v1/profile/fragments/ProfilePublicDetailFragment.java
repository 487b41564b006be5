/*
 * Shows another user's public profile in a section's detail screen: name, description, avatar with
 * optional banner, social-account buttons, configurable info rows and a send-message button.
 * newInstance packs the section id, page index and user into arguments, and recoverBundle restores
 * them into fields that onCreateView and the refresh methods read, so the arguments must be set
 * before onCreate. onCreateView inflates and styles the layout from per-section settings. onResume
 * calls refreshUI, which rebuilds the avatar, social and info areas from mUser each time. The
 * scroll state of the selected page is written to a DetailsViewModel shared through the activity.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implements SocialButtonListener so that each social button built in refreshSocialInfos reports
 * its clicks back to onSocialButtonClick.
 */
public class ProfilePublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener
{
	private static final String TAG = ProfilePublicDetailFragment.class.getSimpleName();
	private static final int ID = R.layout.profil_public;
	private String mSectionId;
	/**
	 * Position of this page among the detail pages. It is compared with the view model's selected
	 * index to decide whether this page publishes its scroll state. It is -1 when the argument is
	 * absent.
	 */
	private int mSubsectionIndex;

	private DetailsViewModel mViewModel;
	private ObservableScrollView mObservableScrollView;

	protected RoundedImageView mProfilePicture;
	protected ImageView mProfilePictureBackground;
	protected View mProfilePictureBackgroundOverlay;
	protected TextView mName;
	protected TextView mDescription;
	private FlexboxLayout mSocialContainer;
	protected LinearLayout mInfosContainer;
	protected GBButton sendMessageButton;

	/**
	 * User whose profile is shown, restored from the "user" argument. The refresh methods
	 * dereference it directly, so it must be present.
	 */
	protected GBUser mUser;
	/**
	 * Created on the first layout of each view and reset in onCreateView, so a recreated view
	 * registers its own observer against its own lifecycle owner.
	 */
	private Observer<Integer> mPageIndexObserver = null;

	/**
	 * The keys written here are the same ones recoverBundle reads back, so both places must stay
	 * in sync.
	 */
	public static ProfilePublicDetailFragment newInstance(String id, GBUser user, int index)
	{
		ProfilePublicDetailFragment f = new ProfilePublicDetailFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putString("sectionId", id);
		args.putInt("subsection_index", index);
		args.putParcelable("user", user);
		f.setArguments(args);
		return f;
	}

	public ProfilePublicDetailFragment()
	{
		// Arguments are not yet attached while the constructor runs. recoverBundle leaves the
		// fields unchanged for a null bundle, and onCreate repeats the restore once the arguments
		// exist.
		recoverBundle(getArguments());
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs for both a fresh fragment and one recreated by the system, because the framework
		// reattaches the arguments bundle before onCreate.
		recoverBundle(getArguments());
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Cleared so the layout listener below builds a new observer bound to this view's
		// lifecycle, not the previous view's.
		mPageIndexObserver = null;
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ID, container, false);
		mObservableScrollView = view.findViewById(R.id.profile_scrollview);
		// Lets content scroll into the padding area; the insets observer later changes the bottom
		// padding.
		mObservableScrollView.setClipToPadding(false);
		// Only a ProfilPublicDetailActivity host hooks its navbar to this scroll view; other hosts
		// skip this step.
		if (getActivity() instanceof ProfilPublicDetailActivity)
			((ProfilPublicDetailActivity)getActivity()).attachNavbarToScroll(mObservableScrollView);
		view.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));
		mProfilePicture = view.findViewById(R.id.profile_picture);
		mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
		mProfilePicture.setImageRadius(1.0f);
		mName = view.findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		mDescription = view.findViewById(R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
		mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
		mProfilePictureBackground = view.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = view.findViewById(R.id.background_overlay);
		// The overlay is 30% opaque only when avatars are allowed in the profile section and this
		// section shows the photo as a banner, so the banner image shows through. Otherwise its
		// opacity is 1.0 and it fully covers the background image view.
		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId), Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) && Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId) ? 0.3f : 1.0f));
		// add collapsed height to avoid hiding first element behind navbar
		RelativeLayout topContainer = view.findViewById(R.id.profile_top_container);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topContainer.getLayoutParams();
		layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.userprofile_topcontainer_bottom_padding);

		mSocialContainer = view.findViewById(R.id.social_accounts_container);
		mInfosContainer = view.findViewById(R.id.profile_infos_container);
		mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
		sendMessageButton = view.findViewById(R.id.button_send_message);
		// The button is wired only when the chat module exists, the user accepts contact, and the
		// profile is not the signed-in user's own. That last check compares the unformatted id
		// with the app user's id.
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact() && !mUser.getUnformattedId().equals(GBAppUser.instance().getUserId()))
		{
			sendMessageButton.setText(Languages.getSendAMessage());
			GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsDetailSendmessagebutton(mSectionId);
			GBButtonGlobalStyleHelper.startHelperButton(sendMessageButton).styleButtonWithLevel(1, buttonSettings);
			sendMessageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// A user who is not a valid classic user is sent to login with request code
					// 2001, and onActivityResult resumes the chat after a successful login. With
					// no activity attached, only a toast is shown.
					if (!GBAppUser.instance().isValidClassicUser())
					{
						if (getActivity() == null)
							Toast.makeText(v.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
						else
							GBLoginActivity.startActivityFromFragment(getActivity(), ProfilePublicDetailFragment.this, 2001);
					}
					else if (mUser != null)
						openChatConversationActivity();
				}
			});
		}
		else
		{
			sendMessageButton.setVisibility(View.GONE);
		}
		// Insets are keyed per detail screen; for example, section id "news" gives the key
		// "newsdetails". The observer follows the view lifecycle, so it stops with the view.
		final String insetsId = mSectionId + "details";
		InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState onScreenState) {
				int padding = InsetsManager.INSTANCE.getInsetValue(insetsId);

				// Only the bottom padding follows the inset value; the other three sides keep
				// their current padding, so the last element can scroll clear of the inset area.
				mObservableScrollView.setPadding(mObservableScrollView.getPaddingLeft(), mObservableScrollView.getPaddingTop(), mObservableScrollView.getPaddingRight(), padding);
			}
		});
		// Scoped to the activity, so every page hosted by the same activity shares one view model
		// and one selected index.
		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
		mObservableScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The page-index observer is registered once per view, on the first layout, when the scroll
				// view has a real size. Later layouts push the scroll state directly, but only
				// while this page is the selected one.
				if (mPageIndexObserver == null) {
					mPageIndexObserver = new Observer<Integer>() {
						@Override
						public void onChanged(Integer index) {
							// The index is unboxed and compared with this page's index. When the
							// selection moves to this page, this page publishes its current scroll
							// state.
							if (index == mSubsectionIndex) {
								mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
							}
						}
					};

					mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
				} else {
					if (mViewModel.getSelectedItemIndex().getValue() == mSubsectionIndex) {
						mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
					}
				}
			}
		});
		// Scroll events push the state without the selected-index check that layout changes use.
		mObservableScrollView.addOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

			@Override
			public void onScroll(int x, int y) {
				mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
			}
		});
		return view;
	}

	private void openChatConversationActivity()
	{
		// The login, non-null user and not-self checks are repeated here so that both the button
		// and the post-login result path can call this method. contentEquals compares the app user
		// id with the unformatted id as character sequences.
		if (mUser != null && GBAppUser.instance().isValidClassicUser() && !GBAppUser.instance().getUserId().contentEquals(mUser.getUnformattedId()))
			ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
	}

	/**
	 * Receives the arguments bundle, whatever its parameter name says. A missing index becomes -1,
	 * and a missing section id or user becomes null.
	 */
	private void recoverBundle(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			mSectionId = savedInstanceState.getString("sectionId");
			mSubsectionIndex = savedInstanceState.getInt("subsection_index", -1);
			mUser = savedInstanceState.getParcelable("user");
		}
	}

	@Override public void onResume()
	{
		super.onResume();
		// Runs on every resume, so button visibility and all rebuilt areas are refreshed after
		// returning from another screen.
		refreshUI();
	}

	private void refreshUI()
	{
		GBLog.d(TAG, "refreshing profile");
		// Visibility starts as GONE and becomes VISIBLE only when the same conditions used in
		// onCreateView all hold.
		int visibility = View.GONE;
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
		{
			if (mUser.isAllowContact() && (!mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())))
			{
				visibility = View.VISIBLE;
			}
		}
		sendMessageButton.setVisibility(visibility);
		refreshProfile();
		refreshSocialInfos();
		refreshProfileInfos();
	}

	/**
	 * Avatar handling depends on the profile section's allow-avatar setting. When avatars are
	 * disallowed, the picture is hidden. When the user has a photo, it loads into the avatar and,
	 * if configured, into the banner, and the avatar becomes clickable. Otherwise the default
	 * bitmap is shown and the banner is cleared.
	 */
	private void refreshProfile()
	{
		if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()))
		{
			//refresh profile images
			Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
			if(defaultBitmap == null)
			{
				defaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			}
			mProfilePicture.setVisibility(View.VISIBLE);
			if (Utils.isStringValid(mUser.getUrlPhoto()))
			{
				DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, defaultBitmap);
				if (Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId))
				{
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}
				mProfilePicture.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View view)
					{
						// The tapped avatar's screen position and size are passed to the picture
						// screen, with y (position[1]) given before x (position[0]).
						int[] position = new int[2];
						view.getLocationOnScreen(position);
						PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, position[1], position[0], view.getWidth(), view.getHeight(), mUser.getUrlPhoto());
					}
				});
				// Returns early, so the overlay line at the end runs only when there is no photo
				// or avatars are disallowed. In the photo case, the overlay is made visible only
				// together with the banner.
				return;
			}
			else
			{
				mProfilePicture.setImageBitmap(defaultBitmap);
				mProfilePictureBackground.setImageBitmap(null);
			}
		}
		else
		{
			mProfilePicture.setVisibility(View.GONE);
		}
		mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Each of the user's accounts with a valid URL is matched against the profile section's
	 * configured social types. Every configured entry with an equal type adds one button, so two
	 * entries of the same type produce two buttons. Example: accounts A (with a URL) and B
	 * (without one), with A configured once, yield one button.
	 */
	private void refreshSocialInfos()
	{
		int socialButtonNumber = mUser.getSocialAccountCount();
		int buttonMargin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);
		// Cleared first because this runs on every resume; without it, buttons would accumulate.
		mSocialContainer.removeAllViews();
		for (int i = 0; i < socialButtonNumber; i++)
		{
			String type = mUser.getSocialService(i);
			String url = mUser.getSocialServiceURL(type);
			if (Utils.isStringValid(url))
			{
				for (int j = 0; j < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); j++)
				{
					if (Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(),j).equals(type))
					{
						GBSocialAccountButton mSocialTab = new GBSocialAccountButton(getActivity());
						String iconImageURL = Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(),j);
						String onColorImageURL = Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(Settings.getProfileSectionId(),j);
						int onColor = Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(),j);
						// The off color is a fixed gray, while the on color and the images come
						// from settings.
						int offColor = Color.GRAY;
						mSocialTab.initUI(iconImageURL,onColorImageURL,onColor,offColor,url,false,type,this);
						ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
						params.topMargin = buttonMargin;
						params.bottomMargin = buttonMargin;
						params.leftMargin = buttonMargin;
						params.rightMargin = buttonMargin;
						mSocialTab.setLayoutParams(params);
						mSocialContainer.addView(mSocialTab);
					}
				}
			}
		}
		// INVISIBLE rather than GONE keeps the container's space when no button was added.
		mSocialContainer.setVisibility(mSocialContainer.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Opens the tapped URL in the internal browser, using an animation type derived from a section
	 * link context. Does nothing once the fragment is detached from its activity.
	 */
	@Override public void onSocialButtonClick(String url)
	{
		if (getActivity() != null)
		{
			GBLinkContextBundle contextBundle = GBLinkContextBundle.createSectionContext(getActivity(),url, mSectionId);
			IntentUtils.startInternalBrowser(getActivity(),url,mSectionId, NavigationAnimationUtils.getAnimationType(contextBundle));
		}
	}

	/**
	 * Rebuilds the info rows from the profile section's field settings. Hidden and private fields
	 * are skipped. Basic description fields are skipped because the description has its own view,
	 * and the basic name field only sets the name text. Every other field goes to fillInfosField.
	 */
	protected void refreshProfileInfos()
	{
		// Cleared first so that repeated resumes don't duplicate rows.
		mInfosContainer.removeAllViews();
		if (mUser.getDescription() != null && !mUser.getDescription().isEmpty())
			mDescription.setVisibility(View.VISIBLE);
		else
			mDescription.setVisibility(View.GONE);
		// The text is set even when the view is hidden, so a null or empty description also
		// replaces any old text.
		mDescription.setText(mUser.getDescription());
		int fieldCount = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());
		GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForDetail(mSectionId);

		for (int i = 0; i < fieldCount; i++)
		{
			// Field views are created fresh for each index on every refresh, using the UI
			// parameters built once above.
			GBPublicProfileFieldCommon field = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, i, params);
			if (field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN ||
				field.getFieldState() == SettingsConstants.ProfileFieldState.PRIVATE||
				(Utils.isStringValid(field.getFieldId()) && field.getFieldId().contentEquals("")))
				continue;

			if (field instanceof GBPublicProfileFieldBasic)
			{
				if (field.getFieldType() == SettingsConstants.ProfileFieldType.DESCRIPTION) continue;

				if(field.getFieldType() == SettingsConstants.ProfileFieldType.NAME)
				{
					mName.setText(mUser.getDisplayName());
					continue;
				}
			}
			fillInfosField(field);
		}
	}

	/**
	 * Location, description and name come from dedicated user getters; any other type is looked up
	 * among the user's attributes by the field's id. A value that fails isStringValid leaves the
	 * field out. A valid value initializes the field, makes it clickable for the section and
	 * appends it in settings order.
	 */
	protected void fillInfosField(GBPublicProfileFieldCommon field)
	{
		String data = null;
		switch (field.getFieldType())
		{
			case LOCATION:
				data = mUser.getLocation();
				break;
			case DESCRIPTION:
				data = mUser.getDescription();
				break;
			case NAME:
				data = mUser.getDisplayName();
				break;
			default:
				data = mUser.getInternAttribWithId(field.getFieldId());
		}

		if (Utils.isStringValid(data))
		{
			field.initFieldWithData(data);
			field.setFieldClickable(mSectionId);
			mInfosContainer.addView(field);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Matches the 2001 code used when the send button launches login. The chat opens only if
		// the user is now a valid classic user, so a cancelled login does nothing.
		if (requestCode == 2001 && GBAppUser.instance().isValidClassicUser())
		{
			openChatConversationActivity();
		}
	}
}
