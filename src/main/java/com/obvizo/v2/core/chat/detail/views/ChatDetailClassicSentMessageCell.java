/*
 * Renders one sent chat message as a row: an optional date separator, a profile picture, a text
 * bubble with the message and its date, and an error bullet for messages that failed to send.
 * initUI must run once after construction to find the child views, style them from the given
 * fonts, sizes and colors, and store the template type and the resend listener. refreshUI is then
 * called for each message shown in the cell; it fills the texts and toggles the picture, separator
 * and bullet. When the message is in error it makes the cell clickable so that a tap hands the
 * message to the stored resend listener.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicSentMessageCell extends GBRelativeLayout {

    // ======================================================== //
    // Attributes
    // ======================================================== //

    private final static int ID = R.layout.chat_message_detail_sent;

    // UI //
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;

    private TextView mMessage;
    private TextView mMessageDate;
    private TextView mErrorBullet;

    // Config //
    private SettingsConstants.TemplateType mTemplateType;


    /**
     * Notified with the message when the user taps a cell whose message failed to send; it may be
     * null, and taps are then ignored.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;

    // ======================================================== //
    // Constructors
    // ======================================================== //

    public ChatDetailClassicSentMessageCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }


    // ======================================================== //
    // Public methods
    // ======================================================== //

    public void initUI(
            String sectionId,
            Typeface messageFont,
            int messageSize,
            int messageColor,
            Typeface dateFont,
            int dateSize,
            int dateColor,
            Typeface separatorFont,
            int separatorSize,
            int separatorColor,
            int bubbleBackgroundColor,
            SettingsConstants.TemplateType templateType,
            GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageListener) {

        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));

        // Config //
        mTemplateType = templateType;
        mResendMessageListener = resendMessageListener;

        // UI //

        // Date separator
        mDateSeparator = (TextView) this.findViewById(R.id.textview_date_messages);

        // Profile picture
        mProfileIcon = (RoundedImageView) this.findViewById(R.id.user_icon_round);

        // Message setup.
        LinearLayout messageLayout = (LinearLayout) this.findViewById(R.id.message_layout);
        mMessage = (TextView) this.findViewById(R.id.message_textView);
        mMessageDate = (TextView) this.findViewById(R.id.message_date_textview);

        mErrorBullet = (TextView) this.findViewById(R.id.error_bullet);

        // The error bullet gets a spoken description from the language strings, so accessibility
        // services can announce it as the resend action.
        mErrorBullet.setContentDescription(Languages.getAccessibilityChatResentMessageButton());

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageFont);
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateFont);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(separatorColor);
        mDateSeparator.setTypeface(separatorFont);
        mDateSeparator.setTextSize(separatorSize);

        // The bullet's oval background uses a fixed hex color regardless of the section settings,
        // with white text on top.
        GradientDrawable bulletDrawable = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
        mErrorBullet.setBackground(bulletDrawable);
        mErrorBullet.setTextColor(Color.WHITE);

        // As in the received cell, the drawable gets 0 dp for the square template and 3 dp
        // otherwise, converted to pixels.
        GradientDrawable messageBackground = UiUtils.createRectangleBackground(
                bubbleBackgroundColor,
                mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.convertDpToPixel(0,getContext()): UiUtils.convertDpToPixel(3,getContext()));

        messageLayout.setBackground(messageBackground);


        switch (templateType) {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius(0);
                break;
            default:
                mProfileIcon.setImageRadius(1);
                break;
            // Besides hiding the picture, the container around it loses its minimum width, so no
            // empty gap is left where the icon would be.
            case CHAT_DETAIL_NO_PIC:
                mProfileIcon.setVisibility(View.GONE);
                View viewIcon = findViewById(R.id.layoutChatMessageSentIconContainer);
                viewIcon.setMinimumWidth(0);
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
    public void refreshUI(final GBChatMessage message, String sectionId, boolean showProfileIcon, boolean showDate, Bitmap defaultIcon) {

        // initUI must have run first, since every field read here is assigned there.
        mMessageDate.setText(message.getDateMsg());
        mMessage.setText(message.getMessage());

        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            if (showProfileIcon) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(sectionId, mProfileIcon, defaultIcon);
            } else {
                // Unlike the received cell, a hidden picture uses GONE here, so its space
                // collapses.
                mProfileIcon.setVisibility(View.GONE);
            }
        }

        if (showDate) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(message.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }

        // The listener is replaced on every refresh so that it captures the message now shown; a
        // failed message makes the whole cell clickable, and any other message clears the listener
        // so a reused cell cannot resend an earlier message.
        if (message.isMessageInError()) {
            mErrorBullet.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This null check covers initUI having been given no listener; the tap then
                    // does nothing.
                    if (mResendMessageListener != null) {
                        mResendMessageListener.onErrorMessageClicked(message);
                    }
                }
            });
        } else {
            mErrorBullet.setVisibility(View.GONE);
            setOnClickListener(null);
        }
    }

}
