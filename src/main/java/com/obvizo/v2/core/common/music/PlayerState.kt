/*
 * Holds a snapshot of the music player (section and playlist ids, the observable current playlist,
 * the playing sound, metadata, status, stream type and options) as ObservableData that can clone
 * itself.
 */
package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData
import com.obvizo.redux.ObservableData

data class PlayerState(var sectionId: String? = "", var playlistId: String? = "", val currentPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(arrayListOf<PlayerSound>()), var playingSoundId: String? = null, var metadata: HashMap<String, Any?> = HashMap<String, Any?>(), var status: PlayerStatus = PlayerStatus.STOPPED, var isFromBookmark: Boolean = false, val soundStreamType: SoundStreamType = SoundStreamType.SOUND, var options: PlaylistOptions = PlaylistOptions()): ObservableData(true) {

    override fun clone(): PlayerState {
        // copy() is shallow, so the clone shares the same currentPlaylist LiveData and metadata
        // map instances with this state.
        return copy()
    }
}
