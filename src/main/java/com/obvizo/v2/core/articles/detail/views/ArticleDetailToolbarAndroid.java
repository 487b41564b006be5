/*
 * Builds an article-detail toolbar whose buttons sit in a container that fades in and out. initUI
 * paints the container with the section color, opacity and image, and clips it to the section's
 * configured shape. It then adds one ToolbarAndroidItem, or a font-size group, per enabled index,
 * registering each button in itemsList with the listener from mListener. toggleToolbar and
 * hideToolbar animate the same container, so they work only after initUI has set itemsContainer.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailToolbarAndroid extends AbstractToolbar {
    private static final String TAG = "ArticleDetailToolbarAndroid";

    /**
     * Layout inflated by every constructor. initUI expects it to contain a toolbar_items_swipe
     * view.
     */
    private static final int ID = R.layout.article_detail_toolbar_android;

    // Layout
    private ViewGroup itemsContainer;

    public ArticleDetailToolbarAndroid(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Every enabled index is processed because the list is not capped here. New views are appended
     * after whatever the container already holds.
     */
    @Override
    public void initUI(final Context aContext, final String aSectionId, final CommonToolbarListener aListener) {
        mListener = aListener;

        itemsContainer = findViewById(R.id.toolbar_items_swipe);

        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(aSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(aSectionId));
        Drawable backgroundImage = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(aSectionId), backgroundColor);
        // The container itself carries the background drawable; there is no separate background
        // ImageView in this variant.
        itemsContainer.setBackground(backgroundImage);
        // Clip the container to the section shape
        itemsContainer.setClipToOutline(true);
        // Because clipping to the outline is enabled, both the background and the child buttons
        // are clipped to the outline built from the section's shape setting.
        itemsContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(Settings.getGbsettingsSectionsShape(aSectionId)), true, true, true, true));

        List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(aSectionId);

        /**
         * Creating the buttons : <br />
         * - font+ <br />
         * - font- <br />
         * - share <br />
         * - comment <br />
         * - favorite if bookmark activated <br />
         */
        for (int buttonIndex : enabledIndexes) {
            ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(aSectionId, buttonIndex);
            // view stays null for UNKNOWN types, for unmanaged types, and for FAVORITE when the
            // bookmark module is absent. Those indexes therefore add nothing to the container.
            View view = null;
            switch (type) {
                case UNKNOWN: {
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                }
                case SHARE: {
                    ToolbarAndroidItem btnShare = new ToolbarAndroidItem(aContext);
                    btnShare.initUI(aSectionId, aContext, "share", mListener, ItemType.SHARE);

                    itemsList.add(btnShare);
                    view = btnShare;
                    break;
                }
                case COMMENT: {
                    ToolbarAndroidItem btnComment = new ToolbarAndroidItem(aContext);
                    btnComment.initUI(aSectionId, aContext, "comment", mListener, ItemType.COMMENT);

                    itemsList.add(btnComment);
                    view = btnComment;
                    break;
                }
                case FAVORITE: {
                    if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
                        ToolbarAndroidItem btnFavorite = new ToolbarAndroidItem(aContext);
                        btnFavorite.initUI(aSectionId, aContext, "bookmark_remove", mListener, ItemType.FAVORITE);

                        itemsList.add(btnFavorite);
                        view = btnFavorite;
                    }
                    break;
                }
                case FONTSIZE: {
                    // Here the font group is a vertical LinearLayout, so minus sits above plus,
                    // centered horizontally. The group is full width and wrap-content height, with
                    // a top margin taken from a dimension resource.
                    LinearLayout layoutFontSize = new LinearLayout(aContext);
                    layoutFontSize.setOrientation(LinearLayout.VERTICAL);
                    layoutFontSize.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
                    layoutFontSize.setLayoutParams(layoutParams);

                    ToolbarAndroidItem btnFontMinus = new ToolbarAndroidItem(aContext);
                    btnFontMinus.initUI(aSectionId, aContext, "text_decrease", mListener, ItemType.FONT_MINUS);

                    itemsList.add(btnFontMinus);
                    layoutFontSize.addView(btnFontMinus);

                    ToolbarAndroidItem btnFontPlus = new ToolbarAndroidItem(aContext);
                    btnFontPlus.initUI(aSectionId, aContext, "text_increase", mListener, ItemType.FONT_PLUS);

                    itemsList.add(btnFontPlus);
                    layoutFontSize.addView(btnFontPlus);

                    view = layoutFontSize;
                    break;
                }
                default: {
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
                }
            }

            // Exactly one view is added per handled index, so child order follows the order of
            // enabledIndexes.
            if (view != null) {
                itemsContainer.addView(view);
            }
        }
    }

    /**
     * isShown is false if this container or any ancestor is not visible. A hidden parent therefore
     * sends the call down the show branch. Any pending animation is cleared, then the container is
     * made visible before fade_in starts so that the fade is actually drawn.
     */
    public void toggleToolbar(final Context aContext) {
        if (itemsContainer.isShown()) {
            hideToolbar(aContext);
        } else {
            Animation anim = AnimationUtils.loadAnimation(aContext, R.anim.fade_in);
            anim.reset();
            itemsContainer.clearAnimation();
            itemsContainer.setVisibility(VISIBLE);
            itemsContainer.startAnimation(anim);
        }
    }

    /**
     * Does nothing when the container is not shown. Visibility changes to GONE only in
     * onAnimationEnd, so the container stays visible while fade_out plays. clearAnimation drops
     * any fade-in still running before the fade-out starts.
     */
    public void hideToolbar(Context aContext) {
        if (itemsContainer.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(aContext, R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemsContainer.setVisibility(GONE);
                }
            });

            anim.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(anim);
        }
    }

}
