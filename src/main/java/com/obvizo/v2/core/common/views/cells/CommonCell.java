/*
 * Vertical container for list cells that inflates common_cell into itself: a content area
 * surrounded by four edge views, plus a divider image. The constructors cache only the root and
 * content views. initUI must be called before the borders or divider are used, and its longer
 * overload also applies section margins and a background colour to the root. The padding helpers
 * affect only the content area, so the borders stay where they are.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CommonCell extends LinearLayout
{
    
    // Layout resource
    private static final int ID = R.layout.common_cell;
    
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    private ImageView mDivider;
    private View rootView;
    
    /**
     * Content area that subclasses fill; all custom padding is applied here rather than to the
     * cell.
     */
    protected RelativeLayout mContent;
    
    public CommonCell(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(ID, this, true);
        rootView = (View) findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    public CommonCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(ID, this, true);
        rootView = (View) findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    public CommonCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(ID, this, true);
        rootView = (View) findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    /**
     * Uses the same common_padding on all four sides of the content, not of the cell itself.
     */
    public void addCommonPadding()
    {
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setCustomPadding(padding, padding, padding, padding);
    }
    
    /**
     * Looks up the border and divider views and paints each border in edgeColor; the divider image
     * comes from UiUtils for the given type and colour and is drawn in a software layer.
     */
    public void initUI(final Context context, int edgeColor, SettingsConstants.SeparatorType dividerType, int dividerColor)
    {
        
        mLeftBorder = (View) findViewById(R.id.border_left);
        mTopBorder = (View) findViewById(R.id.border_top);
        mRightBorder = (View) findViewById(R.id.border_right);
        mBottomBorder = (View) findViewById(R.id.border_bottom);
        mDivider = (ImageView) findViewById(R.id.cell_divider);
        
        mLeftBorder.setBackgroundColor(edgeColor);
        mTopBorder.setBackgroundColor(edgeColor);
        mRightBorder.setBackgroundColor(edgeColor);
        mBottomBorder.setBackgroundColor(edgeColor);
        
        Drawable dividerDrawable = UiUtils.getListSeparator(context, dividerType, dividerColor);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(dividerDrawable);
        
    }
    
    public void initUI(final Context context, int edgeColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int backgroundColor)
    {
        initUI(context, edgeColor, dividerType, dividerColor);
        
        // The cast needs cell_root's layout params to be LinearLayout ones. The margins are
        // changed in place: left and right come from the section settings, and top and bottom are
        // zero.
        LayoutParams cellParams = (LayoutParams) rootView.getLayoutParams();
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        cellParams.setMargins(marginLeft, 0, marginRight, 0);
        
        // The colour goes on the root view, so it is drawn inside the margins set above.
        rootView.setBackgroundColor(backgroundColor);
    }
    
    public void setCustomPadding(int left, int top, int right, int bottom)
    {
        mContent.setPadding(left, top, right, bottom);
    }
    
}
