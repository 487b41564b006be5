/*
 * Models one chat conversation built from a JSON response. It tracks the other user's id, the last
 * message and the highest message id read, and derives an unread flag from them. The fields travel
 * through a Parcel in a fixed order that the Parcel constructor reads back in the same sequence.
 * compareTo orders conversations with non-blacklisted ones first, then the newest last message,
 * then the highest message id.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GBChatConversation implements Parcelable, Serializable, Comparable<GBChatConversation> {
    private static final long serialVersionUID = 7705796849272755421L;
    public static final Parcelable.Creator<GBChatConversation> CREATOR = new Parcelable.Creator<GBChatConversation>() {

        @Override
        public GBChatConversation createFromParcel(Parcel source) {
            return new GBChatConversation(source);
        }

        @Override
        public GBChatConversation[] newArray(int size) {
            return new GBChatConversation[size];
        }
    };
    private static final String TAG = "GBChatConversation";
    private GBUserChat mUser;
    private String mOtherUser;
    /**
     * -1 means no read marker was found in the response.
     */
    private int mLastIdRead = -1;
    private int mId;

    public GBChatMessage getLastMessage() {
        return mLastMessage;
    }

    private GBChatMessage mLastMessage;
    private boolean mIsBlackListed;
    private boolean mIsRead = true;

    /**
     * The read marker comes from a key in last-readed other than the other user's id and hide_for;
     * if several such keys exist, the last one iterated wins. A conversation is unread only when
     * its last message came from the other user and that message's id exceeds the marker: marker
     * 10 with incoming message 12 gives unread. A missing last_message is logged and leaves
     * mLastMessage null and the conversation read.
     */
    public GBChatConversation(JSONObject response) {
        this.mOtherUser = response.optString("other_user", null);
        JSONObject lastReadResponse = response.optJSONObject("last-readed");
        if (null != lastReadResponse) {
            for (Iterator it = lastReadResponse.keys(); it.hasNext(); ) {
                String token = (String) it.next();
                if (!token.equalsIgnoreCase(this.mOtherUser) && !token.equalsIgnoreCase("hide_for")) {
                    this.mLastIdRead = lastReadResponse.optInt(token, -1);
                }
            }
        }
        this.mId = response.optInt("itemId");

        try {
            this.mLastMessage = new GBChatMessage(response.getJSONObject("last_message"), this.mOtherUser);

            if (!mOtherUser.equalsIgnoreCase(mLastMessage.getFrom())) {
                this.mIsRead = true;
            } else {
                if ((this.mLastIdRead == -1) || (this.mLastIdRead < this.mLastMessage.getMsgID())) {
                    this.mIsRead = false;
                } else {
                    this.mIsRead = true;
                }
            }

        } catch (JSONException e) {
            GBLog.e(TAG, "problem on gettting last message of conversation", e);
        }

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. mUser isn't in the parcel,
     * so it stays null until setUser is called.
     */
    protected GBChatConversation(Parcel in) {
        super();
        this.mOtherUser = in.readString();
        this.mLastIdRead = in.readInt();
        this.mId = in.readInt();
        this.mLastMessage = in.readParcelable(GBChatMessage.class.getClassLoader());
        this.mIsBlackListed = in.readByte() != 0;
        this.mIsRead = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOtherUser);
        dest.writeInt(this.mLastIdRead);
        dest.writeInt(this.mId);
        dest.writeParcelable(this.mLastMessage, flags);
        dest.writeByte((byte) (this.mIsBlackListed ? 1 : 0));
        dest.writeByte((byte) (this.mIsRead ? 1 : 0));
    }


    public int getId() {
        return this.mId;
    }

    public String getOtherUserId() {
        return this.mOtherUser;
    }


    public boolean isBlacklisted() {
        return this.mIsBlackListed;
    }

    public void setBlacklisted(boolean isBlacklisted) {
        this.mIsBlackListed = isBlacklisted;
    }

    /**
     * Moves the read marker to the last message's id, so the last message must be present.
     */
    public void setAsRead() {
        this.mLastIdRead = this.mLastMessage.getMsgID();
        this.mIsRead = true;
    }

    public boolean isLastMessageRead() {
        return this.mIsRead;
    }

    /**
     * Recomputes the flag against the given id rather than the last message's id, and leaves the
     * stored marker unchanged. With marker 10, passing 12 marks an incoming last message unread
     * and passing 8 marks it read.
     */
    public void refreshLastReadByUserId(int lastMsgIdRead) {

        if (!this.mOtherUser.equalsIgnoreCase(mLastMessage.getFrom())) {
            this.mIsRead = true;
        } else {
            if ((this.mLastIdRead == -1) || (this.mLastIdRead < lastMsgIdRead)) {
                this.mIsRead = false;
            } else {
                this.mIsRead = true;
            }
        }

    }

    public void setUser(GBUserChat user) {
        this.mUser = user;
    }

    public GBUserChat getOtherUser() {
        return this.mUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a negative value when this conversation should come first, and both last messages
     * must be present. Blacklisted conversations sort after the others (false before true), and
     * two blacklisted ones compare equal. Otherwise the later last-message date comes first. On
     * equal or missing dates, the higher message id comes first, so ids 12 and 9 put the
     * conversation with 12 ahead.
     */
    @Override
    public int compareTo(GBChatConversation second) {

        //the one not blacklisted is more important than the blacklisted one
        if (second.isBlacklisted() || this.isBlacklisted()) {

            //blacklisted conversations go after the others
            return Boolean.valueOf(this.mIsBlackListed).compareTo(second.isBlacklisted());
        } else if ((second.getLastMessage().getDate() != null) && (this.mLastMessage.getDate() != null)) {

            if (!second.getLastMessage().getDate().equals(this.mLastMessage.getDate())) {
                return second.getLastMessage().getDate().compareTo(this.mLastMessage.getDate());
            } else {
                return NumberUtils.compare(second.getLastMessage().getMsgID(), this.mLastMessage.getMsgID());
            }
        } else {
            return NumberUtils.compare(second.getLastMessage().getMsgID(), this.mLastMessage.getMsgID());
        }
    }
}
