/*
 * Shows a section's punch card as a grid of punches paged in a ViewPager with indicator dots and a
 * validation button. The grid has three or four lines, chosen from the screen height and the
 * section's club card setting, and the pager height is computed from that line count and the punch
 * size. onCreateView builds the adapter and asks LoyaltyManager for the punch card details with
 * this fragment as listener. On success the adapter receives the punch limit and punch count, and
 * refreshUI resizes the pager to match.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.punch.adapters.LoyaltyListRoundedPagerAdapter;
import com.obvizo.v2.data.Settings;

public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener
{
	private static final int ID = R.layout.loyalty_list_punch_rounded_fragment;
	
	/**
	 * Read once when the class loads, from the application resources, so it needs no attached
	 * fragment.
	 */
	private static final int PUNCH_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_size);
	
	private ViewGroup mMainContainer;
	private ViewPager mViewPager;
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	private LoyaltyListRoundedPagerAdapter mPagerAdapter;
	private GBButtonIcon mValidationButton;
	private FrameLayout mValidationButtonContainer;
	
	/**
	 * No arguments exist yet at construction, so this finds null; onCreate reads the section id.
	 */
	public LoyaltyListPunchRoundedOrSquareFragment()
    {
        recoverBundle(getArguments());
    }
	
	/**
	 * The height covers each line of punches plus two padding gaps per line; for 3 lines, a 100 px
	 * punch and 8 px padding it is 300 + 6 × 8 = 348 px.
	 */
	private int generateViewPagerHeight(int nbLines)
	{
		int iTotalLines = nbLines;
		
		// When the adapter reports that empty lines are not wanted, its own total line count
		// replaces the requested number.
		if (mPagerAdapter != null && !mPagerAdapter.shouldHaveEmptyLines())
			iTotalLines = mPagerAdapter.getTotalNbLines();
		
		int nViewPagerHeight = iTotalLines * PUNCH_SIZE;
		// The padding comes from getResources, which needs the fragment to be added, so a detached
		// fragment gets the height without spacing.
		if (isAdded())
		{
			int nbSpacing = iTotalLines * 2;
			nViewPagerHeight += nbSpacing * getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding);
		}
		
		return nViewPagerHeight;
	}
	
	private int getNbLines()
	{
		// Three lines by default, four when the screen is at least 540 dp tall and the section has
		// no club card: a 640 dp screen without club card gets four, a 480 dp one gets three.
		int nbLines = 3;
		int deviceHeight = UiUtils.getScreenDimensions(GBApplication.getAppContext()).y;
		int dpHeight = (int) UiUtils.convertPixelsToDp(deviceHeight, GBApplication.getAppContext());
		if (dpHeight >= 540 && !Settings.getGbsettingsSectionsClubcardenabled(getSectionId())) 
		{
			nbLines = 4;
		}
		
		return nbLines;
	}
	
	/**
	 * Stores the section id under "sectionId", the key recoverBundle reads.
	 */
	public static LoyaltyListPunchRoundedOrSquareFragment newInstance(String sectionId) {
		LoyaltyListPunchRoundedOrSquareFragment f = new LoyaltyListPunchRoundedOrSquareFragment();
		
		Bundle b = f.createOrGetBundle();
		b.putString("sectionId", sectionId);
        f.setArguments(b);
        return f;
    }
	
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
		if (v.getId() == R.id.validation_button)
			doValidationButtonAction(getCurrentGBPunchCard());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		recoverBundle(getArguments());

        super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated without a parent; the ViewPager's layout params still come from its
		// LinearLayout parent inside this layout, which the cast below relies on.
		mMainContainer = (ViewGroup) inflater.inflate(ID, null, false);
		mViewPager = (ViewPager) mMainContainer.findViewById(R.id.viewpager);
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mMainContainer.findViewById(R.id.pager_indicator_dots);
		
		int nbLines = getNbLines();
		
		//Init viewpager
		mPagerAdapter = new LoyaltyListRoundedPagerAdapter(getSectionId(), nbLines, 3, PUNCH_SIZE);
		mViewPager.setAdapter(mPagerAdapter);
		int nViewPagerHeight = generateViewPagerHeight(nbLines);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// The height is written straight into the params before the first layout pass; refreshUI
		// also calls setLayoutParams so a later change reaches a pager already laid out.
		params.height = nViewPagerHeight;
		mViewPagerIndicatorDots.setViewPager(mViewPager, Settings.getGbsettingsSectionsPagerOncolor(getSectionId()));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsPagerBackgroundcolor(getSectionId()), Settings.getGbsettingsSectionsPagerBackgroundopacity(getSectionId()));

		mValidationButton = (GBButtonIcon) mMainContainer.findViewById(R.id.validation_button);
		mValidationButton.setOnClickListener(this);
		mValidationButton.setIsRtl(Settings.getGbsettingsSectionsIsrtl(getSectionId()));
		setupValidationButtonUI(mValidationButton);
		
		mValidationButtonContainer = (FrameLayout) mMainContainer.findViewById(R.id.frameValidationButtonContainer);
		
		// Results come back through onRequestSuccess or onRequestFailed.
		LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
		return mMainContainer;
	}
	
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Empties the container the field still points to after the view is destroyed.
    	if (mMainContainer != null)
    		mMainContainer.removeAllViews();
    }

	@Override
	public void onRequestFailed(GBLoyaltyApiRequestType requestType, String error)
	{
		super.onRequestFailed(requestType, error);
		
		// Unlike the progress fragment, no refreshUI runs on failure; only the base class's
		// gone-fishing handling is applied.
		GoneFishingCell goneFishing = (GoneFishingCell) mMainContainer.findViewById(R.id.viewGoneFishingCell);
		View mainContainer = mMainContainer.findViewById(R.id.layoutMainContainer);
		processGoneFishingLayout(goneFishing, mainContainer);
	}
	
	@Override
	public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel baseModel, boolean freshData)
	{
		super.onRequestSuccess(requestType, baseModel, freshData);
		
		if (baseModel instanceof GBPunchCard)
		{
			GBPunchCard punchcard = (GBPunchCard) baseModel;
			if (punchcard.isValid())
			{
				// After a punch the refresh waits 500 ms on the calling thread's looper, and
				// refreshUI then feeds the adapter from the current card.
				if (requestType == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH)
				{
					//Refresh after a short delay once a punch is done
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							refreshUI();
						}
					}, 500);
				}
				else
				{
					// Other requests push the returned card's limit and punch count into the
					// adapter at once; refreshUI then pushes the current card's values again.
					mPagerAdapter.refreshPunchData(punchcard.getPunchesLimit(), punchcard.getPunches());
                    mPagerAdapter.notifyDataSetChanged();
					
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
        // With no current card the adapter gets a limit and a count of 0.
        if (getCurrentGBPunchCard() != null)
            mPagerAdapter.refreshPunchData(getCurrentGBPunchCard().getPunchesLimit(), getCurrentGBPunchCard().getPunches());
        else
            mPagerAdapter.refreshPunchData(0, 0);

		mPagerAdapter.notifyDataSetChanged();
		
		setupValidationButtonUI(mValidationButton);
		// The height is recomputed because the adapter's line count can change with new data;
		// setLayoutParams requests a new layout with it and invalidate redraws the pager.
		int nViewPagerHeight = generateViewPagerHeight(getNbLines());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		params.height = nViewPagerHeight;
		mViewPager.setLayoutParams(params);
		mViewPager.invalidate();
		
		// The container is only looked up by id in onCreateView, so it is checked for null before
		// use.
		if (mValidationButtonContainer != null)
			mValidationButtonContainer.invalidate();
		
		super.refreshUI();
	}
}
