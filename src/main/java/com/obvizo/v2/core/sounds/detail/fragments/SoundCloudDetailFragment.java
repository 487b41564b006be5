/*
 * Shows one SoundCloud track as a page. newInstance packs the section id and the track into the
 * arguments, onCreate reads them back, and onViewCreated fills the inflated layout from the track
 * and the section's detail settings. A page created without a track keeps the layout as inflated,
 * with nothing filled in.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

/**
 * One page of the SoundCloud detail screen: the track's cover, title, author and date, and its
 * play and favorite counts. The player bar belongs to the activity (SoundCloudDetailActivity), so
 * this page only shows the track.
 */
public class SoundCloudDetailFragment extends Fragment {

    private static final String ARG_SECTION_ID = "section_id";
    private static final String ARG_SOUND = "sound";

    /**
     * Keys every Settings lookup of the page; it stays null if the fragment has no arguments.
     */
    private String mSectionId;
    private GBSoundCloud mSound;

    /**
     * The track is passed whole (GBSoundCloud is Parcelable), so the page does not depend on the
     * content cache.
     */
    public static SoundCloudDetailFragment newInstance(String sectionId, GBSoundCloud sound) {
        SoundCloudDetailFragment fragment = new SoundCloudDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putParcelable(ARG_SOUND, sound);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its arguments back, so reading them here rather
        // than in newInstance keeps the page filled after a restore.
        if (getArguments() != null) {
            mSectionId = getArguments().getString(ARG_SECTION_ID);
            mSound = getArguments().getParcelable(ARG_SOUND);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sound_cloud_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every step below reads the track, so without one the views keep their inflated defaults.
        if (mSound == null) return;

        // The container takes the section's list background color, with the section's list opacity
        // applied through UiUtils.addOpacity.
        view.findViewById(R.id.soundcloud_detail_container).setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // Cover: the largest one available, with the section's default thumb as placeholder
        ImageView thumb = view.findViewById(R.id.soundcloud_detail_thumb);
        // A track whose large thumbnail is invalid falls back to the small one, so coverUrl can
        // still be invalid when both are.
        String coverUrl = Utils.isStringValid(mSound.getLargeThumbnail()) ? mSound.getLargeThumbnail() : mSound.getThumbnail();
        Bitmap placeholder = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
        // The loader runs when there is a cover URL or a placeholder bitmap to show; with neither,
        // the thumb view is removed from the layout instead of staying empty.
        if (Utils.isStringValid(coverUrl) || placeholder != null) {
            DataManager.instance().loadItemImage(coverUrl, thumb, placeholder);
        } else {
            thumb.setVisibility(View.GONE);
        }

        GBTextView title = view.findViewById(R.id.soundcloud_detail_title);
        title.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
        title.setText(mSound.getTitle());

        // Author and date on one line, either may be missing
        GBTextView infos = view.findViewById(R.id.soundcloud_detail_infos);
        infos.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
        String author = mSound.getAuthor();
        String date = mSound.getFormattedDate();
        // With author "X" and date "Y" the line reads "X - Y". With only an author it is "X".
        // Otherwise it is the date, which may itself be invalid, and then the line is hidden
        // below.
        String infosText = Utils.isStringValid(author) && Utils.isStringValid(date) ? author + " - " + date
                : Utils.isStringValid(author) ? author : date;
        if (Utils.isStringValid(infosText)) {
            infos.setText(infosText);
        } else {
            infos.setVisibility(View.GONE);
        }

        // Counts, with the icons tinted like the player
        int tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId);
        ((ImageView) view.findViewById(R.id.soundcloud_detail_playbacks_icon)).setColorFilter(tintColor);
        ((ImageView) view.findViewById(R.id.soundcloud_detail_favorites_icon)).setColorFilter(tintColor);
        GBTextView playbacks = view.findViewById(R.id.soundcloud_detail_playbacks);
        playbacks.setTextColor(tintColor);
        // Both counts are shown as plain integers via String.valueOf, without any abbreviation.
        playbacks.setText(String.valueOf(mSound.getPlaybackCount()));
        GBTextView favorites = view.findViewById(R.id.soundcloud_detail_favorites);
        favorites.setTextColor(tintColor);
        favorites.setText(String.valueOf(mSound.getNbFavoritings()));
    }
}
