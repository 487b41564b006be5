/*
 * Builds the upper toolbar of the photo detail screen from per-section settings. Each constructor
 * inflates the shared layout into the view, and initUI must then be called. initUI finds the items
 * container, reads the enabled button indexes for the section and drops every index whose
 * configured type is not share, comment or favorite. It then adds one UpToolbarItem per remaining
 * index, in the settings order. Each created item goes both into the inherited itemsList and into
 * the container, and each receives the listener passed to initUI.
 */
package com.obvizo.v2.core.photos.detail.views;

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

public class PhotoDetailToolbarUp extends AbstractToolbar {

    /**
     * Reuses the article detail layout. Every constructor inflates it into this view, so
     * R.id.toolbar_items is present before initUI runs.
     */
    private final static int ID = R.layout.article_detail_toolbar_up;
    /**
     * Set only by initUI, so it stays null until that method has run.
     */
    private ViewGroup itemsContainer;

    public PhotoDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public PhotoDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public PhotoDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public void initUI(Context ctx, String sectionId, CommonToolbarListener mListener) {
        // Le listener
        this.mListener = mListener;

        // Initialisation des container
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Creation des items suivant l'ordre affiche dans le BO
        List<Integer> buttonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // On retire tous les boutons non pris en compte dans le toolbar UP
        for(int i=buttonsIndexes.size() - 1 ; i >= 0 ; i--) {
            // Walking from the end lets remove(i) drop an entry without shifting the positions
            // still to be visited. Because i is an int, remove treats it as a position, not as an
            // Integer value. For indexes [0, 3, 5] where index 3 is not an allowed type, the list
            // becomes [0, 5].
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsIndexes.get(i))) {
                case SHARE:
                case COMMENT:
                case FAVORITE:
                    //these are correct buttons for the toolbar
                    break;

                default :
                    buttonsIndexes.remove(i);
                    break;
            }
        }

        for (int i = 0; i < buttonsIndexes.size(); i++) {

            // The type is read again for each index. After the filter above, only the three
            // allowed types reach this switch.
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsIndexes.get(i));

            UpToolbarItem item = new UpToolbarItem(ctx);

            final String imageName;
            final CommonToolbarItem.ItemType type;

            switch (buttonType) {
                case SHARE: {
                    type = CommonToolbarItem.ItemType.SHARE;
                    imageName = "share";
                } break;

                case COMMENT:
                    type = CommonToolbarItem.ItemType.COMMENT;
                    imageName = "comment";
                    break;

                case FAVORITE:
                    // Only shown when the bookmark module is present
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        type = CommonToolbarItem.ItemType.FAVORITE;
                        imageName = "bookmark_remove";
                    } else {
                        // continue skips creating and adding this item. Without the bookmark
                        // module no favorite button appears, and the other buttons keep their
                        // order.
                        continue;
                    }
                    break;

                default:
                    imageName = "";
                    type = null;
                    break;
            }

            item.initUI(sectionId, imageName, mListener, type);
            itemsList.add(item);
            itemsContainer.addView(item);
        }
    }

}
