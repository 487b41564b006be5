/*
 * A detail-screen toolbar whose buttons come from a section's settings. initUI walks the section's
 * enabled button indexes, maps each one to a button type, and creates, registers and adds the
 * matching UpToolbarItem views, all sharing one listener. refreshButtonsState is called for each
 * displayed item: it resets the buttons to disabled or hidden, then turns back on only those
 * allowed for that item. setNumberComments shows a comment badge only if refreshButtonsState has
 * left the comment button enabled, so it belongs after that call. Button fields whose type is not
 * configured stay null, and every later method checks for that.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SearchDetailToolbarUp extends AbstractToolbar {
    
    private static final String TAG = "SearchDetailToolbarUp";
    
    private static final int ID = R.layout.article_detail_toolbar_up;
    
    private UpToolbarItem mFavButton;
    private UpToolbarItem mShareButton;
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mAddButton;
    private UpToolbarItem mCommentButton;

    private ViewGroup itemsContainer;

    public SearchDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SearchDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SearchDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }
    
    public void initUI(Context ctx, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The listener is kept on the toolbar and given to every button created below.
        mListener = listener;
        
        itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);
        final List<Integer> indexList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // At most 5 buttons are shown
        for (int index = 0; index < indexList.size() && index < 5; index++) {
            SettingsConstants.ToolbarButtonType toolbarItemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexList.get(index));
            // Each button is added both to itemsList and to the view container, in configuration
            // order.
            switch (toolbarItemType) {
                case FAVORITE:
                    mFavButton = new UpToolbarItem(ctx);
                    mFavButton.initUI(sectionId, "bookmark_remove", mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;
                case SHARE:
                    mShareButton = new UpToolbarItem(ctx);
                    mShareButton.initUI(sectionId, "share", mListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;
                case FONTSIZE:
                    mFontMinusButton = new UpToolbarItem(ctx);
                    mFontMinusButton.initUI(sectionId, "text_decrease", mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);
                    mFontPlusButton = new UpToolbarItem(ctx);
                    mFontPlusButton.initUI(sectionId, "text_increase", mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);
                    break;
                case ADD:
                    mAddButton = new UpToolbarItem(ctx);
                    mAddButton.initUI(sectionId, "add", mListener, CommonToolbarItem.ItemType.ADD);
                    itemsList.add(mAddButton);
                    itemsContainer.addView(mAddButton);
                    break;
                case COMMENT:
                    mCommentButton = new UpToolbarItem(ctx);
                    mCommentButton.initUI(sectionId, "comment", mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;
                // Unknown and unhandled types only log a warning and create no button.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

    /**
     * Works in two passes. First the share, comment and font buttons are disabled, and the font
     * and add buttons are hidden. Then each configured type is turned back on, so a button absent
     * from the settings stays off. Share and comment are enabled whatever noError is. The font
     * buttons are always shown again but are enabled only when noError is true. The add button is
     * shown only when item is a GBEvent, so any other item leaves it hidden. item is used for
     * nothing else.
     */
    public void refreshButtonsState(GBItem item, String sectionId, boolean noError) {
        if(mShareButton != null) {
            mShareButton.mImageButton.setEnabled(false);
        }
        if(mCommentButton != null) {
            mCommentButton.mImageButton.setEnabled(false);
        }

        if(mFontMinusButton != null) {
            mFontMinusButton.mImageButton.setEnabled(false);
            mFontMinusButton.setVisibility(View.GONE);
        }
        if(mFontPlusButton != null) {
            mFontPlusButton.setVisibility(View.GONE);
            mFontPlusButton.mImageButton.setEnabled(false);
        }

        if(mAddButton != null){
            mAddButton.setVisibility(View.GONE);
        }

        final List<Integer> indexList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // Reads the same first five indexes as initUI, so only buttons created there can be turned
        // back on.
        for (int index = 0; index < indexList.size() && index < 5; index++) {
            SettingsConstants.ToolbarButtonType toolbarItemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexList.get(index));
            switch (toolbarItemType){
                case SHARE:
                    if(mShareButton != null){
                        mShareButton.mImageButton.setEnabled(true);
                    }
                    break;
                case COMMENT:
                    if(mCommentButton != null){
                        mCommentButton.mImageButton.setEnabled(true);
                    }

                    break;
                case FONTSIZE:
                    // Both font buttons are created together in initUI, so they are shown as a
                    // pair.
                    if(mFontMinusButton != null && mFontPlusButton != null){
                        mFontMinusButton.setVisibility(View.VISIBLE);
                        mFontPlusButton.setVisibility(View.VISIBLE);
                        if(noError) {
                            mFontMinusButton.mImageButton.setEnabled(true);
                            mFontPlusButton.mImageButton.setEnabled(true);
                        }
                    }
                    break;
                case ADD:
                    if(mAddButton != null && item instanceof GBEvent){
                        mAddButton.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A badge is set only for a positive count on a comment button that exists and is enabled. A
     * count of 0 leaves any earlier badge unchanged.
     */
    public void setNumberComments(int nbComments){
        if(nbComments > 0){
            if(mCommentButton != null){
                if(mCommentButton.mImageButton.isEnabled()){
                    mCommentButton.setBadgeNumber(nbComments);
                }
            }
        }
    }

}
