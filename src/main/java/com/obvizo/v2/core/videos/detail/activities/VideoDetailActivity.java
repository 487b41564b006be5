/*
 * Base for the swipeable video detail screens. onCreate reads the section id and start position
 * from the intent extras, restores a saved text size, decides whether downloads are enabled and
 * picks the section's content template. The pager then calls nbFragments and newFragment to build
 * one fragment per video, banner or classic, chosen first by the video's own template string and
 * otherwise by the section template. Toolbar clicks act on the video at the pager's current item:
 * the font buttons resize text in every live fragment and save the size, favorite toggles the
 * bookmark, and share and comment open other screens. Subclasses assign mPager, mNavbar and
 * mAdView in their own onCreate after super.onCreate, and the pager-based methods rely on that.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

    private static final String TAG = "VideoDetailActivity";

    /**
     * Position of the video opened from the list. It starts from the 'selectedItem' extra and
     * subclasses update it on each page change.
     */
    protected int mSelectedIndex;
    /**
     * Untyped list that points at the inherited mItems. Elements are cast to GBVideo wherever they
     * are used, and refreshContent points it at mItems again after the items change.
     */
    protected List mVideos;
    /**
     * Section-level template, used for any video whose own template string is not valid. onCreate
     * replaces an UNKNOWN value with the subclass default.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    protected RelativeLayout mFullscreenVideo;
    /**
     * Extra padding in pixels handed to every fragment. It stays 0 unless a subclass sets it; the
     * classic subclass uses the toolbar height.
     */
    protected int mWebviewAdditionnalPadding = 0;

    protected GBAdBannerContainerView mAdView;

    /**
     * True only when the bookmark module is present and the section does not disable downloads.
     */
    private boolean mIsDownloadEnabled;


    /**
     * Preference file that holds the single 'textSize' key. It is read at startup and rewritten on
     * every font change.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Toolbar presses clamp this to 12..25. The starting value comes from preferences, then the
     * section setting, then 15.
     */
    protected int mArticleTextSize;

    // to save state of the articles toolbar buttons
    protected CommonToolbarItem mLastFontItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get intent
        Intent myIntent = getIntent();
        // Precondition: the launching intent carries extras, with 'sectionIndex' giving the
        // section and 'selectedItem' the start position.
        Bundle bundle = myIntent.getExtras();

        mSectionId = bundle.getString("sectionIndex");
        mSelectedIndex = bundle.getInt("selectedItem");
        mVideos = mItems;

        // The file name carries the sandbox directory prefix, so each sandbox keeps its own size.
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix()+"GB_TEXT_FONT_SIZE", 0);
        mArticleTextSize   = mSharedPreferences.getInt("textSize",-1);
        // -1 means no size was ever stored. Once a size is written it wins over the section
        // setting on every later launch.
        if(mArticleTextSize==-1){
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);

            // A section setting of 0 counts as unset. For example, no saved preference and an
            // unset setting give 15, which is then written back.
            if (mArticleTextSize == 0) {
                mArticleTextSize = 15;
            }

            // Save the size in pref.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mArticleTextSize);
            editor.commit();
        }

        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);


        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        // When the section names no template, the default depends on which subclass is running.
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
            mContentTemplateType = getContentTypeByDefault();
        }


        // Tells the inherited view model which position is selected at start; subclasses repeat
        // this call on each page change.
        mViewModel.setSelectedItemIndex(mSelectedIndex);
    }

    /**
     * Each of the three listed subclasses defaults to BANNER, and any other subclass gets CLASSIC.
     */
    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
        SettingsConstants.ContentTemplateType type;
        if(this instanceof VideoDetailClassicActivity) {
            type = SettingsConstants.ContentTemplateType.BANNER;
        } else if(this instanceof VideoDetailToolbarUpActivity) {
            type = SettingsConstants.ContentTemplateType.BANNER;
        } else if(this instanceof VideoDetailToolbarSwipeActivity){
            type = SettingsConstants.ContentTemplateType.BANNER;
        } else {
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }

        return type;
    }

    /**
     * Maps a video's template string: both banner names give BANNER, and any other string gives
     * CLASSIC. An exception is logged and also falls back to CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
        SettingsConstants.ContentTemplateType type;
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get "+contentTemplate);
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }

        return type;
    }

    @Override
    protected void refreshContent() {
        // Only re-points the list; subclasses rebuild the pager adapter themselves.
        mVideos = mItems;
    }

    /**
     * Builds the dialog shown when un-favoriting a downloaded video. The negative button removes
     * both the favorite and the downloaded file, and the positive button removes only the file and
     * keeps the favorite. The caller must show it.
     */
    private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, final View v, final GBVideo currentVideo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentVideo);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
                // Reads the favorite state back from DataManager so the button matches what is
                // actually stored after deletion.
                v.setSelected(DataManager.instance().isFavorite(currentVideo));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
            }
        });
        return builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with request code 1 go only to the fragment at the current pager position, found
        // in mFragList. If that fragment is missing or was collected, the result is dropped.
        if (requestCode == 1) {
            // refresh header layout
            WeakReference<Fragment> fragRef = (WeakReference<Fragment>) mFragList.get(mPager.getCurrentItem());
            if (fragRef != null && fragRef.get() != null) {
                fragRef.get().onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Forwards content scrolling to the navbar with y passed first and x second, both truncated to
     * int.
     */
    public void onScroll(float x, float y) {
        // pass to the Navbar
        mNavbar.notifyScrollChanged((int)y, (int)x, 0);
    }

    @Override
    protected int nbFragments() {
        // One page per video, so an empty list gives no pages.
        return mVideos.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment frag = null;
        SettingsConstants.ContentTemplateType templateType;
        // A position outside the list returns null instead of throwing.
        if (position < mVideos.size() && position > -1) {
            // A video's own template wins over the section's. For example, a video with
            // 'GBArticleContentTemplateTypeBannerInfos' gets a banner fragment even in a CLASSIC
            // section.
            if (Utils.isStringValid(((GBVideo) mVideos.get(position)).getContentTemplate())) {
                templateType = getVideoContentTemplateType(((GBVideo) mVideos.get(position)).getContentTemplate());
            } else {
                templateType = mContentTemplateType;
            }
            // Every value except BANNER, including CLASSIC, goes to default, which logs a warning
            // and builds a classic fragment.
            switch (templateType) {
                default:
                    GBLog.w(TAG,  "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    frag = VideoDetailClassicFragment.newInstance(mSectionId, (GBVideo) mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo, position);
                    break;
                case BANNER:
                    frag = VideoDetailBannerFragment.newInstance(mSectionId, (GBVideo) mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo, position);
                    break;
            }
        }
        return frag;
    }

    /**
     * Shows or hides the banner for the current page and needs mPager to be set. It does nothing
     * when the subclass has no ad view.
     */
    public void handleAdDisplay() {
        if (mAdView == null) {
            return;
        }

        // The ad shows only for a non-empty list whose current video is a full version, and only
        // when the user has not disabled ads.
        boolean showAd = !mVideos.isEmpty() && ((GBVideo) mVideos.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser();
        mAdView.refreshAdBanner(mSectionId, showAd);
    }


    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {

        // With no videos there is no current item for any button to act on.
        if (mVideos.isEmpty()) {
            return;
        }
        GBVideo video = (GBVideo)mVideos.get(mPager.getCurrentItem());
        switch (toolbarItem.getType()) {

                // Font steps are 3 units, clamped to 12..25. For example, 15 - 3 = 12 disables
                // minus, and 24 + 3 = 27 is clamped to 25 and disables plus. The last pressed font
                // button is re-enabled first, so only a button that has hit its limit stays
                // disabled.
                case FONT_MINUS:
                    // If toolbar item was last selected
                    if (mLastFontItem != null) {
                        mLastFontItem.setEnabled(true);
                    }

                    // Remembered so the next font press can re-enable it.
                    mLastFontItem = toolbarItem;
                    mArticleTextSize -= 3;
                    if (mArticleTextSize <= 12) {
                        mArticleTextSize = 12;
                        toolbarItem.setEnabled(false);
                    } else {
                        toolbarItem.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Decreased", video.getTitle());
                    setFontSizeInFragments();
                    break;
                case FONT_PLUS:
                    // If toolbar item was last selected
                    if (mLastFontItem != null)
                        mLastFontItem.setEnabled(true);

                    mLastFontItem = toolbarItem;
                    mArticleTextSize += 3;
                    if (mArticleTextSize >= 25) {
                        mArticleTextSize = 25;
                        toolbarItem.setEnabled(false);
                    } else {
                        toolbarItem.setEnabled(true);
                    }
                    StatsManager.getInstance().trackEvent("article_font", "Increased", video.getTitle());
                    setFontSizeInFragments();
                    break;
                // A selected button means the video is a favorite. If its file is downloaded or
                // downloading, the dialog decides what to remove; otherwise the favorite is
                // deleted at once.
                case FAVORITE:
                    if (toolbarItem.isSelected()) {
                        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(video)) {
                            buildAlertDialogToRemoveVideo(this, toolbarItem, video).show();
                        } else {
                            DataManager.instance().deleteFavorite(video);
                        }
                    } else {
                        DataManager.instance().addFavorite(video, mSectionId);
                        StatsManager.getInstance().trackItemFavorite(video, mSectionId, video.getThumbnail());
                    }
                    // Set from DataManager. When the dialog was shown the video is still a
                    // favorite here, and the dialog's handler updates the button later.
                    toolbarItem.setSelected(DataManager.instance().isFavorite(video));
                    break;
                case SHARE:
                    if (toolbarItem.isEnabled()) {
                        IntentUtils.share(this, video.getTitle(), video.getUrl(), video.getId(), mSectionId);
                    }
                    break;
                case COMMENT:
                    // Disqus sections open the Disqus screen with the video's Disqus URL, or its
                    // plain URL when that is not valid. Other sections open the standard comment
                    // list.
                    if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                        DisqusCommentsActivity.startActivity(
                                this,
                                mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                Utils.isStringValid(video.getDisqusUrl())?video.getDisqusUrl():video.getUrl(),
                                video.getTitle(),
                                video.getDisqusIdentifier()
                        );
                    } else {
                        CommentListActivity.startActivity(
                                this,
                                mSectionId,
                                video.getCommentsUrl(),
                                video.getCommentsPostUrl(),
                                video.getId(),
                                video.getTitle()
                        );
                    }
                    break;

        }
    }
    /**
     * Pushes the size to every fragment still alive in mFragList, which is keyed by pager
     * position. It then saves the size, so later launches start at the same size.
     */
    private void setFontSizeInFragments() {
        // for each available fragment...
        for (int i = 0; i < mFragList.size(); i++) {
            // retrieve the relative position
            int key = mFragList.keyAt(i);
            // get and set the new fontSize
            WeakReference<Fragment> fragRef = (WeakReference<Fragment>) mFragList.get(key);
            if (fragRef != null && fragRef.get() != null) {
                // Any fragment that is not classic is cast to the banner fragment.
                if ( fragRef.get() instanceof VideoDetailClassicFragment) {
                    ((VideoDetailClassicFragment)fragRef.get()).updateFontSize(mArticleTextSize);
                } else {
                    ((VideoDetailBannerFragment)fragRef.get()).updateFontSize(mArticleTextSize);
                }

            }
        }
        // update the cached new size
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mArticleTextSize);
        editor.commit();
    }

    public int getmArticleTextSize() {
        return mArticleTextSize;
    }

}
