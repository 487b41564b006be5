/*
 * A profile list row showing a tinted icon, a title and an optional count bullet, all styled from
 * per-section Settings values looked up by sectionId. Each constructor inflates the layout into
 * the content container inherited from CommonCell2, but only the full initUI looks up the child
 * views, so it must run before setLayoutDirection or refreshBulletUIText. The shorter initUI
 * overloads supply defaults: a circle bullet, then the section's edit-button colors. The bullet
 * type stored at init decides which bullet view shows text and which background shape
 * refreshBulletUIColores builds.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends CommonCell2 {

	private static final String TAG = ProfileAccountCell.class.getSimpleName();
	private static final int ID = R.layout.profile_account_cell;
	private TextView mTitleView;
	private ImageView mThumbnailView;
	private ViewGroup mBulletContainer;
	private TextView mBulletCircle;
	private TextView mBulletRectangle;
	/**
	 * Stays CIRCLE unless the full initUI stores another type, and refreshBulletUIColores relies
	 * on it.
	 */
	private BulletBgType mBulletType = BulletBgType.CIRCLE;
	private String mSectionId;
	
	public enum BulletBgType
	{
		CIRCLE,
		RECTANGLE_ROUNDED
	}

	public ProfileAccountCell (Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ProfileAccountCell (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ProfileAccountCell (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    	LayoutInflater.from(context).inflate(ID, mContent, true);
    }
    
	/**
	 * With rtl true the thumbnail is pinned to the parent's end and the bullet to its start, and
	 * the reverse otherwise; addRule with 0 removes the opposite anchor, so a later call with the
	 * other direction does not leave both set.
	 */
	private void setLayoutDirection (boolean rtl)
	{
		// Update thumb position.
		RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) mThumbnailView.getLayoutParams();
		thumbParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
		thumbParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END, 0);
		mThumbnailView.setLayoutParams(thumbParams);

		// Update bullet position.
		RelativeLayout.LayoutParams bulletParams = (RelativeLayout.LayoutParams) mBulletContainer.getLayoutParams();
		bulletParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
		bulletParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
		mBulletContainer.setLayoutParams(bulletParams);

		// Update text alignment.
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
		// The title sits between the bullet and the thumbnail: with rtl true it is right of the
		// bullet and left of the thumbnail.
		textParams.addRule(rtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.profile_account_cell_bullet_container);
		textParams.addRule(rtl ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.profile_account_cell_thumb);
		mTitleView.setLayoutParams(textParams);
		mTitleView.setGravity(rtl ? Gravity.RIGHT :Gravity.LEFT);

		//Force a relayout.
		ProfileAccountCell.this.invalidate();
        requestLayout();
	}

	public void initUI(Context context, String sectionId, String text, final int iconResId)
	{
		initUI (context, sectionId, text, iconResId, BulletBgType.CIRCLE);
	}

	public void initUI(Context context, String sectionId, String text, final int iconResId, final BulletBgType bulletBgType)
	{
		// Bullet colors default to the section's edit-button background color and title color.
		initUI (context, sectionId, text, iconResId, bulletBgType,
				Settings.getGbsettingsSectionsEditbutton(sectionId).getBackground().getColor(),
				Settings.getGbsettingsSectionsEditbutton(sectionId).getTitleColor());
	}

	public void initUI(Context context, String sectionId, String text, final int iconResId, final BulletBgType bulletBgType, int bulletBackgroundColor, int bulletTextColor)
	{
		mSectionId = sectionId;
		mBulletType = bulletBgType;
		// This color is used for both the title and the thumbnail tint, so the icon matches the
		// text.
		int textColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
		
		/* Custom background */
		ColorDrawable bgPressed = new ColorDrawable();
		// The pressed color is the section list background with its opacity applied, then
		// darkened. No other state is added, so the unpressed row shows no background.
		bgPressed.setColor(UiUtils.getDarkenColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsListbackgroundopacity(sectionId))));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{ android.R.attr.state_pressed}, bgPressed);
        this.setBackground(background);

        //Title
		mTitleView = (TextView) findViewById(R.id.profile_account_cell_title);
		mTitleView.setTextColor(textColor);
		mTitleView.setTextSize(Settings.getGbsettingsSectionsInfosfontSize(sectionId));
        mTitleView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)));
		mTitleView.setText(text);

		//Thumbnail.
		mThumbnailView = (ImageView) findViewById(R.id.profile_account_cell_thumb);

		// The vector resource is rasterized, then recolored with the text color.
		Bitmap icon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(iconResId));
		Bitmap coloredIcon = UiUtils.createColoredBitmap(icon, textColor);

		mThumbnailView.setImageBitmap(coloredIcon);

		//Separator.
		View separator = findViewById(R.id.profile_account_cell_separator);
		separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));

		//Bullet.
		mBulletContainer = findViewById(R.id.profile_account_cell_bullet_container);
		mBulletCircle = findViewById(R.id.profile_account_cell_bullet_circle);
		mBulletRectangle = findViewById(R.id.profile_account_cell_bullet_rectangle);
		mBulletCircle.setTextColor(bulletTextColor);
		mBulletRectangle.setTextColor(bulletTextColor);
		// Both bullet views share one background drawable, and refreshBulletUIText keeps only one
		// of them visible at a time.
		GradientDrawable bulletBackground = null;
		switch (mBulletType)
		{
			case RECTANGLE_ROUNDED:
				bulletBackground = UiUtils.createRoundedBackground(bulletBackgroundColor, bulletBackgroundColor, true);
				// Only the rectangle bullet gets the section font, set in bold.
				mBulletRectangle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)), Typeface.BOLD);
				break;
			case CIRCLE:
			default:
				bulletBackground = UiUtils.createOvalBackground(bulletBackgroundColor);
				break;
		}
		if (bulletBackground != null) {
			mBulletCircle.setBackground(bulletBackground);
			mBulletRectangle.setBackground(bulletBackground);
		}
		// Applied last because it needs the thumbnail, bullet container and title looked up above.
		setLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
	}

	/**
	 * Each color string is applied only if Utils.isStringValid accepts it, after passing through
	 * Utils.getFinalColorString into Color.parseColor. A parse failure is caught and logged, so a
	 * text color already applied stays in place.
	 */
	public void refreshBulletUIColores(String bulletBackgroundColor, String bulletTextColor)
	{
		try
		{
			// The views are looked up again here, so this works before initUI as long as the
			// constructor has inflated the layout.
			mBulletCircle = findViewById(R.id.profile_account_cell_bullet_circle);
			mBulletRectangle = findViewById(R.id.profile_account_cell_bullet_rectangle);
			if (Utils.isStringValid(bulletTextColor))
			{
				final int textColor = Color.parseColor(Utils.getFinalColorString(bulletTextColor));
				mBulletCircle.setTextColor(textColor);
				mBulletRectangle.setTextColor(textColor);
			}
			if (Utils.isStringValid(bulletBackgroundColor))
			{
				final int backgroundColor = Color.parseColor(Utils.getFinalColorString(bulletBackgroundColor));
				GradientDrawable bulletBackground = null;
				switch (mBulletType)
				{
					case RECTANGLE_ROUNDED:
						bulletBackground = UiUtils.createRoundedBackground(backgroundColor, backgroundColor, true);
						break;
					case CIRCLE:
					default:
						bulletBackground = UiUtils.createOvalBackground(backgroundColor);
						break;
				}
				if (bulletBackground != null) {
					mBulletCircle.setBackground(bulletBackground);
					mBulletRectangle.setBackground(bulletBackground);
				}
			}
		}
		catch (Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
		}
	}
	
	public void refreshBulletUIText(String text)
	{
		// Null hides the whole bullet; any other text goes to the view matching the bullet type,
		// and the other view is hidden.
		if (text != null)
		{
			switch (mBulletType) {
				case RECTANGLE_ROUNDED:
					mBulletRectangle.setText(text);
					mBulletRectangle.setVisibility(View.VISIBLE);
					mBulletCircle.setVisibility(View.GONE);
					break;
				case CIRCLE:
				default:
					mBulletCircle.setText(text);
					mBulletCircle.setVisibility(View.VISIBLE);
					mBulletRectangle.setVisibility(View.GONE);
					break;
			}
			mBulletContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mBulletContainer.setVisibility(View.GONE);
		}
	}
	
	public void refreshUIWithBullet(int bulletValue)
	{
		// The number is shown as its decimal text: 3 shows "3", and 0 still shows the bullet with
		// "0".
		refreshBulletUIText(String.valueOf(bulletValue));
	}
}
