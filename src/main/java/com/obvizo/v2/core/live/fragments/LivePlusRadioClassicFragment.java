package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.sleepmode.SleepModePopupManager;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreSelector;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.SleepModeIconView;
import com.obvizo.v2.data.Settings;

import java.util.Properties;

/**
 * Live radio with song information (LivePlus): the stream's ICY metadata, enriched with cover art
 * and duration, is shown in a pager of song cells whose last page is the current song and holds
 * the play button. A sleep mode icon starts or shows the sleep timer.
 *
 * The title, off-air image and description come from LiveRadioClassicFragment; its single player
 * is replaced by the song cells.
 */
public class LivePlusRadioClassicFragment extends LiveRadioClassicFragment {

	private static final String TAG = LivePlusRadioClassicFragment.class.getSimpleName();

	/**
	 * Same bound as the metadata history kept by the player (GBPlayer).
	 */
	private static final int MAX_ITEMS_IN_SLIDE_PAGER = 5;

	private ViewPager mInfosPager;
	private LiveplusClassicInfosCellAdapter mInfosAdapter;
	private SleepModeIconView mSleepModeIcon;
	private View mRadioPlayer;

	public LivePlusRadioClassicFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static LivePlusRadioClassicFragment newInstance(final String sectionId) {
		LivePlusRadioClassicFragment liveFragment = new LivePlusRadioClassicFragment();
		liveFragment.mIsLivePlus = true;
		liveFragment.createBundle(sectionId, -1);
		liveFragment.loadSettings();
		liveFragment.saveBundle();

		return liveFragment;
	}

	/**
	 * A live section opened from a plugin page: it shows a back button and keeps the scheduling
	 * it was created with. The plugin's parameters name no live setting, so the section's
	 * settings apply.
	 */
	public static LivePlusRadioClassicFragment newInstance(final String sectionId, final Properties extraParams) {
		LivePlusRadioClassicFragment liveFragment = new LivePlusRadioClassicFragment();
		liveFragment.mIsLivePlus = true;
		liveFragment.mIsFromPlugin = true;
		liveFragment.createBundle(sectionId, -1);
		liveFragment.loadSettings();
		liveFragment.saveBundle();

		return liveFragment;
	}

	/**
	 * Play button of the current-song cell: plays or stops the section's stream.
	 */
	public void onPlayClicked() {
		handlePlayButton(mSectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The song cells hold the player, so the radio player stays hidden.
		mRadioPlayer = view.findViewById(R.id.live_player);
		mRadioPlayer.setVisibility(View.GONE);

		mInfosAdapter = new LiveplusClassicInfosCellAdapter(this, mSectionId,
				Settings.getGbsettingsSectionsPlayertintcolor(mSectionId),
				mTitleSize,
				DataManager.instance().getTypeface(mTitlefont),
				Settings.getGbsettingsSectionsLivehistoryenabled(mSectionId),
				Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId),
				MAX_ITEMS_IN_SLIDE_PAGER);
		mInfosPager = view.findViewById(R.id.liveplus_infos_pager);
		mInfosPager.setAdapter(mInfosAdapter);
		mInfosPager.setVisibility(View.VISIBLE);

		initSleepModeIcon(view);

		// Song information and play state, only for this section's stream
		GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
			@Override
			public void onChanged(PlayerState playerState) {
				boolean isCurrent = playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId);
				mInfosAdapter.refreshCurrentSongCellUI(
						isCurrent && playerState.getStatus() == PlayerStatus.PLAYING,
						isCurrent && playerState.getStatus() == PlayerStatus.LOADING);

				Object metadata = isCurrent ? playerState.getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST()) : null;
				if (metadata instanceof MetadataList) {
					mInfosAdapter.refresh((MetadataList) metadata);
					mInfosAdapter.notifyDataSetChanged();
					// The last page is the current song.
					mInfosPager.setCurrentItem(mInfosAdapter.getCount() - 1, false);
				}
			}
		});

		return view;
	}

	private void initSleepModeIcon(View view) {
		mSleepModeIcon = view.findViewById(R.id.sleep_mode_icon);
		mSleepModeIcon.setVisibility(View.VISIBLE);
		mSleepModeIcon.initUI(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId));
		mSleepModeIcon.setText(Languages.getLivePlusSleepModeStartSleepMode());

		final SleepModeStoreSelector selector = (SleepModeStoreSelector) SleepModeStoreManagement.INSTANCE.getSelectorStore();
		// Each selector call builds a new LiveData, which holds a value only while observed: the
		// status is read from the one observed below.
		final LiveData<TimerStatus> timerStatus = selector.selectorTimerStatus();
		mSleepModeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A running timer shows its countdown; otherwise a duration is picked.
				if (timerStatus.getValue() == TimerStatus.STARTED) {
					SleepModePopupManager.INSTANCE.initializeTimeRemainingPopup(requireActivity(), mSectionId);
				} else {
					SleepModePopupManager.INSTANCE.initializeTimePickerPopup(requireActivity(), mSectionId, mSectionId);
				}
			}
		});

		timerStatus.observe(getViewLifecycleOwner(), new Observer<TimerStatus>() {
			@Override
			public void onChanged(TimerStatus timerStatus) {
				boolean isStarted = timerStatus == TimerStatus.STARTED;
				mSleepModeIcon.setIconState(isStarted);
				if (!isStarted) {
					mSleepModeIcon.setText(Languages.getLivePlusSleepModeStartSleepMode());
				}
			}
		});
		selector.selectorRemainingTimeString().observe(getViewLifecycleOwner(), new Observer<String>() {
			@Override
			public void onChanged(String remainingTime) {
				if (timerStatus.getValue() == TimerStatus.STARTED) {
					mSleepModeIcon.setText(remainingTime);
				}
			}
		});
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		super.manageIsLiveUI(isLive);
		// The song cells and the sleep mode icon take the place of the radio player.
		mRadioPlayer.setVisibility(View.GONE);
		mInfosPager.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
		mSleepModeIcon.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
	}
}
