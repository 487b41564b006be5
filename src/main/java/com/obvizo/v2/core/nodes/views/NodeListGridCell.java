/*
 * Builds one list row holding two tiles side by side, each an InnerCell with equal weight,
 * separated by an empty view whose width is the border size. initUI must be called first to create
 * both tiles and the spacer. After that, refresh or refreshColorMode fills both tiles and attaches
 * click listeners that pass each tile's target section id to the NodeGridUneListener. When the
 * right target is null, the right tile is made invisible so that the left tile keeps half the
 * width. Each InnerCell inflates its own layout, takes a tinted background with rounded corners
 * built from a GBSettingsShape, and clips its image to a matching outline.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter.NodeGridUneListener;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridCell extends LinearLayout{

	private InnerCell leftCell;
	private InnerCell rightCell;
	private NodeGridUneListener mClickListener;

	public NodeListGridCell(Context context) {
		super(context);

	}

	public NodeListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NodeListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void initUI(String displayType, boolean featuredItem, NodeGridUneListener clickListener, Typeface face, int size, boolean showIcon, boolean showLabel, int borderSize, boolean fullRatio){

		final int height = getResources().getDimensionPixelSize(R.dimen.node_list_grid_cell_h);
		// AbsListView.LayoutParams is used because the row is placed directly in a ListView, with
		// a fixed height taken from a dimension resource.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));

		this.mClickListener = clickListener;

		setOrientation(HORIZONTAL);
		leftCell = new InnerCell(getContext());
		leftCell.initUI(displayType, featuredItem, face, size, showIcon, showLabel,fullRatio);
		// With WRAP_CONTENT and a weight of 1 on both tiles, the spare width is shared equally
		// between them.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1f);
		leftCell.setLayoutParams(lp);
		addView(leftCell);

		View view = new View(getContext());
		// Empty spacer whose width equals borderSize, forming the gap between the two tiles.
		LayoutParams lv = new LayoutParams(borderSize, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lv);
		addView(view);

		rightCell = new InnerCell(getContext());
		rightCell.initUI(displayType, featuredItem,face, size, showIcon, showLabel,fullRatio);
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1f);
		rightCell.setLayoutParams(rl);
		addView(rightCell);


		setBackgroundColor(Color.TRANSPARENT);
		// With borderSize 8, the outer sides get 8 and the top and bottom get 4 each, so two
		// stacked rows are also 8 apart, which matches the gap between the tiles.
		setPadding(borderSize,borderSize/2,borderSize,borderSize/2);
	}

	public void refresh(final String leftTargetSection, final String rightTargetSection, String leftTitle, String rightTitle, int colorBack, int colorRight, int bgLeft, int bgRight,
			float alphaLeft,float alphaRight, String iconLeft, String iconRight, int strokeSize, GBSettingsShape gbSettingsShape){

		leftCell.refresh(leftTitle,colorBack, bgLeft,alphaLeft, iconLeft, strokeSize, gbSettingsShape);
		// The listener is replaced on every refresh, so a tap always reports the section given in
		// the latest call.
		leftCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickListener.onClickItem(leftTargetSection);

			}
		});

		if (rightTargetSection == null){
			// INVISIBLE rather than GONE, so the right tile keeps its weighted space and the left
			// tile does not stretch across the row.
			rightCell.setVisibility(View.INVISIBLE);
		}
		else {
			rightCell.setVisibility(View.VISIBLE);
			rightCell.refresh(rightTitle,colorRight, bgRight, alphaRight,iconRight, strokeSize, gbSettingsShape);
			rightCell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(rightTargetSection);
				}
			});
		}
	}

	/**
	 * Same flow as refresh, but the icons arrive as drawables instead of URLs.
	 */
	public void refreshColorMode(final String leftTargetSection, final String rightTargetSection, String leftTitle, String rightTitle, int colorBack, int colorRight, int bgLeft, int bgRight,
			float alphaLeft, float alphaRight, Drawable iconLeft, Drawable iconRight, int strokeSize, GBSettingsShape gbSettingsShape){

		leftCell.refreshColorMode(leftTitle,colorBack, bgLeft, alphaLeft, iconLeft, strokeSize, gbSettingsShape);
		leftCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickListener.onClickItem(leftTargetSection);

			}
		});

		if (rightTargetSection == null){
			rightCell.setVisibility(View.INVISIBLE);
		}
		else {
			rightCell.setVisibility(View.VISIBLE);
			rightCell.refreshColorMode(rightTitle,colorRight, bgRight, alphaRight, iconRight, strokeSize, gbSettingsShape);
			rightCell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(rightTargetSection);
				}
			});
		}
	}

	public class InnerCell extends RelativeLayout {

		private final int ID = R.layout.node_list_grid_cell;
		public ImageView mIcon;
		/**
		 * Requested decode size for the image, set in initUI to half the screen width.
		 */
		private int mImageViewWidth = 0;
		private int mImageViewHeight = 0;
		private GBTextView mTitle;
		private LinearLayout mDescriptionLayout;


		public InnerCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(ID, this, true);
		}

		private boolean mShowIcon;
		private boolean mShowTitle;

		/**
		 * Combines one vertical flag and one horizontal flag into a gravity value. Values not
		 * listed fall back to bottom and left. For example, CENTER with CENTER gives
		 * CENTER_VERTICAL plus CENTER_HORIZONTAL.
		 */
		private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign){
			int gravity = 0;
			switch (verticalAlign) {
				default:
					gravity |= Gravity.BOTTOM;
					break;
				case TOP:
					gravity |= Gravity.TOP;
					break;
				case CENTER:
					gravity |= Gravity.CENTER_VERTICAL;
					break;
			}

			switch (horizontalAlign) {
				default:
					gravity |= Gravity.LEFT;
					break;
				case RIGHT:
					gravity |= Gravity.RIGHT;
					break;
				case CENTER:
					gravity |= Gravity.CENTER_HORIZONTAL;
					break;
			}

			return gravity;
		}

	 /**
	  * The background is a rectangle filled with the colour after the alpha is applied. Its corner
	  * radius comes from the shape, converted from pixels to dp, and its stroke is the border
	  * size. The tile is then inset a little, and the image is clipped to an inner radius so that
	  * it sits inside the stroke.
	  */
	 private void manageCellShape(int colorBackGround, float alpha, int border, GBSettingsShape gbSettingsShape) {
		 GBUiUtils gbUiUtils = GBUiUtils.INSTANCE;
		 GBUISettingsHelper gbuiSettingsHelper = GBUISettingsHelper.INSTANCE;

		 // Background
		 float tlPx = gbUiUtils.getRadiusForShape(getContext(), gbuiSettingsHelper.buildGBUIShape(gbSettingsShape));
		 setBackground(UiUtils.createRectangleBackground(UiUtils.addOpacity(colorBackGround,alpha),(int) UiUtils.convertPixelsToDp(tlPx), border));

		 // Padding
		 border = border != 0 ? 1 : 0;
		 int imagePadding = UiUtils.convertDpToPixel(border);
		 setPadding(imagePadding,imagePadding,imagePadding,imagePadding);

		 // Image
		 float imageRatio = border == 0 ? 0 : 1;
		 float tlPxClipped = gbUiUtils.getInnerRadiusForShape(getContext(), gbuiSettingsHelper.buildGBUIShape(gbSettingsShape), imageRatio);
		 int tlClipped = (int)  UiUtils.convertPixelsToDp((int) tlPxClipped);
		 // A separate CUSTOM shape carries the clipped radius, and the icon's outline is built
		 // from it.
		 GBSettingsShape gbSettingsShape1 = new GBSettingsShape();
		 gbSettingsShape1.setType(GBUIShape.ShapeType.CUSTOM);
		 gbSettingsShape1.setRadius(tlClipped);

		 mIcon.setClipToOutline(true);
		 mIcon.setOutlineProvider(gbUiUtils.createShapeOutlineProvider(getContext(), gbuiSettingsHelper.buildGBUIShape(gbSettingsShape1),true, true, true, true));

	 }

		public void initUI(String displayType, boolean featuredItem,
						   Typeface face, int size, boolean showIcon, boolean showLabel,boolean fullRatio){

			mTitle = (GBTextView)findViewById(R.id.node_list_grid_title);
			// Featured tiles show their image in the icon view, while other tiles use the
			// full-tile background view.
			mIcon = (ImageView)findViewById(featuredItem? R.id.node_list_grid_icon : R.id.node_list_grid_cell_background);
			mDescriptionLayout =  (LinearLayout) findViewById(R.id.node_list_grid_desc_layout);
			mShowIcon = showIcon;
			mShowTitle = showLabel;

			mTitle.setTypeface(face);
			mTitle.setTextSize(size);

			// With no icon, the title is centred both ways inside the tile.
			if(!showIcon) {
				mIcon.setVisibility(View.GONE);
				mTitle.setGravity(getTitleAlign(SettingsConstants.VerticalAlign.CENTER, SettingsConstants.HorizontalAlign.CENTER));
			}
			if(!showLabel){
				mTitle.setVisibility(View.GONE);
			}

			// The grid template moves the description block from the centre of the tile to its
			// bottom edge.
			if(displayType !=  null && displayType.equals("GBNodeListTemplateTypeGrid")) {
				((LayoutParams) mDescriptionLayout.getLayoutParams()).removeRule(CENTER_IN_PARENT);
				((LayoutParams) mDescriptionLayout.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);
			}

			// The image is requested as a square half the screen wide, matching one of the two
			// tiles.
			mImageViewHeight = mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x / 2;
		}

		public void refresh(String title, int keyColor, int bgColor, float alpha,String backgroundImageUrl, int borderSize, GBSettingsShape gbSettingsShape){

			// When both the title and the image URL are null, the tile stays INVISIBLE, and its
			// background and listener are left as they were.
			if(title != null || backgroundImageUrl != null){

				manageCellShape(bgColor,alpha,borderSize,gbSettingsShape);

				setVisibility(VISIBLE);

				if(mShowTitle) {
					mTitle.setTextColor(keyColor);
					mTitle.setTextWithMaxAvailableLines(title);
				}
				if(mShowIcon){
					// The image is loaded at the half-screen-wide square size set in initUI.
					mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl,mImageViewWidth,mImageViewHeight));
				}
				}
				else{
					setVisibility(INVISIBLE);
				}
			}


		public void refreshColorMode(String title, int keyColor, int bgColor, float alpha,Drawable icon, int borderSize, GBSettingsShape gbSettingsShape){

			// When both the title and the drawable are null, the tile is hidden but keeps its
			// space.
			if(title != null || icon != null){

				manageCellShape(bgColor,alpha,borderSize,gbSettingsShape);
				setVisibility(VISIBLE);
				if(mShowTitle) {
					mTitle.setTextColor(keyColor);
					mTitle.setTextWithMaxAvailableLines(title);
				}
				if(mShowIcon){
					mIcon.setImageDrawable(icon);
				}
			}
			else{
				setVisibility(INVISIBLE);
			}
		}
	}
}
