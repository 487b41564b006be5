/*
 * Builds a compact toolbar variant that reads at most five button slots from per-section settings
 * keyed by idRubrique. The constructors only inflate the layout. initUI sizes this view to its
 * content, finds the toolbar_items container and fills it. Buttons use UpToolbarItem, whose initUI
 * takes no Context. Each button goes into the inherited itemsList and into the container in the
 * same step. No background, color or animation is set here.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundPodcastDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = "SoundPodcastDetailToolbarUp";
    private static final int ID = R.layout.article_detail_toolbar_up;

    public SoundPodcastDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    @Override
    public void initUI(final Context context, final String idRubrique, final CommonToolbarListener listener) {

        // Both dimensions wrap their content, which replaces any layout params set on this view
        // before initUI.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListener = listener;

        ViewGroup toolbars = (ViewGroup) findViewById(R.id.toolbar_items);

        // The five-slot cap counts positions in this list, not buttons created. For example, with
        // six indexes where the second is FAVORITE and there is no bookmark module, slots one to
        // five give four buttons and the sixth index is never read.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(idRubrique);

        // At most five buttons are shown
        for (int i = 0; i < indexes.size() && i < 5; i++) {

            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(idRubrique, indexes.get(i));
            // Declared once and reassigned in each case that creates a button. Each call builds
            // new items, so calling initUI again appends more.
            UpToolbarItem item;

            switch (buttonType) {

                case SHARE:

                    item = new UpToolbarItem(context);
                    item.initUI(idRubrique, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    toolbars.addView(item);

                    break;

                case FAVORITE:

                    // Without the bookmark module, this slot still counts toward the cap of five
                    // positions.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        item = new UpToolbarItem(context);
                        item.initUI(idRubrique, "bookmark_remove", listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        toolbars.addView(item);
                    }

                    break;

                case COMMENT:

                    item = new UpToolbarItem(context);
                    item.initUI(idRubrique, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(item);
                    toolbars.addView(item);

                    break;

                case PURCHASE:

                    item = new UpToolbarItem(context);
                    item.initUI(idRubrique, "shopping_cart", listener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(item);
                    toolbars.addView(item);

                    break;

                case UNKNOWN:

                    // Unknown and unhandled types log a warning and use up one of the five slots
                    // without adding a button.
                    GBLog.w(TAG, "Toolbar button type unknown");

                    break;

                default:

                    GBLog.w(TAG, "Toolbar button type not managed");

                    break;
            }
        }
    }
}
