/*
 * Shows a section's coupon lists as pages of a ViewPager inside the navbar pager screen, with a
 * floating action menu that opens the historical and saved coupon screens. The template type
 * travels in the fragment arguments under "templateType", is read back by recoverBundle and is
 * handed to the pager adapter when the views are built. The views are built only on the first
 * onCreateView and cached; later calls return the same root and only reconfigure the banner ad.
 * Scroll positions reported by the adapter's LiveData go to the navbar, and screen inset changes
 * move the floating buttons up by the section's bottom inset.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListPagerFragment
extends SimpleNavbarPagerFragment
implements
		GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = CouponingListPagerFragment.class.getSimpleName();

	/**
	 * Root returned by every onCreateView call; once it is non-null the pager, adapter and
	 * floating buttons already exist and are not rebuilt.
	 */
	private ViewGroup viewMainContainer;
	/**
	 * Created only on the first onCreateView pass; onScreenStateChanged dereferences it, so it
	 * depends on the views having been built first.
	 */
	private FloatingButtonContainerView mFloatingButtonsContainer;
	
	/**
	 * Kept when recoverBundle gets a null bundle or the read throws; a bundle without the
	 * "templateType" key sets this field to null instead, because getSerializable returns null for
	 * a missing key.
	 */
	private SettingsConstants.TemplateType mTemplateType = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
	
	// ****************************************************************************************
	// STATIC INSTANCIATION
	// ****************************************************************************************
	public static CouponingListPagerFragment newInstance(String sectionId, int index, SettingsConstants.TemplateType templateType)
	{
		CouponingListPagerFragment fragment = new CouponingListPagerFragment();
		
		// The template type goes into the same bundle that holds the section id and index.
		fragment.createBundle(sectionId, index);
		Bundle bundle = fragment.createOrGetBundle();
		// The key must match the one recoverBundle reads.
		bundle.putSerializable("templateType", templateType);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	// ****************************************************************************************
	// FLOATING BUTTON MANAGEMENT
	// ****************************************************************************************
	private void setupFloatingButtons()
	{
		// The primary icon is the "list" icon bitmap, tinted with the section's action button
		// color.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("list", Settings.getGbsettingsSectionsActionbuttoncolor(mSectionId)));
		// The primary button's parameters use id 0, and the secondary buttons are cloned from
		// them.
		FloatingButtonView.FloatingButtonUIParameters fbuiPrimaryParams = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, bitmapDrawable);
		// The icon is already colored, so the button must not paint it
		fbuiPrimaryParams.shouldPaintIcon = false;
		mFloatingButtonsContainer.initUI(mSectionId, fbuiPrimaryParams);
		// History is added first and saved coupons second, each cloned from the primary parameters
		// with inverted colors and its own icon; onItemClick sends position 0 to the historical
		// screen and 1 to the saved one, so keep the two in step when changing this order.
		mFloatingButtonsContainer.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getHistoricalCoupons(), -1, fbuiPrimaryParams.cloneWithInvertedColorsNewIcon(2, fbuiPrimaryParams, DataManager.getVectorDrawableFromResource(R.drawable.history))))
							   .addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getSavedCoupons(), -1, fbuiPrimaryParams.cloneWithInvertedColorsNewIcon(1, fbuiPrimaryParams, DataManager.getVectorDrawableFromResource(R.drawable.ic_couponing_empty_icon))))
							   .cleanAndCommit();
		
		// Menu clicks come back to this fragment through onItemClick.
		mFloatingButtonsContainer.setOnMenuClickListener(this);
	}
	
	// ****************************************************************************************
	// FRAGMENT LIFECYCLE
	// ****************************************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The views are built only once; later calls reuse the stored container
		if (viewMainContainer == null)
		{
			// The base class's view becomes the cached root, and the pager layout is inflated into
			// its content view.
			viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			
			GBLog.i(TAG, "onCreateView");
			
			inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
			
			// The pager is looked up from the root, which works because the content view it was
			// inflated into sits inside that root.
			setPager((ViewPager) viewMainContainer.findViewById(R.id.multicat_pager));
			
			// Adapter
			GBFragmentStatePagerAdapter pagerAdapter = new CouponingListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mNavbar);
			// The adapter gets the template type and the navbar before it is attached, so every
			// page it creates is built for the chosen template.
			getPager().setAdapter(pagerAdapter);
			
			initPagerBehaviour();

			// The observer is tied to this fragment's lifecycle; each value is cast to Integer and
			// passed to the navbar as the scrolled Y with 0 as the second argument, so a
			// non-Integer value would throw ClassCastException.
			pagerAdapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Object>() {
				@Override
				public void onChanged(final Object polledObject) {
					mNavbar.updateSubsectionScrolledY((Integer) polledObject, 0);
				}
			});

			// Floating Button
			mFloatingButtonsContainer = new FloatingButtonContainerView(getContext());
			// Added as the last child of the root, so it is drawn over the pager.
			viewMainContainer.addView(mFloatingButtonsContainer);
			setupFloatingButtons();
		}
		else
		{
			// Reused views keep their pager and buttons, and only the banner ad is reconfigured.
			configureBannerAd();
		}
		
		return viewMainContainer;
	}
	
	@Override
	public void onItemClick(View v, GBRecyclerViewIndicator indicator, int position)
	{
        // Any position other than 0 or 1 is ignored.
        switch (position) {
            case 0:
                CouponingHistoricalActivity.startActivity(getContext(), mSectionId);
                break;
            case 1:
                CouponingFavoritesSavedActivity.startActivity(getContext(), mSectionId);
                break;
            default:
                break;
        }
    }
	
	/*********************************************************************************************************/
	/****************************** INSETS HANDLING                                                  *********/
	/*********************************************************************************************************/
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState)
	{
		super.onScreenStateChanged(screenState);

		// Only the bottom padding changes, to the section's current inset; the left, top and right
		// padding are kept. For example, an inset of 48 lifts the buttons by 48 pixels.
		int newBottomPadding = InsetsManager.INSTANCE.getInsetValue(mSectionId);
		mFloatingButtonsContainer.setPadding(mFloatingButtonsContainer.getPaddingLeft(), mFloatingButtonsContainer.getPaddingTop(), mFloatingButtonsContainer.getPaddingRight(), newBottomPadding);
	}

	@Override
	protected void recoverBundle(Bundle bundle)
	{
		super.recoverBundle(bundle);
		
		// With a null bundle the current template type is left unchanged.
		if (bundle != null)
		{
			try
			{
				// A failed cast is only logged, and the field keeps its previous value.
				mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
			}
			catch (Exception e)
			{
				GBLog.d(TAG, "Failed to recover bundle");
			}
		}
	}
}
