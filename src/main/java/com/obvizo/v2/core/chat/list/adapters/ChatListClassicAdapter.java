/*
 * Supplies a list view with one swipeable ChatListClassicCell per chat conversation. The
 * constructor reads the section's fonts, colors, divider and template settings once into fields,
 * and getView passes them to initUI of each newly created cell before every cell is refreshed with
 * its conversation. Cells report swipes back through onCellSwipeChange, which records an open and
 * animating state per conversation id in a map so that the state survives view reuse.
 * isTouchEventAllowed consults the single currently open state and closes it before another cell
 * may be touched. updateListItems replaces the data unless a drag is in progress.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.list.views.ChatListClassicCell;
import com.obvizo.v2.core.chat.list.views.ChatListClassicCell.MessageListCellState;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatListClassicAdapter extends BaseAdapter implements ChatListClassicCell.OnMessageCellSwipe {

    // ========================================================== //
    //  Attributes
    // ========================================================== //

    private List items;
    /**
     * Set from outside while a row is being dragged; updateListItems ignores new data while it is
     * true.
     */
    private boolean isListItemDragging = false;

    // General //
    private String mSectionId;

    private OnMessageClickedListener mClickListener;

    /**
     * Swipe state per conversation id, filled by onCellSwipeChange and read in getView to refresh
     * each cell.
     */
    private Map mMapCellStates;


    // Design //
    // Texts //
    private Typeface mNameTypeface ;
    private int mNameSize ;
    private int mNameColor ;

    private Typeface mMessageTypeface ;
    private int mMessageSize ;
    private int mMessageColor ;

    private Typeface mDateTypeface ;
    private int mDateSize ;
    private int mDateColor ;

    // Colors //
    private int mCellBackgroundColor ;

    private Bitmap mDefaultIcon ;
    private int mCesureOffset ;
    private int mBorderColor ;
    private SettingsConstants.SeparatorType mDividerType ;
    private int mDividerColor;
    private SettingsConstants.TemplateType mTemplateType ;

    private int mActionButtonOneBackgroundColor;
    private int mActionButtonTwoBackgroundColor;
    private int mActionButtonThreeBackgroundColor;
    private int mActionButtonIconOneColor;

    /**
     * State of the cell currently swiped open, or null when none is open; only one is tracked at a
     * time.
     */
    private MessageListCellState mCurrentCellOpened ;

    // ========================================================== //
    //  Constructor and methods
    // ========================================================== //

    public ChatListClassicAdapter(String sectionId, List items, OnMessageClickedListener clickListener) {

        mSectionId = sectionId;
        mMapCellStates = new HashMap<>();
        mClickListener = clickListener;

        // Section settings are read once here and kept in fields.

        // Texts //
        mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId)) ;
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId) ;
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId) ;

        mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)) ;
        mMessageSize = Settings.getGbsettingsSectionsTextfontSize(sectionId) ;
        mMessageColor = Settings.getGbsettingsSectionsTextfontColor(sectionId) ;

        mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)) ;
        mDateSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId) ;
        mDateColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId) ;

        // Colors //
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId) ;
        // A value of 0 counts as unset: the list background falls back to the section background
        // and then to white. For example, list 0 and section 0xFF224466 gives 0xFF224466, and both
        // 0 gives white. A configured fully transparent black, which is also 0, falls back as
        // well.
        if (mCellBackgroundColor == 0) {
            mCellBackgroundColor =  Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
        }
        if (mCellBackgroundColor == 0) {
            mCellBackgroundColor = Color.WHITE;
        }

        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId) ;
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId) ;
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId) ;
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId) ;
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId) ;
        mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId) ;

        // Action buttons
        mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionId);
        mActionButtonTwoBackgroundColor = Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor(sectionId);
        // A missing second or third button color is derived from the first button color passed
        // through addOpacity with 0.7f and 0.4f respectively.
        if (mActionButtonTwoBackgroundColor == 0) {
            mActionButtonTwoBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.7f);
        }
        mActionButtonThreeBackgroundColor = Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor(sectionId);
        if (mActionButtonThreeBackgroundColor == 0) {
            mActionButtonThreeBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.4f);
        }
        mActionButtonIconOneColor = Settings.getGbsettingsSectionsActioniconcolor(sectionId);


        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Sets whether a list item is currently being dragged.
     * @param isListItemDragging true while a list item is being dragged, false otherwise.
     */
    public void setIsListItemDragging(boolean isListItemDragging) {
        this.isListItemDragging = isListItemDragging;
    }

    /**
     *
     * @return true if user is currently dragging a list item, false otherwise.
     */
    public boolean isListItemDragging() {
        return isListItemDragging;
    }


    /**
     * While a drag is in progress the whole call does nothing and the given list is not kept, so
     * the caller has to supply the data again after the drag ends.
     */
    public void updateListItems(List items) {
        // Items are not updated while a list item is being dragged
        if (!isListItemDragging()) {
            // A null list is accepted and leaves the adapter with no rows, since getCount returns
            // 0 for a null list.
            if (items != null) {
                // Conversations without another user are dropped
                Iterator iterator = items.iterator();
                // Removal goes through the iterator to avoid a ConcurrentModificationException,
                // and it changes the caller's list itself rather than a copy.
                while (iterator.hasNext()) {
                    if (((GBChatConversation) iterator.next()).getOtherUser() == null) {
                        iterator.remove();
                    }
                }
            }

            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes by position from the current list and returns that same list object after the change
     * is announced.
     */
    public List removeItem(int index) {
        items.remove(index);

        this.notifyDataSetChanged();

        return this.items;
    }





    @Override
    public int getCount() {
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the conversation, which is what lets hasStableIds report true; this cast
        // expects the list to hold GBChatConversation objects.
        return ((GBChatConversation) this.items.get(i)).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A cell is created and styled with initUI only when the list has no recycled view to
        // offer; recycled cells keep their styling and keep this adapter as their swipe callback.
        if (view == null) {
            view = new ChatListClassicCell(viewGroup.getContext());
            ((ChatListClassicCell) view).initUI(mClickListener,
                    mNameTypeface, mNameSize, mNameColor,
                    mMessageTypeface, mMessageSize, mMessageColor,
                    mDateTypeface, mDateSize, mDateColor,
                    mCellBackgroundColor,
                    mCesureOffset,
                    mBorderColor,
                    mDividerType,
                    mDividerColor,
                    mSectionId,
                    mTemplateType,
                    mActionButtonOneBackgroundColor, mActionButtonTwoBackgroundColor, mActionButtonThreeBackgroundColor, mActionButtonIconOneColor);


            ((ChatListClassicCell) view).setOnMessageCellSwipe(this);
        }

        GBChatConversation item = (GBChatConversation) this.items.get(i);
        // The state is null for a conversation that was never swiped; looking it up by id means a
        // recycled view is refreshed with the state of the conversation it now shows, not of the
        // one it showed before.
        MessageListCellState state = (MessageListCellState)mMapCellStates.get(item.getId());
        ((ChatListClassicCell) view).refresh(i, item, mDefaultIcon, state);
        ((ChatListClassicCell) view).showDivider(true);

        return view;
    }

    @Override
    public boolean isTouchEventAllowed(MotionEvent event, GBChatConversation chatConversation) {

        // If another list item is already opened, this cell will not receive touch event.
        if (mCurrentCellOpened != null) {

            // Example: row A is open and the user touches row B. A's state is marked closed and
            // animating, the open reference is cleared, the list is redrawn so A closes, and B's
            // touch is refused. The next touch on B finds no open cell and is allowed. Touching A
            // itself is always allowed.
            if (mCurrentCellOpened.getGbChatConversation().getId() != chatConversation.getId()
                    && mCurrentCellOpened.isCellOpened()) {
                // Cell opened is a different cell than the current touched one.
                // We close the open cell and return false to prevent touch action

                mCurrentCellOpened.setIsOnAnim(true);
                mCurrentCellOpened.setIsCellOpened(false);
                mCurrentCellOpened = null;

                notifyDataSetChanged();

                return false;
            }
        }

        return true;
    }

    @Override
    public void onCellSwipeChange(boolean opened, boolean onAnim, GBChatConversation chatConversation) {

        MessageListCellState state = (MessageListCellState)mMapCellStates.get(chatConversation.getId());
        // The first swipe event for a conversation creates its state; a later event whose opened
        // flag equals the stored one returns early and leaves the animation flag as it was.
        if (state == null) {
            state = new MessageListCellState(chatConversation);
            mMapCellStates.put(chatConversation.getId(), state);
        } else if (state.isCellOpened() == opened){
            // Swipe call back was executed for nothing
            return;
        }

        state.setIsOnAnim(onAnim);
        state.setIsCellOpened(opened);
        // Any close event clears the open reference, even one that comes from a cell other than
        // the tracked one.
        if (opened) {
            mCurrentCellOpened = state;
        } else {
            mCurrentCellOpened = null;
        }



    }




    // ======================================================== //
    // Interfaces
    // ======================================================== //

    public interface OnMessageClickedListener {
        void onMessageClicked(int position);
        void onBlockUserClicked(int position);
        void onMarkAsRead(int position);
        void onDeleteClicked(int position, View view);
        void onSwipeStateChange(boolean opened);
    }

}
