/*
 * Shows the slate-mode root menu as a single vertical recycler list plus an optional fixed footer
 * and a close cross. initUI inflates the layout, attaches the lazily created adapter and wires the
 * cross to send a hide-menu action. onAddingIndicators builds one flat list: header indicators and
 * a gap when the header is enabled, then the combined indicators, then footer indicators. The
 * footer indicators either become static views in the footer container or, when floating, are
 * appended after another gap. Every group is filtered through GBLinksManager.shouldDisplayLink.
 * onShowMenu applies the background, footer color and fade-in animations, and onHiddingMenu fades
 * the view out and hides it.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.BrowsingBgEffectType;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.SlateMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.common.CommonListGapIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SlateRootMenuView extends AbsRootMenuView implements View.OnClickListener{
	
	/**
	 * Used for animation
	 */
	private static long SLIDING_ANIMATION_DURATION = 200L;
	
	private SlateMenuRecyclerAdapter mGBRecyclerAdapter;
	private static final int LAYOUT_ID = R.layout.browsing_root_slate_menu;
	private ViewGroup mBackgroundView;
	private LinearLayout mFooterContainer;
	
	private ImageView mImageCrossClose;
	
	private GBRecyclerView mRecyclerView;
	

	public SlateRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SlateRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlateRootMenuView(Context context) {
		super(context);
	}

	@Override
	protected GBBrowsingModeType getGBBrowsingModeType() {
		return GBBrowsingModeType.BROWSING_MODE_SLATE;
	}
	
	/**
	 * Creates the adapter on first use and returns the same instance afterwards, so initUI,
	 * onAddingIndicators and onRefreshUIElements all work on one adapter.
	 */
	protected SlateMenuRecyclerAdapter getRecyclerViewAdapter()
	{
		if(mGBRecyclerAdapter == null)
		{

			GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder()
					.setLayoutManagerOrientation(LinearLayout.VERTICAL)
					.build();

			mGBRecyclerAdapter = new SlateMenuRecyclerAdapter(getContext(), configs, "");		
			// Stable ids let the RecyclerView match item views to their ids across the full
			// notifyDataSetChanged calls made in onRefreshUIElements.
			mGBRecyclerAdapter.setHasStableIds(true);
		}

		return mGBRecyclerAdapter;
	}
	
	@Override
	protected void initUI() {						
		
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, SlateRootMenuView.this, true);
		
		mRecyclerView = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
		
		mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
		mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
		
		mImageCrossClose = (ImageView) findViewById(R.id.iv_root_menu_cross);
		
		// The adapter is bound here, before any indicator data is added to it.
		mRecyclerView.setGBAdapter(getRecyclerViewAdapter());
		
		//Disable OverScroll on the recycler view
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mImageCrossClose.setOnClickListener(this);
		
		GBIcon crossIcon = new GBIcon("close_big", 
				BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType.BROWSING_MODE_SLATE));
		// The cross bitmap is the settings icon named close_big, tinted with the slate close-icon
		// color.
		mImageCrossClose.setImageBitmap(DataManager.instance().getSettingsIcon(crossIcon));

	}
	
	@Override
	protected void onAddingIndicators(List headerIndicators,
			List combinedIndicators,
			List footerIndicators,
			List extraIndicators)
	{		
		List indicators = new ArrayList();		
		
		if(BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE))
		{
			
			//Removing links from the indicators if we do not have rights to see them
			ArrayList<GBBaseBrowsingElementIndicator> headerIndicatorsWithLinks = new ArrayList<GBBaseBrowsingElementIndicator>(headerIndicators);
			
			// Filtering walks the original list by index and removes from the copy, so indices
			// stay valid; remove(Object) drops the first equal entry, so each rejected indicator
			// removes one occurrence.
			for (int i = 0 ; i < headerIndicators.size() ; i++)
			{
				if(!GBLinksManager.shouldDisplayLink(((GBBaseBrowsingElementIndicator) headerIndicators.get(i)).getObjectData().getLinkNavigation()))
					headerIndicatorsWithLinks.remove(headerIndicators.get(i));
			}
			
			// The gap is added whenever the header is enabled, even if every header indicator was
			// filtered out.
			indicators.addAll(headerIndicatorsWithLinks);
			
			// add an indicator for gap list
			indicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
		}
		
		
		//Removing links from the combined indicators if we do not have rights to see them
		ArrayList<GBBaseBrowsingElementIndicator> combinedIndicatorsWithLinks = new ArrayList<GBBaseBrowsingElementIndicator>(combinedIndicators);
		
		for (int i = 0 ; i < combinedIndicators.size() ; i++)
		{
			if(!GBLinksManager.shouldDisplayLink(((GBBaseBrowsingElementIndicator) combinedIndicators.get(i)).getObjectData().getLinkNavigation()))
				combinedIndicatorsWithLinks.remove(combinedIndicators.get(i));
		}
		
		indicators.addAll(combinedIndicatorsWithLinks);
		
		// An enabled footer with an empty indicator list is treated like a disabled one and hides
		// the container.
		if(BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE) && !footerIndicators.isEmpty())							
		{
			// Cleared so that repeated calls do not stack footer views twice.
			mFooterContainer.removeAllViews();
			
			boolean isFloatingFooter = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType.BROWSING_MODE_SLATE);

			// A fixed footer is filtered inline and rendered from each indicator's static view,
			// outside the recycler list.
			if(!isFloatingFooter)
			{
				mFooterContainer.setVisibility(View.VISIBLE);
				
				// inflate indicator in footer view of slate
				for(GBBaseBrowsingElementIndicator footerIndicator : (List<GBBaseBrowsingElementIndicator>) footerIndicators)
				{
					if(GBLinksManager.shouldDisplayLink(footerIndicator.getObjectData().getLinkNavigation()))
						mFooterContainer.addView(footerIndicator.getStaticView(getContext()));
				}
			}
			else
			{
				// for a floating footer, the footer indicators are added to the list after a gap
				indicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
				
				
				// Same copy-and-remove filtering as for the header and combined lists.
				ArrayList<GBBaseBrowsingElementIndicator> indicatorsWithLinks = new ArrayList<GBBaseBrowsingElementIndicator>(footerIndicators);
				
				for (int i = 0 ; i < footerIndicators.size() ; i++)
				{
					if(!GBLinksManager.shouldDisplayLink(((GBBaseBrowsingElementIndicator) footerIndicators.get(i)).getObjectData().getLinkNavigation()))
						indicatorsWithLinks.remove(footerIndicators.get(i));
				}
				
				indicators.addAll(indicatorsWithLinks);
				
				// The floating footer lives inside the list, so the separate container is hidden.
				mFooterContainer.setVisibility(View.GONE);
			}
		}
		else
			mFooterContainer.setVisibility(View.GONE);
		
		// set to the list view
		getRecyclerViewAdapter().addListData(indicators, true);

		refreshUIElements();
	}
	
	@Override
	public void onClick(View v) {
		// Only the close cross is handled; clicks from other views do nothing here.
		if(v == mImageCrossClose)
		{
			BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
		}
	}

	@Override
	public void onHiddingMenu() {
		
		// Fades from fully opaque to transparent, speeding up over SLIDING_ANIMATION_DURATION (200
		// ms), and the view is then set to GONE.
		AlphaAnimation slidingViewAnimation = new AlphaAnimation(1, 0);
		
		slidingViewAnimation.setInterpolator(new AccelerateInterpolator());
		
		slidingViewAnimation.setDuration(SLIDING_ANIMATION_DURATION);
		setAnimation(slidingViewAnimation);						
		setVisibility(View.GONE);
	}

	@Override
	protected void onRefreshUIElements() {
		
		if(getRecyclerViewAdapter() != null)
			getRecyclerViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void onShowMenu() {
		
		//Set background of the view
		final BrowsingBgEffectType effectType = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
		
		// Color, image URL, gradient and effect type are all read for the current mode, which is
		// always slate here.
		BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, null,
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
				effectType);
		
		//Set Footer bg color
		mFooterContainer.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(getGBBrowsingModeType()));
		
		//Set the animation for the view
		AlphaAnimation slidingViewAnimation = new AlphaAnimation(0,1);
		
		slidingViewAnimation.setInterpolator(new DecelerateInterpolator());
		
		slidingViewAnimation.setDuration(SLIDING_ANIMATION_DURATION);
		setAnimation(slidingViewAnimation);				
		
		
		setVisibility(View.VISIBLE);   
		
		// The list items play slate_menu_in as they appear.
		mRecyclerView.showRecyclerChildsWithAnim(R.anim.slate_menu_in, false);
		
		Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slate_menu_in);
		// Delaying the footer's start by the animation's own length makes it run right after the
		// list animation. For example, with a 300 ms animation the footer runs from 300 ms to 600
		// ms.
		a.setStartOffset(a.getDuration());		
		mFooterContainer.startAnimation(a);

	}

}
