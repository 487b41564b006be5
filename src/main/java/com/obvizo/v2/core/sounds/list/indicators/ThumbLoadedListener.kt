package com.obvizo.v2.core.sounds.list.indicators

import android.view.View

import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell

/**
 * Follows the loading of a Grenadine sound cell's thumbnail: the shadow under the thumbnail is
 * drawn only once the sound's own image is shown; while the placeholder stays (failed load) it is
 * hidden.
 */
class ThumbLoadedListener(private val cell: SoundListGrenadineCell) : DataManager.OnLoadItemImageListener {

    override fun onImageLoadedSuccess() {
        cell.mThumbShadow.visibility = View.VISIBLE
    }

    override fun onImageLoadedFailed() {
        cell.mThumbShadow.visibility = View.GONE
    }
}
