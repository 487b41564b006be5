/*
 * Lays out a list row that holds one or two grid tiles side by side, in the frames sx and dx
 * inside mContent from CommonCell2. There are two modes: image tiles use initUI then refresh, and
 * colour tiles use initUIColorMode then refreshColorMode. Each refresh method reads the sub-cells
 * that its matching init method created, so the pairs must not be mixed. Taps forward the tapped
 * tile's target string to the listener. Each tile is clipped to a shape outline built from
 * settings.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCell extends CommonCell2 {
	
	/**
	 * Image-mode tiles are created by initUI and colour-mode tiles by initUIColorMode; the right
	 * tile of either pair stays null when the row holds a single tile.
	 */
	private NodeListUneGridSubCell leftCell;
	private NodeListUneGridSubCell rightCell;
	
	private NodeListUneGridColorSubCell colorLeftCell;
	private NodeListUneGridColorSubCell colorRightCell;
	
	private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
	
	private static final int ID = R.layout.node_list_une_grid_cell;
	
	/**
	 * Constructors inflate the row into mContent, so the sx and dx frames and the separator live
	 * inside that container.
	 */
	public NodeListUneGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public NodeListUneGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	/**
	 * Sets up image tiles. The base cell gets a plain separator in separationColor with its
	 * divider off. A NodeListUneGridSubCell with identical text and effect settings is built for
	 * the left frame and, unless isOnlyCell, for the right frame.
	 */
	public void initUI(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface typeface, int color, int separationColor, EffectImage effect, boolean isTitleVisible, boolean isSubtitleVisible, VerticalAlign vAlign, HorizontalAlign hAlign, boolean isOnlyCell, boolean edge_to_edge, int leftPadding, int rightPadding) {
		
		super.initUI(separationColor, SettingsConstants.SeparatorType.PLAIN, 0);
		
		showDivider(false);
		mClickListener = clickListener;
		FrameLayout leftFrame = (FrameLayout) findViewById(R.id.sx);
		FrameLayout rightFrame = (FrameLayout) findViewById(R.id.dx);

		View separator = (View) findViewById(R.id.grid_separator);
		separator.setBackgroundColor(separationColor);
		leftCell = new NodeListUneGridSubCell(getContext());
		leftCell.initUI(typeface, color, effect, isTitleVisible, isSubtitleVisible, vAlign, hAlign, edge_to_edge);
        
        if (isOnlyCell == false) {
        	RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftFrame.getLayoutParams();
        	// Each frame is half the screen width minus its outer padding. On a 1080 px screen
        	// with 16 px paddings, each frame is 540 - 16 = 524 px, and 16 + 524 + 524 + 16 =
        	// 1080.
        	leftParams.width = (getResources().getDisplayMetrics().widthPixels / 2) - leftPadding;
        	
        	leftFrame.setLayoutParams(leftParams);
        	leftFrame.addView(leftCell);
        	
        	rightCell = new NodeListUneGridSubCell(getContext());
            rightCell.initUI(typeface, color, effect, isTitleVisible, isSubtitleVisible, vAlign, hAlign, edge_to_edge);
            
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightFrame.getLayoutParams();
            rightParams.width = getContext().getResources().getDisplayMetrics().widthPixels / 2 - rightPadding;
            rightFrame.setLayoutParams(rightParams);
            rightFrame.addView(rightCell);
        }
        else {
        	// A single tile keeps the left frame's layout width, and the right frame and separator
        	// are removed with GONE.
        	leftFrame.addView(leftCell);
			rightFrame.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
        }
        
        // The row takes the given left and right padding, with its top and bottom padding set to
        // 0.
        setPadding(leftPadding, 0, rightPadding, 0);
        // With any outer padding, the separator is dropped and the gap comes from padding instead.
        // Each frame gains leftPadding / 2 on its inner side, so with leftPadding 16 the tiles sit
        // 8 + 8 = 16 px apart.
        if (leftPadding > 0 || rightPadding > 0) {
        	separator.setVisibility(View.GONE);
        	
        	if (isOnlyCell == false) {
        	leftFrame.setPadding(leftFrame.getPaddingLeft(), leftFrame.getPaddingTop(), 
        			leftFrame.getPaddingRight() + (leftPadding/2), 
        			leftFrame.getPaddingBottom());
        	
        	rightFrame.setPadding(rightFrame.getPaddingLeft() + (leftPadding/2), 
        			rightFrame.getPaddingTop(), rightFrame.getPaddingRight(), 
        			rightFrame.getPaddingBottom());
        	}
        	
        	// Adding leftPadding to the content's top padding spaces stacked rows by the same
        	// amount as the horizontal gap.
        	mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + leftPadding, mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
	}
	
	/**
	 * Follows the same layout steps as initUI, but with NodeListUneGridColorSubCell tiles, which
	 * take no image effect. Pair this only with refreshColorMode, because the image-mode tiles
	 * stay null here.
	 */
	public void initUIColorMode(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface typeface, int color, int separationColor, boolean isTitleVisible, boolean isSubtitleVisible, VerticalAlign vAlign, HorizontalAlign hAlign, boolean isOnlyCell, boolean edge_to_edge, int leftPadding, int rightPadding) {
		
		super.initUI(separationColor, SettingsConstants.SeparatorType.PLAIN, 0);
		
		showDivider(false);
		mClickListener = clickListener;
		FrameLayout leftFrame = (FrameLayout) findViewById(R.id.sx);
		FrameLayout rightFrame = (FrameLayout) findViewById(R.id.dx);

		View separator = (View) findViewById(R.id.grid_separator);
		separator.setBackgroundColor(separationColor);
		colorLeftCell = new NodeListUneGridColorSubCell(getContext());
		colorLeftCell.initUI(typeface, color, isTitleVisible, isSubtitleVisible, vAlign, hAlign, edge_to_edge);
        
        if (isOnlyCell == false) {
        	RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftFrame.getLayoutParams();
        	leftParams.width = (getResources().getDisplayMetrics().widthPixels / 2) - leftPadding;
        	
        	leftFrame.setLayoutParams(leftParams);
        	leftFrame.addView(colorLeftCell);
        	
        	colorRightCell = new NodeListUneGridColorSubCell(getContext());
        	colorRightCell.initUI(typeface, color, isTitleVisible, isSubtitleVisible, vAlign, hAlign, edge_to_edge);
            
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightFrame.getLayoutParams();
            rightParams.width = getContext().getResources().getDisplayMetrics().widthPixels / 2 - rightPadding;
            rightFrame.setLayoutParams(rightParams);
            rightFrame.addView(colorRightCell);
        }
        else {
        	leftFrame.addView(colorLeftCell);
			rightFrame.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
        }
        
        setPadding(leftPadding, 0, rightPadding, 0);
        if (leftPadding > 0 || rightPadding > 0) {
        	separator.setVisibility(View.GONE);
        	
        	if (isOnlyCell == false) {
        	leftFrame.setPadding(leftFrame.getPaddingLeft(), leftFrame.getPaddingTop(), 
        			leftFrame.getPaddingRight() + (leftPadding/2), 
        			leftFrame.getPaddingBottom());
        	
        	rightFrame.setPadding(rightFrame.getPaddingLeft() + (leftPadding/2), 
        			rightFrame.getPaddingTop(), rightFrame.getPaddingRight(), 
        			rightFrame.getPaddingBottom());
        	}
        	
        	mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + leftPadding, mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
	}
	
	/**
	 * Fills the image-mode tiles. The left tile is always updated and wired to leftTarget; the
	 * right tile only when rightTarget is not null. A null rightTarget leaves the right tile's
	 * earlier content and listener in place.
	 */
	public void refresh(final String leftTitle, int leftTitleColor, final String leftBackground, Drawable lefIcon, 
						final String rightTitle, int rightTitleColor, final String rightBackground, Drawable rightIcon,
						final String leftTarget, final String rightTarget, GBSettingsShape shape) {
		
		leftCell.refresh(leftTitle, leftTitleColor, leftBackground, lefIcon);
		// Each anonymous listener captures its final target, so a tap reports the target passed in
		// this call.
		leftCell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClickListener.onClickItem(leftTarget);
			}
		});
		if (rightTarget != null) {
			rightCell.refresh(rightTitle, rightTitleColor, rightBackground, rightIcon);
			rightCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(rightTarget);
				}
			});
		}

		// Each tile gets its own outline provider built from the same shape; the right tile only
		// gets one when it exists.
		this.leftCell.setClipToOutline(true);
		this.leftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true,
				true, true, true));
		if (rightCell != null) {
			this.rightCell.setClipToOutline(true);
			this.rightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true,
					true, true, true));
		}
	}
	
	/**
	 * Colour-mode counterpart of refresh: tiles take a background colour and alpha instead of an
	 * image key. Target wiring and outline clipping work the same way, and initUIColorMode must
	 * have run first.
	 */
	public void refreshColorMode(final String leftTitle, int leftTitleColor, int leftBackground, float leftAlpha, Drawable lefIcon, 
			final String rightTitle, int rightTitleColor, int rightBackground, float rightAlpha, Drawable rightIcon,
			final String leftTarget, final String rightTarget, GBSettingsShape shape) {

		colorLeftCell.refresh(leftTitle, leftTitleColor, leftBackground, leftAlpha, lefIcon);
		colorLeftCell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClickListener.onClickItem(leftTarget);
			}
		});
		if (rightTarget != null) {
			colorRightCell.refresh(rightTitle, rightTitleColor, rightBackground, rightAlpha, rightIcon);
			colorRightCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(rightTarget);
				}
			});
		}

		this.colorLeftCell.setClipToOutline(true);
		this.colorLeftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true,
				true, true, true));
		if (colorRightCell != null) {
			this.colorRightCell.setClipToOutline(true);
			this.colorRightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true,
					true, true, true));
		}
	}
}
