/*
 * Base for one widget's loader. It stores the widget id, the owning section id read from widget
 * settings, and the context, then lets each subclass configure itself through selfInit while it is
 * being constructed. Subclasses fill mWidgetItems in buildGBWidgetItems and report through
 * notifyDataRefreshed or notifyDataNotRetrieved, which hand the list itself to the listener.
 * Helpers insert a clickable header at the front of that list, which opens the parent section at
 * the matching subsection, and start activities with the section's configured transition.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WidgetLoader {

	protected String mWidgetId;
	protected String mParentSectionWidgetId;
	protected Context mContext;
	protected int mNbItems = 0;
	protected WidgetLoaderListener mWidgetWidgetLoaderListener;
	protected boolean mIsFirstWidget = false;
	protected boolean mIsNavbarTranslucent = true;
	
	/**
	 * Standalone loaders build their own request; WidgetsManager batches only non-standalone
	 * content loaders into the aggregated section request.
	 */
	protected boolean mStandalone = true;

	/**
	 * Items in display order; addHeaderWidgetItem inserts at index 0, so it must run after the
	 * items are built.
	 */
	protected List mWidgetItems = new ArrayList();

	public WidgetLoader(Context context, String widgetId,
			WidgetLoaderListener caller) {
		mWidgetId = widgetId;
		mWidgetWidgetLoaderListener = caller;
		mParentSectionWidgetId = WidgetsSettings
				.getGbsettingsWidgetsSectionid(mWidgetId);
		mContext = context;
		// Subclass field initializers run only after this returns, so a field set in selfInit must
		// have no initializer of its own or it is overwritten; the ids and context are assigned
		// first because selfInit reads them.
		selfInit();
	}

	public abstract void buildGBWidgetItems();

	public abstract void selfInit();

	public void clean() {

	}

	protected abstract boolean applyTopBorderToHeader();

	public boolean isStandalone() {
		return mStandalone;
	}

	public void setIsFirstWidget(boolean isFirstWidget) {
		mIsFirstWidget = isFirstWidget;
	}

	public void setIsNavbarTransparent(boolean isNavbarTranslucent) {
		mIsNavbarTranslucent = isNavbarTranslucent;
	}

	protected void notifyDataRefreshed() {

		if (mWidgetWidgetLoaderListener != null) {
			// refreshData is always false here; WidgetsManager still asks listeners to clear on
			// the first batch after a refreshing load.
			mWidgetWidgetLoaderListener.onWidgetItemsBuilt(mWidgetItems, mWidgetId, false);
		}
	}

	protected void notifyDataNotRetrieved() {
		if (mWidgetWidgetLoaderListener != null) {
			mWidgetWidgetLoaderListener.onWidgetItemsNotRetrieved(mWidgetId);
		}
	}

	protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
		/** Display header if any **/
		mWidgetItems.add(
				0,
				new GBWidgetHeader.Builder(mWidgetId,
						1)
						.setTitle(
								WidgetsSettings
										.getGbsettingsWidgetsHeaderTitle(mWidgetId))
						.setOnlyVerticalMargins(onlyVerticalMargins)
						.setSpanWidth(1.0f)
						.setShowBorderTop(applyTopBorderToHeader())
						.setShoulApplyMarginTop(true)
						.setId("Header_" + mWidgetId)
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The click does nothing unless the widget belongs to a section
								// and header clicks are enabled in settings.
								if (Utils.isStringValid(mParentSectionWidgetId)
										&& WidgetsSettings
												.getGbsettingsWidgetsHeaderClickenabled(mWidgetId)) {
									String sectionUrlIndex = WidgetsSettings
											.getGbsettingsWidgetsContentSourceParamsCategoryindex(mWidgetId);
									
									// The subsection index is resolved twice, once for the
									// deep-link URL and once for the direct argument, and both
									// calls read the same settings.
									GBLinksManager.instance().navigateToSection(
											GBLinkContextBundle.createSectionContext(
													mContext,
													CommonConstants.DEEP_LINKING_CUSTOM_SCHEME
															+ "section="
															+ mParentSectionWidgetId
															+ "&cat="
															+ getWidgetSubCategoryIndex(sectionUrlIndex), null),
													mParentSectionWidgetId,
													getWidgetSubCategoryIndex(sectionUrlIndex));
								}
							}
						}).build());
	}

	public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {

		// overridePendingTransition only applies when called right after startActivity, so the
		// order matters; with a non-Activity context no custom transition is applied.
		mContext.startActivity(intent);

		if (mContext instanceof Activity) {
			if (Settings
					.getGbsettingsSectionsDetailopeninganimation(mParentSectionWidgetId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL) {
				((Activity) mContext).overridePendingTransition(enterAnim,
						exitAnim);
			} else {
				NavigationAnimationUtils.overrideForwardAnimation(
						(Activity) mContext, mParentSectionWidgetId);
			}
		}
	}

	/**
	 * Returns, as a string, the position of the last subsection whose content source has a
	 * category_index equal to the given value, or "0" when none matches, there are no subsections,
	 * or the value is null. Example: category_index values "2", "5", "2" and value "2" give "2".
	 */
	private String getWidgetSubCategoryIndex(String categoryParamValue){

		String sectionId=WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		JsonNode subSections=Settings.getGbsettingsSectionsSubsections(sectionId);

		String subSectionPosition="0";
		if(subSections!=null){
			int size=subSections.size();

			for(int i=0;i<size;i++){
				Map contentSourcePrams=Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId,i).getParams();

				String categoryParamObj=(String) contentSourcePrams.get("category_index");
				if(categoryParamObj!=null && categoryParamObj.equals(categoryParamValue)){
					subSectionPosition=Integer.toString(i);
				}
			}
		}
		return subSectionPosition;
	}

	/** Listener **/
	public interface WidgetLoaderListener {

		/**
		 * Listener that is triggered once all items in the widget have been
		 * processed.
		 */
		public void onWidgetItemsBuilt(List itemsData, String widgetId,
				boolean refreshData);

		/**
		 * Listener that is triggered once data response from server could not
		 * be retrieved.
		 */
		public void onWidgetItemsNotRetrieved(String widgetId);
	}
}
