/*
 * Wraps caller-supplied cell content in a fixed frame with four border strips, a divider image and
 * an optional top gap. A constructor inflates the frame, and subclasses put their own views inside
 * mContent. initUI must run before showBorders, because it is the only place the border and
 * divider views are looked up. The space height that showTopSpace uses is also stored by initUI.
 * The applyBackgroundShape methods clip either the whole cell or just mContent to an outline built
 * from the cell's shape settings.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class CommonSpacedCell extends FrameLayout {

    /**
     * Layout holding the border views, the divider and the cell_content container that every
     * constructor looks up.
     */
    private static final int ID = R.layout.common_cell_spaced;

    /**
     * Protected so subclasses can inflate their own layout into it and style it.
     */
    protected RelativeLayout mContent;
    private View mLeftBorder;
    private View mRightBorder;
    private View mTopBorder;
    private View mBottomBorder;
    private ImageView mDivider;

    /**
     * Stays 0 until initUI runs, so showTopSpace adds no gap before then.
     */
    private int mSpaceHeight = 0;

    public CommonSpacedCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);

        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);

        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);

        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    /**
     * Rounds all four corners; pass true to clip only the inner content and false to clip the
     * whole cell.
     */
    public void applyBackgroundShape(CommonListCellBaseUIParameters pCellUIParams, boolean applyOnContent) {
        if (applyOnContent) {
            applyContentBackgroundShape(pCellUIParams, true, true, true, true);
        } else {
            applyCellBackgroundShape(pCellUIParams, true, true, true, true);
        }
    }

    /**
     * Clipping to the outline only shows the rounded shape if the frame's own background is
     * transparent, so that is set first.
     */
    public void applyCellBackgroundShape(CommonListCellBaseUIParameters pCellUIParams, boolean shouldRoundTopLeft, boolean shouldRoundTopRight, boolean shouldRoundBottomRight, boolean shouldRoundBottomLeft) {
        setBackgroundColor(Color.TRANSPARENT);
        setClipToOutline(true);
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(pCellUIParams.mBackgroundShape), shouldRoundTopLeft, shouldRoundTopRight, shouldRoundBottomRight, shouldRoundBottomLeft));
    }

    /**
     * The outer frame is cleared here too, so only the content's clipped background shows.
     */
    public void applyContentBackgroundShape(CommonListCellBaseUIParameters pCellUIParams, boolean shouldRoundTopLeft, boolean shouldRoundTopRight, boolean shouldRoundBottomRight, boolean shouldRoundBottomLeft) {
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(pCellUIParams.mBackgroundShape), shouldRoundTopLeft, shouldRoundTopRight, shouldRoundBottomRight, shouldRoundBottomLeft));
    }

    public enum BorderType {
        LEFT, CENTER, RIGHT
    }

    /**
     * The four borders share one color, and they start with whatever visibility the layout gives
     * them until showBorders is called.
     */
    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, int cellbackgroundcolor, int spaceheight) {

        mLeftBorder = findViewById(R.id.border_left);
        mTopBorder = findViewById(R.id.border_top);
        mRightBorder = findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);


        mDivider = (ImageView) findViewById(R.id.cell_divider);

        mLeftBorder.setBackgroundColor(borderColor);
        mTopBorder.setBackgroundColor(borderColor);
        mRightBorder.setBackgroundColor(borderColor);
        mBottomBorder.setBackgroundColor(borderColor);

        Drawable separator = UiUtils.getListSeparator(getContext(), dividerType, dividerColor);

        mDivider.setLayerType(LAYER_TYPE_SOFTWARE, null);
        mSpaceHeight = spaceheight;

        mDivider.setImageDrawable(separator);
        mContent.setBackgroundColor(cellbackgroundcolor);
    }

    /**
     * Runs the full initUI first and then changes the shape in place when the cell has no
     * horizontal margins, so the shape becomes sharp. Call this before applyBackgroundShape, which
     * reads the same shape object. Otherwise the outline is built from the unchanged shape.
     */
    public void initUI(CommonListCellBaseUIParameters pCellUIParams, int spaceheight) {
        initUI(pCellUIParams.mBorderColor, pCellUIParams.mDividerType, pCellUIParams.mDividerColor, pCellUIParams.mCellBackgroundColor, spaceheight);

        if (pCellUIParams.mBackgroundShape != null && !pCellUIParams.hasHorizontalMargins()) {
            pCellUIParams.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
    }

    /**
     * Pads the inner content only; the outer frame's padding is left to showTopSpace.
     */
    public void setCustomPadding(int left, int top, int right, int bottom) {
        mContent.setPadding(left, top, right, bottom);
    }

    /**
     * Views that are hidden use GONE, so they take no layout space. Fields are null until initUI
     * has run.
     */
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        mLeftBorder.setVisibility(left ? View.VISIBLE : View.GONE);
        mTopBorder.setVisibility(top ? View.VISIBLE : View.GONE);
        mRightBorder.setVisibility(right ? View.VISIBLE : View.GONE);
        mBottomBorder.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces all outer padding, so any left, right or bottom padding set elsewhere is reset to
     * 0. With mSpaceHeight 24, showing gives padding (0, 24, 0, 0).
     */
    public void showTopSpace(boolean show) {
        if (show)
            setPadding(0, mSpaceHeight, 0, 0);
        else
            setPadding(0, 0, 0, 0);
    }
}
