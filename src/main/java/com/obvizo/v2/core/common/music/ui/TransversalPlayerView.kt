/*
 * A mini player view that mirrors the shared sound player manager: it inflates its layout, shows
 * play, pause or loading controls, a progress bar, a cover image and a horizontally paged list of
 * sound titles. initUI must be called after construction to create the title adapter and attach
 * forever-observers on the player state, the current playlist and the playback position. resetData
 * detaches those observers, since observeForever is not tied to any lifecycle. Each state change
 * runs refreshView, which picks colors and layout from the stream type and the section service,
 * then restyles the buttons and progress bar. Swipes on the title list record a direction, and
 * each page change logs a previous or next stat and asks the manager to play that index.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObservableData
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.ArrayList

class TransversalPlayerView : RelativeLayout {

    /**
     * Scale of the playback progress bar, applied as its max in refreshProgressBar. The position
     * observer maps elapsed time onto 0..1000, so a position of 30500 with a duration of 120000
     * gives 30 / 120.0 * 1000 = 250.
     */
    private val MAX_PROGRESS = 1000

    /**
     * Handed to the title adapter as read-only LiveData. It is set to the title list's width once
     * the list is first measured and again on each refreshView that redraws titles.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData()
    /**
     * Created in configureSoundTitleRecyclerView and set back to null in resetData. Callers use
     * safe calls, so playlist updates arriving without an adapter are dropped.
     */
    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null

    // config should be Background / Tint
    var uiParams: UIParams = UIParams()

    /**
     * Every constructor looks these views up from the inflated layout, so they are set before any
     * other method runs.
     */
    var playerContainer: RelativeLayout
    var pauseButtonContainer: LinearLayout
    var playButtonContainer: LinearLayout
    var closeButtonContainer: LinearLayout
    var playButton: AppCompatImageButton
    var pauseButton: AppCompatImageButton
    var crossButton: AppCompatImageButton
    /**
     * Indeterminate spinner that is visible only in the loading state. Its drawable is tinted in
     * refreshView.
     */
    var mLoadingBar: ProgressBar
    /**
     * Determinate playback bar, driven by the position observer on the 0..MAX_PROGRESS scale.
     */
    var mProgressBar: ProgressBar
    var progressContainer: RelativeLayout
    var playerCoverImage: GBImageView

    var soundRecyclerView: GBRecyclerView

    /**
     * X coordinate where the current touch on the title list began. 0f means no start has been
     * recorded, so a touch that really starts at x = 0 is treated as unset until a later move
     * event.
     */
    var mLastPositionX: Float = 0f
    /**
     * Direction of the most recent swipe, read by the page-change listener to pick the stats
     * event. Nothing resets it, so it stays null only until the first swipe.
     */
    var lastSwipeAction: TransversalPlayerSwipe? = null

    /**
     * LEFT is recorded when the finger moves toward larger x, which goes to the previous sound.
     * RIGHT is recorded for a move toward smaller x, which goes to the next sound.
     */
    enum class TransversalPlayerSwipe {
        LEFT,
        RIGHT
    }

    /**
     * All three constructors inflate the same layout into this view and bind identical fields, so
     * any new view reference has to be added to each of them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)
        closeButtonContainer = findViewById(R.id.transversal_close_button_container)
        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)
        crossButton = findViewById(R.id.transversal_close_button)
        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)
        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)
        closeButtonContainer = findViewById(R.id.transversal_close_button_container)
        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)
        crossButton = findViewById(R.id.transversal_close_button)
        soundRecyclerView = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)
        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)
        closeButtonContainer = findViewById(R.id.transversal_close_button_container)
        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)
        crossButton = findViewById(R.id.transversal_close_button)
        soundRecyclerView = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)
        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)
    }

    /**
     * Only asks the manager to resume; the controls are swapped later, when the state observer
     * sees the new status.
     */
    private val onPlayButtonClickListener = OnClickListener {
        GBSoundPlayerManager.resume()
    }

    private val onPauseButtonClickListener = OnClickListener {
        GBSoundPlayerManager.pause()
    }

    private val onCloseButtonClickListener = OnClickListener {
        GBSoundPlayerManager.stop()
    }

    /**
     * Lazy properties hand out the same observer instance to observeForever in initUI and to
     * removeObserver in resetData, which removal needs in order to match.
     */
    private val playerStateObserver by lazy { onPlayerStateObserver() }
    private val currentPlayListObserver by lazy { onCurrentPlayListObserver() }
    private val currentSoundPositionObserver by lazy { onCurrentSoundPositionObserver() }
    /**
     * The playlist LiveData that currentPlayListObserver is attached to. Keeping it lets the
     * observer be detached even after the player state has switched to another playlist.
     */
    private var observedPlaylist: LiveData<ArrayList<PlayerSound>>? = null

    /**
     * Swipe detector on the title list. For example, DOWN at x = 200 then UP at x = 120 gives
     * event.x < mLastPositionX, so onSwipeToRight runs. An UP at the same x as the start counts as
     * neither direction.
     */
    private val onTitleSwipeListener = OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastPositionX = event.x
            }
            MotionEvent.ACTION_UP -> {
                if (mLastPositionX != 0f) {
                    if (event.x > mLastPositionX) {
                        onSwipeToLeft()
                    } else if (event.x < mLastPositionX) {
                        onSwipeToRight()
                    }
                }
                mLastPositionX = 0f
            }
            else -> {
                // Move events fill in the start point if no DOWN was recorded, so a gesture whose
                // DOWN went elsewhere can still be classified.
                if (mLastPositionX == 0f) {
                    mLastPositionX = event.x
                }
            }
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and pages
        // on the same gesture.
        false
    }

    /**
     * Call once after the view is created, and pair it with resetData when the view is discarded.
     */
    fun initUI() {

        // The adapter must exist before the observers are attached, because observeForever
        // delivers an already set value at once and the playlist observer would otherwise drop it.
        configureSoundTitleRecyclerView()

        GBSoundPlayerManager.playerStateLiveData.observeForever(playerStateObserver)
        // If no player state is set yet, no playlist is observed here. The state observer
        // subscribes later, when it sees the playlistId change from the missing previous state.
        GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(
            currentPlayListObserver
        )
        observedPlaylist = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist
        GBSoundPlayerManager.currentSoundPositionMillis.observeForever(currentSoundPositionObserver)

        playButtonContainer.setOnClickListener(onPlayButtonClickListener)
        pauseButtonContainer.setOnClickListener(onPauseButtonClickListener)
        closeButtonContainer.setOnClickListener(onCloseButtonClickListener)

        // Accessibility
        playButtonContainer.setContentDescription(Languages.getAccessibilitySoundPlayButton())
        pauseButtonContainer.setContentDescription(Languages.getAccessibilitySoundPauseButton())
        closeButtonContainer.setContentDescription(Languages.getAccessibilityPlayerCloseButton())
        
        playButton.setContentDescription(Languages.getAccessibilitySoundPlayButton())
        pauseButton.setContentDescription(Languages.getAccessibilitySoundPauseButton())
        crossButton.setContentDescription(Languages.getAccessibilityPlayerCloseButton())

        // In floating tab bar mode the player gets a rounded outline on all four corners, with
        // clipping enabled, and the margins from the dimension resources.
        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            playerContainer.apply {
                clipToOutline = true
                outlineProvider = GBUiUtils.createShapeOutlineProvider(
                    context,
                    shape = GBUISettingsHelper.buildGBUIShape(
                        GBSettingsShape().apply {
                            type = GBUIShape.ShapeType.ROUNDED
                        }
                    ),
                    roundLeft = true,
                    roundTop = true,
                    roundRight = true,
                    roundBottom = true
                )
            }

            val playerParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
                leftMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
                rightMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
            }

            // The new params carry no RelativeLayout rules, so in this mode position comes only
            // from these margins and the parent.
            layoutParams = playerParams
        }
    }

    /**
     * Detaches the three observers attached in initUI. The click, touch, scroll and pre-draw
     * listeners stay on their views.
     */
    fun resetData() {
        transversalPlayerAdapater = null

        GBSoundPlayerManager.playerStateLiveData.removeObserver(playerStateObserver)
        observedPlaylist?.removeObserver(
            currentPlayListObserver
        )
        observedPlaylist = null
        GBSoundPlayerManager.currentSoundPositionMillis.removeObserver(
            currentSoundPositionObserver
        )
    }

    /**
     * An empty list is ignored, which leaves the adapter's previous titles in place.
     */
    private fun onCurrentPlayListObserver() = Observer<ArrayList<PlayerSound>> {
        if (it.isNotEmpty()) {

            // The service is looked up from the section of the current player state, not from the
            // sounds in the list.
            val sectionId = GBSoundPlayerManager.playerStateLiveData.value?.sectionId
            val sectionService = Settings.getGbsettingsSectionsService(sectionId)
            val isLivePlus = sectionService == SettingsConstants.Service.LIVEPLUS

            // For LIVEPLUS a five-sound list gives the adapter a one-element list holding it[4].
            // The MutableLiveData only serves to build that list, and its value is read at once.
            val dataToSetInAdapter = if (isLivePlus) {
                // With LivePlus, only the last sound of the list is set in the adapter
                MutableLiveData<ArrayList<PlayerSound>?>(ArrayList<PlayerSound>()).apply {
                    value?.add(it[it.size - 1])
                }.value
            } else {
                it
            }

            transversalPlayerAdapater?.addListData(dataToSetInAdapter, true)
        }
    }

    /**
     * Position updates are ignored while no sound is current. The position is truncated to whole
     * seconds before the ratio is taken, so the bar moves in one-second steps.
     */
    private fun onCurrentSoundPositionObserver() = Observer<Long> {
        GBSoundPlayerManager.getCurrentSoundPlaying()?.let { sound ->
            val currentPos: Int = (it.toFloat() / 1000f).toInt()
            val totalDuration: Float = sound.duration / 1000f
            val progress: Int = (currentPos / totalDuration * MAX_PROGRESS).toInt()
            // A backward move, such as a seek or a new sound, jumps straight to the value. A
            // forward move animates from the current progress instead.
            if (progress < mProgressBar.progress) {
                mProgressBar.setProgress(progress)
            } else {
                ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.progress, progress)
                    .apply {
                        // Auto-cancel stops any earlier progress animator on this bar, so rapid
                        // position updates don't leave several animations running at once.
                        setAutoCancel(true)
                    }.start()
            }
        }
    }

    /**
     * Observer for playerState changes
     */
    private fun onPlayerStateObserver() = object : ObserverStateChanges() {

        // A null new state, or no current sound, returns before any UI change, so the controls
        // keep their previous look.
        override fun onChanged(prevData: ObservableData?, newData: ObservableData?) {
            val prevState = prevData as PlayerState?
            val newState = newData as PlayerState?

            if (newState == null) {
                return
            }

            val currentPlayingSound =
                GBSoundPlayerManager.getCurrentSoundPlaying() ?: return

            // When the playlist id differs from the previous state's, the observer moves from the
            // old playlist LiveData to the one in the current state. A null previous state always
            // counts as different unless the new id is null too.
            newState.playlistId.let {
                if (it != prevState?.playlistId) {
                    observedPlaylist?.removeObserver(
                        currentPlayListObserver
                    )
                    GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(
                        currentPlayListObserver
                    )
                    observedPlaylist = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist
                }
            }
            // The current index comes in as the receiver. The list jumps there without animation,
            // so the visible title follows playback changes made elsewhere.
            GBSoundPlayerManager.getCurrentSoundIndex().run {

                soundRecyclerView.scrollToPosition(this)
                refreshView(
                    newState.sectionId,
                    currentPlayingSound
                )
            }
            // STOPPED and PAUSED share the paused look. Any other status leaves the controls as
            // they were.
            when (newState.status) {
                PlayerStatus.STOPPED,
                PlayerStatus.PAUSED -> {
                    pausePlayer()
                }
                PlayerStatus.PLAYING -> {
                    resumePlayer()
                }
                PlayerStatus.LOADING -> {
                    loadingPlayer()
                }
                else -> {}
            }
        }
    }

    /**
     * Present a playing mini player
     */
    fun resumePlayer() {
        // While playing only the pause control shows. pausePlayer and loadingPlayer likewise each
        // show exactly one of the three controls.
        pauseButtonContainer.isVisible = true
        playButtonContainer.isVisible = false
        mLoadingBar.isVisible = false
    }

    /**
     * Present a pausing mini player
     */
    fun pausePlayer() {
        pauseButtonContainer.isVisible = false
        playButtonContainer.isVisible = true
        mLoadingBar.isVisible = false
    }

    /**
     * Present a loading mini player
     */
    fun loadingPlayer() {
        pauseButtonContainer.isVisible = false
        playButtonContainer.isVisible = false
        mLoadingBar.isVisible = true
    }

    /**
     * Consume every touch event
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Touches that reach the mini player itself, rather than a child, stop here and never pass
        // to views behind it.
        return true
    }

    /**
     * Get the previous sound item
     */
    private fun onSwipeToLeft() {
        // A backward swipe on the first sound wraps around. With 4 items at index 0 the list
        // smooth-scrolls to index 3, and the page-change listener then plays that sound. On other
        // indexes the RecyclerView's own paging moves back.
        if (GBSoundPlayerManager.getCurrentSoundIndex() == 0) {
            transversalPlayerAdapater?.let {
                soundRecyclerView.smoothScrollToPosition(transversalPlayerAdapater?.getGBItemsCount()!! - 1)
            }
        }
        lastSwipeAction = TransversalPlayerSwipe.LEFT
    }

    /**
     * Get the next sound item
     */
    private fun onSwipeToRight() {
        // A forward swipe on the last sound wraps to index 0. Otherwise the RecyclerView's own
        // paging moves forward.
        if (GBSoundPlayerManager.isOnLastSound()) {
            soundRecyclerView.smoothScrollToPosition(0)
        }
        lastSwipeAction = TransversalPlayerSwipe.RIGHT
    }

    /**
     * Refresh view content, with audio / live player layout
     */
    private fun refreshView(
        sectionId: String?,
        sound: PlayerSound
    ) {
        // SOUND takes its colors from the section detail player settings and LIVE from the section
        // mini player settings. Any other stream type keeps the previous colors and layout.
        when (sound.soundStreamType) {
            SoundStreamType.SOUND -> {
                uiParams.tintColor =
                    Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId)
                uiParams.backgroundColor =
                    Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId)

                refreshSoundPlayer()
            }
            SoundStreamType.LIVE -> {
                uiParams.tintColor =
                    Settings.getGbsettingsSectionsMiniplayertintcolor(sectionId)
                uiParams.backgroundColor =
                    Settings.getGbsettingsSectionMiniplayerbackgroundcolor(sectionId)

                when (Settings.getGbsettingsSectionsService(sectionId)) {
                    SettingsConstants.Service.LIVEPLUS -> {
                        refreshLivePlusPlayer()
                    }
                    else -> {
                        refreshLiveClassicPlayer()
                    }
                }
            }
            else -> {}
        }

        // Applied after uiParams has been updated, so the background matches the chosen colors.
        playerContainer.setBackgroundColor(uiParams.backgroundColor)
        // Cover and titles are refreshed for non-live sounds and for LIVEPLUS only. A classic live
        // stream keeps its hidden cover and its current title list.
        if (sound.soundStreamType != SoundStreamType.LIVE
            || Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS
        ) {
            if (Utils.isStringValid(sound.thumbnail)) {
                // The placeholder is the settings bitmap from the live or regular default
                // thumbnail URL, chosen by service, with a generated flat color bitmap as the
                // fallback.
                val placeHolder = DataManager.instance().getSettingsBitmap(
                    if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
                        Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId)
                    } else {
                        Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)
                    }
                ) ?: UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))

                // The sound's own thumbnail is used unless the section is LIVEPLUS with covers
                // turned off.
                DataManager.instance().loadItemImage(
                    if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS
                        && !Settings.getGbsettingsSectionsShowCovers(sectionId)
                    ) {
                        ""
                    } else {
                        sound.thumbnail
                    },
                    playerCoverImage,
                    placeHolder
                )
            } else {
                // This overrides the VISIBLE set by refreshSoundPlayer or refreshLivePlusPlayer
                // earlier in this call, so a sound without a valid thumbnail shows no cover.
                playerCoverImage.visibility = GONE
            }

            // Reset sound title view width so the title recycler is reloaded
            soundTitleCellWidth?.value = soundRecyclerView.width
            // The reload lets the adapter pick up the width that was just pushed.
            transversalPlayerAdapater?.notifyDataSetChanged()
        }

        // REFRESH COLORS
        mLoadingBar.indeterminateDrawable.mutate()
            .setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)

        // Both refreshes read uiParams.tintColor, so they have to run after the colors above are
        // chosen.
        refreshProgressBar()
        refreshPlayerButtons()
    }

    /**
     * Refresh layout as a soundPlayer
     */
    fun refreshSoundPlayer() {
        // The cover may still be hidden later in refreshView when the sound has no valid
        // thumbnail.
        progressContainer.visibility = View.VISIBLE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * Refresh layout as a liveClassicPlayer
     */
    fun refreshLiveClassicPlayer() {
        // A classic live stream has no position to show and no cover, so both are hidden.
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.GONE
    }

    /**
     * Refresh layout as a livePlusPlayer
     */
    fun refreshLivePlusPlayer() {
        // A LIVEPLUS stream keeps the cover but has no progress bar.
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * Refresh buttons content ( play / pause / close )
     */
    private fun refreshPlayerButtons() {
        // Each button gets a new two-state background on every refresh: full tint when not
        // pressed, and the same icon at 50% opacity of the tint while pressed. The two states
        // exclude each other, so their order doesn't change which one is drawn.
        crossButton.background = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_pressed),
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button),
                    uiParams.tintColor
                )
            )
            addState(
                intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button),
                    UiUtils.addOpacity(uiParams.tintColor, 0.5f)
                )
            )
        }

        playButton.background = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_pressed),
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                    uiParams.tintColor
                )
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                    UiUtils.addOpacity(uiParams.tintColor, 0.5f)
                )
            )
        }

        pauseButton.background = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_pressed),
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
                    uiParams.tintColor
                )
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
                    UiUtils.addOpacity(uiParams.tintColor, 0.5f)
                )
            )
        }
    }

    /**
     * Refresh the progress bar colors, using tintColor
     */
    private fun refreshProgressBar() {
        // mutate gives this bar its own drawable state, so the color filter doesn't reach other
        // users of the same drawable resource.
        mProgressBar.progressDrawable.mutate()
            .setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)

        // The track behind the progress uses the tint at 20% opacity.
        mProgressBar.setBackgroundColor(
            UiUtils.addOpacity(
                uiParams.tintColor,
                0.2f
            )
        )
        // The max is set again on every refresh. This is what keeps the observer's 0..1000 values
        // and the bar on the same scale.
        mProgressBar.max = MAX_PROGRESS
    }

    /**
     * Configure SoundTitle RecyclerView
     */
    fun configureSoundTitleRecyclerView() {
        // Carousel paging shows one title per page, so a page change maps directly to a playlist
        // index.
        soundRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)
        // The section id is read once, when the adapter is created. Later section changes reach
        // the adapter only through its data.
        transversalPlayerAdapater = TransversalPlayerSoundTitleAdapater(
            context,
            GBSoundPlayerManager.playerStateLiveData.value?.sectionId,
            soundTitleCellWidth as LiveData<Int?>
        )
        soundRecyclerView.setGBAdapter(transversalPlayerAdapater)

        // Waits for the first draw pass in which the list has a positive width. It then pushes
        // that width, reloads the titles, jumps to the current sound and removes itself, so it
        // does this work once.
        soundRecyclerView.getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (soundRecyclerView.measuredWidth > 0) {
                        soundTitleCellWidth?.value = soundRecyclerView.measuredWidth
                        transversalPlayerAdapater?.notifyDataSetChanged()
                        soundRecyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                        soundRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this)
                    }
                    // Returning true lets the current drawing pass proceed
                    return true
                }
            })

        soundRecyclerView.setOnTouchListener(onTitleSwipeListener)

        // Receives the index of the newly settled page. A stat is logged only after a swipe has
        // been recorded and when that page's sound differs from the one playing, with
        // "audio_previous" for LEFT and "audio_next" for RIGHT. Because lastSwipeAction is never
        // cleared, later page changes are logged with the last recorded direction.
        soundRecyclerView.addOnScrollListener(OnRecyclerPageChanged {
            val currentPlayerState = GBSoundPlayerManager.playerStateLiveData.value
            val soundToLoad = currentPlayerState?.currentPlaylist?.value?.get(it)

            soundToLoad?.let { newSound ->
                if (lastSwipeAction != null && newSound.id != GBSoundPlayerManager.getCurrentSoundPlaying()?.id) {
                    val params = SoundStatsUtils.buildPreviousNextSoundLog(GBSoundPlayerManager.getCurrentSoundPlaying(), soundToLoad)
                    when(lastSwipeAction) {
                        TransversalPlayerSwipe.LEFT -> {
                            StatsManager.getInstance().trackEventCustomParams("audio_previous", params)
                        }
                        TransversalPlayerSwipe.RIGHT -> {
                            StatsManager.getInstance().trackEventCustomParams("audio_next", params)
                        }
                        else -> {}
                    }
                }
            }

            // Runs on every page change, whether or not a stat was logged, including the
            // wrap-around scrolls started by the swipe handlers.
            GBSoundPlayerManager.playByIndex(
                it,
                isFromTransversalPlayer = true
            )
        })
    }

    fun getCloseButton(): AppCompatImageButton {
        return crossButton
    }

    /**
     * Returns only the play button; the pause button has no getter.
     */
    fun getPlayPauseButton(): AppCompatImageButton {
        return playButton
    }

    fun getCoverImageView(): GBImageView {
        return playerCoverImage
    }

    fun getTitleView(): GBRecyclerView {
        return soundRecyclerView
    }

    fun getProgressBar(): ProgressBar {
        return mProgressBar
    }

    companion object {
        private const val TAG = "TransversalPlayerView"
    }

    /**
     * Mutable color holder, black tint on white by default. refreshView overwrites it for SOUND
     * and LIVE sounds before the buttons, bars and background are restyled.
     */
    data class UIParams(
        var tintColor: Int = Color.BLACK,
        var backgroundColor: Int = Color.WHITE
    )
}
