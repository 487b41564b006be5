/*
 * Binds one GBSound into a SoundListGrenadineCell in a recycler list. The framework asks for UI
 * parameters and a cell view, then calls initCell and refreshCell through the generic overrides,
 * which forward to the typed overloads. refreshCell fills in the title, the two optional bottom
 * info lines, the thumbnail, the toolbar's comment and bookmark actions, and the spacing or
 * separator, then wires the click handlers. Tapping the sound control plays the whole soundsList
 * as a playlist starting at this sound. Two LiveData observers on GBSoundPlayerManager keep the
 * cell's icon and timer in step with the player, and the cell stores them so a rebind can detach
 * them first.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.utils.Utils.isStringValid
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell.SoundGrenadineCellUIParameters
import com.obvizo.v2.data.Settings

import kotlin.math.max

import org.apache.commons.lang3.time.DurationFormatUtils

/**
 * soundsList is the playlist handed to the player when the control is tapped, and subsectionIndex
 * is appended to the section id to build the playlist key, so section "s" with index 2 gives "s2".
 */
class SoundListGrenadineIndicator(sound: GBSound, private val soundsList: List<PlayerSound>, private val subsectionIndex: Int) :
    GBRecyclerViewIndicator(sound) {

    /**
     * The cast holds because the constructor passes a GBSound to the superclass.
     */
    override fun getObjectData(): GBSound = super.getObjectData() as GBSound

    /**
     * sectionId is force-unwrapped, so a null section id throws here.
     */
    override fun getUIParameters(sectionId: String?) =
        SoundGrenadineCellUIParameters().generateParameters(sectionId!!)

    /**
     * context is force-unwrapped, and the parent argument is not used.
     */
    override fun getViewCell(context: Context?, attrs: ViewGroup?) = SoundListGrenadineCell(context!!)

    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        // The cast is nullable, so a null parameter reaches the null check in the typed overload
        // instead of failing here.
        initCell(holder, uiParameters as SoundGrenadineCellUIParameters?)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        // Unlike initCell, the holder is force-unwrapped and the cast is non-null, so a null
        // holder or parameters of another type throw.
        refreshCell(holder!!, adapter, uiParameters as SoundGrenadineCellUIParameters, position, rankInRow)
    }

    fun initCell(holder: GBRecyclerViewHolder?, params: SoundGrenadineCellUIParameters?) {
        // Does nothing when either argument is null.
        if (params != null && holder != null) {
            (holder.view as SoundListGrenadineCell?)?.initUI(params)
        }
    }

    /**
     * viewType receives rankInRow from the override and is not read.
     */
    fun refreshCell(
        viewHolder: GBRecyclerViewHolder,
        adapter: GBBaseRecyclerAdapter?,
        uiParams: SoundGrenadineCellUIParameters,
        position: Int,
        viewType: Int
    ) {
        val view = viewHolder.view as SoundListGrenadineCell
        if (objectData.isAvailableForSubscription) {
            // Items available by subscription also pass the title font size to the premium
            // configuration.
            view.mTitleView.configurePremiumItem(uiParams.mTitleFont.size, objectData.title)
        } else {
            view.mTitleView.configurePremiumItem(objectData.title)
        }
        uiParams.run {

            // Custom infos bottom
            if (mShowInfosBottom) {
                // The section's template has its tags replaced from the item, and an invalid
                // result hides the view rather than showing an empty line.
                val text: String = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottomtemplate(mSectionId))
                view.mInfosBottomView.apply {
                    setText(text)
                    visibility = if (isStringValid(text)) View.VISIBLE else View.GONE
                }
            } else {
                view.mInfosBottomView.visibility = View.GONE
            }

            // Custom infos bottom 2
            if (mShowInfosBottom2) {
                val text = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottom2template(mSectionId))
                view.mInfosBottom2View.apply {
                    setText(text)
                    visibility = if (isStringValid(text)) View.VISIBLE else View.GONE
                }
            } else {
                view.mInfosBottom2View.visibility = View.GONE
            }
            // Text lines limiter updator
            TextLinesLimiterHandler.TextLinesLimiterBuilder().setObservedView(view).run {
                addRule(view.mTitleView.titleView, 0, 3)
                // A hidden info line is left out of the limiter's rules, so only visible text is
                // limited.
                if (view.mInfosBottomView.visibility != View.GONE) addRule(view.mInfosBottomView, 1, 3)
                build()
            }

            // Image management
            if (mShowThumb && isStringValid(objectData.xLargeThumbnailByDensity)) {
                // Reached only when thumbnails are enabled and the density-specific URL is valid;
                // otherwise the whole shadow container is hidden, not just the image.
                view.mThumbShadowContainer.visibility = View.VISIBLE
                view.mThumbView.run {
                    DataManager.instance().loadItemImage(
                        objectData.xLargeThumbnailByDensity,
                        this,
                        mDefaultBitmap,
                        true,
                        true,
                        false,
                        ThumbLoadedListener(view)
                    )
                }
            } else {
                view.mThumbShadowContainer.visibility = View.GONE
            }

            // Toolbar management
            if (mShowToolbar) {
                // When mShowToolbar is false, nothing in this method changes the toolbar or its
                // listeners.
                view.mToolbarView.run {
                    visibility = View.VISIBLE
                    setCommentListener {
                        // Both comment screens are started from an Activity, so a tap from any
                        // other context is ignored.
                        if (context !is Activity) return@setCommentListener
                        if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                            // Falls back to the item's url when disqusUrl is not valid.
                            val url = if (isStringValid(objectData.disqusUrl)) objectData.disqusUrl else objectData.url
                            (context as Activity).let {
                                DisqusCommentsActivity.startActivity(
                                    it,
                                    mSectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                    url,
                                    objectData.title,
                                    objectData.disqusIdentifier
                                )
                            }
                        } else {
                            (context as Activity).let {
                                CommentListActivity.startActivity(
                                    it,
                                    mSectionId,
                                    objectData.commentsUrl,
                                    objectData.commentsPostUrl,
                                    objectData.id,
                                    objectData.title
                                )
                            }
                        }
                    }
                    // Selecting toggles the bookmark: a selected item is deleted, and an
                    // unselected one is added and tracked in stats. The selection is then read
                    // back from DataManager, so the button shows the stored state rather than the
                    // assumed result.
                    setBookmarkListener(fun(item: CommonToolbarItem) {
                        if (item.isSelected) {
                            DataManager.instance().deleteFavorite(objectData)
                        } else {
                            DataManager.instance().addFavorite(objectData, mSectionId)
                            StatsManager.getInstance().trackItemFavorite(objectData, mSectionId, objectData.thumbnail)
                        }
                        item.isSelected = DataManager.instance().isFavorite(objectData)
                    })
                    setFavoriteSelected(DataManager.instance().isFavorite(objectData))
                    // The comment button needs a full-version item with comments enabled and a
                    // valid commentsUrl, and nbcomments is passed as its count.
                    showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled && isStringValid(objectData.commentsUrl), objectData.nbcomments)
                }
            }
            // Cell content updator
            if (hasHorizontalMargins()) {
                // Custom 4 borders layout
                view.applyCellSpacing(
                    if (position == 0) 0 else max(
                        view.resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_spacing_minimum),
                        mMarginLeft
                    )
                )
            } else {
                // Without horizontal margins, only the last item, at gbItemsCount - 1, hides its
                // separator, and the adapter is force-unwrapped only on this path. With margins,
                // position 0 gets spacing 0 and other positions get max(minimum dimen,
                // mMarginLeft); a minimum of 8 px and a margin of 4 gives 8.
                view.showSeparator(position != adapter!!.gbItemsCount - 1)
            }
        }
        // Clicks go to mCellContent, so the root's listener and clickability are cleared for a
        // recycled view. The adapter cast throws for any adapter other than
        // SoundListGrenadineAdapter.
        view.setOnClickListener(null)
        view.isClickable = false
        view.mCellContent.setOnClickListener((adapter as SoundListGrenadineAdapter).getOnCellClickListener(position))

        if (objectData.isFullVersion) {
            view.mSoundControlView.setOnClickListener {
                // The player gets the section id, the section id with subsectionIndex appended as
                // the playlist key, the full list, and this item's id as the starting sound.
                GBSoundPlayerManager.playPlaylist(
                    uiParams.mSectionId,
                    uiParams.mSectionId + subsectionIndex,
                    soundsList,
                    objectData.id
                )
            }
        } else {
            // Clears any handler left by a previous bind, because recycled views keep their
            // listeners.
            view.mSoundControlView.setOnClickListener(null)
        }

        view.setSoundControlEnabled(objectData.isFullVersion)

        with(GBSoundPlayerManager) {
            // The cell's context must be a LifecycleOwner, or this cast throws. Only the cell
            // whose item is the playing sound mirrors the player status; every other cell shows
            // STOPPED. A rebind first removes the cell's previous observers, so each cell keeps
            // one of each.
            view.mPlayerStateObserver?.let { playerStateLiveData.removeObserver(it) }
            view.mSoundPositionObserver?.let { currentSoundPositionMillis.removeObserver(it) }
            playerStateLiveData.observe(view.context as LifecycleOwner, Observer<PlayerState> { playerState ->
                playerState?.let {
                    if (playerState.playingSoundId == objectData.id) {
                        view.updateSoundControlIcon(playerState.status)
                    } else {
                        view.updateSoundControlIcon(PlayerStatus.STOPPED)
                    }
                }
            }.also { view.mPlayerStateObserver = it })

            currentSoundPositionMillis.observe(view.context as LifecycleOwner, Observer<Long> { position ->
                position?.let {
                    // The timer counts only for the playing sound, and every other cell shows
                    // zero; a position of 75000 ms formats as "00:01:15".
                    val positionMs = if(getCurrentSoundPlaying()?.id == objectData.id) position else 0L
                    val timeString = DurationFormatUtils.formatDuration(positionMs, "HH:mm:ss")
                    view.mTimerView.text = timeString
                }
            }.also { view.mSoundPositionObserver = it })
        }
    }
}
