/*
 * Builds a detail-screen toolbar from per-section settings keyed by idRubrique, and can fade its
 * button row in and out. The settings supply the buttons, the background color, opacity and image,
 * and the outline shape. The constructors only inflate the layout. initUI must then run to look up
 * itemsContainer and fill it, because hideToolbar and toggleToolbar both dereference that field
 * and fail while it is still null. Each created button goes into the inherited itemsList and into
 * itemsContainer in the same step, so both hold the buttons in the same order. toggleToolbar picks
 * either the fade-out path in hideToolbar or its own fade-in path, based on whether the container
 * is currently shown.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar {

    private static final String TAG = "SoundPodcastDetailToolbarAndroid";
    private static final int ID = R.layout.article_detail_toolbar_android;

    /**
     * Holds the button row and receives the background, outline and fade animations; it stays null
     * until initUI looks it up.
     */
    private ViewGroup itemsContainer;

    public SoundPodcastDetailToolbarAndroid(Context context) {
        super(context);
        // Attaches the inflated layout to this view, so the findViewById calls in initUI can find
        // its children.
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }


    public void hideToolbar(Context context) {

        // isShown is false when this view or any ancestor is not visible; in that case nothing is
        // animated and the container keeps its current visibility.
        if (itemsContainer.isShown()) {
            final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the fade ends. While the animation runs, the
                    // container still counts as shown, so another call starts the fade-out over.
                    itemsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Resetting the animation and clearing any running one makes the fade start from its
            // first frame instead of overlapping a fade still in progress.
            fadeOut.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(fadeOut);
        }
    }

    @Override
    public void initUI(Context context, String idRubrique, CommonToolbarListener listener) {

        mListener = listener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);


        int backgroundcolor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(idRubrique);
        int opacity = Settings.getGbsettingsSectionDetailToolbarOpacity(idRubrique);
        // The section color is combined with its opacity setting, and the result goes with the
        // image URL into getDefaultDrawable to build the container background.
        int addOpacity = UiUtils.addOpacity(backgroundcolor, opacity);

        String imageUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(idRubrique);
        Drawable drawable = DataManager.getDefaultDrawable(imageUrl, addOpacity);

        itemsContainer.setBackground(drawable);

        // Clipping to the outline makes the background and children follow the shape from the
        // outline provider set below, instead of the plain rectangle.
        itemsContainer.setClipToOutline(true);

        GBUISettingsHelper gbuiSettingsHelper = GBUISettingsHelper.INSTANCE;

        itemsContainer.setOutlineProvider(GBUiUtils.INSTANCE.
                createShapeOutlineProvider(getContext(), gbuiSettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(idRubrique)), true, true, true, true));


        // Buttons appear in the order of this list, and every index in it is considered. An empty
        // list leaves the row with only its background, and calling initUI again appends a second
        // set.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(idRubrique);

        for (Integer i : indexes) {

            SettingsConstants.ToolbarButtonType buttontype = Settings.getGbsettingsSectionDetailToolbarButtonType(idRubrique, i);

            switch (buttontype) {

                case SHARE:

                    ToolbarAndroidItem share = new ToolbarAndroidItem(context);
                    share.initUI(idRubrique, context, "share", listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(share);
                    itemsContainer.addView(share);

                    break;

                case FAVORITE:

                    // The favorite button is created only when the bookmark module is present;
                    // otherwise this index adds nothing.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        ToolbarAndroidItem fav = new ToolbarAndroidItem(context);
                        fav.initUI(idRubrique, context, "bookmark_remove", listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(fav);
                        itemsContainer.addView(fav);
                    }

                    break;

                case COMMENT:

                    ToolbarAndroidItem comment = new ToolbarAndroidItem(context);
                    comment.initUI(idRubrique, context, "comment", listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(comment);
                    itemsContainer.addView(comment);

                    break;

                case PURCHASE:

                    ToolbarAndroidItem buy = new ToolbarAndroidItem(context);
                    buy.initUI(idRubrique, context, "shopping_cart", listener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(buy);
                    itemsContainer.addView(buy);

                    break;

                // Unknown and unhandled types are only logged and skipped, so one bad setting
                // drops just that button.
                case UNKNOWN:

                    GBLog.w(TAG, "Toolbar button type unknown");

                    break;

                default:

                    GBLog.w(TAG, "Toolbar button type not managed");

                    break;
            }
        }
    }

    public void toggleToolbar(Context context) {

        // If an ancestor is hidden, isShown is false, so this takes the fade-in branch even when
        // the container itself is already VISIBLE.
        if (itemsContainer.isShown()) {
            hideToolbar(context);
        } else {
            final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            fadeIn.reset();
            itemsContainer.clearAnimation();
            // Visibility is set before the animation starts so that the fade-in frames are drawn.
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(fadeIn);
        }
    }
}
