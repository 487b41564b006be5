/*
 * Header row view that inflates widget_header_cell, binds its title and divider in findViews, and
 * in initUI applies the title font, the divider color and a horizontal alignment taken from
 * WidgetHeaderUIParameters.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHeaderCell extends WidgetCommonCell
{
	private static final int ID = R.layout.widget_header_cell;

	public GBTextView        mTitle;
	public View              mDivider;

	public WHeaderCell(Context context)
	{
		super(context);
		// The code-only constructor inflates into mContent, the content container supplied by the
		// parent cell, while the two XML constructors below inflate directly into this view.
		LayoutInflater.from(context).inflate(ID,
				mContent, true);
	}

	public WHeaderCell(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(ID,
				this, true);
	}

	public WHeaderCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID,
				this, true);
	}

	@Override
	protected void findViews()
	{
		mTitle = (GBTextView) findViewById(R.id.cell_title);
		mDivider = findViewById(R.id.cell_divider);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters baseUIParameters)
	{
		super.initUI(baseUIParameters);

		mTitle.setGBSettingsFont(baseUIParameters.mTitleFont);

		mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mDivider.setBackgroundColor(baseUIParameters.mDividerColor);

		int alignmentInterpreted;
		int alignmentLegacy;
		// CENTER maps to centered, RIGHT maps to end, and any other value, including LEFT, falls
		// to start. Both gravity and text alignment are set so the two mechanisms agree. The cast
		// requires WidgetHeaderUIParameters.
		switch (((WidgetHeaderUIParameters) baseUIParameters).mHorizontalAlign)
		{
			case CENTER:
				alignmentInterpreted = Gravity.CENTER_HORIZONTAL;
				alignmentLegacy = View.TEXT_ALIGNMENT_CENTER;
				break;
			case RIGHT:
				alignmentInterpreted = Gravity.END;
				alignmentLegacy = View.TEXT_ALIGNMENT_VIEW_END;
				break;
			default:
				alignmentInterpreted = Gravity.START;
				alignmentLegacy = View.TEXT_ALIGNMENT_VIEW_START;
				break;
		}
		mTitle.setGravity(alignmentInterpreted);
		mTitle.setTextAlignment(alignmentLegacy);
	}
}
