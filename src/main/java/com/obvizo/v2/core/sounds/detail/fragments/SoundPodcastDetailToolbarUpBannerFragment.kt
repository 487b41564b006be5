/*
 * Shows the detail screen for one podcast sound: a thumbnail banner, the title and date, a player
 * tied to the shared GBSoundPlayerManager, and web content, all inside a scroll view. onCreate
 * reads the arguments written by newInstance and loads the sound from the DataManager cache by its
 * id. onViewCreated first binds the lateinit views and then styles them, and it registers LiveData
 * observers scoped to the view lifecycle. Player events update the controls only while this sound
 * is the playing one, except for stop events. Scroll position and drag state show or hide the
 * rounded corner background, based on hasThumbImage, which configureSoundImageDisplay sets.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventData
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.data.Settings

class SoundPodcastDetailToolbarUpBannerFragment : BaseSoundDetailFragment() {

    private lateinit var mTvSoundTitle: GBTextView
    private lateinit var mTvSoundDate: GBTextView
    private lateinit var mSoundThumb: ImageView
    private lateinit var mSoundInfos: LinearLayout
    /**
     * Holds the scroll content; its bottom padding follows the screen inset value observed at the
     * end of onViewCreated.
     */
    private lateinit var mScrollViewContent: LinearLayout

    // Indicate if this sound has a thumb image or not
    private var hasThumbImage = true
    /**
     * These views are lateinit and are assigned only in initBaseViews, so reading them before
     * onViewCreated throws.
     */
    private lateinit var mRestrictedObstrusiveView: RestrictedObstrusiveView
    private lateinit var mContentCornerBackgroundView: ContentCornerBackgroundView
    private lateinit var mPremiumStickerView: PremiumStickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = arguments?.getString("section_id")
        // The !! throws when the fragment has no arguments bundle; a missing key itself gives 0,
        // not null.
        mSubsectionIndex = arguments?.getInt("subsection_index")!!
        mSoundId = arguments?.getString("sound_id")
        mTextFontSize = arguments?.getInt("text_size")!!
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)
        // The cast fails if the cache has no item for mSoundId or holds a different type, so
        // newInstance callers must have the sound cached.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound
        // These 12dp paddings are the ones configurePremiumSticker converts to pixels for its left
        // and right insets.
        mPaddingLeftDp = 12
        mPaddingRightDp = 12
        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sound_podcast_detail_toolbarup_banner_fragment, container, false)
    }

    /**
     * Shows the premium sticker centered, with 24dp top and 2dp bottom padding, and a background
     * tinted with the section's list background opacity.
     */
    private fun configurePremiumSticker() {
        mPremiumStickerView.visibility = View.VISIBLE

        val backgroundColor = 0
        val backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity))

        val paddingLeft = UiUtils.convertDpToPixel(mPaddingLeftDp.toFloat())
        val paddingRight = UiUtils.convertDpToPixel(mPaddingRightDp.toFloat())
        val paddingTop = UiUtils.convertDpToPixel(24f)
        val paddingBottom = UiUtils.convertDpToPixel(2f)
        mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        mPremiumStickerView.setAlignment("center")
    }

    /**
     * Sets hasThumbImage to false and hides the thumb when the sound has no valid thumbnail
     * string; later layout, scroll and drag logic all branch on that flag.
     */
    private fun configureSoundImageDisplay() {

        val hasImage = Utils.isStringValid(mSound!!.originalThumbnail)

        if (!hasImage) {
            hasThumbImage = false
            mSoundThumb.visibility = View.GONE
            return
        }

        // The optional border is the player tint color at 25% opacity, applied as the image view's
        // background.
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            val color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f)
            mSoundThumb.setBackgroundColor(color)
        }

        // Passes the section's default thumb image, as a settings bitmap, along with the sound's
        // thumbnail URL.
        DataManager.instance().loadItemImage(mSound!!.originalThumbnail, mSoundThumb,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)))

        if (mSound?.originalThumbnail.isNullOrEmpty()) return

        mSoundThumb.contentDescription = Languages.getAccessibilitySoundZoomImageButton()
        mSoundThumb.setOnClickListener { view ->
            if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId))
                // The vertical position is the sum of the top offsets of the thumb and its three
                // ancestors, converted from pixels to dp. For example, tops of 0, 40, 0 and 100 px
                // at density 2 give 70 dp, and a 300 px tall thumb gives 150 dp.
                mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(mHeaderImageId, true,
                        Math.round((view.top + (view.parent as ViewGroup).top + (view.parent.parent as ViewGroup).top + (view.parent.parent.parent as ViewGroup).top) / resources.displayMetrics.density),
                        Math.round(view.height / resources.displayMetrics.density),
                        0, 0)
        }
    }

    /**
     * Must run before any other setup, because it fills the lateinit fields and sets up the web
     * view with the section settings, the sound URL and pageParams.
     */
    private fun initBaseViews(view: View) {
        mRestrictedObstrusiveView = view.findViewById(R.id.view_sound_obstrusive_view)
        mPremiumStickerView = view.findViewById(R.id.view_sound_premium_sticker)
        mTvSoundTitle = view.findViewById(R.id.view_sound_title)
        mTvSoundDate = view.findViewById(R.id.view_sound_date)
        mSoundThumb = view.findViewById(R.id.view_sound_thumb)
        mSoundInfos = view.findViewById(R.id.sound_infos_container)
        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view)
        mScrollView = view.findViewById(R.id.view_scrollview)
        mWebView = view.findViewById(R.id.view_webview)
        mWebView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))
        mWebView.setGbHref(mSound.url)
        mWebView.setPageParams(pageParams)
        mPlayer = view.findViewById<SoundPodcastPlayer>(R.id.view_sound_player)
        mScrollViewContent = view.findViewById<View>(R.id.sound_scrollview_content) as LinearLayout
    }

    /**
     * All three observers use viewLifecycleOwner, so they stop when the view is destroyed and are
     * added again on each view creation.
     */
    private fun initObservers() {
        GBSoundPlayerManager.playerStateLiveData.observe(viewLifecycleOwner) { playerState ->
            if (isSongCurrentlyPlayed) {
                updatePlayerState(playerState)
            } else if (playerState.status === PlayerStatus.STOPPED) {
                updatePlayerStatus(playerState.status)
            }
        }
        GBSoundPlayerManager.currentSoundPositionMillis.observe(viewLifecycleOwner) { position ->
            if (isSongCurrentlyPlayed) {
                // The !! throws if the manager posts a null position while this sound is the
                // current one.
                updateProgress(position!!)
            }
        }
        GBSoundPlayerManager.soundEventDispatcherLiveData.observe(viewLifecycleOwner) { soundEventData: SoundEventData? ->
            if (soundEventData != null && soundEventData.eventType === SoundEventType.SOUND_FINISHED) {
                updatePlayerStatus(PlayerStatus.STOPPED)
            }
        }
    }

    /**
     * Skips the update when the state is null or the manager reports no current sound; otherwise
     * it refreshes the duration from that sound before the button status.
     */
    private fun updatePlayerState(playerState: PlayerState?) {
        if (playerState != null) {
            val currentSound = GBSoundPlayerManager.getCurrentSoundPlaying()
            if (currentSound != null) {
                updateDuration(currentSound)
                updatePlayerStatus(playerState.status)
            }
        }
    }

    /**
     * Maps each status to the play button, seek bar and loading spinner. LOADING disables both
     * controls and keeps the previous accessibility label, while STOPPED also resets the seek bar
     * to 0. Any other status changes nothing.
     */
    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mPlayButton.isSelected = true
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }
            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            else -> {
            }
        }
    }

    /**
     * With a thumb, the corner background shows only while scrollY is in the range (thumbSize,
     * thumbSize + cornerHeight]. For example, with a 300 px thumb and a 24 px corner, 310 shows it
     * and 330 hides it again. Without a thumb it reacts only under a transparent navbar, once the
     * collapsed navbar height is scrolled past.
     */
    override fun onScroll(scrollX: Int, scrollY: Int) {
        super.onScroll(scrollX, scrollY)

        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1) {
            // No scroll-driven updates for this navbar effect
            return
        }
        if (hasThumbImage) {
            if (scrollY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && scrollY <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) {
                // INVISIBLE keeps the thumb's layout space, so the content does not jump while it
                // is hidden.
                mSoundThumb.visibility = View.INVISIBLE
                mContentCornerBackgroundView.displayBackground()
                return
            }

            mSoundThumb.visibility = View.VISIBLE
            mContentCornerBackgroundView.hideBackground()
        } else {
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) return

            if (scrollY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId)) {
                mContentCornerBackgroundView.displayBackground()
            } else {
                mContentCornerBackgroundView.hideBackground()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBaseViews(view)

        mScrollView.setDisallowChildFocus()

        // If the current sound is a restricted item, checking subscription state and display the obstrusive / premium sticker views
        if (mSound?.isAvailableForSubscription == true) {
            configurePremiumSticker()

            if (!mSound.isFullVersion) {
                mRestrictedObstrusiveView.initUI(mSectionId)
                val left = mRestrictedObstrusiveView.paddingLeft
                // The extra top padding equals the collapsed navbar height, so the obstructive
                // view's content starts below the navbar.
                val top = mRestrictedObstrusiveView.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId)
                val right = mRestrictedObstrusiveView.paddingRight
                mRestrictedObstrusiveView.setPadding(left, top, right, mRestrictedObstrusiveView.paddingBottom)
                mRestrictedObstrusiveView.visibility = View.VISIBLE
            }
        }

        initObservers()
        val bgColorApplied = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))
        val backgroundContainer = view.findViewById<FrameLayout>(R.id.background)
        val layoutParams = backgroundContainer.layoutParams as RelativeLayout.LayoutParams
        // The colored background starts below the navbar and the corner strip, leaving room for
        // the rounded corner view drawn there.
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
        backgroundContainer.layoutParams = layoutParams
        backgroundContainer.setBackgroundColor(bgColorApplied)
        // Must run before the margin check below, because it sets the hasThumbImage flag that the
        // check reads.
        configureSoundImageDisplay()

        // There is a thumb image + transparent navbar -> no padding at all, image is full screen
        if (!hasThumbImage || !NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            // Pushes the whole content below the collapsed navbar whenever the image cannot sit
            // under it.
            val mainContainerLayout = view.findViewById<RelativeLayout>(R.id.view_main_container)
            val mainContainerLayoutParams = mainContainerLayout.layoutParams as LinearLayout.LayoutParams
            mainContainerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
            mainContainerLayout.layoutParams = mainContainerLayoutParams
        }

        mTvSoundTitle.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
        mTvSoundTitle.text = mSound?.title
        // When the show-info setting is off, the date view is left exactly as the layout defines
        // it.
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            mTvSoundDate.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            mTvSoundDate.text = mSound?.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound?.date)
        }
        configureSoundPlayerView()
        configureWebView()
        setOnScrollCallListener()
        setScrollViewClipPadding()
        // Rounded corner styling applies only for a non-sharp shape, a nonzero list background
        // color and an opacity of exactly 1.0.
        if (mBackgroundShape.type !== GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
            mContentCornerBackgroundView.initUI(mSectionId)

            // If the navbar background is not transparent, it means that our content must be drawn under it
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                if (!hasThumbImage) {
                    mContentCornerBackgroundView.displayBackground()
                }
            }
            if (hasThumbImage) {
                val marginLayoutParams = mSoundThumb.layoutParams as ViewGroup.MarginLayoutParams
                // The thumb grows by the corner height and the info block moves up by the same
                // amount, so the rounded top of the info block overlaps the image's bottom edge
                // instead of leaving a gap.
                marginLayoutParams.height = marginLayoutParams.height + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                mSoundThumb.layoutParams = marginLayoutParams
                val cornerMarginLayoutParams = mSoundInfos.layoutParams as ViewGroup.MarginLayoutParams
                cornerMarginLayoutParams.topMargin = -resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                mSoundInfos.layoutParams = cornerMarginLayoutParams
            }
            mSoundInfos.setBackgroundColor(bgColorApplied)
            // Clipping to a ROUND outline gives the info block's colored background its rounded
            // shape.
            mSoundInfos.clipToOutline = true
            mSoundInfos.outlineProvider = GBUiUtils.createShapeOutlineProvider(requireContext(), GBUIShape(GBUIShape.ShapeType.ROUND), false, false, false, false)
        }
        mWebView.setBackgroundColor(bgColorApplied)
        // The ViewModel is scoped to the activity, so the drag state is shared with whatever else
        // in that activity writes it.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel::class.java)
        val dragType = mViewModel.dragType
        // When the drag offset returns to 0, this applies the same rules as onScroll to the
        // current scroll position. One difference: without a thumb and with an opaque navbar, the
        // background always shows. A null type or any nonzero offset hides it.
        dragType.observe(viewLifecycleOwner) { type: VerticalDragLayout.DragType? ->
            if (type?.translationY == 0f) {
                if (hasThumbImage) {
                    if (mScrollView.scrollY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && mScrollView.scrollY <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) {
                        mContentCornerBackgroundView.displayBackground()
                        return@observe
                    }
                } else {
                    if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                        mContentCornerBackgroundView.displayBackground()
                        return@observe
                    }
                    if (mScrollView.scrollY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId)) {
                        mContentCornerBackgroundView.displayBackground()
                        return@observe
                    }
                }
            }
            mContentCornerBackgroundView.hideBackground()
        }
        // Each screen state change sets the scroll content's bottom padding to the current inset
        // value, keeping its other paddings.
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner) {
            val value = InsetsManager.getInsetValue(insetsId)
            mScrollViewContent.setPadding(mScrollViewContent.paddingLeft, mScrollViewContent.paddingTop, mScrollViewContent.paddingRight, value)
        }
    }

    companion object {
        private val TAG = SoundPodcastDetailToolbarUpBannerFragment::class.java.simpleName

        /**
         * Stores only the sound id, not the sound itself, which is why onCreate reads the sound
         * back from the DataManager cache.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textSize: Int, subsectionIndex: Int, soundIndex: Int): SoundPodcastDetailToolbarUpBannerFragment {
            val soundDetailToolbarDownBannerFragment = SoundPodcastDetailToolbarUpBannerFragment()
            val args = Bundle()
            args.putString("section_id", sectionId)
            args.putInt("subsection_index", subsectionIndex)
            args.putString("sound_id", sound.id)
            args.putInt("text_size", textSize)
            args.putInt("sound_index", soundIndex)
            soundDetailToolbarDownBannerFragment.arguments = args
            return soundDetailToolbarDownBannerFragment
        }
    }
}
