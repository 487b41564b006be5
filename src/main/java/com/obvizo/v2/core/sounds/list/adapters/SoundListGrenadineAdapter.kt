/*
 * Feeds a one-column linear list of sounds to the recycler base adapter and opens the sound detail
 * screen when a row is clicked. Each batch passed to addListData becomes one indicator per sound.
 * All indicators in a batch share a playlist parsed from that batch. mListData keeps the raw
 * sounds so a click position can be turned into the detail intent.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator
import com.obvizo.v2.data.SettingsConstants.Service

class SoundListGrenadineAdapter(
    context: Context,
    sectionid: String?,
    private val subsectionIndex: Int
) : GBBaseRecyclerAdapter(context, sectionid) {


    /**
     * Raw sounds looked up by click position; the whole list goes into the detail intent.
     */
    private var mListData: ArrayList<GBSound> = ArrayList<GBSound>()

    override fun addListData(objects: List<*>?, refreshAll: Boolean) {
        val listIndicators: MutableList<Any> = ArrayList()
        objects?.let {
            val soundList = objects as List<GBSound>
            // The playlist covers only this batch, so appended batches each carry their own
            // separate playlist.
            val podcastMusicList = GBSoundDataParser.parseListGBSoundToPlaylist(soundList);

            for (i in soundList.indices) {
                listIndicators.add(SoundListGrenadineIndicator(soundList[i], podcastMusicList, subsectionIndex))
            }

            // A refresh replaces mListData with this batch; otherwise the batch is appended.
            if (refreshAll) mListData.clear()
            mListData.addAll(soundList)
        }
        addGBListIndicators(listIndicators, refreshAll)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType? {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    fun getOnCellClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener {
            // Negative positions open nothing.
            if (position >= 0) {
                val intent: Intent = NavigationAndDetailsFactory.createSoundDetailIntent(
                    mSectionId, mListData, position, mContext, Service.PODCAST, subsectionIndex
                );
                mContext.startActivity(intent);
                if (mContext != null) {
                    NavigationAnimationUtils.overrideForwardAnimation(mContext as Activity, mSectionId)
                }
            }
        }
    }

}
