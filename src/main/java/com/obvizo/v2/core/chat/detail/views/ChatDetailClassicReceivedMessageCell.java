/*
 * Renders one received chat message as a row: an optional date separator, a profile picture and a
 * text bubble holding the message and its date, inflated from a layout resource by every
 * constructor. initUI must be called once after construction to look up the child views and apply
 * fonts, sizes, colors, the bubble background and the template's picture style. refreshUI is then
 * called for each message bound to the cell and only sets texts and visibilities. The template
 * type stored by initUI is shared state that refreshUI reads to leave the picture untouched when
 * the template has none.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicReceivedMessageCell extends GBRelativeLayout {

    // ======================================================== //
    // Attributes
    // ======================================================== //

    private final static int ID = R.layout.chat_message_detail_received;

    // UI //
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;

    private TextView mMessage;
    private TextView mMessageDate;

    // Config //
    private SettingsConstants.TemplateType mTemplateType;


    // ======================================================== //
    // Constructors
    // ======================================================== //

    public ChatDetailClassicReceivedMessageCell(Context context) {
        super(context);

        // Attaching to this view (third argument true) makes the inflated layout children of the
        // cell, so the findViewById calls in initUI search this cell's own views.
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }


    // ======================================================== //
    // Public methods
    // ======================================================== //

    public void initUI(String sectionId, Typeface messageFont, int messageSize, int messageColor,
                       Typeface dateFont, int dateSize, int dateColor,
                       Typeface separatorFont, int separatorSize, int separatorColor,
                       int bubbleBackgroundColor, SettingsConstants.TemplateType templateType) {

        // The same pixel padding is applied on all four sides below; getDimensionPixelOffset
        // truncates the dimension to an int.
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));

        setPadding(padding, padding, padding, padding);

        // Config //
        mTemplateType = templateType;

        // UI //

        // Date separator
        mDateSeparator = (TextView) this.findViewById(R.id.textview_date_messages);

        // Profile picture
        mProfileIcon = (RoundedImageView) this.findViewById(R.id.user_icon_round);

        // Message setup.
        LinearLayout messageLayout = (LinearLayout) this.findViewById(R.id.message_layout);
        mMessage = (TextView) this.findViewById(R.id.message_textView);
        mMessageDate = (TextView) this.findViewById(R.id.message_date_textview);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageFont);
        // setTextSize with a single argument reads the value as scaled pixels, so a size of 14
        // means 14 sp.
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateFont);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(separatorColor);
        mDateSeparator.setTypeface(separatorFont);
        mDateSeparator.setTextSize(separatorSize);

        // The square template gives the bubble drawable 0 dp and every other template 3 dp, each
        // converted to pixels for the current screen density before being passed in.
        GradientDrawable messageBackground = UiUtils.createRectangleBackground(
                bubbleBackgroundColor,
                mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.convertDpToPixel(0,getContext()): UiUtils.convertDpToPixel(3,getContext()));

        messageLayout.setBackground(messageBackground);


        // The default label sits between the other cases, but Java still matches
        // CHAT_DETAIL_NO_PIC to its own case; default covers every template other than the two
        // named ones.
        switch (templateType) {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius(0);
                break;
            default:
                mProfileIcon.setImageRadius(1);
                break;
            case CHAT_DETAIL_NO_PIC:
                // Hidden with GONE so the picture takes no space; refreshUI never touches the icon
                // for this template, so it stays hidden.
                mProfileIcon.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Refresh the cell UI with the data sent in parameters.
     *
     * @param message         message to display.
     * @param sectionId       image passed to the loader for the profile icon.
     * @param showProfileIcon True if the profile icon must be visible, False otherwise.
     * @param showDate        True if the date separator in the list must be visible, False otherwise.
     * @param defaultIcon     bitmap used by the loader as the default profile icon.
     */
    public void refreshUI(GBChatMessage message, String sectionId, boolean showProfileIcon, boolean showDate, Bitmap defaultIcon) {

        // The fields used here are assigned only in initUI, so calling refreshUI on a cell that
        // was never initialised throws a NullPointerException.
        mMessageDate.setText(message.getDateMsg());
        mMessage.setText(message.getMessage());

        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            if (showProfileIcon) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(sectionId, mProfileIcon, defaultIcon);
            } else {
                // INVISIBLE keeps the picture's space, so the bubble stays in the same position as
                // in rows that do show the picture.
                mProfileIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Both branches set the visibility because refreshUI can run again on the same cell for
        // another message; without the GONE branch an earlier separator would remain.
        if (showDate) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(message.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }
    }

}
