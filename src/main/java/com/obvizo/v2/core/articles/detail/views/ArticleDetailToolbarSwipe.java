/*
 * Builds the swipe-style article-detail toolbar. Each constructor inflates its layout, and initUI
 * then fills this view with white and shows the section's background color and image, without
 * opacity, in a separate ImageView. It then adds one ToolbarSwipeItem, or a font-size group, per
 * enabled index, with no cap on the count and no spacing pass. Every button goes into the
 * inherited itemsList, wired to the listener kept in mListener.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailToolbarSwipe extends AbstractToolbar {
    private static final String TAG = "ArticleDetailToolbarSwipe";

    /**
     * Layout inflated by every constructor. initUI expects it to contain toolbar_background_swipe
     * and toolbar_items_swipe.
     */
    private static final int ID = R.layout.article_detail_toolbar_swipe;

    // Layout
    private ImageView background;
    private ViewGroup itemsContainer;

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    @Override
    public void initUI(final Context aContext, final String aSectionId, final CommonToolbarListener aListener) {
        mListener = aListener;
        // The view's own background is drawn beneath its children, so this white fill lies under
        // the background ImageView from the layout.
        setBackgroundColor(Color.WHITE);

        background = findViewById(R.id.toolbar_background_swipe);
        itemsContainer = findViewById(R.id.toolbar_items_swipe);

        // The color is used as configured. Unlike the classic and Android toolbars, the section
        // opacity setting is not applied.
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(aSectionId);
        Drawable backgroundImage = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(aSectionId), backgroundColor);
        background.setImageDrawable(backgroundImage);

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
            // bookmark module is absent. Those indexes therefore add nothing.
            View view = null;
            switch (type) {
                case UNKNOWN: {
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                }
                case SHARE: {
                    ToolbarSwipeItem btnShare = new ToolbarSwipeItem(aContext);
                    btnShare.initUI(aSectionId, aContext, "share", mListener, ItemType.SHARE);

                    itemsList.add(btnShare);
                    view = btnShare;
                    break;
                }
                case COMMENT: {
                    ToolbarSwipeItem btnComment = new ToolbarSwipeItem(aContext);
                    btnComment.initUI(aSectionId, aContext, "comment", mListener, ItemType.COMMENT);

                    itemsList.add(btnComment);
                    view = btnComment;
                    break;
                }
                case FAVORITE: {
                    if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
                        ToolbarSwipeItem btnFavorite = new ToolbarSwipeItem(aContext);
                        btnFavorite.initUI(aSectionId, aContext, "bookmark_remove", mListener, ItemType.FAVORITE);

                        itemsList.add(btnFavorite);
                        view = btnFavorite;
                    }
                    break;
                }
                case FONTSIZE: {
                    // The vertical group stacks minus above plus, centered horizontally. It spans
                    // the full width, with a top margin read from the swipe-specific dimension
                    // resource.
                    LinearLayout layoutFontSize = new LinearLayout(aContext);
                    layoutFontSize.setOrientation(LinearLayout.VERTICAL);
                    layoutFontSize.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
                    layoutFontSize.setLayoutParams(layoutParams);

                    ToolbarSwipeItem btnFontMinus = new ToolbarSwipeItem(aContext);
                    btnFontMinus.initUI(aSectionId, aContext, "text_decrease", mListener, ItemType.FONT_MINUS);

                    itemsList.add(btnFontMinus);
                    layoutFontSize.addView(btnFontMinus);

                    ToolbarSwipeItem btnFontPlus = new ToolbarSwipeItem(aContext);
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

            // Each handled index adds exactly one child, so the container's order follows
            // enabledIndexes.
            if (view != null) {
                itemsContainer.addView(view);
            }
        }
    }
}
