/*
 * Shows a section's sounds as swipeable pages, one detail fragment per sound in the template set
 * by section settings, and handles the toolbar's font, favorite, share, comment and purchase
 * buttons. onCreate reads the section, selected index and subsection index from the intent extras,
 * points mSounds at the inherited item list, and sets the shared player's autoplay and loop
 * options. A SOUND_CHANGED event from the player moves the pager to that sound. Toolbar actions
 * use the pager's current page, while the dialogs and accessibility title use currentPosition, so
 * the two must agree.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarSlideGrenadineFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.Reference;
import java.util.List;

public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

	private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

	/**
	 * Same list object as the inherited mItems once onCreate or refreshContent runs; every element
	 * is cast to GBSound, and its size is the page count.
	 */
	public List mSounds;
	/**
	 * onCreate always overwrites this -1 with extras.getInt, which gives 0 when the key is absent.
	 */
	public int mSubsectionIndex = -1;
	protected int mSelectedIndex;
	/**
	 * Size passed to each new page fragment; the toolbar keeps it between 12 and 25.
	 */
	protected int mSoundTextSize;
	/**
	 * Last font button pressed, re-enabled when a font button is pressed again so a button
	 * disabled at a limit becomes usable.
	 */
	protected CommonToolbarItem mLastFontItem;
	protected GBAdBannerContainerView mAdView;
	protected AdsManagerListener mAdListener;
	private boolean mIsDownloadEnabled;

	protected boolean shouldAutoplay;
	/**
	 * Index of the sound last passed to manageSoundChange; the download and remove dialogs and the
	 * accessibility title read it.
	 */
	protected int currentPosition;

	/**
	 * Reached only through setCurrentSound, which rejects a null or empty list and indexes at or
	 * past its size.
	 */
	protected abstract void manageSoundChange(int position);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		mSubsectionIndex = extras.getInt("subsectionIndex");

		// Tells the shared view model which item was opened, before any page is selected.
		mViewModel.setSelectedItemIndex(mSelectedIndex);

		mSounds = mItems;

		mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		// A stored size of 0 means unset and falls back to 15.
		mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;

		//media activation and downloads allowed
		mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
		shouldAutoplay = Settings.getGbsettingsSectionDetailautoplay(mSectionId);
		// Loop is read from settings only when autoplay is on; with autoplay off it is forced to
		// false.
		if (shouldAutoplay) {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions( shouldAutoplay, Settings.getGbsettingsSectionDetailloop(mSectionId));
        } else{
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions( shouldAutoplay,false);
        }

		// The observer follows this activity's lifecycle; null events and event types other than
		// SOUND_CHANGED are ignored.
		GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this,data->{
            if (data!=null && data.getEventType() == SoundEventType.SOUND_CHANGED ){
                updateViewPagerPosition(data.getSoundId());
            }
        });
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		// The banner's bottom margin follows the current inset so the ad stays clear of the system
		// bars.
		int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
		mAdView.setAdBottomMargin(bottomInset);
	}

	@Override @NotNull
    public List getAvailableSongs() {
        // Converts the current mSounds into playlist form on each call, so it reflects the latest
        // refresh.
        return  GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(mSounds);
    }

	/** Playlist identifier built from the section id and the subsection index */
	@NonNull
	@Override
	public String getPlaylistID() {
		// String concatenation: section "news" with subsection 2 gives "news2", and with -1 gives
		// "news-1".
		return mSectionId+mSubsectionIndex;
	}

	public void onScroll(float posX , float posY) {
		// Y is passed before X, and the third argument is always 0.
		mNavbar.notifyScrollChanged((int) posY, (int) posX, 0);
	}

	@Override
	protected int nbFragments() {
		return mSounds.size();
	}

	@Override
	protected Fragment newFragment(int position) {

		// The template is read each time a page is created, so pages built later follow the
		// current setting.
		SettingsConstants.ContentTemplateType type = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

		switch (type) {
			case CLASSIC:
				return SoundPodcastDetailFragment.newInstance(mSectionId, (GBSound) mSounds.get(position), mSoundTextSize, mSubsectionIndex, position);

			case CLASSIC_GRENADINE:
				return SoundPodcastDetailToolbarSlideGrenadineFragment.Companion.newInstance(mSectionId, (GBSound) mSounds.get(position), mSoundTextSize, mSubsectionIndex, position);

			// Any template other than CLASSIC and CLASSIC_GRENADINE gets the up-banner toolbar
			// fragment.
			default:
				return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(mSectionId, (GBSound) mSounds.get(position), mSoundTextSize, mSubsectionIndex, position);
		}
	}

	/**
	 * Refresh content
	 */
	@Override
	protected void refreshContent() {
		// Only the list reference changes here; subclasses rebuild the pager themselves.
		mSounds = mItems;
	}

	/**
	 * Handle Ad Display
	 */
	protected void handleAdDisplay(){
		// The banner view may not be bound yet when a page is selected; nothing happens then.
		if(mAdView == null){
			return;
		}

		mAdView.setAdsManagerListener(mAdListener);
		// The ad is shown only when the current sound is the full version and the user does not
		// have ads disabled.
		mAdView.refreshAdBanner(mSectionId, ((GBSound) mSounds.get(mPager.getCurrentItem())).isFullVersion()
			&& !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
	}

	public void setCurrentSound(int position) {

		//Ignore positions outside the loaded sounds
		if(mSounds == null || mSounds.isEmpty() || position >= mSounds.size()){
			return;
		}

		manageSoundChange(position);
	}

	/**
	 * Toolbar listener
	 */
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// The sound comes from the pager's current page, not from currentPosition.
		final GBSound currentSound = (GBSound) mSounds.get(mPager.getCurrentItem());

		switch (item.getType()) {

			case FONT_MINUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;
				// Steps of 3: from the default 15, one press of minus gives 12, which hits the
				// floor and disables the button; plus goes 18, 21, 24, then 27 is clamped to 25.
				mSoundTextSize -= 3;

				if(mSoundTextSize <= 12){
					mSoundTextSize = 12;
					item.setEnabled(false);
				}else{
					item.setEnabled(true);
				}

				StatsManager.getInstance().trackEvent("article_font", "Decreased", currentSound.getTitle());
				// Pushes the new size to pages already built; new pages get it through
				// newFragment.
				setFontSizeInFragments();

				GBLog.d(TAG, "New font size is " + mSoundTextSize);
				break;

			case FONT_PLUS:
				if (mLastFontItem != null) {
					mLastFontItem.setEnabled(true);
				}
				mLastFontItem = item;

				mSoundTextSize += 3;
				if(mSoundTextSize >= 25){
					mSoundTextSize = 25;
					item.setEnabled(false);
				}else{
					item.setEnabled(true);
				}

				StatsManager.getInstance().trackEvent("article_font", "Increased", currentSound.getTitle());
				setFontSizeInFragments();

				GBLog.d(TAG, "New font size is " + mSoundTextSize);

				break;

			case FAVORITE:
				// Selected means the sound is already a favorite. With no download done or in
				// progress it is removed at once; otherwise a dialog asks whether to remove the
				// favorite with its file or only the file.
				if (item.isSelected()) {
					if (!GBDownloadManager.instance().isItemDownloadedOrDownloading(currentSound)) {
						DataManager.instance().deleteFavorite(currentSound);
					}
					else buildAlertDialogToRemovePodcast(this, item).show();
				} else {
					DataManager.instance().addFavorite(currentSound, mSectionId);
					StatsManager.getInstance().trackItemFavorite(currentSound, mSectionId, currentSound.getThumbnail());
					// A download is offered only for a full-version sound, with downloads enabled
					// and a non-empty download URL.
					if (currentSound.isFullVersion() && mIsDownloadEnabled && currentSound.getDownloadUrl() != null && currentSound.getDownloadUrl().length() > 0) {
						buildAlertDialogToDownloadPodcast(this).show();
					}
				}
				// Syncs the button with the stored state; a choice made later in the remove dialog
				// updates the button from inside that dialog.
				item.setSelected(DataManager.instance().isFavorite(currentSound));

				break;

			case SHARE:
				// Subclasses disable share when the sound has no usable URL.
				if (item.isEnabled()) {
					IntentUtils.share(this, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId(), mSectionId);
				}
				break;

			case COMMENT:
				String disqusShortName = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
				// Disqus uses the sound's Disqus URL when valid, else its page URL; otherwise the
				// built-in comment list opens.
				if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
					String url = Utils.isStringValid(currentSound.getDisqusUrl()) ? currentSound.getDisqusUrl() : currentSound.getUrl();

					DisqusCommentsActivity.startActivity(this, mSectionId, disqusShortName, url, currentSound.getTitle(), currentSound.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, mSectionId, currentSound.getCommentsUrl(), currentSound.getCommentsPostUrl(), currentSound.getId(), currentSound.getTitle());
				}
				break;

			case PURCHASE:
				IntentUtils.doActionView(this, currentSound.getPurchaseUrl());
				break;
		}
	}

	private void setFontSizeInFragments() {
		// mFragList is walked by index and read by key; references with a cleared target are
		// skipped.
		for (int i = 0; i < mFragList.size(); i++) {
			Reference reference = (Reference) mFragList.get(mFragList.keyAt(i));
			// Each live page fragment must be an ArticleDetailClassicFragment for the cast below
			// to succeed.
			if (reference != null && reference.get() != null) {
				((ArticleDetailClassicFragment)reference.get()).updateFontSize(mSoundTextSize);
			}
		}
	}

	/**
	 * Build message to user that ask if he wants to download the file of a playable product
	 *
	 * @return AlertDialog message
	 */
	private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The sound is fixed when the dialog is built, so the buttons act on it even if the user
		// swipes away.
		final GBSound currentSound = (GBSound) mSounds.get(currentPosition);

		builder.setMessage(Languages.getDoYouWantToDownloadFile());
		builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// beginDownload returns false when it will not start; the user gets a toast and no
				// download stat is sent.
				if(!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)){
					Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
				}
				else{
					StatsManager.getInstance().trackEventCustomParams("file_download", SoundStatsUtils.INSTANCE.buildDownloadAudioLog(currentSound));
				}
			}
		});
		builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder;
	}

	/**
	 * Build message to user that ask if he wants to remove the favorite or only the downloaded file of a playable product
	 * @return AlertDialog message
	 */
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(final Context context, final View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Captured at build time, as in the download dialog.
		final GBSound currentSound = (GBSound) mSounds.get(currentPosition);

		builder.setMessage(Languages.getRemoveFileOrFavorite());
		// The negative button removes both the favorite and the file; the positive one removes
		// only the cached file and keeps the favorite.
		builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DataManager.instance().deleteFavorite(currentSound);
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
				// Needed because notifyToolbarButtonClicked synced the button before this choice
				// was made.
				v.setSelected(DataManager.instance().isFavorite(currentSound));
			}
		});
		builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
			}
		});
		return builder;
	}

	@NotNull
	@Override
	public String getScreenTitleForAccessibility() {
		return ((GBSound)mSounds.get(currentPosition)).getTitle();
	}

	/**
	 * Update viewpager position according to the current played product
	 * @param soundId Play product id
	 */
	public void updateViewPagerPosition(String soundId){
		//browse the playlist
		int listCount = mSounds.size();
		// Linear search by id; the first match wins, and no match leaves the pager where it is.
		for (int i = 0; i < listCount; i++) {
			if (((GBSound) mSounds.get(i)).getId().equals(soundId)) {
				mPager.setCurrentItem(i);
				break;
			}
		}
	}
}
