/*
 * Builds the detail toolbar's row of "up" buttons from a section's settings. Each constructor
 * inflates the layout into this view. initUI, called afterwards, keeps only the COMMENT, FAVORITE
 * and SHARE button indexes, then creates one UpToolbarItem per kept index and registers it in both
 * the inherited itemsList and the toolbar_items container.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Maps detail toolbar for "up" type buttons (share, comment, favorite)
 */
public class MapsDetailToolbarUp extends AbstractToolbar {

	private static final int ID = R.layout.article_detail_toolbar_up;

	/**
	 * Content view for all the buttons
	 */
	private ViewGroup itemsContainer;

	public MapsDetailToolbarUp(Context context) {
		super(context);
		// Inflating with this view as root and attachToRoot true makes the layout's views children
		// of the toolbar, and the findViewById lookup in initUI depends on that.
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Initialize the toolbar
	 * 
	 * 
	 * @param sectionId
	 *            the section ID of the item's parent section
	 * @param listener
	 *            listener to handle user clicks on common toolbar buttons
	 *            (favorites, comments, share, etc)
	 */
	public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
		mListener = listener;

		// Nothing clears this container, so a second initUI call appends a second set of buttons
		// after the first.
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		// buttons creation
		List<Integer> buttonsID = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

		// removing all "down" enabled buttons
		for (int i = buttonsID.size() - 1; i >= 0; i--) {
			final SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId,
					buttonsID.get(i));

			switch (type) {
			case COMMENT:
			case FAVORITE:
			case SHARE:
				break;

			default:
				// The loop walks from the last index down, so removing an entry shifts only
				// entries already checked. Because i is an int, remove(int) deletes by position,
				// not by Integer value.
				buttonsID.remove(i);

				break;
			}

		}

		for (int i = 0; i < buttonsID.size(); i++) {
			final SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId,
					buttonsID.get(i));

			final UpToolbarItem button = new UpToolbarItem(context);

			String imageId = "";
			CommonToolbarItem.ItemType itemType = null;

			switch (type) {
			case COMMENT:
				imageId = "comment";
				itemType = CommonToolbarItem.ItemType.COMMENT;
				break;

			case SHARE:
				imageId = "share";
				itemType = CommonToolbarItem.ItemType.SHARE;
				break;

			case FAVORITE:
				// Without the bookmark module, continue skips initUI and both adds, so no favorite
				// button appears and the item just created is dropped.
				if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					imageId = "bookmark_remove";
				} else {
					continue;
				}
				break;

			default:
				break;
			}

			// For a type outside the three cases, imageId stays empty and itemType stays null when
			// passed here.
			button.initUI(sectionId, imageId, listener, itemType);
			itemsList.add(button);

			itemsContainer.addView(button);
		}
	}
}
