/*
 * Binds one PlayerSound to a TransversalPlayerSoundTitleView cell. The view is built and styled
 * from section UI parameters; then, on each refresh, its width, title text, text colour and click
 * listener are set from the section settings. The width is read from the shared LiveData at
 * refresh time, not observed. Clicking the title opens the section only when the foreground
 * activity shows none of the sound list, sound detail or live fragments.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class TransversalPlayerSoundTitleIndicator(dataObject: PlayerSound, private val cellWidthLiveData: LiveData<Int?>) : GBRecyclerViewIndicator(dataObject) {
    override fun getViewCell(context: Context, parent: ViewGroup): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun getUIParameters(sectionId: String): TransversalPlayerMusicViewUIParams {
        return TransversalPlayerMusicViewUIParams().generateParameters(sectionId)
    }

    override fun initCell(holder: GBRecyclerViewHolder, params: BaseUIParameters) {
        val playerParams = params as TransversalPlayerMusicViewUIParams
        (holder.view as TransversalPlayerSoundTitleView).initUI(playerParams)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter, params: BaseUIParameters, position: Int, state: Int) {
        val playerParams = params as TransversalPlayerMusicViewUIParams
        // The width is applied only when the LiveData holds a value; otherwise the recycled view
        // keeps whatever width it already had.
        if (cellWidthLiveData.value != null) {
            (holder.view as TransversalPlayerSoundTitleView).titleView.width = cellWidthLiveData.value!!
        }
        // Sounds of type SOUND, and any sound in a section whose service is LIVEPLUS, show their
        // own title; other sounds show the section's live title. Either way, an invalid string
        // falls back to the section title. Example: a LIVE stream in a non-LIVEPLUS section with
        // an empty live title shows the section title.
        var title: String?
        if (sound.soundStreamType == SoundStreamType.SOUND
                || Settings.getGbsettingsSectionsService(
                        playerParams.mSectionId) == SettingsConstants.Service.LIVEPLUS) {
            title = sound.title
            if (!Utils.isStringValid(title)) {
                title = Settings.getGbsettingsSectionsTitle(playerParams.mSectionId)
            }
        } else {
            title = Settings.getGbsettingsSectionsLivetitle(playerParams.mSectionId)
            if (!Utils.isStringValid(title)) {
                title = Settings.getGbsettingsSectionsTitle(playerParams.mSectionId)
            }
        }
        (holder.view as TransversalPlayerSoundTitleView).titleView.text = title

        // Only SOUND and LIVE set a colour, taken from different settings; any other stream type
        // leaves the text colour as it was.
        if(sound.soundStreamType== SoundStreamType.SOUND) {
            (holder.view as TransversalPlayerSoundTitleView).titleView.setTextColor(Settings.getGbsettingsSectionDetailPlayertintcolor(playerParams.mSectionId))
        } else if (sound.soundStreamType== SoundStreamType.LIVE) {
            (holder.view as TransversalPlayerSoundTitleView).titleView.setTextColor(Settings.getGbsettingsSectionsMiniplayertintcolor(playerParams.mSectionId))
        }

        // The click-to-section setting is checked when the cell is bound, while shouldOpenSection
        // is evaluated later, at click time, against whatever activity is then in the foreground.
        if(Settings.getGbsettingsSectionsMiniPlayerEnableclicktosection(playerParams.mSectionId)) {
            (holder.view as TransversalPlayerSoundTitleView).titleView.setOnClickListener {
                if (shouldOpenSection()) {
                    GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(),playerParams.mSectionId)
                }
            }
        }
    }

    /**
     * Returns false as soon as any top-level fragment of the foreground FragmentActivity is one of
     * the four sound or live screens, so the click does nothing there. Nested child fragments are
     * not checked, and a null or non-FragmentActivity foreground activity yields true.
     */
    private fun shouldOpenSection(): Boolean {
        val activity = GBApplication.getForegroundActivity()
        if (activity is FragmentActivity) {
            val fragments = activity
                    .supportFragmentManager
                    .fragments
            var fragment: Fragment?
            var i = 0
            val length = fragments.size
            while (i < length) {
                fragment = fragments[i]
                if (fragment != null &&
                        (fragment is SoundBaseListFragment
                                || fragment is SoundListPagerFragment
                                || fragment is BaseSoundDetailFragment
                                || fragment is LiveClassicFragment)) {
                    return false
                }
                i++
            }
        }
        return true
    }

    /**
     * Casts the indicator's stored data back to the PlayerSound passed to the constructor.
     */
    private val sound: PlayerSound
        get() = objectData as PlayerSound
}
