/*
 * Shows one sound on a detail page: it builds the page's HTML from section settings and the
 * sound's data, shows it in a WebView, and wires the player controls to the shared
 * GBSoundPlayerManager. configureOpenPhotoInterface must run before configureWebView, because
 * configureWebView registers the photo interface it builds, and configureWebView fills
 * htmlContent, which loadWV later loads. Once the page finishes, photos are requested from
 * DataManager and arrive through imageRetrieved, which fades each one in with JavaScript. Scroll
 * and layout changes report scroll state to the shared DetailsViewModel, but only from the page
 * whose "sound_index" argument matches the selected index. mSound, mSoundId, mSectionId, mWebView,
 * mScrollView, mPlayer and mViewModel must be set before these methods run.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Abstract base for sound detail pages. It gets photos back from DataManager as an ImageListener
 * and gets scroll events from the scroll view as an OnScrollChangedCallback.
 */
public abstract class BaseSoundDetailFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {


    private static final String TAG = BaseSoundDetailFragment.class.getSimpleName();

    /**
     * The sound being shown. formatHtml, configureOpenPhotoInterface, the page-finished handler
     * and isFirstSong/isLastSong all read it without a null check (except
     * configureOpenPhotoInterface), so it must be set first.
     */
    public GBSound mSound;

    /**
     * mSoundId matches this sound in the container's song list, ignoring case in
     * configureSoundPlayerView and exactly in isSongCurrentlyPlayed. mSectionId is the key for
     * every Settings lookup.
     */
    public String mSoundId, mSectionId;

    /**
     * mHeaderImageId is either the id taken from the thumbnail or the key "header". htmlContent
     * holds the output of formatHtml, which loadWV loads.
     */
    public String mHeaderImageId, htmlContent;

    public GBSettingsShape mBackgroundShape;

    /**
     * Built by configureOpenPhotoInterface and registered as "GalleryPicture" in configureWebView.
     * Calling them in the wrong order registers a null interface.
     */
    public OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;


    public PluginWebView mWebView;

    protected DetailsViewModel mViewModel;

    public Integer mSubsectionIndex = -1;

    /**
     * Position of this sound in the container's song list, set in configureSoundPlayerView. If no
     * id matches, it keeps its old value, 0 by default, and previous/next step from there.
     */
    public int mSoundIndex = 0;

    public ImageButton mPlayButton;

    public ObservableScrollView mScrollView;

    public TextView mStart, mEnd;

    /**
     * Passed to formatHtml as the text size, where it feeds both the text font CSS and the
     * [FONTSIZE] placeholder as a px value.
     */
    public Integer mTextFontSize = -1;

    /**
     * Cleared while the user drags the seek bar, so that updateProgress does not move the thumb
     * out from under the finger.
     */
    public boolean mUpdateSeekbar = true;

    public ProgressBar mProgressBar;

    public SeekBar mSeekBar;

    public SoundPodcastPlayer mPlayer;

    /**
     * Written straight into [PADDINGLEFT]/[PADDINGRIGHT] with a "px" suffix and no unit
     * conversion.
     */
    public int mPaddingRightDp = 0, mPaddingLeftDp = 0;

    /**
     * Fade duration passed as the third argument of the page's fadeIn JavaScript call.
     */
    public static final Integer FADE_IN_TIME = 100;

    /**
     * Created on the first layout change after the page loads, and tied to the view lifecycle.
     * Cleared in onDestroyView so the next view registers it again.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * Replaced on every page finish. The old one is removed first, so only one listener stays
     * attached to the scroll view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    /**
     * Subclasses return true to make formatHtml write a 0px border width instead of 1px.
     */
    protected boolean isWebViewBorderDisabled() {
        return false;
    }

