/*
 * Shows the detail page for one sound. It reads the ids from the fragment arguments, takes the
 * sound from the details cache, and builds a scrolling page: an optional thumbnail with a
 * background image effect, the title, author and subtitle, a premium sticker or restricted
 * overlay, player controls and a web view loaded with the sound's URL. Vertical offsets depend on
 * whether the section's navbar background is transparent: if it is, the content is padded below
 * the navbar; if not, the background is moved down instead. Player updates arrive through
 * GBSoundPlayerManager live data. They are filtered by isSongCurrentlyPlayed and passed to
 * updatePlayerState and updatePlayerStatus, which set the inherited play button, seek bar and
 * progress bar. A DetailsViewModel scoped to the activity hides the corner background while the
 * page is dragged.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailGrenadineBackground
import com.obvizo.v2.data.Settings

class SoundPodcastDetailToolbarSlideGrenadineFragment : BaseSoundDetailFragment() {

    /**
     * Its top padding clears the navbar when the navbar background is transparent, and its bottom
     * padding follows the bottom inset from InsetsManager.
     */
    private lateinit var scrollViewContent: LinearLayout
    /**
     * Only initialised and shown when the section asks for a shaped, opaque list background; after
     * that, the drag observer in onViewCreated switches it on and off.
     */
    private lateinit var contentCornerBackgroundView: ContentCornerBackgroundView
    private lateinit var thumbShadowContainer: RelativeLayout
    private lateinit var thumbShadowView: GBExternalShadow
    private lateinit var thumbView: GBImageView
    private lateinit var premiumStickerView: PremiumStickerView
    /**
     * Gets the thumbnail bitmap when the background thumbnail setting is on; otherwise its image
     * effect is disabled.
     */
    private lateinit var backgroundView : SoundPodcastDetailGrenadineBackground

    companion object {
        /**
         * Only the sound's id is stored, not the object. onCreate looks the sound up again in the
         * DataManager cache, so the sound has to be cached before this fragment is created. The
         * keys written here must match the ones read in onCreate.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textSize: Int, subsectionIndex: Int, soundIndex : Int): SoundPodcastDetailToolbarSlideGrenadineFragment {
            val fragment = SoundPodcastDetailToolbarSlideGrenadineFragment()
            val bundle = Bundle()
            bundle.putString("section_id", sectionId)
            bundle.putInt("subsection_index", subsectionIndex)
            bundle.putString("sound_id", sound.id)
            bundle.putInt("text_size", textSize)
            bundle.putInt("sound_index", soundIndex)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun isWebViewBorderDisabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fallbacks to "" and -1 apply only when there is no arguments bundle at all.
        // Bundle.getInt returns 0 for a missing key, so a bundle without "subsection_index" gives
        // 0, not -1.
        mSectionId = arguments?.getString("section_id") ?: ""
        mSubsectionIndex = arguments?.getInt("subsection_index") ?: -1
        mSoundId = arguments?.getString("sound_id")
        mTextFontSize = arguments?.getInt("text_size") ?: -1
        // The `as GBSound` cast throws if the cache returns null or an object of another type, so
        // the fragment can't be created without a cached sound.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)
        // These side paddings are set on base-class fields in onCreate, before any view exists.
        mPaddingLeftDp = 26
        mPaddingRightDp = 26

        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sound_podcast_detail_toolbar_slide_grenadine_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById<ObservableScrollView>(R.id.scrollView).also {
            it.setDisallowChildFocus()
        }

        scrollViewContent = view.findViewById<LinearLayout>(R.id.scrollViewContent).apply {
            // Example: if 35.getPx() gives 70 and the collapsed navbar is 56 px with a transparent
            // background, the content starts 126 px down. With an opaque navbar only the 70 is
            // used, because the container margin below handles the navbar.
            val topMarginScrollView: Int = 35.getPx() +
                    if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) NavbarUtils.getCollapsedNavbarHeight(mSectionId) else 0
            setPadding(0, topMarginScrollView, 0, 0)
        }

        val backgroundContainer = view.findViewById<FrameLayout>(R.id.backgroundContainer).apply {
            // This is the opposite case from the scroll padding above, so the navbar height is
            // counted exactly once, either as padding or as margin.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                (layoutParams as FrameLayout.LayoutParams).topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
            }
        }

        contentCornerBackgroundView = view.findViewById<ContentCornerBackgroundView>(R.id.contentCornerView).apply {
            // All three conditions must hold. The opacity must be exactly 1f, so 0.99 already
            // turns the corner background off.
            val backgroundWanted = mBackgroundShape.type != GBUIShape.ShapeType.SHARP &&
                    Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != Color.TRANSPARENT &&
                    Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f
            if (backgroundWanted) {
                initUI(mSectionId)
                displayBackground()

                // With an opaque navbar, the corner view is moved down by the navbar height and
                // the container is clipped to the section shape, so the rounded corners appear
                // below the navbar.
                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                    backgroundContainer.apply {
                        clipToOutline = true
                        outlineProvider = GBUiUtils.createShapeOutlineProvider(requireContext(), GBUISettingsHelper.buildGBUIShape(mBackgroundShape), true, true, true, false)
                    }
                }
            }
        }

        thumbShadowContainer = view.findViewById(R.id.thumbShadowContainer)
        thumbShadowView = view.findViewById(R.id.thumbShadowView)
        thumbView = view.findViewById(R.id.thumbView)
        backgroundView = view.findViewById<SoundPodcastDetailGrenadineBackground>(R.id.backgroundView).apply {
            initUI(mSectionId)
        }
        // Must run after thumbShadowContainer, thumbShadowView, thumbView and backgroundView are
        // assigned, since it reads all four lateinit fields.
        configureSoundImageDisplay()

        // premiumStickerView is assigned only on this path, and configurePremiumSticker is its
        // only reader. The restricted overlay is added only for subscription sounds that are not
        // the full version, and its top padding is increased by the navbar height.
        mSound?.let { sound->
            if (sound.isAvailableForSubscription) {
                premiumStickerView = view.findViewById(R.id.premiumSticker)
                configurePremiumSticker()
                if (!sound.isFullVersion) {
                    view.findViewById<RestrictedObstrusiveView>(R.id.obstrusiveView).apply {
                        initUI(mSectionId)
                        setPadding(paddingLeft, paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId), paddingRight, paddingBottom)
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        view.findViewById<GBTextView>(R.id.titleView).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
            text = mSound?.title
        }

        // When avatars are disabled the URL passed is null, so setAvatarUI gets only the author
        // name. When the author is hidden, the avatar view is set to GONE.
        val showAuthor = Settings.getGbsettingsSectionsDetailShowauthor(mSectionId)
        val authorAvatarView = view.findViewById<AuthorDefaultAvatarView>(R.id.authorAvatarView)
        if (showAuthor) {
            val authorAvatarUrl = if (Settings.getGbsettingsSectionsDetailAuthorAvatarEnabled(mSectionId)) mSound?.authorAvatarUrl else null
            authorAvatarView.setTextSize(12)
            authorAvatarView.setAvatarUI(authorAvatarUrl, mSound?.author)
        }
        authorAvatarView.visibility = if (showAuthor) View.VISIBLE else View.GONE

        view.findViewById<GBTextView>(R.id.subtitleView).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            // The author and the expanded info template are joined with no separator added here.
            // For example, "Ann" and "12 min" give "Ann12 min". If the result is empty, the view
            // is hidden.
            var subtitle = ""

            mSound?.let { sound ->
                if (showAuthor) {
                    subtitle += sound.author
                }

                val infoPattern = Settings.getGbsettingsSectionsDetailInfosTemplate(mSectionId)
                if (Settings.getGbsettingsSectionsDetailInfosEnabled(mSectionId) && Utils.isStringValid(infoPattern)) {
                    subtitle += sound.replaceTagsInString(infoPattern)
                }
            }
            text = subtitle
            visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        }

        // Assigned before configureSoundPlayerView runs, because that call is made right after
        // this line.
        mPlayer = view.findViewById<SoundPodcastPlayer>(R.id.soundPlayerView)
        configureSoundPlayerView()

        mWebView = view.findViewById<PluginWebView>(R.id.webView).apply {
            init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))
            // mSound!! throws here if the sound is null, even though the earlier accesses used
            // safe calls.
            setGbHref(mSound!!.url)
            setPageParams(pageParams)
        }
        // These setup calls run only after the scroll view, web view and player are assigned, and
        // the player observers start last.
        configureWebView()
        setOnScrollCallListener()
        setScrollViewClipPadding()
        initObservers()

        // Scoped to the activity, so the drag state is shared with other fragments of the same
        // activity.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel::class.java)

        // A null state also counts as non-zero, because null != 0f is true, so the background is
        // hidden. It is shown again only when translationY is exactly 0.
        mViewModel.dragType.observe(viewLifecycleOwner, { state ->
            if (state?.translationY != 0f) {
                contentCornerBackgroundView.hideBackground()
            } else {
                contentCornerBackgroundView.displayBackground()
            }
        })

        // Each screen-state change sets the bottom padding again to the current bottom inset,
        // keeping the other three paddings.
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner, {
            InsetsManager.getInsetValue(insetsId).let { bottomInset ->
                scrollViewContent.setPadding(
                        scrollViewContent.paddingLeft,
                        scrollViewContent.paddingTop,
                        scrollViewContent.paddingRight,
                        bottomInset
                )
            }
        })

    }

    private fun configurePremiumSticker() {
        premiumStickerView.visibility = View.VISIBLE
        premiumStickerView.setBackgroundColor(
                UiUtils.addOpacity(
                        Color.TRANSPARENT,
                        Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
                )
        )
        // The horizontal padding comes from common_padding, the vertical padding is zero, and the
        // content is centred.
        val stickerHorizontalPadding = premiumStickerView.resources.getDimensionPixelSize(R.dimen.common_padding)
        premiumStickerView.setPadding(stickerHorizontalPadding, 0, stickerHorizontalPadding, 0)
        premiumStickerView.setAlignment("center")
    }

    private fun configureSoundImageDisplay() {
        val showThumb = Settings.getGbsettingsSectionDetailShowThumb(mSectionId)
        val showBackgroundThumb = Settings.getGbsettingsSectionDetailShowBackgroundThumb(mSectionId)

        // The image is loaded only if at least one display option is on and the thumbnail URL is
        // not empty. Otherwise the else branch hides the thumbnail and turns the background effect
        // off.
        if ((showThumb || showBackgroundThumb) && !mSound?.originalThumbnail.isNullOrEmpty()) {
            // Hidden when only the background option is on. thumbView is still the load target, so
            // the bitmap still reaches the listener below.
            thumbShadowContainer.isVisible = showThumb
            if (showThumb) {
                thumbShadowView.setViewLayoutParams(thumbShadowContainer.layoutParams)
                val gbSettingsShadow = Settings.getGbsettingsSectionsShadowWithFallback(mSectionId)
                thumbShadowView.setGBSettingsShadow(gbSettingsShadow, mBackgroundShape)

                if (!mSound?.originalThumbnail.isNullOrEmpty()) {
                    thumbView.apply {
                        contentDescription = Languages.getAccessibilitySoundZoomImageButton()
                        setOnClickListener {
                            // When the slideshow setting is disabled, the tap does nothing.
                            if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                                // Each `top` is measured from the view's own parent, so adding the
                                // tops of the view and its three ancestors gives its offset within
                                // the fourth level up. Example: tops of 20, 0, 300 and 40 px at
                                // density 2 give 180 dp, and a height of 400 px gives 200. The
                                // parent casts throw if there are fewer than three ancestor
                                // ViewGroups.
                                val density = thumbView.resources.displayMetrics.density
                                // Top offset summed over the three parent levels, converted to dp
                                mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(
                                        mHeaderImageId,
                                        true,
                                        Math.round((top + (it.parent as ViewGroup).top + (it.parent.parent as ViewGroup).top + (it.parent.parent.parent as ViewGroup).top) / density),
                                        Math.round(height / density),
                                        0,
                                        0
                                )
                            }
                        }
                    }
                }
            }

            GBImageLoader.init()
                    .url(mSound?.originalThumbnail)
                    .displayInto(thumbView)
                    .useCache()
                    .listener(object : ImageFileListener {
                        override fun onImageFileLoadStarted() {}
                        // The effect flag is set before the bitmap, and the bitmap is passed only
                        // when the background option is on.
                        override fun onImageFileLoadSuccess(imageResponse: GBImageResponse) {
                            backgroundView.setBackgroundImageEffectEnabled(showBackgroundThumb)
                            if (showBackgroundThumb) {
                                backgroundView.setBackgroundImage(imageResponse.imageData?.mBitmap)
                            }
                        }

                        // A failed load always turns the effect off, even when the background
                        // option is on.
                        override fun onImageFileLoadFailed(imageResponse: GBImageResponse) {
                            backgroundView.setBackgroundImageEffectEnabled(false)
                        }
                    })
                    .loadImage()
        } else {
            thumbShadowContainer.isVisible = false
            backgroundView.setBackgroundImageEffectEnabled(false)
        }
    }

    /**
     * All three observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
     * and are registered again on the next onViewCreated.
     */
    private fun initObservers() {
        GBSoundPlayerManager.apply {

            // When this page's sound is the one playing, the full state is applied. Otherwise only
            // a STOPPED status gets through, which resets the controls, and every other status
            // from the player is ignored.
            playerStateLiveData.observe(viewLifecycleOwner, { playerState ->
                if (isSongCurrentlyPlayed()) {
                    updatePlayerState(playerState)
                } else if (playerState.status == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.status)
                }
            })


            // Progress ticks for any other sound are dropped, so the seek bar moves only for this
            // page's sound.
            currentSoundPositionMillis.observe(viewLifecycleOwner, { positionMillis ->
                if (isSongCurrentlyPlayed()) {
                    updateProgress(positionMillis)
                }
            })

            // SOUND_FINISHED resets the controls without checking which sound finished.
            soundEventDispatcherLiveData.observe(viewLifecycleOwner, { event ->
                if (event?.eventType == SoundEventType.SOUND_FINISHED) {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
            })
        }
    }

    /**
     * Nothing changes unless both the state and a currently playing sound are non-null. The
     * duration is set first, then the status.
     */
    private fun updatePlayerState(playerState: PlayerState?) {
        playerState?.let {

            GBSoundPlayerManager.getCurrentSoundPlaying()?.let { soundPlaying ->
                updateDuration(soundPlaying)
                updatePlayerStatus(playerState.status)
            }
        }
    }

    /**
     * The play button's selected state is true only while PLAYING, and its accessibility label
     * changes to match. Other statuses fall to the empty else branch and leave the controls as
     * they are.
     */
    private fun updatePlayerStatus(status: PlayerStatus) {
        when (status) {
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
            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                // Only STOPPED sets the seek bar back to 0. PAUSED keeps the current position.
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            // LOADING disables both controls and shows the progress bar, and leaves the play
            // button's accessibility label unchanged.
            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }
            else -> {
                // do nothing
            }
        }
    }
}
