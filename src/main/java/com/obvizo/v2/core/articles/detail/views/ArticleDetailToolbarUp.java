/*
 * Builds a compact article-detail toolbar of UpToolbarItem buttons that sizes itself to its
 * content. initUI sets wrap-content layout params on this view and walks at most the first five
 * enabled indexes. It adds each button to itemsList and the container, wired to the listener kept
 * in mListener. This variant draws no background of its own.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar {
    private static final String TAG = "ArticleDetailToolbarUp";

    /**
     * Layout inflated by every constructor. initUI expects it to contain a toolbar_items view.
     */
    private static final int ID = R.layout.article_detail_toolbar_up;

    // Layout
    private ViewGroup itemsContainer;

    public ArticleDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    @Override
    public void initUI(final Context aContext, final String aSectionId, final CommonToolbarListener aListener) {
        // Replaces whatever layout params this view already had with plain wrap-content
        // ViewGroup.LayoutParams, so the toolbar takes only the size its buttons need.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListener = aListener;

        itemsContainer = findViewById(R.id.toolbar_items);

        List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(aSectionId);

        /**
         * Creating the buttons : <br />
         * - font+ <br />
         * - font- <br />
         * - share <br />
         * - comment <br />
         * - favorite if bookmark activated <br />
         */
        String drawablePath;
        // The limit counts indexes, not buttons. Five indexes that include one FONTSIZE entry
        // produce six buttons. Skipped types still use up one of the five slots.
        for (int i = 0; i < enabledIndexes.size() && i < 5; i++) {
            ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(aSectionId, enabledIndexes.get(i));
            View view = null;
            switch (type) {
                case UNKNOWN: {
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                }
                case SHARE: {
                    UpToolbarItem btnShare = new UpToolbarItem(aContext);
                    drawablePath = "share";
                    btnShare.initUI(aSectionId, drawablePath, mListener, ItemType.SHARE);

                    itemsList.add(btnShare);
                    view = btnShare;
                    break;
                }
                case COMMENT: {
                    UpToolbarItem btnComment = new UpToolbarItem(aContext);
                    drawablePath = "comment";
                    btnComment.initUI(aSectionId, drawablePath, mListener, ItemType.COMMENT);

                    itemsList.add(btnComment);
                    view = btnComment;
                    break;
                }
                case FAVORITE: {
                    if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
                        UpToolbarItem btnFavorite = new UpToolbarItem(aContext);
                        drawablePath = "bookmark_remove";
                        btnFavorite.initUI(aSectionId, drawablePath, mListener, ItemType.FAVORITE);

                        itemsList.add(btnFavorite);
                        view = btnFavorite;
                    }
                    break;
                }
                case FONTSIZE: {
                    // No wrapper group is used here. Minus is added straight to the container, and
                    // plus is added through the shared addView below. The two end up as adjacent
                    // siblings, minus first.
                    UpToolbarItem btnFontMinus = new UpToolbarItem(aContext);
                    drawablePath = "text_decrease";
                    btnFontMinus.initUI(aSectionId, drawablePath, mListener, ItemType.FONT_MINUS);

                    itemsList.add(btnFontMinus);
                    itemsContainer.addView(btnFontMinus);

                    UpToolbarItem btnFontPlus = new UpToolbarItem(aContext);
                    drawablePath = "text_increase";
                    btnFontPlus.initUI(aSectionId, drawablePath, mListener, ItemType.FONT_PLUS);

                    itemsList.add(btnFontPlus);
                    view = btnFontPlus;
                    break;
                }
                default: {
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
                }
            }

            if (view != null) {
                itemsContainer.addView(view);
            }
        }
    }

}
