/*
 * List cell built on a FrameLayout that inflates common_cell2 into itself, with a content area,
 * four edge views and a divider. It can clip either the whole cell or only its content to a
 * rounded shape from settings. The constructors cache only the content view; initUI looks up and
 * colours the borders and divider, so showBorders and showDivider need it to have run first. The
 * parameter-driven initUI forces the shape to sharp when the cell has no horizontal margins, and
 * later shape calls on the same parameters see that change. manageCorners leaves sharp shapes
 * alone.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class CommonCell2 extends FrameLayout
{
    
    // Layout resource
    private static final int ID = R.layout.common_cell2;
    
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    protected View mBottomBorder;
    private ImageView mDivider;
    
    /**
     * Content area that is clipped by the content-shape variants and padded by the padding
     * helpers.
     */
    protected RelativeLayout mContent;
    
    public CommonCell2(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    public CommonCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    public CommonCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
    
    public void addCommonPadding()
    {
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setCustomPadding(padding, padding, padding, padding);
    }
    
    /**
     * The cast needs the content's layout params to be FrameLayout ones; only the vertical
     * placement changes to top.
     */
    public void alignContentTop()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.gravity = Gravity.TOP;
        mContent.setLayoutParams(params);
    }
    
    /**
     * Shapes all four corners, either on the content alone or on the whole cell.
     */
    public void applyBackgroundShape(CommonListCellBaseUIParameters params, boolean applyToContent)
    {
        if (applyToContent)
        {
            applyContentBackgroundShape(params, true, true, true, true);
        }
        else
        {
            applyCellBackgroundShape(params, true, true, true, true);
        }
    }
    
    public void applyCellBackgroundShape(CommonListCellBaseUIParameters params, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft)
    {
        
        setBackgroundColor(Color.TRANSPARENT);
        // Clipping the cell to its outline trims its background and every child, borders included,
        // to the shape built from params.mBackgroundShape. The four flags are passed through to
        // the outline provider in topLeft, topRight, bottomRight, bottomLeft order.
        setClipToOutline(true);
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape), topLeft, topRight, bottomRight, bottomLeft));
        
    }
    
    public void applyContentBackgroundShape(CommonListCellBaseUIParameters params, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft)
    {
        
        // Only the content is clipped here, so the cell's own colour is cleared to keep a square
        // cell colour from showing around the content's rounded corners.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape), topLeft, topRight, bottomRight, bottomLeft));
        
    }
    
    public void initUI(int edgeColor, SettingsConstants.SeparatorType dividerType, int dividerColor)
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
        
        Drawable dividerDrawable = UiUtils.getListSeparator(getContext(), dividerType, dividerColor);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(dividerDrawable);
        
    }
    
    /**
     * Unlike CommonCell, the colour goes on the whole frame, and no margins are applied.
     */
    public void initUI(int edgeColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int backgroundColor)
    {
        initUI(edgeColor, dividerType, dividerColor);
        setBackgroundColor(backgroundColor);
    }
    
    protected void initUI(CommonListCellBaseUIParameters params)
    {
        
        initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);
        
        // A non-null shape is forced to sharp when the params report no horizontal margins. This
        // changes the shared params object, so later applyBackgroundShape or manageCorners calls
        // with the same shape draw square corners.
        if (params.mBackgroundShape != null && !params.hasHorizontalMargins())
        {
            params.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
        
    }
    
    /**
     * By default the whole cell is shaped rather than the content.
     */
    public void manageCorners(GBSettingsShape shape, boolean top, boolean bottom)
    {
        manageCorners(shape, top, bottom, false);
    }
    
    public void manageCorners(GBSettingsShape shape, boolean top, boolean bottom, boolean applyToContent)
    {
        
        // Sharp shapes leave any existing clip and outline untouched; other shapes install a clip
        // on the content or on the cell, passing true, top, true and bottom as the four corner
        // flags.
        if (shape.getType() != GBUIShape.ShapeType.SHARP)
        {
            
            if (applyToContent)
            {
                
                mContent.setClipToOutline(true);
                mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, top, true, bottom));
            }
            else
            {
                
                setClipToOutline(true);
                setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, top, true, bottom));
            }
        }
        
    }
    
    public void setCellBackgroundColor(int color)
    {
        setBackgroundColor(color);
    }
    
    public void setCustomPadding(int left, int top, int right, int bottom)
    {
        mContent.setPadding(left, top, right, bottom);
    }
    
    public void setCustomTopPadding(int topPadding)
    {
        // Changes only the content's top padding and keeps the other three sides as they are.
        setCustomPadding(mContent.getPaddingLeft(), topPadding, mContent.getPaddingRight(), mContent.getPaddingBottom());
    }
    
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom)
    {
        // GONE removes the edge from layout, so hidden borders take no space; calling this before
        // initUI fails because the border fields are still null.
        mLeftBorder.setVisibility(left ? View.VISIBLE : View.GONE);
        mTopBorder.setVisibility(top ? View.VISIBLE : View.GONE);
        mRightBorder.setVisibility(right ? View.VISIBLE : View.GONE);
        mBottomBorder.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }
    
    public void showDivider(boolean show)
    {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public enum BorderType
    {
        LEFT, CENTER, RIGHT
    }
    
}
