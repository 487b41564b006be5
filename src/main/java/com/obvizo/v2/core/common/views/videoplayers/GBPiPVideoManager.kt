/*
 * Keeps app-wide picture-in-picture state for video: whether PiP may be used, a weak handle on the
 * activity now in PiP, and two LiveData streams that carry PiP commands and playback state between
 * that activity and player views. Tracking a new PiP activity, or starting one of the listed
 * player activities, first finishes the tracked activity and resets both streams. A reset swaps in
 * new LiveData objects, so observers attached before it stay on the old objects and receive no
 * later values.
 */
package com.obvizo.v2.core.common.views.videoplayers

import android.app.Activity
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

object GBPiPVideoManager {

    /**
     * Weak so the PiP activity can be collected once it is gone; get() then yields null and
     * finish() is skipped.
     */
    private var mActivityInPiPRef : WeakReference<Activity>? = null
    private var mPiPActionLiveData : MutableLiveData<PiPAction>
    private var mVideoStateLiveData : MutableLiveData<VideoState>

    /**
     * Evaluated on every read, so a change to the setting applies on the next check.
     */
    val isPiPAvailable : Boolean
        get() = Utils.hasOreo_API26() &&
        !Settings.getGbsettingsDisablePipAndroid() &&
        GBApplication.getAppContext().packageManager.hasSystemFeature(FEATURE_PICTURE_IN_PICTURE)

    val piPActionLiveData: LiveData<PiPAction>
        get() = mPiPActionLiveData

    val videoStateLiveData: LiveData<VideoState>
        get() = mVideoStateLiveData

    private val blackListActivities = arrayOf<Class<out Any>>(
        YoutubePlayerActivity::class.java,
        DailymotionVideoPlayerActivity::class.java
    )

    init {
        mVideoStateLiveData = MutableLiveData(VideoState.UNKNOW)
        mPiPActionLiveData = MutableLiveData(PiPAction.UNKNOWN)
    }

    fun onLifeCycleStart(activity: Activity) {
        for (item in blackListActivities) {
            if (item.isInstance(activity)) {
                removeActivityInPiP()
                break
            }
        }
    }

    fun removeActivityInPiP() {
        if (mActivityInPiPRef != null) {
            var weakActivity: Activity?
            if (mActivityInPiPRef != null) {
                weakActivity = mActivityInPiPRef!!.get()
            } else {
                weakActivity = null
            }
            if (weakActivity != null && !weakActivity.isFinishing) {
                weakActivity.finish()
            }
        }
        mVideoStateLiveData = MutableLiveData(VideoState.UNKNOW)
        mPiPActionLiveData = MutableLiveData(PiPAction.UNKNOWN)
        mActivityInPiPRef = null
    }

    fun setActivityInPiP(activity: Activity) {
        removeActivityInPiP()
        mActivityInPiPRef = WeakReference(activity)
    }

    fun setPiPAction(pipAction: PiPAction) {
        // Uses LiveData setValue, so callers must be on the main thread.
        mPiPActionLiveData.value = pipAction
    }

    fun setVideoState(videoState: VideoState) {
        mVideoStateLiveData.value = videoState
    }

    enum class VideoState {
        VIDEO_PLAYING, VIDEO_PAUSE, VIDEO_ENDED , UNKNOW
    }

    enum class PiPAction {
        ENTER_VIDEO_PIP, EXIT_VIDEO_PIP, PLAY_VIDEO_PIP, PAUSE_VIDEO_PIP, UNKNOWN
    }
}
