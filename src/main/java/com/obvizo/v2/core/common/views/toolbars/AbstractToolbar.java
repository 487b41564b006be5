/*
 * Base for section toolbars: itemsList holds the toolbar's CommonToolbarItem views, and mListener
 * receives their clicks. The remaining methods find items by their ItemType and change their
 * state, so callers can toggle the favourite, share, comment and purchase buttons without knowing
 * the toolbar's layout. A type with no matching item leaves the toolbar unchanged.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractToolbar extends RelativeLayout {

	/**
	 * Callback told which item was tapped; the item views call it from their click handlers.
	 */
	public interface CommonToolbarListener {
		void notifyToolbarButtonClicked(CommonToolbarItem item);
	}

    protected CommonToolbarListener mListener;
    /**
     * Raw list; every loop casts each element to CommonToolbarItem, so anything else added here
     * throws ClassCastException.
     */
    protected List itemsList = new ArrayList<CommonToolbarItem>();

	public AbstractToolbar(Context context) {
		super(context);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the toolbar up for a section: the base keeps the listener told of item clicks, the
	 * detail toolbars override it to build their items.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		this.mListener = listener;
	}

	public void setFavoriteSelected(boolean selected) {
        // Stops at the first FAVORITE item, so any later ones keep their state.
        for (Object anItemsList : itemsList) {
            CommonToolbarItem item = (CommonToolbarItem) anItemsList;
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(selected);
                break;
            }
        }
	}

    public void setListener(CommonToolbarListener listener) {
        this.mListener = listener;
    }

	public void setShareEnabled(boolean enabled) {
		int length = itemsList.size();
        for (int i = 0; i < length; i++) {
            CommonToolbarItem item = (CommonToolbarItem) itemsList.get(i);
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                item.setEnabled(enabled);
                // A disabled share button is also dimmed to 40% alpha.
                item.setAlpha(enabled ? 1 : 0.4f);
                break;
            }
        }
    }

    public void showCommentButton(boolean visibility, int numberOfComments) {
        for (Object anItemsList : itemsList) {
            CommonToolbarItem item = (CommonToolbarItem) anItemsList;
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                // The item always stays visible; the flag decides whether it is enabled and
                // whether the badge shows the count or 0.
                item.setVisibility(VISIBLE);
                item.setBadgeNumber(visibility ? numberOfComments : 0);
                item.setEnabled(visibility);
            }
        }
    }

	public void showCommentButtonUsingVisibilityGone(boolean visibility, int numberOfComments) {
		for (Object anItemsList : itemsList) {
            CommonToolbarItem item = (CommonToolbarItem) anItemsList;
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                // Unlike showCommentButton, the badge always gets the count and the item is made
                // VISIBLE either way; only the enabled state follows the flag.
                item.setBadgeNumber(numberOfComments);
                item.setVisibility(VISIBLE);
                item.setEnabled(visibility);
		    }
	    }
    }

    public void showPurchaseButtonUsingVisibilityGone(boolean visibility) {
        for (Object anItemsList : itemsList) {
            CommonToolbarItem item = (CommonToolbarItem) anItemsList;
            if (item.getType() == CommonToolbarItem.ItemType.PURCHASE) {
                // GONE takes every PURCHASE item out of the layout rather than leaving an empty
                // slot.
                item.setVisibility(visibility ? VISIBLE : GONE);
            }
        }
    }
}
