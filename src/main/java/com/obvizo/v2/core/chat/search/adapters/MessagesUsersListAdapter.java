/*
 * Backs a list view of chat users for starting a new message. Each row shows the display name, or
 * the plain name when the display name is not a valid string, and the user's photo loaded from its
 * url with the section's default chat icon as fallback. The list is held by reference and swapped
 * by updateListItems, which redraws the rows.
 */
package com.obvizo.v2.core.chat.search.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Users a new chat message can be sent to: one row per user with their photo (the section's
 * default chat icon when there is none) and their name.
 */
public class MessagesUsersListAdapter extends BaseAdapter {

    private final String mSectionId;
    /**
     * Never null: the constructor and updateListItems both put an empty list in place of null.
     * Elements have to be GBUserChat, since getUser casts them.
     */
    private List mUsers;
    /**
     * Fetched once per adapter for the section. It is reused for every row without a photo url and
     * passed with each photo url to the image loader.
     */
    private final Bitmap mDefaultIcon;

    public MessagesUsersListAdapter(String sectionId, List users) {
        mSectionId = sectionId;
        mUsers = users != null ? users : new ArrayList();
        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId);
    }

    /**
     * Replaces the users shown; a null list empties the list.
     */
    public void updateListItems(List users) {
        mUsers = users != null ? users : new ArrayList();
        notifyDataSetChanged();
    }

    public GBUserChat getUser(int position) {
        return (GBUserChat) mUsers.get(position);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a user across list updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The title font is set only when a row is inflated. Recycled rows keep it and only
            // get new text and photo.
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_new_message_user_cell, parent, false);
            ((GBTextView) row.findViewById(R.id.user_name)).setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        }
        GBUserChat user = getUser(position);
        String name = Utils.isStringValid(user.getDisplayName()) ? user.getDisplayName() : user.getName();
        ((GBTextView) row.findViewById(R.id.user_name)).setText(name);

        ImageView photo = row.findViewById(R.id.user_photo);
        // Rows without a photo url get the default icon directly, which also replaces the old
        // photo of a recycled row.
        if (Utils.isStringValid(user.getUrlPhoto())) {
            DataManager.instance().loadItemImage(user.getUrlPhoto(), photo, mDefaultIcon);
        } else {
            photo.setImageBitmap(mDefaultIcon);
        }
        return row;
    }
}