    /**
     * Builds the map from image id to gallery content for the JavaScript photo interface.
     * LinkedHashMap keeps insertion order, so the header (if added) comes first and the sound's
     * images follow in list order.
     */
    public void configureOpenPhotoInterface() {
        LinkedHashMap<String, GBPhotoGalleryContent> imagesMap = new LinkedHashMap<String, GBPhotoGalleryContent>();

        if (mSound != null && mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            mHeaderImageId = mSound.getImageIdFromThumbnail();

            // When the thumbnail gives no usable id, the header goes in under the key "header" so
            // the photo interface can still find it. Otherwise the derived id is kept and no
            // header entry is added.
            if (!Utils.isStringValid(mHeaderImageId)) {
                imagesMap.put("header", new GBPhotoGalleryContent(mSound.getOriginalThumbnail(), mSound.getLargeThumbnail()));
                mHeaderImageId = "header";
            }
        }

        if (mSound != null && mSound.getImages() != null && mSound.getImages().size() != 0){
            int count = mSound.getImages().size();
            for (int i = 0; i < count; ++i) {
                // Null entries are skipped. A repeated id replaces the earlier value but keeps its
                // first position in the map.
                if (mSound.getImages().get(i) != null)
                    imagesMap.put(((GBItemPhoto) mSound.getImages().get(i)).getId(), new GBPhotoGalleryContent(((GBItemPhoto) mSound.getImages().get(i)).getUrl(), ((GBItemPhoto) mSound.getImages().get(i)).getLargeUrl()));
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);
    }

    /**
     * Section id with "details" appended, e.g. section "42" gives "42details".
     */
    protected String getInsetsId() {
        return mSectionId + "details";
    }

    /**
     * Sets up the player UI with the section's tint, looks up the control views, finds this
     * sound's index in the container's list, and attaches listeners to previous, next, play and
     * the seek bar.
     */
    public void configureSoundPlayerView() {
        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton)mPlayer.findViewById(R.id.player_play);
        mSeekBar = (SeekBar)mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar)mPlayer.findViewById(R.id.player_progress);
        mStart = (TextView) mPlayer.findViewById(R.id.player_start);
        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);
        ImageButton rewindButton = (ImageButton)mPlayer.findViewById(R.id.player_rewind);
        rewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        ImageButton fwdButton = (ImageButton)mPlayer.findViewById(R.id.player_forward);
        fwdButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        // The enabled state is set once here, from the position at setup time, and is not
        // recomputed by the click handlers.
        rewindButton.setEnabled(!isFirstSong());
        fwdButton.setEnabled(!isLastSong());

        // Finds this sound's position by a case-insensitive id match. The loop stops at the first
        // match.
        SoundContainer activity = getSoundActivity();
        if (activity != null && activity.getAvailableSongs() != null) {
            for (int i = 0; i < activity.getAvailableSongs().size(); ++i) {
                if (mSoundId.equalsIgnoreCase(activity.getAvailableSongs().get(i).getId())) {
                    mSoundIndex = i;
                    break;
                }
            }
        }

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundContainer activity = getSoundActivity();
                if (activity != null) {
                    // Steps back and wraps around: with 5 songs, index 0 goes to 4.
                    int soundIndex = mSoundIndex - 1;
                    if (soundIndex < 0) {
                        soundIndex = activity.getAvailableSongs().size() - 1;
                    }

                    GBSoundPlayerManager gbSoundPlayerManager = GBSoundPlayerManager.INSTANCE;
                    // The stats event pairs the sound now playing, or this page's sound if nothing
                    // plays, with the target sound.
                    PlayerSound currentSound = gbSoundPlayerManager.getCurrentSoundPlaying() != null ?
                            gbSoundPlayerManager.getCurrentSoundPlaying() :
                            activity.getAvailableSongs().get(mSoundIndex);
                    HashMap<String, String> previousSong = SoundStatsUtils.INSTANCE.buildPreviousNextSoundLog(currentSound, activity.getAvailableSongs().get(soundIndex));
                    StatsManager.getInstance().trackEventCustomParams("audio_previous", previousSong);

                    // The last argument is true only when the page is hosted in
                    // BookmarkDetailActivity. The same is true for the next and play handlers.
                    gbSoundPlayerManager.playByIndexPlaylist(
                            soundIndex,
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        fwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundContainer activity = getSoundActivity();
                if (activity != null) {
                    // Steps forward and wraps around: with 5 songs, index 4 goes to 0.
                    int soundIndex = mSoundIndex + 1;
                    if (soundIndex >= activity.getAvailableSongs().size()) {
                        soundIndex = 0;
                    }

                    GBSoundPlayerManager gbSoundPlayerManager = GBSoundPlayerManager.INSTANCE;
                    PlayerSound currentSound = gbSoundPlayerManager.getCurrentSoundPlaying() != null ?
                            gbSoundPlayerManager.getCurrentSoundPlaying() :
                            activity.getAvailableSongs().get(mSoundIndex);
                    HashMap<String, String> previousSong = SoundStatsUtils.INSTANCE.buildPreviousNextSoundLog(currentSound, activity.getAvailableSongs().get(soundIndex));
                    StatsManager.getInstance().trackEventCustomParams("audio_next", previousSong);

                    gbSoundPlayerManager.playByIndexPlaylist(
                            soundIndex,
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        // Hands the whole playlist and this sound's id to the player manager, which decides what
        // to play.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundContainer activity = getSoundActivity();
                if (activity != null) {
                    GBSoundPlayerManager.INSTANCE.playPlaylist(
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            mSoundId,
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the raw progress value, which is in the same units as the max set by
                // updateDuration, then lets updateProgress drive the bar again.
                GBSoundPlayerManager.INSTANCE.moveToPercentagePlayed(seekBar.getProgress());
                mUpdateSeekbar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, the same unit used by updateDuration and
                // updateProgress. For example, 125000 gives 125 seconds, shown as "2:05".
                int seconds = progress / 1000;
                String time = DateUtils.formatElapsedTime(seconds);
                mStart.setText(time);
            }
        });
    }

    public int getScrollViewScrollY() {
        return mScrollView.getScrollY();
    }

    /**
     * Builds htmlContent and sets up the WebView client, settings and JavaScript interfaces. It
     * does not load the page; loadWV does.
     */
    @SuppressLint("NewApi")
    public void configureWebView() {
        htmlContent = formatHtml(mSectionId, mTextFontSize, isWebViewBorderDisabled());
        final Point screenDimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebViewClient(new CustomWebViewClient() {
            // Kept per client instance, so photos are requested only once even if onPageFinished
            // fires again.
            private boolean imagesRequested = false;

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For each photo, its URL is removed from htmlContent and DataManager is asked for
                // the photo at screen width. Results come back through imageRetrieved.
                List<GBItemPhoto> imgs = mSound.getImages();
                if (imgs != null && !imagesRequested) {
                    for(GBItemPhoto img : imgs) {
                        htmlContent = htmlContent.replaceAll(Pattern.quote(img.getUrl()), "");
                        DataManager.instance().getItemPhoto(
                                img.getId(),
                                img.getUrl(),
                                BaseSoundDetailFragment.this,
                                screenDimensions.x,
                                10
                        );
                    }
                    imagesRequested = true;
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                // Detaching the previous listener before adding a new one stops listeners from
                // piling up across repeated page loads.
                mScrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // On the first layout, register an observer of the selected page index. On
                        // later layouts, push the scroll state directly if this page is the
                        // selected one.
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer integer) {
                                    // Only the page whose "sound_index" argument equals the
                                    // selected index writes the scroll state, so pages off screen
                                    // do not overwrite it. Objects.equals also handles null on
                                    // either side.
                                    if (Objects.equals(integer, getArguments().get("sound_index"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };

                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("sound_index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                };
                mScrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                mWebView.onPageFinish(BaseSoundDetailFragment.this);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url == null || url.isEmpty())
                    return true;
                try {
                    boolean handled = GBLinksManager.instance().processInternalLink(
                            url,
                            GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)
                    );

                    if (handled)
                        return true;
                    return mWebView.interpretUrl(url);
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                    return true;
                }
            }
        });

        // JavaScript must be on for the fadeIn calls from imageRetrieved and for the two
        // interfaces registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);

        // Mixed content mode is only available from API 21 on
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    }

    /**
     * Fills the raw sound_html template. The content is built from the section's top and bottom
     * templates around a content div, and the template's style, font, color and layout
     * placeholders are replaced. The content goes in last, then image URLs are removed and the
     * image shape CSS is added.
     */
    public String formatHtml(String sectionId, int textFontSize, boolean disableFrame) {

        Boolean isInRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        // The joined string goes through replaceTagsInString once more as a whole, including the
        // [CONTENT] marker inside the div.
        String content = mSound.replaceTagsInString(Settings.getGbsettingsSectionsDetailContenTopTemplate(sectionId)) + "<div class=\"content\">[CONTENT]</div>" + mSound.replaceTagsInString(Settings.getGbsettingsSectionsDetailContentBottomTemplate(sectionId));
        content = mSound.replaceTagsInString(content);
        // Only the exact text "<img " and "<iframe " is matched, so tags written another way get
        // no width attributes.
        String html = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        html = html.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // content takes the iframe-adjusted markup, and the html variable is reused for the raw
        // template from here on.
        content = Utils.handleYoutubeIframe(html, sectionId);

        html = DataManager.instance().getStringFromResources(R.raw.sound_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(sectionId);
        // String.replace changes every "</style>", so the custom CSS block follows each closing
        // style tag in the template.
        if(customCss != null){
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Margins are always 0px. Side paddings come from the fields, and top and bottom paddings
        // are 0px.
        html = html
                .replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
                .replaceAll(Pattern.quote("[MARGINLEFT]"), "" + (0) + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), "" + (0) + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), "" + (0) + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), "" + (0) + "px")

                .replaceAll(Pattern.quote("[PADDINGLEFT]"), "" + (mPaddingLeftDp) + "px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), "" + (mPaddingRightDp) + "px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), "" + (0) + "px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "" + (0) + "px");

        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(sectionId);
        // In RTL sections, the title, subtitle and text are all right-aligned, whatever alignment
        // the settings give.
        String titleFontCss = Utils.fontCss(
                		titleFont,
                        Settings.getGbsettingsSectionDetailTitlefontSize(sectionId),
                        Settings.getGbsettingsSectionDetailTitlefontColor(sectionId),
                        isInRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(sectionId));
        String titleFontFaceCss = Utils.fontFaceCss(
                		titleFont,
                		DataManager.instance().getItemsAbsoluteUrl(
                        		Settings.getGbsettingsSectionDetailTitlefontUrl(sectionId)));

        String subtitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(sectionId);
        String subTitleFontCss = Utils.fontCss(
                subtitleFont,
                Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionId),
                isInRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(sectionId));
        String subTitleFontFaceCss = Utils.fontFaceCss(subtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionId)));

        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(sectionId);
        String textFontCss = Utils.fontCss(
                		textFont, 
                        textFontSize,
                        Settings.getGbsettingsSectionDetailTextfontColor(sectionId),
                        !isInRtl ? Settings.getGbsettingsSectionDetailTextfontAlign(sectionId) : "right");
        String textFontFaceCss = Utils.fontFaceCss(
                		textFont,
                		DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(sectionId)));

        // [FONT-FACE] receives the three @font-face blocks, one per line. Link color reuses the
        // subtitle font color, and the background is transparent with the section's list opacity.
        html = html.replace(
                "[FONT-FACE]",
                String.format(
                        "%s\n%s\n%s\n",
                        titleFontFaceCss,
                        subTitleFontFaceCss,
                        textFontFaceCss))
                .replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss)
                .replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFontCss)
                .replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss)
                .replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px")
                .replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionId)))
                .replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(Color.TRANSPARENT, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId))))
                .replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(sectionId)))
                .replaceAll(Pattern.quote("[BORDER_WIDTH]"), "" + (disableFrame ? 0 : 1) + "px")

                .replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(sectionId)))
                .replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(sectionId)));

        // Disabled global margins leave the placeholder empty; otherwise it becomes "0
        // !important".
        if (Settings.getGbsettingsSectionDisableGlobalMargins(sectionId)) {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        html = html.replace("[BLOCKQUOTE]", isInRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only if the template contains exactly this body/main-div
        // sequence, newline included.
        html = isInRtl ? html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : html;

        // Inserting the content after all the replacements above means placeholder-like text
        // inside the sound's content is left as written.
        html = html.replace("[CONTENT]", content);

        // Every photo URL is removed from the whole page, so the page holds no remote address for
        // these photos. They are added later by imageRetrieved as local files.
        if (mSound.getImages() != null) {
            List<GBItemPhoto> images = mSound.getImages();
            for(GBItemPhoto img : images) {
                html = html.replaceAll(Pattern.quote(img.getUrl()), "");
            }
            // generate the css for the image shape
            String stylePlaceholder = "</style>";

            String imgCss = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(sectionId));

            // The shape CSS goes before every "</style>", the custom CSS block's included.
            html = html.replaceAll(stylePlaceholder, imgCss + "\n " + stylePlaceholder);

        }

        return html;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        if (mWebView != null) {

            // Locale.US keeps the %d numbers in ASCII digits whatever the device language is.
            String javascriptCall = String.format(Locale.US,"javascript:fadeIn('%s', '%s', %d, %d, %d);",
            	                              id,
            	                              "file://" + path,
            	                              FADE_IN_TIME,
            	                              -1,
            	                              Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + javascriptCall);
            mWebView.loadUrl(javascriptCall);
        }
    }

    /**
     * Progress is in milliseconds: 65000 shows "1:05". While the user drags the seek bar it is
     * ignored, so the thumb is not moved.
     */
    public void updateProgress(long progress) {
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) progress);
            mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
    }

    /**
     * Sets the seek bar max to the duration in milliseconds, so progress and seek values use the
     * same unit. The end label shows whole seconds, e.g. 245900 ms shows "4:05". A null sound
     * changes nothing.
     */
    public void updateDuration(PlayerSound playerSound) {
        if (playerSound != null) {
            int seconds = (int)(playerSound.getDuration() / 1000);
            mSeekBar.setMax((int) playerSound.getDuration());
            mEnd.setText(DateUtils.formatElapsedTime(seconds));
        }
    }

    public GBSound getSound() {
        return mSound;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * True only when attached to an activity that implements SoundContainer.
     */
    public boolean isActivityValid() {
        return getActivity() != null && (getActivity() instanceof SoundContainer);
    }

    public SoundContainer getSoundActivity() {
        return isActivityValid() ? ((SoundContainer ) getActivity()) : null;
    }

    public boolean isSongCurrentlyPlayed() {
        return isSongCurrentlyPlayed(null);
    }

    /**
     * With no argument, it compares against the sound the player manager is playing now. It is
     * false when detached or when nothing plays.
     */
    public boolean isSongCurrentlyPlayed(PlayerSound playerSound) {
        if (getActivity() == null) return false;

        if (playerSound == null) {
            playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        }

        return playerSound != null && playerSound.getId().contentEquals(mSoundId);
    }

    /**
     * Compares ids with the first entry of the container's list. It is false when not hosted by a
     * SoundContainer.
     */
    public boolean isFirstSong() {
        return (isActivityValid() && getSoundActivity().getAvailableSongs().get(0).getId().equals(getSound().getId()));
    }

    /**
     * Compares ids with the last entry of the container's list. It is false when not hosted by a
     * SoundContainer.
     */
    public boolean isLastSong() {
        return (isActivityValid() && getSoundActivity().getAvailableSongs().get(getSoundActivity().getAvailableSongs().size() - 1).getId().equals(getSound().getId()));
    }

    /**
     * Implemented by the hosting activity. It supplies the playlist id and the ordered song list
     * used for the index lookup, previous/next and playback.
     */
    public interface SoundContainer {
        String getPlaylistID();

        List<PlayerSound> getAvailableSongs();
    }

    public void setScrollViewClipPadding() {
        mScrollView.setClipToPadding(false);
    }

    public void setOnScrollCallListener() {
        mScrollView.addOnScrollChangedCallback(this);
    }

    /**
     * Top of the WebView as its own top plus that of its parent, which must be a LinearLayout. For
     * example, 20 inside a parent at 300 gives 320.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop();
    }

    /**
     * Forwards the scroll to whichever of the three detail activities hosts the page, then updates
     * the shared scroll state.
     */
    @Override
    public void onScroll(int scrollX, int scrollY) {
        if (getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity)getActivity()).onScroll(scrollX, scrollY);
        }

        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity)getActivity()).onScroll(scrollX, scrollY);
        }

        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity)getActivity()).onScroll(scrollX, scrollY);
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
    }

    @Override
    protected void loadWV() {
        String baseURL = Settings.getGbsettingsWebviewbaseurl();
        // Falls back to the app's base URL when the setting is not a valid string or is only "/".
        baseURL = Utils.isStringValid(baseURL) && !baseURL.trim().contentEquals("/") ? baseURL : GBLinksManager.getAppBaseURL() ;
        mWebView.loadDataWithBaseURL(
                baseURL,
                htmlContent,
                "text/html",
                "UTF-8",
                null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page index observer goes with the view's lifecycle, so the next view registers it again.
        mPageIndexObserver = null;
    }
}
