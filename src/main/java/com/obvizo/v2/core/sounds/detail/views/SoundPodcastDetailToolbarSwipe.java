/*
 * Builds the swipe variant of the detail toolbar from per-section settings keyed by idRubrique: a
 * white base, an image view holding the section's background drawable, and a row of buttons. The
 * constructors only inflate the layout into this view. initUI then finds the background and
 * container views and fills them. Each created button goes into the inherited itemsList and into
 * the container in the same step, so both keep the same order. The container is a local variable
 * here, and no show, hide or animation logic is attached to it.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar {

    private static final String TAG = "SoundPodcastDetailToolbarSwipe";
    private static final int ID = R.layout.article_detail_toolbar_swipe;


    public SoundPodcastDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    @Override
    public void initUI(final Context context, final String idRubrique, final CommonToolbarListener listener) {

        mListener = listener;

        // The whole view gets a white base behind the background image view.
        setBackgroundColor(Color.WHITE);

        // Both lookups depend on the constructor having already inflated the layout into this
        // view.
        ImageView background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);


        // The section color is used as is, with no opacity setting applied, and goes with the
        // image URL into getDefaultDrawable.
        final int colorBtn = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(idRubrique);
        final String backgroundUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(idRubrique);

        background.setImageDrawable(DataManager.getDefaultDrawable(backgroundUrl, colorBtn));

        // Button order follows this list, and every enabled index is considered with no cap on the
        // count. Calling initUI again appends another set of buttons.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(idRubrique);

        for (Integer i : indexes) {

            SettingsConstants.ToolbarButtonType buttontype = Settings.getGbsettingsSectionDetailToolbarButtonType(idRubrique, i);

            switch (buttontype) {

                case SHARE:

                    ToolbarSwipeItem share = new ToolbarSwipeItem(context);
                    share.initUI(idRubrique, context, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    // The button is added to itemsList and to the container in the same step, so
                    // the two never differ in order.
                    itemsList.add(share);
                    itemsContainer.addView(share);

                    break;

                case FAVORITE:

                    // Favorite appears only when the bookmark module is present; otherwise this
                    // index adds no button.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        ToolbarSwipeItem fav = new ToolbarSwipeItem(context);
                        fav.initUI(idRubrique, context, "bookmark_remove", listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(fav);
                        itemsContainer.addView(fav);
                    }

                    break;

                case COMMENT:

                    ToolbarSwipeItem comment = new ToolbarSwipeItem(context);
                    comment.initUI(idRubrique, context, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(comment);
                    itemsContainer.addView(comment);

                    break;

                case PURCHASE:

                    ToolbarSwipeItem buy = new ToolbarSwipeItem(context);
                    buy.initUI(idRubrique, context, "shopping_cart", listener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(buy);
                    itemsContainer.addView(buy);

                    break;

                case UNKNOWN:

                    // Unknown and unhandled types only log a warning, so a bad setting drops just
                    // that button.
                    GBLog.w(TAG, "Toolbar button type unknown");

                    break;

                default:

                    GBLog.w(TAG, "Toolbar button type not managed");

                    break;
            }
        }
    }
}
