/*
 * ListView adapter for a one-to-one chat conversation. The constructor reads every section style
 * once into fields: fonts, sizes, colors, opacity-adjusted backgrounds and the default avatar.
 * getView picks a received or sent cell from the message direction, builds a new one and styles it
 * with those cached values. It then fills the cell with the message, a flag for the date separator
 * and a flag for the avatar. Both flags come from comparing a message's time separator with its
 * neighbours, so the list order decides what is shown. updateListItems swaps the list and notifies
 * the view.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are cast to GBChatMessage on every access. It may be null, and then
     * getCount reports 0.
     */
    private List items = null;
    private String mSectionId;
    /**
     * Avatar URL for incoming messages; sent messages use the current user's profile picture
     * instead.
     */
    private String other_user_urlpic;

    private Typeface mMessageTypefaceRec;
    private int mMessageSizeRec;
    private int mMessageColorRec;
    private Typeface mMessageTypefaceSen;
    private int mMessageSizeSen;
    private int mMessageColorSen;

    private Typeface mDateTypefaceRec;
    private int mDateSizeRec;
    private int mDateColorRec;
    private Typeface mDateTypefaceSen;
    private int mDateSizeSen;
    private int mDateColorSen;

    private int mCellBackgroundColorRec;
    private int mCellBackgroundColorSen;
    private Typeface mDateSeparatorTypeface;
    private Bitmap mDefaultIcon;

    private int mCesureOffset;

    private int mBorderColor;

    private int mDateSeparatorSize;
    private int mDateSeparatorColor;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Handed only to sent cells.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;

    public ChatDetailAdapter(String sectionId, List list, String other_user_urlpic, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendListener) {
        super();

        mSectionId = sectionId;
        this.other_user_urlpic = other_user_urlpic;
        mResendListener = resendListener;

        mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(mSectionId));
        mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(mSectionId);
        mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(mSectionId);
        mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(mSectionId));
        mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(mSectionId);
        mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId);

        // Date labels use the message font URL of the same side, not a separate date font setting.
        mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(mSectionId));
        // The date size is fixed at 11 on both sides instead of read from settings.
        mDateSizeRec = 11;
        mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(mSectionId);
        mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(mSectionId));
        mDateSizeSen = 11;
        mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(mSectionId);

        mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(mSectionId));
        mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(mSectionId);
        mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

        mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(mSectionId);
        // The opacity is folded into the color once here, so each cell receives a ready-made
        // color.
        mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(mSectionId));
        mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId);
        mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(mSectionId));

        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(mSectionId);

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        mTemplateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

		this.items = list;
	}

    private View initReceivedCell(Context context) {
        ChatDetailClassicReceivedMessageCell view = new ChatDetailClassicReceivedMessageCell(context);
        view.initUI(mSectionId,
                mMessageTypefaceRec,
                mMessageSizeRec,
                mMessageColorRec,
                mDateTypefaceRec,
                mDateSizeRec,
                mDateColorRec,
                mDateSeparatorTypeface,
                mDateSeparatorSize,
                mDateSeparatorColor,
                mCellBackgroundColorRec,
                mTemplateType);

        return view;
    }

    private View initSentCell(Context context) {
        ChatDetailClassicSentMessageCell view = new ChatDetailClassicSentMessageCell(context);
        view.initUI(mSectionId,
                mMessageTypefaceSen,
                mMessageSizeSen,
                mMessageColorSen,
                mDateTypefaceSen,
                mDateSizeSen,
                mDateColorSen,
                mDateSeparatorTypeface,
                mDateSeparatorSize,
                mDateSeparatorColor,
                mCellBackgroundColorSen,
                mTemplateType,
                mResendListener);

        return view;
    }

    /**
     * The avatar flag is computed from the message's position against the next item in the list.
     */
    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, GBChatMessage chat, boolean showGap, int position) {
        // call the refresh
        cell.refreshUI(chat, other_user_urlpic, showPicture(chat, position), showGap, mDefaultIcon);
    }

    private void refreshSentCell(ChatDetailClassicSentMessageCell cell, GBChatMessage chat, boolean showGap, int position) {
        cell.refreshUI(chat, GBAppUser.instance().getClassicUser().getProfilePictureUrl(), showPicture(chat, position), showGap, mDefaultIcon);
    }

    /**
     * Shows the avatar only on the last message of a same-direction run inside one time separator.
     * Example with separators [in A, in A, out A, out B]: 0 hides (next is incoming, same A); 1
     * shows (next is outgoing); 2 shows (next separator B differs); 3 shows (last item).
     */
    private boolean showPicture(GBChatMessage currentMsg, int position) {

        // the final boolean to return
        boolean displayProfilePicture = true;

        // Avatar_next_msg is to store the next chat
        GBChatMessage avatar_next_msg;

        // if current message is incoming
        if (currentMsg.isIncomingMessage()) {

            // The last item has no next message, so it always keeps its avatar.
            if (position + 1 < items.size()){

                // get the next chat
                avatar_next_msg = (GBChatMessage) items.get(position + 1);

                //hide the picture if current and next messages are incoming and have same timeseparator
                if (avatar_next_msg.isIncomingMessage() && avatar_next_msg.getTimeSeparator().equalsIgnoreCase(currentMsg.getTimeSeparator()))
                    displayProfilePicture = false;
            }
        }
        // if the current message is outgoing
        else {
            // if it is not the last list item, compare with the next message
            if (position + 1 < items.size()) {
                avatar_next_msg = (GBChatMessage) items.get(position + 1);

                // hide Avatar if current and next messages are outgoing and have same timeseparator
                if (!avatar_next_msg.isIncomingMessage() && avatar_next_msg.getTimeSeparator().equalsIgnoreCase(currentMsg.getTimeSeparator()))
                    displayProfilePicture = false;
            }
        }

        return displayProfilePicture;
    }

    @Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A non-GBChatMessage element makes this cast throw ClassCastException.
        GBChatMessage msg = (GBChatMessage) items.get(position);

        int item_type = getItemViewType(position);

        // compare the timeSeparators between previous and current
        // if they are equal, the date separator is not shown
        boolean calendarCellToShow = true;
        // The first message always shows its separator. Later ones hide it when the previous
        // separator matches ignoring case, so "Today" after "today" is hidden.
        if (position > 0) {
            if (((GBChatMessage) items.get(position - 1)).getTimeSeparator().equalsIgnoreCase(msg.getTimeSeparator()))
                calendarCellToShow = false;
        }

        View ret_view;

		Context context = parent.getContext();
        // Type 1 is an incoming message and gets a received cell; anything else gets a sent cell.
        if (item_type == 1) {
            ret_view = initReceivedCell(context);
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell) ret_view, msg, calendarCellToShow, position);
        } else {
            ret_view = initSentCell(context);
            refreshSentCell((ChatDetailClassicSentMessageCell) ret_view, msg, calendarCellToShow, position);
        }

        return ret_view;
	}

    @Override
    public int getItemViewType(int position) {
        GBChatMessage msg = (GBChatMessage) items.get(position);

        // Must match getViewTypeCount: only 0 and 1 are ever returned.
        if (msg.isIncomingMessage())
            return 1;

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so rows do not react to clicks or selection.
        return false;
    }

	/**
	 * Notifies the list of a change when a list is given and a refresh is forced
	 * @param list
	 * @param forceRefresh
	 * @return the current items
	 */
	public List updateListItems(List list, boolean forceRefresh) {
		// A null list or a false forceRefresh leaves items unchanged and sends no notification;
		// the current items are returned either way.
		if (list != null) {
			if (forceRefresh) {
				items = list;
				notifyDataSetChanged();
			}
		}

		return items;
	}
}
