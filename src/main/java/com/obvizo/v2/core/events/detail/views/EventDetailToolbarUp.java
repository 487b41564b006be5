/*
 * Builds the upper toolbar of an event detail screen from the section's settings. Each constructor
 * inflates the layout that holds R.id.toolbar_items, and initUI must be called after that. It
 * filters the section's enabled button indexes down to favorite, share, comment and add, then
 * creates one UpToolbarItem per remaining index. Each item is stored in itemsList and added to the
 * container in that order, and showAddEventButton later works on the stored items.
 */
package com.obvizo.v2.core.events.detail.views;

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

public class EventDetailToolbarUp extends AbstractToolbar {

    private static final int ID = R.layout.article_detail_toolbar_up;
    private ViewGroup itemsContainer;

    public EventDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
        mListener = listener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        // This list is pruned in place below, so the settings call must return a mutable list.
        List<Integer> buttonEnabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Walking from the end means remove(i), which removes by position because i is an int,
        // never shifts an entry still to be checked; e.g. removing position 2 of four entries
        // leaves positions 0 and 1 where they were.
        for (int i = buttonEnabledIndexes.size() - 1; i >= 0; i--)
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonEnabledIndexes.get(i))) {
                case FAVORITE:
                case SHARE:
                case COMMENT:
                case ADD: {
                    break;
                }
                default: {
                    buttonEnabledIndexes.remove(i);
                    break;
                }
            }

        for (int i = 0; i < buttonEnabledIndexes.size(); i++) {
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonEnabledIndexes.get(i));

            UpToolbarItem item = new UpToolbarItem(context);
            String res = "";
            CommonToolbarItem.ItemType type = null;

            switch (buttonType) {
                case FAVORITE: {
                    // Without the bookmark module, continue skips this index, so no favorite item
                    // is created for it.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        res = "bookmark_remove";
                        type = CommonToolbarItem.ItemType.FAVORITE;
                        break;
                    } else
                        continue;
                }
                case SHARE: {
                    res = "share";
                    type = CommonToolbarItem.ItemType.SHARE;
                    break;
                }
                case COMMENT: {
                    res = "comment";
                    type = CommonToolbarItem.ItemType.COMMENT;
                    break;
                }
                case ADD: {
                    res = "add";
                    type = CommonToolbarItem.ItemType.ADD;
                    break;
                }
            }

            // All four types that reach this point set res and type, because the first loop
            // removed every other type.
            item.initUI(sectionId, res, mListener, type);
            itemsList.add(item);
            itemsContainer.addView(item);
        }
    }

    /**
     * Every ADD item is made visible whatever the argument; the flag only decides whether it is
     * enabled, and items of other types are left alone.
     */
    public void showAddEventButton(boolean enabled) {
        for (CommonToolbarItem item : (List<CommonToolbarItem>) itemsList)
            if (item.getType() == CommonToolbarItem.ItemType.ADD) {
                item.setVisibility(VISIBLE);
                item.setEnabled(enabled);
            }
    }
}
