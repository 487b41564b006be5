/*
 * Inflates the bookmark detail toolbar and fills it with buttons chosen by the section's settings.
 * initUI has to run first: it stores the listener, finds the container and creates the share,
 * favorite, comment and font buttons in settings order, adding each to itemsList and to the
 * container. refreshButtonsState then disables the share, comment and font buttons and re-enables
 * those the settings still list; the font pair also needs the caller's flag. The favorite button
 * is created but never touched by the refresh.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar
{
    private static final String TAG = "BookmarkDetailToolbarUp";

    /**
     * Each constructor inflates this layout into the toolbar itself.
     */
    private static final int ID = R.layout.article_detail_toolbar_up;

    /**
     * Stays null until initUI runs.
     */
    private ViewGroup itemsContainer;

    /**
     * Each button stays null unless the settings list its type, which is why the refresh checks
     * every one for null.
     */
    private UpToolbarItem mFavButton;
    private UpToolbarItem mShareButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mCommentButton;

    public BookmarkDetailToolbarUp(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);

    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * The layout params are set to wrap content in both directions before any button is added.
     */
    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener)
    {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mListener = listener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        List<Integer> buttonsInfos = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // The cap counts settings entries, not views: a FONTSIZE entry adds two buttons.
        for (int i = 0; i < buttonsInfos.size() && i < 5; i++)
        {
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsInfos.get(i));
            switch (buttonType)
            {
                case SHARE:
                    mShareButton = new UpToolbarItem(context);
                    mShareButton.initUI(sectionId, "share", mListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;
                case FAVORITE:
                    mFavButton = new UpToolbarItem(context);
                    mFavButton.initUI(sectionId, "bookmark_remove", mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;
                case COMMENT:
                    mCommentButton = new UpToolbarItem(context);
                    mCommentButton.initUI(sectionId, "comment", mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;
                // A font size entry adds the minus button, then the plus button, next to each
                // other.
                case FONTSIZE:
                    mFontMinusButton = new UpToolbarItem(context);
                    mFontMinusButton.initUI(sectionId, "text_decrease", mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);
                    mFontPlusButton = new UpToolbarItem(context);
                    mFontPlusButton.initUI(sectionId, "text_increase", mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);
                    break;
                // Unknown and unhandled types are only logged; the loop goes on with the next
                // entry.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
            }
        }
    }

    /**
     * Expects initUI to have run for the same section, since it only changes buttons that initUI
     * created.
     */
    public void refreshButtonsState(String sectionId, boolean fontButtonsEnabled)
    {
        // First disable all buttons
        if (mShareButton != null)
        {
            mShareButton.mImageButton.setEnabled(false);
        }
        if (mCommentButton != null)
        {
            mCommentButton.mImageButton.setEnabled(false);
        }
        if (mFontMinusButton != null)
        {
            mFontMinusButton.mImageButton.setEnabled(false);
        }
        if (mFontPlusButton != null)
        {
            mFontPlusButton.mImageButton.setEnabled(false);
        }

        // Then enable them
        List<Integer> buttonsInfos = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        for (int i = 0; i < buttonsInfos.size() && i < 5; i++)
        {
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsInfos.get(i));
            switch (buttonType)
            {
                case SHARE:
                    if (mShareButton != null)
                    {
                        mShareButton.mImageButton.setEnabled(true);
                    }
                    break;
                case COMMENT:
                    if (mCommentButton != null)
                    {
                        mCommentButton.mImageButton.setEnabled(true);
                    }
                    break;
                case FONTSIZE:
                    // Both font buttons need the flag and both must exist; otherwise they stay
                    // disabled from the first pass.
                    if (fontButtonsEnabled && mFontMinusButton != null && mFontPlusButton != null)
                    {
                        mFontMinusButton.mImageButton.setEnabled(true);
                        mFontPlusButton.mImageButton.setEnabled(true);
                    }
                    break;
                // Favorite and any other type fall through here and keep their current state.
                default:

            }
        }
    }
}
