/*
 * Builds one tab of a profile screen as a vertical LinearLayout that holds either account link
 * rows or profile field views. At position 0, onCreateView adds rows for couponing favorites, club
 * card, gifts, chat and push history, each only when its module or section setting allows it, and
 * each row starts another activity when clicked. On every resume, refreshFragment updates the gift
 * count and club card bullet from the LoyaltyManager caches, and fetches the card when none is
 * cached. For position 1 or -1 it instead rebuilds the container from the section's configured
 * profile fields filled with the current user's data. onCreate must read the arguments set by
 * newInstance before onCreateView and onResume use mPosition and mSectionId.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChatListActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileLoyaltyActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ProfileTabFragment extends Fragment
{
	/**
	 * Tab index read from the arguments. 0 selects account links, while 1 or -1 selects profile
	 * fields. It stays 0 when no arguments were supplied, so such a tab shows account links.
	 */
	private int mPosition;
	/**
	 * Section id used for settings lookups and for cell styling. It stays null when no arguments
	 * were supplied.
	 */
	private String mSectionId;
	/**
	 * Root view created in onCreateView. initAccountInfos and refreshFragment add to it, so they
	 * rely on onCreateView having run first.
	 */
	private LinearLayout mContainer;
	/**
	 * These cells are created only when their module is enabled and only on a position 0 tab.
	 * Otherwise they stay null, which is why refreshFragment null-checks the gift and club card
	 * cells.
	 */
	private ProfileAccountCell mCouponingFavsButton;
    private ProfileAccountCell mClubCardButton;
    private ProfileAccountCell mMyGiftsButton;
    private ProfileAccountCell mChatButton;

	/**
	 * Stores pos and sectionId under the keys "position" and "sectionId", which onCreate reads
	 * back.
	 */
	public static Fragment newInstance(int pos, String sectionId)
	{
		Fragment newfragment = new ProfileTabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", pos);
		bundle.putString("sectionId", sectionId);
		newfragment.setArguments(bundle);
		return newfragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments are restored with a recreated fragment, so reading them here also restores the
		// tab after recreation.
		Bundle args = getArguments();
		if(args != null)
		{
			mPosition = args.getInt("position");
			mSectionId = args.getString("sectionId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Uses the parent's context, so container must be non-null when this runs.
		mContainer = new LinearLayout(container.getContext());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Only position 0 gets rows here. Field tabs are filled in onResume through
		// refreshProfileInfos, which clears and rebuilds them each time.
		if(mPosition == 0)
		{
			initAccountInfos();
		}
		return mContainer;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    // Runs each time the fragment comes back to the foreground, so the rows show the cache
	    // values current at that moment.
	    refreshFragment();
	}
	
	/**
	 * Refresh all GUI components
	 */
	private void refreshFragment()
	{
	    // Field tabs are rebuilt here. On those tabs the gift and club card cells are null, so the
	    // blocks below do nothing there.
	    if(mPosition == -1 ||mPosition == 1) // Refresh the profile infos tab
	    	refreshProfileInfos();
	    // Bullet shows the cached reward count without a new request.
	    if(mMyGiftsButton != null)
	        mMyGiftsButton.refreshUIWithBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
	
	    // Refresh the clubcard button
        if(mClubCardButton != null)
        {
            // On a cache hit, the cached member name is shown. Colors are applied only when the
            // cached card contains a club card object.
            GBUserClubCard card = LoyaltyManager.instance().getUserClubCardDetailsCache();
            if(card != null)
            {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                if(card.getClubCard() != null)
                    mClubCardButton.refreshBulletUIColores(card.getClubCard().getBgColor(), card.getClubCard().getFontColor());
            }
            else // no card in cache // try to get from server
            {
                // On a cache miss, card details are requested. The success handler ignores its
                // result argument and rereads the manager caches for both the name and the colors.
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public <T extends GBBaseModel> void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, T result, boolean isCache)
                    {
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                        GBUserClubCard card = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if(card != null && card.getClubCard() != null)
                            mClubCardButton.refreshBulletUIColores(card.getClubCard().getBgColor(), card.getClubCard().getFontColor());
                    }

                    @Override
                    public <T extends GBBaseModel> void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, List<T> result, boolean isCache)
                    {}

                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType api, String message)
                    {
                        // A failed request clears the bullet text by passing null.
                        mClubCardButton.refreshBulletUIText(null);
                    }
                }, true);
            }
        }
	}

	/**
	 * Initiate the account link panel
	 */
	private void initAccountInfos()
	{
		// Initiate couponing favorites links
		if(Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING))
		{
			mCouponingFavsButton = new ProfileAccountCell(getActivity());
			mCouponingFavsButton.initUI(getActivity(), mSectionId, Languages.getSavedCouponsProfile(), R.drawable.ic_couponing_empty_icon);
			mCouponingFavsButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				    // Drag is enabled only when the couponing section's detail opening animation
				    // is COVER.
				    boolean dragEnabled = (Settings.getGbsettingsSectionsDetailopeninganimation(Settings.getCouponingSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER)? true : false;
					CouponingFavoritesSavedActivity.startActivity(getActivity(), Settings.getCouponingSectionId(), dragEnabled);
				}
			});
			mContainer.addView(mCouponingFavsButton);
		}
        // The club card row needs both the loyalty module and club card support enabled for the
        // loyalty punch section.
        if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId()))
        {
            mClubCardButton = new ProfileAccountCell(getActivity());
            mClubCardButton.initUI(getActivity(), mSectionId, Languages.getMyCard(), R.drawable.ic_clubcard_profile_button, ProfileAccountCell.BulletBgType.RECTANGLE_ROUNDED);
            mClubCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ProfileLoyaltyActivity.Companion.startActivity(getContext(), Settings.getLoyaltyCardPunchSectionId(), LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
                }
            });

                // First fills the bullet from the cache so the row shows something before the
                // request below returns.
                if(mClubCardButton != null)
                {
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                    GBUserClubCard card = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if(card != null && card.getClubCard() != null)
                        mClubCardButton.refreshBulletUIColores(card.getClubCard().getBgColor(), card.getClubCard().getFontColor());
                }
            mContainer.addView(mClubCardButton);

            // Fill the main button bullet
            LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public <T extends GBBaseModel> void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, T result, boolean isCache)
                {
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                    GBUserClubCard card = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if(card != null && card.getClubCard() != null)
                        mClubCardButton.refreshBulletUIColores(card.getClubCard().getBgColor(), card.getClubCard().getFontColor());
                }

                @Override
                public <T extends GBBaseModel> void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, List<T> result, boolean isCache)
                {}

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType api, String message)
                {}
            }, true);


        }
        // Initiate my Gift button
        if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsPunchenabled(Settings.getLoyaltyCardPunchSectionId()))
        {
            mMyGiftsButton = new ProfileAccountCell(getActivity());
            mMyGiftsButton.initUI(getActivity(), mSectionId, Languages.getMyGifts(), R.drawable.gift_icon);
            mMyGiftsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getContext(), LoyaltyGiftListActivity.class);
                    intent.putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId());
                    // Same COVER rule as the couponing row, applied to the loyalty punch section.
                    boolean dragEnabled = (Settings.getGbsettingsSectionsDetailopeninganimation(Settings.getLoyaltyCardPunchSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER);
                    intent.putExtra("EXTRA_GIFT_DRAG_ENABLED", dragEnabled);
                    intent.putExtra("EXTRA_GIFT_IS_OPEN_FROM_PROFILE", true);
                    getContext().startActivity(intent);
                    // Called after startActivity so the transition uses that section's forward
                    // animation.
                    NavigationAnimationUtils.overrideForwardAnimation(getActivity(), Settings.getLoyaltyCardPunchSectionId());
                }
            });
            mContainer.addView(mMyGiftsButton);

            // Fill the main button bullet
            LoyaltyManager.instance().getUserRewardList(getActivity(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public <T extends GBBaseModel> void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, T result, boolean isCache)
                {}

                @Override
                public <T extends GBBaseModel> void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType api, List<T> result, boolean isCache)
                {
                    if (api == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && result != null && !result.isEmpty())
                    {
                        if (mMyGiftsButton != null)
                            mMyGiftsButton.refreshUIWithBullet(result.size());
                    }
                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType api, String message)
                {}
            }, true, true);
        }
		// My messages
		if(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
		{
	        mChatButton = new ProfileAccountCell(getActivity());
	        mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
	        mChatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ProfileChatListActivity.Companion.startActivity(getContext(), Settings.getChatSectionId());
				}
			});
            mContainer.addView(mChatButton);
		}

		// Initiate the push history button
		SharedPreferences prefs = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String deviceToken = prefs.getString("deviceToken", "");
		// The row appears only when the section enables push history and either the token passes
		// Utils.isStringValid or the app is a sandbox app.
		if(Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && (Utils.isStringValid(deviceToken) || GBApplication.isSandboxApp()))
		{
			ProfileAccountCell pushHistoryButton = new ProfileAccountCell(getActivity());
			pushHistoryButton.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.ic_account_bell);
			pushHistoryButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Starts the activity from the clicked view's context.
					ProfilePushsListActivity.startActivity(v.getContext(), mSectionId, false);
				}
			});
			
			mContainer.addView(pushHistoryButton);
		}
	}

	/**
	 * Initiate the profile informations links
	 */
	private void refreshProfileInfos()
	{
		// Clears existing views first so repeated resumes do not stack duplicate fields.
		mContainer.removeAllViews();

		GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
		// Asks GBProfileUtils for one field per configured index. For example, a count of 4
		// creates fields 0 to 3.
		int count = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
		for (int i = 0; i < count; i++)
		{
			GBProfileFieldCommon field = GBProfileUtils.createProfileField(getActivity(), mSectionId, i, params);
			// Skips hidden fields. It also skips basic fields of type DESCRIPTION or NAME, so only
			// non-basic fields of those types reach fillInfosField.
			if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN)
			{
				if (field instanceof GBProfileFieldBasic
						&& (field.getFieldType() == SettingsConstants.ProfileFieldType.DESCRIPTION || field.getFieldType() == SettingsConstants.ProfileFieldType.NAME))
					continue;
				fillInfosField(field);
			}

		}
	}

	/**
	 * Chooses the value by field type: the display name for NAME, the classic user's location or
	 * description for LOCATION and DESCRIPTION, and for any other type the user attribute matching
	 * the field id.
	 */
	private void fillInfosField(GBProfileFieldCommon field)
	{
		String data = null;
		
		switch (field.getFieldType())
		{
		case NAME:
			data = GBAppUser.instance().getDisplayName();
			break;
		case LOCATION:
			data = GBAppUser.instance().getClassicUser().getLocation();
			break;
		case DESCRIPTION:
			data = GBAppUser.instance().getClassicUser().getDescription();
			break;
		default:
		{
			data = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
		}
		}
		
		// Fields without a valid value are never added, so the tab lists only fields that have
		// content.
		if (!Utils.isStringValid(data))
			return;
		
		field.initFieldWithData(data, false);
		// Fields are appended in index order after the container was cleared, so their on-screen
		// order follows the settings order.
		mContainer.addView(field);
	}
}
