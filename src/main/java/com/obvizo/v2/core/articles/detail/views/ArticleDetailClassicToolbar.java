/*
 * Builds the classic article-detail toolbar. Each constructor inflates a fixed layout into this
 * view. initUI must then run to bind the background image and item container, paint the background
 * from section settings, and create one ClassicToolbarItem per enabled button index, up to four.
 * Every created item is added to the inherited itemsList and wired to the listener in mListener.
 * Finally, the top-level children of the container get equal left margins so the items spread
 * across the screen width.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailClassicToolbar extends AbstractToolbar {
    private static final String TAG = "ArticleDetailClassicToolbar";

    /**
     * Layout inflated by every constructor. initUI looks up its toolbar_background and
     * toolbar_items children, so both ids must exist in it.
     */
    private static final int ID = R.layout.article_detail_toolbar;

    // Layout
    private ImageView background;
    private ViewGroup itemsContainer;

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this toolbar,
     * which is what the findViewById calls in initUI rely on.
     */
    public ArticleDetailClassicToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Items are appended to itemsList and to the container without either being cleared first.
     * Buttons are created in the order of the enabled indexes returned by Settings, left to right.
     */
    @Override
    public void initUI(final Context aContext, final String aSectionId, final CommonToolbarListener aListener) {
        mListener = aListener;

        background = findViewById(R.id.toolbar_background);
        itemsContainer = findViewById(R.id.toolbar_items);

        // The section color is combined with the section opacity by UiUtils.addOpacity. That color
        // and the configured image URL are then passed to DataManager.getDefaultDrawable to build
        // the drawable shown in the background ImageView.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(aSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(aSectionId));
        Drawable backgroundImage = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(aSectionId), backgroundColor);
        background.setImageDrawable(backgroundImage);

        List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(aSectionId);
        // Trims from the end, so only the first four configured indexes are kept. For example,
        // indexes [0, 1, 2, 3, 4, 5] become [0, 1, 2, 3]. The spacing math below uses this trimmed
        // size.
        while (enabledIndexes.size() > 4) {
            enabledIndexes.remove(enabledIndexes.size() - 1);
        }

        /**
         * Creating the buttons : <br />
         * - font+ <br />
         * - font- <br />
         * - share <br />
         * - comment <br />
         * - favorite if bookmark activated <br />
         */
        int fontSizeLayoutCount = 0;
        for (int buttonIndex : enabledIndexes) {
            ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(aSectionId, buttonIndex);
            switch (type) {
                // UNKNOWN and unmanaged types only log a warning and add no view. Their index
                // still counts in enabledIndexes.size() when the spacing is computed.
                case UNKNOWN: {
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                }
                case SHARE: {
                    ClassicToolbarItem btnShare = new ClassicToolbarItem(aContext);
                    btnShare.initUI(aSectionId, aContext, "share", mListener, ItemType.SHARE);

                    itemsList.add(btnShare);
                    itemsContainer.addView(btnShare);
                    break;
                }
                case COMMENT: {
                    ClassicToolbarItem btnComment = new ClassicToolbarItem(aContext);
                    btnComment.initUI(aSectionId, aContext, "comment", mListener, ItemType.COMMENT);

                    itemsList.add(btnComment);
                    itemsContainer.addView(btnComment);
                    break;
                }
                case FAVORITE: {
                    // Without the bookmark module, no view is added, but the index still counts as
                    // a slot in the spacing math.
                    if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
                        ClassicToolbarItem btnFavorite = new ClassicToolbarItem(aContext);
                        btnFavorite.initUI(aSectionId, aContext, "bookmark_remove", mListener, ItemType.FAVORITE);

                        itemsList.add(btnFavorite);
                        itemsContainer.addView(btnFavorite);
                    }
                    break;
                }
                case FONTSIZE: {
                    // A new LinearLayout is horizontal by default. The minus and plus buttons
                    // therefore sit side by side in a wrap-content, full-height group with
                    // centered gravity. Both buttons are registered in itemsList, but the
                    // container receives only the single group view.
                    LinearLayout layoutFontSize = new LinearLayout(aContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutFontSize.setGravity(Gravity.CENTER);
                    layoutFontSize.setLayoutParams(layoutParams);

                    ClassicToolbarItem btnFontMinus = new ClassicToolbarItem(aContext);
                    btnFontMinus.initUI(aSectionId, aContext, "text_decrease", mListener, ItemType.FONT_MINUS);

                    itemsList.add(btnFontMinus);
                    layoutFontSize.addView(btnFontMinus);

                    ClassicToolbarItem btnFontPlus = new ClassicToolbarItem(aContext);
                    btnFontPlus.initUI(aSectionId, aContext, "text_increase", mListener, ItemType.FONT_PLUS);

                    itemsList.add(btnFontPlus);
                    layoutFontSize.addView(btnFontPlus);

                    // fontSizeLayoutCount is set to 1 rather than incremented because the group
                    // holds two buttons while using one enabled index. A second FONTSIZE entry
                    // still leaves it at 1.
                    itemsContainer.addView(layoutFontSize);
                    // add 1 item for divide font size items
                    fontSizeLayoutCount = 1;
                    break;
                }
                default: {
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
                }
            }
        }

        // Skipped when no index is enabled, which also keeps the divisions below from dividing by
        // zero.
        if (enabledIndexes.size() > 0) {
            // Spread the items over the screen width
            int itemsWidth = getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size) * (enabledIndexes.size() + fontSizeLayoutCount);
            // The margin is the screen width minus the total item width, divided by the slot
            // count. Example: 48 px buttons and three indexes including FONTSIZE give 4 slots and
            // 192 px of items, so a 1080 px screen yields (1080 - 192) / 4 = 222 px. Integer
            // division drops any remainder.
            int itemsMargin = (UiUtils.getScreenWidth(getContext()) - itemsWidth) / (enabledIndexes.size() + fontSizeLayoutCount);

            // The left margin is applied to every top-level child except the first, so gaps fall
            // only between items. The font group counts as one child here. Children whose layout
            // params are not MarginLayoutParams keep their spacing unchanged.
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View itemView = itemsContainer.getChildAt(i);
                if (itemView.getLayoutParams() instanceof MarginLayoutParams) {
                    if (i != 0) {
                        MarginLayoutParams params = (MarginLayoutParams) itemView.getLayoutParams();
                        params.leftMargin = itemsMargin;
                        itemView.setLayoutParams(params);
                    }
                }
            }
        }
    }
}
