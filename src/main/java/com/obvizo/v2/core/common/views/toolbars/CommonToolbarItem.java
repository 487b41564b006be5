package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

/**
 * <b>Common ui element that represents on item of the toolbar.</b>
 * <p/>
 * this class factorizes all the common variables and methods of its child classes:
 * <ul>
 * <li>{@link com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem}</li>
 * <li>{@link com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem}</li>
 * </ul>
 */
public abstract class CommonToolbarItem extends FrameLayout {

	/**
	 * Each toolbar item has one type. AbstractToolbar uses the type to find items and
	 * initAccessibilityLabel uses it to pick a label.
	 */
	public enum ItemType {
		SHARE,
		COMMENT,
		FONT_PLUS,
		FONT_MINUS,
		FAVORITE,
        PURCHASE,
        ADD
	}

	/**
	 * Assigned by a subclass initUI and null before it runs.
	 */
	public ImageButton mImageButton;
	public NumericBadge mNumBadge;

	private ItemType mType;

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The off icon is drawn in the section's normal detail-toolbar icon color.
	 */
	public static Bitmap createToolbarIconOff(String iconName, String sectionOuid) {
		return UiUtils.generateSettingsColoredIconBitmap(iconName, Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionOuid));
	}

	/**
	 * The on icon is drawn in the section's selected detail-toolbar icon color.
	 */
	public static Bitmap createToolbarIconOn(String iconName, String sectionOuid) {
		return UiUtils.generateSettingsColoredIconBitmap(iconName, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionOuid));
	}

	/**
	 * Initiates the button accessibility label according to the item type
	 */
	private void initAccessibilityLabel() {

		switch (mType) {
			case SHARE:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarShareButton());
                break;

			case COMMENT:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarCommentButton());
                break;
            case FONT_PLUS:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarFontPlusButton());
                break;

			case FONT_MINUS:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarFontMinusButton());
                break;

			case PURCHASE:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarBuyButton());
                break;

			case ADD:
                mImageButton.setContentDescription(
						Languages.getAccessibilityToolbarAddEventButton());
                break;
        }
	}

	public ItemType getType() {
		return mType;
	}

    /**
     * Requires a subclass initUI to have assigned mNumBadge.
     */
    public void setBadgeNumber(int number) {
        mNumBadge.setNumber(number);
    }

    @Override
    //  Ensure to have the functional view children disabled as well to match the root view state.
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The null check lets setEnabled run before initUI, while the button is still unassigned.
        if (mImageButton != null)
            mImageButton.setEnabled(enabled);
    }

    @Override
    /**
     * update the content description of the FAVORITE item to keep it up to date.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The FAVORITE label tracks the selection state: remove when selected, add otherwise.
        if (mType == ItemType.FAVORITE) {
			mImageButton.setContentDescription(selected ? Languages.getAccessibilityToolbarRemoveFavesButton() : Languages.getAccessibilityToolbarAddFavesButton());
        }
    }

	/**
	 * The type must be set after mImageButton is assigned. A null type throws NullPointerException
	 * in the switch.
	 */
	public void setType(ItemType type) {
		this.mType = type;
		initAccessibilityLabel();
	}

}
