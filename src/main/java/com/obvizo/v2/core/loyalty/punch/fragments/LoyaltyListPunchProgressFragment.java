/*
 * Shows one punch card's progress for a section as a filled circle with a centre icon, a
 * progression text, a remaining-punch text, the reward text and a validation button. The section
 * id travels in the "sectionId" argument set by newInstance and is read back in onCreate.
 * onCreateView styles the views from that section's settings, keeps the root container hidden, and
 * asks LoyaltyManager for the punch card details with this fragment as listener. Either callback
 * then ends in refreshUI, which fills the views from the base class's current punch card and
 * finally makes the root visible.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;

public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {

		private static final int ID = R.layout.loyalty_list_punch_progress_fragment;

		/**
		 * mLayoutContainer is the inflated view handed back to the framework; mLayoutRootContianer
		 * is the inner container kept invisible until refreshUI first runs.
		 */
		private ViewGroup mLayoutContainer;
		private ViewGroup mLayoutRootContianer;
		
		private SCLoyaltyProgressCircle mProgressCircle;
		private GBTextView mProgressText;
		private GBTextView mUntilText;
		private GBTextView mGiftText;
		private GBButtonIcon mBtnValdiation;
	    private ImageView mIvCenterIcon;
		
	    /**
	     * A newly built fragment has no arguments yet, so this call finds null and does nothing;
	     * the section id is really set in onCreate.
	     */
	    public LoyaltyListPunchProgressFragment()
	    {
	        recoverBundle(getArguments());
	    }
	    
		/**
		 * Both text helpers let the punch card fill the tokens of a template from Languages, so
		 * the wording comes from the language data and the numbers from the card.
		 */
		private String getProgressionText(GBPunchCard card)
		{
			return card.replaceTokens(Languages.getPunchesProgressionTemplate());
		}
		
		private String getUntilText(GBPunchCard card)
		{
			return card.replaceTokens(Languages.getPunchesUntilTemplate());
		}

		/**
		 * Stores the section id under "sectionId", the same key recoverBundle reads back.
		 */
		public static LoyaltyListPunchProgressFragment newInstance(String sectionId) {
			LoyaltyListPunchProgressFragment f = new LoyaltyListPunchProgressFragment();
			
			Bundle b = f.createOrGetBundle();
			b.putString("sectionId", sectionId);
            f.setArguments(b);
            return f;
        }
		
		/**
		 * Returns the existing arguments so newInstance adds to them, or a fresh bundle when none
		 * are set.
		 */
		public Bundle createOrGetBundle(){
	        Bundle b = getArguments();
	        if(b == null){
	          b = new Bundle();
	        }
	        return b;
	      }
		
		/***********************************************************************************************
	     *                             Fragment life cycle
	     **********************************************************************************************/

		@Override
		public void onClick(View v) {
			// Only the validation button is handled here; it acts on the punch card currently held
			// by the base class.
			if (v.getId() == R.id.validation_button)
				doValidationButtonAction(getCurrentGBPunchCard());
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// The arguments are read; the framework keeps them across recreation.
			recoverBundle(getArguments());

	        super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// The view is not attached to container here, since the framework adds the returned
			// view itself.
			mLayoutContainer = (ViewGroup) inflater.inflate(ID, container, false);
			mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
			// Stays hidden until refreshUI runs after the first request answer, so the unfilled
			// texts and empty circle are never shown.
			mLayoutRootContianer.setVisibility(View.INVISIBLE);
			
			mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer.findViewById(R.id.loyalty_progress_circle);
			mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_progress_text_and_icon);
			mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
			mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
            mIvCenterIcon = (ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);
			
			//Init prompt font and color and progression circle
			LoyaltyProgressTemplate loyaltyProgressTemplate = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());
			
			// The circle takes the section's background and fill colors and a stroke width read
			// from the dimension resources.
			mProgressCircle.initUI(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()), Settings.getGbsettingsSectionsProgressbarColor(getSectionId()), getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar));

            String iconImageName = null;
            boolean isImageColored = false;
            // The IMAGE template takes the section's progress bar image and never tints it; every
            // other template takes the icon image together with its own colored flag.
            switch (loyaltyProgressTemplate)
            {
                case IMAGE:
                    iconImageName = Settings.getGbsettingsSectionsProgressbarImage(getSectionId()).getImageUrl();
                    isImageColored = false;
                    break;
                default:
                {
                    GBIconImage iconImage = Settings.getGbsettingsSectionsProgressbarIcon(getSectionId());
                    iconImageName = iconImage.getImage().getImageUrl();
                    isImageColored = iconImage.getImage().isColored();
                    break;
                }
            }

            // With no usable image name the icon is set to GONE, so it takes no space in the
            // layout.
            if (iconImageName != null && Utils.isStringValid(iconImageName)) {
                mIvCenterIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(iconImageName));

                // Tinting happens only for an uncolored image under the ICON template; SRC_IN
                // keeps the image's alpha shape and paints it in the section's icon color.
                if (!isImageColored && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId()) == SettingsConstants.LoyaltyProgressTemplate.ICON) {
                    mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()), PorterDuff.Mode.SRC_IN);
                }

                mIvCenterIcon.setVisibility(View.VISIBLE);
            }
            else {
                mIvCenterIcon.setVisibility(View.GONE);
            }

			GBSettingsFont progressBarInfosFont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
            progressBarInfosFont.setSize(0); // we ignore the original size for the text above the
                                                            // progress bar
			mProgressText.setGBSettingsFont(progressBarInfosFont);
			mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
			mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
			// Underline and fake bold are OR'd onto the flags the font setup left, so existing
			// flags are kept.
			mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			
			mBtnValdiation = (GBButtonIcon) mLayoutContainer.findViewById(R.id.validation_button);
			mBtnValdiation.setOnClickListener(this);
			mBtnValdiation.setIsRtl(Settings.getGbsettingsSectionsIsrtl(getSectionId()));
			setupValidationButtonUI(mBtnValdiation);
			
			// The answer comes back through onRequestSuccess or onRequestFailed, which fill and
			// reveal the layout.
			LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
			
			return mLayoutContainer;
		}
		
		@Override
	    public void onDestroyView() {
	    	super.onDestroyView();
	    	// Children are removed from the container the field still points to after the
	    	// framework destroys the view.
	    	if (mLayoutContainer != null)
	    		mLayoutContainer.removeAllViews();
	    }
		
		@Override
		public void onRequestFailed(GBLoyaltyApiRequestType requestType, String error)
		{
			super.onRequestFailed(requestType, error);
			
			// refreshUI runs first so the root becomes visible, with the progress views hidden
			// when no punch card is held, before the base class chooses between the gone-fishing
			// cell and the main container.
			refreshUI();
			
			GoneFishingCell goneFishing = (GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell);
			View mainContainer = mLayoutContainer.findViewById(R.id.layoutMainContainer);
			processGoneFishingLayout(goneFishing, mainContainer);
		}
		
		@Override
		public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel baseModel, boolean freshData)
		{
			super.onRequestSuccess(requestType, baseModel, freshData);
			
			// Only a valid GBPunchCard leads to a refresh; other models and invalid cards leave
			// the views as they are.
			if (baseModel != null && baseModel instanceof GBPunchCard)
			{
				GBPunchCard checkin = (GBPunchCard) baseModel;
				if (checkin.isValid())
				{
					if (requestType == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH)
					{
						//Refresh after a short delay once a punch is done
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								refreshUI();
							}
						}, 600);
					}
					else
					{
						refreshUI();
					}
				}
			}
		}
		
		protected void recoverBundle(Bundle outState)
		{
			if(outState != null){            
				setSectionId(outState.getString("sectionId"));
			}
		}
		
		@Override
		protected void refreshUI()
		{
			// Views are filled from the base class's current card rather than from the callback's
			// model, so the immediate and the delayed refresh read the same source.
			if (getCurrentGBPunchCard() != null)
			{
				int totalPunches = getCurrentGBPunchCard().getPunchesLimit();
				int currentPunch = getCurrentGBPunchCard().getPunches();
				
				// Both counts are cast to float so the share keeps its fraction: 3 punches of a
				// limit of 10 gives 0.3, where integer division would give 0.
				mProgressCircle.refreshProgress( ((float)currentPunch) / ((float)totalPunches) );
				mProgressText.setText(getProgressionText(getCurrentGBPunchCard()));
				mUntilText.setText(getUntilText(getCurrentGBPunchCard()));
				mGiftText.setText(getCurrentGBPunchCard().getGBReward().getReward());
				
				// The button setup runs again here because its first run in onCreateView happens
				// before any card has arrived.
				setupValidationButtonUI(mBtnValdiation);
			}
			else
			{
				// With no card, every progress view and the button become INVISIBLE, keeping their
				// space, while the root below is still revealed.
				mProgressCircle.setVisibility(View.INVISIBLE);
				mProgressText.setVisibility(View.INVISIBLE);
				mUntilText.setVisibility(View.INVISIBLE);
				mGiftText.setVisibility(View.INVISIBLE);
				mBtnValdiation.setVisibility(View.INVISIBLE);
			}
			super.refreshUI();
			// Revealing the root last means the layout appears only once the texts and circle hold
			// their values.
			mLayoutRootContianer.setVisibility(View.VISIBLE);
		}
}
