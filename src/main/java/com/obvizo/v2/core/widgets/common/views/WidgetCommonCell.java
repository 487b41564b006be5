/*
 * Abstract base for widget cells: the constructor inflates a shared frame into this view and finds
 * its outer widget wrapper, inner cell content, four borders and two dividers. Subclasses inflate
 * their own layout into mContent after super returns and implement findViews, which initUI calls
 * once. initUI then paints the cell, widget, border and divider colours from the parameters,
 * forces a sharp shape when there are no horizontal margins, and sets right-to-left from settings.
 * The corner methods clip the content or the wrapper to an outline built from a shape. Call initUI
 * before them so the sharp-shape rule is already in effect.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public abstract class WidgetCommonCell extends GBFrameLayout {

	private static final int ID = R.layout.widget_common_cell;
	
	/**
	 * Makes findViews run only once per instance, even though initUI may be called again to
	 * restyle the cell.
	 */
	private boolean alreadyFoundViews = false;
	
	/**
	 * Outer wrapper that takes the widget background and inner padding; mContent, inside it, takes
	 * the cell background and the subclass layout.
	 */
	protected FrameLayout mWidgetContent;
	protected RelativeLayout mContent;
	
	protected View mLeftBorder, mRightBorder, mTopBorder, mBottomBorder;
	private View mDividerRight, mDividerBottom;
	
	//This boolean is to manage inner padding / under navbar mode and is therefore to be used in WidgetUnderNavbarCommonCell (be careful if it's modified)
	protected boolean mIsUnderNavbar = false;
	
	public WidgetCommonCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
		// Runs inside the constructor so mContent is set before subclass constructors inflate into
		// it.
		findParentViews();
	}

	public WidgetCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
		findParentViews();
	}

	public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
		findParentViews();
	}

	private void findParentViews(){
		mWidgetContent = (FrameLayout) findViewById(R.id.widget_content);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
		mLeftBorder = findViewById(R.id.border_left);
		mTopBorder = findViewById(R.id.border_top);
		mRightBorder = findViewById(R.id.border_right);
		mBottomBorder = findViewById(R.id.border_bottom);
		mDividerBottom = findViewById(R.id.cell_bottom_divider);
		mDividerRight = findViewById(R.id.cell_right_divider);
	}
	
	/**
	 * Subclasses look up their own views here; it runs on the first initUI, after the subclass
	 * layout has been inflated.
	 */
	protected abstract void findViews();
		
	public void applyContentBackgroundShape(WidgetCommonBaseUIParameters parameters){
		// Rounds all four corners; use manageContentCorners directly to round only some.
		manageContentCorners(parameters.mBackgroundShape, true, true, true, true);
	}
	
	public void applyWidgetBackgroundShape(WidgetCommonBaseUIParameters parameters){
		manageWidgetCorners(parameters.mBackgroundShape, true , true, true, true);
	}
	
	public RelativeLayout getContent (){
		return mContent;
	}
	
	public FrameLayout getWidgetContent (){
		return mWidgetContent;
	}
	
	/**
	 * GONE removes the borders' space too, unlike showBorders, which uses INVISIBLE.
	 */
	public void hideSideBorders(){
		mLeftBorder.setVisibility(GONE);
		mRightBorder.setVisibility(GONE);
	}
	
	public void initUI(WidgetCommonBaseUIParameters parameters){
		if(!alreadyFoundViews) {
			findViews();
			alreadyFoundViews = true;
		}

		mContent.setBackgroundColor(parameters.mCellBackgroundColor);
		// A gradient wins when it exists and is enabled; otherwise the flat widget colour is used.
		if (parameters.mWidgetBackgroundGradient != null && parameters.mWidgetBackgroundGradient.isEnabled())
			mWidgetContent.setBackground(parameters.mWidgetBackgroundGradient.generateDrawable());
		else
			mWidgetContent.setBackgroundColor(parameters.mWidgetBackgroundColor);

		mLeftBorder.setBackgroundColor(parameters.mBorderColor);
		mTopBorder.setBackgroundColor(parameters.mBorderColor);
		mRightBorder.setBackgroundColor(parameters.mBorderColor);
		mBottomBorder.setBackgroundColor(parameters.mBorderColor);
		
		mDividerBottom.setBackgroundColor(parameters.mDividerColor);
		mDividerRight.setBackgroundColor(parameters.mDividerColor);

		// This changes the shared parameters object, so later apply*BackgroundShape calls with the
		// same parameters draw square corners. Nothing here sets the shape back.
		if (parameters.mBackgroundShape != null && !parameters.hasHorizontalMargins())
			parameters.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);

		// RTL is read from settings by widget id, not from the parameters.
		setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(parameters.mWidgetId));
	}


	public void manageContentCorners(GBSettingsShape backgroundShape, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
		// Without clipping, children would still draw past the rounded outline; the outline alone
		// does not clip them.
		this.mContent.setClipToOutline(true);
		this.mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(this.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(backgroundShape), topLeft, topRight, bottomRight, bottomLeft));

	}

	public void manageWidgetCorners(GBSettingsShape backgroundShape, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
		this.mWidgetContent.setClipToOutline(true);
		this.mWidgetContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(this.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(backgroundShape), topLeft, topRight, bottomRight, bottomLeft));
	}

	/**
	 * The outer spacing is this frame's own padding, so it lies outside mWidgetContent and its
	 * background.
	 */
	public void setWidgetMargins(int l, int t, int r, int b){
		setPadding(l, t, r, b);
	}
	
	public void setWidgetPadding(int l, int t, int r, int b){
		// The inner spacing lies inside mWidgetContent, so its background shows in the padded
		// area.
		mWidgetContent.setPadding(l, t, r, b);
	}
	
	public void showBorders(boolean isLeft, boolean isTop, boolean isRight, boolean isBottom){
		// INVISIBLE keeps each border's space, so content does not shift when borders toggle.
		mLeftBorder.setVisibility((isLeft)?VISIBLE:INVISIBLE);
		mTopBorder.setVisibility((isTop)?VISIBLE:INVISIBLE);
		mRightBorder.setVisibility((isRight)?VISIBLE:INVISIBLE);
		mBottomBorder.setVisibility((isBottom)?VISIBLE:INVISIBLE);
	}

	public void showBottomDivider(boolean isVisible){
		// GONE frees the divider's space, unlike the border toggles.
		mDividerBottom.setVisibility((isVisible)?VISIBLE:GONE);
	}

	public void showRightDivider(boolean isVisible){
		mDividerRight.setVisibility((isVisible)?VISIBLE:GONE);
	}
}
